/*
 * Reuses the activity_creditdesc layout, puts a fixed title into the view with id exchange_image,
 * and loads a different asset page; that view must be a TextView in the layout or the cast fails.
 */
package com.selvalia.taskmobile.module.account;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.module.BaseActivity;

/**
 * 新版积分说明
 */
public class CreditNewDescActivity extends BaseActivity {

	private WebView webView;
	private TextView exchangeTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_creditdesc);
		webView = (WebView) findViewById(R.id.webview);
		exchangeTitle = (TextView) findViewById(R.id.exchange_image);
		exchangeTitle.setText("拍豆说明");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("file:///android_asset/indexcreditnew.html");
	}

	public void back(View v) {
		finish();
	}

}
