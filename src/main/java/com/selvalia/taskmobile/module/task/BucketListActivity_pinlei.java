/*
 * Shows the same bucket list as BucketListActivity, but the tapped bucket opens
 * BucketDetailActivity_pinlei. Its result is returned upward with result code 21 and the optional
 * id_QuesPinLei extra attached. No upload flag or limit is read or forwarded here.
 */
package com.selvalia.taskmobile.module.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.module.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class BucketListActivity_pinlei extends BaseActivity 
{
	private ListView bucketList;
	private TextView backButton;
	private BucketAdapter bucketAdapter;
	private Context context;
	private Intent intent;
	/**
	 * Stays null when the launching intent lacks id_QuesPinLei. It is echoed back unchanged in the
	 * result.
	 */
	private String  id_QuesPinLei;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bucketlist);
		this.context = this;
		intent = getIntent();
		if(intent.hasExtra("id_QuesPinLei")){
			id_QuesPinLei = intent.getStringExtra("id_QuesPinLei");
		}
		initViews();
		setListeners();
	}

	/**
	 * 初始化界面元素
	 */
	public void initViews()
	{
		bucketList = (ListView) findViewById(R.id.bucket_list);
		bucketAdapter = new BucketAdapter(this);
		bucketList.setAdapter(bucketAdapter);
		
		backButton = (TextView)findViewById(R.id.back);
	}
	
	/**
	 * 添加监听
	 */
	public void setListeners()
	{
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		bucketList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// The row position indexes the static GalleryLoader.buckets list directly, so its
				// order must match the adapter's rows.
				Bucket bucket = GalleryLoader.buckets.get(position);
				Intent intent = new Intent();
				intent.setClass(BucketListActivity_pinlei.this, BucketDetailActivity_pinlei.class);
				Bundle data = new Bundle();
				data.putSerializable("bucket", bucket);
				intent.putExtra("bundle", data);
				BucketListActivity_pinlei.this.startActivityForResult(intent,3);
			}
		});
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 3){
			// Only a non-null result closes this screen. The detail screen's img_path_list and
			// image_count extras stay in data, and id_QuesPinLei is added next to them before
			// replying with code 21.
			if(data != null){
				data.putExtra("id_QuesPinLei", id_QuesPinLei);
				setResult(21,data);
				finish();
			}
		}
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		MobclickAgent.onResume(context);
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		MobclickAgent.onPause(context);
	}
}
