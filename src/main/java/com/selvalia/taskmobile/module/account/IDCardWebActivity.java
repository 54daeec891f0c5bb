/*
 * Shows an identity-verification web page for the current user inside a WebView. onCreate resolves
 * the user id, adds it and the incoming "status" extra to the page address, normalizes that
 * address and loads it. IDCardWebViewClient keeps navigation inside the view and swaps the page
 * for an error image when loading fails. The normalized url field is shared by three things: the
 * initial load, the button that opens the page in an external viewer, and the back handling, which
 * compares the current page against it.
 */
package com.selvalia.taskmobile.module.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;

public class IDCardWebActivity extends BaseActivity {
    String url = "";
    Context context;
    WebView webView;
    ProgressDialog progressDialog;
    ImageView errorImage;
    private UserInfo userInfo;
    String uid = "";
    Button goButton;
    Button backButton;
    TextView titleView;
    String pendingText = "";
    String status = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard);
        context = this;
        progressDialog = CommonUtils.createLoadingDialog(context,
                getString(R.string.activity10));
        titleView= (TextView)findViewById(R.id.titleMoney);
        titleView.setText("身份认证");
        userInfo = UserInfo.getUniqueInstance();
        uid = userInfo.getuId();
        // When the singleton has no id, the id saved under "uid" in the "login" preferences is
        // used, with the text "null" as the default.
        if (CommonUtils.isEmpty(uid)) {
            SharedPreferences share = context.getSharedPreferences("login",
                    Activity.MODE_PRIVATE);
            uid = share.getString("uid", "null");
        }
        Intent intent = getIntent();
        status = intent.getStringExtra("status");
        // Example: uid 42 and status 1 give the constant address followed by "?uid=42&status=1".
        url = AppConstants.identityVerifyPageUrl + "?uid=" + uid+"&status="+status;
        errorImage = (ImageView) findViewById(R.id.iv_error);
        backButton = (Button) findViewById(R.id.iv_backbutton);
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
        webView.setWebViewClient(new IDCardWebViewClient());
        AppLog.debug("myFinalUrl1 = " + url);

        // Drops one trailing slash. Because the query string comes last, this only fires when the
        // status value ends with "/".
        if (url.lastIndexOf("/") == url.length()-1) {
            url = url.substring(0, url.length()-1);
        }
        if (url.indexOf("http") <= -1) {
            url = "http://" + url.trim();
        }

        goButton = (Button) findViewById(R.id.bt_goview);
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the url field at click time, so the external app receives the same
                // normalized address the WebView loaded.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        AppLog.debug("myFinalUrl2 = " + url);

        webView.loadUrl (url);
    }

    private class IDCardWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The blank placeholder loaded in onReceivedError uses a data: URL. Skipping data:
            // URLs keeps the error image visible, while any other page start brings the WebView
            // back.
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
            // Replaces the failed page with the error image, then loads an empty document so the
            // failed content is not what remains in the view.
            webView.setVisibility(View.GONE);
            errorImage.setVisibility(View.VISIBLE);
            view.loadData("<html></html>", "text/html", "UTF-8");
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private void back1() {
        // Decides whether Back closes the screen or steps back in the WebView history. With no
        // page loaded yet, it simply finishes.
        String originalUrl = webView.getUrl();
        if (originalUrl == null) {
            finish();
            return;
        }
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
