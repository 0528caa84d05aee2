/*
 * Drives the collage editor's background and border panels through real clicks and synthetic
 * touches under Robolectric. Each test checks the jigsaw view's state and also pixels of the image
 * the save action writes. Each test starts from a filled editor, after the static imagePaths list
 * is cleared and photos are placed on the device. Panel lookups idle the main looper first, so
 * fragment swaps posted by a click have landed. Colour checks on saved pixels allow a small
 * per-channel tolerance rather than exact equality.
 */
package com.lanteza.photocollage.edit;

import static com.lanteza.photocollage.edit.EditActivityTest.filledEditor;
import static com.lanteza.photocollage.edit.EditActivityTest.jigsaw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.lanteza.photocollage.Photos;
import com.lanteza.photocollage.bean.OperationCategory;
import com.lanteza.photocollage.fragment.ColorGridFragment;
import com.lanteza.photocollage.fragment.ImageBackgroundFragment;
import com.lanteza.photocollage.view.ColorPickerGrid;
import com.nordetix.mirroreffect.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes canvases really draw, so decoded saved files hold real pixel values
 * to sample.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPanelsTest {
	/** The colour table's fourth shade of its fifth family: column 3, row 4 of the grid. */
	private static final int BLUE_SHADE = -16750337;

	private EditActivity editor;

	@Before
	public void setUp() throws Exception {
		// The list is static and outlives each test's activity, so it is emptied before
		// filledEditor fills it again.
		EditActivity.imagePaths.clear();
		Photos.onDevice();
		editor = filledEditor();
	}

	/**
	 * Returns null when no fragment sits in fl_panel; the close test relies on that.
	 */
	private Fragment panel() {
		ShadowLooper.idleMainLooper();
		return editor.getFragmentManager().findFragmentById(R.id.fl_panel);
	}

	/** Taps item N of the panel's horizontal list. */
	private void tapListItem(int position) {
		// When the panel has no hlv_operations child, its root view is taken as the list; the
		// items are children of the list's first child.
		ViewGroup list = (ViewGroup) panel().getView().findViewById(R.id.hlv_operations);
		if (list == null) {
			list = (ViewGroup) panel().getView();
		}
		((ViewGroup) list.getChildAt(0)).getChildAt(position).performClick();
	}

	/**
	 * Builds one event with down time 0 and no meta state and sends it through the view's own
	 * dispatch path.
	 */
	private static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** Lifts a finger on the cell at column, row of the colour grid. */
	private static void pickColor(ColorPickerGrid grid, int column, int row) {
		// Treats the grid as 6 columns by 11 rows and aims at the cell's centre: on a 60 by 110
		// grid, column 3, row 4 gives x = 3.5 * 60 / 6 = 35 and y = 4.5 * 110 / 11 = 45.
		float x = (column + 0.5f) * grid.getWidth() / 6;
		float y = (row + 0.5f) * grid.getHeight() / 11;
		touch(grid, MotionEvent.ACTION_DOWN, x, y);
		touch(grid, MotionEvent.ACTION_UP, x, y);
	}

	private Bitmap save() {
		// The save toast carries the written file's path; everything from its first '/' on is
		// used, and a toast with no '/' makes substring(-1) throw.
		Shadows.shadowOf(editor).clickMenuItem(R.id.action_save);
		String toast = ShadowToast.getTextOfLatestToast();
		return BitmapFactory.decodeFile(toast.substring(toast.indexOf('/')));
	}

	/**
	 * Compares red, green and blue only, each within 15; alpha is ignored, so 0xFF0000 and
	 * 0xF00808 count as near.
	 */
	private static boolean near(int expected, int actual) {
		return Math.abs(Color.red(expected) - Color.red(actual)) < 16 && Math.abs(Color.green(expected) - Color.green(actual)) < 16
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
	}

	@Test
	public void colourBackgroundShowsBetweenTheBlocks() {
		editor.findViewById(OperationCategory.CATEGORY_ID_BACKGROUND).performClick();
		// Item 1 of the background list is the colour entry that opens the colour grid.
		tapListItem(1);
		assertTrue(panel() instanceof ColorGridFragment);
		pickColor((ColorPickerGrid) editor.findViewById(R.id.grid_color_pick), 3, 4);
		// The exact picked colour becomes a ColorDrawable on the jigsaw view.
		assertEquals(BLUE_SHADE, ((ColorDrawable) jigsaw(editor).getBackground()).getColor());
		Bitmap saved = save();
		// The test expects (540, 540) to fall in a gap showing the background, and (270, 540) to
		// fall inside a red photo block.
		assertTrue(near(BLUE_SHADE, saved.getPixel(540, 540)));
		assertTrue(near(Color.RED, saved.getPixel(270, 540)));
	}

	@Test
	public void patternBackgroundIsTiled() {
		editor.findViewById(OperationCategory.CATEGORY_ID_BACKGROUND).performClick();
		tapListItem(2);
		assertTrue(panel() instanceof ImageBackgroundFragment);
		// The panel's view made anew, as when it comes back from the back stack, lists the patterns again.
		editor.getFragmentManager().beginTransaction().detach(panel()).commitNow();
		// The detached fragment is looked up again by its container id and reattached, which
		// builds its view anew.
		Fragment patterns = editor.getFragmentManager().findFragmentById(R.id.fl_panel);
		editor.getFragmentManager().beginTransaction().attach(patterns).commitNow();
		tapListItem(0);
		BitmapDrawable background = (BitmapDrawable) jigsaw(editor).getBackground();
		assertEquals(Shader.TileMode.REPEAT, background.getTileModeX());
		// Samples the pattern's own bitmap, giving the reference colour for the saved file.
		int pattern = background.getBitmap().getPixel(12, 12);
		Bitmap saved = save();
		assertTrue(near(pattern, saved.getPixel(12, 12)));
		// y = 12 + 480 = 492 must still match the pattern pixel, so the saved image repeats the
		// pattern down the page rather than drawing it once.
		assertTrue(near(pattern, saved.getPixel(12, 12 + 24 * 20)));
		assertTrue(near(Color.WHITE, saved.getPixel(0, 0)));
	}

	@Test
	public void borderSliderWidensTheGapsAndRoundsTheCorners() {
		// At the default border a block still reaches x = 20, so that pixel starts red.
		assertTrue(near(Color.RED, save().getPixel(20, 540)));
		editor.findViewById(OperationCategory.CATEGORY_ID_BOARDER).performClick();
		View panel = panel().getView();
		SeekBar width = (SeekBar) panel.findViewById(R.id.sb_boarder);
		assertEquals(10, width.getProgress());
		// setProgress alone drives the panel's listener; no touch on the bar is needed.
		width.setProgress(width.getMax());
		assertTrue(panel.findViewById(R.id.ib_boarder_color).isEnabled());
		((SeekBar) panel.findViewById(R.id.sb_round_corner)).setProgress(100);
		// Corner progress 100 maps to a block rounding of 100, within 0.01.
		assertEquals(100f, jigsaw(editor).getBlockRectRound(), 0.01f);
		Bitmap saved = save();
		// The wide border turns x = 20 into gap while x = 60 stays inside the block, and rounding
		// leaves the corner at (40, 40) white.
		assertTrue(near(Color.WHITE, saved.getPixel(20, 540)));
		assertTrue(near(Color.RED, saved.getPixel(60, 540)));
		assertTrue(near(Color.WHITE, saved.getPixel(40, 40)));

		panel.findViewById(R.id.ib_boarder_color).performClick();
		assertTrue(panel() instanceof ColorGridFragment);
		pickColor((ColorPickerGrid) editor.findViewById(R.id.grid_color_pick), 3, 4);
		// Picking from this grid sets the blocks' border colour (checked on block 1) and leaves
		// the jigsaw with no background drawable.
		assertEquals(BLUE_SHADE, jigsaw(editor).getJigsawTemplate().getBlocks()[1].getBoarderColor());
		assertTrue(jigsaw(editor).getBackground() == null);
	}

	@Test
	public void colourAndDotPatternsShareIdZeroButOpenTheirOwnPanels() {
		editor.findViewById(OperationCategory.CATEGORY_ID_BACKGROUND).performClick();
		tapListItem(6);
		assertTrue(panel() instanceof ImageBackgroundFragment);
		// The pattern entry at item 6 carries category id 0, yet item 1 below still opens the
		// colour grid rather than a pattern panel.
		assertEquals(0, panel().getArguments().getInt(ImageBackgroundFragment.PARAM_KEY_CATEID));
		editor.findViewById(OperationCategory.CATEGORY_ID_BACKGROUND).performClick();
		tapListItem(1);
		assertTrue(panel() instanceof ColorGridFragment);
	}

	@Test
	public void closeLeavesTheCollageAsItIsAndDefaultRemovesTheBackground() {
		editor.findViewById(OperationCategory.CATEGORY_ID_BACKGROUND).performClick();
		tapListItem(1);
		assertTrue(panel() instanceof ColorGridFragment);
		pickColor((ColorPickerGrid) editor.findViewById(R.id.grid_color_pick), 3, 4);
		Drawable chosen = jigsaw(editor).getBackground();
		// Close is found by an id from the sticker module's resources; it removes the panel but
		// keeps the same background instance.
		panel().getView().findViewById(com.nordetix.sticker.R.id.ib_close).performClick();
		assertNull(panel());
		assertSame(chosen, jigsaw(editor).getBackground());
		editor.findViewById(OperationCategory.CATEGORY_ID_BACKGROUND).performClick();
		// Item 0 removes the background entirely.
		tapListItem(0);
		assertNull(jigsaw(editor).getBackground());
	}

	@Test
	public void colourGridReportsTheCellUnderTheFingerAndCancels() {
		final StringBuilder calls = new StringBuilder();
		// Built with no attributes and 66 empty items, one per cell of a 6 by 11 grid; laid out at
		// 60 by 110, each cell is 10 by 10 px.
		ColorPickerGrid grid = new ColorPickerGrid(RuntimeEnvironment.getApplication(), null);
		grid.setAdapter(new android.widget.ArrayAdapter<Integer>(RuntimeEnvironment.getApplication(), 0, new Integer[66]));
		grid.setOnGridCallback(new ColorPickerGrid.OnGridCallback() {
			public void onGridColorMove(int index) {
				calls.append("move ").append(index).append(' ');
			}

			public void onGridColorSelected(int index) {
				calls.append("select ").append(index).append(' ');
			}

			public void onGridMoveCancelled() {
				calls.append("cancel ");
			}
		});
		grid.layout(0, 0, 60, 110);
		// Index is column * 11 + row: down at (5, 5) reports move 0, the move to (25, 45) is
		// column 2, row 4, giving 26, and lifting there selects 26.
		touch(grid, MotionEvent.ACTION_DOWN, 5, 5);
		touch(grid, MotionEvent.ACTION_MOVE, 25, 45);
		touch(grid, MotionEvent.ACTION_UP, 25, 45);
		// Down at (55, 105) is column 5, row 10, giving 65; lifting at x = 80, outside the 60 px
		// width, reports cancel instead of a selection.
		touch(grid, MotionEvent.ACTION_DOWN, 55, 105);
		touch(grid, MotionEvent.ACTION_UP, 80, 105);
		// (15, 15) is column 1, row 1, giving 12; ACTION_CANCEL then reports cancel.
		touch(grid, MotionEvent.ACTION_DOWN, 15, 15);
		touch(grid, MotionEvent.ACTION_CANCEL, 15, 15);
		assertEquals("move 0 move 26 select 26 move 65 cancel move 12 cancel ", calls.toString());
	}
}
