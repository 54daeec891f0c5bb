/*
 * A horizontal row whose content child can slide left to reveal the children after it.
 * handleTouchEvent follows the finger by scrolling the layout itself. On release, a Scroller
 * animates the row open or closed, and computeScroll steps that animation on each redraw.
 */
package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 可左滑的列表行：第一个子View为内容，其后的子View为滑出的按钮区
 * ListViewCompat hands it every touch of the row through handleTouchEvent. On release it snaps
 * fully open when dragged past half the button area, otherwise closed.
 */
public class SlideView extends LinearLayout {

	private Scroller scroller;
	private float lastX;
	private float lastY;
	/**
	 * Set once a move counts as a horizontal slide; after that, every move scrolls.
	 */
	private boolean sliding;

	public SlideView(Context context) {
		this(context, null);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		scroller = new Scroller(context);
	}

	/**
	 * 按钮区宽度：除第一个子View外所有子View的宽度之和
	 */
	private int getHolderWidth() {
		int width = 0;
		for (int i = 1; i < getChildCount(); i++) {
			width += getChildAt(i).getWidth();
		}
		return width;
	}

	public void handleTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stopping a running snap lets a new touch grab the row where it currently is.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			sliding = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaX = x - lastX;
			float deltaY = y - lastY;
			// A move that is mostly vertical before sliding starts is ignored, leaving it to the
			// list's vertical scrolling.
			if (!sliding && Math.abs(deltaX) <= Math.abs(deltaY)) {
				break;
			}
			sliding = true;
			int newScrollX = (int) (getScrollX() - deltaX);
			// Moving the finger left raises scrollX; it is clamped to 0 (closed) and the button
			// width (fully open).
			newScrollX = Math.max(0, Math.min(newScrollX, getHolderWidth()));
			scrollTo(newScrollX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int holderWidth = getHolderWidth();
			// With buttons 160px wide, a release at scrollX 90 opens to 160, while one at 70
			// closes to 0.
			int target = getScrollX() > holderWidth / 2 ? holderWidth : 0;
			// Animates over 200ms from the current offset to the chosen target.
			scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 200);
			invalidate();
			sliding = false;
			break;
		}
		lastX = x;
		// Updated on every event, including down, so the first move's delta is measured from the
		// touch point.
		lastY = y;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// Keeps requesting frames until the Scroller reports the snap is done.
			postInvalidate();
		}
	}
}
