/*
 * Lets the user pick images for a task from one photo folder and returns the checked paths to the
 * caller. onCreate reads the path keyword and task ids, binds views, creates a per-task cache
 * directory, then starts a background MediaStore scan that picks the folder with the most images
 * as imageDir. When the scan finishes it posts to refreshHandler, and refreshImages lists that
 * folder, keeps only .jpg names and, if it finds a new .mp4, starts a VideoFrameTask that writes
 * frames into the cache directory. Each frame is reported through PictureHandler, which appends
 * the frame's name to imageNames and refreshes the gallery. Checkbox changes keep selectedPaths up
 * to date, and back() returns it with result code 51.
 */
package com.selvalia.taskmobile.module.task;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.DisplayUtils;
import com.selvalia.taskmobile.common.util.video.VideoEditInfo;
import com.selvalia.taskmobile.common.util.video.VideoFrameTask;
import com.selvalia.taskmobile.common.util.video.VideoInfoReader;
import com.selvalia.taskmobile.entity.ImageFloder;
import com.selvalia.taskmobile.module.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class PictureActivity extends BaseActivity {

	Gallery gallery;
	ImageView previewImage;
	TextView confirmButton;
	/**
	 * Folder chosen by the scan because it holds the most jpg/png/jpeg files; stays null if the
	 * scan finds no image, and refreshImages then shows a toast and stops.
	 */
	private File imageDir;
	/**
	 * Bare file names inside imageDir, not full paths; the adapter, the preview and the checkbox
	 * listeners all join them with imageDir to build paths.
	 */
	private List<String> imageNames;
	private PictureAdapter adapter;
	private Context context;
	private RelativeLayout returnLayout;
	/**
	 * Target directory for extracted video frames; it is only assigned when external storage is
	 * mounted.
	 */
	private File cacheDir;
	private int frameCount;
	private VideoInfoReader videoInfo;
	private VideoFrameTask thumbnailTask;
	private String cachePath = "";
	/**
	 * Name of the last .mp4 seen while listing imageDir; if there is none it stays null, and the
	 * joined path ends in "null".
	 */
	private String videoName;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/** 去重 */
	private HashSet<String> scannedDirs = new HashSet<String>();
	/** 文件夹集合 */
	private List<ImageFloder> folderList = new ArrayList<ImageFloder>();

	/**
	 * Largest image count seen so far. It starts at 0, so a folder needs at least one matching
	 * file to become imageDir.
	 */
	private int maxImageCount;
	/** 用来存储选择集合 */
	private List<String> selectedPaths = new ArrayList<String>();
	/** 通过查询图片路径的关键字搜索图片 **/
	private String pathKeyword = "";

	private String taskId = "";
	private String subtaskId = "";
	/**
	 * Receives frame-ready messages from VideoFrameTask, which is given this handler in
	 * generateThumbnails.
	 */
	private final PictureHandler handler = new PictureHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);
		context = this;
		// The keyword is matched as a substring of each MediaStore image path in scanMediaImages.
		pathKeyword = getIntent().getExtras().getString("ztpPath");
		taskId = getIntent().getExtras().getString("taskId");
		subtaskId = getIntent().getExtras().getString("subtaskid");
		// 初始化界面
		bindViews();
		// Must run before the scan, because refreshImages may call generateThumbnails, which reads
		// cacheDir.
		prepareCacheDir();
		// 画廊监听事件
		setGalleryListener();
		// 获取图片
		scanMediaImages();

	}

	/**
	 * Created with the activity on the main thread, so the scan thread's message runs
	 * refreshImages on the UI thread; the message's what value is not checked.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			refreshImages();
		}
	};

	private void refreshImages() {

		if (imageDir == null) {
			Toast.makeText(getApplicationContext(), "没有图片", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		List<String> imgNames = Arrays.asList(imageDir.list());
		imageNames = new ArrayList<String>(imgNames);
		// Keeps only names whose text after the last dot is exactly "jpg" and drops everything
		// else, remembering any .mp4 on the way; i-- offsets the shift after a removal. Example:
		// [a.jpg, v.mp4, b.png] gives videoName v.mp4 and leaves [a.jpg]. The match is
		// case-sensitive, so "A.JPG" is removed.
		for (int i = 0; i < imageNames.size(); i++) {
			String suffix = imageNames.get(i).substring(
					imageNames.get(i).lastIndexOf(".") + 1);
			AppLog.debug(suffix);
			if ("jpg".equals(suffix)) {
				continue;
			} else if ("mp4".equals(suffix)) {
				videoName = imageNames.get(i);
			}
			imageNames.remove(i);
			i--;

		}
		String path = imageDir.getAbsolutePath() + "/" + videoName;
		AppLog.debug(path + "videoPath");

		// Frames are extracted only when getPreferenceBoolean has no true flag for this video
		// path; the flag is set straight after the task starts, so the same video is not processed
		// again.
		if (CommonUtils.isValidPath(path) && !getPreferenceBoolean(path)) {
			if (!new File(path).exists()) {
				Toast.makeText(PictureActivity.this, "视频文件不存在",
						Toast.LENGTH_SHORT).show();
				this.finish();
				return;
			}
			videoInfo = new VideoInfoReader(path);
			generateThumbnails(path, 0);
			savePreferenceBoolean(path, true);
		}
		adapter = new PictureAdapter();
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

	}

	/**
	 * Positions map directly onto imageNames, so any change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageNames.size();
		}

		@Override
		public Object getItem(int arg0) {
			return imageNames.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Recycled rows reuse their ViewHolder, so the listener and image below are set again
			// for every bind.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_picture, null);
				viewHolder.thumbnail = (ImageView) convertView
						.findViewById(R.id.iv_picture);
				viewHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.cb_picture);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final int p = position;
			AppLog.debug(imageDir.getAbsolutePath() + "/"
					+ imageNames.get(position));
			// The listener captures p rather than the recycled row, so it always edits the path of
			// the item currently bound to this row.
			viewHolder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton arg0,
								boolean arg1) {
							// A path is added only if it is absent and removed only if it is
							// present, so selectedPaths holds no duplicates.
							if (arg1) {
								if (selectedPaths.indexOf(imageDir
										.getAbsolutePath()
										+ "/"
										+ imageNames.get(p)) == -1)
									selectedPaths.add(imageDir.getAbsolutePath()
											+ "/" + imageNames.get(p));
							} else {
								if (selectedPaths.indexOf(imageDir
										.getAbsolutePath()
										+ "/"
										+ imageNames.get(p)) != -1)
									selectedPaths.remove(imageDir
											.getAbsolutePath()
											+ "/"
											+ imageNames.get(p));
							}
						}
					});
			Bitmap bitmap = BitmapFactory.decodeFile(imageDir.getAbsolutePath()
					+ "/" + imageNames.get(position));
			// The full-size decode is scaled to ImageConfig.pickerWidth by pickerHeight;
			// OPTIONS_RECYCLE_INPUT frees the full-size bitmap once the thumbnail exists.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap,
					ImageConfig.pickerWidth, ImageConfig.pickerHeight,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			viewHolder.thumbnail.setImageBitmap(bitmap);

			return convertView;
		}

	}

	static class ViewHolder {
		ImageView thumbnail;
		CheckBox checkBox;
	}

	/**
	 * Builds systemCameraDir + "specialCamera/" + taskId + "/" + subtaskId + "/", for example
	 * ".../specialCamera/T1/S2/", and creates it if it is missing.
	 */
	private void prepareCacheDir() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			String imageDirPath = AppConstants.systemCameraDir
					+ "specialCamera" + File.separator + taskId
					+ File.separator + subtaskId + File.separator;
			cacheDir = new File(imageDirPath);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
		} else {
			Toast.makeText(this, "未找到sdCard!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 启动视频帧截取任务
	 */
	private void generateThumbnails(String path, int mode) {
		// Asks for one frame per whole second plus one: a duration of 12500 ms gives second 12 and
		// frameCount 13. Frames are a quarter of the screen wide and 55 dp high.
		long mDuration = Long.valueOf(videoInfo.extractDuration());
		long second = mDuration / 1000;
		AppLog.debug(second + "=========");
		frameCount = (int) (second + 1);
		cachePath = cacheDir.getPath();

		thumbnailTask = new VideoFrameTask("", context,
				((DisplayUtils.getScreenWidth(this)) / 4),
				(DisplayUtils.dip2px(this, 55)),
				handler, path, cachePath,
				0, mDuration, frameCount, mode);
		thumbnailTask.start();
	}

	private void setGalleryListener() {
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (imageDir.exists()) {
					imageLoader.displayImage(
							"file://" + imageDir.getAbsolutePath() + "/"
									+ imageNames.get(position), previewImage);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void bindViews() {
		gallery = (Gallery) findViewById(R.id.gallery);
		previewImage = (ImageView) findViewById(R.id.img);
		confirmButton = (TextView) findViewById(R.id.queding);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				back();
			}
		});
		returnLayout = (RelativeLayout) findViewById(R.id.rl_reture);
		returnLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	@Override
	protected void onDestroy() {
		back();
		super.onDestroy();
	}

	/**
	 * The cast holds because selectedPaths is created as an ArrayList. Back, the confirm button,
	 * the return area and onDestroy all lead here, so every exit delivers the current selection.
	 */
	private void back() {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("img_path_list",
				(ArrayList<String>) selectedPaths);
		intent.putExtra("image_count", selectedPaths.size());
		setResult(51, intent);
		this.finish();
	}

	@Override
	public void onBackPressed() {
		back();
		super.onBackPressed();
	}

	/**
	 * The query and the folder counting run on a new thread; only the result is passed back,
	 * through refreshHandler.
	 */
	private void scanMediaImages() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				Context mContext = PictureActivity.this;
				ContentResolver mContentResolver = mContext
						.getContentResolver();
				// Selects images whose DATA path contains pathKeyword, sorted by path in
				// descending order.
				Cursor cursor = mContentResolver.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media._ID,
								MediaStore.Images.Media.DATA,
								MediaStore.Images.Media.SIZE,
								MediaStore.Images.Media.DISPLAY_NAME,
								MediaStore.Images.Media.SIZE,
								MediaStore.Images.Media.MIME_TYPE,
								MediaStore.Images.Media.TITLE,
								MediaStore.Images.Media.DATE_ADDED,
								MediaStore.Images.Media.DATE_MODIFIED,
								MediaStore.Images.Media.DESCRIPTION,
								MediaStore.Images.Media.PICASA_ID,
								MediaStore.Images.Media.IS_PRIVATE,
								MediaStore.Images.Media.LATITUDE,
								MediaStore.Images.Media.LONGITUDE,
								MediaStore.Images.Media.DATE_TAKEN,
								MediaStore.Images.Media.ORIENTATION,
								MediaStore.Images.Media.MINI_THUMB_MAGIC,
								MediaStore.Images.Media.BUCKET_ID,
								MediaStore.Images.Media.BUCKET_DISPLAY_NAME, },
						MediaStore.Images.Media.DATA + " like ?",
						new String[] { "%" + pathKeyword + "%" },
						MediaStore.Images.Media.DATA + " DESC");

				String firstImage = null;
				Log.e("TAG", cursor.getCount() + "");
				while (cursor.moveToNext()) {
					// 获取图片的路径
					String path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					Log.e("TAG", path);
					if (firstImage == null)
						firstImage = path;
					// 获取该图片的父路径名
					File parentFile = new File(path).getParentFile();

					// 仅当父路径为null 跳过本次循环
					if (parentFile == null) {
						continue;
					}

					String dirPath = parentFile.getAbsolutePath();
					// 利用一个HasSet防止多次扫描同一个文件夹
					if (scannedDirs.contains(dirPath)) {
						continue;
					}
					scannedDirs.add(dirPath);

					// 利用ImageFloder实体类 保存图片信息
					ImageFloder imageFloder = new ImageFloder();
					imageFloder.setDir(dirPath);
					imageFloder.setFirstImagePath(path);

					// 设置该目录图片数量
					int picSize = parentFile.list(new FilenameFilter() {

						@Override
						public boolean accept(File dir, String filename) {

							if (filename.endsWith(".jpg")
									|| filename.endsWith(".png")
									|| filename.endsWith(".jpeg"))
								return true;
							return false;
						}
					}).length;
					imageFloder.setCount(picSize);
					folderList.add(imageFloder);

					// Strictly greater, so when two folders tie the one reached first in DESC path
					// order wins.
					if (picSize > maxImageCount) {
						maxImageCount = picSize;
						imageDir = parentFile;
					}

				}
				cursor.close();

				// 不在引用该集合
				scannedDirs = null;

				// 通知Handler扫描图片完成
				refreshHandler.sendEmptyMessage(0x0110);

			}
		}).start();
	}

	/**
	 * Holds the activity weakly and skips messages that arrive after it has been collected.
	 */
	private class PictureHandler extends Handler {

		private final WeakReference<PictureActivity> activityRef;

		PictureHandler(PictureActivity activity) {
			activityRef = new WeakReference<PictureActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			final PictureActivity activity = activityRef.get();
			if (activity != null) {
				AppLog.debug(msg.what + "=======");
				switch (msg.what) {

				/**
				 * 视频缩略图刷新的通知,标识必须为0
				 * */
				case 0:
					// Frames that arrive before refreshImages has built the adapter are dropped.
					if (activity.adapter != null) {
						VideoEditInfo info = (VideoEditInfo) msg.obj;
						AppLog.debug(info.path + "=======");
						// Removes any entry with the frame's file name, then appends it; for
						// example "/x/cache/f3.jpg" becomes "f3.jpg", so a frame reported again
						// moves to the end instead of being listed twice.
						for (int i = 0; i < imageNames.size(); i++) {
							if (imageNames.get(i).equals(
									info.path.substring(info.path.lastIndexOf("/") + 1))) {
								imageNames.remove(i);
							}
						}
						imageNames.add(info.path.substring(info.path
								.lastIndexOf("/") + 1));
						activity.adapter.notifyDataSetChanged();
					}
					break;
				}
			}
		}
	}
}
