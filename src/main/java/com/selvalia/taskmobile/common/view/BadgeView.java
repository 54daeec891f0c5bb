/*
 * Lays a rounded red text label over another view. The constructor styles the label and starts it
 * hidden. It then rewraps the target: a new FrameLayout takes the target's slot and layout params
 * in its parent and holds the target full-size with the badge on top. Position and margins are
 * stored, and they are turned into FrameLayout params only when show runs, so setters called later
 * take effect at the next show.
 */
package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：把目标View包进一个FrameLayout，在其上叠加一个小文字标签
 * Positions: 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre. It starts hidden
 * and appears on show.
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	private int badgePosition = POSITION_TOP_RIGHT;
	private int horizontalMargin;
	private int verticalMargin;

	public BadgeView(Context context, View target) {
		super(context);
		int padding = dp(5);
		setPadding(padding, 0, padding, 0);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.parseColor("#D32F2F"));
		background.setCornerRadius(dp(8));
		// Rounded corners of 8dp with 5dp side padding give a pill shape around short text.
		setBackgroundDrawable(background);
		horizontalMargin = dp(5);
		verticalMargin = dp(5);
		setVisibility(View.GONE);
		// The target must already sit in a ViewGroup; a view with no parent makes applyTo fail on
		// the null parent.
		applyTo(target);
	}

	private int dp(int dp) {
		// Rounds to the nearest pixel, for example 5dp at density 2 gives 10.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 用FrameLayout替换目标在父布局中的位置，目标和角标都放进去
	 */
	private void applyTo(View target) {
		ViewGroup group = (ViewGroup) target.getParent();
		int index = group.indexOfChild(target);
		ViewGroup.LayoutParams params = target.getLayoutParams();
		group.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		// Reusing the removed target's index and params keeps the sibling order and the space the
		// target took.
		group.addView(container, index, params);
		container.addView(target, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Added after the target, so the badge draws above it.
		container.addView(this);
	}

	public void setBadgePosition(int badgePosition) {
		this.badgePosition = badgePosition;
	}

	public void setBadgeMargin(int horizontalMargin, int verticalMargin) {
		this.horizontalMargin = horizontalMargin;
		// Values are raw pixels, unlike the dp-based defaults of the constructor.
		this.verticalMargin = verticalMargin;
	}

	private void applyLayoutParams() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Any value other than 1, 3, 4 or 5 falls to the default top-right placement.
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.setMargins(horizontalMargin, verticalMargin, 0, 0);
			break;
		case POSITION_BOTTOM_LEFT:
			params.gravity = Gravity.LEFT | Gravity.BOTTOM;
			params.setMargins(horizontalMargin, 0, 0, verticalMargin);
			break;
		case POSITION_BOTTOM_RIGHT:
			params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			params.setMargins(0, 0, horizontalMargin, verticalMargin);
			break;
		case POSITION_CENTER:
			params.gravity = Gravity.CENTER;
			// Centre placement uses no margins.
			break;
		default:
			params.gravity = Gravity.RIGHT | Gravity.TOP;
			params.setMargins(0, verticalMargin, horizontalMargin, 0);
			break;
		}
		setLayoutParams(params);
	}

	/**
	 * 带动画显示角标
	 */
	public void show(Animation animation) {
		applyLayoutParams();
		setVisibility(View.VISIBLE);
		startAnimation(animation);
	}

	public void hide() {
		// Clearing first stops a running show animation from still drawing after the badge is
		// hidden.
		clearAnimation();
		setVisibility(View.GONE);
	}
}
