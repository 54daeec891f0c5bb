/*
 * Stand-in for the Sina Weibo SDK 2.x (com.sina.weibo.sdk.auth.sso.SsoHandler). The Weibo client is
 * not installed here, so authorize falls back to WeiboAuth's sign-in; no activity is started, so
 * authorizeCallBack has no pending request to finish.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	private static final String TAG = "SsoHandler";

	private Activity activity;
	private WeiboAuth weiboAuth;

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
		this.activity = activity;
		this.weiboAuth = weiboAuth;
	}

	public void authorize(WeiboAuthListener listener) {
		Log.i(TAG, "Weibo client not installed");
		weiboAuth.anthorize(listener);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
