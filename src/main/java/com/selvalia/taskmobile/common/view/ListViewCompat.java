/*
 * ListView that, on each press, finds the row under the finger and forwards that event and every
 * later one to the row's SlideView before normal list handling.
 */
package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

public class ListViewCompat extends ListView {
	private SlideView focusedView;

	public ListViewCompat(Context context) {
		super(context);
	}

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			Log.e("ListViewCompat", "postion=" + position);
			if (position != AdapterView.INVALID_POSITION) {
				// Assumes the adapter's getItem returns a ListItemHolder; a press outside any row
				// keeps the previously focused SlideView receiving events.
				ListItemHolder holder = (ListItemHolder) this
						.getItemAtPosition(position);
				focusedView = holder.slideView;
				Log.e("ListViewCompat", "FocusedItemView=" + focusedView);
			}

			break;
		}
		if (focusedView != null) {
			focusedView.handleTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}

	public class ListItemHolder {
		public SlideView slideView;
	}
}
