/*
 * Shows a bundled local HTML page inside a WebView with JavaScript enabled. It reuses the credit
 * description layout and overwrites its title text view with its own heading. Back simply
 * finishes.
 */
package com.selvalia.taskmobile.module.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

import net.tsz.afinal.FinalActivity;

public class RecommandCodeIncomeActivity extends FinalActivity {
	
	private WebView webView;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_creditdesc);
		
		webView = (WebView) findViewById(R.id.webview);
		titleView = (TextView) findViewById(R.id.exchange_image);
		titleView.setText("推荐码获益能力");
		
		webView.getSettings().setJavaScriptEnabled(true);
		// Loaded from the app's assets folder, so no network is needed.
		webView.loadUrl("file:///android_asset/recommendrate.html");
	}

	public void back(View view) {
		finish();
	}
}
