/*
 * Holds one background choice: an optional drawable plus preview and resource references, each
 * given as a path string and an int resource id. All are set once in the constructor and only read
 * afterwards.
 */
package com.lanteza.photocollage.bean;

import android.graphics.drawable.Drawable;

public class Background {
	
	private Drawable background;
	private String previewPath;
	private int previewResId;
	private String resPath;
	private int resId;
	
	public Background(String previewPath, int previewResId, String resPath, int resId, Drawable background) {
		this.previewPath = previewPath;
		this.previewResId = previewResId;
		this.resPath = resPath;
		this.resId = resId;
		this.background = background;
	}
	
	public Drawable getBackground() {
		return background;
	}

	public String getPreviewPath() {
		return previewPath;
	}

	public int getPreviewResId() {
		return previewResId;
	}

	public String getResPath() {
		return resPath;
	}

	public int getResId() {
		return resId;
	}

}
