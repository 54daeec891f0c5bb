/*
 * Shows one task's activity reward log rows as a paged list with pull-to-refresh and load-more.
 * onCreate resolves the user id, wires the list listeners, builds a Handler, then runs the first
 * load. loadLogs sends a GET with the user id, status "0", task id and page index, and parses the
 * JSON with Gson into PPZActivityLogsRetData. On retCode "100" it posts the rows to the handler
 * under the same opt code and advances the page. The handler then creates, extends or replaces the
 * LogAdapter list that each row is drawn from, so the handler must exist before any load starts.
 */
package com.selvalia.taskmobile.module.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.view.AutoReFreshListView;
import com.selvalia.taskmobile.entity.PPZActivityLogs;
import com.selvalia.taskmobile.entity.PPZActivityLogsRetData;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PPZActivityLogsActivity extends BaseActivity {

	Context context;
	ProgressDialog progressDialog;
	UserInfo userInfo;
	TextView taskNameView; // 任务名称
	TextView taskCountView;
	TextView taskMoneyView; // 任务奖励
	TextView answerTimeView;
	TextView addressView;

	TextView titleView;
	/**
	 * Taken from the UserInfo singleton when it has an id, otherwise from the "login" preferences
	 * with "0" as the default; loadLogs repeats this lookup itself instead of reading this field.
	 */
	String uid = "";
	Handler handler;

	List<PPZActivityLogs> logs;

	AutoReFreshListView listView;
	LogAdapter adapter;
	/**
	 * Sent as the "views" parameter and raised by one after each retCode "100" response; for
	 * example, the first load sends 0 and the next load-more sends 1.
	 */
	int pageIndex = 0; // 页码

	String taskId;
	String taskName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ppzactivitylogs);
		context = this;
		progressDialog = CommonUtils.createProgressDialog(context, getResources()
				.getString(R.string.activity98));
		taskNameView = (TextView) findViewById(R.id.tv_taskname_hege);
		taskCountView = (TextView) findViewById(R.id.tv_taskcount_hege);
		taskMoneyView = (TextView) findViewById(R.id.tv_taskmoney_hege);
		answerTimeView = (TextView) findViewById(R.id.tv_answertime_hege);
		addressView = (TextView) findViewById(R.id.tv_address_hege);

		titleView = (TextView) findViewById(R.id.tv_title);

		taskId = getIntent().getStringExtra("taskid");
		taskName = getIntent().getStringExtra("taskname");

		userInfo = UserInfo.getUniqueInstance();
		if (userInfo != null && userInfo.getuId() != null) {
			uid = userInfo.getuId();
		} else {
			SharedPreferences sp = getSharedPreferences("login",
					MODE_PRIVATE);
			uid = sp.getString("uid", "0");
		}

		listView = (AutoReFreshListView) findViewById(R.id.mListView);
		listView.setDividerHeight(1);
		listView.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting the page first makes refresh ask for page 0 again; after it succeeds
				// the counter is 1, so the next load-more asks for page 1.
				pageIndex = 0;
				loadLogs(AppConstants.activeRewardUrl, 11);
			}
		});

		// 加载更多
		listView.setOnLoadListener(new AutoReFreshListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// 加载更多操作
				loadLogs(AppConstants.activeRewardUrl, 10);
			}
		});
		// Message codes equal the opt given to loadLogs: 9 is the first load and builds the
		// adapter, 10 is load-more and appends, 11 is refresh and replaces. Code 10 changes no rows
		// until an adapter exists, while 11 builds one if needed; both still end the loading state.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 9:
					ArrayList<PPZActivityLogs> logsList = (ArrayList<PPZActivityLogs>) msg.obj;
					logs = (ArrayList<PPZActivityLogs>) msg.obj;
					adapter = new LogAdapter(context, logsList);
					listView.setAdapter(adapter);
					break;
				case 10:
					if (adapter != null) {
						adapter.logs.addAll((ArrayList<PPZActivityLogs>) msg.obj);
						adapter.notifyDataSetChanged();
					}
					listView.onLoadComplete();
					break;
				case 11:
					if (adapter != null) {
						adapter.logs = (ArrayList<PPZActivityLogs>) msg.obj;
						logs = (ArrayList<PPZActivityLogs>) msg.obj;
						adapter.notifyDataSetChanged();
					} else {
						logs = (ArrayList<PPZActivityLogs>) msg.obj;
						adapter = new LogAdapter(context, logs);
						listView.setAdapter(adapter);
					}
					listView.onRefreshComplete();
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		// Runs after the handler is assigned, because the success callback posts its rows to that
		// handler.
		loadLogs(AppConstants.activeRewardUrl, 9);
	}

	public void back(View view) {
		finish();
	}

	/**
	 * opt selects the screen behaviour: 9 shows the progress dialog and builds the adapter, 10
	 * appends rows, 11 replaces them, and only 11 ends the refresh state on error while the others
	 * end load-more.
	 */
	private void loadLogs(final String url, final int opt) {
		if (opt == 9) {
			// Only the first load shows the modal dialog, but both callbacks dismiss it whatever
			// opt was.
			progressDialog.show();
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(AppConstants.connectTimeoutMillis);

		RequestParams params = new RequestParams();
		// Same id fallback as in onCreate, so a missing id is sent as "0".
		if (userInfo != null && userInfo.getuId() != null) {
			params.put("uId", userInfo.getuId());
		} else {
			SharedPreferences sp = getSharedPreferences("login",
					MODE_PRIVATE);
			params.put("uId", sp.getString("uid", "0"));
		}
		params.put("status", "0");
		params.put("taskid", taskId);
		// The page number goes out as a decimal string.
		params.put("views", pageIndex + "");

		AppLog.debug("url = " + url + "?uId=" + userInfo.getuId()
				+ "&status=0&views=" + pageIndex + "&taskid=" + taskId);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				progressDialog.dismiss();
				if (content != null) {
					AppLog.debug(" content = " + content);
					Gson gson = new Gson();
					PPZActivityLogsRetData renzhengRetData = new PPZActivityLogsRetData();
					renzhengRetData = gson.fromJson(content,
							PPZActivityLogsRetData.class);
					// A body that parses to nothing or has no status only gets the generic
					// message, and the list is left as it was.
					if (renzhengRetData != null
							&& renzhengRetData.getRetStatus() != null) {
						// Only retCode "100" delivers rows and advances the page. Any other code
						// ends the refresh or load-more state and shows the returned errMsg.
						if ("100".equals(renzhengRetData.getRetStatus()
								.getRetCode())) {
							// 返回数据正确
							ArrayList<PPZActivityLogs> logsList = renzhengRetData
									.getRetData();
							Message msg = new Message();
							msg.what = opt;
							msg.obj = logsList;
							// The message code is opt itself, which tells the handler whether to
							// build, append or replace.
							handler.sendMessage(msg);
							pageIndex++;
						} else {
							// Any opt other than 11, including the first load 9, ends the
							// load-more state.
							if (opt == 11) {
								listView.onRefreshComplete();
							} else {
								listView.onLoadComplete();
							}
							showToast(renzhengRetData.getRetStatus()
									.getErrMsg());
						}
					} else {
						CommonUtils.makeToast(context,
								getResources().getString(R.string.activity151),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					CommonUtils.makeToast(context,
							getResources().getString(R.string.activity151),
							Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				progressDialog.dismiss();
				// A network failure or timeout ends whichever loading state opt started, then
				// shows the timeout message.
				if (opt == 11) {
					listView.onRefreshComplete();
				} else {
					listView.onLoadComplete();
				}
				CommonUtils.makeToast(context,
						getResources().getString(R.string.timeout),
						Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
			}

		});

	}

	/**
	 * Draws rows straight from its logs list; the activity's handler appends to this list or swaps
	 * it, then calls notifyDataSetChanged.
	 */
	class LogAdapter extends BaseAdapter {

		Context context;
		List<PPZActivityLogs> logs;

		public LogAdapter(Context context, List<PPZActivityLogs> logs) {
			super();
			this.context = context;
			this.logs = logs;
		}

		@Override
		public int getCount() {
			// The row count is the list size, so logs has to be non-null once the adapter is
			// attached.
			return logs.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder;
			// Row views are reused: a new row is inflated and its child views are looked up once
			// and kept in an ItemHolder tag, and a recycled row reads them back from the tag.
			if (convertView == null) {
				holder = new ItemHolder();
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(
						R.layout.item_ppzactivitylogs, null);
				holder.itemView = convertView;
				holder.taskNameText = (TextView) convertView
						.findViewById(R.id.tv_taskname_hege);
				holder.taskCountText = (TextView) convertView
						.findViewById(R.id.tv_taskcount_hege);
				holder.taskMoneyText = (TextView) convertView
						.findViewById(R.id.tv_taskmoney_hege);
				holder.answerTimeText = (TextView) convertView
						.findViewById(R.id.tv_answertime_hege);
				holder.addressText = (TextView) convertView
						.findViewById(R.id.tv_address_hege);
				holder.arrowLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_rightarrow);
				holder.pendingReviewText = (TextView) convertView
						.findViewById(R.id.tv_daishenhe);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			// The arrow and count views are hidden on every row, recycled or new, so a reused view
			// never shows them.
			holder.arrowLayout.setVisibility(View.GONE);
			// The reward is shown with a yuan sign in front, e.g. "¥5".
			holder.taskMoneyText.setText("¥" + logs.get(position).getReward());
			holder.addressText.setText("活动名称:"
					+ logs.get(position).getActivename());
			holder.answerTimeText.setText("提交时间:"
					+ logs.get(position).getAnswertime());
			String name = logs.get(position).getTaskname();
			holder.taskNameText.setText(name);
			holder.taskCountText.setVisibility(View.GONE);
			// Replaces the "提交时间:" text set above, so the row ends up showing "参与时间:" and the
			// answer time without its ".0".
			holder.answerTimeText.setText("参与时间:"
					+ logs.get(position).getAnswertime().replace(".0", ""));

			return convertView;
		}

		/**
		 * Keeps the row's child views so getView does not look them up again for a recycled row.
		 */
		class ItemHolder {

			View itemView;
			TextView taskNameText;
			TextView taskCountText;
			TextView taskMoneyText;
			TextView answerTimeText;
			TextView addressText;
			RelativeLayout arrowLayout;
			TextView pendingReviewText; // “待审核”文本框
		}
	}

}
