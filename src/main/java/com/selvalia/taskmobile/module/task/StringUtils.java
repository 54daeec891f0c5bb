/*
 * Path and blank-check string helpers used when grouping image paths.
 */
package com.selvalia.taskmobile.module.task;

public class StringUtils {
 
	/**
	 * 获取给定字符串最后一次出现之前的子字符串
	 * 
	 * @param str - 源字符串
	 * @param separator - 分割点字符串
	 */
	public static String substringBeforeLast(String str, String separator){
		// Throws StringIndexOutOfBoundsException when the separator is absent, since lastIndexOf
		// then gives -1.
		return str.substring(0,str.lastIndexOf(separator));
	}
	
	public static boolean isBlank(String string) {
		// Both null and whitespace-only strings count as blank.
		if (string == null || string.trim().length()==0) {
			return true;
		}
		return false;
	}
	
}
