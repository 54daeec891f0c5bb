/*
 * Draws A to Z in equal horizontal bands down the view and turns touches into a letter choice.
 * chosen holds the highlighted index. A down or move that lands on a new band updates it, reports
 * the letter, shows it in the attached TextView and redraws. An up or cancel resets it to -1 and
 * hides the TextView.
 */
package com.synenia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 城市列表右侧的A-Z字母索引条
 * Touching or sliding over a letter reports it once through OnSlidingListener and shows it in the
 * TextView given to setTextView; lifting the finger hides that TextView again.
 */
public class MyLetterView extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnSlidingListener onSlidingListener;
	private TextView textView;
	private Paint paint;
	/**
	 * -1 means no letter is highlighted, so the first touch on any band always counts as a change.
	 */
	private int chosen = -1;

	public MyLetterView(Context context) {
		this(context, null);
	}

	public MyLetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnSlidingListener(OnSlidingListener onSlidingListener) {
		this.onSlidingListener = onSlidingListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = (float) getHeight() / LETTERS.length;
		// Text is at most 70% of a band and at most 14sp; for example, a 520 px view has 20 px
		// bands and 14 px text when 14sp is larger than that.
		float textSize = Math.min(itemHeight * 0.7f, 14 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextSize(textSize);
		for (int i = 0; i < LETTERS.length; i++) {
			// 选中的字母高亮
			paint.setColor(i == chosen ? Color.parseColor("#1976D2") : Color.parseColor("#555555"));
			// Puts the baseline half the text size below the band's middle, raised by half the
			// descent, so each letter sits centred in its band.
			float y = itemHeight * i + (itemHeight + textSize) / 2 - paint.descent() / 2;
			canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Band from the touch's y; a finger dragged far above or below the view gives an index
		// outside 0 to 25, which the range check ignores.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setBackgroundColor(Color.parseColor("#22000000"));
			if (index != chosen && index >= 0 && index < LETTERS.length) {
				chosen = index;
				if (onSlidingListener != null) {
					onSlidingListener.onSliding(LETTERS[index]);
				}
				if (textView != null) {
					textView.setText(LETTERS[index]);
					textView.setVisibility(View.VISIBLE);
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			chosen = -1;
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		}
		// Returning true after ACTION_DOWN keeps the rest of the gesture coming to this view.
		return true;
	}

	public interface OnSlidingListener {
		void onSliding(String s);
	}
}
