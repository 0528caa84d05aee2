/*
 * Feeds hand-built MotionEvents into GestureDetector and RotateGestureDetector and checks which
 * listener calls they make. Each call appends a word to a shared string, so the order and the
 * count both show in one assertion. Time-based callbacks such as show-press and long-press are
 * reached by advancing the Robolectric main looper's clock between events.
 */
package com.nordetix.gesture;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.ViewConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GestureDetectorTest {
	/**
	 * Log of listener calls, each a word and a space, so a check compares the whole sequence at
	 * once.
	 */
	private final StringBuilder calls = new StringBuilder();

	private final GestureDetector detector = new GestureDetector(RuntimeEnvironment.getApplication(),
			new GestureDetector.OnGestureListener() {
				public boolean onDown(MotionEvent e) {
					calls.append("down ");
					return true;
				}

				public void onShowPress(MotionEvent e) {
					calls.append("press ");
				}

				public boolean onSingleTapUp(MotionEvent e) {
					calls.append("tap ");
					return true;
				}

				public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
					// The distance is cast to int and is the previous x minus the new x, so a move
					// from 10 to 12 logs scroll(-2).
					calls.append("scroll(" + (int) dx + ") ");
					return true;
				}

				public void onLongPress(MotionEvent e) {
					calls.append("long ");
				}

				public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
					calls.append("fling ");
					return true;
				}

				public boolean onUp(MotionEvent e) {
					calls.append("up ");
					return true;
				}
			});

	private static MotionEvent event(int action, float x) {
		// Down time 0, y fixed at 10 and no meta state; only the action and x vary from event to
		// event.
		return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10, 0);
	}

	@Test
	public void tapThenUp() {
		detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 10));
		detector.onTouchEvent(event(MotionEvent.ACTION_UP, 10));
		// The up arrives before the tap timeout, so no show-press is reported.
		assertEquals("down tap up ", calls.toString());
	}

	@Test
	public void scrollGoesOnAfterLongPressAndEndsWithUp() {
		detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 10));
		// Advances the clock past the tap timeout plus the long-press timeout, so show-press and
		// then long-press fire before any move.
		ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 10, TimeUnit.MILLISECONDS);
		detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 12));
		detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 60));
		detector.onTouchEvent(event(MotionEvent.ACTION_UP, 60));
		// Scrolling is still reported after the long press: 10 to 12 gives -2, and 12 to 60 gives
		// -48.
		assertEquals("down press long scroll(-2) scroll(-48) up ", calls.toString());
	}

	@Test
	public void longPressCanBeTurnedOff() {
		detector.setIsLongpressEnabled(false);
		detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 10));
		// Two seconds pass before the up, yet with long press off only show-press fires and the up
		// still counts as a tap.
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		detector.onTouchEvent(event(MotionEvent.ACTION_UP, 10));
		assertEquals("down press tap up ", calls.toString());
	}

	@Test
	public void rotationDeltaFollowsTheSecondFinger() {
		final StringBuilder rotate = new StringBuilder();
		RotateGestureDetector rotation = new RotateGestureDetector(RuntimeEnvironment.getApplication(),
				new RotateGestureDetector.OnRotateGestureListener() {
					public boolean onRotate(RotateGestureDetector d) {
						rotate.append(Math.round(d.getRotationDegreesDelta())).append(' ');
						return true;
					}

					public boolean onRotateBegin(RotateGestureDetector d) {
						rotate.append("begin ");
						return true;
					}

					public void onRotateEnd(RotateGestureDetector d) {
						rotate.append("end");
					}
				});
		// Pointer index 1 is shifted into the action bits, so the second finger is the one going
		// down while the first stays at (0,0).
		rotation.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 0));
		rotation.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 0, 100));
		rotation.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, -100, 0));
		rotation.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -100, 0));
		// The second finger goes (100,0), (0,100), (-100,0), turning the line from the first
		// finger by a quarter turn each move, so each delta rounds to 90 before the pointer-up
		// ends the gesture.
		assertEquals("begin 90 90 end", rotate.toString());
	}

	/** The first finger at (0,0), the second at (x,y). */
	private static MotionEvent twoFingers(int action, float x, float y) {
		PointerProperties[] props = { new PointerProperties(), new PointerProperties() };
		props[1].id = 1;
		PointerCoords[] coords = { new PointerCoords(), new PointerCoords() };
		coords[1].x = x;
		coords[1].y = y;
		// Two pointers with ids 0 and 1, precision 1, and zero for meta state, buttons, device,
		// edge flags, source and flags.
		return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
