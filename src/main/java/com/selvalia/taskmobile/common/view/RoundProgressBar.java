/*
 * A ring progress view: a grey full circle, a blue arc for the progress out of 100, and the
 * percentage text centred inside. setProgress and onDraw are synchronized on the view, so the
 * value is not swapped mid-draw. It defaults to 100dp square unless the layout constrains it.
 */
package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条，中间显示百分比
 * setProgress may be called from any thread; the view redraws through postInvalidate.
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;

	private Paint paint;
	private RectF oval;
	private int progress = 0;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		oval = new RectF();
	}

	private int dp(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize uses 100dp unless the measure spec is exact or smaller.
		setMeasuredDimension(resolveSize(dp(100), widthMeasureSpec), resolveSize(dp(100), heightMeasureSpec));
	}

	public synchronized void setProgress(int progress) {
		// Not clamped, so values outside 0 to 100 draw as given, including the sweep.
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float strokeWidth = dp(8);
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// Inset by half the stroke so the ring stays inside the view; a 200 by 120 view with an
		// 8dp stroke at density 2 gets radius 60 - 8 = 52.
		float radius = Math.min(centerX, centerY) - strokeWidth / 2;

		// 底环
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(Color.parseColor("#E0E0E0"));
		canvas.drawCircle(centerX, centerY, radius, paint);

		// 进度弧，从顶部顺时针
		paint.setColor(Color.parseColor("#1976D2"));
		oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		// Starts at -90 degrees, which is the top; progress 25 sweeps 90 degrees clockwise to the
		// right side.
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);

		// 百分比文字
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setTextSize(radius / 2.5f);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.parseColor("#333333"));
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Shifting the baseline by half of ascent plus descent centres the text vertically on the
		// centre point.
		canvas.drawText(progress + "%", centerX, centerY - (fm.ascent + fm.descent) / 2, paint);
	}
}
