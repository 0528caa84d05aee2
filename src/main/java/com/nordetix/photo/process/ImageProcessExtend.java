/*
 * Forwards bitmap filter calls to the separate CvImageProcessExtend native library and rethrows
 * failures as a checked Exception.
 */
package com.nordetix.photo.process;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

public class ImageProcessExtend {
	static {
		// This load is not guarded, so if it fails, class initialisation fails and every later use
		// of the class throws.
		System.loadLibrary("CvImageProcessExtend");
	}

	public static void StartImgFilter(Bitmap bmp_in, int width, int height) throws Exception {
		try {
			nStartImgFilter(bmp_in, width, height);
		} catch (Exception e) {
			// catch (Exception) does not catch UnsatisfiedLinkError, which is an Error, so a link
			// failure propagates unchanged.
			throw new Exception("kim said opencv had error" + e);
		}
	}

	public static void ImageFilter(Bitmap bmp_out, int selectedIndex,
			AssetManager asset_manager) throws Exception {
		if (bmp_out != null) {
			try {
				nImgFilter(bmp_out, selectedIndex, asset_manager);
			} catch (Exception e) {
				throw new Exception("kim said opencv had error" + e);
			}
		}
	}

	public static void EndImgFilter() {
		nEndImgFilter();
	}

	private static native void nStartImgFilter(Bitmap bmp_in, int width, int height);

	private static native void nImgFilter(Bitmap bmp_out, int FilterIndex,
			AssetManager asset_manager);

	private static native void nEndImgFilter();
}
