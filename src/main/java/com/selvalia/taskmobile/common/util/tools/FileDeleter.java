/*
 * Deletes the file at a path, returning false when it is absent or deletion fails.
 */
package com.selvalia.taskmobile.common.util.tools;

import java.io.File;

/**
 * 删除文件
 */
public class FileDeleter {

	/**
	 * 删除path所指的文件，文件存在并删除成功时返回true
	 */
	public static boolean delete(String path) {
		File file = new File(path);
		return file.exists() && file.delete();
	}
}
