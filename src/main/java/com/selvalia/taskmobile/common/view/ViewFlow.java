package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 流水view：ViewFlowCallback 以它为对象。Nothing in the app builds one yet, so it holds only
 * the listener type that ViewFlowCallback extends.
 */
public class ViewFlow extends FrameLayout {

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 切换到某一页时回调
	 */
	public interface OnViewFlowListener {
		void onSwitched(View view, int position);
	}
}
