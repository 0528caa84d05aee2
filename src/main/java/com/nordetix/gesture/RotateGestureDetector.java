/*
 * Tracks a two-finger rotation. The second pointer's down records the start angle and asks the
 * listener to begin. Each move computes the turn since the last accepted angle, and any pointer
 * up, up or cancel ends the rotation. The listener reads the turn through getRotationDegreesDelta
 * during onRotate.
 */
package com.nordetix.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports the turn of the line between the first two pointers, in degrees, between one move and
 * the next (counter-clockwise on screen is negative, as the angle grows clockwise with y down).
 */
public class RotateGestureDetector {

	public interface OnRotateGestureListener {
		boolean onRotate(RotateGestureDetector detector);

		boolean onRotateBegin(RotateGestureDetector detector);

		void onRotateEnd(RotateGestureDetector detector);
	}

	private final OnRotateGestureListener mListener;
	private boolean mInProgress;
	private float mPrevAngle;
	private float mDelta;

	public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
		mListener = listener;
	}

	public float getRotationDegreesDelta() {
		return mDelta;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the second finger starts a rotation; a third finger's down does not restart it.
			if (event.getPointerCount() == 2) {
				mPrevAngle = angle(event);
				mDelta = 0;
				mInProgress = mListener.onRotateBegin(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mInProgress && event.getPointerCount() >= 2) {
				float current = angle(event);
				mDelta = current - mPrevAngle;
				// Wraps across the ±180 seam of atan2: going from 170 to -170 gives -340, which is
				// corrected to 20.
				if (mDelta > 180) {
					mDelta -= 360;
				} else if (mDelta < -180) {
					mDelta += 360;
				}
				// If the listener returns false the base angle stays, so the next delta is
				// measured from the same start.
				if (mListener.onRotate(this)) {
					mPrevAngle = current;
				}
			}
			break;
		// Lifting any finger ends the rotation, even a third one; it restarts only when a pointer
		// down brings the count to two again.
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mInProgress) {
				mInProgress = false;
				mListener.onRotateEnd(this);
			}
			break;
		}
		return mInProgress;
	}

	private static float angle(MotionEvent event) {
		double dx = event.getX(1) - event.getX(0);
		double dy = event.getY(1) - event.getY(0);
		return (float) Math.toDegrees(Math.atan2(dy, dx));
	}
}
