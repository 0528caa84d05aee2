package com.nordetix.sticker.bean;

import com.nordetix.sticker.widget.StickerView;

/**
 * A sticker on the StickerView, as the editor's panels act on it.
 */
public class Sticker {
	/**
	 * This is the sticker's view entry on the StickerView; subclasses cast its view.
	 */
	protected final StickerView.ViewImage mViewImage;

	public Sticker(StickerView.ViewImage viewImage) {
		mViewImage = viewImage;
	}
}
