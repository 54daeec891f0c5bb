/*
 * Stores a text tag in a photo's EXIF DateTime field by writing each character as its decimal
 * code, separated by commas, and reads it back by reversing that. The writer joins a fixed prefix
 * and the two arguments with '&', encodes the result and saves it to the file. The reader decodes
 * whatever DateTime holds. Both methods print and swallow exceptions, so on failure the file is
 * left as it was and the reader returns "".
 */
package com.selvalia.taskmobile.util;

import android.media.ExifInterface;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 对照片Exif信息进行编码读写的工具类
 * 
 */

public class ExifStamper {

	/**
	 * 将"Lenz_Android&"与两个参数拼接，转换为以“,”分隔的字符码，存储在Exif的DateTime中
	 */
	public static void writeEncodedDateTime(String imgPath, String subBranch, String addr) {
		try {
			ExifInterface exif = new ExifInterface(imgPath);
			exif.setAttribute(ExifInterface.TAG_DATETIME, encodeChars("Lenz_Android&" + subBranch + "&" + addr));
			exif.saveAttributes();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * 编码
	 */
	private static String encodeChars(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		StringBuffer result = new StringBuffer();
		char[] charArray = str.toCharArray();
		// For "ab" the loop yields "97,98", because the comma is only left out after the last
		// character.
		for (int i = 0; i < charArray.length; i++) {
			if (i != charArray.length - 1) {
				result.append((int) charArray[i]);
				result.append(",");
			} else {
				result.append((int) charArray[i]);
			}

		}
		return result.toString();
	}

	/**
	 * 解码
	 */
	private static String decodeChars(String codes) {
		// getAttribute returns null when the tag is absent, and isEmpty covers that case as well
		// as "".
		if (TextUtils.isEmpty(codes)) {
			return "";
		}
		StringBuffer result = new StringBuffer();
		String[] split = codes.split(",");
		for (String s : split) {
			// Each part must be a decimal integer. An ordinary date string has no commas, so it
			// fails here with NumberFormatException, which readDecodedDateTime catches.
			result.append((char) Integer.parseInt(s));
		}
		return result.toString();
	}

	/**
	 * 从DateTime中读取以“,”作为分隔符的字符码字符串并解码
	 */
	public static String readDecodedDateTime(String imgPath) {
		String dateTime = "";
		try {
			ExifInterface exifInterface = new ExifInterface(imgPath);
			String attribute = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
			dateTime = decodeChars(attribute);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return dateTime;
	}
}
