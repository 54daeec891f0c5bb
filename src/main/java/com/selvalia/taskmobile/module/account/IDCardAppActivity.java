/*
 * Collects a real name, an ID number and two photos (hand-held ID and card front) for identity
 * verification, then posts them to AppConstants.userIdentityUrl. Each photo comes from a gallery
 * picker or the camera, started with request codes 2/1 for the hand-held photo and 4/3 for the
 * card front. onActivityResult previews each photo, writes a JPEG thumbnail copy, and starts an
 * ImageUploadTask at once. The headSelected/cardSelected flags, set when a dialog choice is made,
 * tell the upload callback which photo to clear if the upload fails. Camera file names survive
 * activity recreation through onSaveInstanceState, and a successful submit returns result code 12
 * with "renzhengstatus" true.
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
import com.selvalia.taskmobile.common.util.IdCardValidator;
import com.selvalia.taskmobile.common.util.upyun.UploadTask;
import com.selvalia.taskmobile.entity.MessageBean;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.module.task.BitmapUtils;
import com.selvalia.taskmobile.module.task.BucketListActivity;
import com.selvalia.taskmobile.module.task.GalleryLoader;
import com.selvalia.taskmobile.module.task.ImageConfig;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 身份验证
 */
public class IDCardAppActivity extends BaseActivity{

	Context context;

	TextView titleText;
	
	EditText realNameInput;
	EditText idNumberInput;
	Button headPhotoButton;
	Button cardPhotoButton;
	Button submitButton;
	ImageView cardImageView;
	ImageView headImageView;

	/**
	 * Timestamp-based name of the hand-held photo the camera is asked to write into DCIM/Camera;
	 * case 1 rebuilds the file from it when the camera returns no data URI.
	 */
	String cameraFileName;

	String cameraDir;

	/**
	 * Same as cameraFileName, but for the card-front shot used by case 3.
	 */
	String cardCameraFileName;

	String cardCameraDir;

	UserInfo userInfo;

	ProgressDialog progressDialog;
	String uid;

	/**
	 * Replaced by the path list each gallery result returns; only a list of exactly one entry is
	 * accepted.
	 */
	private List<String> imagePaths = new ArrayList<String>();

	/**
	 * Set by the ImageUploadTask constructor to the most recent upload's local and remote paths.
	 */
	String uploadLocalPath = "";
	String uploadRemotePath = "";
	/**
	 * An empty name means no hand-held photo; the name is set as soon as a photo is chosen and
	 * cleared only if its upload fails.
	 */
	String headPhotoPath = "";
	String headPhotoName = "";
	String cardPhotoPath = "";
	String cardPhotoName = "";
	/**
	 * Set by the two choice dialogs so that exactly one is true, marking which photo the pending
	 * upload belongs to.
	 */
	boolean headSelected = false;
	boolean cardSelected = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Restores camera file names saved before the activity was destroyed while the camera was
		// open, so the result can still locate the file.
		if(savedInstanceState != null) {
			cameraFileName = savedInstanceState.getString("path");
			cardCameraFileName = savedInstanceState.getString("cardPath");
		}
		setContentView(R.layout.activity_idcardapp);
		context = this;

