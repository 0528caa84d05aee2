/*
 * Covers two plain screens under Robolectric: the jigsaw frame screen, which loads the photo paths
 * it is given and reacts to newly chosen photos, and the splash screen, which closes itself after
 * a delay. Between steps, settle alternates idling the main looper with real sleeps, so work on
 * other threads can finish and post back before assertions run.
 */
package com.lanteza.photocollage.imagespick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lanteza.photocollage.Photos;
import com.nordetix.legos.SplashActivity;
import com.nordetix.mirroreffect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RestScreensTest {

	/**
	 * 20 rounds of idle plus 25 ms sleep, about half a second in all.
	 */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
	}

	@Test
	public void frameScreenLoadsThePhotosItIsGivenAndTakesAddedOnesInPlace() throws Exception {
		String[] photos = Photos.onDevice();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabFrameActivity.class)
				.putStringArrayListExtra(TabFrameActivity.PARAM_PATHS, new ArrayList<String>(Arrays.asList(photos[0], photos[1])));
		TabFrameActivity frame = Robolectric.buildActivity(TabFrameActivity.class, intent).setup().get();
		settle();
		assertEquals(frame.getString(R.string.jigsaw), ((TextView) frame.findViewById(R.id.tv_page_title)).getText().toString());
		// The first photo is decoded at a width of 400.
		assertEquals(400, frame.getDrawable(photos[0]).getBitmap().getWidth());
		assertEquals(2, frame.getDrawables().size());

		ArrayList<String> added = new ArrayList<String>(Arrays.asList(photos[0], photos[1], photos[2]));
		// Choosing the two current photos plus a third keeps this screen, grows it to three
		// drawables and starts nothing.
		frame.onActivityResult(TabFrameActivity.REQ_CHOOSE_MUTIPLE, Activity.RESULT_OK, new Intent().putStringArrayListExtra("addedphoto", added));
		settle();
		assertEquals(3, frame.getDrawables().size());
		assertFalse(frame.isFinishing());
		assertNull(Shadows.shadowOf(frame).getNextStartedActivity());

		ArrayList<String> other = new ArrayList<String>(Arrays.asList(photos[2], photos[1]));
		// A list that reorders the photos instead finishes the screen and restarts it with exactly
		// that list.
		frame.onActivityResult(TabFrameActivity.REQ_CHOOSE_MUTIPLE, Activity.RESULT_OK, new Intent().putStringArrayListExtra("addedphoto", other));
		assertTrue(frame.isFinishing());
		assertEquals(other, Shadows.shadowOf(frame).getNextStartedActivity().getStringArrayListExtra(TabFrameActivity.PARAM_PATHS));
	}

	@Test
	public void splashShowsForFourSecondsThenAnswersOk() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// At 3.9 s the splash is still up, and after another 0.2 s it has finished with RESULT_OK,
		// so the delay lies between the two.
		ShadowLooper.idleMainLooper(3900, TimeUnit.MILLISECONDS);
		assertFalse(splash.isFinishing());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertTrue(splash.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(splash).getResultCode());
	}
}
