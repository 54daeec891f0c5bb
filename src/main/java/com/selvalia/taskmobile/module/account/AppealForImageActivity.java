/*
 * Runs the appeal screen where a user writes appeal text, attaches photos from a gallery picker or
 * the camera, and submits both to the server. Photo choices come back through onActivityResult
 * under request code 0 (gallery), 1 (camera) or 2 (preview screen). Each result rewrites the
 * shared state: imagePathList, uploadedUrls and the semicolon-joined imagePathString and
 * imageNameString. On submit with photos, the names are turned into upload paths and handed to
 * ImageUploadTask, whose onFinished callback then calls submitAppeal. Without photos, submitAppeal
 * posts the form at once.
 */
package com.selvalia.taskmobile.module.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.upyun.PictureBatchUploader;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.task.BaseNoThemeActivity;
import com.selvalia.taskmobile.module.task.BitmapUtils;
import com.selvalia.taskmobile.module.task.BucketListActivity;
import com.selvalia.taskmobile.module.task.GalleryLoader;
import com.selvalia.taskmobile.module.task.ImageConfig;
import com.selvalia.taskmobile.module.task.ImagesShow;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo preview relies on copies kept in cutPicturesDir, looked up by bare file name, so every
 * photo source writes such a copy.
 */
public class AppealForImageActivity extends BaseNoThemeActivity {

	/**
	 * Read once in onCreate; it becomes a folder level in every upload path and is sent as the
	 * "uid" form field.
	 */
	String uid;
	Button takePhotoButton;
	Button submitButton;
	EditText appealEditText;
	ImageView photoView;
	
	ProgressDialog progressDialog;
	Context context;

