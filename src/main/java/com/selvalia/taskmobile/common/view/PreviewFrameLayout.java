/*
 * Only constructors, each forwarding to the matching FrameLayout constructor; it adds no
 * measuring, drawing or touch handling of its own.
 */
package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 相机预览的容器，触摸位置用于对焦
 */
public class PreviewFrameLayout extends FrameLayout {

	public PreviewFrameLayout(Context context) {
		super(context);
	}

	public PreviewFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PreviewFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
