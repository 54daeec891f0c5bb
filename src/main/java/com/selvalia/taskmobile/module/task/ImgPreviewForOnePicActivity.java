/*
 * Shows one image, given by the "myPath" extra, in the same preview layout as the multi-image
 * preview. The path is wrapped in a one-item list for the gallery adapter. The back key and both
 * top-bar buttons just finish, with no result set and no change to any shared image list.
 */
package com.selvalia.taskmobile.module.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.CheckImgGalleryAdapter;
import com.selvalia.taskmobile.common.view.CustomGallery;
import com.selvalia.taskmobile.module.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ImgPreviewForOnePicActivity
 * @Description: 单张图片预览界面
 *
 */
public class ImgPreviewForOnePicActivity extends BaseActivity {

	private CustomGallery previewGallery;
	private TextView completeText;
	private TextView backText;
	private CheckImgGalleryAdapter adapter;
	private List<String> remainingImages = null;
	private Intent resultIntent;
	private LinearLayout topLayout;
	private String  imagePath="";
	/**
	 * Holds only the single path added in onCreate and backs the adapter.
	 */
	private List<String> imageList = new ArrayList<String>();;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_preview);
		// The launching Intent must carry extras with a "myPath" string; a null value would still
		// be added as the one list entry.
		imagePath=getIntent().getExtras().getString("myPath");
		imageList.add(imagePath);
		setupWindow();
		initViews();
		setupGallery();
	}

	/**
	 * @Title: setupWindow
	 * @Description: 配置窗口属性
	 */
	private void setupWindow() {
		Window window = this.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		params.alpha = 0.9f;
		window.setAttributes(params);
	}

	/**
	 * @Title: initViews
	 * @Description: 初始化视图控件
	 */
	private void initViews() {
		previewGallery = (CustomGallery) findViewById(R.id.img_preview_gallery);
		completeText = (TextView) findViewById(R.id.img_preview_top_complete);
		backText = (TextView) findViewById(R.id.img_preview_top_back);

		completeText.setOnClickListener(new TopBarClickListener());
		completeText.setVisibility(View.GONE);
		backText.setOnClickListener(new TopBarClickListener());

		// 设置半透明
		topLayout = (LinearLayout) findViewById(R.id.img_preview_top_layout);
		topLayout.getBackground().setAlpha(80);// 0~255透明度值
	}

	/**
	 * @Title: setupGallery
	 * @Description: 配置gallery
	 */
	private void setupGallery() {
		// Uses the local one-item list, not the shared CheckImgBean list, so nothing done here
		// changes the other screens' selection.
		adapter = new CheckImgGalleryAdapter(this,imageList);
		previewGallery.setAdapter(adapter);
		resultIntent = new Intent(this, CheckImgActivity.class);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		remainingImages = null;
		adapter = null;
		previewGallery = null;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Closes without setResult, so the caller sees its default canceled result.
			if (event.getRepeatCount() == 0) {
				finish();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*****************************************************************************
	 * Top bar click listener:back click listener,complete click listener
	 *****************************************************************************
	 */
	class TopBarClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Both buttons only close the screen; the complete button is hidden anyway by
			// initViews.
			switch (v.getId()) {
			case R.id.img_preview_top_complete:
				finish();
				break;
			case R.id.img_preview_top_back:
				finish();
				break;
			default:
				break;
			}
		}
	}
}
