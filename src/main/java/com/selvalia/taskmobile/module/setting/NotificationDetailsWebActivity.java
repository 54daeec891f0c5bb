package com.selvalia.taskmobile.module.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.NotificationInfo;
import com.selvalia.taskmobile.module.LoginActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalDb;

public class NotificationDetailsWebActivity extends Activity {

	NotificationInfo notificationInfo;
	Context context;
	WebView webView;
	String from;
	private ImageView errorImage;
	ProgressDialog progressDialog;
	FinalDb database;
	private String emptyText = "";
	private String emptyHint = "";
	/**
	 * Starting address, kept after loading because goBackOrFinish compares the current page
	 * against it to decide whether to leave.
	 */
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notificationdetailsweb);
		context = this;
		progressDialog = CommonUtils.createProgressDialog(context, getString(R.string.activity10));
		errorImage = (ImageView) findViewById(R.id.iv_error);
		database = FinalDb.create(context, "afinal.db", true, CommonUtils.getVersionCode(this),
				null);
		from = getIntent().getStringExtra("from");
		webView = (WebView) findViewById(R.id.webview1);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// JavaScript and multiple-window support are turned on before any page is loaded.
		settings.setSupportMultipleWindows(true);
		webView.setWebViewClient(new WebPageClient());
		if (!"Item".equals(from)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String sendTime = sdf.format(new Date()).toString();
			MiPushMessage message = (MiPushMessage) getIntent()
					.getSerializableExtra("key_message");
			notificationInfo = new NotificationInfo();
			// With no message extra, nothing is saved or reported, and the fallback site address
			// is loaded instead.
			if (message != null) {
				notificationInfo.setId(message.getMessageId());
				notificationInfo.setType("web");
				SharedPreferences sp = context.getSharedPreferences("login",
						Context.MODE_PRIVATE);
				String uid = sp.getString("uid", "null");
				notificationInfo.setUid(uid);
				notificationInfo.setSendTime(sendTime);
				notificationInfo.setContent(message.getContent());
				// The push content serves both as the stored record content and as the address to
				// open.
				url = message.getContent();
				database.save(notificationInfo);
				String extraId=getIntent().getStringExtra("miid");
				AppLog.debug("myExtr2 = " + extraId);
				if(extraId != null&&!"".equals(extraId)&&!"null".equals(extraId)) {
					reportMessageCount(extraId,uid);
				}
			} else {
				url = "http://" + "www.taskapp.example";
			}
		} else {
			notificationInfo = new NotificationInfo();
			notificationInfo = getIntent().getParcelableExtra(
					"notificationInfo");
			// A flaglink of "1" marks records that carry a separate link; any other value,
			// including null, falls back to the content text.
			if("1".equals(notificationInfo.getFlaglink())){
				url = notificationInfo.getLink();
			}else{
				url = notificationInfo.getContent();
			}
			
		}

		if (url.indexOf("http") <= -1) {
			url = "http://" + url.trim();
		}
		webView.loadUrl(url);
		AppLog.debug("myFinalUrl = " + url);

	}

	public void back(View view) {
		setResult(88);
		finish();
		if (!"Item".equals(from)) {
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		goBackOrFinish();
	}

	private void goBackOrFinish() {
		// Leaves when there is no history or when back has returned to the start URL. For example,
		// after one followed link, the first back goes back a page and the second finishes.
		if (!webView.canGoBack() || url.equals(webView.getUrl())) {
			setResult(88);
			finish();
			if (!"Item".equals(from)) {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
		} else {
			webView.goBack();
		}
	}
	
	/**
	 * Routes every link into this same WebView and toggles between the page and the error image.
	 */
	private class WebPageClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading here and returning true keeps navigation inside this view instead of handing
			// it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// data: URLs are excluded so that the blank page loaded by onReceivedError does not
			// bring the WebView back and hide the error image again.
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
			// Replaces the failed page with empty HTML, so the error page's content is not left
			// behind the error image.
			view.loadData("<html></html>", "text/html", "UTF-8");
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

	/**
	 * Sends the message id and user id to the message count endpoint.
	 */
	private void reportMessageCount(final String messageId, String uid) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams params = new RequestParams();
		params.put("id", CommonUtils.getRequestId());
		params.put("messageId", messageId);
		params.put("uid", uid);
		AppLog.debug("MESSAGE_COUNT url=" + "http://mobile.taskapp.example/task_mobile/messageCount.json" + "?taskid=" + messageId + "&uid=" + uid);
		httpClient.post("http://mobile.taskapp.example/task_mobile/messageCount.json", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String data) {
						AppLog.debug("addPcount success=" + messageId);
						super.onSuccess(data);
					}

					@Override
					public void onFailure(Throwable e, String strMsg) {
						AppLog.debug("addPcount fail=" + messageId);
						super.onFailure(e, strMsg);
					}
				});
	}
}
