/*
 * Screen that only inflates the activity_unuploadvideo layout and adds no behavior of its own.
 */
package com.selvalia.taskmobile.module.setting;

import android.os.Bundle;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.module.BaseActivity;

public class UnUploadVideoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unuploadvideo);
	}
}
