/*
 * A HackyViewPager with a switch for touch paging.
 */
package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.selvalia.taskmobile.common.util.imageview.HackyViewPager;

/**
 * ViewPager whose swiping can be switched off with setFlipper(false). Pages still change through
 * setCurrentItem.
 */
public class MyViewPager extends HackyViewPager {

	private boolean flipper = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 是否允许手指滑动翻页
	 */
	public void setFlipper(boolean flipper) {
		this.flipper = flipper;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When flipper is false, the super call is skipped, so the pager never intercepts and
		// children receive the touches.
		return flipper && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false also keeps the pager from starting a drag of its own.
		return flipper && super.onTouchEvent(ev);
	}
}
