package com.nordetix.rcfont.Util;

import java.io.File;

public class FileUtil {
	/** True when the file is missing or has nothing in it (an empty file, or a folder with no files). */
	public static boolean isFileEmpty(File file) {
		if (!file.exists()) {
			return true;
		}
		if (file.isDirectory()) {
			String[] names = file.list();
			// list() gives null when the folder cannot be read, and that counts as empty.
			// Subfolders count as entries.
			return names == null || names.length == 0;
		}
		return file.length() == 0;
	}
}
