/*
 * Shows toasts from a plain string or a string resource, short or long; every public method ends
 * in the private show, which builds the Toast and shows it at once.
 */
package com.selvalia.taskmobile.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具
 */
public class ToastUtil {

	private static void show(Context context, CharSequence text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void show(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	/**
	 * showToast is another name for show(Context, String).
	 */
	public static void showToast(Context context, String text) {
		show(context, text);
	}

	public static void showShort(Context context, int resId) {
		show(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, int resId) {
		show(context, context.getString(resId), Toast.LENGTH_LONG);
	}

	public static void showTip(Context context, int resId) {
		showShort(context, resId);
	}

	/**
	 * 错误提示停留得久一些
	 */
	public static void showError(Context context, int resId) {
		// This goes through showLong, while showTip goes through showShort.
		showLong(context, resId);
	}
}
