/*
 * Generic base adapter over a typed list and a single layout resource. The count and items come
 * straight from the list, and each row's holder comes from ViewHolder.get. getView looks up the
 * holder, passes it with the item at that position to the subclass's convert, and returns the
 * holder's view, so subclasses only have to bind data.
 */
package com.selvalia.taskmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvalia.taskmobile.common.util.ViewHolder;

import java.util.List;

/**
 * 继承BaseAdapter的基类，简写adapter的基础实现，
 * 子类只需在convert方法中实现数据绑定即可
 * @param <T>
 */

public abstract class CommonListAdapter<T> extends BaseAdapter{
    protected Context context;
    /**
     * Must be non-null; getCount and getItem index into it directly.
     */
    protected List<T> items ;
    protected LayoutInflater inflater;
    protected final int layoutRes;

    public CommonListAdapter(Context context, List<T> items, int layoutRes) {
        this.context=context;
        this.inflater = LayoutInflater.from(this.context);
        this.items=items;
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids change when the list is reordered or edited.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //先获取该位置上组件的holder
        ViewHolder viewHolder = obtainHolder(position, convertView, parent);
        //绑定数据
        convert(viewHolder, getItem(position));
        //返回
        return viewHolder.getView();
    }

    private ViewHolder obtainHolder(int position, View convertView, ViewGroup parent) {
        return ViewHolder.get(context, convertView, parent, layoutRes, position);
    }
    /**
     * 抽象方法，子类必须实现转换操作。
     */
    public abstract void convert(ViewHolder holder, T item);
}
