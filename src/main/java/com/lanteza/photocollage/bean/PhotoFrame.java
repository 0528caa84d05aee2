/*
 * Describes one frame choice and builds the frame list from app resources. getFrameList puts a
 * default entry first. It then adds one PHOTOFRAME_IMAGE entry per name in the photoframe string
 * array, looking up each name as a drawable in the app's own package.
 */
package com.lanteza.photocollage.bean;

import android.content.Context;

import com.nordetix.ad.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoFrame {
	private static final String TAG = "PhotoFrame";
	public static final int PHOTOFRAME_DEFAULT = -1;
	public static final int PHOTOFRAME_COLOR = 0;
	public static final int PHOTOFRAME_IMAGE = 1;

	private int frameCategory;
	private String frameName;
	private int frameIconResId;
	private int frameResId;

	public PhotoFrame(int frameCate, String frameName, int frameIconResId, int frameId) {
		this.frameCategory = frameCate;
		this.frameName = frameName;
		this.frameIconResId = frameIconResId;
		this.frameResId = frameId;
	}

	public int getFrameCategory() {
		return frameCategory;
	}

	public String getFrameName() {
		return frameName;
	}

	public int getFrameIconResId() {
		return frameIconResId;
	}

	public int getFrameResId() {
		return frameResId;
	}
	
	/**
	 * Returns one more entry than the array has names. For a name n, the icon is drawable n_icon
	 * and the frame itself is drawable n.
	 */
	public static List<PhotoFrame> getFrameList(Context context){
		List<PhotoFrame> list = new ArrayList<PhotoFrame>();
		// The default entry uses the same drawable as both its icon and its frame resource.
		list.add(new PhotoFrame(PHOTOFRAME_DEFAULT, context.getString(R.string.app_name), com.nordetix.mirroreffect.R.drawable.listitem_bg_default, com.nordetix.mirroreffect.R.drawable.listitem_bg_default));
		String[] names = getFrameArray(context);
		String pn = context.getPackageName();
		
		for (String name : names) {
			// getIdentifier returns 0 when no such drawable exists, so a missing resource produces
			// an entry with id 0 instead of an exception.
			int icon = context.getResources().getIdentifier(name+"_icon", "drawable", pn);
			int bg = context.getResources().getIdentifier(name, "drawable", pn);
			list.add(new PhotoFrame(PHOTOFRAME_IMAGE, name, icon, bg));
		}
		
		return list;
	}
	
	private static String[] getFrameArray(Context context){
		return context.getResources().getStringArray(com.nordetix.mirroreffect.R.array.photoframe);
	}

}
