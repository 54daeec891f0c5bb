package com.selvalia.taskmobile.module.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.RecordAudioService;
import com.selvalia.taskmobile.adapter.MyViewPagerAdapter;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionRetData;
import com.selvalia.taskmobile.entity.QuestionRetData_PinleiList;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class TaskEditForBuhegeActivity extends BaseActivity implements View.OnClickListener,
		OnGetGeoCoderResultListener {
	public static net.tsz.afinal.a_2 afinalHelper;
	public static String mediaRoot = "";
	public static int activeRecordIndex;
	private ProgressDialog loadingDialog;
	private Context context;
	private TextView headerText;
	private MyViewPager viewPager;
	private List<View> pageViews;
	private MyViewPagerAdapter pagerAdapter;
	private QuestionRetData questionRetData;
	private ArrayList<Question> questions;
	private UserInfo userInfo;
	private String subTaskId;
	private String photoFileName;
	private Dialog messageDialog;
	private TextView pageNumberView;
	private TextView countView;
	private Handler handler;
	private int lastPosition;
	private ArrayList<String> photoPaths;
	private String photoDir;
	private String specialPhotoDir;
	private String audioDir;
	private String pictureQuality;
	private String recordFileName;
	private String markFlag;
	private LinearLayout recordLayout;
	private ImageView recordButton;
	private ImageView stopButton;
	private TextView recordDurationText;
	private MediaPlayer mediaPlayer;
	private CountDownTimer countDownTimer;
	private String photoPath;
	private AllSaveQuestionAnswer allAnswers;
	private RelativeLayout bottomBar;
	private Button endTaskButton;  //底部快速提交按钮
	private String headerTitle;
	private Dialog uploadDialog;
	private String answerTime;
	private String locationAddress;
	private String taskName;
	public FinalDb database;
	QuestionRetData_PinleiList pinleiList;
	String responseId;
	LocationClient locationClient;
	ProgressDialog locationProgressDialog;
	private int currentIndex = 0;
	Map<String, Object> params = new HashMap<String, Object>();
	Map<String, Object> resultParams = new HashMap<String, Object>();
	private String lastSubTaskId = "";
	boolean submitted = false;
	boolean uploading = false;
	List answerList = new ArrayList<>();
	private List uploadList = new ArrayList<>();
	Map<String, Object> answerMap = new HashMap<String, Object>();
	String userId = "";
	Map<String, String> photoMap = new HashMap<String, String>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	String tempString = "";
	boolean photoTaken = false;
	private MediaPlayer audioPlayer = null;
	private boolean playing = false;
	private boolean located = false;
	private boolean inRange = false;
	boolean answerChanged = false;
	private int answeredCount = 0;
	private int requiredCount = 0;
	private int photoCount = 0;
	File tempFile = null;
	private int uploadedCount = 0;
	private int uploadTotal = 0;
	private List<String> imagePathList = new ArrayList<>();
	private String currentQuestionId = "";
	private String currentAnswer = "";
	private int retryCount = 0;
	private Boolean firstLoad = true;
	double latitude = 0.0;
	double longitude = 0.0;
	int workRange = 0;
	public LocationReceiver geoListener = new LocationReceiver();
	private double currentLatitude = 0.0;
	private double currentLongitude = 0.0;
	private boolean geoResolved = false;
	private long startTime = 0L;
	private boolean isRecording = false;
	private boolean recordStarted = false;

	BroadcastReceiver recordReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing status reads as -1 and falls through to the default branch.
			int action = intent.getIntExtra("status",-1);
			RecordAudioService.RecordInfo recordInfo = intent.getParcelableExtra("info");
			// A broadcast without info is treated as a recording already in progress.
			if(null==recordInfo){
				showToast(getString(R.string.question_record_aduio_already_start));
				return;
			}
			Log.e("record","====="+recordInfo.getRecordKey()+"==="+recordInfo.getQuestionIndex()+"==="+recordInfo.getFilePath());
			int questionIndex = recordInfo.getQuestionIndex();
			// questionIndex comes from the service and must be a valid index into pageViews; the
			// null checks here only cover a page without a view or without a record holder.
			View view = pageViews.get(questionIndex);
			if(view==null){
				return;
			}
			RecordViewHolder holder = (RecordViewHolder)view.getTag(R.id.tag_record);
			if(holder==null){
				return;
			}
			String id = holder.recordInfo.getRecordId();
			String total = holder.recordInfo.getTotal();
			// Only a record marked total "1" is attached to the shared recordLayout, which lets
			// the floating record bar act on that recording.
			if(TextUtils.equals(total,"1")){
				recordLayout.setTag(recordInfo);
			}
			int totalTime = recordInfo.getMaxDuration();
			String filePath = recordInfo.getFilePath();
			int duration = recordInfo.getDuration();
			// These are copied before the switch, so every status, including errors, leaves the
			// holder with the service's latest duration and file path.
			holder.recordInfo.setDuration(duration);
			holder.recordInfo.setFilePath(filePath);
			switch (action){
				case 0:
					// recording error
					isRecording = false;
					holder.startLayout.setVisibility(View.GONE);
					holder.goOnLayout.setVisibility(View.VISIBLE);
					holder.stopLayout.setVisibility(View.GONE);
					holder.restartLayout.setVisibility(View.VISIBLE);
					// Only a record whose id is "1" drives the shared recordButton and stopButton;
					// other records leave them hidden.
					if(TextUtils.equals(id,"1")){
						recordButton.setVisibility(View.VISIBLE);
						stopButton.setVisibility(View.GONE);
					}
					recordDurationText.setText("录音出错");
					holder.durationText.setText("录音出错");
					break;
				case 1:
					// recording paused
					isRecording = false;
					holder.stopLayout.setVisibility(View.GONE);
					holder.goOnLayout.setVisibility(View.VISIBLE);
					holder.startLayout.setVisibility(View.GONE);
					holder.restartLayout.setVisibility(View.VISIBLE);
					recordDurationText.setTextColor(getResources().getColor(R.color.question_record_audio_red));
					holder.durationText.setTextColor(getResources().getColor(R.color.question_record_audio_red));
					recordDurationText.setText(formatRecordTime(duration,true));
					holder.durationText.setText(formatRecordTime(duration,true));
					stopButton.setVisibility(View.GONE);
					if(TextUtils.equals(id,"1")){
						recordButton.setVisibility(View.VISIBLE);
						holder.goOnLayout.setVisibility(View.VISIBLE);
					}else{
						recordButton.setVisibility(View.GONE);
						holder.goOnLayout.setVisibility(View.GONE);
					}
					// The player is rebuilt only when the paused page is the one on screen, so
					// playback uses the file just written; other pages keep their player
					// untouched.
					if(currentIndex==questionIndex){
						releasePlayer();
						setupPlayer(view);
					}
					holder.playLayout.setVisibility(View.VISIBLE);
					holder.playButton.setVisibility(View.VISIBLE);
					break;
				case 2:
					// recording started
					isRecording = true;
					recordStarted = true;
					holder.mustMark.setImageResource(R.drawable.unanswer);
					holder.goOnLayout.setVisibility(View.GONE);
					holder.startLayout.setVisibility(View.GONE);
					holder.restartLayout.setVisibility(View.VISIBLE);
					holder.durationText.setVisibility(View.VISIBLE);
					if(TextUtils.equals(id,"1")){
						holder.stopLayout.setVisibility(View.VISIBLE);
						recordButton.setVisibility(View.GONE);
						stopButton.setVisibility(View.VISIBLE);
					}else{
						holder.stopLayout.setVisibility(View.GONE);
						recordButton.setVisibility(View.GONE);
						stopButton.setVisibility(View.GONE);
					}
					break;
				// Shows the same layout as status 2, but recordStarted and the must-answer mark
				// are left as they are.
				case 3:
					isRecording = true;
					holder.goOnLayout.setVisibility(View.GONE);
					holder.startLayout.setVisibility(View.GONE);
					holder.restartLayout.setVisibility(View.VISIBLE);
					if(TextUtils.equals(id,"1")){
						holder.stopLayout.setVisibility(View.VISIBLE);
						recordButton.setVisibility(View.GONE);
						stopButton.setVisibility(View.VISIBLE);
					}else{
						holder.stopLayout.setVisibility(View.GONE);
						recordButton.setVisibility(View.GONE);
						stopButton.setVisibility(View.GONE);
					}
					break;
				case 4:
					// recording written to file
					isRecording = true;
					recordDurationText.setText(formatRecordTime(duration,false));
					holder.durationText.setText(formatRecordTime(duration,false));
					recordDurationText.setTextColor(getResources().getColor(R.color.question_record_audio_blue));
					holder.durationText.setTextColor(getResources().getColor(R.color.question_record_audio_blue));
					// Each written chunk is saved against the question index that the service
					// reported.
					saveRecordedFile(filePath,questionIndex);
					break;
				case 5:
					// maximum recording duration reached
					isRecording = false;
					// With no known maximum the dialog and the layout changes below are skipped.
					if(totalTime<=0){
						return;
					}
					// totalTime is in milliseconds and integer division truncates to whole
					// minutes, e.g. 300000 gives 5 and 90000 gives 1.
					int totalTimeMin = (totalTime/60/1000);
					String message = getResources().getString(R.string.question_record_audio_duration_max);
					new AlertDialog.Builder(TaskEditForBuhegeActivity.this).setMessage(String.format(message,totalTimeMin))
							.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).setCancelable(false).show();
					holder.stopLayout.setVisibility(View.GONE);
					holder.startLayout.setVisibility(View.GONE);
					holder.restartLayout.setVisibility(View.VISIBLE);
					recordDurationText.setTextColor(getResources().getColor(R.color.question_record_audio_red));
					holder.durationText.setTextColor(getResources().getColor(R.color.question_record_audio_red));
					recordDurationText.setText(formatRecordTime(duration,true));
					holder.durationText.setText(formatRecordTime(duration,true));
					recordButton.setVisibility(View.VISIBLE);
					stopButton.setVisibility(View.GONE);
					if(TextUtils.equals(id,"1")){
						recordButton.setVisibility(View.VISIBLE);
						holder.goOnLayout.setVisibility(View.VISIBLE);
					}else{
						recordButton.setVisibility(View.GONE);
						holder.goOnLayout.setVisibility(View.GONE);
					}
					if(currentIndex==questionIndex){
						releasePlayer();
						setupPlayer(view);
					}
					break;
				case 6:
					showMemoryFullDialog();
					break;
				case 8:
					// an unfinished recording exists: ask whether to go on
					if(TextUtils.equals(total,"1")&&duration>0){
						String goon = String.format(getResources().getString(R.string.question_record_audio_goon),formatDuration(duration));
						new AlertDialog.Builder(TaskEditForBuhegeActivity.this).setMessage(goon)
								.setPositiveButton("稍候提交", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								}).setNegativeButton("继续录音并答题", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								sendRecordAction(1,recordInfo);
							}
						}).setCancelable(false).show();
						// When the recording belongs to a page other than the current one, the
						// floating bar shows its paused time so it stays reachable.
						if(questionIndex!=currentIndex){
							recordLayout.setVisibility(View.VISIBLE);
							recordDurationText.setTextColor(getResources().getColor(R.color.question_record_audio_red));
							recordDurationText.setText(formatRecordTime(duration,true));
						}
					}
					break;
				default:
					break;
			}
		}
	};

	private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
					Log.e("record", "=====AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
					break;
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
					Log.e("record", "=====AUDIOFOCUS_LOSS_TRANSIENT");
					break;
				case AudioManager.AUDIOFOCUS_LOSS:
					Log.e("record", "=====AUDIOFOCUS_LOSS");
					// Only a permanent focus loss stops the recording; transient losses are just
					// logged.
					sendRecordAction(0,null);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_questionedit);

		startTime = System.currentTimeMillis();
		IntentFilter filter = new IntentFilter();
		filter.addAction("QUESTION_RECORD_ACTION");
		// The receiver is registered before the service starts, so statuses the service sends on
		// start-up, such as status 8, are not lost.
		registerReceiver(recordReceiver, filter);
		Intent service = new Intent(this, RecordAudioService.class);
		// From Android O a service started from the app must use startForegroundService, and the
		// service then has to call startForeground within a few seconds.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
			startForegroundService(service);
		}else{
			startService(service);
		}
		AudioManager audio = (AudioManager)getSystemService(AUDIO_SERVICE);
		// The request result is only logged; the screen continues whether or not focus was
		// granted.
		int ret = audio.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		if(ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
			Log.e("record", "获取了焦点");
		}else if(ret == AudioManager.AUDIOFOCUS_REQUEST_FAILED){
			Log.e("record", "获取焦点失败");
		}

		context = this;

		loadingDialog = new ProgressDialog(context);

		locationProgressDialog = CommonUtils.createProgressDialog(context, getString(R.string.activity104));

		database = FinalDb.create(this, "afinal.db", true, getVersionCode(this),
				null);

		userId = getPreferenceString("uid");

		uploadDialog = CommonUtils.createLoadingDialog(context, getResources().getString(R.string.upload));

		bottomBar = (RelativeLayout) findViewById(R.id.endTaskButtonLayout);

		endTaskButton = (Button) findViewById(R.id.endTaskQuickCommit);
		endTaskButton.setOnClickListener(this);   //监听快速提交底部按钮


		responseId = getIntent().getStringExtra("responseid");
		// getExtras() must not be null, so callers have to start this screen with extras; missing
		// int and double keys read as 0 and missing strings as null.
		answerTime = getIntent().getExtras().getString("markTime");

		AppLog.debug("markTime = " + answerTime);

		workRange = getIntent().getExtras().getInt("workRange");

		latitude = getIntent().getExtras().getDouble("lat");

		longitude = getIntent().getExtras().getDouble("lng");

		taskName = getIntent().getExtras().getString("taskName");

		initViews();

		requestQuestions();

	}

	public void left(View view) {
		// currentIndex is changed before the pager moves, so it stays in step with the page shown.
		if (currentIndex > 0)
			viewPager.setCurrentItem(--currentIndex, true);
	}

	public void right(View view) {
		// questions must already be loaded here, or size() is read from null.
		if (currentIndex < questions.size() - 1)
			viewPager.setCurrentItem(++currentIndex, true);
	}

	// 存储在本地
	private void saveTextToFile(final String fileName,
								final String answerValue) {
		// The write runs on its own thread so file I/O stays off the UI thread; the caller gets no
		// result or error back.
		new Thread() {
			@Override
			public void run() {
				// Nothing is written unless external storage is mounted.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					FileOutputStream outputStream = null;
					String json = answerValue;
					String path = Environment.getExternalStorageDirectory()
							.getPath();
					File fileDir = new File(path + AppConstants.topicDir);
					if (!fileDir.exists()) {
						fileDir.mkdirs();
					}
					try {
						// Writes to <fileName>.txt under the external storage root plus
						// AppConstants.topicDir, replacing any earlier file of the same name.
						outputStream = new FileOutputStream(fileDir + File.separator
								+ fileName + ".txt");
						// A null answer still creates the file, left empty.
						if (json != null) {
							outputStream.write(json.getBytes());
						}
						outputStream.close();
					} catch (FileNotFoundException e) {
						// Errors are only printed, so a failed save goes unnoticed by the user.
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
}
