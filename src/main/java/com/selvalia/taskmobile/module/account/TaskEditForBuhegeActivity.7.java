package com.selvalia.taskmobile.module.account;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.a.a.a.g;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.RecordAudioService;
import com.selvalia.taskmobile.adapter.MyViewPagerAdapter;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.IdUtil;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.MediaTempSave;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionRetData;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.module.task.MyCameraNewNew;
import com.selvalia.taskmobile.util.MicrophoneChecker;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class TaskEditForBuhegeActivity extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener{
	private ArrayList<Question> questions;
	private MyViewPagerAdapter viewPagerAdapter;
	private String taskId;
	private String subTaskId;
	private String photoFileName;// 图片名字
	private String photoDir;// 图片文件夹
	private String specialPhotoDir;// 专项调查图片文件夹
	private String audioDir;// 经水平校正后裁剪的照片的目录
	private AllSaveQuestionAnswer allSaveQuestionAnswer;// 题目答案类
	private UserInfo userInfo;
	private ArrayList<String> stringList;



	public static net.tsz.afinal.a_2 afinalHelper;
	public FinalDb database;
	String responseId;

	private int currentPosition = 0;// 当前题目位置

	Map<String, Object> paramsTemp = new HashMap<String,Object>();
	boolean changeAswner=false;
	Map<String, Object> map2 = new HashMap<String,Object>();
	Map<String, String> cutImageMap = new HashMap<String,String>();

	protected ImageLoader imageLoader = ImageLoader.getInstance();


	public static int myLocation;

	private Context context;// 上下文

	private QuestionRetData retData;

	boolean flagQ=false;

	File audioFile=null;
	private Boolean flagAs=true;
	private double threshold = 0.0;
	private double obliqueValue = 0.0;
	private long startTime = 0L;
	private boolean isRecording = false;



	private void submitAnswers() {

		allSaveQuestionAnswer.setEndTime(IdUtil.DateUtil.currentTimeString());


		if (cutImageMap != null && cutImageMap.size() > 0) {
			for(String key:cutImageMap.keySet()){
				for (int j = 0; j < allSaveQuestionAnswer.getAnswers().size(); j++) {
					if (allSaveQuestionAnswer.getAnswers().get(j).getqId().equals(key)) {
						String answer=allSaveQuestionAnswer.getAnswers().get(j).getImage();
						if(!CommonUtils.isEmpty(answer)){
							// Cut images go in front of the images already in the answer, joined
							// by ";".
							allSaveQuestionAnswer.getAnswers().get(j).setImage(cutImageMap.get(key).toString()+";"+answer);
						}else{
							allSaveQuestionAnswer.getAnswers().get(j).setImage(cutImageMap.get(key).toString());
						}
						if(CommonUtils.isEmpty(allSaveQuestionAnswer.getAnswers().get(j).getImage())){
							allSaveQuestionAnswer.getAnswers().get(j).setImgGps("");
							allSaveQuestionAnswer.getAnswers().get(j).setImgTime("");
						}else{
							// Each image gets one "PPZ" marker, joined by ";", and the same string
							// fills both imgGps and imgTime; for example three images give
							// "PPZ;PPZ;PPZ".
							String m[] = allSaveQuestionAnswer.getAnswers().get(j).getImage().split(";");
							String gps="";
							for (int i = 0; i < m.length; i++) {
								if(CommonUtils.isEmpty(gps)){
									gps="PPZ";
								}else{
									gps="PPZ;"+gps;
								}
							}
							allSaveQuestionAnswer.getAnswers().get(j).setImgGps(gps);
							allSaveQuestionAnswer.getAnswers().get(j).setImgTime(gps);
						}
					}
				}

			}
		}

		com.a.a.a.a_2 httpClient2=new com.a.a.a.a_2();
		httpClient2.a(AppConstants.connectTimeoutMillis);

		g requestParams = new g(); 
		requestParams.a("json", buildRetDataJson(allSaveQuestionAnswer));
		AppLog.debug("submitNow="+buildRetDataJson(allSaveQuestionAnswer));
		httpClient2.b(AppConstants.saveAnswerEditUrl, requestParams, new com.a.a.a.c() {



			@Override
			public void a(String str) {

				Gson gson = new Gson();
				RegisterJSON mRegisterJson = new RegisterJSON();
				mRegisterJson = gson.fromJson(str, RegisterJSON.class);

				// retCode "100" is the only success; any other non-null code shows the server's
				// errMsg, and a missing status or code shows the generic message.
				if (mRegisterJson != null && mRegisterJson.getRetStatus() != null && "100".equals(mRegisterJson.getRetStatus().getRetCode())) {
					// 提交成功，进行状态改变
					showToast(getString(R.string.activity277));
					// Result 12 is set before finishing so the calling screen can tell a
					// successful submit.
					setResult(12);
					Intent intent = new Intent(TaskEditForBuhegeActivity.this, DaiXiuGaiActivity.class); 
					startActivity(intent);
					finish();
				} else if(mRegisterJson!=null && mRegisterJson.getRetStatus()!=null && mRegisterJson.getRetStatus().getRetCode()!=null && !"100".equals(mRegisterJson.getRetStatus().getRetCode())){
					showToast(mRegisterJson.getRetStatus().getErrMsg());
				}else {
					showToast(getString(R.string.activity278));
				}


				super.a(str);


			}
			@Override
			public void a(Throwable t, String strMsg) {
				// flagAs is set false only on a request failure, not on a rejected answer.
				flagAs=false;
				AppLog.debug("arg0 onFailure= " + t.toString());
				CommonUtils.makeToast(context, getResources().getString(R.string.timeoutnew),Toast.LENGTH_SHORT).show();
				super.a(t, strMsg);
			}



		});
	}


	/**
	 * 　从系统拍照得到的图片，名字是系统时间
	 * 
	 * @param timeMillis
	 */
	public void startCamera(long timeMillis, int uploadNumMax,  boolean upUploadBoolean) {
		photoFileName = IdUtil.DateUtil.imageFileName(timeMillis);

		photoDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + AppConstants.cameraDir;
		File path = new File(photoDir);
		if (!path.exists()) {
			path.mkdirs();
		}

		if("1".equals(questions.get(currentPosition).getInputNum()) || "0".equals(questions.get(currentPosition).getInputNum())  ){
			if(retData!=null && retData.getRetData()!=null && retData.getRetData().getTask()!=null ){
				// Empty, "null" and "1" in temp3 all fall back to taskId and subTaskId.
				if(retData.getRetData().getTask().getTemp3()!=null  && !"".equals(retData.getRetData().getTask().getTemp3())&&!"null".equals(retData.getRetData().getTask().getTemp3())&& !"1".equals(retData.getRetData().getTask().getTemp3())){
					// temp3 is split at its first "_", so "12_34" gives specialPicture/12/34/; a
					// temp3 without "_" makes substring throw.
					specialPhotoDir = AppConstants.systemCameraDir + "specialPicture" + File.separator + retData.getRetData().getTask().getTemp3().substring(0, retData.getRetData().getTask().getTemp3().indexOf("_"))+File.separator+retData.getRetData().getTask().getTemp3().substring(retData.getRetData().getTask().getTemp3().indexOf("_")+1, retData.getRetData().getTask().getTemp3().length())+ File.separator;
				}else{
					specialPhotoDir = AppConstants.systemCameraDir + "specialPicture" + File.separator + taskId+ File.separator+ subTaskId+ File.separator;
				}
			} 
		}else{
			// Questions whose inputNum is not "0" or "1" write to the plain camera directory.
			specialPhotoDir= AppConstants.systemCameraDir;
		}
		File pathSpecial = new File(specialPhotoDir);
		if (!pathSpecial.exists()) {
			pathSpecial.mkdirs();
		}

		audioDir= Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir;
		File pathAudio = new File(audioDir);
		if (!pathAudio.exists()) {
			pathAudio.mkdirs();
		}

		if (getPreferenceBoolean("showvolumephoto")) {
			// The user's location text is used when present, else the address stored in
			// MY_GPS_ADDRESS, else "".
			String loctionDes= userInfo!=null && !"".equals(userInfo.getMyLocationDesc()) && userInfo.getMyLocationDesc()!=null?userInfo.getMyLocationDesc(): getSharedPreferences("MY_GPS_ADDRESS", Context.MODE_PRIVATE).getString(
					"Address", "");

			if(obliqueValue != 0){
				// A non-zero obliqueValue marks the picture as high quality; otherwise ifTesting
				// is set to "1" only if it is still empty.
				allSaveQuestionAnswer.setPictureQuality("1");//0是低质量 1是高质量
			}else{				
				if(CommonUtils.isEmpty(allSaveQuestionAnswer.getIfTesting()))
					allSaveQuestionAnswer.setIfTesting("1");
				allSaveQuestionAnswer.setPictureQuality("0");//0是低质量 1是高质量
			}


			Intent intent = new Intent(context, MyCameraNewNew.class);
			intent.putExtra("upUploadBoolean",upUploadBoolean);
			intent.putExtra("uploadNumMax", uploadNumMax);
			AppLog.debug("uploadNumMax=="+uploadNumMax);

			try {
				// An index past the answers list throws here and the camera gets an empty image
				// string instead.
				intent.putExtra("image", allSaveQuestionAnswer.getAnswers().get(currentPosition).getImage());
			} catch (Exception e) {
				intent.putExtra("image", "");
			}

			intent.putExtra("obliqueValve", questions.get(currentPosition).getObliqueValve());
			intent.putExtra("checkFuzzy", questions.get(currentPosition).getCheckFuzzy());
			intent.putExtra("threshold", threshold);
			intent.putExtra("mylocation",loctionDes);
			intent.putExtra("checkOblique",obliqueValue);
			intent.putExtra("responsedId",allSaveQuestionAnswer.getResponseId());
			intent.putExtra("picratio", 96 +"");
			if("1".equals(questions.get(currentPosition).getInputNum()) || "0".equals(questions.get(currentPosition).getInputNum())  ){
				intent.putExtra("isspecial", true);
				if(retData!=null && retData.getRetData()!=null && retData.getRetData().getTask()!=null ){
					if(retData.getRetData().getTask().getTemp3()!=null  && !"".equals(retData.getRetData().getTask().getTemp3())&&!"null".equals(retData.getRetData().getTask().getTemp3())&& !"1".equals(retData.getRetData().getTask().getTemp3())){
						// Uses the same split as the photo folder, so taskid and subtaskid match
						// the directory the pictures go to.
						intent.putExtra("taskid", retData.getRetData().getTask().getTemp3().substring(0, retData.getRetData().getTask().getTemp3().indexOf("_")));
						intent.putExtra("subtaskid",retData.getRetData().getTask().getTemp3().substring(retData.getRetData().getTask().getTemp3().indexOf("_")+1, retData.getRetData().getTask().getTemp3().length()));
					}else{
						intent.putExtra("taskid", taskId);
						intent.putExtra("subtaskid",subTaskId);
					}
				}
			}else{
				intent.putExtra("isspecial", false);
				intent.putExtra("taskid", "");
				intent.putExtra("subtaskid","");
			}
			startActivityForResult(intent, 11);



		} else {
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			Uri photoUri = Uri.fromFile(new File(photoDir, photoFileName));
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			intent.putExtra("return-data", true);
			startActivityForResult(intent,
					1);
		}
	}

	public int countOccurrences(String needle, String haystack)    

	{
		// A non-empty haystack counts as one item and each needle found adds one, so "a.jpg;b.jpg"
		// gives 2 and an empty haystack gives 0.
		int count = haystack.length() > 0 ? 1:0;
		int index = 0;

		while ((index = haystack.indexOf(needle)) != -1) {   
			haystack = haystack.substring(index+needle.length());
			count++;  
		}           
		return count;
	}

	public int countImages(String qid){

		if (cutImageMap!=null && cutImageMap.size() > 0)

		{

			String images=cutImageMap.get(qid);
			if (!CommonUtils.isEmpty(images)){
				return countOccurrences(";", images);
			}
		}

		return 0;
	}




	@Override
	protected void onDestroy() {
		// Stopping the service ends any recording still running when the screen closes.
		stopService(new Intent(this, RecordAudioService.class));
		unregisterReceiver(recordReceiver);
		releasePlayer();
		super.onDestroy();
	}

	private String buildRecordKey() {
		// The answer's responseId wins; the field is the fallback when it is empty or there are no
		// answers yet.
		String responseId = null;
		if(allSaveQuestionAnswer != null){
			responseId = allSaveQuestionAnswer.getResponseId();
			if(TextUtils.isEmpty(responseId)){
				responseId = this.responseId;
			}
		}else{
			responseId = this.responseId;
		}

		// Returns null when either part is empty, and that null becomes the record info's task id.
		if(TextUtils.isEmpty(taskId) || TextUtils.isEmpty(responseId)){
			return null;
		}else{
			// Parts are joined with no separator, so "T1", "R9" and startTime 0 give "T1R90".
			return TextUtils.concat(taskId, responseId, String.valueOf(startTime)).toString();
		}
	}

	private void saveRecordedFile(String fullFilePath, int position) {
		// A position of -1 or an empty path leaves the answers and the database unchanged.
		if (TextUtils.isEmpty(fullFilePath) || position == -1) {
			return;
		}

		String fileName = fullFilePath.substring(fullFilePath.lastIndexOf("/") + 1);
		//Save the file name to Answer
		if (allSaveQuestionAnswer.getAnswers().size() <= position) {
			// add appends at the end, so the new answer lands at index position only when the list
			// already holds exactly position entries.
			SaveQuestionAnswer save = buildAnswerWithOtherAndType(questions.get(position).getId(), fileName, "", "","5");
			allSaveQuestionAnswer.getAnswers().add(save);
		} else {
			allSaveQuestionAnswer.getAnswers().get(position).setAnswer(fileName);
		}

		//Store the file name to save the full path in the database
		MediaTempSave mediaTempSave =new MediaTempSave();

		mediaTempSave.setTaskId(taskId);
		mediaTempSave.setQuestionId(questions.get(position).getId());
		mediaTempSave.setFilePath(fullFilePath);
		mediaTempSave.setFileName(fileName);
		// Maps the bare file name kept in the answer to its full path, for lookup by file name in
		// setupRecordViews.
		database.save(mediaTempSave);
	}
	/**
	 * 提示存储空间已满，确认后关闭页面
	 */
	private void showMemoryFullDialog() {
		String contentStr = getResources().getString(R.string.question_record_audio_memory_full);
		new AlertDialog.Builder(this)
		.setMessage(contentStr)
		.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		})
		.setCancelable(false)
		.show();
	}
	private void setupRecordViews(final View view, final Question Qservey, final int position) {

		final String mustAnswer = Qservey.getMustAnswer();
		//optionValue
		final String optionValue = Qservey.getOptionValue();
		String isCanStop = Qservey.getIsCanStop();//可暂停
		final String maxRecordTime = Qservey.getMaxRecordTime();
		final String isLastRecording = Qservey.getIsLastRecording();

		if(TextUtils.isEmpty(isCanStop))
			isCanStop = "1";
		// isCanStop is forced to "1" for optionValue "0", and for "1" when isLastRecording is "0";
		// "0" is kept only in the other cases.
		if(TextUtils.equals(optionValue, "0") && TextUtils.equals(isCanStop, "0"))
			isCanStop = "1";
		if(TextUtils.equals(optionValue, "1") && TextUtils.equals(isCanStop, "0") && TextUtils.equals(isLastRecording, "0"))
			isCanStop = "1";
		Log.e("record", "初始化录音====" + optionValue + "=====" + isLastRecording + "======" + isCanStop);

		int maxDuration = 0;
		if (TextUtils.isEmpty(maxRecordTime)) {
			// No limit set means the largest int, so the continue button's duration check never
			// blocks.
			maxDuration = (int) 0x7FFFFFFF;
		} else {
			// Minutes become milliseconds, so "5" gives 300000; a value over 35791 minutes
			// overflows int, and a non-numeric value throws.
			maxDuration = Integer.parseInt(maxRecordTime) * 60 * 1000;
		}

		final RecordAudioService.RecordInfo recordInfo = new RecordAudioService.RecordInfo();
		recordInfo.setRecordType(optionValue);
		recordInfo.setTaskId(buildRecordKey());
		recordInfo.setMaxDuration(maxDuration);
		recordInfo.setTaskName(isLastRecording);
		recordInfo.setIsCanStop(isCanStop);
		recordInfo.setPosition(position);

		final RecordViewHolder holder = new RecordViewHolder(view, recordInfo);
		view.setTag(R.id.tag_record, holder);

		// optionValue "0" shows upload and start, "1" shows start only, and "2" shows upload only.
		if (TextUtils.equals(optionValue, "0")) {
			holder.uploadLayout.setVisibility(View.VISIBLE);
			holder.startLayout.setVisibility(View.VISIBLE);
		} else if (TextUtils.equals(optionValue, "1")) {
			holder.startLayout.setVisibility(View.VISIBLE);
			holder.restartLayout.setVisibility(View.GONE);
		} else if (TextUtils.equals(optionValue, "2")) {
			holder.uploadLayout.setVisibility(View.VISIBLE);
		}
		String fileName = "";
		if(allSaveQuestionAnswer.getAnswers().size() > position && !allSaveQuestionAnswer.getAnswers().get(position).getAnswer().equals(""))
		{
			String mqid = allSaveQuestionAnswer.getAnswers().get(position).getAnswer();
			// 取该答案文件名最后一次保存的录音路径
			final List<MediaTempSave> userInfoList = database.b(MediaTempSave.class, "fileName ='" + mqid.replace("'", "''")  + "'");

			if(userInfoList != null && userInfoList.size() >0)
				fileName = userInfoList.get(userInfoList.size() - 1).getFilePath();
		}

		if(!TextUtils.isEmpty(fileName)){
			holder.recordInfo.setFullFilePath(fileName);
			releasePlayer();
			setupPlayer(view);
		}


		holder.startLayout.setOnClickListener(new View.OnClickListener() {
			private long lastClickTime = 0;

			@Override
			public void onClick(View v) {
				long now = System.currentTimeMillis();
				// Clicks within 2000 ms of the last accepted one are dropped, so a double tap
				// cannot send two start actions.
				if (now - lastClickTime < 2000) {
					return;
				}
				lastClickTime = now;

				if (isRecording) {
					showToast(getString(R.string.question_record_aduio_already_start));
				} else {
					if (MicrophoneChecker.isMicrophoneAvailable(context)) {
						holder.pauseButton.setVisibility(View.GONE);
						holder.startLayout.setVisibility(View.GONE);
						holder.mustMark.setImageResource(R.drawable.unanswer);

						if (TextUtils.equals(isLastRecording, "1")) {
							String question_record_audio_start = getResources()
									.getString(R.string.question_record_audio_start);
							new AlertDialog.Builder(TaskEditForBuhegeActivity.this)
							.setMessage(String.format(question_record_audio_start, maxRecordTime))
							.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) 
								{
									sendRecordAction(1, recordInfo);
								}
							})
							.setCancelable(false)
							.show();
						} else {
							sendRecordAction(1, recordInfo);
						}
					} else {
						showToast(getString(R.string.activity302));
					}
				}
			}
		});

		holder.stopLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("record", "点击暂停");
				if(!isRecording)
					return;
				sendRecordAction(0, recordInfo);
				holder.stopLayout.setVisibility(View.GONE);
			}
		});

		holder.goOnLayout.setOnClickListener(new View.OnClickListener() {
			private long l = 0;
			@Override
			public void onClick(View v) {
				Log.e("record", "点击继续");
				long time = System.currentTimeMillis();
				if (time - l < 2000) {
					return;
				}
				l = time;

				// Continuing is refused once the recorded duration reaches the limit.
				if(recordInfo.getDuration() >= recordInfo.getMaxDuration()){
					showToast(getString(R.string.question_record_aduio_max_duration));
					return;
				}

				if(isRecording){//Recording state 
					showToast(getString(R.string.question_record_aduio_already_start));
				}else{
					//judge microphone available
					if(MicrophoneChecker.isMicrophoneAvailable(context)){
						holder.goOnLayout.setVisibility(View.GONE);
						sendRecordAction(1, recordInfo);
					}else{
						//does not support microphone
						showToast(getString(R.string.activity302));
					}
				}
			}
		});

		holder.restartLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String question_record_audio_restart = getResources().getString(R.string.question_record_audio_restart);
				new AlertDialog.Builder(TaskEditForBuhegeActivity.this)
				.setMessage(question_record_audio_restart)
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
					}
				})
				.setNegativeButton("重新录音", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//Restart
						holder.playLayout.setVisibility(View.GONE);
						// Duration is reset before restarting so the max-duration check on
						// continue starts from zero again.
						recordInfo.setDuration(0);
						sendRecordAction(2, recordInfo);
					}
				})
				.setCancelable(false)
				.show();
			}
		});

		holder.uploadLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// A recording still flagged but not active is stopped, with no info, before the
				// picker opens.
				if (isRecording && !hasActiveRecording()) {
					sendRecordAction(0, null);
				}
				Intent intent = new Intent();
				intent.setType("audio/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// Request code 17 marks the audio picker result; 11 is the custom camera and 1 the
				// system camera.
				startActivityForResult(intent, 17);
			}
		});

		holder.playButton.setOnClickListener(new View.OnClickListener() {
			private long l = 0;
			@Override
			public void onClick(View v) {
				long now = System.currentTimeMillis();
				if (now - l < 2000) {
					return;
				}
				l = now;
				startPlayback(holder);
			}
		});

		holder.pauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pausePlayback(holder);
			}
		});

		//Must answer
		if (TextUtils.equals(mustAnswer, "1")) {
			holder.mustMark.setVisibility(View.VISIBLE);
		} else {
			holder.mustMark.setVisibility(View.GONE);
		}

		//continue
		if (TextUtils.equals(isLastRecording, "1")) {
			sendRecordAction(4, recordInfo);
		}
	}

	/**
	 * 向录音服务广播控制指令，服务未运行时先启动服务再延迟发送
	 */
	private void sendRecordAction(int action, RecordAudioService.RecordInfo info) {
		if (!isRecordServiceRunning(this)) {
			startService(new Intent(this, RecordAudioService.class));
			// Gives the newly started service 1000 ms to start listening; a broadcast sent at once
			// could reach no receiver.
			CrashApplication.getToastHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent("RECORD_ACTION");
					intent.putExtra("control", action);
					intent.putExtra("info", info);
					sendBroadcast(intent);
				}
			}, 1000);
		} else {
			Intent intent = new Intent("RECORD_ACTION");
			intent.putExtra("control", action);
			intent.putExtra("info", info);
			sendBroadcast(intent);
		}
	}

}
