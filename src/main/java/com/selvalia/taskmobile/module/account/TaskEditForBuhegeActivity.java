/*
 * Loads one task's questions from the server so a returned response can be edited, builds one
 * MyViewPager page per question, and refills each page from values the reply stored on its
 * Question. Answers are collected in allAnswers at the same index as their question. currentIndex,
 * pageViews, questions, allAnswers and imageMap are shared by the page listener, next(),
 * onActivityResult and the recording receiver. Start-up runs in a fixed order: onCreate reads
 * extras, initViews builds the handler, dialogs and allAnswers, requestQuestions fetches the paper
 * (and category data when needed), downloadImages queues title images through handler message 1,
 * and setupPages builds the pages last. Submitting validates the visible page through next(),
 * uploads media through UploadCallback, and UploadCallback.onMessage then calls submitAnswers,
 * which posts the answer JSON.
 */
package com.selvalia.taskmobile.module.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.RecordAudioService;
import com.selvalia.taskmobile.adapter.MyViewPagerAdapter;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.IdUtil;
import com.selvalia.taskmobile.common.util.UriPathUtil;
import com.selvalia.taskmobile.common.util.tools.DateUtil;
import com.selvalia.taskmobile.common.util.tools.FileDeleter;
import com.selvalia.taskmobile.common.util.upyun.MediaUploader;
import com.selvalia.taskmobile.common.view.MyRadioGroup;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.MediaTempSave;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionFactory;
import com.selvalia.taskmobile.entity.QuestionRetData;
import com.selvalia.taskmobile.entity.QuestionRetData_PinleiList;
import com.selvalia.taskmobile.entity.QuestionsPinleiToDB;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.module.TabActivityGroupNew;
import com.selvalia.taskmobile.module.task.BitmapUtils;
import com.selvalia.taskmobile.module.task.BucketListActivity;
import com.selvalia.taskmobile.module.task.GalleryLoader;
import com.selvalia.taskmobile.module.task.ImageConfig;
import com.selvalia.taskmobile.module.task.ImagesShow;
import com.selvalia.taskmobile.module.task.MyCameraNewNew;
import com.selvalia.taskmobile.module.task.QuestionActivity_new;
import com.selvalia.taskmobile.module.task.QuestionImageActivity;
import com.selvalia.taskmobile.util.ExifStamper;
import com.selvalia.taskmobile.util.MicrophoneChecker;
import com.selvalia.taskmobile.util.ToastUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhouzhuo.zzimagebox.ZzImageBox;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * Shows the questions of one task as MyViewPager pages, refills each page from the values stored
 * on its Question, and handles adding and deleting photos and videos.
 * Shows a task's questions as pager pages. next() checks and stores the answer of the current
 * page, and submit uploads all answers only when that check leaves no required answer missing.
 * Screen for answering a task's questions one page at a time. Results from photo, video and audio
 * capture are written into the answer at the same index as the question currently shown.
 */
