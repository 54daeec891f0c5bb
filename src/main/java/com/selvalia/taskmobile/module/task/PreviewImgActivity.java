/*
 * Pages through the image list held by the shared CheckImgBean, starting at the "sid" extra, and
 * applies the removals queued in that bean before closing. A touch listener compares the x
 * position of finger down and finger up to step currentIndex back or forward, stops at either end
 * with a message, and points the adapter at the new position. The back button, the hidden complete
 * button and the hardware back key all call HandleData, which rebuilds the list without the queued
 * indices and updates mCount, then finish with RESULT_OK.
 */
package com.selvalia.taskmobile.module.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.CheckImgPreviewAdapter;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.view.CustomGallery;
import com.selvalia.taskmobile.common.view.MessageHelper;
import com.selvalia.taskmobile.entity.CheckImgBean;
import com.selvalia.taskmobile.module.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PreviewImgActivity extends BaseActivity{
	
	private CheckImgPreviewAdapter adapter;
	private Intent intent;
	private CustomGallery gallery;//Gallery
	private TextView backButton;
	private TextView completeButton;
	/**
	 * Index into CheckImgBean's image list; kept within 0..size-1 by the touch handling.
	 */
	private int currentIndex = -1;
	private float downX;
	private float upX;
	private float downY;
	private float upY;
	private List<String> tempList = null;
			
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_preview);
		bindViews();
		setupGallery();
	}

	/**
	 * 绑定<code>View</code>
	 */
	private void bindViews(){
		backButton = (TextView) findViewById(R.id.img_preview_top_back);
		completeButton = (TextView) findViewById(R.id.img_preview_top_complete);
		gallery = (CustomGallery) findViewById(R.id.img_preview_gallery);

		backButton.setOnClickListener(new ButtonClickListener());
		completeButton.setOnClickListener(new ButtonClickListener());
		completeButton.setVisibility(View.GONE);
	}
	
	/**
	 * 绑定正在预览的图片列表
	 */
	private void setupGallery(){
		// With no "sid" extra the preview opens at the first image.
		currentIndex = getIntent().getIntExtra("sid", 0);
		adapter = new CheckImgPreviewAdapter(this, CheckImgBean.getImgBean().getListImg());
		adapter.setPosition(currentIndex);
		gallery.setAdapter(adapter);
		gallery.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = event.getX();
					downY = event.getY();
				}
				
		        if (event.getAction() == MotionEvent.ACTION_UP) {
		        	upX = event.getX();
	                upY = event.getY();
	                // A positive difference means the finger moved right, which shows the previous
	                // image. Example: down at 300 and up at 120 gives -180, so the next image is
	                // shown; a difference of 0 changes nothing.
	                float limitX = upX - downX;
	                if (limitX > 0){
	                	currentIndex--;
	                	if (currentIndex >= 0) {
	                		adapter.setPosition(currentIndex);
	                		adapter.notifyDataSetChanged();
						}else {
							currentIndex = 0;
							MessageHelper.getInstance().showMessage(PreviewImgActivity.this, "已经是第一张");
						}
                    }else if(limitX < 0){
                    	currentIndex++;
                    	if (currentIndex < CheckImgBean.getImgBean().getListImg().size()) {
							adapter.setPosition(currentIndex);
	                		adapter.notifyDataSetChanged();
						}else {
							currentIndex =  CheckImgBean.getImgBean().getListImg().size() - 1;
							MessageHelper.getInstance().showMessage(PreviewImgActivity.this, "已经是最后一张");
						}
                    }
		        }
		        // Returning false leaves the event for the gallery's own handling.
		        return false;
			}
		});
	}
	
	class ButtonClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_preview_top_back:
			case R.id.img_preview_top_complete:
				//处理选项,返回上个界面
				HandleData();
				// The result goes to whichever activity started this one for a result; the
				// component set on the intent does not route it.
				intent = new Intent(PreviewImgActivity.this, CheckImgActivity.class);
				PreviewImgActivity.this.setResult(RESULT_OK, intent);
				PreviewImgActivity.this.finish();
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Removal indices refer to positions in the unchanged list, so matching entries are first
	 * blanked in a copy and the list is then rebuilt without blanks. Example: [a, b, c, d] with
	 * removals {1, 3} becomes [a, "", c, ""], then [a, c]. The iterator also empties the removal
	 * list, and any path that was already empty is dropped too.
	 */
	private void HandleData(){
		AppLog.debug("PreviewImgActivity.HandleData");
		int removeListSize = CheckImgBean.getImgBean().getReMoveList().size();
		if (removeListSize > 0) {
			tempList = new ArrayList<String>();
			for (String path : CheckImgBean.getImgBean().getListImg()) {
				tempList.add(path);
			}
			Iterator<Integer> iter = CheckImgBean.getImgBean().getReMoveList().iterator();
	        while (iter.hasNext()) {  
	        	int index = iter.next();  
	        	tempList.set(index, "");
	            iter.remove();  
	        }  
	        CheckImgBean.getImgBean().getListImg().clear();
	        for (String path : tempList) {
	        	if (!"".equals(path)) {
	        		CheckImgBean.getImgBean().getListImg().add(path);
				}
			}
		}
		// mCount is updated even when nothing was removed, so it always matches the list size on
		// exit.
		CheckImgBean.getImgBean().mCount = CheckImgBean.getImgBean().getListImg().size();
		tempList = null;
	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first event of a held back key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			//处理选项,返回上个界面
			HandleData();
			intent = new Intent(this, CheckImgActivity.class);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
