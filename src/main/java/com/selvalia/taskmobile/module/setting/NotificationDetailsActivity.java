/*
 * Shows one notification's title, date and text, in one of two modes chosen by the "from" extra.
 * "Item" means the screen was opened from an in-app list and receives a ready NotificationInfo
 * parcelable. Any other value, including no extra at all, means it was opened from a push, so the
 * MiPush message is turned into a NotificationInfo of type "activity" and saved to the local
 * FinalDb, and a count report may be posted. Leaving by either back path returns result 88, and in
 * push mode it also starts LoginActivity.
 */
package com.selvalia.taskmobile.module.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.NotificationInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.module.LoginActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalDb;

public class NotificationDetailsActivity extends BaseActivity {

    NotificationInfo notificationInfo;
    FinalDb database;
    Context context;
    private String from;
    private TextView nameView;
    private TextView timeView;
    private TextView detailsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificationdetails);
        // Compared as "Item".equals(from), so a missing extra (null) takes the push branch.
        from = getIntent().getStringExtra("from");
        String sendTime;
        context = this;
        // Today's date: split at the single space the pattern puts between date and time, which
        // leaves only the yyyy-MM-dd part.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sendTime = sdf.format(new Date()).toString();
        sendTime = sendTime.split(" ")[0];
        // Uses the same database name as NotificationDetailsWebActivity, so both screens write
        // into one store, versioned by the app's version code.
        database = FinalDb.create(context, "afinal.db", true, CommonUtils.getVersionCode(this),
                null);
        nameView = (TextView) findViewById(R.id.notificationName);
        timeView = (TextView) findViewById(R.id.notificationTime);
        detailsView = (TextView) findViewById(R.id.notificationDetails);

        if (!"Item".equals(from)) {
            String taskid;
            MiPushMessage message = (MiPushMessage) getIntent()
                    .getSerializableExtra("key_message");
            taskid = getIntent().getStringExtra("taskId");
            SharedPreferences sp = context.getSharedPreferences("login",
                    Context.MODE_PRIVATE);
            // If no user is logged in, the stored uid becomes the literal text "null" rather than
            // a null reference.
            String uid = sp.getString("uid", "null");
            nameView.setText(message.getTitle());
            timeView.setText(sendTime);
            detailsView.setText(message.getDescription());
            // TODO 判断数据库中是否存在 先不做
            if (message != null) {
                // The pushed message is persisted with its message id, the user, today's date and
                // its description, so it can be listed later.
                notificationInfo = new NotificationInfo();
                notificationInfo.setId(message.getMessageId());
                notificationInfo.setType("activity");
                notificationInfo.setUid(uid);
                notificationInfo.setSendTime(sendTime);
                notificationInfo.setContent(message.getDescription());
                database.save(notificationInfo);
                String extraId=getIntent().getStringExtra("miid");
				AppLog.debug("myExtr2 = " + extraId);
				// Reports only for a real "miid" value; null, empty and the text "null" are all
				// skipped.
				if(extraId != null&&!"".equals(extraId)&&!"null".equals(extraId)) {
					reportMessageCount(extraId,uid);
				}
            }
        } else {
            // List mode: the record arrives whole, and its stored send time is cut at the first
            // space so only the date part is shown.
            notificationInfo = (NotificationInfo) getIntent().getExtras()
                    .getParcelable("notificationInfo");
            nameView.setText(notificationInfo.getId());
            timeView.setText(notificationInfo.getSendTime().split(" ")[0]);
            detailsView.setText(notificationInfo.getContent());
        }
    }

    /**
     * Has the public void (View) signature that a layout onClick attribute needs, and does the
     * same as back1. finish() is called first; the LoginActivity start still goes through because
     * startActivity works on a finishing activity.
     */
    public void back(View view) {
        setResult(88);
        finish();
        if (!"Item".equals(from)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * View-less copy of back, so onBackPressed gets the same result code and push-mode redirect.
     */
    public void back1() {
        setResult(88);
        finish();
        if (!"Item".equals(from)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        back1();
    }

    /**
     * Sends the message id and user id to the message count endpoint.
     */
    private void reportMessageCount(final String messageId, String uid) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(AppConstants.connectTimeoutMillis);
        RequestParams params = new RequestParams();
        params.put("id", CommonUtils.getRequestId());
        params.put("messageId", messageId);
        params.put("uid", uid);
        AppLog.debug("MESSAGE_COUNT url=" + "http://mobile.taskapp.example/task_mobile/messageCount.json" + "?taskid=" + messageId + "&uid=" + uid);
        httpClient.post("http://mobile.taskapp.example/task_mobile/messageCount.json", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String data) {
                        AppLog.debug("addPcount success=" + messageId);
                        super.onSuccess(data);
                    }

                    @Override
                    public void onFailure(Throwable e, String strMsg) {
                        AppLog.debug("addPcount fail=" + messageId);
                        super.onFailure(e, strMsg);
                    }
                });
    }
}
