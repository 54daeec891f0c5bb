/*
 * Keeps thumbnails per file path behind soft references, so the runtime may reclaim them under
 * memory pressure, and decodes missing ones on a worker thread. The first request for a path
 * returns null, and the bitmap later reaches the caller's BitmapCallback through a Handler. Later
 * requests return at once, and they decode again on the calling thread when the reference has been
 * cleared. Sizes come from ImageConfig.thumbWidth and thumbHeight.
 */
package com.selvalia.taskmobile.module.task;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片缓存
 */
public class BitmapCache {


    /**
     * Synchronized because the worker thread writes entries while the caller's thread reads them.
     */
    private Map<String,SoftReference<Bitmap>> cache=Collections.synchronizedMap(new HashMap<String,SoftReference<Bitmap>>());

    public Bitmap loadBitmap(final String path,final BitmapCallback callback){
        if(cache.containsKey(path)){
            SoftReference<Bitmap> reference=cache.get(path);
            Bitmap bitmap=reference.get();
            if(bitmap!=null){
                return bitmap;
            }
            // The map keeps the cleared reference, so each later call for this path decodes again.
            bitmap = BitmapUtils.createThumbnail(path, ImageConfig.thumbWidth, ImageConfig.thumbHeight);
            return bitmap;
        }
        // The Handler binds to the calling thread's looper, so onBitmapLoaded runs on that thread.
        final Handler handler = new Handler(){
            public void handleMessage(Message msg) {
                callback.onBitmapLoaded((Bitmap) msg.obj);
            }
        };
        new Thread(){
            public void run() {
                Bitmap bitmap=decodeBitmap(path);
                cache.put(path, new SoftReference<Bitmap>(bitmap));
                Message msg = handler.obtainMessage(0, bitmap);
                handler.sendMessage(msg);
            };
        }.start();
        return null;
    }

    /**
     * Any decode failure becomes a RuntimeException, which ends the worker thread before the entry
     * is stored or the callback fires.
     */
    protected Bitmap decodeBitmap(String path){
        Bitmap bitmap=null;
        try {
            bitmap= BitmapUtils.createThumbnail(path, ImageConfig.thumbWidth, ImageConfig.thumbHeight);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return bitmap;
    }

    public interface BitmapCallback{
        public void onBitmapLoaded(Bitmap bitmap);
    }
}
