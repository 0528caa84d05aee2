/*
 * Holds the current FontList and a map from font file path to loaded Typeface, both shared
 * app-wide. When no list is held, cacheFont loads the custom font list from LocalFontManager on
 * the AsyncTask pool. It stores the list on the main thread and, if the list is non-empty, submits
 * one ThreadPoolHelper task per path not yet cached. Each task builds the Typeface from the file
 * and stores it. Accessors are synchronized on the instance because pool threads write the map
 * while callers read it. getTypefaceFromCache returns null for a path until its task has finished.
 */
package com.lanteza.photocollage.manager;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;

import com.lanteza.photocollage.bean.FontBean;
import com.lanteza.photocollage.bean.FontList;
import com.lanteza.photocollage.imagespick.MyApplication;
import com.lanteza.photocollage.utils.ThreadPoolHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FontCacheManager {

	/**
	 * Keys are FontBean file path strings as given, so one file reached by two different strings
	 * is cached twice.
	 */
	private HashMap<String, Typeface> fontCache;

	private String[] inBuiltFontPath = new String[] { "cooper_becker_poster_black.ttf", "FUTURAN.TTF",
			"YanoneKaffeesatz-Regular.otf", "MarketingScript.ttf", "one_trick_pony_tt.ttf", "carbontype.ttf",
			"kulminoituva.ttf", "sweet_hearts_tt.ttf", "YAKITORI.TTF" };

	private final Context context;

	private FontList fontList;

	private static FontCacheManager instance;

	private FontCacheManager() {
		fontCache = new HashMap<String, Typeface>();
		this.context = MyApplication.getInstance().getApplicationContext();
	}

	public static final synchronized FontCacheManager getInstance() {
		if (instance == null) {
			instance = new FontCacheManager();
		}
		return instance;
	}

	public synchronized FontList getFontList() {
		return fontList;
	}

	public synchronized void clearFontList() {
		fontList = null;
	}

	public synchronized void setFontList(FontList fontList) {
		this.fontList = fontList;
	}

	public synchronized Map<String, Typeface> getFontCache() {
		// Returns the live map, not a copy; puts made through it skip setFontCache's lock.
		return fontCache;
	};

	private synchronized Typeface getTypeFace(String path) {
		Map<String, Typeface> cache = getFontCache();
		return cache == null ? null : cache.get(path);
	}

	public synchronized void setFontCache(String path, Typeface tf) {
		fontCache.put(path, tf);
	}

	public void cacheFont() {
		// Once a list is held, further calls do nothing; clearFontList lets the next call load
		// again.
		if (fontList == null) {
			new AsyncTask<Void, Void, FontList>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected FontList doInBackground(Void... params) {
					LocalFontManager instance = LocalFontManager.instance();
					return instance.getCustomFontList();
				}

				@Override
				protected void onPostExecute(FontList fontBeans) {
					// Runs on the main thread; a null result is stored as null, so the next
					// cacheFont call loads again.
					setFontList(fontBeans);
					if (fontBeans != null && fontBeans.getList() != null && !fontBeans.getList().isEmpty()) {
						cacheTypeface();
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private FontList buildFakeData() {
		int len = inBuiltFontPath.length;
		ArrayList<FontBean> list = new ArrayList<FontBean>();
		for (int i = 0; i < len; i++) {
			FontBean e = new FontBean();
			String string = inBuiltFontPath[i];
			e.setId(i);
			e.setName(string);
			e.setFilePath(string);
			list.add(e);
		}
		return new FontList(list, true);
	}

	private void cacheTypeface() {
		FontList fontList = getFontList();
		if (fontList == null) {
			return;
		}
		final ArrayList<FontBean> data = fontList.getList();
		if (data == null) {
			return;
		}
		final int size = data.size();
		ThreadPoolHelper helper = ThreadPoolHelper.getInstance();
		for (int i = 0; i < size; i++) {
			FontBean fontBean = data.get(i);
			final String filePath = fontBean.getFilePath();
			// Paths already loaded are skipped, so a new pass only submits fonts still missing.
			Typeface typeface = getTypeFace(filePath);
			if (typeface != null) {
				continue;
			}

			helper.submit(new Runnable() {
				@Override
				public void run() {
					Typeface tf = getTypeface(context, filePath);
					// A file that cannot be loaded stays out of the map and is submitted again on
					// a later pass.
					if (tf != null) {
						setFontCache(filePath, tf);
					}
				}
			});
		}
	}

	public Typeface getTypefaceFromCache(String path) {
		return getTypeFace(path);
	}

	public static Typeface getTypeface(Context context, String path) {
		Typeface tf = null;
		try {
			// Typeface.createFromFile throws a RuntimeException when it cannot build a font; the
			// catch turns that into null.
			tf = Typeface.createFromFile(path);
		} catch (RuntimeException e) {
			// unreadable font file: return null
		}
		return tf;
	}

	public static Typeface getTypefaceFromAsset(Context context, String foneName) {

		Typeface tf = null;
		try {
			// Names are resolved under the assets fonts folder, for example "A.ttf" opens
			// "fonts/A.ttf"; a failure is logged and null is returned.
			tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + foneName);
		} catch (RuntimeException e) {
			Log.e("Typeface", "getTypeface error", e);
		}
		return tf;
	}

}
