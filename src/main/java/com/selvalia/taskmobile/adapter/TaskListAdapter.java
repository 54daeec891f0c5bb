/*
 * Shows task entries, each row holding the task name, the final price prefixed by a yuan sign, and
 * the getMyCount value. Rows are reused through a holder kept in the view tag, so the views are
 * looked up only when a row is first inflated.
 */
package com.selvalia.taskmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.entity.ZongbaoData;

import java.util.List;

public class TaskListAdapter extends BaseAdapter{
    Context context;
    List<ZongbaoData.RetDataBean.TasksBean.TaskBean> tasks;

    public TaskListAdapter(Context context, List<ZongbaoData.RetDataBean.TasksBean.TaskBean> tasks){
        this.context =context;
        this.tasks = tasks;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView index into tasks without a null check,
        // which works because they are only called for positions below the count.
        return tasks != null ? tasks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskViewHolder holder;
        if (convertView == null){

            // Passing the parent with attachToRoot false applies the parent's layout params
            // without adding the row to the parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_zongbao_list, parent, false);
            holder = new TaskViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_item_zongbao);
            holder.price = (TextView) convertView.findViewById(R.id.zongbao_item1);
            holder.count = (TextView) convertView.findViewById(R.id.zongbao_item_num2);

            convertView.setTag(holder);
        } else {
            holder = (TaskViewHolder) convertView.getTag();
        }
        holder.title.setText(tasks.get(position).getTaskName());
        holder.price.setText("¥" + tasks.get(position).getFinalPrice());
        // Concatenating with an empty string turns the count into text; a bare int passed to
        // setText would be read as a string resource id.
        holder.count.setText("" + tasks.get(position).getMyCount());


        return convertView;
    }

    private static class TaskViewHolder {
        TextView title;
        TextView price;
        TextView count;
    }
}
