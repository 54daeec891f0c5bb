/*
 * Shows the signed-in user's booked tasks as a paged pull-to-refresh list. Rows come from the
 * booked-task URL, queried with the user id and a row offset, and the user can open a task or
 * cancel a booking. Every network result reaches the list through the handler, whose message code
 * picks the mode: 9 builds the adapter on first load, 10 appends a page and 11 replaces the rows.
 * Once a page arrives, the tasks field and the adapter's list are one list object, so clicks,
 * appends and cancellations all see the same rows.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.BottomViewAdapter;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.view.AutoReFreshListView;
import com.selvalia.taskmobile.common.view.BottomDialog;
import com.selvalia.taskmobile.entity.MapTask;
import com.selvalia.taskmobile.entity.MessageBean;
import com.selvalia.taskmobile.entity.MyTask;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.module.task.TaskDescripeNoAddressActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class YudingpaidouActivity extends BaseActivity{
	private ImageView backView;
	private TextView transformView;
	private AutoReFreshListView listView;

	private Context context;

	ProgressDialog progressDialog; 

	private BottomDialog bottomDialog;

	private TaskListAdapter adapter;
	
	/**
	 * Row offset sent as the views parameter. It is 0 for the first page and grows by 10 after
	 * each successful load, so the first load-more sends 10 and the next sends 20. A refresh sets
	 * it back to 0 and each cancelled row lowers it by one.
	 */
	int pageOffset = 0;
	
	String userId="";

	private MapTask response;

	/**
	 * Rows currently shown. It is set only by the handler on first load and refresh, so it stays
	 * null until the first page arrives.
	 */
	private List<MyTask> tasks;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yudingpaidou);
		initViews();
		bindListeners();
	}

	private void bindListeners() {
		ToolbarClickListener listener = new ToolbarClickListener();
		backView.setOnClickListener(listener);
		transformView.setOnClickListener(listener);
	}

	private void initViews() {
		context = this;
		progressDialog = CommonUtils.createProgressDialog(context, getResources().getString(R.string.activity98));
		userId = getPreferenceString("uid");
		backView = (ImageView) findViewById(R.id.paidouActivity_back);
		transformView = (TextView) findViewById(R.id.YuDingActivity_transform);
		listView = (AutoReFreshListView) findViewById(R.id.mListView);
		listView.setDividerHeight(1);
		listView.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Resetting the offset makes the refresh fetch from the top, and code 11 replaces
				// the rows instead of appending them.
				pageOffset = 0;
				loadTasks(AppConstants.bookedTaskListUrl,11);
			}
		});
		listView.setOnLoadListener(new AutoReFreshListView.OnLoadListener() {
			
			@Override
			public void onLoad() {
				// The offset is kept, so this asks for the next page, and code 10 appends it to
				// the shown rows.
				loadTasks(AppConstants.bookedTaskListUrl,10);
			}
		});
		//添加点击事件
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
											long arg3) {
						// The clicked position minus one indexes into tasks, so list positions run
						// one ahead of the data list.
						MyTask task= tasks.get(arg2-1);
						if(task!=null){
						    Intent intent = new Intent(context,
									TaskDescripeNoAddressActivity.class);
						    intent.putExtra("taskId",task.getTaskId());
						    intent.putExtra("subtaskId",task.getSubTaskId());
						    intent.putExtra("range",task.getRange());
						    intent.putExtra("frombaidumapnew", "3");
						    // Only a non-empty task name is split on underscores. Its second and
						    // third parts, joined by "----", become the position extra, so a name
						    // like a_b_c gives b----c.
						    if(!CommonUtils.isEmpty(task.getTaskName())){
						    	String[]tempString=task.getTaskName().split("_");
							    intent.putExtra("position", tempString[1]+"----"+tempString[2]);
						    }
						    
						    intent.putExtra("gps", task.getRange());
						    intent.putExtra("addressStatus",task.getAddressStatus());
						    intent.putExtra("taskName", task.getTaskName());
						    intent.putExtra("reward", task.getReward());
						    intent.putExtra("executeNum", task.getExecuteNum());
						    intent.putExtra("workRange", task.getWorkRange());
						    intent.putExtra("isMark", task.getMark());
						    intent.putExtra("from", "1");
						    intent.putExtra("owner_id", task.getOwner_id());
						    intent.putExtra("cycle", task.getCycle());
						    startActivity(intent);
						    // Finishing here means back navigation from the detail screen skips
						    // this list.
						    YudingpaidouActivity.this.finish();
						}else{
							showToast("本条目无更多数据!");
						}
						
					}
				});
				handler=new Handler(){
					public void handleMessage(android.os.Message msg) {
						switch (msg.what) {
						//初始化数据（进去）
						case 9:
							// taskList, tasks and the adapter all hold the same list, so later
							// appends through adapter.tasks also grow tasks.
							ArrayList<MyTask> taskList=(ArrayList<MyTask>) msg.obj;
							tasks=(ArrayList<MyTask>) msg.obj;
							adapter=new TaskListAdapter(taskList);
							listView.setAdapter(adapter);
							
							
							break;
						//上拉执行此方法
						case 10:
							// Without an adapter the appended page is dropped, but the footer
							// indicator is still stopped.
							if(adapter!=null){
								adapter.tasks.addAll((ArrayList<MyTask>) msg.obj);
								adapter.notifyDataSetChanged();
							}
							listView.onLoadComplete();
						break;
						//下拉执行此方法
						case 11:
							if(adapter!=null){
								// Both references point at the new list so item clicks and
								// cancellations index the rows now shown.
								adapter.tasks=(ArrayList<MyTask>) msg.obj;
								tasks=(ArrayList<MyTask>) msg.obj;
								adapter.notifyDataSetChanged();
							}
							listView.onRefreshComplete();
						break;
						default:
							break;
						}
						super.handleMessage(msg);
					};
				};
				// The first load starts at offset 0 with code 9, the only code that shows the
				// progress dialog.
				pageOffset=0;
				loadTasks(AppConstants.bookedTaskListUrl,9);
	}
	ArrayList<MyTask> taskList;

	/**
	 * Stops whichever indicator the request started: the refresh header for code 11, and the
	 * load-more footer for code 10 and also for code 9.
	 */
	private void endListLoading(int what) {
		if (what == 11) {
			listView.onRefreshComplete();
		} else {
			listView.onLoadComplete();
		}
	}
	
	/**
	 * Fetches one page for the stored user id and hands the rows to the handler under the code
	 * what. Errors never reach the handler, so they must stop the list indicator here.
	 */
	private void loadTasks(String url, final int what) {
		if(what==9){
			progressDialog.show();
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams params = new RequestParams();
		params.put("uId", userId);
		params.put("views", "" + pageOffset);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String t) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (t != null) {
					Gson gson = new Gson();
					response = new MapTask();
					try {
						response = gson.fromJson(t, MapTask.class);
					} catch (JsonSyntaxException e) {
						response = null;
					}

					// A body that is not valid JSON leaves response null, so it shows the same
					// error toast as a reply without a status.
					if (response != null && response.getRetStatus() != null) {

						// Only retCode "100" counts as success; any other code shows the server's
						// errMsg.
						if ("100".equals(response.getRetStatus().getRetCode())) {

                            // taskList keeps the page that arrived last.
                            taskList = (ArrayList<MyTask>) response.getRetData().getTask();
							
								Message message = new Message();
								message.what = what;
								message.obj = taskList;
								handler.sendMessage(message);
								// The offset moves on only after a successful page, so a failed
								// load asks for the same rows again.
								pageOffset += 10;
                        } else {
                           endListLoading(what);
                            showToast(response.getRetStatus().getErrMsg());
                        }

					} else {
						endListLoading(what);
						CommonUtils.makeToast(
								context,
								getResources().getString(R.string.activity151),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					CommonUtils.makeToast(context, getResources().getString(R.string.activity151),Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				// Dismissed on every failure, including load-more and refresh requests that never
				// showed it.
				progressDialog.dismiss();
				endListLoading(what);
				CommonUtils.makeToast(context, getResources().getString(R.string.timeout),Toast.LENGTH_SHORT).show();
				super.onFailure(t, strMsg);
			}
		});

	}
	//取消预定的方法
	private void cancelBooking(String uId,String subTaskId,final int position) {
		// Sends a cancel request for subTaskId. On success it removes row position from the shown
		// list and redraws it through handler code 11.
		progressDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams params = new RequestParams();
		// An empty uId falls back to the uid in the login preferences, or the text "null" when
		// none is stored.
		if (uId == null || "".equals(uId)) {
			uId = getSharedPreferences("login", Context.MODE_PRIVATE)
					.getString("uid", "null");
		}
		params.put("uId", uId);
		params.put("subTaskId", subTaskId);
		params.put("bookType", "0");
		client.get(AppConstants.bookSubtaskUrl, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String t) {
						progressDialog.dismiss();
						Gson gson = new Gson();
						MessageBean resp = gson.fromJson(t,
								MessageBean.class);
						// "101" shows the server message and "100" is success. Any other reply,
						// including one that parses to null, shows the generic failure text.
						if (resp != null
								&& "101".equals(resp
								.getRetCode())) {// 取消预订失败
							Toast.makeText(context,
									resp.getErrMsg(),
									Toast.LENGTH_SHORT).show();
						}else if (resp !=null && "100".equals(resp.getRetCode())) {
							Toast.makeText(
									context,
									getString(R.string.activity177),
									Toast.LENGTH_SHORT).show();
							// The row is removed from the shown list, which holds every page loaded so far.
							if(tasks.size()>position){
								tasks.remove(position);
								// Lowering the offset keeps the next page request in step with one
								// fewer booked row; after two pages, 20 becomes 19.
								pageOffset--;
							}
							
							// Reusing code 11 points the adapter at the same list again and
							// notifies it. A list emptied by the cancel hides the list view
							// instead.
							if(tasks !=null && tasks.size()>0){
								 Message message=new Message();
								 message.what=11;
								 message.obj=tasks;
								 handler.sendMessage(message);
							}else{
								listView.setVisibility(View.GONE);
							}
						} else {
							Toast.makeText(context, getString(R.string.activity176),
									Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// The dialog is dismissed only while the context is still valid and the
						// dialog is showing.
						if (CommonUtils.isContextValid(context)
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						CommonUtils.makeToast(
								context,
								getString(R.string.activity43),
								Toast.LENGTH_SHORT).show();
						super.onFailure(t, strMsg);
					}
				});
	}
	
	/**
	 * Bottom sheet offering two viewing modes. The per-task option, which is this screen, only
	 * shows a toast. The package option opens YuDingByBaoActivity, closes the sheet and finishes
	 * this activity.
	 */
	private void showOptionDialog() {
		final ArrayList<String> options = new ArrayList<String>();
		options.add("按任务查看(默认)");
		options.add("按包查看");    

		bottomDialog = new BottomDialog(context,
				R.style.BottomViewTheme_Defalut, R.layout.bottom_paidou_view);
		bottomDialog.setAnimation(R.style.BottomToTopAnim);
		bottomDialog.show(true);

		ListView lvPaidouList = (ListView) bottomDialog.getView()
				.findViewById(R.id.lv_paidou_list);
		
		lvPaidouList.setAdapter(new BottomViewAdapter(
				context, options));
		lvPaidouList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String opString = options.get(position);
						if (opString
									.contains("按任务查看")) {
							Toast.makeText(
									context,
									"已经是按任务预定列表",
									Toast.LENGTH_SHORT)
									.show();
						} else if (opString
									.contains("按包查看")) {

							Intent intent = new Intent(
									context,
									YuDingByBaoActivity.class);
							startActivity(intent);
							bottomDialog
									.dismiss();
							YudingpaidouActivity.this.finish();
						}
									
					}
				});

	}
	
	/*
	 * 与Toolbar相关的点击事件
	 */
	private class ToolbarClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Back closes the screen; the transform label opens the viewing-mode sheet.
			switch (view.getId()) {
			case R.id.paidouActivity_back:// 返回
				YudingpaidouActivity.this.finish();
				break;
			case R.id.YuDingActivity_transform:// 排斗列表
				showOptionDialog();
				break;
			}
		}
	}
	
