/*
 * Shows a paged list of records for the user whose uid is stored in preferences, each row giving a
 * time, a credit difference, a reason and, when present, a task name. onCreate calls initViews,
 * which builds the progress dialog and handler and starts the first load, then bindListeners wires
 * the top-bar buttons and the list's load-more and pull-to-refresh callbacks. Every load goes
 * through loadPaidouList, which sends a GET with uId and the shared pageIndex and posts the parsed
 * list to the handler with the load type as msg.what: 9 builds the adapter, 10 appends and 11
 * replaces. The switch button opens a bottom sheet that can swap this screen for
 * PaidoulishiByBaoActivity.
 */
package com.selvalia.taskmobile.module.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.selvalia.taskmobile.entity.CompletePaidouInfo;
import com.selvalia.taskmobile.entity.CompletePaidouInfoRetData;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PaidoulishiActivity extends BaseActivity {
	//返回按钮
	private ImageView backButton;
	/**
	 * Opens the bottom sheet offering a switch to PaidoulishiByBaoActivity.
	 */
	private TextView transformButton;
	private Context context;
	private String uid = "";
	private AutoReFreshListView listView;
	private PaidouInfoAdapter adapter;
	private ProgressDialog progressDialog;
	//根据点击底部弹出dialog
	private BottomDialog bottomDialog;
	/**
	 * Each instance assigns it in initViews. It must be assigned before
	 * the first load, because the response posts its result here.
	 */
	private Handler handler;
	/**
	 * Sent as the views parameter. It is reset to 0 for the first load and for each refresh, and
	 * raised by one after each successful response, so after the first page and two load-mores it
	 * reads 3.
	 */
	int pageIndex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paidoulishi);
		// initViews must run first, because bindListeners attaches listeners to the views that
		// initViews looks up.
		initViews();
		bindListeners();
	}

	/**
	 * 加载监听器
	 */
	private void bindListeners() {
		TopBarClickListener listener = new TopBarClickListener();
		backButton.setOnClickListener(listener);
		transformButton.setOnClickListener(listener);
		listView.setDividerHeight(1);
		//底部刷新
		listView.setOnLoadListener(new AutoReFreshListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// pageIndex is not reset here, so the request continues past the pages already
				// shown.
				loadPaidouList(AppConstants.myPaidouLogsUrl, 10);
			}
		});
		//顶部刷新
		listView.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Reset before the request so the refresh fetches from 0; after it succeeds, the
				// next load-more asks for 1.
				pageIndex = 0;
				loadPaidouList(AppConstants.myPaidouLogsUrl, 11);
			}
		});
	}

	/**
	 * 初始化
	 */
	private void initViews() {
		// Read once and reused by every request this screen makes.
		uid = getPreferenceString("uid");
		context = this;
		//进度条
		progressDialog = CommonUtils.createProgressDialog(context, getResources().getString(R.string.activity98));
		backButton = (ImageView) findViewById(R.id.paidouActivity_back);
		transformButton=(TextView)findViewById(R.id.paidouActivity_transform);
		listView = (AutoReFreshListView) findViewById(com.selvalia.taskmobile.R.id.mListView);
		// The no-argument Handler binds to the current thread's Looper, here the main thread
		// because initViews runs from onCreate, so adapter and list changes happen on that thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					//首次加载
					case 9:
						ArrayList<CompletePaidouInfo> dataList = (ArrayList<CompletePaidouInfo>) msg.obj;
						// Type 9 always builds a new adapter over the received list, replacing any
						// earlier one.
						adapter = new PaidouInfoAdapter(dataList);
						listView.setAdapter(adapter);
						break;
					//底部刷新
					case 10:
						// Load-more results are dropped if no adapter exists yet, but the footer
						// is still cleared below.
						if (adapter != null) {
							adapter.items.addAll((ArrayList<CompletePaidouInfo>) msg.obj);
							adapter.notifyDataSetChanged();
						}
						listView.onLoadComplete();
						break;
					//顶部刷新
					case 11:
						if (adapter != null) {
							// The adapter switches to the received list object, so later
							// load-mores append into that list.
							adapter.items = (List<CompletePaidouInfo>) msg.obj;
							adapter.notifyDataSetChanged();
						} else {
							adapter = new PaidouInfoAdapter((List<CompletePaidouInfo>) msg.obj);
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
		loadPaidouList(AppConstants.myPaidouLogsUrl, 9);
	}

	/**
	 * 加载列表数据
	 */
	private void loadPaidouList(final String url, final int type) {
		// Only the first load shows the blocking dialog; refresh and load-more use the list's own
		// indicators.
		if (type == 9) {
			progressDialog.show();
		}

		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams params = new RequestParams();
		Log.i("paidou", url + "?uId=" + uid + "&views=" + pageIndex);
		params.put("uId", uid);
		params.put("views", "" + pageIndex);
		httpClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String t) {
				// Dismissed for every type, although for 10 and 11 it was never shown.
				progressDialog.dismiss();
				if (t != null) {
					CompletePaidouInfoRetData retData = new Gson().fromJson(t, CompletePaidouInfoRetData.class);
					if (retData != null && retData.getRetStatus() != null) {
						// Only retCode "100" counts as success. Any other code clears the footer
						// (and the header for type 11), shows the server's errMsg and posts
						// nothing to the handler.
						if ("100".equals(retData.getRetStatus().getRetCode())) {
							ArrayList<CompletePaidouInfo> dataList = retData.getRetData().getPaidouInfoArrayList();
							//传递结果
							Message message = new Message();
							message.what = type;
							message.obj = dataList;
							handler.sendMessage(message);
							// Advanced only after a successful response, so a failed page is
							// requested again with the same value on the next load.
							pageIndex++;
						} else {
							listView.onLoadComplete();
							if (type == 11) {
								listView.onRefreshComplete();
							}
							showToast(retData.getRetStatus().getErrMsg());
						}
					} else {
						// Reached when Gson yields null or a result without retStatus.
						CommonUtils.makeToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
					}
				} else {
					CommonUtils.makeToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();

				}

				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				progressDialog.dismiss();
				CommonUtils.makeToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				// Type 9 has no list indicator to clear; dismissing the dialog above covers it.
				if (type == 10) {
					listView.onLoadComplete();
				} else if (type == 11) {
					listView.onRefreshComplete();
				}

				super.onFailure(t, strMsg);
			}

		});
	}

	/**
	 * 监听
	 */

	private class TopBarClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// One listener instance serves both top-bar buttons and dispatches by view id.
			switch (v.getId()) {
				case R.id.paidouActivity_back:
					finish();
					break;
				case R.id.paidouActivity_transform:
					showBottomDialog();
					break;
				default:
					break;
			}

		}
	}
	/**
	 * 列表的适配器
	 */
	private class PaidouInfoAdapter extends BaseAdapter {

		/**
		 * Replaced outright by a type 11 refresh and appended to by type 10, so getCount follows
		 * whichever list is current.
		 */
		List<CompletePaidouInfo> items;
        PaidouInfoAdapter(List<CompletePaidouInfo> items) {
			this.items = items;
		}
		@Override
		public int getCount() {
			return items.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns null; getView reads records straight from items instead.
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are inflated only when no recycled view is passed in. Recycled rows carry their
			// ViewHolder in the tag, so the four lookups run once per row view.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(com.selvalia.taskmobile.R.layout.item_paidoulishibytest, null);
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.paidou_Title);
				viewHolder.timeView = (TextView) convertView.findViewById(com.selvalia.taskmobile.R.id.lv_paidouTime);
				viewHolder.changeView = (TextView) convertView.findViewById(com.selvalia.taskmobile.R.id.lv_paidouChange);
				viewHolder.taskInfoView = (TextView) convertView.findViewById(com.selvalia.taskmobile.R.id.lv_taskInfo);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String nowtime = items.get(position).getNowtime();
			viewHolder.timeView.setText(nowtime);
			viewHolder.changeView.setText("" + items.get(position).getDiffcredit());
            viewHolder.titleView.setText(items.get(position).getReason());
			// The task line is hidden when the name is null, empty or the literal text "null", and
			// set visible again otherwise, because a recycled row keeps whatever visibility it had
			// before.
			if (items.get(position).getTask_name() == null || "".equals(items.get(position).getTask_name()) || "null".equals(items.get(position).getTask_name())) {
				viewHolder.taskInfoView.setVisibility(View.GONE);
			} else {
				String taskname = items.get(position).getTask_name();
				viewHolder.taskInfoView.setVisibility(View.VISIBLE);
				viewHolder.taskInfoView.setText("" + taskname);
			}
			return convertView;
		}
	}

	/**
	 * 缓存
	 */
	private static class ViewHolder {
		TextView timeView;
		TextView changeView;
		TextView taskInfoView;
		TextView titleView;

	}

	/**
	 * 弹出底部dialog
	 */
	private void showBottomDialog() {
		// Option 0 is the current view and option 1 the other. Clicks are matched by text with
		// contains, so the suffix on option 0 does not stop its match.
		final ArrayList<String> options = new ArrayList<String>();
		options.add("按任务查看(默认)");
		options.add("按包查看");
		// A new dialog is built on every tap and kept in the field so the click listener can
		// dismiss it.
		bottomDialog = new BottomDialog(context, R.style.BottomViewTheme_Defalut, R.layout.bottom_paidou_view);
		bottomDialog.setAnimation(R.style.BottomToTopAnim);
		bottomDialog.showView(true);
		// This local listView shadows the field and refers to the list inside the sheet.
		ListView listView = (ListView) bottomDialog.getContentView().findViewById(R.id.lv_paidou_list);
		listView.setAdapter(new BottomViewAdapter(context, options));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				String content = options.get(position);
				if (content.contains("按任务查看")) {
					Toast.makeText(context, "已经是任务查看列表", Toast.LENGTH_SHORT).show();
				} else if (content.contains("按包查看")) {
					// Starting the other screen and then finishing this one replaces it instead of
					// stacking a second screen, and the sheet is dismissed before finishing.
					// Choosing the current view only shows a toast and leaves the sheet open.
					Intent i = new Intent(context, PaidoulishiByBaoActivity.class);
					startActivity(i);
					bottomDialog.dismissView();
					finish();
				}

			}
		});

	}

}
