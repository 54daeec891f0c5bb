/*
 * Shows a fixed explanation page by reusing the activity_creditdesc layout, setting its title
 * text, enabling JavaScript and loading a bundled HTML asset into the WebView; back closes the
 * screen.
 */
package com.selvalia.taskmobile.module.account;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.module.BaseActivity;

public class PaiDouFreezeAskActivity extends BaseActivity {

	private WebView webView;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creditdesc);
		webView = (WebView)findViewById(R.id.webview);
		titleView = (TextView)findViewById(R.id.exchange_image);
		titleView.setText("抵押拍豆说明");
		// 设置支持JavaScript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("file:///android_asset/paidoufreezedesc.html");
	}

	public void back(View view) {
		finish();
	}

}
