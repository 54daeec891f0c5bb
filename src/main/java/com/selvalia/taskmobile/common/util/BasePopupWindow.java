/*
 * Base popup that dismisses itself on outside touches and runs a fixed setup sequence for
 * subclasses. The constructor stores the content view, its context and the items, and passes any
 * extras to setExtras. It then configures touch handling and calls initViews, initData and
 * initListeners in that order. These hooks run inside the superclass constructor, before subclass
 * field initializers, so they must not depend on those fields.
 */
package com.selvalia.taskmobile.common.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

public abstract  class BasePopupWindow<T> extends PopupWindow {
    protected Context context;
    protected View contentView;
    protected List<T> items;
    public BasePopupWindow(View contentView, int width, int height, boolean focusable, List<T> items) {
        // An empty extras array means setExtras is not called.
        this(contentView, width, height, focusable, items, new Object[0]);
    }

    public BasePopupWindow(View contentView, int width, int height, boolean focusable, List<T> items, Object... extras) {
        super(contentView, width, height, focusable);
        this.contentView = contentView;
        this.context = contentView.getContext();
        if (items != null) {
            this.items = items;
        }
        if(extras != null && extras.length > 0) {
            setExtras(extras);
        }

        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setOutsideTouchable(true);

        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_OUTSIDE is consumed; returning false lets every other touch reach
                // the window normally.
                if(MotionEvent.ACTION_OUTSIDE==event.getAction()) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        initViews();
        initData();
        initListeners();
    }

    public View findViewById(int resId){
        return contentView.findViewById(resId);
    }
    public abstract void initViews();

    protected abstract void setExtras(Object... extras);

    public abstract void initData();

    public abstract void initListeners();
}
