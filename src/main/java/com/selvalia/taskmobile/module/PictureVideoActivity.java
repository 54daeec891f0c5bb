/*
 * Plays a video named in the launch intent and shows, in a horizontal gallery, the JPG frames kept
 * in a per-task folder. onCreate reads the extras, builds the save folder, wires gallery taps,
 * then scans MediaStore on a worker thread; scanHandler then runs loadPictures on the main thread.
 * loadPictures fills imageNames, binds ImageAdapter and, the first time a video path is seen,
 * starts a VideoFrameTask whose messages reach FrameHandler, which appends new frame names.
 * imageNames is shared by loadPictures, FrameHandler, the adapter and the tap listener.
 */
package com.selvalia.taskmobile.module;

import android.content.ContentResolver;
import android.content.Context;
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
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.Constants;
import com.selvalia.taskmobile.common.util.LogUtil;
import com.selvalia.taskmobile.common.util.StringUtil;
import com.selvalia.taskmobile.common.util.DisplayUtils;
import com.selvalia.taskmobile.common.util.video.VideoFrameTask;
import com.selvalia.taskmobile.common.util.video.VideoEditInfo;
import com.selvalia.taskmobile.common.util.video.VideoInfoReader;
import com.selvalia.taskmobile.entity.ImageFloder;
import com.selvalia.taskmobile.module.task.ImageConfig;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class PictureVideoActivity extends BaseActivity{

    Gallery gallery;
    ImageView imageView;
    VideoView videoView;
    TextView titleView;
    TextView confirmView;
    RelativeLayout backView;
	private ImageAdapter adapter;
	
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Folders already counted during the scan; set to null once the scan ends, so the scan can run
	 * only once per activity.
	 */
	private HashSet<String> seenDirs = new HashSet<String>();
	/**
	 * One entry per distinct folder, filled on the worker thread.
	 */
	private List<ImageFloder> imageFolders = new ArrayList<ImageFloder>();
	private int maxImageCount;// 最多的一个文件夹的图片数量
	private File maxImageDir;// 最多图片的文件夹
	/**
	 * Plain file names, not paths, resolved against saveDir; stays null until loadPictures finds a
	 * listable saveDir.
	 */
	private List<String> imageNames;

	
	/**
	 * Substring matched inside MediaStore image paths by the scan's "like" query.
	 */
	private String ztpPath = "";
	private String savePath = ""; //视频解析,文件保存目录
	private String taskId = "";
	private String subTaskId = "";
	private File saveDir; //保存目录
	/**
	 * Whole seconds of the video plus one, for example 4500 ms gives 4 and then 5.
	 */
	private int timeSeconds;
	private final FrameHandler frameHandler = new FrameHandler(this);
	private VideoInfoReader videoReader; //视频读取器
	private VideoFrameTask frameTask; //视频帧解析任务
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);
		context = this;
		
		ztpPath = getIntent().getExtras().getString("ztpPath");
		taskId = getIntent().getExtras().getString("taskid");
		subTaskId = getIntent().getExtras().getString("subtaskid");
		
	    initViews();
	    
	    createSaveDir();
	    
	    setListeners();
	    
	    // Runs last because its completion calls loadPictures, which needs the views, the listener
	    // and saveDir set up above.
	    scanImageFolders();
	    
	}
	
/**
 * Builds systemCameraDir + "specialCamera/taskId/subTaskId/". Without mounted storage saveDir
 * stays null, and scanImageFolders returns early in that same case, so loadPictures is not
 * reached.
 */
private void createSaveDir(){
		
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Toast.makeText(this, "未找到sdCard!" , Toast.LENGTH_LONG).show();
			return;
		}
		 
		String capDir = Constants.systemCameraDir + "specialCamera"+File.separator+taskId+File.separator+subTaskId+File.separator;
		saveDir = new File(capDir);
		if(!saveDir.exists())
			saveDir.mkdirs();
		
	}




/**
 * Needs videoReader set first; extracts frames over the whole clip, from 0 to the reported
 * duration in milliseconds, passing tag through unchanged.
 */
