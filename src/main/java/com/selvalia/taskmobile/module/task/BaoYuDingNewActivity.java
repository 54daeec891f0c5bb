/*
 * Shows one task bag, chosen by the "bagId" intent extra, and lets the user book the whole bag.
 * initViews starts three asynchronous POSTs: one for the bag summary figures, one for the bag's
 * own task list (the top list), and one for the first page of the bag's subtasks near the user's
 * GPS position. Subtask pages reach the UI through messageHandler. Message 9 replaces the list and
 * message 10 appends to it, and pageIndex counts the pages loaded so far. Checking rows in the top
 * list narrows the lower list to the checked task ids. bookTask posts the booking and on success
 * opens the cancel screen for the same bag.
 */
package com.selvalia.taskmobile.module.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.BottomViewAdapter;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.util.AutoListView;
import com.selvalia.taskmobile.common.view.AutoReFreshListView;
import com.selvalia.taskmobile.common.view.BottomDialog;
import com.selvalia.taskmobile.entity.BaoYuDingNewTitle;
import com.selvalia.taskmobile.entity.BaoYudingTitleListData;
import com.selvalia.taskmobile.entity.BaoYudingTitleListData.TopListRetDataBean.TopListTasksBean;
import com.selvalia.taskmobile.entity.MessageBean;
import com.selvalia.taskmobile.entity.SelectTask;
import com.selvalia.taskmobile.entity.SelectTaskRetData;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.module.TabActivityGroupNew;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaoYuDingNewActivity extends BaseActivity {

	ScrollView scrollView;
	SelectTaskAdapter taskAdapter;
	Context context;
	private ProgressDialog progressDialog;
	private Handler messageHandler;
	private AutoListView taskListView;
	ImageView backButton;
	TextView closeText;
	Button choiceButton;
	private BottomDialog bottomDialog;
	private UserInfo userInfo;
	/**
	 * Raw list of task ids for the top-list rows whose checkbox is on. The checkbox listener in
	 * TopTaskAdapter keeps it free of repeats with removeDuplicates.
	 */
	ArrayList checkedTaskIds = new ArrayList();
	private String defaultType = "2";
	/**
	 * Every subtask loaded so far across all pages. Message 9 replaces it and message 10 appends
	 * to it. It can become null when a first page fails.
	 */
	ArrayList<SelectTask> tasks;
	/**
	 * Page number sent as the "views" parameter. It is reset to 0 before each fresh load and
	 * increases by one after each page the server accepts with code "100".
	 */
	int pageIndex = 0;
	private String bagId = "";
	private String gps = "";
	ListView topListView;
	TopTaskAdapter topAdapter;
	List<TopListTasksBean> topTasks;
	TextView standardCpRateView;
	TextView minCpRateView;
	TextView finishCountView;
    TextView finishCountView3;
	TextView bagCountView;
	TextView reduceView;
	TextView totalCostView;
	TextView baoYuDingView;
	TextView bagNameView;
	EditText searchEdit;
	ImageView deleteTextButton;
	/**
	 * Filter sent as "type". The filter dialog maps its first, second and third options to 3 (the
	 * default), 1 and 2.
	 */
	private int taskType = 3;
	/**
	 * Last top-list response. SelectTaskAdapter reads it to find a price for each subtask row. It
	 * stays null until loadTopTasks succeeds.
	 */
	BaoYudingTitleListData titleListData;
	String uid;
	RelativeLayout testLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_baoyuding_list);
		uid = getPreferenceString("uid");
		initViews();
		setListeners();
	}

	private void initViews() {

		userInfo = UserInfo.getUniqueInstance();
		this.uid = getPreferenceString("uid");
		// The starting intent must carry extras, because getExtras() is used without a null check.
		// This value is used only by the summary and top-list requests. loadTasks and bookTask
		// read "bagId" from the intent again.
		bagId = getIntent().getExtras().getString("bagId");
		this.userInfo = UserInfo.getUniqueInstance();
		// The GPS string from the shared UserInfo takes priority. The "GPS" preference is used
		// only when UserInfo is absent or its GPS is empty.
		if (this.userInfo != null && !CommonUtils.isEmpty(this.userInfo.getGPS())) {
			gps = this.userInfo.getGPS();
		} else {
			gps = getPreferenceString("GPS");
		}

		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		progressDialog = CommonUtils.createProgressDialog(context, getResources().getString(R.string.activity98));

		backButton = (ImageView) findViewById(R.id.taskdescripe_back);
		choiceButton = (Button) findViewById(R.id.Choice);
		minCpRateView = (TextView) findViewById(R.id.mincprate);
		standardCpRateView = (TextView) findViewById(R.id.standardcprate);
		searchEdit = (EditText) findViewById(R.id.etSearch);
		// Pressing Enter restarts paging at 0 and reloads the first page, with the current search
		// text and filter, as message 9. Returning true consumes the key.
		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					pageIndex = 0;
					try {
						loadTasks(AppConstants.sortDistanceV2ForBagUrl, 9, taskType);
					} catch (Exception e) {
						ThrowableExtension.printStackTrace(e);
					}
					return true;
				}
				return false;
			}
		});

		deleteTextButton = (ImageView) findViewById(R.id.ivDeleteText);

		baoYuDingView = (TextView) findViewById(R.id.lv_baoyuding);
		bagNameView = (TextView) findViewById(R.id.bao_name);

		closeText = (TextView) findViewById(R.id.close);

		taskListView = (AutoListView) findViewById(R.id.yuding_lv_two);
		testLayout = (RelativeLayout) findViewById(R.id.rl_test);

		totalCostView = (TextView) findViewById(R.id.tv_totalcost_num);
		bagCountView = (TextView) findViewById(R.id.tv_baocount_num);
		finishCountView = (TextView) findViewById(R.id.tv_baofinish_num);
        finishCountView3 = (TextView) findViewById(R.id.tv_baofinish_num3);
		topListView = (ListView) findViewById(R.id.baoyudinglist_top);
		reduceView = (TextView) findViewById(R.id.reduce);

		// Summary figures load independently of the lists. They only fill text views and never use
		// messageHandler.
		loadBagInfo(AppConstants.bagInfoQueryUrl);

		// Message 9 builds a new adapter from the first page. Message 10 appends to the loaded
		// task list and then ends the list's "loading" state. A null obj on 10 only ends that
		// state.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 9:
					tasks = (ArrayList<SelectTask>) msg.obj;
					taskAdapter = new SelectTaskAdapter(tasks);
					taskListView.setAdapter(taskAdapter);
					break;
				case 10:
					if(taskAdapter != null) {
						if(msg.obj != null) {
							tasks.addAll((ArrayList<SelectTask>) msg.obj);
							taskAdapter.notifyDataSetChanged();
						}
						
					}

					taskListView.onLoadComplete();
					break;
				default:
					break;
				}
			}
		};
		// The handler is assigned before this first request is sent, so the asynchronous callback
		// always has somewhere to post the page.
		pageIndex = 0;
		try {
			loadTasks(AppConstants.sortDistanceV2ForBagUrl, 9, taskType);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		// Top tasks are requested last. SelectTaskAdapter rows show a price only once
		// titleListData has arrived, so rows drawn before then keep the layout's text.
		loadTopTasks(AppConstants.sortDistanceV2ForBagTasksUrl);
	}

	private void setListeners() {

		deleteTextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});

		baoYuDingView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bookTask(AppConstants.bookSubtaskForBagsUrl);
			}
		});

		choiceButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showFilterDialog();
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				bundle.putString("from", "TaskDescripeNoAddressActivity");
				gotoActivity(TabActivityGroupNew.class, true, bundle);
			}
		});

		// Toggles the top list between shown and gone and switches the label between its expand
		// and close texts. The check is on the current visibility, so repeated taps alternate.
		closeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (topListView.getVisibility() == View.VISIBLE) {
					topListView.setVisibility(View.GONE);
					closeText.setText("展开");
				} else {
					topListView.setVisibility(View.VISIBLE);
					closeText.setText("关闭");
				}
			}
		});

		taskListView.setDividerHeight(1);
		// A tap on a subtask row books nothing. It shows a hint and scrolls the outer ScrollView
		// to the bottom, where the bag booking view is placed.
		taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				CommonUtils.makeToast(context,getResources().getString(R.string.reserve), Toast.LENGTH_SHORT).show();
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});

		// When the list asks for more, the next page is fetched as message 10 using the current
		// pageIndex and filter. The handler or the failure branches then end the list's loading
		// state.
		taskListView.setOnLoadListener(new AutoReFreshListView.OnLoadListener() {
			@Override
			public void onLoad() {
				try {
					loadTasks(AppConstants.sortDistanceV2ForBagUrl, 10, taskType);
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		});
	}

	/**
	 * Posts uId and bagId and fills the summary views from a BaoYuDingNewTitle response. It shows
	 * the shared progress dialog and dismisses it on failure or when a non-null body arrives.
	 */
	public void loadBagInfo(String url) {
		
		progressDialog.show();
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams params = new RequestParams();
		params.put("uId", uid);
		params.put("bagId", bagId);

		httpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String bagInfo) {
				if (bagInfo != null) {
					Gson gson = new Gson();
					BaoYuDingNewTitle titleData = gson.fromJson(bagInfo, BaoYuDingNewTitle.class);
					progressDialog.dismiss();
					// Only return code "100" counts as success. A missing status, any other code
					// or an unparsable body shows the generic error toast.
					if (titleData != null && titleData.getRetStatus() != null && "100".equals(titleData.getRetStatus().getRetCode())) {
						// The ".##" pattern keeps at most two decimals and drops trailing zeros.
						// For example, 12.3456 becomes "12.35", then 12.35, and shows as "¥12.35".
						// A total of 12 becomes "12", then 12.0, and shows as "¥12.0".
						DecimalFormat df = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.ROOT));
						String price = df.format(titleData.getRetData().getBagTotalPrice());
						double value = Double.valueOf(price);
						totalCostView.setText("¥" + value);
						if (!titleData.getRetData().getBagName().equals("")) {
							bagNameView.setText(titleData.getRetData().getBagName());
						}

						// Rates are fractions capped at 1 before they are scaled to a percentage.
						// For example, 0.8567 shows "85.67%", while 1.3 is clamped and shows
						// "100%".
						double standardCpRate = titleData.getRetData().getStandardcprate();
						if (standardCpRate > 1) {
							standardCpRate = 1;
						}
						standardCpRateView.setText(df.format(standardCpRate * 100) + "%");
						double minCpRate = titleData.getRetData().getMincprate();
						if (minCpRate > 1) {
							minCpRate = 1;
						}
						minCpRateView.setText(df.format(minCpRate * 100) + "%");
						bagCountView.setText(titleData.getRetData().getProjectCount() + "");
						finishCountView.setText(titleData.getRetData().getBagCount() + "");
                        finishCountView3.setText(titleData.getRetData().getHasDone() + "");
						// The remaining count is the bag count minus the done count. For example,
						// 10 and 4 show "6".
						reduceView.setText((titleData.getRetData().getBagCount() - titleData.getRetData().getHasDone()) + "");
					} else {
						CommonUtils.makeToast(context,getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
					}
				} else {
					CommonUtils.makeToast(context,getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(bagInfo);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {

				progressDialog.dismiss();
				CommonUtils.makeToast(context,getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(t, strMsg);
			}
		});
	}

	/**
	 * Fetches the bag's task list and binds it to the top ListView through a new TopTaskAdapter.
	 * The response is kept in titleListData so the subtask rows can look up prices.
	 */
	public void loadTopTasks(String url) {
		progressDialog.show();
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams params = new RequestParams();
		params.put("uId", uid);
		params.put("bagId", bagId);
		httpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String objStr) {
				if (objStr != null) {
					Gson gson = new Gson();
					titleListData = gson.fromJson(objStr, BaoYudingTitleListData.class);
					if (titleListData != null && titleListData.getRetStatus() != null && "100".equals(titleListData.getRetStatus().getRetCode())) {
						topTasks = titleListData.getRetData().getTasks();
						topAdapter = new TopTaskAdapter(context, topTasks);
						topListView.setAdapter(topAdapter);
					} else {
						CommonUtils.makeToast(context,getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
					}
				} else {
					CommonUtils.makeToast(context,getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				progressDialog.dismiss();
				CommonUtils.makeToast(context,getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(t, strMsg);
			}
		});
	}

	/**
	 * Opens a bottom sheet with three filter options. Choosing one sets taskType, resets paging,
	 * reloads the first page as message 9 and closes the sheet.
	 */
	private void showFilterDialog() {
		final ArrayList<String> options = new ArrayList<String>();
		options.add("未完成任务(默认)");
		options.add("本人完成任务");
		options.add("他人完成任务");
		bottomDialog = new BottomDialog(context, R.style.BottomViewTheme_Defalut, R.layout.bottom_paidou_view);
		bottomDialog.setAnimation(R.style.BottomToTopAnim);
		bottomDialog.showBottomView(true);
		ListView listView = (ListView) bottomDialog.getView().findViewById(R.id.lv_paidou_list);
		BottomViewAdapter adapter = new BottomViewAdapter(context, options);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Options are matched by contained text rather than by position, so each branch
				// depends on the labels built above staying distinct.
				final String item = options.get(i);
				if (item.contains("未完成任务")) {
					taskType = 3;
					pageIndex = 0;
					try {
						loadTasks(AppConstants.sortDistanceV2ForBagUrl, 9, taskType);
					} catch (Exception e) {
						ThrowableExtension.printStackTrace(e);
					}
					bottomDialog.dismissBottomView();
				} else if (item.contains("本人完成任务")) {
					taskType = 1;
					pageIndex = 0;
					try {
						loadTasks(AppConstants.sortDistanceV2ForBagUrl, 9, taskType);
					} catch (Exception e) {
						ThrowableExtension.printStackTrace(e);
					}
					bottomDialog.dismissBottomView();
				} else if (item.contains("他人完成任务")) {
					taskType = 2;
					pageIndex = 0;
					try {
						loadTasks(AppConstants.sortDistanceV2ForBagUrl, 9, taskType);
					} catch (Exception e) {
						ThrowableExtension.printStackTrace(e);
					}
					bottomDialog.dismissBottomView();
				}
			}
		});
	}

	/**
	 * Reports the page start to Umeng analytics. It is paired with the onPause call.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}

	/**
	 * Requests one page of subtasks. "what" selects the handler action: 9 replaces the list and
	 * shows the progress dialog, and 10 appends to it. "type" is the filter value, and pageIndex
	 * is read at call time.
	 */
	private void loadTasks(String url, final int what, final int type) {

		if (what == 9) {
			progressDialog.show();
		}
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams params = new RequestParams();
		Intent intent = getIntent();
		// This local bagId hides the field of the same name and is read from the intent on every
		// call.
		String bagId = intent.getStringExtra("bagId");
		userInfo = UserInfo.getUniqueInstance();
		params.put("uId", uid);
		params.put("bagId", bagId);
		params.put("range", gps);
		params.put("type", "" + type);
		params.put("views", "" + pageIndex);

		// The search text is sent only when it is non-empty after trimming. It is URL-encoded
		// before it is put in the request.
		if (searchEdit != null && (!CommonUtils.isEmpty(searchEdit.getText().toString().trim()))) {
			String search = searchEdit.getText().toString().trim();
			params.put("search", URLEncoder.encode(search));
		}

		httpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String objStr) {
				if (objStr != null) {
					Gson gson = new Gson();
					SelectTaskRetData retdata = gson.fromJson(objStr, SelectTaskRetData.class);
					progressDialog.dismiss();

					if ((retdata != null) && (retdata.getRetData() != null)) {
						// On code "100" the page goes to the handler and pageIndex moves forward.
						// The next load-more call then asks for the following page.
						if ("100".equals(retdata.getRetStatus().getRetCode())) {
							ArrayList<SelectTask> data = retdata.getRetData().getTask();

							Message message = new Message();
							message.obj = data;
							message.what = what;
							messageHandler.sendMessage(message);
							pageIndex++;
						} else {
							taskListView.onLoadComplete();
							showToast(retdata.getRetStatus().getErrMsg());
						}
					} else if (pageIndex == 0) {
						showToast(retdata != null ? retdata.getRetStatus().getErrMsg() : getResources().getString(R.string.activity151));
						taskListView.setAdapter(null);
						Message message = new Message();
						message.obj = null;
						message.what = what;
						messageHandler.sendMessage(message);
					} else {
						taskListView.onLoadComplete();
						showToast(retdata != null ? retdata.getRetStatus().getErrMsg() : getResources().getString(R.string.activity151));
					}

				} else {
					CommonUtils.makeToast(context,getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				progressDialog.dismiss();
				CommonUtils.makeToast(context,getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(t, strMsg);
			}
		});
	}

	public class TopTaskAdapter extends BaseAdapter {

		List<TopListTasksBean> tasks;
		Context context;

		public TopTaskAdapter(Context context, List<TopListTasksBean> tasks) {
			this.context = context;
			this.tasks = tasks;
		}

		@Override
		public int getCount() {
			int count = 0;

			if (tasks != null) {
				count = tasks.size();
			}
			return count;
		}

		@Override
		public Object getItem(int i) {
			return tasks.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Binds one top-list row. Inside this adapter, "tasks" is the adapter's own top-task list,
		 * and BaoYuDingNewActivity.this.tasks is the loaded subtask list. The listeners below use
		 * both.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {

			ViewHolder holder = null;

			if (view == null) {
				view = LayoutInflater.from(this.context).inflate(R.layout.item_baoyuding_listtop, viewGroup, false);
				holder = new ViewHolder();
				holder.creditIcon = (TextView) view.findViewById(R.id.credit_icon);
				holder.checkBox = (CheckBox) view.findViewById(R.id.list_top_checkBox);
				holder.nameView = (TextView) view.findViewById(R.id.tv_listtop);
				holder.moneyView = (TextView) view.findViewById(R.id.tv_topcount_num);
				holder.finishAddressView = (TextView) view.findViewById(R.id.tv_baofinishaddress_num);
                holder.finishAddressView3 = (TextView)view.findViewById(R.id.tv_baofinishaddress_num3);
				holder.startTimeView = (TextView) view.findViewById(R.id.task_starttime);
				holder.endTimeView = (TextView) view.findViewById(R.id.task_endtime);
				holder.topCountView2 = (TextView) view.findViewById(R.id.tv_topcount_num2);
				holder.finishAddressNum = (TextView) view.findViewById(R.id.tv_baofinishaddress_num);
				holder.finishAddressNum2 = (TextView) view.findViewById(R.id.tv_baofinishaddress_num2);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Opens ViewDescripeAddressActivity for the row's task. The subtask extras are added
			// only when a loaded subtask with the same task id is found. The "gps" extra is always
			// set, using the same fallback as initViews.
			holder.creditIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					Intent intent = new Intent(TopTaskAdapter.this.context, ViewDescripeAddressActivity.class);
					intent.putExtra("taskId", tasks.get(position).getTaskid());
					if (!CommonUtils.isEmpty(getIntent().getExtras().getString("upStatus"))) {
						intent.putExtra("upStatus", getIntent().getExtras().getString("upStatus"));
					}

					ArrayList<SelectTask> matchingTasks = new ArrayList<SelectTask>();
					// The loop stops at the first loaded subtask whose taskId matches, so at most
					// one subtask is passed on.
					for (int i = 0; BaoYuDingNewActivity.this.tasks != null && i < BaoYuDingNewActivity.this.tasks.size(); i++) {
						if (tasks.get(position).getTaskid().equals(BaoYuDingNewActivity.this.tasks.get(i).getTaskId())) {
							matchingTasks.add(BaoYuDingNewActivity.this.tasks.get(i));
							break;
						}
					}

					if (matchingTasks != null && matchingTasks.size() > 0) {
						intent.putExtra("subtaskId", matchingTasks.get(0).getSubTaskId());
						intent.putExtra("range", matchingTasks.get(0).getRange());
						intent.putExtra("addressStatus", matchingTasks.get(0).getAddressStatus());
						intent.putExtra("taskName", matchingTasks.get(0).getTaskName());
						intent.putExtra("reward", matchingTasks.get(0).getReward());
						intent.putExtra("executeNum", matchingTasks.get(0).getExecuteNum());
						intent.putExtra("workRange", matchingTasks.get(0).getWorkRange());
						intent.putExtra("isMark", matchingTasks.get(0).getMark());
						intent.putExtra("owner_id", matchingTasks.get(0).getOwner_id());
						intent.putExtra("cycle", matchingTasks.get(0).getCycle());
						intent.putExtra("bagId", bagId);
						intent.putExtra("frombaidumapnew", "0");
					}
					userInfo = UserInfo.getUniqueInstance();
					intent.putExtra("gps", userInfo == null || CommonUtils.isEmpty(userInfo.getGPS()) ? getPreferenceString("GPS") : userInfo.getGPS());

					startActivity(intent);
				}
			});

			holder.nameView.setText(tasks.get(position).getTaskName());
			// The row total is the count times the user's average price, rounded to two decimals.
			// For example, 4 × 2.5 = 10.0 becomes "10", then 10.0, and shows as "¥10.0".
			holder.moneyView.setText("¥" + formatPrice(tasks.get(position).getTotalCount() * tasks.get(position).getMyAvgPrice()));
			holder.finishAddressNum.setText(tasks.get(position).getTotalCount() + "");
			holder.finishAddressNum2.setText(tasks.get(position).isHasDone() + "");
			holder.startTimeView.setText(formatDate(tasks.get(position).getStartTime()));
			holder.endTimeView.setText(formatDate(tasks.get(position).getEndTime()));
			// The done amount is the done count times the average price. For example, 3 × 2.5
			// shows "¥7.5".
			holder.topCountView2.setText("¥" + formatPrice(tasks.get(position).isHasDone() * tasks.get(position).getMyAvgPrice()));

			// Filters the lower list by the checked top tasks. With no subtasks loaded, it only
			// shows a toast and leaves checkedTaskIds unchanged.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

					if (BaoYuDingNewActivity.this.tasks != null && BaoYuDingNewActivity.this.tasks.size() > 0) {
						if (isChecked) {
							// The same id is added once per top-list entry, and removeDuplicates
							// then reduces the list to a single copy.
							for (int i = 0; i < tasks.size(); i++) {
								checkedTaskIds.add(tasks.get(position).getTaskid());
							}
							checkedTaskIds = removeDuplicates(checkedTaskIds);
						} else {
							for (int i = 0; i < checkedTaskIds.size(); i++) {
								if (checkedTaskIds.get(i).equals(tasks.get(position).getTaskid())) {
									checkedTaskIds.remove(i);
								}
							}
						}

						// Each checked id collects every loaded subtask with that taskId, in
						// checked order. A new SelectTaskAdapter then replaces the list's adapter.
						ArrayList<SelectTask> datas = new ArrayList<>();
						if (checkedTaskIds != null && checkedTaskIds.size() > 0) {
							datas.clear();

							for (int i = 0; i < checkedTaskIds.size(); i++) {
								for (int j = 0; j < BaoYuDingNewActivity.this.tasks.size(); j++) {
									if (checkedTaskIds.get(i).equals(BaoYuDingNewActivity.this.tasks.get(j).getTaskId())) {
										datas.add(BaoYuDingNewActivity.this.tasks.get(j));
									}
								}
							}
							taskAdapter = new SelectTaskAdapter(datas);
							taskListView.setAdapter(taskAdapter);
							taskAdapter.notifyDataSetChanged();
						} else {
							taskAdapter = new SelectTaskAdapter(BaoYuDingNewActivity.this.tasks);
							taskListView.setAdapter(taskAdapter);
							taskAdapter.notifyDataSetChanged();
						}
					} else {
						showToast(getString(R.string.activity298));
					}
				}
			});
			return view;
		}

		/**
		 * Returns a new list with each element kept once, at its first position, compared with
		 * equals. For example, [a, a, b, a] becomes [a, b]. The input list is not changed.
		 */
		public ArrayList removeDuplicates(ArrayList list) {

			ArrayList tempList = new ArrayList();
			Iterator iterator = list.iterator();

			while (iterator.hasNext()) {
				Object a = iterator.next();

				if (!tempList.contains(a)) {
					tempList.add(a);
				}
			}
			return tempList;
		}

		/**
		 * Rounds to at most two decimals through the ".##" pattern with root-locale symbols, so
		 * the text always parses back with Double.valueOf. For example, 7.499 becomes "7.5", then
		 * 7.5.
		 */
		private double formatPrice(double reward) {
			DecimalFormat df = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.ROOT));
			return Double.valueOf(df.format(reward));
		}

		/**
		 * Keeps the first ten characters of the server's date string.
		 */
		private String formatDate(String dateStr) {

			return dateStr.substring(0, 10);
		}
	}

	/**
	 * Binds the loaded subtasks to the lower list. It shows address and name parts, counts,
	 * distance and a status image, and looks up each row's price in titleListData.
	 */
	private class SelectTaskAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		ArrayList<SelectTask> tasks;
		public SelectTaskAdapter(ArrayList<SelectTask> tasks) {
			inflater = LayoutInflater.from(BaoYuDingNewActivity.this.context);
			this.tasks = tasks;
		}

		@Override
		public int getCount() {

			int count = 0;

			if (tasks != null && tasks.size() > 0) {
				count = tasks.size();
			}
			return count;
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
		public View getView(final int i, View view, ViewGroup viewGroup) {
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.item_baoyudingnew, null, false);
				holder.addressView = (TextView) view.findViewById(R.id.lv_item_BYDAddress);
				holder.distanceView = (TextView) view.findViewById(R.id.lv_item_BYDDistance);
				holder.taskLeftView = (TextView) view.findViewById(R.id.lv_item_BYDTaskLeft);
				holder.taskSumView = (TextView) view.findViewById(R.id.lv_item_BYDTaskSum);
				holder.moneyView = (TextView) view.findViewById(R.id.baoyuding_money);
				holder.nameView = (TextView) view.findViewById(R.id.baoyuding_name);
				holder.gotoMapLayout = (LinearLayout) view.findViewById(R.id.ll_gotomap);

				holder.statusImage = (ImageView) view.findViewById(R.id.lv_item_BYDStatus);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// The status image appears only when execute_num is "0". canBook "1" and "2" pick
			// different drawables.
			if ("0".equals(tasks.get(i).getExecute_num())) {
				if ("1".equals(tasks.get(i).getCanBook())) {
					holder.statusImage.setImageResource(R.drawable.bao_type1);
				}else if("2".equals(tasks.get(i).getCanBook())) {
					holder.statusImage.setImageResource(R.drawable.bao_type);
				}
				holder.statusImage.setVisibility(View.VISIBLE);
			} else {
				holder.statusImage.setVisibility(View.INVISIBLE);
			}

			// The price comes from the top-list entry with the same task id. If several entries
			// match, the last one wins.
			if (titleListData != null && titleListData.getRetData() != null) {
				if (titleListData.getRetData().getTasks() != null && titleListData.getRetData().getTasks().size() > 0) {
					for (int k = 0; k < titleListData.getRetData().getTasks().size(); k++) {
						if (tasks.get(i).getTaskId().equals(titleListData.getRetData().getTasks().get(k).getTaskid())) {
							holder.moneyView.setText("¥" + formatPrice(titleListData.getRetData().getTasks().get(k).getMyAvgPrice()));
						}
					}
				}
			}

			// Baidu Maps is tried first, then Amap, and otherwise a toast says neither is
			// installed. In either app, a bad range or name string is caught and reported with a
			// toast.
			holder.gotoMapLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if (CommonUtils.isAppInstalled("com.baidu.BaiduMap")) {

						try {
							String address = "";
							if (tasks.get(i).getTaskName().contains("_")) {
								address = tasks.get(i).getTaskName().split("_")[1];
							}

							String range = tasks.get(i).getRange();
							// The range string holds two coordinates separated by a space, for
							// example "a b", which becomes "a,b" for the marker location.
							String shop = range.split(" ")[0] + "," + range.split(" ")[1];

							String uri = "intent://map/marker?location=" + shop + "&title=任务的位置&content=" + address + "&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
							Intent intent = Intent.getIntent(uri);
							startActivity(intent);
						} catch (Exception e) {
							ThrowableExtension.printStackTrace(e);
							showToast(getResources().getString(R.string.activity221));
						}
					} else if (CommonUtils.isAppInstalled("com.autonavi.minimap")) {

						try {
							String address = "";
							if (tasks.get(i).getTaskName().contains("_")) {
								address = tasks.get(i).getTaskName().split("_")[1];
							}

							String range = tasks.get(i).getRange();
							// Amap receives the first range part as lat and the second as lon. The
							// POI name is the second underscore-separated part of the task name.
							String uri = "androidamap://viewMap?sourceApplication=厦门通&poiname=" + address + "&lat=" + range.split(" ")[0] + "&lon=" + range.split(" ")[1] + "&dev=0";

							Intent intent = Intent.getIntent(uri);
							startActivity(intent);
						} catch (Exception e) {
							ThrowableExtension.printStackTrace(e);
							showToast(getResources().getString(R.string.activity221));
						}
					} else {
						showToast(getResources().getString(R.string.activity220));
					}
				}
			});

			// A name such as "A_B_C" shows "A" as the address and "B_C" as the name. A name with
			// fewer than three parts throws, and the catch shows the whole name as the address
			// with an empty name.
			String address = "";
			String taskName = "";
			try {
				taskName = tasks.get(i).getTaskName();
				String[] taskNames = taskName.split("_");
				address = taskNames[0];
				String finalTaskName = taskNames[1] + "_" + taskNames[2];
				holder.addressView.setText(address);
				holder.nameView.setText(finalTaskName);
			} catch (Exception e) {
				holder.addressView.setText(tasks.get(i).getTaskName());
				holder.nameView.setText("");
			}
			// The sum view shows hexecute_num and the left view shows execute_num. Both are set as
			// given strings.
			holder.taskSumView.setText(tasks.get(i).getHexecute_num());
			holder.taskLeftView.setText(tasks.get(i).getExecute_num());

			//计算距离
			if (Double.parseDouble(tasks.get(i).getLength()) < 1000) {
				holder.distanceView.setText(formatOneDecimal(Double.parseDouble(tasks.get(i).getLength())) + "m");
			} else {
				holder.distanceView.setText(formatOneDecimal(Double.parseDouble(tasks.get(i).getLength()) / 1000) + "Km");
			}

			return view;
		}


		private double formatPrice(double reward) {
			DecimalFormat df = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.ROOT));
			return Double.valueOf(df.format(reward));
		}
	}
	
	/**
	 * Formats with one decimal and at least one integer digit, using the default locale's symbols.
	 * For example, 0.25 gives "0.2" under half-even rounding.
	 */
	public String formatOneDecimal(double delta) {
		DecimalFormat df = new DecimalFormat("#0.0");
		return df.format(delta);
	}

	/**
	 * Holder shared by both adapters. Each adapter fills only the fields for its own row layout
	 * and leaves the others null.
	 */
	private static class ViewHolder {
		private TextView moneyView;
		private TextView distanceView;
		private TextView addressView;
		private ImageView statusImage;
		private TextView taskSumView;
		private TextView taskLeftView;
		private TextView nameView;
		TextView creditIcon;
		TextView finishAddressView;
        TextView finishAddressView3;
		TextView finishAddressNum;
		TextView finishAddressNum2;
		TextView startTimeView;
		TextView endTimeView;
		TextView topCountView2;
		CheckBox checkBox;
		LinearLayout gotoMapLayout;
	}

	/**
	 * Books the whole bag with bookType "1". Code "100" opens BaoYuDingCancelNewActivity with the
	 * same bagId, passes upStatus on when it is present, and finishes this screen.
	 */
	private void bookTask(String url) {

		progressDialog.show();
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams params = new RequestParams();
		Intent intent = getIntent();
		final String bagId = intent.getStringExtra("bagId");

		params.put("uId", uid);
		params.put("bagId", bagId);
		params.put("bookType", "1");

		httpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String obj) {
				if (obj != null) {
					Gson gson = new Gson();
					MessageBean bookResult = gson.fromJson(obj, MessageBean.class);

					String retCode = bookResult.getRetCode();
					// Code "101" shows a toast only for the three listed server messages. Any
					// other message under "101" just dismisses the dialog.
					if ("101".equals(retCode)) {
						progressDialog.dismiss();

						if ("您的拍豆余额不足以预定此包所有任务！".equals(bookResult.getErrMsg())) {
							showToast("您的拍豆余额不足以预定此包所有任务");
						} else if ("此任务已经被预定".equals(bookResult.getErrMsg())) {
							showToast("此任务已经被预定");
						} else if ("您的余额不足".equals(bookResult.getErrMsg())) {
							showToast("您的余额不足");
						}

					} else if ("100".equals(retCode)) {
						// On success, the follow-up screen receives the final bagId captured
						// above.
						progressDialog.dismiss();
						showToast("预定成功");
						Intent intent = new Intent(context, BaoYuDingCancelNewActivity.class);
						intent.putExtra("bagId", bagId);
						if (!CommonUtils.isEmpty(getIntent().getExtras().getString("upStatus"))) {
							intent.putExtra("upStatus", getIntent().getExtras().getString("upStatus"));
						}
						startActivity(intent);
						finish();
					} else {
						progressDialog.dismiss();
						CommonUtils.makeToast(context,getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
					}
				} else {
					CommonUtils.makeToast(context,getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(obj);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {

				progressDialog.dismiss();
				CommonUtils.makeToast(context,getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(t, strMsg);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}

	/**
	 * Back goes to TabActivityGroupNew with the same "from" value the back button sends, instead
	 * of the default back behavior.
	 */
	@Override
	public void onBackPressed() {
		Bundle bundle = new Bundle();
		bundle.putString("from", "TaskDescripeNoAddressActivity");
		gotoActivity(TabActivityGroupNew.class, true, bundle);
	}

}
