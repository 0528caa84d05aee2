/*
 * Keeps the user's locally stored fonts in the app database and moves fonts between this store and
 * WebFontManager. Adding a font takes it out of the web manager and saves it. Removing one sets
 * its status to 1, hands it back to the web manager and saves it. Reads go straight to
 * DatabaseHelper on each call, with no caching here.
 */
package com.lanteza.photocollage.manager;

import com.lanteza.photocollage.bean.FontBean;
import com.lanteza.photocollage.bean.FontList;
import com.lanteza.photocollage.db.DatabaseHelper;
import com.lanteza.photocollage.imagespick.MyApplication;
import com.lanteza.photocollage.net.FontUpdateManager;

import java.util.ArrayList;

public class LocalFontManager {
	
	private static LocalFontManager mLocalFontManager;
	
	private LocalFontManager(){
	}
	
	/**
	 * Lazily creates the single instance on its first call.
	 */
	public static LocalFontManager instance(){
		if (mLocalFontManager == null) {
			mLocalFontManager = new LocalFontManager();
		}
		return mLocalFontManager;
	}
	
	
	public FontList getCustomFontList() {
		ArrayList<FontBean> customFontBeans = DatabaseHelper.getInstance(MyApplication.getInstance()).getFontList(0, true);
		// Pairs the stored custom fonts with the update manager's flag for whether a newer font
		// exists.
		return new FontList(customFontBeans,
				FontUpdateManager.getInstance().hasNewFont());
	}
	
	public ArrayList<FontBean> getCustomFontBean(boolean isDownload){
		return DatabaseHelper.getInstance(MyApplication.getInstance()).getFontList(0, true, isDownload);
	}
	
	public void addFont(FontBean fontBean){
		// The web list is updated before the database so the font is not offered for download once
		// it is stored locally.
		WebFontManager.instance().removeFont(fontBean);
		DatabaseHelper.getInstance(MyApplication.getInstance()).updateFont(fontBean);
	}

	public void removeFont(FontBean fontBean){
		// The status is set before both the web manager and the database receive the bean, so both
		// see the same value.
		fontBean.setStatus(1);
		WebFontManager.instance().addFont(fontBean);
		DatabaseHelper.getInstance(MyApplication.getInstance()).updateFont(fontBean);
	}
	
	public FontBean getFontBeanByName(String fontName){
		return DatabaseHelper.getInstance(MyApplication.getInstance()).getFontByName(fontName);
	}
}
