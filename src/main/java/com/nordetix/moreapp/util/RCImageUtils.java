package com.nordetix.moreapp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.nordetix.mirroreffect.util.ImageUtil;

import java.io.IOException;

public class RCImageUtils {

	/**
	 * Decodes the file at a sample size that keeps it at least the asked size, turned by the
	 * angle; null when the file cannot be decoded.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight, int angle) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A file with no readable bounds returns null before the full decode.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		// Doubles the sample size while both halved sides stay at or above the asked size:
		// 4000x3000 for 1000x1000 gives 2.
		while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// Any multiple of 360, including 0 and -360, returns the bitmap unturned.
		if (bitmap == null || angle % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// A turn of 90 or 270 swaps width and height; filtering smooths the turned pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** The turn in degrees that the file's EXIF orientation asks for, 0 when it has none. */
	public static int getImageAngle(String path) {
		try {
			// Orientations other than the three plain turns give 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/** The file path of a content Uri from the gallery. */
	public static String getRealPath(Context context, Uri uri) {
		// The context must be an Activity, or the cast throws.
		return ImageUtil.getRealPathFromURI((Activity) context, uri);
	}
}
