/*
 * ViewPager whose touch interception swallows IllegalArgumentException from the base class instead
 * of letting it propagate.
 */
package com.selvalia.taskmobile.common.util.imageview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// ignore touch events the pager rejects
			e.printStackTrace();
		}
		// After a swallowed exception the pager reports no interception, so the event continues to
		// the child views.
		return false;
	}

}
