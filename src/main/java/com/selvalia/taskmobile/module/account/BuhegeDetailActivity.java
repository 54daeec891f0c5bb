/*
 * Lists the individual entries of one grouped task, whose id and name come from the "taskid" and
 * "taskname" intent extras; the name is shown as the screen title. Requests go to
 * AppConstants.developedNewUrl with the same status "2" and views paging as the parent list, plus
 * the taskid. The paging and handler flow match BuhegeActivity: 9 first load, 10 append, 11
 * replace, with pageIndex advanced on each success and reset on refresh. Rows have no click
 * handler. A single entry can show its reason in a dialog, and the name line shows an address
 * instead of the task name.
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
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class BuhegeDetailActivity extends BaseActivity {
	
	Context context;
    ProgressDialog progressDialog;
    
    AutoReFreshListView listView;
	
	TextView taskNameView;
    TextView taskCountView;
    TextView taskMoneyView;
    TextView answerTimeView;
    TextView addressView;
    TextView titleView;
    
    Handler handler;
    
    List<CompleteTask> tasks;
    BuhegeDetailAdapter adapter;
    String uid = "";
    /**
     * Taken from the launching intent and sent as taskid on every request, so each page is limited
     * to that task.
     */
    String taskId;
    String taskName;
    int pageIndex = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buhege);
        context = this;
        progressDialog = CommonUtils.createProgressDialog(context, getResources().getString(R.string.activity98));
        taskNameView = (TextView) findViewById(R.id.tv_taskname_hege);
        taskCountView = (TextView) findViewById(R.id.tv_taskcount_hege);
        taskMoneyView = (TextView) findViewById(R.id.tv_taskmoney_hege);
        answerTimeView = (TextView) findViewById(R.id.tv_answertime_hege);
        addressView = (TextView) findViewById(R.id.tv_address_hege);
        titleView = (TextView) findViewById(R.id.tv_title);
        // These extra keys match the bundle keys BuhegeActivity puts in before opening this
        // screen.
        taskId = getIntent().getStringExtra("taskid");
        taskName = getIntent().getStringExtra("taskname");
        titleView.setText(taskName);
        
        uid = getPreferenceString("uid");
        
        listView = (AutoReFreshListView) findViewById(R.id.mListView);
        listView.setDividerHeight(1);
        
        listView.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {
        	
			@Override
			public void onRefresh() {
				pageIndex = 0;
				// A refresh asks for page 0 of the same task and replaces the rows through type
				// 11.
				loadData(AppConstants.developedNewUrl, 11);				
			}
		});
        listView.setOnLoadListener(new AutoReFreshListView.OnLoadListener() {
			
			@Override
			public void onLoad() {
				// Asks for the page after the last successful one, because pageIndex was already
				// advanced.
				loadData(AppConstants.developedNewUrl, 10);
			}
		});
        
        // Same type codes as the parent list. The adapter and the tasks field share one list
        // object, so appends reach both.
        handler = new Handler() {
			public void handleMessage(android.os.Message msg) {

				switch (msg.what) {
				case 9:
					ArrayList<CompleteTask> tasks = (ArrayList<CompleteTask>) msg.obj;
					BuhegeDetailActivity.this.tasks = (ArrayList<CompleteTask>) msg.obj;
					adapter = new BuhegeDetailAdapter(context, tasks);
					listView.setAdapter(adapter);
					break;
				case 10:
					if (adapter != null) {
						adapter.tasks.addAll((ArrayList<CompleteTask>) msg.obj);
						adapter.notifyDataSetChanged();
					}
					listView.onLoadComplete();
					break;
				case 11:
					if (adapter != null) {
						adapter.tasks = (ArrayList<CompleteTask>) msg.obj;
						BuhegeDetailActivity.this.tasks = (ArrayList<CompleteTask>) msg.obj;
						adapter.notifyDataSetChanged();
					} else {
						BuhegeDetailActivity.this.tasks = (ArrayList<CompleteTask>) msg.obj;
						adapter = new BuhegeDetailAdapter(context, BuhegeDetailActivity.this.tasks);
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
		// pageIndex is 0 here from its field initializer, so the first request sends views=0.
		loadData(AppConstants.developedNewUrl, 9);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 12) {
			pageIndex = 0;
			loadData(AppConstants.developedNewUrl, 11);
		}
	}
	
	public void back(View v) {
		finish();
	}
	
	/**
	 * Ends the refresh indicator for type 11. For any other type, including the first load (9), it
	 * ends the load-more indicator.
	 */
	private void endLoading(int type) {
		if (type == 11) {
			listView.onRefreshComplete();
		} else {
			listView.onLoadComplete();
		}
	}

	/**
	 * 请求数据
	 */
	private void loadData(String url, final int type) {
		// The blocking dialog is shown only for the first load; every response path dismisses it.
		if (type == 9) {
			progressDialog.show();
		}
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams params = new RequestParams();
		params.put("uId", uid);
		params.put("status", "2");
		// Added to the same parameters the parent list sends, so the server can return just this
		// task's entries.
		params.put("taskid", taskId);
		params.put("views", pageIndex+"");
		httpClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String t) {
				progressDialog.dismiss();
				if (t != null) {
					AppLog.debug(" content = " + t);
					Gson gson = new Gson();
					CompleteTaskRetData completeRetData = new CompleteTaskRetData();
					completeRetData = gson.fromJson(t, CompleteTaskRetData.class);
					if (completeRetData != null && completeRetData.getRetStatus() != null) {
						String retCode = completeRetData.getRetStatus().getRetCode();
						// On "100" the page is posted to the handler and pageIndex advances. For
						// example, after the first load, a load-more sends views=1.
						if ("100".equals(retCode)) {
							ArrayList<CompleteTask> completeTasks = completeRetData.getRetData().getCompleteTaskArrayList();
							Message msg = new Message();
							msg.what = type;
							msg.obj = completeTasks;
							handler.sendMessage(msg);
							pageIndex ++;
						} else {
							// A non-success code always ends the load indicator, and for type 11
							// the refresh indicator too, then shows the server's errMsg.
							listView.onLoadComplete();
							if (type == 11) {
								listView.onRefreshComplete();
							}
							showToast(completeRetData.getRetStatus().getErrMsg());
						}
					} else {
						// An unparsable body or a missing status ends the indicator for this type
						// and shows a generic message.
						endLoading(type);
						CommonUtils.makeToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
					}
				} else {
					endLoading(type);
					CommonUtils.makeToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(t);
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				progressDialog.dismiss();
				endLoading(type);
				CommonUtils.makeToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(t, strMsg);
			}
		});
	}
	
	/**
	 * Draws one entry per row using the same item_buhege layout as the parent list, with a
	 * different choice of text for the name and address lines.
	 */
	class BuhegeDetailAdapter extends BaseAdapter {
		
		Context context;
		List<CompleteTask> tasks;

		public BuhegeDetailAdapter(Context context,
				List<CompleteTask> tasks) {
			this.context = context;
			this.tasks = tasks;
		}

		@Override
		public int getCount() {
			return tasks.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BuhegeDetailItemHolder holder = null;
			if (convertView == null) {
				holder = new BuhegeDetailItemHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_buhege, null);
				holder.rootView = convertView;
				holder.taskNameView = (TextView) convertView
						.findViewById(R.id.tv_taskname_hege);
				holder.taskCountView = (TextView) convertView
						.findViewById(R.id.tv_taskcount_hege);
				holder.taskMoneyView = (TextView) convertView
						.findViewById(R.id.tv_taskmoney_hege);
				holder.answerTimeView = (TextView) convertView
						.findViewById(R.id.tv_answertime_hege);
				holder.addressView = (TextView) convertView
						.findViewById(R.id.tv_address_hege);
				holder.arrowView = (RelativeLayout) convertView
						.findViewById(R.id.rl_rightarrow);
				holder.whyView = (TextView) convertView
						.findViewById(R.id.tv_chakanyuanyin);
						
				convertView.setTag(holder);
				holder = null;
			}

			holder = (BuhegeDetailItemHolder) convertView.getTag();
			holder.taskMoneyView.setText("¥" + tasks.get(position).getTaskmoney());
			
			//执行地址
			String address = "";
			if (tasks.get(position).getResponseposition() != null
					&& !"".equals(tasks.get(position).getResponseposition()) 
					&& !"null".equals(tasks.get(position).getResponseposition())) {
				address = tasks.get(position).getResponseposition();
			}
			//目标地址
			String mubiaoaddress = "";
			if (tasks.get(position).getLaunchposition() != null
					&& !"".equals(tasks.get(position).getLaunchposition()) 
					&& !"null".equals(tasks.get(position).getLaunchposition())) {
				mubiaoaddress = tasks.get(position).getLaunchposition();
			}
			//详细地址中的地址编号
			String addressIDnum = "";
			if (tasks.get(position).getAddressIDnum() != null
					&& !"".equals(tasks.get(position).getAddressIDnum()) 
					&& !"null".equals(tasks.get(position).getAddressIDnum())) {
				addressIDnum = tasks.get(position).getAddressIDnum();
			}
			//提交位置上详细地址
			String reallyaddress = "";
			if (tasks.get(position).getReallyaddress() != null
					&& !"".equals(tasks.get(position).getReallyaddress()) 
					&& !"null".equals(tasks.get(position).getReallyaddress())) {
				reallyaddress = tasks.get(position).getReallyaddress();
			}
			
			// With status "1", the name line shows the target address and the detail line joins
			// reallyaddress and addressIDnum with no separator; for example, "A" and "7" give
			// "详细地址:A7". Otherwise the name line shows the execution address.
			if ("1".equals(tasks.get(position).getAddressstatus())) {
				holder.addressView.setVisibility(View.VISIBLE);
				holder.addressView.setText("详细地址:" + reallyaddress + addressIDnum);
				holder.taskNameView.setText(mubiaoaddress);
			} else {
				holder.taskNameView.setText(address);
				holder.addressView.setVisibility(View.GONE);
			}
			// Removes every ".0" substring from the submission time; a null answer_time throws
			// here.
			String mytime = tasks.get(position).getAnswer_time().replace(".0", "");
			AppLog.debug("mytime = " + mytime);
			holder.answerTimeView.setText("提交时间:" + mytime);
			// Unlike the parent list, this branch leaves the address line's visibility as set
			// above and changes only the count, the arrow and the reason link.
			if (tasks.get(position).getTaskcount() != null
					&& Integer.valueOf(tasks.get(position).getTaskcount()) > 1) {
				holder.arrowView.setVisibility(View.VISIBLE);
				holder.taskCountView.setVisibility(View.VISIBLE);
				holder.taskCountView.setText(tasks.get(position).getTaskcount());
				holder.whyView.setVisibility(View.GONE);
			} else {
				holder.arrowView.setVisibility(View.GONE);
				holder.taskCountView.setVisibility(View.GONE);
				holder.whyView.setVisibility(View.VISIBLE);
				// A final copy of this row's reason for the dialog, whose button handler does
				// nothing beyond closing it.
				final String whyText = tasks.get(position).getWhybuhege();
				holder.whyView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(context)
								.setTitle(getString(R.string.activity189))
								.setMessage(whyText)
								.setPositiveButton(getString(R.string.activity190), new AlertDialog.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {		
									}
								}).setCancelable(true).show();
					}
				});
			}
			return convertView;
		}
	}
	
	/**
	 * Per-row view cache for the detail list. It has no target-address view, because this layout
	 * shows the target address in the name line.
	 */
	class BuhegeDetailItemHolder {
    	View rootView;
    	TextView taskNameView;
        TextView taskCountView;
        TextView taskMoneyView;
        TextView answerTimeView;
        TextView addressView;
        RelativeLayout arrowView;
        TextView whyView;
    }
	
}
