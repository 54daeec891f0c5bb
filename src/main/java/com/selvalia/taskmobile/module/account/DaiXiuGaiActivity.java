/*
 * Shows the current user's submissions for one task that are under review or need changes, and
 * lets the user open one of them to edit it. Each time the screen resumes, and on pull-to-refresh,
 * loadTasks fetches page data from the server and passes the parsed list to the handler; the
 * message code equals the status argument and decides whether the adapter is rebuilt, appended to
 * or refilled. Tapping a "去修改" row copies that row's fields into activity fields, which
 * openEditPage and the location listener then read. The location listener compares the device
 * position with those target fields before it opens the edit page.
 */
package com.selvalia.taskmobile.module.account;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.view.AutoReFreshListView;
import com.selvalia.taskmobile.entity.ToBeModified;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;

import java.util.List;

public class DaiXiuGaiActivity extends BaseActivity implements OnGetGeoCoderResultListener{
	Context context;
	TextView titleView;
	UserInfo userInfo;
	ProgressDialog loadDialog;
	Handler handler;
	AutoReFreshListView listView;
	TaskListAdapter adapter;
	/**
	 * After codes 9 and 11 this holds the same list object as adapter.items, so code 10's addAll
	 * also shows up here.
	 */
	List<ToBeModified.RetData.CompleteTaskArrayList> taskList;
	/**
	 * Comes from the "taskid" intent extra and is sent with every list request.
	 */
	String taskId;
	String taskName;
	/**
	 * responseId, markTime and the target and range fields further down are written only by a row
	 * click and read by openEditPage and LocationListener2.
	 */
	String responseId;
	String markTime;
	/**
	 * Read from the "uid" preference in onCreate and sent as the uId request parameter.
	 */
	String uId = "";
	/**
	 * Sent as the "views" parameter. It is reset to 0 before each fresh load and goes up by one
	 * after each response with code "100", so the first load asks for page 0 and then leaves it at
	 * 1.
	 */
	int pageIndex = 0;
	TextView taskNameView;
    TextView taskMoneyView;
    TextView taskCountView;
    TextView answerTimeView;
    TextView addressView;
    

