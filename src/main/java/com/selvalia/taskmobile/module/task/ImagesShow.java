/*
 * Shows a swipeable gallery of the images passed as a semicolon-separated "image" extra. It
 * displays a current-position and total counter, a per-image selection toggle, a delete button,
 * and an address and time overlay read back through ExifStamper. imagePaths and selections are
 * parallel lists, indexed by the gallery position and kept in step on every delete. Leaving
 * through the back layout or the system back key returns RESULT_OK with the remaining paths
 * ("image"), the selected paths ("judge") and the pinleiPosition extra echoed back. Deleting the
 * only remaining image instead returns an empty "image" after confirmation.
 */
package com.selvalia.taskmobile.module.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.RepeatClickFilter;
import com.selvalia.taskmobile.common.view.ImageAdapter;
import com.selvalia.taskmobile.common.view.MyGalleryImageShow;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.util.ExifStamper;

import java.util.ArrayList;

/**
 * 图片展示
 */
public class ImagesShow extends BaseActivity {
	private Button deleteButton;
	private TextView imageNowText;
	private TextView imageSumText;
	private TextView watermarkAddress;
	private TextView watermarkTime;
	private ImageView selectImage;
	private RelativeLayout toolBar;
	private LinearLayout backLayout;
	private MyGalleryImageShow gallery;
	private ImageAdapter galleryAdapter;
	private ArrayList<String> imagePaths;
	private ArrayList<Boolean> selections;

	private Context context;
	
	/**
	 * Written from the display metrics each time setupViews runs; being public static, other code
	 * can read it without a reference to this activity.
	 */
	public static int screenWidth;
	public static int screenHeight;

