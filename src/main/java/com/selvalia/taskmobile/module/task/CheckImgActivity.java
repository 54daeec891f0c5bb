/*
 * Lets the user pick images from folders on external storage and returns the chosen paths to the
 * caller. onCreate reads the launch extras, builds the views, then loadMedia queries MediaStore on
 * a worker thread for images whose path contains ztpPath. It builds one ImageFloder per parent
 * directory and picks the directory with the most images as currentDir. The worker then messages
 * handler, which on the main thread fills the grid and builds the folder popup. The running
 * selection lives in the CheckImgBean singleton, which the labels, the result intents and
 * onDestroy read or reset.
 */
package com.selvalia.taskmobile.module.task;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.ImageSelectAdapter;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.view.ImageFolderPopup;
import com.selvalia.taskmobile.entity.CheckImgBean;
import com.selvalia.taskmobile.entity.ImageFloder;
import com.selvalia.taskmobile.module.BaseActivity;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Acts as the folder popup's listener, so onFolderSelected runs when a folder in the list is
 * tapped.
 */
public class CheckImgActivity extends BaseActivity implements ImageFolderPopup.OnFolderSelectedListener
{
	private GridView imageGrid;//对应父布局中的id_gridView，显示图像网格
	private ProgressDialog loadingDialog;
	/**
	 * Only needed during the scan; the worker sets it to null once the cursor is exhausted.
	 */
	private HashSet<String> dirPaths = new HashSet<String>();//用于存已扫描的文件夹，避免重复扫描
	/**
	 * Starts at 0, so only a folder with at least one matching file can become currentDir, and a
	 * later folder must have strictly more to replace an earlier one.
	 */
	private int maxFolderCount;//图片最多的文件夹中的图片数量
	/**
	 * Stays null when the scan finds nothing, which makes loadImages show the "没有图片" toast.
	 */
	private File currentDir;//当前文件夹
	/**
	 * imagePaths holds bare file names from File.list(), not full paths; the adapter gets the
	 * directory separately. The same selectedImages object goes to every adapter built here and is
	 * cleared before each rebuild.
	 */
	private List<String> imagePaths, selectedImages = new ArrayList<String>();//当前文件夹所有图片路径，选中的图片的路径
	private List<ImageFloder> folders = new ArrayList<ImageFloder>();//图片文件夹及其相关信息列表
	private TextView chooseDirText;//对应xml中的id_choose_dir，选择图片文件夹
	private TextView previewText;//对应xml中的id_total_preview，图片预览
	private TextView completeText;//选择图片完成后提交
	private TextView backText;//返回按钮
	private ImageFolderPopup dirPopup;
	private ImageSelectAdapter imageAdapter;
	private Intent previewIntent,resultIntent;
  private int screenHeight;
  /**
   * When true the complete label shows n/9, otherwise n/uploadNumMax.
   */
  private boolean upUploadFlag;//扩容字段，代表是否是补传，若为补传，显示图片最多9张
  /**
   * Replaced from the launch extras in onCreate and matched anywhere inside an image's path by the
   * MediaStore query.
   */
  private String ztpPath="";
  private int uploadNumMax;//扩容字段，上传最多图片张数
	
	//扫描完成后加载图片和文件夹弹出框
	private Handler handler = new Handler()
	{
		// The Handler is created with the activity on the main thread, so this runs where views
		// may be touched. The message code is not checked, so the null-cursor exit and the normal
		// end of the scan both arrive here. loadingDialog is always set first, because loadMedia
		// shows it before starting the worker.
		public void handleMessage(Message msg)
		{
			loadingDialog.dismiss();
			loadImages();
			initPopup();//加载文件夹弹出框信息
		}
	};