    //定位，
  	LocationClient locationClient;
  	public LocationListener2 locationListener = new LocationListener2();
  	ProgressDialog locateDialog;
  	double targetLat = 0;
  	double targetLon = 0;
  	/**
  	 * Metres, because the listener multiplies the distance by 1000 before comparing it with this
  	 * value.
  	 */
  	int workRange = 0;
  	String selectedTaskName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daishenhe);
		context = this;
		loadDialog = CommonUtils.createProgressDialog(context, getResources().getString(R.string.activity98));
		//定位
		locateDialog = CommonUtils.createProgressDialog(context, DaiXiuGaiActivity.this.getString (R.string.activity104));
		taskNameView = (TextView)findViewById(R.id.tv_taskname_hege);
    	taskCountView = (TextView)findViewById(R.id.tv_taskcount_hege);
    	taskMoneyView = (TextView)findViewById(R.id.tv_taskmoney_hege);    	
    	answerTimeView = (TextView)findViewById(R.id.tv_answertime_hege);
    	addressView = (TextView)findViewById(R.id.tv_address_hege);
    	
		titleView = (TextView)findViewById(R.id.tv_title);
		taskId = getIntent().getStringExtra("taskid");
		taskName = getIntent().getStringExtra("taskname");
		titleView.setText (DaiXiuGaiActivity.this.getString (R.string.activity291));
		userInfo = UserInfo.getUniqueInstance();
		uId = this.getPreferenceString("uid");
		listView = (AutoReFreshListView)findViewById(R.id.mListView);
		listView.setDividerHeight(1);
		// 设置下拉刷新时的操作(请求服务器拿数据)
		listView.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex = 0;
				loadTasks(AppConstants.developedForTaskEditUrl, 11);
			}
		}); 
		// 设置加载时的操作
		listView.setOnLoadListener(new AutoReFreshListView.OnLoadListener() {
			@Override
			public void onLoad() {
				showToast(DaiXiuGaiActivity.this.getString (R.string.activity238));
				listView.onLoadComplete();
			}
		});
		// Created on the UI thread in onCreate, so list and adapter changes posted from loadTasks
		// run on that thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 系统默认加载
				case 9:
					List<ToBeModified.RetData.CompleteTaskArrayList> taskList2 = (List<ToBeModified.RetData.CompleteTaskArrayList>) msg.obj;
					taskList = (List<ToBeModified.RetData.CompleteTaskArrayList>)msg.obj;
					adapter = new TaskListAdapter(context, taskList2);
					listView.setAdapter(adapter);
					break;
				// Appends a page. With no adapter yet the rows are dropped, but the load footer is
				// still closed.
				case 10:
					if(adapter != null){
						adapter.items.addAll((List<ToBeModified.RetData.CompleteTaskArrayList>)msg.obj);
						adapter.notifyDataSetChanged();
					}
					listView.onLoadComplete();
					break;
					
				// 下拉刷新加载
				case 11:
					// With no adapter yet, the refreshed rows get a new one.
					if(adapter != null){
						adapter.items = (List<ToBeModified.RetData.CompleteTaskArrayList>)msg.obj; 
						taskList=(List<ToBeModified.RetData.CompleteTaskArrayList>)msg.obj;
						adapter.notifyDataSetChanged();
					}else{
						taskList = (List<ToBeModified.RetData.CompleteTaskArrayList>)msg.obj;
						adapter = new TaskListAdapter(context, taskList);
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
	}
	public void back(View view){
		this.finish();
	}
	/**
	 * status is both the handler message code and the switch for which list state to finish. Only
	 * 9 shows the blocking dialog. The server's own status parameter is always "0".
	 */
	private void loadTasks(String url, final int status){
		
		if(status == 9)
		{
			loadDialog.show();
		}
		AsyncHttpClient client = new AsyncHttpClient();
		
		client.setTimeout(AppConstants.connectTimeoutMillis);
    	RequestParams params = new RequestParams();
		params.put("uId", uId);
		params.put("status", "0");
		params.put("taskid", taskId);
		params.put("views", ""+pageIndex);
		
		// Logging only. The uId it prints comes from UserInfo, not from the uId field put into
		// params.
		AppLog.debug("url = "+url+"?uId="+userInfo.getuId()
				+"&status="+"0"
				+"&views="+pageIndex
				+"&taskid="+taskId);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String t) {
				loadDialog.dismiss();
				if(t != null){
					AppLog.debug(" content = "+t);
					Gson gson = new Gson();					
					ToBeModified retValue = gson.fromJson(t, ToBeModified.class);
					if(retValue != null && retValue.getRetStatus() != null){
						if("100".equals(retValue.getRetStatus().getRetCode())){
							List<ToBeModified.RetData.CompleteTaskArrayList> list = retValue.getRetData().getCompleteTaskArrayList();
							Message msg = new Message();
							msg.what = status;
							msg.obj = list;
							handler.sendMessage(msg);
							// Advanced only after the message is queued, so a failed request asks
							// for the same page again.
							pageIndex++;
						}else{
							listView.onLoadComplete();
							if(status == 11){
								listView.onRefreshComplete();
							}
							showToast(retValue.getRetStatus().getErrMsg());
						}
					}else{
						if(status == 11){
							listView.onRefreshComplete();
						}
						CommonUtils.makeToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
					}
				}else{
					if(status == 11){
						listView.onRefreshComplete();
					}
					CommonUtils.makeToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(t);
			}
			@Override
			public void onFailure(Throwable t, String strMsq) {
				loadDialog.dismiss();
				if(status == 11){
					listView.onRefreshComplete();
				}
				CommonUtils.makeToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(t, strMsq);
			}
		});
	}
	/**
	 * Case 11 of the handler replaces items directly, so this class never owns a copy of the list.
	 */
	class TaskListAdapter extends BaseAdapter{
		Context context;
		List<ToBeModified.RetData.CompleteTaskArrayList> items;
		public TaskListAdapter(Context context, List<ToBeModified.RetData.CompleteTaskArrayList> items) {
			this.context = context;
			this.items = items;
			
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// A new row builds its holder once and stores it in the view's tag. Recycled rows get
			// the holder back from that tag.
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_tobemodified, null);
				holder.rootView = view;
				holder.taskNameView = (TextView)view.findViewById(R.id.tv_taskname_hege);
		    	holder.taskMoneyView = (TextView)view.findViewById(R.id.tv_taskmoney_hege);    	
		    	holder.answerTimeView = (TextView)view.findViewById(R.id.tv_answertime_hege);
		    	holder.addressView = (TextView)view.findViewById(R.id.tv_address_hege);
		    	holder.arrowLayout = (RelativeLayout)view.findViewById(R.id.rl_rightarrow);
		    	holder.statusView = (TextView)view.findViewById(R.id.tv_daishenhe);
				view.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
				holder.statusView.setVisibility(View.VISIBLE);
				view = convertView;
			}
			//设置显示文字
			holder.arrowLayout.setVisibility(View.GONE);
			holder.taskMoneyView.setText("剩余时间: " + items.get(position).getLastHour());
			//拼装显示的地址
			String adid="";
			if(items.get(position).getAddressIDnum() != null && !"".equals(items.get(position).getAddressIDnum()) && !"null".equals(items.get(position).getAddressIDnum())){
				adid= items.get(position).getAddressIDnum();
			} 
			String reallyaddress ="";
			if(items.get(position).getReallyaddress() != null && !"".equals(items.get(position).getReallyaddress()) && !"null".equals(items.get(position).getReallyaddress())){
				reallyaddress=items.get(position).getReallyaddress();
			}
			String responseposition= items.get(position).getResponseposition();
			//原始地址
			String launchposition="";
			if(items.get(position).getLaunchposition() != null && !"".equals(items.get(position).getLaunchposition()) && !"null".equals(items.get(position).getLaunchposition())){
				launchposition=items.get(position).getLaunchposition();
			} 
			// Picks the address to show. A real address shows responseposition + reallyaddress +
			// adid; for example "A", "B" and "3" give "目标地址:AB3". Otherwise a launch address that
			// is not "不详" is shown. Otherwise the address line is hidden.
			if(!CommonUtils.isEmpty(items.get(position).getReallyaddress()))
			{
				holder.addressView.setVisibility (View.VISIBLE);
				holder.addressView.setText("目标地址:"+responseposition+reallyaddress+adid);//正式地址
				holder.taskNameView.setText(items.get(position).getTaskname());
			}else if(!CommonUtils.isEmpty(launchposition)&&!("不详").equals(launchposition)){
				holder.addressView.setVisibility (View.VISIBLE);
				holder.addressView.setText("目标地址:"+launchposition);//原始地址
				holder.taskNameView.setText(items.get(position).getTaskname());
			}else
			{
				holder.addressView.setVisibility (View.GONE);
				holder.taskNameView.setText(items.get(position).getTaskname());
			}
			// Recycled views keep their old state, so visibility is reset and any earlier click
			// listener cleared before only status "8" sets a new one.
			holder.statusView.setVisibility (View.VISIBLE);
			holder.statusView.setOnClickListener (null);
			// When canredo is "1", no branch sets the label, so it keeps whatever text the view
			// already holds.
			if (!"1".equals (items.get(position).getCanredo ()))
			{
				if ("0".equals (items.get(position).getAddressstatus ())){
					holder.statusView.setText ("待审核");
				}
				else if ("4".equals (items.get(position).getAddressstatus ())){
					holder.statusView.setText ("待确定");
				}
				else if ("9".equals (items.get(position).getAddressstatus ())){
					holder.statusView.setText ("二审待审");
				}
				else if ("8".equals (items.get(position).getAddressstatus ())){
					// Only this status opens the edit page, and it does so directly, without the
					// location check.
					holder.statusView.setText ("去修改");
					holder.statusView.setOnClickListener (new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							// Copied into activity fields because openEditPage takes no arguments
							// and reads them from there.
							responseId = items.get(position).getResponseid ();
							targetLat = items.get(position).getLat (); 
							targetLon = items.get(position).getLon ();
							markTime = items.get(position).getAnswer_time ();
							workRange = items.get(position).getPerformRange ();
							selectedTaskName = items.get(position).getTaskname ();
							openEditPage();
						}
					});
				}
				else{
					holder.statusView.setText ("待审核");
				}
			}
			// Removes every ".0" match, so "10:15:30.0" becomes "10:15:30".
			String time = items.get(position).getAnswer_time().replaceAll("\\.0", "");
			holder.answerTimeView.setText("提交时间: " + time);
			
			return view;
		}
		
	}
	
	private static class ViewHolder{
		View rootView;
		TextView taskNameView;
        TextView taskMoneyView;
        TextView answerTimeView;
        TextView addressView;
        RelativeLayout arrowLayout;
        TextView statusView;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
		
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
		
	}
	
	//定位监听接口实现类
	public	class LocationListener2 implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null result closes the locating dialog and does nothing else.
			if (location == null) {
				locateDialog.dismiss();
               return;
			}
			// A coordinate equal to Double.MIN_VALUE, compared as text, is skipped without closing
			// the dialog or stopping the client, so a later reading can still pass.
			if (location == null || (Double.MIN_VALUE + "").equals(location.getLatitude() + "")
					|| (Double.MIN_VALUE + "").equals(location.getLongitude() + "")) {
               return;
			}
			AppLog.debug("MyLocationListenner..");
			//跳转到任务执行信息
			locateDialog.dismiss();
			// Stopped after the first usable reading so the range check and the page launch happen
			// only once.
			locationClient.stop();
			double myLatitude = location.getLatitude();
			double myLongitude = location.getLongitude();
			String sLocation = myLatitude + " " + myLongitude;
			String sAddress = location.getAddrStr();
			// The last position ("lat lon") and address text are stored through CommonUtils before
			// the distance check.
			CommonUtils.saveLocation(DaiXiuGaiActivity.this, sLocation);
			CommonUtils.saveAddress(DaiXiuGaiActivity.this, sAddress);
			double myInstance = CommonUtils.calculateDistance(myLatitude, myLongitude, targetLat, targetLon);
			AppLog.debug("MyLocationListenner myInstance ="+myInstance);
			AppLog.debug("MyLocationListenner workRange ="+workRange);
			
			//判断距离
			if ((myInstance * 1000) > Integer.valueOf (workRange)) {
				showToast("您不在规定执行范围");
			}else {
				//跳转到任务执行页面
				openEditPage();
			}
		}
	}
	
	/**
	 * Passes the row fields the click stored and starts the edit screen with request code 12. When
	 * the user comes back, onResume reloads the list from page 0.
	 */
	public void openEditPage() {
		Intent intent = new Intent(DaiXiuGaiActivity.this, TaskEditForBuhegeActivity.class);
		intent.putExtra("responseid", responseId);
		intent.putExtra("markTime", markTime);
		intent.putExtra("workRange", workRange);
		intent.putExtra("lat", targetLat);
		intent.putExtra("lng", targetLon);
		intent.putExtra("taskName", selectedTaskName);
		startActivityForResult(intent, 12);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, including after the edit page closes, so the list
		// is rebuilt with a new adapter from the first page.
		pageIndex = 0;
		loadTasks(AppConstants.developedForTaskEditUrl, 9);
	}
	
}
