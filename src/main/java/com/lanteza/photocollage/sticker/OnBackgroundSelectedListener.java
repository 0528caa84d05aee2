package com.lanteza.photocollage.sticker;

import android.graphics.drawable.BitmapDrawable;

/**
 * The host of the pattern background panel: a pattern chosen, or the panel closed.
 */
public interface OnBackgroundSelectedListener {
	void onBackgroundDrawableSelected(boolean isPackaged, BitmapDrawable drawable);

	/**
	 * Called when the panel closes without a pattern chosen.
	 */
	void onBackgroundSelectCancel();
}
