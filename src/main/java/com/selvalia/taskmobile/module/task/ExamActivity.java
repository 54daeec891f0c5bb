/*
 * Builds a page address by appending the phone, taskid, uid and subtaskid intent extras as query
 * parameters to AppConstants.mobileMainPageUrl, then shows it in a WebView with JavaScript and DOM
 * storage enabled. The activity itself is exposed to page scripts under the name "wst".
 * ExamWebViewClient keeps link clicks inside the same WebView and swaps the WebView for an error
 * image when a load fails. The on-screen back button always closes the screen, while the system
 * back key goes through goBackOrFinish, which compares the current page with the built address
 * held in url.
 */
package com.selvalia.taskmobile.module.task;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.module.BaseActivity;

/**
 * web页面
 */
public class ExamActivity extends BaseActivity{

	WebView webView;
	ProgressDialog progressDialog;
	Context context;
	String uid ;
	String taskId;
	String subTaskId;
	ImageView errorImage;
	ImageView backButton; //页面的返回键
	String phone;
	String url = "";
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam);
	
		context = ExamActivity.this;
		progressDialog = CommonUtils.createProgressDialog(context,getString(R.string.activity10));
		// The extra read here is replaced by the built address below, so goBackOrFinish compares
		// against the built address rather than this value.
		url = this.getIntent().getStringExtra("url");
		phone = this.getIntent().getStringExtra("phone");
		taskId = this.getIntent().getStringExtra("taskid");
		uid = this.getIntent().getStringExtra("uid");
		subTaskId = this.getIntent().getStringExtra("subtaskid");
		
		errorImage = (ImageView) findViewById(R.id.iv_error);
		backButton = (ImageView) findViewById(R.id.iv_backbutton);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webview1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.addJavascriptInterface(this, "wst");
		webView.setWebViewClient(new ExamWebViewClient());
		// Values are concatenated without URL encoding, and a missing extra is inserted as the
		// text "null", e.g. "...?phone=null&taskid=7...".
		String myFinalUrl = AppConstants.mobileMainPageUrl + "?phone="+phone+"&taskid="
				+taskId+"&uid="+uid+"&subtaskid="+subTaskId;
		url = myFinalUrl;
		AppLog.debug("myFinalUrl = " + myFinalUrl);
		webView.loadUrl(myFinalUrl);
	}
	
	private void goBackOrFinish(){
		//点击返回的时候，如果当前web的url是和传过来的url是一样的，直接关掉webView 就可以了
		String trimmedUrl = webView.getUrl();
		if(trimmedUrl != null && trimmedUrl.endsWith("/")){
			trimmedUrl = trimmedUrl.substring(0, trimmedUrl.length()-1);
		}
		AppLog.debug("temUrl = " + trimmedUrl);
		if(trimmedUrl == null || trimmedUrl.equals(url) || !webView.canGoBack()){
			finish();
		}else{
			webView.goBack();
		}
		
	}
	
	@Override
	public void onBackPressed() {
		//手机的系统返回键
		goBackOrFinish();
	}
	
	private class ExamWebViewClient extends WebViewClient{
		
		
		//当在一个WebView中点了新连接之后，调用的如下函数
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			// Loading the link here and returning true keeps navigation inside this WebView
			// instead of handing the link to another app.
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url,Bitmap favicon){
			// Skips data: URLs so the blank page loaded by onReceivedError does not bring the
			// WebView back over the error image.
			if(url!=null&&!url.startsWith("data:")){
				webView.setVisibility(View.VISIBLE);
				errorImage.setVisibility(View.GONE);
			}
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onReceivedError(WebView view,int errorCode,String description, String failingUrl){
			webView.setVisibility(View.GONE);
			errorImage.setVisibility(View.VISIBLE);
			// Replaces the browser's own error page with an empty document; its data: address is
			// filtered out in onPageStarted.
			view.loadData("<html></html>", "text/html", "UTF-8");
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url){
			super.onPageFinished(view, url);
		}
		
	}
	
	
}
