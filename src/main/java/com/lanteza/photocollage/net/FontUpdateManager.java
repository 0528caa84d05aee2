package com.lanteza.photocollage.net;

import android.content.Context;

import com.lanteza.photocollage.bean.FontBean;
import com.lanteza.photocollage.db.DatabaseHelper;
import com.lanteza.photocollage.imagespick.MyApplication;
import com.lanteza.photocollage.manager.WatermarkGalleryManager;
import com.lanteza.photocollage.sticker.WatermarkGalleryConstants;

/**
 * Tells whether the font server has a font newer than every font downloaded here.
 */
public class FontUpdateManager {
	/** Where the newest font id the server listed is kept. */
	public static final String KEY_NEW_MAX_ID = WatermarkGalleryConstants.FONT + WatermarkGalleryManager.NEW_MAX_ID;
	private static final FontUpdateManager mInstance = new FontUpdateManager();

	public static FontUpdateManager getInstance() {
		return mInstance;
	}

	/**
	 * True when the newest id from the last loaded server list is above every downloaded font's
	 * id. With nothing stored the default 0 gives false. For example, stored 12 with downloaded
	 * ids up to 9 gives true.
	 */
	public boolean hasNewFont() {
		Context context = MyApplication.getInstance();
		int newMaxId = context.getSharedPreferences(WatermarkGalleryManager.NAME_SPACE, Context.MODE_PRIVATE).getInt(KEY_NEW_MAX_ID, 0);
		int downloadedMaxId = 0;
		for (FontBean font : DatabaseHelper.getInstance(context).getFontList(0, true, true)) {
			downloadedMaxId = Math.max(downloadedMaxId, font.getId());
		}
		return newMaxId > downloadedMaxId;
	}
}
