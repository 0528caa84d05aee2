/*
 * Stores downloaded materials as an id and a file path in rcmaterial.db at version 1, behind one
 * instance shared across the process. getMaterialByIdList reads every row into a MaterialBean.
 */
package com.nordetix.rcfont.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nordetix.rcfont.bean.MaterialBean;

import java.util.ArrayList;

/**
 * The downloaded materials and where their files are.
 */
public class MaterialDatabase extends SQLiteOpenHelper {
	private static MaterialDatabase mInstance;

	private MaterialDatabase(Context context) {
		super(context, "rcmaterial.db", null, 1);
	}

	public static synchronized MaterialDatabase getInstance(Context context) {
		if (mInstance == null) {
			// The application context keeps the shared instance from holding an activity.
			mInstance = new MaterialDatabase(context.getApplicationContext());
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table has no local column, so the beans read back keep local false, and
		// MaterialAdapter decodes their image from localPath.
		db.execSQL("CREATE TABLE material (id INTEGER PRIMARY KEY, local_path TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The downloaded materials by id, in ascending order or not. */
	public synchronized ArrayList<MaterialBean> getMaterialByIdList(boolean ascending) {
		ArrayList<MaterialBean> list = new ArrayList<MaterialBean>();
		// With no selection every row is returned, ordered by id in the direction asked for.
		Cursor c = getReadableDatabase().query("material", null, null, null, null, null, ascending ? "id ASC" : "id DESC");
		while (c.moveToNext()) {
			MaterialBean material = new MaterialBean();
			material.setId(c.getInt(c.getColumnIndexOrThrow("id")));
			material.setLocalPath(c.getString(c.getColumnIndexOrThrow("local_path")));
			list.add(material);
		}
		c.close();
		return list;
	}
}
