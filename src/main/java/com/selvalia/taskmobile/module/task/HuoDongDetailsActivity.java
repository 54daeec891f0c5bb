package com.selvalia.taskmobile.module.task;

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
 * web页面：活动详情
 */
public class HuoDongDetailsActivity extends BaseActivity{
	
	WebView webView;
	ProgressDialog progressDialog;
	Context context;
	
	ImageView errorImage;
	ImageView backButton; //页面的返回键
	String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodongdetail);
	
		context = HuoDongDetailsActivity.this;
		progressDialog = CommonUtils.createProgressDialog(context,getString(R.string.activity10));
		// The extra must be present: the lines below call methods on url directly.
		url = this.getIntent().getStringExtra("image_id");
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
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.setWebViewClient(new PageWebViewClient());//当点击链接时,希望覆盖而不是打开新窗口
		AppLog.debug("myFinalUrl1 = " + url);
		if(url.lastIndexOf("/") == (url.length()-1)){
			url = url.substring(0, (url.length()-1));
		}
		// Any address containing "http" anywhere is left as is, including untrimmed; only the
		// prefixed branch trims whitespace.
		if(url.indexOf("http")>-1){
		}else{
			url = "http://" + url.trim();
		}
		AppLog.debug("myFinalUrl2 = " + url);
		webView.loadUrl(url);//加载url
	}
	
	private class PageWebViewClient extends WebViewClient{
		
		
		//覆盖shouldOverrideUrlLoading 方法
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			// Returning true after loading here keeps navigation inside this WebView rather than
			// opening another app.
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url,Bitmap favicon){
			// data: URLs are skipped so the blank page loaded after an error does not hide the
			// error image again.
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
			// Loads an empty document in place of the browser's error page; onPageStarted ignores
			// its data: address.
			view.loadData("<html></html>", "text/html", "UTF-8");
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url){
			super.onPageFinished(view, url);
		}
		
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
}
