/*
 * Stand-in for the ZzImageBox widget (me.zhouzhuo.zzimagebox.ZzImageBox): a box of pictures, four to
 * a line, each with a delete mark, followed by an add button. Each picture is an ImageView that the
 * OnlineImageLoader fills from the picture's path or URL. Clicks go to the OnImageClickListener
 * (tag null, type 0); a delete click only reports, the listener removes the picture with
 * removeImage. The library's own R (me.zhouzhuo.zzimagebox.R) carries ids of another build, so
 * the add and delete marks are framework drawables.
 */
package me.zhouzhuo.zzimagebox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ZzImageBox extends LinearLayout {

	public interface OnlineImageLoader {
		void load(ImageView iv, String url);
	}

	public interface OnImageClickListener {
		void onImageClick(int position, String filePath, String tag, int type, ImageView iv);

		void onDeleteClick(int position, String filePath, String tag, int type);

		void onAddClick();
	}

	private static final int IMAGES_PER_LINE = 4;
	private static final int CELL_SIZE_DP = 80;
	private static final int DELETE_SIZE_DP = 24;
	private static final int PADDING_DP = 4;

	private final List<String> imagePaths = new ArrayList<String>();
	private OnlineImageLoader onlineImageLoader;
	private OnImageClickListener onImageClickListener;

	public ZzImageBox(Context context) {
		this(context, null);
	}

	/**
	 * attrs only reaches LinearLayout, and no box attributes are read from it, unlike the library,
	 * whose XML attributes (such as zib_img_size_one_line and zib_max_line) set the pictures per
	 * line and other options; here the constants above fix them.
	 */
	public ZzImageBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refresh();
	}

	public void setOnlineImageLoader(OnlineImageLoader onlineImageLoader) {
		this.onlineImageLoader = onlineImageLoader;
		refresh();
	}

	public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
		this.onImageClickListener = onImageClickListener;
	}

	public void addImage(String imagePath) {
		imagePaths.add(imagePath);
		refresh();
	}

	public void removeImage(int position) {
		imagePaths.remove(position);
		refresh();
	}

	public void removeAllImages() {
		imagePaths.clear();
		refresh();
	}

	public int getCount() {
		return imagePaths.size();
	}

	private void refresh() {
		removeAllViews();
		int cellSize = dp(CELL_SIZE_DP);
		int cells = imagePaths.size() + 1;
		int slots = (cells + IMAGES_PER_LINE - 1) / IMAGES_PER_LINE * IMAGES_PER_LINE;
		LinearLayout row = null;
		for (int i = 0; i < slots; i++) {
			if (i % IMAGES_PER_LINE == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(HORIZONTAL);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			View cell;
			if (i < imagePaths.size()) {
				cell = imageCell(i);
			} else if (i == imagePaths.size()) {
				cell = addCell();
			} else {
				cell = new View(getContext());
			}
			row.addView(cell, new LayoutParams(0, cellSize, 1f));
		}
	}

	private View imageCell(final int position) {
		final String path = imagePaths.get(position);
		FrameLayout cell = new FrameLayout(getContext());
		final ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		int padding = dp(PADDING_DP);
		imageView.setPadding(padding, padding, padding, padding);
		cell.addView(imageView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		if (onlineImageLoader != null) {
			onlineImageLoader.load(imageView, path);
		}
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onImageClickListener != null) {
					onImageClickListener.onImageClick(position, path, null, 0, imageView);
				}
			}
		});
		ImageView deleteView = new ImageView(getContext());
		deleteView.setImageResource(android.R.drawable.ic_delete);
		deleteView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onImageClickListener != null) {
					onImageClickListener.onDeleteClick(position, path, null, 0);
				}
			}
		});
		cell.addView(deleteView, new FrameLayout.LayoutParams(
				dp(DELETE_SIZE_DP), dp(DELETE_SIZE_DP), Gravity.TOP | Gravity.END));
		return cell;
	}

	private View addCell() {
		ImageView addView = new ImageView(getContext());
		addView.setImageResource(android.R.drawable.ic_input_add);
		addView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		addView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onImageClickListener != null) {
					onImageClickListener.onAddClick();
				}
			}
		});
		return addView;
	}

	private int dp(int value) {
		return Math.round(value * getResources().getDisplayMetrics().density);
	}
}
