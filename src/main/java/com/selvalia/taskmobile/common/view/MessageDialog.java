/*
 * A transparent-themed dialog built by its nested Builder into a dark rounded row of a 32dp icon
 * and white 16sp text. Tapping the row or outside it dismisses the dialog. create stores the built
 * layout in contentView, and show uses that view to post the timed dismiss in auto mode. For that
 * reason a dialog made by the bare constructor and shown in mode 1 has no view to post on.
 */
package com.selvalia.taskmobile.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

/**
 * 消息提示框：图标加一行文字，点击任意处关闭
 * In mode 1 it also closes itself after a short time, like a toast.
 */
public class MessageDialog extends Dialog {

	public static final int MODE_AUTO_DISMISS = 1;
	/**
	 * Milliseconds before an auto-dismissing dialog closes itself.
	 */
	private static final long AUTO_DISMISS_DELAY = 1500;

	private int mode;
	private View contentView;

	public MessageDialog(Context context, int mode) {
		super(context, R.style.dialogTransparent);
		this.mode = mode;
	}

	@Override
	public void show() {
		super.show();
		if (mode == MODE_AUTO_DISMISS) {
			// The delay is counted from each show call.
			contentView.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			}, AUTO_DISMISS_DELAY);
		}
	}

	public static class Builder {
		private Context context;
		private String message;
		private int iconRes;
		/**
		 * Defaults to 0, which is not MODE_AUTO_DISMISS, so the dialog stays until tapped.
		 */
		private int mode;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setIcon(int iconRes) {
			this.iconRes = iconRes;
			return this;
		}

		public Builder setMode(int mode) {
			this.mode = mode;
			return this;
		}

		public MessageDialog create() {
			final MessageDialog dialog = new MessageDialog(context, mode);
			float density = context.getResources().getDisplayMetrics().density;
			// Density scaling truncates, for example 16 at density 1.5 gives 24.
			int padding = (int) (16 * density);

			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setPadding(padding, padding, padding, padding);
			GradientDrawable background = new GradientDrawable();
			// Black at about 80 percent opacity.
			background.setColor(Color.parseColor("#CC000000"));
			background.setCornerRadius(8 * density);
			layout.setBackgroundDrawable(background);

			ImageView iconView = new ImageView(context);
			iconView.setImageResource(iconRes);
			int iconSize = (int) (32 * density);
			LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
			iconParams.rightMargin = (int) (12 * density);
			layout.addView(iconView, iconParams);

			TextView messageView = new TextView(context);
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			messageView.setTextColor(Color.WHITE);
			messageView.setText(message);
			layout.addView(messageView);

			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// Must be set before the dialog is shown, since show reads it in auto mode.
			dialog.contentView = layout;
			dialog.setContentView(layout);
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}
	}
}
