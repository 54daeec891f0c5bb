/*
 * Puts a background-decoded bitmap into the ImageView it was built with, acting as the BitmapCache
 * callback.
 */
package com.selvalia.taskmobile.module.task;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageViewCallback implements BitmapCache.BitmapCallback{

    private ImageView imageView;
    public ImageViewCallback(ImageView imageView) {
        this.imageView = imageView;
    }
    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
