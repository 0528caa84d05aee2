/*
 * Holds app-wide constants: storage paths under external storage, preference and string keys,
 * picker limits and output image sizes, plus helpers that build file paths. The path constants are
 * computed once, when the class is first loaded. getDicmFilePath builds a timestamped output path
 * and records it both in a static field and in shared preferences. computePageSize derives
 * TEMPLATE_PAGE_SIZE from the screen height and density and overwrites its default.
 */
package com.lanteza.photocollage.constants;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lanteza.photocollage.imagespick.MyApplication;
import com.nordetix.ad.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Constants {

    /**
     * Mutable, not final: holds 20 until computePageSize runs, then the value it computes.
     */
    public static int TEMPLATE_PAGE_SIZE = 20;
    /**
     * Float copy of TEMPLATE_PAGE_SIZE, which computePageSize keeps in step with the int value.
     */
    public static float TEMPLATE_PAGE_SIZE_FLOAT = 20;

    public static final String FIRST_START = "first_start";
    public static final String MORE = "referrer=utm_source%3DPhotoCollage%26utm_medium%3DMore";
    public static final String MOREAPP = "referrer=utm_source%3DPhotoCollage%26utm_medium%3DMoreapps";
    public static final String SHARE = "referrer=utm_source%3DPhotoCollage%26utm_medium%3DShare";

    public static final int DEFAULT_BG_COLOR = Color.WHITE;
    public static final int RESULT_IMAGE_WIDTH = 1080;
    public static final int RESULT_IMAGE_HEIGHT = 1080;

    public static final String REMOVE_GIF = ".gif";

    private static final String PHOTO_PATH_PREFS = "photo_path";
    private static final String NEWEST_PHOTO_PATH = "newest_photo_path";
    /**
     * Written by getDicmFilePath each time it builds a path; it holds the same value as the
     * preference saved there.
     */
    private static String newestPath;

    public static final String PARAM_PATHS = "dataList";

    public static final String PREFS_FILE = "prefs";

    public static final String FLURRY_KEY = "YOUR_FLURRY_KEY";
    public static final int IMAGEDIR_GRIDVIEW_COLUMNS = 3;
    public static final int IMAGE_PICK_PREVIEW_WIDTH = 200;
    public static final int IMAGE_PICK_PREVIEW_HEIGHT = 200;

    public static final String ACTIONBAR_TITLE_FONT_PATH = "raleway_thin.ttf";

    public static final int HORIZONTAL_REVERSE = 0;
    public static final int VERTICAL_REVERSE = 1;
    public static final String ASSET_FONT = "fonts";
    public static final String ASSET_PROTOCOL = "asset:///";
    public static final String LOCAL_IMAGE_PROTOCOL = "file:///";

    public static final int MAX_SELECTED_ALBUM_PHOTO = 9;
    public static final int MAX_FREE_IMAGE = 9;

    /**
     * Evaluated once when the class loads, from the external storage root at that moment.
     */
    public static final String CAMERA_SAVE_PATH = Environment
            .getExternalStorageDirectory().toString()
            + "/photocollage/.camera";
    public static final String RC_URL = "http://app.example";

    public static final String BASE_PATH = "/Mirror_Grid/";

    public static final String SAVE_PATH = Environment
            .getExternalStorageDirectory()
            + BASE_PATH;

    /**
     * Holds the same value as SAVE_PATH; the hidden subfolder paths below are built from it.
     */
    public static final String INKPIC_PATH = Environment
            .getExternalStorageDirectory() + BASE_PATH;

    public static final String STICKER_PATH = INKPIC_PATH + ".sticker/";
    public static final String DB_PATH = INKPIC_PATH + "databaseFile.db4o";
    public static final String FONT_PATH = INKPIC_PATH + ".fonts/";
    public static final String PHOTO_PATH = INKPIC_PATH + "Mirror_Grid/";
    public static final String BG_PATH = INKPIC_PATH + ".backgrounds/";
    public static final String TEMP_PATH = INKPIC_PATH + ".temp/";

    public static final String CLOUDIMAGEDOWNLOADSAVEPATH = SAVE_PATH
            + "/download/";
    public static final String IMAGE_LOADER_CACHE_PATH = SAVE_PATH + "/.cache/";


    // 相册选图模式
    public static class AlbumPickType {
        public static final String TYPE_NORMAL = "normal";
        public static final String TYPE_SINGLE_RESULT = "single_result";
        public static final String TYPE_ADD_PHOTO = "add_photo";
    }

    public static final String CAMERA_TYPE_TARGET_FREE = "free";
    public static final String CAMERA_TYPE_SINGLE = "single";
    public static final String CAMERA_TYPE_MULTI = "multi";

    /**
     * Builds the path string for a per-package temp folder under the external storage root without
     * creating the folder; if anything throws, the error is logged and null is returned.
     */
    public static final String getCameraTempDir(Context mContext) {
        String dirPath = null;
        try {
            File sdDir = Environment.getExternalStorageDirectory(); // sdcard path
            String pkg = mContext.getPackageName();
            File dir = new File(String.format("%s/photocollage/%s/temp/",
                    sdDir.getAbsolutePath(), pkg));
            dirPath = dir.getAbsolutePath();
        } catch (Exception e) {
            Log.e("getCameraTempDir", "error", e);
        }
        return dirPath;
    }

    /**
     * Creates a folder named after the app under the public Pictures directory if needed. It then
     * returns a JPEG path in that folder whose name is the app name plus a timestamp down to the
     * second, so calls within the same second return the same path.
     */
    public static final String getDicmFilePath(Context mContext) {
        File dicmF = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File dirF = new File(dicmF, mContext.getString(R.string.app_name));
        if (!dirF.exists()) {
            dirF.mkdirs();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String timeY = format.format(new Date());
        String filename = mContext.getString(R.string.app_name) + "_" + timeY
                + ".jpg";
        String picPath = new File(dirF, filename).getAbsolutePath();
        // The path is kept both in memory and in the "photo_path" preferences file; commit writes
        // it synchronously before returning.
        newestPath = picPath;
        mContext.getSharedPreferences(PHOTO_PATH_PREFS, 0).edit()
                .putString(NEWEST_PHOTO_PATH, picPath).commit();
        return picPath;
    }

    /**
     * Reads the display metrics from the application instance, so it needs that instance to exist
     * first.
     */
    public static void computePageSize() {
        float height = 0.0f;
        float screenDensity = 0;
        DisplayMetrics dm = MyApplication.getInstance().getResources().getDisplayMetrics();
        screenDensity = dm.density;// 获取分辨率
        int screenH = dm.heightPixels;

        // screenH * 5 * 3 is int arithmetic, and dividing by the float density turns the result
        // into a float. For example, 1920 px at density 3 gives 28800 / 3 / 1920 = 5.0.
        height = (float) screenH * 5 * 3
                / screenDensity / 1920;
        // The height is floored and then multiplied by 4, so the size is always a multiple of 4.
        // For example, 2220 px at density 2.625 gives 6.607, which floors to 6, giving a size of
        // 24.
        TEMPLATE_PAGE_SIZE = (int) (Math.floor(height)) * 4;
        TEMPLATE_PAGE_SIZE_FLOAT = TEMPLATE_PAGE_SIZE;

        Log.e("Constants" + screenH * 5 * 3 / screenDensity / 1920, "..." + TEMPLATE_PAGE_SIZE_FLOAT);
    }

}
