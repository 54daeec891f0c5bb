/*
 * Stand-in for the Sina Weibo SDK 2.x (com.sina.weibo.sdk.auth.WeiboAuth). There is no Weibo sign-in
 * page here: anthorize (the SDK's own spelling) reports at once that the user cancelled.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.util.Log;

public class WeiboAuth {

	private static final String TAG = "WeiboAuth";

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
		Log.i(TAG, "no Weibo sign-in here: cancelled (appKey " + appKey + ")");
		if (listener != null) {
			listener.onCancel();
		}
	}
}
