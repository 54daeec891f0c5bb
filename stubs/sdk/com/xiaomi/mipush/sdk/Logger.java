/*
 * Stand-in for the Xiaomi Push SDK (com.xiaomi.mipush.sdk.Logger): keeps the app's logger, which
 * MiPushClient writes its calls to.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {

	private static LoggerInterface logger;

	public static void setLogger(Context context, LoggerInterface newLogger) {
		logger = newLogger;
		if (logger != null) {
			logger.setTag("MiPush");
		}
	}

	static void log(String content) {
		if (logger != null) {
			logger.log(content);
		}
	}
}
