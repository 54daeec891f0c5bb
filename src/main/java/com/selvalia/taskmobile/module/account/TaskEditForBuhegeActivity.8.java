package com.selvalia.taskmobile.module.account;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.RecordAudioService;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.UriPathUtil;
import com.selvalia.taskmobile.common.util.upyun.MediaUploader;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.MediaTempSave;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.util.MicrophoneChecker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class TaskEditForBuhegeActivity extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener  {

	public static net.tsz.afinal.a_2 afinalHelper;
	public static int activeRecordIndex;

	private ArrayList<Question> questions;
	private List<View> pageViews;
	private int currentIndex = 0;
	
	/**
     * 任务ID
     */
    private String taskId;
	/**
     * 视频和图片
     */
    private ArrayList<String> pendingPaths;
    public FinalDb db;
    String responseId;
  	Map<String, Object> params = new HashMap<String, Object>();
  	boolean answerChanged = false;
  	Map<String, Object> extraParams = new HashMap<String, Object>();
  	protected ImageLoader imageLoader = ImageLoader.getInstance();
  	boolean pageLoaded = false;
  	boolean answerSaved = false;
  	
  	/**
     * 保存全部答案
     */
    private AllSaveQuestionAnswer allAnswers;	//所有的答案
	
    /**
     * 处理录音返回信息
     * @param data
     */
    private void handleAudioIntent(Intent data){
    	if(data!=null){
    		//录音文件绝对路径地址
			String mAudioPath = UriPathUtil.getPath(
					this, data.getData());
			// 将uri路径转码
			try {
				// UTF-8 is always supported by Java, so this catch is not expected to run.
				mAudioPath = URLDecoder.decode(mAudioPath, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// An empty decoded path leaves the holder, the player and the saved answers unchanged.
			if (TextUtils.isEmpty(mAudioPath)) {
				return;
			}
			View view = pageViews.get(currentIndex);
			// This assumes the current page was built with a RecordViewHolder under tag_record.
			RecordViewHolder holder = (RecordViewHolder) view.getTag(R.id.tag_record);
			ImageView mustImage = holder.mustMark;
			//保存到holder中
			holder.recordInfo.setFullFilePath(mAudioPath);
			//刷新播放控件
			releasePlayer();
			setupPlayer(view);
			mustImage.setImageResource(R.drawable.unanswer);
			
			//保存到allAnswers列表
			
			//如果列表中对应的 答案不存在，则创建后保存到列表
			if (allAnswers.getAnswers().size() <= currentIndex) {
				// Keeps only the text after the last "/", so "/sdcard/rec/a.amr" gives "a.amr". If
				// there is no "/", lastIndexOf gives -1, so the whole path is kept.
				String answer = mAudioPath.substring(mAudioPath.lastIndexOf("/") + 1);
				MediaTempSave media = new MediaTempSave();
				//保存到数据库
				media.setTaskId(taskId);
				media.setQuestionId(questions.get(currentIndex).getId());
				media.setFilePath(mAudioPath);
				media.setFileName(answer);
				db.save(media);
				//保存到缓存
				SaveQuestionAnswer answerObj = buildAnswerWithTemp(
						questions.get(currentIndex).getId(), answer, "", "", "5", mAudioPath);
				allAnswers.getAnswers().add(answerObj);
			}
			//否则直接将 path保存到 temp
			else {
				String answer = mAudioPath.substring(mAudioPath.lastIndexOf("/") + 1);
				MediaTempSave media = new MediaTempSave();
				//保存到数据库
				media.setTaskId(taskId);
				media.setQuestionId(questions.get(currentIndex).getId());
				media.setFilePath(mAudioPath);
				media.setFileName(answer);
				db.save(media);
				
				allAnswers.getAnswers().get(currentIndex).setAnswer(answer);
				allAnswers.getAnswers().get(currentIndex).setTemp(mAudioPath);
			}
		}
    }

    private void updateStopLayoutVisibility() {
    	// 题目数
    	int count = questions.size();
    	int index = -1;
    	for (int i = 0; i < count; i++) {
    		Question question = questions.get(i);

    		// There is no break, so index ends up as the last question marked "1", or -1 if none
    		// is.
    		if (TextUtils.equals(question.getIsLastRecording(), "1")) {
    			index = i;
    		}
    	}
    	
    	// The recording controls show only while the record service is active and the user is on a
    	// page other than that last recording question.
    	if (recordServiceActive && index != currentIndex && index != -1) {
    		recordLayout.setVisibility(View.VISIBLE);
    	} else {
    		recordLayout.setVisibility(View.INVISIBLE);
    	}
    }

    /**
     * 判断当前题目是否为最后一条录音题
     */
    private boolean isLastRecordingAnswered() {
		Question question = questions.get(currentIndex);
		return TextUtils.equals(question.getType(), "5") && TextUtils.equals(question.getIsLastRecording(), "1");
    }
    
    private boolean isRecordingPending(){
    	Question question = questions.get(currentIndex);
		// A recording question with an empty flag counts the same as "0".
		return TextUtils.equals(question.getType(), "5") && (TextUtils.equals(question.getIsLastRecording(), "0") || TextUtils.isEmpty(question.getIsLastRecording()));
    }
    
    private boolean isRecordingOptionTwo(){
    	Question question = questions.get(currentIndex);
    	return TextUtils.equals(question.getType(), "5") && TextUtils.equals(question.getOptionValue(), "2");
    }
    
    /**
     * 判断是否有录音
     * @return
     */
	private boolean hasActiveRecording() {
    	RecordAudioService.RecordInfo info = (RecordAudioService.RecordInfo)recordLayout.getTag();
		return info != null;
	}
    
    /**
     * 重新设置播放控件
     * @param view
     */
    private void setupPlayer(View view) {
    	// This releases the player but does not cancel countDownTimer. Callers that need the timer
    	// stopped use releasePlayer first.
    	if (mediaPlayer != null) {
    		mediaPlayer.release();
    		mediaPlayer = null;
    	}
    	//获取当前view
    	RecordViewHolder holder = (RecordViewHolder)view.getTag(R.id.tag_record);
    	//如果空，则直接返回
    	if(holder == null){
    		return;
    	}
    	LinearLayout playLayout= holder.playLayout;
    	ImageView playButton = holder.playButton;
    	ImageView pauseButton = holder.pauseButton;
    	TextView playText = holder.playText;
    	
    	String filePath = holder.recordInfo.getFullFilePath();
    	if(TextUtils.isEmpty(filePath)){
    		playLayout.setVisibility(View.GONE);
    		return;
    	}else{
    		playLayout.setVisibility(View.VISIBLE);
    		playButton.setVisibility(View.VISIBLE);
    		pauseButton.setVisibility(View.GONE);
    	}
    	

		// The player was just released above, so a new one is always created here.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.reset();
		}

		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepareAsync();
			
			// prepareAsync returns at once and the prepared callback arrives later on this
			// thread's looper, so the listener set right after it still fires.
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				public void onPrepared(MediaPlayer mp) {
					int duration = mediaPlayer.getDuration();
                    // A zero duration hides the playback controls, so an empty or unreadable file
                    // cannot be played.
                    if (duration == 0) {
                    	playLayout.setVisibility(View.GONE);
                    	playButton.setVisibility(View.GONE);
                    }else{
                    	playLayout.setVisibility(View.VISIBLE);
                    	playButton.setVisibility(View.VISIBLE);
                    }
					playText.setText(formatDuration(duration));
				}
			});

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				public void onCompletion(MediaPlayer mp) {
					int duration = mediaPlayer.getDuration();
					playButton.setImageResource(R.drawable.ic_audio_play);
					playText.setText(formatDuration(duration));
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 播放声音
     * @param holder
     */
    private void startPlayback(final RecordViewHolder holder) {
    	if (mediaPlayer == null) {
    		return;
    	}
    	final ImageView playButton = holder.playButton;
    	final ImageView pauseButton = holder.pauseButton;
    	final TextView playText = holder.playText;
    	
    	mediaPlayer.start();
    	final long totalDuration = mediaPlayer.getDuration();
    	
    	// Ticks every 1000 ms over the whole clip. Example: total 65000 and position 20000 give
    	// 45000, shown as "00分钟45秒".
    	countDownTimer = new CountDownTimer(totalDuration, 1000) {
			
			public void onTick(long millisUntilFinished) {
				// Ticks are skipped while paused, but the timer keeps running. onFinish still
				// resets the buttons at the original end time.
				if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
					return;
				}
				
				int position = mediaPlayer.getCurrentPosition();
				
				final long remaining = totalDuration - position;
				
				Log.e("record", "播放中====" + remaining);
				
				runOnUiThread(new Runnable() {
					
					public void run() {
						playButton.setVisibility(View.GONE);
		    			pauseButton.setVisibility(View.VISIBLE);
		    			playText.setText(formatDuration(remaining));
					}
				});
			}
			
			public void onFinish() {
				playButton.setVisibility(View.VISIBLE);
    			pauseButton.setVisibility(View.GONE);
    			playText.setText(formatDuration(totalDuration));
			}
		};
		
		countDownTimer.start();
    }
    
    /**
     * 暂停播放
     * 
     * @param holder
     */
    private void pausePlayback(RecordViewHolder holder) {
    	// Pausing does nothing unless playback is running. The countdown timer is not cancelled
    	// here.
    	if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
			return;
		}
		ImageView playButton = holder.playButton;
    	ImageView pauseButton = holder.pauseButton;
		playButton.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.GONE);
		mediaPlayer.pause();
    }
    
    /**
     * 释放播放控件
     */
    private void releasePlayer(){
    	if (mediaPlayer != null) {
    		// Stopping before release ends any playback in progress. Both the player and the timer
    		// are set to null so later calls see no player.
    		mediaPlayer.stop();
    		mediaPlayer.release();
    		mediaPlayer = null;
    	}
    	
    	if (countDownTimer != null) {
    		countDownTimer.cancel();
    		countDownTimer = null;
    	}
    }
    
    /**
     * 将毫秒时间转化成时间显示
     * @return
     */
    private String formatDuration(long duration){
    	// The milliseconds are formatted as minutes and seconds only. Example: 125000 gives
    	// "02分钟05秒", and 3725000 also gives "02分钟05秒" because whole hours are dropped.
    	Date date = new Date(duration);
    	@SuppressLint("SimpleDateFormat") SimpleDateFormat sDateFormat = new SimpleDateFormat("mm分钟ss秒");
    	return sDateFormat.format(date);
    }
    
    private String formatRecordTime(int duration, boolean stoped){
    	Date date = new Date(duration);
    	SimpleDateFormat sDateFormat = new SimpleDateFormat("mm:ss");
    	
    	String format = sDateFormat.format(date);
    	
    	// The string resource takes one placeholder, which receives the "mm:ss" text.
    	return String.format(
				stoped ? getResources().getString(R.string.question_record_audio_stop_txt) : getResources().getString(R.string.question_record_audio_recording_txt),
				format);
    }

    class RecordViewHolder {
    	TextView title;
    	ImageView mustMark;
    	
    	//录音需要
    	RelativeLayout uploadLayout; 
    	RelativeLayout startLayout;
    	RelativeLayout stopLayout;
    	RelativeLayout restartLayout;
    	RelativeLayout goOnLayout;
    	TextView durationText;
    	RecordAudioService.RecordInfo recordInfo;
    	
    	//播放需要
    	LinearLayout playLayout;
    	ImageView playButton;
    	ImageView pauseButton;
    	TextView playText;
    	
		RecordViewHolder(View view, RecordAudioService.RecordInfo info) {
			title = (TextView) view.findViewById(R.id.view_question_record_audio_title);
			mustMark = (ImageView) view.findViewById(R.id.view_question_record_audio_must);

    		//录音
    		uploadLayout = (RelativeLayout) view.findViewById(R.id.view_question_record_audio_upload_layout);
    		startLayout = (RelativeLayout) view.findViewById(R.id.view_question_record_audio_start_layout);
    		stopLayout = (RelativeLayout) view.findViewById(R.id.view_question_record_audio_stop_layout);
    		restartLayout = (RelativeLayout) view.findViewById(R.id.view_question_record_audio_restart_layout);
    		goOnLayout = (RelativeLayout) view.findViewById(R.id.view_question_record_audio_goon_layout);
    		durationText = (TextView) view.findViewById(R.id.view_question_record_audio_duration);
    		// 播放
    		playLayout = (LinearLayout) view.findViewById(R.id.view_question_record_audio_play_layout);
    		playButton = (ImageView) view.findViewById(R.id.view_question_record_audio_play_btn);
    		pauseButton = (ImageView) view.findViewById(R.id.view_question_record_audio_pause_btn);
    		playText = (TextView) view.findViewById(R.id.view_question_record_audio_play_txt);
    		
    		recordInfo = info;
    	}

    }
    /**
	 * 录音按钮监听
	 *
	 */
	class RecordClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			//从RecordLayout中获取recordInfo
			RecordAudioService.RecordInfo info = (RecordAudioService.RecordInfo) recordLayout.getTag();
			// Clicks are ignored until recording info has been attached to recordLayout.
			if (info == null) {
				return;
			}
			// Once the maximum duration is reached, both start and stop are refused.
			if (info.getDuration() >= info.getMaxDuration()) {
	    		showToast(getString(R.string.question_record_aduio_max_duration));
	    		return;
	    	}
			switch (v.getId()) {
			case R.id.activity_question_btn_record:
				if (isRecording) {
					showToast(getString(R.string.question_record_aduio_already_start));
					return;
				}
				
				if(!MicrophoneChecker.isMicrophoneAvailable(context)){
					showToast(getString(R.string.activity302));
					return;
				}
				//开始录音则隐藏录音按钮
				recordButton.setVisibility(View.GONE);
				//发送指令消息
				sendRecordAction(1, info);
				break;
			case R.id.activity_question_btn_stop:
				if (!isRecording) {
					showToast(getString(R.string.question_record_aduio_already_start));
					return;
				}
				//停止录音则隐藏停止按钮
				stopButton.setVisibility(View.GONE);
				
				sendRecordAction(0, info);
				break;
			default:
				break;
			}
		}
	}

	public void onGetGeoCodeResult(GeoCodeResult result) {
		
	}

	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		
	}

