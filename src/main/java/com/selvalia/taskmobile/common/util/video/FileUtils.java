/*
 * Saves bitmaps as JPEG files at quality 90 and deletes files or directory contents. saveBitmap
 * builds a time-based file name and hands on to saveBitmapToFile, which creates the target
 * directory when needed, writes and flushes the stream, and closes it in finally. Write failures
 * come back as null, not as exceptions. clearDir recurses into each subdirectory before deleting
 * it, so every directory is already emptied when its own delete runs.
 */
package com.selvalia.taskmobile.common.util.video;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 视频帧图片的保存与清理
 */
public class FileUtils {

	/**
	 * 以JPEG保存到dir目录，文件名按时间生成，返回文件路径；保存失败返回null
	 */
	public static String saveBitmap(Bitmap bitmap, String dir) {
		// The name comes from the millisecond clock, and outputDir is passed as null, so the file
		// always lands in dir.
		return saveBitmapToFile(dir, bitmap, null, "IMG_" + System.currentTimeMillis() + ".jpg");
	}

	/**
	 * 以JPEG保存为outputDir/fileName，outputDir为空时存到imageDir，返回文件路径；保存失败返回null
	 */
	public static String saveBitmapToFile(String imageDir, Bitmap bitmap, String outputDir, String fileName) {
		if (bitmap == null) {
			return null;
		}
		File dir = new File(TextUtils.isEmpty(outputDir) ? imageDir : outputDir);
		if (!dir.exists()) {
			// The mkdirs result is not checked; if the directory still cannot be made, the
			// FileOutputStream below throws and the method returns null.
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				return null;
			}
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static boolean deleteFile(File file) {
		// Short-circuits, so a null or missing file gives false without attempting a delete.
		return file != null && file.exists() && file.delete();
	}

	/**
	 * 删除目录下的所有文件和子目录，目录本身保留
	 */
	public static void clearDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Recursing first matters because File.delete refuses a non-empty directory.
				clearDir(file);
			}
			file.delete();
		}
	}
}
