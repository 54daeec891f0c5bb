/*
 * Stand-in for the old WeChat SDK libammsdk (com.tencent.mm.sdk.openapi.WXAPIFactory). There is no WeChat
 * here: registerApp keeps the app id, and sendReq hands the request to WeChat's entry screen
 * (com.tencent.mm/.plugin.base.stub.WXEntryActivity) in an Intent, as the SDK does, with the request's
 * transaction, scene, description and text under the SDK's bundle keys.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WXAPIFactory {

	private static final String TAG = "WXAPI";

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registeredAppId;

			@Override
			public boolean registerApp(String id) {
				registeredAppId = id;
				Log.i(TAG, "registerApp " + id);
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				if (registeredAppId == null || req.message == null) {
					return false;
				}
				Intent intent = new Intent();
				intent.setClassName("com.tencent.mm", "com.tencent.mm.plugin.base.stub.WXEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("_mmessage_appPackage", context.getPackageName());
				intent.putExtra("_wxapi_basereq_transaction", req.transaction);
				intent.putExtra("_wxapi_sendmessagetowx_req_scene", req.scene);
				intent.putExtra("_wxobject_description", req.message.description);
				if (req.message.mediaObject instanceof WXTextObject) {
					intent.putExtra("_wxtextobject_text", ((WXTextObject) req.message.mediaObject).text);
				}
				Log.i(TAG, "sendReq " + req.transaction + " scene " + req.scene);
				context.startActivity(intent);
				return true;
			}
		};
	}
}
