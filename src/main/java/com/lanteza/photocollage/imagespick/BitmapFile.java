package com.lanteza.photocollage.imagespick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.lanteza.photocollage.constants.Constants;
import com.lanteza.photocollage.utils.ImageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The frame screen's picture files: the photos it loads, the pictures it saves for the gallery or
 * for sharing, and the temporary ones it leaves.
 */
public class BitmapFile {

	/** A picture to share: written to the app's temporary folder. */
	public static File saveTempPicture(String name, Bitmap bitmap, Context context) throws IOException {
		return save(new File(tempDir(context), name + "_" + System.currentTimeMillis() + ".jpg"), bitmap);
	}

	/** A picture for the gallery: written under Pictures/<app name>/. */
	public static File savePublicPicture(String name, Bitmap bitmap, Context context) throws IOException {
		return save(new File(Constants.getDicmFilePath(context)), bitmap);
	}

	/** The photo at the editor's result size, or null when it cannot be decoded. */
	public static BitmapDrawable loadPicture(File file) {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), ImageManager.getBitmapOptions(file.getPath(),
				Constants.RESULT_IMAGE_WIDTH, Constants.RESULT_IMAGE_HEIGHT));
		return bitmap == null ? null : new BitmapDrawable(MyApplication.getInstance().getResources(), bitmap);
	}

	/** Deletes the temporary pictures. */
	public static void deleteTemplateFiles(Context context) {
		File[] files = tempDir(context).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	private static File tempDir(Context context) {
		File dir = new File(context.getCacheDir(), "frame");
		dir.mkdirs();
		return dir;
	}

	private static File save(File file, Bitmap bitmap) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		} finally {
			out.close();
		}
		return file;
	}
}