	/*
	 * 为GridView加载图片
	 */
	private void loadImages()
	{
		// list() returns null when the path is not a readable directory; that case and an empty
		// folder end in the same toast.
		if(currentDir != null  && currentDir.list()!= null)
		{
			if(currentDir.list().length>0)//有文件时才加载图片
			{
				List <String> sl = Arrays.asList(currentDir.list());
				imagePaths = new ArrayList<String>();
				for(int i=0;i<sl.size();i++)
				{
					// Only names ending in lowercase ".jpg" are kept here, while folder counts and
					// onFolderSelected also accept .png and .jpeg, so the first grid can hold
					// fewer files than the popup shows for that folder.
					if (!TextUtils.isEmpty(sl.get(i)) && sl.get(i).endsWith(".jpg"))
					{
						 imagePaths.add(sl.get(i));
					}
				}
				
				// The label is the last path segment, e.g. "/storage/emulated/0/DCIM/Camera" gives
				// "/Camera".
				String [] path= currentDir.toString().split("/");
			
				chooseDirText.setText("/"+path[path.length-1]);//文件路径
				// Clears only this screen's list, so the rebuilt grid starts with nothing ticked;
				// the CheckImgBean list is untouched.
				if(selectedImages != null)
					selectedImages.clear();//清除已选文件
		
				//加载适配器
				imageAdapter = new ImageSelectAdapter(CheckImgActivity.this,
						getApplicationContext(),
						imagePaths,
						selectedImages,
						R.layout.check_img_grid_item,
						currentDir.getAbsolutePath(),
						completeText,
						previewText,
						upUploadFlag,
						uploadNumMax);
				imageGrid.setAdapter(imageAdapter);
			}
			else //没有图片
				Toast.makeText(getApplicationContext(), "没有图片", Toast.LENGTH_SHORT).show();
		}
		else //没有图片
			Toast.makeText(getApplicationContext(), "没有图片", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Runs after the scan so folders is complete when handed to the popup. Height example: a 1920
	 * px screen gives (int)(1920*0.7) = 1344 px.
	 */
	private void initPopup() 
	{
		
		//生成对话框,左右填充屏幕，高度为屏幕0.7倍
		dirPopup =new ImageFolderPopup(ViewGroup.LayoutParams.MATCH_PARENT,(int)(screenHeight*0.7),folders,LayoutInflater.from(getApplicationContext()).inflate(R.layout.check_img_list_dir, null));
		//设置对话框消失监听
		dirPopup.setOnDismissListener(new PopupWindow.OnDismissListener() 
		{
			@Override
			public void onDismiss() 
			{
				// Undoes the 0.3 dimming applied when the folder button opens the popup.
				WindowManager.LayoutParams lp=getWindow().getAttributes();//设置透明度
				lp.alpha=1.0f;//透明度
				getWindow().setAttributes(lp);
			}
		});
		dirPopup.setListener(this);//绑定监听事件
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_check_img);
		// getExtras() returns null for an intent without extras, so every caller must pass an
		// extras bundle; absent keys then read as false, 0 and null.
		upUploadFlag=getIntent().getExtras().getBoolean("upUploadBoolean");//获取是否是补传
		uploadNumMax=getIntent().getExtras().getInt("uploadNumMax");
		DisplayMetrics dm=new DisplayMetrics();//获取屏幕属性
		getWindowManager().getDefaultDisplay().getMetrics(dm);//获取当前屏幕属性
		// Used only to size the folder popup.
		screenHeight=dm.heightPixels;
		ztpPath=getIntent().getExtras().getString("ztpPath");
		AppLog.debug("ztpPath = " + ztpPath);
		// initViews must run before the scan's message can arrive, because loadImages writes to
		// chooseDirText and the grid.
		initViews();//初始化
		loadMedia();//加载图片
		setListeners();//设置监听
	}
	
	private void loadMedia()
	{
		
		// Without mounted storage no dialog, thread or message is started, so dirPopup stays null
		// and the folder button's null check keeps it inert.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		
		loadingDialog=ProgressDialog.show(this, null, "正在加载...");//显示正在加载
		
		// The query and file listing stay off the main thread; results reach the UI only through
		// handler.
		new Thread(new Runnable() {//新开一条线程
			
			@Override
			public void run() 
			{
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mResolver = getContentResolver();
				// Of these columns only DATA is read below.
				String[] proj = { 
						MediaStore.Images.Media._ID, 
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
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME 
						};
			    String selection = MediaStore.Images.Media.DATA + " like ?"; 
				String[] selectionArgs = new String[] { "%"+ztpPath+"%"};	
				// Rows come in descending path order, so the first row seen for a folder, which
				// becomes its first image, is the name sorting last: with a.jpg and b.jpg, b.jpg.
				Cursor cursor = mResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, selection, selectionArgs, MediaStore.Images.Media.DATA + " DESC");
				// A null cursor still sends the message so the loading dialog gets dismissed.
				if(cursor == null)
				{
					handler.sendEmptyMessage(0x110);
					return;
				}
				Log.e("TAG", cursor.getCount() + "");
				String firstImage = null;
				while(cursor.moveToNext())
				{
					//获得图片路径
					String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					Log.e("TAG", path);
					if(firstImage == null)
						firstImage = path;
					//获取图片对应父级文件夹路径
					File parentFile = new File(path).getParentFile();
					// A path with no parent cannot be grouped into a folder and is skipped.
					if(parentFile == null)
						continue;
					String dirPath = parentFile.getAbsolutePath();//得到图片对应父级文件夹的全路径
				
					//利用一个HashSet防止多次扫描同一个文件夹
					if(dirPaths.contains(dirPath))
					{
						continue;
					}
					else
					{
						dirPaths.add(dirPath);//加入已扫描文件夹集合 
					}
				
					//设置文件夹相关信息
					ImageFloder imageFolder = new ImageFloder();
					imageFolder.setDir(dirPath);
					imageFolder.setFirstImagePath(path);//图片父文件夹中第一张图片的路径
					// The count comes from listing the folder on disk, not from query rows, so it
					// includes every .jpg, .png and .jpeg there; endsWith is case-sensitive, so
					// ".JPG" is not counted.
					String[] picFiles = parentFile.list(new FilenameFilter() 
					{
						@Override
						public boolean accept(File dir, String filename) 
						{
							if (filename.endsWith(".jpg") ||
									filename.endsWith(".png") ||
									filename.endsWith(".jpeg")
									)
								return true;
							return false;
						}
					});
					// An unreadable folder is skipped but stays in dirPaths, so later rows from it
					// are skipped too.
					if(picFiles == null)
						continue;
					int picSize = picFiles.length;
					imageFolder.setCount(picSize);//设记录路径下图片的数量
					folders.add(imageFolder);
				
					// With folders of 5, 12 and 12 images in row order, the first 12-image folder
					// wins because the tie does not replace it.
					if(picSize>maxFolderCount)
					{
						maxFolderCount = picSize;
						//当前文件夹为图片数量最多的文件夹
						currentDir = parentFile;
					}
				}
				cursor.close();	
				//扫描完成，辅助变量置空
				dirPaths = null;
				handler.sendEmptyMessage(0x110);
			}
		}).start();
		
	}
	
