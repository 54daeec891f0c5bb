/*
 * HorizontalScrollView that flings at a quarter of the requested speed and does not handle touches
 * itself.
 */
package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void fling(int velocityX) {
		// Example: 4000 px/s becomes 1000; integer division truncates.
		super.fling(velocityX / 4);
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		// Returning false without calling super skips the built-in drag handling and reports the
		// event unconsumed.
		return false;
	}

}
