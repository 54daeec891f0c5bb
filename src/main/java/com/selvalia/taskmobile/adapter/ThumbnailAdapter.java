/*
 * Fills a list or grid with one ImageView per bitmap, reusing recycled views. The adapter reads
 * the caller's list directly on every getCount and getView call. Changes to that list reach the
 * screen only after notifyDataSetChanged is called.
 */
package com.selvalia.taskmobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * One square thumbnail of size pixels for each bitmap. The list is kept as given, not copied.
 */
public class ThumbnailAdapter extends BaseAdapter {

    private Context context;
    private List<Bitmap> bitmaps;
    private int size;

    public ThumbnailAdapter(Context context, List<Bitmap> bitmaps, int size) {
        this.context = context;
        this.bitmaps = bitmaps;
        this.size = size;
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        return bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Only new views get the size-by-size layout and center-crop. Recycled views already carry
        // them, so only the bitmap is swapped.
        if (convertView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView = (ImageView) convertView;
        }
        // A null entry clears the image instead of failing.
        imageView.setImageBitmap(bitmaps.get(position));
        return imageView;
    }
}
