package com.lanteza.photocollage.imagespick;

import android.graphics.drawable.BitmapDrawable;

import java.util.List;
import java.util.Map;

/**
 * The frame screen's photos: their paths and their loaded drawables by path.
 */
public interface DrawableProvider {
	Map<String, BitmapDrawable> getDrawables();

	BitmapDrawable getDrawable(String key);

	List<String> getPaths();
}