		progressDialog = CommonUtils.createProgressDialog(context, getResources().getString(R.string.activity210));
		userInfo = UserInfo.getUniqueInstance();
		// The stored preference wins; the singleton's id is only a fallback when the preference is
		// empty.
		uid=this.getPreferenceString("uid");
		if(CommonUtils.isEmpty(uid))
		{
			uid=userInfo.getuId();
		}
		titleText=(TextView)findViewById(R.id.tv_title);
		realNameInput=(EditText)findViewById(R.id.et_realname);
		idNumberInput=(EditText)findViewById(R.id.et_idcardnum);
		headPhotoButton=(Button)findViewById(R.id.bt_takephotohead);
		cardPhotoButton=(Button)findViewById(R.id.bt_takephotocard);
		submitButton=(Button)findViewById(R.id.bt_tijiaorenzheng);
		cardImageView=(ImageView)findViewById(R.id.cardzm);
		headImageView=(ImageView)findViewById(R.id.headzm);
		headPhotoButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				showHeadPhotoOptions();
			}
		});

		cardPhotoButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				showCardFrontOptions();
			}
		});
		titleText.setText(getString(R.string.activity254));
		submitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				// Checks run in order and only the first failure's message is shown; the photo
				// checks test only that a file name is recorded.
				boolean flag = true;
				String msg = "";
				if(CommonUtils.isEmpty(realNameInput.getText().toString()))
				{
					flag = false;
					msg = "真实姓名不能为空!";
				}
				else if(CommonUtils.isEmpty(idNumberInput.getText().toString()))
				{
					flag = false;
					msg = "身份证号不能为空!";
				}else if(!IdCardValidator.isValid(idNumberInput.getText().toString())){
					flag = false;
					msg = "身份证号错误!";
				}else if(CommonUtils.isEmpty(headPhotoName))
				{
					flag = false;
					msg = "请上传手持身份证照片!";
				}
				else if(CommonUtils.isEmpty(cardPhotoName))
				{
					flag = false;
					msg = "请上传身份证正面照片!";
				}
				if(flag)
				{
					submitVerification();
				}
				else
				{
					showToast(msg);
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode){
		//从相机获取
		case 1:
			AppLog.debug("data======="+data);
			String takePhotoPath="";
			// A data URI from the camera takes precedence; otherwise the file is expected at the
			// EXTRA_OUTPUT location built in showHeldIdDialog.
			if(data!=null && data.getData()!=null)
			{
				takePhotoPath = data.getData().getPath();
			}
			else
			{
				File cameraFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/",cameraFileName);
				if(!cameraFile.exists())
					takePhotoPath="";
				else
					takePhotoPath = cameraFile.getAbsolutePath();
			}
			
			// An empty path, whether the file is missing or nothing was returned, shows a message
			// and starts no upload.
			if(!CommonUtils.isEmpty(takePhotoPath))
			{
				AppLog.debug("takePhotoPath = " + takePhotoPath);
				// Thumbnail copy path: cutPicturesDir plus the source file name, e.g. "123.jpg"
				// becomes "<storage><cutPicturesDir>123.jpg".
				String newPath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ AppConstants.cutPicturesDir
					+ CommonUtils.getFileName(takePhotoPath);

				headPhotoPath = takePhotoPath;
				headPhotoName = CommonUtils.getFileName(takePhotoPath);
				AppLog.debug("myimagepaths_HEAD = " + headPhotoPath);
				AppLog.debug("myimagepathsname_HEAD = " + headPhotoName);
				headImageView.setVisibility(View.VISIBLE);

				// The same scaled bitmap is both previewed and written as the copy, at JPEG
				// quality 90.
				Bitmap takePhotoScalBitmap = BitmapUtils.createThumbnail(takePhotoPath,
						ImageConfig.pickerWidth,ImageConfig.pickerHeight);
				headImageView.setImageBitmap(takePhotoScalBitmap);
				try
				{
					// A write failure is only logged; the flow continues, because the upload below
					// sends the original file, not this copy.
					FileOutputStream fOut = new FileOutputStream(newPath);
					takePhotoScalBitmap
							.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
					fOut.close();

					AppLog.debug("file "+newPath+"output done.");

				} catch (IOException e)
				{
					ThrowableExtension.printStackTrace(e);
				}

				AppLog.debug("takePhotoPath = " + takePhotoPath);
				AppLog.debug("SysCons.GLOBAL_IMGPATH+File.separator+uid+File.separator+Tools.getImgFromPath(realpath) = "
						+ AppConstants.appealImagesDir
						+ File.separator
						+ uid
						+ File.separator
						+ CommonUtils.getFileName(takePhotoPath));
				// Remote path is userPhotoDir + separator + file name; the progress dialog stays
				// up until onComplete dismisses it.
				ImageUploadTask task = new ImageUploadTask(context, takePhotoPath,
						AppConstants.userPhotoDir + File.separator + CommonUtils.getFileName(takePhotoPath));
				task.upload();
				progressDialog.show();
			}
			else
			{
				showToast(getResources().getString(R.string.activity209));
			}
			break;
		case 2:
			if (data != null) {

				// Case 2 reads "img_path_list" from the extras bundle, while case 4 uses
				// getStringArrayListExtra; both read the same key.
				imagePaths = data.getExtras().getStringArrayList(
						"img_path_list");
				if(imagePaths.size()==1)
				{
					String realpath = imagePaths.get(0);

					AppLog.debug("realpath CHOOSE_IMAGE="+realpath);
					String newPath = Environment.getExternalStorageDirectory().getAbsolutePath()
							+ AppConstants.cutPicturesDir
							+ CommonUtils.getFileName(realpath);

					headPhotoPath = realpath;
					headPhotoName = CommonUtils.getFileName(realpath);
					headImageView.setVisibility(View.VISIBLE);

					Bitmap takePhotoScalBitmap = BitmapUtils.createThumbnail(realpath,
							ImageConfig.pickerWidth, ImageConfig.pickerHeight);

					headImageView.setImageBitmap(takePhotoScalBitmap);
					try
					{
						FileOutputStream fOut = new FileOutputStream(newPath);
						takePhotoScalBitmap
								.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
						fOut.close();

						AppLog.debug("file "+newPath+"output done.");

					} catch (IOException e)
					{
						ThrowableExtension.printStackTrace(e);
					}
					progressDialog.show();
					ImageUploadTask task = new ImageUploadTask(context, realpath,
							AppConstants.userPhotoDir + File.separator + CommonUtils.getFileName(realpath));
					task.upload();
				}
				else
				{
					showToast("只能上传一张图片");
				}

			}
			else
			{
				showToast(getResources().getString(R.string.activity209));
			}
			break;
		case 3:
			AppLog.debug("data======="+data);
			String takePhotoPathFront="";
			if(data!=null && data.getData()!=null)
			{
				takePhotoPathFront = data.getData().getPath();
			}
			else
			{
				// Mirrors case 1 for the card front, using cardCameraFileName.
				File cameraFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/",cardCameraFileName);
				if(!cameraFile.exists())
					takePhotoPathFront="";
				else
					takePhotoPathFront = cameraFile.getAbsolutePath();
			}
			AppLog.debug("takePhotoPath = " + takePhotoPathFront);
			if(!CommonUtils.isEmpty(takePhotoPathFront))
			{
				String newPath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ AppConstants.cutPicturesDir
					+ CommonUtils.getFileName(takePhotoPathFront);
				cardPhotoPath = takePhotoPathFront;
				cardPhotoName = CommonUtils.getFileName(takePhotoPathFront);

				AppLog.debug("myimagepaths_CARD = " + cardPhotoPath);
				AppLog.debug("myimagepathsname_CARD = " + cardPhotoName);
				cardImageView.setVisibility(View.VISIBLE);

				Bitmap takePhotoScalBitmap = BitmapUtils.createThumbnail(takePhotoPathFront,
						ImageConfig.pickerWidth, ImageConfig.pickerHeight);

				cardImageView.setImageBitmap(takePhotoScalBitmap);
				try
				{
					FileOutputStream fOut = new FileOutputStream(newPath);
					takePhotoScalBitmap
							.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
					fOut.close();

					AppLog.debug("file "+newPath+"output done.");

				} catch (IOException e)
				{
					ThrowableExtension.printStackTrace(e);
				}

				ImageUploadTask task = new ImageUploadTask(context, takePhotoPathFront,
						AppConstants.userPhotoDir + File.separator + CommonUtils.getFileName(takePhotoPathFront));
				task.upload();
				progressDialog.show();
			}
			else
			{
				showToast(getString(R.string.activity267));
			}
			break;
		case 4:
			if (data != null) {

				imagePaths = data
						.getStringArrayListExtra("img_path_list");
				if(imagePaths.size()==1)
				{
					String realpath = imagePaths.get(0);

					AppLog.debug("realpath CHOOSE_IMAGE="+realpath);
					String newPath = Environment.getExternalStorageDirectory().getAbsolutePath()
							+ AppConstants.cutPicturesDir
							+ CommonUtils.getFileName(realpath);

					cardPhotoPath = realpath;
					cardPhotoName = CommonUtils.getFileName(realpath);
					AppLog.debug("myimagepaths_CARD = " + cardPhotoPath);
					AppLog.debug("myimagepathsname_CARD = " + cardPhotoName);
					cardImageView.setVisibility(View.VISIBLE);

					Bitmap takePhotoScalBitmap = BitmapUtils.createThumbnail(realpath,
							ImageConfig.pickerWidth, ImageConfig.pickerHeight);

					cardImageView.setImageBitmap(takePhotoScalBitmap);
					try
					{
						FileOutputStream fOut = new FileOutputStream(newPath);
						takePhotoScalBitmap
								.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
						fOut.close();

						AppLog.debug("file "+newPath+"output done.");

					} catch (IOException e)
					{
						ThrowableExtension.printStackTrace(e);
					}
					progressDialog.show();
					ImageUploadTask task = new ImageUploadTask(context, realpath,
							AppConstants.userPhotoDir + File.separator + CommonUtils.getFileName(realpath));
					task.upload();
				}
				else
				{
					showToast("只能上传一张图片");
				}
			}
			else
			{
				showToast(getResources().getString(R.string.activity267));
			}
			break;
		}


	}
	/**
	 * The flag is passed through as the request code (2 or 4), so the picker's result lands in the
	 * matching case of onActivityResult.
	 */
	private void openBucketList(int flag){
		showToast("只能上传一张图片");
		// Without mounted external storage nothing is launched, since both the copy folder and the
		// gallery live there.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, getString(R.string.activity94),
					Toast.LENGTH_LONG).show();
			return;
		}

		String needCutPath = Environment.getExternalStorageDirectory().getAbsolutePath()+AppConstants.cutPicturesDir;
		File needCutFile = new File(needCutPath);
		if(!needCutFile.exists())
			needCutFile.mkdirs();
		// Reloads the static bucket list before launching BucketListActivity, so the picker shows
		// the gallery's current contents.
		GalleryLoader.buckets = GalleryLoader.loadBuckets(context,true);
		Intent picIntent = new Intent();
		picIntent.setClass(context, BucketListActivity.class);
		picIntent.putExtra("upUploadBoolean", true);
		startActivityForResult(picIntent, flag);
	}
	public void back(View view){
		finish();
	}
	public void showHeadPhotoOptions()
	{

		showHeldIdDialog(new CharSequence[] {"相册选择","相机拍摄"
		});
	}


	public void showHeldIdDialog(CharSequence[] options) {

		new AlertDialog.Builder(this)
				.setTitle("手持身份证")
				.setIcon(android.R.drawable.btn_star)
				.setItems(
						options,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Flags are set before either option runs, so any upload started
								// from this dialog is treated as the hand-held photo.
								headSelected=true;
								cardSelected=false;
								if (which == 0) {
									openBucketList(2);
									return;
								} else if (which == 1) {


									if (!Environment.getExternalStorageState().equals(
											Environment.MEDIA_MOUNTED)) {
										Toast.makeText(context, "sd卡不可用",
												Toast.LENGTH_LONG).show();
										return;
									}

									// e.g. a clock value of 1000 gives "1000.jpg"; stored in a
									// field so case 1 and onSaveInstanceState can reach it.
									cameraFileName = System.currentTimeMillis() + ".jpg";
									cameraDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/DCIM/Camera/";

									File testUpyunDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/TestUpYun/");
									if(!testUpyunDir.exists())
										testUpyunDir.mkdirs();
									File cacheFile = new File(AppConstants.systemCameraDir);
									if (!cacheFile.exists())
										cacheFile.mkdirs();
									Uri imgUri = Uri.fromFile(new File(
											cameraDir,
											cameraFileName));

									Intent cameraIntent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									cameraIntent.putExtra("orientation", 0);
									// EXTRA_OUTPUT asks the camera to write to
									// cameraDir/cameraFileName, the same file case 1 falls back
									// to.
									cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);

									cameraIntent.putExtra("return-data", true);

									startActivityForResult(cameraIntent,
											1);
									AppLog.debug("takePhotoPath22222 = ");
								}
							}
						}).create().show();
	}
	public void showCardFrontOptions()
	{

		showCardFrontDialog(new CharSequence[] {"相册选择","相机拍摄"
		});
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Both names are saved even when null, since either camera flow may still be pending.
		outState.putString("path", cameraFileName);
		outState.putString("cardPath", cardCameraFileName);
		super.onSaveInstanceState(outState);

	}

	
	public void showCardFrontDialog(CharSequence[] options) {

		new AlertDialog.Builder(this)
				.setTitle("身份证正面")
				.setIcon(android.R.drawable.btn_star)
				.setItems(
						options,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								headSelected=false;
								cardSelected=true;
								if (which == 0) {
									// Request code 4 routes the gallery result to the card-front
									// case.
									openBucketList(4);

								} else if (which == 1) {
									// 判断是否挂载了SD卡
									if (Environment.getExternalStorageState()
											.equals(Environment.MEDIA_MOUNTED)) {

										cardCameraFileName = System.currentTimeMillis() + ".jpg";
										cardCameraDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/DCIM/Camera/";
										File testUpyunDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/TestUpYun/");
										if(!testUpyunDir.exists())
											testUpyunDir.mkdirs();

										File cacheFile = new File(AppConstants.systemCameraDir);
										if (!cacheFile.exists()) {
											cacheFile.mkdirs();
										}
										Uri imgUri = Uri.fromFile(new File(
												cardCameraDir,
												cardCameraFileName));
										Intent intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										intent.putExtra("orientation", 0);
										intent.putExtra(MediaStore.EXTRA_OUTPUT,
												imgUri);

										intent.putExtra("return-data", true);

										startActivityForResult(intent,
												3);
									} else {
										Toast.makeText(context, "sd卡不可用",
												Toast.LENGTH_LONG).show();
										return;
									}
								}
							}
						}).create().show();
	}
	public void submitVerification()
	{
		// Without a user id nothing is sent and a message is shown instead.
		if(!CommonUtils.isEmpty(uid))//提交身份认证到后台
		{	
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(AppConstants.connectTimeoutMillis);
			RequestParams params = new RequestParams();
			params.put("realName", realNameInput.getText().toString().trim());
			params.put("idNumber", idNumberInput.getText().toString().trim());
			params.put("uid",uid);
			// Only file names are sent, the same name that formed the last part of each upload's
			// remote path.
			params.put("headphoto",headPhotoName);
			params.put("cardphoto",cardPhotoName);
			
			String url_submitUserIdentify = AppConstants.userIdentityUrl;
			client.post(url_submitUserIdentify, params, new AsyncHttpResponseHandler()
			{
				@Override
				public void onSuccess(String t)
				{
					Gson gson = new Gson();
					try {
						final MessageBean bean = gson.fromJson(t, MessageBean.class);
						// A return code of "100" means success; any other code, or a parse
						// exception, shows the failure message and keeps the screen open.
						if ("100".equals(bean.getRetCode())) {
							// Duration literal 1 is Toast.LENGTH_LONG.
							Toast.makeText(IDCardAppActivity.this.context,
									IDCardAppActivity.this.getString(R.string.activity258), 1).show();
							Intent intent = new Intent();
							intent.putExtra("renzhengstatus", true);
							// Result code 12 with "renzhengstatus" true reports a completed
							// submission to the calling activity.
							IDCardAppActivity.this.setResult(12, intent);
							IDCardAppActivity.this.finish();
						} else {
							Toast.makeText(IDCardAppActivity.this.context,
									IDCardAppActivity.this.getString(R.string.activity257), 1).show();
						}
					}catch (Exception e){
						AppLog.debug("e = "+e.toString());
						Toast.makeText(IDCardAppActivity.this.context,
								IDCardAppActivity.this.getString(R.string.activity257), 1).show();
					}


				}
			});
		}
		else
		{
			Toast.makeText(context,getString(R.string.activity261),Toast.LENGTH_LONG).show();
		}
		
	
	}
	/**
	 * Wraps UploadTask so the outcome updates this screen: success only dismisses the dialog and
	 * confirms, while failure also resets the photo marked by the selection flags.
	 */
	class ImageUploadTask extends UploadTask
	{

		public ImageUploadTask(Context context, String localPath,
				String remotePath)
		{
			super(context, localPath, remotePath);
			// Records the paths in the outer fields on construction, before any upload progress is
			// reported.
			IDCardAppActivity.this.uploadLocalPath = localPath;
			IDCardAppActivity.this.uploadRemotePath = remotePath;
		}

		@Override
		public void onProgress(long transferedBytes, long totalBytes)
		{
			super.onProgress(transferedBytes, totalBytes);
			AppLog.debug("transferedBytes = " + transferedBytes + ":"
					+ "totalBytes=" + totalBytes);
		}

		@Override
		public void onComplete(boolean success, String result)
		{
			super.onComplete(success, result);

			if (success)
			{
				progressDialog.dismiss();
				showToast("图片上传成功");
			} 
			else
			{
				progressDialog.dismiss();
				// The flags reflect the latest dialog choice, not this task, so a choice made
				// while an upload is running changes which photo a failure clears.
				if (headSelected) {
					// Clearing the name makes submit validation fail until another photo is
					// chosen; the hidden preview keeps its space because INVISIBLE is used.
					headPhotoName = "";
					headImageView.setVisibility(View.INVISIBLE);
					headImageView.setImageBitmap(null);
				}
				if (cardSelected) {
					cardPhotoName = "";
					cardImageView.setVisibility(View.INVISIBLE);
					cardImageView.setImageBitmap(null);
				}
				showToast("图片上传失败，请重试");
			}
		}
	}
}
