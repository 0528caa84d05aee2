/*
 * Holds static UI tables and geometry helpers. These are paths under external storage, icon
 * resource arrays for move modes, 2D and 3D templates and scales, name arrays for the templates,
 * and a default filter list. getRect computes split-rectangle corners for a view of a given size.
 * getFilters joins the default and OpenGL filters into one array.
 */
package com.nordetix.mirroreffect.util;

import android.content.Context;
import android.os.Environment;

import com.nordetix.filter.bean.Filter;
import com.nordetix.mirroreffect.R;

import java.io.IOException;

import org.json.JSONException;

public class Data {
	/**
	 * Both paths are computed once, when the class loads, from the external storage directory.
	 */
	public static final String IMAGE_BASE_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/Mirror_Grid/";
	public static final String FILTER_IMAGE_BASE_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/Mirror_Grid/filterBitmap/";
	/**
	 * Seven icons, indexed by the MOVE_* codes in Constant.
	 */
	public static int[] functions = { R.drawable.mg_move_normal, R.drawable.mg_move_big,
			R.drawable.mg_move_small, R.drawable.mg_move_left, R.drawable.mg_move_right,
			R.drawable.mg_move_up, R.drawable.mg_move_down };

	/**
	 * 12 template icons. templateNames_2d also has 12 entries.
	 */
	public static int[] templates_2d = {R.drawable.mg_two_rect_normal_reverse,R.drawable.mg_two_rect_reverse_normal,R.drawable.mg_two_rect_normal_reversehandstand,
		R.drawable.mg_two_rect_normal_handstand_reverse_vertical,R.drawable.mg_two_rect_normal_handstand_vertical ,R.drawable.mg_two_rect_handstand_normal_vertical,
		R.drawable.mg_four_rect_normal_reverse_reversehandstand_handstand,R.drawable.mg_four_rect_reverse_normal_handstand_reversehandstand,
		R.drawable.mg_four_rect_handstand_reversehandstand_reverse_narmal,R.drawable.mg_four_rect_reversehandstand_handstand_narmal_reverse,
		R.drawable.mg_four_rect_narmal_reverse_narmal_reverse,R.drawable.mg_four_rect_reverse_narmal_reverse_narmal};

	/**
	 * 19 icons, and templateNames_3d holds 19 names in matching order.
	 */
	public static int[] templates_3d = { R.drawable.mg_heart_normal_reverse,
			R.drawable.mg_heart_reverse_normal,R.drawable.mg_hexagon_prism,R.drawable.mg_squear_prism,
			R.drawable.mg_mirror__grid,R.drawable.mg_quadrangle1,R.drawable.mg_quadrangle2,R.drawable.mg_triangle,
			R.drawable.mg_cube,R.drawable.mg_three_rect,R.drawable.mg_hexagon,
			R.drawable.mg_hollow_normal_reverse_normal_reverse,R.drawable.mg_hollow_reverse_normal_reverse_normal,
			R.drawable.mg_hollow_normal_normal_reverse_reverse,R.drawable.mg_hollow_reverse_reverse_normal_normal,
			R.drawable.mg_bulge_normal_reverse_normal_reverse,R.drawable.mg_bulge_reverse_normal_reverse_normal,
			R.drawable.mg_bulge_normal_normal_reverse_reverse,R.drawable.mg_bulge_reverse_reverse_normal_normal};
	
	public static String[] templateNames_3d = {"mg_heart_normal_reverse",
		 "mg_heart_reverse_normal", "mg_three_d_hexagon_prism_move", "mg_three_d_square_prism_move",
		 "mg_three_d_mirrorgrid_move", "mg_three_d_quadrangle1_move","mg_three_d_quadrangle2_move",
		 "mg_three_d_triangle_move", "mg_three_d_cube_move",
		 "mg_three_d_three_rect_move", "mg_three_d_hexagon_move",
		 "mg_hollow_normal_reverse_normal_reverse",
		 "mg_hollow_reverse_normal_reverse_normal",
		 "mg_hollow_normal_normal_reverse_reverse",
		 "mg_hollow_reverse_reverse_normal_normal",
		 "mg_bulge_normal_reverse_normal_reverse",
		 "mg_bulge_reverse_normal_reverse_normal",
		 "mg_bulge_normal_normal_reverse_reverse",
		 "mg_bulge_reverse_reverse_normal_normal"};
	
