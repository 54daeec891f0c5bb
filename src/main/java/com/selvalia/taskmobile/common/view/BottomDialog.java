/*
 * Wraps an android.app.Dialog whose content is inflated from a layout resource and pins its window
 * to the bottom edge at full width. The animation style is only stored until showBottomView reads
 * it. Every show-style name, including setCanceledOnTouchOutside and setOutsideCancelable,
 * displays the dialog.
 */
package com.selvalia.taskmobile.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 从底部弹出的对话框，内容为传入的布局
 * Callers spell the same calls several ways; showBottomView, setAnimation, getView and
 * dismissBottomView do the work and the other names hand on to them. The boolean given when
 * showing says whether a touch outside the dialog closes it.
 */
public class BottomDialog {

	private Dialog dialog;
	private View contentView;
	/**
	 * 0 means no animation has been set, which leaves the theme's window animations in place.
	 */
	private int animationStyle = 0;

	public BottomDialog(Context context, int theme, int layoutRes) {
		dialog = new Dialog(context, theme);
		// Inflating with a null parent drops the root's layout params; width and height come from
		// window.setLayout instead.
		contentView = LayoutInflater.from(context).inflate(layoutRes, null);
		dialog.setContentView(contentView);
	}

	/**
	 * 显示在屏幕底部，宽度占满
	 */
	public void showBottomView(boolean canceledOnTouchOutside) {
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (animationStyle != 0) {
			// Skipped for 0, so setAnimation must come before showing to have any effect.
			window.setWindowAnimations(animationStyle);
		}
		dialog.show();
	}

	public void showView(boolean canceledOnTouchOutside) {
		showBottomView(canceledOnTouchOutside);
	}

	public void show(boolean canceledOnTouchOutside) {
		showBottomView(canceledOnTouchOutside);
	}

	public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
		// Besides setting the flag, this shows the dialog.
		showBottomView(canceledOnTouchOutside);
	}

	public void setOutsideCancelable(boolean canceledOnTouchOutside) {
		showBottomView(canceledOnTouchOutside);
	}

	/**
	 * 进出动画，在显示前设置
	 */
	public void setAnimation(int animationStyle) {
		this.animationStyle = animationStyle;
	}

	public void setAnimStyle(int animationStyle) {
		setAnimation(animationStyle);
	}

	public void setAnimationStyle(int animationStyle) {
		setAnimation(animationStyle);
	}

	public View getView() {
		return contentView;
	}

	public View getContentView() {
		return getView();
	}

	public void dismissBottomView() {
		dialog.dismiss();
	}

	public void dismissView() {
		dismissBottomView();
	}

	public void dismiss() {
		dismissBottomView();
	}
}
