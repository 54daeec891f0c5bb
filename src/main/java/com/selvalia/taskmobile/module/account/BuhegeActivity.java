/*
 * Shows a paged list of the user's tasks, fetched from AppConstants.hgrwNewUrl with status "2", in
 * a list that supports pull-to-refresh and loading more rows at the bottom. loadData sends each
 * request. When the server returns code "100", it posts the task list to the handler with a type
 * code: 9 for the first load, 10 to append a page and 11 to replace the rows after a refresh. The
 * handler points the activity's tasks field and the adapter's list at the same object, so a row
 * click indexes the same data the adapter draws. pageIndex is shared by every load: it is reset to
 * 0 before each refresh and advanced once per successful response. Tapping a row whose taskcount
 * is above 1 opens BuhegeDetailActivity for that task.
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
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class BuhegeActivity extends BaseActivity {
	
	Context context;
    ProgressDialog progressDialog;
    
    AutoReFreshListView listView;
	
	TextView taskNameView;
    TextView taskCountView;
    TextView taskMoneyView;
    TextView answerTimeView;
    TextView addressView;
    
    Handler handler;
    
    List<CompleteTask> tasks;
    BuhegeTaskAdapter adapter;
    /**
     * Read from the "uid" preference in onCreate and sent as uId with every request; it stays ""
     * until then.
     */
    String uid = "";
    /**
     * Sent as the views parameter. It starts at 0, is advanced by each successful response and is
     * set back to 0 by a refresh. For example, the first load sends views=0, then a load-more
     * sends views=1, then a refresh sends views=0 again.
     */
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
        
        // Must be set before the first loadData call at the end of onCreate, because loadData
        // copies uid into the request parameters.
        uid = getPreferenceString("uid");
        
        listView = (AutoReFreshListView) findViewById(R.id.mListView);
        listView.setDividerHeight(1);
        
        listView.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {
        	
			@Override
			public void onRefresh() {
				// Resetting to 0 makes the refresh ask for the first page, and type 11 tells the
				// handler to replace the rows rather than append them.
				pageIndex = 0;
				loadData(AppConstants.hgrwNewUrl, 11);				
			}
		});
        listView.setOnLoadListener(new AutoReFreshListView.OnLoadListener() {
			
			@Override
			public void onLoad() {
				// No reset here: the current pageIndex was already advanced by the last successful
				// response, so this asks for the next page.
				loadData(AppConstants.hgrwNewUrl, 10);
			}
		});
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Click positions are one ahead of the indexes into tasks, so position 1 reads
				// tasks.get(0).
				CompleteTask completeTask = tasks.get(position-1);
				AppLog.debug("position = " + position);
				AppLog.debug("completeTask.getTaskid_owner() = " + completeTask.getTaskid_owner());
				// A non-null taskcount must parse as a decimal integer, because Integer.valueOf
				// throws on non-numeric text. Only grouped rows, with more than one task, have a
				// detail screen.
				if (completeTask != null && completeTask.getTaskcount() != null
						&& Integer.valueOf(completeTask.getTaskcount()) > 1) {
					Bundle bundle = new Bundle();
					bundle.putString("taskid", completeTask.getTaskid_owner());
					bundle.putString("taskname", completeTask.getTaskname());
					gotoActivity(BuhegeDetailActivity.class, false, bundle);
				} else {
					showToast("本条目无更多数据!");
				}
			}
		});
        
        // The handler is created before the first load starts below, because every successful
        // response posts its list to it.
        handler = new Handler() {
			public void handleMessage(android.os.Message msg) {

				switch (msg.what) {
				case 9:
					ArrayList<CompleteTask> tasks = (ArrayList<CompleteTask>) msg.obj;
					// The field and the adapter hold the same list object, so the addAll done for
					// type 10 also grows this.tasks and keeps click indexes in line with the drawn
					// rows.
					BuhegeActivity.this.tasks = (ArrayList<CompleteTask>) msg.obj;
					adapter = new BuhegeTaskAdapter(context, tasks);
					listView.setAdapter(adapter);
					break;
				case 10:
					// The adapter is still null if the first load never succeeded. The page is
					// then dropped, but the load indicator is still ended.
					if (adapter != null) {
						adapter.tasks.addAll((ArrayList<CompleteTask>) msg.obj);
						adapter.notifyDataSetChanged();
					}
					listView.onLoadComplete();
					break;
				case 11:
					// After a refresh, both references move to the new list. If no adapter exists
					// yet because the first load failed, it is created here instead.
					if (adapter != null) {
						adapter.tasks = (ArrayList<CompleteTask>) msg.obj;
						BuhegeActivity.this.tasks = (ArrayList<CompleteTask>) msg.obj;
						adapter.notifyDataSetChanged();
					} else {
						BuhegeActivity.this.tasks = (ArrayList<CompleteTask>) msg.obj;
						adapter = new BuhegeTaskAdapter(context, BuhegeActivity.this.tasks);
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
		pageIndex = 0;
		loadData(AppConstants.hgrwNewUrl, 9);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request code 12 reloads from page 0 through the refresh path (type 11),
		// which replaces every row.
		if (requestCode == 12) {
			pageIndex = 0;
			loadData(AppConstants.hgrwNewUrl, 11);
		}
	}
	
	public void back(View v) {
		finish();
	}
	
	/**
	 * 请求数据
	 */
	private void loadData(String url, final int type) {
		// Only the first load shows the blocking progress dialog; refresh and load-more use the
		// list's own indicators. Every callback path calls dismiss.
		if (type == 9) {
			progressDialog.show();
		}
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams params = new RequestParams();
		params.put("uId", uid);
		params.put("status", "2");
		params.put("views", pageIndex+"");
		// The logged URL has the literal text "uId" in place of the actual uid value.
		AppLog.debug("url = " + url + "?uId=uId&status=2&views=" + pageIndex);
		httpClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String t) {
				progressDialog.dismiss();
				if (t != null) {
					AppLog.debug("HegeActivity content = " + t);
					Gson gson = new Gson();
					CompleteTaskRetData completeRetData = new CompleteTaskRetData();
					completeRetData = gson.fromJson(t, CompleteTaskRetData.class);
					if (completeRetData != null && completeRetData.getRetStatus() != null) {
						String retCode = completeRetData.getRetStatus().getRetCode();
						// "100" is the only success code. pageIndex is advanced after the message
						// is posted, so the next load-more asks for the following page.
						if ("100".equals(retCode)) {
							ArrayList<CompleteTask> completeTasks = completeRetData.getRetData().getCompleteTaskArrayList();
							Message msg = new Message();
							msg.what = type;
							msg.obj = completeTasks;
							handler.sendMessage(msg);
							pageIndex ++;
						} else {
							// Any other code ends the load indicator whatever the type, also ends
							// the refresh indicator for type 11, and shows the server's errMsg.
							listView.onLoadComplete();
							if (type == 11) listView.onRefreshComplete();
							showToast(completeRetData.getRetStatus().getErrMsg());
						}
					} else {
						// An unparsable body or a missing status shows a generic message. A type 9
						// load has no list indicator to end; only its dialog was dismissed above.
						if (type == 11) listView.onRefreshComplete();
						else if (type == 10) listView.onLoadComplete();
						CommonUtils.makeToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
					}
				} else {
					if (type == 11) listView.onRefreshComplete();
					else if (type == 10) listView.onLoadComplete();
					CommonUtils.makeToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(t);
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				// A network failure or timeout leaves pageIndex unchanged, so retrying a refresh
				// or a load-more asks for the same page again.
				progressDialog.dismiss();
				CommonUtils.makeToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				if (type == 11) listView.onRefreshComplete();
				else if (type == 10) listView.onLoadComplete();
				super.onFailure(t, strMsg);
			}
		});
	}
	
	/**
	 * Draws each CompleteTask into an item_buhege row. Its tasks list is the same object as the
	 * activity's field, so the handler can change it in place.
	 */
	class BuhegeTaskAdapter extends BaseAdapter {
		
		Context context;
		List<CompleteTask> tasks;

		public BuhegeTaskAdapter(Context context,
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
			// Nothing in this code reads rows through getItem; rows are read by index from tasks.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			BuhegeItemHolder holder = null;
			// A holder is built only when a new row view is inflated, and it is stored as the
			// view's tag. Recycled views skip this block, and both paths then read the holder back
			// from the tag.
			if (convertView == null) {
				holder = new BuhegeItemHolder();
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
				holder.addressTargetView = (TextView) convertView
						.findViewById(R.id.tv_address_hege_mubiao);
				holder.whyView = (TextView) convertView
						.findViewById(R.id.tv_chakanyuanyin);
				holder.arrowView = (RelativeLayout) convertView
						.findViewById(R.id.rl_rightarrow);
						
				convertView.setTag(holder);
				holder = null;
			}

			holder = (BuhegeItemHolder) convertView.getTag();
			holder.taskMoneyView.setText("¥" + tasks.get(position).getTaskmoney());
			holder.taskNameView.setText(tasks.get(position).getTaskname());
			
			//执行地址
			String address = "不详";
			if (tasks.get(position).getResponseposition() != null
					&& !"".equals(tasks.get(position).getResponseposition()) 
					&& !"null".equals(tasks.get(position).getResponseposition())) {
				address =  tasks.get(position).getResponseposition();
			}
			//目标地址
			String mubiaoaddress = "不详";
			if (tasks.get(position).getLaunchposition() != null
					&& !"".equals(tasks.get(position).getLaunchposition()) 
					&& !"null".equals(tasks.get(position).getLaunchposition())) {
				mubiaoaddress = tasks.get(position).getLaunchposition();
			}
			
			// The execution address is shown only when addressstatus is exactly "1"; a null status
			// hides it.
			if ("1".equals(tasks.get(position).getAddressstatus())) {
				holder.addressView.setVisibility(View.VISIBLE);
				holder.addressView.setText("执行地址:" + address);
			} else {
				holder.addressView.setVisibility(View.GONE);
			}
			
			// The target address also needs a real launchposition. For example, status "1" with
			// launchposition "null" leaves the "不详" placeholder, so the row stays hidden.
			if ("1".equals(tasks.get(position).getAddressstatus()) && !"不详".equals(mubiaoaddress)) {
				holder.addressTargetView.setVisibility(View.VISIBLE);
				holder.addressTargetView.setText("目标地址:" + mubiaoaddress);
			} else {
				holder.addressTargetView.setVisibility(View.GONE);
			}
			//答案提交时间
			String mytime = tasks.get(position).getAnswer_time().replace(".0", "");
			holder.answerTimeView
					.setText("提交时间:" + mytime);
			// Grouped rows show the count and the arrow and hide the address rows and the reason
			// link, which overrides the visibility set above. Row views are recycled, so each
			// branch sets every view's visibility explicitly.
			if (tasks.get(position).getTaskcount() != null
					&& Integer.valueOf(tasks.get(position).getTaskcount()) > 1) {
				holder.arrowView.setVisibility(View.VISIBLE);
				holder.taskCountView.setVisibility(View.VISIBLE);
				holder.taskCountView.setText(tasks.get(position).getTaskcount());
				holder.whyView.setVisibility(View.GONE);
				holder.addressTargetView.setVisibility(View.GONE);
				holder.addressView.setVisibility(View.GONE);
			} else {
				holder.arrowView.setVisibility(View.GONE);
				holder.taskCountView.setVisibility(View.GONE);
				holder.whyView.setVisibility(View.VISIBLE);
				// Copied into a final local so the click listener shows this row's reason. The
				// dialog's empty button handler only closes the dialog.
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
	 * Caches one row's child views so getView avoids repeated findViewById calls on recycled rows.
	 */
	class BuhegeItemHolder {
    	View rootView;
    	TextView taskNameView;
        TextView taskCountView;
        TextView taskMoneyView;
        TextView answerTimeView;
        TextView addressView;
        TextView addressTargetView;
        TextView whyView;
        RelativeLayout arrowView;
    }
	
}
