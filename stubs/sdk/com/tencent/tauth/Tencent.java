/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth.Tencent). QQ is not installed here: a
 * QZone share reports an error to the listener at once and starts no activity, so no result ever
 * comes back for the onActivityResult helpers to hand on.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Tencent {

	private static final String TAG = "Tencent";

	private String appId;
	private Context context;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		Log.i(TAG, "QQ not installed: QZone share of " + params);
		if (listener != null) {
			listener.onError(new UiError(-1, "QQ not installed", null));
		}
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	public static void handleResultData(Intent data, IUiListener listener) {
	}
}
