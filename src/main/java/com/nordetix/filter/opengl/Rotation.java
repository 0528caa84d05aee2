/*
 * Lists four orientations: normal, and rotations of 90, 180 and 270 degrees.
 */
package com.nordetix.filter.opengl;

public enum Rotation {
	NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
