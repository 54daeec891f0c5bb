/*
 * Lists a user's notifications: rows stored locally for the user id are shown first, then a GET
 * request fetches more from the server and appends them to the same list. A tap marks a row read
 * through a boolean preference keyed by its id, then opens a web or plain details screen. A long
 * press asks for confirmation, then deletes the row locally and on the server. The activity and
 * its adapter share the notifications list by reference, and selectedPosition carries the
 * long-pressed index from the dialog to the server reply.
 */
package com.selvalia.taskmobile.module.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.NotificationData;
import com.selvalia.taskmobile.entity.NotificationInfo;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 消息列表页面
 */
public class NotificationActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private Context context;
	private ImageView backButton;
	private ListView listView;
	private NotificationListAdapter adapter;
	private UserInfo userInfo;
	private ProgressDialog progressDialog;
	/**
	 * Holds local rows followed by server rows; the adapter reads this same list object, so
	 * changes show after notifyDataSetChanged.
	 */
	List<NotificationInfo> notifications;
	List<NotificationInfo> fetchedNotifications;
	private NotificationData notificationData;
	/**
	 * Index stored when a deletion is confirmed; the row is removed from the list only after the
	 * server reports success.
	 */
	private int selectedPosition;
	public FinalDb db;
	/**
	 * The fallback comes from the saved login preference, whose default is the literal string null
	 * when nothing is stored.
	 */
	String uId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification);
		AppLog.debug("消息列表界面进来了");
		// Opens the local database with this app's version code as the schema version; this must
		// run before initViews, which queries it.
		db = FinalDb
				.create(this, "afinal.db", true,
						CommonUtils.getVersionCode(this), null);

		initViews();
   		// Takes the id from the logged-in user when it is non-null and non-empty; otherwise it
   		// reads it from the login preferences.
   		if (UserInfo.getUniqueInstance() != null
   				&& UserInfo.getUniqueInstance().getuId() != null && !"".equals(UserInfo.getUniqueInstance().getuId())) {
   			uId = UserInfo.getUniqueInstance().getuId();
   		} else {
   			uId = context.getSharedPreferences("login", Context.MODE_PRIVATE)
				.getString("uid", "null");
   		}
		loadNotifications(AppConstants.contentInfoUrl, uId,NotificationActivity.this);
		
		AppLog.debug("消息列表 url = "
				+ AppConstants.contentInfoUrl + "?uId="
				+ uId);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Set here because onCreate uses context only after this call.
		context = this;
		progressDialog = CommonUtils.createProgressDialog(
				context, getResources().getText(R.string.dataloading).toString());
		userInfo = UserInfo.getUniqueInstance();
		backButton = (ImageView) findViewById(R.id.notification_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NotificationActivity.this.finish();
			}
		});
		listView = (ListView) findViewById(R.id.notification_list);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		String uId = "";
		// Resolves the user id the same way as onCreate, into a local variable used only for the
		// database query below.
		if(userInfo != null && !"".equals(userInfo.getuId())){
			uId = userInfo.getuId();
		}else{
			uId = context.getSharedPreferences("login",
					Context.MODE_PRIVATE).getString("uid", "null");
		}
		// Single quotes in the id are doubled before it goes into the where clause; rows come
		// newest first by sendTime.
		notifications = db.findAllByWhere(NotificationInfo.class, "uid='"
				+ escapeQuotes(uId) + "'", "sendTime desc");
		fetchedNotifications = new ArrayList<NotificationInfo>();
		// Shows the stored rows at once, before the server replies.
		adapter = new NotificationListAdapter(context, notifications);
		listView.setAdapter(adapter);
	}

	/**
	 * 获取消息列表信息
	 */
	private void loadNotifications(String url, String userId,
			final Context context) {
		progressDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams params = new RequestParams("uId", userId);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String t) {
				AppLog.debug("通知消息内容:" + t);
				Gson gson = new Gson();
				notificationData = new NotificationData();
				notificationData = gson.fromJson(t, NotificationData.class);
				
					// The dialog is closed before the reply is checked, so it goes away whether or
					// not the data is usable.
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				if (notificationData != null
						&& notificationData.getRetStatus() != null
						&& notificationData.getRetStatus().getRetCode() != null) {
					// Only return code 100 counts as success. Any other code shows an error toast
					// and leaves the list as it is; a reply without a status shows nothing.
					if ("100".equals(notificationData.getRetStatus().getRetCode())) {
						if (notificationData.getRetData() != null) {
							fetchedNotifications = notificationData.getRetData();
							// Server rows are appended after the stored ones, not merged with
							// them, and a new adapter over the same list is set.
							notifications.addAll(fetchedNotifications);
							adapter = new NotificationListAdapter(context,
									notifications);
							listView.setAdapter(adapter);
							
						}
					} else {
						Toast.makeText(context,
								getString(R.string.activity29), Toast.LENGTH_SHORT)
								.show();
					}
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				progressDialog.dismiss();
				Toast.makeText(NotificationActivity.this, getResources()
						.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(t, strMsg);
			}

		});
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			final int arg2, long arg3) {
		new AlertDialog.Builder(context)
				.setTitle(getString(R.string.activity30))
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Stored so the success callback knows which row to remove.
						selectedPosition = arg2;
						// The local row is deleted before the server is asked, and any database
						// error is ignored.
						deleteNotificationFromDb(notifications.get(arg2).getId());
						deleteNotificationOnServer(AppConstants.deleteContentUrl,
								uId,
								notifications.get(arg2).getId());
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}).show();
		return true;
	}

	private void deleteNotificationOnServer(String url, String userId,
			String notificationId) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams params = new RequestParams();
		params.put("uId", userId);
		params.put("id", notificationId);
		client.post(url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String t) {
						progressDialog.dismiss();
						Gson gson = new Gson();
						RegisterJSON returnInfo = new RegisterJSON();
						returnInfo = gson
								.fromJson(t, RegisterJSON.class);
						// Code 100 means the server deleted the row; the remembered row then
						// leaves the list and the view refreshes.
						if (returnInfo.getRetStatus().getRetCode()
								.equals("100")) {
							Toast.makeText(context,
									getString(R.string.activity31),
									Toast.LENGTH_SHORT).show();
							removeSelectedNotification();
						} else {
							Toast.makeText(context,
									getString(R.string.activity32),
									Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						progressDialog.dismiss();
						Toast.makeText(NotificationActivity.this, getResources()
								.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
						super.onFailure(t, strMsg);
					}
				});
	}

	private void removeSelectedNotification() {
		// The bounds check keeps a stale index from throwing if the list has shrunk.
		if (notifications.size() > selectedPosition) {
			notifications.remove(selectedPosition);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}

	/**
	 * 通知消息吧ListView的适配器类
	 */
	class NotificationListAdapter extends BaseAdapter {
		private Context context;
		private List<NotificationInfo> notifications;

		NotificationListAdapter(Context context,
				List<NotificationInfo> notifications) {
			this.context = context;
			this.notifications = notifications;
		}

		@Override
		public int getCount() {
			return notifications.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns null, so callers must read rows from the list itself, by position.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup arg2) {
			NotificationViewHolder holder;
			if (convertView == null) {
				holder = new NotificationViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.notification_listview, null);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.notificationTitle);
				holder.goldView = (TextView) convertView
						.findViewById(R.id.notificationGold);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.notificationTime);
				convertView.setTag(holder);
			} else {
				holder = (NotificationViewHolder) convertView.getTag();
				// A recycled row may still carry the read color from another position, so it is
				// reset to black before binding.
				holder.titleView.setTextColor(getResources().getColor(
						R.color.sc_black));
			}
			// Rows already opened, as recorded by the boolean preference for their id, get the
			// non-bold read color.
			if(getPreferenceBoolean(notifications.get(position).getId())){
					holder.titleView.getPaint().setFakeBoldText(false);
					holder.titleView.setTextColor(getResources().getColor(
							R.color.sc_notifytitlecolor));
			}
			
			String type = "";
     	   	// The mid value picks a bracketed label that is prefixed to the content. Fixed mid
     	   	// values map to the activity, appeal, approval and withdrawal labels. Any other
     	   	// non-empty mid longer than 30 characters counts as a message.
     	   	if("JPUSH".equals(notifications.get(position).getMid())){
     	   		type = "【活动】";
     	   	}else if("shensu".equals(notifications.get(position).getMid()) || "ZDSH".equals(notifications.get(position).getMid())) {
     	   		type = "【申诉】";
     	   	}else if("ShenPiLiuYan".equals(notifications.get(position).getMid())) {
     	   		type = "【审批】";
     	   	}else if(!CommonUtils.isEmpty(notifications.get(position).getMid()) && notifications.get(position).getMid().length()>30){
     	   		type = "【留言】";
     	   	}else if("bohuiReason".equals(notifications.get(position).getMid())){
     	   		type = "【提现】";
     	   	}
			holder.goldView.setText(notifications.get(position).getId());
			// Shows only the text before the first space of sendTime, so a value holding a date
			// and a time shows just the date part.
			holder.timeView.setText(notifications.get(position).getSendTime()
					.split(" ")[0]);
			holder.titleView.setText(type+notifications.get(position).getContent());
			return convertView;
		}
	}

	class NotificationViewHolder {
		TextView titleView;
		TextView goldView;
		TextView timeView;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Marks the row read the first time it is tapped, before deciding which screen to open.
		if(!getPreferenceBoolean(notifications
				.get(arg2).getId())) {
			AppLog.debug("notificationInfoListDB.get(arg2).getId() = "+notifications
					.get(arg2).getId());
			savePreferenceBoolean(notifications
					.get(arg2).getId(), true);
		}
		// A row of type web, or otherwise one with flaglink 1, opens the web details screen; every
		// other row opens the plain details screen, all with request code 88.
		if (notifications != null && notifications.size()>arg2 && "web".equals(notifications.get(arg2).getType())) {
			Intent intent = new Intent(NotificationActivity.this,
					NotificationDetailsWebActivity.class);
			intent.putExtra("notificationInfo", notifications.get(arg2));
			intent.putExtra("from", "Item");
			startActivityForResult(intent, 88);
		} else if ("1".equals(notifications.get(arg2).getFlaglink())) {
			Intent intent = new Intent(NotificationActivity.this,
					NotificationDetailsWebActivity.class);
			intent.putExtra("notificationInfo", notifications.get(arg2));
			intent.putExtra("from", "Item");
			startActivityForResult(intent, 88);
		} else {
			Intent intent = new Intent(NotificationActivity.this,
					NotificationDetailsActivity.class);
			intent.putExtra("notificationInfo", notifications.get(arg2));
			intent.putExtra("from", "Item");
			startActivityForResult(intent, 88);
		}
	}
	public void deleteNotificationFromDb(String id){
		try{
			db.deleteByWhere(NotificationInfo.class, "id='"+escapeQuotes(id)+"'");
		}catch(Exception e){
		}
	}

	// 转义单引号，防止拼接进SQL条件的值破坏语句
	private static String escapeQuotes(String value) {
		// Doubles each single quote, so a'b becomes a''b and stays one string literal inside the
		// where clause; null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Compares the result code, not the request code, with 88; the refresh redraws the rows,
		// so a newly read row shows its read color.
		if (resultCode == 88) {
			adapter.notifyDataSetChanged();
		}
	}
	 
}
