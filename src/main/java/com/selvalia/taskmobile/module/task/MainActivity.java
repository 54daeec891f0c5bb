/*
 * Quick-start screen that collects images into the shared CheckImgBean list and shows them as a
 * thumbnail grid. Images come from the album screen (request 1), the camera (request 3) or are
 * removed in the preview (request 2). Each OK result rebuilds the grid from the shared list.
 * photoFile is kept across recreation through the saved state, so a camera result can still find
 * its file. Leaving by back or onDestroy clears the shared bean.
 */
package com.selvalia.taskmobile.module.task;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.ThumbnailAdapter;
import com.selvalia.taskmobile.common.util.DisplayUtils;
import com.selvalia.taskmobile.common.view.CustomGridView;
import com.selvalia.taskmobile.common.view.MessageHelper;
import com.selvalia.taskmobile.entity.CheckImgBean;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: MainActivity
 * @Description: 快速开始界面
 *
 */
public class MainActivity extends BaseActivity {

	@ViewInject(R.id.quick_check_layout)
	LinearLayout checkLayout;

	@ViewInject(R.id.quick_text_click_layout)
	LinearLayout textClickLayout;

	@ViewInject(R.id.quick_text_click_icon)
	TextView textClickIcon;

	@ViewInject(R.id.quick_text_click_content)
	TextView textClickContent;

	@ViewInject(R.id.quick_gridView)
	CustomGridView gridView;

	@ViewInject(R.id.quick_check_photograph)
	TextView photographButton;

	@ViewInject(R.id.quick_check_album)
	TextView albumButton;

	@ViewInject(R.id.quick_check_cancle)
	TextView cancelButton;

	private Intent albumIntent; // 转到选择相册界面
	private ThumbnailAdapter thumbnailAdapter;
	/**
	 * Base thumbnail size; the adapter receives 120 * 3 / 2 = 180.
	 */
	private int thumbnailSize = 120;
	private Intent previewIntent;
	private Bitmap previewBitmap;
	/**
	 * Set before launching the camera and read back when request 3 returns; it is also saved in
	 * onSaveInstanceState.
	 */
	private File photoFile; // 照片文件路径
	private String noImagesTip = "你还没有上传图片，请拍照或者选择图片上传";

	private java.util.List<Bitmap> bitmaps = null; // 缩略图加载集合

	private Bitmap addBitmap = null; // 添加图片，缩略图

	private HashMap<String, Object> dataMap = null;

