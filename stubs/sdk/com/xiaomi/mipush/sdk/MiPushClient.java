/*
 * Stand-in for the Xiaomi Push SDK (com.xiaomi.mipush.sdk.MiPushClient). There is no push service
 * here: registerPush, setAlias and setUserAccount log what they are given. Messages reach the app's
 * receiver by broadcast (see PushMessageReceiver).
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {

	private static final String TAG = "MiPushClient";

	public static void registerPush(Context context, String id, String key) {
		log("registerPush " + id);
	}

	public static void setAlias(Context context, String alias, String category) {
		log("setAlias " + alias);
	}

	public static void setUserAccount(Context context, String userAccount, String category) {
		log("setUserAccount " + userAccount);
	}

	private static void log(String content) {
		Log.i(TAG, content);
		Logger.log(content);
	}
}
