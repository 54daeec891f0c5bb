/*
 * Shows the rewards earned from one referred user, whose uid arrives as the "uId" extra from
 * RecommendResultActivity. onCreate resolves the caller's own uid, wires the refreshing list and
 * runs a single detail request. The request sends both the caller's uid ("myuid") and the target
 * uid ("uId"). A successful response with retCode "100" and a non-empty list becomes the adapter's
 * data. The refresh and load-more listeners fetch nothing; they only end the list's loading state,
 * so the data is loaded once per screen.
 */
package com.selvalia.taskmobile.module.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.view.AutoReFreshListView;
import com.selvalia.taskmobile.common.view.AutoReFreshListView.OnLoadListener;
import com.selvalia.taskmobile.common.view.AutoReFreshListView.OnRefreshListener;
import com.selvalia.taskmobile.entity.MyRecommendResultDetail;
import com.selvalia.taskmobile.entity.MyRecommendResultDetailRetDate;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;

import java.util.List;

// 查看具体某个用户的推荐详情
public class RecommendResultDetailActivity extends BaseActivity {

	/**
	 * Shown at the start of loadRecommendDetails and dismissed in both callbacks.
	 */
	ProgressDialog loadingDialog;
	Context context;
	
	TextView rewardText;
	TextView titleText;
	TextView timeText;
	
	AutoReFreshListView resultListView;
	
	/**
	 * Resolved in onCreate the same way the request resolves "myuid".
	 */
	String uid = "";
	String targetUid = "";
	int pageIndex = 0;
	
	UserInfo userInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommendresultdetail);
		
		context = RecommendResultDetailActivity.this;
		loadingDialog = CommonUtils.createLoadingDialog(context,
				getResources().getString(R.string.activity98));
		
		titleText = (TextView) findViewById(R.id.tv_tuijianrenjine_xiangmu);
		rewardText = (TextView) findViewById(R.id.tv_tuijianrenjine_reward);
		timeText = (TextView) findViewById(R.id.tv_tuijianrenjine_shijian);
		userInfo = UserInfo.getUniqueInstance();
		// The starting intent must carry an extras Bundle; getExtras() returns null otherwise and
		// this line throws.
		targetUid = getIntent().getExtras().getString("uId");
		// Singleton uid first, then the "login" preferences, with "0" as the default.
		if (null != userInfo && userInfo.getuId() != null) {
			uid = userInfo.getuId();
		}else{
			SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
			uid = sp.getString("uid", "0");
		}
	
		resultListView = (AutoReFreshListView) findViewById(R.id.mListView);
		// Pull-to-refresh does not reload; it only ends the refresh indicator.
		resultListView.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				resultListView.onRefreshComplete();
			}
		});
		// Load-more never fetches another page; it always shows the no-more-data toast and ends
		// the loading footer so it does not keep spinning.
		resultListView.setOnLoadListener(new OnLoadListener() {
			
			@Override
			public void onLoad() {
				showToast("已无更多数据!");
				resultListView.onLoadComplete();
			}
		});
		
		// 加载具体用户的推荐详情
		loadRecommendDetails();
	}
	
	public void back(View v){
		finish();
	}
	
	/**
	 * A non-"100" retCode or an empty list leaves the list without an adapter and shows no
	 * message; only a null body or a network failure shows a toast.
	 */
	private void loadRecommendDetails(){
		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams parm = new RequestParams();
		if (null != userInfo && userInfo.getuId() != null) {
			parm.put("myuid", userInfo.getuId());
		}else{
			SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
			parm.put("myuid", sp.getString("uid", "0"));
		}
		// The target is the referred user passed in the intent, not the signed-in user.
		parm.put("uId", targetUid);
		
		client.get(AppConstants.recommendResultDetailUrl, parm, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				loadingDialog.dismiss();
				if (null != content) {
					Gson gson = new Gson();
					MyRecommendResultDetailRetDate myRecommendResultDetailRetDate = new MyRecommendResultDetailRetDate();
					myRecommendResultDetailRetDate = gson.fromJson(content, MyRecommendResultDetailRetDate.class);

					// The checks short-circuit, so getRetCode is called only after the status is
					// known to be non-null.
					if (null != myRecommendResultDetailRetDate && null != myRecommendResultDetailRetDate.getRetStatus()
							&& "100".equals(myRecommendResultDetailRetDate.getRetStatus().getRetCode())) {
						List<MyRecommendResultDetail> recommendResultDetails = myRecommendResultDetailRetDate.getRetData().getMyrecommendresultdetail();
						// A null or empty list sets no adapter, so the list stays blank.
						if (null != recommendResultDetails && recommendResultDetails.size() > 0) {
							resultListView.setAdapter(new RecommendDetailAdapter(context, recommendResultDetails));
						}
					}
				} else {
					CommonUtils.makeToast(context, getResources().getString(R.string.activity151),
							Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				// Network failures and timeouts end up here; the dialog is dismissed and the
				// timeout string is shown.
				loadingDialog.dismiss();
				CommonUtils.makeToast(context, context.getResources().getString(R.string.timeout),
						Toast.LENGTH_SHORT).show();
				super.onFailure(t, strMsg);
			}
		});
	}
	
	/**
	 * Renders one row per MyRecommendResultDetail: the reward, the task name and the date.
	 */
	class RecommendDetailAdapter extends BaseAdapter{
		
		Context context;
		List<MyRecommendResultDetail> items;

		public RecommendDetailAdapter(Context context,
				List<MyRecommendResultDetail> items) {
			super();
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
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
			
			ViewHolder holder;
			// Rows are inflated once; recycled rows reuse the holder stored in the tag.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_recommendresultdetail, null);
				holder.itemView = convertView;
				holder.rewardText = (TextView) convertView.findViewById(R.id.tv_tuijianrenjine_reward);
				holder.timeText = (TextView) convertView.findViewById(R.id.tv_tuijianrenjine_shijian);
				holder.projectText = (TextView) convertView.findViewById(R.id.tv_tuijianrenjine_xiangmu);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// integral_num is shown unformatted, with only the ¥ prefix.
			holder.rewardText.setText("¥"+items.get(position).getIntegral_num());
			holder.projectText.setText(items.get(position).getTaskname());

			// Only the part before the first space is shown, e.g. "A B" becomes "A".
			String[] time = items.get(position).getAnswer_time().split(" ");
			holder.timeText.setText(time[0]);
			
			return convertView;
		}
	}
	
	/**
	 * Row view cache for RecommendDetailAdapter; it is separate from the ViewHolder in
	 * RecommendResultActivity.
	 */
	class ViewHolder{
		View itemView;
		TextView rewardText;
		TextView timeText;
		TextView projectText;
	}
}
