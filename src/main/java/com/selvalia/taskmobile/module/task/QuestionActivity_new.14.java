package com.selvalia.taskmobile.module.task;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.IdUtil;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionRetData;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.entity.VideoTempSave;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.module.TabActivityGroupNew;
import com.selvalia.taskmobile.module.VideotapeActivity;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 答题界面
 */
public class QuestionActivity_new extends BaseActivity implements
		View.OnClickListener, OnGetGeoCoderResultListener {
	private String tempImageDir; // 拍照照片的临时存放路径
	private String sysCameraDir; // 系统相机路径
	private String cutDir; // 裁剪照片的存放路径
	private String tempName; // 拍照照片的临时存放名称
	private Context context;
	private ArrayList<Question> questions; // 存放问题列表
	private String taskId;// 任务ID
	private String subTaskId; // 子任务ID
	private AllSaveQuestionAnswer allAnswers;// 任务答案对象
	ArrayList<Integer> answerIndexes = new ArrayList<Integer>();
	private double threshold = 0.0;
	private double checkOblique = 0.0;
	private UserInfo userInfo;
	/**
	 * This index is used on both questions and allAnswers.getAnswers(), so the two lists are
	 * expected to line up.
	 */
	private int currentIndex = 0; // 当前是第几个问题
	private String bagId = "";
	// 任务包类型，决定保存后跳转的页面
	private String bagType = "";
	/**
	 * Parsed into compress each time a capture starts, so a change takes effect on the next
	 * capture.
	 */
	private String radio = "";
	private int compress = 0;
	private QuestionRetData retData;
	private int answerIndex = 0;
	Map<String, Object> valueMap = new HashMap<String, Object>();
	Map<String, Object> paramMap = new HashMap<String, Object>();
	int selectedPosition = -1;
	boolean isNoSign = false;

	private void submitAnswer(){
		// The end time must be set before empty answers are cleared and the bucket is submitted,
		// so the submitted object carries it.
		allAnswers.setEndTime(IdUtil.DateUtil.getAdjustedTime(allAnswers.getStartTime(),allAnswers.getCurrentStartTime()));

		// 清除空答案
		clearAnswerNull();

		// 提交答案
		new BucketAdapter(allAnswers, this, getVersionCode(this)).submit(answerIndex);
	}
	
	/**
	 * 将答案写入文件，之后根据地址状态跳转页面
	 * @param path
	 * @param fileName
	 * @param answer
	 */
	private void saveAnswerAndExit(final String path, final String fileName,final AllSaveQuestionAnswer answer) {
		try {
			String dirctroctyPath = Environment.getExternalStorageDirectory().getPath();
			// Each subtask gets its own folder under path, so files with the same name for
			// different subtasks do not overwrite each other. A file already there with this name
			// is replaced.
			File file = new File(dirctroctyPath + File.separator + path+File.separator+answer.getSubTaskId());
			if (!file.exists()) {
				file.mkdirs();
			}
			final File file2 = new File(file.getAbsolutePath() + "/" + fileName);
			FileOutputStream fos = new FileOutputStream(file2);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(answer);
			oos.close();
			// A duration of 1 is Toast.LENGTH_LONG. Navigation happens only after the write
			// succeeds; on failure the error toast shows and the activity stays open.
			Toast.makeText(context, getString(R.string.activity91), 1).show();

			// Address status "0" routes by bag type. Types "0" and "1" return to the tab group and
			// set the "update" preference to "1", while "2" opens the cancel page for this bag
			// without setting it. Any other bag type just closes this screen.
			if("0".equals(answer.getAddressStatus())){
				if("0".equals(bagType)){
					Intent intent = new Intent(context, TabActivityGroupNew.class);
					savePreferenceString("update", "1");
					startActivity(intent);
				}else if("1".equals(bagType)){
					Bundle data = new Bundle();
					data.putString("from", "TaskDescripeNoAddressActivity");
					savePreferenceString("update", "1");
					gotoActivity(TabActivityGroupNew.class, true, data);
				}else if("2".equals(bagType)){
					Intent intent = new Intent(context, BaoYuDingCancelNewActivity.class);
					intent.putExtra("bagId", bagId);
					startActivity(intent);
				}
				finish();
			}else{
				// Any other address status returns to the tab group and carries the launch extras
				// forward, with addressStatus forced to "1". The launching intent must have extras
				// here, since each value is read from getExtras().
				Intent intent = new Intent(QuestionActivity_new.this, TabActivityGroupNew.class);
				savePreferenceString("update", "1");
				intent.putExtra("owner_id", getIntent().getExtras().getString("owner_id"));
				intent.putExtra("isMark", getIntent().getExtras().getString("isMark"));
				intent.putExtra("count", getIntent().getExtras().getString("count"));
				intent.putExtra("cycle", getIntent().getExtras().getString("cycle"));
				intent.putExtra("bphone", getIntent().getExtras().getString("bphone"));
				intent.putExtra("bcredit", getIntent().getExtras().getString("bcredit"));
				intent.putExtra("rangeV2", getIntent().getExtras().getString("rangeV2"));
				intent.putExtra("taskId", answer.getTaskId());
				intent.putExtra("addressStatus", "1");
				
				startActivity(intent);
				finish();
			}
		} catch (FileNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			Toast.makeText(context, getString(R.string.activity142), 1).show();
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
			Toast.makeText(context, getString(R.string.activity142), 1).show();
		}
	}

	/**
	 * 将答案对象序列化保存到文件
	 * 
	 * @param path
	 * @param fileName
	 * @param answer
	 */
	private void saveAnswerToFile(final String path, final String fileName,
			final AllSaveQuestionAnswer answer) {
		final File file2;
		try {
			String dirctroctyPath = Environment.getExternalStorageDirectory()
					.getPath();
			// Unlike saveAnswerAndExit, no subtask folder is added, and failures are only logged,
			// so callers cannot tell whether the write happened.
			File file = new File(dirctroctyPath + File.separator + path);
			if (!file.exists()) {
				file.mkdirs();
			}
			file2 = new File(file.getAbsolutePath() + "/" + fileName);

			FileOutputStream fos = new FileOutputStream(file2);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(answer);
			oos.close();
		} catch (FileNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * 存储视频中断信息
	 * 
	 * @param path
	 * @param fileName
	 * @param videoTemp
	 */
	private void saveVideoTempToFile(final String path, final String fileName,
			final VideoTempSave videoTemp) {
		final File file2;
		try {
			String dirctroctyPath = Environment.getExternalStorageDirectory()
					.getPath();
			File file = new File(dirctroctyPath + File.separator + path);
			if (!file.exists()) {
				file.mkdirs();
			}
			file2 = new File(file.getAbsolutePath() + "/" + fileName);
			FileOutputStream fos = new FileOutputStream(file2);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(videoTemp);
			oos.close();
		} catch (FileNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * 启动拍摄照片操作
	 */
	private void takePicture(long time, int uploadNum, boolean upUploadFlag,
			int maxUploadPhoto) {
		AppLog.debug("takePicture into here"+isNoSign);
		// 显示拍照界面
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, getString(R.string.activity94), Toast.LENGTH_LONG).show();
		} else {
			capturePicture(time, uploadNum, upUploadFlag, maxUploadPhoto);
		}
	}
	
	/**
	 * 拍摄照片
	 */
	private void capturePicture(long time, int uploadNum, boolean upUploadFlag,
			int maxUploadPhoto) {
		// The file name is derived from the given time, so two captures with the same time share a
		// name.
		tempName = IdUtil.DateUtil.imageFileName(time);
		tempImageDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + AppConstants.cameraDir;
		File file = new File(tempImageDir);
		if (!file.exists()) {
			file.mkdirs();
		}

		// Only input types "0" and "1" get a per-task folder under specialPicture. Any other type
		// keeps the plain system camera folder.
		if ("1".equals(questions.get(currentIndex).getInputNum())|| "0".equals(questions.get(currentIndex).getInputNum())) {
			if (retData != null && retData.getRetData() != null&& retData.getRetData().getTask() != null) {
				if (retData.getRetData().getTask().getTemp3() != null && !"".equals(retData.getRetData().getTask().getTemp3()) && !"null".equals(retData.getRetData().getTask().getTemp3())&&!"1".equals(retData.getRetData().getTask().getTemp3())) {
					// The task's temp3, when present, is split at its first underscore: the part
					// before it names the task folder and the rest names the subtask folder, so
					// "A_B_C" gives A/B_C/. Values that are null, empty, the text "null" or "1"
					// count as absent, and the folder falls back to taskId and subTaskId.
					sysCameraDir = AppConstants.systemCameraDir+"specialPicture"+File.separator+ (retData.getRetData().getTask().getTemp3().substring(0, retData.getRetData().getTask().getTemp3().indexOf("_"))) + File.separator + (retData.getRetData().getTask().getTemp3().substring(retData.getRetData().getTask().getTemp3().indexOf("_") + 1,retData.getRetData().getTask().getTemp3().length())) + File.separator;
				} else {
					sysCameraDir = AppConstants.systemCameraDir+"specialPicture"+File.separator + taskId + File.separator + subTaskId + File.separator;
				}
			}
		} else {
			sysCameraDir = AppConstants.systemCameraDir;
		}
		File file2 = new File(sysCameraDir);
		if (!file2.exists()) {
			file2.mkdirs();
		}

		cutDir = Environment.getExternalStorageDirectory().getAbsolutePath()+ AppConstants.cutPicturesDir;
		File file3 = new File(cutDir);
		if (!file3.exists()) {
			file3.mkdirs();
		}
		AppLog.debug("进来啦吗");
		// The showvolumephoto preference chooses the in-app camera, which receives the checks,
		// location and quality settings. Without it the system camera is used and only writes the
		// image file.
		if (this.getPreferenceBoolean("showvolumephoto")) {
			String mylocation = "";

			// The location comes from the user info when it has a non-empty description, else from
			// the address saved in MY_GPS_ADDRESS, else it stays empty. Mode 0 is MODE_PRIVATE.
			if (userInfo == null || "".equals(userInfo.getMyLocationDesc())|| userInfo.getMyLocationDesc() == null) {
				SharedPreferences mSettings = getSharedPreferences("MY_GPS_ADDRESS", 0);
				mylocation = mSettings.getString("Address", "");
			} else {
				mylocation = userInfo.getMyLocationDesc();
			}
			int picratio = 100;
			
			if(radio!=null && !radio.equals("")){
				// radio holds the compression level as digits, and null or empty means level 2.
				// Levels 0, 1, 2 and 3 map to high, mid, low and max quality; any other number
				// leaves picratio at 100.
				compress = Integer.parseInt(radio);
			}else{
				compress = 2;
			}
			
			if(compress==1){				
				picratio = ImageConfig.qualityMid;
			}else if(compress==2){				
				picratio = ImageConfig.qualityLow;
			}else if(compress==0){				
				picratio = ImageConfig.qualityHigh;
			}else if(compress==3){				
				picratio = ImageConfig.qualityMax;
			}
			
			// A non-zero checkOblique marks the pictures as quality "1". Otherwise quality is "0",
			// and ifTesting is set to "1" only when it is still empty, so an existing value is
			// kept.
			if(checkOblique!=0.0){
				allAnswers.setPictureQuality("1");
			}else{
				if(CommonUtils.isEmpty(allAnswers.getIfTesting())){
					allAnswers.setIfTesting("1");
				}
				allAnswers.setPictureQuality("0");
			}
			
			
			AppLog.debug("QuestionActivity_new.takePicture");
			Intent takepictureIntent = new Intent(context, MyCameraNewNew.class);
			takepictureIntent.putExtra("upUploadBoolean", upUploadFlag);
			takepictureIntent.putExtra("uploadNumMax", uploadNum);
			takepictureIntent
					.putExtra("max_upload_photo", maxUploadPhoto);
			AppLog.debug("uploadNumMax=="+uploadNum);
			// When no answer exists yet at currentIndex, the lookup throws and the camera receives
			// an empty image string instead.
			try {
				takepictureIntent.putExtra("image", allAnswers
						.getAnswers().get(currentIndex).getImage());
			} catch (Exception e) {
				takepictureIntent.putExtra("image", "");
			}

			takepictureIntent.putExtra("obliqueValve", questions.get(
					currentIndex).getObliqueValve());
			takepictureIntent.putExtra("checkFuzzy", questions
					.get(currentIndex).getCheckFuzzy());
			takepictureIntent.putExtra("threshold", threshold);

			takepictureIntent.putExtra("mylocation", mylocation);

			takepictureIntent.putExtra("checkOblique", checkOblique);
			takepictureIntent.putExtra("responsedId",
					allAnswers.getResponseId());

			takepictureIntent.putExtra("picratio", "" + picratio);
			
			if ("1".equals(questions.get(currentIndex).getInputNum())
					|| "0".equals(questions.get(currentIndex).getInputNum())) {
				takepictureIntent.putExtra("isspecial", true);
				if (retData != null && retData.getRetData() != null
						&& retData.getRetData().getTask() != null) {
					if (retData.getRetData().getTask().getTemp3() != null
							&& !"".equals(retData.getRetData().getTask()
									.getTemp3())
							&& !"null".equals(retData.getRetData().getTask()
									.getTemp3())
							&& !"1".equals(retData.getRetData().getTask()
									.getTemp3())) {
						takepictureIntent
								.putExtra("taskid", retData.getRetData()
										.getTask().getTemp3()
										.substring(0, retData.getRetData().getTask().getTemp3().indexOf("_")));
						takepictureIntent
								.putExtra(
										"subtaskid",
										retData.getRetData()
												.getTask()
												.getTemp3()
												.substring(
														retData.getRetData()
																.getTask()
																.getTemp3()
																.indexOf("_") + 1,
														retData.getRetData()
																.getTask()
																.getTemp3()
																.length()));

					} else {
						takepictureIntent.putExtra("taskid", taskId);
						takepictureIntent.putExtra("subtaskid", subTaskId);
					}
				}
			} else {
				takepictureIntent.putExtra("isspecial", false);
				takepictureIntent.putExtra("taskid", "");
				takepictureIntent.putExtra("subtaskid", "");
			}

			// Request code 11 covers the in-app camera for both the signed and no-sign paths. The
			// system camera uses 1 here and 13 in the no-sign path, so the three kinds of result
			// can be told apart.
			startActivityForResult(takepictureIntent, 11);
		} else {

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The system camera writes the full-size image to tempImageDir/tempName, both set at
			// the start of this method.
			Uri uri = Uri.fromFile(new File(tempImageDir, tempName));
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * 启动录制视频操作
	 */
	private void recordVideo(long time) {

		tempName = IdUtil.DateUtil.imageFileName(time);
		// Video keeps its temp and crop output in the system camera folder itself, and the special
		// folder is built under specialCamera rather than specialPicture.
		tempImageDir = AppConstants.systemCameraDir;
		File file = new File(tempImageDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		if (retData != null && retData.getRetData() != null && retData.getRetData().getTask() != null) {
			if (retData.getRetData().getTask().getTemp3() != null && !"".equals(retData.getRetData().getTask().getTemp3()) && !"null".equals(retData.getRetData().getTask().getTemp3())&&!"1".equals(retData.getRetData().getTask().getTemp3())) {
				sysCameraDir = AppConstants.systemCameraDir+"specialCamera"+File.separator+(retData.getRetData().getTask().getTemp3().substring(0, retData.getRetData().getTask().getTemp3().indexOf("_"))) + File.separator + (retData.getRetData().getTask().getTemp3().substring(retData.getRetData().getTask().getTemp3().indexOf("_") + 1,retData.getRetData().getTask().getTemp3().length())) + File.separator;
			} else {
				sysCameraDir = AppConstants.systemCameraDir+"specialCamera"+File.separator + taskId + File.separator + subTaskId + File.separator;
			}
		}
		File file2 = new File(sysCameraDir);
		if (!file2.exists()) {
			file2.mkdirs();
		}
		cutDir = AppConstants.systemCameraDir;
		File file3 = new File(cutDir);
		if (!file3.exists()) {
			file3.mkdirs();
		}

		String mylocation = "";

		if (userInfo == null || "".equals(userInfo.getMyLocationDesc())
				|| userInfo.getMyLocationDesc() == null) {
			SharedPreferences mSettings = getSharedPreferences(
					"MY_GPS_ADDRESS", 0);
			mylocation = mSettings.getString("Address", "");
		} else {
			mylocation = userInfo.getMyLocationDesc();
		}

		if (radio != null && !radio.equals("")) {
			compress = Integer.parseInt(radio);
		} else {
			compress = 2;
		}

		int picratio = 100;

		if (compress == 1) {
			picratio = ImageConfig.qualityMid;
		} else if (compress == 2) {
			picratio = ImageConfig.qualityLow;
		} else if (compress == 0) {
			picratio = ImageConfig.qualityHigh;
		} else if (compress == 3) {
			picratio = ImageConfig.qualityMax;
		}

		Intent intent = new Intent(context,
				VideotapeActivity.class);
		intent.putExtra("responsedId",
				allAnswers.getResponseId());
		// Only input types "2" and "3" mark the recording as special and pass task and subtask
		// ids. Other types send neither.
		if(("2".equals(questions.get(currentIndex)
				.getInputNum())|| "3".equals(questions.get(currentIndex)
						.getInputNum()) )){
			intent.putExtra("isspecialCamera", true);
			if (retData != null
					&& retData.getRetData() != null
					&& retData.getRetData().getTask() != null) {
				if (retData.getRetData().getTask().getTemp3() != null
						&& !"".equals(retData.getRetData().getTask()
								.getTemp3())
						&& !"null".equals(retData.getRetData().getTask()
								.getTemp3())
						&& !"1".equals(retData.getRetData().getTask()
								.getTemp3())) {
					intent.putExtra(
							"taskid",
							retData.getRetData()
									.getTask()
									.getTemp3()
									.substring(
											0,
											retData.getRetData()
													.getTask()
													.getTemp3()
													.indexOf("_")));
					intent.putExtra(
							"subtaskid",
							retData.getRetData()
									.getTask()
									.getTemp3()
									.substring(
											retData.getRetData()
													.getTask()
													.getTemp3()
													.indexOf("_") + 1,
											retData.getRetData()
													.getTask()
													.getTemp3()
													.length()));

				} else {
					intent.putExtra("taskid", taskId);
					intent.putExtra("subtaskid",
							subTaskId);
				}
			}
				
		}
		intent.putExtra("mylocation",
				mylocation);
		// Video always goes to the in-app recorder under request code 51, whatever the
		// showvolumephoto preference says.
		startActivityForResult(intent, 51);
	}

	private void capturePictureNoSign(long time, int uploadNum,
			boolean upUploadFlag, int maxUploadPhoto) {
		tempName = IdUtil.DateUtil.imageFileName(time);
		// Unlike capturePicture, the no-sign path stores temp photos in the system camera folder
		// rather than the external cameraDir, and it builds the special folder whatever the input
		// type.
		tempImageDir = AppConstants.systemCameraDir;
		File file = new File(tempImageDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		if (retData != null && retData.getRetData() != null
				&& retData.getRetData().getTask() != null) {
			if (retData.getRetData().getTask().getTemp3() != null
					&& !"".equals(retData.getRetData().getTask().getTemp3())
					&& !"null".equals(retData.getRetData().getTask().getTemp3())
					&&!"1".equals(retData.getRetData().getTask().getTemp3())) {
				sysCameraDir = AppConstants.systemCameraDir+"specialPicture"+File.separator+(retData.getRetData().getTask().getTemp3().substring(0, retData.getRetData().getTask().getTemp3().indexOf("_")))
						+ File.separator
						+ (retData.getRetData()
								.getTask()
								.getTemp3()
								.substring(retData.getRetData().getTask().getTemp3().indexOf("_") + 1,
										retData.getRetData().getTask().getTemp3().length())) + File.separator;
			} else {
				sysCameraDir = AppConstants.systemCameraDir+"specialPicture"+File.separator + taskId + File.separator
						+ subTaskId + File.separator;
			}
		}
		File file2 = new File(sysCameraDir);
		if (!file2.exists()) {
			file2.mkdirs();
		}
		cutDir = AppConstants.systemCameraDir;
		File file3 = new File(cutDir);
		if (!file3.exists()) {
			file3.mkdirs();
		}
		if (this.getPreferenceBoolean("showvolumephoto")) {
			String mylocation = "";

			if (userInfo == null || "".equals(userInfo.getMyLocationDesc())
					|| userInfo.getMyLocationDesc() == null) {
				SharedPreferences mSettings = getSharedPreferences(
						"MY_GPS_ADDRESS", 0);
				mylocation = mSettings.getString("Address", "");
			} else {
				mylocation = userInfo.getMyLocationDesc();
			}
			int picratio = 100;

			if (radio != null && !radio.equals("")) {
				compress =  Integer.parseInt(radio);
			} else {
				compress =  2;
			}

			if (compress == 1) {
				picratio = ImageConfig.qualityMid;
			} else if (compress == 2) {
				picratio = ImageConfig.qualityLow;
			} else if (compress == 0) {
				picratio = ImageConfig.qualityHigh;
			} else if (compress == 3) {
				picratio = ImageConfig.qualityMax;
			}

			if(checkOblique!=0.0){
				allAnswers.setPictureQuality("1");
			}else{
				allAnswers.setPictureQuality("0");
				if(CommonUtils.isEmpty(allAnswers.getIfTesting())){
					allAnswers.setIfTesting("1");
				}
			}
			
			AppLog.debug("QuestionActivity_new.takePictureNoSign");
			Intent takepictureIntent = new Intent(context, MyCameraNewNew.class);
			takepictureIntent.putExtra("threshold", threshold);
			takepictureIntent.putExtra("checkOblique", checkOblique);

			takepictureIntent.putExtra("upUploadBoolean", upUploadFlag);
			try {
				takepictureIntent.putExtra("image", allAnswers.getAnswers()
						.get(currentIndex).getImage());
			} catch (Exception e) {
				takepictureIntent.putExtra("image", "");
			}

			takepictureIntent.putExtra("max_upload_photo", maxUploadPhoto);
			takepictureIntent.putExtra("uploadNumMax", uploadNum);
			takepictureIntent
					.putExtra("responsedId", allAnswers.getResponseId());

			takepictureIntent.putExtra("obliqueValve", questions.get(currentIndex)
					.getObliqueValve());
			takepictureIntent.putExtra("checkFuzzy", questions
					.get(currentIndex).getCheckFuzzy());

			if ("1".equals(questions.get(currentIndex).getInputNum())
					|| "0".equals(questions.get(currentIndex).getInputNum())) {
				takepictureIntent.putExtra("isspecial", true);
				if (retData != null && retData.getRetData() != null
						&& retData.getRetData().getTask() != null) {
					if (retData.getRetData().getTask().getTemp3() != null
							&& !"".equals(retData.getRetData().getTask()
									.getTemp3())
							&& !"null".equals(retData.getRetData().getTask()
									.getTemp3())
							&& !"1".equals(retData.getRetData().getTask()
									.getTemp3())) {
						takepictureIntent
								.putExtra("taskid", retData.getRetData()
										.getTask().getTemp3()
										.substring(0, retData.getRetData().getTask().getTemp3().indexOf("_")));
						takepictureIntent
								.putExtra(
										"subtaskid",
										retData.getRetData()
												.getTask()
												.getTemp3()
												.substring(
														retData.getRetData()
																.getTask()
																.getTemp3()
																.indexOf("_") + 1,
														retData.getRetData()
																.getTask()
																.getTemp3()
																.length()));

					} else {
						takepictureIntent.putExtra("taskid", taskId);
						takepictureIntent.putExtra("subtaskid", subTaskId);
					}
				}
			} else {
				takepictureIntent.putExtra("isspecial", false);
				takepictureIntent.putExtra("taskid", "");
				takepictureIntent.putExtra("subtaskid", "");
			}

			takepictureIntent.putExtra("mylocation", mylocation);
			takepictureIntent.putExtra("picratio", "" + picratio);
			// The isnosign flag is the one extra this path sends that capturePicture does not.
			takepictureIntent.putExtra("isnosign", isNoSign);

			startActivityForResult(takepictureIntent, 11);
		} else {

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri = Uri.fromFile(new File(tempImageDir, tempName));
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 13);
		}
	}
	
	// 视频采集
	private void takeVideo(long time) {
		AppLog.debug("takePictureNoSign into here"+isNoSign);
		// 显示拍照界面
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, getString(R.string.activity94), Toast.LENGTH_LONG).show();
		} else {
			recordVideo(time);
		}
	}

	/**
	 * 启动免签拍摄照片操作
	 */
	private void takePictureNoSign(long time, int uploadNum,  boolean upUploadFlag,
			int maxUploadPhoto) {
		AppLog.debug("takePictureNoSign into here"+isNoSign);
		// 免签拍照界面
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, getString(R.string.activity94), Toast.LENGTH_LONG).show();
		} else {
			capturePictureNoSign(time, uploadNum, upUploadFlag, maxUploadPhoto);
		}
	}

	
}
