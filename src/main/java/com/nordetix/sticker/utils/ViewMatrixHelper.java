package com.nordetix.sticker.utils;

import android.graphics.Matrix;

/**
 * The move, scale and turn of a sticker laid out at (left, top, width, height): the values the view
 * takes (translation, scale about its centre, rotation) and the matrix that maps its frame the same
 * way. The scale stays within its bounds; with adsorption on, a turn near a multiple of 90 degrees
 * snaps to it.
 */
public class ViewMatrixHelper {
	private static final float ADSORPTION_ANGLE = 5f;
	private float mCenterX;
	private float mCenterY;
	private float mTranslateX;
	private float mTranslateY;
	private float mScaleX = 1f;
	private float mScaleY = 1f;
	private float mMaxScaleX = Float.MAX_VALUE;
	private float mMaxScaleY = Float.MAX_VALUE;
	/**
	 * The minimum defaults to 0, so without setMinScale the scale can shrink to 0.
	 */
	private float mMinScaleX;
	private float mMinScaleY;
	private float mRotation;
	private boolean mRotationAdsorption;
	private final Matrix mMatrix = new Matrix();

	public ViewMatrixHelper(int left, int top, int width, int height) {
		set(left, top, width, height);
	}

	/** A new place for the sticker's frame; the move, scale and turn so far are kept. */
	public void set(int left, int top, int width, int height) {
		// The centre is in the parent's layout coordinates and is the pivot for scale and
		// rotation.
		mCenterX = left + width / 2f;
		mCenterY = top + height / 2f;
	}

	public void setMaxScale(float maxX, float maxY) {
		mMaxScaleX = maxX;
		mMaxScaleY = maxY;
	}

	public void setMinScale(float minX, float minY) {
		mMinScaleX = minX;
		mMinScaleY = minY;
	}

	public void setRotationAdsorption(boolean adsorption) {
		mRotationAdsorption = adsorption;
	}

	public void addTranslate(float dx, float dy) {
		mTranslateX += dx;
		mTranslateY += dy;
	}

	public float getTranslateX() {
		return mTranslateX;
	}

	public float getTranslateY() {
		return mTranslateY;
	}

	public void addScale(float scaleX, float scaleY) {
		// The product is clamped, e.g. scale 1.8, factor 1.5 and max 2 gives 2.
		mScaleX = Math.max(mMinScaleX, Math.min(mMaxScaleX, mScaleX * scaleX));
		mScaleY = Math.max(mMinScaleY, Math.min(mMaxScaleY, mScaleY * scaleY));
	}

	public float getScaleX() {
		return mScaleX;
	}

	public float getScaleY() {
		return mScaleY;
	}

	public void addRotation(float degrees) {
		// The raw sum is kept, so snapping in getRotationActual never loses the accumulated turn.
		mRotation += degrees;
	}

	/** The turn the sticker shows: the turn so far, snapped to a multiple of 90 degrees when near one. */
	public float getRotationActual() {
		if (mRotationAdsorption) {
			// For example, 93 degrees is 3 from 90 and snaps to it, while 96 stays 96.
			float nearest = Math.round(mRotation / 90f) * 90f;
			if (Math.abs(mRotation - nearest) < ADSORPTION_ANGLE) {
				return nearest;
			}
		}
		return mRotation;
	}

	public Matrix getMatrix() {
		// One matrix is reused, so the returned object changes on the next call.
		mMatrix.reset();
		// The order is scale, then rotate about the frame centre, then move; another order gives
		// another result.
		mMatrix.postScale(mScaleX, mScaleY, mCenterX, mCenterY);
		mMatrix.postRotate(getRotationActual(), mCenterX, mCenterY);
		mMatrix.postTranslate(mTranslateX, mTranslateY);
		return mMatrix;
	}
}
