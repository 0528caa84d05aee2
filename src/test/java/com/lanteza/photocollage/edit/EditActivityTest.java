/*
 * Drives EditActivity and the photo picker under Robolectric with native graphics, using the solid
 * red, blue and green JPEGs from Photos. Helpers build a template from its resource name, open the
 * editor on it, send touches to the JigsawView, and carry a started activity's result back to the
 * editor. Each test therefore follows a user's path: tap an empty block, pick photos, confirm.
 * Tests then check the blocks, the static EditActivity.imagePaths list, the block menu, the saved
 * image and the handling of an unreadable path.
 */
package com.lanteza.photocollage.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lanteza.photocollage.Photos;
import com.lanteza.photocollage.bean.EditOperation;
import com.lanteza.photocollage.bean.Template;
import com.lanteza.photocollage.imagespick.LocalImagesPickActivity;
import com.lanteza.photocollage.utils.Utils;
import com.nordetix.jigsaw.bean.AbsJigsawBlock;
import com.nordetix.jigsaw.widget.JigsawView;
import com.nordetix.mirroreffect.R;
import com.nordetix.mirroreffect.view.CropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {
	private String[] photos;

	static Template template(String name) {
		Template t = new Template();
		t.setTemplate_name(name);
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// The template's image and its point layout are looked up by the same name, as a drawable
		// and as an xml resource.
		t.setTemplate_img_id(Utils.getCompentID(pkg, "drawable", name));
		t.setTemplate_point_id(Utils.getCompentID(pkg, "xml", name));
		return t;
	}

	static EditActivity open(String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
		intent.putExtra("template", template(name));
		// setup runs create, start and resume, so the views can be found once this returns.
		return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
	}

	static JigsawView jigsaw(Activity editor) {
		return (JigsawView) editor.findViewById(R.id.jigsaw_view);
	}

	static void touch(View view, int action, float x, float y) {
		// Every event uses down time 0 and the current uptime as its event time, with no meta
		// state.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	static void tap(View view, float x, float y) {
		// Down and up are sent at the same point with no time between them.
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	/** Started activity for a result: built, run, and its answer handed back to the editor. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Pops the oldest unread started-activity intent, so each call uses up one start; the
		// assertion fails if a different activity was started.
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void answer(Activity editor, Activity child, int requestCode) {
		// Delivers the child's result code and data; the intent names the child's class, which
		// Robolectric matches against the editor's for-result starts to find the request it
		// answers.
		Shadows.shadowOf(editor).receiveResult(new Intent(editor, child.getClass()), Shadows.shadowOf(child).getResultCode(),
				Shadows.shadowOf(child).getResultIntent());
	}

	/** A 2-column template with the red photo left and the blue one right, picked as a user does. */
	static EditActivity filledEditor() {
		EditActivity editor = open("t2_cols");
		// In the 1080 px square collage, (270, 540) is the middle of the left column, the first
		// block.
		tap(jigsaw(editor), 270, 540);
		LocalImagesPickActivity picker = next(editor, LocalImagesPickActivity.class);
		GridView grid = (GridView) picker.findViewById(R.id.gv_images);
		// Positions 0 and 1 are the red and blue photos, in the order Photos.onDevice lists them;
		// the clicked view is passed as null.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		picker.findViewById(R.id.confirm_layout).performClick();
		assertTrue(picker.isFinishing());
		Intent data = Shadows.shadowOf(picker).getResultIntent();
		// The editor's pending for-result start provides the matching intent, so the picker's data
		// comes back with RESULT_OK.
		Shadows.shadowOf(editor).receiveResult(Shadows.shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
		return editor;
	}

	@Before
	public void setUp() throws Exception {
		// imagePaths is static and outlives each editor, so it is emptied first; onDevice then
		// writes the three photos and registers the fake media store.
		EditActivity.imagePaths.clear();
		photos = Photos.onDevice();
	}

	@Test
	public void oneEmptyBlockPerTemplateEntry() {
		AbsJigsawBlock[] blocks = jigsaw(open("t3_big_left")).getJigsawTemplate().getBlocks();
		assertEquals(3, blocks.length);
		for (AbsJigsawBlock block : blocks) {
			assertTrue(block.isEmpty());
		}
		// (100, 900) lies in the first block and (900, 900) in the third.
		assertTrue(blocks[0].contains(100, 900));
		assertTrue(blocks[2].contains(900, 900));
	}

	@Test
	public void pickedPhotosFillTheBlocks() {
		EditActivity editor = filledEditor();
		AbsJigsawBlock[] blocks = jigsaw(editor).getJigsawTemplate().getBlocks();
		assertEquals(photos[0], blocks[0].getImagePath());
		assertEquals(photos[1], blocks[1].getImagePath());
		// The static list holds the paths in block order.
		assertEquals(Arrays.asList(photos[0], photos[1]), EditActivity.imagePaths);
	}

	@Test
	public void pickerStopsAtTheBlockCount() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalImagesPickActivity.class);
		// With two photos already passed as selectedphotos, clicking the third one must show the
		// limit toast formatted with 2.
		intent.putStringArrayListExtra("selectedphotos", new ArrayList<String>(Arrays.asList(photos[0], photos[1])));
		LocalImagesPickActivity picker = Robolectric.buildActivity(LocalImagesPickActivity.class, intent).setup().get();
		((GridView) picker.findViewById(R.id.gv_images)).performItemClick(null, 2, 2);
		assertEquals(picker.getString(R.string.toast_to_max_photos, 2), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void confirmingWithNoPhotoAsksForOne() {
		EditActivity editor = open("t2_cols");
		tap(jigsaw(editor), 270, 540);
		LocalImagesPickActivity picker = next(editor, LocalImagesPickActivity.class);
		picker.findViewById(R.id.confirm_layout).performClick();
		assertEquals(picker.getString(R.string.havenot_choose_photo), ShadowToast.getTextOfLatestToast());
		// The picker must stay open, so no result goes back to the editor.
		assertFalse(picker.isFinishing());
	}

	@Test
	public void longPressDragSwapsTwoPhotos() {
		JigsawView view = jigsaw(filledEditor());
		touch(view, MotionEvent.ACTION_DOWN, 270, 540);
		// Advances the clock past the tap and long-press timeouts, with 10 ms to spare, so the
		// long press fires while the finger is still down.
		ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 10, TimeUnit.MILLISECONDS);
		// The drag crosses the column line at x = 540 and ends at 800, inside the right block.
		touch(view, MotionEvent.ACTION_MOVE, 500, 540);
		touch(view, MotionEvent.ACTION_MOVE, 800, 540);
		touch(view, MotionEvent.ACTION_UP, 800, 540);
		AbsJigsawBlock[] blocks = view.getJigsawTemplate().getBlocks();
		// After the drop, the blocks and the static list both show the two photos swapped.
		assertEquals(photos[1], blocks[0].getImagePath());
		assertEquals(photos[0], blocks[1].getImagePath());
		assertEquals(Arrays.asList(photos[1], photos[0]), EditActivity.imagePaths);
	}

	@Test
	public void blockMenuRotatesMirrorsAndCrops() {
		EditActivity editor = filledEditor();
		JigsawView view = jigsaw(editor);
		tap(view, 270, 540);
		// Tapping a filled block opens a popup whose content view has one child for each
		// EditOperation.
		ViewGroup menu = (ViewGroup) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(EditOperation.getEditOperations().length, menu.getChildCount());
		Bitmap before = view.getSelectedJigsawBlockBitmap();
		int width = before.getWidth();
		menu.getChildAt(2).performClick(); // rotate 90
		// A 90-degree turn swaps the sides, so the new height equals the old width.
		assertEquals(width, view.getSelectedJigsawBlockBitmap().getHeight());

		// A 10 px tall black bitmap with one white pixel at the top left makes the flip visible:
		// after a horizontal mirror, the white pixel must be at the top right.
		Bitmap half = Bitmap.createBitmap(view.getSelectedJigsawBlockBitmap().getWidth(), 10, Bitmap.Config.ARGB_8888);
		half.eraseColor(Color.BLACK);
		half.setPixel(0, 0, Color.WHITE);
		view.setSelectedJigsawBlockBitmapOnly(half);
		menu.getChildAt(3).performClick(); // mirror horizontally
		assertEquals(Color.WHITE, view.getSelectedJigsawBlockBitmap().getPixel(half.getWidth() - 1, 0));
		assertTrue(view.getJigsawTemplate().getSelectedJigsawBlock().isImageHorizontalReverse());

		menu.getChildAt(5).performClick(); // crop
		CropActivity crop = next(editor, CropActivity.class);
		Shadows.shadowOf(crop).clickMenuItem(R.id.bt_crop);
		answer(editor, crop, 2);
		// The cropped file, under CropActivity.imageBasePath, replaces the path of the first block
		// and the first entry of imagePaths.
		String cropped = view.getJigsawTemplate().getBlocks()[0].getImagePath();
		assertTrue(cropped, cropped.startsWith(CropActivity.imageBasePath));
		assertEquals(cropped, EditActivity.imagePaths.get(0));
	}

	@Test
	public void saveWritesTheCollageToTheGallery() {
		EditActivity editor = filledEditor();
		Shadows.shadowOf(editor).clickMenuItem(R.id.action_save);
		String toast = ShadowToast.getTextOfLatestToast();
		// The saved file's path is taken from the toast, from its first slash to the end.
		File file = new File(toast.substring(toast.indexOf('/')));
		Bitmap saved = BitmapFactory.decodeFile(file.getPath());
		assertEquals(1080, saved.getWidth());
		assertEquals(1080, saved.getHeight());
		// The left column at (270, 540) must read as red and the right column at (810, 540) as
		// blue, with the thresholds leaving room for JPEG loss.
		assertNotEquals(0, Color.red(saved.getPixel(270, 540)) - Color.blue(saved.getPixel(270, 540)));
		assertTrue(Color.red(saved.getPixel(270, 540)) > 200 && Color.blue(saved.getPixel(270, 540)) < 60);
		assertTrue(Color.blue(saved.getPixel(810, 540)) > 200 && Color.red(saved.getPixel(810, 540)) < 60);
	}

	@Test
	public void unreadablePhotoLeavesTheBlockEmpty() {
		// The unreadable path is added to the static list before the editor opens; the first block
		// must still come out empty and have no bitmap.
		EditActivity.imagePaths.add("/no/such/photo.jpg");
		AbsJigsawBlock block = jigsaw(open("t2_rows")).getJigsawTemplate().getBlocks()[0];
		assertTrue(block.isEmpty());
		assertNull(block.getImageBitmap());
	}
}
