/*
 * Shows the task entries for one city. The city name arrives as the "city" intent extra; it is
 * shown in the header and sent as the query parameter of a GET request. The reply is parsed into
 * WeiDanRetData, and only the details of its first retData element are used. Those details go to a
 * Handler as message 9, which stores them and builds a new adapter for the list. Every other
 * outcome hides the list and shows the tips layout with a toast. Resume and pause are also
 * reported to the Umeng analytics agent.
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
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.selvalia.taskmobile.entity.WeiDanDetail;
import com.selvalia.taskmobile.entity.WeiDanRetData;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WeiDanDetailNewActivity extends BaseActivity{

	String city;
	
	Handler handler;
	private Button backButton;
	private Context context;
	TextView cityView;
	AutoReFreshListView listView;
	List<WeiDanDetail> details;
	WeiDanDetailAdapter adapter;
	RelativeLayout tipsLayout;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weidandetailnew);
		context = WeiDanDetailNewActivity.this;
		progressDialog = CommonUtils.createLoadingDialog(context, getResources().getString(R.string.activity98));
		// Null when the extra is absent; the same value feeds both the header text and the
		// request.
		city = getIntent().getStringExtra("city");
		cityView = (TextView) findViewById(R.id.tv_city);
		cityView.setText(city);
		tipsLayout = (RelativeLayout) findViewById(R.id.rl_tishi);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (AutoReFreshListView)findViewById(R.id.mListView);
		// Created before loadDetails runs, because the response callback posts to it.
		handler = new Handler(){

			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				// Matches the what that onCreate passes to loadDetails; the local list and the
				// details field refer to the same object.
				if (msg.what == 9) {
					ArrayList<WeiDanDetail> weiDanDetails = (ArrayList<WeiDanDetail>) msg.obj;
					WeiDanDetailNewActivity.this.details = (List<WeiDanDetail>) msg.obj;
					adapter = new WeiDanDetailAdapter(context, weiDanDetails);
					listView.setAdapter(adapter);
				}
				super.handleMessage(msg);
			}
			
		};
		
		loadDetails(AppConstants.wdByCityInfoUrl, 9);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics agent can track time spent on this
		// screen.
		MobclickAgent.onResume(context);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}

	private void loadDetails(String url, final int what) {
		// Both callbacks dismiss the dialog before doing anything else, so it closes on every
		// outcome.
		progressDialog.show();
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams params = new RequestParams();
		// The city extra is the only query parameter.
		params.put("city", city);
		AppLog.debug("getWdByCity url = "+url);
		httpClient.get(url, params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String t) {
				progressDialog.dismiss();
				if (t != null) {
					WeiDanRetData weiDanRetData = new Gson().fromJson(t, WeiDanRetData.class);
					if (weiDanRetData != null && weiDanRetData.getRetStatus() != null) {
						if ("100".equals(weiDanRetData.getRetStatus().getRetCode())) {
							// The checks run left to right, so get(0) is reached only on a
							// non-empty list. A non-null but empty details list still passes and
							// produces an empty adapter instead of the tips layout.
							if (weiDanRetData.getRetData() != null && weiDanRetData.getRetData().size() > 0
									&& weiDanRetData.getRetData().get(0).getWeiDanDetails() != null) {
								ArrayList<WeiDanDetail> weiDanDetails = weiDanRetData.getRetData().get(0).getWeiDanDetails();
								Message msg = new Message();
								msg.what = what;
								msg.obj = weiDanDetails;
								handler.sendMessage(msg);
							}else {
								// Unlike the area list screen, each non-success branch here also
								// hides the list and shows the tips layout. For example, a code
								// other than "100" shows errMsg with rl_tishi visible.
								tipsLayout.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
								showToast("暂无数据!");
							}
						}else {
							tipsLayout.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
							showToast(weiDanRetData.getRetStatus().getErrMsg());
						}
					}else {
						tipsLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						CommonUtils.makeToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
					}
				}else {
					tipsLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					CommonUtils.makeToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(t);
			}
			
				@Override
				public void onFailure(Throwable t, String strMsg) {
					// Network failures take the same visible path as an error reply, with the
					// timeout string as the toast.
					progressDialog.dismiss();
					tipsLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					CommonUtils.makeToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					super.onFailure(t, strMsg);
				}
		});
	}
	
	/**
	 * Adapts the details list by index; each row shows a title, subtitle, address and referral
	 * fee.
	 */
	class WeiDanDetailAdapter extends BaseAdapter{

		Context context;
		ArrayList<WeiDanDetail> items;
		public WeiDanDetailAdapter(Context context,
				ArrayList<WeiDanDetail> weiDanDetails) {
			this.context = context;
			this.items = weiDanDetails;
		}
		
		@Override
		public int getCount() {
			return items.size();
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
			WeiDanDetailViewHolder holder = null;
			// Row views are inflated once and their four TextViews cached in a holder on the tag,
			// so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new WeiDanDetailViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.expandablelistviewitems_weidan, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.tv_tasktitle_weidan);
				holder.subTitleView = (TextView) convertView.findViewById(R.id.tv_subtasktitle_weidan);
				holder.addressView = (TextView) convertView.findViewById(R.id.tv_address_weidan);
				holder.referralFeeView = (TextView) convertView.findViewById(R.id.tv_tuijianfei_weidan);
				convertView.setTag(holder);
			}else {
				holder = (WeiDanDetailViewHolder) convertView.getTag();
			}
			
			holder.subTitleView.setText(items.get(position).getSubTaskTitle());
			// The labels are added to the text itself, so an address "X Road" becomes 详细地址:X Road.
			holder.addressView.setText("详细地址:" +items.get(position).getAddressDetail());
			holder.referralFeeView.setText("推荐费:" + items.get(position).getRferralFee());
			// 标题只显示第一个"_"之前的部分
			String titleString = "";
			// The indexOf check guards the split. For example, "a_b_c" gives "a", while a title
			// with no underscore is shown whole.
			if (items.get(position).getTaskTitle().indexOf("_")>-1) {
				titleString = items.get(position).getTaskTitle().split("_")[0];
			}else {
				titleString = items.get(position).getTaskTitle();
			}
			holder.titleView.setText(titleString);
			return convertView;
		}
		
	}
	
	/**
	 * Holds one row's four TextViews between getView calls.
	 */
	private static class WeiDanDetailViewHolder{
		TextView titleView;
		TextView subTitleView;
		TextView addressView;
		TextView referralFeeView;
	}
	
}