	/**
	 * Camera photos are written to this folder on external storage; the photograph action creates
	 * it if it is missing.
	 */
	private String photoDir = Environment.getExternalStorageDirectory()
			.getPath() + "/yhthz";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_quick);

		// 注解初始化
		ViewUtils.inject(this);
		initViews();
		// Restores the pending camera file path if the activity was recreated while the camera app
		// was open.
		if (savedInstanceState != null
				&& savedInstanceState.getString("photoFile") != null) {
			photoFile = new File(savedInstanceState.getString("photoFile"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photoFile != null) {
			outState.putString("photoFile", photoFile.getPath());
		}
	}

	private void initViews() {
		SpannableString content = MainActivity.highlightText(noImagesTip,
				"拍照或者选择图片上传");

		textClickContent.setText(content);
		textClickIcon.setOnClickListener(new ActionClickListener());
		albumButton.setOnClickListener(new ActionClickListener());
		photographButton.setOnClickListener(new ActionClickListener());
		cancelButton.setOnClickListener(new ActionClickListener());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击添加按钮，弹出添加方式
				if (position == CheckImgBean.getImgBean().getListImg().size()) {
					checkLayout.setVisibility(View.VISIBLE);
				} else {
					// 跳转到预览界面
					previewIntent = new Intent(MainActivity.this,PreviewImgActivity.class);
					previewIntent.putExtra("sid", position);
					startActivityForResult(previewIntent, 2);
				}
			}
		});
	}

	private void recyclePreviewBitmap() {
		if (previewBitmap != null) {
			previewBitmap.recycle();
			previewBitmap = null;
		}
	}

	/**
	 * @Title: highlightText
	 * @Description: 高亮显示文字
	 */
	public static SpannableString highlightText(String src, String highlight) {
		// highlight must occur in src: indexOf returns -1 otherwise, which makes setSpan fail.
		// Only the first occurrence is colored.
		SpannableString ss = new SpannableString(src);
		ss.setSpan(
				new ForegroundColorSpan(Color.rgb(84, 131, 220)),
				src.indexOf(highlight),
				src.indexOf(highlight) + highlight.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		// A relative size of 1 keeps the highlighted text at its normal size.
		ss.setSpan(new RelativeSizeSpan(1), src.indexOf(highlight),
				src.indexOf(highlight) + highlight.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		return ss;
	}

	/**
	 * With an empty list the grid is emptied and the hint is shown again.
	 * Otherwise every path is decoded again on each call.
	 */
	private void refreshGrid() {
		// 刷新缩略图
		if (CheckImgBean.getImgBean().getListImg().size() > 0) {
			// bitmaps类型。解码
			bitmaps = new ArrayList<Bitmap>();
			// One bitmap per path, in list order, so grid positions match list indices.
			for (String imgPath : CheckImgBean.getImgBean().getListImg()) {
				bitmaps.add(DisplayUtils
						.decodeSampledBitmap(imgPath));
			}

			// 判断图片几时还可以再添加张数，小于9，addImage
			if (CheckImgBean.getImgBean().getListImg().size() < 9) {
				addBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.quick_cover_add);
				if (addBitmap != null)
					bitmaps.add(addBitmap);
				// 可再添加
			}
			thumbnailAdapter = new ThumbnailAdapter(this, bitmaps,
					thumbnailSize * 3 / 2);
			gridView.setAdapter(thumbnailAdapter);

			// 隐藏提示
			textClickLayout.setVisibility(View.GONE);

		} else {
			bitmaps = null;
			gridView.setAdapter(null);
			textClickLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 1 is the album picker, 2 is the preview and 3 is the camera. The first two only need
			// a refresh because those screens change the shared list themselves.
			case 1:
				refreshGrid();
				break;
			case 2:
				refreshGrid();
				break;
			case 3:
				// The camera result is used only if the file is still there; then its path is
				// appended to the shared list.
				if (photoFile != null && photoFile.exists()) {
					CheckImgBean.getImgBean().getListImg().add(photoFile.getPath());
					refreshGrid();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		clearState();
	}

	/**
	 * Resets the shared bean as well as local bitmaps, so the next screen that uses CheckImgBean
	 * starts with no images and no pending removals.
	 */
	private void clearState() {
		addBitmap = null;
		bitmaps = null;
		recyclePreviewBitmap();
		CheckImgBean.getImgBean().getListImg().clear();
		CheckImgBean.getImgBean().getReMoveList().clear();
		CheckImgBean.getImgBean().mCount = 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The first back press clears the shared state and closes; repeats from a held key
			// fall through to the default handling.
			if (event.getRepeatCount() == 0) {
				clearState();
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
	 * Action click listener:checkLayout show listener,albumText select album
	 * listener,photographText photograph listener
	 *****************************************************************************
	 */
	class ActionClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.quick_text_click_icon:
				checkLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.quick_check_album:
				checkLayout.setVisibility(View.GONE);
				// 跳转到选择相册界面
				albumIntent = new Intent(MainActivity.this,
						CheckImgActivity.class);
				startActivityForResult(albumIntent, 1);
				break;
			case R.id.quick_check_cancle:
				checkLayout.setVisibility(View.GONE);
				break;
			case R.id.quick_check_photograph:
				
				// mkdirs creates any missing parent folders as well.
				File file = new File(photoDir);
				if(!file.exists()){
					file.mkdirs();
				}
				checkLayout.setVisibility(View.GONE);
				recyclePreviewBitmap(); // 回收预览图片

				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// The name is the current time as yyyyMMddHHmmss plus ".jpg"; two shots in the
					// same second get the same file.
					photoFile = new File(photoDir,
							new SimpleDateFormat("yyyyMMddHHmmss")
									.format(new Date(System.currentTimeMillis()))
									+ ".jpg");
					// The empty file is created before the camera starts, so its path exists to be
					// written to; if creation fails the camera is not started.
					if (!photoFile.exists()) {
						try {
							photoFile.createNewFile();
						} catch (IOException e) {
							ThrowableExtension.printStackTrace(e);
							MessageHelper.getInstance().showMessage(
									MainActivity.this, "照片创建失败!");
							return;
						}
					}
					Intent takePictureIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera app writes the full image to photoFile instead of returning a
					// thumbnail, which is why request 3 only checks the file.
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
					startActivityForResult(takePictureIntent, 3);
				} else {
					MessageHelper.getInstance().showMessage(
							MainActivity.this, "sdcard无效或没有插入!");
				}
				break;

			default:
				break;
			}
		}

	}

}
