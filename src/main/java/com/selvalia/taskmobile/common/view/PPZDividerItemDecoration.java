/*
 * Reserves and paints a solid divider after each RecyclerView item. getItemOffsets makes the gap
 * below each item in vertical lists, or to its right in horizontal ones. onDraw then fills that
 * same gap for the children on screen. Both skip the adapter's last position, so the two must use
 * the same test to stay in step.
 */
package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView分割线
 * orientation is LinearLayoutManager.VERTICAL (1) or HORIZONTAL (0); the line is dividerHeight
 * pixels thick in the given colour resource and is drawn after every item but the last.
 */
public class PPZDividerItemDecoration extends RecyclerView.ItemDecoration {

	private int orientation;
	private int dividerHeight;
	private Paint paint;

	public PPZDividerItemDecoration(Context context, int orientation, int dividerHeight, int colorRes) {
		this.orientation = orientation;
		this.dividerHeight = dividerHeight;
		paint = new Paint();
		paint.setColor(context.getResources().getColor(colorRes));
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Only the final adapter position gets no gap, so no divider trails the list.
		if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
			outRect.set(0, 0, 0, 0);
		} else if (orientation == LinearLayoutManager.VERTICAL) {
			outRect.set(0, 0, 0, dividerHeight);
		} else {
			outRect.set(0, 0, dividerHeight, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
				continue;
			}
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			if (orientation == LinearLayoutManager.VERTICAL) {
				// Starts past the child's bottom margin, inside the space reserved above. For
				// example, child bottom 100 with margin 4 and height 2 fills 104 to 106.
				int top = child.getBottom() + params.bottomMargin;
				// Spans the parent's width less its horizontal padding.
				c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
						top + dividerHeight, paint);
			} else {
				// Horizontal lists put the bar right of the child's right margin, as tall as the
				// padded parent.
				int left = child.getRight() + params.rightMargin;
				c.drawRect(left, parent.getPaddingTop(), left + dividerHeight,
						parent.getHeight() - parent.getPaddingBottom(), paint);
			}
		}
	}
}
