/*
 * Reads strings from the private userinfo_pref preferences file. The SharedPreferences from the
 * first call's context is cached and reused for every later call, and a missing key yields
 * defaultVal.
 */
package com.selvalia.taskmobile.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfoPrefs {

	private static SharedPreferences prefs;
	private static String PREFS_NAME = "userinfo_pref";

	public static String getString(Context mContext, String key, String defaultVal) {
		if (prefs == null)
			prefs = mContext.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);

		return prefs.getString(key, defaultVal);

	}

}
