/*
 * Exposes native image routines to Java in four groups: beauty adjustment with smooth, brightness,
 * contrast and tone values; indexed filters on a bitmap; indexed filters on raw camera YUV frames;
 * and acne removal at touch coordinates. Each group has a Start call that takes bitmaps or sizes,
 * one or more working calls, and an End call with no arguments. Every public method forwards to a
 * private native method and catches UnsatisfiedLinkError, printing it instead of throwing. The
 * Java side keeps no state between calls.
 */
package com.nordetix.photo.process;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

public class ImageProcess {
	static {
		try {
			System.loadLibrary("CvImageProcess");
		} catch (UnsatisfiedLinkError err) {
			err.printStackTrace();
		}
	}

	public static void StartBeauty(Bitmap bmp_in, Bitmap bmp_out, int left_up_x,
			int left_up_y, int width, int height) {
		try {
			nStartBeauty(bmp_in, bmp_out, left_up_x, left_up_y, width, height);
		} catch (UnsatisfiedLinkError err) {
			err.printStackTrace();
		}
	}

	public static void Beauty(Bitmap bmp_in, Bitmap bmp_out, int Soomth,
			int Brightness, int Contrast, int Tone) {
		// Only this method rejects null bitmaps with an exception. The other working calls log a
		// message and return, and the Start calls pass null straight through.
		if (bmp_in == null)
			throw new IllegalArgumentException("Beauty---bmp_in == null");
		if (bmp_out == null)
			throw new IllegalArgumentException("Beauty---bmp_out == null");
		try {
			nBeauty(bmp_in, bmp_out, Soomth, Brightness, Contrast, Tone);
		} catch (UnsatisfiedLinkError err) {
			err.printStackTrace();
		}
	}

	public static void EndBeauty() {
		try {
			nEndBeauty();
		} catch (UnsatisfiedLinkError err) {
			err.printStackTrace();
		}
	}

	public static void StartImgFilter(Bitmap bmp_in, Bitmap bmp_out, int width,
			int height) {
		try {
			nStartImgFilter(bmp_in, bmp_out, width, height);
		} catch (UnsatisfiedLinkError err) {
			err.printStackTrace();
		}
	}

	public static void ImageFilter(Bitmap bmp_in, Bitmap bmp_out,
			int selectedIndex, AssetManager asset_manager) {
		// bmp_in is never forwarded, so a null bmp_in is accepted; a null bmp_out only writes a
		// debug log.
		if (bmp_out == null) {
			Log.d("ImageFilter", "bmp_in or bmp_out is null");
		} else {
			try {
				nImgFilter(bmp_out, selectedIndex, asset_manager);
			} catch (UnsatisfiedLinkError err) {
				err.printStackTrace();
			}
		}
	}

	public static void EndImgFilter() {
		try {
			nEndImgFilter();
		} catch (UnsatisfiedLinkError err) {
			err.printStackTrace();
		}
	}

	// Camera Filters
	public static void StartCameraFilter(int Camera_Width, int Camera_Height) {
		try {
			nStartCameraFilter(Camera_Width, Camera_Height);
		} catch (UnsatisfiedLinkError err) {
			err.printStackTrace();
		}
	}

	public static void CameraFilter(Bitmap bitmap_out, byte[] YuvDataAddr,
			int Camera_Width, int Camera_Height, int Index) {
		// The YUV byte array and the sizes are passed without any length check; only the output
		// bitmap is tested for null.
		if (bitmap_out == null) {
			Log.d("CameraFilter", "bmp_in or bmp_out is null");
		} else {
			try {
				nCameraFilter(bitmap_out, YuvDataAddr, Camera_Width,
						Camera_Height, Index);
			} catch (UnsatisfiedLinkError err) {
				err.printStackTrace();
			}
		}

	}

	public static void EndCameraFilter() {
		try {
			nEndCameraFilter();
		} catch (UnsatisfiedLinkError err) {
			err.printStackTrace();
		}
	}

	// Acne Remove Filters
	public static void StartRmoveAcne(Bitmap bmp_in, Bitmap bmp_out,
			int width, int height, float Scale) {
		try {
			nStartRmoveAcne(bmp_in, bmp_out, width, height, Scale);
		} catch (UnsatisfiedLinkError err) {
			err.printStackTrace();
		}
	}

	public static void RmoveAcne(Bitmap bmp_out, int TouchPos_x, int TouchPos_y) {
		if (bmp_out == null) {
			Log.d("RmoveAcne", "bmp_out is null");
		} else {
			try {
				nRmoveAcne(bmp_out, TouchPos_x, TouchPos_y);
			} catch (UnsatisfiedLinkError err) {
				err.printStackTrace();
			}
		}
	}

	/**
	 * AcneSize_Order is forwarded as-is, with no range check on the Java side.
	 */
	public static void SetAcneSize(int AcneSize_Order) {
		try {
			nSetAcneSize(AcneSize_Order);
		} catch (UnsatisfiedLinkError err) {
			err.printStackTrace();
		}
	}

	public static void EndRmoveAcne() {
		try {
			nEndRmoveAcne();
		} catch (UnsatisfiedLinkError err) {
			err.printStackTrace();
		}
	}

	/**
	 * JNI looks up the native side by package, class and method name, so renaming or moving these
	 * declarations needs a matching native change; otherwise the wrappers just catch the resulting
	 * UnsatisfiedLinkError.
	 */
	private static native void nStartBeauty(Bitmap bmp_in, Bitmap bmp_out,
			int leftUpX, int leftUpY, int width, int height);

	private static native void nBeauty(Bitmap bmp_in, Bitmap bmp_out,
			int Soomth, int Brightness, int Contrast, int Tone);

	private static native void nEndBeauty();

	private static native void nStartImgFilter(Bitmap bmp_in, Bitmap bmp_out,
			int width, int height);

	private static native void nImgFilter(Bitmap bmp_out, int FilterIndex,
			AssetManager asset_manager);

	private static native void nEndImgFilter();

	// Camera Filter
	private static native void nStartCameraFilter(int Camera_Width,
			int Camera_Height);

	private static native void nCameraFilter(Bitmap bitmap_out,
			byte[] YuvDataAddr, int Camera_Width, int Camera_Height, int Index);

	private static native void nEndCameraFilter();

	// Acne Remove Process
	private static native void nStartRmoveAcne(Bitmap bmp_in, Bitmap bmp_out,
			int width, int height, float Scale);

	private static native void nRmoveAcne(Bitmap bmp_out, int TouchPos_x,
			int TouchPos_y);

	private static native void nSetAcneSize(int AcneSize_Order);

	private static native void nEndRmoveAcne();
}
