/*
 * Computes MD5 digests of a file's contents or of a string's bytes as lowercase hex. Both paths
 * share bytesToString, which turns the 16 digest bytes into 32 characters. The String overload of
 * getFileMD5 just wraps the path in a File.
 */
package com.lanteza.photocollage.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	/**
	 * 获取文件的MD5校验码
	 * 
	 * @param file
	 **/
	public static String getFileMD5(File file) {
		String value = null;
		// Returns the marker strings "no exists" or "is directory" instead of a digest; a real
		// digest is always 32 hex characters, so the length tells them apart. On an I/O error, the
		// method returns null.
		if (!file.exists()) {
			value = "no exists";
			return value;
		}
		if (file.isDirectory()) {
			value = "is directory";
			return value;
		}
		FileInputStream in = null;
		try {
			MessageDigest digester = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			// Reads the file in 8 KB chunks. Only the bytes actually read are hashed, so a short
			// final chunk is handled correctly.
			byte[] bytes = new byte[1024 * 8];
			int length = -1;
			while ((length = in.read(bytes)) != -1) {
				digester.update(bytes, 0, length);
			}
			value = bytesToString(digester.digest());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	/**
	 * 获取文件的MD5校验码
	 * 
	 * @param filename
	 **/
	public static String getFileMD5(String filename) {
		File file = new File(filename);
		return getFileMD5(file);
	}

	public static String bytesToString(byte[] b) {
		char[] hexArray = "0123456789abcdef".toCharArray();
		char[] hexChars = new char[b.length * 2];
		int v;
		for (int j = 0; j < b.length; j++) {
			// Masking keeps each value in 0..255 so negative bytes do not sign-extend. Byte -1
			// becomes 255, written "ff", and 0x0a is written "0a".
			v = b[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4 & 0x0F];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

	public static String getStringMD5(String original) {
		String low = null;
		try {
			low = new String(original);
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");

			// getBytes() uses the platform default charset, so the same text can hash differently
			// under a different default encoding.
			low = bytesToString(mdInst.digest(low.getBytes()));
		} catch (Exception e) {
		}
		return low;
	}
}
