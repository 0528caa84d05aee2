package com.lanteza.photocollage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanteza.photocollage.bean.FontBean;

import java.util.ArrayList;

/**
 * The app's SQLite database: the fonts on the device and on offer.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "photocollage.db";
	private static final String TABLE_FONT = "font";
	private static DatabaseHelper mInstance;

	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	public static synchronized DatabaseHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DatabaseHelper(context.getApplicationContext());
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_FONT + " (id INTEGER PRIMARY KEY, name TEXT, display_name TEXT,"
				+ " file_path TEXT, preview_url TEXT, download_url TEXT, md5 TEXT, size INTEGER, status INTEGER,"
				+ " download_time INTEGER, download INTEGER, text_font INTEGER, watermark_font INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Inserts the font, or replaces the record with the same id. */
	public synchronized void updateFont(FontBean font) {
		ContentValues values = new ContentValues();
		values.put("id", font.getId());
		values.put("name", font.getName());
		values.put("display_name", font.getDisplayName());
		values.put("file_path", font.getFilePath());
		values.put("preview_url", font.getPreviewUrl());
		values.put("download_url", font.getDownloadUrl());
		values.put("md5", font.getMd5());
		values.put("size", font.getSize());
		values.put("status", font.getStatus());
		values.put("download_time", font.getDownloadTime());
		values.put("download", font.isDownload() ? 1 : 0);
		values.put("text_font", font.isTextFont() ? 1 : 0);
		values.put("watermark_font", font.isWatermarkFont() ? 1 : 0);
		getWritableDatabase().insertWithOnConflict(TABLE_FONT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The text fonts (or the others) with the given status, oldest first. */
	public ArrayList<FontBean> getFontList(int status, boolean isTextFont) {
		return queryFonts("status = ? AND text_font = ?", status, isTextFont ? 1 : 0);
	}

	/** As getFontList(int, boolean), keeping only the downloaded fonts or only the bundled ones. */
	public ArrayList<FontBean> getFontList(int status, boolean isTextFont, boolean isDownload) {
		return queryFonts("status = ? AND text_font = ? AND download = ?", status, isTextFont ? 1 : 0, isDownload ? 1 : 0);
	}

	public FontBean getFontByName(String name) {
		ArrayList<FontBean> list = queryFonts("name = ?", name);
		return list.isEmpty() ? null : list.get(0);
	}

	public FontBean getFontById(int id) {
		ArrayList<FontBean> list = queryFonts("id = ?", id);
		return list.isEmpty() ? null : list.get(0);
	}

	private synchronized ArrayList<FontBean> queryFonts(String selection, Object... args) {
		String[] selectionArgs = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			selectionArgs[i] = String.valueOf(args[i]);
		}
		ArrayList<FontBean> list = new ArrayList<FontBean>();
		Cursor c = getReadableDatabase().query(TABLE_FONT, null, selection, selectionArgs, null, null, "download_time");
		while (c.moveToNext()) {
			FontBean font = new FontBean();
			font.setId(c.getInt(c.getColumnIndexOrThrow("id")));
			font.setName(c.getString(c.getColumnIndexOrThrow("name")));
			font.setDisplayName(c.getString(c.getColumnIndexOrThrow("display_name")));
			font.setFilePath(c.getString(c.getColumnIndexOrThrow("file_path")));
			font.setPreviewUrl(c.getString(c.getColumnIndexOrThrow("preview_url")));
			font.setDownloadUrl(c.getString(c.getColumnIndexOrThrow("download_url")));
			font.setMd5(c.getString(c.getColumnIndexOrThrow("md5")));
			font.setSize(c.getLong(c.getColumnIndexOrThrow("size")));
			font.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
			font.setDownloadTime(c.getLong(c.getColumnIndexOrThrow("download_time")));
			font.setDownload(c.getInt(c.getColumnIndexOrThrow("download")) == 1);
			font.setTextFont(c.getInt(c.getColumnIndexOrThrow("text_font")) == 1);
			font.setWatermarkFont(c.getInt(c.getColumnIndexOrThrow("watermark_font")) == 1);
			list.add(font);
		}
		c.close();
		return list;
	}
}
