/*
 * Shows the web page for one active task in a WebView and handles back navigation inside it.
 * onCreate builds the URL from AppConstants.activePageUrl, the activeTaskId intent extra and the
 * stored uid, normalizes it, and loads it with JavaScript and DOM storage on. TaskWebViewClient
 * keeps link navigation inside the WebView. When a load fails it swaps the WebView for an error
 * image, and swaps back when a page that is not a data: page starts. The back image closes the
 * screen at once, while the back key first steps back through page history.
 */
package com.selvalia.taskmobile.module.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;

public class MyPPZActivityTaskActivity extends BaseActivity {

    Context context;
    ProgressDialog progressDialog;

    ImageView errorImage;
    ImageView backButton;

    private UserInfo userInfo;

    WebView webView;

    String url = "";

    String uid = "";
    String blankText = "";
    String activeTaskId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_myppzactivitytask);
        context = this;
        progressDialog = CommonUtils.createProgressDialog(context, this.getString(R.string.activity10));
        // A missing extra is null and ends up in the URL as the text "null".
        activeTaskId = this.getIntent().getStringExtra("activeTaskId");
        // 获取登录后的用到的用户对象
        this.userInfo = UserInfo.getUniqueInstance();
        uid = this.getPreferenceString("uid");
        // Example: activeTaskId 7 and uid 42 give activePageUrl followed by
        // ?activeTaskId=7&uId=42.
        url = AppConstants.activePageUrl + "?activeTaskId=" + activeTaskId
                + "&uId=" + uid;

        // 加载布局
        errorImage = (ImageView) findViewById(R.id.iv_error);
        backButton = (ImageView) findViewById(R.id.iv_backbutton);
        // Closes straight away, without stepping back through the WebView's page history.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPPZActivityTaskActivity.this.finish();
            }
        });
        webView = (WebView) findViewById(R.id.webview1);
        webView.getSettings().setJavaScriptEnabled(true);//支持js
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setWebViewClient(new TaskWebViewClient());
        AppLog.debug("myFinalUrl1 = " + url);
        // 去掉url末尾的/
        if (url.lastIndexOf("/") == url.length() - 1) {
            url = url.substring(0, url.length() - 1);
        }
        //http开头，不做处理
        if (url.indexOf("http") <= -1) {
            url = "http://" + url.trim();
        }
        AppLog.debug("myFinalUrl2 = " + url);
        webView.loadUrl(url);

    }


    /**
     * Compares the current URL, whole and without its last character, with url. A match, or no
     * page history left, means the first page is showing, so the screen closes; otherwise the
     * WebView goes back one page.
     * With no URL loaded yet the screen closes.
     */
    private void goBackOrFinish() {
        String trimmedUrl = webView.getUrl();
        if (trimmedUrl == null) {
            finish();
            return;
        }

        // 去掉末尾一个字符再与初始url比较
        trimmedUrl = trimmedUrl.substring(0, trimmedUrl.length() - 1);
        AppLog.debug("temUrl = " + trimmedUrl);
        if (trimmedUrl.equals(url) || webView.getUrl().equals(url) || !webView.canGoBack()) {
            finish();
        } else {
            webView.goBack();
        }
    }

    @Override
    public void onBackPressed() {
        this.goBackOrFinish();
    }

    /**
     * Keeps navigation inside the WebView and toggles between the page and the error image.
     */
    private class TaskWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every link inside this WebView instead
            // of handing it to another app.
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The error path loads a data: page; skipping data: URLs keeps the error image visible
            // while that page starts.
            if(url!=null&&!url.startsWith("data:")){
                webView.setVisibility(View.VISIBLE);
                errorImage.setVisibility(View.GONE);
            }
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            MyPPZActivityTaskActivity.this.webView.setVisibility(View.GONE);
            MyPPZActivityTaskActivity.this.errorImage.setVisibility(View.VISIBLE);
            // Replaces the failed page's content with an empty document.
            view.loadData("<html></html>", "text/html", "UTF-8");
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

}