	public static String[] templateNames_2d = {"mg_two_rect_normal_reverse",
		 "mg_two_rect_reverse_normal", "mg_two_rect_normal_reversehandstand",
		 "mg_two_rect_normal_handstand_vertical", "mg_two_rect_handstand_normal_vertical",
		 "mg_two_rect_normal_handstand_reverse_vertical",
		 "mg_four_rect_normal_reverse_reversehandstand_handstand",
		 "mg_four_rect_reverse_normal_handstand_reversehandstand", 
		 "mg_four_rect_handstand_reversehandstand_reverse_narmal",
		 "mg_four_rect_reversehandstand_handstand_narmal_reverse",
		 "mg_four_rect_narmal_reverse_narmal_reverse",
		 "mg_four_rect_reverse_narmal_reverse_narmal"};

	/**
	 * Built once at class load. getFilters instead calls getDefaultFilters again on every call.
	 */
	public static Filter[] filters = Filter.getDefaultFilters();

	/**
	 * 11 scale icons.
	 */
	public static int[] scales = { R.drawable.mg_scale_oto, R.drawable.mg_scale_ttth,
			R.drawable.mg_scale_thtt, R.drawable.mg_scale_ttf, R.drawable.mg_scale_ftt,
			R.drawable.mg_scale_thtf, R.drawable.mg_scale_ftth, R.drawable.mg_scale_fts,
			R.drawable.mg_scale_stf, R.drawable.mg_scale_nts, R.drawable.mg_scale_stn };

	/**
	 * rectSize[0]:mg_two_rect_normal_reverse[x1,y1,x2,y2,x3,y3,x4,y4]<br>
	 * rectSize[1]:mg_two_rect_normal_handstand_vertical<br>
	 * rectSize[2]:mg_four_rect_normal_reverse_reversehandstand_handstand<br>
	 * @param jigsawview_width
	 * @param jigsawview_height
	 * @return rectSize
	 */
	public static int[][] getRect(int jigsawview_width, int jigsawview_height) {
		// Left and right halves as (x1,y1,x2,y2) corner pairs. For 1080x720 these are
		// (0,0,540,720) and (540,0,1080,720).
		int[] rectSize_1 = new int[8];
		rectSize_1[0] = 0; rectSize_1[1] = 0;
		rectSize_1[2] = jigsawview_width / 2; rectSize_1[3] = jigsawview_height;
		rectSize_1[4] = jigsawview_width / 2; rectSize_1[5] = 0;
		rectSize_1[6] = jigsawview_width; rectSize_1[7] = jigsawview_height;

		// Four quadrants in the order top-left, top-right, bottom-right, bottom-left. Integer
		// division drops odd remainders: width 1081 splits at 540.
		int[] rectSize_2 = new int[16];
		rectSize_2[0] = 0; rectSize_2[1] = 0;
		rectSize_2[2] = jigsawview_width / 2; rectSize_2[3] = jigsawview_height / 2;
		rectSize_2[4] = jigsawview_width / 2; rectSize_2[5] = 0;
		rectSize_2[6] = jigsawview_width; rectSize_2[7] = jigsawview_height / 2;
		rectSize_2[8] = jigsawview_width / 2; rectSize_2[9] = jigsawview_height / 2;
		rectSize_2[10] = jigsawview_width; rectSize_2[11] = jigsawview_height;
		rectSize_2[12] = 0; rectSize_2[13] = jigsawview_height / 2;
		rectSize_2[14] = jigsawview_width / 2; rectSize_2[15] = jigsawview_height;

		// Top and bottom halves. For 1080x720 these are (0,0,1080,360) and (0,360,1080,720).
		int[] rectSize_3 = new int[8];
		rectSize_3[0] = 0; rectSize_3[1] = 0;
		rectSize_3[2] = jigsawview_width; rectSize_3[3] = jigsawview_height / 2;
		rectSize_3[4] = 0; rectSize_3[5] = jigsawview_height / 2;
		rectSize_3[6] = jigsawview_width; rectSize_3[7] = jigsawview_height;
		// The order is side-by-side halves, stacked halves, then quadrants, which matches the
		// Javadoc indices rather than the local variable names.
		return new int[][] { rectSize_1, rectSize_3, rectSize_2 };
	}
	
	/**
	 * Default filters come first, then OpenGL filters, so every index below the default count is a
	 * default filter. IOException and JSONException from loading the OpenGL list reach the caller.
	 */
	public static Filter[] getFilters(Context context) throws IOException, JSONException {
		Filter[] defaultFilters = Filter.getDefaultFilters();
		Filter[] openGLFilters = Filter.getOpenGLFilters(context);
		Filter[] filters = new Filter[defaultFilters.length + openGLFilters.length];
		for (int i = 0; i < defaultFilters.length; i++) {
			filters[i] = defaultFilters[i];
		}
		for (int i = 0; i < openGLFilters.length; i++) {
			filters[defaultFilters.length + i] = openGLFilters[i];
		}
		return filters;
	}
	
}
