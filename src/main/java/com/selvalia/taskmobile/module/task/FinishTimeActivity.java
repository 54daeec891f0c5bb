/*
 * Shows a ListView of ten rows inflated from finishtime_listview, and reports resume and pause to
 * the MobclickAgent analytics SDK. The adapter binds no data to the rows; it only caches each
 * row's two TextViews in a ViewHolder stored as the row's tag.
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

public class FinishTimeActivity extends BaseActivity {
	private Context context;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finish_time);
		context = this;
		listView = (ListView) findViewById(R.id.finishtime_content);
		listView.setAdapter(new FinishTimeAdapter(context));
	}
	
	class ViewHolder{
		TextView downloadNum;
		TextView viewPoint;
	}
	
	class FinishTimeAdapter extends BaseAdapter{
		
		/**
		 * Stores the given context in the activity's field, which getView then uses to inflate
		 * rows.
		 */
		FinishTimeAdapter(Context context){
			FinishTimeActivity.this.context = context;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its TextViews looked up once, then kept in the tag; a
			// recycled row reuses the holder from its tag. No text is ever set on the holder's
			// views.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(FinishTimeActivity.this.context).inflate(R.layout.finishtime_listview, null);
				holder.downloadNum = (TextView) convertView.findViewById(R.id.subintroduction_downloadNum);
				holder.viewPoint = (TextView) convertView.findViewById(R.id.subintroduction_viewPoint);
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder) convertView.getTag();
			}
			return convertView;
		}
		
		@Override
		public int getCount() {
			// The row count is fixed at ten whatever the data, and getItem returns null for every
			// position.
			return 10;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}
}
