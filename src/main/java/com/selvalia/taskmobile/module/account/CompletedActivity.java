/*
 * Shows four task-status counts as sliding badges over tappable tiles, plus their sum, and opens a
 * detail screen for the tile tapped. The counts come from the launching intent's extras. If any of
 * them is blank, loadCounts asks the account endpoint instead. Its callback stores the four values
 * in fields and posts message 0 to the handler, which hides visible badges, turns blanks into "0",
 * redraws the badges and recomputes the total. Both paths draw through styleBadge, so badges look
 * the same either way.
 */
package com.selvalia.taskmobile.module.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.view.BadgeView;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;

public class CompletedActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout daishenheLayout;
	private LinearLayout hegeLayout;
	private LinearLayout buhegeLayout;
	private LinearLayout daixiugaiLayout;

	private BadgeView daishenheBadge;
	private BadgeView hegeBadge;
	private BadgeView buhegeBadge;
	private BadgeView daixiugaiBadge;

	/**
	 * These counts are kept as the strings received; loadCounts overwrites them and the handler
	 * reads them back when it redraws.
	 */
	private String failureCount;
	private String qualifiedCount;
	private String pendingCount;
	private String taskEditCount;
	private UserInfo userInfo;
	// 合计总数
	private int total = 0;
	private TextView totalText;

	/**
	 * Created with the no-argument constructor in onCreate, so it is bound to the main looper and
	 * handleMessage runs on the UI thread.
	 */
	private Handler handler;
	private ProgressDialog progressDialog;
	private Context context;
	private String uid;
	private ImageView backButton;

	/**
	 * Sent as the "from" extra when the pending tile is tapped; nothing in this class changes it.
	 */
	private String fromType = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_completed);
		context = this;
		daishenheLayout = (LinearLayout) findViewById(R.id.daishenhe);
		hegeLayout = (LinearLayout) findViewById(R.id.hege);
		buhegeLayout = (LinearLayout) findViewById(R.id.buhege);
		daixiugaiLayout = (LinearLayout) findViewById(R.id.daixiugai);

		totalText = (TextView) findViewById(R.id.hejizongshu_tv);
		backButton = (ImageView) findViewById(R.id.completed_back);

		daishenheLayout.setOnClickListener(this);
		buhegeLayout.setOnClickListener(this);
		hegeLayout.setOnClickListener(this);
		daixiugaiLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);

		progressDialog = CommonUtils.createProgressDialog(context, getResources().getString(R.string.activity98));

		// The launching intent must carry extras, because getString is called on the result of
		// getExtras(); a key that is missing just yields null and leads to the network fetch
		// below.
		failureCount = getIntent().getExtras().getString("myFailure");
		qualifiedCount = getIntent().getExtras().getString("myQualified");
		pendingCount = getIntent().getExtras().getString("myPending");
		taskEditCount = getIntent().getExtras().getString("mytaskedit");

		userInfo = UserInfo.getUniqueInstance();
		uid = getPreferenceString("uid");
		daishenheBadge = new BadgeView(this, daishenheLayout);
		hegeBadge = new BadgeView(this, hegeLayout);
		buhegeBadge = new BadgeView(this, buhegeLayout);
		daixiugaiBadge = new BadgeView(this, daixiugaiLayout);

		// All four counts must be non-null and non-empty to be used directly; a single blank value
		// makes all four be fetched again, e.g. myPending "" with the others "3" goes to
		// loadCounts.
		if (failureCount != null && !"".equals(failureCount) && qualifiedCount != null && !"".equals(qualifiedCount) && pendingCount != null && !"".equals(pendingCount)
				&& !CommonUtils.isEmpty(taskEditCount)) {
			styleBadge(daishenheBadge, pendingCount, 200);
			styleBadge(hegeBadge, qualifiedCount, 300);
			styleBadge(buhegeBadge, failureCount, 100);
			styleBadge(daixiugaiBadge, taskEditCount, 200);

			// Each count must parse as a decimal integer or Integer.valueOf throws; for "2", "5",
			// "1", "0" the total is 8, assigned fresh rather than added to the old value.
			total = Integer.valueOf(pendingCount) + Integer.valueOf(qualifiedCount) + Integer.valueOf(failureCount) + Integer.valueOf(taskEditCount);
			totalText.setText(total + "");
		} else {
			loadCounts();
		}

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// Any badge already visible is hidden before styleBadge shows it again with
					// the fetched count.
					if (daishenheBadge.isShown()) {
						daishenheBadge.hide();
					}

					if (hegeBadge.isShown()) {
						hegeBadge.hide();
					}

					if (buhegeBadge.isShown()) {
						buhegeBadge.hide();
					}

					if (daixiugaiBadge.isShown()) {
						daixiugaiBadge.hide();
					}

					// Blank server values become "0" so the badges read 0 and Integer.valueOf
					// below does not throw on an empty string.
					if (pendingCount == null || "".equals(pendingCount)) {
						pendingCount = "0";
					}
					if (qualifiedCount == null || "".equals(qualifiedCount)) {
						qualifiedCount = "0";
					}
					if (failureCount == null || "".equals(failureCount)) {
						failureCount = "0";
					}

					if (CommonUtils.isEmpty(taskEditCount)) {
						taskEditCount = "0";
					}

					styleBadge(daishenheBadge, pendingCount, 200);
					styleBadge(hegeBadge, qualifiedCount, 300);
					styleBadge(buhegeBadge, failureCount, 100);
					styleBadge(daixiugaiBadge, taskEditCount, 200);

					total = Integer.valueOf(pendingCount) + Integer.valueOf(qualifiedCount) + Integer.valueOf(failureCount) + Integer.valueOf(taskEditCount);
					totalText.setText(total + "");
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * The badge slides horizontally from value pixels to the right of its place back to it, with a
	 * bounce, over 1500 ms; with 100, 200 and 300 the distances differ but the duration does not,
	 * so the 300 badge moves three times as fast as the 100 one.
	 */
	private void styleBadge(BadgeView badge, String text, int value) {
		badge.setText(text);
		badge.setBackgroundResource(R.drawable.badge_ifaux);
		badge.setTextSize(16);
		badge.setBadgePosition(BadgeView.POSITION_CENTER);
		badge.setBadgeMargin(25, 35);
		TranslateAnimation anim = new TranslateAnimation(value, 0, 0, 0);
		anim.setInterpolator(new BounceInterpolator());
		anim.setDuration(1500);
		badge.show(anim);
	}

	/**
	 * 获取所有任务总数
	 */
	private void loadCounts() {
		// The dialog opened here is closed by both callbacks; onSuccess dismisses it outright,
		// while onFailure checks isShowing first.
		progressDialog.show();
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);// 超时设置

		RequestParams params = new RequestParams();
		// The uid read from preferences in onCreate is sent as the "uId" query parameter.
		params.put("uId", uid);
		httpClient.get(AppConstants.myAccountUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String t) {
				progressDialog.dismiss();
				if (t != null) {
					Gson gson = new Gson();
					RegisterJSON myAccountJSON = new RegisterJSON();
					myAccountJSON = gson.fromJson(t, RegisterJSON.class);
					// Only retCode "100" replaces the counts and triggers a redraw; any other code
					// shows the server's errMsg and leaves the badges as they were.
					if ("100".equals(myAccountJSON.getRetStatus().getRetCode())) {
						failureCount = myAccountJSON.getRetData().getMyFailure();
						qualifiedCount = myAccountJSON.getRetData().getMyQualified();
						pendingCount = myAccountJSON.getRetData().getMyPending();
						taskEditCount = myAccountJSON.getRetData().getMytaskedit();
						handler.sendEmptyMessage(0);
					} else {
						CommonUtils.makeToast(context, myAccountJSON.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
					}
				} else {
					CommonUtils.makeToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Every failure shows the timeout message, whatever the actual cause.
				CommonUtils.makeToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(t, strMsg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Three tiles open their screens through gotoActivity; the pending tile builds its Intent
		// by hand so that it can attach the "from" extra.
		switch (v.getId()) {
		case R.id.daixiugai:
			gotoActivity(DaiXiuGaiActivity.class, false);
			break;
		case R.id.hege:
			gotoActivity(HegeActivity.class, false);
			break;
		case R.id.buhege:
			gotoActivity(BuhegeActivity.class, false);
			break;
		case R.id.daishenhe:
			// 待审核
			Intent dashenheIntent = new Intent(this, DaishenheActivity.class);
			dashenheIntent.putExtra("from", fromType);
			startActivity(dashenheIntent);
			break;

		case R.id.completed_back:
			finish();
			break;
		default:
			break;
		}
	}
}
