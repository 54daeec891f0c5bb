/*
 * Shows the dialog_main layout with a single image view, and reports resume and pause to
 * MobclickAgent for analytics.
 */
package com.selvalia.taskmobile.module.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.module.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class DialogActivity extends BaseActivity 
{
	private ImageView dialogImage;
	private Context context;
	Bitmap sourceBitmap,thumbnail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_main);
		this.context = this;
		dialogImage = (ImageView)findViewById(R.id.dialog_img);
		// extractThumbnail scales and center-crops sourceBitmap to 50 by 50 pixels. The result
		// stays in the thumbnail field and is not set on dialogImage here.
		thumbnail = ThumbnailUtils.extractThumbnail(sourceBitmap,50,50);
		
		dialogImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				
			}
		});
		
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
