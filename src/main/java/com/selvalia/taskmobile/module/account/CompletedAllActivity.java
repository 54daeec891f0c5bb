/*
 * Entry screen that offers two views of completed tasks. initViews reads four count extras and
 * finds the views, and bindListeners then attaches one shared listener to them, so the two must be
 * called in that order. Tapping the project tile hides the new-update icon and forwards the counts
 * unchanged, under the same keys, to CompletedActivity. The package tile opens
 * CheckByPackageActivity without extras.
 */
package com.selvalia.taskmobile.module.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.module.BaseActivity;

public class CompletedAllActivity extends BaseActivity {
	private ImageView backButton;// 返回按钮
	private LinearLayout checkByPackageLayout;
	private LinearLayout checkByProjectLayout;

	private Context context;
	private String failureData, qualifiedData, pendingData, taskEditData;

	private ImageView newNotifyIcon;
	/**
	 * Static, so one value is shared by every instance; it is written to the saved state under
	 * "judge" and read back in onCreate.
	 */
	private static boolean judgeFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_completedall);
		if (savedInstanceState != null) {
			judgeFlag = savedInstanceState.getBoolean("judge");
		}
		initViews();
		bindListeners();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("judge", judgeFlag);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		NavigationClickListener l = new NavigationClickListener();
		backButton.setOnClickListener(l);
		checkByProjectLayout.setOnClickListener(l);
		checkByPackageLayout.setOnClickListener(l);
	}

	private void initViews() {
		context = this;
		// Null values are stored and passed on as they are, which makes CompletedActivity fetch
		// the counts itself.
		failureData = getIntent().getExtras().getString("myFailure");
		qualifiedData = getIntent().getExtras().getString("myQualified");
		pendingData = getIntent().getExtras().getString("myPending");
		taskEditData = getIntent().getExtras().getString("mytaskedit");

		backButton = (ImageView) findViewById(R.id.completedALL_back);
		checkByPackageLayout = (LinearLayout) findViewById(R.id.check_by_package);
		checkByProjectLayout = (LinearLayout) findViewById(R.id.check_by_project);
		// 提示是否有更新
		newNotifyIcon = (ImageView) findViewById(R.id.lv_compeletedall_hasnewnotify);
	}

	/**
	 * 单击监听器
	 */
	private class NavigationClickListener implements View.OnClickListener {
		/**
		 * Reassigned on every tap that starts a screen, so no state carries over between taps.
		 */
		private Intent intent;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.completedALL_back:
				finish();
				break;
			case R.id.check_by_project:
				// The update icon is hidden only on the project path, not when the package tile is
				// tapped.
				newNotifyIcon.setVisibility(View.INVISIBLE);
				intent = new Intent(context, CompletedActivity.class);
				intent.putExtra("myFailure", failureData);
				intent.putExtra("myQualified", qualifiedData);
				intent.putExtra("myPending", pendingData);
				intent.putExtra("mytaskedit", taskEditData);
				startActivity(intent);
				break;
			case R.id.check_by_package:
				intent = new Intent(context, CheckByPackageActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
