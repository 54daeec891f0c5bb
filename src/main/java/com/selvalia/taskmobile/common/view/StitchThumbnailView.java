package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 拼接拍照进度示意图：每张已拍照片画成一个小方格
 * Shots fill a column from the top, rows cells high, and then the next column. With horizontal
 * true the columns advance to the right, otherwise to the left. The newest shot is highlighted.
 */
public class StitchThumbnailView extends View {

	private Paint paint;
	private int count = 0;
	private int rows = 1;
	private boolean horizontal = true;

	public StitchThumbnailView(Context context) {
		this(context, null);
	}

	public StitchThumbnailView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StitchThumbnailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (80 * density), widthMeasureSpec),
				resolveSize((int) (60 * density), heightMeasureSpec));
	}

	/**
	 * @param count      已拍张数
	 * @param rows       每列的行数
	 * @param horizontal true为向右拼接，false为向左拼接
	 */
	public void refresh(int count, int rows, boolean horizontal) {
		this.count = count;
		this.rows = Math.max(rows, 1);
		this.horizontal = horizontal;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (count <= 0) {
			return;
		}
		int columns = (count + rows - 1) / rows;
		float gap = 2 * getResources().getDisplayMetrics().density;
		float cell = Math.min((getWidth() - gap * (columns + 1)) / columns,
				(getHeight() - gap * (rows + 1)) / rows);
		for (int i = 0; i < count; i++) {
			int column = i / rows;
			int row = i % rows;
			int x = horizontal ? column : columns - 1 - column;
			float left = gap + x * (cell + gap);
			float top = gap + row * (cell + gap);
			paint.setColor(i == count - 1 ? Color.parseColor("#2196F3") : Color.parseColor("#B0FFFFFF"));
			canvas.drawRect(left, top, left + cell, top + cell, paint);
		}
	}
}
