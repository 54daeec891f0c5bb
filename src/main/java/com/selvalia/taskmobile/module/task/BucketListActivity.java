/*
 * Lists the image buckets and opens BucketDetailActivity for the tapped one. It forwards the
 * re-upload flag and the upload limit it received, then relays that screen's result to its own
 * caller with result code 2. Both values are read in onCreate, before any click can copy them
 * forward.
 */
package com.selvalia.taskmobile.module.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.module.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class BucketListActivity extends BaseActivity 
{
	private ListView bucketList;
	private TextView backButton;
	private BucketAdapter bucketAdapter;
	private Context context;
	private boolean upUploadFlag;				//为真时，为补传
	private int uploadNumMax;					//上传总数限制
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bucketlist);
		this.context = this;
		initViews();
		// getExtras() is dereferenced directly, so the launching intent must carry extras holding
		// upUploadBoolean and uploadNumMax.
		upUploadFlag = getIntent().getExtras().getBoolean("upUploadBoolean");
		uploadNumMax = getIntent().getExtras().getInt("uploadNumMax");		//传入上传数量限制
		Log.i("Bucket1",uploadNumMax+"==");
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
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)			//点击跳转传参
			{
				// The row position is used directly as an index into the static
				// GalleryLoader.buckets list, so that list must follow the same order as the rows
				// of bucketAdapter.
				Bucket bucket = GalleryLoader.buckets.get(position);
				Intent intent = new Intent();
				intent.setClass(BucketListActivity.this, BucketDetailActivity.class);
				Bundle data = new Bundle();
				data.putSerializable("bucket", bucket);
				intent.putExtra("bundle", data);
				intent.putExtra("upUploadBoolean", upUploadFlag);						//传入是否为补传
				intent.putExtra("uploadNumMax", uploadNumMax);									//传入上传限制
				// Request code 3 is the only code onActivityResult acts on.
				BucketListActivity.this.startActivityForResult(intent,3);				//等待回传值
			}
		});
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 3){
			// A null result, as when the detail screen finishes without setting one, leaves this
			// screen open. Any returned data is passed up unchanged, with code 2 in place of the
			// detail screen's own result code.
			if(data != null){
				setResult(2,data);							//回传图片列表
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
