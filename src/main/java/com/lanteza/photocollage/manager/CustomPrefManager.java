/*
 * Reads and writes text-style and brush settings, each under its own key in one preferences file,
 * through SharedPreferencesUtil. There is one shared instance, and getInstance resets its context
 * to the application context on every call. Setters store single values or fixed groups of keys.
 * Group getters read those keys back in the same order, so array indexes line up. loadTextPref
 * gathers the text settings into a TextPref, filling defaults and replacing some colors as it
 * goes.
 */
package com.lanteza.photocollage.manager;

import android.content.Context;
import android.graphics.Color;

import com.lanteza.photocollage.imagespick.MyApplication;
import com.lanteza.photocollage.utils.SharedPreferencesUtil;

public class CustomPrefManager {
	private static final String TAG = "CustomPrefManager";
	/**
	 * Package-visible and created lazily under the class lock; context is only assigned in
	 * getInstance, so getters need an instance obtained from it.
	 */
	static CustomPrefManager instance;
	private Context context;
	/**
	 * Every key lives in this one file; renaming it would hide all settings saved so far.
	 */
	private String prefFile = "custome_pref";

	public static synchronized CustomPrefManager getInstance() {
		if (instance == null) {
			instance = new CustomPrefManager();
		}
		instance.context = MyApplication.getInstance().getApplicationContext();
		return instance;
	}

	private static final String KEY_HAS_VISITED = "has_visited";

	public boolean hasVisited() {
		return SharedPreferencesUtil.getBoolean(context, prefFile, KEY_HAS_VISITED, false);
	}

	public void trackVisitHistory() {
		SharedPreferencesUtil.setBoolean(context, prefFile, KEY_HAS_VISITED, true);
	}

	private static final String KEY_TEXT_COLOR = "text_color";

	public void saveTextColor(int color) {
		SharedPreferencesUtil.setInt(context, prefFile, KEY_TEXT_COLOR, color);
	}

	private static final String KEY_TEXT_GRAVITY = "text_gravity";

	public void saveTextGravity(TextWatermarkWrapperInterface.Gravity gravity) {
		// Stored as the gravity's int code; getTextGravity turns it back with Gravity.getGravity
		// and uses LEFT's code when unset.
		SharedPreferencesUtil.setInt(context, prefFile, KEY_TEXT_GRAVITY, gravity.getGravityInt());
	}

	public TextWatermarkWrapperInterface.Gravity getTextGravity() {
		int gravityInt = SharedPreferencesUtil.getInt(context, prefFile, KEY_TEXT_GRAVITY,
				TextWatermarkWrapperInterface.Gravity.LEFT.getGravityInt());
		return TextWatermarkWrapperInterface.Gravity.getGravity(gravityInt);
	}

	private static final String KEY_BACKGROUND_COLOR = "background_color";

	public void saveTextBackgroundColor(int color) {
		SharedPreferencesUtil.setInt(context, prefFile, KEY_BACKGROUND_COLOR, color);
	}

	/**
	 * The argument is the default returned when nothing is stored, not a color to save.
	 */
	public int getTextBackgroundColor(int color) {
		return SharedPreferencesUtil.getInt(context, prefFile, KEY_BACKGROUND_COLOR, color);
	}

	private static final String KEY_HAS_BACKGROUND = "has_background";

	public void saveHasTextBackground(boolean flag) {
		SharedPreferencesUtil.setBoolean(context, prefFile, KEY_HAS_BACKGROUND, flag);
	}

	private static final String KEY_TYPEFACE_NAME = "typeface_name";
	private static final String KEY_TYPEFACE_PATH = "typeface_path";

	public void saveTypeFace(String name, String path) {
		// Name and path are saved under two keys; getTypeFace returns them in that order, name at
		// 0 and path at 1.
		SharedPreferencesUtil.setStringArray(context, prefFile, KEY_TYPEFACE_NAME, name, KEY_TYPEFACE_PATH, path);
	}

	public String[] getTypeFace() {
		return SharedPreferencesUtil.getStringArray(context, prefFile, KEY_TYPEFACE_NAME, KEY_TYPEFACE_PATH);
	}

	private static final String KEY_STROKE_COLOR = "stroke_color";

	public void saveTextStrokeColor(int color) {
		SharedPreferencesUtil.setInt(context, prefFile, KEY_STROKE_COLOR, color);
	}

	private static final String KEY_TEXT_COLOR_INDEX = "text_color_index";
	private static final String KEY_TEXT_STROKE_COLOR_INDEX = "text_stroke_color_index";
	private static final String KEY_TEXT_BG_COLOR_INDEX = "text_bg_color_index";

	private static final String KEY_HAS_STROKE = "has_stroke";

	public void saveApplyStrokeColor(boolean flag) {
		SharedPreferencesUtil.setBoolean(context, prefFile, KEY_HAS_STROKE, flag);
	}

	private static final String KEY_TEXT_COLOR_ALPHA = "text_color_alpha";
	private static final String KEY_TEXT_STROKE_COLOR_ALPHA = "text_stroke_color_alpha";
	private static final String KEY_TEXT__BG_COLOR_ALPHA = "text_bg_color_alpha";

