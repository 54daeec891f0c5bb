/*
 * Lets the user choose which tasks go into a filter for the current location and saves that
 * choice. onCreate picks a location, then requestScreen fetches the task list for the user id and
 * province. The response is parsed with Gson into a Screen, and each task's check flag is set: all
 * checked on first use, otherwise copied by task id from the saved "screenData". The shared tasks
 * list is then bound to a ScreenAdapter. Row clicks and the two header labels change flags in that
 * list, and the confirm button writes the whole Screen back to preferences, opens
 * TabActivityGroupNew and closes.
 */
package com.selvalia.taskmobile.module.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.Screen;
import com.selvalia.taskmobile.entity.Screen.RetDataBean.TaskBean;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.TabActivityGroupNew;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreenActivity extends BaseNoThemeActivity {
	Button knowButton;
	TextView screenText;
	TextView screenNoText;
	ListView screenList;
	ScreenAdapter adapter;
	/**
	 * One list shared with the adapter: the click handlers change flags here and the adapter draws
	 * them. It stays null until a response with at least one task arrives.
	 */
	List<TaskBean> tasks;
	String uid;
	/**
	 * Last parsed response; the confirm button puts the edited tasks back into it before
	 * serialising.
	 */
	Screen screen;
	Context context;
	ProgressDialog progressDialog;
	Map valueMap = new HashMap();
	String location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A touch outside the window closes the activity without going through the confirm button,
		// so nothing is saved in that case.
		setFinishOnTouchOutside(true);
		this.context = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen);
		initViews();

		// A location saved earlier wins; the UserInfo singleton supplies it only when the stored
		// value is empty.
		String savedLocation = loadString("myLocationDesc");
		if (!"".equals(savedLocation)) {
			location = savedLocation;
		} else {
			UserInfo myinfo = UserInfo.getUniqueInstance();
			location = myinfo.getMyLocationDesc();
		}

		requestScreen(AppConstants.filterTaskByUidUrl, location);
	}

	public void initViews() {

		uid = loadString("uid");
		knowButton = (Button) findViewById(R.id.btn_know);
		screenText = (TextView) findViewById(R.id.tv_screen);
		screenNoText = (TextView) findViewById(R.id.tv_screen_no);
		screenList = (ListView) findViewById(R.id.lv_screen);
		screenList.setFocusable(false);
		progressDialog = CommonUtils.createProgressDialog(context, getResources()
				.getString(R.string.activity98));

		bindListeners();

	}

	public void requestScreen(String url, String location) {

		this.progressDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams params = new RequestParams();
		params.put("province", location);
		AppLog.debug("address from Geo=" + location);
		params.put("uId", uid);
		client.get(AppConstants.filterTaskByUidUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String t) {
				AppLog.debug("screen=====" + t);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// A null or empty body only shows a toast. A body whose retData or task list is
				// missing or empty leaves tasks null and the list without an adapter.
				if (null != t && !"".equals(t)) {
					Gson gson = new Gson();
					screen = gson.fromJson(t, Screen.class);
					if (screen.getRetData() != null) {
						if (screen.getRetData().getTask() != null
								&& screen.getRetData().getTask().size() > 0) {
							tasks = screen.getRetData().getTask();
							if (CommonUtils
									.isEmpty(loadString("screenData"))) {
								// No selection has been saved yet, so every task starts checked.
								for (int i = 0; i < tasks.size(); i++) {
									tasks.get(i).setIsCheck(true);
								}
							} else {
								// restore the check state saved from the last selection
								Gson gson2 = new Gson();
								String s = loadString("screenData");
								Screen savedScreen = gson2.fromJson(s, Screen.class);

								List<TaskBean> savedTasks = savedScreen.getRetData()
										.getTask();
								// Tasks are matched by taskId in a nested loop. With response
								// tasks A, B, C and saved A checked and B unchecked, A ends up
								// checked, B unchecked, and C keeps the flag the response gave it.
								if (savedTasks != null && savedTasks.size() > 0 && tasks.size() > 0) {
									{
										for (int i = 0; i < tasks.size(); i++) {
											for (int j = 0; j < savedTasks.size(); j++) {
												if (tasks.get(i).getTaskId()
														.equals(savedTasks.get(j)
																.getTaskId())) {
													tasks.get(i)
															.setIsCheck(
																	savedTasks.get(j)
																			.isCheck());
												}
											}
										}
									}
								}
							}
							// Cleared on every load that has tasks, and set to true again only
							// when the confirm button saves a selection.
							saveBoolean("screen", false);
							adapter = new ScreenAdapter(context, tasks,
									screenText, screenNoText);
							screenList.setAdapter(adapter);
							// Shows the select-all label if any task arrived unchecked.
							refreshCheckState();
						}

					}
				} else {
					CommonUtils.makeToast(context, getResources()
							.getString(R.string.activity151),
							Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				progressDialog.dismiss();
				CommonUtils.makeToast(context, getResources()
						.getString(R.string.timeout),
						Toast.LENGTH_SHORT).show();
				super.onFailure(t, strMsg);
			}
		});
	}

	class ScreenAdapter extends BaseAdapter {

		private List<TaskBean> tasks;
		private Context context;
		private LayoutInflater inflater;
		private TextView screenText;
		private TextView screenNoText;

		public ScreenAdapter(Context context, List<TaskBean> tasks,
				TextView screenText, TextView screenNoText) {
			this.context = context;
			this.tasks = tasks;
			this.screenText = screenText;
			this.screenNoText = screenNoText;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return tasks.size();
		}

		@Override
		public Object getItem(int position) {
			return tasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ScreenItemHolder holder;
			if (convertView == null) {
				holder = new ScreenItemHolder();
				convertView = inflater.inflate(R.layout.item_screen, null);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.item_screen_cb);
				holder.title = (TextView) convertView
						.findViewById(R.id.item_screen_tv);

				convertView.setTag(holder);
			} else {
				holder = (ScreenItemHolder) convertView.getTag();
			}
			TaskBean task = tasks.get(position);
			if (task != null) {
				holder.title.setText(task.getTaskName());
				holder.checkBox.setChecked(task.isCheck());
			}
			return convertView;
		}

		class ScreenItemHolder {
			public TextView title;
			public CheckBox checkBox;
		}

	}

	public void bindListeners() {
		// screenNoText clears every flag and swaps to screenText; screenText sets every flag and
		// swaps back.
		this.screenNoText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clearAll();

				screenNoText.setVisibility(View.GONE);
				screenText.setVisibility(View.VISIBLE);
			}
		});

		this.screenText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				selectAll();

				screenText.setVisibility(View.GONE);
				screenNoText.setVisibility(View.VISIBLE);
			}
		});

		knowButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScreenActivity.this,
						TabActivityGroupNew.class);
				String str = "";
				Gson gson = new Gson();
				// Without a loaded response the toast shows, but an empty string is still saved
				// and the screen still closes.
				if (screen != null && screen.getRetData() != null) {
					screen.getRetData().setTask(tasks);
					str = gson.toJson(screen);
				} else {
					showToast("数据错误");
				}

				saveString("screenData", str);
				// The same JSON is stored three times: under "screenData", under the location key
				// in the SCREEN_GPS file, and under the location key through saveString.
				SharedPreferences preferences = getSharedPreferences("SCREEN_GPS", MODE_PRIVATE);
				Editor editor = preferences.edit();
				editor.putString(location, str);
				editor.commit();
				saveString("update", "1");
				saveString(location, str);
				saveBoolean("screen", true);
				startActivity(intent);
				finish();
			}
		});

		screenList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Unchecking a task always leaves one unchecked, so the select-all label is shown
				// without counting.
				if (tasks.get(position).isCheck()) {
					tasks.get(position).setIsCheck(false);
					screenText.setVisibility(View.VISIBLE);
					screenNoText.setVisibility(View.GONE);
					adapter = new ScreenAdapter(context, tasks, screenText,
							screenNoText);
					screenList.setAdapter(adapter);
					screenList.setSelection(position);
				} else {

					tasks.get(position).setIsCheck(true);
					// count the leading checked items to see whether all are checked
					int count = 0;
					for (int i = 0; i < tasks.size(); i++) {
						if (tasks.get(i).isCheck()) {
							count++;
						} else {
							break;
						}
					}

					if (count == tasks.size()) {
						screenText.setVisibility(View.GONE);
						screenNoText.setVisibility(View.VISIBLE);
					} else if (count != tasks.size()) {
						screenText.setVisibility(View.VISIBLE);
						screenNoText.setVisibility(View.GONE);
					}
				}

				// A new adapter is bound on every click, and setSelection scrolls back to the
				// clicked row.
				adapter = new ScreenAdapter(context, tasks, screenText,
						screenNoText);
				screenList.setAdapter(adapter);
				screenList.setSelection(position);
			}
		});
	}

	public void selectAll() {

		// Before a successful load tasks is null and nothing happens; otherwise the existing
		// adapter redraws from the changed flags.
		if (tasks != null) {
			for (int i = 0; i < tasks.size(); i++) {
				tasks.get(i).setIsCheck(true);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void clearAll() {
		if (tasks != null) {
			for (int i = 0; i < tasks.size(); i++) {
				// Null entries are skipped instead of failing.
				if (tasks != null && tasks.get(i) != null) {
					tasks.get(i).setIsCheck(false);
				}
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void btnfanxuanList(View v) {

		// Flips each task's flag. Unlike selectAll and clearAll it has no null checks, so tasks
		// and adapter must already be loaded.
		for (int i = 0; i < tasks.size(); i++) {
			if (tasks.get(i).isCheck()) {
				tasks.get(i).setIsCheck(false);

			} else {
				tasks.get(i).setIsCheck(true);
			}
		}
		adapter.notifyDataSetChanged();

	}

	@SuppressWarnings("unchecked")
	public List refreshCheckState() {
		List<String> task = new ArrayList<String>();
		// Hides the clear-all label only when some task is unchecked; when all are checked, both
		// labels keep their current visibility. The returned list is always empty.
		for (int i = 0; i < tasks.size(); i++) {

			if (!tasks.get(i).isCheck()) {
				screenNoText.setVisibility(View.GONE);
				screenText.setVisibility(View.VISIBLE);
				break;
			}
		}

		return task;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng times the session between this call and the matching onPause below.
		MobclickAgent.onResume(this.context);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this.context);
	}

}