/**
 * Adapter over the shared task list. Each row shows the task name, its end time and a cancel
 * label.
 */
private class TaskListAdapter extends BaseAdapter {
	    
		List<MyTask> tasks;

		TaskListAdapter(List<MyTask> tasks) {
			this.tasks = tasks;
		}
		
		@Override
		public int getCount() {
			return tasks.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			TaskViewHolder holder;
			// Rows are recycled: the holder stored as the view's tag keeps the three text views,
			// so findViewById runs only when a row is inflated.
			if (convertView == null) {
				holder = new TaskViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_yudingpaidou, null);
				holder.cancelView = (TextView) convertView.findViewById(R.id.lv_cancelYuding);
				holder.deadTimeView = (TextView) convertView.findViewById(R.id.lv_deadTime);
				holder.infoView = (TextView) convertView.findViewById(R.id.lv_yudingInfo);
				convertView.setTag(holder);
			} else {
				holder = (TaskViewHolder) convertView.getTag();
			}
			holder.infoView.setText(tasks.get(position).getTaskName());
			holder.deadTimeView.setText(tasks.get(position).getEndTime());
			// A new listener is set on every bind, so a recycled row always cancels the task at
			// the position it now shows.
			holder.cancelView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context)
					.setTitle(getResources().getString(
							R.string.activity171))
					.setMessage(getResources().getString(
							R.string.activity201))
					.setPositiveButton(
							getResources().getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int whichButton) {
									// Confirming cancels the booking for this row's subtask; the
									// negative button only closes the dialog.
									cancelBooking(userId, tasks.get(position).getSubTaskId(), position);
								}
							})
					.setNegativeButton(
							getResources().getString(
									R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int whichButton) {

								}
							}).setCancelable(true).show();
					
				}
			});
			return convertView;
		}
	}
   private static class TaskViewHolder {
		TextView deadTimeView;
		TextView cancelView;
		TextView infoView;
	}
}
