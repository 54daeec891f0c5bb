/*
 * Connects five views in the inflated layout to WebLinkActivity's fields by id and clears them
 * again on unbind. Each lookup fails with an exception naming the field when the view is missing
 * or of another type.
 */
package com.selvalia.taskmobile.module;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvalia.taskmobile.R;

public class WebLinkActivity_ViewBinding implements Unbinder {
    private WebLinkActivity target;

    @UiThread
    public WebLinkActivity_ViewBinding(WebLinkActivity target, View source) {
        this.target = target;

        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.web_progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mLayoutBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'mLayoutBack'", RelativeLayout.class);
        target.mLayoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'mLayoutTitle'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // The target reference is nulled first, so a second call returns early; the cleared fields
        // are what WebLinkActivity's progress callback checks for.
        WebLinkActivity target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        target.mWebView = null;
        target.mProgressBar = null;
        target.mTvTitle = null;
        target.mLayoutBack = null;
        target.mLayoutTitle = null;
    }
}
