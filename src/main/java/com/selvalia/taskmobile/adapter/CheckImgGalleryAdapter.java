/*
 * Binds a list of image file paths to gallery cells, each showing a bitmap decoded at reduced size
 * over a translucent bottom bar, with its check box hidden. Check state lives outside the adapter,
 * in the removal list of the shared CheckImgBean instance. getView reads that list to uncheck
 * removed positions, and GalleryCheckChangeListener writes to it whenever a box toggles. Entries
 * in the list are positions, not paths, so they match the right images only while imagePaths keeps
 * its order.
 */
package com.selvalia.taskmobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.entity.CheckImgBean;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class CheckImgGalleryAdapter extends BaseAdapter {
	private Context context;
	private List<String> imagePaths;
	private LayoutInflater inflater;

	public CheckImgGalleryAdapter(Context context, List<String> paths) {
		this.context = context;
		this.imagePaths = paths;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return imagePaths.size();
	}

	/**
	 * Returns the position itself rather than the path, so callers that need the path must read
	 * imagePaths.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		final GalleryViewHolder holder;

		// A new cell inflates the layout and caches its three views in a holder stored as the tag;
		// a recycled cell reuses that holder.
		if (convertView == null) {

			holder = new GalleryViewHolder();

			convertView = inflater.inflate(R.layout.check_img_gallery_item,
					null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.check_img_gallery_img);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.check_img_gallery_check);
			holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.img_preview_bottom_layout);

			convertView.setTag(holder);
		} else {
			holder = (GalleryViewHolder) convertView.getTag();
		}
		// Alpha 100 out of 255 leaves the bar background about 39% opaque.
		holder.bottomLayout.getBackground().setAlpha(100);

		Bitmap bm = loadBitmap(imagePaths.get(position));

		holder.image.setImageBitmap(bm);

		// Any position found in the removal list is shown unchecked.
		if (CheckImgBean.getImgBean()
				.getReMoveList().size() > 0) {
			for (Integer remove : CheckImgBean.getImgBean().getReMoveList()) {
				if (remove.intValue() == position) {
					holder.checkBox.setChecked(false);
				}
			}

		}

		holder.checkBox
				.setOnCheckedChangeListener(new GalleryCheckChangeListener(
						position));

		holder.checkBox.setVisibility(View.GONE);

		return convertView;
	}

	public final class GalleryViewHolder {
		ImageView image;
		CheckBox checkBox;
		LinearLayout bottomLayout;
	}

	/**
	 * Each listener captures the position it was created for; checking removes that value from the
	 * removal list, and unchecking adds it.
	 */
	class GalleryCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
		int position;

		public GalleryCheckChangeListener(int pos) {
			this.position = pos;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				// Passing an Integer object selects List.remove(Object), which drops the first
				// matching value; passing an int would remove by index instead.
				CheckImgBean.getImgBean().getReMoveList()
						.remove(new Integer(position));
			} else {
				CheckImgBean.getImgBean().getReMoveList()
						.add(Integer.valueOf(position));
			}
		}
	}

	/**
	 * Decodes the file at a sample size of 2, so a 4000×3000 photo becomes 2000×1500, a quarter of
	 * the pixels. The stream is closed by try-with-resources, and an IOException is logged and
	 * turns into null.
	 */
	public static Bitmap loadBitmap(String imgpath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 以一半尺寸解码，节省内存
		options.inSampleSize = 2;
		try (FileInputStream in = new FileInputStream(imgpath)) {
			return BitmapFactory.decodeStream(in,null,options);
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
			return null;
		}
	}
}
