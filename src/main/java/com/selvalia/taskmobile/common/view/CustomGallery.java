/*
 * Adds no behaviour of its own: each of the three constructors passes its arguments to the
 * matching MyGallery constructor.
 */
package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 图片预览用的Gallery，每次滑动只切换一张（见MyGallery）
 */
public class CustomGallery extends MyGallery {

	public CustomGallery(Context context) {
		super(context);
	}

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
