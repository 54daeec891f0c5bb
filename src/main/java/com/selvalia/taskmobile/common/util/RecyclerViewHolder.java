/*
 * Base RecyclerView holder that only wraps the item view; its protected constructor is reachable
 * from subclasses and this package.
 */
package com.selvalia.taskmobile.common.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Recycler的ViewHolder基类
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    protected RecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
