/*
 * Shows the page named by the web_link intent extra in a WebView under a title bar. A progress bar
 * hides itself and the title is set once loading reaches 100. The page can call back through the
 * JavaScript object ppz to close the activity or send a title, which replaces the one from the
 * WEB_TITLE extra. Back walks page history only when the CAN_BACK extra is true, and onDestroy
 * detaches and destroys the WebView and clears the field.
 */
package com.selvalia.taskmobile.module;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvalia.taskmobile.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

public class WebLinkActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.web_view)
    WebView mWebView;

    @BindView(R.id.web_progress_bar)
    ProgressBar mProgressBar;

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.rl_back)
    RelativeLayout mLayoutBack;

    @BindView(R.id.layout_title)
    RelativeLayout mLayoutTitle;

    private String webLink;
    private boolean webHistoryEnabled = false;

    /**
     * Shown once loading completes; setTitle from the page overwrites it, and an empty value falls
     * back to string_stitch_help.
     */
    private String pageTitle;

    /**
     * Drives the progress bar from load progress and applies the title at 100 percent.
     */
    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 如果当前activity已经被销毁了，直接返回
            if (mProgressBar == null) {
                // mProgressBar is null after WebLinkActivity_ViewBinding.unbind, so late callbacks
                // stop here.
                return;
            }
            mProgressBar.setProgress(newProgress);
            // At 100 the bar is hidden and the title set. Any lower value shows the bar again, so
            // a new navigation brings it back.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);//加载完成的时候隐藏进度条
                if (TextUtils.isEmpty(pageTitle)) {
                    mTvTitle.setText(getText(R.string.string_stitch_help));
                }else {
                    mTvTitle.setText(pageTitle);
                }

            } else {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Returning false leaves alert() to the WebView's default handling.
            return false;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_link);
        ButterKnife.bind(this);

        // The intent must be read before setupWebView, which relies on webLink to decide whether
        // to load anything.
        readIntent();

        setupWebView();
    }

    private void readIntent() {
        webLink = getIntent().getStringExtra("web_link");
        pageTitle = getIntent().getStringExtra("WEB_TITLE");
        webHistoryEnabled = getIntent().getBooleanExtra("CAN_BACK", false);
    }

    private void setupWebView() {
        mLayoutTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mTvTitle.setTextColor(ContextCompat.getColor(this, R.color.black));

        // With an empty or missing link the WebView is left unconfigured and blank, but the back
        // button below is still wired.
        if (!TextUtils.isEmpty(webLink)) {
            WebSettings webSettings = mWebView.getSettings();
            mWebView.requestFocusFromTouch();          //支持获取手势焦点，输入用户名、密码或其他
            webSettings.setJavaScriptEnabled(true);    //支持js
            webSettings.setDomStorageEnabled(true);    //开启 DOM storage API 功能
            webSettings.setSupportZoom(false);         //设定不支持缩放
            webSettings.setBuiltInZoomControls(true);  //设定支持放大
            webSettings.setDisplayZoomControls(false); //不显示缩放控件
            webSettings.setUseWideViewPort(true);      //将图片调整到适合webView的大小
            webSettings.setLoadWithOverviewMode(true); //缩放至屏幕的大小
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.supportMultipleWindows();      //设置支持多窗口
            // Uses a cached copy whenever one exists, even a stale one, and goes to the network
            // only otherwise.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSettings.setAllowFileAccess(true);      //设置可在WebView内部加载内容允许访问文件
            webSettings.setNeedInitialFocus(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setPluginState(WebSettings.PluginState.ON);
            // setMixedContentMode exists from API 21; compatibility mode lets some insecure
            // content load inside secure pages.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }


            mWebView.setWebChromeClient(new ProgressChromeClient());
            // Exposes JsInterface to page scripts as window.ppz; on API 17 and above only its
            // @JavascriptInterface methods are callable.
            mWebView.addJavascriptInterface(new JsInterface(), "ppz");
            mWebView.loadUrl(webLink);
        }
        mLayoutBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * With CAN_BACK set, back first goes to the previous page while there is one; otherwise it
     * closes the activity. Once mWebView is null, nothing happens.
     */
    @Override
    public void onBackPressed() {
        if (mWebView != null) {
            if (webHistoryEnabled) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    return;
                } else {
                    super.onBackPressed();
                    return;
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Turns JavaScript off and detaches the WebView from its parent before destroy, since it
        // should be out of the view tree when destroyed; the field is then nulled.
        if (mWebView != null) {
            mWebView.getSettings().setJavaScriptEnabled(false);
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
     /**
      * Page JavaScript calls these methods on a WebView background thread, not the UI thread, so
      * anything touching views must be posted.
      */
     class  JsInterface{
        @JavascriptInterface
        public void onWebViewFinish(String json){
            // Closes the activity; the json argument is not read.
            finish();
        }

        //向客户端传递页面title
        @JavascriptInterface
        public void setTitle(final String json){
            // Posts to the UI thread because mTvTitle may only be changed there. Example:
            // {"title":"Help"} sets pageTitle to Help, and valid JSON with no title key gives ""
            // and the fallback text. Invalid JSON is logged and the previous pageTitle is kept.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        pageTitle = jsonObject.optString("title");
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                    if (TextUtils.isEmpty(pageTitle)) {
                        mTvTitle.setText(getResources().getText(R.string.string_stitch_help));
                    }else {
                        mTvTitle.setText(pageTitle);
                    }
                }
            });

        }
    }
}
