/*
 * Provides helpers for external storage: a mount check, the storage root as a path or File,
 * directory creation and a file existence test. Each storage method checks the mount state first.
 * When storage is not mounted they return false, an empty string or null.
 */
package com.lanteza.photocollage.utils;

import android.os.Environment;

import java.io.File;

public class FileSystemUtil {

	// 创建目录
	public static boolean createExternalStorageDir(String dirStr) {
		boolean dirCreated = false;
		if (isExternalStorageMounted()) {
			File fileDir = new File(dirStr);
			// An existing directory counts as success. A missing path is created together with any
			// missing parents.
			if (fileDir.isDirectory()) {
				dirCreated = true;
			} else if (!fileDir.exists()) {
				dirCreated = fileDir.mkdirs();
			} else {
				// A plain file sits at the path, so it is deleted and replaced by a directory.
				// Plain mkdir() is enough here because the parent already held the file. If the
				// delete fails, mkdir() returns false.
				fileDir.delete();
				dirCreated = fileDir.mkdir();
			}
		}
		return dirCreated;
	}

	public static boolean isExternalStorageMounted() {
		boolean mounted = false;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			mounted = true;
		}
		return mounted;
	}

	public static String getExternalStorageDir() {
		String dir = "";
		if (isExternalStorageMounted()) {
			// Returns an empty string when storage is not mounted, never null.
			dir = Environment.getExternalStorageDirectory().getPath();
		}
		return dir;
	}
	
	public static File getExternalStorageDirFile() {
		File file = null;
		if (isExternalStorageMounted()) {
			file = Environment.getExternalStorageDirectory();
		}
		return file;
	}
	
	/**
	 * 判断文件是否存在
	 * 
	 * @param filepath
	 *            带路径的文件名
	 * @return true or false
	 */
	public static boolean isFileExit(String filepath) {
		// Directories count as existing too, since exists() does not tell files and directories
		// apart.
		File file = new File(filepath);
		return file.exists();
	}
}
