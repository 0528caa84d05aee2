/*
 * Takes paired vertex and fragment shader lists and throws IndexOutOfBoundsException when their
 * sizes differ, such as two vertex and three fragment shaders.
 */
package com.nordetix.filter.opengl;

import java.util.List;

public class MultiOpenGLFilter {

	public MultiOpenGLFilter(List<String> vertexShaders, List<String> fragmentShaders) {
		int vertexSize = vertexShaders.size(), fragmentSize = fragmentShaders.size();
		if (vertexSize != fragmentSize) {
			throw new IndexOutOfBoundsException();
		}
	}

	private AbsOpenGLImageFilter[] mFilters;
}
