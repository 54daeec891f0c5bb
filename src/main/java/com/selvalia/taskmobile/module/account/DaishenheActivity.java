/*
 * Shows the current user's submitted task responses that are waiting for review, loaded page by
 * page from the server into a pull-to-refresh list. loadTasks sends a GET request with the user id
 * and page counter. On success it posts the parsed list to the handler, tagged 9, 10 or 11, and
 * the handler builds or updates the TaskAdapter and ends the matching list indicator. pageIndex is
 * shared state: refresh paths reset it to 0 before loading, and each response with code "100"
 * advances it. Rows with a single response can be withdrawn (withdrawResponse, followed by a
 * refresh) or opened for editing with request code 12, and returning from that screen also
 * refreshes the list.
 */
package com.selvalia.taskmobile.module.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.selvalia.taskmobile.entity.CompleteTask;
import com.selvalia.taskmobile.entity.CompleteTaskRetData;
import com.selvalia.taskmobile.entity.MessageBean;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 待审核
 */
public class DaishenheActivity extends BaseActivity {

	Context context;
	ProgressDialog progressDialog;
	TextView taskNameText;
	TextView taskCountText;
	TextView taskMoneyText;
	TextView answerTimeText;
	TextView addressText;
	/**
	 * Read from preferences in onCreate and sent as the user id with every request, including
	 * withdrawals.
	 */
	String uid = "";
	AutoReFreshListView listView;
	/**
	 * Backs item clicks; after a first load or refresh it is the same list object as
	 * adapter.tasks, so load-more appends are visible here too.
	 */
	List<CompleteTask> taskList;
	TaskAdapter adapter;
	Handler handler;
	/**
	 * Page counter sent as the "views" parameter; 0 means the first page.
	 */
	int pageIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daishenhe);
		this.context = this;
		this.progressDialog = CommonUtils.createProgressDialog(this.context, getResources().getString(R.string.activity98));
		this.taskNameText = (TextView) findViewById(R.id.tv_taskname_hege);
		this.taskCountText = (TextView) findViewById(R.id.tv_taskcount_hege);
		this.taskMoneyText = (TextView) findViewById(R.id.tv_taskmoney_hege);
		this.answerTimeText = (TextView) findViewById(R.id.tv_answertime_hege);
		this.addressText = (TextView) findViewById(R.id.tv_address_hege);
		this.uid = this.getPreferenceString("uid");
		listView = (AutoReFreshListView) findViewById(R.id.mListView);
		listView.setDividerHeight(1);
		// Pull-to-refresh starts over from page 0, and its result (type 11) replaces the rows
		// instead of appending.
		listView.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				DaishenheActivity.this.pageIndex = 0;
				loadTasks(AppConstants.hgrwNewUrl, 11);
			}
        });
		// Load-more keeps pageIndex, which the last successful load already moved past the pages
		// shown.
		listView.setOnLoadListener(new AutoReFreshListView.OnLoadListener() {
			@Override
			public void onLoad() {
				loadTasks(AppConstants.hgrwNewUrl, 10);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list counts one row before the first task, so position 1 maps to taskList
				// index 0.
				CompleteTask completeTask = taskList.get(position - 1);
				AppLog.debug("position = " + position);
				AppLog.debug("completeTask.getTaskid_owner() = " + completeTask.getTaskid_owner());
				// Only grouped entries with a task count above 1 open the detail screen, which
				// receives the owner task id and name; single entries only show a toast.
				if (completeTask != null && completeTask.getTaskcount() != null && Integer.valueOf(completeTask.getTaskcount()) > 1) {
					Bundle bundle = new Bundle();
					bundle.putString("taskid", completeTask.getTaskid_owner());
					bundle.putString("taskname", completeTask.getTaskname());
					gotoActivity(DaishenheDetailActivity.class, false, bundle);
				} else {
					showToast("本条目无更多数据!");
				}
			}
		});
		
		// 9: first load, 10: load more, 11: refresh
		this.handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 9:
					// On first load the adapter and taskList share the one list from the response,
					// which later appends extend.
					List<CompleteTask> tList = (ArrayList<CompleteTask>) msg.obj;
					taskList = (ArrayList<CompleteTask>) msg.obj;
					adapter = new TaskAdapter(context, tList);
					listView.setAdapter(adapter);
					break;
				case 10:
					if (adapter != null) {
						// Until the first load has built an adapter, load-more results are dropped
						// here.
						adapter.tasks.addAll((ArrayList<CompleteTask>) msg.obj);
						adapter.notifyDataSetChanged();
					}
					listView.onLoadComplete();
					break;
				case 11:
					// If the first load failed and no adapter exists yet, a refresh builds it just
					// as a first load would.
					if (adapter != null) {
						adapter.tasks = (ArrayList<CompleteTask>) msg.obj;
						taskList = (ArrayList<CompleteTask>) msg.obj;
						adapter.notifyDataSetChanged();
					} else {
						taskList = (ArrayList<CompleteTask>) msg.obj;
						adapter = new TaskAdapter(context, taskList);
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
		
		// The initial load uses type 9, the only type that shows the blocking progress dialog.
		pageIndex = 0;
		loadTasks(AppConstants.hgrwNewUrl, 9);
	}
	
	public void back(View v) {
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 12 is the request code used when the edit screen is started from a row; on return the
		// list is reloaded from page 0.
		if (requestCode == 12) {
			pageIndex = 0;
			loadTasks(AppConstants.hgrwNewUrl, 11);
		}
	}

	/**
	 * Stops the indicator that matches the request type; type 9 has no list indicator, since its
	 * progress dialog is dismissed in the response callbacks.
	 */
	private void endLoading(int messageType) {
		if (messageType == 10) {
			listView.onLoadComplete();
		} else if (messageType == 11) {
			listView.onRefreshComplete();
		}
	}

	private void loadTasks(final String url, final int messageType) {
		if (messageType == 9) {
			progressDialog.show();
		}

		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams params = new RequestParams();
		// status "0" and from "1" are fixed for this screen; only the user id and page counter
		// vary between calls.
		params.put("uId", uid);
		params.put("status", "0");
		params.put("views", "" + pageIndex);
		params.put("from", "1");
		AppLog.debug("url = " + url + "?uId=" + uid + "&status=0&views=" + pageIndex);
		httpClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				progressDialog.dismiss();
				if (content != null) {
					AppLog.debug("HegeActivity content = " + content);
					Gson gson = new Gson();
					// A reply counts as success only when retStatus is present and its retCode is
					// "100".
					CompleteTaskRetData completeTaskData = gson.fromJson(content, CompleteTaskRetData.class);
					if (completeTaskData != null && completeTaskData.getRetStatus() != null) {
						if ("100".equals(completeTaskData.getRetStatus().getRetCode())) {
							
							ArrayList<CompleteTask> taskList = completeTaskData.getRetData().getCompleteTaskArrayList();
							Message msg = new Message();
							msg.what = messageType;
							msg.obj = taskList;
							DaishenheActivity.this.handler.sendMessage(msg);
							// Advanced only after the list is posted. For example, the first load
							// sends views=0 and leaves pageIndex at 1, so the next load-more sends
							// views=1.
							DaishenheActivity.this.pageIndex = DaishenheActivity.this.pageIndex + 1;
						} else {
							// On a non-success code, onLoadComplete is called for every type, a
							// refresh also gets onRefreshComplete, and the server's errMsg is
							// shown.
							listView.onLoadComplete();
							if (messageType == 11) {
								listView.onRefreshComplete();
							}
							showToast(completeTaskData.getRetStatus().getErrMsg());
						}
					} else {
						// A reply with no retStatus, or a null body, only ends the indicator and
						// shows a generic toast.
						endLoading(messageType);
						CommonUtils.makeToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
					}
				} else {
					endLoading(messageType);
					CommonUtils.makeToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				// Network failure or timeout dismisses the dialog, ends the indicator for this
				// request type and shows the timeout message.
				progressDialog.dismiss();
				endLoading(messageType);
				CommonUtils.makeToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(t, strMsg);
			}

		});
	}
	
	/**
	 * Renders each task row and reuses inflated rows through a ViewHolder stored in the view's
	 * tag; its list is replaced or extended by the handler.
	 */
	class TaskAdapter extends BaseAdapter {

		Context context;
		List<CompleteTask> tasks;

		public TaskAdapter(Context context, List<CompleteTask> tasks) {
			this.context = context;
			this.tasks = tasks;
		}

		@Override
		public int getCount() {
			return tasks.size();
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
		public View getView(final int position, View contentView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when no recycled view is passed in, and its child views are
			// looked up once and cached in the holder.
			if (contentView == null) {
				holder = new ViewHolder();
				contentView = LayoutInflater.from(context).inflate(R.layout.item_daishenhe, null);
				holder.itemView = contentView;
				holder.taskNameView = (TextView) contentView.findViewById(R.id.tv_taskname_hege);
				holder.taskCountView = (TextView) contentView.findViewById(R.id.tv_taskcount_hege);
				holder.taskMoneyView = (TextView) contentView.findViewById(R.id.tv_taskmoney_hege);
				holder.answerTimeView = (TextView) contentView.findViewById(R.id.tv_answertime_hege);
				holder.addressView = (TextView) contentView.findViewById(R.id.tv_address_hege);
				holder.statusView = (TextView) contentView.findViewById(R.id.tv_daishenhe);
                holder.arrowLayout = (RelativeLayout) contentView.findViewById(R.id.rl_rightarrow);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			
			holder.taskMoneyView.setText("¥" + tasks.get(position).getTaskmoney());
			holder.taskNameView.setText(tasks.get(position).getTaskname());
			String address = "";
			// The address counts as missing when it is null, empty or the literal text "null", and
			// then shows as 不详. It is displayed only when addressstatus is "1".
			if (tasks.get(position).getResponseposition() != null && !"".equals(tasks.get(position).getResponseposition()) && !"null".equals(tasks.get(position).getResponseposition())) {
				address = tasks.get(position).getResponseposition();
			} else {
				address = "不详";
			}
			
			if ("1".equals(tasks.get(position).getAddressstatus())) {
				holder.addressView.setVisibility(View.VISIBLE);
				holder.addressView.setText("详细地址:" + address);
			} else {
				holder.addressView.setVisibility(View.GONE);
			}
			
			// A count above 1 marks a grouped row: it shows the arrow and the count and hides the
			// status label, and the row click opens the detail screen.
			if (tasks.get(position).getTaskcount() != null && Integer.valueOf(tasks.get(position).getTaskcount()) > 1) {
				holder.arrowLayout.setVisibility(View.VISIBLE);
				holder.taskCountView.setVisibility(View.VISIBLE);
				holder.taskCountView.setText(tasks.get(position).getTaskcount());
				holder.statusView.setVisibility(View.GONE);
			} else {
				holder.arrowLayout.setVisibility(View.GONE);
				holder.taskCountView.setVisibility(View.GONE);
				holder.statusView.setVisibility(View.VISIBLE);
				// a recycled row may still carry the click action of another row
				holder.statusView.setOnClickListener(null);
				// canredo "1" makes the label a withdraw action behind a confirmation dialog.
				// position is captured per getView call, so the listener always targets the row
				// currently bound.
				if ("1".equals(tasks.get(position).getCanredo())) {
					holder.statusView.setText("我要撤回");
					holder.statusView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new AlertDialog.Builder(DaishenheActivity.this.context).setTitle(getString(R.string.activity12))
									.setMessage(getString(R.string.activity274))
									.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int i) {
													withdrawResponse(tasks.get(position).getResponseid());
												}
											}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int i) {
												}
											}).show();
						}
					});
				} else {
					// Otherwise the label text comes from addressstatus: "4", "9" and "8" have
					// their own texts, and "0" or any other code shows 待审核. Only "8" makes the
					// label clickable.
					if ("0".equals(tasks.get(position).getAddressstatus())) {
						holder.statusView.setText("待审核");
					} else if ("4".equals(tasks.get(position).getAddressstatus())) {
						holder.statusView.setText("待确定");
					} else if ("9".equals(tasks.get(position).getAddressstatus())) {
						holder.statusView.setText("二审待审");
					} else if ("8".equals(tasks.get(position).getAddressstatus())) {
						holder.statusView.setText("可修改");
						holder.statusView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opens the edit screen for this response with request code 12, so
								// onActivityResult reloads the list when the user comes back.
								Intent intent = new Intent(DaishenheActivity.this, TaskEditForBuhegeActivity.class);
								intent.putExtra("responseid", tasks.get(position).getResponseid());
								DaishenheActivity.this.startActivityForResult(intent, 12);
							}
						});
					} else {
						holder.statusView.setText("待审核");
					}
				}
			}
			
			// Removes every ".0" in the timestamp, so a time such as 12:30:00.0 shows as 12:30:00.
			String answerTime = tasks.get(position).getAnswer_time().replace(".0", "");
			holder.answerTimeView.setText("提交时间:" + answerTime);
			
			return contentView;
		}
	}
	
	/**
	 * 撤回答案
	 * 
	 * @param responseId
	 */
	private void withdrawResponse(String responseId) {
		// Withdrawals use the same progress dialog as the first load, and each callback below
		// dismisses it.
		if (progressDialog != null) {
			progressDialog.show();
		}

		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams params = new RequestParams();
		// The server identifies the response to withdraw by its id together with the current
		// user's id.
		params.put("responseId", responseId);
		params.put("uid", uid);
		httpClient.get(AppConstants.setUnqualifiedUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				AppLog.debug("getDataForSetBuhege content1 = " + content);
				progressDialog.dismiss();
				if (!CommonUtils.isEmpty(content)) {
					Gson gson = new Gson();
					MessageBean messageBean = new MessageBean();
					messageBean = gson.fromJson(content, MessageBean.class);
					// Success is retCode "100"; any other code shows a generic failure message,
					// and an empty body only dismisses the dialog.
					if ("100".equals(messageBean.getRetCode())) {
						// The amount is the second space-separated word of errMsg; a missing or
						// empty one shows the message without an amount.
						String[] moneyStringArray = messageBean.getErrMsg().split(" ");
						if (moneyStringArray.length < 2 || CommonUtils.isEmpty(moneyStringArray[1])) {
							showToast(getString(R.string.activity307));
						} else {
							showToast(getString(R.string.activity275) + moneyStringArray[1] + getString(R.string.activity306));
						}
						// After a withdrawal the list reloads from page 0 as a refresh, so the
						// withdrawn row's new state replaces the old rows.
						DaishenheActivity.this.pageIndex = 0;
						loadTasks(AppConstants.hgrwNewUrl, 11);
					} else {
						showToast(getString(R.string.activity276));
					}
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				progressDialog.dismiss();
				showToast(getString(R.string.activity176));
				super.onFailure(t, strMsg);
			}
		});
	}

	/**
	 * Caches one row's child views so getView can rebind a recycled row without calling
	 * findViewById again.
	 */
	class ViewHolder {
		View itemView;
		TextView taskNameView; 
		TextView taskCountView; 
		TextView taskMoneyView; 
		TextView answerTimeView; 
		TextView addressView;
		TextView statusView;
		RelativeLayout arrowLayout;
	}

}
