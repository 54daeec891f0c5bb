/*
 * Shows the static recommendation-code details layout; back only finishes the activity.
 */
package com.selvalia.taskmobile.module.setting;

import android.os.Bundle;
import android.view.View;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.module.BaseActivity;

public class RecommandCodeDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommandcodedetails);
	}

	public void back(View view) {
		finish();
	}
}
