/*
 * Supplies image cells for BucketDetailActivity from a list of ChosenImage objects, inflating
 * galleryimageitem and reusing views through a ViewHolder kept in each view's tag. Each cell asks
 * the shared ImageConfig.bitmapCache for the image at the item's path. The loadImages flag, fixed
 * at construction, can switch that loading off entirely.
 */
package com.selvalia.taskmobile.module.task;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selvalia.taskmobile.R;

import java.util.List;

public class BucketDetailAdapter extends BaseAdapter {
	private BucketDetailActivity activity;
	private List<ChosenImage> items;
	/**
	 * When false, getView returns cells without asking the cache for any bitmap.
	 */
	private boolean loadImages;

	public BucketDetailAdapter(BucketDetailActivity context,
			List<ChosenImage> items, boolean loadImages) {
		this.activity = context;
		this.items = items;
		this.loadImages = loadImages;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the ChosenImage, so a caller wanting the image looks it
		// up in the list by position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A cell is inflated only when there is no view to recycle, and recycled cells already
		// carry their ViewHolder in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.galleryimageitem, null);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ChosenImage chosenImage = items.get(position);
		Bitmap bm;
		if (loadImages && chosenImage != null) {
			final ImageViewCallback imageViewCallback = new ImageViewCallback(
					holder.photo);
			// The cache gives back a bitmap or null, and the callback wraps this cell's ImageView.
			// On null the view is not changed here.
			bm = ImageConfig.bitmapCache.loadBitmap(chosenImage.get_data(),
					imageViewCallback);
			if (bm != null) {
				holder.photo.setImageBitmap(bm);
			} 
		}
		return convertView;
	}

	class ViewHolder {
		ImageView photo;
	}
}
