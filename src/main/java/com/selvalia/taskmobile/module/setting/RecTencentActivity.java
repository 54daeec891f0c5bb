/*
 * Shows a friend list screen for the Tencent picker. The adapter always reports ten rows and
 * inflates each from the Tencent row layout through a view holder, without filling any row data.
 * The back button finishes the screen, and the resume and pause hooks report the page session to
 * Umeng analytics.
 */
package com.selvalia.taskmobile.module.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.module.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class RecTencentActivity extends BaseActivity {

	private Context context;
	private Button confirmButton;
	private Button backButton;
	private ListView friendList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rec_tencent);

		context = this;

		confirmButton = (Button) findViewById(R.id.rec_tencent_confirm);
		backButton = (Button) findViewById(R.id.rec_tencent_back);
		friendList = (ListView) findViewById(R.id.tencent_list);
		
		friendList.setAdapter(new TencentFriendAdapter(context));
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	class TencentFriendViewHolder {
		ImageView avatar;
		TextView nameText;
		CheckBox checkBox;
	}

	/**
	 * Adapter with a fixed row count; it holds only the context needed to inflate rows.
	 */
	class TencentFriendAdapter extends BaseAdapter {
		Context context;

		TencentFriendAdapter(Context ctx) {
			context = ctx;
		}

		@Override
		public int getCount() {
			// Constant count, so the list always shows exactly ten rows whatever data exists.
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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			TencentFriendViewHolder holder;
			// A row is inflated only when no recycled view is offered; otherwise the holder saved
			// in the tag is reused.
			if(view == null) {
				holder = new TencentFriendViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.tencent_listview, null);
				holder.avatar = (ImageView) view.findViewById(R.id.friend_img);	
				holder.nameText = (TextView) view.findViewById(R.id.friend_name);
				holder.checkBox = (CheckBox) view.findViewById(R.id.select_img);
				view.setTag(holder);
			} else {
				holder = (TencentFriendViewHolder) view.getTag();
			}
			
			return view;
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
