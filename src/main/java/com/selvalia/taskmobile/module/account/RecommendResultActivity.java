/*
 * Shows the signed-in user's referral results: the total commission, how many users they referred,
 * and a row for each referred user. onCreate binds the views and calls loadRecommendResults, which
 * sends one GET request keyed by the user's uid. The success callback parses the JSON with Gson,
 * fills the header texts and stores the list in recommendResults. That same list backs the adapter
 * and is indexed by onItemClick, so row positions and list positions always match. Tapping a row
 * whose reward is not "0" opens RecommendResultDetailActivity for that referred user.
 */
package com.selvalia.taskmobile.module.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.MyRecommendResult;
import com.selvalia.taskmobile.entity.MyRecommendResultRetDate;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.List;

// 用于查询我的推荐效果
public class RecommendResultActivity extends BaseActivity implements
		OnItemClickListener {

	/**
	 * Shared singleton whose uId is preferred over the uid stored in the "login" preferences.
	 */
	private UserInfo userInfo;
	private ProgressDialog loadingDialog;
	Context context;
	/**
	 * Assigned only in the success callback, and the same reference is given to the adapter, so a
	 * position from onItemClick points at the tapped row's entry.
	 */
	List<MyRecommendResult> recommendResults;
	TextView commissionText;
	TextView referrerCountText;
	TextView closeText;
	RelativeLayout tipLayout;
	ListView resultListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommendresult);
		context = RecommendResultActivity.this;
		userInfo = UserInfo.getUniqueInstance();

		// Shown when the request starts and dismissed in both the success and the failure
		// callback.
		loadingDialog = CommonUtils.createLoadingDialog(RecommendResultActivity.this,
				getResources().getString(R.string.activity98));

		tipLayout = (RelativeLayout) findViewById(R.id.rl_tishi);
		closeText = (TextView) findViewById(R.id.tv_close);
		// Closing only hides the tip banner; the list and the header texts are left as they are.
		closeText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tipLayout.setVisibility(View.GONE);
			}
		});
		commissionText = (TextView) findViewById(R.id.tv_yongjin2);
		referrerCountText = (TextView) findViewById(R.id.tv_tuijianren2);
		resultListView = (ListView) findViewById(R.id.lv_recommendresult);
		resultListView.setDividerHeight(1);
		resultListView.setOnItemClickListener(this);

		loadRecommendResults();
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// This is an exact string match, so only a reward of exactly "0" is blocked; "0.00" would
		// not match and would open the detail screen.
		if ("0".equals(recommendResults.get(position).getRecommendreward())) {
			// 该用户未发放佣金
			showToast("暂无数据");
		} else {
			Bundle b = new Bundle();
			// The key "uId" is the one RecommendResultDetailActivity reads into targetUid.
			b.putString("uId", recommendResults.get(position).getUid());
			gotoActivity(RecommendResultDetailActivity.class, false, b);
		}
	}

	// 查询效果
	private void loadRecommendResults() {
		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams parm = new RequestParams();
		// The uid comes from the singleton first, then from the "login" preferences key "uid", and
		// falls back to "0" when nothing is stored.
		if (null != userInfo && userInfo.getuId() != null) {
			parm.put("uId", userInfo.getuId());
		} else {
			SharedPreferences spf = getSharedPreferences("login", Context.MODE_PRIVATE);
			parm.put("uId", spf.getString("uid", "0"));
		}

		client.get(AppConstants.recommendResultUrl, parm, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				loadingDialog.dismiss();
				if (null != content) {
					AppLog.debug("RecommendResultActivity content = " + content);
					Gson gson = new Gson();
					MyRecommendResultRetDate recommendResultRetDate = new MyRecommendResultRetDate();
					// Gson returns null for empty content, and the null check below covers that
					// case.
					recommendResultRetDate = gson.fromJson(content,
							MyRecommendResultRetDate.class);

					if (null != recommendResultRetDate
							&& null != recommendResultRetDate.getRetStatus()) {
						// Only retCode "100" fills the screen; any other code shows the server's
						// errMsg as a toast.
						if ("100".equals(recommendResultRetDate.getRetStatus()
								.getRetCode())) {
							// On success the errMsg field carries the commission amount, not an
							// error text.
							String commission = recommendResultRetDate
									.getRetStatus().getErrMsg();
							try {
								// The pattern gives at least one integer digit and exactly two
								// decimals, e.g. "12.5" becomes "12.50" and ".5" becomes "0.50"; a
								// null or non-numeric value throws and is shown unformatted.
								DecimalFormat df = new DecimalFormat(
										"######0.00");
								commission = df.format(Double.parseDouble(commission));
							} catch (Exception e) {
								// Nothing to do...
							}
							commissionText.setText(commission); // 佣金
							recommendResults = recommendResultRetDate
									.getRetData().getMyrecommendresult();
							if (null != recommendResults
									&& recommendResults.size() > 0) {
								// The referred-user count is simply the size of the returned list.
								referrerCountText.setText(recommendResults
										.size()
										+ "");
								tipLayout.setVisibility(View.GONE);
								resultListView
										.setAdapter(new RecommendResultAdapter(
												context, recommendResults));
							} else {
								// 无推荐效果
								tipLayout.setVisibility(View.VISIBLE);
								// With a null or empty list the tip is shown, the count reads "0"
								// and no adapter is set.
								referrerCountText.setText("0");
							}
						} else {
							// 获取出错
							resultListView.setVisibility(View.GONE);
							tipLayout.setVisibility(View.VISIBLE);
							showToast(recommendResultRetDate.getRetStatus()
									.getErrMsg());
						}
					}
				} else {
					CommonUtils
							.makeToast(context,
									getResources().getString(
											R.string.activity151),
									Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				// Covers timeouts and other transport failures; the dialog is dismissed and the
				// timeout string is shown.
				loadingDialog.dismiss();
				CommonUtils.makeToast(context,
						RecommendResultActivity.this.getResources().getString(
								R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(t, strMsg);
			}
		});
	}

	/**
	 * Renders one row per MyRecommendResult, reading fields from the list by position.
	 */
	class RecommendResultAdapter extends BaseAdapter {

		Context context;
		List<MyRecommendResult> items;

		public RecommendResultAdapter(Context context,
				List<MyRecommendResult> items) {
			super();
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
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Rows are inflated and their child views looked up only once; recycled rows get their
			// cached ViewHolder back from the tag.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_recommendresult, null);
				holder.itemView = convertView;
				holder.addressText = (TextView) convertView
						.findViewById(R.id.tv_tuijianren_address);
				holder.phoneText = (TextView) convertView
						.findViewById(R.id.tv_tuijianren_phone);
				holder.rewardText = (TextView) convertView
						.findViewById(R.id.tv_tuijianren_reward);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.tv_tuijianren_shijian);
				holder.statusText = (TextView) convertView
						.findViewById(R.id.tv_tuijianren_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.phoneText.setText(CommonUtils.formatPhone(items.get(position)
					.getPhone()));
			// The reward string is shown exactly as received, with only the ¥ prefix added.
			holder.rewardText.setText("¥"
					+ items.get(position).getRecommendreward());
			// Keeps the text before the first space, e.g. "A B" shows "A"; a value without a space
			// is shown whole.
			String[] time = items.get(position).getCreatetime().split(" ");
			holder.timeText.setText(time[0]);
			holder.addressText.setText(items.get(position).getAddress());
			// Only the exact string "true" shows the status label; INVISIBLE keeps its space, so
			// all rows keep the same layout.
			if ("true".equals(items.get(position).getOutoffdate())) {
				holder.statusText.setVisibility(View.VISIBLE);
			} else {
				holder.statusText.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's child views so getView can skip findViewById on recycled rows.
	 */
	class ViewHolder {
		View itemView;
		TextView addressText;
		TextView phoneText;
		TextView rewardText;
		TextView timeText;
		TextView statusText;
	}
}
