/*
 * Static screen that shows the version_info layout, with a back image that closes it. Its onResume
 * and onPause calls report the screen's visible periods to Umeng analytics.
 */
package com.selvalia.taskmobile.module.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.module.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class VersionInfoActivity extends BaseActivity {
	private Context context;
	private ImageView backImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_info);
		context = this;
		// Only the back image is wired; everything else on this screen is layout content.
		backImage = (ImageView) findViewById(R.id.versioninfo_back);
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VersionInfoActivity.this.finish();

			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below, so each time the screen is visible it is reported to
		// Umeng as one period.
		MobclickAgent.onResume(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}
}