	/**
	 * Holds semicolon-joined full paths after gallery or camera picks, but only bare names after a
	 * preview result; an empty string means no photo is attached.
	 */
	String imagePathString = "";
	/**
	 * Semicolon-joined file names such as "1.jpg;2.jpg"; submit uploads only when this is
	 * non-empty, and it is sent as the "images" field.
	 */
	String imageNameString = "";
	private ProgressDialog uploadDialog; 
	/**
	 * Upload destinations, paired by index with imagePathList.
	 */
	private List<String> uploadedUrls = new ArrayList<String>();
	/**
	 * Set in the ImageUploadTask constructor to the same list objects it was given.
	 */
	List<String> imagePaths;
	List<String> imageNames;
	/** 从相机获取照片 照片的文件名 */
	String photoFileName;
	/** 从相机获取照片 照片的存储目录 */
	String photoDirectory;
	UserInfo userInfo;
	String responseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appealforimage);
		context = this;
		// Shown only in ImageUploadTask.onFinished, and dismissed in both response callbacks of
		// submitAppeal.
		progressDialog = CommonUtils.createProgressDialog(context, getResources().getString(R.string.activity210));
		userInfo = UserInfo.getUniqueInstance();
		uploadDialog = new ProgressDialog(context);
		uid = loadString("uid");
		// Comes from the launching intent and is sent back unchanged as the "responseid" form
		// field.
		this.responseId = getIntent().getStringExtra("responseid");
		appealEditText = (EditText)findViewById(R.id.et_shenshu);
		takePhotoButton = (Button)findViewById(R.id.endTaskTakePhoto);
		submitButton = (Button)findViewById(R.id.bt_tijiaoshenshu);
		photoView = (ImageView) findViewById(R.id.iv_uploadphoto);
		takePhotoButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showPhotoSourceDialog();
			}
			
		});
		submitButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Blank or whitespace-only appeal text stops submission before any upload.
				if (CommonUtils.isEmpty(appealEditText.getText().toString().trim()))
				{
					showToast(getResources().getString(R.string.activity213));
				}
				else if (!CommonUtils.isEmpty(imageNameString))
				{
					imagePathList.clear();
					uploadedUrls.clear();
					// The upload list is rebuilt from imageNameString, so it holds bare file names
					// such as "1.jpg", not full paths, and replaces whatever the gallery result
					// put in it; each name gets its place in the photo store beside it.
					String []imageStringArray = imageNameString.split(";");
					for (int i = 0; i < imageStringArray.length; i++)
					{
						imagePathList.add(imageStringArray[i]);
						uploadedUrls.add(AppConstants.appealImagesDir + File.separator + uid + File.separator + imageStringArray[i]);
					}
					// The appeal itself is not posted here; it follows from the task's onFinished
					// callback.
					new ImageUploadTask(context, imagePathList, uploadedUrls, uid).upload(bucketRequestCode);
				}
				else
				{
					// Posting directly does not show progressDialog, so its isShowing checks in
					// the response handler find nothing to dismiss.
					submitAppeal();
				}

			}
			
		});
	}
	/**
	 * Full paths after gallery or camera results; bare names after a preview result or a submit
	 * rebuild.
	 */
	private List<String> imagePathList = new ArrayList<String>();
	
	/**
	 * Stays 0 in this class and is passed to the uploader as is.
	 */
	private int bucketRequestCode = 0;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 0:
		{
			if (data != null)
			{
				// If photos are already listed, new picks are appended; otherwise the returned
				// list replaces the field.
				if ((imagePathList != null) && (imagePathList.size() > 0))
				{
					List<String> x = data.getStringArrayListExtra("img_path_list");
					imagePathList.addAll(x);
				}
				else
				{
					imagePathList = data.getStringArrayListExtra("img_path_list");
				}
				// Both strings are rebuilt from the whole list, so earlier picks stay included:
				// ["/a/1.jpg", "/b/2.jpg"] gives "/a/1.jpg;/b/2.jpg" and "1.jpg;2.jpg".
				String subImagePathString = null;
				String subImageNameString = null;
				for (int i = 0; i < imagePathList.size(); i++) {
					String imagePath = imagePathList.get(i);
					AppLog.debug("realpath = "+imagePath);
					
					// Copies the pick into cutPicturesDir under its file name unless something by
					// that name is already there; a failed copy is only logged.
					String cutPicturesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir + CommonUtils.getFileName(imagePath);
					File cutPicturesFile = new File(cutPicturesPath);
					if (!cutPicturesFile.exists() && !cutPicturesFile.isDirectory())
					{
						try {
							CommonUtils.copyFile(imagePath, cutPicturesPath);
						} catch (IOException e) {
							ThrowableExtension.printStackTrace(e);
						}
					}
					
					if (CommonUtils.isEmpty(subImagePathString))
					{
						subImagePathString = imagePath;
						subImageNameString = CommonUtils.getFileName(subImagePathString);
					}
					else
					{
						subImagePathString = subImagePathString + ";" +imagePath;
						subImageNameString = subImageNameString + ";" + CommonUtils.getFileName(imagePath);
					}
					
					// The view is redrawn on each pass, so it ends up showing the last photo in
					// the list.
					photoView.setVisibility(View.VISIBLE);						
					Bitmap bitmap = BitmapUtils.createThumbnail(imagePath,ImageConfig.pickerWidth, ImageConfig.pickerHeight);
					photoView.setImageBitmap(bitmap);
				}
							
				imagePathString = subImagePathString;
				imageNameString = subImageNameString;
				// Tapping opens ImagesShow with the name list under request code 2; with no names
				// the view is hidden instead.
				photoView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						if(!("").equals(imageNameString)){	
							Intent intent = new Intent(AppealForImageActivity.this, ImagesShow.class);
							intent.putExtra("image", imageNameString);
							startActivityForResult(intent, 2);
														
						}else {
							photoView.setVisibility(View.GONE);
						}
						
					}
					
				});
			}
			else
			{
				// A null result, such as when the picker returns no data, only shows a toast and
				// leaves state unchanged.
				showToast(getResources().getString(R.string.activity209));
			}
			break;
		}
		case 1:
		{
			// A cancelled capture leaves all photo state untouched.
			if (resultCode != RESULT_OK)
			{
				break;
			}
			try {
				@SuppressWarnings("unused")
				File saveDir = new File(photoDirectory,photoFileName);
				// Rebuilds the capture path from the same DCIM/Camera folder and photoFileName
				// that were given to the camera as its output file.
				String takePhotoPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/",photoFileName).getAbsolutePath();
				
				AppLog.debug("takePhotoPath = "+takePhotoPath);
				imagePathList.add(takePhotoPath);
				
				String cutPicturesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir + CommonUtils.getFileName(takePhotoPath);
				// A separator is added only when earlier photos exist, so the first photo gives
				// "x.jpg" and not ";x.jpg".
				if (imagePathString.length() > 0)
				{
					imagePathString += ";"+takePhotoPath;
					imageNameString += ";"+CommonUtils.getFileName(takePhotoPath)	;
				}
				else
				{
					imagePathString += takePhotoPath;
					imageNameString += CommonUtils.getFileName(takePhotoPath);
				}
				
				photoView.setVisibility(View.VISIBLE);							
				Bitmap bitmap = BitmapUtils.createThumbnail(takePhotoPath,ImageConfig.pickerWidth, ImageConfig.pickerHeight);
				photoView.setImageBitmap(bitmap);
				
				try
				{
					// Writes the thumbnail as a quality-90 JPEG into cutPicturesDir under the
					// photo's name, where the preview case looks for it; a null bitmap leaves an
					// empty file.
					FileOutputStream outStream = new FileOutputStream(cutPicturesPath);  
		            if (bitmap != null)  
		                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);  
		            
		            outStream.close();
		            AppLog.debug("file "+cutPicturesPath+"output done.");

				}
				catch(FileNotFoundException fnfe)
				{
					ThrowableExtension.printStackTrace(fnfe);
				}
				catch(Exception ioe)
				{
					
				}
			
				// Same tap behaviour as for gallery picks, using whatever names are current at tap
				// time.
				photoView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						if(!("").equals(imageNameString)){	
							Intent intent = new Intent(AppealForImageActivity.this, ImagesShow.class);
							intent.putExtra("image", imageNameString);
							startActivityForResult(intent, 2);
														
						}else {
							photoView.setVisibility(View.GONE);
						}
						
					}
					
				});
				String uploadPath = AppConstants.appealImagesDir + File.separator + uid + File.separator + CommonUtils.getFileName(takePhotoPath);  

			} catch (Exception e) {
				// Any failure in this branch only shows a toast.
				showToast(getResources().getString(R.string.activity267));
			}
			break;
		}
		case 2: {
			if(data!=null){
				
				// ImagesShow returns the names that remain; both strings take this value, so
				// imagePathString now holds names rather than paths.
				imagePathString = data.getExtras().getString("image");
				
				String[] myimagepaths = imagePathString.split(";");
				
				AppLog.debug("myimagepaths = "+imagePathString);
				
				imageNameString = imagePathString;
				// An empty result still adds one empty entry, since splitting "" yields one
				// element; imageNameString is then empty, so submit skips the upload.
				imagePathList.clear();
				uploadedUrls.clear();
							
			for (int i = 0; i < myimagepaths.length; i++) {
					
				    // Both lists are cleared first, so they hold only the names returned here.
				    // For uid "42" and name "1.jpg" the upload path
				    // is appealImagesDir + "/42/1.jpg".
				    imagePathList.add(myimagepaths[i]);
				    String uploadPath = AppConstants.appealImagesDir + File.separator + uid + File.separator + CommonUtils.getFileName(myimagepaths[i]);
				    uploadedUrls.add(uploadPath);
					
				}
				if("".equals(imageNameString.trim())){
					photoView.setVisibility(View.GONE);
				}
				// The thumbnail comes from the cutPicturesDir copy of the last name: "1.jpg;2.jpg"
				// shows cutPicturesDir + "2.jpg".
				if (imagePathString.length()>0){
					if (imagePathString.indexOf(";")>-1){
						String[] s = imagePathString.split(";");
						int i = s.length;
						Bitmap bitmap = BitmapUtils.createThumbnail(Environment.getExternalStorageDirectory().getAbsolutePath()+AppConstants.cutPicturesDir+s[s.length-1],ImageConfig.pickerWidth, ImageConfig.pickerHeight);
						photoView.setImageBitmap(bitmap);
					}else{
						Bitmap bitmap = BitmapUtils.createThumbnail(Environment.getExternalStorageDirectory().getAbsolutePath()+AppConstants.cutPicturesDir+imagePathString,ImageConfig.pickerWidth, ImageConfig.pickerHeight);
						photoView.setImageBitmap(bitmap);
					}
				} else {
					// With every photo removed, the image is cleared and the names reset to empty.
					photoView.setImageBitmap(null);
					imageNameString = "";
				}
			}
			else
			{
				showToast(getResources().getString(R.string.activity209));
			}
			break;
		
		}
		default:
			break;
		}

	}
	/**
	 * 打开相册功能
	 * @param requestCode 返回结果时使用的请求码
	 */
	private void openBucketList(int requestCode) {
		// Needs mounted external storage; otherwise a toast is shown and no picker opens.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			Toast.makeText(context, getString(R.string.activity94),
					Toast.LENGTH_LONG).show();
		else 
		{
			String tempimagePath = Environment.getExternalStorageDirectory().getAbsolutePath()+AppConstants.cutPicturesDir; 
			File tempfile = new File(tempimagePath);
			// Creates cutPicturesDir so the copies made in case 0 have a folder to go into.
			if(!tempfile.exists()) tempfile.mkdirs();
			// Stores the loaded buckets in the static GalleryLoader field before
			// BucketListActivity is started.
			GalleryLoader.buckets = GalleryLoader.loadBuckets(context, true);
			Intent intent = new Intent();
			intent.putExtra("size","size");
			intent.putExtra("upUploadBoolean", true);
			intent.setClass(context, BucketListActivity.class);
			startActivityForResult(intent, requestCode);
		}
	}
	
	public void showPhotoSourceDialog(){
		// Index 0 opens the gallery picker and index 1 starts the camera, as handled in
		// showDialogWithItems.
		CharSequence[] items = {"相册选择","相机拍摄"};
		showDialogWithItems(items);
	}
	public void showDialogWithItems(CharSequence[] items){
		new AlertDialog.Builder(this).setTitle("申诉图片")
				.setIcon(android.R.drawable.btn_star)
				.setItems(items, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						if(which==0){
							openBucketList(0);
						}
						else if (which == 1) {
							if (!Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								Toast.makeText(context, "sd卡不可用", Toast.LENGTH_LONG)
										.show();
								return;
							} 
							else {
								// The name is the current time in milliseconds plus ".jpg"; case 1
								// reads the photo back under this name.
								photoFileName = System.currentTimeMillis() + ".jpg";
								photoDirectory = Environment
										.getExternalStorageDirectory().getAbsolutePath()
										+ "/DCIM/Camera/";
								// 存储照片的文件夹不存在时新建
								File upYun = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TestUpYun/");
								// Both folders are created ahead of the capture if they are
								// missing.
								if (!upYun.exists()) {
									upYun.mkdirs();
								}
								File systemCamera = new File(AppConstants.systemCameraDir);
								if (!systemCamera.exists()) {
									systemCamera.mkdirs();
								}
								// EXTRA_OUTPUT sends the full-size photo to this file; request
								// code 1 routes the result to the camera branch.
								Uri imageUri = Uri.fromFile(new File(
										photoDirectory, photoFileName));
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION,0);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
								intent.putExtra("return-data", true);
								startActivityForResult(intent, 1);
							}
						}
					}
				}).create().show();
	}
	@Override
	protected void onPause()
	{
		super.onPause();		
	}

	//提交申诉
	public void submitAppeal()
	{
		// Sends four fields: the URL-encoded UTF-8 content, uid, the names in imageNameString, and
		// responseId.
		AsyncHttpClient mHttpClient = new AsyncHttpClient();
		mHttpClient.setTimeout(AppConstants.connectTimeoutMillis);	
		RequestParams rp = new RequestParams();
		try {
			rp.put("content",URLEncoder.encode(appealEditText.getText().toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			ThrowableExtension.printStackTrace(e);
		}
		rp.put("uid", uid);
		AppLog.debug("myimagepathsname = "+imageNameString);
		rp.put("images", imageNameString);
		rp.put("responseid", responseId);
		mHttpClient.post(AppConstants.appealSubmitUrl, rp, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(String jsonString)
			{
				//无论请求成功与否都关闭提示框	
				if (progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
				Gson myGson = new Gson();
				RegisterJSON registerJSONObject = new RegisterJSON();					
				registerJSONObject = myGson.fromJson(jsonString, RegisterJSON.class);

				// Return code "100" counts as success: it shows a toast, returns result code 12 to
				// the caller and closes the screen. Any other code shows a failure toast and
				// leaves the screen open.
				if (registerJSONObject.getRetStatus().getRetCode().equals("100"))
   	    		{
   	    			Toast.makeText(context,getString(R.string.activity211),Toast.LENGTH_LONG).show();
   	    			setResult(12);
   	    			finish();
   	    		}
				else
				{
					Toast.makeText(context, getString(R.string.activity212),Toast.LENGTH_LONG).show();
				}
			}
		
			@Override
			public void onFailure(Throwable t, String strMsg)
			{
				// A failed request only dismisses the dialog; no message is shown to the user.
				super.onFailure(t, strMsg);
				//无论请求成功与否都关闭提示框	
				if (progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
			}
		});
			
	}
	/**
	 * Turns the uploader's callbacks into dialogs: a progress bar while uploading and a list of
	 * items when one is reported. It posts the appeal once the upload is finished.
	 */
	class ImageUploadTask extends PictureBatchUploader {

		public ImageUploadTask(Context context, List<String> imgPaths,
				List<String> uploadedUrls, String userName) {
			super(context, imgPaths, uploadedUrls, userName);
			imagePaths = imgPaths;
			imageNames = uploadedUrls;
		}

		@Override
		public void onFinished(String msg) {
			super.onFinished(msg);

			// Swaps the upload dialog for the progress dialog before posting; the response handler
			// dismisses the latter.
			uploadDialog.dismiss();
			showToast("图片上传成功");
			progressDialog.show();
			submitAppeal();
		}
		
		@Override
		public void onPendingChanged(int percent, ArrayList<String> itemList) {
			super.onPendingChanged(percent, itemList);
			// The callback does not post the appeal. A non-empty itemList is shown in a dialog
			// joined by ";", so ["a.jpg", "b.jpg"] shows "a.jpg;b.jpg". A null or empty list shows
			// a toast.
			uploadDialog.dismiss();
			if(itemList!=null&&itemList.size()>0){
				LayoutInflater inflater = LayoutInflater.from(context);				
				View view = inflater.inflate(R.layout.dialog_lostimage, null);

				StringBuffer sb = new StringBuffer("");
				for(int i=0;i<itemList.size();i++){
					if(i == itemList.size()-1){
						sb.append(itemList.get(i));
					}else{
						sb.append(itemList.get(i)+";");
					}					
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(getString(R.string.activity262));
				
				TextView imagePath = (TextView) view.findViewById(R.id.tv_lostimage_info);
				imagePath.setText(sb.toString());
				TextView imagePathHelp = (TextView) view.findViewById(R.id.tv_lostimage_help);
				imagePathHelp.setText(imagePathHelp.getText().toString()+getString(R.string.activity264));
				
				builder.setView(view);
				builder.setPositiveButton(
						getString(R.string.activity263),
						new DialogInterface.OnClickListener() {
							// The positive button only closes the dialog.
							public void onClick(DialogInterface dialog1, int which1) {
								
							}
							});
				builder.create().show();	
			}else{
				Toast.makeText(context, getString(R.string.activity92), Toast.LENGTH_LONG)
				.show();
			}	
							
		}

		@Override
		public void onCountChanged(int toUploadCount, int totalCount) {
			super.onCountChanged(toUploadCount, totalCount);

			// 进度条
			int unUploadCount = toUploadCount;
			int unUploadCountTotal = totalCount;
			AppLog.debug("unUploadCount = "+unUploadCount+
					":unUploadCountTotal="+unUploadCountTotal);
			uploadDialog.setTitle("上传中,请稍等...");
			uploadDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			uploadDialog.setCanceledOnTouchOutside(false);
			uploadDialog.setMax(100);
			int persent = 100;
			if(unUploadCountTotal!=0){
				// Percent of items already done: with 1 of 4 left, 100 * (4 - 1) / 4 = 75. A total
				// of 0 gives 100 rather than a division by zero.
				persent = 100 * (unUploadCountTotal-unUploadCount)
						/ unUploadCountTotal;
			}else{
				persent = 100;
			}
			uploadDialog.setProgress(persent);
			uploadDialog.setCancelable(false);
			// The dialog is set up again and shown on every count change; it cannot be cancelled
			// by the user.
			uploadDialog.show();
		}

	}	
	
}
