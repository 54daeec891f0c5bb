/*
 * Shows the user's finished-task web page in a WebView, with the current uId appended as a query
 * parameter. HtmlWebViewClient keeps link navigation inside the WebView, shows the loading dialog
 * while a page loads, and on a load error swaps the WebView for an error image. Tapping that image
 * reloads the start page. The back button and the back view both go through navigateBack, which
 * leaves only from the start page or the error state.
 */
package com.selvalia.taskmobile.module.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;

import java.util.Locale;

/**
 * @ClassName: HtmlLoad
 * @Description: Webview加载网页.
 */
public final class HtmlLoad extends BaseActivity implements
        View.OnClickListener {

    String language = Locale.getDefault().getLanguage();
    private Context context;
    private WebView webView;
    private String url = "";
    private ProgressDialog loadingDialog;
    private ImageView errorImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.html_load);
        context = this;
        // Shown in onPageStarted and dismissed in onPageFinished or onReceivedError.
        loadingDialog = CommonUtils.createLoadingDialog(context, getString(R.string.activity10));
        errorImage = (ImageView) findViewById(R.id.iv_error);
        errorImage.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webview1);
        // The loaded pages may run JavaScript and request multiple windows.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        Log.i("UNCOMPLETEDTASK", AppConstants.taskDetailPageUrl + "?uId=" + UserInfo.getUniqueInstance().getuId());
        webView.setWebViewClient(new HtmlWebViewClient());
        // navigateBack compares the current URL against this exact string, so both must build the
        // start URL the same way.
        webView.loadUrl((AppConstants.finishedTaskPageUrl)
                + "?uId=" + UserInfo.getUniqueInstance().getuId());

    }

    public void back(View v) {
        navigateBack();
    }

    // 已回到起始页时关闭页面, 否则网页后退
    private void navigateBack() {
        // Closes when the WebView is back on the start page with this user's uId, has no URL yet,
        // has no history, or the error image is shown. Any other page, including one reached by a
        // redirect, goes back in history instead.
        String currentUrl = webView.getUrl();
        if (currentUrl == null || !webView.canGoBack() || errorImage.getVisibility() == View.VISIBLE
                || currentUrl.equals(AppConstants.finishedTaskPageUrl + "?uId=" + UserInfo.getUniqueInstance().getuId())) {
            finish();
        } else {
            webView.goBack();
        }
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_error:
                // Hides the error image and reloads the start page in the WebView again.
                errorImage.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl((AppConstants.finishedTaskPageUrl)
                        + "?uId=" + UserInfo.getUniqueInstance().getuId());
                break;
            default:
                break;
        }
    }

    private class HtmlWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true keeps every link inside this
            // WebView, so its history feeds navigateBack.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadingDialog.show();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Hides the WebView and shows the tappable error image, which makes navigateBack close
            // the screen.
            webView.setVisibility(View.GONE);
            errorImage.setVisibility(View.VISIBLE);
            loadingDialog.dismiss();
            // Replaces the failed page's content with an empty HTML document.
            view.loadData("<html></html>", "text/html", "UTF-8");
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loadingDialog.dismiss();
            super.onPageFinished(view, url);
        }
    }
}