private void startFrameTask(String filePath,int tag){
	long butterStart = 0;
	long butterEnd = Long.valueOf(videoReader.extractDuration());
	
	//取得可以截取的数量
	long realCount = butterEnd/1000;
	LogUtil.debug(realCount+"=========");
	timeSeconds = (int) (realCount+1);
	
	savePath = saveDir.getPath();
	
	// Frame size handed to the task is a quarter of the screen width by 55 dp.
	int gridW = DisplayUtils.getScreenWidth(this)/4;
	int gridH = DisplayUtils.dip2px(this, 55);
	frameTask = new VideoFrameTask("",
			context,gridW,gridH,frameHandler,
			filePath, savePath,
			butterStart, butterEnd,timeSeconds,tag);
	frameTask.start();
}


    

	/**
	 * Built on the main thread at field init, so loadPictures runs there; the message's what value
	 * (5) is not read.
	 */
	private Handler scanHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			loadPictures();
		};
	};
	
    /**
     * Holds the activity weakly so queued frame messages do not keep a closed activity alive. Only
     * what == 0 is handled, and its obj must be a VideoEditInfo.
     */
    private class FrameHandler extends Handler{
    	private final WeakReference<PictureVideoActivity> activityRef;
    	FrameHandler(PictureVideoActivity ppa){
    		activityRef = new WeakReference<PictureVideoActivity>(ppa);
    	}
    	
    	/**
    	 * Messages arriving before adapter exists are dropped, as are any with what other than 0.
    	 */
    	public void handleMessage(android.os.Message message) {
    		PictureVideoActivity ppa = activityRef.get();
    		if(ppa !=null){
    			
    			LogUtil.debug(message.what+"=======");
    			if(message.what == 0){
    				if(ppa.adapter != null){
    					VideoEditInfo fedc = (VideoEditInfo)message.obj;
    					LogUtil.debug(fedc.path+"=======");
    					// Index just past the last '/': "/a/b/f1.jpg" gives 5, so the name is
    					// "f1.jpg"; a name already present is not added twice.
    					int indexUrl = fedc.path.lastIndexOf("/")+1;
    					if(!imageNames.contains(fedc.path.substring(indexUrl))){
    						// Only the file name after the last '/' is stored; it is later
    						// resolved against saveDir.
    						imageNames.add(fedc.path.substring(fedc.path.lastIndexOf("/")+1));
    						
    					}
    					ppa.adapter.notifyDataSetChanged();
    				}
    			}
    		}
    	};
    }


	/**
	 * Lists saveDir, keeps only JPG names, binds a fresh adapter, then handles the optional video
	 * path.
	 */
	private void loadPictures() {
		if(saveDir.list() != null){
			List<String> names = Arrays.asList(saveDir.list());
			LogUtil.debug("==========1");
			// Copied into an ArrayList because the Arrays.asList view is fixed-size and remove
			// would throw.
			imageNames = new ArrayList<>(names);
			for(int i = 0; i <imageNames.size();i++){
				// Text after the last '.', compared case-sensitively, so "a.JPG" is removed; a
				// name with no '.' gives index 0 and is compared whole.
				String endfix = imageNames.get(i).substring(imageNames.get(i).lastIndexOf(".")+1);
				LogUtil.debug( endfix);
				if(!"jpg".equals(endfix)){
					imageNames.remove(i);
					// Step back after removing, since the next name has shifted into slot i.
					i--;
				}
			}
			LogUtil.debug("==========2");
			adapter = new ImageAdapter();
			gallery.setAdapter(adapter);
			
			String path = getIntent().getExtras().getString("path");
			LogUtil.debug(path+"hhhhhh");
				if(!StringUtil.isEmpty(path))
				{
					// A stored true flag keyed by the video path means frames were extracted
					// before, so the video just plays and the saved frames are shown.
					if(!getPreferenceBoolean(getIntent().getExtras().getString("path"))){
						if(!new File(getIntent().getExtras().getString("path")).exists()){
							Toast.makeText(this, "视频文件不存在", Toast.LENGTH_SHORT).show();
							PictureVideoActivity.this.finish();
							return;
						}
						
						
						try {
							// If the reader cannot be built the screen closes without playing.
							videoReader = new VideoInfoReader(getIntent().getExtras().getString("path"));
						} catch (Exception e) {
							ThrowableExtension.printStackTrace(e);
							PictureVideoActivity.this.finish();
							return;
						}
						startFrameTask(getIntent().getExtras().getString("path"),0);
						// The flag is set as soon as extraction starts, not when it finishes.
						savePreferenceBoolean(getIntent().getExtras().getString("path"), true);
					}
					
					videoView.setVideoPath(getIntent().getExtras().getString("path"));
					// The controller is attached but kept invisible.
					MediaController mc = new MediaController(this);
					mc.setVisibility(View.INVISIBLE);
					videoView.setMediaController(mc);
					videoView.seekTo(0);
					videoView.requestFocus();
					videoView.start();
				}
			
		}else{
			Toast.makeText(getApplicationContext(), "没有图片", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * The tapped position indexes imageNames; the frame is shown full size in place of the video.
	 */
	private void setListeners() {
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Clicks do nothing once the save folder no longer exists on disk.
				if(!saveDir.exists()){
					return;
				}
				imageView.setVisibility(ImageView.VISIBLE);
				videoView.setVisibility(VideoView.GONE);
				
				imageLoader.displayImage("file://" + saveDir.getAbsolutePath() + "/" + imageNames.get(position), imageView);
			}
		});
	}
	
	/**
	 * Starts in video mode: title, confirm and image are hidden and the video is shown.
	 */
	private void initViews() {
    	
    	gallery = (Gallery) findViewById(R.id.gallery);
    	imageView = (ImageView)findViewById(R.id.img);
    	videoView = (VideoView)findViewById(R.id.videoView);
    	
    	titleView = (TextView)findViewById(R.id.title);
    	confirmView = (TextView)findViewById(R.id.queding);
    	backView = (RelativeLayout)findViewById(R.id.rl_reture);
    	
    	// 关闭当前页面
    	backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
    	
        // 隐藏右上角的完成按钮
    	titleView.setVisibility(View.GONE);
    	confirmView.setVisibility(View.GONE);
    	imageView.setVisibility(View.GONE);
    	
    	
    	videoView.setVisibility(VideoView.VISIBLE);
    }


	/**
	 * Queries external images whose path contains ztpPath, sorted by path descending, and records
	 * each parent folder once with its image count and the busiest folder.
	 */
	private void scanImageFolders() {//扫描路径包含ztpPath的图片文件夹
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}

		new Thread(new Runnable() {

			@Override
			public void run() {

				ContentResolver resolver = getContentResolver();

				String columns[] = new String[] { "_id", "_data", "_size", "_display_name", "_size", "mime_type", "title", "date_added", "date_modified", "description",
						"picasa_id", "isprivate", "latitude", "longitude", "datetaken", "orientation", "mini_thumb_magic", "bucket_id", "bucket_display_name" };

				
				// Wrapping in '%' makes "like" match ztpPath anywhere in the path.
				String selections[] = new String[] {"%" + ztpPath + "%"}; 
				
				Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, // 图片
																								// 外部存储
																								// 多媒体数据库
						columns, MediaStore.Images.Media.DATA + " like ?", selections, MediaStore.Images.Media.DATA + " DESC");
				Log.e("TAG", cursor.getCount() + "");

				String firstImage = null;

				while (cursor.moveToNext()) {
					String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));// 获取图片的路径
					Log.e("TAG", path);// 打印扫描到的图片的地址
                  
					// 获得第一张图片的路径
					if(firstImage==null)
					{
						firstImage = path;
					}
					

					// 获取该图片的目录路径名
					File parentFile = new File(path).getParentFile();
					if (parentFile == null)
						continue;
					String dirPath = parentFile.getAbsolutePath();
					

					// 利用一个HashSet防止多次扫描同一个文件夹（不加这个判断，图片多起来还是相当恐怖的~~）
					if (seenDirs.contains(dirPath)) {
						continue;
					}
					seenDirs.add(dirPath);
					// 初始化imageFloder

					ImageFloder imageFloder = new ImageFloder();
					imageFloder.setDir(dirPath);
					imageFloder.setFirstImagePath(path);

					String[] imageFiles = parentFile.list(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							// Extensions are matched case-sensitively, so ".JPG" files are not
							// counted.
							if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg"))
								return true;
							return false;
						}
					});
					if (imageFiles == null)
						continue;
					int count = imageFiles.length;

					imageFloder.setCount(count);
					imageFolders.add(imageFloder);


					// Strictly greater keeps the first folder on a tie: counts 3, 5, 5 keep the
					// first 5.
					if (count > maxImageCount) {
						maxImageCount = count;
						maxImageDir = parentFile;
					}
				}
				cursor.close();
				// 扫描完成，辅助的HashSet也就可以释放内存了
				seenDirs = null;
				
				// Hands off to the main thread only after all fields above are written.
				scanHandler.sendEmptyMessage(5);
			}
		}).start();
	}
    
	/**
	 * Backed by imageNames; every name is loaded from saveDir.
	 */
	class ImageAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return imageNames.size();
		}

		@Override
		public Object getItem(int position) {
			return imageNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each call decodes the whole file synchronously, then crops and scales it to pickerWidth
		 * x pickerHeight; OPTIONS_RECYCLE_INPUT recycles the full decoded bitmap.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_picture, null);
				holder.image = (ImageView) convertView.findViewById(R.id.iv_picture);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_picture);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// The item layout's checkbox is hidden; this screen has no selection.
			holder.checkBox.setVisibility(View.GONE);
			LogUtil.debug(saveDir.getAbsolutePath() + "/" + imageNames.get(position));
		
			Bitmap bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(saveDir.getAbsolutePath() + "/" + imageNames.get(position)),
					ImageConfig.pickerWidth,ImageConfig.pickerHeight,ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			
			holder.image.setImageBitmap(bitmap);
			
			return convertView;
		}
		
	}
	/**
	 * Cached in the row's tag so reused rows skip findViewById.
	 */
	static class ViewHolder{
		ImageView image;
		CheckBox checkBox;
	}

}
