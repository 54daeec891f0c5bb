package com.selvalia.taskmobile;

import android.content.Context;
import android.content.Intent;

import com.selvalia.taskmobile.module.setting.NotificationDetailsActivity;
import com.selvalia.taskmobile.module.setting.NotificationDetailsWebActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * 小米推送接收：点击通知后打开消息详情，内容是网址时打开网页详情
 */
public class MiPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        String content = message.getContent();
        boolean isLink = content != null && (content.startsWith("http") || content.startsWith("www."));
        Intent intent = new Intent(context, isLink ? NotificationDetailsWebActivity.class : NotificationDetailsActivity.class);
        // The context given to a receiver is not an Activity, so starting an Activity from it
        // needs NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The whole message travels as a Serializable extra, with its id passed separately as
        // miid.
        intent.putExtra("key_message", message);
        intent.putExtra("miid", message.getMessageId());
        context.startActivity(intent);
    }
}
