/*
 * Copies two bundled text sticker folders from the app assets into TEXT_UNZIP_DIR and records them
 * as local fonts in the font database. initFont first checks that external storage is mounted. It
 * starts a background copy when the stored version is below INIT_FONT_VERSION or the first folder
 * is empty. The thread copies, stores the version and clears the busy flag, in that order. One
 * shared instance serves all callers.
 */
package com.nordetix.rcfont.Util;

import android.content.Context;

import com.nordetix.rcfont.Constants;
import com.nordetix.rcfont.bean.FontBean;
import com.nordetix.rcfont.db.FontDatabase;

import java.io.File;

public class AppDataInitManager {
	private static final String PREF_NAME_DATA_INIT = "app_init";
	private static final String PREF_KEY_FONT_INITED = "font_inited_version";
	
	/**
	 * The stored value defaults to 0, so 0 < 1 starts a first copy; raising this to 2 would make
	 * installs that stored 1 copy again.
	 */
	private static final int INIT_FONT_VERSION = 1;

	private static final AppDataInitManager mInstance = new AppDataInitManager();
	private static Context mContext;
	
	private boolean isIniting = false;

	private AppDataInitManager() {
		
	}

	public final static AppDataInitManager getInstance(Context context) {
		// Each call replaces the static context that writeFontToDb later uses for the database.
		mContext = context;
		return mInstance;
	}

	public synchronized void initFont(Context context) {
		if (!FileUtil.isExternalStorageMounted()) {
			return;
		}
		// A missing or empty first sticker folder forces a fresh copy even if the version flag is
		// set, so deleted files are restored; never while a copy is running.
		if (!isIniting && (isNeedInit(context) || FileUtil.isFileEmpty(new File(Constants.TEXT_UNZIP_DIR+"/"+"text_sticker_01/")))) {
			startInit(context.getApplicationContext());
		}
	}
	
	private synchronized void setInitState(boolean state) {
		isIniting = state;
	}
	
	private void startInit(final Context context) {
		// Set on the caller's thread while still inside the synchronized initFont, so a second
		// call arriving before the thread runs sees the flag and starts nothing.
		setInitState(true);
		Thread thread = new Thread() {
			@Override
			public void run() {
				initLocalFont(context);
				// Stored only after both folders are copied and both rows written, so a process
				// killed mid-copy leaves the version unset and the next launch copies again.
				setFontInited(context);
				setInitState(false);
			}
		};
		thread.start();
	}

	private boolean isNeedInit(Context context) {
		return isDataInited(context) < INIT_FONT_VERSION && !isIniting;
	}

	private int isDataInited(Context context) {
		return SharedPreferencesUtil.getInt(context, PREF_NAME_DATA_INIT, PREF_KEY_FONT_INITED, 0);
	}

	private void setFontInited(Context context) {
		SharedPreferencesUtil.setInt(context, PREF_NAME_DATA_INIT, PREF_KEY_FONT_INITED, INIT_FONT_VERSION);
	}

	private void initLocalFont(Context context) {
		CommUtil.copyAssets(context, "text_sticker_01",Constants.TEXT_UNZIP_DIR+"/"+"text_sticker_01/");
		CommUtil.copyAssets(context, "text_sticker_02",Constants.TEXT_UNZIP_DIR+"/"+"text_sticker_02/");
		writeFontToDb(-1, "bestwishes", "text_sticker_01");
		writeFontToDb(-2, "loveyou", "text_sticker_02");
	}

	private void writeFontToDb(int id, String name, String folder) {
		FontBean fontBean = new FontBean();
		fontBean.setId(id);
		fontBean.setUnZipName(name);
		fontBean.setLocal(true);
		fontBean.setConfigPath(Constants.TEXT_UNZIP_DIR + File.separator + folder + File.separator + "font_info.config");
		FontDatabase.getInstance(mContext).updateFont(fontBean);
	}
	
}