	private void initViews() 
	{
		imageGrid = (GridView) findViewById(R.id.id_gridView);
		chooseDirText = (TextView) findViewById(R.id.id_choose_dir);
		previewText = (TextView)findViewById(R.id.id_total_preview);
		completeText = (TextView)findViewById(R.id.check_img_top_complete);
		previewText.setTextColor(getResources().getColor(R.color.text_color_black_middle));//初始化预览入口的背景
		completeText.setTextColor(getResources().getColor(R.color.text_color_black_middle));//初始化完成入口背景
		
		// The singleton may already hold paths when the screen opens, so mCount is re-synced from
		// its list before the labels are set.
		CheckImgBean.getImgBean().mCount = CheckImgBean.getImgBean().getListImg().size();//CheckImgBean为单例模式类，内保存已选择图片路径
		if(CheckImgBean.getImgBean().mCount <= 0)//初始化底部预览入口和完成入口
		{
			previewText.setEnabled(false);
			completeText.setEnabled(false);
		}
		else
		{
			if(upUploadFlag)
			{
				// Example: 3 selected gives "完成(3/9)"; in the else branch with uploadNumMax 6 it
				// gives "完成(3/6)".
				completeText.setText("完成("+CheckImgBean.getImgBean().mCount+"/9)");//是否是补传时，最大数量不同 
			} 
			else{
				completeText.setText("完成("+CheckImgBean.getImgBean().mCount+"/"+uploadNumMax+")");
			}
			previewText.setText("预览("+CheckImgBean.getImgBean().mCount+")");
			completeText.setTextColor(getResources().getColor(R.color.text_color_white));//初始化完成入口背景
			previewText.setTextColor(getResources().getColor(R.color.text_color_white));//初始化预览入口的背景
		}
		backText = (TextView)findViewById(R.id.check_img_top_back);//初始化返回按钮
	}
	
