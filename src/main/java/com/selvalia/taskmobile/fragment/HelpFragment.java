/*
 * Loads the help web page into a WebView with JavaScript and DOM storage enabled, and a plain
 * WebViewClient keeps link navigation inside the view. Unlike the forum page, it offers no file
 * chooser and keeps its WebView private.
 */
package com.selvalia.taskmobile.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvalia.taskmobile.R;

/**
 * 帮助：在WebView中打开帮助网页
 */
public class HelpFragment extends BaseFragment {

    /** 帮助网页地址 */
    private static final String helpUrl = "https://node.tasks.example/dist/#/help";

    private WebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_help, container, false);
        webView = (WebView) rootView.findViewById(R.id.help_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(helpUrl);
        return rootView;
    }
}