//录音代码begin
    private Context context;
	/**
	 * 是否正在录音
	 */
	private boolean isRecording = false;
	
	//录音控件
	private LinearLayout recordLayout;
	private ImageView recordButton;
	private ImageView stopButton;
//录音代码end

//播放代码
	private MediaPlayer mediaPlayer;
	private CountDownTimer countDownTimer;
	
	ProgressDialog loadingDialog;
	// 上传失败时的位置，用于继续上传
	private int uploadFailedIndex = 0;

	private Boolean uploadSucceeded =true;
    /**
     * 图片上传监听
     *
     */
    @SuppressWarnings("unused")
	class UploadCallback extends MediaUploader {

		public UploadCallback(AllSaveQuestionAnswer answer,Context context,int versionCode) {
			super(answer,context,versionCode);
		}
		@Override
		public void onProgress(int unUploadCount, int unUploadCountTotal, long num) {
			super.onProgress(unUploadCount, unUploadCountTotal, num);
			AppLog.debug("unUploadCount = " + unUploadCount + ":unUploadCountTotal=" + unUploadCountTotal);
			AppLog.debug("unUploadCount = " + unUploadCount + ":unUploadCountTotal=" + unUploadCountTotal + "num"
					+ num);
			if (unUploadCount != 0) {
				// unUploadCount is the number of files still to upload. Example: total 5 with 3
				// remaining shows "第3/5".
				loadingDialog.setTitle("正在上传第" + (unUploadCountTotal + 1 - unUploadCount) + "/"
						+ unUploadCountTotal + "文件");
			}
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setMax(100);
			if (num == 100) {
				loadingDialog.setProgress(100);
			} else {
				loadingDialog.setProgress((int) num);
			}
			loadingDialog.setCancelable(false);
			loadingDialog.show();
		}
		@Override
		public void onMessage(String message) {
			// This callback dismisses the dialog and then submits the answers.
			loadingDialog.dismiss();
			submitAnswers();

		}
		@Override
		public void onPicturesFailed(int position,ArrayList<String> filepaths) {
			loadingDialog.dismiss();
			// The failed position is kept so the next in-range location fix resumes the upload
			// from here through startWithSkip.
			uploadFailedIndex = position;
			uploadSucceeded = false;
			if(filepaths!=null&&filepaths.size()>0){
				LayoutInflater inflater = LayoutInflater.from(context);
				View view = inflater.inflate(R.layout.dialog_lostimage, null);
				StringBuffer sb = new StringBuffer();
				for (int i=0;i<filepaths.size();i++) {
					// The paths are joined with ";" and no separator follows the last one.
					if (i == filepaths.size() - 1) {
						sb.append(filepaths.get(i));
					} else {
						sb.append(filepaths.get(i) + ";");
					}
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(getString(R.string.activity262));
				TextView tv_lostimage_info = (TextView)view.findViewById(R.id.tv_lostimage_info);
				tv_lostimage_info.setText(sb.toString());
				
				TextView tv_lostimage_help = (TextView)view.findViewById(R.id.tv_lostimage_help);
				tv_lostimage_help.setText(tv_lostimage_help.getText().toString()+getString(R.string.activity264));
				
			    builder.setView(view);
			    builder.setPositiveButton(getString(R.string.activity263), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            }
			    });
			    AlertDialog alertViewReusing = builder.create();
	    		alertViewReusing.show();
			}else{
				Toast.makeText(context, getString(R.string.activity92),Toast.LENGTH_LONG).show();
			}
		}
	}
    public static boolean isRecordServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) manager
                .getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString()
                    .equals("com.selvalia.taskmobile.RecordAudioService")) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 位置监听
     */
    public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix closes the dialog but leaves locationClient running.
			if (location == null) {
				locationProgressDialog.dismiss();
				return;
			}
			// "4.9E-324" is the string form of Double.MIN_VALUE. A fix with that latitude or
			// longitude is ignored, and the dialog stays open.
			if (location != null && !("4.9E-324".equals(location.getLatitude() + ""))&& !("4.9E-324".equals(location.getLongitude() + ""))) {
				AppLog.debug("MyLocationListenner..");
				locationProgressDialog.dismiss();
				locationClient.stop();
				double myLat = location.getLatitude();
				double myLon = location.getLongitude();
				String myLatLon = myLat + " " + myLon;
				String address = location.getAddrStr();
				CommonUtils.saveLocation(TaskEditForBuhegeActivity.this, myLatLon);
				CommonUtils.saveAddress(TaskEditForBuhegeActivity.this, address);

				// Compares against the task's latitude and longitude. While no task position is
				// set, both stay 0.0.
				double myInstance = CommonUtils.getDistance(myLat, myLon, latitude,longitude);
				AppLog.debug("MyLocationListenner myInstance =" + myInstance);
				AppLog.debug("MyLocationListenner workRange =" + workRange);
				// The distance is multiplied by 1000 before it is compared with workRange, so a
				// result of 0.35 gives 350 and is refused when workRange is 300.
				if (myInstance * 1000 > Integer.valueOf(workRange)) {
					showToast("请到规定执行范围提交");
				} else {
					// The upload starts at uploadFailedIndex. That is 0 on the first attempt and
					// the failed position after a failure.
					UploadCallback callback = new UploadCallback(allAnswers,TaskEditForBuhegeActivity.this,getVersionCode(TaskEditForBuhegeActivity.this));
					callback.startWithSkip(uploadFailedIndex);
				}
			}
		}
    }
    /**
     * 百度定位回调等
     */
    LocationClient locationClient;
    ProgressDialog locationProgressDialog;
    private boolean recordServiceActive = false;
    //文件
    File file = null;
    double latitude = 0.0;
  	double longitude = 0.0;
  	int workRange = 0;
  	
}
