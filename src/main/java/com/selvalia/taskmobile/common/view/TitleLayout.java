/*
 * Builds a white title bar at least 48dp tall, with a drawn back chevron on the left, a
 * single-line centred title and a right-hand slot that can hold one view. The three children are
 * created once in init, from the constructor, so setRightLayout and setLeftClickListener may be
 * called at any time after construction. A click on the chevron only calls the listener given to
 * setLeftClickListener, and does nothing while none is set. dispatchDraw adds a 1px grey line
 * along the bottom edge after the children are drawn.
 */
package com.selvalia.taskmobile.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

/**
 * 标题栏：左侧返回箭头，中间标题，右侧可放入任意View
 * The title comes from the titleText attribute, or from the activity's title when it is not set.
 */
public class TitleLayout extends RelativeLayout {

	/**
	 * Created in init; its text is the resolved title.
	 */
	private TextView titleView;
	/**
	 * Container for the caller's right-hand view; it stays in place even when empty, keeping its
	 * 12dp side padding.
	 */
	private FrameLayout rightLayout;
	/**
	 * Read at click time rather than captured in init, so a listener set later still takes effect.
	 */
	private OnLeftClickListener leftClickListener;
	private Paint linePaint;

	public TitleLayout(Context context) {
		this(context, null);
	}

	public TitleLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The two shorter constructors chain here, so every instance resolves its title and builds its
	 * children on this one path.
	 */
	public TitleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		CharSequence title = null;
		if (attrs != null) {
			// defStyle is passed as the default style attribute, and the array is recycled once
			// the text has been read.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleLayout, defStyle, 0);
			title = a.getText(R.styleable.TitleLayout_titleText);
			a.recycle();
		}
		// The fallback only applies when the context is itself an Activity; any other context
		// leaves title null, and the TextView then shows empty text.
		if (title == null && context instanceof Activity) {
			title = ((Activity) context).getTitle();
		}
		init(context, title);
	}

	private void init(Context context, CharSequence title) {
		// Also used as the width and height of the back view, so the tap area is a square the
		// height of the bar.
		int height = dp(48);
		setMinimumHeight(height);
		setBackgroundColor(Color.WHITE);
		linePaint = new Paint();
		linePaint.setColor(Color.parseColor("#DDDDDD"));

		BackArrowView backView = new BackArrowView(context);
		// Example: at density 2.0, dp(48) = (int)(96 + 0.5) = 96, giving a 96x96 px back button.
		LayoutParams backParams = new LayoutParams(height, height);
		backParams.addRule(ALIGN_PARENT_LEFT);
		backParams.addRule(CENTER_VERTICAL);
		backView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (leftClickListener != null) {
					leftClickListener.onLeftClick();
				}
			}
		});
		addView(backView, backParams);

		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setTextColor(Color.parseColor("#222222"));
		titleView.setGravity(Gravity.CENTER);
		titleView.setSingleLine(true);
		titleView.setText(title);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The title is centred on the whole bar, not on the space between the back view and the
		// right slot.
		titleParams.addRule(CENTER_IN_PARENT);
		addView(titleView, titleParams);

		rightLayout = new FrameLayout(context);
		rightLayout.setPadding(dp(12), 0, dp(12), 0);
		LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightParams.addRule(ALIGN_PARENT_RIGHT);
		rightParams.addRule(CENTER_VERTICAL);
		addView(rightLayout, rightParams);
	}

	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel, e.g. dp(12) at density 1.33 gives
	 * (int)(15.96 + 0.5) = 16.
	 */
	private int dp(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 设置右侧的View，替换原有内容
	 */
	public void setRightLayout(View view) {
		// Clearing first keeps at most one child in the slot, so each call replaces the previous
		// view.
		rightLayout.removeAllViews();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
		rightLayout.addView(view, params);
	}

	public void setLeftClickListener(OnLeftClickListener listener) {
		this.leftClickListener = listener;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The children are drawn first so that the divider is painted over them.
		super.dispatchDraw(canvas);
		// 底部分割线
		canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), linePaint);
	}

	public interface OnLeftClickListener {
		void onLeftClick();
	}

	/**
	 * 返回箭头，用线条画出
	 */
	private static class BackArrowView extends View {
		private Paint paint;
		private Path path;

		BackArrowView(Context context) {
			super(context);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.parseColor("#222222"));
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
			path = new Path();
			setClickable(true);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Example: on a 96x96 view, size = 19.2 and the stroke runs (57.6, 28.8) → (38.4, 48)
			// → (57.6, 67.2), a left-pointing chevron centred in the view.
			float w = getWidth();
			float h = getHeight();
			float size = Math.min(w, h) / 5;
			path.reset();
			path.moveTo(w / 2 + size / 2, h / 2 - size);
			path.lineTo(w / 2 - size / 2, h / 2);
			path.lineTo(w / 2 + size / 2, h / 2 + size);
			canvas.drawPath(path, paint);
		}
	}
}
