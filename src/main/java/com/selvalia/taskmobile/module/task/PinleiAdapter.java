/*
 * Feeds a gallery widget with one cell per ChosenImage, inflated from galleryimageitem once and
 * then reused through a ViewHolder kept in the view's tag. Each cell's bitmap is requested from
 * the shared ImageConfig.bitmapCache by the item's get_data() path, with an ImageViewCallback for
 * that cell's ImageView.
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

public class PinleiAdapter extends BaseAdapter {
	/**
	 * The activity serves only as the Context for inflating cells.
	 */
	private BucketDetailActivity_pinlei activity;
	private List<ChosenImage> items;

	public PinleiAdapter(BucketDetailActivity_pinlei context,
			List<ChosenImage> items) {
		this.activity = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Yields the boxed position, not the ChosenImage.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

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
		if (chosenImage != null) {
			final ImageViewCallback imageViewCallback = new ImageViewCallback(
					holder.photo);
			bm = ImageConfig.bitmapCache.loadBitmap(chosenImage.get_data(),
					imageViewCallback);
			// On a null bitmap a reused cell stays cleared by the callback until it paints this image.
			if (bm != null) {
				holder.photo.setImageBitmap(bm);
			}
		}

		return convertView;
	}

	/**
	 * Non-static, so each holder keeps a reference to its adapter instance.
	 */
	class ViewHolder {
		ImageView photo;
	}
	
}
