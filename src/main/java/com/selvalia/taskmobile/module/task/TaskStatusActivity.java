/*
 * Shows a list of ten rows, each inflated from taskstatus_listview, and reports resume and pause
 * to the Umeng analytics agent. Each row keeps its two TextViews in a ViewHolder stored as the
 * view's tag. No text is assigned to those views here, so the rows show the layout's own content.
 */
package com.selvalia.taskmobile.module.task;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.module.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 任务状态
 */
public class TaskStatusActivity extends BaseActivity {
	private Context context;
	private ListView listView;
	
	/**
	 * 列表项中的控件
	 */
	class ViewHolder {
		/**
		 * 立即下载以及查看报点的总数
		 */
		TextView downloadNumView, viewPointView;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_status);
		context = TaskStatusActivity.this;
		listView = (ListView) findViewById(R.id.taskstatus_content);
		listView.setAdapter(new TaskStatusAdapter(context));
	}

	/**
	 * 任务状态Adapter
	 */
	class TaskStatusAdapter extends BaseAdapter {
		Context context;
		/**
		 * 带参构造方法
		 * @param context 上下文资源
		 */
		TaskStatusAdapter(Context context) {
			this.context = context;
		}
		/**
		 * 加载列表项布局
		 * @param position 所读取的元素位置
		 * @param convertView 用于载入的布局
		 * @return 返回一个布局
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				// Views are looked up only when a row is first inflated, and the holder travels
				// with the view as its tag.
				ViewHolder holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.taskstatus_listview, null);
				holder.downloadNumView = (TextView) convertView
						.findViewById(R.id.subintroduction_downloadNum);
				holder.viewPointView = (TextView) convertView
						.findViewById(R.id.subintroduction_viewPoint);
				convertView.setTag(holder);
			} else {
				@SuppressWarnings("unused")
				ViewHolder holder = (ViewHolder) convertView.getTag();
			}
			
			return convertView;
		}

		@Override
		public int getCount() {
			
			// The row count is fixed at ten, whatever the data.
			return 10;
		}

		@Override
		public Object getItem(int arg0) {
			
			// No item object backs a row, so every position returns null.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			
			return arg0;
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking: onResume and onPause are reported in step with the activity
		// lifecycle.
		MobclickAgent.onResume(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}
}
