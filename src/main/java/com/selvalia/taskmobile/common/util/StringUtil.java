/*
 * Delegates to CommonUtils.isEmpty: null and "" are empty, whitespace is not.
 */
package com.selvalia.taskmobile.common.util;

/**
 * 字符串判断
 */
public class StringUtil {

	/**
	 * null或长度为0
	 */
	public static boolean isEmpty(String str) {
		return CommonUtils.isEmpty(str);
	}
}
