package com.lanteza.photocollage.utils;

import android.graphics.BitmapFactory;

public class ImageManager {

	/** Decode options whose sample size keeps the image at least the given size. */
	public static BitmapFactory.Options getBitmapOptions(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size while both halved sides stay at or above the target. For
		// example, 4000x3000 for 1000x1000 gives 2, since at 4 the height 750 is too small. An
		// unreadable file keeps 1.
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return options;
	}
}
