/*
 * Wraps android.util.Log so that every call is skipped while the static enabled flag is false; the
 * one-argument debug uses a fixed tag.
 */
package com.selvalia.taskmobile.common.util;

import android.util.Log;

public class AppLog {

	public static boolean enabled = true;

	public static final void debug(String msg) {
		if (enabled) {
			Log.d("Paipaizhuan", msg);
		}
	}

	public static final void debug(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}

	public static final void error(String tag, String msg) {
		if (enabled) {
			Log.e(tag, "" + msg);
		}
	}

}
