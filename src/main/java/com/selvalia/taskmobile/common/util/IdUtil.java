/*
 * Empty nested subclasses, so IdUtil.DateUtil and IdUtil.FileDeleter behave exactly like the tools
 * classes.
 */
package com.selvalia.taskmobile.common.util;

/**
 * 调用处以IdUtil.DateUtil、IdUtil.FileDeleter引用tools包中的日期和删除文件工具，这里只转到那两个类。
 */
public class IdUtil {

	public static class DateUtil extends com.selvalia.taskmobile.common.util.tools.DateUtil {
	}

	public static class FileDeleter extends com.selvalia.taskmobile.common.util.tools.FileDeleter {
	}
}
