/*
 * Shows the registration declaration as a fixed title over a body string rendered as HTML, closed
 * by the back handler.
 */
package com.selvalia.taskmobile.module;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

/**
 * 注册声明（用户协议），由注册页的声明链接打开
 */
public class DeclearActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_declear);
		TextView titleText = (TextView) findViewById(R.id.exchange_image);
		titleText.setText(getString(R.string.declear_title));
		TextView descText = (TextView) findViewById(R.id.desc);
		descText.setText(Html.fromHtml(getResources().getString(R.string.declear)));
	}

	/**
	 * Has the signature of a click handler a layout can name, and it only closes the page.
	 */
	public void back(View v) {
		finish();
	}
}