	private void setListeners()
	{
		// Returned when the preview screen reports "complete", with the chosen images added as the
		// complete button's result carries them.
		resultIntent=new Intent(this, MainActivity.class);
		chooseDirText.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Null until the scan's message has run initPopup, or forever when storage was not
				// mounted.
				if(dirPopup == null)
					return;
				dirPopup.setAnimationStyle(R.style.anim_popup_dir);//设置动画效果
				dirPopup.showAsDropDown(chooseDirText, 0, 0);
				//设置背景颜色变暗
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.3f;
				getWindow().setAttributes(lp);
				
			}
		});	
		
		previewText.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				previewIntent = new Intent(CheckImgActivity.this, ImgPreviewActivity.class);
				
				// Request code 1 is matched in onActivityResult to handle the preview's "complete"
				// and "back" tags.
				startActivityForResult(previewIntent, 1);
				
			}
		});
		
		completeText.setOnClickListener(new View.OnClickListener()
		{
			//提交数据
			@Override
			public void onClick(View v) 
			{
				Intent data = new Intent();
				// Returns the singleton's list and its size straight to the caller, the same
				// extras resultIntent carries.
				data.putStringArrayListExtra("img_path_list", (ArrayList<String>) CheckImgBean.getImgBean().getListImg());//当前已选择的图片路径
				data.putExtra("image_count", CheckImgBean.getImgBean().getListImg().size());
				// 设置返回数据
				CheckImgActivity.this.setResult(RESULT_OK, data);
				// 关闭Activity
				finish();
			}
		});
		
		backText.setOnClickListener(new View.OnClickListener()
		{
			//返回图片选择页面
			@Override
			public void onClick(View v) 
			{
				// No setResult here, so the caller receives RESULT_CANCELED.
				finish();
			}
		});
	}

	//选定文件夹后的回调函数
	@Override
	public void onFolderSelected(ImageFloder folder) 
	{
		currentDir = new File(folder.getDir());//当前文件夹
		// Unlike loadImages, this listing keeps .png and .jpeg names as well.
		imagePaths = new ArrayList<String>(Arrays.asList(currentDir.list(new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String filename) 
			{
				if(filename.endsWith(".jpg")||filename.endsWith(".png")||filename.endsWith(".jpeg"))
					return true;
				return false;
			}
		})));
		if(selectedImages != null) selectedImages.clear();//选择的图片清空
		imageAdapter = new ImageSelectAdapter(CheckImgActivity.this,
				getApplicationContext(),
				imagePaths,
				selectedImages,
				R.layout.check_img_grid_item,
				currentDir.getAbsolutePath(),
				completeText,
				previewText,
				upUploadFlag,
				uploadNumMax);
		imageGrid.setAdapter(imageAdapter);//重新添加适配器
		// The label comes from folder.getName(), while loadImages builds "/name" itself.
		chooseDirText.setText(folder.getName());
		// Dismissing fires the popup's dismiss listener, which restores the window alpha.
		dirPopup.dismiss();//取消文件夹选择框显示
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code leaves the screen unchanged.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 1:
				// "complete" forwards the selection exactly as the complete button does, then
				// closes this screen too.
				if("complete".equals(data.getStringExtra("tag")))
				{
					resultIntent.putStringArrayListExtra("img_path_list", (ArrayList<String>) CheckImgBean.getImgBean().getListImg());
					resultIntent.putExtra("image_count", CheckImgBean.getImgBean().getListImg().size());
					this.setResult(RESULT_OK, resultIntent);
					finish();
				}else if("back".equals(data.getStringExtra("tag"))){
					// A rebuilt screen has no grid until its scan has run.
					if(imageAdapter != null) imageAdapter.notifyDataSetChanged();
					// The labels are rebuilt from mCount, and both buttons are disabled once it
					// reaches 0.
					if (upUploadFlag){
						completeText.setText("完成(" + CheckImgBean.getImgBean().mCount + "/9)");
					}else {
						completeText.setText("完成(" + CheckImgBean.getImgBean().mCount + "/"+uploadNumMax+")");

					}
					previewText.setText("预览(" + CheckImgBean.getImgBean().mCount + ")");
					if(CheckImgBean.getImgBean().mCount<=0){
						previewText.setEnabled(false);
						completeText.setEnabled(false);
					}
				}
				break;
			// "judge" holds ';'-separated paths that replace the selection. Without it, "image"
			// holds ';'-separated names that replace the grid, and an empty string empties it.
			// Nothing happens unless "image" is non-null and the grid is loaded (a rebuilt screen gets
			// the result before its scan has run, and that scan loads the grid from disk anyway).
			case 10://照片入库页面传入想要删除的图片路径集合
				if(data != null && imagePaths != null)
				{
					if(data.getExtras().getString("image") != null){
					AppLog.debug("judge"+data.getExtras().getString("judge"));
					if(data.getExtras().getString("judge")!=null){
							if(!data.getExtras().getString("judge").equals("")){
								if(selectedImages!=null && selectedImages.size()>0){
									selectedImages.clear();
								}
								// split(";") drops trailing empty strings, so "a;b;" adds only a
								// and b.
								for(int i=0;i<(data.getExtras().getString("judge").split(";").length);i++){
									selectedImages.add(data.getExtras().getString("judge").split(";")[i]);
								}
								
								
							}
					}else{
						AppLog.debug(imagePaths + "image");
						if(data.getExtras().getString("image").equals("")){
							imagePaths.clear();
						}else{
							imagePaths.clear();
							for(int i=0;i<data.getExtras().getString("image").split(";").length;i++){
								imagePaths.add(data.getExtras().getString("image").split(";")[i]);
							}
						}
					}
					// currentDir is set whenever imagePaths is, since both come from loadImages or
					// onFolderSelected, so the rebuild has a directory to pass.
					imageAdapter = new ImageSelectAdapter(CheckImgActivity.this,
							getApplicationContext(),
							imagePaths,
							selectedImages,
							R.layout.check_img_grid_item,
							currentDir.getAbsolutePath(),
							completeText,
							previewText,
							upUploadFlag,
							uploadNumMax);
					imageGrid.setAdapter(imageAdapter);//重新添加适配器
				}
				}
				break;
			default:
				break;
			}
		}
	}
	
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Resetting the singleton here means the next opening of this screen starts with no
		// selection, and initViews then disables preview and complete.
		clearData();
	}
	
	private void clearData()//退出时清除已选图片数据
	{
		CheckImgBean.getImgBean().getListImg().clear();
		CheckImgBean.getImgBean().getReMoveList().clear();
		CheckImgBean.getImgBean().mCount = 0;
	}

}
