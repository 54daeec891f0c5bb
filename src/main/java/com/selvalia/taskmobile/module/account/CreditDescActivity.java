/*
 * Shows the credit description page bundled in the app's assets in a WebView with JavaScript
 * enabled; back is public and takes a View, the form a layout's onClick attribute calls.
 */
package com.selvalia.taskmobile.module.account;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.module.BaseActivity;

/**
 * 积分说明
 */
public class CreditDescActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creditdesc);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("file:///android_asset/indexcredit.html");
	}

	public void back(View v) {
		finish();
	}
}
