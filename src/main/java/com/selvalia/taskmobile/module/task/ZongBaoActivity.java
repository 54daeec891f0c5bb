/*
 * Shows a bag's details and its task list, fetched as JSON from AppConstants.bagInfoForPreviewUrl.
 * The request carries the stored uid plus the bagId and type from the intent. The container is
 * made visible only after a reply with retCode "100" fills the header views and the list; any
 * other reply, or a network failure, shows a toast instead. The type extra decides where a tap
 * leads: 1 opens BaoYuDingCancelNewActivity and any other value opens BaoYuDingNewActivity, both
 * with bagId and uId, after which this activity finishes.
 */
package com.selvalia.taskmobile.module.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.TaskListAdapter;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.ZongbaoData;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.List;

/**
 * 总包查看页面
 */
public class ZongBaoActivity extends BaseNoThemeActivity {
	Context context;
	/**
	 * Same object as context, and it is passed to TaskListAdapter.
	 */
	private Context activity;
	private ListView listView;
	private ProgressDialog progressDialog;
	TaskListAdapter adapter;
	/**
	 * 包信息显示控件
	 */
	TextView bagNameView, totalPriceView, taskCountView, addressCountView,  minView, standardView;
	/**
	 * 包下项目列表，以及其相关信息
	 */
	List<ZongbaoData.RetDataBean.TasksBean.TaskBean> tasks;
	/**
	 * 总的容器，以及当前用户ID
	 */
	RelativeLayout container;
	String uId;
	
	/**
	 *初始化参数等
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Lets a touch outside the window close the activity.
		setFinishOnTouchOutside(true);
		activity=this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zongbao);
		context = this;
	    progressDialog = CommonUtils.createProgressDialog(context, getResources().getString(R.string.activity98));
		// The user id comes from stored preferences under "uid"; it is sent with the request and
		// passed along on every tap.
		uId=loadString("uid");		
		container=(RelativeLayout) findViewById(R.id.rl);
		bagNameView =(TextView) findViewById(R.id.zongbaotitle);
		totalPriceView = (TextView) findViewById(R.id.zongbao_count_num);
		taskCountView = (TextView) findViewById(R.id.zongbao_project_num);
		addressCountView = (TextView) findViewById(R.id.zongbao_count_address);
		minView = (TextView) findViewById(R.id.zongbao_count_min);
		standardView = (TextView) findViewById(R.id.zongbao_count_standard);
		
		RequestParams requestParams = new RequestParams();
		final String bagId = getIntent().getStringExtra("bagId");
		// The type extra must be an integer string; it is parsed here and again when the reply
		// arrives.
		final int type = Integer.parseInt(getIntent().getStringExtra("type"));
		requestParams.put("uId", uId);
		requestParams.put("type", ""+type);
		requestParams.put("bagId", bagId);		
		loadBags(AppConstants.bagInfoForPreviewUrl, requestParams);
		// A tap anywhere on the container is routed the same way as a list item tap below.
		if(1==type){
			findViewById(R.id.rl).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,BaoYuDingCancelNewActivity.class);
					intent.putExtra("bagId", bagId);
					intent.putExtra("uId", uId);
					startActivity(intent);
					finish();
				}
			});
		}else{
			findViewById(R.id.rl).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,BaoYuDingNewActivity.class);
					intent.putExtra("bagId", bagId);
					intent.putExtra("uId",uId);
					startActivity(intent);
					finish();	
				}
			});
		}
	}
	
	/**
	 * 请求包详情并显示
	 */
	public void loadBags(String url,RequestParams params){
		// The dialog is dismissed on every path: a non-null body, a null body or a failure.
		progressDialog.show();
		AsyncHttpClient httpClient = new AsyncHttpClient();
		// Each call builds a new client with the app-wide connect timeout.
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);
		httpClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String t) {
				if (t!=null){//网络请求成功
					progressDialog.dismiss();
					Gson gson = new Gson();
					ZongbaoData bagData =gson.fromJson(t, ZongbaoData.class);
					// retCode "100" marks a usable reply. A null result or a missing status falls
					// through to the error toast.
					if(bagData!=null&&bagData.getRetStatus()!=null&&"100".equals(bagData.getRetStatus().getRetCode())){//解析成功
						tasks=bagData.getRetData().getTasks().getTask();
						bagNameView.setText(bagData.getRetData().getTasks().getBagName());
						// Locale.ROOT keeps '.' as the decimal separator so Double.valueOf can
						// parse the text back. The pattern keeps at most two decimals, so 12.456
						// becomes 12.46 and is shown after the U+00A5 sign.
						DecimalFormat df = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.ROOT));
						Double bagTotalPrice=Double.valueOf(df.format(bagData.getRetData().getTasks().getTotalPrice()));
						totalPriceView.setText("\u00A5"+bagTotalPrice);
						// Empty min and standerd extras leave those views unchanged.
						if(!getIntent().getStringExtra("min").isEmpty()){
							double ratio=Double.valueOf(getIntent().getStringExtra("min").trim());
							// Ratios are capped at 1 and shown as percentages with two decimals.
							// 0.1234 gives 1234/100.0, shown as "12.34%"; 0.5 shows "50.0%"; 1.5
							// is capped and shows "100.0%".
							ratio=ratio>1?1:ratio;
							minView.setText(Math.round(ratio*10000)/100.0+"%");
						}
						if(!getIntent().getStringExtra("standerd").isEmpty()){
							double ratio=Double.valueOf(getIntent().getStringExtra("standerd").trim());
							ratio=ratio>1?1:ratio;
							standardView.setText(Math.round(ratio*10000)/100.0+"%");
						}
						taskCountView.setText(bagData.getRetData().getTasks().getTaskCount()+"");	
						addressCountView.setText(bagData.getRetData().getTasks().getAddressCount()+"");	
						
						listView = (ListView) findViewById(R.id.lv_zongbao_list);
						// TaskListAdapter builds the rows from the parsed task list; the list's
						// adapter is replaced on each successful load.
						adapter=new TaskListAdapter(activity, tasks);
						listView.setAdapter(adapter);	
						// bagId and type are read again from the intent for the list's click
						// handlers.
						final String bagId = getIntent().getStringExtra("bagId");
						int type = Integer.parseInt(getIntent().getStringExtra("type"));
						if(1==type){
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> adapterView,
										View view, int i, long l) {
									Intent intent = new Intent(context,BaoYuDingCancelNewActivity.class);
									intent.putExtra("bagId", bagId);
									intent.putExtra("uId", uId);
									startActivity(intent);
									finish();									
								}
							});
						}else{
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> adapterView,
										View view, int i, long l) {
									Intent intent = new Intent(context,BaoYuDingNewActivity.class);
									intent.putExtra("bagId", bagId);
									intent.putExtra("uId",uId);
									startActivity(intent);
									finish();	
								}
							});
							
						}
						// Only a parsed, successful reply makes the content visible.
						container.setVisibility(View.VISIBLE);
					}else{//服务器返回数据异常
						// A bad status shows the same message as an empty body.
						CommonUtils.makeToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
					}
				}else{//网络请求成功 返回结果为null
					progressDialog.dismiss();
					CommonUtils.makeToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				progressDialog.dismiss();//关闭加载框，结束数据加载
				// Any failure, including a timeout, shows the timeout message.
				CommonUtils.makeToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(t, strMsg);
			}
		});		
	}
	@Override	
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}
}
