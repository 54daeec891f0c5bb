/*
 * Forwards each message unchanged to AppLog.debug, which decides how it is output.
 */
package com.selvalia.taskmobile.common.util;

/**
 * 调试日志，交给AppLog输出
 */
public class LogUtil {

	public static void debug(String msg) {
		AppLog.debug(msg);
	}
}
