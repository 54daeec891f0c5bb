/*
 * Shows one question image full screen. The image address comes from the launching intent's "uri"
 * extra and is loaded into the PhotoView by a FinalBitmap loader, whose memory and disk caches are
 * set up just before. Screen width and height are read once at creation into static fields, which
 * the touch handling compares against. A GestureDetector turns a double tap into an animated zoom.
 * When the finger lifts, the MyImageViewQuestion view is scrolled back vertically if its scaled
 * image is larger than the screen but leaves a gap at the top or bottom.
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

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.imageview.PhotoView;
import com.selvalia.taskmobile.common.view.MyImageViewQuestion;
import com.selvalia.taskmobile.module.BaseActivity;

import net.tsz.afinal.FinalBitmap;

import java.io.File;

/**
 * 该类是用于显示试题图片的,用图片加载库来载入网络图片,并加入滑动,过渡效果
 * @关联: ImageDownloadThread MyImageViewQuestion
 */
public class QuestionImageActivity_new extends BaseActivity implements View.OnTouchListener {

	/**
	 * Static, so the size last measured by any instance is shared by all of them; it stays 0 until
	 * initViews has run.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;// 分别为获取手机屏幕的宽高

	public FinalBitmap bitmapLoader;
	// 图片加载对象,用于下载并显示图片
	private MyImageViewQuestion imageView;
	private Context context;
	private PhotoView photoView;
	private String imageUri;
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionimage);
		initViews();
	}

	/**
	 * 初始化各个控件
	 */
	private void initViews() {

		context = this;
		gestureDetector = new GestureDetector(new GestureListener());

		// 获取显示屏的宽高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// 初始化imageView
		imageView = (MyImageViewQuestion) findViewById(R.id.imageView);

		// 得到试图的图片的uri
		imageUri = this.getIntent().getExtras().getString("uri");

		// Must run before the display call below, because this is where bitmapLoader gets
		// assigned.
		setupImageCache();
		photoView = (PhotoView) findViewById(R.id.photoView);

		bitmapLoader.display(photoView, imageUri);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		gestureDetector.onTouchEvent(event);

		// 手指抬起时,图片超出屏幕则上下回弹
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The displayed size is the image size times the current scale; for example, a 1000 px
			// high image at scale 2 is 2000 px.
			float bw = imageView.getImageWidth() * imageView.getScale();
			float bh = (float) imageView.getImageHeight() * imageView.getScale();

			// Only an image larger than the screen in width or height is snapped back.
			if ((int) bw > screenWidth || (int) bh > screenHeight) {
				float[] values = new float[9];
				imageView.getImageMatrix().getValues(values);
				// 图片上下平移
				float top = values[5];
				float bottom = bh + top;
				// Example with screenHeight 1280 and bh 2000: a top of 50 scrolls by -50 to close
				// the gap above. A top of -1500 gives a bottom of 500, which scrolls by 780 so the
				// bottom edge reaches the screen bottom.
				if (top > 0) {
					imageView.animateScroll(-top, 200f);
				}
				if (bottom < screenHeight) {
					imageView.animateScroll(screenHeight - bottom, 200f);
				}
			}
		}

		return super.onTouchEvent(event);
	}

	// 图片的放大与缩小的事件
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// 双击屏幕在原始大小与缩放比例之间切换
			if (imageView.getScale() > imageView.getScaleRate()) {
				imageView.getScale();
				imageView.getScaleRate();
				imageView.animateZoom(imageView.getScaleRate(), screenWidth / 2,
						screenHeight / 2, 200f);
			} else {
				imageView.animateZoom(1.0f, screenWidth / 2, screenHeight / 2, 200f);
			}
			return true;
		}
	}


	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * 设置图片的缓存机制：设置缓存存储的路径(若无指定，默认为在SD根目录下建立Data100缓存文件夹)，载入提示的图片（如果有的话），加载失败的图片（如果有的话），设置硬缓存和软缓存
	 *
	 * @return void
	 */
	private void setupImageCache() {
		// If storage is mounted but not writable, the same fallback locations as for unmounted
		// storage are used.
		String state = Environment.getExternalStorageState();
		// 设置图片的缓存位置，如果内存卡存在，那么首选内存卡
		String rootDir = "";
		// The root is external storage if it is mounted and writable. Otherwise it is the download
		// cache directory if that is writable, and otherwise a path under the data directory.
		if (Environment.MEDIA_MOUNTED.equals(state)
				&& Environment.getExternalStorageDirectory().canWrite()) {
			rootDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		} else {
			if (Environment.getDownloadCacheDirectory().canWrite()) {
				rootDir = Environment.getDownloadCacheDirectory()
						.getAbsolutePath();
			} else {
				rootDir = Environment.getDataDirectory().getAbsolutePath()
						+ "/data/com.selvalia.taskmobile";
			}
		}
		String cacheDir = rootDir + "/Data100/";
		File file = new File(cacheDir);
		// mkdirs also creates any missing parent folders.
		if (!file.exists()) {
			file.mkdirs();
		}
		bitmapLoader = FinalBitmap.create(this);
		// The memory cache gets 40% of memory, and loaded bitmaps are capped at 800 by 480 px.
		bitmapLoader.configMemoryCachePercent(0.4f);
		// 设置载入的图片的缓存路径
		bitmapLoader.configDiskCachePath(cacheDir);
		// 设置载入提示的图片
		bitmapLoader.configLoadingImage(R.drawable.questionimagebag);
		// 设置加载失败的图片
		bitmapLoader.configLoadfailImage((Bitmap) null);
		// 设置图片的尺寸
		bitmapLoader.configBitmapMaxWidth(800);
		bitmapLoader.configBitmapMaxHeight(480);

	}

}
