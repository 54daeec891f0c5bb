/*
 * Shows a web page in a WebView at an address built from the "myAction" intent extra plus the
 * current user's id and the "status" extra. A WebViewClient subclass keeps every link inside this
 * WebView and drives the shared loading dialog: each page start shows it, and finishing or failing
 * hides it. On a load error the WebView is swapped for an error image, and tapping that image
 * swaps back and reloads the same address.
 */
package com.selvalia.taskmobile.module.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;

import java.util.Locale;

public final class HtmlLoad_count extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	private Context context;
	private ProgressDialog loadingDialog;
	private ImageView errorImage;
	private String pendingUrl = "";
	String language = Locale.getDefault().getLanguage();
	private String baseUrl="";
	private String actionStatus="";
	private String finalUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.html_load);
		context = this;
		// getExtras() must be non-null; a missing "myAction" leaves baseUrl null, and the
		// concatenation below then begins with "null".
		baseUrl=getIntent().getExtras().getString("myAction");
		actionStatus=getIntent().getExtras().getString("status");
		loadingDialog = CommonUtils.createLoadingDialog(context, getString(R.string.activity10));
		errorImage = (ImageView) findViewById(R.id.iv_error);
		errorImage.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webview1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);
		// The client is installed before the first loadUrl so that the initial load already
		// triggers onPageStarted and shows the dialog.
		webView.setWebViewClient(new WebPageClient());
		// Values are appended unescaped, e.g. baseUrl "B", uId "42", status "1" give
		// "B?uId=42&status=1".
		finalUrl = baseUrl + "?uId="+ UserInfo.getUniqueInstance().getuId()+
				"&status="+ actionStatus;
		webView.loadUrl(finalUrl);

		AppLog.debug("myFinalUrl = "	+ finalUrl);
	}

	public void back(View view) {
		this.back1();

	}

	private void back1() {
		this.finish();
	}

	@Override
	public void onBackPressed() {
		this.back1();
		return;
	}

	private class WebPageClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView web, String url) {

			// Loading the link here and returning true keeps navigation inside this WebView; each
			// such load fires onPageStarted again.
			web.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			loadingDialog.show();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl)
		{//网页无法加载时，跳转到错误提示界面
			webView.setVisibility(View.GONE);
			errorImage.setVisibility(View.VISIBLE);
			loadingDialog.dismiss();
			// Replacing the failed page with an empty document keeps the WebView's own error
			// content from showing when it is made visible again.
			view.loadData("<html></html>", "text/html", "UTF-8");
			super.onReceivedError(view, errorCode, description, failingUrl);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			loadingDialog.dismiss();
			super.onPageFinished(view, url);

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_error:
			errorImage.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			// Rebuilds the address exactly as onCreate does, reading the user id again from the
			// singleton at the time of the tap.
			webView.loadUrl(baseUrl + "?uId="+ UserInfo.getUniqueInstance().getuId()+
					"&status="+ actionStatus);
			break;
		}
	}

}
