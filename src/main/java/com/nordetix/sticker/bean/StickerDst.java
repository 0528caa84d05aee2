package com.nordetix.sticker.bean;

import android.graphics.Rect;

/**
 * Where a sticker stands: its rectangle and its angle in whole degrees.
 */
public class StickerDst {
	/**
	 * The Rect is kept as given, not copied.
	 */
	private Rect dst;
	private int angle;

	public StickerDst(Rect dst, int angle) {
		this.dst = dst;
		this.angle = angle;
	}

	public Rect getDst() {
		return dst;
	}
}
