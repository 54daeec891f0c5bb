/*
 * Stand-in for the old WeChat SDK libammsdk (com.tencent.mm.sdk.openapi.WXAPIFactory). WeChat is
 * not installed here: registerApp and sendReq log the call and return false; nothing is sent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {

	private static final String TAG = "WXAPI";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registeredAppId;

			@Override
			public boolean registerApp(String id) {
				registeredAppId = id;
				Log.i(TAG, "WeChat not installed: registerApp " + id);
				return false;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				Log.i(TAG, "WeChat not installed: sendReq " + req.transaction + " scene " + req.scene);
				return false;
			}
		};
	}
}
