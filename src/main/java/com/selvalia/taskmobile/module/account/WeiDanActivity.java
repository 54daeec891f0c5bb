/*
 * Shows a list of areas, each with a count, fetched by one GET request when the screen is created,
 * and opens a detail screen for the tapped area. The network callback parses the JSON reply. On
 * return code "100" with a non-empty list, it passes the list to a Handler as message 9, and the
 * handler stores it in weiDanInfos and installs a fresh adapter. The handler must exist before the
 * request starts, which onCreate ensures by creating it first. Until that message arrives,
 * weiDanInfos is null.
 */
package com.selvalia.taskmobile.module.account;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.view.AutoReFreshListView;
import com.selvalia.taskmobile.entity.WeiDanInfo;
import com.selvalia.taskmobile.entity.WeiDanRetData;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class WeiDanActivity extends BaseActivity{
	Context context;
	Handler handler;
	
	AutoReFreshListView listView;
	
	/**
	 * Replaced rather than updated on each successful load; after a load, weiDanInfos and the
	 * adapter hold the same list object.
	 */
	WeiDanInfoAdapter adapter;
	List<WeiDanInfo> weiDanInfos;
	RelativeLayout tipsLayout;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weidan);
		context = WeiDanActivity.this;
		progressDialog = CommonUtils.createLoadingDialog(context, getResources().getString(R.string.activity98));
		
		listView = (AutoReFreshListView)findViewById(R.id.mListView);
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// 列表带有头部，位置需减一
				bundle.putString("city", weiDanInfos.get(position-1).getArea());
				// The detail screen reads this value back with getStringExtra("city") and sends it
				// as its request parameter.
				gotoActivity(WeiDanDetailNewActivity.class, false, bundle);
			}
		});
		
		tipsLayout = (RelativeLayout) findViewById(R.id.rl_tishi);
		
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// Only what 9, the value onCreate passes to loadWeiDanList, is handled; any other
				// message just reaches the base handler.
				if (msg.what == 9) {
					ArrayList<WeiDanInfo> weiDanInfos = (ArrayList<WeiDanInfo>) msg.obj;
					WeiDanActivity.this.weiDanInfos = (ArrayList<WeiDanInfo>) msg.obj;
					adapter = new WeiDanInfoAdapter(weiDanInfos);
					listView.setAdapter(adapter);
				}
				super.handleMessage(msg);
			}
			
		};
		loadWeiDanList(AppConstants.wdByCityNewUrl, 9);
		
	}
	
	public void back(View v){
		finish();
	}
	
	/**
	 * 请求列表数据，成功后以 what 发送给 handler
	 * @param url
	 * @param what
	 */
	private void loadWeiDanList(String url, final int what) {
		// Shown before the request; both onSuccess(String) and onFailure(Throwable, String) dismiss it first, so
		// every outcome closes it.
		progressDialog.show();
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams params = new RequestParams();
		httpClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String t) {
				progressDialog.dismiss();
				// A null body is treated like an unreadable reply: it only raises a toast, and the
				// list is left as it was.
				if (t != null) {
					WeiDanRetData weiDanRetData = new Gson().fromJson(t, WeiDanRetData.class);
					if (weiDanRetData != null && weiDanRetData.getRetStatus() != null) {
						// Written as "100".equals(...) so that a missing code counts as an error
						// instead of throwing. Any other code shows the server's errMsg while the
						// list stays visible.
						if ("100".equals(weiDanRetData.getRetStatus().getRetCode())) {
							ArrayList<WeiDanInfo> weiDanInfos = weiDanRetData.getRetData();
							if (weiDanInfos != null && weiDanInfos.size() > 0) {
								Message msg = new Message();
								msg.what = what;
								msg.obj = weiDanInfos;
								handler.sendMessage(msg);
							}else {
								// An empty or absent list swaps the list for the tips layout. For
								// example, retData [] hides mListView and shows rl_tishi.
								listView.setVisibility(View.GONE);
								tipsLayout.setVisibility(View.VISIBLE);
								showToast("暂无数据!");
							}
						}else {
							showToast(weiDanRetData.getRetStatus().getErrMsg());
						}
					}else {
						CommonUtils.makeToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
					}
				}else {
					CommonUtils.makeToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				progressDialog.dismiss();
				// Any failure shows the timeout string, whatever the cause, and leaves the list
				// and tips visibility unchanged.
				CommonUtils.makeToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(t, strMsg);
			}
			
		});
	}
	
	
	/**
	 * Binds each WeiDanInfo to a row by index; getItemId simply returns the position.
	 */
	class WeiDanInfoAdapter extends BaseAdapter{
		
		ArrayList<WeiDanInfo> weiDanInfos;
		
		public WeiDanInfoAdapter(ArrayList<WeiDanInfo> weiDanInfos) {
			super();
			this.weiDanInfos = weiDanInfos;
		}

		@Override
		public int getCount() {
			return weiDanInfos.size();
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
			WeiDanViewHolder holder = null;
			// Inflates a row only when no recycled view is offered, and caches its two TextViews
			// in a holder stored as the tag, so scrolling reuses rows without repeated lookups.
			if (convertView == null) {
				holder = new WeiDanViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_weidannew, null);
				holder.areaView = (TextView) convertView.findViewById(R.id.tv_area_weidan);
				holder.areaCountView = (TextView) convertView.findViewById(R.id.tv_areaCount_weidan);
				convertView.setTag(holder);
			}else {
				holder = (WeiDanViewHolder) convertView.getTag();
			}
			holder.areaView.setText(weiDanInfos.get(position).getArea());
			// The count is wrapped in text, so an areaCount of 12 reads 共12个.
			holder.areaCountView.setText("共"+weiDanInfos.get(position).getAreaCount()+"个");
			return convertView;
		}
		
	}
	
	private static class WeiDanViewHolder{
		TextView areaView;
		TextView areaCountView;
	}
	
}
