/*
 * Turns touch events into gesture callbacks. A down keeps a copy of the event and schedules
 * show-press and long-press runnables on the main looper. A move past the touch slop cancels those
 * runnables and starts scrolling. The up picks a tap or a fling, then calls onUp and resets. The
 * runnables and onTouchEvent share the stored down event and the flags, and the runnables run on
 * the main thread.
 */
package com.nordetix.gesture;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * A single-pointer gesture detector like the platform's, with two differences the views rely on:
 * every final ACTION_UP is reported through onUp (after onSingleTapUp or onFling), and scrolling
 * goes on being reported after a long press, so a long-pressed item can be dragged.
 */
public class GestureDetector {

	public interface OnGestureListener {
		boolean onDown(MotionEvent e);

		void onShowPress(MotionEvent e);

		boolean onSingleTapUp(MotionEvent e);

		boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

		void onLongPress(MotionEvent e);

		boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

		boolean onUp(MotionEvent e);
	}

	/**
	 * Static, so the values are read once per process from the platform configuration.
	 */
	private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
	private static final int LONGPRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();

	private final OnGestureListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final int mTouchSlopSquare;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private boolean mIsLongpressEnabled = true;
	/**
	 * Set by the long-press runnable; afterwards moves still scroll, but the up gives neither a
	 * tap nor a fling.
	 */
	private boolean mInLongPress;
	/**
	 * True from the down until the finger first moves farther than the touch slop from the down
	 * point.
	 */
	private boolean mAlwaysInTapRegion;
	private MotionEvent mCurrentDownEvent;
	/**
	 * Point of the last reported scroll, so each onScroll gets the distance since then, positive
	 * when the finger moves left or up.
	 */
	private float mLastX;
	private float mLastY;
	/**
	 * Created on the first event and recycled in reset at up or cancel, so each gesture measures
	 * only its own movement.
	 */
	private VelocityTracker mVelocityTracker;

	private final Runnable mShowPress = new Runnable() {
		@Override
		public void run() {
			mListener.onShowPress(mCurrentDownEvent);
		}
	};

	private final Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			mInLongPress = true;
			mListener.onLongPress(mCurrentDownEvent);
		}
	};

	public GestureDetector(Context context, OnGestureListener listener) {
		mListener = listener;
		ViewConfiguration configuration = ViewConfiguration.get(context);
		int touchSlop = configuration.getScaledTouchSlop();
		mTouchSlopSquare = touchSlop * touchSlop;
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setIsLongpressEnabled(boolean isLongpressEnabled) {
		mIsLongpressEnabled = isLongpressEnabled;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		boolean handled = false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mCurrentDownEvent != null) {
				// The previous down copy is recycled only when a new down replaces it.
				mCurrentDownEvent.recycle();
			}
			mCurrentDownEvent = MotionEvent.obtain(ev);
			mLastX = ev.getX();
			mLastY = ev.getY();
			mAlwaysInTapRegion = true;
			mInLongPress = false;
			// Drops a long press still pending from an earlier down, so only one is queued at a
			// time.
			mHandler.removeCallbacks(mLongPress);
			if (mIsLongpressEnabled) {
				// The long press fires after the tap timeout plus the long-press timeout, e.g. 100
				// + 500 = 600 ms for those two values.
				mHandler.postDelayed(mLongPress, TAP_TIMEOUT + LONGPRESS_TIMEOUT);
			}
			mHandler.postDelayed(mShowPress, TAP_TIMEOUT);
			handled = mListener.onDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mCurrentDownEvent == null) {
				break;
			}
			float scrollX = mLastX - ev.getX();
			float scrollY = mLastY - ev.getY();
			if (mAlwaysInTapRegion) {
				float dx = ev.getX() - mCurrentDownEvent.getX();
				float dy = ev.getY() - mCurrentDownEvent.getY();
				// Squared distances avoid a square root; with a slop of 8 px, a move of (6, 6)
				// gives 72, more than 64, so the tap region is left.
				if (dx * dx + dy * dy > mTouchSlopSquare) {
					mAlwaysInTapRegion = false;
					mHandler.removeCallbacks(mShowPress);
					mHandler.removeCallbacks(mLongPress);
				}
			}
			// After a long press, scrolling is reported even inside the slop, so a held item can
			// be dragged. mLastX and mLastY only advance while scrolling, so the first scroll
			// distance is measured from the down point.
			if (!mAlwaysInTapRegion || mInLongPress) {
				if (scrollX != 0 || scrollY != 0) {
					handled = mListener.onScroll(mCurrentDownEvent, ev, scrollX, scrollY);
				}
				mLastX = ev.getX();
				mLastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			mHandler.removeCallbacks(mShowPress);
			mHandler.removeCallbacks(mLongPress);
			if (mCurrentDownEvent == null) {
				break;
			}
			if (mAlwaysInTapRegion && !mInLongPress) {
				handled = mListener.onSingleTapUp(ev);
			} else if (!mInLongPress) {
				// Velocity is in pixels per second, capped at the platform maximum; a fling needs
				// either axis above the minimum.
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				float velocityX = mVelocityTracker.getXVelocity();
				float velocityY = mVelocityTracker.getYVelocity();
				if (Math.abs(velocityX) > mMinFlingVelocity || Math.abs(velocityY) > mMinFlingVelocity) {
					handled = mListener.onFling(mCurrentDownEvent, ev, velocityX, velocityY);
				}
			}
			// onUp runs for every up that follows a stored down, whatever came before, and its
			// result is ORed into the return value.
			handled |= mListener.onUp(ev);
			reset();
			break;
		case MotionEvent.ACTION_CANCEL:
			mHandler.removeCallbacks(mShowPress);
			mHandler.removeCallbacks(mLongPress);
			// Cancel calls no listener method, not even onUp.
			reset();
			break;
		}
		return handled;
	}

	/**
	 * Clears only the gesture flags and the tracker; the stored down event stays until the next
	 * down.
	 */
	private void reset() {
		mInLongPress = false;
		mAlwaysInTapRegion = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
