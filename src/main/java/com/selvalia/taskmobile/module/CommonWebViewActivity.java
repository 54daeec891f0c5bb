/*
 * Shows one web page in a WebView under a title bar, with both the title and the address taken
 * from the launching Intent; the title bar's left button closes the page, and Back walks the
 * WebView history before leaving.
 */
package com.selvalia.taskmobile.module;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.view.TitleLayout;

/**
 * 通用网页页面：标题取COMMON_WEBVIEW_TITLE，加载COMMON_WEBVIEW_URL
 */
public class CommonWebViewActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either extra may be missing: an empty address leaves the WebView blank, and an empty
        // title leaves the activity title unchanged.
        String title = getIntent().getStringExtra("COMMON_WEBVIEW_TITLE");
        String url = getIntent().getStringExtra("COMMON_WEBVIEW_URL");
        //标题栏取页面标题
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        setContentView(R.layout.activity_common_webview);

        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.activity_common_webview_title);
        titleLayout.setLeftClickListener(new TitleLayout.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        mWebView = (WebView) findViewById(R.id.activity_common_webview_web);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns to the previous web page while there is one; only from the first page does
        // it close the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }
}
