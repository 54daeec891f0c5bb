/*
 * Picks a download folder: a folder on external storage when it is mounted, otherwise one in the
 * app cache. The folder is created if missing. getDownloadPath appends the last URL segment as the
 * file name.
 */
package com.selvalia.taskmobile.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.selvalia.taskmobile.common.util.AppLog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;

/**
 * 存储帮助类
 * 
 */
public class StorageHelper {
	public static boolean isExternalStorageMounted() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public static String getDownloadDir(Context context) {
		String filePath;
		if (isExternalStorageMounted()) {
			// 存于sdcard
			filePath = Environment.getExternalStorageDirectory() + File.separator + "PPZdownloads";
		} else {
			// 存于手机内存
			filePath = context.getCacheDir().getAbsolutePath() + File.separator + "PPZdownloads";
		}
		AppLog.debug("filePath = " + filePath);
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
			Log.e("file", "目录不存在   创建目录    ");
		} else {
			Log.e("file", "目录存在");
		}
		return filePath;
	}

	public static String getDownloadPath(Context context, String downloadUrl) {
		String path = null;
		try {
			// A URL ending in "/b.apk" yields "<dir>/b.apk". A null URL, or any exception in
			// getDownloadDir, makes the method return null.
			path = getDownloadDir(context) + File.separator + downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return path;
	}
}
