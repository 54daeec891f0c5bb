/*
 * Backs a simple list with plain strings: each row is the item_bottomview layout with its tv_name
 * text set to the string at that position, and the position itself serves as the item id.
 */
package com.selvalia.taskmobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

import java.util.ArrayList;

public class BottomViewAdapter extends BaseAdapter {

    private ArrayList<String> items;
    private Context context;

    public BottomViewAdapter(Context con, ArrayList<String> items) {
        this.context = con;
        this.items = items;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the passed-in view is overwritten, so rows are
        // never reused.
        view = View.inflate(context, R.layout.item_bottomview, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_name);
        tv.setText(items.get(i));
        return view;
    }
}
