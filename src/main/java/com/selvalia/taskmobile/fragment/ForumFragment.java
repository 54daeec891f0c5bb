/*
 * Shows the forum web page in a WebView with JavaScript and DOM storage on, and lets the page pick
 * an image. onShowFileChooser keeps the page's callback and asks the host activity for a content
 * picker with request code 1. onActivityResult then hands the parsed result back and clears the
 * callback. The WebView is published through a static field for the host's back handling, and
 * onDestroyView clears it only while it still holds this fragment's own view.
 */
package com.selvalia.taskmobile.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvalia.taskmobile.R;

/**
 * 论坛：在WebView中打开论坛网页。
 * 网页选图时由所在的TabActivityGroupNew以请求码1打开相册，选中的结果经onActivityResult交回网页。
 */
public class ForumFragment extends BaseFragment {

    /** 论坛网页地址 */
    private static final String forumUrl = "https://node.tasks.example/dist/#/forum";

    /** TabActivityGroupNew按返回键时先让论坛网页后退 */
    public static WebView webView;

    /**
     * This holds the page's pending callback. It is non-null only between a chooser request and
     * its result.
     */
    private ValueCallback<Uri[]> filePathCallback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_forum, container, false);
        webView = (WebView) rootView.findViewById(R.id.forum_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                filePathCallback = callback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                // The picker is started from the activity, not the fragment, so the result goes to
                // the activity first. It reaches onActivityResult here only if the activity passes
                // it on.
                getActivity().startActivityForResult(intent, 1);
                // Returning true tells the WebView that the callback will be answered.
                return true;
            }
        });
        webView.loadUrl(forumUrl);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        View rootView = getView();
        // The identity check stops an older instance from clearing a newer instance's view that
        // was stored in the static field later.
        if (rootView != null && webView == rootView.findViewById(R.id.forum_webview)) {
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && filePathCallback != null) {
            // parseResult yields null when the pick was cancelled or returned no data, which tells
            // the page that nothing was chosen.
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            // The callback takes exactly one value, so it is cleared to keep a later result with
            // code 1 from reaching it again.
            filePathCallback = null;
        }
    }
}
