/*
 * Keeps one SQLite table of fonts in rcfont.db at version 1. The local column marks built-in rows
 * with 1 and downloaded rows with 0. One instance, tied to the application context, is shared, and
 * both list methods go through query, which turns each row into a FontBean.
 */
package com.nordetix.rcfont.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nordetix.rcfont.bean.FontBean;

import java.util.ArrayList;

/**
 * The font library's fonts: the built-in ones (local) and the downloaded ones.
 */
public class FontDatabase extends SQLiteOpenHelper {
	private static FontDatabase mInstance;

	private FontDatabase(Context context) {
		super(context, "rcfont.db", null, 1);
	}

	public static synchronized FontDatabase getInstance(Context context) {
		if (mInstance == null) {
			// Uses the application context so the shared instance never holds on to an activity.
			mInstance = new FontDatabase(context.getApplicationContext());
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// local is stored as an INTEGER; query selects rows by comparing it with "1" or "0".
		db.execSQL("CREATE TABLE font (id INTEGER PRIMARY KEY, name TEXT, config_path TEXT, local INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The built-in fonts, by id, in ascending order or not. */
	public ArrayList<FontBean> getLocalFontList(boolean ascending) {
		return query(1, ascending);
	}

	/** The downloaded fonts, by id, in ascending order or not. */
	public ArrayList<FontBean> getFontList(boolean ascending) {
		return query(0, ascending);
	}

	/**
	 * Synchronized on the shared instance, so two reads through it never run at the same time.
	 */
	private synchronized ArrayList<FontBean> query(int local, boolean ascending) {
		ArrayList<FontBean> list = new ArrayList<FontBean>();
		// String.valueOf turns local 1 into the argument "1"; with ascending false, the rows come
		// highest id first.
		Cursor c = getReadableDatabase().query("font", null, "local = ?", new String[] { String.valueOf(local) }, null, null,
				ascending ? "id ASC" : "id DESC");
		while (c.moveToNext()) {
			FontBean font = new FontBean();
			// getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from
			// the table.
			font.setId(c.getInt(c.getColumnIndexOrThrow("id")));
			font.setName(c.getString(c.getColumnIndexOrThrow("name")));
			font.setConfigPath(c.getString(c.getColumnIndexOrThrow("config_path")));
			list.add(font);
		}
		c.close();
		return list;
	}
}
