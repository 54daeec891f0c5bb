/*
 * Stand-in for the Xiaomi Push SDK (com.xiaomi.mipush.sdk.PushMessageReceiver), the base class of an
 * app's push receiver. There is no push service here; a message is delivered as the service delivers
 * it, by a broadcast to the receiver the app declares: action com.xiaomi.mipush.RECEIVE_MESSAGE (a
 * pass-through message, or a notification the user clicked when the message is notified) or
 * com.xiaomi.mipush.MESSAGE_ARRIVED (a notification shown), with the MiPushMessage under "key_message".
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("key_message");
		if (message == null) {
			return;
		}
		if ("com.xiaomi.mipush.MESSAGE_ARRIVED".equals(intent.getAction())) {
			onNotificationMessageArrived(context, message);
		} else if ("com.xiaomi.mipush.RECEIVE_MESSAGE".equals(intent.getAction())) {
			if (message.isNotified()) {
				onNotificationMessageClicked(context, message);
			} else {
				onReceivePassThroughMessage(context, message);
			}
		}
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}
}
