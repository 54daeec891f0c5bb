/*
 * A CompoundButton drawn by hand as a rounded track with a white round thumb. Its colour and thumb
 * side follow isChecked, and clicks toggle it through CompoundButton. Its default size is 52 by
 * 30dp unless the layout sets it exactly.
 */
package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：圆角底条加白色圆形滑块，点击切换选中状态
 */
public class SwitchButton extends CompoundButton {

	private Paint paint;
	private RectF rect;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		rect = new RectF();
		// CompoundButton toggles its checked state on click, so the view needs to be clickable.
		setClickable(true);
		setFocusable(true);
	}

	private int dp(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(dp(52), widthMeasureSpec), resolveSize(dp(30), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		// Half the height makes the track ends full semicircles.
		float radius = height / 2;
		// 底条：选中为绿色，未选中为灰色
		paint.setColor(isChecked() ? Color.parseColor("#4CAF50") : Color.parseColor("#CCCCCC"));
		rect.set(0, 0, width, height);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// 滑块：选中在右，未选中在左
		float inset = dp(2);
		// At 52 by 30dp the radius is 15dp and the thumb radius is 13dp, leaving a 2dp rim.
		float thumbRadius = radius - inset;
		// The thumb centre is one radius in from either end: 15dp when off and 37dp when on, at
		// 52dp width.
		float cx = isChecked() ? width - radius : radius;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, radius, thumbRadius, paint);
	}
}
