/*
 * Stand-in for the Xiaomi Push SDK (com.xiaomi.mipush.sdk.PushMessageReceiver), the base class of an
 * app's push receiver. There is no push service here, so no broadcast reaches it; a receiver's
 * callbacks can be called directly.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}
}
