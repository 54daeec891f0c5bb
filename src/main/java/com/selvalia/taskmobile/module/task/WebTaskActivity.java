/*
 * Opens a task page in a WebView. The address and up to three query parameter names and values
 * arrive as intent extras and are joined into one URL before loading. A WebViewClient keeps all
 * navigation inside the view and swaps the view for an error image when loading fails. Leaving by
 * the back button, or pressing back with no history or on the first page, stores true under the
 * key qid+responseId.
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
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.module.BaseActivity;

/**
 * 任务webview页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebTaskActivity extends BaseActivity{
	WebView webView;
	ProgressDialog dialog;
	String url="";
	Context context;
	String taskIdKey;
	String uIdKey;
	String responseIdKey;
	String taskId;
	String uId;
	String responseId;
	String qid;
	ImageView errorImageView;
	ImageView backButton;
	@SuppressLint("JavascriptInterface")
	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webtask);
		
		context=this;
		dialog = CommonUtils.createProgressDialog(context, getString(R.string.activity10));
		
		url=getIntent().getStringExtra("url");
		taskIdKey=getIntent().getStringExtra("taskIdName");
		uIdKey=getIntent().getStringExtra("uIdName");
		responseIdKey=getIntent().getStringExtra("responseIdName");
		taskId=getIntent().getStringExtra("taskId");
		uId=getIntent().getStringExtra("uId");
		responseId=getIntent().getStringExtra("responseId");
		qid=getIntent().getStringExtra("qid");
		
		errorImageView= (ImageView) findViewById(R.id.iv_error);
		backButton= (ImageView) findViewById(R.id.iv_backbutton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppLog.debug("WebTask qid1 = "+qid);
				AppLog.debug("WebTask responseId1 = "+responseId);
				// The key is qid and responseId concatenated, the same key that goBackOrFinish
				// writes.
				savePreferenceBoolean(qid+responseId, true);	
				
				finish();			
			}
		});
		
		webView=(WebView) findViewById(R.id.webview1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);				
		// Exposes this activity to page scripts under the name wst.
		webView.addJavascriptInterface(this, "wst");
		webView.setWebViewClient(new TaskWebViewClient());
		
		AppLog.debug("myFinalUrl1 = "+url);

		//'/'结尾
		if(url.lastIndexOf("/") == url.length()-1){
			url=url.substring(0, url.length()-1);
		}
		//http
		if(url.indexOf("http") <= -1){
			url="http://"+url.trim();
		}
		//?
		if(url.indexOf("?") > -1){
			url=url+"&";
		}else{
			url=url+"?";
		}
		// A pair is added only when both its name and value extras are present, and each pair ends
		// with &.
		if(taskIdKey!=null&&taskId!=null){
			url=url+taskIdKey+"="+taskId+"&";
		}
		if(uIdKey!=null&&uId!=null){
			url=url+uIdKey+"="+uId+"&";
		}
		if(responseIdKey!=null&&responseId!=null){
			url=url+responseIdKey+"="+responseId+"&";
		}
		AppLog.debug("myFinalUrl2 = "+url);
		webView.loadUrl(url);
		
	}

	
	private class TaskWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link opens in this WebView instead of leaving the app.
			view.loadUrl(url);			
			return true;
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The blank page loaded by onReceivedError starts with a data: URL, and skipping that
			// case keeps the error image showing.
			if(url!=null&&!url.startsWith("data:")){
				webView.setVisibility(View.VISIBLE);
				errorImageView.setVisibility(View.GONE);
			}
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			webView.setVisibility(View.GONE);
			errorImageView.setVisibility(View.VISIBLE);
			// Replaces the failed page with an empty document behind the error image.
			view.loadData("<html></html>", "text/html", "UTF-8");
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			
			super.onPageFinished(view, url);
		}
	}
	
	private void goBackOrFinish(){
		String currentUrl=webView.getUrl();
		// With no current URL, the activity finishes without writing the preference.
		if(currentUrl == null){
			finish();
			return;
		}
		// Drops the current URL's last character and compares the rest with the built url. When
		// they are equal, or when there is no history, the visit is marked in preferences and the
		// activity closes. Otherwise the WebView steps back one page.
		String trimmedUrl = currentUrl.substring(0, currentUrl.length()-1);
		AppLog.debug("temUrl = "+trimmedUrl);
		if(!webView.canGoBack()||trimmedUrl.equals(url)){
			AppLog.debug("WebTask qid = "+qid);
			AppLog.debug("WebTask responseId = "+responseId);
			savePreferenceBoolean(qid+responseId, true);		
			finish();			
		}else{
			webView.goBack();
		}		
	}
	
	@Override
	public void onBackPressed() {		
		goBackOrFinish();			
	}
}
