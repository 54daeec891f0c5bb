/*
 * Adapter for the album list that fills each row from the Bucket at that position in the static
 * GalleryLoader.buckets list. A row shows the bucket's name, its image count in parentheses, its
 * path and a thumbnail of its first image. Thumbnails come from the shared
 * ImageConfig.bitmapCache: a cached one is set at once, otherwise an ImageViewCallback sets it
 * when the background decode finishes.
 */
package com.selvalia.taskmobile.module.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

/**
 * 图库相册Adapter
 */
public class BucketAdapter extends BaseAdapter {
	private Context context;

	/**
	 * 带参构造方法
	 * 
	 * @param context
	 *            上下文资源
	 */
	public BucketAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return GalleryLoader.buckets.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Bucket.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Bucket bucket = GalleryLoader.buckets.get(position);
		// 初始化布局
		if (convertView == null) {
			// A row is inflated only when the list passes no convertView to reuse.
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.bucketitem, null);
		}
		// 布局中内容赋值
		ImageView imageView = (ImageView) convertView.findViewById(R.id.photo);
		TextView nameView = (TextView) convertView.findViewById(R.id.name);
		TextView countView = (TextView) convertView.findViewById(R.id.count);
		TextView pathView = (TextView) convertView.findViewById(R.id.path);
		if (bucket != null) {
			nameView.setText(bucket.getName());
			countView.setText("(" + bucket.getImageCount() + ")");
			pathView.setText(bucket.getPath());
			if (bucket.getImages().get(0) != null) {
				ImageViewCallback imageViewCallback = new ImageViewCallback(
						imageView);
				// A null result means the decode is still running, and the callback fills this
				// ImageView later.
				Bitmap bitmap = ImageConfig.bitmapCache.loadBitmap(bucket.getImages().get(0).get_data(), imageViewCallback);
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
		return convertView;
	}
}
