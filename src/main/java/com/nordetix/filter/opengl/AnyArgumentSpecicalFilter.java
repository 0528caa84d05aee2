/*
 * Adds any number of named float uniforms to TwoTextureFilter: setSpecialArguments stores names
 * and values, and onInited looks up each location and queues its value for the next draw.
 */
package com.nordetix.filter.opengl;

import android.opengl.GLES20;

public class AnyArgumentSpecicalFilter extends TwoTextureFilter {
	private int[] mSpecialArgumentLocations;
	private String[] mSpecialArgumentNames;
	private float[] mSpecialArgumentValues;

	public AnyArgumentSpecicalFilter(String fragmentShader) {
		super(fragmentShader);
	}

	@Override
	public void onInited() {
		super.onInited();
		// Skipped silently if setSpecialArguments was never called or if the values array differs
		// in length from the names; three names with two values, for example, set nothing.
		if (isHasSpecialArguments()) {
			for (int i = 0; i < mSpecialArgumentNames.length; i++) {
				mSpecialArgumentLocations[i] = GLES20.glGetUniformLocation(getProgram(), mSpecialArgumentNames[i]);
			}
			for (int i = 0; i < mSpecialArgumentLocations.length; i++) {
				setFloat(mSpecialArgumentLocations[i], mSpecialArgumentValues[i]);
			}
		}
	}

	private boolean isHasSpecialArguments() {
		return mSpecialArgumentLocations != null && mSpecialArgumentNames != null && mSpecialArgumentValues != null
				&& mSpecialArgumentLocations.length == mSpecialArgumentNames.length && mSpecialArgumentLocations.length == mSpecialArgumentValues.length;
	}

	/**
	 * Only takes effect if called before onInited runs, because onInited is the only place that
	 * looks up and queues these values.
	 */
	public void setSpecialArguments(String[] names, float[] values) {
		mSpecialArgumentNames = names;
		mSpecialArgumentValues = values;
		mSpecialArgumentLocations = new int[mSpecialArgumentNames.length];
	}
}
