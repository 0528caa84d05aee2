/*
 * Paths under one folder in the external storage root; the sub-folders start with a dot. They are
 * built once, at class load.
 */
package com.nordetix.layoutlib;

import android.os.Environment;

/**
 * The layout library's folders on external storage.
 */
public class ConstantLayoutLib {
	public static final String BASE_PATH = Environment.getExternalStorageDirectory() + "/Mirror_Grid/";
	public static final String TEMP_IMAGELOAD_PATH = BASE_PATH + ".imageload/";
	public static final String AFINAL_CACHE_DIR = BASE_PATH + ".afinal/";
	public static final String TEMP_PATH = BASE_PATH + ".temp/";
}
