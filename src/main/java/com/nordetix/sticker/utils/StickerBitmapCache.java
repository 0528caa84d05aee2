package com.nordetix.sticker.utils;

import android.graphics.Bitmap;

import com.nordetix.moreapp.util.RCImageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The picture stickers' bitmaps, decoded once per file at sticker size.
 */
public class StickerBitmapCache {
	private static final int STICKER_SIZE = 360;
	private final Map<String, Bitmap> mBitmaps = new HashMap<String, Bitmap>();

	/** The file's bitmap, turned as its EXIF says; null when the file cannot be decoded. */
	public Bitmap getBimap(String path) {
		Bitmap bitmap = mBitmaps.get(path);
		if (bitmap == null) {
			// The bitmap is sampled down towards 360x360 and turned by the EXIF angle. A failed
			// decode is not cached, so it is tried again on the next call.
			bitmap = RCImageUtils.decodeSampledBitmapFromFile(path, STICKER_SIZE, STICKER_SIZE, RCImageUtils.getImageAngle(path));
			if (bitmap != null) {
				mBitmaps.put(path, bitmap);
			}
		}
		return bitmap;
	}

	public void clearCache() {
		// This drops the references without recycling the bitmaps.
		mBitmaps.clear();
	}
}