	private static final String KEY_ERASER_WIDTH = "eraser_size";
	private static final String KEY_BURSH_WIDTH = "brush_size";
	private static final String KEY_BURSH_STYLE = "brush_style";
	private static final String KEY_BURSH_STYLE_IMAGE = "brush_style_image";
	private static final String KEY_BURSH_COLOR = "brush_color";
	private static final String KEY_BURSH_COLOR_OUTTER = "brush_color_outter";
	private static final String KEY_BURSH_COLOR_MID = "brush_color_mid";
	private static final String KEY_BURSH_COLOR_INNER = "brush_color_inner";

	public void saveBrushWidth(float width) {
		SharedPreferencesUtil.setFloat(context, prefFile, KEY_BURSH_WIDTH, width);
	}

	public void saveEraserWidth(float width) {
		SharedPreferencesUtil.setFloat(context, prefFile, KEY_ERASER_WIDTH, width);
	}

	public void saveBrushStyle(int id, int imageRes) {
		// getBrushStyle reads the id and the image resource back in this order, passing -1 as the
		// default.
		SharedPreferencesUtil
				.setIntArray(context, prefFile, KEY_BURSH_STYLE, id, KEY_BURSH_STYLE_IMAGE, imageRes);
	}

	public int[] getBrushStyle() {
		return SharedPreferencesUtil.getIntArray(context, prefFile, -1, KEY_BURSH_STYLE, KEY_BURSH_STYLE_IMAGE);
	}

	public float getBrushWidth(float defVal) {
		// -1 marks an unset width, so a stored -1 also yields defVal; with nothing saved and
		// defVal 12 the result is 12.
		float ret = SharedPreferencesUtil.getFloat(context, prefFile, KEY_BURSH_WIDTH, -1);
		if (ret == -1) {
			ret = defVal;
		}
		return ret;
	}

	public float getEraserWidth(float defVal) {
		float ret = SharedPreferencesUtil.getFloat(context, prefFile, KEY_ERASER_WIDTH, -1);
		if (ret == -1) {
			ret = defVal;
		}
		return ret;
	}

	public void saveBrushColor(int color, int out, int mid, int inner) {
		// Four colors under keys in the order color, outer, mid, inner; getBrushColor reads the
		// same keys in the same order.
		SharedPreferencesUtil.setIntArray(context, prefFile, KEY_BURSH_COLOR, color, KEY_BURSH_COLOR_OUTTER, out,
				KEY_BURSH_COLOR_MID, mid, KEY_BURSH_COLOR_INNER, inner);
	}

	public int[] getBrushColor(int defVal) {
		return SharedPreferencesUtil.getIntArray(context, prefFile, defVal, KEY_BURSH_COLOR, KEY_BURSH_COLOR_OUTTER,
				KEY_BURSH_COLOR_MID, KEY_BURSH_COLOR_INNER);
	}

	public int getTextColor(int def) {
		return SharedPreferencesUtil.getInt(context, prefFile, KEY_TEXT_COLOR, def);
	}

	public int getTextStrokeColor(int def) {
		return SharedPreferencesUtil.getInt(context, prefFile, KEY_STROKE_COLOR, def);
	}

	public boolean isTextHasStrokeColor(boolean def) {
		return SharedPreferencesUtil.getBoolean(context, prefFile, KEY_HAS_STROKE, def);
	}

	public TextPref loadTextPref() {
		// Colors keyed in the order text, stroke, background, with 0 passed as the default.
		int[] colors = SharedPreferencesUtil.getIntArray(context, prefFile, 0, KEY_TEXT_COLOR, KEY_STROKE_COLOR,
				KEY_BACKGROUND_COLOR);
		// Both flags are read with true as the default, so a stroke and background apply until the
		// user saves false.
		boolean[] booleanArray = SharedPreferencesUtil.getBooleanArray(context, prefFile, true, KEY_HAS_STROKE,
				KEY_HAS_BACKGROUND);
		String[] typeFace = getTypeFace();
		int gravityInt = SharedPreferencesUtil.getInt(context, prefFile, KEY_TEXT_GRAVITY,
				TextWatermarkWrapperInterface.Gravity.LEFT.getGravityInt());

		TextPref textPref = new TextPref();
		int strokeColor = SharedPreferencesUtil.getInt(context, prefFile, KEY_STROKE_COLOR, Color.WHITE);
		textPref.hasStroke = booleanArray[0];
		textPref.hasBackGround = booleanArray[1];
		// An unset or stored 0 text color becomes white.
		textPref.textColor = colors[0] == 0 ? Color.WHITE : colors[0];
		// An unset stroke reads as white, and white becomes black, so a saved white stroke also
		// loads as black; other colors pass through.
		textPref.strokeColor = strokeColor == Color.WHITE ? Color.BLACK : strokeColor;
		textPref.backgroundColor = colors[2];
		textPref.textGrivity = TextWatermarkWrapperInterface.Gravity.getGravity(gravityInt);
		// Uses index 0 as the name and 1 as the path, matching the order saveTypeFace wrote.
		textPref.fontName = typeFace[0];
		textPref.fontPath = typeFace[1];
		return textPref;
	}

	/**
	 * Plain holder filled by loadTextPref, with public fields the caller may change.
	 */
	public static class TextPref {
		public int textColor;
		public boolean hasBackGround;
		public int backgroundColor;
		public int strokeColor;
		public boolean hasStroke;
		public String fontPath;
		public String fontName;
		public TextWatermarkWrapperInterface.Gravity textGrivity;
	}
}
