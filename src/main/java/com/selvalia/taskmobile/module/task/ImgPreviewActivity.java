/*
 * Previews the images held in the shared CheckImgBean list and, on leaving, applies the deletions
 * recorded in that bean's remove list. setupGallery binds the adapter directly to the shared list.
 * The back key and both top-bar buttons call saveImageChanges, set a "tag" extra ("back" or
 * "complete") and finish with RESULT_OK, so the caller reads the already-updated shared list.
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
import com.selvalia.taskmobile.entity.CheckImgBean;
import com.selvalia.taskmobile.module.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @ClassName: ImgPreviewActivity
 * @Description: 图片预览界面
 *
 */
public class ImgPreviewActivity extends BaseActivity {

	private CustomGallery previewGallery;
	private TextView completeText;
	private TextView backText;
	private CheckImgGalleryAdapter adapter;
	/**
	 * Scratch copy used only inside saveImageChanges; it is null at all other times.
	 */
	private List<String> remainingImages = null;
	private Intent resultIntent;
	private LinearLayout topLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_preview);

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
		// 0.9 window alpha makes the whole preview slightly transparent.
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
		// The complete button is hidden, but it keeps its listener, so showing it again only needs
		// this line removed.
		completeText.setVisibility(View.GONE);
		backText.setOnClickListener(new TopBarClickListener());

		// 设置半透明
		topLayout = (LinearLayout) findViewById(R.id.img_preview_top_layout);
		// Alpha is on a 0 to 255 scale, so 80 is about 31% opaque.
		topLayout.getBackground().setAlpha(80);// 0~255透明度值
		
	}

	/**
	 * @Title: setupGallery
	 * @Description: 配置gallery
	 */
	private void setupGallery() {
		// The adapter gets the bean's list itself, not a copy, so the gallery and saveImageChanges
		// work on the same data.
		adapter = new CheckImgGalleryAdapter(this,CheckImgBean.getImgBean().getListImg());
		previewGallery.setAdapter(adapter);

		resultIntent = new Intent(this, CheckImgActivity.class);

	}

	/**
	 * Applies the recorded removal indices to the shared list and syncs mCount to the new size.
	 */
	private void saveImageChanges() {
		if (CheckImgBean.getImgBean().getReMoveList().size() > 0) {
			remainingImages = new ArrayList<String>();
			for (String filePath : CheckImgBean.getImgBean().getListImg()) {
				remainingImages.add(filePath);
			}
			Iterator<Integer> iterator = CheckImgBean.getImgBean().getReMoveList().iterator();
			while (iterator.hasNext()) {
				int index = iterator.next();
				// Entries are blanked rather than removed so that every recorded index still
				// refers to its original position. E.g. list [a, b, c] with indices {0, 2} becomes
				// ["", b, ""], then the list is rebuilt as [b] and mCount is 1. Each index must be
				// below the list size.
				remainingImages.set(index, "");
				iterator.remove(); // 避免程序抛出ConcurrentModificationException异常
			}
			// 执行删除操作
			CheckImgBean.getImgBean().getListImg().clear();
			for (String filePath : remainingImages) {
				// Any path that was already an empty string is dropped here too.
				if (!"".equals(filePath)) {
					CheckImgBean.getImgBean().getListImg().add(filePath);
				}
			}
		}
		// Runs even when nothing was removed, so mCount always matches the list size after this
		// call.
		CheckImgBean.getImgBean().mCount = CheckImgBean.getImgBean().getListImg().size();
		remainingImages = null;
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
			// Only the first key event acts, so holding back does not save and finish more than
			// once.
			if (event.getRepeatCount() == 0) {
				saveImageChanges();
				resultIntent.putExtra("tag", "back");
				setResult(RESULT_OK, resultIntent);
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
			switch (v.getId()) {
			case R.id.img_preview_top_complete:
				saveImageChanges();
				resultIntent.putExtra("tag", "complete");
				setResult(RESULT_OK, resultIntent);
				finish();
				break;
			case R.id.img_preview_top_back:
				saveImageChanges();
				resultIntent.putExtra("tag", "back");
				setResult(RESULT_OK, resultIntent);
				finish();
				break;
			default:
				break;
			}
		}

	}
}
