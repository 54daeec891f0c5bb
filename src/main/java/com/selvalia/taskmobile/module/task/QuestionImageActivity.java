/*
 * Shows one question image in a PhotoView and, for local files, an address and time overlay read
 * from the image's stamp. initViews picks the source in order: a file named imageName under
 * titleImageDir on external storage, then imageUri as a local file, then imageUri as a remote URL
 * with "!/quality/45" appended. showWatermark shows the overlay only when the stamp has the
 * expected prefix and at least three '&'-separated parts. The class also sets up a FinalBitmap
 * cache, stores the screen size in static fields, and handles double-tap zoom and vertical
 * snap-back after a drag on MyImageViewQuestion.
 */
package com.selvalia.taskmobile.module.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.imageview.PhotoView;
import com.selvalia.taskmobile.common.view.MyImageViewQuestion;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.util.ExifStamper;
import com.nostra13.universalimageloader.core.ImageLoader;
import net.tsz.afinal.FinalBitmap;

import java.io.File;

public class QuestionImageActivity extends BaseActivity implements View.OnTouchListener {

	private String imageUri;
	private String imageName;
	private GestureDetector gestureDetector;
	/**
	 * Static, so every instance shares the size last measured in initViews; the touch and zoom
	 * code uses it as the visible area.
	 */
	public static int screenWidth;
	public static int screenHeight;
	private MyImageViewQuestion imageView;
	public FinalBitmap finalBitmap;
	private Context context;
	private PhotoView photoView;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private TextView watermarkAddress;
	private TextView watermarkTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionimage);

		initViews();
	}

	private void initViews() {

		context = this;
		gestureDetector = new GestureDetector(new GestureListener());
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		screenHeight = metric.heightPixels; // 屏幕高度（像素）
		imageView = (MyImageViewQuestion) findViewById(R.id.imageView);
		watermarkAddress = (TextView) findViewById(R.id.tv_watermark_address);
		watermarkTime = (TextView) findViewById(R.id.tv_watermark_time);

		imageUri = getIntent().getExtras().getString("uri");
		imageName = getIntent().getExtras().getString("name");
		initImageCache();
		String uri = "";
		photoView = (PhotoView) findViewById(R.id.photoView);
		File sd = Environment.getExternalStorageDirectory();
		String path = sd.getAbsolutePath();
		// Looks first for a local copy of the image under titleImageDir on external storage.
		File file = new File(path + AppConstants.titleImageDir, imageName);
		AppLog.debug("url" + imageUri);
		AppLog.debug("url" + imageName);
		if (file.exists()) {
			uri = "file://" + path + AppConstants.titleImageDir + imageName;
			imageLoader.displayImage(uri, photoView);
			showWatermark(path + AppConstants.titleImageDir + imageName);
		} else {
			if (new File(imageUri).exists())
			{
				uri = "file://" + imageUri;
				imageLoader.displayImage(uri, photoView);
				showWatermark(imageUri);
			}
			else
			{
				// Neither local file exists, so imageUri is treated as a remote address; remote
				// images get no overlay.
				uri = imageUri + "!/quality/45";
				imageLoader.displayImage(uri, photoView);
			}
		}
	}

	private void showWatermark(String path){
		if (path != null){
			String watermark = ExifStamper.readDecodedDateTime(path);
			// Field 1 is shown as the address and field 2 as the time; for example
			// "prefix&addr&time" splits into three parts and shows "addr" and "time".
			if (watermark.startsWith("Lenz_Android")){
				String[] stringList = watermark.split("&");
				if (stringList.length >= 3){
					watermarkAddress.setText(stringList[1]);
					watermarkTime.setText(stringList[2]);
					watermarkAddress.setVisibility(View.VISIBLE);
					watermarkTime.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);

		// After the finger lifts, an image larger than the screen in either dimension is scrolled
		// back so no gap is left above or below it. matrixValues[5] is the vertical translation.
		// Example: height 1500 with top at 100 scrolls by -100; with top at -900 the bottom is at
		// 600, so on a 1920-high screen it scrolls by 1320.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			float bitmapWidth = imageView.getScale()
					* imageView.getImageWidth();
			float bitmapHeight = imageView.getScale()
					* imageView.getImageHeight();

			if (((int) bitmapWidth) > screenWidth
					|| ((int) bitmapHeight) > screenHeight) {

				float matrixValues[] = new float[9];

				imageView.getImageMatrix().getValues(matrixValues);

				float Top = matrixValues[5];
				float Bottom = bitmapHeight + Top;

				if (Top > 0) {
					imageView.animateScroll(-Top, 200);
				}

				if (Bottom < screenHeight) {
					imageView.animateScroll(screenHeight - Bottom, 200);
				}

			}
		}

		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return gestureDetector.onTouchEvent(event);
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Zoomed past getScaleRate, it returns to that rate; otherwise it zooms to 1. Both animate
		 * about the screen centre for 200 ms.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			float scale = imageView.getScale();
			float scalerate = imageView.getScaleRate();

			if (scale > scalerate) {
				imageView.animateZoom(scalerate, screenWidth / 2,
						screenHeight / 2, 200);
			} else {
				imageView.animateZoom(1f, screenWidth / 2, screenHeight / 2,
						200);
			}
			return true;
		}
	}

	/**
	 * Picks a writable base directory, adds "/Data100/" and creates it, then configures
	 * FinalBitmap with 40% of memory for caching, that disk path, a loading drawable, no failure
	 * image and a decode limit of 800 by 480.
	 */
	private void initImageCache() {
		String mImageLoadingDir = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if (Environment.getExternalStorageDirectory().canWrite()) {
				mImageLoadingDir = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
			} else {
				// An unwritable directory falls back to the app's internal data directory.
				mImageLoadingDir = Environment.getDataDirectory()
						.getAbsolutePath() + "/data/com.selvalia.taskmobile";
			}
		} else {
			// With storage not mounted it tries the download cache directory before the app data
			// directory.
			if (Environment.getDownloadCacheDirectory().canWrite()) {
				mImageLoadingDir = Environment.getDownloadCacheDirectory()
						.getAbsolutePath();
			} else {
				mImageLoadingDir = Environment.getDataDirectory()
						.getAbsolutePath() + "/data/com.selvalia.taskmobile";
			}
		}

		String path = mImageLoadingDir + "/Data100/";

		// Create the cache dir if not exists
		File fileA = new File(path);
		if (!fileA.exists()) {
			fileA.mkdirs();
		}

		// 配置图片缓存
		finalBitmap = FinalBitmap.create(this);
		finalBitmap.configMemoryCachePercent(0.4f);
		finalBitmap.configDiskCachePath(path);
		finalBitmap.configLoadingImage(R.drawable.questionimagebag);
		finalBitmap.configLoadfailImage((Bitmap) null);

		finalBitmap.configBitmapMaxWidth(800);
		finalBitmap.configBitmapMaxHeight(480);
	}

}
