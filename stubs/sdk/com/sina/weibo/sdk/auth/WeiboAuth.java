/*
 * Stand-in for the Sina Weibo SDK 2.x (com.sina.weibo.sdk.auth.WeiboAuth). There is no Weibo sign-in page
 * here: anthorize (the SDK's own spelling) signs in the stand-in Weibo account at once and hands the
 * listener the token bundle the SDK gives (access_token, expires_in in seconds, uid).
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class WeiboAuth {

	private static final String TAG = "WeiboAuth";

	/** the stand-in Weibo account */
	static final String ACCOUNT_UID = "1900000001";

	private Context context;
	private String appKey;
	private String redirectUrl;
	private String scope;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.context = context;
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}

	public void anthorize(WeiboAuthListener listener) {
		Log.i(TAG, "signed in the stand-in account " + ACCOUNT_UID + " (appKey " + appKey + ")");
		if (listener != null) {
			Bundle values = new Bundle();
			values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
			values.putString("expires_in", String.valueOf(30 * 24 * 3600));
			values.putString("uid", ACCOUNT_UID);
			listener.onComplete(values);
		}
	}
}
