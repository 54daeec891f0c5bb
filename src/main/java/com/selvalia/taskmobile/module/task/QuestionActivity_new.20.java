package com.selvalia.taskmobile.module.task;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.RecordAudioService;
import com.selvalia.taskmobile.RecordAudioService.RecordInfo;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.upyun.MediaUploader;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.LogicTool;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionRetData_PinleiList;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.util.MicrophoneChecker;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QuestionActivity_new extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {

	List dataList;
	private ArrayList<Question> questions;
	private int currentIndex = 0;

	private AllSaveQuestionAnswer allAnswers;
	private ProgressDialog progressDialog;

	private boolean isEndCondition = false;
	private boolean endTaskNoAnswer = false;

	private Context context;
	private int answerIndex = 0;
	private Dialog uploadDialog;
	private Boolean submitSuccess = true;
	private String[] fileNames;
	private ProgressDialog locatingDialog;
	private WebView webView;

	private LinearLayout contentLayout;
	private ImageView recordStopImage, playIcon;

	Map<String, Object> cacheMapOne = new HashMap<String, Object>();
	Map<String, Object> params = new HashMap<String, Object>();
	Map<String, Object> cacheMapThree = new HashMap<String, Object>();
	QuestionRetData_PinleiList pinleiList;

	Set<Integer> selectedIds = new HashSet<Integer>();

	boolean isLoaded = false;
	boolean isPositionRequested = false;
	boolean isLocationRequested = false;
	boolean isPositionFixed = false;

	private MediaPlayer mediaPlayer;
	private CountDownTimer playbackTimer;

	private boolean isRecording = false;
	public static net.tsz.afinal.a_2 finalDb;
	private MyViewPager viewPager;
	public static int selectedIndex2 = -1;
	ArrayList<Integer> answerIndexes = new ArrayList<Integer>();

	public static boolean isRecordServiceRunning(Context context) {
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    // Only the first 30 running services are checked, so the recording service is reported as
	    // not running if it falls outside that list.
	    ArrayList<ActivityManager.RunningServiceInfo> services = (ArrayList<ActivityManager.RunningServiceInfo>) am.getRunningServices(30);
	    for (int i = 0; i < services.size(); i++) {
	    	ActivityManager.RunningServiceInfo info = services.get(i);
	        if (info.service.getClassName().toString().equals("com.selvalia.taskmobile.RecordAudioService")) {
	            return true;
	        }
	    }
	    return false;
	}
	
	class RecordViewHolder {
		TextView titleText, durationText,playText;
		ImageView mustImage,playButton,pauseButton;
		RelativeLayout uploadLayout, startLayout, stopLayout, restartLayout, goOnLayout;
		LinearLayout playLayout;
		RecordInfo recordInfo;
		RecordViewHolder(View itemView, RecordInfo info){
			titleText = (TextView) itemView.findViewById(R.id.view_question_record_audio_title);
			playText = (TextView) itemView.findViewById(R.id.view_question_record_audio_play_txt);
			mustImage =  (ImageView) itemView.findViewById(R.id.view_question_record_audio_must);
			playButton =  (ImageView) itemView.findViewById(R.id.view_question_record_audio_play_btn);
			pauseButton =  (ImageView) itemView.findViewById(R.id.view_question_record_audio_pause_btn);
			uploadLayout = (RelativeLayout) itemView.findViewById(R.id.view_question_record_audio_upload_layout);
			startLayout = (RelativeLayout) itemView.findViewById(R.id.view_question_record_audio_start_layout);
			stopLayout = (RelativeLayout) itemView.findViewById(R.id.view_question_record_audio_stop_layout);
			restartLayout = (RelativeLayout) itemView.findViewById(R.id.view_question_record_audio_restart_layout);
			goOnLayout = (RelativeLayout) itemView.findViewById(R.id.view_question_record_audio_goon_layout);
			durationText = (TextView) itemView.findViewById(R.id.view_question_record_audio_duration);
			playLayout = (LinearLayout) itemView.findViewById(R.id.view_question_record_audio_play_layout);
			recordInfo = info;
		}
	}
	
	private void startPlayback(View view) {
		// Releasing the old player first keeps only one MediaPlayer alive for all recordings.
		if(mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Each playable view carries its RecordViewHolder under tag_record; a view without it is
		// ignored, after the previous player has already been released.
		final RecordViewHolder viewHolder = (RecordViewHolder)view.getTag(R.id.tag_record);
		if(viewHolder == null) {
			return;
		}
		final LinearLayout playLayout = viewHolder.playLayout;
		final ImageView playButton = viewHolder.playButton;
		final ImageView pauseButton = viewHolder.pauseButton;
		final TextView playText = viewHolder.playText;
		String fullPath = viewHolder.recordInfo.getFullFilePath();
		if(TextUtils.isEmpty(fullPath)) {
			playLayout.setVisibility(View.GONE);
			return;
		}
		if(mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.reset();
		}
		try {
			mediaPlayer.setDataSource(fullPath);
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					int duration = mediaPlayer.getDuration();
					// A zero duration means nothing playable was recorded, so every playback
					// control stays hidden.
					if(duration == 0) {
						playLayout.setVisibility(View.GONE);
						playButton.setVisibility(View.GONE);
						pauseButton.setVisibility(View.GONE);
					}else {
						playLayout.setVisibility(View.VISIBLE);
						playButton.setVisibility(View.VISIBLE);
						pauseButton.setVisibility(View.GONE);
					}
					playText.setText(formatDuration(duration));
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					int duration = mediaPlayer.getDuration();
					playButton.setImageResource(R.drawable.ic_audio_play);
					playText.setText(formatDuration(duration));
				}
			});
		} catch (IOException e) {
			com.google.a.a.a.a.a.a_2.a(e);
		}
	}
	
	private void startPlaybackTimer(final RecordViewHolder viewHolder) {
		if(mediaPlayer == null) {
			return;
		}
		final ImageView playButton = viewHolder.playButton;
		final ImageView pauseButton = viewHolder.pauseButton;
		final TextView playText = viewHolder.playText;
		mediaPlayer.start();
		final long playbackDuration = mediaPlayer.getDuration();
		// The timer spans the full duration with one-second ticks; remaining time comes from the
		// player position, not from millisUntilFinished, so a 65000 ms clip at 20000 ms shows
		// "00分钟45秒".
		playbackTimer = new CountDownTimer(playbackDuration, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				if(mediaPlayer != null && mediaPlayer.isPlaying()) {
					int currentDuration = mediaPlayer.getCurrentPosition();
					final long remaining = playbackDuration - currentDuration;
					Log.e("record", "播放中===="+remaining);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							playButton.setVisibility(View.GONE);
							pauseButton.setVisibility(View.VISIBLE);
							playText.setText(formatDuration(remaining));
						}
					});

				}
			}
			
			@Override
			public void onFinish() {
				playButton.setVisibility(View.VISIBLE);
				pauseButton.setVisibility(View.GONE);
				// When finished, the label goes back to the full length rather than zero.
				playText.setText(formatDuration(playbackDuration));
			}
		};
		playbackTimer.start();
	}
	
	private void pausePlayback(RecordViewHolder viewHolder) {
		if(mediaPlayer != null && mediaPlayer.isPlaying()) {
			viewHolder.playButton.setVisibility(View.VISIBLE);
			viewHolder.pauseButton.setVisibility(View.GONE);
			mediaPlayer.pause();
		}
	}
	
	private void stopPlayback() {
		if(mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if(playbackTimer != null) {
			playbackTimer.cancel();
			playbackTimer = null;
		}
	}
	
	/**
	 * The duration in milliseconds is formatted as if it were a date, so only minutes and seconds
	 * appear; 65000 ms gives "01分钟05秒", and a value of an hour or more shows no hours.
	 */
	private String formatDuration(long duration) {
		Date date = new Date(duration);
		SimpleDateFormat dateFormat = new SimpleDateFormat("mm分钟ss秒");
		return dateFormat.format(date);
	}

	private String formatRecordTime(int time, boolean isStopped) {
		Date date = new Date(time);
		SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
		String dateStr = dateFormat.format(date);
		// The string resource takes one placeholder, filled with the time as mm:ss; isStopped
		// picks between the stopped text and the recording text.
		return String.format(isStopped ? getResources().getString(R.string.question_record_audio_stop_txt) : getResources().getString(R.string.question_record_audio_recording_txt), dateStr);
	}

	class RecordClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			// The active RecordInfo is taken from contentLayout's tag, so that tag must be set
			// before these buttons can do anything.
			RecordInfo info = (RecordInfo) contentLayout.getTag();
			if(info == null){
				return;
			}
			// Once the recording reaches its maximum length, both start and stop are refused with
			// the same message.
			if(info.getDuration() >= info.getMaxDuration()) {
				showToast(getString(R.string.question_record_aduio_max_duration));
				return;
			}
			switch (view.getId()){
				case R.id.activity_question_btn_record:
					if(isRecording) {
						showToast(getString(R.string.question_record_aduio_already_start));
						return;
					}
					if(!MicrophoneChecker.isMicrophoneAvailable(context)) {
						showToast(getString(R.string.activity302));
						return;
					}
					playIcon.setVisibility(View.GONE);
					// Control code 1 starts recording and 0 stops it.
					sendRecordControl(1, info);
				break;
				case R.id.activity_question_btn_stop:
					if(!isRecording) {
						showToast(getString(R.string.question_record_aduio_already_start));
						return;
					}
					recordStopImage.setVisibility(View.GONE);
					sendRecordControl(0, info);
				break;
			}
		}
	}

	private class SortItemAdapter extends BaseAdapter{
		private Context context;
		/**
		 * This initializer runs before the constructor body and reads fileNames.length, so
		 * fileNames must be non-null before an adapter is built, even though the array is then
		 * replaced by the constructor argument.
		 */
		private String items[] = new String[fileNames.length];
		private int selectedPosition = -1;

		public SortItemAdapter(Context context, String[] items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int arg0) {
			return items[arg0];
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SortItemViewHolder holder = null;
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.sort_item, null);
				holder = new SortItemViewHolder();
				holder.typeText = (TextView) convertView.findViewById(R.id.sort_type_text);
				convertView.setTag(holder);
			}else {
				holder = (SortItemViewHolder) convertView.getTag();
				// Recycled rows are reset to white first, so a gray row from a selected position
				// does not carry over into another position.
				holder.typeText.setTextColor(Color.WHITE);
			}
			// Positions in selectedIds are shown in gray.
			if(selectedIds.contains(position)){
				Log.e("position进来了------aaa\"", String.valueOf(position));
				holder.typeText.setTextColor(Color.GRAY);
			}
			holder.typeText.setText(items[position]);
			return convertView;
		}

		class SortItemViewHolder{
			TextView typeText;
		}
	}


	final class JsBridge {
		@JavascriptInterface
		public void runOnAndroidJavaScript(final String str) {
			// JavaScript interface calls arrive off the UI thread, so all handling is posted to
			// the handler before it touches dialogs, the WebView or the pager.
			handler.post(new Runnable() {
				public void run() {
					AppLog.debug("runJavaScript  str="+str+",isEndCondition="+isEndCondition);
					// When isEndCondition is set, "true" asks for confirmation and then submits;
					// the dialog cannot be cancelled, so the only exit is the confirm button.
					if (str.equals("true")) {///如果js返回了true 判断isEndCondition是否为true
						Log.e("runJavaScript", "Line4261");
						if (isEndCondition) {
							new AlertDialog.Builder(context)
									.setTitle(getString(R.string.alertTitle))
									.setMessage(getString(R.string.activity95))
									.setPositiveButton(getString(R.string.confirm),new DialogInterface.OnClickListener() {

														public void onClick(DialogInterface dialog,int which) {
																submitAnswer();
														}
													})
									.setCancelable(false).show();
							// The flag is cleared as soon as the dialog is shown, before the user
							// answers, so a second "true" does not open another dialog.
							isEndCondition = false; //重置

						}
					} else {
						if (isEndCondition) {
							AppLog.debug("runJavaScript Line4280");
							// Logic is evaluated only when the current question has both variables
							// and logic; the result goes back to the page through get4Android, or
							// false if it is empty.
							if(questions.get(currentIndex).getVariables()!=null && !questions.get(currentIndex).getVariables().equals("") &&
									questions.get(currentIndex).getLogic()!=null && !questions.get(currentIndex).getLogic().equals("")){
								String b = LogicTool.getStringFormat(questions.get(currentIndex).getVariables(),
										questions, allAnswers, questions.get(currentIndex).getLogic());
								
								AppLog.debug("questionActivity LogicTool.getStringFormat Line5695----b="+b);
								if(!b.equals("")){
									Log.e("get4Android", "Line4297");
									webView.loadUrl("javascript:get4Android("+ b + ")");
								}else{
									Log.e("get4Android", "Line4300");
									webView.loadUrl("javascript:get4Android(false)");
								}
							
							}
							// The flag is cleared even when the question has no logic and nothing
							// was sent to the page.
							isEndCondition = false;

						} else {
							AppLog.debug("runJavaScript Line4295");
							// Without an end condition, the current question stops being mandatory
							// before the pager moves, so leaving it unanswered is allowed.
							questions.get(currentIndex).setMustAnswer("0");
							endTaskNoAnswer = false;
							AppLog.debug("runJavaScript---str="+str);
							AppLog.debug("更改必答 questionNO="+currentIndex );
							// Any value other than "left" moves forward; both directions stay
							// within the pager bounds and do nothing at either end.
							if ("left".equals(str)) {
								if (currentIndex - 1 >= 0) {
									Log.e("runJavaScript", "Line4319 往左跳题");
									Log.e("Line4319 往左跳题的qid是",QuestionActivity_new.this.questions.get(QuestionActivity_new.this.currentIndex).getId());

									viewPager.setCurrentItem(currentIndex - 1, true);
								}
							} else {
								if (currentIndex < questions.size() - 1) {
									viewPager.setCurrentItem(currentIndex + 1, true);
								}
							}
						}
					}

				}
			});

		}
	}

	class SaveUploadCallback extends MediaUploader {

		public SaveUploadCallback(AllSaveQuestionAnswer params, Context context,
				int answerIndex) {
			super(params, context, answerIndex);
		}

		@Override
		public void onMessage(String msg) {
			// Once the upload reports a message, the answers are submitted.
			submitAnswers();
		}

		@Override
		public void onProgress(int id, int total, long num) {
			super.onProgress(id, total, num);
			AppLog.debug("unUploadCount = " + id + ":unUploadCountTotal="
					+ total);
			AppLog.debug("unUploadCount = " + id + ":unUploadCountTotal="
					+ total + "num" + num);
			if (id != 0){
				// The numbering suggests id counts the files still to upload, so the title counts
				// up; with total 5, id 5 shows 1/5 and id 1 shows 5/5. An id of 0 keeps the
				// previous title.
				progressDialog.setTitle("正在上传第" + (total + 1 - id) + "/"
						+ total + "文件");
			}
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMax(100);
			if (num == 100) {
				progressDialog.setProgress(100);
			} else {
				// num is used as a percentage against a maximum of 100 and is cast to int.
				progressDialog.setProgress((int) num);
			}
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		public void onPicturesFailed(int answerIndex, ArrayList<String> lostFiles) {
			uploadDialog.dismiss();
			// The failing answer index is stored so the activity knows where uploading stopped,
			// and submitSuccess records the failure.
			QuestionActivity_new.this.answerIndex = answerIndex;
			submitSuccess = false;
			Toast toast = Toast.makeText(QuestionActivity_new.this.context, getString(R.string.activity92), Toast.LENGTH_LONG);
			toast.show();
		}
	}

	class LostImageUploadCallback extends MediaUploader {

		public LostImageUploadCallback(AllSaveQuestionAnswer params,
				Context context, int answerIndex, boolean isCommit) {
			super(params, context, answerIndex, isCommit);
		}

		public LostImageUploadCallback(AllSaveQuestionAnswer params, Context context, int answerIndex){
			super(params, context, answerIndex);
		}

		@Override
		public void onMessage(String msg) {
			// This callback goes on to commit rather than submit.
			commitAnswers();
		}

		@Override
		public void onPicturesFailed(int answerIndex,
				ArrayList<String> lostFiles) {
			uploadDialog.dismiss();
			progressDialog.dismiss();
			QuestionActivity_new.this.answerIndex = answerIndex;
			submitSuccess = false;
			// Lost file names are joined with ";" and no trailing separator, for example
			// "a.jpg;b.jpg"; a null or empty list shows only a toast.
			if(lostFiles != null && lostFiles.size()>0){
				AlertDialog.Builder builder;
				LayoutInflater inflater = LayoutInflater.from(QuestionActivity_new.this.context);
				View view = inflater.inflate(R.layout.dialog_lostimage,null);
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < lostFiles.size(); i++) {
					if (i == lostFiles.size() - 1) {
						sb.append(lostFiles.get(i));
					} else {
						sb.append(lostFiles.get(i) + ";");
					}
				}

				builder = new AlertDialog.Builder(
						QuestionActivity_new.this.context);
				builder.setTitle(getString(R.string.activity262));
				TextView tvInfo = (TextView) view
						.findViewById(R.id.tv_lostimage_info);
				tvInfo.setText(sb.toString());
				TextView tvHelp = (TextView) view
						.findViewById(R.id.tv_lostimage_help);
				tvHelp.setText(tvHelp.getText().toString()
								+ getString(R.string.activity264));
				builder.setView(view);
				builder.setPositiveButton(getString(R.string.activity263),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface paramAnonymousDialogInterface,
									int paramAnonymousInt) {
								
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			}else{
				Toast toast = Toast.makeText(QuestionActivity_new.this.context, getString(R.string.activity92), Toast.LENGTH_LONG);
				toast.show();
			}
			
		}

		@Override
		public void onProgress(int id, int total, long num) {
			super.onProgress(id, total, num);
			AppLog.debug("unUploadCount = " + id + ":unUploadCountTotal="
					+ total);
			AppLog.debug("unUploadCount = " + id + ":unUploadCountTotal="
					+ total + "num" + num);
			if (id != 0){
				progressDialog.setTitle("正在上传第" + (total + 1 - id) + "/"
						+ total + "文件");
			}
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMax(100);
			if (num == 100) {
				progressDialog.setProgress(100);
			} else {
				progressDialog.setProgress((int) num);
			}
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}
	
	/**
	 * Forward geocoding results are not used.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}
	
	public class LocationListener2 implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location dismisses the dialog here and then also returns at the check below.
			if (location == null)
				locatingDialog.dismiss();

			if (location == null
					|| "4.9E-324".equals(location.getLatitude()+"")
					|| "4.9E-324".equals(location.getLongitude()+""))
				return;
			AppLog.debug("MyLocationListenner..");
			locatingDialog.dismiss();
			// Latitude and longitude are joined by one space, for example "31.2 121.4".
			String descResult = location.getLatitude() + " "
					+ location.getLongitude();
			String address = location.getAddrStr();
			if (handler != null) {
				if (handler.obtainMessage() != null) {
					Message msg = handler.obtainMessage();
					Bundle b = new Bundle();

					// The message code follows a fixed priority: 15 once loaded, else 16 if a
					// location was requested, else 14.
					if (isLoaded) {
						msg.what = 15;
					} else if (isLocationRequested) {
						msg.what = 16;
					} else {
						msg.what = 14;
					}
					b.putString("gps_now", descResult);
					b.putString("localDesc", address);
					msg.setData(b);
					handler.sendMessage(msg);
				} else {
					showToast(getString(R.string.activity298));
				}
			} else {
				showToast(getString(R.string.activity298));
			}
		}
	}
	
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
	}

}
