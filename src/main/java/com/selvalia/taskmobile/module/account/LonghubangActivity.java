/*
 * Shows a ranking web page for the current user in a WebView with a progress bar. onCreate
 * resolves the user id, builds the address from AppConstants.rankPageUrl plus that id, normalizes
 * it and loads it. LonghubangWebViewClient keeps links inside the view and replaces failed pages
 * with an error image, while a WebChromeClient drives the progress bar. Back presses compare the
 * current page with the stored url to choose between finishing and stepping back.
 */
package com.selvalia.taskmobile.module.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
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

/**
 * 龙虎榜
 */
public class LonghubangActivity extends BaseActivity {
    String url = "";
    Context context;
    WebView webView;
    ProgressDialog progressDialog;
    ImageView errorImage;
    private UserInfo userInfo;
    String uid = "";
    ImageView backButton;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_longhubang);
        context = this;
        progressDialog = CommonUtils.createLoadingDialog(context,
                getString(R.string.activity10));
        userInfo = UserInfo.getUniqueInstance();
        uid = userInfo.getuId();
        // An empty id from the singleton falls back to the saved login id, which defaults to the
        // text "null".
        if (CommonUtils.isEmpty(uid)) {
            SharedPreferences share = context.getSharedPreferences("login",
                    Activity.MODE_PRIVATE);
            uid = share.getString("uid", "null");
        }
        progressBar = (ProgressBar)findViewById(R.id.progressBar1);

        url = AppConstants.rankPageUrl + "?uid=" + uid;
        errorImage = (ImageView) findViewById(R.id.iv_error);
        backButton = (ImageView) findViewById(R.id.iv_backbutton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webview1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setWebViewClient(new LonghubangWebViewClient());
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100. The bar hides at 100 and reappears with the current
                // value on any lower report, so each new navigation shows it again.
                if(newProgress==100){
                    progressBar.setVisibility(View.GONE);
                }else{
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        AppLog.debug("myFinalUrl1 = " + url);

        // Removes one trailing slash. With "?uid=" appended last, this only fires if the id itself
        // ends with "/".
        if (url.lastIndexOf("/") == url.length()-1) {
            url = url.substring(0, url.length()-1);
        }
        if (url.indexOf("http") <= -1) {
            url = "http://" + url.trim();
        }
        AppLog.debug("myFinalUrl2 = " + url);

        webView.loadUrl (url);
    }

    private class LonghubangWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // data: URLs come from the blank placeholder loaded after an error, so they leave the
            // error image in place.
            if(url!=null&&!url.startsWith("data:")){
                webView.setVisibility(View.VISIBLE);
                errorImage.setVisibility(View.GONE);
            }
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Swaps the WebView for the error image and loads an empty document in place of the
            // failed content.
            webView.setVisibility(View.GONE);
            errorImage.setVisibility(View.VISIBLE);
            view.loadData("<html></html>", "text/html", "UTF-8");
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
    private void back1() {
        String originalUrl = webView.getUrl();
        if (originalUrl == null) {
            finish();
            return;
        }
        // Ignores the last character of the current address, so the start page reported with a
        // trailing slash matches url and Back closes the screen. Otherwise Back walks the WebView
        // history while there is any.
        String temUrl = originalUrl.substring(0, originalUrl.length()-1);
        AppLog.debug("temUrl = " + temUrl);
        if (temUrl.equals(url) || !webView.canGoBack()) {
            finish();
        } else {
            webView.goBack();
        }
    }
    @Override
    public void onBackPressed() {
        back1();
    }

}
