/*
 * Row holder for list adapters. When no recycled view is given, get inflates a new row and stores
 * the holder in the row's tag. Otherwise it pulls the holder back from the tag and updates its
 * position. findView caches child lookups by id, and the setters return the holder so calls can be
 * chained.
 */
package com.selvalia.taskmobile.common.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.common.view.ImageLoader2;

/**
 * 通用的ViewHolder 一行代码搞定listView的适配器
 *
 */
public class ViewHolder {
	private final SparseArray<View> viewCache;
	private int position;
	private View itemView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.position = position;

		this.viewCache = new SparseArray<View>();
		itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// get relies on this tag when recycling, so any convertView passed to get must have been
		// inflated by this class.
		itemView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder(context, parent, layoutId, position);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// The cached child views belong to the recycled row, so only the position needs
			// refreshing.
			holder.position = position;
		}
		return holder;
	}

	public View getView() {
		return itemView;
	}

	public <T extends View> T findView(int viewId) {
		View view = viewCache.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			// An id that is not found is cached as null, and because of the null check it is
			// searched again on every call.
			viewCache.put(viewId, view);
		}
		// Unchecked cast: the type the caller expects must match the actual view, or a
		// ClassCastException is thrown at the call site.
		return (T) view;
	}

	public ViewHolder setText(int viewId, String value) {
		TextView textView = findView(viewId);
		textView.setText(value);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int resId) {
		ImageView view = findView(viewId);
		view.setImageResource(resId);
		return this;
	}

	public ViewHolder loadImage(int viewId, String url) {
		// findView supplies the target ImageView, and the holder is returned so this call can be
		// chained like the setters.
		ImageLoader2.getInstance(3, ImageLoader2.TaskOrder.LIFO).display(url, (ImageView) findView(viewId));
		return this;
	}
}
