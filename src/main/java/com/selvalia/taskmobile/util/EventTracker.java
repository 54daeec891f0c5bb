/*
 * Static helpers that forward custom event ids, with an optional value, to MobclickAgent, using a
 * Context captured once by init.
 */
package com.selvalia.taskmobile.util;

import android.content.Context;

import com.selvalia.taskmobile.CrashApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 友盟自定义事件统计，事件id如"10001"
 */
public class EventTracker {

	private static Context context;

	/**
	 * 在CrashApplication.onCreate中appContext赋值后调用
	 */
	public static void init() {
		// Until init runs, context is null and every track call passes null.
		context = CrashApplication.appContext;
	}

	public static void track(String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	/**
	 * 带一个取值的事件，如"10004"的拍摄耗时
	 */
	public static void track(String eventId, String value) {
		MobclickAgent.onEvent(context, eventId, value);
	}

	/**
	 * trackEvent and onEvent are other names for track(String), and onEventValue is another name
	 * for the two-argument form.
	 */
	public static void trackEvent(String eventId) {
		track(eventId);
	}

	public static void onEvent(String eventId) {
		track(eventId);
	}

	public static void onEventValue(String eventId, String value) {
		track(eventId, value);
	}
}
