/*
 * Backs a list or grid widget with one ImageView row per ChosenImage, reusing inflated rows
 * through a ViewHolder stored in each view's tag. Each row asks the shared ImageConfig.bitmapCache
 * for the image at the item's get_data() path. It passes an ImageViewCallback bound to that row's
 * ImageView and paints the bitmap at once when the cache returns one.
 */
package com.selvalia.taskmobile.module.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selvalia.taskmobile.R;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
  
	private Context context;
	private List<ChosenImage> items;
	
	public ImageAdapter(Context context , List<ChosenImage> items){
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		// The count follows the list given to the constructor, which is stored rather than copied,
		// so changes to that list need notifyDataSetChanged before the widget sees them.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, rather than the ChosenImage at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChosenImage image = items.get(position);
		ViewHolder viewHolder=null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.imageitem, null);
			viewHolder.photo=(ImageView)convertView.findViewById(R.id.photo);
			convertView.setTag(viewHolder);
		}else{
            viewHolder=(ViewHolder) convertView.getTag();
        }
		
	   Bitmap bm;
       if (image != null) {
            final ImageViewCallback imageViewCallback = new ImageViewCallback(viewHolder.photo);

            bm = ImageConfig.bitmapCache.loadBitmap(image.get_data(), imageViewCallback );
            
            // On a null result the view stays cleared by the callback until it paints this image,
            // so a recycled row does not keep showing its previous bitmap.
            if (bm != null){
            	viewHolder.photo.setImageBitmap(bm);
            } 
        } 
		return convertView;
	}
	
    static class ViewHolder {
        ImageView photo;
    }

}
