package com.selvalia.taskmobile.module.task;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.selvalia.taskmobile.R;

public class ImageViewCallback implements BitmapCache.BitmapCallback{

    private ImageView imageView;
    public ImageViewCallback(ImageView imageView) {
        this.imageView = imageView;
        // Keyed tag, as the plain tag holds the row's ViewHolder: the view's latest binding owns it,
        // and the view shows nothing of an earlier binding until this one's bitmap is set.
        imageView.setTag(R.id.photo, this);
        imageView.setImageBitmap(null);
    }
    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        if (imageView.getTag(R.id.photo) == this) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
