/*
 * Gallery adapter that turns a list of image file names into full paths and shows each one as a
 * black-backed, fit-centred image. The constructor resolves every name once into resolvedPaths. It
 * looks first in the given directory, or in a default folder on external storage when none is
 * given, and falls back to the system camera folder. getView repeats the same lookup to decode the
 * bitmap for a new view. position records the index last passed to getView.
 */
package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.module.task.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示大图内部的适配器
 * 
 */
public class ImageAdapter extends BaseAdapter {

    private Context context;
    /**
     * Bare file names; getCount counts these, while getPath and removePath work on resolvedPaths.
     */
    private ArrayList<String> imagePaths;
    private List<String> resolvedPaths;
    private String directory;
    private int position;

    public ImageAdapter(Context context, ArrayList<String> imagePaths,
            String dir) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.directory = dir;
        resolvedPaths = new ArrayList<String>();
        resolvePaths();
    }

    /**
     * Example: directory "/a" and name "x.jpg" give "/a/x.jpg" when that file exists, otherwise
     * systemCameraDir + "x.jpg". A null name list leaves resolvedPaths empty.
     */
    private void resolvePaths() {
        String baseDir = !CommonUtils.isEmpty(directory) ? directory + "/" : Environment
                .getExternalStorageDirectory().getAbsolutePath()
                + AppConstants.cutPicturesDir;
        if (imagePaths == null) {
            return;
        }
        for (int index = 0; index < imagePaths.size(); index++) {
            if (CommonUtils.fileExists(baseDir + imagePaths.get(index))) {
                resolvedPaths.add(baseDir + imagePaths.get(index));
            } else {
                resolvedPaths.add(AppConstants.systemCameraDir
                        + imagePaths.get(index));
            }
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 返回所有图片数目
     * 
     * @return
     */
    public int getCount() {
        return imagePaths.size();
    }

    /**
     * 返回绝对路径
     * 
     * @param position
     * @return
     */
    public String getPath(int position) {
        // Returns null for an index past the end.
        if (resolvedPaths != null && position < resolvedPaths.size()) {
            return resolvedPaths.get(position);
        }
        return null;
    }

    /**
     * 移除路径
     * 
     * @param position
     * @return 操作结果
     */
    public boolean removePath(int position) {
        // Returns false instead of removing when the index is past the end.
        if (resolvedPaths != null && position < resolvedPaths.size()) {
            resolvedPaths.remove(position);
            return true;
        }
        return false;
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return i;
    }

    // 返回一个Bitmap显示
    private Bitmap loadBitmap(String path) {
        // A null or empty path yields null without calling BitmapUtils.
        if (path == null || path.equals("")) {
            return null;
        }
        return BitmapUtils.loadScaled(path);
    }

    /**
     * 创建图片显示
     */
    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        String baseDir = !CommonUtils.isEmpty(directory) ? directory + "/" : Environment
                .getExternalStorageDirectory().getAbsolutePath()
                + AppConstants.cutPicturesDir;
        MyImageView imageView = null;
        // A new MyImageView is built only when there is no view to reuse; a supplied view is
        // returned as it is.
        if (view == null) {
            Bitmap bm = null;
            if (CommonUtils.fileExists(baseDir + imagePaths.get(i))) {
                bm = loadBitmap(baseDir + imagePaths.get(i));
            } else {
                bm = loadBitmap(AppConstants.systemCameraDir + imagePaths.get(i));
            }

            // The view is sized from the decoded bitmap, or 40 by 40 when decoding produced no
            // bitmap.
            if (bm != null) {
                imageView = new MyImageView(context, bm.getWidth(),
                        bm.getHeight());
            } else {
                imageView = new MyImageView(context, 40, 40);
            }

            imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
            imageView.setBackgroundColor(Color.BLACK);
            imageView.setImageBitmap(bm);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view = imageView;
        }
        this.position = i;
        return view;
    }
}