	private String path;
	private String imageList;
	private String pinleiPosition = "";
	/**
	 * setupViews replaces this default with the "startPosition" extra, which may be absent.
	 */
	private String startPosition = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.imageshow);
		
		// 构建视图
		setupViews();

		// startPosition is 1-based: "3" selects index 2, while "0" or an empty value leaves the
		// gallery on its first item. A non-numeric value makes Integer.valueOf throw.
		if(!CommonUtils.isEmpty(startPosition)){
			if(!"0".equals(startPosition)){
				gallery.setSelection(Integer.valueOf(startPosition)-1);
			}
		}
	}

	private void setupViews() {
		context = this;
		imageList = this.getIntent().getExtras().getString("image");
		path = this.getIntent().getExtras().getString("path");
		startPosition = this.getIntent().getExtras().getString("startPosition");
		AppLog.debug("startPosition2 =" + startPosition );
		AppLog.debug("ImagesShow.image="+imageList);
		pinleiPosition = this.getIntent().getExtras().getString("pinleiPosition");

		gallery = (MyGalleryImageShow) findViewById(R.id.galleryExt);
		imagePaths = new ArrayList<String>();
		selections = new ArrayList<Boolean>();
		
		// String.split drops trailing empty pieces, so "a;b;" gives two paths; an empty extra
		// still gives one empty path. Every path starts unselected.
		for (String temp : imageList.split(";")) {
			imagePaths.add(temp);
			selections.add(false);
		}

		watermarkAddress = (TextView) findViewById(R.id.tv_watermark_address);
		watermarkTime = (TextView) findViewById(R.id.tv_watermark_time);
		imageNowText = (TextView) findViewById(R.id.imageNow); // 图一
		imageNowText.setText("1");
		imageSumText = (TextView) findViewById(R.id.imageSum);
		// The counter is shown 1-based against this total.
		imageSumText.setText(String.valueOf(imagePaths.size())); // 图片总数
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		toolBar = (RelativeLayout) findViewById(R.id.galleryToolBarUp);
		// 为展示的图片加BaseAdapter
		galleryAdapter = new ImageAdapter(context, imagePaths, path);
		gallery.setAdapter(galleryAdapter);

		// 点击图片时切换工具栏的显示
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (toolBar.isShown()) {
					toolBar.setVisibility(View.GONE);
				} else {
					toolBar.setVisibility(View.VISIBLE);
				}
			}
		});

		// 设置当前页面已选的图片
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// 设置当前项
				galleryAdapter.setPosition(position);

				// 设置当前项数
				imageNowText.setText(String.valueOf(galleryAdapter.getPosition() + 1));

				updateWatermark(galleryAdapter.getPosition());
				
				// 设置当前项的选择情况
				if (selections.get(galleryAdapter.getPosition()) == true) {
					selectImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.xuanzhong));
				} else {
					selectImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.xuanze));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setOnClickListener(new View.OnClickListener() {

			// 点击返回的时候
			@Override
			public void onClick(View v) {
				// Joins every remaining path with ";", with no separator after the last one.
				StringBuffer imageListRet = new StringBuffer();
				
				for (int i = 0; i < imagePaths.size(); i++) {
					if (i == imagePaths.size() - 1) {
						imageListRet.append(imagePaths.get(i));
					} else {
						imageListRet.append(imagePaths.get(i) + ";");
					}
				}

				// Only selected paths are joined. The separator is omitted only when the selected
				// path is the last of all paths, so selecting only "a" out of "a;b;c" yields "a;".
				StringBuffer imageJudgeRet = new StringBuffer();
				
				for (int i = 0; i < imagePaths.size(); i++) {
					if (selections.get(i) == true) {
						if (i == imagePaths.size() - 1) {
							imageJudgeRet.append(imagePaths.get(i));
						} else {
							imageJudgeRet.append(imagePaths.get(i) + ";");
						}
					}
				}

				Intent intent = new Intent();
				intent.putExtra("image", imageListRet.toString());
				intent.putExtra("judge", imageJudgeRet.toString());
				intent.putExtra("pinleiPosition", pinleiPosition);
				ImagesShow.this.setResult(RESULT_OK, intent);
				ImagesShow.this.finish();
			}
		});

		// 删除
		deleteButton = (Button) findViewById(R.id.delete);

		// 选中
		selectImage = (ImageView) findViewById(R.id.iv_select);
		// The selection toggle is made visible only when the path extra contains "specialPicture".
		if(!CommonUtils.isEmpty(path)){
			if(path.contains("specialPicture")){
				selectImage.setVisibility(View.VISIBLE);
			}
		}
		selectImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选中、没选中的判断和设置
				if (selections.get(gallery.getSelectedItemPosition()) == true) { // 本来已选中
					selectImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.xuanze));
					selections.set(gallery.getSelectedItemPosition(), false);
				} else {
					selectImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.xuanzhong));
					selections.set(gallery.getSelectedItemPosition(), true);
				}
			}
		});

		// 点击后删除当前图片
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click that RepeatClickFilter reports as a repeat for the R.id.camera_photo key
				// is ignored.
				if (!RepeatClickFilter.isRepeat(R.id.camera_photo, 400)) {
					// With only one image left, confirming the dialog ends the screen with an
					// empty "image" and no "judge" extra.
					if (imagePaths.size() == 1) { // 如果只剩一张图的时候
						new AlertDialog.Builder(context).setTitle(getString(R.string.activity12)).setMessage(getString(R.string.activity61))
								.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent();
										intent.putExtra("image", "");
										intent.putExtra("pinleiPosition", pinleiPosition);
										ImagesShow.this.setResult(RESULT_OK, intent);
										ImagesShow.this.finish();
									}
								}).show();

					} else {
						if (imagePaths.size() > gallery.getSelectedItemPosition() - 1) {
							// The same index is removed from both lists so they stay parallel.
							imagePaths.remove(gallery.getSelectedItemPosition());
							selections.remove(gallery.getSelectedItemPosition());
							galleryAdapter.notifyDataSetChanged();
							// Clamped to the new last index: deleting index 3 of four images
							// leaves three, so nowPosition is 2 and the counter shows "3".
							int nowPosition = Math.min(gallery.getSelectedItemPosition(), imagePaths.size() - 1);
							imageNowText.setText(String.valueOf(nowPosition + 1));
							imageSumText.setText(String.valueOf(imagePaths.size())); // 图片总数
							galleryAdapter.removePath(gallery.getSelectedItemPosition());
							
							updateWatermark(nowPosition);
						}
					}
				}
			}
		});
	}
	
	/**
	 * Both overlay texts are hidden first and shown again only when the text read back from the
	 * image starts with "Lenz_Android" and splits on "&" into at least three parts. For example
	 * "Lenz_Android&Addr&Time" shows "Addr" as the address and "Time" as the time.
	 */
	private void updateWatermark(int positon) {
		watermarkAddress.setVisibility(View.GONE);
		watermarkTime.setVisibility(View.GONE);
		
		String path = galleryAdapter.getPath(positon);
		if (path != null) {
			String wtStr = ExifStamper.readDecodedDateTime(path);
			if (wtStr.startsWith("Lenz_Android")) {
				String[] wts = wtStr.split("&");
				if (wts.length >= 3) {
					watermarkAddress.setText(wts[1]);
					watermarkTime.setText(wts[2]);
					
					watermarkAddress.setVisibility(View.VISIBLE);
					watermarkTime.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Builds the same "image" and "judge" strings as the back layout's click handler, so both
		// exits return the same result.
		StringBuffer imageListRet = new StringBuffer();
		for (int i = 0; i < imagePaths.size(); i++) {
			if (i == imagePaths.size() - 1) {
				imageListRet.append(imagePaths.get(i));
			} else {
				imageListRet.append(imagePaths.get(i) + ";");
			}
		}
		
		StringBuffer imageJudgeRet = new StringBuffer();
		for (int i = 0; i < imagePaths.size(); i++) {
			if (selections.get(i) == true) {
				if (i == imagePaths.size() - 1) {
					imageJudgeRet.append(imagePaths.get(i));
				} else {
					imageJudgeRet.append(imagePaths.get(i) + ";");
				}
			}
		}
		
		Intent intent = new Intent();
		intent.putExtra("judge", imageJudgeRet.toString());
		intent.putExtra("image", imageListRet.toString());
		AppLog.debug("image===" + imageListRet.toString());
		AppLog.debug("image===" + imageJudgeRet.toString());
		intent.putExtra("pinleiPosition", this.pinleiPosition);
		this.setResult(RESULT_OK, intent);
		this.finish();
	}
}
