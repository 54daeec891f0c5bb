/*
 * Stand-in for afinal (net.tsz.afinal): FinalBitmap, handing on to universal-image-loader 1.9.5
 * (com.nostra13.universalimageloader). One FinalBitmap per application, as afinal's create(Context)
 * gives; it drives its own ImageLoader, set up on the first display() from the cache path, memory
 * share and thread count configured before it. Loading/failure images and the maximal bitmap size
 * apply to each later display().
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.File;

public class FinalBitmap {

	private static FinalBitmap mFinalBitmap;

	private final Context mContext;
	private final ImageLoader mImageLoader = new ImageLoader() {
	};

	private String diskCachePath;
	private float memoryCachePercent;
	private int loadThreadSize;
	private int loadingImageRes;
	private int loadfailImageRes;
	private Drawable loadfailImage;
	private int bitmapMaxWidth;
	private int bitmapMaxHeight;

	private FinalBitmap(Context context) {
		mContext = context;
	}

	public static synchronized FinalBitmap create(Context ctx) {
		Context context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		if (mFinalBitmap == null || mFinalBitmap.mContext != context) {
			if (mFinalBitmap != null) {
				// a new application (as under a test runner): let the old loader's threads end
				mFinalBitmap.onDestroy();
			}
			mFinalBitmap = new FinalBitmap(context);
		}
		return mFinalBitmap;
	}

	/** Directory of the disk cache. */
	public FinalBitmap configDiskCachePath(String strPath) {
		diskCachePath = strPath;
		return this;
	}

	/** Share of the app's memory for the memory cache (0.2f is a fifth). */
	public FinalBitmap configMemoryCachePercent(float percent) {
		memoryCachePercent = percent;
		return this;
	}

	public FinalBitmap configBitmapLoadThreadSize(int size) {
		loadThreadSize = size;
		return this;
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImageRes = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		loadfailImageRes = resId;
		loadfailImage = null;
		return this;
	}

	public FinalBitmap configLoadfailImage(Bitmap bitmap) {
		loadfailImageRes = 0;
		loadfailImage = bitmap == null ? null : new BitmapDrawable(mContext.getResources(), bitmap);
		return this;
	}

	public FinalBitmap configBitmapMaxWidth(int bitmapWidth) {
		bitmapMaxWidth = bitmapWidth;
		return this;
	}

	public FinalBitmap configBitmapMaxHeight(int bitmapHeight) {
		bitmapMaxHeight = bitmapHeight;
		return this;
	}

	/**
	 * Shows the image at uri (an http(s) URL, or a local file path) in imageView.
	 */
	public void display(View imageView, String uri) {
		if (imageView == null) {
			return;
		}
		init();
		if (uri != null && uri.startsWith("/")) {
			uri = "file://" + uri;
		}
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(loadingImageRes);
		if (loadfailImage != null) {
			options.showImageOnFail(loadfailImage);
		} else {
			options.showImageOnFail(loadfailImageRes);
		}
		ImageSize targetSize = bitmapMaxWidth > 0 && bitmapMaxHeight > 0
				? new ImageSize(bitmapMaxWidth, bitmapMaxHeight) : null;
		mImageLoader.displayImage(uri, new ImageViewAware((ImageView) imageView), options.build(),
				targetSize, null, null);
	}

	public void onResume() {
		if (mImageLoader.isInited()) {
			mImageLoader.resume();
		}
	}

	public void onPause() {
		if (mImageLoader.isInited()) {
			mImageLoader.pause();
		}
	}

	public void onDestroy() {
		if (mImageLoader.isInited()) {
			mImageLoader.stop();
		}
	}

	private synchronized void init() {
		if (mImageLoader.isInited()) {
			return;
		}
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(mContext);
		if (diskCachePath != null) {
			config.diskCache(new UnlimitedDiskCache(new File(diskCachePath)));
		}
		if (memoryCachePercent > 0) {
			config.memoryCacheSizePercentage(Math.round(memoryCachePercent * 100));
		}
		if (loadThreadSize > 0) {
			config.threadPoolSize(loadThreadSize);
		}
		mImageLoader.init(config.build());
	}
}
