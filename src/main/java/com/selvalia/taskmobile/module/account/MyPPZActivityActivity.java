/*
 * Opens a user activity page in an embedded WebView. The page URL joins a base address with the
 * URL-encoded location text and the uId as query parameters. The location comes from the user
 * singleton, or, when that is empty or null, from the "Address" entry of the "MY_GPS_ADDRESS"
 * preferences. Links load in the same view, a load error swaps the view for an error image until a
 * real page starts again, and back steps through the page history before closing the screen.
 */
package com.selvalia.taskmobile.module.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;

public class MyPPZActivityActivity extends BaseActivity {
	WebView webView;

	ImageView backButton;

	ImageView errorImage;

	Context context;

	private ProgressBar progressBar;

	ProgressDialog loadingDialog;

	private UserInfo userInfo;
	
	String url = "";

	String uid = "";

	String address = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myppzactivity);
		context = this;
		loadingDialog = CommonUtils.createProgressDialog(context, getString(R.string.activity10));
		userInfo = UserInfo.getUniqueInstance();
		uid = userInfo.getuId();
		if (userInfo != null && !"".equals(userInfo.getMyLocationDesc())
				&& userInfo.getMyLocationDesc() != null) {
			address = userInfo.getMyLocationDesc();
		} else {
			SharedPreferences sharedPreferences = this.getSharedPreferences(
					"MY_GPS_ADDRESS", Context.MODE_PRIVATE);
			address = sharedPreferences.getString("Address", "");
		}
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		url = AppConstants.myActivePageUrl + "?address="
				+ Uri.encode(address) + "&uId=" + uid;
		errorImage = (ImageView) findViewById(R.id.iv_error);
		backButton = (ImageView) findViewById(R.id.iv_backbutton);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackOrFinish();
			}
		});
		webView = (WebView) findViewById(R.id.webview1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.setWebViewClient(new PpzWebClient());
		AppLog.debug("myFinalUrl1 = " + url);
		// Removes one trailing slash when the built URL ends with one.
		if (url.lastIndexOf("/") == url.length() - 1) {
			url = url.substring(0, url.length() - 1);
		}
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView arg0, int arg1) {
				// The bar is hidden at 100 percent; for any lower value it is shown with that
				// value.
				if (arg1 == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(arg1);
				}
			}

		});

		if (url.indexOf("http") <= -1) {
			url = "http://" + url.trim();
		}
		AppLog.debug("myFinalUrl2 = " + url);
		webView.loadUrl(url);
	}

	private void goBackOrFinish() {
		// The trimmed temUrl is only logged and does not affect the choice below.
		String temUrl = webView.getUrl();
		if (temUrl != null) {
			temUrl = temUrl.substring(0, temUrl.length() - 1);
		}
		AppLog.debug("temUrl = " + temUrl);
		// Goes back one page while the WebView has history, and closes the screen once there is
		// none.
		if (!webView.canGoBack()) {
			finish();
		} else {
			webView.goBack();
		}
	}

	@Override
	public void onBackPressed() {
		goBackOrFinish();
	}

	private class PpzWebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads each link in the same view and returns true, so navigation stays inside this
			// screen.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			// The blank "data:" page loaded after an error is skipped here, which keeps the error
			// image visible; any other page start restores the web view.
			if(url!=null&&!url.startsWith("data:")){
				webView.setVisibility(View.VISIBLE);
				errorImage.setVisibility(View.GONE);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			webView.setVisibility(View.GONE);
			errorImage.setVisibility(View.VISIBLE);
			// Replaces the failed page with an empty document.
			view.loadData("<html></html>", "text/html", "UTF-8");
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}
}
