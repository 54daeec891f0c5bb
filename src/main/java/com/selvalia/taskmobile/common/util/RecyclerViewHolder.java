package com.selvalia.taskmobile.common.util;

import android.support.v7.widget.RecyclerView;

/**
 * Recycler的ViewHolder基类
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Protected, so only subclasses can create it.
     */
    protected RecyclerViewHolder() {
        super(null);// 这里需要传递item组件
    }
}
