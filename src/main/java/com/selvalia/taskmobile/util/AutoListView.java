/*
 * Only changes how the list is measured. The height spec passed to the superclass is replaced with
 * a very large AT_MOST bound, so the list sizes itself to fit all its rows.
 */
package com.selvalia.taskmobile.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.selvalia.taskmobile.common.view.AutoReFreshListView;

/**
 * 高度按内容全部展开的ListView
 */
public class AutoListView extends AutoReFreshListView {

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoListView(Context context) {
		super(context);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by two keeps the value within the 30 bits that MeasureSpec reserves for
		// the size, because the top two bits hold the mode.
		super.onMeasure(widthMeasureSpec,
				View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}
}
