/*
 * Stand-in for the Xiaomi Push SDK (com.xiaomi.mipush.sdk.MiPushClient). There is no push service
 * here: registerPush, setAlias and setUserAccount keep what they are given (aliases and
 * accounts readable through getAllAlias and getAllUserAccount) and log it. Messages reach the app's
 * receiver by broadcast (see PushMessageReceiver).
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MiPushClient {

	private static final String TAG = "MiPushClient";

	private static String appId;
	private static String appKey;
	private static final List<String> aliases = new ArrayList<String>();
	private static final List<String> userAccounts = new ArrayList<String>();

	public static synchronized void registerPush(Context context, String id, String key) {
		appId = id;
		appKey = key;
		log("registerPush " + id);
	}

	public static synchronized void setAlias(Context context, String alias, String category) {
		if (!aliases.contains(alias)) {
			aliases.add(alias);
		}
		log("setAlias " + alias);
	}

	public static synchronized void setUserAccount(Context context, String userAccount, String category) {
		if (!userAccounts.contains(userAccount)) {
			userAccounts.add(userAccount);
		}
		log("setUserAccount " + userAccount);
	}

	public static synchronized List<String> getAllAlias(Context context) {
		return new ArrayList<String>(aliases);
	}

	public static synchronized List<String> getAllUserAccount(Context context) {
		return new ArrayList<String>(userAccounts);
	}

	private static void log(String content) {
		Log.i(TAG, content);
		Logger.log(content);
	}
}
