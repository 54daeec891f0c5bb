/*
 * Shows a help page with a fixed heading, an HTML-formatted statement from a string resource, and
 * a bundled asset page in a WebView with JavaScript enabled; back closes it.
 */
package com.selvalia.taskmobile.module.setting;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.module.BaseActivity;

public class HelpNoMegActivity extends BaseActivity {
	private TextView titleText;
	private TextView descText;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_declear);
		descText = (TextView) findViewById(R.id.desc);
		titleText = (TextView) findViewById(R.id.exchange_image);
		titleText.setText("帮助");
		// Html.fromHtml renders the resource's markup as styled text instead of showing the raw
		// tags.
		descText.setText(Html.fromHtml(getResources().getString(
				R.string.declear)));

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("file:///android_asset/index2.html");

	}

	public void back(View v) {
		finish();
	}
}