public class TaskEditForBuhegeActivity extends BaseActivity implements View.OnClickListener,
		OnGetGeoCoderResultListener {
	/**
	 * Static, so it keeps the last loaded task's value across instances. requestQuestions sets it
	 * from the task's webImagePath when questions exist. setupPages prefixes title media names
	 * with it when no local copy exists, and also passes it to QuestionImageActivity.
	 */
	public static String mediaRoot = "";
	private TextView headerText;
	private MyViewPager viewPager;
	private List<View> pageViews;
	private MyViewPagerAdapter pagerAdapter;
	private QuestionRetData questionRetData;
	/**
	 * Filled from the reply in requestQuestions. Its order defines page order in pageViews and
	 * answer order in allAnswers, and setupPages, next and onActivityResult all index it with
	 * currentIndex or a page position.
	 */
	private ArrayList<Question> questions;
	private UserInfo userInfo;
	private String subTaskId;
	private Dialog messageDialog;
	private TextView pageNumberView;
	private TextView countView;
	private Handler handler;
	/**
	 * Set to currentIndex at the end of each onPageSelected call.
	 */
	private int lastPosition;
	private ArrayList<String> photoPaths;
	private String pictureQuality;
	private String recordFileName;
	/**
	 * Read only in requestQuestions: when it equals "Y", cached category data in the database is
	 * ignored and fetched again.
	 */
	private String markFlag;
	private TextView recordDurationText;
	/**
	 * Path of the latest photo used for the thumbnail: a copy in the cut-pictures folder for
	 * request 1, or the file in the system camera folder for request 13.
	 */
	private String photoPath;
	private RelativeLayout bottomBar;
	private Button endTaskButton;  //底部快速提交按钮
	private String headerTitle;
	private Dialog uploadDialog;
	private String answerTime;
	private String locationAddress;
	private String taskName;
	/**
	 * Holds two kinds of rows: QuestionsPinleiToDB, one raw category reply per subjectId, reused
	 * by requestQuestions; and MediaTempSave, which maps a recorded file name to its full path so
	 * setupRecordViews can find the file again.
	 */
	public FinalDb database;
	QuestionRetData_PinleiList pinleiList;
	String responseId;
	Map<String, Object> params = new HashMap<String, Object>();
	Map<String, Object> resultParams = new HashMap<String, Object>();
	/**
	 * Copied from subTaskId when a reply is accepted.
	 */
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
	/**
	 * Implements the location callback that resumes an upload from uploadFailedIndex once the
	 * device is inside workRange.
	 */
	public LocationReceiver geoListener = new LocationReceiver();
	private double currentLatitude = 0.0;
	private double currentLongitude = 0.0;
	private boolean geoResolved = false;
	/**
	 * Creation time in milliseconds. buildRecordKey appends it, so each opening of this screen
	 * hands the recording service a different key.
	 */
	private long startTime = 0L;
	/**
	 * Set by recording status 2 and never cleared here. updateStopLayoutVisibility needs it before
	 * it shows the shared record bar.
	 */
	private boolean recordStarted = false;

	/**
	 * Receives "QUESTION_RECORD_ACTION" broadcasts from RecordAudioService, each carrying a
	 * "status" int and a RecordInfo. It locates the page by the info's position and updates both
	 * that page's RecordViewHolder views and the shared record bar: recordLayout, recordButton,
	 * stopButton and recordDurationText.
	 */
	BroadcastReceiver recordReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing status gives -1, which reaches the default branch and changes nothing,
			// though only after the checks below.
			int action = intent.getIntExtra("status",-1);
			RecordAudioService.RecordInfo recordInfo = intent.getParcelableExtra("info");
			// A broadcast without info only shows the "already started" toast.
			if(null==recordInfo){
				showToast(getString(R.string.question_record_aduio_already_start));
				return;
			}
			Log.e("record","====="+recordInfo.getTaskId()+"==="+recordInfo.getPosition()+"==="+recordInfo.getFullFilePath());
			int questionIndex = recordInfo.getPosition();
			// questionIndex comes from the service; a status that arrives before the pages are
			// built, or for an index outside pageViews, is ignored.
			if(questionIndex<0||questionIndex>=pageViews.size()){
				return;
			}
			View view = pageViews.get(questionIndex);
			if(view==null){
				return;
			}
			// Only pages built by setupRecordViews carry a holder under tag_record, so statuses
			// for other page types stop here.
			RecordViewHolder holder = (RecordViewHolder)view.getTag(R.id.tag_record);
			if(holder==null){
				return;
			}
			// setupRecordViews stores isCanStop in the info's question-id slot and isLastRecording
			// in its task-name slot, so id and total are these two flags and not identifiers.
			String id = holder.recordInfo.getQuestionId();
			String total = holder.recordInfo.getTaskName();
			// For an isLastRecording "1" question, the incoming info is parked on recordLayout.
			// hasActiveRecording and RecordClickListener read it back from there.
			if(TextUtils.equals(total,"1")){
				recordLayout.setTag(recordInfo);
			}
			// In milliseconds, because setupRecordViews multiplies the question's minutes by
			// 60000.
			int totalTime = recordInfo.getMaxDuration();
			String filePath = recordInfo.getFullFilePath();
			int duration = recordInfo.getDuration();
			// Copying the service's duration and file path into the holder lets the go-on check
			// and setupPlayer work on current values rather than the ones set when the page was
			// built.
			holder.recordInfo.setDuration(duration);
			holder.recordInfo.setFullFilePath(filePath);
			switch (action){
				case 0:
					// recording error
					isRecording = false;
					holder.startLayout.setVisibility(View.GONE);
					holder.goOnLayout.setVisibility(View.VISIBLE);
					holder.stopLayout.setVisibility(View.GONE);
					holder.restartLayout.setVisibility(View.VISIBLE);
					// Only a pausable recording (id "1") gets the shared record button back after
					// an error.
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
					// When pausing is allowed, the go-on control stays visible. Otherwise both it
					// and the shared record button are hidden, so a non-pausable recording can't
					// be resumed from this page.
					if(TextUtils.equals(id,"1")){
						recordButton.setVisibility(View.VISIBLE);
						holder.goOnLayout.setVisibility(View.VISIBLE);
					}else{
						recordButton.setVisibility(View.GONE);
						holder.goOnLayout.setVisibility(View.GONE);
					}
					// The player is rebuilt only for the page on screen. setupPlayer reads the
					// file path that was just copied into the holder.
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
					// The must-answer mark switches to the unanswer drawable as soon as recording
					// starts.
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
				// Same view changes as status 2, but recordStarted and the must mark are left as
				// they are.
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
					// The answer is written at questionIndex, the page the recording belongs to,
					// not at currentIndex. A recording that finishes while another page is shown
					// therefore still lands on its own question.
					saveRecordedFile(filePath,questionIndex);
					break;
				case 5:
					// maximum recording duration reached
					isRecording = false;
					// With no positive maximum, no dialog is shown and no view changes.
					if(totalTime<=0){
						return;
					}
					// Integer division truncates: 180000 ms gives 180000/60 = 3000, then /1000 = 3
					// minutes. 150000 gives 2.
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
					// The memory-full dialog closes the screen once acknowledged.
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
						// When the unfinished recording belongs to a different page, the shared
						// bar shows its paused time in red.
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

	/**
	 * Only a permanent loss sends action 0 with null info to pause the service. Transient losses,
	 * ducking included, are only logged.
	 */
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

		// Must be set before any page is built, because buildRecordKey, called from
		// setupRecordViews, includes it.
		startTime = System.currentTimeMillis();
		IntentFilter filter = new IntentFilter();
		filter.addAction("QUESTION_RECORD_ACTION");
		// The receiver is registered before the service starts, so statuses the service sends
		// right after starting can reach recordReceiver.
		CommonUtils.registerAppReceiver(this, recordReceiver, filter);
		Intent service = new Intent(this, RecordAudioService.class);
		// From API 26 the service is started with startForegroundService, which obliges it to call
		// startForeground shortly after starting.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
			startForegroundService(service);
		}else{
			startService(service);
		}
		AudioManager audio = (AudioManager)getSystemService(AUDIO_SERVICE);
		// Focus is asked for on the music stream. Its listener pauses recording on permanent loss,
		// and onDestroy abandons it.
		int ret = audio.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		if(ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
			Log.e("record", "获取了焦点");
		}else if(ret == AudioManager.AUDIOFOCUS_REQUEST_FAILED){
			Log.e("record", "获取焦点失败");
		}

		context = this;

		loadingDialog = new ProgressDialog(context);

		locationProgressDialog = CommonUtils.createProgressDialog(context, getString(R.string.activity104));

		// The database version passed here is the app's versionCode from getVersionCode, or -1
		// when that lookup fails.
		database = FinalDb.create(this, "afinal.db", true, getVersionCode(this),
				null);

		// Sent as uId in requestQuestions and stored on allAnswers in initViews.
		userId = getPreferenceString("uid");

		uploadDialog = CommonUtils.createLoadingDialog(context, getResources().getString(R.string.upload));

		bottomBar = (RelativeLayout) findViewById(R.id.endTaskButtonLayout);

		endTaskButton = (Button) findViewById(R.id.endTaskQuickCommit);
		endTaskButton.setOnClickListener(this);   //监听快速提交底部按钮


		// Identifies the response being edited. It goes into the request, onto allAnswers, into
		// image URLs and into buildRecordKey.
		responseId = getIntent().getStringExtra("responseid");
		// Must be read before initViews, which copies it into allAnswers as the answer time.
		answerTime = getIntent().getExtras().getString("markTime");

		AppLog.debug("markTime = " + answerTime);

		// workRange, lat and lng are used only by LocationReceiver, to compare the device position
		// with the allowed distance before an upload resumes.
		workRange = getIntent().getExtras().getInt("workRange");

		latitude = getIntent().getExtras().getDouble("lat");

		longitude = getIntent().getExtras().getDouble("lng");

		taskName = getIntent().getExtras().getString("taskName");

		// initViews creates the handler, dataLoadingDialog and allAnswers. requestQuestions shows
		// dataLoadingDialog at once and its callbacks post to the handler, so the two calls can't
		// swap.
		initViews();

		requestQuestions();

	}

	public void left(View view) {
		// onPageSelected moves currentIndex when the pager has moved.
		if (currentIndex > 0)
			viewPager.setCurrentItem(currentIndex - 1, true);
	}

	/**
	 * Moving the pager forward makes onPageSelected call next(), which validates the page being
	 * left.
	 */
	public void right(View view) {
		if (currentIndex < questions.size() - 1)
			viewPager.setCurrentItem(currentIndex + 1, true);
	}

	// 存储在本地
	private void saveTextToFile(final String fileName,
								final String answerValue) {
		// Runs on its own thread and writes the text, in the platform default charset, to
		// topicDir/<fileName>.txt under external storage, replacing any earlier file. Nothing is
		// written when storage isn't mounted, and I/O errors are only printed.
		new Thread() {
			@Override
			public void run() {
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
						outputStream = new FileOutputStream(fileDir + File.separator
								+ fileName + ".txt");
						if (json != null) {
							outputStream.write(json.getBytes());
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						CommonUtils.closeQuietly(outputStream);
					}
				}
			}
		}.start();
	}


	/**
	 * Queue of title media names. The head is the image being fetched, and handler message 1
	 * removes it and starts the next.
	 */
	private ArrayList<String> pictureNames;

	private Dialog dataLoadingDialog;

    Map<String, Object> valueMap = new HashMap<>();

    /**
     * Set when the reply's task has issku "3".
     */
    boolean isSkuTask = false;

    /**
     * Number before the first "_" of the task's fuzzyValve, passed to the custom camera as
     * "threshold".
     */
    private double fuzzyValue = 0.0;

    /**
     * Number before the first "_" of the task's checkOblique. A non-zero value makes startCamera
     * mark picture quality "1", and it is also passed to the camera.
     */
    private double checkOblique = 0.0;



    /**
     * 下载新的试卷
     */
    private void requestQuestions() {
        // Both callbacks dismiss this dialog, so it never stays up after the request ends.
        dataLoadingDialog.show();
        AsyncHttpClient fh = new AsyncHttpClient();
        fh.setTimeout(AppConstants.connectTimeoutMillis);
        final RequestParams params = new RequestParams();
        params.put("uId", userId);
        params.put("responseid", responseId);
        AppLog.debug("uId===" + userId);
        AppLog.debug(AppConstants.taskQuestionsForEditUrl+"?responseid=" + responseId+""+"&"+"uId="+userId);
        // GET with uId and responseid. The reply is parsed into QuestionRetData on the main thread
        // by the handler's callback.
        fh.get(AppConstants.taskQuestionsForEditUrl,params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(final String arg0) {
                        dataLoadingDialog.dismiss();
                        AppLog.debug("arg0====" + arg0);
                        Gson gson = new Gson();
                        questionRetData = new QuestionRetData();
                        // Gson returns null for an empty body, which the null check below handles
                        // by showing nothing.
                        questionRetData = gson.fromJson(arg0,
                                QuestionRetData.class);
                        // Only retCode "100" counts as success. Any other coded status shows the
                        // server's errMsg further down.
                        if (questionRetData != null
                                && questionRetData.getRetStatus() != null
                                && "100".equals(questionRetData.getRetStatus()
                                .getRetCode())) {
                            // no screen that opens this one gives "taskId"; the reply's task has it
                            taskId = questionRetData.getRetData().getTask().getId();
                            // The raw reply is cached to a text file named after the reply's task
                            // id.
                            saveTextToFile(taskId, arg0);
                            if(questions !=null && questions.size() >0){
                                questions.clear();
                            }
                            if("3".equals(questionRetData.getRetData().getTask().getIssku())){
                                isSkuTask = true;
                            }
                            questions = (ArrayList<Question>) questionRetData.getRetData().getTask()
                                    .getQuestion();
                            lastSubTaskId = subTaskId;
                            String str;
                            // Only the part before the first "_" is kept: "12_5" gives 12.0, and a
                            // value without "_" is parsed whole. A part that isn't a number makes
                            // parseDouble throw NumberFormatException inside this callback.
                            if(!CommonUtils.isEmpty(questionRetData.getRetData().getTask().getFuzzyValve())){
                                str = questionRetData.getRetData().getTask().getFuzzyValve().split("_")[0];
                                Log.i("gggg",""+str);
                                fuzzyValue = Double.parseDouble(str);
                            }
                            if(!CommonUtils.isEmpty(questionRetData.getRetData().getTask().getCheckOblique())){
                                str = questionRetData.getRetData().getTask().getCheckOblique().split("_")[0];
                                checkOblique = Double.parseDouble(str);
                            }
                            if(!CommonUtils.isEmpty(questionRetData.getRetData().getTask().getPictureQuality())){
                                pictureQuality = questionRetData.getRetData().getTask().getPictureQuality();
                            }
                            // With no question list, the else branch waits 2 seconds on a thread
                            // and then sends message 0, which shows a toast and closes the screen.
                            if (questions != null) {
                                mediaRoot = questionRetData.getRetData().getTask()
                                        .getWebImagePath();
                                // Category and type-9 questions are detected by searching the raw
                                // JSON for the substrings "type":"8" and "type":"9", not from the
                                // parsed objects.
                                if(arg0.contains("\"type\":\"8\"")) {
                                    List<QuestionsPinleiToDB> QuestionsPinleiToDBlist = database.findAllByWhere(QuestionsPinleiToDB.class, "subjectId" + " ='" + taskId + "'");
                                    // Cached category data for this task is reused unless markFlag
                                    // is "Y". On this cached path without a type-9 question, the
                                    // pages are built at once and title images are not queued for
                                    // download.
                                    if (QuestionsPinleiToDBlist != null && QuestionsPinleiToDBlist.size() > 0 && !("Y".equals(markFlag))) {
                                        if(arg0.contains("\"type\":\"9\"")) {
                                            // Message 4 runs updatePageCounter and then
                                            // downloadImages.
                                            handler.sendEmptyMessage(4);
                                        }else {
                                            updatePageCounter();
                                            setupPages();
                                        }
                                    } else {
                                        AsyncHttpClient categoryClient = new AsyncHttpClient();
                                        categoryClient.setTimeout(AppConstants.connectTimeoutMillis);
                                        final RequestParams categoryParams = new RequestParams();
                                        categoryParams.put("subjectId", taskId);
                                        // A final copy of taskId is captured for the callback,
                                        // since the field can change before the reply arrives.
                                        final String subjectId = taskId;
                                        Log.e("请求品类题的链接", AppConstants.penleiQuestionV2Url + "?subjectId=" + taskId);
                                        AppLog.debug("请求品类题的链接" + AppConstants.penleiQuestionV2Url + "?subjectId=" + taskId);
                                        categoryClient.get(AppConstants.penleiQuestionV2Url, categoryParams, new AsyncHttpResponseHandler() {

                                            @Override
                                            public void onSuccess(String content) {
                                                super.onSuccess(content);
                                                Gson gson = new Gson();
                                                pinleiList = gson
                                                        .fromJson(content,
                                                                QuestionRetData_PinleiList.class);
                                                if ("100".equals(pinleiList
                                                        .getRetStatus().getRetCode())) {
                                                    Log.e("品类题content = ", "" + content);
                                                    QuestionsPinleiToDB questionsPinleiToDB = new QuestionsPinleiToDB();
                                                    questionsPinleiToDB.setSubjectId(subjectId);
                                                    questionsPinleiToDB.setQuestionData(content);
                                                    // The reply is saved so that later openings of the
                                                    // same task take the cached branch above.
                                                    database.save(questionsPinleiToDB);
                                                    if(arg0.contains("\"type\":\"9\"")) {
                                                        handler.sendEmptyMessage(4);
                                                    }else {
                                                        //设置页码
                                                        updatePageCounter();

                                                        downloadImages(); // 下载图片
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(Throwable t, String strMsg) {
                                                super.onFailure(t, strMsg);
                                                CommonUtils.makeToast(context,
                                                        getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                                                AppLog.debug("show tomeout Line1455");
                                                // If the category request fails, the screen closes.
                                                finish();
                                            }
                                        });
                                    }
                                }else {
                                    if(arg0.contains("\"type\":\"9\"")) {
                                        handler.sendEmptyMessage(4);
                                    }else {
                                        updatePageCounter(); // 修改显示的页序
                                        downloadImages(); // 下载图片
                                    }
                                }
                            } else {
                                // 如果没有试题，则不需要下载
                                new Thread() {
                                    @Override
                                    public void run() {
                                        Thread.currentThread();
                                        try {
                                            sleep(2000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                        handler.sendEmptyMessage(0);
                                    };
                                }.start();
                            }
                        } else if (questionRetData != null && questionRetData.getRetStatus() != null) {
                            // A reply whose status is not "100" shows the server message. A reply
                            // with no status shows nothing, and the screen stays without pages.
                            Toast.makeText(context,
                                    questionRetData.getRetStatus().getErrMsg(),
                                    Toast.LENGTH_SHORT).show();
                        }
                        super.onSuccess(arg0);
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        dataLoadingDialog.dismiss();
                        CommonUtils.makeToast(context,
                                getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                        // A failed paper request closes the screen unless answerChanged is set.
                        if(!answerChanged){
                            AppLog.debug("show tomeout Line1421");
                            finish();
                        }
                        super.onFailure(t, strMsg);
                    }
                });
    }

    /**
     * 设置页码
     */
    private void updatePageCounter() {
        // With a single question, the first page is also the last, so the submit bar is shown at
        // once.
        pageNumberView.setText("1");
        if (questions != null) {
            countView.setText(String.valueOf(questions.size()));
            if (questions.size() == 1) {
                bottomBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 初始化布局等
     */
    private void initViews() {
        context = this;
        // Created on the main thread, so messages posted from network callbacks and the delayed
        // thread are handled on the UI thread. Codes: 0 no questions, 1 next title image, 2 load
        // error, 4 counter then image download.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        CommonUtils.makeToast(context,
                                getString(R.string.activity96),
                                Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    case 1:
                        // 移除已处理的图片后查看列表是否为空
                        pictureNames.remove(0);
                        if (pictureNames.size() > 0) {
                            String pictureName = pictureNames.get(0);
                            String SDPATH_CACHE = Environment
                                    .getExternalStorageDirectory()
                                    .getAbsolutePath();
                            File titleImageFolder = new File(SDPATH_CACHE   +AppConstants.titleImageDir);
                            if (!titleImageFolder.exists()){
                                titleImageFolder.mkdirs();
                            }
                            File pictureFile = new File(titleImageFolder.getAbsoluteFile(),
                                    pictureName);
                            if (!pictureFile.exists()) {
                                // 开始下载
                                downloadImage(questionRetData.getRetData().getTask()
                                        .getWebImagePath(), pictureName);
                            } else {
                                // 已存在，处理下一张
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            // 全部处理完毕，显示页面
                            dataLoadingDialog.dismiss();
                            setupPages();
                        }
                        break;
                    case 2:
                        dataLoadingDialog.dismiss();
                        Toast.makeText(
                                context,
                                getString(R.string.activity97),
                                Toast.LENGTH_SHORT).show();
                        break;
                    // Sent by requestQuestions when the paper has a type-9 question.
                    case 4:
                        updatePageCounter();
                        downloadImages();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        initBitmapUtils(AppConstants.feedbackCacheDir);
        dataLoadingDialog = CommonUtils.createLoadingDialog(context, getResources()
                .getString(R.string.dataloading));
        userInfo = UserInfo.getUniqueInstance();
        // The extra's task id is replaced by the reply's task id in requestQuestions and again by
        // the first question's taskid in setupPages.
        taskId = getIntent().getExtras().getString("taskId");
        // Used for allAnswers and for the special photo folder in startCamera.
        subTaskId = getIntent().getExtras().getString("subTaskId");
        headerText = (TextView) findViewById(R.id.questionTitle);
        headerText.setText(taskName);
        viewPager = (MyViewPager) findViewById(R.id.questionViewPager);
        pageViews = new ArrayList<View>();
        pageNumberView = (TextView) findViewById(R.id.currentNO);
        countView = (TextView) findViewById(R.id.sumNO);
        // The shared record bar. It shows and controls the recording parked on recordLayout's tag
        // while the user is on other pages.
        recordLayout = (LinearLayout) findViewById(R.id.activity_question_record_layout);
        recordButton = (ImageView) findViewById(R.id.activity_question_btn_record);
        stopButton = (ImageView) findViewById(R.id.activity_question_btn_stop);
        recordDurationText = (TextView) findViewById(R.id.activity_question_record_duration_text);
        recordButton.setOnClickListener(new RecordClickListener());
        stopButton.setOnClickListener(new RecordClickListener());
        // Header fields are set once here. setupPages adds taskId, submitAnswers adds endTime, and
        // next and onActivityResult fill the answer list.
        allAnswers = new AllSaveQuestionAnswer();
        allAnswers.setAnswer_time(answerTime);
        allAnswers.setResponseId(responseId);
        allAnswers.setSubTaskId(subTaskId);
        allAnswers.setOwner_id(getIntent().getExtras().getString("owner_id"));
        allAnswers.setMark(getIntent().getExtras().getString("isMark"));
        allAnswers.setPhoneIMEI(((TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        allAnswers.setPhoneModel(android.os.Build.MODEL);
        allAnswers.setAndroidVersion(android.os.Build.VERSION.RELEASE);
        allAnswers.setAppVersion(getVersion());
        allAnswers.setuId(userId);
    }

    /**
     * 初始化FinalBitmap
     *
     * @param cacheDir
     *            --相对于SDPATH的路径
     */
    private void initBitmapUtils(String cacheDir) {
        // 磁盘缓存路径
        String cachePath = (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) ? Environment
                .getExternalStorageDirectory().getAbsolutePath() : "")
                + cacheDir;

        // 创建存储目录
        File cachePathFile = new File(cachePath);
        if (!cachePathFile.exists()) {
            // 创建多层目录的方法
            cachePathFile.mkdirs();
        }

        // 初始化FinalBitmap
        afinalHelper = FinalBitmap.create(this);
        // 设置图片缓存路径
        afinalHelper.configDiskCachePath(cachePath);
        // 内存缓存大小，占内存的百分比
        afinalHelper.configMemoryCachePercent(0.2f);
        // Up to 5 loading threads, with bitmaps decoded within 800 by 320.
        afinalHelper.configBitmapLoadThreadSize(5);
        // 正在加载时显示的内容
        afinalHelper.configLoadingImage(R.drawable.questionimagebag);
        // 加载失败时显示的内容
        afinalHelper.configLoadfailImage(R.drawable.questionimagebag);
        // 图片最大宽度
        afinalHelper.configBitmapMaxWidth(800);
        // 图片最大高度
        afinalHelper.configBitmapMaxHeight(320);
    }

    /**
     * 下载听、图
     *
     * @param pictureName
     */
    private void downloadImage(String urlRoot, final String pictureName) {
        FinalHttp fh = new FinalHttp();

        String SDPATH_CACHE = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        File titleImageFolder = new File(SDPATH_CACHE   +AppConstants.titleImageDir);
        if (!titleImageFolder.exists()){
            titleImageFolder.mkdirs();
        }
        // isInsideDir compares canonical paths. A name such as "../x", or any target that doesn't
        // resolve under the title image folder, is skipped by sending message 1 instead of being
        // downloaded.
        String targetPath = SDPATH_CACHE  +AppConstants.titleImageDir+ pictureName;
        if (!isInsideDir(titleImageFolder, targetPath)) {
            handler.sendEmptyMessage(1);
            return;
        }
        // Success and failure both send message 1, so one bad image doesn't stall the queue. A
        // failed image has no local file, and is later shown from its URL.
        fh.download(urlRoot + pictureName, targetPath, false,
                new AjaxCallBack<File>() {

                    @Override
                    public void onStart() {

                        super.onStart();
                    }

                    @Override
                    public void onLoading(long count, long current) {

                        super.onLoading(count, current);
                    }

                    @Override
                    public void onSuccess(File t) {
                        handler.sendEmptyMessage(1);
                        super.onSuccess(t);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {

                        handler.sendEmptyMessage(1);
                        super.onFailure(t, errorNo, strMsg);
                    }
                });
    }
    /**
     * getCanonicalPath resolves ".." and symbolic links. Adding the separator to the base keeps a
     * sibling folder such as "imgs2" from matching "imgs". An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, String path) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 下载试卷中需要的所有图片
     */
    private void downloadImages() {
        dataLoadingDialog.show();
        // 收集需要显示的图片
        pictureNames = collectTitleMedia(questions);

        // Only the first name is handled here. Handler message 1 drives the rest of the queue.
        if (pictureNames.size() > 0) {
            String pictureName = pictureNames.get(0);
            String SDPATH_CACHE = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            File titleImageFolder = new File(SDPATH_CACHE   +AppConstants.titleImageDir);
            if (!titleImageFolder.exists()){
                titleImageFolder.mkdirs();
            }
                File pictureFile = new File(titleImageFolder.getAbsoluteFile(),
                        pictureName);
                if (!pictureFile.exists()) {
                    // 开始下载
                    downloadImage(questionRetData.getRetData().getTask()
                            .getWebImagePath(), pictureName);
                } else {
                    // 已存在，处理下一张
                    handler.sendEmptyMessage(1);
                }
            } else {
                // 没有需要下载的图片，显示页面
                dataLoadingDialog.dismiss();
                setupPages();
            }

    }

	/**
	 * Static and shared. Configured by initBitmapUtils in each onCreate.
	 */
	public static FinalBitmap afinalHelper;
	
	public static int upLoadTime;

	
	private ArrayList<String> prePhoto;
	/**
	 * The key is the question id. The value is a ';'-separated list of image file names, for
	 * example "c;a;b".
	 * Keyed by question id. A non-null value counts as an image recorded for that question in the
	 * image case.
	 * Maps a question id to the ';'-separated names of its images already on the server.
	 */
	Map<String, String> imageMap = new HashMap<String, String>(); // 保存每个问题的图片名
	
	boolean flagP = false;
	/**
	 * Passed to playVideo by every video page's play button.
	 */
	File audioFile = null;
	
	/**
	 * 创建问题viewPage
	 */
	@SuppressWarnings("deprecation")
	private void setupPages() {
		// Builds one page per question, binds restore and capture listeners by the page's type
		// tag, shows the first title image, and attaches the page listener. An empty question list
		// makes questions.get(0) throw IndexOutOfBoundsException.
		if (questions != null) {
			taskId = questions.get(0).getTaskid();
			allAnswers.setTaskId(taskId);
			// The bar shows when there is one question, or when currentIndex already points at the
			// last page.
			if (questions.size() == 1) {
				bottomBar.setVisibility(View.VISIBLE);
			} else if (currentIndex == (questions.size() - 1)) {// 当前问题为最后一题
				bottomBar.setVisibility(View.VISIBLE);
			}
		}
		for (int i = 0; i < questions.size(); i++) {
			// QuestionFactory tags each view with an Integer type code that every later step
			// switches on: 2 fill-in, 3 text, 5 single choice, 7 multiple choice, 15 image, 17
			// audio, 18 video.
			View view = QuestionFactory.getQuestionInstance(questions.get(i), context).getView();
			// 绑定视图数据
			pageViews.add(view);	// 条目view加入多条目集合
			// A final copy of the loop index, so the listeners created in this iteration keep
			// their own question.
			final int index = i;
		
			ImageView image = (ImageView) view.findViewById(R.id.taskPhoto);
					
			if (view != null && image != null) {
				// Tapping the title image opens QuestionImageActivity with mediaRoot and the title
				// media name, except on pages tagged 20 or 17.
				if (((Integer)view.getTag()).intValue() != 20 && ((Integer)view.getTag()).intValue() != 17) {
					image.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(TaskEditForBuhegeActivity.this.context, QuestionImageActivity.class);
							intent.putExtra("uri", mediaRoot);
							intent.putExtra("name", questions.get(index).getTitleMedia());
							TaskEditForBuhegeActivity.this.startActivity(intent);
						}
					});
				}
			}
			
			// Fill-in and text pages get their earlier answer back from the question's logic
			// field.
			if (((Integer)view.getTag()).intValue() == 2) {	//  填空题
				if (!CommonUtils.isEmpty(questions.get(index).getLogic())) {
					EditText text = (EditText) view.findViewById(R.id.secondTaskEdit);
					text.setText(questions.get(index).getLogic());
				}
			}
			if (((Integer)view.getTag()).intValue() == 3) {	//  主观题
				if (!CommonUtils.isEmpty(questions.get(index).getLogic())) {
					EditText text = (EditText)view.findViewById(R.id.thirdTaskContent);
					text.setText(questions.get(index).getLogic());
				}
			}
			
			if (((Integer)view.getTag()).intValue() == 5) {	//  单选题
				if (!CommonUtils.isEmpty(questions.get(index).getLogic())) {
					MyRadioGroup group = (MyRadioGroup)view.findViewById(R.id.fiveTaskRadioGroup);					
					EditText text = (EditText) view.findViewById(R.id.otherAnswer);
					// A non-empty endCondition means the last, "other", option was chosen: its
					// radio is checked and its text refilled. Otherwise logic holds the view id of
					// the checked button. Each child is either a RadioButton or a LinearLayout
					// whose first child is the RadioButton.
					if (!CommonUtils.isEmpty(questions.get(index).getEndCondition())) {
						RadioButton button = (RadioButton) group
								.getChildAt(group.getChildCount() - 1);
						button.setChecked(true);
						text.setText(questions.get(index).getEndCondition());						
					} else if (!CommonUtils.isEmpty(questions.get(index).getLogic())) {						
						for (int j=0;j<group.getChildCount();j++) {
							if(group.getChildAt(j) instanceof RadioButton){				
								RadioButton button = (RadioButton) group.getChildAt(j);
								// A logic value that isn't an integer makes parseInt throw
								// NumberFormatException while the pages are built.
								if (button.getId() == Integer.parseInt(questions.get(index).getLogic())) {
								 	button.setChecked(true);
								 	break;
								}
							}else{								
								RadioButton button = (RadioButton) (((LinearLayout)(group.getChildAt(j))).getChildAt(0));
								if (button.getId() == Integer.parseInt(questions.get(index).getLogic())) {
								 	button.setChecked(true);
								 	break;
								}
							}							
						}						
					}
				}
			}
			
			if (((Integer)view.getTag()).intValue() == 7) {	//  多选题
				// Nothing is restored unless logic is non-empty, even when endCondition alone
				// holds text.
				if (!CommonUtils.isEmpty(questions.get(index).getLogic())) {					
					
					LinearLayout group = (LinearLayout)view.findViewById(R.id.sevenTaskContent);
					if (!CommonUtils.isEmpty(questions.get(index).getEndCondition())) {
						// The last child is the other row, which holds checkBoxPlus and
						// editTextPlus.
						View checkbox = group.getChildAt(group.getChildCount() - 1);
						
						EditText text = (EditText) checkbox
								.findViewById(R.id.editTextPlus);
						((CheckBox)checkbox.findViewById(R.id.checkBoxPlus)).setChecked(true);
						text.setText(questions.get(index).getEndCondition());
					}
					if (!CommonUtils.isEmpty(questions.get(index).getLogic())) {
						
						// logic is a comma-separated list of checkbox view ids: "3,5" checks the
						// boxes whose ids are 3 and 5.
						String[] answerId = questions.get(index).getLogic().split(",");
						
						for (int j = 0; j < group.getChildCount(); j++) {
							if(group.getChildAt(j) instanceof CheckBox){				
								View checkbox = group.getChildAt(j);
								for (int m=0; m < answerId.length; m++){
									if(checkbox.getId()==Integer.parseInt(answerId[m])){
										((CheckBox)checkbox).setChecked(true);									
									}
								}
							}else if(group.getChildAt(j) instanceof LinearLayout){
								AppLog.debug("填充多选");
								View checkbox = ((LinearLayout)(group.getChildAt(j))).getChildAt(0);
								for (int m=0; m < answerId.length; m++){
									if(checkbox.getId()==Integer.parseInt(answerId[m])){
										((CheckBox)checkbox).setChecked(true);									
									}
								}								
							}				
						}
					}
				}
			}
			
			if (((Integer)view.getTag()).intValue() == 15){	//  图片题
				Button takePictureBtn = (Button) view.findViewById(R.id.endTaskTakePhoto);
				ImageView uploadImageBtn = (ImageView) view.findViewById(R.id.upload_photo);
				LinearLayout ll_img = (LinearLayout) view.findViewById(R.id.ll_picture);
				LinearLayout ll_finished = (LinearLayout) view.findViewById(R.id.ll_text);
				final ImageView iv = (ImageView) view.findViewById(R.id.iv_answer);
				ll_finished.setVisibility(View.VISIBLE);
				ll_img.setVisibility(View.GONE);
				final TextView tv = (TextView) view.findViewById(R.id.tv_surplus);
				// indexOwner is the minimum number of photos. It is shown here, and next() case 15
				// checks it. A non-numeric value throws while the pages are built.
				final int rule = Integer.parseInt(questions.get(index).getIndexOwner());
				TextView tv_rule = (TextView) view.findViewById(R.id.tv_least);			
				final ZzImageBox zzImageBox = (ZzImageBox) view.findViewById(R.id.zz_image_box);
				zzImageBox.setVisibility(View.VISIBLE);
				
				zzImageBox.setOnlineImageLoader(new ZzImageBox.OnlineImageLoader() {				
					@Override
					public void load(ImageView arg0, String path) {
						imageLoader.displayImage(path, arg0);
					}
				});
				
				// A final copy used by the delete listener to update this question's imageMap
				// entry.
				final String questionId = questions.get(index).getId();
				String folderName = questions.get(index).getFolderName();
				// Server folder URL for this question's images, built from folder name, taskId,
				// responseId and question id. It ends with a separator so file names can be
				// appended directly.
				String imageUrl = "http://app.taskserver.example" + File.separator + folderName + File.separator + 
						File.separator + taskId + File.separator + responseId + File.separator + questionId + File.separator;
				// Names in variables that also appear in fillMode are dropped, the rest are shown,
				// and variables is rebuilt from them in reverse order. Example: variables "a;b;c"
				// and fillMode "b" give vList [a, c], then variables "c;a".
				if(!CommonUtils.isEmpty(questions.get(index).getVariables())){
					List<String> vList= new ArrayList<String>();					
					String[] vs = questions.get(index).getVariables().split(";");	
					for(int j=0;j<vs.length;j++){
						vList.add(vs[j]);
					}
					if(!CommonUtils.isEmpty(questions.get(index).getFillMode())){
						vs = questions.get(index).getFillMode().split(";");
						for(int j=0;j<vs.length;j++){
							for(int k=0;k<vList.size();k++){
								if(vs[j].equals(vList.get(k))) {
									vList.remove(k);
								}
							}
						}
					}					
					// When every name was also in fillMode, variables becomes empty.
					if(vList.size()==0){
						questions.get(index).setVariables("");
					}else{
						// A required question that already has server images shows the unanswer
						// drawable.
						if("1".equals(questions.get(index).getMustAnswer())){
							iv.setImageResource(R.drawable.unanswer);
						}
						String s = "";
						for(int j=0; j< vList.size();j++){
							AppLog.debug("Line782 zzImageBox.addImage=" + imageUrl + vList.get(j));
							zzImageBox.addImage(imageUrl + vList.get(j));
							if(CommonUtils.isEmpty(s)){
								s=vList.get(j);
							}else{
								s=vList.get(j) + ";" + s;
							}
						}
						questions.get(index).setVariables(s);
					}
					// imageMap gets variables followed by fillMode ("c;a" plus "b" gives "c;a;b"),
					// fillMode alone when variables is empty, or no entry when both are empty.
					if(!CommonUtils.isEmpty(questions.get(index).getFillMode())){
						if(CommonUtils.isEmpty(questions.get(index).getVariables())){
							imageMap.put(questionId, questions.get(index).getFillMode());
						}else{
							imageMap.put(questionId, questions.get(index).getVariables() + ";" + questions.get(index).getFillMode());
						}
					}else{
						imageMap.put(questionId, questions.get(index).getVariables());
					}
				}else{
					if(!CommonUtils.isEmpty(questions.get(index).getFillMode())){
						imageMap.put(questionId, questions.get(index).getFillMode());
					}else{
						imageMap.remove(questionId);
					}
				}				
				// fillMode names are added to the box after the variables names, so the box shows
				// a, c, b in the example above.
				if(!CommonUtils.isEmpty(questions.get(index).getFillMode())){
					String[] vs = questions.get(index).getFillMode().split(";");
					for(int j=0;j<vs.length;j++){
						AppLog.debug("Line814 zzImageBox.addImage=" + imageUrl + vs[j]);
						zzImageBox.addImage(imageUrl + vs[j]);
					}
				}				
				
				
				zzImageBox.setOnImageClickListener(new ZzImageBox.OnImageClickListener() {					
					@Override
					public void onImageClick(int position, String filePath,String fileName, int flag, ImageView imageView) {
						AppLog.debug("zzImageBox click position =" + position);
						Intent intent=new Intent(TaskEditForBuhegeActivity.this.context, QuestionImageActivity.class);
						AppLog.debug("zzImageBox uri =" + filePath);
						AppLog.debug("zzImageBox name =" + fileName);
						intent.putExtra("uri",filePath);
						intent.putExtra("name",CommonUtils.getFileName(filePath));
						TaskEditForBuhegeActivity.this.startActivity(intent);
					}

					@Override
					public void onDeleteClick(int position, String filePath,String fileName, int flag) {	//删除图片
							AppLog.debug("zzImageBox.getCount()1 =" + zzImageBox.getCount());
					
							if(!CommonUtils.isEmpty(imageMap.get(questionId))){
								String[] vs=imageMap.get(questionId).split(";");
								String v="";
								for(int j=0;j<vs.length;j++){
									if(!CommonUtils.getFileName(filePath).equals(vs[j])){
										if(CommonUtils.isEmpty(v)){
											v = vs[j];
										}else{
											v=vs[j]+";"+v;
										}
									}
								}
								if(!CommonUtils.isEmpty(v)){
									imageMap.put(questionId, v);
								}else{
									imageMap.remove(questionId);
								}
							}	
							
							if ((allAnswers != null) && (allAnswers.getAnswers().size() > currentIndex)) {
								String imageArr = allAnswers.getAnswers().get(currentIndex).getImage();
								String v = "";
								// An empty image string splits into one empty piece, so the
								// rebuilt value stays "".
								String[] vs = imageArr.split(";");
								
								for(int j=0;j<vs.length;j++){
									if(!CommonUtils.getFileName(filePath).equals(vs[j])){
										if(CommonUtils.isEmpty(v)){
											v = vs[j];
										}else{
											v=vs[j]+";"+v;
										}
									}
								}
								if(!CommonUtils.isEmpty(v)){
									allAnswers.getAnswers().get(currentIndex).setImage(v);
								}else{
									allAnswers.getAnswers().get(currentIndex).setImage("");
								}
							}								
				
							// The counter adds server names and local names: two in imageMap and
							// one in the answer show 3. With neither left, the box is cleared and
							// a required question shows the answer drawable.
							if(!CommonUtils.isEmpty(imageMap.get(questionId))){
								String[] vs = imageMap.get(questionId).split(";");
								if ((allAnswers != null) && (allAnswers.getAnswers().size() > currentIndex)) {
									String imageArr = allAnswers.getAnswers().get(currentIndex).getImage();
									if (!CommonUtils.isEmpty(imageArr)) {
										String vs1[] = imageArr.split(";");
										tv.setText("已经上传了" + (vs.length + vs1.length) + "张照片");
									} else {
										tv.setText("已经上传了" + vs.length + "张照片");
									}
								} else {
									tv.setText("已经上传了" + vs.length + "张照片");
								}								
							}else{
								if ((allAnswers != null) && (allAnswers.getAnswers().size() > currentIndex)) {
									String imageArr = allAnswers.getAnswers().get(currentIndex).getImage();									
									if (!CommonUtils.isEmpty(imageArr)) {
										String vs1[] = imageArr.split(";");
										tv.setText("已经上传了" + vs1.length + "张照片");
									} else {
										tv.setText("已经上传了0张照片");
										zzImageBox.removeAllImages();
										AppLog.debug("Line 896 removeAllImages");
										if("1".equals(questions.get(currentIndex).getMustAnswer())){
											iv.setImageResource(R.drawable.answer);
										}
									}
								} else {
									tv.setText("已经上传了0张照片");
									zzImageBox.removeAllImages();
									AppLog.debug("Line 904 removeAllImages");
									if("1".equals(questions.get(currentIndex).getMustAnswer())){
										iv.setImageResource(R.drawable.answer);
									}
								}
							}
							// The box entry is removed last, after the map and the answer have
							// been updated.
							zzImageBox.removeImage(position);
							AppLog.debug("zzImageBox.getCount()2 =" + zzImageBox.getCount());
					}				
					@Override
					public void onAddClick() {}
				});
				if(!CommonUtils.isEmpty(imageMap.get(questionId))){
					String[] vs = imageMap.get(questionId).split(";");
					// This initial count uses index, the page being built, because that page is
					// not necessarily the current one.
					if ((allAnswers != null) && (allAnswers.getAnswers().size() > index)) {
						String imageArr = allAnswers.getAnswers().get(index).getImage();
						if (!CommonUtils.isEmpty(imageArr)) {
							String vs1[] = imageArr.split(";");
							tv.setText("已经上传了" + (vs.length + vs1.length) + "张照片");
						} else {
							tv.setText("已经上传了" + vs.length + "张照片");
						}						
					} else {
						tv.setText("已经上传了" + vs.length + "张照片");
					}
				} else {
					if ((allAnswers != null) && (allAnswers.getAnswers().size() > index)) {
						String imageArr = allAnswers.getAnswers().get(index).getImage();
						if (!CommonUtils.isEmpty(imageArr)) {
							String vs1[] = imageArr.split(";");
							tv.setText("已经上传了" + vs1.length + "张照片");
						} else {
							tv.setText("已经上传了0张照片");
							zzImageBox.removeAllImages();
							AppLog.debug("Line 942 removeAllImages");
							if("1".equals(questions.get(index).getMustAnswer())){
								iv.setImageResource(R.drawable.answer);
							}
						}
					} else {
						tv.setText("已经上传了0张照片");
						zzImageBox.removeAllImages();
						AppLog.debug("Line 952 removeAllImages");
						if("1".equals(questions.get(index).getMustAnswer())){
							iv.setImageResource(R.drawable.answer);
						}
					}
				}
				tv_rule.setText(getString(R.string.activity225)+rule+getString(R.string.activity58));
				// Opens ImagesShow with the current answer's image list. The edited list comes
				// back as request 10.
				uploadImageBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(TaskEditForBuhegeActivity.this, ImagesShow.class);
						intent.putExtra("image", allAnswers.getAnswers().get(currentIndex).getImage());
						startActivityForResult(intent, 10);
					}
				});				
				questions.get(index).getOptionValue();
				
				takePictureBtn.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {						
						String imTextAlert = getString(R.string.activity70);
						AlertDialog.Builder builder = new AlertDialog.Builder(TaskEditForBuhegeActivity.this).setMessage(imTextAlert);
						String positiveButtonText = getString(R.string.activity71);
						builder.setPositiveButton(positiveButtonText,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								// Both the camera and the gallery require getSdAvailableSize()
								// above 50. Otherwise only a toast is shown.
								if (CommonUtils.getSdAvailableSize() > 50) {
									recordFileName = IdUtil.DateUtil.currentTimeString();
									if (flagP) {
										// The camera opens with the current time for the file name
										// and 1000 as the upload limit.
										startCamera(System.currentTimeMillis(), 1000, false);
									} else {
										startCamera(System.currentTimeMillis(), 1000, false);
									}
								} else {
									Toast.makeText(TaskEditForBuhegeActivity.this, getResources().getString(R.string.memory_msg),	Toast.LENGTH_SHORT).show();
								}
							}
						});
		
						String negativeButtonText = getString(R.string.activity72);
						builder.setNegativeButton(negativeButtonText,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								if (CommonUtils.getSdAvailableSize() > 50) {
									// The gallery picker result returns as request 2.
									openBucketList();
								} else {
									Toast.makeText(TaskEditForBuhegeActivity.this, getResources().getString(R.string.memory_msg),
											Toast.LENGTH_SHORT).show();
								}
							}
						});
						builder.show();
					}
				});
			}
			if (((Integer)view.getTag()).intValue() == 17) {
				// Audio pages are wired by setupRecordViews, which also attaches the
				// RecordViewHolder that recordReceiver and handleAudioIntent look up.
				setupRecordViews(view, questions.get(index), index);	
			}
			if (((Integer)view.getTag()).intValue() == 18) {	//  视频题					
				ImageView recordVideo = (ImageView) view.findViewById(R.id.recordVideo);
				ImageView mediaPlay = (ImageView) view.findViewById(R.id.mediaPlay);
				final String optionValue = questions.get(index).getOptionValue();
				
				recordVideo.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) {
						// optionValue "1" records straight away. Any other value first asks
						// whether to pick an existing video (request 18) or record one.
						if ("1".equals(optionValue)) {
							if (CommonUtils.getSdAvailableSize() > 50) {
								// Above API 14, recordVideo is used and returns as request 20.
								// Otherwise the capture intent is started here and returns as
								// request 19.
								if (android.os.Build.VERSION.SDK_INT > 14) {
									try {
										recordVideo();
									} catch (Exception e) {
										e.printStackTrace();
									}								
								} else {
									Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
									videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
									// EXTRA_SIZE_LIMIT is in bytes, so 368000 caps the clip at
									// about 359 KB.
									videoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 368000);
									startActivityForResult(videoIntent, 19);
								}
							} else {
								Toast.makeText(TaskEditForBuhegeActivity.this, getResources().getString(R.string.memory_msg), Toast.LENGTH_SHORT).show();
							}
						} else {
							new AlertDialog.Builder(TaskEditForBuhegeActivity.this.context).setMessage(getString(R.string.activity77))
							.setPositiveButton(getString(R.string.activity78), new android.content.DialogInterface.OnClickListener() {
								@Override
                                public void onClick(DialogInterface dialog, int which) {
									if (CommonUtils.getSdAvailableSize() > 50) {										
										Intent intent = new Intent();
										intent.setType("video/*");
										intent.setAction(Intent.ACTION_GET_CONTENT);
										startActivityForResult(intent, 18);
									} else {
										Toast.makeText(TaskEditForBuhegeActivity.this, getResources().getString(R.string.memory_msg), Toast.LENGTH_SHORT).show();
									}
                                }
							}).setNegativeButton(getString(R.string.activity79), new android.content.DialogInterface.OnClickListener() {
								@Override
                                public void onClick(DialogInterface dialog, int which) {
									if (CommonUtils.getSdAvailableSize() > 50) {
										if(android.os.Build.VERSION.SDK_INT>14){
											try {
												recordVideo();
											} catch (Exception e) {
												e.printStackTrace();
											}								
										}else{
											Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
											videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
											videoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 368000);	
											startActivityForResult(videoIntent, 19);
										}															
									} else {
										Toast.makeText(TaskEditForBuhegeActivity.this, getResources().getString(R.string.memory_msg), Toast.LENGTH_SHORT).show();
									}
                                }	
							}).show();
						}
					}
				});
				mediaPlay.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						playVideo(audioFile);
					}
				});				
			}
			
			if (((Integer)view.getTag()).intValue() == 23) {
				Button checkImageCondition = (Button) view.findViewById(R.id.endTaskTakePhoto);
			}
		}

		// The page listener is attached after setCurrentItem, so the first page's title image is
		// loaded here rather than in onPageSelected.
		if (!TextUtils.isEmpty(questions.get(0).getTitleMedia())) {
			ImageView imageView = (ImageView) pageViews.get(0).findViewById(R.id.taskPhoto);
			imageView.setVisibility(View.VISIBLE);
			String bitmapPathSeg = Environment.getExternalStorageDirectory().getAbsolutePath();
			File f = new File(bitmapPathSeg + AppConstants.titleImageDir, questions.get(0).getTitleMedia());
			// A cached local file is shown when present. Otherwise the image is loaded from
			// mediaRoot plus its name.
			if (f.exists()) {
				afinalHelper.display(imageView, bitmapPathSeg + AppConstants.titleImageDir + questions.get(0).getTitleMedia());
			} else {
				afinalHelper.display(imageView, mediaRoot + questions.get(0).getTitleMedia());
			}
		}
		
		viewPager.setFlipper(true);
		pagerAdapter = new MyViewPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentIndex);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {}
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			// Besides next(), this is where currentIndex moves. A forward move validates and saves
			// the page being left, and a backward move only steps the index back.
			public void onPageSelected(int index) {
				// Leaving is blocked while recording on a type-5 page whose isLastRecording is "0"
				// or empty and whose optionValue isn't "2". The pager snaps back to currentIndex,
				// which is already the current item, so no further callback follows.
				if (isRecording && !isLastRecordingAnswered() && !isRecordingOptionTwo()) {
                    if (isRecordingPending()) {
                    	ToastUtil.showToast(TaskEditForBuhegeActivity.this, "正在录音中,请暂停后再进行下一题");
                        viewPager.setCurrentItem(currentIndex);
                        return;
                    }
                }
								
				
				View localView = pageViews.get(index);
				setupPlayer(localView);
				// The new index equals the 1-based number of the page being left after a one-page
				// move. From page 0 to page 1, next(1) reads pageViews.get(0).
				if (index >= currentIndex && index != currentIndex) {
					AppLog.debug("不可回退往右");
					next(index);
				} else {
					// Backward trace: currentIndex 3 with page 2 selected gives 2. With page 1
					// selected, the gap is 2, so one extra step is taken first, and the result is
					// 1.
					if(currentIndex - index >1){
						 currentIndex = currentIndex -1;
					}
					currentIndex-- ;
					AppLog.debug("不可回退往左");
					viewPager.setCurrentItem(currentIndex);
				}
				// Keeps currentIndex from going below zero after repeated backward steps.
				if (currentIndex < 0) {
					currentIndex = 0;
				}				
				lastPosition = currentIndex;
				pageNumberView.setText(String.valueOf(currentIndex + 1));	
				AppLog.debug("onPageSelected questionNO = " + currentIndex);
				if (!TextUtils.isEmpty(questions.get(currentIndex).getTitleMedia())) {
					ImageView imageView = (ImageView) pageViews.get(currentIndex).findViewById(R.id.taskPhoto);
					imageView.setVisibility(View.VISIBLE);
					String bitmapPathSeg = Environment.getExternalStorageDirectory().getAbsolutePath();
					File f = new File(bitmapPathSeg + AppConstants.titleImageDir,	questions.get(currentIndex).getTitleMedia());
					if (f.exists()) {
						afinalHelper.display(imageView, bitmapPathSeg	+ AppConstants.titleImageDir+ questions.get(currentIndex).getTitleMedia());
					} else {
						// The remote fallback here uses QuestionActivity_new.webImagePath rather
						// than mediaRoot.
						afinalHelper.display(imageView, QuestionActivity_new.webImagePath + questions.get(currentIndex).getTitleMedia());
					}
				}

				if (lastPosition <= (questions.size()) && !TextUtils.isEmpty(questions.get(lastPosition).getTitleMedia())) {
					ImageView background = (ImageView) pageViews.get(lastPosition).findViewById(R.id.taskPhoto);
					Drawable drawable = background.getDrawable();
					background.setImageBitmap(null);
					if (drawable != null) {
						drawable.setCallback(null);
					}
				}
				
				AppLog.debug("questionNO = " + currentIndex);
				AppLog.debug("tasks.size() = " + questions.size());
				// The submit bar appears only on the last page.
				if (currentIndex != questions.size() - 1) {
					bottomBar.setVisibility(View.GONE);  
				} else {
					bottomBar.setVisibility(View.VISIBLE);
				}			
			
				// Shows the shared record bar when a last-recording question exists, recording has
				// started, and that question isn't on screen.
				updateStopLayoutVisibility();
			};

		});
	}


	boolean flag = false;

	public void back(View view) {
		finish();
	}

	/**
	 * 收集所有题目的标题媒体
	 */
	private ArrayList<String> collectTitleMedia(ArrayList<Question> dquestions) {
		ArrayList<String> images = new ArrayList<String>();
		for (Question question : dquestions) {
			// Null and empty names are skipped. Duplicates are kept.
			if (question.getTitleMedia() != null
					&& !question.getTitleMedia().equals("")) {
				images.add(question.getTitleMedia());
			}
		}
		return images;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session start and end are paired with onPause.
		MobclickAgent.onResume(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}

	/*----------------------版本信息-----------------------*/
	public int getVersionCode(Activity context) {
		// Returns -1 when the package can't be found. The result is the database version in
		// onCreate and the version given to UploadCallback.
		int versionCode = -1;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return versionCode;
	}

	// 进入picker窗口
	private void openBucketList() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Without mounted storage, only a toast is shown.
			Toast.makeText(context, getString(com.selvalia.taskmobile.R.string.activity94),
					Toast.LENGTH_LONG).show();
		} else {
			// Gallery picks are copied into this folder by request 2, so it must exist first.
			cutPicturesPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + AppConstants.cutPicturesDir;
			File cutPicturesFolder = new File(cutPicturesPath);
			if (!cutPicturesFolder.exists()) {
				cutPicturesFolder.mkdirs();
			}
			// The static bucket list is loaded before BucketListActivity starts, and the result
			// returns as request 2.
			GalleryLoader.buckets = GalleryLoader.loadBuckets(context, true);
			Intent intent = new Intent();
			intent.setClass(context, BucketListActivity.class);
			intent.putExtra("upUploadBoolean", true);
			startActivityForResult(intent, 2);
		}
	}

	private SaveQuestionAnswer buildFullAnswer(String qId, String answerValue, String imagePath,
			String otherAnswer, String type, String imgGps, String imgTime) {
		// Every builder fills all string fields, using "" for the ones not passed in, so the
		// getImage().equals("") and getAnswer().equals("") checks in next and onActivityResult
		// work on any answer built here.
		SaveQuestionAnswer localAnswer = new SaveQuestionAnswer();
		localAnswer.setqId(qId);
		localAnswer.setAnswer(answerValue);
		localAnswer.setImage(imagePath);
		localAnswer.setOtherAnswer(otherAnswer);
		localAnswer.setType(type);
		localAnswer.setImgGps(imgGps);
		localAnswer.setImgTime(imgTime);
		return localAnswer;
	}

	private SaveQuestionAnswer buildTextAnswer(String qId, String answerValue) {
		SaveQuestionAnswer localAnswer = new SaveQuestionAnswer();
		localAnswer.setqId(qId);
		localAnswer.setImage("");
		localAnswer.setOtherAnswer("");
		localAnswer.setAnswer(answerValue);
		localAnswer.setType("");
		localAnswer.setImgGps("");
		localAnswer.setImgTime("");
		return localAnswer;
	}

	private SaveQuestionAnswer buildAnswerWithType(String qId, String answerValue, String imagePath,
			String type) {
		SaveQuestionAnswer localAnswer = new SaveQuestionAnswer();
		localAnswer.setqId(qId);
		localAnswer.setAnswer(answerValue);
		localAnswer.setImage(imagePath);
		localAnswer.setOtherAnswer("");
		localAnswer.setType(type);
		localAnswer.setImgGps("");
		localAnswer.setImgTime("");
		return localAnswer;
	}

	private SaveQuestionAnswer buildAnswerWithOther(String qId, String answerValue, String imagePath,
			String otherAnswer) {
		SaveQuestionAnswer localAnswer = new SaveQuestionAnswer();
		localAnswer.setqId(qId);
		localAnswer.setAnswer(answerValue);
		localAnswer.setImage(imagePath);
		localAnswer.setOtherAnswer(otherAnswer);
		localAnswer.setType("");
		localAnswer.setImgGps("");
		localAnswer.setImgTime("");
		return localAnswer;
	}

	private SaveQuestionAnswer buildAnswerWithOtherAndType(String qId, String answerValue, String imagePath,
			String otherAnswer, String type) {
		SaveQuestionAnswer localAnswer = new SaveQuestionAnswer();
		localAnswer.setqId(qId);
		localAnswer.setAnswer(answerValue);
		localAnswer.setImage(imagePath);
		localAnswer.setOtherAnswer(otherAnswer);
		localAnswer.setType(type);
		localAnswer.setImgGps("");
		localAnswer.setImgTime("");
		return localAnswer;
	}

	private SaveQuestionAnswer buildAnswerWithTemp(String qId, String answerValue, String imagePath,
			String otherAnswer, String type, String temp) {
		// temp keeps the full local path of picked media, while answer keeps only the file name.
		SaveQuestionAnswer localAnswer = new SaveQuestionAnswer();
		localAnswer.setqId(qId);
		localAnswer.setAnswer(answerValue);
		localAnswer.setImage(imagePath);
		localAnswer.setOtherAnswer(otherAnswer);
		localAnswer.setType(type);
		localAnswer.setImgGps("");
		localAnswer.setImgTime("");
		localAnswer.setTemp(temp);
		return localAnswer;
	}

	private SaveQuestionAnswer buildEmptyAnswer(String qId) {
		SaveQuestionAnswer localAnswer = new SaveQuestionAnswer();
		localAnswer.setqId(qId);
		localAnswer.setImage("");
		localAnswer.setOtherAnswer("");
		localAnswer.setAnswer("");
		localAnswer.setType("");
		localAnswer.setImgGps("");
		localAnswer.setImgTime("");
		return localAnswer;
	}

	/**
	 * 录制视频
	 */
	public void recordVideo() {
		try {
			// Both branches build the same capture intent, and the result returns as request 20.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);// 开始拍视频

				// 1为最高质量
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

				intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 368000);
				startActivityForResult(intent, 20);
			} else {
				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);// 开始拍视频

				// 1为最高质量
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

				intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 368000);

				startActivityForResult(intent, 20);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	public void playVideo(File videoFile) {
		// A null file does nothing. Otherwise the video opens in any viewer through ACTION_VIEW
		// with a file Uri.
		if (videoFile != null) {
			File file = new File(videoFile.getAbsoluteFile().toString());
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "video/*");
			startActivity(intent);
		}
	}

	private void advanceQuestion() {
		// At the last question nothing changes. Otherwise the label shows the next page number
		// (currentIndex + 2) and the index moves on. With 5 questions and currentIndex 3, the
		// label shows "5", currentIndex becomes 4 and the submit bar appears.
		if (currentIndex != questions.size() - 1) {
			updatePageNumber();
			if (currentIndex == questions.size() - 2) {
				currentIndex++;
				bottomBar.setVisibility(View.VISIBLE);
			} else {
				currentIndex++;
			}
		}
	}

	private void updatePageNumber() {
		pageNumberView.setText(String.valueOf(currentIndex + 2));
	}


    private ArrayList<String> stringValues;

    /**
     * 当前显示的题index
     * This is a 0-based index into questions and the answers list. next() takes a 1-based page
     * number, so onClick passes currentIndex + 1.
     */
    private int currentIndex = 0;

    /**
     * Passed to UploadCallback.startWithSkip when submitting.
     */
    private int skipIndex = 0;

    // 必答题未作答时为 true
    private boolean isAnswerIncomplete = false;

    /**
     * 校验并保存 currentIndex 对应题目的答案
     *
     * @param next
     */
    public void next(int next) {

        // The caller passes a 1-based page number. The page's view comes from pageViews.get(next -
        // 1), while questions and answers are read at currentIndex. Each case stores or updates
        // the answer at currentIndex and calls advanceQuestion, or rejects the page and sets
        // isAnswerIncomplete.
        AppLog.debug("next num = " + next);

        AppLog.debug("next questionNO = " + currentIndex);

        // If currentIndex has run past the list, both it and the page number step back by one.
        if (questions != null && questions.size() <= currentIndex) {
            currentIndex--;
            next--;
        }

        // Pages are rebuilt from questions if pageViews has no view for the requested page.
        if (pageViews == null || pageViews.size() <= 0
                || pageViews.size() <= next - 1) {
            if (questions != null) {// questions里面装的是题目list
                AppLog.debug("rebuilt question view");
                for (int i = 0; i < questions.size(); i++) {
                    View dialoglayout = QuestionFactory.getQuestionInstance(
                            questions.get(i), context).getView();
                    pageViews.add(dialoglayout);
                }
            }
        }

        // 放在上面rebuilt question view下面,确保避免数组越界
        if (pageViews != null && pageViews.size() > 0
                && pageViews.size() > next - 1) {
            // A page number of 0 or less keeps tag 0, which matches no case and changes nothing.
            int tag = 0;
            View view = pageViews.get(next - 1);
            if (next > 0) {
                tag = (Integer) pageViews.get(next - 1).getTag();// 取出题目的type，根据type来判断
            }
            switch (tag) {
                // 填空题
                case 2:
                    EditText fillInAnswerEdit = (EditText) view // 用户填写的题目答案
                            .findViewById(R.id.secondTaskEdit);
                    // A required fill-in answer must be non-blank after trimming, and it is stored
                    // trimmed.
                    if (questions.get(currentIndex).getMustAnswer().equals("1")) {/* {必填} */
                        if (!fillInAnswerEdit.getText().toString().trim().equals("")) {
                            // When the list has no entry at currentIndex yet, a new answer is
                            // appended. Otherwise the existing entry is updated in place.
                            if (allAnswers.getAnswers().size() < currentIndex
                                    || allAnswers.getAnswers().size() == currentIndex) {
                                allAnswers.getAnswers().add(
                                        buildTextAnswer(questions
                                                .get(currentIndex).getId(),
                                                fillInAnswerEdit.getText().toString()
                                                        .trim()));
                                advanceQuestion();
                            } else {
                                allAnswers.getAnswers().get(currentIndex)
                                        .setAnswer(
                                                fillInAnswerEdit.getText().toString()
                                                        .trim());
                                advanceQuestion();
                            }

                            isAnswerIncomplete = false;
                        } else {
                            // On rejection an empty answer is still appended when missing, so the
                            // list keeps one entry per question passed.
                            if (allAnswers.getAnswers().size() < currentIndex
                                    || allAnswers.getAnswers().size() == currentIndex) {
                                allAnswers.getAnswers().add(
                                        buildEmptyAnswer(questions.get(
                                                currentIndex).getId()));
                            }

                            // On rejection currentIndex follows the page shown (the next page when
                            // an arrow moved the pager, this one from the submit button), and the
                            // pager goes back to page next - 1, this question's page; the page
                            // listener then steps currentIndex back with it.
                            currentIndex = viewPager.getCurrentItem();
                            viewPager.setCurrentItem(next - 1, true);
                            CommonUtils.makeToast(
                                    context,
                                    getString(R.string.activity84), Toast.LENGTH_SHORT)
                                    .show();
                            isAnswerIncomplete = true;
                        }
                    } else {/* {非必填} */
                        // An optional fill-in stores whatever was typed, empty included, and
                        // always advances.
                        if (allAnswers.getAnswers().size() < currentIndex
                                || allAnswers.getAnswers().size() == currentIndex) {
                            allAnswers.getAnswers().add(
                                    buildTextAnswer(questions
                                            .get(currentIndex).getId(),
                                            fillInAnswerEdit.getText().toString()
                                                    .trim()));
                            advanceQuestion();
                        } else {
                            allAnswers.getAnswers().get(currentIndex)
                                    .setAnswer(
                                            fillInAnswerEdit.getText().toString()
                                                    .trim());
                            advanceQuestion();
                        }

                    }
                    break;
                // 文本题
                case 3:
                    // Same rules as case 2, on the thirdTaskContent field.
                    EditText textAnswerEdit = (EditText) view
                            .findViewById(R.id.thirdTaskContent);
                    if (questions.get(currentIndex).getMustAnswer().equals("1")) {
                        if (!textAnswerEdit.getText().toString().trim().equals("")) {
                            if (allAnswers.getAnswers().size() < currentIndex
                                    || allAnswers.getAnswers().size() == currentIndex) {
                                allAnswers.getAnswers().add(
                                        buildTextAnswer(questions
                                                .get(currentIndex).getId(),
                                                textAnswerEdit.getText().toString()
                                                        .trim()));
                                advanceQuestion();
                            } else {
                                allAnswers.getAnswers().get(currentIndex)
                                        .setAnswer(
                                                textAnswerEdit.getText().toString()
                                                        .trim());
                                advanceQuestion();
                            }
                            isAnswerIncomplete = false;
                        } else {
                            if (allAnswers.getAnswers().size() < currentIndex
                                    || allAnswers.getAnswers().size() == currentIndex) {
                                allAnswers.getAnswers().add(
                                        buildEmptyAnswer(questions.get(
                                                currentIndex).getId()));
                            }

                            currentIndex = viewPager.getCurrentItem();
                            viewPager.setCurrentItem(next - 1, true);
                            CommonUtils.makeToast(
                                    context,
                                    getString(R.string.activity84), Toast.LENGTH_SHORT)
                                    .show();
                            isAnswerIncomplete = true;
                        }
                    } else {
                        if (allAnswers.getAnswers().size() < currentIndex
                                || allAnswers.getAnswers().size() == currentIndex) {
                            allAnswers.getAnswers().add(
                                    buildTextAnswer(questions
                                            .get(currentIndex).getId(),
                                            textAnswerEdit.getText().toString()
                                                    .trim()));
                            advanceQuestion();
                        } else {
                            allAnswers.getAnswers().get(currentIndex)
                                    .setAnswer(
                                            textAnswerEdit.getText().toString()
                                                    .trim());
                            advanceQuestion();
                        }
                    }
                    break;
                // 单选题
                case 5:
                    MyRadioGroup myRadioGroup = (MyRadioGroup) view
                            .findViewById(R.id.fiveTaskRadioGroup);
                    EditText otherTextView = (EditText) view
                            .findViewById(R.id.otherAnswer);

            /* 选项值 */
                    String optionValues[] = questions.get(currentIndex)
                            .getOptionValue().split("`");
                    // -1 means no button is checked.
                    int id = myRadioGroup.getCheckedRadioButtonId();

                    if (questions.get(currentIndex).getMustAnswer()
                            .equals("1")) {
                        if (id != -1) {
                            if (id == optionValues.length) {
                                // With status "2", the last option is stored as a plain id.
                                // Otherwise its typed text goes into otherAnswer and answer is
                                // left empty.
                                if (questions.get(currentIndex).getStatus()
                                        .equals("2")) {
                                    String answer = String.valueOf(id);
                                    if (allAnswers.getAnswers().size() < currentIndex
                                            || allAnswers.getAnswers()
                                            .size() == currentIndex) {
                                        allAnswers
                                                .getAnswers()
                                                .add(buildTextAnswer(
                                                        questions
                                                                .get(currentIndex)
                                                                .getId(),
                                                        answer));
                                        advanceQuestion();
                                    } else {
                                        allAnswers
                                                .getAnswers()
                                                .get(currentIndex)
                                                .setAnswer(answer);
                                        allAnswers
                                                .getAnswers()
                                                .get(currentIndex)
                                                .setOtherAnswer("");
                                        advanceQuestion();
                                    }

                                } else {
                                    String answer = otherTextView.getText()
                                            .toString();
                                    if (allAnswers.getAnswers().size() < currentIndex
                                            || allAnswers.getAnswers()
                                            .size() == currentIndex) {
                                        allAnswers
                                                .getAnswers()
                                                .add(buildAnswerWithOther(
                                                        questions
                                                                .get(currentIndex)
                                                                .getId(),
                                                        "", "", answer));
                                        advanceQuestion();
                                    } else {
                                        allAnswers
                                                .getAnswers()
                                                .get(currentIndex)
                                                .setAnswer("");
                                        allAnswers
                                                .getAnswers()
                                                .get(currentIndex)
                                                .setOtherAnswer(answer);
                                        advanceQuestion();
                                    }
                                }

                            } else {
                                String answer = String.valueOf(id);
                                if (allAnswers.getAnswers().size() < currentIndex
                                        || allAnswers.getAnswers().size() == currentIndex) {
                                    allAnswers.getAnswers().add(
                                            buildTextAnswer(questions
                                                    .get(currentIndex)
                                                    .getId(), answer));
                                    advanceQuestion();
                                } else {
                                    allAnswers.getAnswers()
                                            .get(currentIndex)
                                            .setAnswer(answer);
                                    allAnswers.getAnswers()
                                            .get(currentIndex)
                                            .setOtherAnswer("");
                                    advanceQuestion();
                                }
                            }
                            isAnswerIncomplete = false;
                        } else {
                            if (allAnswers.getAnswers().size() < currentIndex
                                    || allAnswers.getAnswers().size() == currentIndex) {
                                allAnswers.getAnswers().add(
                                        buildEmptyAnswer(questions.get(
                                                currentIndex).getId()));
                            }

                            currentIndex = viewPager.getCurrentItem();
                            viewPager.setCurrentItem(next - 1, true);
                            CommonUtils
                                    .makeToast(
                                            context,
                                            getString(R.string.activity84), Toast.LENGTH_SHORT)
                                    .show();
                            isAnswerIncomplete = true;
                        }
                    } else {
                        // An optional single choice accepts no selection and stores an empty
                        // answer.
                        if (allAnswers.getAnswers().size() < currentIndex
                                || allAnswers.getAnswers().size() == currentIndex) {
                            if (id == -1) {
                                allAnswers
                                        .getAnswers()
                                        .add(buildEmptyAnswer(questions
                                                .get(currentIndex).getId()));
                            } else if (id == optionValues.length) {
                                String answer = otherTextView.getText()
                                        .toString();
                                allAnswers
                                        .getAnswers()
                                        .add(buildAnswerWithOther(questions
                                                .get(currentIndex).getId(),
                                                "", "", answer));
                            } else {// 选中的选项
                                String answer = String.valueOf(id);
                                allAnswers.getAnswers()
                                        .add(buildTextAnswer(questions
                                                .get(currentIndex).getId(),
                                                answer));
                            }
                            advanceQuestion();
                        } else {
                            if (id == -1) {
                                allAnswers.getAnswers().get(currentIndex)
                                        .setAnswer("");
                                allAnswers.getAnswers().get(currentIndex)
                                        .setOtherAnswer("");
                            } else if (id == optionValues.length) {
                                String answer = otherTextView.getText()
                                        .toString();
                                allAnswers.getAnswers().get(currentIndex)
                                        .setAnswer("");
                                allAnswers.getAnswers().get(currentIndex)
                                        .setOtherAnswer(answer);
                            } else {
                                String answer = String.valueOf(id);
                                allAnswers.getAnswers().get(currentIndex)
                                        .setAnswer(answer);
                                allAnswers.getAnswers().get(currentIndex)
                                        .setOtherAnswer("");
                            }
                            advanceQuestion();
                        }
                    }
                    break;
                // 多选题
                case 7:
                    LinearLayout linearLayout = (LinearLayout) view
                            .findViewById(R.id.sevenTaskContent);
                    String values[] = questions.get(currentIndex).getOptionValue()
                            .split("`");// 每个问题下面的选项，以`分隔
                    boolean isImageviable;
                    // Options carry images when optionMedia isn't blank and has as many backtick
                    // parts as there are options. Each option is then a LinearLayout whose first
                    // child is the CheckBox. Any exception, such as null optionMedia, counts as no
                    // images.
                    try {
                        String images[] = questions.get(currentIndex).getOptionMedia().split("`");
                        if (CommonUtils.isBlankText(questions.get(currentIndex)
                                .getOptionMedia())
                                || values.length != images.length) {
                            isImageviable = false;
                        } else {
                            isImageviable = true;
                        }
                    } catch (Exception e) {
                        isImageviable = false;
                    }
                    List<String> list = new ArrayList<String>();
                    List<Integer> intList = new ArrayList<Integer>();
                    List<String> otherAnswers = new ArrayList<String>();
                    int j = linearLayout.getChildCount();// 一个问题下面的选项个数
                    for (int i = 0; i < j; i++) {
                        View viewbox;
                        if (isImageviable) {
                            LinearLayout linearlayout = (LinearLayout) linearLayout
                                    .getChildAt(i);
                            viewbox = linearlayout.getChildAt(0);
                        } else {
                            viewbox = linearLayout.getChildAt(i);
                        }
                        // A checked box adds its view id to intList. Its option text goes into
                        // list only when there is more than one option and the index is in range.
                        if (viewbox instanceof CheckBox) {
                            if (((CheckBox) viewbox).isChecked()) {
                                if (!(values == null || values.length <= 1 || (i >= values.length))) {
                                    list.add(values[i]);
                                }
                                intList.add(viewbox.getId());
                            }
                        } else {
                            // Any child that is not a CheckBox is taken as the other row holding
                            // editTextPlus and checkBoxPlus. Its text is kept only when that box
                            // is checked, and goes both into list, for the count check, and into
                            // otherAnswers, for saving.
                            EditText otherAnswerEdit = (EditText) viewbox
                                    .findViewById(R.id.editTextPlus);
                            CheckBox checkBox = (CheckBox) viewbox
                                    .findViewById(R.id.checkBoxPlus);

                            if (checkBox.isChecked()) {
                                list.add(otherAnswerEdit
                                        .getText().toString().trim());
                                otherAnswers.add(otherAnswerEdit
                                        .getText().toString().trim());
                            }
                        }
                    }
                    if (questions.get(currentIndex).getMustAnswer().equals("1")) {
                        if (!list.isEmpty()) {
                            int maxValue;
                            // A maxValue of "0" means no limit, so 10000 is used. With maxValue
                            // "2" and three boxes checked, a toast is shown, the pager goes back
                            // to this page, and isAnswerIncomplete is set.
                            if ((
                                    Integer.parseInt(questions.get(currentIndex)
                                            .getMaxValue())) == 0) {
                                maxValue = 10000;
                            } else {
                                maxValue = Integer.parseInt(questions
                                        .get(currentIndex).getMaxValue());
                            }
                            if (list.size() > maxValue) {
                                CommonUtils.makeToast(context,
                                        getString(R.string.activity85) + questions.get(currentIndex).getMaxValue()
                                                + getString(R.string.activity86), Toast.LENGTH_SHORT).show();
                                viewPager.setCurrentItem(next - 1, true);
                                isAnswerIncomplete = true;
                                break;
                            } else {
                                StringBuffer buf = new StringBuffer();
                                for (int k = 0; k < list.size(); k++) {
                                    if (k == list.size() - 1) {
                                        buf.append(list.get(k));

                                    } else {
                                        buf.append(list.get(k) + ",");
                                    }
                                }
                                // The stored answer is the comma-joined checkbox ids, e.g. "3,5".
                                // otherAnswer is the comma-joined other texts.
                                StringBuffer ibf = new StringBuffer();
                                for (int k = 0; k < intList.size(); k++) {
                                    if (k == intList.size() - 1) {
                                        ibf.append(intList.get(k));
                                    } else {
                                        ibf.append(intList.get(k) + ",");
                                    }
                                }
                                StringBuffer obf = new StringBuffer();
                                for (int k = 0; k < otherAnswers.size(); k++) {
                                    if (k == otherAnswers.size() - 1) {
                                        obf.append(otherAnswers.get(k));
                                    } else {
                                        obf.append(otherAnswers.get(k) + ",");
                                    }
                                }

                                if (allAnswers.getAnswers().size() < currentIndex
                                        || allAnswers.getAnswers().size() == currentIndex) {
                                    allAnswers.getAnswers()
                                            .add(buildAnswerWithOther(
                                                    questions.get(currentIndex).getId(),
                                                    ibf.toString(), "", obf.toString()));
                                    advanceQuestion();
                                } else {
                                    allAnswers.getAnswers()
                                            .get(currentIndex)
                                            .setAnswer(ibf.toString());
                                    allAnswers.getAnswers()
                                            .get(currentIndex)
                                            .setOtherAnswer(obf.toString());
                                    advanceQuestion();

                                }

                            }
                            isAnswerIncomplete = false;
                        } else {
                            if (allAnswers.getAnswers().size() < currentIndex
                                    || allAnswers.getAnswers().size() == currentIndex) {
                                allAnswers.getAnswers().add(
                                        buildEmptyAnswer(questions.get(
                                                currentIndex).getId()));
                            }

                            currentIndex = viewPager.getCurrentItem();
                            viewPager.setCurrentItem(next - 1, true);
                            CommonUtils.makeToast(
                                    context,
                                    getString(R.string.activity84), Toast.LENGTH_SHORT)
                                    .show();
                            isAnswerIncomplete = true;
                        }
                    } else {
                        // An optional multiple choice has the same limit check, but a rejection
                        // here leaves isAnswerIncomplete unchanged.
                        if (!list.isEmpty()) {
                            int maxValue;
                            if ((
                                    Integer.parseInt(questions.get(currentIndex)
                                            .getMaxValue())) == 0) {
                                maxValue = 10000;
                            } else {
                                maxValue = Integer.parseInt(questions
                                        .get(currentIndex).getMaxValue());
                            }
                            if (list.size() > maxValue) {
                                CommonUtils.makeToast(context,
                                        getString(R.string.activity85) + questions.get(currentIndex).getMaxValue()
                                                + getString(R.string.activity86), Toast.LENGTH_SHORT).show();
                                viewPager.setCurrentItem(next - 1, true);
                            } else {
                                StringBuffer buf = new StringBuffer();
                                for (int k = 0; k < list.size(); k++) {
                                    if (k == list.size() - 1) {
                                        buf.append(list.get(k));

                                    } else {
                                        buf.append(list.get(k) + ",");
                                    }
                                }
                                StringBuffer ibf = new StringBuffer();
                                for (int k = 0; k < intList.size(); k++) {
                                    if (k == intList.size() - 1) {
                                        ibf.append(intList.get(k));

                                    } else {
                                        ibf.append(intList.get(k) + ",");
                                    }
                                }
                                StringBuffer obf = new StringBuffer();
                                for (int k = 0; k < otherAnswers.size(); k++) {
                                    if (k == otherAnswers.size() - 1) {
                                        obf.append(otherAnswers.get(k));

                                    } else {
                                        obf.append(otherAnswers.get(k) + ",");
                                    }
                                }

                                if (allAnswers.getAnswers().size() < currentIndex
                                        || allAnswers.getAnswers().size() == currentIndex) {
                                    allAnswers.getAnswers()
                                            .add(buildAnswerWithOther(
                                                    questions.get(currentIndex)
                                                            .getId(),
                                                    ibf.toString(), "",
                                                    obf.toString()));
                                    advanceQuestion();
                                } else {
                                    allAnswers.getAnswers()
                                            .get(currentIndex)
                                            .setAnswer(ibf.toString());
                                    allAnswers.getAnswers()
                                            .get(currentIndex)
                                            .setOtherAnswer(obf.toString());
                                    advanceQuestion();
                                }

                            }

                        } else {
                            // No selection on an optional question stores empty answer and other
                            // text.
                            if (allAnswers.getAnswers().size() < currentIndex
                                    || allAnswers.getAnswers().size() == currentIndex) {
                                allAnswers.getAnswers()
                                        .add(buildAnswerWithOther(
                                                questions.get(currentIndex)
                                                        .getId(), "", "", ""));
                                advanceQuestion();
                            } else {
                                allAnswers.getAnswers()
                                        .get(currentIndex)
                                        .setAnswer("");
                                allAnswers.getAnswers()
                                        .get(currentIndex)
                                        .setOtherAnswer("");
                                advanceQuestion();
                            }
                        }
                    }
                    break;
                // 图片题
                case 15:
                    // The image page's text comes from pageViews.get(currentIndex), not from the
                    // view read at next - 1.
                    EditText imageAnswerEdit = (EditText) pageViews.get(currentIndex)
                            .findViewById(R.id.endTaskContent);

                    // 图片数量是否达到要求
                    boolean isHasPhoto = false;

                    try {
                        // owner is the minimum photo count. Local names come from the answer's
                        // image list and server names from imageMap. Example: owner 3, local "a;b"
                        // and server "c" give 2 + 1 = 3, which is enough. Owner 0 always passes. A
                        // parse failure leaves isHasPhoto false.
                        int owner = Integer.parseInt(questions.get(currentIndex).getIndexOwner());
                        int questionImageCount = countOccurrences(
                                ";",
                                (allAnswers != null
                                        && allAnswers.getAnswers() != null
                                        && allAnswers.getAnswers().size() > currentIndex) ? allAnswers
                                        .getAnswers().get(currentIndex).getImage()
                                        : "");

                        int arCount = countImages(questions.get(currentIndex).getId());
                        if (owner > questionImageCount + arCount) {
                            isHasPhoto = false;
                        } else {
                            isHasPhoto = true;
                        }

                        if (owner == 0) {
                            isHasPhoto = true;
                        }
                    } catch (Exception ex) {

                    }

                    if (questions != null && questions.size() <= currentIndex) {
                        currentIndex--;
                    }

                    // The page passes when server names exist and the count is reached, when local
                    // names exist and the count is reached, or when the question is optional
                    // (mustAnswer "0").
                    if ((imageMap != null
                            && imageMap.get(questions.get(currentIndex).getId()) != null && isHasPhoto)
                            || (allAnswers.getAnswers().size() > currentIndex
                            && !allAnswers.getAnswers().get(currentIndex).getImage()
                            .equals("") && isHasPhoto)
                            || ("0".equals(questions.get(currentIndex).getMustAnswer()))) {

                        if (allAnswers.getAnswers().size() < currentIndex
                                || allAnswers.getAnswers().size() == currentIndex) {
                            allAnswers.getAnswers().add(
                                    buildAnswerWithType(questions
                                            .get(currentIndex).getId(),
                                            imageAnswerEdit.getText().toString(),
                                            "", "3"));
                            advanceQuestion();

                        } else {
                            allAnswers.getAnswers().get(currentIndex)
                                    .setAnswer(imageAnswerEdit.getText().toString());
                            advanceQuestion();
                        }
                        isAnswerIncomplete = false;

                    } else {
                        if (allAnswers.getAnswers().size() < currentIndex
                                || allAnswers.getAnswers().size() == currentIndex) {
                            allAnswers
                                    .getAnswers()
                                    .add(buildAnswerWithOtherAndType(
                                            questions.get(currentIndex).getId(),
                                            "", "", "", "3"));
                        }

                        currentIndex = viewPager.getCurrentItem();
                        viewPager.setCurrentItem(next - 1, true);
                        // The toast names the photo count problem when too few photos exist.
                        // Otherwise it is the generic required-answer toast.
                        if (isHasPhoto == false) {
                            CommonUtils.makeToast(context,
                                    getString(R.string.activity224), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            CommonUtils.makeToast(context,
                                    getString(R.string.activity84), Toast.LENGTH_SHORT)
                                    .show();
                        }
                        isAnswerIncomplete = true;
                    }
                    break;
                // 音频
                case 17:
                    // The audio file name is filled in elsewhere, by saveRecordedFile or
                    // handleAudioIntent. Here a required question only passes when its answer is
                    // non-empty. Type "5" marks audio.
                    AppLog.debug("next的case 17上传音频进来了");

                    if (questions != null && questions.size() <= currentIndex) {
                        currentIndex--;
                    }
                    if (questions.get(currentIndex).getMustAnswer()
                            .equals("1")) {
                        if (allAnswers.getAnswers().size() < currentIndex
                                || allAnswers.getAnswers().size() == currentIndex) {
                            allAnswers.getAnswers().add(
                                    buildAnswerWithOtherAndType(questions.get(
                                            currentIndex).getId(), "", "", "", "5"));


                            currentIndex = viewPager.getCurrentItem();
                            viewPager.setCurrentItem(next - 1, true);
                            CommonUtils.makeToast(context,
                                    getString(R.string.activity84), Toast.LENGTH_SHORT)
                                    .show();
                            AppLog.debug("最后必答题提交 Line3101");

                            isAnswerIncomplete = true;
                        } else {
                            if (allAnswers.getAnswers().get(currentIndex)
                                    .getAnswer().equals("")) {
                                currentIndex = viewPager.getCurrentItem();
                                viewPager.setCurrentItem(next - 1, true);
                                CommonUtils.makeToast(context,
                                        getString(R.string.activity84), Toast.LENGTH_SHORT)
                                        .show();
                                Log.e("最后必答题提交", "Line3117");
                                isAnswerIncomplete = true;
                            } else {

                                advanceQuestion();
                                isAnswerIncomplete = false;
                            }
                        }
                    } else {
                        if (allAnswers.getAnswers().size() < currentIndex
                                || allAnswers.getAnswers().size() == currentIndex) {

                            allAnswers.getAnswers().add(
                                    buildAnswerWithOtherAndType(questions.get(
                                            currentIndex).getId(), "", "",
                                            "", "5"));
                        }
                        advanceQuestion();
                    }

                    break;
                // 视频
                case 18:
                    // Same rules as audio with type "6". The file name comes from onActivityResult
                    // requests 18, 19 or 20.
                    AppLog.debug("next的case 18上传视频进来了");

                    if (questions.get(currentIndex).getMustAnswer()
                            .equals("1")) {
                        if (allAnswers.getAnswers().size() < currentIndex
                                || allAnswers.getAnswers().size() == currentIndex) {
                            allAnswers
                                    .getAnswers()
                                    .add(buildAnswerWithOtherAndType(
                                            questions.get(currentIndex)
                                                    .getId(), "", "", "", "6"));
                            currentIndex = viewPager.getCurrentItem();
                            viewPager.setCurrentItem(next - 1, true);
                            CommonUtils.makeToast(context,
                                    getString(R.string.activity84), Toast.LENGTH_SHORT)
                                    .show();

                            isAnswerIncomplete = true;
                        } else {
                            if (allAnswers.getAnswers().get(currentIndex)
                                    .getAnswer().equals("")) {
                                currentIndex = viewPager.getCurrentItem();
                                viewPager.setCurrentItem(next - 1, true);
                                CommonUtils.makeToast(context,
                                        getString(R.string.activity84), Toast.LENGTH_SHORT)
                                        .show();

                                isAnswerIncomplete = true;
                            } else {

                                advanceQuestion();
                                isAnswerIncomplete = false;
                            }
                        }
                    } else {
                        if (allAnswers.getAnswers().size() < currentIndex
                                || allAnswers.getAnswers().size() == currentIndex) {

                            allAnswers
                                    .getAnswers()
                                    .add(buildAnswerWithOtherAndType(
                                            questions.get(currentIndex)
                                                    .getId(), "", "", "", "6"));
                        }
                        advanceQuestion();
                    }

                    break;

                default:
                    break;
            }

        } else {
            // With no page for the requested number, the screen shows a toast, opens
            // TabActivityGroupNew and closes.
            showToast(getString(R.string.activity270));
            AppLog.debug("Line4724");
            Intent tabIntent = new Intent(context, TabActivityGroupNew.class);
            startActivity(tabIntent);
            finish();

        }
    }

    /**
     * Produces text of the form {retData:{...}}, the Gson form of the answers wrapped under an
     * unquoted key.
     */
    private String buildRetDataJson(AllSaveQuestionAnswer allSaveQuestionAnswer) {
        return "{retData:"
                + new Gson().toJson(allSaveQuestionAnswer,
                allSaveQuestionAnswer.getClass()) + "}";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 提交按钮
            case R.id.endTaskQuickCommit:
                // Submitting while recording first sends a pause, then asks. "稍后提交" does nothing
                // more, and "确认提交" validates and uploads.
                if (isRecording) {
                    sendRecordAction(0, null);

                    new AlertDialog.Builder(this)
                            .setMessage(getResources().getString(R.string.question_record_audio_save))
                            .setPositiveButton("稍后提交", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setNegativeButton("确认提交", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // currentIndex + 1 is the page in view, so this validates and
                                    // saves the visible page before uploading.
                                    next(currentIndex + 1);
                                    if (!isAnswerIncomplete) {
                                        AppLog.debug("暂存="
                                                + buildRetDataJson(allAnswers));
                                        UploadCallback task = new UploadCallback(
                                                allAnswers,
                                                TaskEditForBuhegeActivity.this,
                                                getVersionCode(TaskEditForBuhegeActivity.this));
                                        // UploadCallback uploads the answers' media starting at
                                        // skipIndex. Its onMessage calls submitAnswers, and its
                                        // onPicturesFailed records where to resume.
                                        task.startWithSkip(skipIndex);
                                    }
                                }
                            }).setCancelable(false)
                            .show();
                } else {
                    next(currentIndex + 1);
                    if (!isAnswerIncomplete) {
                        AppLog.debug("暂存=" + buildRetDataJson(allAnswers));
                        UploadCallback task = new UploadCallback(
                                allAnswers, this, getVersionCode(this));
                        task.startWithSkip(skipIndex);
                    }
                }

                break;

        }
    }


    private ArrayList<String> selectedPaths = null;

    private String pendingValue;

    private String copiedImageName = "";
    private String pickedVideoPath = "";

    private int pickedImageCount = 0;
    /**
     * Photo count last shown. Each handler below recomputes it as local plus server names for the
     * counter text.
     */
    private int shownPhotoCount = 0;
    /**
     * Static, so it carries over between instances. Request 2 decreases it, request 13 decrements
     * it, and request 10 recomputes it from indexOwner.
     */
    public static int remainingPhotoCount = 0;

    private List<String> pathList = new ArrayList<String>();

    boolean flagQ = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pages are rebuilt from questions when pageViews looks empty, before any lookup.
        if ((pageViews == null || pageViews.size() <= 0 || pageViews.size() <= (currentIndex - 1))
                && questions != null) {
            AppLog.debug("rebuilt question view");
            for (int i = 0; i < questions.size(); i++) {
                Question question = questions.get(i);

                View view = QuestionFactory.getQuestionInstance(question, context).getView();
                pageViews.add(view);
            }
        }
        TextView textView = (TextView) pageViews.get(currentIndex).findViewById(R.id.textview);
        ImageView uploadPhoto = (ImageView) pageViews.get(currentIndex).findViewById(R.id.upload_photo);
        ImageView answer = (ImageView) pageViews.get(currentIndex).findViewById(R.id.iv_answer);
        LinearLayout picture = (LinearLayout) pageViews.get(currentIndex).findViewById(R.id.ll_picture);
        LinearLayout text = (LinearLayout) pageViews.get(currentIndex).findViewById(R.id.ll_text);
        ZzImageBox zzImageBox = (ZzImageBox) pageViews.get(currentIndex).findViewById(R.id.zz_image_box);
        TextView countPic = (TextView) pageViews.get(currentIndex).findViewById(R.id.tv_surplus);
        // Request codes: 1 system camera, 2 gallery picker, 11 custom camera, 10 ImagesShow edit,
        // 13 photo in the system camera folder, 17 audio file, 18 picked video, 19 and 20 recorded
        // video.
        switch (requestCode) {

            //摄像头调用
            case 1:
                text.setVisibility(View.VISIBLE);
                picture.setVisibility(View.GONE);
                zzImageBox.setVisibility(View.VISIBLE);
                AppLog.debug("拍照回传");
                try {
                    // The system camera wrote into cameraDir under photoFileName. The result is
                    // re-encoded into the system camera folder, copied to the cut-pictures folder,
                    // and the original is deleted.
                    photoDir = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cameraDir;
                    specialPhotoDir = AppConstants.systemCameraDir;
                    answer.setImageResource(R.drawable.unanswer);
                    File orignFile = new File(photoDir, photoFileName);
                    File cameraFile = new File(specialPhotoDir, photoFileName);
                    String takePhotoPath = cameraFile.getAbsolutePath();
                    AppLog.debug("takePhotoPath=" + takePhotoPath);
                    if (orignFile.exists()) {
                        pendingValue = DateUtil.currentTimeString();
                        Bitmap orignBitmap = BitmapUtils.loadScaled(orignFile.getAbsolutePath());
                        // The EXIF rotation is applied before saving so the stored JPEG is
                        // upright.
                        int degree = BitmapUtils.readRotationDegrees(orignFile.getAbsolutePath());
                        if (degree != 0) {
                            orignBitmap = BitmapUtils.rotate(degree, orignBitmap);
                        }
                        // The upright bitmap is written at qualityHigh to the system camera folder
                        // path and announced to the media scanner.
                        FileOutputStream fos = new FileOutputStream(takePhotoPath);
                        orignBitmap.compress(Bitmap.CompressFormat.JPEG, ImageConfig.qualityHigh, fos);
                        fos.close();
                        BitmapUtils.notifyMediaScanner(TaskEditForBuhegeActivity.this, takePhotoPath);
                        photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir + takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1);
                        String imageName = takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1);

                        // The EXIF stamp uses the userInfo location description when present,
                        // otherwise the saved "MY_GPS_ADDRESS" Address, plus the pendingValue time
                        // string.
                        if (userInfo != null && !"".equals(userInfo.getMyLocationDesc()) && userInfo.getMyLocationDesc() != null) {
                            ExifStamper.writeEncodedDateTime(takePhotoPath, userInfo.getMyLocationDesc(), pendingValue);
                        } else {
                            ExifStamper.writeEncodedDateTime(takePhotoPath, getSharedPreferences("MY_GPS_ADDRESS", Context.MODE_PRIVATE).getString("Address", ""), pendingValue);
                        }

                        CommonUtils.copyFile(takePhotoPath, photoPath);
                        zzImageBox.addImage(takePhotoPath);
                        if (!orignBitmap.isRecycled()) {
                            orignBitmap.recycle();
                        }
                        uploadPhoto.setVisibility(View.VISIBLE);
                        //图片路径存
                        if (allAnswers.getAnswers().size() >= currentIndex && allAnswers.getAnswers().size() != currentIndex) {
                            if (!allAnswers.getAnswers().get(currentIndex).getImage().equals("")) {
                                String localImage = allAnswers.getAnswers().get(currentIndex).getImage();
                                String localGPS = allAnswers.getAnswers().get(currentIndex).getImgGps();
                                String localDate = allAnswers.getAnswers().get(currentIndex).getImgTime();
                                allAnswers.getAnswers().get(currentIndex).setImage(localImage + ";" + takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
                                allAnswers.getAnswers().get(currentIndex).setImgGps(localGPS + ";" + "PPZ");
                                allAnswers.getAnswers().get(currentIndex).setImgTime(localDate + ";" + "PPZ");
                                AppLog.debug("进来了Line3938");
                            } else {
                                allAnswers.getAnswers().get(currentIndex).setImage(takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
                                allAnswers.getAnswers().get(currentIndex).setImgGps("PPZ");
                                allAnswers.getAnswers().get(currentIndex).setImgTime("PPZ");
                                AppLog.debug("进来了Line3944");
                            }
                        } else {
                            SaveQuestionAnswer newAnswer = buildFullAnswer(questions.get(currentIndex).getId(), "",
                                    takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1), "", "3", "PPZ", "PPZ");
                            allAnswers.getAnswers().add(newAnswer);
                            AppLog.debug("进来了Line3929");
                        }
                        //统计本地与服务器上的照片数
                        shownPhotoCount = 0;
                        if (!CommonUtils.isBlank(allAnswers.getAnswers().get(currentIndex).getImage())) {
                            String image[] = allAnswers.getAnswers().get(currentIndex).getImage().split(";");
                            if (!CommonUtils.isBlank(imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()))) {
                                String curImageServeLocal[] = imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()).split(";");
                                shownPhotoCount = image.length + curImageServeLocal.length;
                            } else {
                                shownPhotoCount = image.length;
                            }
                        } else if (!CommonUtils.isBlank(imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()))) {
                            shownPhotoCount = imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()).split(";").length;
                        }
                        countPic.setText("已经上传了" + shownPhotoCount + "张照片");
                        uploadPhoto.setImageBitmap(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(photoPath),
                                ImageConfig.pickerWidth, ImageConfig.pickerHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
                    }

                    //删除原始照片
                    FileDeleter.delete(orignFile.getAbsolutePath());
                } catch (Exception e) {
                    showToast(getString(R.string.activity267));
                }

                break;
            //手机相册调用
            case 2:
                // A cancelled pick returns null data and changes nothing.
                if (data != null) {
                    answer.setImageResource(R.drawable.unanswer);
                    text.setVisibility(View.VISIBLE);
                    picture.setVisibility(View.GONE);
                    zzImageBox.setVisibility(View.VISIBLE);
                    // The box is cleared and refilled in order: server images, then existing local
                    // names, then the new picks.
                    zzImageBox.removeAllImages();
                    pathList = data.getStringArrayListExtra("img_path_list");
                    pickedImageCount = data.getIntExtra("image_count", 0);
                    shownPhotoCount = shownPhotoCount + pickedImageCount;
                    // remainingPhotoCount holds how many more photos the question allows, so it
                    // drops by the number picked. For example, 5 remaining and 2 picked leave 3.
                    // shownPhotoCount here only grows by the picked count; it is recomputed from the
                    // answer further down.
                    remainingPhotoCount -= pickedImageCount;
                    cutPicturesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir;
                    // With nothing picked, the text shows the remaining count. Otherwise it shows
                    // how many are shown and, while more are allowed, how many remain.
                    if (pickedImageCount == 0) {
                        if (textView != null) {
                            textView.setText(TaskEditForBuhegeActivity.this.getString(R.string.activity225) + remainingPhotoCount + TaskEditForBuhegeActivity.this.getString(R.string.activity58));
                        }
                    } else {
                        if (textView != null) {
                            if (remainingPhotoCount > 0) {
                                textView.setText(TaskEditForBuhegeActivity.this.getString(R.string.activity55) + shownPhotoCount + TaskEditForBuhegeActivity.this.getString(R.string.activity58) + TaskEditForBuhegeActivity.this.getString(R.string.activity226) + remainingPhotoCount + TaskEditForBuhegeActivity.this.getString(R.string.activity227));

                            } else {
                                textView.setText(TaskEditForBuhegeActivity.this.getString(R.string.activity55) + shownPhotoCount + TaskEditForBuhegeActivity.this.getString(R.string.activity243));
                            }
                        }
                    }
                    if (pathList.size() > 0) {
                        String qId = questions.get(currentIndex).getId();
                        String folderName = questions.get(currentIndex).getFolderName();
                        String serverImageUrl = "http://app.photo-server.example" + File.separator + folderName + File.separator + File.separator
                                + taskId + File.separator + responseId + File.separator + qId + File.separator;
                        String servePath = imageMap.get(questions.get(currentIndex).getId());
                        if (!CommonUtils.isBlank(servePath)) {
                            String serverImages[] = servePath.split(";");
                            for (int i = 0; i < serverImages.length; i++) {
                                zzImageBox.addImage(serverImageUrl + serverImages[i]);
                            }
                        }
                        if (allAnswers != null && (allAnswers.getAnswers().size() > currentIndex) && !CommonUtils.isBlank(allAnswers.getAnswers().get(currentIndex).getImage())) {
                            String localImge[] = allAnswers.getAnswers().get(currentIndex).getImage().split(";");
                            for (int i = 0; i < localImge.length; i++) {
                                String localcsname = localImge[i];
                                AppLog.debug("zzImageBox.addImage Line2768 =" + AppConstants.cutPicturesDir + localcsname);
                                zzImageBox.addImage(AppConstants.cutPicturesDir + localcsname);
                            }
                        }
                        for (int i = 0; i < pathList.size(); i++) {
                            String photoPath = pathList.get(i);
                            StringBuffer imgTimeBuffer = new StringBuffer();
                            StringBuffer imgLonLatBuffer = new StringBuffer();

                            //压缩并拷贝照片到本地目录
                            copiedImageName = DateUtil.currentImageFileName();
                            File orignFile = new File(cutPicturesPath + copiedImageName);
                            Bitmap bitmap = BitmapUtils.loadScaled(photoPath);
                            String filePath = "" + pathList.get(i);
                            String name = "";
                            String myLonLat = "";
                            String myTime = "";
                            // EXIF GPS strings are converted by getCxLatLngDegree into "longitude
                            // latitude". Any exception sets both location and time to "PPZ".
                            try {
                                ExifInterface exif = new ExifInterface(filePath);
                                String Longitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                                String Latitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                                myTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
                                String myLongitude = ((CommonUtils.getCxLatLngDegree(Longitude)) + "");
                                String myLatitude = ((CommonUtils.getCxLatLngDegree(Latitude)) + "");
                                myLonLat = myLongitude + " " + myLatitude;
                                AppLog.debug("lonLat = " + myLonLat);
                                AppLog.debug("myTime = " + myTime);
                            } catch (Exception e) {
                                myLonLat = "PPZ";
                                myTime = "PPZ";
                            }

                            try {
                                // A photo already inside the cut-pictures folder is reused under
                                // its own name. Any other photo is compressed at qualityHigh into
                                // a new file there.
                                if (!photoPath.contains(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir)) {
                                    FileOutputStream
                                            fos = new FileOutputStream(orignFile.getAbsoluteFile());
                                    try {
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, ImageConfig.qualityHigh, fos);
                                        name = orignFile.getAbsoluteFile().toString().substring(orignFile.getAbsoluteFile().toString().lastIndexOf("/") + 1);
                                        if (!bitmap.isRecycled()) {
                                            bitmap.recycle();
                                        }
                                        fos.flush();
                                    } finally {
                                        fos.close();
                                    }
                                } else {
                                    name = photoPath.substring(photoPath.lastIndexOf("/") + 1);
                                    orignFile = new File(photoPath);
                                }
                                AppLog.debug("zzImageBox Line 2786 =" + orignFile.getAbsoluteFile().toString());
                                zzImageBox.addImage(orignFile.getAbsoluteFile().toString());
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                            photoPath.substring(photoPath.lastIndexOf("/") + 1);
                            imgLonLatBuffer.append(myLonLat);
                            if (myTime != null) {
                                imgTimeBuffer.append(myTime);
                            }
                            String imgTime = imgTimeBuffer.toString();
                            String imgLonLat = imgLonLatBuffer.toString();
                            // An empty time or location becomes "PPZ", so each image keeps one
                            // entry in every list.
                            if (imgTime == null || "".equals(imgTime)) {
                                imgTime = "PPZ";
                            }
                            if (" ".equals(imgLonLat) || "".equals(imgLonLat) || imgLonLat == null) {
                                imgLonLat = "PPZ";
                            }
                            AppLog.debug("myGPSInf = " + imgLonLat);
                            AppLog.debug("myTimeInf = " + imgTime);
                            //图片路径存
                            if (allAnswers.getAnswers().size() >= currentIndex && allAnswers.getAnswers().size() != currentIndex) {
                                if (!allAnswers.getAnswers().get(currentIndex).getImage().equals("")) {
                                    String localImage = allAnswers.getAnswers().get(currentIndex).getImage();
                                    allAnswers.getAnswers().get(currentIndex).setImage(localImage + ";" + name);
                                    String localGPS = allAnswers.getAnswers().get(currentIndex).getImgGps();
                                    allAnswers.getAnswers().get(currentIndex).setImgGps(localGPS + ";" + imgLonLat);
                                    String localDate = allAnswers.getAnswers().get(currentIndex).getImgTime();
                                    allAnswers.getAnswers().get(currentIndex).setImgTime(localDate + ";" + imgTime);
                                    AppLog.debug("走到了 = Line4054");
                                } else {
                                    allAnswers.getAnswers().get(currentIndex).setImage(name);
                                    allAnswers.getAnswers().get(currentIndex).setImgGps(imgLonLat);
                                    allAnswers.getAnswers().get(currentIndex).setImgTime(imgTime);
                                    AppLog.debug("走到了 = Line4059");
                                }

                            } else {
                                SaveQuestionAnswer newAnswer = buildFullAnswer(questions.get(currentIndex).getId(), "",
                                        name, "", "3", imgLonLat, imgTime);
                                allAnswers.getAnswers().add(newAnswer);
                                AppLog.debug("走到了 = Line4044");
                            }
                        }
                        // Each stored name is passed through trimEntries and rejoined with ';'.
                        if (!allAnswers.getAnswers().get(currentIndex).getImage().equals("")) {
                            List<String> list = Arrays.asList(CommonUtils.trimEntries(allAnswers.getAnswers().get(currentIndex).getImage().split(";")));
                            allAnswers.getAnswers().get(currentIndex).setImage(CommonUtils.joinList(list, ';'));
                        }
                        //统计本地与服务器上的照片数
                        shownPhotoCount = 0;
                        if (!CommonUtils.isBlank(allAnswers.getAnswers().get(currentIndex).getImage())) {
                            String image[] = allAnswers.getAnswers().get(currentIndex).getImage().split(";");
                            if (!CommonUtils.isBlank(imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()))) {
                                String curImageServeLocal[] = imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()).split(";");
                                shownPhotoCount = image.length + curImageServeLocal.length;
                            } else {
                                shownPhotoCount = image.length;
                            }
                        } else if (!CommonUtils.isBlank(imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()))) {
                            shownPhotoCount = imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()).split(";").length;
                        }
                        countPic.setText("已经上传了" + shownPhotoCount + "张照片");
                        if (uploadPhoto != null) {
                            uploadPhoto.setVisibility(View.VISIBLE);
                            uploadPhoto.setImageBitmap(BitmapUtils.createThumbnail(pathList.get(pathList.size() - 1), ImageConfig.pickerWidth, ImageConfig.pickerHeight));
                        }
                    }
                }

                break;
            //自定义相机回传
            case 11:
                // The custom camera returns its photo paths under "listPath". Without data nothing
                // changes.
                if (data == null) {
                    break;
                }
                List<String> listPaths = data.getStringArrayListExtra("listPath");
                AppLog.debug("listPaths.size() MYCAMERA = " + listPaths.size());
                StringBuffer myweatherInfo = new StringBuffer();
                if (listPaths.size() > 0) {
                    if (answer.getVisibility() == View.VISIBLE) {
                        answer.setImageResource(R.drawable.unanswer);
                    }
                    text.setVisibility(View.VISIBLE);
                    picture.setVisibility(View.GONE);
                    zzImageBox.setVisibility(View.VISIBLE);
                    // The box is rebuilt with server images, then each returned path.
                    zzImageBox.removeAllImages();
                    String qId = questions.get(currentIndex).getId();
                    String folderName = questions.get(currentIndex).getFolderName();
                    String serverImageUrl = "http://app.photo-server.example" + File.separator + folderName + File.separator + File.separator
                            + taskId + File.separator + responseId + File.separator + qId + File.separator;
                    String servePath = imageMap.get(questions.get(currentIndex).getId());
                    if (!CommonUtils.isBlank(servePath)) {
                        String serverImages[] = servePath.split(";");
                        for (int i = 0; i < serverImages.length; i++) {
                            zzImageBox.addImage(serverImageUrl + serverImages[i]);
                        }
                    }
                    for (int i = 0; i < listPaths.size(); i++) {
                        AppLog.debug(listPaths.get(i));
                        String photoPath = listPaths.get(i);
                        //图片路径存
                        if (allAnswers.getAnswers().size() >= currentIndex && allAnswers.getAnswers().size() != currentIndex) {
                            if (!allAnswers.getAnswers().get(currentIndex).getImage().equals("")) {
                                String localImage = allAnswers.getAnswers().get(currentIndex).getImage();
                                allAnswers.getAnswers().get(currentIndex).setImage(localImage + ";" + photoPath.substring(photoPath.lastIndexOf("/") + 1));
                            } else {
                                allAnswers.getAnswers().get(currentIndex).setImage(photoPath.substring(photoPath.lastIndexOf("/") + 1));
                            }
                        } else {
                            SaveQuestionAnswer newAnswer = buildFullAnswer(questions.get(currentIndex).getId(), "",
                                    photoPath.substring(photoPath.lastIndexOf("/") + 1), "", "3", "PPZ", "PPZ");
                            allAnswers.getAnswers().add(newAnswer);
                        }
                        zzImageBox.addImage(photoPath);
                    }
                    if (!allAnswers.getAnswers().get(currentIndex).getImage().equals("")) {
                        List<String> list = Arrays.asList(CommonUtils.trimEntries(allAnswers.getAnswers().get(currentIndex).getImage().split(";")));
                        allAnswers.getAnswers().get(currentIndex).setImage(CommonUtils.joinList(list, ';'));
                    }
                    //统计本地与服务器上的照片数
                    shownPhotoCount = 0;
                    if (!CommonUtils.isBlank(allAnswers.getAnswers().get(currentIndex).getImage())) {
                        String image[] = allAnswers.getAnswers().get(currentIndex).getImage().split(";");
                        if (!CommonUtils.isBlank(imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()))) {
                            String curImageServeLocal[] = imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()).split(";");
                            shownPhotoCount = image.length + curImageServeLocal.length;
                        } else {
                            shownPhotoCount = image.length;
                        }
                    } else if (!CommonUtils.isBlank(imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()))) {
                        shownPhotoCount = imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()).split(";").length;
                    }
                    countPic.setText("已经上传了" + shownPhotoCount + "张照片");
                }
                break;
            //返回修改后的图片列表
            case 10:
                text.setVisibility(View.VISIBLE);
                picture.setVisibility(View.GONE);
                zzImageBox.setVisibility(View.VISIBLE);
                if (data != null) {
                    // An empty string means every local image was removed: the list is cleared,
                    // the thumbnail hidden, and the remaining count reset to indexOwner.
                    if (data.getExtras().getString("image") != null) {
                        if (data.getExtras().getString("image").equals("")) {
                            if (allAnswers != null && allAnswers.getAnswers() != null && (allAnswers.getAnswers().size() > currentIndex)) {
                                allAnswers.getAnswers().get(currentIndex).setImage(data.getExtras().getString("image"));
                            }
                            if (uploadPhoto != null) {
                                uploadPhoto.setVisibility(View.GONE);
                            }
                            answer.setImageResource(R.drawable.answer);
                            shownPhotoCount = 0;
                            remainingPhotoCount = Integer.parseInt(questions.get(currentIndex).getIndexOwner());
                            textView.setText(TaskEditForBuhegeActivity.this.getString(R.string.activity225) + remainingPhotoCount + TaskEditForBuhegeActivity.this.getString(R.string.activity227));
                            break;

                        } else {
                            // A non-empty list replaces the answer's images. The thumbnail shows
                            // the last name, taken from the cut-pictures folder when the file
                            // exists there and from the system camera folder otherwise.
                            allAnswers.getAnswers().get(currentIndex).setImage(data.getExtras().getString("image"));
                            String image[] = data.getExtras().getString("image").split(";");
                            if (uploadPhoto != null) {
                                uploadPhoto.setVisibility(View.VISIBLE);
                            }
                            try {
                                uploadPhoto.setImageBitmap(CommonUtils.fileExists(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir + image[image.length - 1]) ?
                                        BitmapUtils.createThumbnail(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir + image[image.length - 1], ImageConfig.pickerWidth, ImageConfig.pickerHeight) : BitmapUtils.createThumbnail(AppConstants.systemCameraDir + image[image.length - 1], ImageConfig.pickerWidth, ImageConfig.pickerHeight));
                                shownPhotoCount = image.length;
                                // Remaining photos are indexOwner minus the returned count: 5 - 2
                                // = 3.
                                remainingPhotoCount = Integer.parseInt(questions.get(currentIndex).getIndexOwner()) - shownPhotoCount;
                                if (remainingPhotoCount > 0) {
                                    textView.setText(TaskEditForBuhegeActivity.this.getString(R.string.activity55) + shownPhotoCount + TaskEditForBuhegeActivity.this.getString(R.string.activity58) + TaskEditForBuhegeActivity.this.getString(R.string.activity226) + remainingPhotoCount + TaskEditForBuhegeActivity.this.getString(R.string.activity227));
                                } else {
                                    textView.setText(TaskEditForBuhegeActivity.this.getString(R.string.activity55) + shownPhotoCount + TaskEditForBuhegeActivity.this.getString(R.string.activity243));
                                }
                                // Up to here shownPhotoCount was the number of images returned from the
                                // editor and was used for the remaining-count text. From here it
                                // is reset and recomputed as local plus server photos for the
                                // counter below, so the two texts can show different numbers.
                                shownPhotoCount = 0;
                                //统计本地与服务器上的照片数
                                if (!CommonUtils.isBlank(allAnswers.getAnswers().get(currentIndex).getImage())) {
                                    String image2[] = allAnswers.getAnswers().get(currentIndex).getImage().split(";");
                                    if (!CommonUtils.isBlank(imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()))) {
                                        String curImageServeLocal[] = imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()).split(";");
                                        shownPhotoCount = image2.length + curImageServeLocal.length;
                                    } else {
                                        shownPhotoCount = image2.length;
                                    }
                                } else if (!CommonUtils.isBlank(imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()))) {
                                    shownPhotoCount = imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()).split(";").length;
                                }
                                countPic.setText("已经上传了" + shownPhotoCount + "张照片");
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    }
                }
                break;

            //拍照回传（照片在系统相机目录）
            case 13: {
                // The photo already sits in the system camera folder under photoFileName. The
                // counts move by one directly and are then recomputed from the answer and
                // imageMap.
                text.setVisibility(View.VISIBLE);
                picture.setVisibility(View.GONE);
                zzImageBox.setVisibility(View.VISIBLE);
                photoDir = AppConstants.systemCameraDir;
                answer.setImageResource(R.drawable.unanswer);
                File photoFile = new File(photoDir, photoFileName);
                String takePhotoPath = photoFile.getAbsolutePath();
                if (photoFile.exists()) {
                    photoPath = photoDir + takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1);
                    zzImageBox.addImage(photoPath);
                    shownPhotoCount++;
                    remainingPhotoCount--;
                    if (remainingPhotoCount > 0) {
                        textView.setText(TaskEditForBuhegeActivity.this.getString(R.string.activity55) + shownPhotoCount + TaskEditForBuhegeActivity.this.getString(R.string.activity58) + TaskEditForBuhegeActivity.this.getString(R.string.activity226) + remainingPhotoCount + TaskEditForBuhegeActivity.this.getString(R.string.activity227));
                    } else {
                        textView.setText(TaskEditForBuhegeActivity.this.getString(R.string.activity55) + shownPhotoCount + TaskEditForBuhegeActivity.this.getString(R.string.activity243));
                    }
                    uploadPhoto.setVisibility(View.VISIBLE);
                    //图片路径存
                    if (allAnswers.getAnswers().size() >= currentIndex && allAnswers.getAnswers().size() != currentIndex) {
                        if (!allAnswers.getAnswers().get(currentIndex).getImage().equals("")) {
                            String localGPS = allAnswers.getAnswers().get(currentIndex).getImgGps();
                            String localDate = allAnswers.getAnswers().get(currentIndex).getImgTime();
                            String localImage = allAnswers.getAnswers().get(currentIndex).getImage();
                            allAnswers.getAnswers().get(currentIndex).setImage(localImage + ";" + takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
                            allAnswers.getAnswers().get(currentIndex).setImgGps(localGPS + ";" + "PPZ");
                            allAnswers.getAnswers().get(currentIndex).setImgTime(localDate + ";" + "PPZ");
                            AppLog.debug("进来了Line3938");
                        } else {
                            allAnswers.getAnswers().get(currentIndex).setImage(takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
                            allAnswers.getAnswers().get(currentIndex).setImgGps("PPZ");
                            allAnswers.getAnswers().get(currentIndex).setImgTime("PPZ");
                            AppLog.debug("进来了Line3944");
                        }
                    } else {
                        SaveQuestionAnswer newAnswer = buildFullAnswer(questions.get(currentIndex).getId(), "",
                                takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1), "", "3", "PPZ", "PPZ");
                        allAnswers.getAnswers().add(newAnswer);
                    }
                    AppLog.debug("暂存=" + buildRetDataJson(allAnswers));
                    try {
                        uploadPhoto.setImageBitmap(ThumbnailUtils.extractThumbnail(BitmapUtils.loadScaled(photoPath),
                                ImageConfig.pickerWidth, ImageConfig.pickerHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                //统计本地与服务器上的照片数
                shownPhotoCount = 0;
                // With a blank local list, only server names are counted. Otherwise local and
                // server names are added.
                if (allAnswers != null && allAnswers.getAnswers() != null && allAnswers.getAnswers().size() > 0
                        && allAnswers.getAnswers().size() > currentIndex) {
                    if (CommonUtils.isBlank(allAnswers.getAnswers().get(currentIndex).getImage()) && allAnswers.getAnswers().size() != currentIndex) {
                        if (!CommonUtils.isBlank(imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()))) {
                            shownPhotoCount = imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()).split(";").length;
                        }
                    } else {
                        String image[] = allAnswers.getAnswers().get(currentIndex).getImage().split(";");
                        if (!CommonUtils.isBlank(imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()))) {
                            String curImageServeLocal[] = imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()).split(";");
                            shownPhotoCount = image.length + curImageServeLocal.length;
                        } else {
                            shownPhotoCount = image.length;
                        }
                    }
                }
                countPic.setText("已经上传了" + shownPhotoCount + "张照片");
                break;
            }

            //录音回传
            case 17:
                if (data != null) {
                    // The picked audio is stored through handleAudioIntent.
                    handleAudioIntent(data);
                }
                break;

            //选好后视频题此时questionNO是
            case 18:
                if (data != null) {
                    // Shows the play control on the current video page.
                    ImageView mediaPlayDialog3 = (ImageView) pageViews.get(currentIndex).findViewById(R.id.mediaPlay);
                    Log.e("选好后视频题此时questionNO是", currentIndex + "");
                    mediaPlayDialog3.setVisibility(View.VISIBLE);
                    Uri uri = data.getData();
                    // The cursor is opened only to be closed. The path comes from UriPathUtil.
                    Cursor pickedCursor = getContentResolver().query(uri,
                            null, null, null, null);
                    if (pickedCursor != null) {
                        pickedCursor.close();
                    }
                    String path = UriPathUtil.getPath(TaskEditForBuhegeActivity.this, uri);
                    if (answer.getVisibility() == View.VISIBLE) {
                        answer.setImageResource(R.drawable.unanswer);
                    }
                    Log.e("视频题的video_path=", "" + path);
                    try {
                        // URL-decoding turns sequences such as "%20" into their characters before
                        // the name is taken.
                        path = URLDecoder.decode(path, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    this.pickedVideoPath = path;
                    try {
                        String recordName = path.substring(path.lastIndexOf("/") + 1);
                        //将视频的路径存到answers结构中
                        if (allAnswers.getAnswers().size() >= currentIndex && allAnswers.getAnswers().size() != currentIndex) {
                            allAnswers.getAnswers().get(currentIndex).setAnswer(recordName);
                            // answer keeps the file name, and temp keeps the full path.
                            allAnswers.getAnswers().get(currentIndex).setTemp(path);
                        } else {
                            SaveQuestionAnswer newAnswer = buildAnswerWithTemp(questions.get(currentIndex).getId(), recordName,
                                    "", "", "6", path);
                            allAnswers.getAnswers().add(newAnswer);
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }

                break;
            case 20:
                // A cancelled recording leaves everything as it was.
                if (resultCode != Activity.RESULT_OK)
                    break;
                ImageView mediaPlayDialog = (ImageView) pageViews.get(currentIndex).findViewById(R.id.mediaPlay);
                if (answer.getVisibility() == View.VISIBLE) {
                    answer.setImageResource(R.drawable.unanswer);
                }
                mediaPlayDialog.setVisibility(View.VISIBLE);
                flagQ = true;
                if (data != null) {
                    try {
                        Uri uri = data.getData();
                        if (uri == null) {
                            break;
                        }
                        Cursor cursor = getContentResolver().query(uri,
                                new String[]{MediaStore.Images.ImageColumns.DATA},
                                null, null, null);
                        // The file path is read from the first row's DATA column. Without a row, a
                        // toast asks the user to record again.
                        boolean found = cursor != null && cursor.moveToFirst();
                        String path = found ? cursor.getString(0) : null;
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (found) {

                            String recordName = path.substring(path
                                    .lastIndexOf("/") + 1);
                            if (allAnswers.getAnswers().size() >= currentIndex && allAnswers.getAnswers().size() != currentIndex) {
                                allAnswers.getAnswers().get(currentIndex).setAnswer(recordName);
                            } else {
                                SaveQuestionAnswer newAnswer = buildAnswerWithOtherAndType(questions.get(currentIndex).getId(), recordName,
                                        "", "", "6");
                                allAnswers.getAnswers().add(newAnswer);
                            }
                        } else {
                            CommonUtils.makeToast(context, "视频有误，请重新拍摄！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                break;
            case 19:
                if (resultCode != Activity.RESULT_OK)
                    break;
                Log.e("4.0以下拍视频回传", "---------------");
                ImageView mediaPlayDialog4 = (ImageView) pageViews.get(currentIndex).findViewById(R.id.mediaPlay);
                mediaPlayDialog4.setVisibility(View.VISIBLE);
                if (answer.getVisibility() == View.VISIBLE) {
                    answer.setImageResource(R.drawable.unanswer);
                }
                flagQ = true;
                if (data != null) {
                    try {
                        Uri uri = data.getData();
                        if (uri == null) {
                            break;
                        }
                        Cursor cursor = getContentResolver().query(uri,
                                new String[]{MediaStore.Images.ImageColumns.DATA},
                                null, null, null);
                        boolean found = cursor != null && cursor.moveToFirst();
                        String path = found ? cursor.getString(0) : null;
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (found) {

                            try {
                                // The path is URL-decoded here, as in request 18.
                                path = URLDecoder.decode(path, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                            String recordName = path.substring(path
                                    .lastIndexOf("/") + 1);
                            if (allAnswers.getAnswers().size() >= currentIndex && allAnswers.getAnswers().size() != currentIndex) {
                                allAnswers.getAnswers().get(currentIndex).setAnswer(recordName);
                            } else {
                                SaveQuestionAnswer newAnswer = buildAnswerWithOtherAndType(questions.get(currentIndex).getId(), recordName,
                                        "", "", "6");
                                allAnswers.getAnswers().add(newAnswer);
                            }
                        } else {
                            CommonUtils.makeToast(context, "视频有误，请重新拍摄！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                break;
            default:
                break;
        }
    }

	private MyViewPagerAdapter viewPagerAdapter;
	private String photoFileName;// 图片名字
	private String photoDir;// 图片文件夹
	private String specialPhotoDir;// 专项调查图片文件夹
	private String cutPicturesPath;// 经水平校正后裁剪的照片的目录
	private ArrayList<String> stringList;

	Map<String, Object> paramsTemp = new HashMap<String,Object>();
	boolean changeAswner=false;
	Map<String, Object> map2 = new HashMap<String,Object>();

	public static int myLocation;

	private Boolean flagAs=true;

	private boolean imagesMerged = false;

	private void submitAnswers() {

		// The end time is stamped at each submit attempt.
		allAnswers.setEndTime(IdUtil.DateUtil.currentTimeString());


		// Server image names are put in front of local ones only once. imagesMerged stays true
		// after a failed post, so a resubmit doesn't prefix them twice.
		if (imageMap != null && imageMap.size() > 0 && !imagesMerged) {
			imagesMerged = true;
			for(String key:imageMap.keySet()){
				for (int j = 0; j < allAnswers.getAnswers().size(); j++) {
					if (allAnswers.getAnswers().get(j).getqId().equals(key)) {
						String answer=allAnswers.getAnswers().get(j).getImage();
						if(!CommonUtils.isEmpty(answer)){
							// imageMap "a;b" with local "c" gives "a;b;c". With no local names,
							// the map value alone is used.
							allAnswers.getAnswers().get(j).setImage(imageMap.get(key).toString()+";"+answer);
						}else{
							allAnswers.getAnswers().get(j).setImage(imageMap.get(key).toString());
						}
						if(CommonUtils.isEmpty(allAnswers.getAnswers().get(j).getImage())){
							allAnswers.getAnswers().get(j).setImgGps("");
							allAnswers.getAnswers().get(j).setImgTime("");
						}else{
							// Location and time are rebuilt as one "PPZ" per image, replacing
							// earlier values. Three images give "PPZ;PPZ;PPZ".
							String m[] = allAnswers.getAnswers().get(j).getImage().split(";");
							String gps="";
							for (int i = 0; i < m.length; i++) {
								if(CommonUtils.isEmpty(gps)){
									gps="PPZ";
								}else{
									gps="PPZ;"+gps;
								}
							}
							allAnswers.getAnswers().get(j).setImgGps(gps);
							allAnswers.getAnswers().get(j).setImgTime(gps);
						}
					}
				}

			}
		}

		AsyncHttpClient httpClient=new AsyncHttpClient();
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);

		RequestParams requestParams = new RequestParams(); 
		// The whole answer set is sent as the "json" form field.
		requestParams.put("json", buildRetDataJson(allAnswers));
		AppLog.debug("submitNow="+buildRetDataJson(allAnswers));
		httpClient.post(AppConstants.saveAnswerEditUrl, requestParams, new AsyncHttpResponseHandler() {



			@Override
			public void onSuccess(String str) {

				Gson gson = new Gson();
				RegisterJSON mRegisterJson = new RegisterJSON();
				mRegisterJson = gson.fromJson(str, RegisterJSON.class);

				// On retCode "100" the result code is 12, DaiXiuGaiActivity opens and this screen
				// closes.
				if (mRegisterJson != null && mRegisterJson.getRetStatus() != null && "100".equals(mRegisterJson.getRetStatus().getRetCode())) {
					// 提交成功，进行状态改变
					showToast(getString(R.string.activity277));
					setResult(12);
					Intent intent = new Intent(TaskEditForBuhegeActivity.this, DaiXiuGaiActivity.class); 
					startActivity(intent);
					finish();
				} else if(mRegisterJson!=null && mRegisterJson.getRetStatus()!=null && mRegisterJson.getRetStatus().getRetCode()!=null && !"100".equals(mRegisterJson.getRetStatus().getRetCode())){
					showToast(mRegisterJson.getRetStatus().getErrMsg());
				}else {
					showToast(getString(R.string.activity278));
				}


				super.onSuccess(str);


			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				// On network failure flagAs is cleared and a toast is shown. The answers stay in
				// memory for a later submit.
				flagAs=false;
				AppLog.debug("arg0 onFailure= " + t.toString());
				CommonUtils.makeToast(context, getResources().getString(R.string.timeoutnew),Toast.LENGTH_SHORT).show();
				super.onFailure(t, strMsg);
			}



		});
	}


	/**
	 * 　从系统拍照得到的图片，名字是系统时间
	 * 
	 * @param timeMillis
	 */
	public void startCamera(long timeMillis, int uploadNumMax,  boolean upUploadBoolean) {
		// Request 1 and request 13 look for the photo under this same name.
		photoFileName = IdUtil.DateUtil.imageFileName(timeMillis);

		photoDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + AppConstants.cameraDir;
		File path = new File(photoDir);
		if (!path.exists()) {
			path.mkdirs();
		}

		// inputNum "1" or "0" routes photos into a special folder. Any other value uses the system
		// camera folder.
		if("1".equals(questions.get(currentIndex).getInputNum()) || "0".equals(questions.get(currentIndex).getInputNum())  ){
			if(questionRetData!=null && questionRetData.getRetData()!=null && questionRetData.getRetData().getTask()!=null ){
				// temp3 "T5_S2" gives .../specialPicture/T5/S2/. An empty, "null" or "1" temp3
				// uses taskId and subTaskId instead.
				if(questionRetData.getRetData().getTask().getTemp3()!=null  && !"".equals(questionRetData.getRetData().getTask().getTemp3())&&!"null".equals(questionRetData.getRetData().getTask().getTemp3())&& !"1".equals(questionRetData.getRetData().getTask().getTemp3())){
					specialPhotoDir = AppConstants.systemCameraDir + "specialPicture" + File.separator + questionRetData.getRetData().getTask().getTemp3().substring(0, questionRetData.getRetData().getTask().getTemp3().indexOf("_"))+File.separator+questionRetData.getRetData().getTask().getTemp3().substring(questionRetData.getRetData().getTask().getTemp3().indexOf("_")+1, questionRetData.getRetData().getTask().getTemp3().length())+ File.separator;
				}else{
					specialPhotoDir = AppConstants.systemCameraDir + "specialPicture" + File.separator + taskId+ File.separator+ subTaskId+ File.separator;
				}
			} 
		}else{
			specialPhotoDir= AppConstants.systemCameraDir;
		}
		File pathSpecial = new File(specialPhotoDir);
		if (!pathSpecial.exists()) {
			pathSpecial.mkdirs();
		}

		cutPicturesPath= Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir;
		File pathCutPictures = new File(cutPicturesPath);
		if (!pathCutPictures.exists()) {
			pathCutPictures.mkdirs();
		}

		// The "showvolumephoto" preference picks the custom camera (request 11). Otherwise the
		// system camera is used (request 1).
		if (getPreferenceBoolean("showvolumephoto")) {
			String loctionDes= userInfo!=null && !"".equals(userInfo.getMyLocationDesc()) && userInfo.getMyLocationDesc()!=null?userInfo.getMyLocationDesc(): getSharedPreferences("MY_GPS_ADDRESS", Context.MODE_PRIVATE).getString(
					"Address", "");

			if(checkOblique != 0){
				// A non-zero checkOblique marks the picture as high quality; otherwise ifTesting
				// is set to "1" only if it is still empty.
				allAnswers.setPictureQuality("1");//0是低质量 1是高质量
			}else{				
				if(CommonUtils.isEmpty(allAnswers.getIfTesting()))
					allAnswers.setIfTesting("1");
				allAnswers.setPictureQuality("0");//0是低质量 1是高质量
			}


			Intent intent = new Intent(context, MyCameraNewNew.class);
			intent.putExtra("upUploadBoolean",upUploadBoolean);
			intent.putExtra("uploadNumMax", uploadNumMax);
			AppLog.debug("uploadNumMax=="+uploadNumMax);

			try {
				// The current image list is passed on. When the answer doesn't exist yet, the
				// exception makes it "".
				intent.putExtra("image", allAnswers.getAnswers().get(currentIndex).getImage());
			} catch (Exception e) {
				intent.putExtra("image", "");
			}

			intent.putExtra("obliqueValve", questions.get(currentIndex).getObliqueValve());
			intent.putExtra("checkFuzzy", questions.get(currentIndex).getCheckFuzzy());
			intent.putExtra("threshold", fuzzyValue);
			intent.putExtra("mylocation",loctionDes);
			intent.putExtra("checkOblique",checkOblique);
			intent.putExtra("responsedId",allAnswers.getResponseId());
			intent.putExtra("picratio", 96 +"");
			// Special photos also send the task and subtask ids taken from temp3, or from the
			// fields, so the camera can name its folder.
			if("1".equals(questions.get(currentIndex).getInputNum()) || "0".equals(questions.get(currentIndex).getInputNum())  ){
				intent.putExtra("isspecial", true);
				if(questionRetData!=null && questionRetData.getRetData()!=null && questionRetData.getRetData().getTask()!=null ){
					if(questionRetData.getRetData().getTask().getTemp3()!=null  && !"".equals(questionRetData.getRetData().getTask().getTemp3())&&!"null".equals(questionRetData.getRetData().getTask().getTemp3())&& !"1".equals(questionRetData.getRetData().getTask().getTemp3())){
						intent.putExtra("taskid", questionRetData.getRetData().getTask().getTemp3().substring(0, questionRetData.getRetData().getTask().getTemp3().indexOf("_")));
						intent.putExtra("subtaskid",questionRetData.getRetData().getTask().getTemp3().substring(questionRetData.getRetData().getTask().getTemp3().indexOf("_")+1, questionRetData.getRetData().getTask().getTemp3().length()));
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
			// The system camera writes to photoDir/photoFileName, where request 1 reads it.
			Uri photoUri = Uri.fromFile(new File(photoDir, photoFileName));
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			intent.putExtra("return-data", true);
			startActivityForResult(intent,
					1);
		}
	}

	/**
	 * Counts pieces rather than separators: "a;b;c" gives 3, "a" gives 1, "a;" gives 2 and ""
	 * gives 0.
	 */
	public int countOccurrences(String needle, String haystack)    

	{
		int count = haystack.length() > 0 ? 1:0;
		int index = 0;

		while ((index = haystack.indexOf(needle)) != -1) {   
			haystack = haystack.substring(index+needle.length());
			count++;  
		}           
		return count;
	}

	public int countImages(String qid){

		// Returns how many server names imageMap holds for the question, or 0 when there are none.
		if (imageMap!=null && imageMap.size() > 0)

		{

			String images=imageMap.get(qid);
			if (!CommonUtils.isEmpty(images)){
				return countOccurrences(";", images);
			}
		}

		return 0;
	}




	@Override
	protected void onDestroy() {
		// Teardown: the service is stopped, the receiver unregistered, the player released and
		// audio focus given back.
		stopService(new Intent(this, RecordAudioService.class));
		unregisterReceiver(recordReceiver);
		releasePlayer();
		((AudioManager)getSystemService(AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
		super.onDestroy();
	}

	private String buildRecordKey() {
		// allAnswers' response id is preferred, falling back to the field.
		String responseId = null;
		if(allAnswers != null){
			responseId = allAnswers.getResponseId();
			if(TextUtils.isEmpty(responseId)){
				responseId = this.responseId;
			}
		}else{
			responseId = this.responseId;
		}

		if(TextUtils.isEmpty(taskId) || TextUtils.isEmpty(responseId)){
			return null;
		}else{
			// Concatenates the ids and startTime with no separator: "T1", "R9" and 1234 give
			// "T1R91234". If taskId or the response id is empty, the result is null.
			return TextUtils.concat(taskId, responseId, String.valueOf(startTime)).toString();
		}
	}

	private void saveRecordedFile(String fullFilePath, int position) {
		// An empty path or position -1 changes nothing.
		if (TextUtils.isEmpty(fullFilePath) || position == -1) {
			return;
		}

		String fileName = fullFilePath.substring(fullFilePath.lastIndexOf("/") + 1);
		//Save the file name to Answer
		if (allAnswers.getAnswers().size() <= position) {
			SaveQuestionAnswer save = buildAnswerWithOtherAndType(questions.get(position).getId(), fileName, "", "","5");
			allAnswers.getAnswers().add(save);
		} else {
			allAnswers.getAnswers().get(position).setAnswer(fileName);
		}

		//Store the file name to save the full path in the database
		MediaTempSave mediaTempSave =new MediaTempSave();

		mediaTempSave.setTaskId(taskId);
		mediaTempSave.setQuestionId(questions.get(position).getId());
		mediaTempSave.setFilePath(fullFilePath);
		mediaTempSave.setFileName(fileName);
		// A MediaTempSave row lets setupRecordViews map this file name back to its full path when
		// the page is built again.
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
	/**
	 * Builds the RecordViewHolder for an audio page, stores it under tag_record, restores any
	 * earlier recording, and wires start, stop, go-on, restart, upload, play and pause. Its flags
	 * decide which controls appear.
	 */
	private void setupRecordViews(final View view, final Question question, final int position) {

		final String mustAnswer = question.getMustAnswer();
		//optionValue
		final String optionValue = question.getOptionValue();
		String isCanStop = question.getIsCanStop();//可暂停
		final String maxRecordTime = question.getMaxRecordTime();
		final String isLastRecording = question.getIsLastRecording();

		// isCanStop normalisation: empty becomes "1". Also "0" becomes "1" when optionValue is
		// "0", or when optionValue is "1" and isLastRecording is "0". A question with optionValue
		// "1", isCanStop "0" and isLastRecording "1" stays non-pausable.
		if(TextUtils.isEmpty(isCanStop))
			isCanStop = "1";
		if(TextUtils.equals(optionValue, "0") && TextUtils.equals(isCanStop, "0"))
			isCanStop = "1";
		if(TextUtils.equals(optionValue, "1") && TextUtils.equals(isCanStop, "0") && TextUtils.equals(isLastRecording, "0"))
			isCanStop = "1";
		Log.e("record", "初始化录音====" + optionValue + "=====" + isLastRecording + "======" + isCanStop);

		int maxDuration = 0;
		// No limit gives Integer.MAX_VALUE. Otherwise minutes become milliseconds: "3" gives
		// 180000.
		if (TextUtils.isEmpty(maxRecordTime)) {
			maxDuration = Integer.MAX_VALUE;
		} else {
			maxDuration = Integer.parseInt(maxRecordTime) * 60 * 1000;
		}

		// The service reads the record type, the key from buildRecordKey, the maximum and the page
		// position. The task-name and question-id slots carry isLastRecording and isCanStop.
		final RecordAudioService.RecordInfo recordInfo = new RecordAudioService.RecordInfo();
		recordInfo.setRecordType(optionValue);
		recordInfo.setTaskId(buildRecordKey());
		recordInfo.setMaxDuration(maxDuration);
		recordInfo.setTaskName(isLastRecording);
		recordInfo.setQuestionId(isCanStop);
		recordInfo.setPosition(position);

		final RecordViewHolder holder = new RecordViewHolder(view, recordInfo);
		view.setTag(R.id.tag_record, holder);

		// optionValue "0" shows upload and start, "1" shows start only with restart hidden, and
		// "2" shows upload only.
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
		// An earlier answer file name is looked up in MediaTempSave with single quotes doubled for
		// the SQL literal. The last matching row's path is used, so the newest save wins.
		if(allAnswers.getAnswers().size() > position && !allAnswers.getAnswers().get(position).getAnswer().equals(""))
		{
			String answerFileName = allAnswers.getAnswers().get(position).getAnswer();
			// 取该答案文件名最后一次保存的录音路径
			final List<MediaTempSave> savedMedia = database.findAllByWhere(MediaTempSave.class, "fileName ='" + answerFileName.replace("'", "''")  + "'");

			if(savedMedia != null && savedMedia.size() >0)
				fileName = savedMedia.get(savedMedia.size() - 1).getFilePath();
		}

		if(!TextUtils.isEmpty(fileName)){
			holder.recordInfo.setFullFilePath(fileName);
			releasePlayer();
			setupPlayer(view);
		}


		// Taps less than 2000 ms apart are ignored.
		holder.startLayout.setOnClickListener(new View.OnClickListener() {
			private long lastClickTime = 0;

			@Override
			public void onClick(View v) {
				long now = System.currentTimeMillis();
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

						// For a last-recording question, a dialog shows maxRecordTime before
						// action 1 is sent.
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
				// Stop only acts while recording, and sends action 0 with this page's info.
				if(!isRecording)
					return;
				sendRecordAction(0, recordInfo);
				holder.stopLayout.setVisibility(View.GONE);
			}
		});

		holder.goOnLayout.setOnClickListener(new View.OnClickListener() {
			private long lastClickTime = 0;
			@Override
			public void onClick(View v) {
				Log.e("record", "点击继续");
				long time = System.currentTimeMillis();
				if (time - lastClickTime < 2000) {
					return;
				}
				lastClickTime = time;

				// Continuing is refused once the recorded duration has reached the maximum.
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
					// Restart hides playback, zeroes the duration and sends action 2 after
					// confirmation.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//Restart
						holder.playLayout.setVisibility(View.GONE);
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
				// Before the audio picker opens (request 17), a running recording is paused,
				// unless recordLayout holds a parked info.
				if (isRecording && !hasActiveRecording()) {
					sendRecordAction(0, null);
				}
				Intent intent = new Intent();
				intent.setType("audio/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, 17);
			}
		});

		holder.playButton.setOnClickListener(new View.OnClickListener() {
			private long lastClickTime = 0;
			@Override
			public void onClick(View v) {
				long now = System.currentTimeMillis();
				if (now - lastClickTime < 2000) {
					return;
				}
				lastClickTime = now;
				// Playback needs the player prepared by setupPlayer. Otherwise startPlayback
				// returns at once.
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
			// Last-recording questions send action 4 with their info as soon as the page is built.
			sendRecordAction(4, recordInfo);
		}
	}

	/**
	 * 向录音服务广播控制指令，服务未运行时先启动服务再延迟发送
	 */
	private void sendRecordAction(int action, RecordAudioService.RecordInfo info) {
		// If the service isn't running, it is started and the broadcast is posted 1000 ms later on
		// CrashApplication's handler instead of being sent at once.
		if (!isRecordServiceRunning(this)) {
			startService(new Intent(this, RecordAudioService.class));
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


	/**
     * 任务ID
     */
    private String taskId;
	/**
     * 视频和图片
     */
    private ArrayList<String> pendingPaths;
  	Map<String, Object> extraParams = new HashMap<String, Object>();
  	boolean pageLoaded = false;
  	boolean answerSaved = false;
  	
  	/**
     * 保存全部答案
     * Answers held at the same index as their question in questions.
     */
    private AllSaveQuestionAnswer allAnswers;	//所有的答案
	
    /**
     * 处理录音返回信息
     * @param data
     */
    private void handleAudioIntent(Intent data){
    	// Stores a picked audio file for the current page: the path is decoded, given to the
    	// holder and player, saved as a MediaTempSave row, and written to the answer's name and
    	// temp fields.
    	if(data!=null){
    		//录音文件绝对路径地址
			String mAudioPath = UriPathUtil.getPath(
					this, data.getData());
			// 将uri路径转码
			try {
				mAudioPath = URLDecoder.decode(mAudioPath, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// An empty path leaves everything unchanged.
			if (TextUtils.isEmpty(mAudioPath)) {
				return;
			}
			View view = pageViews.get(currentIndex);
			// The current page must be an audio page, since the holder is read from tag_record.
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
				// Both branches save the same MediaTempSave row. They differ only in appending a
				// new type-"5" answer or updating the existing one.
				String answer = mAudioPath.substring(mAudioPath.lastIndexOf("/") + 1);
				MediaTempSave media = new MediaTempSave();
				//保存到数据库
				media.setTaskId(taskId);
				media.setQuestionId(questions.get(currentIndex).getId());
				media.setFilePath(mAudioPath);
				media.setFileName(answer);
				database.save(media);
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
				database.save(media);
				
				allAnswers.getAnswers().get(currentIndex).setAnswer(answer);
				allAnswers.getAnswers().get(currentIndex).setTemp(mAudioPath);
			}
		}
    }

    private void updateStopLayoutVisibility() {
    	// 题目数
    	int count = questions.size();
    	// Ends as the last question whose isLastRecording is "1", or -1 when there is none.
    	int index = -1;
    	for (int i = 0; i < count; i++) {
    		Question question = questions.get(i);

    		if (TextUtils.equals(question.getIsLastRecording(), "1")) {
    			index = i;
    		}
    	}
    	
    	// The bar is visible only when recording has started, such a question exists, and it isn't
    	// on screen. Otherwise it is INVISIBLE, keeping its space.
    	if (recordStarted && index != currentIndex && index != -1) {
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
		// True for a type-5 question whose isLastRecording is "1".
		return TextUtils.equals(question.getType(), "5") && TextUtils.equals(question.getIsLastRecording(), "1");
    }
    
    private boolean isRecordingPending(){
    	Question question = questions.get(currentIndex);
		// True for a type-5 question whose isLastRecording is "0" or empty.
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
    	// True once recordReceiver has parked an info on recordLayout.
    	RecordAudioService.RecordInfo info = (RecordAudioService.RecordInfo)recordLayout.getTag();
		return info != null;
	}
    
    /**
     * 重新设置播放控件
     * @param view
     */
    private void setupPlayer(View view) {
    	// Any earlier player is released first, so only one MediaPlayer is alive at a time.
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
    	// Without a recorded or picked path, the play controls are hidden.
    	if(TextUtils.isEmpty(filePath)){
    		playLayout.setVisibility(View.GONE);
    		return;
    	}else{
    		playLayout.setVisibility(View.VISIBLE);
    		playButton.setVisibility(View.VISIBLE);
    		pauseButton.setVisibility(View.GONE);
    	}
    	

		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.reset();
		}

		try {
			mediaPlayer.setDataSource(filePath);
			// Preparation is asynchronous. onPrepared then hides the controls for a zero-length
			// file or shows the clip length.
			mediaPlayer.prepareAsync();
			
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				public void onPrepared(MediaPlayer mp) {
					int duration = mediaPlayer.getDuration();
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
    	// Does nothing until setupPlayer has created the player.
    	if (mediaPlayer == null) {
    		return;
    	}
    	final ImageView playButton = holder.playButton;
    	final ImageView pauseButton = holder.pauseButton;
    	final TextView playText = holder.playText;
    	
    	mediaPlayer.start();
    	final long totalDuration = mediaPlayer.getDuration();
    	
    	// Ticks every 1000 ms over the rest of the clip. Example: total 65000 and position 20000
    	// give 45000, shown as "00分钟45秒".
    	if (countDownTimer != null) {
    		countDownTimer.cancel();
    	}
    	countDownTimer = new CountDownTimer(totalDuration - mediaPlayer.getCurrentPosition(), 1000) {
			
			public void onTick(long millisUntilFinished) {
				// Ticks are skipped while paused, but the timer keeps running until playback starts
				// again, which replaces it.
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
    	// Pausing does nothing unless audio is playing. The countdown keeps running, with its
    	// ticks skipped.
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
    	// Called before every setupPlayer rebuild and in onDestroy. It also cancels the countdown
    	// so no ticks touch a released player.
    	if (mediaPlayer != null) {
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
    	// Formats the milliseconds as a clock time in the default time zone, so with a whole-hour
    	// offset 125000 shows "02分钟05秒". Hours are dropped, so 3725000 shows the same text.
    	Date date = new Date(duration);
    	@SuppressLint("SimpleDateFormat") SimpleDateFormat sDateFormat = new SimpleDateFormat("mm分钟ss秒");
    	return sDateFormat.format(date);
    }
    
    /**
     * The "mm:ss" value is put into the stopped or the recording text resource: 65000 gives
     * "01:05" with a whole-hour time-zone offset.
     */
    private String formatRecordTime(int duration, boolean stoped){
    	Date date = new Date(duration);
    	SimpleDateFormat sDateFormat = new SimpleDateFormat("mm:ss");
    	
    	String format = sDateFormat.format(date);
    	
    	return String.format(
				stoped ? getResources().getString(R.string.question_record_audio_stop_txt) : getResources().getString(R.string.question_record_audio_recording_txt),
				format);
    }

    /**
     * Views of one audio page plus the RecordInfo sent to the service. recordReceiver,
     * handleAudioIntent and setupPlayer reach it through the page's tag_record.
     */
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
		/**
		 * Acts only on the info parked on recordLayout by recordReceiver, so the shared bar
		 * controls that recording from any page.
		 */
		@Override
		public void onClick(View v) {
			//从RecordLayout中获取recordInfo
			RecordAudioService.RecordInfo info = (RecordAudioService.RecordInfo) recordLayout.getTag();
			if (info == null) {
				return;
			}
			// Both buttons are refused once the maximum duration is reached.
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
	 * When true, submit first calls sendRecordAction(0, null) and asks for confirmation before
	 * saving.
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

	/**
	 * Cleared when a media upload fails.
	 */
	private Boolean uploadSucceeded =true;
    /**
     * 图片上传监听
     *
     */
    @SuppressWarnings("unused")
	class UploadCallback extends MediaUploader {

		/**
		 * Passes the answers and app version to MediaUploader and reacts to its progress,
		 * completion and failure callbacks on this screen.
		 */
		public UploadCallback(AllSaveQuestionAnswer answer,Context context,int versionCode) {
			super(answer,context,versionCode);
		}
		@Override
		public void onProgress(int unUploadCount, int unUploadCountTotal, long num) {
			super.onProgress(unUploadCount, unUploadCountTotal, num);
			AppLog.debug("unUploadCount = " + unUploadCount + ":unUploadCountTotal=" + unUploadCountTotal);
			AppLog.debug("unUploadCount = " + unUploadCount + ":unUploadCountTotal=" + unUploadCountTotal + "num"
					+ num);
			// The title counts upward: with 5 files, 5 left shows "1/5" and 1 left shows "5/5". At
			// 0 left the title is kept.
			if (unUploadCount != 0) {
				loadingDialog.setTitle("正在上传第" + (unUploadCountTotal + 1 - unUploadCount) + "/"
						+ unUploadCountTotal + "文件");
			}
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setMax(100);
			// num is the current file's progress on a 0 to 100 bar.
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
			loadingDialog.dismiss();
			// Media are done, so the answer JSON is posted.
			submitAnswers();

		}
		@Override
		public void onPicturesFailed(int position,ArrayList<String> filepaths) {
			loadingDialog.dismiss();
			// The failed position is kept so LocationReceiver can resume from it. Failed paths are
			// listed joined with ';'. Without paths, a generic toast is shown.
			uploadFailedIndex = position;
			uploadSucceeded = false;
			if(filepaths!=null&&filepaths.size()>0){
				LayoutInflater inflater = LayoutInflater.from(context);
				View view = inflater.inflate(R.layout.dialog_lostimage, null);
				StringBuffer sb = new StringBuffer();
				for (int i=0;i<filepaths.size();i++) {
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
    /**
     * Looks through at most 30 running services for RecordAudioService's class name.
     */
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
			// A null fix only closes the progress dialog.
			if (location == null) {
				locationProgressDialog.dismiss();
				return;
			}
			// "4.9E-324" is the string form of Double.MIN_VALUE. A fix with either coordinate
			// printing as that value is ignored, and the dialog stays open.
			if (location != null && !("4.9E-324".equals(location.getLatitude() + ""))&& !("4.9E-324".equals(location.getLongitude() + ""))) {
				AppLog.debug("MyLocationListenner..");
				locationProgressDialog.dismiss();
				locationClient.stop();
				double myLat = location.getLatitude();
				double myLon = location.getLongitude();
				String myLatLon = myLat + " " + myLon;
				String address = location.getAddrStr();
				// The position and address are saved through CommonUtils before the distance
				// check.
				CommonUtils.saveLocation(TaskEditForBuhegeActivity.this, myLatLon);
				CommonUtils.saveAddress(TaskEditForBuhegeActivity.this, address);

				double myInstance = CommonUtils.getDistance(myLat, myLon, latitude,longitude);
				AppLog.debug("MyLocationListenner myInstance =" + myInstance);
				AppLog.debug("MyLocationListenner workRange =" + workRange);
				// The distance is multiplied by 1000 and compared with workRange: 0.35 gives 350,
				// which is refused for workRange 300, while 0.25 gives 250 and the upload resumes
				// from uploadFailedIndex.
				if (myInstance * 1000 > Integer.valueOf(workRange)) {
					showToast("请到规定执行范围提交");
				} else {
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
    /**
     * Dismissed by LocationReceiver when a fix arrives or the fix is null.
     */
    ProgressDialog locationProgressDialog;
    //文件
    File file = null;
    double latitude = 0.0;
  	double longitude = 0.0;
  	/**
  	 * Copied from the "workRange" extra in onCreate. LocationReceiver compares it with the
  	 * distance.
  	 */
  	int workRange = 0;
}
