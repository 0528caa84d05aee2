/*
 * Exercises text and picture stickers on the collage editor, mostly through real UI paths under
 * Robolectric. Text goes out to TextStickerActivity in the intent the editor starts, and the
 * writer's result is handed back to the editor. Picture stickers come from an ACTION_PICK answer
 * and are then moved, turned, scaled and deleted by touches on the sticker view. The colour,
 * background and font panels style the text and store the choice in CustomPrefManager. Further
 * tests check the saved image, the picture-sticker cap and ViewMatrixHelper's scale and rotation
 * arithmetic. Singletons are reset before each test so preferences and managers start fresh.
 */
package com.lanteza.photocollage.edit;

import static com.lanteza.photocollage.edit.EditActivityTest.filledEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanteza.photocollage.AppReset;
import com.lanteza.photocollage.Photos;
import com.lanteza.photocollage.bean.OperationCategory;
import com.lanteza.photocollage.fragment.StickerColorPickerFragment;
import com.lanteza.photocollage.fragment.StickerTextFontFragment;
import com.lanteza.photocollage.manager.AppDataInitManager;
import com.lanteza.photocollage.manager.CustomPrefManager;
import com.lanteza.photocollage.sticker.FontActivity;
import com.lanteza.photocollage.sticker.StickerManager;
import com.lanteza.photocollage.sticker.TextStickerActivity;
import com.lanteza.photocollage.view.ColorPickerGrid;
import com.nordetix.mirroreffect.R;
import com.nordetix.sticker.bean.TextSticker;
import com.nordetix.sticker.utils.ViewMatrixHelper;
import com.nordetix.sticker.widget.MagicTextView;
import com.nordetix.sticker.widget.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditStickersTest {
	private EditActivity editor;
	private StickerView stickers;

	@Before
	public void setUp() throws Exception {
		// Runs before the editor is built, so the editor reads fresh singleton state, including
		// the text style preferences checked later.
		AppReset.singletons();
		EditActivity.imagePaths.clear();
		Photos.onDevice();
		editor = filledEditor();
		stickers = (StickerView) editor.findViewById(R.id.sticker_view);
	}

	private static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** TEXT, type the text, pick the alignment, confirm: the answer goes back to the editor. */
	private void writeText(Intent started, String text, int gravityId) {
		// The writer is built from the very intent the editor started, so its extras, such as the
		// current text when editing, reach it.
		TextStickerActivity writer = Robolectric.buildActivity(TextStickerActivity.class, started).setup().get();
		((EditText) writer.findViewById(R.id.main_edit_text)).setText(text);
		writer.findViewById(gravityId).performClick();
		// Menu item 0 confirms; the writer must then be finishing, or there would be no result to
		// hand back.
		Shadows.shadowOf(writer).clickMenuItem(0);
		assertTrue(writer.isFinishing());
		// receiveResult is given the original intent, which Robolectric matches to the request
		// code the editor used.
		Shadows.shadowOf(editor).receiveResult(started, Shadows.shadowOf(writer).getResultCode(), Shadows.shadowOf(writer).getResultIntent());
	}

	private MagicTextView addText(String text) {
		editor.findViewById(OperationCategory.CATEGORY_ID_TEXT).performClick();
		writeText(Shadows.shadowOf(editor).getNextStartedActivity(), text, R.id.gravity_center);
		// A new sticker is always the sticker view's last child.
		return (MagicTextView) stickers.getChildAt(stickers.getChildCount() - 1);
	}

	private Fragment panel() {
		ShadowLooper.idleMainLooper();
		return editor.getFragmentManager().findFragmentById(R.id.fl_panel);
	}

	private static void pickColor(ColorPickerGrid grid, int column, int row) {
		// Same 6 by 11 cell geometry as the background panel's colour grid.
		float x = (column + 0.5f) * grid.getWidth() / 6;
		float y = (row + 0.5f) * grid.getHeight() / 11;
		touch(grid, MotionEvent.ACTION_DOWN, x, y);
		touch(grid, MotionEvent.ACTION_UP, x, y);
	}

	private ImageView addPicture(int id) {
		editor.findViewById(OperationCategory.CATEGORY_ID_STICKER).performClick();
		Intent pick = Shadows.shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the pick with a MediaStore image URI whose last segment is the given id.
		Shadows.shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id))));
		return (ImageView) stickers.getChildAt(stickers.getChildCount() - 1);
	}

	@Test
	public void textIsAddedStyledFromThePreferencesAndEditedByDoubleTap() {
		MagicTextView text = addText("Hello\nWorld");
		assertEquals("Hello\nWorld", text.getText().toString());
		// Two typed lines give a two-line limit; the white fill and black stroke come from the
		// freshly reset preferences.
		assertEquals(2, text.getMaxLines());
		assertEquals(Gravity.CENTER, text.getGravity());
		assertEquals(Color.WHITE, text.getCurrentTextColor());
		assertEquals(Color.BLACK, text.getStrokeColor());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_text_tools).getVisibility());

		// Two down-up pairs on the view centre, each followed by 100 ms of main-looper time, count
		// as a double tap that reopens the writer.
		for (int i = 0; i < 2; i++) {
			touch(stickers, MotionEvent.ACTION_DOWN, 540, 540);
			touch(stickers, MotionEvent.ACTION_UP, 540, 540);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		Intent edit = Shadows.shadowOf(editor).getNextStartedActivity();
		assertEquals("Hello\nWorld", edit.getStringExtra(TextStickerActivity.KEY_TEXT));
		// Right alignment maps to CENTER_VERTICAL | RIGHT, and editing replaces the text in place,
		// so the sticker count stays 1.
		writeText(edit, "Bye", R.id.gravity_right);
		assertEquals("Bye", text.getText().toString());
		assertEquals(Gravity.CENTER_VERTICAL | Gravity.RIGHT, text.getGravity());
		assertEquals(1, stickers.getStickerCount());
	}

	@Test
	public void stickerMovesTurnsScalesAndIsDeleted() {
		ImageView picture = addPicture(1);
		assertNotNull(picture.getDrawable());
		// Despite its name, left holds the picture's horizontal centre; dragging from there by 100
		// px each way leaves both translations above 50.
		float left = picture.getLeft() + picture.getWidth() / 2f;
		touch(stickers, MotionEvent.ACTION_DOWN, left, 540);
		touch(stickers, MotionEvent.ACTION_MOVE, left + 60, 600);
		touch(stickers, MotionEvent.ACTION_MOVE, left + 100, 640);
		touch(stickers, MotionEvent.ACTION_UP, left + 100, 640);
		assertTrue(picture.getTranslationX() > 50 && picture.getTranslationY() > 50);

		// The turn corner sits at the frame's bottom right, 24 px out: drag it round the centre.
		float cx = picture.getLeft() + picture.getWidth() / 2f + picture.getTranslationX();
		// The centre includes the translation just made, since the frame moved with the drag.
		float cy = picture.getTop() + picture.getHeight() / 2f + picture.getTranslationY();
		// Offsets from the centre to the turn corner; for a 200 px wide picture cornerX is 124,
		// and the drag ends 186 px to the right of the centre, level with it, so both angle and
		// distance from the centre change.
		float cornerX = picture.getWidth() / 2f + 24;
		float cornerY = picture.getHeight() / 2f + 24;
		touch(stickers, MotionEvent.ACTION_DOWN, cx + cornerX, cy + cornerY);
		touch(stickers, MotionEvent.ACTION_MOVE, cx + cornerX * 1.2f, cy + cornerY * 0.5f);
		touch(stickers, MotionEvent.ACTION_MOVE, cx + cornerX * 1.5f, cy);
		touch(stickers, MotionEvent.ACTION_UP, cx + cornerX * 1.5f, cy);
		assertNotEquals(0f, picture.getRotation(), 1f);
		assertNotEquals(1f, picture.getScaleX(), 0.01f);

		// The delete corner sits at the frame's top left.
		float x = cx - (picture.getWidth() / 2f + 24) * picture.getScaleX();
		// The unrotated top-left corner is scaled out from the centre, then turned by the
		// sticker's rotation: at 90 degrees an offset of (-10, -10) maps to (10, -10).
		float y = cy - (picture.getHeight() / 2f + 24) * picture.getScaleY();
		double angle = Math.toRadians(picture.getRotation());
		float dx = x - cx, dy = y - cy;
		float rx = (float) (cx + dx * Math.cos(angle) - dy * Math.sin(angle));
		float ry = (float) (cy + dx * Math.sin(angle) + dy * Math.cos(angle));
		// Its icons show, and count, only while the sticker is selected.
		touch(stickers, MotionEvent.ACTION_DOWN, 5, 5);
		// The tap at (5, 5), off the sticker, leaves nothing selected, so the following tap on the
		// delete corner removes nothing.
		touch(stickers, MotionEvent.ACTION_UP, 5, 5);
		touch(stickers, MotionEvent.ACTION_DOWN, rx, ry);
		touch(stickers, MotionEvent.ACTION_UP, rx, ry);
		assertEquals(1, stickers.getStickerCount());
		// Tapping the centre selects the sticker, and only then does the delete-corner tap remove
		// it.
		touch(stickers, MotionEvent.ACTION_DOWN, cx, cy);
		touch(stickers, MotionEvent.ACTION_UP, cx, cy);
		touch(stickers, MotionEvent.ACTION_DOWN, rx, ry);
		touch(stickers, MotionEvent.ACTION_UP, rx, ry);
		assertEquals(0, stickers.getStickerCount());
	}

	@Test
	public void colourBackgroundAndFontPanelsStyleTheTextAndAreRemembered() throws Exception {
		// Mounted storage and the app data setup give the font panel fonts to list.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppDataInitManager.getInstance().init(RuntimeEnvironment.getApplication());
		MagicTextView text = addText("Style");
		editor.findViewById(R.id.text_tool_color).performClick();
		assertTrue(panel() instanceof StickerColorPickerFragment);
		// Text colour and preference slot 0 both get the picked cell's colour.
		pickColor((ColorPickerGrid) editor.findViewById(R.id.color_picker_grid_panel), 3, 4);
		assertEquals(-16750337, text.getCurrentTextColor());
		assertEquals(-16750337, CustomPrefManager.getInstance().getTextColor(0));
		editor.findViewById(R.id.cb_color_enable).performClick();
		assertEquals(Color.BLACK, text.getStrokeColor());

		editor.findViewById(R.id.text_tool_background).performClick();
		// The background panel reuses the grid id, so the looper is idled first for the lookup to
		// find the new panel's grid.
		ShadowLooper.idleMainLooper();
		pickColor((ColorPickerGrid) editor.findViewById(R.id.color_picker_grid_panel), 0, 8);
		// The colour is read back through a TextSticker built on this sticker's ViewImage.
		int background = new TextSticker(stickerOf(text)).getBackgroundColor();
		assertEquals(-153344, background);
		assertEquals(background, CustomPrefManager.getInstance().getTextBackgroundColor(0));

		editor.findViewById(R.id.text_tool_font).performClick();
		assertTrue(panel() instanceof StickerTextFontFragment);
		final GridView fonts = (GridView) editor.findViewById(R.id.text_font_list);
		// Polls up to 100 rounds of 20 ms, about 2 s, until the grid has an adapter and at least
		// two children, then idles a further 50 rounds, about 1 s.
		for (int i = 0; i < 100 && (fonts.getAdapter() == null || fonts.getChildCount() < 2); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// Item 1 is Roboto.ttf, which is set on the text, on its sticker record and in the first
		// preference slot.
		fonts.performItemClick(fonts.getChildAt(1), 1, 0);
		assertEquals("Roboto.ttf", new TextSticker(stickerOf(text)).getTypefaceName());
		assertTrue(text.getTypeface() != Typeface.DEFAULT);
		assertEquals("Roboto.ttf", CustomPrefManager.getInstance().getTypeFace()[0]);

		editor.findViewById(R.id.font_hint_download).performClick();
		// The download hint starts FontActivity.
		assertEquals(FontActivity.class.getName(), Shadows.shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
	}

	private StickerView.ViewImage stickerOf(View view) {
		// Returns the text sticker wrapping this view, or null when none does.
		for (StickerView.ViewImage image : stickers.getTextStickers()) {
			if (image.getView() == view) {
				return image;
			}
		}
		return null;
	}

	@Test
	public void savedCollageShowsTheStickers() {
		addPicture(3);
		Shadows.shadowOf(editor).clickMenuItem(R.id.action_save);
		String toast = ShadowToast.getTextOfLatestToast();
		Bitmap saved = BitmapFactory.decodeFile(toast.substring(toast.indexOf('/')));
		int centre = saved.getPixel(540, 540);
		// The saved centre must be strongly green with little red, while (270, 540) must stay red.
		assertTrue(Color.green(centre) > 200 && Color.red(centre) < 60);
		int left = saved.getPixel(270, 540);
		assertTrue(Color.red(left) > 200);
	}

	@Test
	public void pictureStickersStopAtTwentyAndAnUnreadableOneIsRefused() throws Exception {
		// A separate manager over the same sticker view; 21 adds of a 20 by 20 JPEG leave 20
		// picture stickers.
		StickerManager manager = new StickerManager(stickers);
		String path = Photos.jpeg("small", 20, 20, Color.BLUE);
		for (int i = 0; i < 21; i++) {
			manager.addImageSticker(editor, path);
		}
		assertEquals(20, stickers.getImageStickerCount());
		// With the cap raised to 30, the unreadable path below is refused for being unreadable
		// rather than for the count.
		manager.setMaxStickerCount(30);
		manager.addImageSticker(editor, "/no/such.jpg");
		assertEquals(editor.getString(R.string.unsupport_image), ShadowToast.getTextOfLatestToast());
		assertEquals(20, stickers.getImageStickerCount());
	}

	@Test
	public void matrixHelperKeepsTheScaleInBoundsAndSnapsNearRightAngles() {
		// Bounds 0, 0, 100, 100 put the centre at (50, 50).
		ViewMatrixHelper helper = new ViewMatrixHelper(0, 0, 100, 100);
		helper.setMaxScale(2f, 2f);
		helper.setMinScale(0.5f, 0.5f);
		// Scaling multiplies and is clamped: 1 * 3 is held to 2, then 2 * 0.1 = 0.2 is raised to
		// 0.5.
		helper.addScale(3f, 3f);
		assertEquals(2f, helper.getScaleX(), 0.001f);
		helper.addScale(0.1f, 0.1f);
		assertEquals(0.5f, helper.getScaleY(), 0.001f);
		helper.addRotation(87f);
		assertEquals(87f, helper.getRotationActual(), 0.001f);
		// Turning snapping on moves 87 degrees to 90, and a further 10 gives 97.
		helper.setRotationAdsorption(true);
		assertEquals(90f, helper.getRotationActual(), 0.001f);
		helper.addRotation(10f);
		assertEquals(97f, helper.getRotationActual(), 0.001f);
		helper.addTranslate(10, 20);
		float[] centre = { 50, 50 };
		// Scale and rotation leave the centre in place, so only the translate moves it: (50, 50)
		// plus (10, 20) gives (60, 70).
		helper.getMatrix().mapPoints(centre);
		assertEquals(60f, centre[0], 0.01f);
		assertEquals(70f, centre[1], 0.01f);
	}
}
