package com.selvalia.taskmobile.module.task;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.selvalia.taskmobile.adapter.MyViewPagerAdapter;
import com.selvalia.taskmobile.common.util.PermissionChecker;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.MessageBean;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionRetData;
import com.selvalia.taskmobile.entity.QuestionRetData_PagingList;
import com.selvalia.taskmobile.entity.QuestionRetData_PinleiList;
import com.selvalia.taskmobile.entity.Task_paging;
import com.selvalia.taskmobile.entity.UpLoadPicture;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.tsz.afinal.FinalDb;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.Toast;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.tools.DateUtil;
import com.selvalia.taskmobile.common.view.WifiChecker;
import com.selvalia.taskmobile.entity.MediaTempSave;
import com.selvalia.taskmobile.entity.QuestionsPagingToDB;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.selvalia.taskmobile.entity.VideoTempSave;
import com.selvalia.taskmobile.module.TabActivityGroupNew;
import com.google.gson.Gson;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.content.BroadcastReceiver;
import android.media.AudioManager;
import android.text.TextUtils;
import com.selvalia.taskmobile.RecordAudioService;
import android.content.IntentFilter;
import android.os.Build;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.RadioButton;
import com.baidu.location.LocationClientOption;
import com.selvalia.taskmobile.common.util.IdUtil;
import com.selvalia.taskmobile.common.view.MyRadioGroup;
import com.selvalia.taskmobile.entity.LogicTool;
import com.selvalia.taskmobile.entity.LogicToolForLeft;
import com.selvalia.taskmobile.entity.QuestionFactory;
import com.selvalia.taskmobile.entity.QuestionInterface;
import com.selvalia.taskmobile.entity.SplicingDataList;
import com.selvalia.taskmobile.module.PictureVideoActivity;
import com.selvalia.taskmobile.module.SplicingdetailsActivity;
import com.selvalia.taskmobile.util.ToastUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.tysci.CaptureActivity2;
import net.tsz.afinal.FinalBitmap;
import java.io.FileOutputStream;
import android.content.SharedPreferences;
import com.selvalia.taskmobile.entity.Data_waicheng;
import com.selvalia.taskmobile.entity.QuestionTempSave;
import com.selvalia.taskmobile.entity.QuestionsPinleiToDB;
import android.app.ActivityManager;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import com.selvalia.taskmobile.common.util.NetworkUtil;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import com.selvalia.taskmobile.entity.Answers_pinlei;
import com.selvalia.taskmobile.module.LoginActivity;
import org.opencv.core.Mat;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.widget.ListView;
import com.selvalia.taskmobile.common.util.UriUtils;
import com.selvalia.taskmobile.entity.SplicingData;
import com.selvalia.taskmobile.util.ExifStamper;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import org.opencv.android.Utils;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.module.VideotapeActivity;
import java.io.ObjectOutputStream;
import android.widget.AdapterView;
import com.selvalia.taskmobile.common.util.PermissionsActivity;
import com.selvalia.taskmobile.entity.Question_Paging;
import com.selvalia.taskmobile.entity.RetData_pagingSmallList;
import com.selvalia.taskmobile.entity.RetData_pinleiSmallList;
import com.selvalia.taskmobile.entity.Task_pinlei;
import com.umeng.analytics.MobclickAgent;
import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.view.Gravity;
import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.common.util.UriPathUtil;
import com.selvalia.taskmobile.util.MicrophoneChecker;
import android.graphics.Color;
import android.webkit.JavascriptInterface;
import android.widget.BaseAdapter;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.selvalia.taskmobile.RecordAudioService.RecordInfo;
import com.selvalia.taskmobile.common.util.upyun.MediaUploader;

/**
 * 答题
 * 答题界面
 *
 * Question screen that keeps one view per question in pageViews and mirrors recorder status
 * broadcasts both on each page's record controls and on the shared bar made of playIcon,
 * recordStopImage and recordDurationText.
 *
 * Shows a task's questions one page at a time in a pager. It restores its full state after
 * recreation and can resume answers saved on an earlier visit.
 *
 * Answering screen for one subtask: each question is a page in a ViewPager. Saved answers from
 * allAnswers are restored into the pages, and page changes apply no-back, category and logic
 * rules.
 *
 * Task questionnaire screen. It fetches the question set for taskId and subTaskId and keeps the
 * raw reply in FinalDb. When the set contains a type 8 question, it gets the pinlei data before
 * showing the first page.
 *
 * Screen that presents a task's questions.
 *
 * Shows a task's questions one per page in a MyViewPager, checks each answer against the rules of
 * its question type, and keeps the answers in allAnswers, indexed like questions.
 *
 * Screen that answers the questions of one task, one page per question. onActivityResult merges
 * each returned photo, video, scan or edit into allAnswers, or into allSaveAnswerForPaging for
 * paging questions, and updates the current page's counter text and preview.
 *
 * Activity that builds each paged question's controls at run time into a given layout. It keeps
 * the created controls in params so answers can be read back later.
 *
 * @Description:任务填报主activity
 */
public class QuestionActivity_new extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {

    /**
     * These fields are static, so their values are shared by every instance of this activity and
     * survive after one instance ends.
     */
    public static int currentPage;
    public static String currentKey = "";
    /**
     * Starts at -1 before any position is assigned.
     */
    public static int selectedPosition = -1;

    /**
     * Static final fixes the array reference only; its elements can still be reassigned.
     */
    static final String[] requiredPermissions = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    public FinalDb finalTool;
    public Calendar calendar;
    public String startTime;
    public String endTime;
    MessageBean messageBean;
    LocationClient locationClient;
    private Context context;
    private String dcimDir;
    /**
     * "0" forbids moving to earlier pages.
     */
    private String upStatus;
    private String time;
    private Dialog imageLoadingDialog;
    private Dialog uploadDialog;
    private Dialog exitDialog;
    private Dialog uploadLaterDialog;
    private ProgressDialog progressDialog;
    private AllSaveQuestionAnswer tempSaveAnswer;
    /**
     * 当前题号
     */
    private TextView currentNoText;
    private TextView sumNoText;
    private String responseId;
    private String response1;
    private String modifyPictureName = "";
    private String subTitle;
    private String cutDir;
    private String statusWaicheng;
    private String updateTimeWaicheng;
    private String updateTimeWaichengLast;
    private String dir;
    private String outPath = "";
    private String pictureName;
    private TextView questionTitleView;
    // 左右切换的ViewPager
    private MyViewPager viewPager;
    private ImageView backImage;
    private ImageView menuImage;
    private WebView webView;
    /** 各题布局view*/
    // 存放填写页面的集合
    private List<View> pageViews;
    private MyViewPagerAdapter pagerAdapter;
    private QuestionRetData retData;
    /**
     * "1" makes logic evaluation use db.
     */
    private String issku;
    private ArrayList<Question> questions;
    private String uploadImageType;
    private RelativeLayout bottomLayout;
    private Button previousButton;
    private Button nextButton;
    private UserInfo userInfo;
    private String taskId;
    /**
     * 子任务编号
     */
    private String subTaskId;
    private String reward;
    private String title;
    private String[] fileNames;
    private MyLocationConfiguration.LocationMode locationMode;
    private ProgressDialog locationProgressDialog;
    private String uploadDistance;
    private PermissionChecker permissionChecker;
    private LinearLayout contentLayout;
    private ImageView recordImage;
    private ImageView playImage;
    /** 录音播放时间*/
    private TextView recordDurationText;
    private MediaPlayer mediaPlayer;
    private CountDownTimer playbackTimer;
    /**
     * While true, and for questions where the recording checks say so, page changes are refused.
     */
	// 音频
    private boolean isRecording;
    private String recordPath;
    /**
     * Unlike the other Boolean flags, this one starts as null, so unboxing it before it is
     * assigned throws NullPointerException.
     */
    private Boolean hasRecord;
    private int recordSeconds;
    private long recordDuration;
    private ArrayList<String> picturePaths;
    private String cutPicturesPath;
    QuestionRetData_PinleiList pinleiList;
    QuestionRetData_PagingList pagingList;
    List dataList;
    List<Task_paging> taskPagings;

    ArrayList<Integer> lastLengths = new ArrayList<>();
    ArrayList<String> nameList = new ArrayList<>();
    private String logTag = "QuestionActivity_new";

    /**
     * Only a SUCCESS status loads native-lib; any other status goes to the base callback's own
     * handling and returns before the library load.
     */
    private BaseLoaderCallback openCvLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS: {
                    Log.i(logTag, "OpenCV loaded successfully");
                    // native-lib is loaded only after OpenCV reports SUCCESS, on both the bundled
                    // path and the async path. onResume runs this on every resume; a repeated
                    // System.loadLibrary for an already loaded name does nothing.
                    System.loadLibrary("native-lib");

                }
                break;
                default: {
                    // Any status other than SUCCESS goes to the default BaseLoaderCallback
                    // handling, and native-lib is not loaded.
                    super.onManagerConnected(status);
                }
                break;
            }
        }
    };

    boolean answersCollected = false;
    /**
     * Starts as "1" until the task data or the restored state supplies a value.
     */
    private String uploadLater = "1";
    /**
     * Both start at 0.0, which is also a valid coordinate, so these values alone cannot show
     * whether a location has been stored.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * Zero-based index of the question page currently shown.
     */
    // 答题index
	/**
	 * Index of the current question. questions, pageViews and the saved answers list all share
	 * this index.
	 *
	 * This index is used on both questions and allAnswers.getAnswers(), so the two lists are
	 * expected to line up.
	 */
	// 题目序号, 从0开始
    private int currentIndex = 0;
    private int selectImageCount = 0;
    private int photoNumber = 0;
    private List<String> imagePaths = new ArrayList<>();
    private String bagId = "";
    private String remark = "";
    private ArrayList<UpLoadPicture> uploadPictures = new ArrayList<>();
    private MediaPlayer recordPlayer = null;
    private boolean isPlay = false;
    private boolean isFirst = false;
    private boolean isStopRecord = false;
    boolean videoRecorded = false;
    private int imageIndex = 0;
    private int imageCount = 0;
    private int videoCount = 0;
    /**
     * Video file played by every play button. It is set while restoring saved video answers.
     */
    File mediaFile = null;
    /**
     * Empty, or an integer string picking the compression level for splicing: 0, 1, 2 or 3, with
     * empty treated as 2.
	 *
	 * Parsed into compress each time a capture starts, so a change takes effect on the next
	 * capture.
	 */
    private String radio = "";
    private String answerText = "";
    private int compress = 0;
    private boolean isEndCondition = false;
    /**
     * Once true, the title-image and logic block on page change runs only for left moves.
	 *
	 * Set true whenever a required answer is missing and the page is held, and false when a
	 * required answer is accepted. Optional questions leave it unchanged.
	 */
    private boolean endTaskNoAnswer = false;
    /**
     * Sent to SplicingdetailsActivity under the extra name uploadNumMax.
     */
    private int answerIndex = 0;
    private Boolean flag = false;
	/**
	 * When false, held required questions are not followed by the activity84 toast.
	 */
    private Boolean autoNext = true;
    private Boolean submitSuccess = true;
    private Boolean isLeft = false;
    /**
     * Raw list with no element type, so anything can be added and every read needs a cast.
     */
    List answerList = new ArrayList<>();
    /**
     * Values are typed as Object, so a reader must cast to the type the writer stored; HashMap
     * iteration order is not defined.
     */
    Map<String, Object> cacheMapOne = new HashMap<String, Object>();
    Map<String, Object> params = new HashMap<>();
    Map<String, Object> cacheMapTwo = new HashMap<>();
    Map<String, Object> answerMap = new HashMap<>();
    Map<String, Object> skipMap = new HashMap<>();
    Map<String, Object> viewMap = new HashMap<>();
    /**
     * Raw lists, like answerList, so element types are not checked at compile time.
     */
    private List cachedOptionValues = new ArrayList<>();
    private List cachedOptionNames = new ArrayList<>();
    private String optionValue = "";
    /**
     * Starts at -1 before any jump target is set.
     */
    int jumpIndex = -1;
    /**
     * These hold Integer values, so remove(3) removes the element at index 3, while
     * remove(Integer.valueOf(3)) removes the value 3.
     */
    List<Integer> pendingUploads = new ArrayList<>();
    List<Integer> finishedUploads = new ArrayList<>();
    /**
     * A HashSet keeps each page once, so adding the same page again leaves the set unchanged.
     */
    Set<Integer> visitedPages = new HashSet<>();
    /**
     * Starts true and is only ever set false in the page listener.
	 *
	 * Once the page listener sets this to false, it stays false.
	 */
    private Boolean canBook = true;
    boolean isJumping = false;
    boolean isSaving = false;
    Map<String, Object> pagingViewsByKey = new HashMap<>();
    Map<String, Boolean> booleanVariables = new HashMap<>();
    Map<String, Boolean> booleanFlags = new HashMap<>();
    public Boolean canPreview = true;
    boolean isProcessingNavigation = false;
    boolean isSubmitting = false;
	// 任务包类型，决定保存后跳转的页面
    private String bagType = "";
    private boolean fromOtherTasksActivity = false;
    private boolean isFromCache = false;
    private boolean isModify = false;
    boolean isLocating = false;
	/**
	 * Registered with every LocationClient created by the location button.
	 */
    public LocationListener2 locationListener = new LocationListener2();
    boolean isPositionFixed = false;
    boolean isUploading = false;
    boolean isFinished = false;

	/**
	 * Static, so the value is shared by every instance of this activity.
     *
     * Static fields are shared by every instance of this activity. webImagePath is the prefix used
     * when a title image has no local copy.
	 *
	 * This is static, so the value set from the reply is shared by every instance and outlives
	 * this screen.
	 *
	 * Base web path prefixed to title media names. It is static, so it is shared by all instances
	 * and read at display and tap time.
	 */
	public static String webImagePath = "";
	public FinalDb db;
	public String levelValue;
	private Dialog loadingDialog;
	// 答案信息
    /**
     * 保存的答案集合
     */
	private AllSaveQuestionAnswer allAnswers;
	/**
	 * Answers of paging questions are kept here, apart from allAnswers.
	 */
	private AllSaveQuestionAnswer allSaveAnswerForPaging;
	private String subjectId;
	private ProgressDialog locatingDialog;
	// 待下载的图片文件名，一张一张下载
	private ArrayList<String> uploadPaths;
	QuestionRetData_PagingList pagingData;
    /**
     * answersCollected is read by the page listener to pick the paging logic evaluation that also
     * uses answerMap.
     */
    // 存放引用题中提取的选项索引和选项内容
	ArrayList<Integer> answerIndexes = new ArrayList<Integer>();
	private boolean thisClickCanBook = false;
	int selectedIndex = -1 ;
    /**
     * Every position passed through onPageSelected, in call order. The last item is the previously
     * selected page.
	 *
	 * Every page index handled by the page listener, in order. Its last entry is compared on the
	 * next selection.
	 */
	List<Integer> checkedIds = new ArrayList<Integer>();
	private boolean actionPending = false;

	@SuppressLint("HandlerLeak") Handler handler = new Handler ( ) {
		@Override  public void  handleMessage ( Message msg )
		{
			switch ( msg.what ) {
				// For bagType "2" it returns to BaoYuDingCancelNewActivity with the bagId,
				// otherwise to the tab screen. finish() keeps this screen off the back stack.
				case 0:
					CommonUtils.makeToast ( context, getString ( R.string.activity80 ), Toast.LENGTH_SHORT ).show ( );
					if ("2".equals( bagType )) {
						Intent intent = new Intent ( context, BaoYuDingCancelNewActivity.class );
						intent.putExtra ( "bagId", bagId );
						startActivity ( intent );
					} else {
						Intent intent = new Intent ( context, TabActivityGroupNew.class );
						startActivity ( intent );
					}
					finish ( );
					break;
				// ================================图片下载========================================
				case 1:
				{
					// The head of uploadPaths is the file just handled, so it is removed before
					// taking the next one. It must be non-empty when message 1 arrives, or
					// remove(0) throws. Files already on disk re-post 1 to skip ahead without a
					// download. An empty list ends the loop.
					uploadPaths.remove ( 0 );
					if (uploadPaths.size( ) > 0 ) {
						String fileName = uploadPaths.get ( 0 );
						String absoluteFilePath = Environment.getExternalStorageDirectory( ).getAbsolutePath ( );
						File dir = new File (absoluteFilePath + AppConstants.titleImageDir );

						if (!dir.exists( ) ) {
							dir.mkdirs ( );
						}
						File file = new File (dir.getAbsoluteFile(), fileName );
						if (!file.exists()) {
							downloadFile ( retData.getRetData ( ).getTask ( ).getWebImagePath ( ), fileName );
						} else {
							handler.sendEmptyMessage ( 1 ) ;
						}
					} else	{
						imageLoadingDialog.dismiss ( );
						buildQuestionViews ( false );
					}
					break;
				}
				case 2:
					loadingDialog.dismiss ( );
					Toast.makeText ( context, getString ( R.string.activity43 ), Toast.LENGTH_SHORT ).show ( );
					break;
				case 3:
					break;
				case 4:
				{
					// Set before the request, so it stays true even if the request fails.
					answersCollected = true;
					// A fresh holder that starts with any paging answers already collected. It
					// stays empty when there are none.
					allSaveAnswerForPaging = new AllSaveQuestionAnswer ( );
					if (allAnswers != null && allAnswers.getAnswers_paging ( ) != null
							&& allAnswers.getAnswers_paging ( ).size ( ) > 0) {
						List<SaveQuestionAnswer> answersPaging = allAnswers.getAnswers_paging ( );
						allSaveAnswerForPaging.getAnswers ( ).addAll ( answersPaging );
					}
					// the paging questions are asked for by the task id, as the category questions are
					subjectId = taskId;
					// subjectId is quoted with sqlEscapeString because it is concatenated into the
					// where clause.
					db.deleteByWhere ( QuestionsPagingToDB.class, "subjectId =" + DatabaseUtils.sqlEscapeString ( String.valueOf ( subjectId ) ) );
					AsyncHttpClient http = new AsyncHttpClient ( );
					http.setTimeout ( AppConstants.connectTimeoutMillis );
					RequestParams requestParams = new RequestParams ( );
					requestParams.put ( "subjectId", subjectId );
					requestParams.put ( "subTaskId", subTaskId );
					// Captured now so the saved row keeps the subjectId the request was made for,
					// even if the field changes before the reply.
					final String requestSubjectId = subjectId;
					AppLog.debug ( "请求分页题的链接" + AppConstants.fenyeQuestionUrl + "?subjectId=" + subjectId
							+ "&subTaskId=" + subTaskId );
					http.get ( AppConstants.fenyeQuestionUrl, requestParams, new AsyncHttpResponseHandler ( ) {
						@Override
						public void onSuccess ( String result ) {
							super.onSuccess ( result );
							Gson gson = new Gson ( );
							try {
								pagingData = gson.fromJson ( result, QuestionRetData_PagingList.class );
								// Only retCode "100" is stored and shown. Any other code is
								// ignored silently. A parse failure or missing field lands in the
								// catch and shows the timeout toast.
								if ("100".equals ( pagingData.getRetStatus ( ).getRetCode ( ) )) {
									// Key example: subTaskId "42" gives "QuestionsPagingToDB42".
									savePreferenceString ( "QuestionsPagingToDB" + subTaskId, result );
									AppLog.debug ( "QuestionsPagingToDB" + subTaskId );
									QuestionsPagingToDB pagingToDB = new QuestionsPagingToDB ( );
									pagingToDB.setSubjectId ( requestSubjectId );
									pagingToDB.setQuestionData ( result );
									db.save ( pagingToDB );
									showQuestionCount ( );
									loadTitleImages ( false );
								}
							} catch (Exception e ) {
								showToast ( getString ( R.string.timeout_paging ) );
							}
						}

						@Override
						public void onFailure ( Throwable error, String errorMsg ) {
							super.onFailure ( error, errorMsg );
							CommonUtils.makeToast ( context, getResources ( ).getString ( R.string.timeout_paging ), Toast.LENGTH_SHORT ).show ( );
							AppLog.debug ( "show tomeout Line2477" );
							// On failure, the same return route as message 0 is taken, so the
							// screen never stays open without paging data.
							if ("2".equals( bagType )) {
								Intent intent = new Intent ( context, BaoYuDingCancelNewActivity.class );
								intent.putExtra ( "bagId", bagId );
								startActivity ( intent );
							} else {
								Intent intent = new Intent ( context, TabActivityGroupNew.class );
								startActivity ( intent );
							}
							finish ( );
						}
					} );
					break;
				}
				case 5:
				{
					answersCollected = true;
					allSaveAnswerForPaging = new AllSaveQuestionAnswer ( );
					if (allAnswers != null && allAnswers.getAnswers_paging ( ) != null
							&& allAnswers.getAnswers_paging ( ).size ( ) > 0) {
						List<SaveQuestionAnswer> answersPaging = allAnswers.getAnswers_paging ( );
						allSaveAnswerForPaging.getAnswers ( ).addAll ( answersPaging );
					}
					subjectId = taskId;
					db.deleteByWhere ( QuestionsPagingToDB.class, "subjectId =" + DatabaseUtils.sqlEscapeString ( String.valueOf ( subjectId ) ) );
					AsyncHttpClient http = new AsyncHttpClient ( );
					http.setTimeout ( AppConstants.connectTimeoutMillis );
					RequestParams requestParams = new RequestParams ( );
					requestParams.put ( "subjectId", subjectId );
					requestParams.put ( "subTaskId", subTaskId );
					final String requestSubjectId = subjectId;
					AppLog.debug ( "请求分页题的链接" + AppConstants.fenyeQuestionUrl + "?subjectId=" + subjectId
							+ "&subTaskId=" + subTaskId );
					http.get ( AppConstants.fenyeQuestionUrl, requestParams, new AsyncHttpResponseHandler ( ) {
						@Override
						public void onSuccess ( String result ) {
							super.onSuccess ( result );
							Gson gson = new Gson ( );
							// Unlike message 4, an empty body, a null field or a non-100 code is
							// skipped with no toast.
							if (!CommonUtils.isEmptyText ( result )) {
								pagingData = gson.fromJson ( result, QuestionRetData_PagingList.class );
								if (pagingData != null && pagingData.getRetStatus ( ) != null
										&& pagingData.getRetStatus ( ).getRetCode ( ) != null
										&& "100".equals ( pagingData.getRetStatus ( ).getRetCode ( ) )) {
									savePreferenceString ( "QuestionsPagingToDB" + subTaskId, result );
									AppLog.debug ( "QuestionsPagingToDB" + subTaskId );
									QuestionsPagingToDB pagingToDB = new QuestionsPagingToDB ( );
									pagingToDB.setSubjectId ( requestSubjectId );
									pagingToDB.setQuestionData ( result );
									db.save ( pagingToDB );
									showQuestionCount ( );
									// retData must already be loaded, or this throws inside the
									// callback.
									webImagePath = retData.getRetData ( ).getTask ( ).getWebImagePath ( );
									showQuestionCount ( );
									initQuestionViews ( );
								}
							}
						}

						@Override
						public void onFailure ( Throwable error, String errorMsg ) {
							super.onFailure ( error, errorMsg );
							CommonUtils.makeToast ( context, getResources ( ).getString ( R.string.timeout_paging ), Toast.LENGTH_SHORT ).show ( );
							AppLog.debug ( "show tomeout Line2477" );
							if ("2".equals( bagType )) {
								Intent intent = new Intent ( context, BaoYuDingCancelNewActivity.class );
								intent.putExtra ( "bagId", bagId );
								startActivity ( intent );
							} else {
								Intent intent = new Intent ( context, TabActivityGroupNew.class );
								startActivity ( intent );
							}
							finish ( );
						}
					} );
					break;
				}
				case 14:
				{
					// Each location message stops the client first, so one fix is used per
					// request.
					locationClient.stop ( );
					// currentIndex must be inside pageViews. Otherwise a toast is shown and no
					// view is touched.
					if (pageViews != null && pageViews.size ( ) > currentIndex) {
						ImageView unload = (ImageView) pageViews.get ( currentIndex ).findViewById ( R.id.iv_answer );
						TextView textView = (TextView) pageViews.get ( currentIndex ).findViewById ( R.id.textview );
						String gpsNow = msg.getData ( ).getString ( "gps_now" );
						msg.getData ( ).getString ( "localDesc" );
						textView.setText ( gpsNow );
						// The icon changes only when a GPS text was received.
						if (!CommonUtils.isEmptyText ( gpsNow )) {
							unload.setImageResource ( R.drawable.unanswer );
						}
						break;
					}
					showToast ( getString ( R.string.activity270 ) );
					break;
				}
				case 15:
				{
					AppLog.debug ( "GET_GPS_UPLOAD = 15"  );
					locationClient.stop ( );
					final String gpsHere = msg. getData().getString( "gps_now" );
					// 保存到提交的答案当中的结束gps字段
					allAnswers.setEndGPS(gpsHere);
					final String gps = allAnswers.getGPS( );
					String gps_here = allAnswers. getDoorGPS();
					String gps_here_start = allAnswers. getRange();
					double dis_allow = 0.0d;
					// 先比较门店位置，在范围内时再比较开始答题的位置
					boolean nearDoor;
					if(!CommonUtils. isEmptyText(gpsHere) && !CommonUtils. isEmptyText(gps_here)
							&& !CommonUtils. isEmptyText( uploadDistance ) ) {
						dis_allow = CommonUtils. calcDistance( Double .parseDouble( gpsHere. split( " " )[ 0 ] ), Double
								.parseDouble( gpsHere. split( " " )[ 1 ] ), Double.parseDouble( gps_here. split(" " )[ 0 ] ), Double
								.parseDouble( gps_here. split( " " )[ 1 ] ) );
						if (dis_allow <= Double.parseDouble(uploadDistance)) {
							// Inside this branch gpsHere and uploadDistance are already non-empty,
							// so only an empty start GPS makes nearDoor true here.
							if (CommonUtils. isEmptyText(gpsHere) || CommonUtils. isEmptyText(gps)
									|| CommonUtils. isEmptyText( uploadDistance )) {
								nearDoor = true;
							} else {
								dis_allow = CommonUtils. calcDistance( Double .parseDouble( gpsHere. split( " " )[ 0 ] ), Double
										.parseDouble( gpsHere. split( " " )[ 1 ] ), Double .parseDouble( gps. split( " " )[ 0 ] ), Double
										.parseDouble( gps. split( " " )[ 1 ] ) );
								nearDoor = dis_allow <= Double.parseDouble(uploadDistance);
							}
						} else {
							nearDoor = false;
						}
					} else {
						// 没有经纬度时允许提交
						nearDoor = true;
					}
					boolean nearStart;
					// The assignment inside the condition keeps dis_allow at the last distance
					// measured, which the rejection dialog shows. When nearDoor is already true,
					// nothing is measured and nearStart is true.
					if (!nearDoor && !CommonUtils. isEmptyText(gpsHere) && !CommonUtils. isEmptyText(gps)
							&& !CommonUtils. isEmptyText( uploadDistance )
							&& !((dis_allow = CommonUtils. calcDistance( Double .parseDouble( gpsHere. split( " " )[ 0 ] ), Double
								.parseDouble( gpsHere. split( " " )[ 1 ] ), Double .parseDouble( gps. split( " " )[ 0 ] ), Double
								.parseDouble( gps. split( " " )[ 1 ] ) )) <= Double.parseDouble(uploadDistance))) {
						nearStart = false;
					} else {
						nearStart = true;
					}
					boolean canUpload = false;
					if (!nearStart && !CommonUtils. isEmptyText(gpsHere) && !CommonUtils. isEmptyText(gps_here_start)
							&& !CommonUtils. isEmptyText( uploadDistance ) ) {
						dis_allow = CommonUtils.calcDistance(Double.parseDouble(gpsHere.split(" ")[ 0 ] ), Double.parseDouble(gpsHere
								.split(" " )[1] ), Double.parseDouble(gps_here_start.split(" " )[ 0 ] ), Double .parseDouble(
								gps_here_start.split(" " )[1] ) );
						if (dis_allow <= Double.parseDouble(uploadDistance)) {
							canUpload = true;
						}
					} else {
						// When nearStart is true, or the range check lacks a value, the result
						// follows nearStart. So a rejection always has at least one distance in
						// dis_allow.
						canUpload = nearStart;
					}
					if (canUpload) {
						// Immediate submit when isQuickCommit is set and the position is not
						// fixed. Otherwise the answers are temporarily saved and uploaded.
						if (isQuickCommit && !isPositionFixed) {
							// 立即提交
							next(currentIndex + 1);
							// When next(...) leaves endTaskNoAnswer set, nothing is submitted and
							// currentIndex is stepped back by one.
							if(!endTaskNoAnswer) {
								WifiChecker check = new WifiChecker(QuestionActivity_new.this);
								boolean isWifiEnabled = check.isWifiEnabled();

								final ArrayList< UpLoadPicture> uploads = collectPictureUploads( allAnswers );
								// Ask only when there are pictures to upload and Wi-Fi is off. The
								// positive button submits now. The negative button writes one
								// VideoTempSave file per upload, then starts
								// LostImageUploadCallback.
								if (uploads != null && uploads.size() > 0 && !isWifiEnabled) {
									new AlertDialog.Builder( context )
											.setTitle( getString(R.string.dialogbyme1))
											.setMessage( getString(R.string.activity191) )
											.setPositiveButton( getString(R.string.activity192), new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													submitAnswer2( );
												}
											} )
											.setNegativeButton( getString(R.string.activity193), new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													for (int i = 0; i < uploads.size(); i++) {
														String questionId = uploads.get(i). getQuestionId( );
														String fileName = uploads.get(i).getPicName();
														List<MediaTempSave> mediaRecords = db.findAllByWhere(
																MediaTempSave.class, "fileName =" + DatabaseUtils.sqlEscapeString( String.valueOf( fileName ) ) );
														String filePath = "";
														if (mediaRecords != null &&mediaRecords.size() > 0 ) {
															// 取最后一条记录的文件路径
															filePath = mediaRecords.get(mediaRecords .size() - 1 ).getFilePath( );
														}
														Calendar.getInstance().get(Calendar.YEAR);
														StringBuilder savePathBuilder = new StringBuilder( );
														// Example with "/" as separator: taskId 12,
														// responseId r7, questionId 3, fileName a.mp4 gives
														// "/video/12/r7/3/a.mp4".
														savePathBuilder.append( File.separator ).append( "video" ).append (File.separator );
														savePathBuilder.append( allAnswers.getTaskId( ) ).append( File.separator ). append
																(allAnswers.getResponseId() ).append( File.separator ). append (
																questionId).append( File.separator ). append( fileName );
														String savePath = savePathBuilder.toString();
														VideoTempSave tempSave = new VideoTempSave( );
														tempSave.setFilePath ( filePath );
														tempSave.setSavePath ( savePath );
														tempSave.setVideoName(fileName);
														tempSave.setTitle(title);
														tempSave.setTitle_son(subTitle);
														Date date = new Date ( );
														SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );
														tempSave.setSaveTime(format. format(date ) );
														tempSave.setQid(questionId);
														// File name example: questionId "3" and fileName
														// "a.mp4" give "3a.mp4.dat".
														saveVideoTempToFile(AppConstants.tempVideoSaveDir,
																questionId+fileName+".dat",tempSave);

													}
													LostImageUploadCallback uploadCallback = new LostImageUploadCallback(allAnswers,QuestionActivity_new.this,
															 getVersionCode( QuestionActivity_new.this ),true
																   );
													uploadCallback.start(answerIndex);
												}
											} )
											.show();
								} else {
									submitAnswer2( );
								}
							}else {
								currentIndex--;
							}
							AppLog.debug (  "立即提交="  + toWrappedJson( allAnswers ) );
						} else {
							// The recommended code is attached only for levelValue exactly "99.99"
							// and a code that is not the literal text "null".
							if(userInfo != null
									&&!"null".equals(userInfo.getRecommendedCode())
									&&"99.99".equals(levelValue) ){
								allAnswers.setWeiDanRecommendedcode( userInfo.getRecommendedCode());
							}

							// A true preference under the taskId means the reminder was dismissed
							// with "don't show again", so the dialog is skipped.
							if (getPreferenceBoolean( allAnswers.getTaskId() ) ) {

								next(currentIndex + 1 );
								if(!endTaskNoAnswer) {
									String fileName = allAnswers.getResponseId() + ".dat" ;
									// The end time must be set before loadAnswers and the upload
									// so it goes into the uploaded answers.
									allAnswers.setEndTime(DateUtil.getAdjustedTime( allAnswers.getStartTime(), allAnswers.getCurrentStartTime( ) ) );

									loadAnswers();
									uploadAnswers( userInfo.getuId(), subTaskId, fileName, allAnswers );
								}else {
									currentIndex--;
								}
								AppLog.debug (  "暂存="  + toWrappedJson( allAnswers ) );
							} else {
								LayoutInflater inflater = LayoutInflater.from ( QuestionActivity_new.this );
								final View dialogView = inflater.inflate(R.layout.dialog_shaohoutisi, null);
								AlertDialog.Builder builder = new AlertDialog.Builder ( QuestionActivity_new.this );
								builder.setTitle ( getString(R.string.activity12 ) );
								builder.setView ( dialogView );
								builder.setPositiveButton ( "确定" , new DialogInterface.OnClickListener ( ) {

									@Override
									public void onClick ( DialogInterface dialog, int which ) {
										CheckBox checkBox = (CheckBox) dialogView.findViewById( R.id.cb_iknow );
										if ( checkBox.isChecked( ) ) {
											savePreferenceBoolean ( allAnswers.getTaskId() , true );
										}

										next(currentIndex + 1 );
										if(!endTaskNoAnswer) {
											String fileName = allAnswers.getResponseId() + ".dat" ;
											allAnswers.setEndTime(DateUtil.getAdjustedTime( allAnswers.getStartTime(), allAnswers.getCurrentStartTime( ) ) );

											loadAnswers();

											uploadAnswers( userInfo.getuId(),
													subTaskId, fileName, allAnswers );
										}else {
											currentIndex--;
										}
										AppLog.debug ( "暂存=" + toWrappedJson( allAnswers ) );
									}
								} );
								builder.setNegativeButton ( "取消" , new DialogInterface.OnClickListener ( ) {

									@Override
									public void onClick ( DialogInterface dialog, int which ) {
										// The negative button also saves the checkbox choice but
										// does not upload.
										CheckBox checkBox = (CheckBox) dialogView.findViewById( R.id.cb_iknow );
										if ( checkBox.isChecked( ) ) {
											savePreferenceBoolean ( allAnswers.getTaskId() , true );
										}
									}
								} );
								AlertDialog _dialog = builder.create ( );
								_dialog.show ( );
							}
						}
					} else {
						// 超出允许距离，答案提交不了
						if (locatingDialog.isShowing( ) ) {
							locatingDialog.dismiss ( );
						}
						// dis_allow is rounded to two decimals for display only. The comparison
						// used the raw value.
						double roundedDistance = roundTwoDecimals ( dis_allow );
						new AlertDialog.Builder ( context )
								.setTitle ( getString(R.string.activity12 ) )
								.setMessage ( getString(R.string.activity279 ) + roundedDistance + getString(R.string.activity288 ) + uploadDistance +
										getString(R.string.activity280 ) )
								.setPositiveButton ( getString(R.string.activity289 ) , new DialogInterface.OnClickListener ( ) {

									@Override
									public void onClick ( DialogInterface dialog, int which ) {
										Bundle bundle = new Bundle ( );
										bundle.putString ( "gps_now" , gpsHere );
										bundle.putString ( "gps_inhere" , gps );
										gotoActivity ( ShowDistanceActivity. class , false , bundle );
									}
								} ).setNegativeButton ( getString(R.string.cancel ), new DialogInterface.OnClickListener ( ) {
							@Override
							public void onClick ( DialogInterface dialog, int which ) {

							}
						} ).show ( );
					}
					break;
				}
				case 16:
				{
					locationClient.stop ( );
					String localDesc = msg.getData ( ).getString ( "localDesc" );
					String gpsNow = msg.getData ( ).getString ( "gps_now" );
					// The door position and address stored here are what message 15 compares
					// against.
					allAnswers.setDoorGPS ( gpsNow );
					allAnswers.setDoorAddress ( localDesc );
					break;
				}
				default:
					break;
			}
			// super.handleMessage runs after every case, including the unhandled ones.
			super .handleMessage ( msg );
		}

	};

    /*/////////////////////////////////////开启录音//////////////////////////////////////////////*/

    /** 录音播放图标*/
    private ImageView playIcon;
    /** 录音按钮*/
    private ImageView recordStopImage;
    private boolean recordFinished = false;
    boolean recordChecked = false;
    boolean hasLocation = false;
    boolean isLoaded = false;

    /***
     * 录音器
     * */
	BroadcastReceiver recordReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
            // A missing status extra becomes -1, which matches no case, so only the holder's
            // duration and path updates below take effect.
            int status = intent.getIntExtra("status", -1);
            final RecordAudioService.RecordInfo recordInfo = intent.getParcelableExtra("info");
            // A broadcast without an info parcel is treated as a recording already being started:
            // only a toast is shown.
            if (recordInfo==null){
                showToast(getString(R.string.question_record_aduio_already_start));
                return;
            }
            Log.e("record","====="+recordInfo.getTaskId()+"==="+recordInfo.getPosition()+"==="+recordInfo.getFullFilePath());
            int position = recordInfo.getPosition();
            // The position must be a valid index into pageViews; the null check below only covers
            // an empty slot, not an out-of-range position.
            View page = pageViews.get(position);

            if (page==null){
                return;
            }
            // Only pages tagged with a RecordViewHolder under R.id.tag_record react; other pages
            // ignore the broadcast.
            RecordViewHolder holder = (RecordViewHolder) page.getTag(R.id.tag_record);
            if (holder==null){
                return;
            }
            String qid = holder.recordInfo.getQuestionId();
            String qtypeid = holder.recordInfo.getTaskName();
            // When the holder's task name is "1", this info replaces whatever was stored as the
            // tag on contentLayout.
            if (TextUtils.equals(qtypeid, "1")){
                contentLayout.setTag(recordInfo);
            }

            int maxDuration = recordInfo.getMaxDuration();
            String recordFileFullPath = recordInfo.getFullFilePath();
            int duration = recordInfo.getDuration();
            // These fields are copied before the switch, so they change for every status,
            // including unknown ones.
            holder.recordInfo.setDuration(duration);
            holder.recordInfo.setFullFilePath(recordFileFullPath);
            switch (status) {
                case 3:
                    isRecording = true;
                    holder.goOnLayout.setVisibility(View.GONE);
                    holder.startLayout.setVisibility(View.GONE);
                    holder.restartLayout.setVisibility(View.VISIBLE);

                    // The stop controls and stop image appear only when the question id is "1";
                    // otherwise every stop and play control stays hidden while recording.
                    if(TextUtils.equals(qid, "1")){
                        //录音题
                        holder.stopLayout.setVisibility(View.VISIBLE);
                        playIcon.setVisibility(View.GONE);
                        recordStopImage.setVisibility(View.VISIBLE);
                    }else{
                        holder.stopLayout.setVisibility(View.GONE);
                        playIcon.setVisibility(View.GONE);
                        recordStopImage.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    isRecording = false;
                    holder.stopLayout.setVisibility(View.GONE);
                    holder.goOnLayout.setVisibility(View.VISIBLE);
                    holder.startLayout.setVisibility(View.GONE);
                    holder.restartLayout.setVisibility(View.VISIBLE);
                    // Stopped states use red text with formatRecordTime(..., true); the progress
                    // updates in case 4 use blue with false.
                    recordDurationText.setTextColor(getResources().getColor(R.color.question_record_audio_red));
                    holder.durationText.setTextColor(getResources().getColor(R.color.question_record_audio_red));
                    recordDurationText.setText(formatRecordTime(duration, true));
                    holder.durationText.setText(formatRecordTime(duration, true));
                    recordStopImage.setVisibility(View.GONE);
                    if(TextUtils.equals(qid, "1")){
                        playIcon.setVisibility(View.VISIBLE);
                        holder.goOnLayout.setVisibility(View.VISIBLE);
                    }else{
                        playIcon.setVisibility(View.GONE);
                        holder.goOnLayout.setVisibility(View.GONE);
                    }
                    // Playback is refreshed only for the page on screen; other pages get their
                    // controls updated but play nothing.
                    if (currentIndex == position) {
                        stopPlayback();
                        startPlayback(page);
                    }

                    holder.playLayout.setVisibility(View.VISIBLE);
                    holder.playButton.setVisibility(View.VISIBLE);
                    break;
                case 0:
                    isRecording = false;
                    holder.startLayout.setVisibility(View.GONE);
                    holder.goOnLayout.setVisibility(View.VISIBLE);
                    holder.stopLayout.setVisibility(View.GONE);
                    holder.restartLayout.setVisibility(View.VISIBLE);
                    if(TextUtils.equals(qid, "1")){
                        playIcon.setVisibility(View.VISIBLE);
                        recordStopImage.setVisibility(View.GONE);
                    }
                    recordDurationText.setText("录音出错");
                    holder.durationText.setText("录音出错");
                    break;
                case 2:
                    isRecording = true;
                    recordFinished = true;
                    holder.mustImage.setImageResource(R.drawable.unanswer);
                    holder.goOnLayout.setVisibility(View.GONE);
                    holder.startLayout.setVisibility(View.GONE);
                    holder.restartLayout.setVisibility(View.VISIBLE);
                    holder.durationText.setVisibility(View.VISIBLE);
                    if(TextUtils.equals(qid, "1")){
                        //录音题
                        holder.stopLayout.setVisibility(View.VISIBLE);
                        playIcon.setVisibility(View.GONE);
                        recordStopImage.setVisibility(View.VISIBLE);
                    }else{
                        holder.stopLayout.setVisibility(View.GONE);
                        playIcon.setVisibility(View.GONE);
                        recordStopImage.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    isRecording = true;
                    recordDurationText.setTextColor(getResources().getColor(R.color.question_record_audio_blue));
                    holder.durationText.setTextColor(getResources().getColor(R.color.question_record_audio_blue));
                    recordDurationText.setText(formatRecordTime(duration, false));
                    holder.durationText.setText(formatRecordTime(duration, false));
                    // The file path for this position is saved again on every status-4 update, not
                    // once per recording.
                    saveRecordFile(recordFileFullPath, position);
                    break;
                case 6:
                    showMemoryFullDialog();
                    break;
                case 5:
                    isRecording = false;
                    // Without a positive maxDuration no dialog appears, and the return also skips
                    // every view update below, so only isRecording is cleared.
                    if (maxDuration<=0){
                        return;
                    }
                    // maxDuration is in milliseconds and integer division drops partial minutes,
                    // e.g. 150000 gives 2.
                    int minutes = maxDuration / 60 / 1000;
                    String content =getResources().getString(R.string.question_record_audio_duration_max);

                    new AlertDialog.Builder(QuestionActivity_new.this)
                            .setMessage(String.format(content, minutes))
                            .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setCancelable(false)
                            .show();
                    holder.stopLayout.setVisibility(View.GONE);
                    holder.startLayout.setVisibility(View.GONE);
                    holder.restartLayout.setVisibility(View.VISIBLE);
                    recordDurationText.setTextColor(getResources().getColor(R.color.question_record_audio_red));
                    holder.durationText.setTextColor(getResources().getColor(R.color.question_record_audio_red));
                    recordDurationText.setText(formatRecordTime(duration, true));
                    holder.durationText.setText(formatRecordTime(duration, true));
                    // playIcon is shown here first; the qid check below decides its final
                    // visibility.
                    playIcon.setVisibility(View.VISIBLE);
                    recordStopImage.setVisibility(View.GONE);
                    if(TextUtils.equals(qid, "1")){
                        playIcon.setVisibility(View.VISIBLE);
                        holder.goOnLayout.setVisibility(View.VISIBLE);
                    }else{
                        playIcon.setVisibility(View.GONE);
                        holder.goOnLayout.setVisibility(View.GONE);
                    }
                    if (currentIndex == position) {
                        stopPlayback();
                        startPlayback(page);
                    }
                    break;
                case 8:
                    // The dialog appears only when the task name is "1" and some audio has already
                    // been recorded.
                    if(!TextUtils.equals(qtypeid, "1") || duration<=0){
                        break;
                    }
                    String message = String.format(getResources()
                            .getString(R.string.question_record_audio_goon), formatDuration(duration));
                    new AlertDialog.Builder(QuestionActivity_new.this)
                            .setMessage(message)
                            .setPositiveButton("稍候提交", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // "Submit later" closes the whole activity.
                                    QuestionActivity_new.this.finish();
                                }
                            })
                            .setNegativeButton("继续录音并答题", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // "Continue recording and answering" passes the same
                                    // recordInfo back with control code 1.
                                    sendRecordControl(1, recordInfo);
                                }
                            })
                            .setCancelable(false)
                            .show();
                    // For the page on screen the dialog is the only effect; for any other page the
                    // shared bar is shown with the red stopped time.
                    if (position==currentIndex){
                        return;
                    }
                    contentLayout.setVisibility(View.VISIBLE);
                    recordDurationText.setTextColor(getResources().getColor(R.color.question_record_audio_red));
                    recordDurationText.setText(formatRecordTime(duration, true));

                    break;
                default:
                    break;
            }

        }
	};

    /*音频焦点变化监听*/
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.e("record","=====AUDIOFOCUS_GAIN");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    Log.e("record","=====AUDIOFOCUS_LOSS");
                    // Only a permanent focus loss sends a control to the recorder; transient
                    // losses, including those that allow ducking, are only logged.
                    sendRecordControl(0, null);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Log.e("record","=====AUDIOFOCUS_LOSS_TRANSIENT");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    Log.e("record","=====AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    break;
            }
        }
    };
    public String isMark;
    private String tempName;
    private String tempImageDir;
    private String takePictureTime;
    private String locations;
    private ImageView questionLeftArrow;
    private ImageView questionRightArrow;
    private String pictureQuality;
    private Button quickCommitButton;
    private Button laterCommitButton;
    private String[] valueArray;
    private boolean bool;
    private Boolean needRefresh;
    /**
     * Index of the page whose title image is released on the next page change.
	 *
	 * The page whose title image is released on the next handled selection.
	 */
    private int last;
    private long currentTime;
    ArrayList<Integer> indexList = new ArrayList<>();
    /**
     * Both threshold and checkOblique stay 0.0 unless the task data or the restored state supplies
     * a value.
     */
    private double threshold = 0.0;
    private double checkOblique = 0.0;
    Map<String, Object> paramMap = new HashMap<>();
    Map<String, Object> valueMap = new HashMap<>();
    private List itemList = new ArrayList<>();
    private String globalId = "";
    private Boolean isEnabled = true;
    /**
     * When set, the next left move clears it, is handled as not left, and sets endTaskNoAnswer.
     */
    boolean overPaging = false;
    private boolean isVerifyHasUploadCount = false;
    // 不带签到
    boolean isNoSign = false;
    boolean isHandled = false;

    public void left(View view) {
        // Going back is blocked when upStatus is "0", which also hides the left arrow in onCreate,
        // and on the first page (index 0). upStatus must be non-null here.
        if(!this.upStatus.equals("0") && this.currentIndex!=0) {
            this.viewPager.setCurrentItem(currentIndex-1, true);
        }
    }

    /**
     * After next() returns, both branches take one off currentIndex. Only when endTaskNoAnswer is
     * false does the pager then move, to one past that decremented value. Keep the decrement and
     * the +1 together, or the page and the index drift apart.
     */
    public void right(View view) {
        int index = currentIndex;
        next(currentIndex + 1);
        // a required category question (type 8) left unanswered holds the page without moving
        // currentIndex, so there is nothing to take off
        if (currentIndex == index) {
            return;
        }
        if (endTaskNoAnswer == false) {
            currentIndex--;
            viewPager.setCurrentItem(currentIndex+1, true);
        }
        else {
            currentIndex--;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        calendar = Calendar.getInstance();
        permissionChecker = new PermissionChecker(this);

        //申请音频焦点
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The focus request result is only logged. The activity continues whether or not focus was
        // granted.
        int request = am.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (request == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.e("record", "获取了焦点");
        } else if (request == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            Log.e("record", "获取焦点失败");
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("QUESTION_RECORD_ACTION");
        //注册广播
        CommonUtils.registerAppReceiver(this, recordReceiver, intentFilter);
        Intent callIntent = new Intent(this, RecordAudioService.class);
        // From Android O on, a service started while the app may be in the background must go
        // through startForegroundService. The service then has to call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(callIntent);
        } else {
            startService(callIntent);
        }
        CommonUtils.showFirstGuide(QuestionActivity_new.this, R.id.r3, R.drawable.newuser_questionnaire, "FirstLogin");
        context = this;

        locatingDialog = CommonUtils.createProgressDialog(
                context, getString(R.string.activity104));

        db = FinalDb.create(this, "afinal.db", true, getVersionCode(this), null);

        // A restored bundle means the activity was recreated. Every field is read back and the
        // views and dialogs are rebuilt, because the new instance starts with none of them.
        if (savedInstanceState != null) {
            // These keys must match the ones used when the state is saved. Several differ from the
            // field names ("title_son", "sub_reward_H", "frombaidumapnew", "ispaging",
            // "responsedId"). A missing key gives null for strings and objects, 0 for numbers and
            // false for booleans, without any error.
            allAnswers = (AllSaveQuestionAnswer) savedInstanceState.getSerializable("allSaveQuestionAnswer");
            allSaveAnswerForPaging = (AllSaveQuestionAnswer) savedInstanceState.getSerializable("allSaveQuestionAnswerForPaging");
            isNoSign = savedInstanceState.getBoolean("isnosign");
            upStatus = savedInstanceState.getString("upStatus");
            addressStatus = savedInstanceState.getString("addressStatus");
            userInfo = (UserInfo) savedInstanceState.getSerializable("userInfo");
            locations = savedInstanceState.getString("locations");
            title = savedInstanceState.getString("title");
            subTitle = savedInstanceState.getString("title_son");
            bagId = savedInstanceState.getString("bagId");
            currentIndex = savedInstanceState.getInt("questionNO");
            questions = savedInstanceState.getParcelableArrayList("tasks");
            uploadLater = savedInstanceState.getString("uploadLater");
            pictureQuality = savedInstanceState.getString("pictureQuality");
            threshold = savedInstanceState.getDouble("threshold");//图片模糊检测阈值
            checkOblique = savedInstanceState.getDouble("checkOblique");
            issku = savedInstanceState.getString("issku");
            uploadDistance = savedInstanceState.getString("uploaddistance");//上传距离
            // webImagePath is static, but statics do not survive the process being killed, so it
            // is restored from the bundle like the other fields.
            webImagePath = savedInstanceState.getString("webUrl");
            radio = savedInstanceState.getString("radio");
            taskId = savedInstanceState.getString("taskId");
            subTaskId = savedInstanceState.getString("subTaskId");
            reward = savedInstanceState.getString("reward");
            time = savedInstanceState.getString("time");
            responseId = savedInstanceState.getString("responsedId");
            modifyPictureName = savedInstanceState.getString("modifyPictureName");
            tempName = savedInstanceState.getString("tempName");
            tempImageDir = savedInstanceState.getString("tempImageDir");
            dcimDir = savedInstanceState.getString("dcimDir");
            cutDir = savedInstanceState.getString("cutDir");
            updateTimeWaichengLast = savedInstanceState.getString("updateTime_waicheng_last");
            updateTimeWaicheng = savedInstanceState.getString("updateTime_waicheng");
            statusWaicheng = savedInstanceState.getString("status_waicheng");
            takePictureTime = savedInstanceState.getString("takePictureTime");
            recordPath = savedInstanceState.getString("record_path");
            outPath = savedInstanceState.getString("outPath");
            radio = savedInstanceState.getString("radio");
            cutPicturesPath = savedInstanceState.getString("cutPicturesPath");
            isMark = savedInstanceState.getString("isMark");
            levelValue = savedInstanceState.getString("sub_reward_H");
            compress = savedInstanceState.getInt("compress");
            last = savedInstanceState.getInt("last");
            selectImageCount = savedInstanceState.getInt("select_image_count");
            photoNumber = savedInstanceState.getInt("photo_number");
            currentTime = savedInstanceState.getLong("currentTime");
            overPaging = savedInstanceState.getBoolean("overPaging");
            bagType = savedInstanceState.getString("frombaidumapnew");
            thisClickCanBook = savedInstanceState.getBoolean("thisclickcanbook");
            isVerifyHasUploadCount = savedInstanceState.getBoolean("isVerifyHasUploadCount_glo");
            answersCollected = savedInstanceState.getBoolean("ispaging");
            isEndCondition = savedInstanceState.getBoolean("isEndCondition");
            endTaskNoAnswer = savedInstanceState.getBoolean("endTaskNoAnswer");
            needRefresh = savedInstanceState.getBoolean("needRefresh");
            isPlay = savedInstanceState.getBoolean("isPlay");
            isFirst = savedInstanceState.getBoolean("isfirst");
            isStopRecord = savedInstanceState.getBoolean("isStopRecord");
            bool = savedInstanceState.getBoolean("bool");
            fromOtherTasksActivity = savedInstanceState.getBoolean("fromOtherTasksActivity");

            // A null or empty radio means compress 0; otherwise radio must be an integer string,
            // or parseInt throws.
            if (radio == null || radio.equals("")) {
                compress = 0;
            } else {
                compress = Integer.parseInt(radio);
            }
            context = this;
            initFinalHttp(AppConstants.feedbackCacheDir);//检查文件夹是否存在
            loadingDialog = CommonUtils.createLoadingDialog(this,
                    getResources().getString(R.string.dataloading));

            uploadDialog = CommonUtils.createLoadingDialog(this,
                    getResources().getString(R.string.upload));

            uploadLaterDialog = CommonUtils.createLoadingDialog(this,
                    getResources().getString(R.string.uploadlater));

            imageLoadingDialog = CommonUtils.createProgressDialog(this,
                    getResources().getString(R.string.imageloading));

            progressDialog = new ProgressDialog(this);
            questionTitleView = (TextView) findViewById(R.id.questionTitle);
            viewPager = (MyViewPager) findViewById(R.id.questionViewPager);
            pageViews = new ArrayList<>();
            bottomLayout = (RelativeLayout) findViewById(R.id.endTaskButtonLayout);
            quickCommitButton = (Button) findViewById(R.id.endTaskQuickCommit);
            laterCommitButton = (Button) findViewById(R.id.endTaskLaterCommit);

            questionLeftArrow = (ImageView) findViewById(R.id.questionLeft);
            questionRightArrow = (ImageView) findViewById(R.id.questionRight);
            currentNoText = (TextView) findViewById(R.id.currentNO);//第几个任务
            sumNoText = (TextView) findViewById(R.id.sumNO);//总任务数

            quickCommitButton.setOnClickListener(this);
            laterCommitButton.setOnClickListener(this);

            // Only the part before the first underscore is shown, so "A_B" displays "A". title
            // must be non-null.
            if (title.contains("_")) {
                questionTitleView.setText(title.split("_")[0]);
            } else {
                questionTitleView.setText(title);
            }

            if (upStatus.equals("0")) {
                questionLeftArrow.setVisibility(View.GONE);
            }

            // currentIndex is zero-based, so index 0 displays "1".
            currentNoText.setText(String.valueOf(currentIndex + 1));

            if (null != questions) {
                sumNoText.setText(String.valueOf(questions.size()));//总条目

                // The quick-commit and later-commit bar appears only on the last question. With 5
                // questions, that is currentIndex 4.
                if (questions.size() == currentIndex + 1) {
                    bottomLayout.setVisibility(View.VISIBLE);//开启底部快速提交或者稍候提交模块
                }
            }

            contentLayout = (LinearLayout) findViewById(R.id.activity_question_record_layout);
            playIcon = (ImageView) findViewById(R.id.activity_question_btn_record);
            recordStopImage = (ImageView) findViewById(R.id.activity_question_btn_stop);//stop image
            recordDurationText = (TextView) findViewById(R.id.activity_question_record_duration_text); // recorder stat text
            playIcon.setOnClickListener(new RecordClickListener());
            recordStopImage.setOnClickListener(new RecordClickListener());

            initQuestionViews();
        }

        else {
            //first in process
            initViews();

            AllSaveQuestionAnswer allSaveQuestionAnswer = null;
            // When opened from another task screen, the answers come from the intent, and the
            // cached file answersDir/<subTaskId>/<responseId>.dat is deleted. The intent extra
            // must be present, because its getters are called right away. Since that object is
            // non-null, the resume dialog below is always shown in this case.
            if (fromOtherTasksActivity) {
                allSaveQuestionAnswer = (AllSaveQuestionAnswer) getIntent()
                        .getSerializableExtra("fromOtherTasksActivityForData");
                //其他页面进入的，删除可能存在的缓存文件
                CommonUtils.deleteFile(AppConstants.answersDir,
                        allSaveQuestionAnswer.getSubTaskId()
                            + File.separator
                                + allSaveQuestionAnswer.getResponseId() + ".dat");
            }

            else {
                // On a normal entry, previously saved answers are looked up in tempSaveDir as
                // <subTaskId>.dat. A null result means there is nothing to resume.
                String fileName = subTaskId + ".dat";
                allSaveQuestionAnswer = readAnswersFromFile(AppConstants.tempSaveDir, fileName);
            }

            if (allSaveQuestionAnswer != null) {
                // The anonymous listeners below can only capture an effectively final local, and
                // allSaveQuestionAnswer is assigned more than once, so it is copied first.
                final AllSaveQuestionAnswer answers = allSaveQuestionAnswer;
                // The dialog cannot be cancelled, so the user must pick one. Confirm resumes from
                // the saved answers. Cancel deletes them and the key for responseId, then loads
                // the questions fresh.
                new AlertDialog.Builder(context).setTitle(
                        getResources().getString(R.string.dialogbyme1)).setMessage(
                        getResources().getString(R.string.activity68)).setPositiveButton(
                        getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadingDialog.dismiss();
                                allAnswers = answers;
                                loadQuestions();
                            }
                        }).setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadingDialog.dismiss();
                                deleteAnswers();
                                deleteKey(responseId);
                                loadQuestions2();
                            }
                        }).setCancelable(false).show();
            }

            else {
                // needRefresh is a Boolean that is unboxed here, so initData must have set it by
                // this point.
                if (needRefresh) {
                    loadQuestions2();
                }

                else {
                    //normal process
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                        //从本地读取线索内容
                        String fileUrl = Environment.getExternalStorageDirectory().getPath();
                        // The cached question file is <external storage><topicDir>/<taskId>.txt.
                        // If it is absent, the questions are loaded through loadQuestions2
                        // instead.
                        fileUrl = fileUrl + AppConstants.topicDir + File.separator + taskId + ".txt";
                        File file = new File(fileUrl);
                        if (file.exists()) {
                            try {
                                FileInputStream inputStream = new FileInputStream(file);
                                byte[] buffer = new byte[inputStream.available()];
                                inputStream.read(buffer);
                                inputStream.close();
                                // The bytes are decoded with the platform default charset, which
                                // is UTF-8 on Android.
                                String result = new String(buffer);
                                Gson gson = new Gson();
                                loadingDialog.dismiss();

                                retData = new QuestionRetData();
                                retData = gson.fromJson(result, QuestionRetData.class);
                                // Only retCode "100" is treated as success; any other code shows
                                // the server's errMsg as a toast.
                                if (retData.getRetStatus().getRetCode().equals("100")) {
                                    questions = (ArrayList<Question>) retData.getRetData()
                                            .getTask()
                                            .getQuestion();

                                    uploadLater = retData.getRetData().getTask().getUploadLater();
                                    if (!CommonUtils.isEmpty(retData.getRetData().getTask().getFuzzyValve())) {
                                        // Only the part before the first underscore is parsed, so
                                        // "0.35_x" gives 0.35. A non-numeric value throws
                                        // NumberFormatException, which the IOException handlers
                                        // below do not catch. An empty value leaves the default of
                                        // 0.0.
                                        threshold =
                                                Double.parseDouble(retData.getRetData()
                                                        .getTask()
                                                        .getFuzzyValve()
                                                        .split("_")[0]);
                                    }
                                    if (!CommonUtils.isEmpty(retData.getRetData()
                                            .getTask()
                                            .getCheckOblique())) {
                                        checkOblique =
                                                Double.parseDouble(retData.getRetData()
                                                        .getTask()
                                                        .getCheckOblique()
                                                        .split("_")[0]);
                                    }
                                    // pictureQuality is overwritten only by a non-empty value, so
                                    // an earlier value is kept otherwise.
                                    if (!CommonUtils.isEmpty(retData.getRetData()
                                            .getTask()
                                            .getPictureQuality())) {
                                        pictureQuality =
                                                retData.getRetData().getTask().getPictureQuality();
                                    }
                                    issku = retData.getRetData().getTask().getIssku();
                                    uploadDistance = retData.getRetData().getTask().getUploaddistance();

                                    // The task is saved when issku is "1" or when temp3 is
                                    // non-empty. If both hold, saveTempTask runs twice.
                                    if ("1".equals(issku)) {
                                        saveTempTask(taskId);
                                    }

                                    if (!CommonUtils.isEmpty(retData.getRetData().getTask().getTemp3())) {
                                        saveTempTask(taskId);
                                    }

                                    // globalId takes the subtask id once the task data has loaded
                                    // successfully.
                                    globalId = subTaskId;
                                    AppLog.debug("id_GloQuestion Line365 = " + globalId);
                                    if (null != questions) {
                                        webImagePath =
                                                retData.getRetData().getTask().getWebImagePath();

                                        showQuestionCount();
                                        loadTitleImages(true);
                                    }

                                    else {
                                        // With no questions, message 0 is sent to the handler
                                        // after a 2-second pause. The pause runs on a worker
                                        // thread so the UI thread is not blocked. An interrupt
                                        // only cuts the wait short; the message is still sent.
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                Thread.currentThread();
                                                try {
                                                    Thread.sleep(2000);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                handler.sendEmptyMessage(0);
                                            }
                                        }.start();
                                    }
                                }

                                else {
                                    Toast.makeText(QuestionActivity_new.this,
                                            retData.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        else {

                            loadQuestions2();
                        }
                    }
                }
            }
        }
    }
    /**
     * Static, so every instance shares one value; case 20 resets it to -1.
     */
    public static int selectedPinleiIndex = -1;
	/**
	 * Static, so every instance of this screen shares it. Holds the current question's photo
	 * allowance: its indexOwner, minus saved photos on non-category moves.
	 *
	 * Static, so the value is shared by every instance of this screen. It counts the photos still
	 * expected for the current question and drives the remaining-count text.
	 */
    public static int currentIndexOwner;
    /**
     * Pages that may not be left backward while canBook holds.
	 *
	 * Page indices of type "8" questions, filled while the views are built.
	 */
    List<Integer> categoryPages = new ArrayList<Integer>();
    boolean locationStopped = false;
    boolean confirmed = false;

    /**
     * Builds one page per question, restores saved answers into it, wires its capture buttons, and
     * then installs the page-change rules. It needs allAnswers, context, viewPager, currentNoText,
     * bottomLayout, locatingDialog and db set beforehand. pageViews must be empty on entry,
     * because it is only appended to, and page i must match question i and saved entry i.
     */
    private void initQuestionViews() {
        // QuestionNO is 1-based, and 0 means there is nothing to resume. For example, QuestionNO 3
        // resumes at index 2 and shows "3".
        if (allAnswers.getQuestionNO() != 0) {
            currentIndex = allAnswers.getQuestionNO() - 1;
            currentNoText.setText(String.valueOf((currentIndex + 1)));
            if (questions != null) {
                if (questions.size() == 1) {
                    // The bottom bar is shown when there is only one question or when resuming on
                    // the last one. Otherwise it keeps its layout default.
                    bottomLayout.setVisibility(View.VISIBLE);
                } else if (currentIndex == questions.size() - 1) {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        int pageSize;
        if (questions != null) {
            pageSize = questions.size();
        } else {
            pageSize = 0;
        }
        for (int i = 0; i < pageSize; i++) {
            // Pages are created in question order, so pageViews index i, questions index i and
            // allAnswers.getAnswers() index i all refer to the same question.
            QuestionInterface questionFactory = QuestionFactory.getQuestionInstance(questions.get(i), context);
            View v = questionFactory.getView();
            pageViews.add(v);
            // 题目图片
            ImageView taskPhoto = v.findViewById(R.id.taskPhoto);
            // 普通题展示图片
            if ((Integer) v.getTag() != 20
                    && (Integer) v.getTag() != 21
                    && (Integer) v.getTag() != 17) {
                // The click handler keeps its own copy of i, so it always opens this page's title
                // media, whichever page is current.
                final int index = i;
                taskPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, QuestionImageActivity.class);
                        intent.putExtra("uri", webImagePath);
                        AppLog.debug("url==3");
                        intent.putExtra("name", questions.get(index).getTitleMedia());
                        startActivity(intent);
                    }
                });
            }
            // 品类题
            if ((Integer) v.getTag() == 20) {
                showPinleiList(questions.get(i).getId(), v, true);
            }
            if ((Integer) v.getTag() == 21) {
                loadPagingQuestions(questions.get(i).getId(), v, true, i);
            }
            // 显示前面的答案
            if (allAnswers.getAnswers().size() > i && (Integer) v.getTag() != 20
                    && (Integer) v.getTag() != 21
                    && (Integer) v.getTag() != 17) {
                ImageView answer = v.findViewById(R.id.iv_answer);
                answer.setImageResource(R.drawable.unanswer);
            }
            // 显示某一题对应的答案
            if ((Integer) v.getTag() == 2 && allAnswers.getAnswers().size() > i) {
                EditText editText = v.findViewById(R.id.secondTaskEdit);
                editText.setText(allAnswers.getAnswers().get(i).getAnswer());
            }
            // Scan results for this tag come back to onActivityResult under request code 28. API
            // 14 and up uses CaptureActivity; older devices use CaptureActivity2.
            if ((Integer) v.getTag() == 24) {
                ImageView twoCode = v.findViewById(R.id.twoCode);
                twoCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            Intent intent = new Intent(context, CaptureActivity.class);
                            startActivityForResult(intent, 28);
                        } else {
                            Intent intent = new Intent(context, CaptureActivity2.class);
                            startActivityForResult(intent, 28);
                        }
                    }
                });
                TextView twoCodeInfo = v.findViewById(R.id.twoCodeInfo);
                // This page's saved entry ticks this page's boxes.
                if (allAnswers != null && allAnswers.getAnswers() != null
                        && allAnswers.getAnswers().size() > i
                        && !CommonUtils.isEmpty(allAnswers.getAnswers().get(i).getAnswer())) {
                    LinearLayout sevenTaskContent = v.findViewById(R.id.sevenTaskContent);
                    CheckBox checkBox;
                    // The answer is a comma list of view ids, for example "1001,1003", which
                    // checks the two boxes with those ids. A repeated id checks the same box
                    // again. An empty item such as "1001,,1003" makes parseInt throw.
                    String[] answers = allAnswers.getAnswers().get(i).getAnswer().split(",");
                    twoCodeInfo.setText(getString(R.string.activity286) + answers.length);
                    for (int j = 0; j < sevenTaskContent.getChildCount(); j++) {
                        View child = sevenTaskContent.getChildAt(j);
                        if (child instanceof CheckBox) {
                            for (int k = 0; k < answers.length; k++) {
                                if (child.getId() == Integer.parseInt(answers[k])) {
                                    checkBox = (CheckBox) child;
                                    checkBox.setChecked(true);
                                }
                            }
                        } else if (child instanceof LinearLayout) {
                            LinearLayout childLayout = (LinearLayout) child;
                            // Options wrapped in a LinearLayout hold their CheckBox as the first
                            // child, and only that child is compared.
                            child = childLayout.getChildAt(0);
                            for (int k = 0; k < answers.length; k++) {
                                if (child.getId() == Integer.parseInt(answers[k])) {
                                    checkBox = (CheckBox) child;
                                    checkBox.setChecked(true);
                                }
                            }
                        }
                    }
                }
            }
            // 点击获取地址
            if ((Integer) v.getTag() == 23 && allAnswers.getAnswers().size() > i) {
                ImageView answer = v.findViewById(R.id.iv_answer);
                TextView textView = v.findViewById(R.id.textview);
                Button button = v.findViewById(R.id.takelocation);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // locatingDialog must already exist when the button is tapped. Each tap
                        // creates a new LocationClient and registers locationListener on it. With
                        // a 1000 ms scan span, fixes keep arriving every second until the client
                        // is stopped.
                        locatingDialog.show();
                        //设置定位模式
                        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
                        //初始化定位组件
                        if (locationClient != null) locationClient.stop();
                        locationClient = new LocationClient(QuestionActivity_new.this);
                        locationClient.registerLocationListener(locationListener);//注册定位监听接口
                        //设置定位参数
                        LocationClientOption option = new LocationClientOption();
                        option.setOpenGps(true);//打开GPS
                        option.setCoorType("bd09ll");//返回百度经纬度坐标
                        option.setScanSpan(1000);//每隔1s获取一次
                        locationClient.setLocOption(option);
                        //开始定位
                        locationClient.start();
                    }
                });

                answer.setImageResource(R.drawable.unanswer);
                // The saved answer of this page is the address text shown beside the button.
                textView.setText(allAnswers.getAnswers().get(i).getAnswer());
            }
            if ((Integer) v.getTag() == 3 && allAnswers.getAnswers().size() > i) {
                EditText editText = v.findViewById(R.id.thirdTaskContent);
                editText.setText(allAnswers.getAnswers().get(i).getAnswer());
            }
            // 单选按钮
            if ((Integer) v.getTag() == 5 && allAnswers.getAnswers().size() > i) {
                MyRadioGroup radioGroup = v.findViewById(R.id.fiveTaskRadioGroup);
                RadioButton radioButton;
                EditText singleOtherAnswer = v.findViewById(R.id.otherAnswer);
                // getOtherAnswer() must not be null. When it is set, the last child is taken as
                // the "other" button and the saved option id is ignored.
                if (!allAnswers.getAnswers().get(i).getOtherAnswer().equals("")) {
                    // 获取之前选过的其它
                    radioButton = (RadioButton) radioGroup.getChildAt(radioGroup.getChildCount() - 1);
                    radioButton.setChecked(true);
                    singleOtherAnswer.setText(allAnswers.getAnswers().get(i).getOtherAnswer());
                } else {
                    // 获取选中选项的id
                    if (!allAnswers.getAnswers().get(i).getAnswer().equals("")) {
                        for (int j = 0; j < radioGroup.getChildCount(); j++) {
                            if (radioGroup.getChildAt(j) instanceof RadioButton) {
                                radioButton = (RadioButton) radioGroup.getChildAt(j);
                                // The saved answer is the checked RadioButton's view id as a
                                // decimal string; a non-numeric value makes parseInt throw. The
                                // loop stops at the first match.
                                if (radioButton.getId() == Integer.parseInt(allAnswers.getAnswers().get(i).getAnswer())) {
                                    radioButton.setChecked(true);
                                    break;
                                }
                            } else {
                                // Children that are not RadioButtons are cast to LinearLayout,
                                // with the RadioButton as their first child; any other child type
                                // throws ClassCastException.
                                LinearLayout layout = (LinearLayout) radioGroup.getChildAt(j);
                                radioButton = (RadioButton) layout.getChildAt(0);
                                if (radioButton.getId() == Integer.parseInt(allAnswers.getAnswers().get(i).getAnswer())) {
                                    radioButton.setChecked(true);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // 多选
            if ((Integer) v.getTag() == 7 && allAnswers.getAnswers().size() > i) {
                LinearLayout sevenTaskContent = v.findViewById(R.id.sevenTaskContent);
                CheckBox otherCheckBox;
                CheckBox checkBox;
                // Unlike the single-choice restore, here the "other" box and the listed options
                // can both be restored from the same entry.
                if (!allAnswers.getAnswers().get(i).getOtherAnswer().equals("")) {
                    // The last child of sevenTaskContent holds the "other" pair, checkBoxPlus and
                    // editTextPlus.
                    View sevenPlusContent = sevenTaskContent.getChildAt(sevenTaskContent.getChildCount() - 1);
                    EditText sevenEditPlus = sevenPlusContent.findViewById(R.id.editTextPlus);
                    otherCheckBox = sevenPlusContent.findViewById(R.id.checkBoxPlus);
                    otherCheckBox.setChecked(true);
                    sevenEditPlus.setText(allAnswers.getAnswers().get(i).getOtherAnswer());
                }
                if (!allAnswers.getAnswers().get(i).getAnswer().equals("")) {
                    // Same comma list of view ids as for the scan page. For example, "2001,2004"
                    // checks two boxes. An empty item makes parseInt throw.
                    String[] answers = allAnswers.getAnswers().get(i).getAnswer().split(",");
                    for (int j = 0; j < sevenTaskContent.getChildCount(); j++) {
                        View child = sevenTaskContent.getChildAt(j);
                        if (child instanceof CheckBox) {
                            for (int k = 0; k < answers.length; k++) {
                                if (child.getId() == Integer.parseInt(answers[k])) {
                                    checkBox = (CheckBox) child;
                                    checkBox.setChecked(true);
                                }
                            }
                        } else if (child instanceof LinearLayout) {
                            // Options wrapped in a LinearLayout hold their CheckBox as the first
                            // child.
                            AppLog.debug("填充多选");
                            LinearLayout childLayout = (LinearLayout) child;
                            child = childLayout.getChildAt(0);
                            for (int k = 0; k < answers.length; k++) {
                                if (child.getId() == Integer.parseInt(answers[k])) {
                                    checkBox = (CheckBox) child;
                                    checkBox.setChecked(true);
                                }
                            }
                        }
                    }
                }
            }

            // 上传照片
            if ((Integer) v.getTag() == 15) {
                Button takePhoto = v.findViewById(R.id.endTaskTakePhoto);
                // 显示已经上传的图片
                final ImageView uploadPhoto = v.findViewById(R.id.upload_photo);
                // indexOwner must be an integer string. It is parsed for every photo page, even
                // when the label below does not use it.
                int indexOwner = Integer.parseInt(questions.get(i).getIndexOwner());
                TextView textView = v.findViewById(R.id.textview);
                // Label by inputNum: "1" and "3" have fixed texts, while "2" and every other
                // value, null included, show the indexOwner count.
                if ("1".equals(questions.get(i).getInputNum())) {
                    textView.setText(getString(R.string.activity2251));
                } else if ("2".equals(questions.get(i).getInputNum())) {
                    textView.setText(getString(R.string.activity225) + indexOwner + getString(R.string.activity58));
                } else if ("3".equals(questions.get(i).getInputNum())) {
                    textView.setText(getString(R.string.activity2252));
                } else {
                    textView.setText(getString(R.string.activity225) + indexOwner + getString(R.string.activity58));
                }
                // setBackground needs API 16, hence the JELLY_BEAN check. Below that, the button
                // keeps its default background.
                if (!TextUtils.isEmpty(questions.get(i).getOptionValue()) && "8".equals(questions.get(i).getOptionValue()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    takePhoto.setBackground(ContextCompat.getDrawable(this, R.drawable.pic_stitch_task_icon));
                }
                // For any inputNum except "3", the thumbnail opens ImagesShow. For "3", it opens
                // PictureVideoActivity on the special camera folder.
                if (!"3".equals(questions.get(i).getInputNum())) {
                    uploadPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // These handlers read currentIndex at tap time, not i, so they act on
                            // whichever question is current. For optionValue "8" the thumbnail
                            // does nothing. Otherwise ImagesShow gets the saved ';' list, and its
                            // result returns under request code 10.
                            if (!"8".equals(questions.get(currentIndex).getOptionValue())) {
                                Intent intent = new Intent(QuestionActivity_new.this, ImagesShow.class);
                                AppLog.debug("goto ImagesShow Line 927");
                                intent.putExtra("image", allAnswers.getAnswers().get(currentIndex).getImage());
                                startActivityForResult(intent, 10);

                            }
                        }
                    });

                } else {
                    uploadPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(QuestionActivity_new.this, PictureVideoActivity.class);
                            // The folder is systemCameraDir/specialCamera/taskId/subTaskId/ and is
                            // sent as ztpPath with a trailing separator.
                            String filePath = AppConstants.systemCameraDir + "specialCamera" + File.separator + taskId + File.separator + subTaskId + File.separator;
                            // An empty answer list sends path "". If saved entries exist but none
                            // at currentIndex, no path extra is put at all.
                            if (allAnswers != null && allAnswers.getAnswers() != null && allAnswers.getAnswers().size() > 0) {
                                if (allAnswers.getAnswers() != null && allAnswers.getAnswers().size() > currentIndex) {
                                    String image = allAnswers.getAnswers().get(currentIndex).getImage();
                                    intent.putExtra("path", filePath + image);
                                }
                            } else {
                                intent.putExtra("path", "");
                            }
                            intent.putExtra("ztpPath", filePath);
                            intent.putExtra("taskid", taskId);
                            intent.putExtra("subtaskid", subTaskId);
                            startActivity(intent);
                        }
                    });
                }
                String optionValue = questions.get(i).getOptionValue();
                String inputNum = questions.get(i).getInputNum();
                // Dispatch on inputNum. Each test is true for null and "" as well, so only the
                // exact literals branch off. "1" opens the camera directly, "2" asks with an image
                // picker, "3" records video, and "0" asks with a camera picker. Any other value
                // goes by optionValue: "0" asks, "1" opens the camera directly, and anything else
                // asks unless the question's optionValue is "8".
                if (inputNum == null || "".equals(inputNum) || !"1".equals(inputNum)) {
                    if (inputNum == null || "".equals(inputNum) || !"2".equals(inputNum)) {
                        if (inputNum == null || "".equals(inputNum) || !"3".equals(inputNum)) {
                            if (inputNum == null || "".equals(inputNum) || !"0".equals(inputNum)) {
                                if ("0".equals(optionValue)) {
                                    // 弹出对话框，选择拍照方式
                                    takePhoto.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // "door" questions start location before anything
                                            // else, even when the upload limit is then reached.
                                            if ("door".equals(questions.get(currentIndex).getImageType())) {
                                                startLocation();
                                            }
                                            // j counts the images already saved for the current
                                            // question. split drops trailing empty items, so
                                            // "a.jpg;b.jpg;" counts 2.
                                            int j;
                                            boolean unlimited = false;
                                            int uploadNumMax = 0;
                                            if (allAnswers.getAnswers().size() < currentIndex + 1
                                                    || CommonUtils.isEmpty(
                                                    allAnswers.getAnswers().get(currentIndex).getImage())) {
                                                j = 0;
                                            } else {
                                                j = allAnswers.getAnswers().get(currentIndex).getImage().split(";")
                                                        .length;
                                            }
                                            // uploadNumMax must be empty or an integer string;
                                            // anything else throws out of this click handler.
                                            if (!CommonUtils
                                                    .isEmpty(questions.get(currentIndex).getUploadNumMax())) {
                                                uploadNumMax = Integer
                                                        .parseInt(questions.get(currentIndex).getUploadNumMax());
                                            }
                                            // An empty or 0 limit means unlimited. It is then
                                            // treated as 100 so the remaining count stays finite:
                                            // with 2 saved images, capture gets 100 - 2 = 98.
                                            if (uploadNumMax == 0) {
                                                unlimited = true;
                                                uploadNumMax = 100;
                                            }
                                            // With a limit of 5 and 2 saved images, capture goes
                                            // on with 5 - 2 = 3 remaining. At 5 saved images only
                                            // the limit toast shows. With no limit the toast never
                                            // shows.
                                            if (!unlimited && uploadNumMax <= j) {
                                                showToast(getResources()
                                                        .getString(R.string.picture_limit));
                                            } else {
                                                // Copies held in locals so the dialog callbacks can
                                                // capture them.
                                                int finalMax = uploadNumMax;
                                                int finalJ = j;
                                                boolean finalUnlimited = unlimited;
                                                new AlertDialog.Builder(QuestionActivity_new.this).setMessage(
                                                        getString(R.string.activity70))
                                                        .setPositiveButton(
                                                                getString(R.string.activity71),
                                                                new DialogInterface.OnClickListener() {

                                                                    @Override
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int which) {
                                                                        // The positive button needs both availableMemory()
                                                                        // above 50 and availableMemory() above 10. The
                                                                        // negative button below checks memory only.
                                                                        if (CommonUtils.availableMemory() > 50L && availableMemory() > 10L) {
                                                                            // currentTime is computed when the choice is made,
                                                                            // from the task's start time and its current start
                                                                            // time, and is passed to the capture call.
                                                                            currentTime = IdUtil.DateUtil.getAdjustedMillis(allAnswers
                                                                                    .getStartTime(),
                                                                                    allAnswers
                                                                                            .getCurrentStartTime());
                                                                            // For optionValue "8", the positive button opens
                                                                            // SplicingdetailsActivity instead of the plain
                                                                            // camera capture.
                                                                            if ("8".equals(questions.get(currentIndex).getOptionValue())) {
                                                                                // The location text is userInfo's description when
                                                                                // userInfo exists and the description is non-empty.
                                                                                // Otherwise it is "Address" from the MY_GPS_ADDRESS
                                                                                // preferences, with "" as the default.
                                                                                String myLocationDesc = userInfo == null
                                                                                        || "".equals(
                                                                                        userInfo.getMyLocationDesc())
                                                                                        || userInfo.getMyLocationDesc() == null
                                                                                        ? getSharedPreferences("MY_GPS_ADDRESS",
                                                                                        Context.MODE_PRIVATE).getString("Address", "")
                                                                                        : userInfo.getMyLocationDesc();
                                                                                // radio must be empty or an integer string; empty
                                                                                // gives compress 2. The mapping is 0 to qualityHigh,
                                                                                // 1 to qualityMid, 2 to qualityLow and 3 to
                                                                                // qualityMax, and any other value keeps 100.
                                                                                // picratio is sent as a string.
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
                                                                                // Any nonzero checkOblique sets pictureQuality "1".
                                                                                // Otherwise ifTesting becomes "1" only if it is
                                                                                // still empty, and pictureQuality becomes "0". These
                                                                                // values are written on allAnswers before the
                                                                                // activity starts.
                                                                                if (checkOblique != 0) {
                                                                                    allAnswers.setPictureQuality("1");
                                                                                } else {
                                                                                    if (CommonUtils
                                                                                            .isEmpty(allAnswers.getIfTesting())) {
                                                                                        allAnswers.setIfTesting("1");
                                                                                    }
                                                                                    allAnswers.setPictureQuality("0");
                                                                                }
                                                                                AppLog.debug("QuestionActivity_new.takePicture");
                                                                                Intent intent = new Intent(context,
                                                                                        SplicingdetailsActivity.class);
                                                                                intent.putExtra("upUploadBoolean", true);
                                                                                // The extra named uploadNumMax carries answerIndex,
                                                                                // not the question's upload limit.
                                                                                intent.putExtra("uploadNumMax", answerIndex);
                                                                                AppLog.debug("uploadNumMax==" + answerIndex);
                                                                                intent.putExtra("qid",
                                                                                        questions.get(currentIndex).getId());
                                                                                // With no saved entry for this question, get throws
                                                                                // and image is sent as "".
                                                                                try {
                                                                                    intent.putExtra("image", allAnswers
                                                                                            .getAnswers().get(currentIndex)
                                                                                            .getImage());
                                                                                } catch (Exception e) {
                                                                                    intent.putExtra("image", "");
                                                                                }
                                                                                intent.putExtra("obliqueValve",
                                                                                        questions.get(currentIndex)
                                                                                                .getObliqueValve());
                                                                                intent.putExtra("checkFuzzy",
                                                                                        questions.get(currentIndex)
                                                                                                .getCheckFuzzy());
                                                                                intent.putExtra("threshold", threshold);
                                                                                intent.putExtra("checkStich",
                                                                                        questions.get(currentIndex)
                                                                                                .getCheckStich());
                                                                                intent.putExtra("isOutoutImage",
                                                                                        questions.get(currentIndex)
                                                                                                .getIsOutputImage());
                                                                                // mNum and mRatio fall back together. If mNum parses
                                                                                // but mRatio does not, or getmRatio() is null, the
                                                                                // later putExtra replaces mNum with 20.
                                                                                try {
                                                                                    intent.putExtra("mNum",
                                                                                            Integer.parseInt(questions
                                                                                                    .get(currentIndex).getmNum()));
                                                                                    intent.putExtra("mRatio", Double.parseDouble(
                                                                                            questions.get(currentIndex).getmRatio().toString()));
                                                                                } catch (Exception e) {
                                                                                    ThrowableExtension.printStackTrace(e);
                                                                                    intent.putExtra("mNum", 20);
                                                                                    intent.putExtra("mRatio", 0.08);

                                                                                }
                                                                                intent.putExtra("mylocation", myLocationDesc);
                                                                                intent.putExtra("checkOblique", checkOblique);
                                                                                intent.putExtra("responsedId", allAnswers.getResponseId());
                                                                                intent.putExtra("picratio", picratio + "");
                                                                                intent.putExtra("isspecial", false);
                                                                                intent.putExtra("taskid",
                                                                                        taskId);
                                                                                intent.putExtra("subtaskid", subTaskId);
                                                                                // Only the stitch image of the saved entry is
                                                                                // carried. Without a saved entry, an empty
                                                                                // SplicingDataList is sent as JSON.
                                                                                SplicingDataList splicingDataList = new SplicingDataList();
                                                                                if (allAnswers.getAnswers().size() > currentIndex) {
                                                                                    splicingDataList
                                                                                            .setStichImage(allAnswers.getAnswers()
                                                                                                    .get(currentIndex).getStichImage());

                                                                                }
                                                                                intent.putExtra("splicingDataList", new Gson()
                                                                                        .toJson(splicingDataList,
                                                                                                SplicingDataList.class));
                                                                                // The result returns to onActivityResult under
                                                                                // request code 11.
                                                                                startActivityForResult(intent, 11);
                                                                            } else {
                                                                                // isNoSign chooses takePictureNoSign. Both variants
                                                                                // get the time, the remaining count, the unlimited
                                                                                // flag and the limit, for example (t, 3, false, 5).
                                                                                if (isNoSign) {
                                                                                    QuestionActivity_new.this.takePictureNoSign(currentTime,
                                                                                            finalMax - finalJ, finalUnlimited, finalMax);
                                                                                } else {
                                                                                    QuestionActivity_new.this.takePicture(currentTime,
                                                                                            finalMax - finalJ, finalUnlimited, finalMax);
                                                                                }
                                                                            }
                                                                        } else {
                                                                            Toast.makeText(QuestionActivity_new.this,
                                                                                    getResources()
                                                                                            .getString(R.string.memory_msg),
                                                                                    Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    }
                                                                })
                                                        .setNegativeButton(
                                                                getString(R.string.activity72),
                                                                new DialogInterface.OnClickListener() {

                                                                    @Override
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int which) {
                                                                        // Choosing the camera picker checks memory only;
                                                                        // storage is not checked on this path.
                                                                        if (CommonUtils.availableMemory() > 50L) {
                                                                            openCameraPicker(finalMax - finalJ, finalUnlimited);
                                                                        } else {
                                                                            Toast.makeText(QuestionActivity_new.this,
                                                                                    getResources()
                                                                                            .getString(R.string.memory_msg),
                                                                                    Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    }
                                                                })
                                                        .show();
                                            }
                                        }
                                    });

                                } else if ("1".equals(optionValue)) {
                                    // 直接调用相机
                                    takePhoto.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // As above, "door" questions start location first,
                                            // even if memory then turns out too low.
                                            if ("door".equals(questions.get(currentIndex).getImageType())) {
                                                startLocation();
                                            }
                                            // This handler checks memory before counting, asks
                                            // nothing, and goes straight to capture.
                                            if (CommonUtils.availableMemory() > 50L) {
                                                currentTime = IdUtil.DateUtil.getAdjustedMillis(
                                                        allAnswers.getStartTime(),
                                                        allAnswers.getCurrentStartTime());
                                                int j;
                                                boolean unlimited = false;
                                                int uploadNumMax = 0;
                                                // Same count as the dialog path: the number of ';'
                                                // items saved for the current question, or 0 when
                                                // there is no entry.
                                                if (allAnswers.getAnswers().size() < currentIndex + 1
                                                        || CommonUtils.isEmpty(
                                                        allAnswers.getAnswers().get(currentIndex).getImage())) {
                                                    j = 0;
                                                } else {
                                                    j = allAnswers.getAnswers().get(currentIndex).getImage().split(";")
                                                            .length;
                                                }
                                                if (!CommonUtils
                                                        .isEmpty(questions.get(currentIndex).getUploadNumMax())) {
                                                    uploadNumMax = Integer
                                                            .parseInt(questions.get(currentIndex).getUploadNumMax());
                                                }
                                                // An empty or 0 limit means unlimited, with 100 as
                                                // the cap.
                                                if (uploadNumMax == 0) {
                                                    unlimited = true;
                                                    uploadNumMax = 100;
                                                }
                                                if (!unlimited && uploadNumMax <= j) {
                                                    showToast(getResources()
                                                            .getString(R.string.picture_limit));
                                                } else if ("8".equals(questions.get(currentIndex).getOptionValue())) {
                                                    String myLocationDesc = userInfo == null
                                                            || "".equals(
                                                            userInfo.getMyLocationDesc())
                                                            || userInfo.getMyLocationDesc() == null
                                                            ? getSharedPreferences("MY_GPS_ADDRESS",
                                                            Context.MODE_PRIVATE).getString("Address", "")
                                                            : userInfo.getMyLocationDesc();
                                                    // Same compress mapping as the dialog path; empty
                                                    // radio gives qualityLow.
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
                                                    if (checkOblique != 0) {
                                                        allAnswers.setPictureQuality("1");
                                                    } else {
                                                        if (CommonUtils
                                                                .isEmpty(allAnswers.getIfTesting())) {
                                                            allAnswers.setIfTesting("1");
                                                        }
                                                        allAnswers.setPictureQuality("0");
                                                    }
                                                    AppLog.debug("QuestionActivity_new.takePicture");
                                                    Intent intent = new Intent(context,
                                                            SplicingdetailsActivity.class);
                                                    intent.putExtra("upUploadBoolean", true);
                                                    // The extra named uploadNumMax again carries
                                                    // answerIndex.
                                                    intent.putExtra("uploadNumMax", answerIndex);
                                                    intent.putExtra("qid",
                                                            questions.get(currentIndex).getId());
                                                    AppLog.debug("uploadNumMax==" + answerIndex);
                                                    SplicingDataList splicingDataList = new SplicingDataList();
                                                    if (allAnswers.getAnswers().size() > currentIndex) {
                                                        splicingDataList
                                                                .setStichImage(allAnswers.getAnswers()
                                                                        .get(currentIndex).getStichImage());

                                                    }
                                                    intent.putExtra("splicingDataList", new Gson()
                                                            .toJson(splicingDataList,
                                                                    SplicingDataList.class));
                                                    try {
                                                        intent.putExtra("image", allAnswers
                                                                .getAnswers().get(currentIndex)
                                                                .getImage());
                                                    } catch (Exception e) {
                                                        intent.putExtra("image", "");
                                                    }
                                                    intent.putExtra("obliqueValve",
                                                            questions.get(currentIndex)
                                                                    .getObliqueValve());
                                                    intent.putExtra("checkFuzzy",
                                                            questions.get(currentIndex)
                                                                    .getCheckFuzzy());
                                                    intent.putExtra("threshold", threshold);
                                                    intent.putExtra("checkStich",
                                                            questions.get(currentIndex)
                                                                    .getCheckStich());
                                                    intent.putExtra("isOutoutImage",
                                                            questions.get(currentIndex)
                                                                    .getIsOutputImage());
                                                    // A parse failure on either value sends the 20 and
                                                    // 0.08 fallbacks for both.
                                                    try {
                                                        intent.putExtra("mNum",
                                                                Integer.parseInt(questions
                                                                        .get(currentIndex).getmNum()));
                                                        intent.putExtra("mRatio", Double.parseDouble(
                                                                questions.get(currentIndex).getmRatio().toString()));
                                                    } catch (Exception e) {
                                                        ThrowableExtension.printStackTrace(e);
                                                        intent.putExtra("mNum", 20);
                                                        intent.putExtra("mRatio", 0.08);

                                                    }
                                                    intent.putExtra("mylocation", myLocationDesc);
                                                    intent.putExtra("checkOblique", checkOblique);
                                                    intent.putExtra("responsedId", allAnswers.getResponseId());
                                                    intent.putExtra("picratio",
                                                            picratio +
                                                                    "");
                                                    intent.putExtra("isspecial", false);
                                                    intent.putExtra("taskid",
                                                            taskId);
                                                    intent.putExtra("subtaskid", subTaskId);
                                                    startActivityForResult(intent, 11);
                                                } else {
                                                    // With a limit of 5 and 2 saved images, the capture
                                                    // call gets remaining 3, unlimited false and limit
                                                    // 5.
                                                    if (isNoSign) {
                                                        takePictureNoSign(currentTime,
                                                                uploadNumMax - j, unlimited,
                                                                uploadNumMax);
                                                    } else {
                                                        takePicture(currentTime,
                                                                uploadNumMax - j, unlimited,
                                                                uploadNumMax);
                                                    }
                                                }
                                            } else {
                                                Toast.makeText(QuestionActivity_new.this,
                                                        getResources().getString(R.string.memory_msg),
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });

                                } else {
                                    // 拼接题直接进入拼接页面，其它弹出对话框选择拍照方式
                                    takePhoto.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // "door" questions start location before the limit is
                                            // checked.
                                            if ("door".equals(questions.get(currentIndex).getImageType())) {
                                                startLocation();
                                            }
                                            int j;
                                            boolean unlimited = false;
                                            int uploadNumMax = 0;
                                            if (allAnswers.getAnswers().size() < currentIndex + 1
                                                    || CommonUtils.isEmpty(
                                                    allAnswers.getAnswers().get(currentIndex).getImage())) {
                                                j = 0;
                                            } else {
                                                j = allAnswers.getAnswers().get(currentIndex).getImage().split(";")
                                                        .length;
                                            }
                                            if (!CommonUtils
                                                    .isEmpty(questions.get(currentIndex).getUploadNumMax())) {
                                                uploadNumMax = Integer
                                                        .parseInt(questions.get(currentIndex).getUploadNumMax());
                                            }
                                            if (uploadNumMax == 0) {
                                                unlimited = true;
                                                uploadNumMax = 100;
                                            }
                                            if (!unlimited && uploadNumMax <= j) {
                                                showToast(getResources()
                                                        .getString(R.string.picture_limit));
                                            } else if ("8".equals(questions.get(currentIndex).getOptionValue())) {
                                                String myLocationDesc = userInfo == null
                                                        || "".equals(
                                                        userInfo.getMyLocationDesc())
                                                        || userInfo.getMyLocationDesc() == null
                                                        ? getSharedPreferences("MY_GPS_ADDRESS",
                                                        Context.MODE_PRIVATE).getString("Address", "")
                                                        : userInfo.getMyLocationDesc();
                                                // Same compress mapping; radio must be empty or an
                                                // integer string.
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
                                                if (checkOblique != 0) {
                                                    allAnswers.setPictureQuality("1");
                                                } else {
                                                    if (CommonUtils
                                                            .isEmpty(allAnswers.getIfTesting())) {
                                                        allAnswers.setIfTesting("1");
                                                    }
                                                    allAnswers.setPictureQuality("0");
                                                }
                                                AppLog.debug("QuestionActivity_new.takePicture");
                                                Intent intent = new Intent(context,
                                                        SplicingdetailsActivity.class);
                                                intent.putExtra("upUploadBoolean", true);
                                                intent.putExtra("uploadNumMax", answerIndex);
                                                AppLog.debug("uploadNumMax==" + answerIndex);
                                                intent.putExtra("qid",
                                                        questions.get(currentIndex).getId());
                                                try {
                                                    intent.putExtra("image", allAnswers
                                                            .getAnswers().get(currentIndex)
                                                            .getImage());
                                                } catch (Exception e) {
                                                    intent.putExtra("image", "");
                                                }
                                                intent.putExtra("obliqueValve",
                                                        questions.get(currentIndex)
                                                                .getObliqueValve());
                                                intent.putExtra("checkFuzzy",
                                                        questions.get(currentIndex)
                                                                .getCheckFuzzy());
                                                intent.putExtra("threshold", threshold);
                                                intent.putExtra("checkStich",
                                                        questions.get(currentIndex)
                                                                .getCheckStich());
                                                intent.putExtra("isOutoutImage",
                                                        questions.get(currentIndex)
                                                                .getIsOutputImage());
                                                // A parse failure on either value sends 20 and 0.08
                                                // for both.
                                                try {
                                                    intent.putExtra("mNum",
                                                            Integer.parseInt(questions
                                                                    .get(currentIndex).getmNum()));
                                                    intent.putExtra("mRatio", Double.parseDouble(
                                                            questions.get(currentIndex).getmRatio().toString()));
                                                } catch (Exception e) {
                                                    ThrowableExtension.printStackTrace(e);
                                                    intent.putExtra("mNum", 20);
                                                    intent.putExtra("mRatio", 0.08);

                                                }

                                                intent.putExtra("mylocation", myLocationDesc);
                                                SplicingDataList splicingDataList = new SplicingDataList();
                                                if (allAnswers.getAnswers().size() > currentIndex) {
                                                    splicingDataList
                                                            .setStichImage(allAnswers.getAnswers()
                                                                    .get(currentIndex).getStichImage());

                                                }
                                                intent.putExtra("splicingDataList", new Gson()
                                                        .toJson(splicingDataList,
                                                                SplicingDataList.class));
                                                intent.putExtra("checkOblique", checkOblique);
                                                intent.putExtra("responsedId", allAnswers.getResponseId());
                                                intent.putExtra("picratio",
                                                        picratio + "");

                                                intent.putExtra("isspecial", false);
                                                intent.putExtra("taskid",
                                                        taskId);
                                                intent.putExtra("subtaskid", subTaskId);
                                                startActivityForResult(intent, 11);
                                            } else {
                                                // Every other option value gets the choice dialog.
                                                int finalMax = uploadNumMax;
                                                int finalJ = j;
                                                boolean finalUnlimited = unlimited;
                                                new AlertDialog.Builder(QuestionActivity_new.this).setMessage(
                                                        getString(R.string.activity70))
                                                        .setPositiveButton(
                                                                getString(R.string.activity71),
                                                                new DialogInterface.OnClickListener() {

                                                                    @Override
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int which) {
                                                                        // This positive button checks memory only, unlike
                                                                        // the optionValue "0" dialog, which also checks
                                                                        // storage.
                                                                        if (CommonUtils.availableMemory() > 50L) {
                                                                            currentTime = IdUtil.DateUtil.getAdjustedMillis(allAnswers.getStartTime(), allAnswers.getCurrentStartTime());
                                                                            if (isNoSign) {
                                                                                QuestionActivity_new.this.takePictureNoSign(currentTime, finalMax - finalJ, finalUnlimited, finalMax);
                                                                            } else {
                                                                                QuestionActivity_new.this.takePicture(currentTime, finalMax - finalJ, finalUnlimited, finalMax);
                                                                            }
                                                                        } else {
                                                                            Toast.makeText(QuestionActivity_new.this,
                                                                                    getResources().getString(R.string.memory_msg),
                                                                                    Toast.LENGTH_SHORT).show();
                                                                        }


                                                                    }
                                                                })
                                                        .setNegativeButton(
                                                                getString(R.string.activity72),
                                                                new DialogInterface.OnClickListener() {

                                                                    @Override
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int which) {
                                                                        // Choosing the camera picker gets the same remaining
                                                                        // count and unlimited flag.
                                                                        if (CommonUtils.availableMemory() > 50L) {
                                                                            openCameraPicker(finalMax - finalJ, finalUnlimited);
                                                                        } else {
                                                                            Toast.makeText(QuestionActivity_new.this,
                                                                                    getResources()
                                                                                            .getString(R.string.memory_msg),
                                                                                    Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    }
                                                                })
                                                        .show();
                                            }
                                        }
                                    });
                                }
                            } else {
                                // 弹出对话框，选择拍照方式
                                takePhoto.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // For inputNum "0", the flow matches the optionValue "0"
                                        // dialog: the limit check first, then the choice.
                                        if ("door".equals(questions.get(currentIndex).getImageType())) {
                                            startLocation();
                                        }
                                        int j;
                                        boolean unlimited = false;
                                        int uploadNumMax = 0;
                                        if (allAnswers.getAnswers().size() < currentIndex + 1
                                                || CommonUtils.isEmpty(
                                                allAnswers.getAnswers().get(currentIndex).getImage())) {
                                            j = 0;
                                        } else {
                                            j = allAnswers.getAnswers().get(currentIndex).getImage().split(";")
                                                    .length;
                                        }
                                        if (!CommonUtils.isEmpty(questions.get(currentIndex).getUploadNumMax())) {
                                            uploadNumMax = Integer
                                                    .parseInt(questions.get(currentIndex).getUploadNumMax());
                                        }
                                        if (uploadNumMax == 0) {
                                            unlimited = true;
                                            uploadNumMax = 100;
                                        }
                                        if (!unlimited && uploadNumMax <= j) {
                                            showToast(getResources()
                                                    .getString(R.string.picture_limit));
                                        } else {
                                            int finalMax = uploadNumMax;
                                            int finalJ = j;
                                            boolean finalUnlimited = unlimited;
                                            new AlertDialog.Builder(QuestionActivity_new.this).setMessage(
                                                    getString(R.string.activity70))
                                                    .setPositiveButton(
                                                            getString(R.string.activity71),
                                                            new DialogInterface.OnClickListener() {

                                                                @Override
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {
                                                                    // Memory and storage must both pass before capture
                                                                    // or splicing starts.
                                                                    if (CommonUtils.availableMemory() > 50L && availableMemory() > 10L) {
                                                                        currentTime = IdUtil.DateUtil.getAdjustedMillis(allAnswers
                                                                                .getStartTime(),
                                                                                allAnswers
                                                                                        .getCurrentStartTime());
                                                                        // optionValue "8" opens SplicingdetailsActivity from
                                                                        // inside the dialog.
                                                                        if ("8".equals(questions.get(currentIndex).getOptionValue())) {
                                                                            String myLocationDesc = userInfo == null
                                                                                    || "".equals(
                                                                                    userInfo.getMyLocationDesc())
                                                                                    || userInfo.getMyLocationDesc() == null
                                                                                    ? getSharedPreferences("MY_GPS_ADDRESS",
                                                                                    Context.MODE_PRIVATE).getString("Address", "")
                                                                                    : userInfo.getMyLocationDesc();
                                                                            // Same compress mapping as above.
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
                                                                            if (checkOblique != 0) {
                                                                                allAnswers.setPictureQuality("1");
                                                                            } else {
                                                                                if (CommonUtils
                                                                                        .isEmpty(allAnswers.getIfTesting())) {
                                                                                    allAnswers.setIfTesting("1");
                                                                                }
                                                                                allAnswers.setPictureQuality("0");
                                                                            }
                                                                            AppLog.debug("QuestionActivity_new.takePicture");
                                                                            Intent intent = new Intent(context,
                                                                                    SplicingdetailsActivity.class);
                                                                            intent.putExtra("upUploadBoolean", true);
                                                                            intent.putExtra("uploadNumMax", answerIndex);
                                                                            AppLog.debug("uploadNumMax==" + answerIndex);
                                                                            intent.putExtra("qid",
                                                                                    questions.get(currentIndex).getId());
                                                                            try {
                                                                                intent.putExtra("image", allAnswers
                                                                                        .getAnswers().get(currentIndex)
                                                                                        .getImage());
                                                                            } catch (Exception e) {
                                                                                intent.putExtra("image", "");
                                                                            }
                                                                            intent.putExtra("obliqueValve",
                                                                                    questions.get(currentIndex)
                                                                                            .getObliqueValve());
                                                                            intent.putExtra("checkFuzzy",
                                                                                    questions.get(currentIndex)
                                                                                            .getCheckFuzzy());
                                                                            intent.putExtra("threshold", threshold);
                                                                            intent.putExtra("checkStich",
                                                                                    questions.get(currentIndex)
                                                                                            .getCheckStich());
                                                                            intent.putExtra("isOutoutImage",
                                                                                    questions.get(currentIndex)
                                                                                            .getIsOutputImage());
                                                                            // A parse failure on either value sends the
                                                                            // fallbacks for both.
                                                                            try {
                                                                                intent.putExtra("mNum",
                                                                                        Integer.parseInt(questions
                                                                                                .get(currentIndex).getmNum()));
                                                                                intent.putExtra("mRatio", Double.parseDouble(
                                                                                        questions.get(currentIndex).getmRatio().toString()));
                                                                            } catch (Exception e) {
                                                                                ThrowableExtension.printStackTrace(e);
                                                                                intent.putExtra("mNum", 20);
                                                                                intent.putExtra("mRatio", 0.08);

                                                                            }
                                                                            intent.putExtra("mylocation", myLocationDesc);
                                                                            intent.putExtra("checkOblique", checkOblique);
                                                                            intent.putExtra("responsedId", allAnswers.getResponseId());
                                                                            intent.putExtra("picratio", picratio + "");
                                                                            intent.putExtra("isspecial", false);
                                                                            intent.putExtra("taskid",
                                                                                    taskId);
                                                                            intent.putExtra("subtaskid", subTaskId);
                                                                            SplicingDataList splicingDataList = new SplicingDataList();
                                                                            if (allAnswers.getAnswers().size() > currentIndex) {
                                                                                splicingDataList
                                                                                        .setStichImage(allAnswers.getAnswers()
                                                                                                .get(currentIndex).getStichImage());

                                                                            }
                                                                            intent.putExtra("splicingDataList", new Gson()
                                                                                    .toJson(splicingDataList,
                                                                                            SplicingDataList.class));
                                                                            startActivityForResult(intent, 11);
                                                                        } else {
                                                                            // isNoSign chooses the capture variant without
                                                                            // sign-in.
                                                                            if (isNoSign) {
                                                                                QuestionActivity_new.this.takePictureNoSign(currentTime,
                                                                                        finalMax - finalJ, finalUnlimited, finalMax);
                                                                            } else {
                                                                                QuestionActivity_new.this.takePicture(currentTime,
                                                                                        finalMax - finalJ, finalUnlimited, finalMax);
                                                                            }
                                                                        }
                                                                    } else {
                                                                        Toast.makeText(QuestionActivity_new.this,
                                                                                getResources()
                                                                                        .getString(R.string.memory_msg),
                                                                                Toast.LENGTH_SHORT).show();
                                                                    }
                                                                }
                                                            })
                                                    .setNegativeButton(
                                                            getString(R.string.activity72),
                                                            new DialogInterface.OnClickListener() {

                                                                @Override
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {
                                                                    // Memory only for the camera picker.
                                                                    if (CommonUtils.availableMemory() > 50L) {
                                                                        openCameraPicker(finalMax - finalJ, finalUnlimited);
                                                                    } else {
                                                                        Toast.makeText(QuestionActivity_new.this,
                                                                                getResources()
                                                                                        .getString(R.string.memory_msg),
                                                                                Toast.LENGTH_SHORT).show();
                                                                    }
                                                                }
                                                            })
                                                    .show();
                                        }

                                    }
                                });
                            }
                        } else {
                            // 摄像
                            takePhoto.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // "door" questions start location before recording.
                                    if ("door".equals(questions.get(currentIndex).getImageType())) {
                                        startLocation();
                                    }
                                    // Video capture is only gated by memory; uploadNumMax is not
                                    // applied.
                                    if (CommonUtils.availableMemory() > 50L) {
                                        currentTime = IdUtil.DateUtil.getAdjustedMillis(
                                                allAnswers.getStartTime(),
                                                allAnswers.getCurrentStartTime());
                                        if (allAnswers.getAnswers().size() >= currentIndex + 1
                                                && !CommonUtils.isEmpty(
                                                allAnswers.getAnswers().get(currentIndex).getImage())) {
                                            int j = allAnswers.getAnswers().get(currentIndex).getImage().split(";")
                                                    .length;
                                        }
                                        // currentTime is passed so the recording is tied to the
                                        // same adjusted time as photo captures.
                                        takeVideo(currentTime);
                                    } else {
                                        Toast.makeText(QuestionActivity_new.this,
                                                getResources().getString(R.string.memory_msg),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                        }
                    } else {
                        // 弹出对话框，选择拍照方式
                        takePhoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // inputNum "2" has no optionValue "8" splicing branch.
                                if ("door".equals(questions.get(currentIndex).getImageType())) {
                                    startLocation();
                                }
                                int uploadNumMax;
                                boolean unlimited = false;

                                int j = 0;
                                if (allAnswers.getAnswers().size() < currentIndex + 1
                                        || CommonUtils.isEmpty(
                                        allAnswers.getAnswers().get(currentIndex).getImage())) {
                                    j = 0;
                                } else {
                                    j = allAnswers.getAnswers().get(currentIndex).getImage().split(";").length;
                                }
                                // An empty limit is 0 here, which also means unlimited with a cap
                                // of 100.
                                if (!CommonUtils.isEmpty(questions.get(currentIndex).getUploadNumMax())) {
                                    uploadNumMax = Integer
                                            .parseInt(questions.get(currentIndex).getUploadNumMax());
                                } else {
                                    uploadNumMax = 0;
                                }
                                if (uploadNumMax == 0) {
                                    unlimited = true;
                                    uploadNumMax = 100;
                                }
                                if (!unlimited && uploadNumMax <= j) {
                                    showToast(getResources()
                                            .getString(R.string.picture_limit));
                                } else {
                                    int finalMax = uploadNumMax;
                                    int finalJ = j;
                                    boolean finalUnlimited = unlimited;
                                    new AlertDialog.Builder(QuestionActivity_new.this).setMessage(
                                            getString(R.string.activity70))
                                            .setPositiveButton(
                                                    getString(R.string.activity71),
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            // Memory and storage must both pass for the camera.
                                                            if (CommonUtils.availableMemory() > 50L && availableMemory() > 10L) {
                                                                currentTime = IdUtil.DateUtil.getAdjustedMillis(allAnswers
                                                                        .getStartTime(),
                                                                        allAnswers
                                                                                .getCurrentStartTime());
                                                                if (isNoSign) {
                                                                    QuestionActivity_new.this.takePictureNoSign(currentTime,
                                                                            finalMax - finalJ, finalUnlimited, finalMax);
                                                                } else {
                                                                    QuestionActivity_new.this.takePicture(currentTime,
                                                                            finalMax - finalJ, finalUnlimited, finalMax);
                                                                }
                                                            } else {
                                                                Toast.makeText(QuestionActivity_new.this,
                                                                        getResources()
                                                                                .getString(R.string.memory_msg),
                                                                        Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    })
                                            .setNegativeButton(
                                                    getString(R.string.activity72),
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            // The negative button opens openImagePicker here,
                                                            // not openCameraPicker as in the other dialogs.
                                                            if (CommonUtils.availableMemory() > 50L) {
                                                                openImagePicker(finalMax - finalJ, finalUnlimited);
                                                            } else {
                                                                Toast.makeText(QuestionActivity_new.this,
                                                                        getResources()
                                                                                .getString(R.string.memory_msg),
                                                                        Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    })
                                            .show();
                                }
                            }
                        });

                    }
                } else {
                    // 直接调用相机
                    takePhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // inputNum "1" opens the camera directly, the same as optionValue "1".
                            if ("door".equals(questions.get(currentIndex).getImageType())) {
                                startLocation();
                            }
                            // Memory is checked before counting; low memory only shows the toast.
                            if (CommonUtils.availableMemory() > 50L) {
                                currentTime = IdUtil.DateUtil.getAdjustedMillis(
                                        allAnswers.getStartTime(),
                                        allAnswers.getCurrentStartTime());
                                int j = 0;
                                boolean unlimited = false;
                                int uploadNumMax = 0;
                                if (allAnswers.getAnswers().size() < currentIndex + 1
                                        || CommonUtils.isEmpty(
                                        allAnswers.getAnswers().get(currentIndex).getImage())) {
                                    j = 0;
                                } else {
                                    j = allAnswers.getAnswers().get(currentIndex).getImage().split(";")
                                            .length;
                                }
                                if (!CommonUtils.isEmpty(questions.get(currentIndex).getUploadNumMax())) {
                                    uploadNumMax = Integer
                                            .parseInt(questions.get(currentIndex).getUploadNumMax());
                                }
                                if (uploadNumMax == 0) {
                                    unlimited = true;
                                    uploadNumMax = 100;
                                }
                                // A limit of 5 with 5 saved images shows the toast; an unlimited
                                // question never does.
                                if (!unlimited && uploadNumMax <= j) {
                                    showToast(getResources()
                                            .getString(R.string.picture_limit));
                                } else if ("8".equals(questions.get(currentIndex).getOptionValue())) {
                                    String myLocationDesc = userInfo == null
                                            || "".equals(
                                            userInfo.getMyLocationDesc())
                                            || userInfo.getMyLocationDesc() == null
                                            ? getSharedPreferences("MY_GPS_ADDRESS",
                                            Context.MODE_PRIVATE).getString("Address", "")
                                            : userInfo.getMyLocationDesc();
                                    // Same compress mapping as above.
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
                                    if (checkOblique != 0) {
                                        allAnswers.setPictureQuality("1");
                                    } else {
                                        if (CommonUtils
                                                .isEmpty(allAnswers.getIfTesting())) {
                                            allAnswers.setIfTesting("1");
                                        }
                                        allAnswers.setPictureQuality("0");
                                    }
                                    AppLog.debug("QuestionActivity_new.takePicture");
                                    Intent intent = new Intent(context,
                                            SplicingdetailsActivity.class);
                                    intent.putExtra("upUploadBoolean", true);
                                    intent.putExtra("uploadNumMax", answerIndex);
                                    intent.putExtra("qid",
                                            questions.get(currentIndex).getId());
                                    AppLog.debug("uploadNumMax==" + answerIndex);
                                    SplicingDataList splicingDataList = new SplicingDataList();
                                    if (allAnswers.getAnswers().size() > currentIndex) {
                                        splicingDataList
                                                .setStichImage(allAnswers.getAnswers()
                                                        .get(currentIndex).getStichImage());

                                    }
                                    intent.putExtra("splicingDataList", new Gson()
                                            .toJson(splicingDataList,
                                                    SplicingDataList.class));
                                    try {
                                        intent.putExtra("image", allAnswers
                                                .getAnswers().get(currentIndex)
                                                .getImage());
                                    } catch (Exception e) {
                                        intent.putExtra("image", "");
                                    }
                                    intent.putExtra("obliqueValve",
                                            questions.get(currentIndex)
                                                    .getObliqueValve());
                                    intent.putExtra("checkFuzzy",
                                            questions.get(currentIndex)
                                                    .getCheckFuzzy());
                                    intent.putExtra("threshold", threshold);
                                    intent.putExtra("checkStich",
                                            questions.get(currentIndex)
                                                    .getCheckStich());
                                    intent.putExtra("isOutoutImage",
                                            questions.get(currentIndex)
                                                    .getIsOutputImage());
                                    // A parse failure on either value sends the fallbacks for
                                    // both.
                                    try {
                                        intent.putExtra("mNum",
                                                Integer.parseInt(questions
                                                        .get(currentIndex).getmNum()));
                                        intent.putExtra("mRatio", Double.parseDouble(
                                                questions.get(currentIndex).getmRatio().toString()));
                                    } catch (Exception e) {
                                        ThrowableExtension.printStackTrace(e);
                                        intent.putExtra("mNum", 20);
                                        intent.putExtra("mRatio", 0.08);

                                    }
                                    intent.putExtra("mylocation", myLocationDesc);
                                    intent.putExtra("checkOblique", checkOblique);
                                    intent.putExtra("responsedId", allAnswers.getResponseId());
                                    intent.putExtra("picratio",
                                            picratio + "");
                                    intent.putExtra("isspecial", false);
                                    intent.putExtra("taskid",
                                            taskId);
                                    intent.putExtra("subtaskid", subTaskId);
                                    startActivityForResult(intent, 11);
                                } else {
                                    // The remaining count is uploadNumMax - j, for example 100 - 0
                                    // = 100 for an unlimited question with no images.
                                    if (isNoSign) {
                                        takePictureNoSign(currentTime,
                                                uploadNumMax - j, unlimited,
                                                uploadNumMax);
                                    } else {
                                        takePicture(currentTime,
                                                uploadNumMax - j, unlimited,
                                                uploadNumMax);
                                    }
                                }
                            } else {
                                Toast.makeText(QuestionActivity_new.this,
                                        getResources().getString(R.string.memory_msg),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
            // Restores the saved text and a thumbnail of the last saved image. getAnswer() and
            // getImage() must not be null.
            if ((Integer) v.getTag() == 15 && allAnswers.getAnswers().size() > i) {
                // 答案文字展示
                if (!allAnswers.getAnswers().get(i).getAnswer().equals("")) {
                    EditText twoTaskEdit = v.findViewById(R.id.endTaskContent);
                    twoTaskEdit.setText(allAnswers.getAnswers().get(i).getAnswer());
                }

                if (!allAnswers.getAnswers().get(i).getImage().equals("")) {
                    ImageView uploadPhoto = v.findViewById(R.id.upload_photo);
                    uploadPhoto.setVisibility(View.VISIBLE);
                    // Only the last item of the ';' list is shown. For example, "a.jpg;b.jpg"
                    // shows b.jpg.
                    String[] image = allAnswers.getAnswers().get(i).getImage()
                            .split(";");
                    String imagesPath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath()
                            + AppConstants.cutPicturesDir
                            + image[image.length - 1];

                    Bitmap createThumbnail;
                    // 裁剪目录中没有时取相机目录中的图片
                    if (CommonUtils.fileExists(imagesPath)) {
                        createThumbnail = BitmapUtils.createThumbnail(imagesPath,
                                ImageConfig.pickerWidth,
                                ImageConfig.pickerHeight);
                    } else {
                        imagesPath = AppConstants.systemCameraDir + image[image.length - 1];
                        createThumbnail = BitmapUtils.createThumbnail(imagesPath,
                                ImageConfig.pickerWidth,
                                ImageConfig.pickerHeight);
                    }
                    uploadPhoto.setImageBitmap(createThumbnail);
                    TextView textView = v.findViewById(R.id.textview);
                    // Example: indexOwner "5" with 2 saved images shows 2 taken and 3 left. At 5
                    // or more saved images the other text shows.
                    if (Integer.parseInt(questions.get(i).getIndexOwner()) - image.length > 0) {
                        textView.setText(getString(R.string.activity55) + image.length
                                + getString(R.string.activity58)
                                + getString(
                                R.string.activity226)
                                + (Integer.parseInt(questions.get(i).getIndexOwner())
                                - image.length)
                                + getString(
                                R.string.activity227));
                    } else {
                        textView.setText(getString(R.string.activity55) + image.length
                                + getString(
                                R.string.activity243));
                    }
                }
            }

            // 回显条形码
            if ((Integer) v.getTag() == 16 && allAnswers.getAnswers().size() > i) {
                // The saved answer is a comma list, and the count shown is its item count. For
                // example, "A,B,C" shows 3.
                if (!allAnswers.getAnswers().get(i).getAnswer().equals("")) {
                    TextView twoCodeInfo = v.findViewById(R.id.twoCodeInfo);
                    EditText twoCodeInfo_et = v.findViewById(R.id.twoCodeInfo_et);
                    // 扫码结果可以手动录入
                    twoCodeInfo_et.setVisibility(View.VISIBLE);
                    twoCodeInfo_et.setText(allAnswers.getAnswers().get(i).getAnswer());
                    String[] answers = allAnswers.getAnswers().get(i).getAnswer().split(",");
                    twoCodeInfo.setText(getString(R.string.activity286) + answers.length);
                }
            }
            // Scan results return under request code 16, so onActivityResult can tell them from
            // the code-28 scan above.
            if ((Integer) v.getTag() == 16) {
                ImageView twoCode = v.findViewById(R.id.twoCode);
                twoCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            Intent intent = new Intent(context, CaptureActivity.class);
                            startActivityForResult(intent, 16);
                        } else {
                            Intent intent = new Intent(context, CaptureActivity2.class);
                            startActivityForResult(intent, 16);
                        }
                    }
                });
            }
            if ((Integer) v.getTag() == 17) {
                initRecordView(v, questions.get(i), i);
            }
            if ((Integer) v.getTag() == 18 && allAnswers.getAnswers().size() > i) {
                if (!allAnswers.getAnswers().get(i).getAnswer().equals("")) {
                    ImageView mediaPlay = v.findViewById(R.id.mediaPlay);
                    mediaPlay.setVisibility(View.VISIBLE);
                    String fileName = allAnswers.getAnswers().get(i).getAnswer();
                    // Single quotes in the file name are doubled so the name stays inside the
                    // quoted literal of the condition string.
                    List<MediaTempSave> fileTaskTemp = db
                            .findAllByWhere(MediaTempSave.class, "fileName ='" + fileName.replace("'", "''") + "'");
                    String videoPath = "";
                    if (fileTaskTemp != null && fileTaskTemp.size() > 0) {
                        // When several rows match, the last one's path is used. With no row the
                        // path is "", giving new File("").
                        MediaTempSave mediaTempSave = fileTaskTemp.get(fileTaskTemp.size() - 1);
                        videoPath = mediaTempSave.getFilePath();
                    }
                    // mediaFile is one field for the whole activity. The last restored page in
                    // loop order sets it, and every play button plays whatever it holds when
                    // tapped.
                    mediaFile = new File(videoPath);
                }
            }
            if ((Integer) v.getTag() == 18) {
                ImageView recordVideo = v.findViewById(R.id.recordVideo);
                ImageView mediaPlay = v.findViewById(R.id.mediaPlay);
                mediaPlay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AppLog.debug(mediaFile.toString());
                        playVideo(mediaFile);
                    }
                });
                recordVideo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(context)
                                .setMessage(getString(R.string.activity77))
                                .setPositiveButton(
                                        getString(R.string.activity78),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // Picking from the gallery returns under request
                                                // code 18 and needs memory above 50.
                                                if (CommonUtils.availableMemory() > 50L) {
                                                    Intent intent = new Intent();
                                                    intent.setType("video/*");
                                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                                    startActivityForResult(intent, 18);
                                                } else {
                                                    Toast.makeText(QuestionActivity_new.this,
                                                            getResources()
                                                                    .getString(R.string.memory_msg),
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        })
                                .setNegativeButton(
                                        getString(R.string.activity79),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                if (CommonUtils.availableMemory() > 50L) {
                                                    // This check is strictly above API 14, while the
                                                    // scan buttons use 14 and above. On API 14 itself
                                                    // the scan buttons use CaptureActivity, but
                                                    // recording uses ACTION_VIDEO_CAPTURE. Exceptions
                                                    // from startVideoCapture are only printed.
                                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                                        try {
                                                            startVideoCapture();
                                                        } catch (Exception e) {
                                                            ThrowableExtension.printStackTrace(e);
                                                        }
                                                    } else {
                                                        Intent intent = new Intent(
                                                                MediaStore.ACTION_VIDEO_CAPTURE);
                                                        // EXTRA_VIDEO_QUALITY 1 asks for high quality.
                                                        // EXTRA_SIZE_LIMIT is in bytes, so 368000 caps the
                                                        // clip at 368000 bytes. The result returns under
                                                        // request code 19.
                                                        intent.putExtra(
                                                                MediaStore.EXTRA_VIDEO_QUALITY,
                                                                1);
                                                        intent.putExtra(
                                                                MediaStore.EXTRA_SIZE_LIMIT,
                                                                368000);
                                                        startActivityForResult(intent, 19);
                                                    }
                                                } else {
                                                    Toast.makeText(QuestionActivity_new.this,
                                                            getResources()
                                                                    .getString(R.string.memory_msg),
                                                            Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                        }).show();
                    }
                });
            }
            // This runs last for each page, so it sees every restore made above for that page.
            if (allAnswers.getAnswers().size() > i) {
                refreshViewAt(i);
            }
        }
        // Only page 0 gets its title image here; other pages load theirs when they become current.
        // getTitleMedia() must not be null.
        if (questions != null && questions.size() > 0 && !TextUtils.isEmpty(questions.get(0).getTitleMedia())) {
            ImageView ivView = pageViews.get(0).findViewById(R.id.taskPhoto);
            ivView.setVisibility(View.VISIBLE);
            String name = Environment.getExternalStorageDirectory().getAbsolutePath();
            File titleMedias = new File(name + AppConstants.titleImageDir,
                    questions.get(0).getTitleMedia());
            if (titleMedias.exists()) {
                finalBitmap.display(ivView, name + AppConstants.titleImageDir
                        + questions.get(0).getTitleMedia());
            } else {
                finalBitmap.display(ivView, webImagePath + questions.get(0).getTitleMedia());
            }
        }
        viewPager.setFlipper(true);
        pagerAdapter = new MyViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
        // Starts the photo count from zero for the page shown first, whatever it already holds.
        photoNumber = 0;
        // This requires at least one question and an integer indexOwner; with null or empty
        // questions this line throws. currentIndexOwner is static, so it is shared by every
        // instance of this activity.
        currentIndexOwner = Integer.parseInt(questions.get(currentIndex).getIndexOwner());
        // The listener is attached only after setCurrentItem(currentIndex), so the first jump to a
        // resumed page runs none of the paging rules below. Every later page change goes through
        // onPageSelected, including the snap-backs this listener makes itself with
        // setCurrentItem(currentIndex), which re-enter it with position equal to currentIndex.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // While recording, leaving the page is refused and the pager is snapped back. The
                // early return also skips checkedIds.add at the end, so a refused move is not
                // recorded by this call.
                if (isRecording && !isLastRecordingQuestion() && !isOptionTwoAudio() && isRecordableQuestion()) {
                    ToastUtil.show(QuestionActivity_new.this, "正在录音中,请暂停后再进行下一题");
                    viewPager.setCurrentItem(currentIndex);
                    return;
                }
                View page = pageViews.get(position);
                startPlayback(page);
                // With upStatus "0", nothing may move backward. Any position at or before
                // currentIndex snaps back, and only forward moves reach next(position).
                if ("0".equals(upStatus)) {
                    if (position < currentIndex || position == currentIndex) {
                        AppLog.debug("不可回退往左");
                        viewPager.setCurrentItem(currentIndex);
                    } else {
                        AppLog.debug("不可回退往右");
                        next(position);
                        photoNumber = 0;
                        // This is read after next(position), so it uses whatever question next
                        // leaves as current. indexOwner must be an integer string, or parseInt
                        // throws out of the callback.
                        currentIndexOwner = Integer
                                .parseInt(questions.get(currentIndex).getIndexOwner());
                    }
                    // While endTaskNoAnswer is set, last keeps its old value. last is the page
                    // whose title image is released further down, and the clamp keeps it at 0 when
                    // the current page is the first.
                    if (!endTaskNoAnswer) {
                        last = currentIndex - 1;
                        if (last < 0) {
                            last = 0;
                        }
                    }
                } else {
                    // This compares against the page selected just before this one, because this
                    // position is added to checkedIds only at the end of the callback. Once a page
                    // left of that one is reached, canBook becomes false, and nothing in this
                    // listener sets it back to true. From then on, category pages lose their
                    // no-back rule.
                    if (checkedIds != null && checkedIds.size() > 0
                            && checkedIds.get(checkedIds.size() - 1) > position
                            && !"0".equals(selectedIndex)) {
                        canBook = false;
                    }
                    // Category pages are the positions listed in categoryPages. While canBook
                    // holds, they follow the same no-back rule as upStatus "0": moving left or
                    // staying snaps back, and moving right goes through next(position).
                    if (categoryPages != null && categoryPages.size() > 0
                            && categoryPages.contains(position) && canBook) {
                        if (position < currentIndex || position == currentIndex) {
                            // 品类页左移
                            AppLog.debug("品类题往左");
                            viewPager.setCurrentItem(currentIndex);
                        } else {
                            // 品类页右移
                            AppLog.debug("品类题往右");
                            next(position);
                            photoNumber = 0;
                            currentIndexOwner = Integer
                                    .parseInt(questions.get(currentIndex).getIndexOwner());
                        }
                        if (!endTaskNoAnswer) {
                            last = currentIndex - 1;
                            if (last < 0) {
                                last = 0;
                            }
                        }
                    } else if (position < currentIndex || position == currentIndex) {
                        // 非品类页左移或不变
                        AppLog.debug("非品类题往左");
                        AppLog.debug("overPaging1 = " + overPaging);
                        // overPaging is used up by a single left move. It clears itself, treats
                        // the move as not left and sets endTaskNoAnswer. Together that skips the
                        // last update and the whole title-image and logic block below.
                        // endTaskNoAnswer is not cleared anywhere in this listener.
                        if (overPaging) {
                            isLeft = false;
                            overPaging = false;
                            endTaskNoAnswer = true;
                            AppLog.debug("overPaging2 = " + overPaging);
                        } else {
                            isLeft = true;
                        }

                        // This steps back exactly one question whatever position says. For
                        // example, currentIndex 4 with position 2 gives currentIndex 3. The guard
                        // keeps it from going below 0 on the first page.
                        if (currentIndex >= 1) {
                            currentIndex = currentIndex - 1;
                        }
                        currentNoText.setText(String.valueOf(currentIndex + 1));
                        // The bottom bar stays visible only when the question moved to is the last
                        // one.
                        if (currentIndex != questions.size() - 1) {
                            bottomLayout.setVisibility(View.GONE);
                        }
                        // photoNumber is reassigned only when a saved entry exists at the new
                        // index. An empty image string counts as 0 images.
                        if (allAnswers.getAnswers().size() > currentIndex) {
                            if (allAnswers.getAnswers().get(currentIndex).getImage()
                                    .equals("")) {
                                photoNumber = 0;
                            } else {
                                photoNumber = allAnswers.getAnswers().get(currentIndex)
                                        .getImage().split(";").length;
                            }
                        }
                        // Example: indexOwner "5" with saved image "a.jpg;b.jpg" gives photoNumber
                        // 2 and currentIndexOwner 5 - 2 = 3.
                        currentIndexOwner = Integer.parseInt(questions.get(currentIndex)
                                .getIndexOwner()) - photoNumber;
                        // last points at the page just left, so its title image is released below.
                        last = currentIndex + 1;
                        loadTaskFromFile();
                    } else {
                        // 非品类页右移
                        isLeft = false;
                        // Values for the question at currentIndex + 1 are worked out before
                        // next(position) runs. An exception here, such as no question after the
                        // current one or a non-numeric indexOwner, is printed, and next(position)
                        // still runs.
                        try {
                            // size() < currentIndex + 2 means there is no saved entry yet for the
                            // next question. In that case its full indexOwner is used and
                            // photoNumber is 0.
                            if (allAnswers.getAnswers().size() < currentIndex + 1 + 1) {
                                photoNumber = 0;
                                currentIndexOwner = Integer.parseInt(
                                        questions.get(currentIndex + 1).getIndexOwner());
                            } else {
                                if (allAnswers.getAnswers()
                                        .get(currentIndex + 1).getImage()
                                        .equals("")) {
                                    photoNumber = 0;
                                } else {
                                    photoNumber = allAnswers.getAnswers()
                                            .get(currentIndex + 1).getImage().split(";").length;
                                }
                                currentIndexOwner = Integer.parseInt(questions.get(currentIndex + 1)
                                        .getIndexOwner()) - photoNumber;
                            }
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        next(position);
                        if (!endTaskNoAnswer) {
                            last = currentIndex - 1;
                            if (last < 0) {
                                last = 0;
                            }
                        }
                        AppLog.debug("非品类题往右" + "questionNO = " + currentIndex);
                    }
                }
                AppLog.debug("1endTaskNoAnswer=" + endTaskNoAnswer + "----isLeft="
                        + isLeft);
                // The title-image swap and logic evaluation run on every move except one that
                // leaves endTaskNoAnswer set without being a left move.
                if (!endTaskNoAnswer || isLeft) {
                    AppLog.debug("2endTaskNoAnswer=" + endTaskNoAnswer + "----isLeft="
                            + isLeft);
                    // A local copy under titleImageDir on external storage is preferred; otherwise
                    // finalBitmap displays webImagePath plus the name. getTitleMedia must return ""
                    // rather than null for questions without a title image.
                    if (!TextUtils.isEmpty(questions.get(currentIndex).getTitleMedia())) {
                        ImageView ivView = pageViews.get(currentIndex)
                                .findViewById(R.id.taskPhoto);
                        ivView.setVisibility(View.VISIBLE);
                        String name = Environment.getExternalStorageDirectory()
                                .getAbsolutePath();
                        File titleMedias = new File(name + AppConstants.titleImageDir,
                                questions.get(currentIndex).getTitleMedia());
                        if (titleMedias.exists()) {
                            finalBitmap.display(ivView, name + AppConstants.titleImageDir
                                    + questions.get(currentIndex).getTitleMedia());
                        } else {
                            finalBitmap.display(ivView, webImagePath
                                    + questions.get(currentIndex).getTitleMedia());
                        }
                    }
                    if (last < questions.size()) {
                        if (!TextUtils.isEmpty(questions.get(last).getTitleMedia())) {
                            ImageView ivView = pageViews.get(last)
                                    .findViewById(R.id.taskPhoto);
                            // Clearing the bitmap and the drawable callback on the page just left
                            // lets its image be freed. It is loaded again above when that page
                            // becomes current.
                            Drawable drawable = ivView.getDrawable();
                            ivView.setImageBitmap(null);
                            if (drawable != null) {
                                drawable.setCallback(null);
                            }
                        }
                    }
                    refreshCurrentView();
                    // Logic is evaluated only from the second question on, because the first
                    // branch reads the previous question's end condition.
                    if (currentIndex - 1 >= 0) {
                        // The WebView is looked up once and then reused. Its script functions
                        // get4Android and sendLeftAndroid receive every logic result from this
                        // listener.
                        if (webView == null) {
                            webView = findViewById(R.id.wv);
                        }
                        // An end condition on the previous question takes precedence over the
                        // current question's own logic. Null, "" and "0" all mean no end
                        // condition. isEndCondition is set as soon as this branch runs and is not
                        // cleared here.
                        if (questions.get(currentIndex - 1).getEndCondition() != null &&
                                !questions.get(currentIndex - 1).getEndCondition().equals("") &&
                                !questions.get(currentIndex - 1).getEndCondition().equals("0") &&
                                questions.get(currentIndex - 1).getVariables() != null &&
                                !questions.get(currentIndex - 1).getVariables().equals("")) {
                            // The result is placed into the script call unquoted, so it has to be
                            // a valid script expression. An empty result means no value: a left
                            // move sends 'left', and any other move passes false.
                            String a = LogicTool.getStringFormat(
                                    questions.get(currentIndex - 1).getVariables(),
                                    questions, allAnswers,
                                    questions.get(currentIndex - 1).getEndCondition());
                            AppLog.debug("questionActivity LogicTool.getStringFormat Line2489----a=" + a);

                            isEndCondition = true;
                            if (!a.equals("")) {
                                Log.e("get4Android", "Line1969");
                                webView.loadUrl("javascript:get4Android(" + a + ")");
                            } else {
                                if (isLeft) {
                                    Log.e("sendLeftAndroid", "Line1982左跳");
                                    webView.loadUrl("javascript:sendLeftAndroid('left')");
                                } else {
                                    Log.e("get4Android", "Line1985");
                                    webView.loadUrl("javascript:get4Android(false)");
                                }
                            }
                        } else if (questions.get(currentIndex).getVariables() != null &&
                                !questions.get(currentIndex).getVariables().equals("")) {
                            //接着判断当前问题是否有逻辑公式
                            if (questions.get(currentIndex).getLogic() != null &&
                                    !questions.get(currentIndex).getLogic().equals("")) {
                                String a = "";
                                // issku "1" evaluates against db. Otherwise, once answersCollected
                                // is set, the paging variant also reads answerMap, and any
                                // exception from it falls back to the plain evaluation without db.
                                if ("1".equals(issku)) {
                                    a = LogicTool
                                            .getStringFormatDB(
                                                    questions.get(currentIndex).getVariables(),
                                                    questions,
                                                    allAnswers,
                                                    questions.get(currentIndex).getLogic(), db);
                                } else if (answersCollected) {
                                    try {
                                        a = LogicTool
                                                .getStringFormatDBPaging(
                                                        questions.get(currentIndex).getVariables(),
                                                        questions, allAnswers,
                                                        questions.get(currentIndex).getLogic(), db, answerMap);
                                    } catch (Exception e) {
                                        a = LogicTool.getStringFormat(
                                                questions.get(currentIndex).getVariables(),
                                                questions, allAnswers,
                                                questions.get(currentIndex).getLogic());
                                    }
                                } else {
                                    a = LogicTool.getStringFormat(
                                            questions.get(currentIndex).getVariables(),
                                            questions, allAnswers,
                                            questions.get(currentIndex).getLogic());
                                }
                                if (!a.equals("")) {
                                    Log.e("get4Android", "Line1991");
                                    // 左跳
                                    if (isLeft) {
                                        boolean a2 = LogicToolForLeft.getStringFormat(
                                                allAnswers, currentIndex);
                                        if (!a2) {
                                            AppLog.debug("Line1989左跳");
                                            webView.loadUrl("javascript:sendLeftAndroid('left')");
                                        } else {// 右跳
                                            AppLog.debug("Line1992右跳");
                                            webView.loadUrl("javascript:get4Android(" + a + ")");
                                        }
                                    } else {// 右跳
                                        AppLog.debug("Line1992右跳");
                                        webView.loadUrl("javascript:get4Android(" + a + ")");
                                    }
                                } else {
                                    // 左跳
                                    if (isLeft) {
                                        AppLog.debug("Line2003左跳");
                                        webView.loadUrl("javascript:sendLeftAndroid('left')");
                                    } else {
                                        AppLog.debug("Line2006右跳");
                                        webView.loadUrl("javascript:get4Android(false)");
                                    }
                                }
                            }
                        }
                    }
                }
                // Every call that gets this far is recorded, including the re-entrant calls made
                // by snap-backs. Those are added before the position of the call that caused them.
                checkedIds.add(position);
                updateLastRecordHint();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }
    boolean isLocationRequested = false;

    // 加载任务的问题
    private void loadQuestions() {
        // This one task ID is always saved as a temp task before its questions are loaded,
        // whatever the server later returns.
        if ("d1631e2380c9435fa240cd63e383097e".equals(taskId)) {
            saveTempTask(taskId);
        }
        loadingDialog.show();
        AsyncHttpClient hc = new AsyncHttpClient();
        hc.setTimeout(AppConstants.connectTimeoutMillis);

        RequestParams params = new RequestParams();
        if (userInfo != null && !CommonUtils.isEmpty(userInfo.getuId())) {
            params.put("uId", userInfo.getuId() );
        }else{
            // With no user ID in memory, the "uid" value from the "login" preferences is sent, or
            // "0" if none is stored.
            params.put("uId", getSharedPreferences("login", Context.MODE_PRIVATE).getString("uid", "0"));
        }
        params.put("taskId", taskId);
        params.put("subTaskId", subTaskId);
        params.put("range",userInfo.getGPS());
        params.put("temp", "1");

        AppLog.debug("this is path:" + AppConstants.taskQuestionsByIdUrl+"?"+"uId="+userInfo.getuId()+"&"+"taskId="+taskId+"&"+"subTaskId="+subTaskId+"&"+"range="+userInfo.getGPS()+"&"+"temp="+"1");

        hc.get(AppConstants.taskQuestionsByIdUrl, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String t) {
                        Gson gson = new Gson();
                        loadingDialog.dismiss();
                        retData = new QuestionRetData();
                        retData = gson.fromJson(t, QuestionRetData.class);
                        if(retData != null){

                            if(retData.getRetStatus()!=null){

                            }else{
                                Toast.makeText(context, retData.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
                            }
                            if(retData.getRetStatus() != null && "100".equals(retData.getRetStatus().getRetCode())){
                                if(retData.getRetData() != null && retData.getRetData().getTask() != null && retData.getRetData().getTask().getQuestion() != null){
                                    questions = (ArrayList<Question>)retData.getRetData().getTask().getQuestion();
                                    issku = retData.getRetData().getTask().getIssku();
                                    uploadLater = retData.getRetData().getTask().getUploadLater();
                                    if(!CommonUtils.isEmpty(retData.getRetData().getTask().getFuzzyValve())){
                                        // Only the part before the first "_" is used, so "0.6_x"
                                        // gives 0.6. A non-numeric first part throws
                                        // NumberFormatException out of this callback.
                                        String[] spot = retData.getRetData().getTask().getFuzzyValve().split("_");
                                        threshold = Double.parseDouble(spot[0]);
                                    }
                                    if(!CommonUtils.isEmpty(retData.getRetData().getTask().getCheckOblique())){
                                        // Parsed like the fuzzy value: only the first "_" part
                                        // counts, and it must be a number.
                                        String[] spot = retData.getRetData().getTask().getCheckOblique().split("_");
                                        checkOblique = Double.parseDouble(spot[0]);
                                    }
                                    // An empty value keeps the current picture quality.
                                    if(!CommonUtils.isEmpty(retData.getRetData().getTask().getPictureQuality()))
                                        pictureQuality = retData.getRetData().getTask().getPictureQuality();
                                    uploadDistance = retData.getRetData().getTask().getUploaddistance();
                                    // A temp task is saved when issku is "1" and again when temp3
                                    // is non-empty, so both can save the same task.
                                    if("1".equals(issku)){
                                        saveTempTask(taskId);
                                    }
                                if(!CommonUtils.isEmpty(retData.getRetData().getTask().getTemp3())) {
                                    saveTempTask(taskId);
                                }
                                    // The sub-task ID becomes the global ID only after a success
                                    // response with a question list.
                                    globalId = subTaskId;
                                    AppLog.debug("id_GloQuestion Line1201 = "+globalId);
                                    if (questions != null) {
                                        webImagePath = retData.getRetData().getTask().getWebImagePath();
                                        // This checks the raw JSON text, so it only matches a type
                                        // "9" question written with no spaces around the colon.
                                        // Such tasks go to handler message 5 and the normal
                                        // question views are not built here.
                                        if(t.contains("\"type\":\"9\"")){
                                            handler.sendEmptyMessage(5);
                                        }else {
                                            showQuestionCount();
                                            initQuestionViews();
                                        }
                                    } else {
                                        // 任务数据为空
                                        new Thread() {
                                            public void run() {
                                                Thread.currentThread();
                                                try {
                                                    Thread.sleep(2000);
                                                } catch (InterruptedException e) {
                                                    ThrowableExtension.printStackTrace(e);
                                                }
                                                handler.sendEmptyMessage(0);
                                            }
                                        }.start();
                                    }
                                }
                            }else{
                                Toast.makeText(context, retData.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(context, retData.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
                        }
                        super.onSuccess(t);
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        // On failure the timeout message is shown and this screen always closes.
                        // Bag type "2" opens the cancel screen with the bag ID, and any other type
                        // returns to the main tabs.
                        loadingDialog.dismiss();

                        CommonUtils.makeText(context,
                                getResources().getString(R.string.timeout),
                                Toast.LENGTH_SHORT).show();
                        AppLog.debug("show tomeout Line1258");
                        if ("2".equals(bagType)) {
                            Intent cancel = new Intent(context,
                                    BaoYuDingCancelNewActivity.class);
                            cancel.putExtra("bagId", bagId);
                            startActivity(cancel);
                        } else {
                            Intent main = new Intent(context, TabActivityGroupNew.class);
                            startActivity(main);
                        }
                        finish();
                        super.onFailure(t, strMsg);
                    }

                });

    }

    //将内容写入提示文件
    private void saveTextToFile(final String fileName, final String content){
            // File work runs off the UI thread. If external storage is not mounted, nothing is
            // written and no error is reported.
            new Thread(){
                public void run(){

                    if (Environment.getExternalStorageState().equals
                            (Environment.MEDIA_MOUNTED)) {
                        String sdpath = Environment.getExternalStorageDirectory().getPath();
                        File tempFile = new File(sdpath + AppConstants.topicDir);
                        if (!tempFile.exists()) {
                            tempFile.mkdirs();
                        }

                        try {
                            // The file name always gets ".txt", and an existing file is
                            // overwritten. Null content leaves an empty file.
                            FileOutputStream fw = new FileOutputStream(tempFile
                                    + File.separator + fileName + ".txt");

                            if (content != null) {
                                fw.write(content.getBytes());
                            }
                            fw.close();

                        } catch (FileNotFoundException e) {
                            ThrowableExtension.printStackTrace(e);
                        } catch (IOException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }
            }.start();
    }

    //开始定位
    private void startLocation(){
        // The state flags are reset before each start, so fix and load state from an earlier run
        // cannot carry over.
        isLocating = false;
        isPositionFixed = false;
        isLoaded = false;
        isLocationRequested = true;
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;

        // Each call builds a new client and registers the shared listener on it.
        if (locationClient != null) locationClient.stop();
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps

        // Baidu "bd09ll" coordinates are requested, not raw GPS coordinates.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A 1000 ms scan span makes the client report a location about once a second until it is
        // stopped.
        option.setScanSpan(1000);

        locationClient.setLocOption(option);
        locationClient.start();
    }

	boolean isReady = false;


	/**
	 * Requests the questions for taskId and sends the update time last stored for it. The loading
	 * dialog is shown only without a location, but both callbacks dismiss it.
	 */
	private void loadQuestions2() {
		if ("d1631e2380c9435fa240cd63e383097e".equals(taskId)) {
			saveTempTask(taskId);
		}
		// where 条件中的单引号需转义
		String safeTaskId = String.valueOf(taskId).replace("'", "''");
		// A taskId of a'b is placed in the clause as 'a''b'. A null taskId becomes the text null.
		db.deleteByWhere(QuestionTempSave.class,"taskId='"+safeTaskId+"' and mytype='Question'");
		if (!hasLocation) {
			loadingDialog.show();
		}
      //查询发包任务表外层的更新时间
		List<Data_waicheng> AllList = db.findAllByWhere(Data_waicheng.class, "taskId ='" +safeTaskId + "'");
		if (AllList != null && AllList.size() > 0) {
			// This value is sent as updateTime below. With no stored row, the field keeps its
			// previous value, which is null on first use.
			updateTimeWaichengLast = AllList.get(AllList.size() - 1).getUpdateTimeLast();
		}
		String path = AppConstants.taskQuestionsByIdUrl;
		AsyncHttpClient http = new AsyncHttpClient();
		http.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams params = new RequestParams();
		// Falls back to the uid kept in the "login" preferences, or "0" when none was stored.
		if (userInfo != null && !CommonUtils.isEmpty(userInfo.getuId())) {
			params.put("uId", userInfo.getuId());
		} else {
			SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
			String uid = sp.getString("uid", "0");
			params.put("uId", uid);
		}
		params.put("range",userInfo.getGPS());
		params.put("taskId", taskId);
		params.put("subTaskId", subTaskId);
		params.put("updateTime", updateTimeWaichengLast);
		// path only feeds the debug log. The request sends the same values through params.
		path += "?uId=" + userInfo.getuId() + "&taskId=" + taskId
				+ "&subTaskId=" + subTaskId + "&updateTime="+updateTimeWaichengLast;
		AppLog.debug("this is path:"+path);
			
		http.get(AppConstants.taskQuestionsByIdUrl, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String t) {
					loadingDialog.dismiss();
					String finalMyUpdateTime = "";
					if (CommonUtils.isEmpty(finalMyUpdateTime)
							|| (!CommonUtils.isEmpty(t) && t.indexOf(finalMyUpdateTime) == -1)) {
						AppLog.debug("network data");
						AppLog.debug("finalMyUpdateTime = " + finalMyUpdateTime);
						if (!CommonUtils.isEmpty(t)) {
							Gson gson = new Gson();
							retData = new QuestionRetData();
							retData = gson.fromJson(t,
									QuestionRetData.class);
							if (retData != null
									&& retData.getRetStatus() != null
									&& "100".equals(retData.getRetStatus()
											.getRetCode())) {
								saveTextToFile(taskId,t);
								saveTempTask(taskId);
								QuestionTempSave saveTask = new QuestionTempSave();
								saveTask.setTaskId(taskId);
								saveTask.setUid(userInfo.getuId());
								saveTask.setQuestionData(t);
								saveTask.setMytype("Question");
								db.save(saveTask);

								if (questions != null && questions.size() > 0) {
									questions.clear();
								}
								if ("".equals("")) {
								
									if (retData.getRetData() != null
											&& retData.getRetData().getTask() != null
											&& retData.getRetData().getTask()
													.getQuestion() != null) {
										questions = (ArrayList<Question>) retData
												.getRetData().getTask()
												.getQuestion();
										issku = retData.getRetData().getTask()
												.getIssku();
										uploadLater = retData.getRetData()
												.getTask().getUploadLater();
	//------获取问卷答案页，判断是否位于合格照片范围内的阈值数据-----start----//
										if(!CommonUtils.isEmpty(retData.getRetData()
												.getTask().getFuzzyValve())){
											// Only the part before the first underscore is used,
											// so "0.6_x" gives 0.6. A non-numeric first part
											// throws NumberFormatException. An empty field leaves
											// threshold at its previous value, 0 at start.
											String[] fuzzyValveParts = retData.getRetData()
													.getTask().getFuzzyValve().split("_");
											String value = fuzzyValveParts[0];
											Log.i("gggg",""+value);
											 threshold = Double
													.parseDouble(value);
											
										}
										if(!CommonUtils.isEmpty(retData.getRetData()
												.getTask().getCheckOblique())){
										// This follows the same rule as the threshold, so "15_x"
										// gives 15.0.
										String[] checkObliqueParts = retData.getRetData()
												.getTask().getCheckOblique().split("_");
										String values = checkObliqueParts[0];
										checkOblique = Double
												.parseDouble(values);
										}
										if(!CommonUtils.isEmpty(retData.getRetData()
												.getTask().getPictureQuality())){
										pictureQuality = retData.getRetData()
												.getTask().getPictureQuality();
										}
        //-----------------判断是否位于合格照片范围内标志判定阈值数据end-----------------------
										uploadDistance=retData.getRetData()
												.getTask().getUploaddistance();
										
									if ("1".equals(issku)) {// issku为1   保存sku答案
											saveTempTask(taskId);
										}
									if (!CommonUtils.isEmpty(retData.getRetData().getTask().getTemp3())) {// 保存拍照答案
										
											
											saveTempTask(taskId);
										}
									globalId = subTaskId;
									AppLog.debug("id_GloQuestion Line1421 = "
											+ globalId);
									updateTimeWaicheng =retData.getRetData().getTask().getUpdateTime();
									statusWaicheng=  retData.getRetData().getTask().getStatus();
									// Each non-empty update time adds one more row for the task.
									// The next request sends the update time of the last row in
									// that list.
									if (updateTimeWaicheng != null
											&& !"".equals(updateTimeWaicheng)) {
										Data_waicheng waichengRecord = new Data_waicheng();
										waichengRecord.setTaskId(taskId);
										waichengRecord.setUpdateTimeLast(updateTimeWaicheng);
										db.save(waichengRecord);
									}
									if (questions != null) {

										webImagePath = retData.getRetData()
												.getTask().getWebImagePath();
										// Question types are found by plain text matching on the
										// raw JSON, so the pair must appear exactly as "type":"8"
										// or "type":"9", with no spaces around the colon.
										if (t.contains("\"type\":\"8\"")) {
											// 如果有品类题，那就下载
 											List<QuestionsPinleiToDB> allDbPinlei = db.findAllByWhere(QuestionsPinleiToDB.class, "subjectId ='" +safeTaskId + "'");
											// Stored pinlei rows are reused unless the task status
											// is "Y". When the status is "Y", they are fetched
											// again.
											if(allDbPinlei!=null&&allDbPinlei.size()>0&&!"Y".equals(statusWaicheng)){
												if (t.contains("\"type\":\"9\"")) {
													AppLog.debug("请求分页题Line1850");
													handler.sendEmptyMessage(4);
												}else{
												showQuestionCount();
												loadTitleImages(false);
												}
											}else{
											AsyncHttpClient client = new AsyncHttpClient();
											client.setTimeout(AppConstants.connectTimeoutMillis);
											// 访问参数
											RequestParams params = new RequestParams();
											params.put("subjectId", taskId);// 任务id
											// This is a final copy of the task id for the
											// callback, so the stored row keeps the id the request
											// was made with.
											final String subjectId = taskId;
											Log.e("请求品类题的链接", AppConstants.penleiQuestionV2Url+ "?subjectId=" + taskId);
											AppLog.debug("请求品类题的链接"+ AppConstants.penleiQuestionV2Url+ "?subjectId=" + taskId);		
											client.get(AppConstants.penleiQuestionV2Url,
													params, new AsyncHttpResponseHandler() {

														@Override
														public void onSuccess(
																String result) {
															super.onSuccess(result);

															Gson gson = new Gson();
															pinleiList = gson.fromJson(result,QuestionRetData_PinleiList.class);

															if ("100".equals(pinleiList.getRetStatus().getRetCode())) {// 请求品类题成功
																// 更新品类题信息
																QuestionsPinleiToDB pinlei = new QuestionsPinleiToDB();
																pinlei.setSubjectId(subjectId);
																pinlei.setQuestionData(result);
																db.save(pinlei);
																// t is the questions reply from the outer callback,
																// not this pinlei reply.
																if (t.contains("\"type\":\"9\"")) {
																	AppLog.debug("请求分页题Line1881");
																	handler.sendEmptyMessage(4);
																}else{
																showQuestionCount();
																loadTitleImages(false);
																}
															}
														}

														@Override
														public void onFailure(
																Throwable t,
																String strMsg) {
															// Here t is the Throwable parameter, which hides the
															// outer reply string.
															super.onFailure(t,
																	strMsg);
															CommonUtils.makeToast(context,getResources().getString(R.string.timeout),
																	Toast.LENGTH_SHORT).show();
															// 超时返回上一层并及时弹出报警提示***************************
															AppLog.debug("show tomeout Line1455");
															// bagType "2" returns to BaoYuDingCancelNewActivity
															// with the bagId, and any other value returns to the
															// tab group. Both paths finish this screen.
															if ("2".equals(bagType)) {
																Intent baoInt = new Intent(
																		context,
																		BaoYuDingCancelNewActivity.class);
																baoInt.putExtra(
																		"bagId",
																		bagId);
																startActivity(baoInt);

															} else {
																Intent taskInt = new Intent(
																		context,
																		TabActivityGroupNew.class);
																startActivity(taskInt);
															}
															finish();
														}
													});
											}
										} 
                                        else if (t.contains("\"type\":\"9\"")) {
                                            AppLog.debug("请求分页题Line1913");
                                            handler.sendEmptyMessage(4);
                                        }
										
										
										else {
											// 無品類题，直接加載問卷
											showQuestionCount();
											loadTitleImages(false);
										}
									} else {
										// It waits two seconds off the main thread before posting
										// message 0. An interrupt still posts the message.
										new Thread() {
											@Override
											public void run() {
												Thread.currentThread();
												try {
													Thread.sleep(2000);
												} catch (InterruptedException e) {
													ThrowableExtension.printStackTrace(e);
        										}
												handler.sendEmptyMessage(0);
											}
										}.start();
									}
									}
								} else {
								new AlertDialog.Builder(context)
										.setTitle(
												getResources().getString(
														R.string.dialogbyme1))
										.setMessage(
												getResources().getString(
														R.string.activity150))
										.setPositiveButton(
												getResources().getString(
														R.string.confirm),
												new android.content.DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														confirmed = true;

														if ("2".equals(bagType)) {
															Intent baoInt = new Intent(
																	context,
																	BaoYuDingCancelNewActivity.class);
															baoInt.putExtra(
																	"bagId",
																	bagId);
															startActivity(baoInt);

														} else {
															// 返回主界面关闭任务弹出框
															Intent taskInt = new Intent(
																	context,
																	TabActivityGroupNew.class);
															startActivity(taskInt);
														}
														finish();

													}
												}).setCancelable(false).show();
								AppLog.debug("点问卷更新了");

								}
							} else {
								try {
									// retData or its status can be null here, so the
									// NullPointerException falls back to the generic message.
									Toast.makeText(context,retData.getRetStatus().getErrMsg(),Toast.LENGTH_SHORT).show();
								} catch (Exception e) {
									Toast.makeText(context,getString(R.string.activity218),Toast.LENGTH_SHORT).show();
								}
							}
						}
						super.onSuccess(t);
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					loadingDialog.dismiss();
					CommonUtils.makeToast(context,getResources().getString(R.string.timeout),Toast.LENGTH_SHORT).show();
					
					// A failed request leaves the screen only when there is no location. With a
					// location, no loading dialog was shown and the user stays after the toast.
					if (!hasLocation) {
						AppLog.debug("show tomeout Line1421");
						// 超时返回上一层并及时弹出报警提示
					
						if ("2".equals(bagType)) {// 如果是报预订来的，去报预定次页面吧
							Intent baoInt = new Intent(context,BaoYuDingCancelNewActivity.class);
							baoInt.putExtra("bagId", bagId);
							startActivity(baoInt);

						} else {
							Intent taskInt = new Intent(context,TabActivityGroupNew.class);
							startActivity(taskInt);
						}
						finish();
					}
					super.onFailure(t, strMsg);
				}

			});

	}
	/**
	 * Resets the page counter to 1. The bottom bar is shown only when the set has exactly one
	 * question. A null list leaves the total text unchanged.
	 */
	private void showQuestionCount() {
		currentNoText.setText("1");
		if (questions != null) {
			sumNoText.setText(String.valueOf(questions.size()));
			if (questions.size() == 1) {
				bottomLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	private String addressStatus;
	boolean statusFlag = false;
	private Boolean shouldRefresh = false;

	private void initViews() {
		responseId = CommonUtils.createResponseId();
		initFinalHttp(AppConstants.feedbackCacheDir);
		loadingDialog = CommonUtils.createLoadingDialog(context, getResources().getString(
				R.string.dataloading));
		uploadDialog = CommonUtils.createLoadingDialog(context, getResources().getString(
				R.string.upload));
		uploadLaterDialog = CommonUtils.createLoadingDialog(context, getResources().getString(
				R.string.uploadlater));
		imageLoadingDialog = CommonUtils.createImageLoadingDialog(context, getResources()
				.getString(R.string.imageloading));
		progressDialog = new ProgressDialog(context);
		userInfo = UserInfo.getUniqueInstance();
		allAnswers = new AllSaveQuestionAnswer();
		SharedPreferences preferences = getSharedPreferences("login",
				Context.MODE_PRIVATE);

		webView = (WebView) findViewById(R.id.wv);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setSupportZoom(false);
		// "myjs" is the name the page script uses to reach JsBridge. It works only because
		// JavaScript is enabled above.
		webView.addJavascriptInterface(new JsBridge(), "myjs");

		webView.loadUrl("file:///android_asset/android.html");

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.e("get4Android", "Line1258");
				// A failed page load is reported to the page script as get4Android(false).
				webView.loadUrl("javascript:get4Android(false)");

				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		Bundle bundle = getIntent().getExtras();
		upStatus = bundle.getString("upStatus");
		addressStatus = bundle.getString("addressStatus");
		taskId = bundle.getString("taskId");
		subTaskId = bundle.getString("subTaskId");
		AppLog.debug("when init subTaskId = " + subTaskId);
		reward = bundle.getString("reward");
		title = bundle.getString("title");

		bagId = bundle.getString("bagId");

		time = bundle.getString("time");

		// getBoolean yields false when the extra is absent.
		needRefresh = bundle.getBoolean("needRefresh");
		radio = bundle.getString("radio");

		AppLog.debug("radio2 = " + radio);

		// A non-empty radio must be numeric, or parseInt throws NumberFormatException. Null or
		// empty gives compress 0.
		if (radio != null && !radio.equals("")) {

			compress = Integer.parseInt(radio);

		} else {
			compress = 0;
		}

		// Only the radio value 3 sets isNoSign.
		if (compress == 3) {
			isNoSign = true;
		}

		subTitle = bundle.getString("title_son");
		bagType = bundle.getString("frombaidumapnew");
		thisClickCanBook = bundle.getBoolean("thisclickcanbook");

		fromOtherTasksActivity = bundle.getBoolean("fromOtherTasksActivity");
		if (subTitle != null && !"".equals(subTitle)) {
			// With an underscore, only the second segment is kept: "A_B_C" gives "B".
			if (subTitle.split("_").length > 1) {
				allAnswers.setTitle_son(subTitle.split("_")[1]);
			} else {
				allAnswers.setTitle_son(subTitle);
			}

		}
		if (checkOblique != 0) {
			Log.i("ggg", "" + checkOblique);
			allAnswers.setPictureQuality("1");

			if (CommonUtils.isEmpty(allAnswers.getIfTesting()))

			{
				allAnswers.setIfTesting("1");
			}
		} else {
			allAnswers.setPictureQuality("0");

			// In both branches, IfTesting defaults to "1" only when it is still empty.
			if (CommonUtils.isEmpty(allAnswers.getIfTesting()))
			{
				allAnswers.setIfTesting("1");
			}
		}
		// The same responseId created at the start of initViews identifies this answer set.
		allAnswers.setResponseId(responseId);

		allAnswers.setTitle(title);
		allAnswers.setTime(time);
		allAnswers.setRadio(radio);

		// A null userInfo or an empty uId uses the stored "uid", defaulting to "0".
		if (userInfo != null && !"".equals(userInfo.getuId())) {
			allAnswers.setuId(userInfo.getuId());
		} else {
			allAnswers.setuId(preferences.getString("uid", "0"));
		}

		allAnswers.setAddressStatus(addressStatus);
		allAnswers.setRange(bundle.getString("range"));
		allAnswers.setWorkRange(bundle.getString("workRange"));
		allAnswers.setExecuteNum(bundle.getString("executeNum"));
		allAnswers.setUpStatus(upStatus);
		String ipaddress = getPreferenceString("ipAddress");
		// The stored ipAddress only gates this step. The value saved comes from
		// CommonUtils.getIpAddress, not from the preference.
		if (!CommonUtils.isEmpty(ipaddress)) {
			allAnswers.setIpOfProvince(CommonUtils.getIpAddress(getApplicationContext()));
		}
		allAnswers.setGPS(preferences.getString("GPS", ""));
		allAnswers.setTaskId(taskId);
		allAnswers.setSubTaskId(subTaskId);
		allAnswers.setNetWorkStates(NetworkUtil.getNetworkState(context));
		allAnswers.setReward(reward);

		allAnswers.setPosition(preferences.getString("myLocationDesc", ""));

		// The default "0" makes a missing key non-empty. Only a stored empty string falls back to
		// getPreferenceString("phone").
		if (CommonUtils.isEmpty(preferences.getString("phone", "0"))) {
			allAnswers.setPhone(getPreferenceString("phone"));
		} else {
			allAnswers.setPhone(preferences.getString("phone", "0"));
		}

		String myStartTime = getIntent().getStringExtra("startTime");
		AppLog.debug("myStartTime = " + myStartTime);
		// A missing or empty start time, or the literal string "null", falls back to now.
		// currentStartTime is always now, so the two can differ.
		if (myStartTime == null || "".equals(myStartTime)
				|| "null".equals(myStartTime)) {
			myStartTime = IdUtil.DateUtil.currentTimeString();
		}
		allAnswers.setStartTime(myStartTime);
		allAnswers.setCurrentStartTime(IdUtil.DateUtil.currentTimeString());
		allAnswers.setOwner_id(bundle.getString("owner_id"));
		allAnswers.setMark(bundle.getString("isMark"));

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String IMEI = telephonyManager.getDeviceId();
		allAnswers.setPhoneIMEI(IMEI);
		String phoneModel = Build.MODEL;
		allAnswers.setPhoneModel(phoneModel);
		String androidVersion = Build.VERSION.RELEASE;
		allAnswers.setAndroidVersion(androidVersion);
		String systemVersion = Build.VERSION.RELEASE;
		allAnswers.setSystemVersion(systemVersion);
		String appVersion = getVersion();
		allAnswers.setAppVersion(appVersion);
		String PPZVersion = getVersion();
		allAnswers.setPPZVersion(PPZVersion);
		allAnswers.getIpOfProvince();

		levelValue = bundle.getString("sub_reward_H");

		if (userInfo.getMyLocationDesc() != null
				&& !userInfo.getMyLocationDesc().equals("")) {
			locations = userInfo.getMyLocationDesc();
		}
		questionTitleView = (TextView) findViewById(R.id.questionTitle);
		viewPager = (MyViewPager) findViewById(R.id.questionViewPager);
		pageViews = new ArrayList<View>();
		bottomLayout = (RelativeLayout) findViewById(R.id.endTaskButtonLayout);
		quickCommitButton = (Button) findViewById(R.id.endTaskQuickCommit);
		laterCommitButton = (Button) findViewById(R.id.endTaskLaterCommit);
		questionLeftArrow = (ImageView) findViewById(R.id.questionLeft);
		questionRightArrow = (ImageView) findViewById(R.id.questionRight);
		currentNoText = (TextView) findViewById(R.id.currentNO);
		sumNoText = (TextView) findViewById(R.id.sumNO);
		// title must be non-null here. Only the part before the first underscore is shown: "A_B"
		// gives "A".
		if (title.contains("_")) {
			questionTitleView.setText(title.split("_")[0]);
		} else {
			questionTitleView.setText(title);
		}

		// An upStatus of "0" hides the left arrow.
		if ("0".equals(upStatus)) {
			questionLeftArrow.setVisibility(View.GONE);
		}
		quickCommitButton.setOnClickListener(this);
		laterCommitButton.setOnClickListener(this);

		contentLayout = (LinearLayout) findViewById(R.id.activity_question_record_layout);
		playIcon = (ImageView) findViewById(R.id.activity_question_btn_record);
		recordStopImage = (ImageView) findViewById(R.id.activity_question_btn_stop);
		recordDurationText = (TextView) findViewById(R.id.activity_question_record_duration_text);
		playIcon.setOnClickListener(new RecordClickListener());
		recordStopImage.setOnClickListener(new RecordClickListener());

	}

	// Sets up the shared image loader with its disk cache under the given directory.
	private void initFinalHttp(String dir) {
		String saveDir;
		// Without mounted external storage, saveDir becomes dir alone, a path not rooted at
		// external storage.
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			saveDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			saveDir = "";
		}
		saveDir = saveDir + dir;

		File saveDirTempFile = new File(saveDir);
		boolean isTrue = saveDirTempFile.exists();
		if (!isTrue) {
			saveDirTempFile.mkdirs();
		}

		finalBitmap = FinalBitmap.create(this);

		finalBitmap.configDiskCachePath(saveDir);
		finalBitmap.configMemoryCachePercent(0.25f);
		finalBitmap.configBitmapLoadThreadSize(5);

		finalBitmap.configLoadingImage(R.drawable.questionimagebag);
		finalBitmap.configLoadfailImage(R.drawable.questionimagebag);
		finalBitmap.configBitmapMaxWidth(800);
		finalBitmap.configBitmapMaxHeight(320);

	}

	private void downloadFile(String DownloadPath, String ur) {
		FinalHttp finalHttp = new FinalHttp();

		String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath();

		File saveDirTempFile = new File(saveDir + AppConstants.titleImageDir);
		boolean isTrue = saveDirTempFile.exists();
		if (!isTrue) {
			saveDirTempFile.mkdirs();
		}

		File targetFile = new File(saveDir + AppConstants.titleImageDir + ur);
		// A name resolving outside titleImageDir is not downloaded. Message 1 is still sent, so
		// the title-image sequence continues instead of waiting on a download that never starts.
		if (!isInsideDir(saveDirTempFile, targetFile)) {
			AppLog.debug("urlonFailure");
			handler.sendEmptyMessage(1);
			return;
		}

		// Both the success-logged and failure-logged callbacks send message 1, so the handler
		// proceeds whatever the download outcome.
		finalHttp.download(DownloadPath + ur,
				saveDir + AppConstants.titleImageDir + ur, false,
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
						AppLog.debug("urlonSuccess");
						handler.sendEmptyMessage(1);
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						AppLog.debug("urlonFailure");

						handler.sendEmptyMessage(1);
						super.onFailure(t, errorNo, strMsg);
					}
				}

		);

	}

	/**
	 * Returns true only when file resolves to a path strictly below dir. Canonical paths resolve
	 * ".." and symlinks, so "../x" is judged by where it actually lands. Returns false if either
	 * path cannot be resolved.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String target = file.getCanonicalPath();
			// The trailing separator stops a sibling sharing the prefix from passing. Without it,
			// "/sd/img" would accept "/sd/imgOther/a.jpg". dir itself also fails, since "/sd/img"
			// does not start with "/sd/img/".
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return target.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Only the first collected path is handled per call. With no title media, the loading dialog
	 * is closed and the questions are shown directly.
	 */
	private void loadTitleImages(final boolean skipInstructions) {
		imageLoadingDialog.show();

		uploadPaths = collectTitleMedia(questions);
		if (uploadPaths.size() > 0) {
			String Uploadpath = uploadPaths.get(0);
			final String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			Log.d("path", "path" + saveDir);
			File saveDirTempFile = new File(saveDir + AppConstants.titleImageDir);
			boolean isTrue = saveDirTempFile.exists();
			if (!isTrue) {
				Log.d("!file.exists()", "界面不存在");
				saveDirTempFile.mkdirs();
			}
			File file = new File(saveDirTempFile.getAbsoluteFile(), Uploadpath);

			// A file already on disk skips the download but still sends message 1, taking the same
			// route as a finished download.
			if (!file.exists()) {
				String DownloadPath = retData.getRetData().getTask()
						.getWebImagePath();
				downloadFile(DownloadPath, Uploadpath);
			} else {
				handler.sendEmptyMessage(1);
			}

		} else {
			imageLoadingDialog.dismiss();

			buildQuestionViews(skipInstructions);
		}

	}

	// Available system memory in MB.
	private long availableMemory() {

		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		manager.getMemoryInfo(memoryInfo);
		long availMem = memoryInfo.availMem;
		// availMem is in bytes. For example, 536870912 / 1024 / 1024 = 512 MB, and integer
		// division drops any remainder.
		return availMem / 1024 / 1024;
	}
    /**
     * This FinalBitmap displays title images from a local path or from webImagePath plus the name.
     */
	public static FinalBitmap finalBitmap;

	// Creates a view for every question, wires the actions of its controls and sets up the pager.
	private void buildQuestionViews(boolean restored) {
		// questions must be non-null on entry, since its size is read before any check. pageViews
		// and categoryPages are only appended to here.
		int count = questions.size();

		if (questions != null && questions.size() > 0) {
			// This seeds the static photo allowance from the first question. getIndexOwner() must
			// hold a decimal integer, or parseInt throws.
			currentIndexOwner = Integer
					.parseInt(questions.get(0).getIndexOwner());
		}

		for (int i = 0; i < count; i++) {
			// Records the page indices of type "8" questions. The page listener treats these pages
			// as forward-only while canBook holds.
			if ("8".equals(questions.get(i).getType())) {
				categoryPages.add(i);
			}

			// pageViews.get(i) must stay aligned with questions.get(i), because the page listener
			// reads both with the same page number. Each factory view must carry an Integer tag,
			// since the checks below unbox it.
			View view = QuestionFactory.getQuestionInstance(
					questions.get(i), context).getView();
			pageViews.add(view);
			if (view != null) {
				ImageView taskPhoto = (ImageView) view
						.findViewById(R.id.taskPhoto);
				// Views tagged 20 to 23 keep their taskPhoto but do not get the full-screen click.
				if (((Integer) view.getTag() != 20)
						&& ((Integer) view.getTag() != 21)
						&& ((Integer) view.getTag() != 22)
						&& ((Integer) view.getTag() != 23) && taskPhoto != null) {

					// Final copy of the loop index, so this listener always names question i's
					// title media. The photo listeners below use currentIndex instead.
					final int index = i;
					taskPhoto.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(context,
									QuestionImageActivity.class);
							// webImagePath is read at tap time, so a later change to this static
							// base path is picked up.
							intent.putExtra("uri", webImagePath);
							AppLog.debug("url==1");
							intent.putExtra("name", questions.get(index)
									.getTitleMedia());
							startActivity(intent);
						}
					});
				}
			}
			if (((Integer) view.getTag() == 24)) {
				ImageView twoCode = (ImageView) view.findViewById(R.id.twoCode);
				twoCode.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Distinct request codes let the result handler tell the scans apart: 28
						// here, 16 for tag 16 views.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							Intent intent = new Intent(context,
									CaptureActivity.class);
							startActivityForResult(intent, 28);
						} else {
							Intent intent = new Intent(context,
									CaptureActivity2.class);
							startActivityForResult(intent, 28);
						}
					}
				});
			}

			if (((Integer) view.getTag() == 23)) {
				Button twoCode = (Button) view.findViewById(R.id.takelocation);
				twoCode.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AppLog.debug("addQuestion定位。。。。。");
						// locatingDialog must already exist when this is tapped. Each tap builds a
						// new LocationClient with the shared locationListener. A scan span of 1000
						// ms asks for repeated fixes about once a second, in bd09ll coordinates.
						locatingDialog.show();
						locationMode = MyLocationConfiguration.LocationMode.NORMAL;
						if (locationClient != null) locationClient.stop();
						locationClient = new LocationClient(
								QuestionActivity_new.this);
						locationClient
								.registerLocationListener(locationListener);

						LocationClientOption option = new LocationClientOption();
						option.setOpenGps(true);
						option.setCoorType("bd09ll");
						option.setScanSpan(1000);
						locationClient.setLocOption(option);
						locationClient.start();

					}
				});
			}

			if (((Integer) view.getTag() == 22)) {
				Button twoCode = (Button) view.findViewById(R.id.bt_gotowebtask);
				String variable = questions.get(i).getOptionValue();
				String logic = questions.get(i).getStandardScore();

				// optionValue and standardScore are parallel backtick-separated lists. The code in
				// logics[j] says which extra urls[j] names: "0" for the task id, "1" for the user
				// id, "2" for the response id. For example, "tid`uid" with "0`1" gives taskIdName
				// "tid" and uIdName "uid". Both strings must be non-null. If a code repeats, the
				// last name wins. If the lists differ in length, none of these extras are added.
				String[] urls = variable.split("`");
				String[] logics = logic.split("`");

				final Bundle data = new Bundle();
				// The intent is filled once, while building. responseId, url and qid therefore
				// hold their build-time values, not their values at tap time.
				final Intent webTaskIntent = new Intent();
				webTaskIntent.setClass(context, WebTaskActivity.class);

				if (urls != null && logics != null && urls.length == logics.length) {
					Map<String, String> urlsNameMap = new HashMap<String, String>();
					for (int j = 0; j < logics.length; j++) {
						if (logics[j] != null && "0".equals(logics[j].toString())) {
							urlsNameMap.put("taskIdName", urls[j]);
						}
						if (logics[j] != null && "1".equals(logics[j].toString())) {
							urlsNameMap.put("uIdName", urls[j]);
						}
						if (logics[j] != null && "2".equals(logics[j].toString())) {
							urlsNameMap.put("responseIdName", urls[j]);
						}
					}
					// The user id falls back to the "uid" entry of the "login" preferences,
					// default "0", when userInfo is null or its uid is empty.
					String myuId = (userInfo != null) && !"".equals(userInfo.getuId()) ? userInfo.getuId() :
							getSharedPreferences("login", Context.MODE_PRIVATE).getString("uid", "0");

					if(urlsNameMap.get("taskIdName") != null && !"".equals(urlsNameMap.get("taskIdName").toString())){
						webTaskIntent.putExtra("taskIdName",urlsNameMap.get("taskIdName").toString());
						webTaskIntent.putExtra("taskId",questions.get(i).getTaskid());
					}

					if(urlsNameMap.get("uIdName") != null && !"".equals(urlsNameMap.get("uIdName").toString())){
						webTaskIntent.putExtra("uIdName",urlsNameMap.get("uIdName").toString());
						webTaskIntent.putExtra("uId",myuId);
					}

					if(urlsNameMap.get("responseIdName") != null && !"".equals(urlsNameMap.get("responseIdName").toString())){
						webTaskIntent.putExtra("responseIdName",urlsNameMap.get("responseIdName").toString());
					}
				}

				// url, qid and responseId are sent even when the name lists do not match: the web page
				// marks the question done under qid + responseId, which case 22 of next() reads.
				webTaskIntent.putExtra("url", questions.get(i).getOtherText());
				webTaskIntent.putExtra("qid", questions.get(i).getId());
				webTaskIntent.putExtra("responseId",responseId);



				twoCode.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivityForResult(webTaskIntent, 27);
					}
				});
			}

			if (((Integer) view.getTag()) == 20) {
				showPinleiList(questions.get(i).getId(), view, false);
			}
			if (((Integer) view.getTag()) == 21) {
				loadPagingQuestions(questions.get(i).getId(), view, restored, i);
			}

			if (((Integer) view.getTag()) == 15) {
				Button takePhoto = (Button) view.findViewById(R.id.endTaskTakePhoto);
				String outputValue = questions.get(i).getOptionValue();
				// inputNum picks the photo handler: "1", "2", "3" or "0". Only when it is none of
				// these does optionValue "0" or "1" choose, and any other value gets the last
				// handler.
				String ifSpecial = questions.get(i).getInputNum();

				// setBackground exists from API 16 on; older devices keep the layout's background
				// for optionValue "8" questions.
				if (!TextUtils.isEmpty(questions.get(i).getOptionValue()) && "8".equals(questions.get(i).getOptionValue())) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						takePhoto.setBackground(ContextCompat.getDrawable(this, R.drawable.pic_stitch_task_icon));
					}
				}

				if (ifSpecial != null && !"".equals(ifSpecial) && "1".equals(ifSpecial)) {
					takePhoto.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Every photo handler acts on questions.get(currentIndex) at tap time,
							// not on question i. They assume the tapped button belongs to the
							// current page.
							String imageType = questions.get(currentIndex).getImageType();
							if ("door".equals(imageType))// 定位
							{
								// An image type of "door" also starts a location fix before the
								// photo step.
								startLocation();
							}
							// Storage is checked first, against 50 in availableStorage()'s units.
							// Below that, only a short toast is shown.
							if (CommonUtils.availableStorage() > 50) {
								currentTime = DateUtil.getAdjustedMillis(allAnswers.getStartTime(), allAnswers.getCurrentStartTime());
								int curred = 0;
								// Photos already saved for this question are counted from the
								// ';'-separated image string; for example, "a.jpg;b.jpg" gives 2.
								// With no saved answer at this index, the count stays 0.
								if ((allAnswers.getAnswers().size() >= currentIndex + 1) && (!CommonUtils.isEmpty(allAnswers.getAnswers().get(currentIndex).getImage()))) {
									curred = allAnswers.getAnswers().get(currentIndex).getImage().split(";").length;
								}
								int limits = 0;
								// An empty uploadNumMax, or "0", means no limit: isMax is set and
								// limits becomes 100, so the remaining count passed on is 100 -
								// curred. With uploadNumMax "5" and 3 saved, 2 remain. A
								// non-numeric value makes parseInt throw.
								if (!CommonUtils.isEmpty(questions.get(currentIndex).getUploadNumMax())) {
									limits = Integer.parseInt(questions.get(currentIndex).getUploadNumMax());
								}
								int mnum = 100;
								boolean isMax = false;
								if (limits == 0) {
									isMax = true;
									limits = 100;
								}
								if (!isMax && limits <= curred) {
									showToast(getResources().getString(R.string.picture_limit));
								} else {
									// optionValue "8" questions go to SplicingdetailsActivity
									// instead of the camera.
									if ("8".equals(questions.get(currentIndex).getOptionValue())) {
										String address = "";

										if ((userInfo != null) && !"".equals(userInfo.getMyLocationDesc()) && (userInfo.getMyLocationDesc() != null)) {
											address = userInfo.getMyLocationDesc();
										} else {
											SharedPreferences sp = getSharedPreferences("MY_GPS_ADDRESS",
													Context.MODE_PRIVATE);
											address = sp
													.getString(
															"Address",
															"");
										}

										// An empty radio means compress level 2. Levels 1, 2, 0
										// and 3 map to ImageConfig quality values; any other level leaves
										// mnum at 100. A non-numeric radio makes parseInt throw.
										if ((radio == null) || (radio.equals(""))) {
											compress = 2;
										} else {
											compress = Integer.parseInt(radio);
										}
										if (compress == 1) {
											mnum = ImageConfig.qualityMid;
										} else if (compress == 2) {
											mnum = ImageConfig.qualityLow;
										} else if (compress == 0) {
											mnum = ImageConfig.qualityHigh;
										} else if (compress == 3) {
											mnum = ImageConfig.qualityMax;
										}

										// A non-zero checkOblique sets picture quality to "1".
										// Otherwise quality is "0", and ifTesting is set to "1"
										// only if it has no value yet.
										if (checkOblique != 0) {
											allAnswers.setPictureQuality("1");
										} else {
											if (CommonUtils.isEmpty(allAnswers.getIfTesting())) {
												allAnswers.setIfTesting("1");
											}
											allAnswers.setPictureQuality("0");
										}

										AppLog.debug("QuestionActivity_new.takePicture");

										Intent intent = new Intent(context,
												SplicingdetailsActivity.class);
										intent.putExtra("upUploadBoolean",true);
										intent.putExtra("uploadNumMax",
												answerIndex);
										AppLog.debug("uploadNumMax=="
												+ answerIndex);
										intent.putExtra("qid", questions.get(
												currentIndex).getId());
										// get(currentIndex) throws when no answer exists yet at
										// this index, so an empty image string is sent instead.
										try {
											intent.putExtra(
													"image",
													allAnswers.getAnswers()
													.get(currentIndex)
													.getImage());
										} catch (Exception e) {
											intent.putExtra("image", "");
										}
										SplicingDataList stichImageAryList = new SplicingDataList();
										if (allAnswers.getAnswers().size() > currentIndex) {
											stichImageAryList.setStichImage(allAnswers.getAnswers().get(currentIndex).getStichImage());
										}
										String stichImageJson = new Gson()
												.toJson(stichImageAryList,
														SplicingDataList.class);
										intent.putExtra("splicingDataList",
												stichImageJson);
										intent.putExtra("obliqueValve",
												questions.get(currentIndex)
												.getObliqueValve());
										intent.putExtra("checkFuzzy",
												questions.get(currentIndex)
												.getCheckFuzzy());
										intent.putExtra("threshold", threshold);
										intent.putExtra("checkStich", questions
												.get(currentIndex)
												.getCheckStich());
										// Extras are looked up by key string, so keys such as
										// "isOutoutImage" and "responsedId" must keep their exact
										// spelling to match the reader.
										intent.putExtra("isOutoutImage",
												questions.get(currentIndex)
												.getIsOutputImage());

										// mNum and mRatio share one try block. If either is
										// missing or not numeric, both fall back to 20 and 0.08,
										// even when mNum alone parsed.
										try {
											intent.putExtra(
													"mNum",
													Integer.parseInt(questions
															.get(currentIndex)
															.getmNum()));
											intent.putExtra(
													"mRatio",
													Double.parseDouble(questions
															.get(currentIndex)
															.getmRatio()
															.toString()));
										} catch (Exception e) {
											ThrowableExtension.printStackTrace(e);
											intent.putExtra("mNum", 20);
											intent.putExtra("mRatio", 0.08);
										}

										intent.putExtra("mylocation", address);
										intent.putExtra("checkOblique",
												checkOblique);
										intent.putExtra("responsedId",
												allAnswers.getResponseId());
										intent.putExtra("picratio", mnum + "");
										intent.putExtra("isspecial", false);
										intent.putExtra("taskid", taskId);
										intent.putExtra("subtaskid", subTaskId);

										// The result comes back under request code 11.
										startActivityForResult(intent, 11);
									} else {
										// isNoSign selects the camera variant. Both variants get
										// the remaining count, isMax and the effective limit.
										if (isNoSign) {
											takePictureNoSign(currentTime,
													limits - curred, isMax,
													limits);
										} else {
											takePicture(currentTime, limits
													- curred, isMax, limits);

										}

									}
								}
							} else

								Toast.makeText(
										QuestionActivity_new.this,
										getResources().getString(
												R.string.memory_msg), Toast.LENGTH_SHORT).show();
						}
					});
				} else if (ifSpecial != null && !"".equals(ifSpecial)
						&& "2".equals(ifSpecial)) {
					takePhoto.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String imageType = questions.get(currentIndex)
									.getImageType();
							if ("door".equals(imageType))// 定位
							{
								startLocation();
							}

							// Here the limit check runs before the dialog, while storage is
							// checked only after a choice is made.
							int curred = 0;
							if ((allAnswers.getAnswers().size() >= currentIndex + 1)
									&& (!CommonUtils.isEmpty(allAnswers
											.getAnswers().get(currentIndex)
											.getImage()))) {
								String[] arr = allAnswers.getAnswers()
										.get(currentIndex).getImage()
										.split(";");
								curred = arr.length;
							}

							int limits = 0;
							boolean isMax = false;
							if (!CommonUtils.isEmpty(questions.get(currentIndex)
									.getUploadNumMax())) {
								limits = Integer.parseInt(questions
										.get(currentIndex).getUploadNumMax());
							}

							if (limits == 0) {
								isMax = true;
								limits = 100;
							}

							if (isMax || (limits > curred)) {
								// Final copies, so the dialog listeners see the counts as they
								// were when the dialog opened.
								final int mCurred = curred;
								final int mLimits = limits;
								final boolean mIsMax = isMax;

								new AlertDialog.Builder(
										QuestionActivity_new.this)
										.setMessage(
												getString(R.string.activity70))
										.setPositiveButton(
												getString(R.string.activity71),
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Taking a new photo also needs availableMemory()
														// above 10. currentTime is recomputed at this point,
														// not when the dialog opened.
														if (CommonUtils
																.availableStorage() > 50
																&& availableMemory() > 10) {
															currentTime = DateUtil
																	.getAdjustedMillis(
																			allAnswers
																					.getStartTime(),
																			allAnswers
																					.getCurrentStartTime());
															if (isNoSign) {
																takePictureNoSign(
																		currentTime,
																		mLimits
																				- mCurred,
																		mIsMax,
																		mLimits);
															} else {
																takePicture(
																		currentTime,
																		mLimits
																				- mCurred,
																		mIsMax,
																		mLimits);
															}
														} else
															Toast.makeText(
																	QuestionActivity_new.this,
																	getResources()
																			.getString(
																					R.string.memory_msg),
																	Toast.LENGTH_SHORT).show();

													}
												})
										.setNegativeButton(
												getString(R.string.activity72),
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														if (CommonUtils
																.availableStorage() > 50) {
															// The other choice passes the remaining count to
															// openCameraPicker and skips the time check.
															openCameraPicker(
																	mLimits
																			- mCurred,
																	mIsMax);

														} else
															Toast.makeText(
																	QuestionActivity_new.this,
																	getResources()
																			.getString(
																					R.string.memory_msg),
																	Toast.LENGTH_SHORT).show();
													}
												}).show();
							} else {
								showToast(getResources().getString(
										R.string.picture_limit));
							}

						}
					});
				} else if (ifSpecial != null && !"".equals(ifSpecial)
						&& "3".equals(ifSpecial)) {
					takePhoto.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String imageType = questions.get(currentIndex)
									.getImageType();
							if ("door".equals(imageType))// 定位
							{
								startLocation();
							}

							if (CommonUtils.availableStorage() > 50) {
								currentTime = DateUtil.getAdjustedMillis(
										allAnswers.getStartTime(), allAnswers
												.getCurrentStartTime());
								int curred = 0;
								if ((allAnswers.getAnswers().size() >= currentIndex + 1)
										&& (!CommonUtils.isEmpty(allAnswers
												.getAnswers().get(currentIndex)
												.getImage()))) {
									String[] arr = allAnswers.getAnswers()
											.get(currentIndex).getImage()
											.split(";");
									curred = arr.length;
								}
								// This handler checks no upload limit: it only needs storage and
								// passes the adjusted time.
								takeVideo(currentTime);
							} else
								Toast.makeText(QuestionActivity_new.this,
										getResources().getString(R.string.memory_msg),
										Toast.LENGTH_SHORT).show();
						}
					});
				} else if (ifSpecial != null && !"".equals(ifSpecial)
						&& "0".equals(ifSpecial)) {
					takePhoto.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String imageType = questions.get(currentIndex)
									.getImageType();
							if ("door".equals(imageType))// 定位
							{
								startLocation();
							}

							int curred = 0;
							if ((allAnswers.getAnswers().size() >= currentIndex + 1)
									&& (!CommonUtils.isEmpty(allAnswers
											.getAnswers().get(currentIndex)
											.getImage()))) {
								curred = allAnswers.getAnswers()
										.get(currentIndex).getImage()
										.split(";").length;
							}
							int limits = 0;

							if (!CommonUtils.isEmpty(questions.get(currentIndex)
									.getUploadNumMax())) {
								limits = Integer.parseInt(questions
										.get(currentIndex).getUploadNumMax());
							}
							boolean isMax = false;
							int mnum = 100;
							if (limits == 0) {
								isMax = true;
								limits = 100;
							}

							// Unlike handler "1", storage is not checked up front; the limit check
							// comes first.
							if (isMax || (limits > curred)) {
								if ("8".equals(questions.get(currentIndex)
										.getOptionValue())) {
									String address = "";
									if ((userInfo != null)
											&& !"".equals(userInfo
													.getMyLocationDesc())
											&& (userInfo.getMyLocationDesc() != null)) {
										address = userInfo
												.getMyLocationDesc();
									} else {
										SharedPreferences sp = getSharedPreferences(
												"MY_GPS_ADDRESS", Context.MODE_PRIVATE);
										address = sp.getString(
												"Address",
												"");
									}

									if ((radio == null)
											|| (radio.equals(""))) {
										compress = 2;
									} else {
										compress = Integer.parseInt(radio);
									}
									if (compress == 1) {
										mnum = ImageConfig.qualityMid;
									} else if (compress == 2) {
										mnum = ImageConfig.qualityLow;
									} else if (compress == 0) {
										mnum = ImageConfig.qualityHigh;
									} else if (compress == 3) {
										mnum = ImageConfig.qualityMax;
									}

									if (checkOblique != 0) {
										allAnswers.setPictureQuality("1");
									} else {
										if (CommonUtils.isEmpty(allAnswers
												.getIfTesting())) {
											allAnswers.setIfTesting("1");
										}
										allAnswers.setPictureQuality("0");
									}

									AppLog.debug("QuestionActivity_new.takePicture");

									Intent intent = new Intent(context,
											SplicingdetailsActivity.class);
									intent.putExtra("upUploadBoolean", true);
									intent.putExtra("uploadNumMax", answerIndex);
									AppLog.debug("uploadNumMax=="
											+ answerIndex);
									intent.putExtra("qid", questions.get(
											currentIndex).getId());
									try {
										intent.putExtra("image", allAnswers
												.getAnswers().get(currentIndex)
												.getImage());
									} catch (Exception e) {
										intent.putExtra("image", "");
									}
									intent.putExtra("obliqueValve",
											questions.get(currentIndex)
													.getObliqueValve());
									intent.putExtra("checkFuzzy", questions
											.get(currentIndex).getCheckFuzzy());
									intent.putExtra("threshold", threshold);
									intent.putExtra("checkStich",
											questions.get(currentIndex)
													.getCheckStich());
									intent.putExtra("isOutoutImage",
											questions.get(currentIndex)
													.getIsOutputImage());

									try {
										intent.putExtra(
												"mNum",
												Integer.parseInt(questions.get(
														currentIndex)
														.getmNum()));
										intent.putExtra("mRatio", Double
												.parseDouble(questions.get(
														currentIndex)
														.getmRatio().toString()));
									} catch (Exception e) {
										ThrowableExtension.printStackTrace(e);
										intent.putExtra("mNum", 20);
										intent.putExtra("mRatio", 0.08);
									}

									intent.putExtra("mylocation", address);
									intent.putExtra("checkOblique",
											checkOblique);
									intent.putExtra("responsedId",
											allAnswers.getResponseId());
									intent.putExtra("picratio", mnum + "");
									intent.putExtra("isspecial", false);
									intent.putExtra("taskid", taskId);
									intent.putExtra("subtaskid", subTaskId);
									SplicingDataList stichImageAryList = new SplicingDataList();
									if (allAnswers.getAnswers().size() > currentIndex) {
										stichImageAryList.setStichImage(allAnswers.getAnswers().get(currentIndex).getStichImage());
									}
									String stichImageJson = new Gson()
											.toJson(stichImageAryList,
													SplicingDataList.class);
									intent.putExtra("splicingDataList",
											stichImageJson);
									startActivityForResult(intent, 11);

								} else {

									final int mCurred = curred;
									final int mLimits = limits;
									final boolean mIsMax = isMax;

									new AlertDialog.Builder(
											QuestionActivity_new.this)
											.setMessage(
													getString(R.string.activity70))
											.setPositiveButton(
													getString(R.string.activity71),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															if (CommonUtils
																	.availableStorage() > 50
																	&& availableMemory() > 10) {
																currentTime = DateUtil
																		.getAdjustedMillis(
																				allAnswers
																						.getStartTime(),
																				allAnswers
																						.getCurrentStartTime());
																if (isNoSign) {
																	takePictureNoSign(
																			currentTime,
																			mLimits
																					- mCurred,
																			mIsMax,
																			mLimits);
																} else {
																	takePicture(
																			currentTime,
																			mLimits
																					- mCurred,
																			mIsMax,
																			mLimits);
																}
															} else
																Toast.makeText(
																		QuestionActivity_new.this,
																		getResources()
																				.getString(
																						R.string.memory_msg),
																		Toast.LENGTH_SHORT)
																		.show();

														}
													})
											.setNegativeButton(
													getString(R.string.activity72),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															if (CommonUtils
																	.availableStorage() > 50) {
																// This handler's second choice opens openImagePicker
																// rather than openCameraPicker.
																openImagePicker(
																		mLimits
																				- mCurred,
																		mIsMax);

															} else
																Toast.makeText(
																		QuestionActivity_new.this,
																		getResources()
																				.getString(
																						R.string.memory_msg),
																		Toast.LENGTH_SHORT)
																		.show();
														}
													}).show();
								}
							} else {
								showToast(getResources().getString(
										R.string.picture_limit));
							}

						}
					});
				} else if ("0".equals(outputValue)) {
					takePhoto.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// This handler starts no location fix, even for "door" images, and its
							// "8" path never checks storage.
							int curred = 0;
							if ((allAnswers.getAnswers().size() >= currentIndex + 1)
									&& (!CommonUtils.isEmpty(allAnswers
											.getAnswers().get(currentIndex)
											.getImage()))) {
								curred = allAnswers.getAnswers()
										.get(currentIndex).getImage()
										.split(";").length;
							}
							int limits = 0;
							if (!CommonUtils.isEmpty(questions.get(currentIndex)
									.getUploadNumMax())) {
								limits = Integer.parseInt(questions
										.get(currentIndex).getUploadNumMax());
							}
							int mnum = 100;
							boolean isMax = false;
							if (limits == 0) {
								isMax = true;
								limits = 100;
							}

							if (isMax || (limits > curred)) {
								if ("8".equals(questions.get(currentIndex)
										.getOptionValue())) {
									String address = "";
									if ((userInfo != null)
											&& !"".equals(userInfo
													.getMyLocationDesc())
											&& (userInfo.getMyLocationDesc() != null)) {
										address = userInfo
												.getMyLocationDesc();
									} else {
										SharedPreferences sp = getSharedPreferences(
												"MY_GPS_ADDRESS", Context.MODE_PRIVATE);
										address = sp.getString(
												"Address",
												"");
									}

									if ((radio == null)
											|| (radio.equals(""))) {
										compress = 2;
									} else {
										compress = Integer.parseInt(radio);
									}
									if (compress == 1) {
										mnum = ImageConfig.qualityMid;
									} else if (compress == 2) {
										mnum = ImageConfig.qualityLow;
									} else if (compress == 0) {
										mnum = ImageConfig.qualityHigh;
									} else if (compress == 3) {
										mnum = ImageConfig.qualityMax;
									}

									if (checkOblique != 0) {
										allAnswers.setPictureQuality("1");
									} else {
										if (CommonUtils.isEmpty(allAnswers
												.getIfTesting())) {
											allAnswers.setIfTesting("1");
										}
										allAnswers.setPictureQuality("0");
									}

									AppLog.debug("QuestionActivity_new.takePicture");

									Intent intent = new Intent(context,
											SplicingdetailsActivity.class);
									intent.putExtra("upUploadBoolean", true);
									intent.putExtra("uploadNumMax", answerIndex);
									AppLog.debug("uploadNumMax=="
											+ answerIndex);
									intent.putExtra("qid", questions.get(
											currentIndex).getId());
									try{
										intent.putExtra("image", allAnswers
												.getAnswers().get(currentIndex)
												.getImage());
									}catch (Exception e){
										intent.putExtra("image","");
									}
									intent.putExtra("obliqueValve",
											questions.get(currentIndex)
													.getObliqueValve());
									intent.putExtra("checkFuzzy", questions
											.get(currentIndex).getCheckFuzzy());
									intent.putExtra("threshold", threshold);
									intent.putExtra("checkStich",
											questions.get(currentIndex)
													.getCheckStich());
									intent.putExtra("isOutoutImage",
											questions.get(currentIndex)
													.getIsOutputImage());

									try {
										intent.putExtra(
												"mNum",
												Integer.parseInt(questions.get(
														currentIndex)
														.getmNum()));
										intent.putExtra("mRatio", Double
												.parseDouble(questions.get(
														currentIndex)
														.getmRatio().toString()));
									} catch (Exception e) {
										ThrowableExtension.printStackTrace(e);
										intent.putExtra("mNum", 20);
										intent.putExtra("mRatio", 0.08);
									}
									intent.putExtra("mylocation", address);
									intent.putExtra("checkOblique",
											checkOblique);
									intent.putExtra("responsedId",
											allAnswers.getResponseId());
									intent.putExtra("picratio", mnum + "");
									intent.putExtra("isspecial", false);
									intent.putExtra("taskid", taskId);
									intent.putExtra("subtaskid", subTaskId);

									SplicingDataList stichImageAryList = new SplicingDataList();
									if (allAnswers.getAnswers().size() > currentIndex) {
										stichImageAryList.setStichImage(allAnswers.getAnswers().get(currentIndex).getStichImage());
									}
									String stichImageJson = new Gson()
											.toJson(stichImageAryList,
													SplicingDataList.class);
									intent.putExtra("splicingDataList",
											stichImageJson);

									startActivityForResult(intent, 11);

								} else {

									final int mCurred = curred;
									final int mLimits = limits;
									final boolean mIsMax = isMax;

									new AlertDialog.Builder(
											QuestionActivity_new.this)
											.setMessage(
													getString(R.string.activity70))
											.setPositiveButton(
													getString(R.string.activity71),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															if (CommonUtils
																	.availableStorage() > 50
																	&& availableMemory() > 10) {
																currentTime = DateUtil
																		.getAdjustedMillis(
																				allAnswers
																						.getStartTime(),
																				allAnswers
																						.getCurrentStartTime());
																if (isNoSign) {
																	takePictureNoSign(
																			currentTime,
																			mLimits
																					- mCurred,
																			mIsMax,
																			mLimits);
																} else {
																	takePicture(
																			currentTime,
																			mLimits
																					- mCurred,
																			mIsMax,
																			mLimits);
																}
															} else
																Toast.makeText(
																		QuestionActivity_new.this,
																		getResources()
																				.getString(
																						R.string.memory_msg),
																		Toast.LENGTH_SHORT)
																		.show();

														}
													})
											.setNegativeButton(
													getString(R.string.activity72),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															if (CommonUtils
																	.availableStorage() > 50) {
																openImagePicker(
																		mLimits
																				- mCurred,
																		mIsMax);

															} else
																Toast.makeText(
																		QuestionActivity_new.this,
																		getResources()
																				.getString(
																						R.string.memory_msg),
																		Toast.LENGTH_SHORT)
																		.show();
														}
													}).show();
								}
							} else {
								showToast(getResources().getString(
										R.string.picture_limit));
							}

						}
					});
				} else if ("1".equals(outputValue)) {
					takePhoto.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String imageType = questions.get(currentIndex).getImageType();
							if ("door".equals(imageType))// 定位
							{
								startLocation();
							}
							if (CommonUtils.availableStorage() > 50) {
								currentTime = DateUtil.getAdjustedMillis(allAnswers.getStartTime(), allAnswers.getCurrentStartTime());
								int curred = 0;
								if ((allAnswers.getAnswers().size() >= currentIndex + 1) && (!CommonUtils.isEmpty(allAnswers.getAnswers().get(currentIndex).getImage()))) {
									curred = allAnswers.getAnswers().get(currentIndex).getImage().split(";").length;
								}
								int limits = 0;
								if (!CommonUtils.isEmpty(questions.get(currentIndex).getUploadNumMax())) {
									limits = Integer.parseInt(questions.get(currentIndex).getUploadNumMax());
								}
								int mnum = 100;
								boolean isMax = false;
								if (limits == 0) {
									isMax = true;
									limits = 100;
								}
								if (!isMax && limits <= curred) {
									showToast(getResources().getString(R.string.picture_limit));
								} else {
									if ("8".equals(questions.get(currentIndex).getOptionValue())) {
										String address = "";

										if ((userInfo != null) && !"".equals(userInfo.getMyLocationDesc()) && (userInfo.getMyLocationDesc() != null)) {
											address = userInfo.getMyLocationDesc();
										} else {
											SharedPreferences sp = getSharedPreferences("MY_GPS_ADDRESS",
													Context.MODE_PRIVATE);
											address = sp
													.getString(
															"Address",
															"");
										}

										if ((radio == null) || (radio.equals(""))) {
											compress = 2;
										} else {
											compress = Integer.parseInt(radio);
										}
										if (compress == 1) {
											mnum = ImageConfig.qualityMid;
										} else if (compress == 2) {
											mnum = ImageConfig.qualityLow;
										} else if (compress == 0) {
											mnum = ImageConfig.qualityHigh;
										} else if (compress == 3) {
											mnum = ImageConfig.qualityMax;
										}

										if (checkOblique != 0) {
											allAnswers.setPictureQuality("1");
										} else {
											if (CommonUtils.isEmpty(allAnswers.getIfTesting())) {
												allAnswers.setIfTesting("1");
											}
											allAnswers.setPictureQuality("0");
										}

										AppLog.debug("QuestionActivity_new.takePicture");

										Intent intent = new Intent(context,
												SplicingdetailsActivity.class);
										intent.putExtra("upUploadBoolean", true);
										intent.putExtra("uploadNumMax", answerIndex);
										AppLog.debug("uploadNumMax=="
												+ answerIndex);
										intent.putExtra("qid", questions.get(
												currentIndex).getId());
										try {
											intent.putExtra("image", allAnswers
													.getAnswers()
													.get(currentIndex)
													.getImage());
										} catch (Exception e) {
											intent.putExtra("image", "");
										}
										intent.putExtra("obliqueValve",
												questions.get(currentIndex)
														.getObliqueValve());
										intent.putExtra("checkFuzzy", questions
												.get(currentIndex).getCheckFuzzy());
										intent.putExtra("threshold", threshold);
										intent.putExtra("checkStich",
												questions.get(currentIndex)
														.getCheckStich());
										intent.putExtra("isOutoutImage",
												questions.get(currentIndex)
														.getIsOutputImage());

										try {
											intent.putExtra(
													"mNum",
													Integer.parseInt(questions.get(
															currentIndex)
															.getmNum()));
											intent.putExtra("mRatio", Double
													.parseDouble(questions.get(
															currentIndex)
															.getmRatio().toString()));
										} catch (Exception e) {
											ThrowableExtension.printStackTrace(e);
											intent.putExtra("mNum", 20);
											intent.putExtra("mRatio", 0.08);
										}

										intent.putExtra("mylocation", address);
										intent.putExtra("checkOblique",
												checkOblique);
										intent.putExtra("responsedId",
												allAnswers.getResponseId());
										intent.putExtra("picratio", mnum + "");
										intent.putExtra("isspecial", false);
										intent.putExtra("taskid", taskId);
										intent.putExtra("subtaskid", subTaskId);

										SplicingDataList stichImageAryList = new SplicingDataList();
										if (allAnswers.getAnswers().size() > currentIndex) {
											stichImageAryList.setStichImage(allAnswers.getAnswers().get(currentIndex).getStichImage());
										}
										String stichImageJson = new Gson()
												.toJson(stichImageAryList,
														SplicingDataList.class);
										intent.putExtra("splicingDataList",
												stichImageJson);
										startActivityForResult(intent, 11);

									} else {
										if (isNoSign) {
											takePictureNoSign(currentTime,
													limits - curred, isMax,
													limits);
										} else {
											takePicture(currentTime, limits
													- curred, isMax, limits);

										}

									}
								}
							} else

								Toast.makeText(
										QuestionActivity_new.this,
										getResources().getString(
												R.string.memory_msg), Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					takePhoto.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String imageType = questions.get(currentIndex)
									.getImageType();
							if ("door".equals(imageType))// 定位
							{
								startLocation();
							}

							int curred = 0;
							if ((allAnswers.getAnswers().size() >= currentIndex + 1)
									&& (!CommonUtils.isEmpty(allAnswers
											.getAnswers().get(currentIndex)
											.getImage()))) {
								curred = allAnswers.getAnswers()
										.get(currentIndex).getImage()
										.split(";").length;
							}

							int limits = 0;
							boolean isMax = false;
							if (!CommonUtils.isEmpty(questions.get(currentIndex)
									.getUploadNumMax())) {
								limits = Integer.parseInt(questions
										.get(currentIndex).getUploadNumMax());
							}

							int mnum = 100;
							if (limits == 0) {
								isMax = true;
								limits = 100;
							}
							if (isMax || (limits > curred)) {
								if ("8".equals(questions.get(currentIndex)
										.getOptionValue())) {
									String address = "";

									if ((userInfo != null)
											&& !"".equals(userInfo
													.getMyLocationDesc())
											&& (userInfo.getMyLocationDesc() != null)) {
										address = userInfo
												.getMyLocationDesc();
									} else {
										SharedPreferences sp = getSharedPreferences(
												"MY_GPS_ADDRESS", Context.MODE_PRIVATE);
										address = sp.getString(
												"Address",
												"");
									}

									if ((radio == null)
											|| (radio.equals(""))) {
										compress = 2;
									} else {
										compress = Integer.parseInt(radio);
									}
									if (compress == 1) {
										mnum = ImageConfig.qualityMid;
									} else if (compress == 2) {
										mnum = ImageConfig.qualityLow;
									} else if (compress == 0) {
										mnum = ImageConfig.qualityHigh;
									} else if (compress == 3) {
										mnum = ImageConfig.qualityMax;
									}

									if (checkOblique != 0) {
										allAnswers.setPictureQuality("1");
									} else {
										if (CommonUtils.isEmpty(allAnswers
												.getIfTesting())) {
											allAnswers.setIfTesting("1");
										}
										allAnswers.setPictureQuality("0");
									}

									AppLog.debug("QuestionActivity_new.takePicture");

									Intent intent = new Intent(context,
											SplicingdetailsActivity.class);
									intent.putExtra("upUploadBoolean", true);
									intent.putExtra("uploadNumMax", answerIndex);
									AppLog.debug("uploadNumMax=="
											+ answerIndex);
									intent.putExtra("qid", questions.get(
											currentIndex).getId());
									try {
										intent.putExtra("image", allAnswers
												.getAnswers().get(currentIndex)
												.getImage());
									} catch (Exception e) {
										intent.putExtra("image", "");
									}

									SplicingDataList stichImageAryList = new SplicingDataList();
									if (allAnswers.getAnswers().size() > currentIndex) {
										stichImageAryList.setStichImage(allAnswers.getAnswers().get(currentIndex).getStichImage());
									}
									String stichImageJson = new Gson()
											.toJson(stichImageAryList,
													SplicingDataList.class);
									intent.putExtra("splicingDataList",
											stichImageJson);

									intent.putExtra("obliqueValve",
											questions.get(currentIndex)
													.getObliqueValve());
									intent.putExtra("checkFuzzy", questions
											.get(currentIndex).getCheckFuzzy());
									intent.putExtra("threshold", threshold);
									intent.putExtra("checkStich",
											questions.get(currentIndex)
													.getCheckStich());
									intent.putExtra("isOutoutImage",
											questions.get(currentIndex)
													.getIsOutputImage());

									try {
										intent.putExtra(
												"mNum",
												Integer.parseInt(questions.get(
														currentIndex)
														.getmNum()));
										intent.putExtra("mRatio", Double
												.parseDouble(questions.get(
														currentIndex)
														.getmRatio().toString()));
									} catch (Exception e) {
										ThrowableExtension.printStackTrace(e);
										intent.putExtra("mNum", 20);
										intent.putExtra("mRatio", 0.08);
									}
									intent.putExtra("mylocation", address);
									intent.putExtra("checkOblique",
											checkOblique);
									intent.putExtra("responsedId",
											allAnswers.getResponseId());
									intent.putExtra("picratio", mnum + "");
									intent.putExtra("isspecial", false);
									intent.putExtra("taskid", taskId);
									intent.putExtra("subtaskid", subTaskId);


									startActivityForResult(intent, 11);

								} else {

									final int mCurred = curred;
									final int mLimits = limits;
									final boolean mIsMax = isMax;

									new AlertDialog.Builder(
											QuestionActivity_new.this)
											.setMessage(
													getString(R.string.activity70))
											.setPositiveButton(
													getString(R.string.activity71),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// Only storage is checked here; unlike the other
															// dialogs, this one does not check the time left.
															if (CommonUtils
																	.availableStorage() > 50) {
																currentTime = DateUtil
																		.getAdjustedMillis(
																				allAnswers
																						.getStartTime(),
																				allAnswers
																						.getCurrentStartTime());
																if (isNoSign) {
																	takePictureNoSign(
																			currentTime,
																			mLimits
																					- mCurred,
																			mIsMax,
																			mLimits);
																} else {
																	takePicture(
																			currentTime,
																			mLimits
																					- mCurred,
																			mIsMax,
																			mLimits);
																}
															} else
																Toast.makeText(
																		QuestionActivity_new.this,
																		getResources()
																				.getString(
																						R.string.memory_msg),
																		Toast.LENGTH_SHORT)
																		.show();

														}
													})
											.setNegativeButton(
													getString(R.string.activity72),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															if (CommonUtils
																	.availableStorage() > 50) {
																openImagePicker(
																		mLimits
																				- mCurred,
																		mIsMax);

															} else
																Toast.makeText(
																		QuestionActivity_new.this,
																		getResources()
																				.getString(
																						R.string.memory_msg),
																		Toast.LENGTH_SHORT)
																		.show();
														}
													}).show();
								}
							} else {
								showToast(getResources().getString(
										R.string.picture_limit));
							}

						}
					});
				}
				ImageView uploadPhoto = (ImageView) view.findViewById(R.id.upload_photo);
				// indexOwner must be numeric. It is shown as the photo count in the hint for
				// inputNum "2" and the default case.
				final int limit = Integer.parseInt(questions.get(i)
						.getIndexOwner());
				TextView photoHintText = (TextView) view
						.findViewById(R.id.textview);
				if ("1".equals(questions.get(i).getInputNum())) {
					photoHintText
							.setText(getString(R.string.activity2251));
				} else if ("2".equals(questions.get(i).getInputNum())) {
					photoHintText.setText(getString(R.string.activity225)
							+ limit + getString(R.string.activity58));
				} else if ("3".equals(questions.get(i).getInputNum())) {
					photoHintText
							.setText(getString(R.string.activity2252));
				} else {
					photoHintText.setText(getString(R.string.activity225)
							+ limit + getString(R.string.activity58));
				}
				// inputNum "3" photos are browsed in PictureVideoActivity. All others open
				// ImagesShow for a result under request code 10.
				if (!"3".equals(questions.get(i).getInputNum())) {
					uploadPhoto.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Taps on optionValue "8" questions do nothing.
							if (!"8".equals(questions.get(currentIndex).getOptionValue())) {
								Intent intent = new Intent(
										QuestionActivity_new.this,
										ImagesShow.class);
								AppLog.debug("goto ImagesShow Line 4028");
								// When answers exist but none is at currentIndex, no "image" extra
								// is put at all. Only an empty or missing list sends "".
								if ((allAnswers!=null)&&
										(allAnswers.getAnswers()!=null)&&(allAnswers.getAnswers().size()>0) ) {
									if ((allAnswers.getAnswers()!=null)&&(allAnswers.getAnswers().size() > currentIndex)) {
										intent.putExtra(
												"image",
												allAnswers.getAnswers()
												.get(currentIndex)
												.getImage());
									}
								}else {
									intent.putExtra(
											"image",
											"");
								}
								startActivityForResult(intent, 10);
							}
						}
					});
				} else {
					uploadPhoto.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									QuestionActivity_new.this,
									PictureVideoActivity.class);
							// This is the special camera folder: systemCameraDir +
							// "specialCamera/" + taskId + "/" + subTaskId + "/", for example
							// ".../specialCamera/t1/s1/". The saved image name is appended to it.
							String path = AppConstants.systemCameraDir + "specialCamera"+File.separator + taskId
									+ File.separator + subTaskId + File.separator;
							if ((allAnswers!=null)&&
									(allAnswers.getAnswers()!=null)&&(allAnswers.getAnswers().size()>0) ) {
								if ((allAnswers.getAnswers()!=null)&&(allAnswers.getAnswers().size() > currentIndex)) {
									intent.putExtra("path", path + allAnswers.getAnswers().get(currentIndex).getImage());
								}
							}else {
								intent.putExtra(
										"path",
										"");
							}
							intent.putExtra("ztpPath", path);
							intent.putExtra("taskid",taskId);
							intent.putExtra("subtaskid",subTaskId);
							startActivity(intent);
						}
					});
				}
			}

			if (((Integer) view.getTag() == 16)) {
				ImageView twoCode = (ImageView) view.findViewById(R.id.twoCode);
				twoCode.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							Intent intent = new Intent(context,
									CaptureActivity.class);
							startActivityForResult(intent, 16);
						} else {
							Intent intent = new Intent(context,
									CaptureActivity2.class);
							startActivityForResult(intent, 16);
						}
					}
				});
			}

			if (((Integer) view.getTag() == 17)) {
				initRecordView(view, questions.get(i), i);
			}

			if (((Integer) view.getTag()) == 18) {

				ImageView recordVideo = (ImageView) view.findViewById(R.id.recordVideo);
				ImageView mediaPlay = (ImageView) view.findViewById(R.id.mediaPlay);
				// optionValue "1" records straight away. Other values ask whether to pick an
				// existing video, under request code 18, or record one.
				if ("1".equals(questions.get(i).getOptionValue())) {
					recordVideo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if (CommonUtils.availableStorage() > 50) {
								// Above API 14, recording uses startVideoCapture and its
								// exceptions are only logged. API 14 itself takes the system
								// capture intent, unlike the scanner check, which uses >= 14.
								if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
									try {
										startVideoCapture();
									} catch (Exception e) {
										ThrowableExtension.printStackTrace(e);
									}
								} else {
									Intent intent = new Intent(
											MediaStore.ACTION_VIDEO_CAPTURE);
									intent.putExtra(
											MediaStore.EXTRA_VIDEO_QUALITY, 1);
									// EXTRA_SIZE_LIMIT is in bytes: 23 * 16000 = 368000. The
									// result arrives under request code 19.
									intent.putExtra(
											MediaStore.EXTRA_SIZE_LIMIT,
											23 * 16000);
									startActivityForResult(intent, 19);
								}
							} else
								Toast.makeText(
										QuestionActivity_new.this,
										getResources().getString(
												R.string.memory_msg), Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					recordVideo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {

							new AlertDialog.Builder(context)
									.setMessage(getString(R.string.activity77))
									.setPositiveButton(
											getString(R.string.activity78),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													if (CommonUtils
															.availableStorage() > 50) {

														Intent intent = new Intent();
														intent.setType("video/*");
														intent.setAction("android.intent.action.GET_CONTENT");
														startActivityForResult(
																intent, 18);
													} else
														Toast.makeText(
																QuestionActivity_new.this,
																getResources()
																		.getString(
																				R.string.memory_msg),
																Toast.LENGTH_SHORT).show();

												}
											})
									.setNegativeButton(
											getString(R.string.activity79),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													if (CommonUtils
															.availableStorage() > 50) {
														if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
															try {
																startVideoCapture();
															} catch (Exception e) {
																ThrowableExtension
																		.printStackTrace(e);
															}
														} else {
															Intent intent = new Intent(
																	MediaStore.ACTION_VIDEO_CAPTURE);
															intent.putExtra(
																	MediaStore.EXTRA_VIDEO_QUALITY,
																	1);
															intent.putExtra(
																	MediaStore.EXTRA_SIZE_LIMIT,
																	23 * 16000);
															startActivityForResult(
																	intent, 19);
														}
													} else
														Toast.makeText(
																QuestionActivity_new.this,
																getResources()
																		.getString(
																				R.string.memory_msg),
																Toast.LENGTH_SHORT).show();
												}
											}).show();
						}
					});
				}
				mediaPlay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// outPath is read at tap time, so this plays whichever path was stored
						// last.
						playVideo(outPath);
					}
				});
			}

		}


		// Page 0's title image is loaded here because the page listener is not attached yet. A
		// local copy under the external storage title directory is used before the web path. The
		// first question's getTitleMedia() must not be null.
		if ((questions != null) && (questions.size() > 0)&& !TextUtils.isEmpty(questions.get(0).getTitleMedia())) {
			ImageView imageView = (ImageView) pageViews.get(0).findViewById(R.id.taskPhoto);
			imageView.setVisibility(View.VISIBLE);
			String path = (Environment.getExternalStorageDirectory()).getAbsolutePath();
			File titleImage = new File(path + AppConstants.titleImageDir, questions.get(0).getTitleMedia());

			if (titleImage.exists()) {
				finalBitmap.display(imageView,
						path + AppConstants.titleImageDir+ questions.get(0).getTitleMedia());
			} else {
				finalBitmap.display(imageView, webImagePath + questions.get(0).getTitleMedia());
			}
		}


		viewPager.setFlipper(true);
		pagerAdapter = new MyViewPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);

		// The page listener is attached only after this jump, so restoring the saved position does
		// not run the navigation logic below. That is also why page 0's title image is loaded
		// above instead of by the listener.
		viewPager.setCurrentItem(currentIndex);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// While recording, leaving the page is refused by snapping back to currentIndex.
				// The early return also skips checkedIds, so the refused move is not recorded.
				if (isRecording && !isLastRecordingQuestion() && !isOptionTwoAudio() && isRecordableQuestion()) {
					ToastUtil.show(QuestionActivity_new.this, "正在录音中,请暂停后再进行下一题");
					viewPager.setCurrentItem(currentIndex);
					return;
				}
				View view = pageViews.get(index);

				startPlayback(view);

				// With upStatus "0", navigation is forward-only: any move to an earlier page is
				// snapped back to currentIndex.
				if ("0".equals(upStatus)) {
					if ((index >= currentIndex) && (index != currentIndex)) {
						AppLog.debug("不可回退往右");
						next(index);
						photoNumber = 0;
						// This is read after next(index), so it reflects whichever question next()
						// leaves current. The full indexOwner is used here, without subtracting
						// saved photos.
						currentIndexOwner = Integer.parseInt(questions.get(currentIndex).getIndexOwner());

					} else {
						AppLog.debug("不可回退往左");
						viewPager.setCurrentItem(currentIndex);
					}

					// last names the page whose title image is released further down. It is the
					// page before the current one, clamped to 0, and stays unchanged once
					// endTaskNoAnswer is set.
					if (!endTaskNoAnswer) {
						last = currentIndex - 1;

						if (last < 0) {
							last = 0;
						}
					}
				} else {
					// Selecting a page below the most recently recorded index turns canBook off.
					// This listener never turns it back on, so from then on category pages no
					// longer get the forward-only rule.
					if ((checkedIds != null) && (checkedIds.size() > 0)
							&& (checkedIds.get(checkedIds.size() - 1) > index) && !"0".equals(selectedIndex)) {
						canBook = false;
					}

					// Category pages, the type "8" questions recorded while building, follow the
					// same forward-only rule while canBook holds.
					if ((categoryPages != null) && (categoryPages.size() > 0) && categoryPages.contains(index) && canBook) {
						if (index >= currentIndex && index != currentIndex) {
							AppLog.debug("品类题往右");
							next(index);
							photoNumber = 0;
							currentIndexOwner = Integer.parseInt(questions.get(currentIndex).getIndexOwner());

						} else {
							AppLog.debug("品类题往左");
							viewPager.setCurrentItem(currentIndex);
						}

						if (!endTaskNoAnswer) {
							last = currentIndex - 1;

							if (last < 0) {
								last = 0;
							}
						}
					} else {
						if ((index >= currentIndex) && (index != currentIndex)) {
							AppLog.debug("非品类题往右");
							isLeft = false;
							// On a forward move, the remaining photo slots for the next question
							// are its indexOwner minus the images already saved. For example,
							// indexOwner "5" with saved image "a.jpg;b.jpg" gives 5 - 2 = 3. This
							// uses currentIndex + 1, not index, so it assumes the swipe moved
							// exactly one page, and currentIndex + 1 must be a valid question
							// index.
							if (allAnswers.getAnswers().size() < currentIndex + 1 + 1) {
								photoNumber = 0;
								currentIndexOwner = Integer.parseInt(questions
										.get(currentIndex + 1).getIndexOwner());
							} else {
								// A saved answer's image must be non-null; an empty string means
								// no photos.
								if (allAnswers.getAnswers().get(currentIndex + 1).getImage().equals("")) {
									photoNumber = 0;
								} else {
									photoNumber = allAnswers.getAnswers().get(currentIndex + 1)
											.getImage().split(";").length;
								}

								currentIndexOwner = Integer.parseInt(questions
										.get(currentIndex + 1).getIndexOwner())
										- photoNumber;
							}
							next(index);

							if (!endTaskNoAnswer) {
								last = currentIndex - 1;

								if (last < 0) {
									last = 0;
								}
							}

							AppLog.debug("非品类题往右questionNO = " + currentIndex);
						} else {
							AppLog.debug("非品类题往左 addquestion");

							// A pending overPaging flag is consumed once. It turns this backward
							// move into an end-of-task step through endTaskNoAnswer instead of a
							// left jump.
							if (overPaging) {
								isLeft = false;
								overPaging = false;
								endTaskNoAnswer = true;
								AppLog.debug("overPaging2 = " + overPaging);
							} else {
								isLeft = true;
							}

							// currentIndex is stepped back here rather than in next(), and never
							// goes below 0.
							if (currentIndex >= 1) {
								currentIndex = currentIndex - 1;
							}

							// The counter shows currentIndex + 1, a 1-based number.
							currentNoText.setText(String
									.valueOf(currentIndex + 1));

							// This branch only hides the bottom layout, and only when the current
							// question is not the last.
							if (currentIndex != (questions.size() - 1)) {
								bottomLayout.setVisibility(View.GONE);

							}
							if (allAnswers.getAnswers().size() > currentIndex) {
								if (allAnswers.getAnswers().get(currentIndex).getImage().equals("")) {
									photoNumber = 0;

								} else {
									photoNumber = allAnswers.getAnswers().get(currentIndex).getImage().split(";").length;
								}

							}

							currentIndexOwner = Integer.parseInt(questions.get(currentIndex).getIndexOwner())- photoNumber;

							// The page just left becomes the one whose title image is released
							// below.
							last = currentIndex + 1;

							loadTaskFromFile();
						}
					}
				}
				AppLog.debug("1endTaskNoAnswer=" + endTaskNoAnswer + "----isLeft="+ String.valueOf(isLeft));
				// Moving forward continues only while endTaskNoAnswer is false. Moving left
				// continues only while isVerifyHasUploadCount is false. On the upStatus "0" and
				// category paths, isLeft keeps whatever value it had before.
				if ((!endTaskNoAnswer || isLeft) && (!isVerifyHasUploadCount || !isLeft)) {
					AppLog.debug("2endTaskNoAnswer=" + endTaskNoAnswer + "----isLeft="
							+ String.valueOf(isLeft));
					if (!TextUtils.isEmpty(questions.get(currentIndex).getTitleMedia())){
						ImageView imageView = (ImageView) pageViews.get(currentIndex).findViewById(R.id.taskPhoto);
						imageView.setVisibility(View.VISIBLE);

						String path = (Environment.getExternalStorageDirectory()).getAbsolutePath();
						File titleImage = new File(path + AppConstants.titleImageDir, questions.get(currentIndex).getTitleMedia());

						if (titleImage.exists()) {
							finalBitmap.display(imageView,
									path + AppConstants.titleImageDir+ questions.get(currentIndex).getTitleMedia());
						} else {
							finalBitmap.display(imageView, webImagePath + questions.get(currentIndex).getTitleMedia());
						}
					}

					// This releases the title image of page last, so the view no longer holds its
					// bitmap. Clearing the drawable's callback drops its reference back to the
					// view. last must be a valid index into questions.
					if ((last < questions.size())&& !TextUtils.isEmpty(questions.get(last).getTitleMedia())) {
						ImageView lastTaskPhoto = (ImageView) pageViews.get(last).findViewById(R.id.taskPhoto);

						Drawable drawable = lastTaskPhoto.getDrawable();
						lastTaskPhoto.setImageBitmap(null);

						if (drawable != null) {
							drawable.setCallback(null);
						}
					}


					refreshCurrentView();
					// The previous question's end condition is checked first. If it has a
					// non-empty, non-"0" end condition and variables, its result decides the web
					// page call, and the current question's own logic is not evaluated.
					if (currentIndex - 1 >= 0) {
						if (questions.get(currentIndex - 1).getEndCondition() != null
								&& !questions.get(currentIndex - 1).getEndCondition().equals("") && !questions.get(currentIndex - 1).getEndCondition().equals("0")
								&& questions.get(currentIndex - 1).getVariables() != null
								&& !questions.get(currentIndex - 1).getVariables().equals("")) {
							String a = LogicTool.getStringFormat(
									questions.get(currentIndex - 1).getVariables(),
									questions, allAnswers, questions.get(currentIndex - 1).getEndCondition());

							AppLog.debug("questionActivity LogicTool.getStringFormat Line2489----a=" + a);
							// isEndCondition stays true afterwards; this listener never clears it.
							isEndCondition = true;
							if (!a.equals("")) {
								Log.e("get4Android","Line1969");
								// The formatted result is spliced into the script unquoted, so it
								// must already be a valid JavaScript argument. An empty result
								// falls back to a left call or get4Android(false).
								webView.loadUrl("javascript:get4Android(" + a+ ")");
							} else {
								if (isLeft) {
									Log.e("sendLeftAndroid","Line1982左跳");
									webView.loadUrl("javascript:sendLeftAndroid('left')");
								} else {
									Log.e("get4Android","Line1985");
									webView.loadUrl("javascript:get4Android(false)");
								}
							}
						} else {
							AppLog.debug("Line3221 logic="+ questions.get(currentIndex).getLogic());
							if (questions.get(currentIndex).getVariables() != null
									&& !questions.get(currentIndex).getVariables()
											.equals("")
									&& questions.get(currentIndex).getLogic() != null
									&& !questions.get(currentIndex).getLogic()
											.equals("")) {
								String a;
								// With issku "1", variables are read through db. Otherwise, once
								// answersCollected is set, the paging variant with answerMap is
								// tried first, and any exception falls back to the plain in-memory
								// format.
								if ("1".equals(issku)) {
									a = LogicTool.getStringFormatDB(questions.get(currentIndex).getVariables(),
											questions, allAnswers, questions.get(currentIndex).getLogic(), db);

								} else {
									if (answersCollected) {
										try {
											a = LogicTool.getStringFormatDBPaging(questions.get(currentIndex).getVariables(), questions,
															allAnswers, questions
																	.get(currentIndex).getLogic(), db,answerMap);
										} catch (Exception e) {
											a = LogicTool.getStringFormat(questions.get(currentIndex).getVariables(), questions,allAnswers, questions.get(currentIndex).getLogic());
										}
									} else {
										a = LogicTool.getStringFormat(questions.get(currentIndex).getVariables(), questions, allAnswers,questions.get(currentIndex).getLogic());
									}
								}
								AppLog.debug("Line3248 a = " + a);
								if (!a.equals("")) {
									// A left move with a non-empty result still jumps left, unless
									// LogicToolForLeft reports true for the current index.
									if(isLeft && !LogicToolForLeft.getStringFormat(allAnswers, currentIndex)){
										AppLog.debug("Line1989左跳");
										webView.loadUrl("javascript:sendLeftAndroid('left')");
									}else {
										AppLog.debug("Line1992右跳");
										webView.loadUrl("javascript:get4Android("+ a+ ")");
									}

								} else {
									if (isLeft) {
										AppLog.debug("Line2003左跳");
										webView.loadUrl("javascript:sendLeftAndroid('left')");
									} else {
										AppLog.debug("Line2006右跳");
										webView.loadUrl("javascript:get4Android(false)");
									}
								}
							}
						}
					}
				}
				// Every handled selection is recorded, including ones that were snapped back. The
				// last entry is what the canBook check compares against.
				checkedIds.add(index);
				updateLastRecordHint();
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
			}

		});
	}
    LinearLayout pinleiContentLayout;
    Map<String, Object> listCache = new HashMap<String, Object>();

    Map<String, Object> cachedValues = new HashMap<String, Object>();

    Set<Integer> selectedIds = new HashSet<Integer>();
    boolean hasPending = false;

    private Boolean areAllUnchecked(LinearLayout contentLayout) {
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View view = contentLayout.getChildAt(i);
            if (view instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) view;
                if (checkBox.isChecked()) {
                    return false;
                }
            } else {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBoxPlus);
                if (checkBox.isChecked()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 刷新当前题的引用内容
     */
    private void refreshCurrentView() {
        String type = questions.get(currentIndex).getStatus();
        if (type.equals("")) {
        } else if (type.equals("1")) { // 若该题为引用题,则显示该题的标题与答案

            TextView taskTitle = (TextView) pageViews.get(currentIndex).findViewById(R.id.taskTitle);
            // 显示该引用题的标题和答案,给其设置该引用题的答案
            // (1)通过question_num在数组中找到被引用题目和其所有选中的答案
            // (2)取出answer-->ArrayList<Integer>格式,获得question里面所有选项内容
            String answers = getAnswerText(questions.get(currentIndex).getVal().getQ(), questions.get(currentIndex).getVal().getIndex());
            taskTitle.setText(questions.get(currentIndex).getTitle().replace(questions.get(currentIndex).getVal().getF(), answers));

        } else if (type.equals("2")) {// 引用的是选项内容

            loadOptionTexts(questions.get(currentIndex).getVal().getQ(), questions.get(currentIndex).getVal().getIndex());


            // 1.单选题,这种情况不管问题是什么类型,题目类型经转化后变为单选
            if ("1".equals(questions.get(currentIndex).getType())) {
                MyRadioGroup fiveTaskRadioGroup = (MyRadioGroup) pageViews.get(currentIndex).findViewById(R.id.fiveTaskRadioGroup);
                fiveTaskRadioGroup.removeAllViews();
                EditText edt = (EditText) pageViews.get(currentIndex).findViewById(R.id.otherAnswer);
                edt.setVisibility(View.GONE);

                // 根据被引用的选项添加单选框

                for (int loopCount = 0; loopCount < answerIndexes.size(); loopCount++) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    RadioButton radioButtonPlus = (RadioButton) inflater.inflate(R.layout.radiobutton, null);
                    radioButtonPlus.setText(nameList.get(loopCount));
                    radioButtonPlus.setId(answerIndexes.get(loopCount));

                    fiveTaskRadioGroup.addView(radioButtonPlus, loopCount);
                }
                /*
				 * 2.多选题
				 */
            } else if ("2".equals(questions.get(currentIndex).getType())) {
                final LinearLayout contentLayout = (LinearLayout) pageViews.get(currentIndex).findViewById(
                        R.id.sevenTaskContent);
                final ImageView answerIcon = (ImageView) pageViews.get(currentIndex).findViewById(R.id.iv_answer);
                contentLayout.removeAllViews();



                for (int loopCount = 0; loopCount < nameList.size(); loopCount++) {

                    LayoutInflater inflater = LayoutInflater.from(context);
                    CheckBox checkboxplus = (CheckBox) inflater.inflate(R.layout.checkbox, null);
                    checkboxplus.setText(nameList.get(loopCount));
                    checkboxplus.setId(answerIndexes.get(loopCount));

                    checkboxplus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                answerIcon.setImageResource(R.drawable.unanswer);
                            } else {

                                if (areAllUnchecked(contentLayout)) {
                                    answerIcon.setImageResource(R.drawable.answer);
                                } else {
                                    answerIcon.setImageResource(R.drawable.unanswer);
                                }
                            }
                        }
                    });
                    contentLayout.addView(checkboxplus, loopCount);
                    if (allAnswers.getAnswers().size() > currentIndex
                            && allAnswers.getAnswers().get(currentIndex).getAnswer().contains(answerIndexes.get(loopCount).toString())) {
                        checkboxplus.setChecked(true);
                    }
                }
            }
            nameList.clear();
            answerIndexes.clear();
        }

    }

    /**
     * 刷新指定题的引用内容,并勾选已保存的答案
     */
    private void refreshViewAt(int index) {
        String type = questions.get(index).getStatus();
        if (type.equals("")) {
        } else if (type.equals("1")) {

            TextView taskTitle = (TextView) pageViews.get(index).findViewById(R.id.taskTitle);
            // 显示该引用题的标题和答案,给其设置该引用题的答案
            // (1)通过question_num在数组中找到被引用题目和其所有选中的答案
            // (2)取出answer-->ArrayList<Integer>格式,获得question里面所有选项内容
            String answers = getAnswerText(questions.get(index).getVal().getQ(), questions.get(index).getVal().getIndex());
            taskTitle.setText(questions.get(index).getTitle().replace(questions.get(index).getVal().getF(), answers));
        } else if (type.equals("2")) {
            // 当前是引用题
            // 1.取出所有选项,并且只得到被选中的选项内容.
            loadOptionTexts(questions.get(index).getVal().getQ(), questions.get(index).getVal().getIndex());

            // 2.1单选题,这种情况不管问题是什么类型,题目类型经转化后变为单选
            if ("1".equals(questions.get(index).getType())) {

                MyRadioGroup fiveTaskRadioGroup = (MyRadioGroup) pageViews.get(index).findViewById(R.id.fiveTaskRadioGroup);
                fiveTaskRadioGroup.removeAllViews();
                EditText edt = (EditText) pageViews.get(index).findViewById(R.id.otherAnswer);
                edt.setVisibility(View.GONE);

                // 根据被引用的选项添加单选框
                for (int loopCount = 0; loopCount < answerIndexes.size(); loopCount++) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    RadioButton radioButtonPlus = (RadioButton) inflater.inflate(R.layout.radiobutton, null);
                    radioButtonPlus.setText(nameList.get(loopCount));
                    radioButtonPlus.setId(answerIndexes.get(loopCount));

                    fiveTaskRadioGroup.addView(radioButtonPlus, loopCount);

                    if (allAnswers.getAnswers().size() > index
                            && allAnswers.getAnswers().get(index).getAnswer().contains(answerIndexes.get(loopCount).toString())) {
                        radioButtonPlus.setChecked(true);
                    }
                }
				/*
				 * 2.2多选题
				 */
            } else if ("2".equals(questions.get(index).getType())) {
                final LinearLayout contentLayout = (LinearLayout) pageViews.get(index)
                        .findViewById(R.id.sevenTaskContent);
                final ImageView answerIcon = (ImageView) pageViews.get(index).findViewById(R.id.iv_answer);

                contentLayout.removeAllViews();
                for (int loopCount = 0; loopCount < nameList.size(); loopCount++) {

                    LayoutInflater inflater = LayoutInflater.from(context);
                    CheckBox checkboxplus = (CheckBox) inflater.inflate(R.layout.checkbox, null);
                    checkboxplus.setText(nameList.get(loopCount));
                    checkboxplus.setId(answerIndexes.get(loopCount));

                    checkboxplus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                answerIcon.setImageResource(R.drawable.unanswer);
                            } else {
                                if (areAllUnchecked(contentLayout)) {
                                    answerIcon.setImageResource(R.drawable.answer);
                                } else {
                                    answerIcon.setImageResource(R.drawable.unanswer);
                                }
                            }
                        }
                    });
                    if (allAnswers.getAnswers().get(index).getAnswer().contains(answerIndexes.get(loopCount).toString())) {
                        checkboxplus.setChecked(true);
                    }

                    contentLayout.addView(checkboxplus, loopCount);
                }
            }
            nameList.clear();
            answerIndexes.clear();
        }

    }

    private int findQuestionIndex(String questionNum) {
        int length = this.questions.size();
        for (int i = 0; i < length; i++) {
            if (questions.get(i).getQuestionNum().equals(questionNum)) {
                return i;
            }
        }
        return -1;
    }

    private String getAnswerText(String questionNum, int[] indexs) {
        // 1.通过questionNum获取原问题
        int questionIndex = findQuestionIndex(questionNum);
        SaveQuestionAnswer saveQuestionAnswer = this.allAnswers.getAnswers().get(questionIndex);
        Question question = this.questions.get(questionIndex);

        ArrayList<Integer> selectedIndexArray = new ArrayList<Integer>();
        String[] answers = saveQuestionAnswer.getAnswer().split(",");
        for (int i = 0; i < answers.length; i++) {
            for (int j = 0; j < indexs.length; j++) {
                if (!answers[i].equals("") && Integer.parseInt(answers[i]) == indexs[j]) {
                    selectedIndexArray.add(Integer.parseInt(answers[i]));
                }
            }
        }
        if (question.getStatus().equals("2")) {// 原题是引用题
            int referenceIndex = findQuestionIndex(question.getVal().getQ());
            Question target = this.questions.get(referenceIndex);
            SaveQuestionAnswer answer = this.allAnswers.getAnswers().get(referenceIndex);
            return buildAnswerText(selectedIndexArray, target.getOptionValue(), answer);
        } else {
            return buildAnswerText(selectedIndexArray, question.getOptionValue(), saveQuestionAnswer);
        }
    }

    private String buildAnswerText(ArrayList<Integer> selectedIndexArray, String optionText, SaveQuestionAnswer saveQuestionAnswer) {
        StringBuffer answerText = new StringBuffer();
        String[] options = optionText.split("`");
        for (int m = 0; m < selectedIndexArray.size(); m++) {
            if (m != selectedIndexArray.size() - 1) {
                if (selectedIndexArray.get(m) == options.length) {
                    answerText.append(saveQuestionAnswer.getOtherAnswer() + ",");
                } else {
                    answerText.append(options[selectedIndexArray.get(m)] + ",");
                }
            } else {
                if (selectedIndexArray.get(m) == options.length) {
                    answerText.append(saveQuestionAnswer.getOtherAnswer());
                } else {
                    answerText.append(options[selectedIndexArray.get(m)]);
                }
            }
        }
        return answerText.toString();
    }

    /**
     * 提取出引用题答案的方法
     *
     * @param questionNum 被引用题的题号
     * @param indexs      索引
     */
    private void loadOptionTexts(String questionNum, int[] indexs) {
        AppLog.debug("获取选项引用题的索引================================");


        // 1.通过questionNum获取原问题
        int questionIndex = findQuestionIndex(questionNum);
        SaveQuestionAnswer saveQuestionAnswer = this.allAnswers.getAnswers().get(questionIndex);
        Question question = this.questions.get(questionIndex);



		/*
		 * 解析answer
		 * 将"1,2,3"形式的答案解析为选项索引存入answerIndexes
		 */

        String[] answers = saveQuestionAnswer.getAnswer().split(",");
        for (int i = 0; i < answers.length; i++) {
            for (int j = 0; j < indexs.length; j++) {
                if (!answers[i].equals("") && Integer.parseInt(answers[i]) == indexs[j]) {
                    answerIndexes.add(Integer.parseInt(answers[i]));
                }
            }
        }

        for (int i = 0; i < indexs.length; i++) {
            if (!saveQuestionAnswer.getOtherAnswer().equals("") && (question.getOptionValue().split("`").length == indexs[i])) {
                answerIndexes.add(question.getOptionValue().split("`").length);
            }
        }

        // 2.提取出选项值,加到nameList里
        if (question.getStatus().equals("2")) {// 原题是引用题
            int referenceIndex = findQuestionIndex(question.getVal().getQ());
            Question target = this.questions.get(referenceIndex);
            SaveQuestionAnswer answer = this.allAnswers.getAnswers().get(referenceIndex);
            for (int i = 0; i < answerIndexes.size(); i++) {
                if (answerIndexes.get(i) == target.getOptionValue().split("`").length) {// 引用题在其后自己填写了答案
                    nameList.add(answer.getOtherAnswer());
                } else {
                    nameList.add(target.getOptionValue().split("`")[answerIndexes.get(i)]);
                }
            }
        } else {
            for (int i = 0; i < answerIndexes.size(); i++) {
                if (answerIndexes.get(i) == question.getOptionValue().split("`").length) {
                    nameList.add(saveQuestionAnswer.getOtherAnswer());
                } else {
                    nameList.add(question.getOptionValue().split("`")[answerIndexes.get(i)]);
                }
            }
        }
    }

    public void startVideoCapture() {
        try {
            Intent intent;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                intent = new Intent("android.media.action.VIDEO_CAPTURE");
                intent.putExtra("android.intent.extra.videoQuality", 1);
                intent.putExtra("android.intent.extra.sizeLimit", 368000);
                startActivityForResult(intent, 20);
            } else {

                intent = new Intent("android.media.action.VIDEO_CAPTURE");
                intent.putExtra("android.intent.extra.videoQuality", 1);
                intent.putExtra("android.intent.extra.sizeLimit", 368000);
                startActivityForResult(intent, 20);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    private double roundTwoDecimals(double d) {
        DecimalFormat df = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.ROOT));
        return Double.valueOf(df.format(d));
    }

    public void back(View view) {
        showExitDialog();
    }

    private AllSaveQuestionAnswer readAnswersFromFile(String directoryPath, String subTaskId) {
        String sdPath = Environment.getExternalStorageDirectory().getPath() + "";
        File file = new File(sdPath + directoryPath + "/" + subTaskId);
        AllSaveQuestionAnswer allSaveQuestionAnswers = null;
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                ObjectInputStream ois = new ObjectInputStream(fis) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        if (!isAnswerClass(desc.getName())) {
                            throw new InvalidClassException(desc.getName(), "Unexpected class in answer file");
                        }
                        return super.resolveClass(desc);
                    }
                };
                allSaveQuestionAnswers = (AllSaveQuestionAnswer) ois.readObject();
                ois.close();
            } catch (FileNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (StreamCorruptedException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (ClassNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }


        return allSaveQuestionAnswers;
    }

    private static boolean isAnswerClass(String name) {
        String n = name;
        boolean isArray = false;
        while (n.startsWith("[")) {
            n = n.substring(1);
            isArray = true;
        }
        if (isArray) {
            if (n.length() == 1) {
                return true;
            }
            if (n.startsWith("L") && n.endsWith(";")) {
                n = n.substring(1, n.length() - 1);
            }
        }
        return n.startsWith("com.selvalia.taskmobile.") || n.startsWith("java.lang.") || n.startsWith("java.util.");
    }


    private ArrayList<String> collectTitleMedia(ArrayList<Question> questions) {
        ArrayList<String> titleMediaArray = new ArrayList<String>();

        for (Question question : questions) {
            if (question.getTitleMedia() != null && !question.getTitleMedia().equals("")) {
                titleMediaArray.add(question.getTitleMedia());
            }
        }

        return titleMediaArray;
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        sendRecordControl(0, (RecordAudioService.RecordInfo) null);

        new AlertDialog.Builder(context)
                .setTitle(getResources().getString(R.string.dialogbyme1))
                .setMessage(getResources().getString(R.string.activity81))
                .setPositiveButton(getResources().getString(R.string.activity82), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadingDialog.dismiss();
                        AppLog.debug("when save subtaskId=" + subTaskId);
                        autoNext = false;
                        next(currentIndex + 1);
                        allAnswers.setQuestionNO(currentIndex);

                        saveTempAnswer();

                        if ("2".equals(bagType)) {
                            Intent intent = new Intent(context, BaoYuDingCancelNewActivity.class);
                            intent.putExtra("bagId", bagId);
                            startActivity(intent);
                        } else {
                            savePreferenceString("update", "1");
                            Intent intent = new Intent(context, TabActivityGroupNew.class);
                            startActivity(intent);
                        }
                        finish();
                    }
                })
                .setNeutralButton(getResources().getString(R.string.activity83), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendRecordInfo();
                        deleteTempFile();
                        deleteDataFile();
                        deleteKey(responseId);
                        deleteAnswers();
                        if ("2".equals(bagType)) {
                            Intent intent = new Intent(context, BaoYuDingCancelNewActivity.class);
                            intent.putExtra("bagId", bagId);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, TabActivityGroupNew.class);
                            startActivity(intent);
                        }

                        finish();
                        loadingDialog.dismiss();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadingDialog.dismiss();
                    }
                }).setCancelable(false).show();


    }


    private void updatePageNumber() {
        currentNoText.setText(String.valueOf(currentIndex + 2));
    }

    private SaveQuestionAnswer createEmptyAnswer(String questionNum) {
        SaveQuestionAnswer saveQuestionAnswer = new SaveQuestionAnswer();
        saveQuestionAnswer.setqId(questionNum);
        saveQuestionAnswer.setImage("");
        saveQuestionAnswer.setOtherAnswer("");
        saveQuestionAnswer.setAnswer("");
        saveQuestionAnswer.setType("");
        saveQuestionAnswer.setImgGps("");
        saveQuestionAnswer.setImgTime("");
        return saveQuestionAnswer;
    }

    private SaveQuestionAnswer createOtherAnswer(String questionNum, String answer, String otherAnswer) {
        SaveQuestionAnswer saveQuestionAnswer = new SaveQuestionAnswer();
        saveQuestionAnswer.setqId(questionNum);
        saveQuestionAnswer.setImage("");
        saveQuestionAnswer.setOtherAnswer(otherAnswer);
        saveQuestionAnswer.setAnswer(answer);
        saveQuestionAnswer.setType("9");
        saveQuestionAnswer.setImgGps("");
        saveQuestionAnswer.setImgTime("");
        return saveQuestionAnswer;
    }

    private SaveQuestionAnswer createTextAnswer(String questionNum, String answer) {
        SaveQuestionAnswer saveQuestionAnswer = new SaveQuestionAnswer();
        saveQuestionAnswer.setqId(questionNum);
        saveQuestionAnswer.setImage("");
        saveQuestionAnswer.setOtherAnswer("");
        saveQuestionAnswer.setAnswer(answer);
        saveQuestionAnswer.setType("");
        saveQuestionAnswer.setImgGps("");
        saveQuestionAnswer.setImgTime("");
        return saveQuestionAnswer;
    }

    private SaveQuestionAnswer createTypedAnswer(String questionNum, String answer, String imagePath, String imageType) {
        SaveQuestionAnswer saveQuestionAnswer = new SaveQuestionAnswer();
        saveQuestionAnswer.setqId(questionNum);
        saveQuestionAnswer.setAnswer(answer);
        saveQuestionAnswer.setImage(imagePath);
        saveQuestionAnswer.setOtherAnswer("");
        saveQuestionAnswer.setType(imageType);
        saveQuestionAnswer.setImgGps("");
        saveQuestionAnswer.setImgTime("");
        return saveQuestionAnswer;
    }

    private SaveQuestionAnswer createAnswerWithOther(String questionNum, String answer, String imagePath, String otherAnswer) {
        SaveQuestionAnswer saveQuestionAnswer = new SaveQuestionAnswer();
        saveQuestionAnswer.setqId(questionNum);
        saveQuestionAnswer.setAnswer(answer);
        saveQuestionAnswer.setImage(imagePath);
        saveQuestionAnswer.setOtherAnswer(otherAnswer);
        saveQuestionAnswer.setType("");
        saveQuestionAnswer.setImgGps("");
        saveQuestionAnswer.setImgTime("");
        return saveQuestionAnswer;
    }

    private SaveQuestionAnswer createFullAnswer(String questionNum, String answer, String imagePath, String otherAnswer, String imageType) {
        SaveQuestionAnswer saveQuestionAnswer = new SaveQuestionAnswer();
        saveQuestionAnswer.setqId(questionNum);
        saveQuestionAnswer.setAnswer(answer);
        saveQuestionAnswer.setImage(imagePath);
        saveQuestionAnswer.setOtherAnswer(otherAnswer);
        saveQuestionAnswer.setType(imageType);
        saveQuestionAnswer.setImgGps("");
        saveQuestionAnswer.setImgTime("");
        return saveQuestionAnswer;
    }

    private SaveQuestionAnswer createTempAnswer(String questionNum, String answer, String imagePath, String otherAnswer, String imageType, String temp) {
        SaveQuestionAnswer saveQuestionAnswer = new SaveQuestionAnswer();
        saveQuestionAnswer.setqId(questionNum);
        saveQuestionAnswer.setAnswer(answer);
        saveQuestionAnswer.setImage(imagePath);
        saveQuestionAnswer.setOtherAnswer(otherAnswer);
        saveQuestionAnswer.setType(imageType);
        saveQuestionAnswer.setImgGps("");
        saveQuestionAnswer.setImgTime("");
        saveQuestionAnswer.setTemp(temp);
        return saveQuestionAnswer;
    }

    private SaveQuestionAnswer createGpsAnswer(String questionNum, String answer, String imagePath, String otherAnswer, String imageType, String gps, String time) {
        SaveQuestionAnswer saveQuestionAnswer = new SaveQuestionAnswer();
        saveQuestionAnswer.setqId(questionNum);
        saveQuestionAnswer.setAnswer(answer);
        saveQuestionAnswer.setImage(imagePath);
        saveQuestionAnswer.setOtherAnswer(otherAnswer);
        saveQuestionAnswer.setType(imageType);
        saveQuestionAnswer.setImgGps(gps);
        saveQuestionAnswer.setImgTime(time);
        return saveQuestionAnswer;
    }

    private String toWrappedJson(AllSaveQuestionAnswer allSaveQuestionAnswer) {
        return "{retData:" + new Gson().toJson(allSaveQuestionAnswer, allSaveQuestionAnswer.getClass()) + "}";
    }

    private String toJson(AllSaveQuestionAnswer allSaveQuestionAnswer) {
        return new Gson().toJson(allSaveQuestionAnswer, allSaveQuestionAnswer.getClass());
    }
	Map<String, Object> stateMap = new HashMap<String, Object>();
	Map<String, Object> answeredMap = new HashMap<String, Object>();
	
	/**
	 * Validates the question on page num and records its answer at allAnswers slot currentIndex
	 * before moving on. num is 1-based, so the page's view is pageViews.get(num-1). A slot is
	 * overwritten when the list already holds more than currentIndex entries; otherwise a new
	 * answer is appended. An append lands at currentIndex only when the list holds exactly
	 * currentIndex entries. When a required answer is missing, the pager is held on page num-1 and
	 * endTaskNoAnswer is set. Every case returns, so no case falls through into the next.
	 */
	public void next(int num) {	
		// canBook is reset to true on every call, before any validation.
		canBook=true;
		AppLog.debug("next num = " + num);
		AppLog.debug("next questionNO = " + currentIndex);
		
		// Views are rebuilt from questions when the list is empty or has no page num. The third
		// branch appends a full new set after the views already present.
		if (pageViews==null && questions!=null) {
			AppLog.debug("rebuilt question view");
			for (int i = 0; i < questions.size(); i++) {
				View view = QuestionFactory.getQuestionInstance(questions.get(i), context).getView();
				pageViews.add(view);
			}
		} else if (pageViews!=null && pageViews.size()<=0 && questions!=null) {
			AppLog.debug("rebuilt question view");
			for (int i = 0; i < questions.size(); i++) {
				View view = QuestionFactory.getQuestionInstance(questions.get(i), context).getView();
				pageViews.add(view);
			}
		} else if (pageViews!=null && pageViews.size()>0 && pageViews.size()<=num-1 && questions!=null) {
			AppLog.debug("rebuilt question view");
			for (int i = 0; i < questions.size(); i++) {
				View view = QuestionFactory.getQuestionInstance(questions.get(i), context).getView();
				pageViews.add(view);
			}
		}
		
		if (pageViews != null && pageViews.size() > 0 && pageViews.size() > num - 1) {
        View view = pageViews.get(num-1);
        int flag = 0;
		// The page view's tag holds the integer question type that picks the case below. A type
		// with no case returns without recording anything.
		if (num > 0) {
			flag = (Integer) pageViews.get(num-1).getTag();
		}
        
        switch (flag) {
        case 5: {
    		MyRadioGroup radioGroup = (MyRadioGroup) view.findViewById(R.id.fiveTaskRadioGroup);
    		EditText editText = (EditText) view.findViewById(R.id.otherAnswer); 
    		// The options string is backtick-separated; only its length is used, to recognise the
    		// free-text choice.
    		String[] options=questions.get(currentIndex).getOptionValue().split("`");
    		int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
			
    		if(questions.get(currentIndex).getMustAnswer().equals("1")){
				if(checkedRadioButtonId!=-1){
		    		// A checked ID equal to the option count selects the free-text choice: for
		    		// "A`B`C", split into three, ID 3 takes its text from otherAnswer. A required
		    		// question with status "2" skips this and stores the ID itself as the answer.
		    		if(checkedRadioButtonId==options.length&&!questions.get(currentIndex).getStatus().equals("2")){
		    			String answer=editText.getText().toString();
			    		if (allAnswers.getAnswers().size() < currentIndex || allAnswers.getAnswers().size() == currentIndex) {
							
			    			allAnswers.getAnswers().add(
			    					createAnswerWithOther(questions.get(currentIndex).getId(), "", "", answer));
						} else {
							allAnswers.getAnswers().get(currentIndex).setAnswer("");
							allAnswers.getAnswers().get(currentIndex).setOtherAnswer(answer);
						} 		    			
		    		}else {
		    			String choiceid=String.valueOf(checkedRadioButtonId);
		    			if (allAnswers.getAnswers().size() < currentIndex || allAnswers.getAnswers().size() == currentIndex) {
							
			    			allAnswers.getAnswers().add(
			    					createTextAnswer(questions.get(currentIndex).getId(), choiceid));
						} else {
							allAnswers.getAnswers().get(currentIndex).setAnswer(choiceid);
							allAnswers.getAnswers().get(currentIndex).setOtherAnswer("");
						} 
						
					}
		    		nextQuestion();
		    		endTaskNoAnswer = false;
		    		return;

				}else{ 
					
					if (allAnswers.getAnswers().size() < currentIndex
							|| allAnswers.getAnswers().size() == currentIndex) {
						allAnswers.getAnswers()
								.add(createEmptyAnswer(questions.get(currentIndex).getId()));
					}
					// On a held page the index still moves forward by one unless upStatus is "0",
					// in which case this decrement leaves it unchanged. The pager is put back on
					// num-1 either way, and every held branch below follows the same steps.
					currentIndex++;
					if("0".equals(upStatus)){
						  currentIndex--;
					}
					viewPager.setCurrentItem(num-1,true);
					if(autoNext){
						CommonUtils.makeToast(
							context,
							getString(R.string.activity84),
							Toast.LENGTH_SHORT).show();
					}
					endTaskNoAnswer = true;
					return;

			   }
    		}else{
    			   				
				// On an optional single choice with nothing checked, both answer fields of an
				// existing slot are cleared.
				if (checkedRadioButtonId==-1) {
					if (allAnswers.getAnswers().size() < currentIndex
							|| allAnswers.getAnswers().size() == currentIndex) {
						allAnswers.getAnswers()
								.add(createEmptyAnswer(questions.get(currentIndex).getId()));
					} else {
						allAnswers.getAnswers().get(currentIndex).setAnswer("");
						allAnswers.getAnswers().get(currentIndex).setOtherAnswer("");
					}

					
				} else if(checkedRadioButtonId==options.length) {
					String answer=editText.getText().toString();

		    		if (allAnswers.getAnswers().size() < currentIndex || allAnswers.getAnswers().size() == currentIndex) {
							
		    			allAnswers.getAnswers().add(
		    					createAnswerWithOther(questions.get(currentIndex).getId(), "", "", answer));
					} else {
						allAnswers.getAnswers().get(currentIndex).setAnswer("");
						allAnswers.getAnswers().get(currentIndex).setOtherAnswer(answer);
					} 		    			
		    		
		    	}else {
					String answer=String.valueOf(checkedRadioButtonId);

	    			if (allAnswers.getAnswers().size() < currentIndex || allAnswers.getAnswers().size() == currentIndex) {
						
		    			allAnswers.getAnswers().add(
		    					createTextAnswer(questions.get(currentIndex).getId(), answer));
					} else {
						allAnswers.getAnswers().get(currentIndex).setAnswer(answer);
						allAnswers.getAnswers().get(currentIndex).setOtherAnswer("");
					}
		    	}
				nextQuestion();
				return;
			}
        }
        
        case 7: {
        	LinearLayout layout = (LinearLayout) view.findViewById(R.id.sevenTaskContent);
        	String[] optionValues = questions.get(currentIndex).getOptionValue().split("`");
        	boolean hasOptionMedia;
        	try {
        		String[] optionMedias = questions.get(currentIndex).getOptionMedia().split("`");
        		// Media counts as present only when both backtick lists have the same length. A
        		// null media string makes split throw, which lands in the catch and counts as no
        		// media.
        		hasOptionMedia = !CommonUtils.isEmpty(questions.get(currentIndex).getOptionMedia())
        				&& optionValues.length == optionMedias.length;
        	} catch (Exception e) {
        		hasOptionMedia = false;
        	}
        	List<String> checkedValues = new ArrayList<String>();
        	List<Integer> checkedIds = new ArrayList<Integer>();
        	List<String> otherAnswers = new ArrayList<String>();
        	int childCount = layout.getChildCount();
        	boolean otherChecked = false;
        	for (int i = 0; i < childCount; i++) {
        		View childAt;
        		// options with media are wrapped in their own LinearLayout
        		if (hasOptionMedia) {
        			childAt = ((LinearLayout) layout.getChildAt(i)).getChildAt(0);
        		} else {
        			childAt = layout.getChildAt(i);
        		}
        		if (childAt instanceof CheckBox) {
        			if (((CheckBox) childAt).isChecked()) {
        				// Option text is recorded only when the question defines more than one
        				// value and the index is in range. The view ID is recorded for every
        				// checked box regardless.
        				if (optionValues != null && optionValues.length > 1 && i < optionValues.length) {
        					checkedValues.add(optionValues[i]);
        				}
        				checkedIds.add(Integer.valueOf(childAt.getId()));
        			}
        		} else {
        			// A child that is not a CheckBox is taken to be the free-text row holding
        			// checkBoxPlus and editTextPlus; its trimmed text counts both as a value and
        			// as an other answer.
        			EditText plusText = (EditText) childAt.findViewById(R.id.editTextPlus);
        			if (((CheckBox) childAt.findViewById(R.id.checkBoxPlus)).isChecked()) {
        				checkedValues.add(plusText.getText().toString().trim());
        				otherAnswers.add(plusText.getText().toString().trim());
        				otherChecked = true;
        			}
        		}
        	}
        	// When otherText is "2", the free-text option must stand alone. Checking it together
        	// with any other option holds the page unless mustAnswer is "0". The isEmpty test is
        	// already implied by size > 1.
        	if (!"0".equals(questions.get(currentIndex).getMustAnswer())
        			&& "2".equals(questions.get(currentIndex).getOtherText()) && otherChecked
        			&& !checkedValues.isEmpty() && checkedValues.size() > 1) {
        		CommonUtils.makeToast(
        				context,
        				getString(R.string.activity163),
        				Toast.LENGTH_SHORT).show();
        		if (allAnswers.getAnswers().size() < currentIndex
        				|| allAnswers.getAnswers().size() == currentIndex) {
        			allAnswers.getAnswers()
        					.add(createEmptyAnswer(questions.get(currentIndex).getId()));
        		}
        		currentIndex++;
        		if(upStatus.equals(("0"))){
        			currentIndex--;
        		}
        		viewPager.setCurrentItem(num-1,true);
        		return;
        	}
        	boolean mustAnswer = questions.get(currentIndex).getMustAnswer().equals("1");
        	int defaultMaxCount = 10000;
        	if (mustAnswer) {
        		if (!checkedValues.isEmpty()) {
        			// A maxValue of "0" raises the cap to 10000; with "3", four checked options
        			// are rejected. getMaxValue must parse as an integer, or parseInt throws
        			// NumberFormatException.
        			int maxCount = Integer.parseInt(questions.get(currentIndex).getMaxValue()) != 0
        					? Integer.parseInt(questions.get(currentIndex).getMaxValue()) : defaultMaxCount;
        			if (checkedValues.size() > maxCount) {
        				CommonUtils.makeToast(
        						context,
        						getString(R.string.activity85) + questions.get(currentIndex).getMaxValue()
        								+ getString(R.string.activity86),
        						Toast.LENGTH_SHORT).show();
        				viewPager.setCurrentItem(num-1,true);
        			} else {
        				StringBuffer valueBuffer = new StringBuffer();
        				for (int i = 0; i < checkedValues.size(); i++) {
        					if (i == checkedValues.size() - 1) {
        						valueBuffer.append(checkedValues.get(i));
        					} else {
        						valueBuffer.append(checkedValues.get(i) + ",");
        					}
        				}
        				StringBuffer idBuffer = new StringBuffer();
        				for (int i = 0; i < checkedIds.size(); i++) {
        					if (i == checkedIds.size() - 1) {
        						idBuffer.append(checkedIds.get(i));
        					} else {
        						idBuffer.append(checkedIds.get(i) + ",");
        					}
        				}
        				StringBuffer otherBuffer = new StringBuffer();
        				for (int i = 0; i < otherAnswers.size(); i++) {
        					if (i == otherAnswers.size() - 1) {
        						otherBuffer.append(otherAnswers.get(i));
        					} else {
        						otherBuffer.append(otherAnswers.get(i) + ",");
        					}
        				}
        				// The stored answer is the comma-joined view IDs of the checked boxes, so
        				// IDs 4 and 7 give "4,7". Free-text entries go into otherAnswer, joined
        				// the same way.
        				if (allAnswers.getAnswers().size() < currentIndex
        						|| allAnswers.getAnswers().size() == currentIndex) {
        					allAnswers.getAnswers().add(
        							createAnswerWithOther(questions.get(currentIndex).getId(),
        									idBuffer.toString(), "", otherBuffer.toString()));
        					nextQuestion();
        				} else {
        					allAnswers.getAnswers().get(currentIndex).setAnswer(idBuffer.toString());
        					allAnswers.getAnswers().get(currentIndex).setOtherAnswer(otherBuffer.toString());
        					nextQuestion();
        				}
        			}
        			endTaskNoAnswer = false;
        			return;
        		}
        		if (allAnswers.getAnswers().size() < currentIndex
        				|| allAnswers.getAnswers().size() == currentIndex) {
        			allAnswers.getAnswers()
        					.add(createEmptyAnswer(questions.get(currentIndex).getId()));
        		}
        		currentIndex++;
        		if(upStatus.equals(("0"))){
        			currentIndex--;
        		}
        		viewPager.setCurrentItem(num-1,true);
        		if(autoNext){
        			CommonUtils.makeToast(
        				context,
        				getString(R.string.activity84),
        				Toast.LENGTH_SHORT).show();
        		}
        		endTaskNoAnswer = true;
        		return;
        	}
        	if (!checkedValues.isEmpty()) {
        		int maxCount = Integer.parseInt(questions.get(currentIndex).getMaxValue()) != 0
        				? Integer.parseInt(questions.get(currentIndex).getMaxValue()) : defaultMaxCount;
        		if (checkedValues.size() > maxCount) {
        			CommonUtils.makeToast(
        					context,
        					getString(R.string.activity85) + questions.get(currentIndex).getMaxValue()
        							+ getString(R.string.activity86),
        					Toast.LENGTH_SHORT).show();
        			viewPager.setCurrentItem(num-1,true);
        			return;
        		}
        		StringBuffer valueBuffer = new StringBuffer();
        		for (int i = 0; i < checkedValues.size(); i++) {
        			if (i == checkedValues.size() - 1) {
        				valueBuffer.append(checkedValues.get(i));
        			} else {
        				valueBuffer.append(checkedValues.get(i) + ",");
        			}
        		}
        		StringBuffer idBuffer = new StringBuffer();
        		for (int i = 0; i < checkedIds.size(); i++) {
        			if (i == checkedIds.size() - 1) {
        				idBuffer.append(checkedIds.get(i));
        			} else {
        				idBuffer.append(checkedIds.get(i) + ",");
        			}
        		}
        		StringBuffer otherBuffer = new StringBuffer();
        		for (int i = 0; i < otherAnswers.size(); i++) {
        			if (i == otherAnswers.size() - 1) {
        				otherBuffer.append(otherAnswers.get(i));
        			} else {
        				otherBuffer.append(otherAnswers.get(i) + ",");
        			}
        		}
        		if (allAnswers.getAnswers().size() < currentIndex
        				|| allAnswers.getAnswers().size() == currentIndex) {
        			allAnswers.getAnswers().add(
        					createAnswerWithOther(questions.get(currentIndex).getId(),
        							idBuffer.toString(), "", otherBuffer.toString()));
        			nextQuestion();
        			return;
        		}
        		allAnswers.getAnswers().get(currentIndex).setAnswer(idBuffer.toString());
        		allAnswers.getAnswers().get(currentIndex).setOtherAnswer(otherBuffer.toString());
        		nextQuestion();
        		return;
        	}
        	if (allAnswers.getAnswers().size() < currentIndex
        			|| allAnswers.getAnswers().size() == currentIndex) {
        		allAnswers.getAnswers().add(
        				createAnswerWithOther(questions.get(currentIndex).getId(), "", "", ""));
        		nextQuestion();
        		return;
        	}
        	allAnswers.getAnswers().get(currentIndex).setAnswer("");
        	allAnswers.getAnswers().get(currentIndex).setOtherAnswer("");
        	nextQuestion();
        	return;
        }
        
        case 2: {
        	EditText editText = (EditText) view.findViewById(R.id.secondTaskEdit);
        	String inputNum = questions.get(currentIndex).getInputNum();
        	String fillMode = questions.get(currentIndex).getFillMode();
        	String message;
        	boolean checkRange;
        	boolean valid;
        	// inputNum picks the format check; 91 and 92 apply only when fillMode is not "1", and
        	// any other code accepts the text as it is. Only 90, 91 and 92 set checkRange, and
        	// only when the format passes.
        	if ("2".equals(inputNum)) {
        		if (CommonUtils.isValidInputNum2(editText.getText().toString().trim())) {
        			message = "";
        			checkRange = false;
        			valid = true;
        		} else {
        			message = getString(R.string.activity155);
        			checkRange = false;
        			valid = false;
        		}
        	} else if ("3".equals(inputNum)) {
        		if (CommonUtils.isValidInputNum3(editText.getText().toString().trim())) {
        			message = "";
        			checkRange = false;
        			valid = true;
        		} else {
        			message = getString(R.string.activity156);
        			checkRange = false;
        			valid = false;
        		}
        	} else if ("90".equals(inputNum)) {
        		if (CommonUtils.isValidInputNum90(editText.getText().toString().trim())) {
        			message = "";
        			checkRange = true;
        			valid = true;
        		} else {
        			message = getString(R.string.activity157);
        			checkRange = false;
        			valid = false;
        		}
        	} else if ("91".equals(inputNum) && !"1".equals(fillMode)) {
        		if (CommonUtils.isValidInputNum91(editText.getText().toString().trim())) {
        			message = "";
        			checkRange = true;
        			valid = true;
        		} else {
        			message = getString(R.string.activity158);
        			checkRange = false;
        			valid = false;
        		}
        	} else if ("92".equals(inputNum) && !"1".equals(fillMode)) {
        		if (CommonUtils.isValidInputNum92(editText.getText().toString().trim())) {
        			message = "";
        			checkRange = true;
        			valid = true;
        		} else {
        			message = getString(R.string.activity159);
        			checkRange = false;
        			valid = false;
        		}
        	} else {
        		message = "";
        		checkRange = false;
        		valid = true;
        	}
        	boolean overMax = false;
        	// Limits are compared as floats and only when fillMode is empty. Either limit may be
        	// absent (null or empty), in which case its check is skipped.
        	if (checkRange && questions.get(currentIndex).getMaxValue() != null
        			&& !"".equals(questions.get(currentIndex).getMaxValue())
        			&& CommonUtils.isEmpty(questions.get(currentIndex).getFillMode())) {
        		AppLog.debug("getMaxValue() = " + questions.get(currentIndex).getMaxValue());
        		float inputValue = Float.parseFloat(editText.getText().toString().trim());
        		float maxValue = Float.parseFloat(questions.get(currentIndex).getMaxValue());
        		if (inputValue <= maxValue) {
        			AppLog.debug("myTempDataMAX = " + inputValue);
        			valid = true;
        		} else {
        			message = message + " " + getString(R.string.activity160) + maxValue;
        			overMax = true;
        			valid = false;
        		}
        	}
        	if (checkRange && questions.get(currentIndex).getMinValue() != null
        			&& !"".equals(questions.get(currentIndex).getMinValue())
        			&& CommonUtils.isEmpty(questions.get(currentIndex).getFillMode())) {
        		AppLog.debug("getMinValue() = " + questions.get(currentIndex).getMinValue());
        		float inputValue = Float.parseFloat(editText.getText().toString().trim());
        		float minValue = Float.parseFloat(questions.get(currentIndex).getMinValue());
        		// overMax keeps a passing minimum from setting valid back to true. When the
        		// maximum has already failed, the minimum hint is appended as well, so 150 against
        		// max 100 and min 10 reports both limits.
        		if (!overMax && inputValue >= minValue) {
        			AppLog.debug("myTempDataMIN = " + inputValue);
        			valid = true;
        		} else {
        			message = message + " " + getString(R.string.activity161) + minValue;
        			valid = false;
        		}
        	}
        	// "0".endsWith(mustAnswer) holds both for "0" and for an empty mustAnswer. So an
        	// invalid value gets through only on such a question with an empty field; otherwise
        	// the message is shown and the page is held.
        	if (!valid && (!"0".endsWith(questions.get(currentIndex).getMustAnswer())
        			|| !CommonUtils.isEmpty(editText.getText().toString()))) {
        		CommonUtils.makeToast(context, message, Toast.LENGTH_SHORT).show();
        		if (allAnswers.getAnswers().size() < currentIndex
        				|| allAnswers.getAnswers().size() == currentIndex) {
        			allAnswers.getAnswers()
        					.add(createEmptyAnswer(questions.get(currentIndex).getId()));
        		}
        		currentIndex++;
        		if(upStatus.equals(("0"))){
        			currentIndex--;
        		}
        		viewPager.setCurrentItem(num-1,true);
        		return;
        	}
        	if (questions.get(currentIndex).getMustAnswer().equals("1")) {
        		if (!editText.getText().toString().trim().equals("")) {
        			if (allAnswers.getAnswers().size() < currentIndex
        					|| allAnswers.getAnswers().size() == currentIndex) {
        				allAnswers.getAnswers().add(
        						createTextAnswer(questions.get(currentIndex).getId(),
        								editText.getText().toString().trim()));
        				autoCheckRadioByRange(num);
        				nextQuestion();
        			} else {
        				allAnswers.getAnswers().get(currentIndex)
        						.setAnswer(editText.getText().toString().trim());
        				autoCheckRadioByRange(num);
        				nextQuestion();
        			}
        			endTaskNoAnswer = false;
        			return;
        		}
        		if (allAnswers.getAnswers().size() < currentIndex
        				|| allAnswers.getAnswers().size() == currentIndex) {
        			allAnswers.getAnswers()
        					.add(createEmptyAnswer(questions.get(currentIndex).getId()));
        		}
        		currentIndex++;
        		if(upStatus.equals(("0"))){
        			currentIndex--;
        		}
        		viewPager.setCurrentItem(num-1,true);
        		if(autoNext){
        			CommonUtils.makeToast(
        				context,
        				getString(R.string.activity84),
        				Toast.LENGTH_SHORT).show();
        		}
        		endTaskNoAnswer = true;
        		return;
        	}
        	if (allAnswers.getAnswers().size() < currentIndex
        			|| allAnswers.getAnswers().size() == currentIndex) {
        		allAnswers.getAnswers().add(
        				createTextAnswer(questions.get(currentIndex).getId(),
        						editText.getText().toString().trim()));
        		autoCheckRadioByRange(num);
        		nextQuestion();
        		return;
        	}
        	allAnswers.getAnswers().get(currentIndex)
        			.setAnswer(editText.getText().toString().trim());
        	autoCheckRadioByRange(num);
        	nextQuestion();
        	return;
        }
        
        case 3: {
        	EditText editText = (EditText) view.findViewById(R.id.thirdTaskContent);
        	if (questions.get(currentIndex).getMustAnswer().equals("1")) {
        		if (!editText.getText().toString().trim().equals("")) {
        			if (allAnswers.getAnswers().size() < currentIndex
        					|| allAnswers.getAnswers().size() == currentIndex) {
        				allAnswers.getAnswers().add(
        						createTextAnswer(questions.get(currentIndex).getId(),
        								editText.getText().toString().trim()));
        				nextQuestion();
        			} else {
        				allAnswers.getAnswers().get(currentIndex)
        						.setAnswer(editText.getText().toString().trim());
        				nextQuestion();
        			}
        			endTaskNoAnswer = false;
        			return;
        		}
        		if (allAnswers.getAnswers().size() < currentIndex
        				|| allAnswers.getAnswers().size() == currentIndex) {
        			allAnswers.getAnswers()
        					.add(createEmptyAnswer(questions.get(currentIndex).getId()));
        		}
        		currentIndex++;
        		if(upStatus.equals(("0"))){
        			currentIndex--;
        		}
        		viewPager.setCurrentItem(num-1,true);
        		if(autoNext){
        			CommonUtils.makeToast(
        				context,
        				getString(R.string.activity84),
        				Toast.LENGTH_SHORT).show();
        		}
        		endTaskNoAnswer = true;
        		return;
        	}
        	if (allAnswers.getAnswers().size() < currentIndex
        			|| allAnswers.getAnswers().size() == currentIndex) {
        		allAnswers.getAnswers().add(
        				createTextAnswer(questions.get(currentIndex).getId(),
        						editText.getText().toString().trim()));
        		nextQuestion();
        		return;
        	}
        	allAnswers.getAnswers().get(currentIndex)
        			.setAnswer(editText.getText().toString().trim());
        	nextQuestion();
        	return;
        }
			
		case 15: {
			
			// The view and the saved answer are looked up by currentIndex here rather than num-1,
			// so pages and questions must line up one to one.
			EditText editText = (EditText) pageViews.get(
					currentIndex).findViewById(
					R.id.endTaskContent);
			boolean numberFlag = true;
			int minupload = 0;
			int hasUploadCount = 0;
			try {
				// indexOwner carries the minimum image count. The saved image string is counted by
				// its ';' separators, so "a.jpg;b.jpg;" counts 2. If either step throws, including
				// when no slot exists yet at currentIndex, the minimum check is skipped.
				minupload = Integer.parseInt(questions.get(currentIndex).getIndexOwner());
				hasUploadCount = countOccurrences(";", allAnswers
						.getAnswers().get(currentIndex).getImage());
			} catch (Exception e) {
				numberFlag = false;
			}
			if ("1".equals(questions.get(currentIndex).getMustAnswer()) && numberFlag&& hasUploadCount<minupload) {
				// Stays true after a failed image-count check and is cleared below once the count
				// is enough or the check is skipped.
				isVerifyHasUploadCount=true;
				AppLog.debug("hasUploadCount = "+hasUploadCount);
				AppLog.debug("minupload = "+minupload);
				CommonUtils.makeToast(
						context,
						getString(R.string.activity224),
						Toast.LENGTH_SHORT).show();
				
				if (allAnswers.getAnswers().size() < currentIndex
						|| allAnswers.getAnswers().size() == currentIndex) {
					allAnswers.getAnswers()
							.add(createEmptyAnswer(questions.get(currentIndex).getId()));
				}	
				currentIndex++;
				if(upStatus.equals(("0"))){
					  currentIndex--;
				}
				viewPager.setCurrentItem(num-1,true);
				endTaskNoAnswer = true;
				return;
			}
			isVerifyHasUploadCount=false;	
		
			if (questions.get(currentIndex).getMustAnswer().equals("1")) {
				// With explainMedia "1", a required image question also needs non-empty text in
				// endTaskContent. That text is written into the slot only when the images are
				// present too.
				if (questions.get(currentIndex).getExplainMedia()
						.equals("1")) {
					if (hasSavedAnswer()
							&& !allAnswers.getAnswers()
									.get(currentIndex).getImage()
									.equals("")
							&& !editText.getText().toString()
									.equals("")) {
						allAnswers.getAnswers()
								.get(currentIndex)
								.setAnswer(
										editText.getText()
												.toString());
						 nextQuestion();
						endTaskNoAnswer = false;
						return;
					} else {
						if (allAnswers.getAnswers().size() < currentIndex
								|| allAnswers.getAnswers().size() == currentIndex) {
							allAnswers.getAnswers().add(
									createFullAnswer(questions.get(currentIndex).getId(),
											"","","","3"));
						}	
						currentIndex++;
						if(upStatus.equals(("0"))){
							  currentIndex--;
						}
						viewPager.setCurrentItem(num-1,true);
						if(autoNext){
							AppLog.debug("toast mustanswer Line4159");
							CommonUtils.makeToast(
								context,
								getString(R.string.activity84),
								Toast.LENGTH_SHORT).show();
						}
						endTaskNoAnswer = true;
						return;
					}
				} else {
					if (hasSavedAnswer()
							&& !allAnswers.getAnswers()
									.get(currentIndex).getImage()
									.equals("")) {
						nextQuestion();
						endTaskNoAnswer = false;
						return;
					} else {
						if (allAnswers.getAnswers().size() < currentIndex
								|| allAnswers.getAnswers().size() == currentIndex) {
							allAnswers.getAnswers().add(
									createFullAnswer(questions.get(currentIndex).getId(),
											"","","","3"));
						}	
						currentIndex++;
						if(upStatus.equals(("0"))){
							  currentIndex--;
						}
						viewPager.setCurrentItem(num-1,true);
						if(autoNext){
							AppLog.debug("toast mustanswer Line4183");
							CommonUtils.makeToast(
								context,
								getString(R.string.activity84),
								Toast.LENGTH_SHORT).show();
						}
						endTaskNoAnswer = true;
						return;
					}
				}
			} else {
				AppLog.debug("AppParam.PPZ_ZTP = "+questions.get(currentIndex).getId());
				if (allAnswers.getAnswers().size() < currentIndex
						|| allAnswers.getAnswers().size() == currentIndex) {
					// For inputNum "1" or "3" the answer is the fixed text "PPZ_ZTP" instead of
					// the field. Otherwise the field text is used, and an existing slot keeps its
					// answer when the field is empty.
					if ("1".equals(questions.get(currentIndex).getInputNum())
							|| "3".equals(questions.get(currentIndex).getInputNum())) {
						allAnswers.getAnswers().add(
								createTypedAnswer(questions.get(currentIndex).getId(),
										"PPZ_ZTP","","3"));
					} else {
						allAnswers.getAnswers().add(
								createTypedAnswer(questions.get(currentIndex).getId(),
										editText.getText().toString(),"","3"));
					}
				} else {
					if ("1".equals(questions.get(currentIndex).getInputNum())
							|| "3".equals(questions.get(currentIndex).getInputNum())) {
						allAnswers.getAnswers().get(currentIndex)
								.setAnswer("PPZ_ZTP");
					} else {
						if (editText.getText() != null
								&& !CommonUtils.isEmpty(editText
										.getText().toString())) {
							allAnswers.getAnswers().get(currentIndex)
									.setAnswer(
											editText.getText()
													.toString());
						}
					}
				}
				 nextQuestion();
				return;
			}
		}
		
		case 16: {
			EditText codeText = (EditText) view.findViewById(R.id.twoCodeInfo_et);
			if (questions.get(currentIndex).getMustAnswer().equals("1")) {
				if (!codeText.getText().toString().trim().equals("")) {
					if (allAnswers.getAnswers().size() < currentIndex
							|| allAnswers.getAnswers().size() == currentIndex) {
						allAnswers.getAnswers().add(
								createTypedAnswer(questions.get(currentIndex).getId(),
										codeText.getText().toString().trim(), "", "4"));
						nextQuestion();
					} else {
						allAnswers.getAnswers().get(currentIndex)
								.setAnswer(codeText.getText().toString().trim());
						nextQuestion();
					}
					endTaskNoAnswer = false;
					return;
				}
				if (allAnswers.getAnswers().size() < currentIndex
						|| allAnswers.getAnswers().size() == currentIndex) {
					allAnswers.getAnswers().add(
							createTypedAnswer(questions.get(currentIndex).getId(), "", "", "4"));
				}
				currentIndex++;
				if(upStatus.equals(("0"))){
					  currentIndex--;
				}
				viewPager.setCurrentItem(num-1,true);
				if(autoNext){
					CommonUtils.makeToast(
						context,
						getString(R.string.activity84),
						Toast.LENGTH_SHORT).show();
				}
				endTaskNoAnswer = true;
				return;
			}
			if (allAnswers.getAnswers().size() < currentIndex
					|| allAnswers.getAnswers().size() == currentIndex) {
				allAnswers.getAnswers().add(
						createTypedAnswer(questions.get(currentIndex).getId(),
								codeText.getText().toString().trim(), "", "4"));
				nextQuestion();
				return;
			}
			allAnswers.getAnswers().get(currentIndex)
					.setAnswer(codeText.getText().toString().trim());
			nextQuestion();
			return;
		}
				    	
    	case 17:
    		AppLog.debug("next的case 17上传音频进来了");
    		AppLog.debug("此时的questionNO为:----------------------------"+String.valueOf(currentIndex));
			// These cases read an answer saved before next() runs, and a required question passes
			// only when that saved answer is non-empty. When no slot exists, a placeholder is
			// appended before the page is held; the optional path appends one only when the slot
			// is missing.
			if (questions.get(currentIndex).getMustAnswer().equals("1")) {
				if (allAnswers.getAnswers().size() >= currentIndex
						&& allAnswers.getAnswers().size() != currentIndex) {
					if(!allAnswers.getAnswers().get(currentIndex).getAnswer().equals("")){
						 nextQuestion();
							endTaskNoAnswer = false;
							return;
					}else{
						currentIndex++;
						if(upStatus.equals(("0"))){
							  currentIndex--;
						}
						viewPager.setCurrentItem(num-1,true);
						if(autoNext){
							CommonUtils
							.makeToast(
									context,
									getString(R.string.activity84),
									Toast.LENGTH_SHORT).show();
							Log.e("最后必答题提交", "Line3117");
							}
						endTaskNoAnswer = true;
						return;
					}
				} else {
					allAnswers.getAnswers().add(
							createFullAnswer(questions.get(currentIndex).getId(), "", "", "", "5"));
							currentIndex++;
							if(upStatus.equals(("0"))){
								  currentIndex--;
							}
							viewPager.setCurrentItem(num-1,true);
						if(autoNext){
							CommonUtils
							.makeToast(
									context,
									getString(R.string.activity84),
									Toast.LENGTH_SHORT).show();
							AppLog.debug("最后必答题提交 Line3101");
						}
				endTaskNoAnswer = true;
					return;
				}
			}else {
				if (allAnswers.getAnswers().size() < currentIndex
						|| allAnswers.getAnswers().size() == currentIndex) {
					allAnswers.getAnswers().add(
							createFullAnswer(questions.get(currentIndex).getId(), "", "", "", "5"));
						}
				nextQuestion();
				return;
			
			}
    	case 18:	
    		AppLog.debug("next的case 18上传视频进来了");
    		AppLog.debug("此时的questionNO为:----------------------------"+String.valueOf(currentIndex));
			if (questions.get(currentIndex).getMustAnswer().equals("1")) {
				if (allAnswers.getAnswers().size() >= currentIndex
						&& allAnswers.getAnswers().size() != currentIndex) {
					if(!allAnswers.getAnswers().get(currentIndex).getAnswer().equals("")){
						nextQuestion();
						endTaskNoAnswer = false;
						return;
					}else{
						currentIndex++;
						if(upStatus.equals(("0"))){
							  currentIndex--;
						}
						viewPager.setCurrentItem(num-1,true);
						if(autoNext){
							CommonUtils
							.makeToast(
									context,
									getString(R.string.activity84),
									Toast.LENGTH_SHORT).show();
							}
						endTaskNoAnswer = true;
						return;
					}
				} else {
					allAnswers.getAnswers().add(
							createFullAnswer(questions.get(currentIndex).getId(), "", "", "", "6"));
							currentIndex++;
							if(upStatus.equals(("0"))){
								  currentIndex--;
							}
							viewPager.setCurrentItem(num-1,true);
						if(autoNext){
							CommonUtils
							.makeToast(
									context,
									getString(R.string.activity84),
									Toast.LENGTH_SHORT).show();
						}
						endTaskNoAnswer = true;
						return;
				}
			} else {
				if (allAnswers.getAnswers().size() < currentIndex
						|| allAnswers.getAnswers().size() == currentIndex) {
					allAnswers.getAnswers().add(
							createFullAnswer(questions.get(currentIndex).getId(), "", "", "", "6"));
						}
				nextQuestion();
				return;

			}
    	case 19:	
    		AppLog.debug("next的case 19文字说明题进来了");
    		AppLog.debug("此时的questionNO为:----------------------------"+String.valueOf(currentIndex));
						if (questions.get(currentIndex).getMustAnswer().equals("1")) {
							if (allAnswers.getAnswers().size() >= currentIndex
									&& allAnswers.getAnswers().size() != currentIndex) {
								if(!allAnswers.getAnswers().get(currentIndex).getAnswer().equals("")){
									 nextQuestion();
										endTaskNoAnswer = false;
										return;
								}else{
									currentIndex++;
									if(upStatus.equals(("0"))){
										  currentIndex--;
									}
									viewPager.setCurrentItem(num-1,true);
									if(autoNext){
										CommonUtils
										.makeToast(
												context,
												getString(R.string.activity84),
												Toast.LENGTH_SHORT).show();
										Log.e("最后必答题提交", "Line3203");
										}
									endTaskNoAnswer = true;
									return;
								}
							} else {
								allAnswers.getAnswers().add(
										createEmptyAnswer(questions.get(currentIndex).getId()));
										currentIndex++;
										if(upStatus.equals(("0"))){
											  currentIndex--;
										}
										viewPager.setCurrentItem(num-1,true);
									if(autoNext){
										CommonUtils
										.makeToast(
												context,
												getString(R.string.activity84),
												Toast.LENGTH_SHORT).show();
										Log.e("最后必答题提交", "Line3187");
									}
							endTaskNoAnswer = true;
									return;
							}
						}else {
							if (allAnswers.getAnswers().size() < currentIndex
									|| allAnswers.getAnswers().size() == currentIndex) {
								allAnswers.getAnswers().add(
										createEmptyAnswer(questions.get(currentIndex).getId()));
									}
							nextQuestion();
									return;
							}
    	case 20: {
    		AppLog.debug("next的case 20 品类题进来了");
    		AppLog.debug("此时的questionNO为:----------------------------"+String.valueOf(currentIndex));
        	// selectedPinleiIndex and selectedIds are reset on every pass through this case, whether
        	// or not the page is held.
        	selectedPinleiIndex=-1;
        	selectedIds.clear();
        	
    		for(int i=0;i<questions.size();i++){    			
    			AppLog.debug("任务必答情况:"+questions.get(i).getMustAnswer());
    		}
    		
    		// Answers_pinlei rows are matched by pinleiId only. A required question with no rows
    		// holds the page and sets selectedIndex to 0; otherwise an empty answer is appended
    		// and selectedIndex goes back to -1.
    		List answers_pinleiList = db.findAllByWhere(Answers_pinlei.class, 
    				"pinleiId ='"+questions.get(currentIndex).getId()+"'");
    		
    		if(("1".equals(questions.get(currentIndex).getMustAnswer()))&&(answers_pinleiList ==null || answers_pinleiList.size() <=0)){
    			CommonUtils
				.makeToast(
						context,
						getString(R.string.activity84),
						Toast.LENGTH_SHORT).show();
    			viewPager.setCurrentItem(num-1,true);
    			selectedIndex = 0;
    		}else{
    			AppLog.debug("品类 answers_pinleiList size:"+answers_pinleiList.size()+
    				"mustanswer"+questions.get(currentIndex).getMustAnswer()+"pinleiId ="+
    				questions.get(currentIndex).getId());
    			
    			// next() runs twice for one arrow move (the arrow, then the page listener): the
    			// slot is added once
    			if (allAnswers.getAnswers().size() <= currentIndex) {
    			allAnswers.getAnswers().add(
						createEmptyAnswer(questions.get(currentIndex).getId()));
    			}
    			
    			nextQuestion();
    			selectedIndex=-1;
    		}
    		return;
    	}
				    	
			case 21: {
				
				// The answeredMap entry for this question is set to false before saving.
				answeredMap.put(questions.get(currentIndex).getId(), false);
				
				// savePinleiAnswers runs before the query, so the query reads the rows as they
				// stand after that save. Rows are further limited to the current globalId.
				savePinleiAnswers(questions.get(currentIndex).getId());
				
				
				List<Answers_pinlei> answers_pinleiList = db.findAllByWhere(Answers_pinlei.class, 
						"pinleiId ='"+questions.get(currentIndex).getId()+"'  and idGlo='"+globalId+"'");
				
				List<String> qids = new ArrayList<String>();
				if(answers_pinleiList!=null && answers_pinleiList.size()>0){
					for(int i=0;i<answers_pinleiList.size();i++){
						Answers_pinlei answers_pinlei = answers_pinleiList.get(i);
						qids.add(answers_pinlei.getQid());
					}
				}
					// cacheMapOne holds, under "mustAnswerList" plus the question ID, the IDs that must
					// have rows. The page passes when the question is optional ("0") or every one
					// of those IDs appears in qids.
					List mustAnswerIds=(List) cacheMapOne.get("mustAnswerList"+questions.get(currentIndex).getId());
				if(("0".equals(questions.get(currentIndex).getMustAnswer()) ||(answers_pinleiList!=null && isSubsetOf(mustAnswerIds,qids)))){
					String myPagingAnswer="";
					String myPagingSelection="";
					
					// Answers held in allSaveAnswerForPaging are used first; database rows are
					// read only when that list is null or empty. Each entry whose temp equals this
					// question's ID is written as qId|answer|image|otherAnswer, and entries are
					// joined with backticks, for example "q1|2|a.jpg|`q2|3||".
					if(allSaveAnswerForPaging!=null&&allSaveAnswerForPaging.getAnswers()!=null&&allSaveAnswerForPaging.getAnswers().size()>0){
						List<SaveQuestionAnswer> answer=allSaveAnswerForPaging.getAnswers();
						for(int i = 0;i<answer.size();i++){
							SaveQuestionAnswer questionAnswer =  answer.get(i);
							if(questions.get(currentIndex).getId().equals(questionAnswer.getTemp())){
								String senceMap="";
								senceMap=questionAnswer.getqId()+"|"+questionAnswer.getAnswer()+"|"+questionAnswer.getImage()+"|"+questionAnswer.getOtherAnswer();
								if(i==answer.size()-1){
									myPagingAnswer+=senceMap;
								}else{
									myPagingAnswer+=senceMap+"`";
								}
								
							}
						}
						AppLog.debug("myPagingAnswer memory= "+myPagingAnswer);
						// When anything was collected, the answer field gets the activity214
						// string and the joined text goes into otherAnswer, with type "9".
						if(!CommonUtils.isEmpty(myPagingAnswer))
							myPagingSelection=getResources().getString(R.string.activity214);

					}else{
						if(answers_pinleiList!=null && answers_pinleiList.size()>0){
							for(int i=0;i<answers_pinleiList.size();i++){
								Answers_pinlei answers_pinlei = answers_pinleiList.get(i);
								String senceMap="";
								senceMap=answers_pinlei.getQid()+"|"+answers_pinlei.getAnswer()+"|"+answers_pinlei.getImage()+"|"+answers_pinlei.getOtherAnswer();
								if(i==answers_pinleiList.size()-1){
									myPagingAnswer+=senceMap;
								}else{
									myPagingAnswer+=senceMap+"`";
								}
							}
							AppLog.debug("myPagingAnswer db= "+myPagingAnswer);
							if(!CommonUtils.isEmpty(myPagingAnswer))
								myPagingSelection=getResources().getString(R.string.activity214);
						}
					}
					if (allAnswers.getAnswers().size() < currentIndex
							|| allAnswers.getAnswers().size() == currentIndex) {
						allAnswers.getAnswers().add(
								createOtherAnswer(questions.get(currentIndex).getId(), 
										myPagingSelection,myPagingAnswer));
					} else {
		    			allAnswers.getAnswers().get(currentIndex).setqId(questions.get(currentIndex).getId());
		    			allAnswers.getAnswers().get(currentIndex).setAnswer(myPagingSelection);
		    			allAnswers.getAnswers().get(currentIndex).setOtherAnswer(myPagingAnswer);
		    			allAnswers.getAnswers().get(currentIndex).setType("9");
					}
					nextQuestion();
					endTaskNoAnswer = false;
				}else{
					currentIndex++;
					if(upStatus.equals(("0"))){
						  currentIndex--;
					}
					// overPaging marks that this page was held because listed IDs had no rows.
					overPaging=true;
					AppLog.debug("over paging questionNO = " + currentIndex);
					AppLog.debug("over paging num = " + num);
					viewPager.setCurrentItem(num-1,true);
					if(autoNext){
						CommonUtils.makeToast(
								context,
								getString(R.string.activity84),
								Toast.LENGTH_SHORT).show();
					}
					endTaskNoAnswer = true;
				}
				return;
			}
			case 22:
				AppLog.debug("webtask number"+currentIndex);
				if("0".equals(questions.get(currentIndex).getMustAnswer())){
					if (allAnswers.getAnswers().size() <= currentIndex) {
					allAnswers.getAnswers().add(
							createEmptyAnswer(questions.get(currentIndex).getId()));
					}
					nextQuestion();
					return;
				}else{
					AppLog.debug("QuestionActivity responsedId = "
							+ responseId);
					AppLog.debug("QuestionActivity qid = "
							+ questions.get(currentIndex).getId());
					// A required question passes when the boolean preference keyed by question ID
					// followed by responseId is true; IDs "12" and "345" give key "12345".
					if (getPreferenceBoolean(
							questions.get(currentIndex).getId()
									+ responseId)) {
						AppLog.debug("case 22 = 1");
						if (allAnswers.getAnswers().size() <= currentIndex) {
						allAnswers.getAnswers().add(
								createEmptyAnswer(questions.get(currentIndex).getId()));
						}
						nextQuestion();
						endTaskNoAnswer = false;
						return;
					}else{
						AppLog.debug("case 22 = 2");
						if (allAnswers.getAnswers().size() < currentIndex
								|| allAnswers.getAnswers().size() == currentIndex) {
							allAnswers.getAnswers()
									.add(createEmptyAnswer(questions.get(currentIndex).getId()));
						}	
						currentIndex++;
						if(upStatus.equals(("0"))){
							  currentIndex--;
						}
						viewPager.setCurrentItem(num-1,true);
						if(autoNext){
							CommonUtils.makeToast(
								context,
								getString(R.string.activity84),
								Toast.LENGTH_SHORT).show();
						}	
						endTaskNoAnswer = true;
						return;
					}
				}
				
			case 23: {
				AppLog.debug("locationtask number"+currentIndex);
				
				final TextView locationtext = (TextView) pageViews.get(currentIndex).findViewById(R.id.textview);
				
				if (questions.get(currentIndex).getMustAnswer().equals("1")) {
					if (!locationtext.getText().toString().trim().equals("")) {
						if (allAnswers.getAnswers().size() < currentIndex
								|| allAnswers.getAnswers().size() == currentIndex) {
							
							allAnswers.getAnswers().add(
									createTextAnswer(questions.get(currentIndex).getId(),
											locationtext.getText().toString().trim()));
						} else {
							allAnswers.getAnswers().get(currentIndex)
									.setAnswer(
											locationtext.getText()
													.toString().trim());
						}
					
					    nextQuestion();
						endTaskNoAnswer = false;
						return;
					}else{
						if (allAnswers.getAnswers().size() < currentIndex
								|| allAnswers.getAnswers().size() == currentIndex) {
							allAnswers.getAnswers()
									.add(createEmptyAnswer(questions.get(currentIndex).getId()));

						}	
						 currentIndex++;
						if(upStatus.equals(("0"))){
							  currentIndex--;
						}
						
						viewPager.setCurrentItem(num-1,true);
						if(autoNext){
							CommonUtils.makeToast(
								context,
								getString(R.string.activity84),
								Toast.LENGTH_SHORT).show();
							}
						endTaskNoAnswer = true;
					    return;
					}
				} else {
				
					if (allAnswers.getAnswers().size() < currentIndex
							|| allAnswers.getAnswers().size() == currentIndex) {
						allAnswers.getAnswers().add(
								createTextAnswer(questions.get(currentIndex).getId(),
										locationtext.getText().toString().trim()));
				
					} else {
						allAnswers.getAnswers().get(currentIndex)
								.setAnswer(
										locationtext.getText()
												.toString().trim());
					}
					nextQuestion();
					return;
				}	
			}
				
			case 24:
				if (questions.get(currentIndex).getMustAnswer().equals("1")) {
					// A required question passes only on a non-empty answer already in slot
					// currentIndex, and nothing is written here either way. For an optional
					// question both branches only advance.
					if (allAnswers != null
							&& allAnswers.getAnswers() != null
							&& allAnswers.getAnswers().size() > currentIndex
							&& !CommonUtils
									.isEmpty(allAnswers.getAnswers()
											.get(currentIndex).getAnswer())) {
						nextQuestion();
						endTaskNoAnswer = false;
						return;
					} else {
						currentIndex++;
						if(upStatus.equals(("0"))){
							  currentIndex--;
						}
						viewPager.setCurrentItem(num-1,true);
						if(autoNext){
							CommonUtils.makeToast(
								context,
								getString(R.string.activity84),
								Toast.LENGTH_SHORT).show();
						}
						endTaskNoAnswer = true;
						return;
					}
				}else{
					if (allAnswers.getAnswers().size() < currentIndex
							|| allAnswers.getAnswers().size() == currentIndex) {
						nextQuestion();
					}else{
						nextQuestion();
					}
				}
    			return;
    	default:
        	return;
        }
		}
		// no page for the requested question: go back to the task list
		showToast(getString(R.string.activity270));
		Bundle bundle = new Bundle();
		bundle.putString("from", "TaskDescripeNoAddressActivity");
		gotoActivity(TabActivityGroupNew.class, true, bundle);
		finish();
	}
	
	/**
	 * True when a slot exists at currentIndex, that is, the list holds more than currentIndex
	 * entries. With size 3 this is true for index 2 and false for index 3.
	 */
	private boolean hasSavedAnswer(){
		return allAnswers.getAnswers().size() >= currentIndex
				&& allAnswers.getAnswers().size() != currentIndex;
	}
	
	/**
	 * blurCheck turns on the blur check and detectionCheck the detection check. The result is "2"
	 * when the blur score is below blurThreshold, "3" when the detection score is above
	 * detectionThreshold, and "1" otherwise. With both on, blur is tested first and detection reads
	 * mRgbae; detection alone reads mRgba. With neither check on the result is "1".
	 */
	public String judgeImageQuality(String blurCheck,String detectionCheck,double blurThreshold,double detectionThreshold,Mat mRgba,Mat mRgbae){
		Log.i("gggg", blurThreshold+"");
		Log.i("gggg", detectionThreshold+"");
		Log.i("gggg", blurCheck);
		Log.i("gggg", detectionCheck);
		String status="1";
		double startTime = System.currentTimeMillis(); 
		if("1".equals(blurCheck)&&"1".equals(detectionCheck)){
			// getNativeObjAddr passes the address of the OpenCV matrix's native data, so each Mat
			// must stay unreleased until the call returns.
			if(LoginActivity.blur(mRgba.getNativeObjAddr())<blurThreshold){
				status="2";
			}else{
				if(LoginActivity.detection(mRgbae.getNativeObjAddr())>detectionThreshold){
				status="3";
				}else{
				status="1";
				}
			}
		}else if("1".equals(blurCheck)&&!"1".equals(detectionCheck)){
			if(LoginActivity.blur(mRgba.getNativeObjAddr())<blurThreshold){
				
				// Only this branch logs the elapsed milliseconds.
				double endTime = System.currentTimeMillis(); 
				Log.i(logTag, endTime-startTime+"jj");

				status="2";
			}else{
				double endTime = System.currentTimeMillis(); 
				Log.i(logTag, endTime-startTime+"jj");

				return "1";
			}
		}else if(!"1".equals(blurCheck)&&"1".equals(detectionCheck)){
			if(LoginActivity.detection(mRgba.getNativeObjAddr())>detectionThreshold){
				status="3";
			}else{
				status="1";
				}
		}
		return status;
	}
	private String cutDirPath;
	boolean videoTaken = false;
	private String videoPath = "";
	Map<String, Object> answerCache = new HashMap<String, Object>();
	Map<String, Object> stateCache = new HashMap<String, Object>();
	Map<String, Object> answeredPinlei = new HashMap<String, Object>();
	private List pagingPositions = new ArrayList();
	/**
	 * Set to false once a paging image list is emptied. From then on, request 26 no longer
	 * reattaches the preview click listener.
	 */
	public Boolean pagingImageClickable = true;
	private boolean locationFlag = false;
	boolean refreshFlag = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The permission screen's result (request 200) needs no page view, and may come back
		// before the questions have loaded.
		if (requestCode == 200) {
			if (resultCode == 1) {
				finish();
			}
			return;
		}
		// Runs for every other request code, so pageViews must hold a page at currentIndex before
		// any result arrives, even for codes that never use these views.
		TextView picNum = (TextView) pageViews.get(currentIndex).findViewById(
				R.id.textview);
		ImageView upload_photo = (ImageView) pageViews.get(currentIndex)
				.findViewById(R.id.upload_photo);
		final ImageView answer = (ImageView) pageViews.get(currentIndex)
				.findViewById(R.id.iv_answer);
		// Both folders are created up front because every capture branch writes into them without
		// checking again.
		File cutDir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + AppConstants.cutPicturesDir);
		if (!cutDir.exists()) {
			cutDir.mkdirs();
		}
		File tempImageDirF = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + AppConstants.cameraDir);
		if (!tempImageDirF.exists()) {
			tempImageDirF.mkdirs();
		}
		// compress selects the JPEG quality: 0 high, 1 mid, 2 low, 3 max; any other value uses
		// 100. The value is fixed here, before the switch, so a compress change made while
		// handling request 24 only affects later results.
		int picRatio;
		if (compress == 1) {
			picRatio = ImageConfig.qualityMid;
		} else if (compress == 2) {
			picRatio = ImageConfig.qualityLow;
		} else if (compress == 0) {
			picRatio = ImageConfig.qualityHigh;
		} else if (compress == 3) {
			picRatio = ImageConfig.qualityMax;
		} else {
			picRatio = 100;
		}
		AppLog.debug("picRatio = " + picRatio);
		AppLog.debug("" + requestCode);
		final int finalPicRatio = picRatio;
		switch (requestCode) {
		case 1:// 拍照
			try {
				AppLog.debug(questions.get(currentIndex).getInputNum()
						+ "====231");
				// inputNum "1" questions collect any number of photos into a special folder. Their
				// answers carry "PPZ_ZTP" and the text shows only a running count, with no
				// remaining quota.
				if ("1".equals(questions.get(currentIndex).getInputNum())) {
					AppLog.debug("isspecial");
					// currentTime is in seconds (millis / 1000) and is filled only while still 0.
					// Every result handled with the same currentTime therefore derives the same
					// tempName, and the temp file is looked up under that name.
					if (currentTime == 0)
						currentTime = (new Date().getTime()) / 1000;
					tempName = DateUtil.imageFileName(currentTime);
					tempImageDir = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + AppConstants.cameraDir;
					if (retData != null) {
						if (retData.getRetData() != null
								&& retData.getRetData().getTask() != null) {
							// Empty, "null" and "1" count as no temp3, and the folder falls back
							// to taskId/subTaskId. If retData or its task is null, dcimDir keeps
							// whatever value an earlier result left in it.
							if (retData.getRetData().getTask().getTemp3() != null
									&& !"".equals(retData.getRetData().getTask().getTemp3())
									&& !"null".equals(retData.getRetData().getTask().getTemp3())
									&& !"1".equals(retData.getRetData().getTask().getTemp3())) {
								// temp3 is split at its first "_": for "abc_def" the folder is
								// systemCameraDir + "specialPicture/abc/def/", and "a_b_c" gives
								// "a/b_c". A temp3 without "_" makes substring(0, -1) throw, and
								// the outer catch shows the exception as a toast.
								dcimDir = AppConstants.systemCameraDir
										+ "specialPicture" + File.separator
										+ retData.getRetData().getTask().getTemp3()
												.substring(0, retData.getRetData().getTask().getTemp3().indexOf("_"))
										+ File.separator
										+ retData.getRetData().getTask().getTemp3()
												.substring(retData.getRetData().getTask().getTemp3().indexOf("_") + 1,
														retData.getRetData().getTask().getTemp3().length())
										+ File.separator;
							} else {
								dcimDir = AppConstants.systemCameraDir
										+ "specialPicture" + File.separator
										+ taskId + File.separator + subTaskId
										+ File.separator;
							}
						}
					}
					answer.setImageResource(R.drawable.unanswer);
					final File savedir = new File(tempImageDir, tempName);
					File dcimDirF = new File(dcimDir);
					if (!dcimDirF.exists()) {
						dcimDirF.mkdirs();
					}
					String fileName = tempName;
					// The target name gets "1_" when the question's obliqueValve is "1" and "2_"
					// otherwise. For a tempName of "X.jpg" the kept file is "1_X.jpg" or
					// "2_X.jpg", and that prefixed name is the one recorded in the answer.
					if ("1".equals(retData.getRetData().getTask()
							.getQuestion().get(currentIndex)
							.getObliqueValve())) {
						fileName = "1_" + tempName;
					} else {
						fileName = "2_" + tempName;
					}
					final File fileKeep = new File(dcimDir, fileName);
					// pictureQuality is "1" only while the oblique check is on. An empty ifTesting
					// is preset to "1" before judging, so the result-"3" branches below find it
					// non-empty unless something else clears it.
					if (checkOblique != 0) {
						allAnswers.setPictureQuality("1");
						if (CommonUtils.isEmpty(allAnswers.getIfTesting()))
							allAnswers.setIfTesting("1");
					} else {
						if (CommonUtils.isEmpty(allAnswers.getIfTesting()))
							allAnswers.setIfTesting("1");
						allAnswers.setPictureQuality("0");
					}
					String takePhotoPath = fileKeep.getAbsolutePath();
					if (savedir.exists()) {
						takePictureTime = DateUtil.formatTime(currentTime);
						// The capture is decoded at reduced size, bounded by 1280x720, and then
						// rotated by its EXIF angle. The quality check and the saved JPEG both
						// work on the upright bitmap.
						Bitmap bm = com.selvalia.taskmobile.module.task.BitmapUtils.decodeSampled(
								savedir.getAbsolutePath(), 1280, 720);
						isMark = getIntent().getExtras().getString("isMark");
						Mat srcMat = new Mat();
						int rotate = com.selvalia.taskmobile.module.task.BitmapUtils
								.readRotationDegrees(savedir.getAbsolutePath());
						if (rotate != 0) {
							bm = com.selvalia.taskmobile.module.task.BitmapUtils
									.rotate(rotate, bm);
						}
						// Both Mats are built from the same upright bitmap. judgeImageQuality
						// receives them together with the question's checkFuzzy and obliqueValve
						// flags, threshold and checkOblique.
						Utils.bitmapToMat(bm, srcMat);
						Mat grayMat = new Mat();
						Utils.bitmapToMat(bm, grayMat);
						String jsonResult = judgeImageQuality(
								retData.getRetData().getTask()
										.getQuestion().get(currentIndex)
										.getCheckFuzzy(),
								retData.getRetData().getTask()
										.getQuestion().get(currentIndex)
										.getObliqueValve(), threshold,
								checkOblique, srcMat, grayMat);
						// judgeImageQuality returns "1" to keep the photo and "2" to reject it: a
						// toast is shown and both the temp and target files are removed. With "3",
						// the outcome depends on checkOblique and ifTesting. For any other value
						// nothing is saved, but the temp file is still removed below.
						if ("1".equals(jsonResult)) {
							grayMat.release();
							srcMat.release();
							FileOutputStream out = new FileOutputStream(takePhotoPath);
							bm.compress(Bitmap.CompressFormat.JPEG, finalPicRatio, out);
							com.selvalia.taskmobile.module.task.BitmapUtils
									.notifyMediaScanner(QuestionActivity_new.this, takePhotoPath);
							cutPicturesPath = Environment.getExternalStorageDirectory()
									.getAbsolutePath()
									+ AppConstants.cutPicturesDir
									+ takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1);
							MediaTempSave mediaTempSave = new MediaTempSave();
							mediaTempSave.setTaskId(taskId);
							mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
							mediaTempSave.setFilePath(takePhotoPath);
							mediaTempSave.setFileName(takePhotoPath
									.substring(takePhotoPath.lastIndexOf("/") + 1));
							db.save(mediaTempSave);
							// isMark "0" skips EXIF stamping. Any other value, including null,
							// stamps the file with an address and takePictureTime.
							if (!"0".equals(isMark)) {
								// The address comes from userInfo's location description when it
								// is non-empty; otherwise the "Address" entry of the
								// MY_GPS_ADDRESS preferences is used, defaulting to "".
								if (userInfo != null
										&& !"".equals(userInfo.getMyLocationDesc())
										&& userInfo.getMyLocationDesc() != null) {
									ExifStamper.writeEncodedDateTime(takePhotoPath,
											userInfo.getMyLocationDesc(), takePictureTime);
								} else {
									ExifStamper.writeEncodedDateTime(takePhotoPath,
											getSharedPreferences("MY_GPS_ADDRESS", Context.MODE_PRIVATE)
													.getString("Address", ""),
											takePictureTime);
								}
							}
							// The copy into the cut directory is made after compress and EXIF
							// stamping, so the copy already holds the stamped data. The preview
							// thumbnail is decoded from this copy, not from the gallery file.
							CommonUtils.copyFile(takePhotoPath, cutPicturesPath);
							// The bitmap is recycled only after compress, its last use. The
							// preview below decodes its own bitmap from the copied file.
							if (!bm.isRecycled()) {
								bm.recycle();
							}
							// Answers are addressed by question position: the entry at
							// currentIndex belongs to the current question. When the list has no
							// entry there yet (size ≤ currentIndex), a new answer is appended;
							// otherwise that entry is edited in place. With size 3 and
							// currentIndex 3 the new answer lands at index 3.
							if (allAnswers.getAnswers().size() < currentIndex
									|| allAnswers.getAnswers().size() == currentIndex) {
								allAnswers.getAnswers().add(createGpsAnswer(
										questions.get(currentIndex).getId(), "PPZ_ZTP",
										takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1),
										"", "3", "PPZ", "PPZ"));
								AppLog.debug("进来了Line3929");
							} else {
								if (!allAnswers.getAnswers().get(currentIndex).getImage().equals("")) {
									String str = allAnswers.getAnswers().get(currentIndex).getImage();
									allAnswers.getAnswers().get(currentIndex).setImage(str + ";"
											+ takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
									AppLog.debug("进来了Line3938");
								} else {
									allAnswers.getAnswers().get(currentIndex).setImage(
											takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
									AppLog.debug("进来了Line3944");
								}
							}
							photoNumber = 0;
							// "".split(";") returns one empty element, so without the isEmpty
							// check an answer with no images would count as 1. An image value of
							// "a.jpg;b.jpg" counts as 2.
							if (!CommonUtils.isEmpty(allAnswers.getAnswers().get(currentIndex).getImage())) {
								photoNumber = allAnswers.getAnswers().get(currentIndex)
										.getImage().split(";").length;
							}
							picNum.setText(getString(R.string.activity2251)
									+ getString(R.string.activity551) + photoNumber
									+ getString(R.string.activity581));
							upload_photo.setVisibility(View.VISIBLE);
							// OPTIONS_RECYCLE_INPUT makes extractThumbnail recycle the full-size
							// decode, so only the small thumbnail stays in memory.
							upload_photo.setImageBitmap(ThumbnailUtils.extractThumbnail(
									BitmapFactory.decodeFile(cutPicturesPath),
									ImageConfig.pickerWidth, ImageConfig.pickerHeight,
									ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
						} else if ("2".equals(jsonResult)) {
							grayMat.release();
							srcMat.release();
							showCustomToast(getString(R.string.activity2421), R.drawable.ic_com03);
							com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
									.delete(savedir.getAbsolutePath());
							com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
									.delete(fileKeep.getAbsolutePath());
						} else if ("3".equals(jsonResult)) {
							grayMat.release();
							srcMat.release();
							// With the oblique check on, ifTesting decides the outcome: "1"
							// rejects and remembers the rejection, and "0" keeps the photo as in
							// result "1". An empty value is set to "1" and rejected.
							if (checkOblique != 0) {
								allAnswers.setPictureQuality("1");
								if (!CommonUtils.isEmpty(allAnswers.getIfTesting())
										&& allAnswers.getIfTesting() != null) {
									if ("1".equals(allAnswers.getIfTesting())) {
										allAnswers.setIfTesting("1");
										// The "1" stored under the responseId outlives this
										// screen's state. Request 11 reads it back into ifTesting,
										// so an earlier rejected capture is remembered.
										savePreferenceString(allAnswers.getResponseId(), "1");
										showCustomToast(getString(R.string.activity2424), R.drawable.ic_com03);
										com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
												.delete(savedir.getAbsolutePath());
										com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
												.delete(fileKeep.getAbsolutePath());
									} else if ("0".equals(allAnswers.getIfTesting())) {
										Log.i("gggg", "" + threshold);
										FileOutputStream out = new FileOutputStream(takePhotoPath);
										bm.compress(Bitmap.CompressFormat.JPEG, finalPicRatio, out);
										com.selvalia.taskmobile.module.task.BitmapUtils
												.notifyMediaScanner(QuestionActivity_new.this, takePhotoPath);
										cutPicturesPath = Environment.getExternalStorageDirectory()
												.getAbsolutePath()
												+ AppConstants.cutPicturesDir
												+ takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1);
										MediaTempSave mediaTempSave = new MediaTempSave();
										mediaTempSave.setTaskId(taskId);
										mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
										mediaTempSave.setFilePath(takePhotoPath);
										mediaTempSave.setFileName(takePhotoPath
												.substring(takePhotoPath.lastIndexOf("/") + 1));
										db.save(mediaTempSave);
										if (!"0".equals(isMark)) {
											if (userInfo != null
													&& !"".equals(userInfo.getMyLocationDesc())
													&& userInfo.getMyLocationDesc() != null) {
												ExifStamper.writeEncodedDateTime(takePhotoPath,
														userInfo.getMyLocationDesc(), takePictureTime);
											} else {
												ExifStamper.writeEncodedDateTime(takePhotoPath,
														getSharedPreferences("MY_GPS_ADDRESS", Context.MODE_PRIVATE)
																.getString("Address", ""),
														takePictureTime);
											}
										}
										CommonUtils.copyFile(takePhotoPath, cutPicturesPath);
										if (!bm.isRecycled()) {
											bm.recycle();
										}
										if (allAnswers.getAnswers().size() < currentIndex
												|| allAnswers.getAnswers().size() == currentIndex) {
											allAnswers.getAnswers().add(createGpsAnswer(
													questions.get(currentIndex).getId(), "PPZ_ZTP",
													takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1),
													"", "3", "PPZ", "PPZ"));
											AppLog.debug("进来了Line3929");
										} else {
											if (!allAnswers.getAnswers().get(currentIndex).getImage().equals("")) {
												String str = allAnswers.getAnswers().get(currentIndex).getImage();
												allAnswers.getAnswers().get(currentIndex).setImage(str + ";"
														+ takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
												AppLog.debug("进来了Line3938");
											} else {
												allAnswers.getAnswers().get(currentIndex).setImage(
														takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
												AppLog.debug("进来了Line3944");
											}
										}
										photoNumber = 0;
										if (!CommonUtils.isEmpty(allAnswers.getAnswers().get(currentIndex).getImage())) {
											photoNumber = allAnswers.getAnswers().get(currentIndex)
													.getImage().split(";").length;
										}
										picNum.setText(getString(R.string.activity2251)
												+ getString(R.string.activity551) + photoNumber
												+ getString(R.string.activity581));
										upload_photo.setVisibility(View.VISIBLE);
										upload_photo.setImageBitmap(ThumbnailUtils.extractThumbnail(
												BitmapFactory.decodeFile(cutPicturesPath),
												ImageConfig.pickerWidth, ImageConfig.pickerHeight,
												ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
									}
								} else {
									allAnswers.setIfTesting("1");
									savePreferenceString(allAnswers.getResponseId(), "1");
									showCustomToast(getString(R.string.activity2422), R.drawable.ic_com03);
									com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
											.delete(savedir.getAbsolutePath());
									com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
											.delete(fileKeep.getAbsolutePath());
								}
							} else {
								// The oblique check is off, so a result-"3" photo is kept like
								// result "1" and marked with quality "0".
								allAnswers.setPictureQuality("0");
								FileOutputStream out = new FileOutputStream(takePhotoPath);
								bm.compress(Bitmap.CompressFormat.JPEG, finalPicRatio, out);
								com.selvalia.taskmobile.module.task.BitmapUtils
										.notifyMediaScanner(QuestionActivity_new.this, takePhotoPath);
								cutPicturesPath = Environment.getExternalStorageDirectory()
										.getAbsolutePath()
										+ AppConstants.cutPicturesDir
										+ takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1);
								MediaTempSave mediaTempSave = new MediaTempSave();
								mediaTempSave.setTaskId(taskId);
								mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
								mediaTempSave.setFilePath(takePhotoPath);
								mediaTempSave.setFileName(takePhotoPath
										.substring(takePhotoPath.lastIndexOf("/") + 1));
								db.save(mediaTempSave);
								if (!"0".equals(isMark)) {
									if (userInfo != null
											&& !"".equals(userInfo.getMyLocationDesc())
											&& userInfo.getMyLocationDesc() != null) {
										ExifStamper.writeEncodedDateTime(takePhotoPath,
												userInfo.getMyLocationDesc(), takePictureTime);
									} else {
										ExifStamper.writeEncodedDateTime(takePhotoPath,
												getSharedPreferences("MY_GPS_ADDRESS", Context.MODE_PRIVATE)
														.getString("Address", ""),
												takePictureTime);
									}
								}
								CommonUtils.copyFile(takePhotoPath, cutPicturesPath);
								if (!bm.isRecycled()) {
									bm.recycle();
								}
								if (allAnswers.getAnswers().size() < currentIndex
										|| allAnswers.getAnswers().size() == currentIndex) {
									allAnswers.getAnswers().add(createGpsAnswer(
											questions.get(currentIndex).getId(), "PPZ_ZTP",
											takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1),
											"", "3", "PPZ", "PPZ"));
									AppLog.debug("进来了Line3929");
								} else {
									if (!allAnswers.getAnswers().get(currentIndex).getImage().equals("")) {
										String str = allAnswers.getAnswers().get(currentIndex).getImage();
										allAnswers.getAnswers().get(currentIndex).setImage(str + ";"
												+ takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
										AppLog.debug("进来了Line3938");
									} else {
										allAnswers.getAnswers().get(currentIndex).setImage(
												takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
										AppLog.debug("进来了Line3944");
									}
								}
								photoNumber = 0;
								if (!CommonUtils.isEmpty(allAnswers.getAnswers().get(currentIndex).getImage())) {
									photoNumber = allAnswers.getAnswers().get(currentIndex)
											.getImage().split(";").length;
								}
								picNum.setText(getString(R.string.activity2251)
										+ getString(R.string.activity551) + photoNumber
										+ getString(R.string.activity581));
								upload_photo.setVisibility(View.VISIBLE);
								upload_photo.setImageBitmap(ThumbnailUtils.extractThumbnail(
										BitmapFactory.decodeFile(cutPicturesPath),
										ImageConfig.pickerWidth, ImageConfig.pickerHeight,
										ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
							}
						}
					}
					// The temp capture is removed whatever the quality result was. Only the kept
					// copy under dcimDir and the cut directory remain.
					com.selvalia.taskmobile.common.util.IdUtil.FileDeleter.delete(savedir
							.getAbsolutePath());
					break;
				}
				// inputNum "0" also saves into the special folder, but tracks GPS and time entries
				// per image and counts down currentIndexOwner.
				if ("0".equals(questions.get(currentIndex).getInputNum())) {
					AppLog.debug("isspecial");
					if (currentTime == 0)
						currentTime = (new Date().getTime()) / 1000;
					tempName = DateUtil.imageFileName(currentTime);
					tempImageDir = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + AppConstants.cameraDir;
					if (retData != null) {
						if (retData.getRetData() != null
								&& retData.getRetData().getTask() != null) {
							if (retData.getRetData().getTask().getTemp3() != null
									&& !"".equals(retData.getRetData().getTask().getTemp3())
									&& !"null".equals(retData.getRetData().getTask().getTemp3())
									&& !"1".equals(retData.getRetData().getTask().getTemp3())) {
								dcimDir = AppConstants.systemCameraDir
										+ "specialPicture" + File.separator
										+ retData.getRetData().getTask().getTemp3()
												.substring(0, retData.getRetData().getTask().getTemp3().indexOf("_"))
										+ File.separator
										+ retData.getRetData().getTask().getTemp3()
												.substring(retData.getRetData().getTask().getTemp3().indexOf("_") + 1,
														retData.getRetData().getTask().getTemp3().length())
										+ File.separator;
							} else {
								dcimDir = AppConstants.systemCameraDir
										+ "specialPicture" + File.separator
										+ taskId + File.separator + subTaskId
										+ File.separator;
							}
						}
					}
					answer.setImageResource(R.drawable.unanswer);
					final File savedir = new File(tempImageDir, tempName);
					File dcimDirf = new File(dcimDir);
					if (!dcimDirf.exists()) {
						dcimDirf.mkdirs();
					}
					if (checkOblique != 0) {
						allAnswers.setPictureQuality("1");
						if (CommonUtils.isEmpty(allAnswers.getIfTesting()))
							allAnswers.setIfTesting("1");
					} else {
						allAnswers.setPictureQuality("0");
						if (CommonUtils.isEmpty(allAnswers.getIfTesting()))
							allAnswers.setIfTesting("1");
					}
					String fileNameF = "";
					if ("1".equals(retData.getRetData().getTask()
							.getQuestion().get(currentIndex)
							.getObliqueValve())) {
						fileNameF = "1_" + tempName;
					} else {
						fileNameF = "2_" + tempName;
					}
					final File fKeep = new File(dcimDir, fileNameF);
					String takePhotoPathF = fKeep.getAbsolutePath();
					if (savedir.exists()) {
						takePictureTime = DateUtil.formatTime(currentTime);
						Bitmap bm = com.selvalia.taskmobile.module.task.BitmapUtils.decodeSampled(
								savedir.getAbsolutePath(), 1280, 720);
						int rotate = com.selvalia.taskmobile.module.task.BitmapUtils
								.readRotationDegrees(savedir.getAbsolutePath());
						if (rotate != 0) {
							bm = com.selvalia.taskmobile.module.task.BitmapUtils
									.rotate(rotate, bm);
						}
						Mat srcMat = new Mat();
						Utils.bitmapToMat(bm, srcMat);
						Mat grayMat = new Mat();
						Utils.bitmapToMat(bm, grayMat);
						String jsonString = judgeImageQuality(
								retData.getRetData().getTask()
										.getQuestion().get(currentIndex)
										.getCheckFuzzy(),
								retData.getRetData().getTask()
										.getQuestion().get(currentIndex)
										.getObliqueValve(), threshold,
								checkOblique, srcMat, grayMat);
						if ("1".equals(jsonString)) {
							FileOutputStream out = new FileOutputStream(takePhotoPathF);
							isMark = getIntent().getExtras().getString("isMark");
							bm.compress(Bitmap.CompressFormat.JPEG, finalPicRatio, out);
							com.selvalia.taskmobile.module.task.BitmapUtils
									.notifyMediaScanner(QuestionActivity_new.this, takePhotoPathF);
							cutPicturesPath = Environment.getExternalStorageDirectory()
									.getAbsolutePath()
									+ AppConstants.cutPicturesDir
									+ takePhotoPathF.substring(takePhotoPathF.lastIndexOf("/") + 1);
							MediaTempSave mediaTempSave = new MediaTempSave();
							mediaTempSave.setTaskId(taskId);
							mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
							mediaTempSave.setFilePath(takePhotoPathF);
							mediaTempSave.setFileName(takePhotoPathF
									.substring(takePhotoPathF.lastIndexOf("/") + 1));
							db.save(mediaTempSave);
							if (!"0".equals(isMark)) {
								if (userInfo != null
										&& !"".equals(userInfo.getMyLocationDesc())
										&& userInfo.getMyLocationDesc() != null) {
									ExifStamper.writeEncodedDateTime(takePhotoPathF,
											userInfo.getMyLocationDesc(), takePictureTime);
								} else {
									ExifStamper.writeEncodedDateTime(takePhotoPathF,
											getSharedPreferences("MY_GPS_ADDRESS", Context.MODE_PRIVATE)
													.getString("Address", ""),
											takePictureTime);
								}
							}
							CommonUtils.copyFile(takePhotoPathF, cutPicturesPath);
							if (!bm.isRecycled()) {
								bm.recycle();
							}
							if (allAnswers.getAnswers().size() < currentIndex
									|| allAnswers.getAnswers().size() == currentIndex) {
								allAnswers.getAnswers().add(createGpsAnswer(
										questions.get(currentIndex).getId(), "",
										takePhotoPathF.substring(takePhotoPathF.lastIndexOf("/") + 1),
										"", "3", "PPZ", "PPZ"));
								AppLog.debug("进来了Line3929");
							} else {
								if (!allAnswers.getAnswers().get(currentIndex).getImage().equals("")) {
									String str = allAnswers.getAnswers().get(currentIndex).getImage();
									String imgGps = allAnswers.getAnswers().get(currentIndex).getImgGps();
									String imgTime = allAnswers.getAnswers().get(currentIndex).getImgTime();
									allAnswers.getAnswers().get(currentIndex).setImage(str + ";"
											+ takePhotoPathF.substring(takePhotoPathF.lastIndexOf("/") + 1));
									// image, imgGps and imgTime are parallel ';'-separated lists,
									// matched by position. Each added file also adds one "PPZ"
									// entry to the other two, so "a.jpg;b.jpg" pairs with
									// "PPZ;PPZ".
									allAnswers.getAnswers().get(currentIndex).setImgGps(imgGps + ";PPZ");
									allAnswers.getAnswers().get(currentIndex).setImgTime(imgTime + ";PPZ");
									AppLog.debug("进来了Line3938");
								} else {
									allAnswers.getAnswers().get(currentIndex).setImage(
											takePhotoPathF.substring(takePhotoPathF.lastIndexOf("/") + 1));
									allAnswers.getAnswers().get(currentIndex).setImgGps("PPZ");
									allAnswers.getAnswers().get(currentIndex).setImgTime("PPZ");
									AppLog.debug("进来了Line3944");
								}
							}
							photoNumber = 0;
							if (!CommonUtils.isEmpty(allAnswers.getAnswers().get(currentIndex).getImage())) {
								photoNumber = allAnswers.getAnswers().get(currentIndex)
										.getImage().split(";").length;
							}
							// currentIndexOwner is static and holds how many photos are still
							// expected for the current question. Once it reaches 0 or below, the
							// text switches to the final form without a remaining count.
							currentIndexOwner--;
							if (currentIndexOwner > 0) {
								picNum.setText(getString(R.string.activity55)
										+ photoNumber
										+ getString(R.string.activity58)
										+ getString(R.string.activity226)
										+ currentIndexOwner
										+ getString(R.string.activity227));
							} else {
								picNum.setText(getString(R.string.activity55)
										+ photoNumber
										+ getString(R.string.activity243));
							}
							upload_photo.setVisibility(View.VISIBLE);
							upload_photo.setImageBitmap(ThumbnailUtils.extractThumbnail(
									BitmapFactory.decodeFile(cutPicturesPath),
									ImageConfig.pickerWidth, ImageConfig.pickerHeight,
									ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
						} else if ("2".equals(jsonString)) {
							grayMat.release();
							srcMat.release();
							showCustomToast(getString(R.string.activity2421), R.drawable.ic_com03);
							com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
									.delete(savedir.getAbsolutePath());
							com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
									.delete(fKeep.getAbsolutePath());
						} else if ("3".equals(jsonString)) {
							grayMat.release();
							srcMat.release();
							if (checkOblique == 0) {// 0为不检测
								Log.i("jsonjson", "1113");
								allAnswers.setPictureQuality("0");
								Log.i("gggg", "" + threshold);
								FileOutputStream out = new FileOutputStream(takePhotoPathF);
								isMark = getIntent().getExtras().getString("isMark");
								bm.compress(Bitmap.CompressFormat.JPEG, finalPicRatio, out);
								com.selvalia.taskmobile.module.task.BitmapUtils
										.notifyMediaScanner(QuestionActivity_new.this, takePhotoPathF);
								cutPicturesPath = Environment.getExternalStorageDirectory()
										.getAbsolutePath()
										+ AppConstants.cutPicturesDir
										+ takePhotoPathF.substring(takePhotoPathF.lastIndexOf("/") + 1);
								MediaTempSave mediaTempSave = new MediaTempSave();
								mediaTempSave.setTaskId(taskId);
								mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
								mediaTempSave.setFilePath(takePhotoPathF);
								mediaTempSave.setFileName(takePhotoPathF
										.substring(takePhotoPathF.lastIndexOf("/") + 1));
								db.save(mediaTempSave);
								if (!"0".equals(isMark)) {
									if (userInfo != null
											&& !"".equals(userInfo.getMyLocationDesc())
											&& userInfo.getMyLocationDesc() != null) {
										ExifStamper.writeEncodedDateTime(takePhotoPathF,
												userInfo.getMyLocationDesc(), takePictureTime);
									} else {
										ExifStamper.writeEncodedDateTime(takePhotoPathF,
												getSharedPreferences("MY_GPS_ADDRESS", Context.MODE_PRIVATE)
														.getString("Address", ""),
												takePictureTime);
									}
								}
								CommonUtils.copyFile(takePhotoPathF, cutPicturesPath);
								if (!bm.isRecycled()) {
									bm.recycle();
								}
								if (allAnswers.getAnswers().size() < currentIndex
										|| allAnswers.getAnswers().size() == currentIndex) {
									allAnswers.getAnswers().add(createGpsAnswer(
											questions.get(currentIndex).getId(), "",
											takePhotoPathF.substring(takePhotoPathF.lastIndexOf("/") + 1),
											"", "3", "PPZ", "PPZ"));
									AppLog.debug("进来了Line3929");
								} else {
									if (!allAnswers.getAnswers().get(currentIndex).getImage().equals("")) {
										String str = allAnswers.getAnswers().get(currentIndex).getImage();
										String imgGps = allAnswers.getAnswers().get(currentIndex).getImgGps();
										String imgTime = allAnswers.getAnswers().get(currentIndex).getImgTime();
										allAnswers.getAnswers().get(currentIndex).setImage(str + ";"
												+ takePhotoPathF.substring(takePhotoPathF.lastIndexOf("/") + 1));
										allAnswers.getAnswers().get(currentIndex).setImgGps(imgGps + ";PPZ");
										allAnswers.getAnswers().get(currentIndex).setImgTime(imgTime + ";PPZ");
										AppLog.debug("进来了Line3938");
									} else {
										allAnswers.getAnswers().get(currentIndex).setImage(
												takePhotoPathF.substring(takePhotoPathF.lastIndexOf("/") + 1));
										allAnswers.getAnswers().get(currentIndex).setImgGps("PPZ");
										allAnswers.getAnswers().get(currentIndex).setImgTime("PPZ");
										AppLog.debug("进来了Line3944");
									}
								}
								photoNumber = 0;
								if (!CommonUtils.isEmpty(allAnswers.getAnswers().get(currentIndex).getImage())) {
									photoNumber = allAnswers.getAnswers().get(currentIndex)
											.getImage().split(";").length;
								}
								currentIndexOwner--;
								if (currentIndexOwner > 0) {
									picNum.setText(getString(R.string.activity55)
											+ photoNumber
											+ getString(R.string.activity58)
											+ getString(R.string.activity226)
											+ currentIndexOwner
											+ getString(R.string.activity227));
								} else {
									picNum.setText(getString(R.string.activity55)
											+ photoNumber
											+ getString(R.string.activity243));
								}
								upload_photo.setVisibility(View.VISIBLE);
								upload_photo.setImageBitmap(ThumbnailUtils.extractThumbnail(
										BitmapFactory.decodeFile(cutPicturesPath),
										ImageConfig.pickerWidth, ImageConfig.pickerHeight,
										ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
								// the captured file is kept here
								break;
							}
							allAnswers.setPictureQuality("1");
							if (!CommonUtils.isEmpty(allAnswers.getIfTesting())
									&& allAnswers.getIfTesting() != null) {
								if ("1".equals(allAnswers.getIfTesting())) {
									allAnswers.setIfTesting("1");
									savePreferenceString(allAnswers.getResponseId(), "1");
									showCustomToast(getString(R.string.activity2424), R.drawable.ic_com03);
									com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
											.delete(savedir.getAbsolutePath());
									com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
											.delete(fKeep.getAbsolutePath());
								} else if ("0".equals(allAnswers.getIfTesting())) {
									Log.i("gggg", "" + threshold);
									FileOutputStream out = new FileOutputStream(takePhotoPathF);
									isMark = getIntent().getExtras().getString("isMark");
									bm.compress(Bitmap.CompressFormat.JPEG, finalPicRatio, out);
									com.selvalia.taskmobile.module.task.BitmapUtils
											.notifyMediaScanner(QuestionActivity_new.this, takePhotoPathF);
									cutPicturesPath = Environment.getExternalStorageDirectory()
											.getAbsolutePath()
											+ AppConstants.cutPicturesDir
											+ takePhotoPathF.substring(takePhotoPathF.lastIndexOf("/") + 1);
									MediaTempSave mediaTempSave = new MediaTempSave();
									mediaTempSave.setTaskId(taskId);
									mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
									mediaTempSave.setFilePath(takePhotoPathF);
									mediaTempSave.setFileName(takePhotoPathF
											.substring(takePhotoPathF.lastIndexOf("/") + 1));
									db.save(mediaTempSave);
									if (!"0".equals(isMark)) {
										if (userInfo != null
												&& !"".equals(userInfo.getMyLocationDesc())
												&& userInfo.getMyLocationDesc() != null) {
											ExifStamper.writeEncodedDateTime(takePhotoPathF,
													userInfo.getMyLocationDesc(), takePictureTime);
										} else {
											ExifStamper.writeEncodedDateTime(takePhotoPathF,
													getSharedPreferences("MY_GPS_ADDRESS", Context.MODE_PRIVATE)
															.getString("Address", ""),
													takePictureTime);
										}
									}
									CommonUtils.copyFile(takePhotoPathF, cutPicturesPath);
									if (!bm.isRecycled()) {
										bm.recycle();
									}
									if (allAnswers.getAnswers().size() < currentIndex
											|| allAnswers.getAnswers().size() == currentIndex) {
										allAnswers.getAnswers().add(createGpsAnswer(
												questions.get(currentIndex).getId(), "",
												takePhotoPathF.substring(takePhotoPathF.lastIndexOf("/") + 1),
												"", "3", "PPZ", "PPZ"));
										AppLog.debug("进来了Line3929");
									} else {
										if (!allAnswers.getAnswers().get(currentIndex).getImage().equals("")) {
											String str = allAnswers.getAnswers().get(currentIndex).getImage();
											String imgGps = allAnswers.getAnswers().get(currentIndex).getImgGps();
											String imgTime = allAnswers.getAnswers().get(currentIndex).getImgTime();
											allAnswers.getAnswers().get(currentIndex).setImage(str + ";"
													+ takePhotoPathF.substring(takePhotoPathF.lastIndexOf("/") + 1));
											allAnswers.getAnswers().get(currentIndex).setImgGps(imgGps + ";PPZ");
											allAnswers.getAnswers().get(currentIndex).setImgTime(imgTime + ";PPZ");
											AppLog.debug("进来了Line3938");
										} else {
											allAnswers.getAnswers().get(currentIndex).setImage(
													takePhotoPathF.substring(takePhotoPathF.lastIndexOf("/") + 1));
											allAnswers.getAnswers().get(currentIndex).setImgGps("PPZ");
											allAnswers.getAnswers().get(currentIndex).setImgTime("PPZ");
											AppLog.debug("进来了Line3944");
										}
									}
									photoNumber = 0;
									if (!CommonUtils.isEmpty(allAnswers.getAnswers().get(currentIndex).getImage())) {
										photoNumber = allAnswers.getAnswers().get(currentIndex)
												.getImage().split(";").length;
									}
									currentIndexOwner--;
									if (currentIndexOwner > 0) {
										picNum.setText(getString(R.string.activity55)
												+ photoNumber
												+ getString(R.string.activity58)
												+ getString(R.string.activity226)
												+ currentIndexOwner
												+ getString(R.string.activity227));
									} else {
										picNum.setText(getString(R.string.activity55)
												+ photoNumber
												+ getString(R.string.activity243));
									}
									upload_photo.setVisibility(View.VISIBLE);
									upload_photo.setImageBitmap(ThumbnailUtils.extractThumbnail(
											BitmapFactory.decodeFile(cutPicturesPath),
											ImageConfig.pickerWidth, ImageConfig.pickerHeight,
											ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
									// the captured file is kept here
									break;
								}
							} else {
								allAnswers.setIfTesting("1");
								savePreferenceString(allAnswers.getResponseId(), "1");
								showCustomToast(getString(R.string.activity2422), R.drawable.ic_com03);
								com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
										.delete(savedir.getAbsolutePath());
								com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
										.delete(fKeep.getAbsolutePath());
							}
						}
					}
					com.selvalia.taskmobile.common.util.IdUtil.FileDeleter.delete(savedir
							.getAbsolutePath());
					break;
				}
				// Stored as a double of epoch millis; the log line prints the elapsed milliseconds
				// followed by "hh".
				double startTime = System.currentTimeMillis();
				if (currentTime == 0)
					currentTime = (new Date().getTime()) / 1000;
				tempName = DateUtil.imageFileName(currentTime);
				tempImageDir = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + AppConstants.cameraDir;
				// Questions with another inputNum save straight into systemCameraDir, without the
				// special sub-folders.
				dcimDir = AppConstants.systemCameraDir;
				answer.setImageResource(R.drawable.unanswer);
				final File savedir = new File(tempImageDir, tempName);
				String fileName = tempName;
				if ("1".equals(retData.getRetData().getTask()
						.getQuestion().get(currentIndex).getObliqueValve())) {
					fileName = "1_" + tempName;
				} else {
					fileName = "2_" + tempName;
				}
				final File dScimDir = new File(dcimDir, fileName);
				String takePhotoPath = dScimDir.getAbsolutePath();
				AppLog.debug("takePhotoPath=333" + takePhotoPath);
				if (savedir.exists()) {
					AppLog.debug("takePhotoPath=334" + takePhotoPath);
					takePictureTime = DateUtil.formatTime(currentTime);
					Bitmap bm = com.selvalia.taskmobile.module.task.BitmapUtils.decodeSampled(
							savedir.getAbsolutePath(), 1280, 720);
					int rotate = com.selvalia.taskmobile.module.task.BitmapUtils
							.readRotationDegrees(savedir.getAbsolutePath());
					if (rotate != 0) {
						bm = com.selvalia.taskmobile.module.task.BitmapUtils
								.rotate(rotate, bm);
					}
					if (checkOblique != 0) {
						allAnswers.setPictureQuality("1");
						if (CommonUtils.isEmpty(allAnswers.getIfTesting()))
							allAnswers.setIfTesting("1");
					} else {
						if (CommonUtils.isEmpty(allAnswers.getIfTesting()))
							allAnswers.setIfTesting("1");
						allAnswers.setPictureQuality("0");
					}
					Mat srcMat = new Mat();
					Utils.bitmapToMat(bm, srcMat);
					Mat grayMat = new Mat();
					Utils.bitmapToMat(bm, grayMat);
					String jsonString = judgeImageQuality(
							retData.getRetData().getTask()
									.getQuestion().get(currentIndex)
									.getCheckFuzzy(),
							retData.getRetData().getTask()
									.getQuestion().get(currentIndex)
									.getObliqueValve(), threshold,
							checkOblique, srcMat, grayMat);
					if ("1".equals(jsonString)) {
						FileOutputStream out = new FileOutputStream(takePhotoPath);
						isMark = getIntent().getExtras().getString("isMark");
						bm.compress(Bitmap.CompressFormat.JPEG, finalPicRatio, out);
						com.selvalia.taskmobile.module.task.BitmapUtils
								.notifyMediaScanner(QuestionActivity_new.this, takePhotoPath);
						cutPicturesPath = Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ AppConstants.cutPicturesDir
								+ takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1);
						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
						mediaTempSave.setFilePath(takePhotoPath);
						mediaTempSave.setFileName(takePhotoPath
								.substring(takePhotoPath.lastIndexOf("/") + 1));
						db.save(mediaTempSave);
						if (!"0".equals(isMark)) {
							if (userInfo != null
									&& !"".equals(userInfo.getMyLocationDesc())
									&& userInfo.getMyLocationDesc() != null) {
								ExifStamper.writeEncodedDateTime(takePhotoPath,
										userInfo.getMyLocationDesc(), takePictureTime);
							} else {
								ExifStamper.writeEncodedDateTime(takePhotoPath,
										getSharedPreferences("MY_GPS_ADDRESS", Context.MODE_PRIVATE)
												.getString("Address", ""),
										takePictureTime);
							}
						}
						CommonUtils.copyFile(takePhotoPath, cutPicturesPath);
						if (!bm.isRecycled()) {
							bm.recycle();
						}
						// Here photoNumber is incremented per kept photo, not recounted from the
						// stored image list as in the special-folder branches.
						photoNumber++;
						currentIndexOwner--;
						if (currentIndexOwner > 0) {
							picNum.setText(getString(R.string.activity55)
									+ photoNumber
									+ getString(R.string.activity58)
									+ getString(R.string.activity226)
									+ currentIndexOwner
									+ getString(R.string.activity227));
						} else {
							picNum.setText(getString(R.string.activity55)
									+ photoNumber
									+ getString(R.string.activity243));
						}
						upload_photo.setVisibility(View.VISIBLE);
						if (allAnswers.getAnswers().size() < currentIndex
								|| allAnswers.getAnswers().size() == currentIndex) {
							allAnswers.getAnswers().add(createGpsAnswer(
									questions.get(currentIndex).getId(), "",
									takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1),
									"", "3", "PPZ", "PPZ"));
							AppLog.debug("进来了Line3929");
						} else {
							if (!allAnswers.getAnswers().get(currentIndex).getImage().equals("")) {
								String str = allAnswers.getAnswers().get(currentIndex).getImage();
								String imgGps = allAnswers.getAnswers().get(currentIndex).getImgGps();
								String imgTime = allAnswers.getAnswers().get(currentIndex).getImgTime();
								allAnswers.getAnswers().get(currentIndex).setImage(str + ";"
										+ takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
								allAnswers.getAnswers().get(currentIndex).setImgGps(imgGps + ";PPZ");
								allAnswers.getAnswers().get(currentIndex).setImgTime(imgTime + ";PPZ");
								AppLog.debug("进来了Line3938");
							} else {
								allAnswers.getAnswers().get(currentIndex).setImage(
										takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
								allAnswers.getAnswers().get(currentIndex).setImgGps("PPZ");
								allAnswers.getAnswers().get(currentIndex).setImgTime("PPZ");
								AppLog.debug("进来了Line3944");
							}
						}
						upload_photo.setImageBitmap(ThumbnailUtils.extractThumbnail(
								BitmapFactory.decodeFile(cutPicturesPath),
								ImageConfig.pickerWidth, ImageConfig.pickerHeight,
								ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
					} else if ("2".equals(jsonString)) {
						grayMat.release();
						srcMat.release();
						showCustomToast(getString(R.string.activity2421), R.drawable.ic_com03);
						com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
								.delete(savedir.getAbsolutePath());
						com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
								.delete(dScimDir.getAbsolutePath());
					} else if ("3".equals(jsonString)) {
						grayMat.release();
						srcMat.release();
						if (checkOblique != 0) {
							if (!CommonUtils.isEmpty(allAnswers.getIfTesting())
									&& allAnswers.getIfTesting() != null) {
								if ("1".equals(allAnswers.getIfTesting())) {
									allAnswers.setIfTesting("1");
									savePreferenceString(allAnswers.getResponseId(), "1");
									showCustomToast(getString(R.string.activity2424), R.drawable.ic_com03);
									com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
											.delete(savedir.getAbsolutePath());
									com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
											.delete(dScimDir.getAbsolutePath());
								} else if ("0".equals(allAnswers.getIfTesting())) {
									Log.i("gggg", "" + threshold);
									FileOutputStream out = new FileOutputStream(takePhotoPath);
									isMark = getIntent().getExtras().getString("isMark");
									bm.compress(Bitmap.CompressFormat.JPEG, finalPicRatio, out);
									com.selvalia.taskmobile.module.task.BitmapUtils
											.notifyMediaScanner(QuestionActivity_new.this, takePhotoPath);
									cutPicturesPath = Environment.getExternalStorageDirectory()
											.getAbsolutePath()
											+ AppConstants.cutPicturesDir
											+ takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1);
									MediaTempSave mediaTempSave = new MediaTempSave();
									mediaTempSave.setTaskId(taskId);
									mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
									mediaTempSave.setFilePath(takePhotoPath);
									mediaTempSave.setFileName(takePhotoPath
											.substring(takePhotoPath.lastIndexOf("/") + 1));
									db.save(mediaTempSave);
									if (!"0".equals(isMark)) {
										if (userInfo != null
												&& !"".equals(userInfo.getMyLocationDesc())
												&& userInfo.getMyLocationDesc() != null) {
											ExifStamper.writeEncodedDateTime(takePhotoPath,
													userInfo.getMyLocationDesc(), takePictureTime);
										} else {
											ExifStamper.writeEncodedDateTime(takePhotoPath,
													getSharedPreferences("MY_GPS_ADDRESS", Context.MODE_PRIVATE)
															.getString("Address", ""),
													takePictureTime);
										}
									}
									CommonUtils.copyFile(takePhotoPath, cutPicturesPath);
									if (!bm.isRecycled()) {
										bm.recycle();
									}
									photoNumber++;
									currentIndexOwner--;
									if (currentIndexOwner > 0) {
										picNum.setText(getString(R.string.activity55)
												+ photoNumber
												+ getString(R.string.activity58)
												+ getString(R.string.activity226)
												+ currentIndexOwner
												+ getString(R.string.activity227));
									} else {
										picNum.setText(getString(R.string.activity55)
												+ photoNumber
												+ getString(R.string.activity243));
									}
									upload_photo.setVisibility(View.VISIBLE);
									if (allAnswers.getAnswers().size() < currentIndex
											|| allAnswers.getAnswers().size() == currentIndex) {
										allAnswers.getAnswers().add(createGpsAnswer(
												questions.get(currentIndex).getId(), "",
												takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1),
												"", "3", "PPZ", "PPZ"));
										AppLog.debug("进来了Line3929");
									} else {
										if (!allAnswers.getAnswers().get(currentIndex).getImage().equals("")) {
											String str = allAnswers.getAnswers().get(currentIndex).getImage();
											String imgGps = allAnswers.getAnswers().get(currentIndex).getImgGps();
											String imgTime = allAnswers.getAnswers().get(currentIndex).getImgTime();
											allAnswers.getAnswers().get(currentIndex).setImage(str + ";"
													+ takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
											allAnswers.getAnswers().get(currentIndex).setImgGps(imgGps + ";PPZ");
											allAnswers.getAnswers().get(currentIndex).setImgTime(imgTime + ";PPZ");
											AppLog.debug("进来了Line3938");
										} else {
											allAnswers.getAnswers().get(currentIndex).setImage(
													takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
											allAnswers.getAnswers().get(currentIndex).setImgGps("PPZ");
											allAnswers.getAnswers().get(currentIndex).setImgTime("PPZ");
											AppLog.debug("进来了Line3944");
										}
									}
									upload_photo.setImageBitmap(ThumbnailUtils.extractThumbnail(
											BitmapFactory.decodeFile(cutPicturesPath),
											ImageConfig.pickerWidth, ImageConfig.pickerHeight,
											ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
								}
							} else {
								allAnswers.setIfTesting("1");
								savePreferenceString(allAnswers.getResponseId(), "1");
								showCustomToast(getString(R.string.activity2422), R.drawable.ic_com03);
								com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
										.delete(savedir.getAbsolutePath());
								com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
										.delete(dScimDir.getAbsolutePath());
							}
						} else {
							Log.i("jsonjson", "1113");
							Log.i("gggg", "" + threshold);
							FileOutputStream out = new FileOutputStream(takePhotoPath);
							isMark = getIntent().getExtras().getString("isMark");
							bm.compress(Bitmap.CompressFormat.JPEG, finalPicRatio, out);
							com.selvalia.taskmobile.module.task.BitmapUtils
									.notifyMediaScanner(QuestionActivity_new.this, takePhotoPath);
							cutPicturesPath = Environment.getExternalStorageDirectory()
									.getAbsolutePath()
									+ AppConstants.cutPicturesDir
									+ takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1);
							MediaTempSave mediaTempSave = new MediaTempSave();
							mediaTempSave.setTaskId(taskId);
							mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
							mediaTempSave.setFilePath(takePhotoPath);
							mediaTempSave.setFileName(takePhotoPath
									.substring(takePhotoPath.lastIndexOf("/") + 1));
							db.save(mediaTempSave);
							if (!"0".equals(isMark)) {
								if (userInfo != null
										&& !"".equals(userInfo.getMyLocationDesc())
										&& userInfo.getMyLocationDesc() != null) {
									ExifStamper.writeEncodedDateTime(takePhotoPath,
											userInfo.getMyLocationDesc(), takePictureTime);
								} else {
									ExifStamper.writeEncodedDateTime(takePhotoPath,
											getSharedPreferences("MY_GPS_ADDRESS", Context.MODE_PRIVATE)
													.getString("Address", ""),
											takePictureTime);
								}
							}
							CommonUtils.copyFile(takePhotoPath, cutPicturesPath);
							if (!bm.isRecycled()) {
								bm.recycle();
							}
							photoNumber++;
							currentIndexOwner--;
							if (currentIndexOwner > 0) {
								picNum.setText(getString(R.string.activity55)
										+ photoNumber
										+ getString(R.string.activity58)
										+ getString(R.string.activity226)
										+ currentIndexOwner
										+ getString(R.string.activity227));
							} else {
								picNum.setText(getString(R.string.activity55)
										+ photoNumber
										+ getString(R.string.activity243));
							}
							upload_photo.setVisibility(View.VISIBLE);
							if (allAnswers.getAnswers().size() < currentIndex
									|| allAnswers.getAnswers().size() == currentIndex) {
								allAnswers.getAnswers().add(createGpsAnswer(
										questions.get(currentIndex).getId(), "",
										takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1),
										"", "3", "PPZ", "PPZ"));
								AppLog.debug("进来了Line3929");
							} else {
								if (!allAnswers.getAnswers().get(currentIndex).getImage().equals("")) {
									String str = allAnswers.getAnswers().get(currentIndex).getImage();
									String imgGps = allAnswers.getAnswers().get(currentIndex).getImgGps();
									String imgTime = allAnswers.getAnswers().get(currentIndex).getImgTime();
									allAnswers.getAnswers().get(currentIndex).setImage(str + ";"
											+ takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
									allAnswers.getAnswers().get(currentIndex).setImgGps(imgGps + ";PPZ");
									allAnswers.getAnswers().get(currentIndex).setImgTime(imgTime + ";PPZ");
									AppLog.debug("进来了Line3938");
								} else {
									allAnswers.getAnswers().get(currentIndex).setImage(
											takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
									allAnswers.getAnswers().get(currentIndex).setImgGps("PPZ");
									allAnswers.getAnswers().get(currentIndex).setImgTime("PPZ");
									AppLog.debug("进来了Line3944");
								}
							}
							upload_photo.setImageBitmap(ThumbnailUtils.extractThumbnail(
									BitmapFactory.decodeFile(cutPicturesPath),
									ImageConfig.pickerWidth, ImageConfig.pickerHeight,
									ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
							// pictureQuality "0" is set only after the photo has been fully
							// stored; the oblique check is off in this branch.
							allAnswers.setPictureQuality("0");
						}
					}
				}
				double endTime = System.currentTimeMillis();
				Log.i(logTag, endTime - startTime + "hh");
				com.selvalia.taskmobile.common.util.IdUtil.FileDeleter.delete(savedir
						.getAbsolutePath());
				break;
			} catch (Exception e2) {
				showToast(e2.toString());
				CommonUtils.reportError(context, e2.getMessage(), "");
				break;
			}
		case 2: {// 相册
			answer.setImageResource(R.drawable.unanswer);
			if (data != null) {
				imagePaths = data.getStringArrayListExtra("img_path_list");
				selectImageCount = data.getIntExtra("image_count", 0);
				AppLog.debug("img_path_list = " + imagePaths);
				AppLog.debug("select_image_count = " + selectImageCount);
				// Counters are adjusted by the count the picker reports ("image_count", default 0)
				// before any file is processed, so a file that later fails to copy is still
				// counted.
				photoNumber += selectImageCount;
				currentIndexOwner -= selectImageCount;
				cutDirPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + AppConstants.cutPicturesDir;
				// 如果选择的图片为0张，已选择图片数仍为原数量
				if (selectImageCount == 0) {
					// With nothing selected, the counters stay as they were, and the text shows
					// the remaining count only.
					if (picNum != null)
						picNum.setText(getString(R.string.activity225)
								+ currentIndexOwner + getString(R.string.activity58));
				} else if (picNum != null) {
					if (currentIndexOwner > 0) {
						picNum.setText(getString(R.string.activity55)
								+ photoNumber
								+ getString(R.string.activity58)
								+ getString(R.string.activity226)
								+ currentIndexOwner
								+ getString(R.string.activity227));
					} else {
						picNum.setText(getString(R.string.activity55)
								+ photoNumber
								+ getString(R.string.activity243));
					}
				}
				if (imagePaths != null && imagePaths.size() > 0) {
					for (int i = 0; i < imagePaths.size(); i++) {
						AppLog.debug(imagePaths.get(i));
						String filePath = imagePaths.get(i);
						StringBuffer lonLatBuffer = new StringBuffer();
						StringBuffer timeBuffer = new StringBuffer();
						modifyPictureName = filePath.substring(filePath.lastIndexOf("/") + 1);
						File targetFile = new File(cutDirPath + modifyPictureName);
						Bitmap bm = com.selvalia.taskmobile.module.task.BitmapUtils.loadScaled(filePath);
						String lonLat;
						String myTime;
						try {
							ExifInterface exifInterface = new ExifInterface(
									"" + imagePaths.get(i));
							String longitude = exifInterface
									.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
							String latitude = exifInterface
									.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
							myTime = exifInterface
									.getAttribute(ExifInterface.TAG_DATETIME);
							lonLat = CommonUtils.convertGps(longitude) + ""
									+ " " + CommonUtils.convertGps(latitude);
							AppLog.debug("lonLat = " + lonLat);
							AppLog.debug("myTime = " + myTime);
						} catch (Exception e) {
							// EXIF that cannot be read gives "PPZ" for both GPS and time, the same
							// placeholder used for camera captures.
							lonLat = "PPZ";
							myTime = "PPZ";
						}
						// 不在裁剪目录中的图片先复制过去
						String photoPath = "";
						try {
							// A file already inside the cut directory is only referenced by name.
							// Any other file is first copied there under the same name, so the
							// answer's bare file names resolve against the cut directory.
							if (filePath.contains(Environment.getExternalStorageDirectory()
									.getAbsolutePath() + AppConstants.cutPicturesDir)) {
								photoPath = filePath.substring(filePath.lastIndexOf("/") + 1);
							} else {
								CommonUtils.copyFile(filePath, targetFile.getPath());
								photoPath = targetFile.getAbsoluteFile().toString()
										.substring(targetFile.getAbsoluteFile().toString()
												.lastIndexOf("/") + 1);
								if (!bm.isRecycled()) {
									bm.recycle();
								}
							}
						} catch (Exception e) {
							ThrowableExtension.printStackTrace(e);
						}
						// The record keeps the picked file's original path, not the copy in the
						// cut directory.
						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
						mediaTempSave.setFilePath(filePath);
						mediaTempSave.setFileName(filePath.substring(filePath.lastIndexOf("/") + 1));
						db.save(mediaTempSave);
						lonLat = lonLatBuffer.append(lonLat).toString();
						myTime = timeBuffer.append(myTime).toString();
						if (myTime == null || "".equals(myTime)) {
							myTime = "PPZ";
						}
						if (" ".equals(lonLat) || "".equals(lonLat)
								|| lonLat == null) {
							lonLat = "PPZ";
						}
						AppLog.debug("myGPSInf = " + lonLat);
						AppLog.debug("myTimeInf = " + myTime);
						if (allAnswers.getAnswers().size() < currentIndex
								|| allAnswers.getAnswers().size() == currentIndex) {
							allAnswers.getAnswers().add(
									createGpsAnswer(questions.get(currentIndex)
											.getId(), "", photoPath, "", "3",
											lonLat, myTime));
							AppLog.debug("走到了 = Line4044");
						} else {
							if (!allAnswers.getAnswers()
									.get(currentIndex).getImage().equals("")) {
								String str = allAnswers.getAnswers()
										.get(currentIndex).getImage();
								allAnswers.getAnswers()
										.get(currentIndex)
										.setImage(str + ";" + photoPath);
								String imgGps = allAnswers
										.getAnswers().get(currentIndex)
										.getImgGps();
								allAnswers.getAnswers()
										.get(currentIndex)
										.setImgGps(imgGps + ";" + lonLat);
								String imgTime = allAnswers
										.getAnswers().get(currentIndex)
										.getImgTime();
								allAnswers.getAnswers()
										.get(currentIndex)
										.setImgTime(imgTime + ";" + myTime);
								AppLog.debug("走到了 = Line4054");
							} else {
								allAnswers.getAnswers()
										.get(currentIndex).setImage(photoPath);
								allAnswers.getAnswers()
										.get(currentIndex).setImgGps(lonLat);
								allAnswers.getAnswers()
										.get(currentIndex).setImgTime(myTime);
								AppLog.debug("走到了 = Line4059");
							}
						}
					}
					// The preview shows the last selected image, taken from its original location.
					if (upload_photo != null) {
						upload_photo.setVisibility(View.VISIBLE);
						upload_photo.setImageBitmap(com.selvalia.taskmobile.module.task.BitmapUtils.createThumbnail(
								imagePaths.get(imagePaths.size() - 1),
								ImageConfig.pickerWidth,
								ImageConfig.pickerHeight));
					}
					break;
				}
				// Reached only when the picker returned no paths. A null Intent shows nothing.
				showToast(getString(R.string.activity297));
			}
			break;
		}
		case 10: {
			// The image viewer returns the full remaining list as a ';'-separated string. An empty
			// string means every image was removed.
			if (data != null && data.getExtras().getString("image") != null) {
				if (data.getExtras().getString("image").equals("")) {
					if (allAnswers != null
							&& allAnswers.getAnswers() != null
							&& allAnswers.getAnswers().size() > currentIndex)
						allAnswers.getAnswers().get(currentIndex)
								.setImage(data.getExtras().getString("image"));
					if (upload_photo != null)
						upload_photo.setVisibility(View.GONE);
					answer.setImageResource(R.drawable.answer);
					photoNumber = 0;
					// Resets the quota to the question's full indexOwner, which must be numeric
					// text for parseInt.
					currentIndexOwner = Integer.parseInt(questions.get(currentIndex)
							.getIndexOwner());
					picNum.setText(getString(R.string.activity225) + currentIndexOwner
							+ getString(R.string.activity227));
				} else {
					allAnswers.getAnswers().get(currentIndex)
							.setImage(data.getExtras().getString("image"));
					String[] pathPaging = data.getExtras().getString("image").split(";");
					if (upload_photo != null)
						upload_photo.setVisibility(View.VISIBLE);
					try {
						// The last name in the list is looked up in the cut directory first, then
						// in systemCameraDir, since captures of plain questions stay in the camera
						// folder.
						upload_photo
								.setImageBitmap(CommonUtils
										.fileExists(Environment
												.getExternalStorageDirectory()
												.getAbsolutePath()
												+ AppConstants.cutPicturesDir
												+ pathPaging[pathPaging.length - 1]) ? com.selvalia.taskmobile.module.task.BitmapUtils.createThumbnail(
												Environment
														.getExternalStorageDirectory()
														.getAbsolutePath()
														+ AppConstants.cutPicturesDir
														+ pathPaging[pathPaging.length - 1],
												ImageConfig.pickerWidth,
												ImageConfig.pickerHeight)
												: com.selvalia.taskmobile.module.task.BitmapUtils.createThumbnail(
														AppConstants.systemCameraDir
																+ pathPaging[pathPaging.length - 1],
														ImageConfig.pickerWidth,
														ImageConfig.pickerHeight));
						photoNumber = pathPaging.length;
						if ("1".equals(questions.get(currentIndex).getInputNum())) {
							picNum.setText(getString(R.string.activity2251) + getString(R.string.activity551)
									+ photoNumber + getString(R.string.activity581));
						} else {
							// Remaining quota equals indexOwner minus the images left: with
							// indexOwner "5" and 2 images, 3 remain.
							currentIndexOwner = Integer.parseInt(questions.get(currentIndex)
									.getIndexOwner())
									- photoNumber;
							if (currentIndexOwner > 0) {
								picNum.setText(getString(R.string.activity55)
										+ photoNumber
										+ getString(R.string.activity58)
										+ getString(R.string.activity226)
										+ currentIndexOwner
										+ getString(R.string.activity227));
							} else {
								picNum.setText(getString(R.string.activity55)
										+ photoNumber
										+ getString(R.string.activity243));
							}
						}
					} catch (Exception e) {
						ThrowableExtension.printStackTrace(e);
					}
				}
			}
			break;
		}
		case 11: {// 拼接图片
			if (data != null) {
				if (questions != null && questions.size() > currentIndex
						&& "8".equals(questions.get(currentIndex).getOptionValue())) {
					Gson gson = new Gson();
					String jsonData = data.getExtras().getString(
							"splicingpicture");
					List<SplicingData> listPaths = new ArrayList<SplicingData>();
					SplicingDataList splicingDataList = new SplicingDataList();
					splicingDataList = gson.fromJson(jsonData,
							SplicingDataList.class);
					listPaths = splicingDataList.getStichImage();
					AppLog.debug("listPaths.size() = " + listPaths.size());
					AppLog.debug(jsonData);
					upload_photo.setImageBitmap(null);
					if (allAnswers.getAnswers().size() < currentIndex
							|| allAnswers.getAnswers().size() == currentIndex) {
					} else {
						// The previous stitch groups and image list are cleared first, so the
						// returned groups fully replace them.
						allAnswers.getAnswers().get(currentIndex).setStichImage(null);
						allAnswers.getAnswers().get(currentIndex).setImage("");
					}
					if (listPaths != null && listPaths.size() != 0) {
						for (int i = 0; i < listPaths.size(); i++) {
							for (int j = 0; j < listPaths.get(i).getImages().size(); j++) {
								// Empty slots and the literal "image" are skipped. Only real file
								// names, resolved in the cut directory, become images of the
								// answer.
								if (!CommonUtils.isEmpty(listPaths.get(i)
										.getImages().get(j).getImage())
										&& !"image".equals(listPaths.get(i)
												.getImages().get(j).getImage())) {
									String filePath = Environment
											.getExternalStorageDirectory()
											.getAbsolutePath()
											+ AppConstants.cutPicturesDir
											+ listPaths.get(i).getImages()
													.get(j).getImage();
									MediaTempSave mediaTempSave = new MediaTempSave();
									mediaTempSave.setTaskId(taskId);
									mediaTempSave.setQuestionId(questions.get(
											currentIndex).getId());
									mediaTempSave.setFilePath(filePath);
									mediaTempSave
											.setFileName(listPaths.get(i)
													.getImages().get(j)
													.getImage());
									db.save(mediaTempSave);

									if (allAnswers.getAnswers().size() < currentIndex
											|| allAnswers
													.getAnswers().size() == currentIndex) {
										allAnswers
												.getAnswers()
												.add(createGpsAnswer(
														questions.get(
																currentIndex)
																.getId(),
														"",
														listPaths.get(i)
																.getImages()
																.get(j).getImage(),
														"", "3", "PPZ", "PPZ"));
									} else {
										if (!allAnswers
												.getAnswers()
												.get(currentIndex).getImage()
												.equals("")) {
											String str = allAnswers
													.getAnswers()
													.get(currentIndex)
													.getImage();
											String imgGps = allAnswers
													.getAnswers()
													.get(currentIndex)
													.getImgGps();
											String imgTime = allAnswers
													.getAnswers()
													.get(currentIndex)
													.getImgTime();
											allAnswers
													.getAnswers()
													.get(currentIndex)
													.setImage(
															str
																	+ ";"
																	+ listPaths
																			.get(i)
																			.getImages()
																			.get(j)
																			.getImage());
											allAnswers
													.getAnswers()
													.get(currentIndex)
													.setImgGps(imgGps + ";PPZ");
											allAnswers
													.getAnswers()
													.get(currentIndex)
													.setImgTime(imgTime + ";PPZ");
										} else {
											allAnswers
													.getAnswers()
													.get(currentIndex)
													.setImage(
															listPaths
																	.get(i)
																	.getImages()
																	.get(j)
																	.getImage());
											allAnswers
													.getAnswers()
													.get(currentIndex)
													.setImgGps("PPZ");
											allAnswers
													.getAnswers()
													.get(currentIndex)
													.setImgTime("PPZ");
										}
									}
								}
							}
						}
						// A trailing "image" slot in the last group is dropped before the groups
						// are stored with the answer.
						SplicingData splicingData = listPaths.get(listPaths
								.size() - 1);
						if ("image".equals(splicingData.getImages()
								.get(splicingData.getImages().size() - 1)
								.getImage())) {
							splicingData.getImages().remove(
									splicingData.getImages().size() - 1);
						}
						if (allAnswers.getAnswers().size() < currentIndex) {
						} else {
							if (listPaths.size() == 0) {
								return;
							} else if (listPaths.size() != 0) {
								// A first group without images leaves stichImage unset and
								// returns, skipping the count and preview update.
								if (listPaths.get(0).getImages().size() == 0) {
									return;
								}
								if ("image".equals(listPaths.get(0).getImages())) {
									return;
								}
								allAnswers.getAnswers().get(currentIndex).setStichImage(listPaths);
							} else {
								allAnswers.getAnswers().get(currentIndex).setStichImage(listPaths);
							}
						}
						AppLog.debug("jsonjson" + toWrappedJson(allAnswers));
						photoNumber = 0;
						if (!CommonUtils.isEmpty(allAnswers
								.getAnswers().get(currentIndex).getImage())) {
							photoNumber = allAnswers.getAnswers()
									.get(currentIndex).getImage().split(";").length;
						}
						answer.setImageResource(R.drawable.unanswer);
						upload_photo.setVisibility(View.VISIBLE);
						try {
							// The preview shows the first image of the first group. A failing
							// decode is caught, so the answer data set above is kept.
							upload_photo
									.setImageBitmap(ThumbnailUtils
											.extractThumbnail(
													BitmapFactory
															.decodeFile(Environment
																	.getExternalStorageDirectory()
																	.getAbsolutePath()
																	+ AppConstants.cutPicturesDir
																	+ listPaths
																			.get(0)
																			.getImages()
																			.get(0)
																			.getImage()),
													ImageConfig.pickerWidth,
													ImageConfig.pickerHeight,
													ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
						} catch (Exception e) {
							ThrowableExtension.printStackTrace(e);
						}
						break;
					}
					return;
				}
				Log.i("gggg", "" + getPreferenceString(allAnswers.getResponseId()));
				// Restores ifTesting from the preference written when a capture is rejected with
				// result "3". For a responseId never stored, the value is whatever
				// getPreferenceString returns for a missing key.
				allAnswers.setIfTesting(getPreferenceString(allAnswers.getResponseId()));
				List<String> listPath = data.getStringArrayListExtra("listPath");
				AppLog.debug("listPaths.size() = " + (listPath == null ? 0 : listPath.size()));
				// An empty return clears the current question's images and restores the full
				// quota. If indexOwner cannot be parsed, the quota falls back to 1.
				if (listPath == null || listPath.size() == 0) {
					if (upload_photo != null) {
						upload_photo.setVisibility(View.GONE);
						if (questions != null && questions.size() > currentIndex
								&& questions.get(currentIndex) != null) {
							try {
								currentIndexOwner = Integer.parseInt(questions.get(currentIndex).getIndexOwner());
							} catch (Exception e) {
								currentIndexOwner = 1;
								ThrowableExtension.printStackTrace(e);
							}
							if (picNum != null) {
								picNum.setText(getString(R.string.activity225) + currentIndexOwner
										+ getString(R.string.activity227));
							}
						}
						if (allAnswers != null && allAnswers.getAnswers() != null
								&& currentIndex < allAnswers.getAnswers().size()
								&& allAnswers.getAnswers().get(currentIndex) != null) {
							allAnswers.getAnswers().get(currentIndex).setImage("");
						}
					}
					return;
				}
				AppLog.debug("listPaths.size() = " + allAnswers.getAnswers().size() + "==" + currentIndex);
				if (allAnswers.getAnswers().size() > currentIndex) {
					// The existing image list is emptied before the loop, so the returned paths
					// replace it rather than add to it.
					allAnswers.getAnswers().get(currentIndex).setImage("");
				}
				// inputNum "0" takes one from the quota per return, however many paths came back.
				// Only the images of the entry are rebuilt; GPS and time are left unchanged.
				if ("0".equals(questions.get(currentIndex).getInputNum())) {
					for (int i = 0; i < listPath.size(); i++) {
						AppLog.debug(listPath.get(i));
						String path = listPath.get(i);
						if (allAnswers.getAnswers().size() < currentIndex
								|| allAnswers.getAnswers().size() == currentIndex) {
							allAnswers.getAnswers().add(createGpsAnswer(questions.get(currentIndex).getId(), "",
									path.substring(path.lastIndexOf("/") + 1), "", "3", "PPZ", "PPZ"));
						} else {
							if (!allAnswers.getAnswers().get(currentIndex).getImage().equals("")) {
								String str = allAnswers.getAnswers().get(currentIndex).getImage();
								allAnswers.getAnswers().get(currentIndex)
										.setImage(str + ";" + path.substring(path.lastIndexOf("/") + 1));
							} else {
								allAnswers.getAnswers().get(currentIndex)
										.setImage(path.substring(path.lastIndexOf("/") + 1));
							}
						}
					}
					photoNumber = 0;
					if (!CommonUtils.isEmpty(allAnswers.getAnswers().get(currentIndex).getImage())) {
						photoNumber = allAnswers.getAnswers().get(currentIndex).getImage().split(";").length;
					}
					currentIndexOwner--;
					if (listPath.size() > 0) {
						answer.setImageResource(R.drawable.unanswer);
						if (currentIndexOwner > 0) {
							picNum.setText(getString(R.string.activity55) + photoNumber
									+ getString(R.string.activity58) + getString(R.string.activity226)
									+ currentIndexOwner + getString(R.string.activity227));
						} else {
							picNum.setText(getString(R.string.activity55) + photoNumber
									+ getString(R.string.activity243));
						}
						upload_photo.setVisibility(View.VISIBLE);
						try {
							upload_photo.setImageBitmap(ThumbnailUtils.extractThumbnail(
									BitmapFactory.decodeFile(listPath.get(listPath.size() - 1)),
									ImageConfig.pickerWidth, ImageConfig.pickerHeight,
									ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
						} catch (Exception e) {
							ThrowableExtension.printStackTrace(e);
						}
					}
				} else if ("1".equals(questions.get(currentIndex).getInputNum())) {
					for (int i = 0; i < listPath.size(); i++) {
						AppLog.debug(listPath.get(i));
						String path = listPath.get(i);
						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
						mediaTempSave.setFilePath(path);
						mediaTempSave.setFileName(path.substring(path.lastIndexOf("/") + 1));
						db.save(mediaTempSave);
						if (allAnswers.getAnswers().size() < currentIndex
								|| allAnswers.getAnswers().size() == currentIndex) {
							// inputNum "1" answers are created with "PPZ_ZTP" and show a running
							// count without a quota.
							allAnswers.getAnswers().add(createGpsAnswer(questions.get(currentIndex).getId(),
									"PPZ_ZTP", path.substring(path.lastIndexOf("/") + 1), "", "3", "PPZ", "PPZ"));
						} else {
							if (!allAnswers.getAnswers().get(currentIndex).getImage().equals("")) {
								String str = allAnswers.getAnswers().get(currentIndex).getImage();
								allAnswers.getAnswers().get(currentIndex)
										.setImage(str + ";" + path.substring(path.lastIndexOf("/") + 1));
							} else {
								allAnswers.getAnswers().get(currentIndex)
										.setImage(path.substring(path.lastIndexOf("/") + 1));
							}
						}
					}
					photoNumber = 0;
					if (!CommonUtils.isEmpty(allAnswers.getAnswers().get(currentIndex).getImage())) {
						photoNumber = allAnswers.getAnswers().get(currentIndex).getImage().split(";").length;
					}
					if (listPath.size() > 0) {
						answer.setImageResource(R.drawable.unanswer);
						picNum.setText(getString(R.string.activity2251) + getString(R.string.activity551)
								+ photoNumber + getString(R.string.activity581));
						upload_photo.setVisibility(View.VISIBLE);
						try {
							upload_photo.setImageBitmap(ThumbnailUtils.extractThumbnail(
									BitmapFactory.decodeFile(listPath.get(listPath.size() - 1)),
									ImageConfig.pickerWidth, ImageConfig.pickerHeight,
									ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
						} catch (Exception e) {
							ThrowableExtension.printStackTrace(e);
						}
					}
				} else {
					// Other inputNum values count this return's paths only: photoNumber restarts
					// at 0, and the quota drops once per path.
					photoNumber = 0;
					for (int i = 0; i < listPath.size(); i++) {
						AppLog.debug(listPath.get(i));
						String path = listPath.get(i);
						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
						mediaTempSave.setFilePath(path);
						mediaTempSave.setFileName(path.substring(path.lastIndexOf("/") + 1));
						db.save(mediaTempSave);
						photoNumber++;
						currentIndexOwner--;
						if (allAnswers.getAnswers().size() < currentIndex
								|| allAnswers.getAnswers().size() == currentIndex) {
							allAnswers.getAnswers().add(createGpsAnswer(questions.get(currentIndex).getId(), "",
									path.substring(path.lastIndexOf("/") + 1), "", "3", "PPZ", "PPZ"));
						} else {
							if (!allAnswers.getAnswers().get(currentIndex).getImage().equals("")) {
								String str = allAnswers.getAnswers().get(currentIndex).getImage();
								String imgGps = allAnswers.getAnswers().get(currentIndex).getImgGps();
								String imgTime = allAnswers.getAnswers().get(currentIndex).getImgTime();
								allAnswers.getAnswers().get(currentIndex)
										.setImage(str + ";" + path.substring(path.lastIndexOf("/") + 1));
								allAnswers.getAnswers().get(currentIndex).setImgGps(imgGps + ";PPZ");
								allAnswers.getAnswers().get(currentIndex).setImgTime(imgTime + ";PPZ");
							} else {
								allAnswers.getAnswers().get(currentIndex)
										.setImage(path.substring(path.lastIndexOf("/") + 1));
								allAnswers.getAnswers().get(currentIndex).setImgGps("PPZ");
								allAnswers.getAnswers().get(currentIndex).setImgTime("PPZ");
							}
						}
					}
					if (listPath.size() > 0) {
						answer.setImageResource(R.drawable.unanswer);
						if (currentIndexOwner > 0) {
							picNum.setText(getString(R.string.activity55) + photoNumber
									+ getString(R.string.activity58) + getString(R.string.activity226)
									+ currentIndexOwner + getString(R.string.activity227));
						} else {
							picNum.setText(getString(R.string.activity55) + photoNumber
									+ getString(R.string.activity243));
						}
						upload_photo.setVisibility(View.VISIBLE);
						try {
							upload_photo.setImageBitmap(ThumbnailUtils.extractThumbnail(
									BitmapFactory.decodeFile(listPath.get(listPath.size() - 1)),
									ImageConfig.pickerWidth, ImageConfig.pickerHeight,
									ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
						} catch (Exception e) {
							ThrowableExtension.printStackTrace(e);
						}
					}
				}
			}
			break;
		}
		case 12: {// 分页问题返回
			boolean hasPaging;
			// When the in-memory list is empty, the paging positions are reloaded from the JSON
			// string array stored under "PAGING_TAKEPHONO_POSITION".
			if (pagingPositions == null || pagingPositions.size() <= 0) {
				Gson gson = new Gson();
				String[] strList = gson
						.fromJson(
								getPreferenceString("PAGING_TAKEPHONO_POSITION"),
								String[].class);
				pagingPositions = new ArrayList(Arrays.asList(strList));
				hasPaging = pagingPositions != null && pagingPositions.size() > 0;
			} else {
				hasPaging = true;
			}
			if (!hasPaging || data == null) {
				showToast(getResources().getString(R.string.activity218));
				break;
			}
			// The last stored position is the qid of the paging question that started the picker.
			final String qid_paging = (String) pagingPositions
					.get(pagingPositions.size() - 1);
			List listPathKeep = data.getStringArrayListExtra("listPath");
			AppLog.debug("listPaths.size() PAGING= " + listPathKeep.size());
			if (listPathKeep.size() > 0) {
				StringBuffer imagePapgingBuff = new StringBuffer();
				StringBuffer imagePagingGps = new StringBuffer();
				StringBuffer imagePagingTime = new StringBuffer();
				for (int i = 0; i < listPathKeep.size(); i++) {
					String path = (String) listPathKeep.get(i);
					AppLog.debug("listPaths PAGING= " + path);
					MediaTempSave mediaPagingTempSave = new MediaTempSave();
					mediaPagingTempSave.setTaskId(globalId);
					mediaPagingTempSave.setQuestionId(qid_paging);
					mediaPagingTempSave.setFilePath(path);
					mediaPagingTempSave.setFileName(path.substring(path
							.lastIndexOf("/") + 1));
					db.save(mediaPagingTempSave);
					// Single quotes in qid and globalId are doubled before being placed inside the
					// quoted values of the condition text, so a quote in an id does not end the
					// value early.
					List<Answers_pinlei> listAnswer = db
							.findAllByWhere(Answers_pinlei.class,
									"qid ='" + qid_paging.replace("'", "''") + "' and idGlo='"
											+ globalId.replace("'", "''") + "'");
					if (listAnswer != null && listAnswer.size() > 0) {
						if (!CommonUtils.isEmpty(imagePapgingBuff
								.toString())) {
							imagePapgingBuff.append(";");
							imagePapgingBuff.append(lastPathSegment(path));
						} else {
							imagePapgingBuff.append(lastPathSegment(path));
						}
						imagePagingGps.append(listAnswer.get(0)
								.getImgGps()).append(";").append("PPZ");
						imagePagingTime.append(listAnswer.get(0).getImgTime()).append(";").append("PPZ");
						// The earlier record for this qid goes to deletePinleiAnswers, and a
						// replacement holding the grown buffers is saved in the same iteration.
						deletePinleiAnswers(qid_paging);
					} else {
						imagePapgingBuff.append(lastPathSegment(path));
						imagePagingTime.append("PPZ");
						imagePagingGps.append("PPZ");
					}

					Answers_pinlei answers_pinleixiang = new Answers_pinlei();
					answers_pinleixiang.setType("3");
					answers_pinleixiang.setQid(qid_paging);
					answers_pinleixiang.setImage(imagePapgingBuff
							.toString());
					answers_pinleixiang.setIdGlo(globalId);
					answers_pinleixiang
							.setPinleiId(questions.get(currentIndex).getId());
					answers_pinleixiang.setPosition(0);
					answers_pinleixiang.setPinleixiangId("");
					answers_pinleixiang.setMustAnswer("1");
					answers_pinleixiang.setImgGps(imagePagingGps.toString());
					answers_pinleixiang.setImgTime(imagePagingTime.toString());
					db.save(answers_pinleixiang);
				}
				final ImageView imageView = (ImageView) params
						.get("imageView" + qid_paging);
				final ImageView imageViewIvAnswer = (ImageView) params
						.get("imageViewIvAnswer" + qid_paging);
				if (imageViewIvAnswer != null) {
					imageViewIvAnswer.setImageResource(R.drawable.unanswer);
				}
				// The paging preview is drawn at four times the picker size from the last returned
				// path.
				imageView.setImageBitmap(com.selvalia.taskmobile.module.task.BitmapUtils.createThumbnail(
						(String) listPathKeep.get(listPathKeep.size() - 1),
						ImageConfig.pickerWidth * 4,
						ImageConfig.pickerHeight * 4));
				// answeredPinlei is keyed by the parent question's id, not the paging qid.
				answeredPinlei.put(questions.get(currentIndex).getId(), true);
				String imageValue = null;
				// An empty index from getAnswerIndex means the paging answer has no entry yet, so
				// a new one is appended. Otherwise the new names are joined to the existing image
				// list with ";".
				if (!CommonUtils.isEmpty(getAnswerIndex(
						allSaveAnswerForPaging, qid_paging))) {
					int index = Integer.parseInt(getAnswerIndex(
							allSaveAnswerForPaging, qid_paging));
					AppLog.debug("QuestionActivityR"
							+ imagePapgingBuff.toString());
					if (CommonUtils.isEmpty(allSaveAnswerForPaging
							.getAnswers().get(index).getImage())) {
						allSaveAnswerForPaging
								.getAnswers()
								.get(index)
								.setImage(
										imagePapgingBuff.toString());
					} else {
						allSaveAnswerForPaging
								.getAnswers()
								.get(index)
								.setImage(
										allSaveAnswerForPaging
												.getAnswers()
												.get(index)
												.getImage()
												+ ";"
												+ imagePapgingBuff
														.toString());
					}
					imageValue = allSaveAnswerForPaging.getAnswers().get(index).getImage();
					AppLog.debug("QuestionActivityR"
							+ allSaveAnswerForPaging
									.getAnswers()
									.get(index)
									.getImage());
				} else {
					allSaveAnswerForPaging.getAnswers().add(
							createFullAnswer(qid_paging, "",
									imagePapgingBuff.toString(), "", "3"));
				}
				if (CommonUtils.isEmpty(imageValue))
					imageValue = imagePapgingBuff.toString();
				final String imageValue_p = imageValue;
				// The listener captures the image list as it stands now. Request 26 later sends
				// back the edited list for this qid.
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								QuestionActivity_new.this,
								ImagesShow_pinlei.class);
						intent.putExtra("image", imageValue_p);
						intent.putExtra("qid_pinlei", qid_paging);
						QuestionActivity_new.this.startActivityForResult(intent, 26);
					}
				});
			}
			break;
		}
		case 13:
			try {
				if ("1".equals(questions.get(currentIndex).getInputNum())) {
					AppLog.debug("isspecial");
					if (currentTime == 0)
						currentTime = (new Date().getTime()) / 1000;
					tempName = DateUtil.imageFileName(currentTime);
					tempImageDir = AppConstants.systemCameraDir;
					answer.setImageResource(R.drawable.unanswer);
					File savedir = new File(tempImageDir, tempName);
					tempName = DateUtil.imageFileName(currentTime);
					if (retData != null) {
						if (retData.getRetData() != null
								&& retData.getRetData().getTask() != null) {
							if (retData.getRetData().getTask().getTemp3() != null
									&& !"".equals(retData.getRetData().getTask().getTemp3())
									&& !"null".equals(retData.getRetData().getTask().getTemp3())
									&& !"1".equals(retData.getRetData().getTask().getTemp3())) {
								dcimDir = AppConstants.systemCameraDir
										+ "specialPicture" + File.separator
										+ retData.getRetData().getTask().getTemp3()
												.substring(0, retData.getRetData().getTask().getTemp3().indexOf("_"))
										+ File.separator
										+ retData.getRetData().getTask().getTemp3()
												.substring(retData.getRetData().getTask().getTemp3().indexOf("_") + 1,
														retData.getRetData().getTask().getTemp3().length())
										+ File.separator;
							} else {
								dcimDir = AppConstants.systemCameraDir
										+ "specialPicture" + File.separator
										+ taskId + File.separator + subTaskId
										+ File.separator;
							}
						}
					}
					answer.setImageResource(R.drawable.unanswer);
					// Unlike request 1, the kept file carries no "1_" or "2_" prefix.
					File dscimDir = new File(dcimDir, tempName);

					// Captures over 4.7 MB are re-encoded at quality 100 from a decode bounded by
					// 1920x1080, with rotation applied. Smaller files are copied byte for byte.
					if (CommonUtils.toMegabytes(CommonUtils.fileSize(savedir)) > 4.7) {
						Bitmap bm = com.selvalia.taskmobile.module.task.BitmapUtils.decodeSampled(savedir.getPath(),
								1920, 1080);
						int rotate = com.selvalia.taskmobile.module.task.BitmapUtils
								.readRotationDegrees(savedir.getPath());
						if (rotate != 0) {
							bm = com.selvalia.taskmobile.module.task.BitmapUtils
									.rotate(rotate, bm);
						}
						FileOutputStream out;
						out = new FileOutputStream(dscimDir);
						bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
					} else {
						CommonUtils.copyFile(savedir.getAbsolutePath(),
								dscimDir.getAbsolutePath());
					}
					// The camera-folder original is removed once the special-folder copy exists.
					com.selvalia.taskmobile.common.util.IdUtil.FileDeleter.delete(savedir
							.getAbsolutePath());
					String takePhotoPath = dscimDir.getAbsolutePath();
					if (dscimDir.exists()) {
						com.selvalia.taskmobile.module.task.BitmapUtils
								.notifyMediaScanner(
										QuestionActivity_new.this,
										takePhotoPath);
						cutPicturesPath = Environment
								.getExternalStorageDirectory()
								.getAbsolutePath()
								+ AppConstants.cutPicturesDir
								+ takePhotoPath
										.substring(takePhotoPath
												.lastIndexOf("/") + 1);
						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(questions.get(currentIndex)
								.getId());
						mediaTempSave.setFilePath(takePhotoPath);
						mediaTempSave.setFileName(takePhotoPath
								.substring(takePhotoPath.lastIndexOf("/") + 1));
						db.save(mediaTempSave);
						CommonUtils.copyFile(takePhotoPath, cutPicturesPath);
						if (allAnswers.getAnswers().size() < currentIndex
								|| allAnswers.getAnswers().size() == currentIndex) {
							allAnswers.getAnswers().add(
									createGpsAnswer(
											questions.get(currentIndex).getId(),
											"PPZ_ZTP",
											takePhotoPath
													.substring(takePhotoPath
															.lastIndexOf("/") + 1),
											"", "3", "PPZ", "PPZ"));
							AppLog.debug("进来了Line3929");
						} else {
							if (!allAnswers.getAnswers()
									.get(currentIndex).getImage().equals("")) {
								String str = allAnswers
										.getAnswers().get(currentIndex)
										.getImage();
								allAnswers
										.getAnswers()
										.get(currentIndex)
										.setImage(
												str
														+ ";"
														+ takePhotoPath
																.substring(takePhotoPath
																		.lastIndexOf("/") + 1));
								AppLog.debug("进来了Line3938");
							} else {
								allAnswers
										.getAnswers()
										.get(currentIndex)
										.setImage(
												takePhotoPath
														.substring(takePhotoPath
																.lastIndexOf("/") + 1));
								AppLog.debug("进来了Line3944");
							}
						}
						photoNumber = 0;
						if (!CommonUtils.isEmpty(allAnswers
								.getAnswers().get(currentIndex).getImage())) {
							photoNumber = allAnswers.getAnswers()
									.get(currentIndex).getImage()
									.split(";").length;
						}
						picNum.setText(getString(R.string.activity2251)
								+ getString(R.string.activity551) + photoNumber
								+ getString(R.string.activity581));
						upload_photo.setVisibility(View.VISIBLE);
						upload_photo.setImageBitmap(ThumbnailUtils
								.extractThumbnail(BitmapFactory
										.decodeFile(cutPicturesPath),
										ImageConfig.pickerWidth,
										ImageConfig.pickerHeight,
										ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
					}
				} else {// 其他问题
					if (currentTime == 0)
						currentTime = (new Date().getTime()) / 1000;
					tempName = DateUtil.imageFileName(currentTime);
					tempImageDir = AppConstants.systemCameraDir;
					answer.setImageResource(R.drawable.unanswer);
					File savedir = new File(tempImageDir, tempName);
					String takePhotoPath = savedir.getAbsolutePath();
					if (savedir.exists()) {
						// For plain questions the capture stays where it was taken, so
						// cutPicturesPath is the same file in systemCameraDir.
						cutPicturesPath = tempImageDir
								+ takePhotoPath.substring(takePhotoPath
										.lastIndexOf("/") + 1);
						photoNumber++;
						currentIndexOwner--;
						if (currentIndexOwner > 0) {
							picNum.setText(getString(R.string.activity55)
									+ photoNumber
									+ getString(R.string.activity58)
									+ getString(R.string.activity226)
									+ currentIndexOwner
									+ getString(R.string.activity227));
						} else {
							picNum.setText(getString(R.string.activity55)
									+ photoNumber
									+ getString(R.string.activity243));
						}
						upload_photo.setVisibility(View.VISIBLE);
						if (allAnswers.getAnswers().size() < currentIndex
								|| allAnswers.getAnswers().size() == currentIndex) {
							allAnswers.getAnswers().add(
									createGpsAnswer(questions.get(currentIndex)
											.getId(), "",
											takePhotoPath
													.substring(takePhotoPath
															.lastIndexOf("/") + 1),
											"", "3", "PPZ", "PPZ"));
							AppLog.debug("进来了Line3929");
						} else {
							if (!allAnswers.getAnswers()
									.get(currentIndex).getImage().equals("")) {
								String str = allAnswers.getAnswers()
										.get(currentIndex).getImage();
								String imgGps = allAnswers
										.getAnswers().get(currentIndex)
										.getImgGps();
								String imgTime = allAnswers
										.getAnswers().get(currentIndex)
										.getImgTime();
								allAnswers
										.getAnswers()
										.get(currentIndex)
										.setImage(
												str
														+ ";"
														+ takePhotoPath
																.substring(takePhotoPath
																		.lastIndexOf("/") + 1));
								allAnswers.getAnswers()
										.get(currentIndex)
										.setImgGps(imgGps + ";PPZ");
								allAnswers.getAnswers()
										.get(currentIndex)
										.setImgTime(imgTime + ";PPZ");
								AppLog.debug("进来了Line3938");
							} else {
								allAnswers
										.getAnswers()
										.get(currentIndex)
										.setImage(
												takePhotoPath
														.substring(takePhotoPath
																.lastIndexOf("/") + 1));
								allAnswers.getAnswers()
										.get(currentIndex).setImgGps("PPZ");
								allAnswers.getAnswers()
										.get(currentIndex).setImgTime("PPZ");
								AppLog.debug("进来了Line3944");
							}
						}

						try {
							upload_photo
									.setImageBitmap(ThumbnailUtils
											.extractThumbnail(
													com.selvalia.taskmobile.module.task.BitmapUtils.loadScaled(cutPicturesPath),
													ImageConfig.pickerWidth,
													ImageConfig.pickerHeight,
													ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
						} catch (Exception e) {
							ThrowableExtension.printStackTrace(e);
						}
					}
				}
			} catch (Exception e2) {
				CommonUtils.reportError(context, e2.getMessage(), "");
				showToast(e2.toString());
			}
			break;
		case 16: {// 二维码扫描
			if (data != null) {
				String content = data.getExtras().getString("content");
				if (!CommonUtils.isEmpty(content)) {
					answer.setImageResource(R.drawable.unanswer);
					TextView twoCodeInfo = (TextView) pageViews.get(currentIndex)
							.findViewById(R.id.twoCodeInfo);
					EditText twoCodeText = (EditText) pageViews.get(currentIndex)
							.findViewById(R.id.twoCodeInfo_et);
					twoCodeText.setVisibility(View.VISIBLE);
					// Scanned codes build a comma-separated list in the text field. A code already
					// in the list is reported and not added, so the count below stays equal to the
					// number of distinct codes.
					if (twoCodeText != null && !CommonUtils.isEmpty(twoCodeText.getText().toString())) {
						String[] codes = twoCodeText.getText().toString().split(",");
						if (indexOfArray(content, codes) > -1) {
							showToast(getString(R.string.activity285));
						} else {
							showToast(getString(R.string.activity290));
							twoCodeText.setText(twoCodeText.getText().toString() + "," + content);
							twoCodeInfo.setText(getString(R.string.activity286) + (codes.length + 1));
						}
					} else {
						if (twoCodeText != null) {
							twoCodeText.setText(content);
						}
						twoCodeInfo.setText(getString(R.string.activity286) + "1");
					}
				} else {
					showToast(getString(R.string.activity284));
				}
				// After each result the scanner is started again with the same request code, so
				// scanning continues until it returns no data. API 14 is Android 4.0.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					startActivityForResult(new Intent(context, CaptureActivity.class), 16);
				} else {
					startActivityForResult(new Intent(context, CaptureActivity2.class), 16);
				}
			}
			break;
		}
		case 17:// 选择音频
			handleAudioPicked(data);
			break;
		case 18: {// 选择视频
			if (data != null) {
				ImageView mediaPlay = (ImageView) pageViews.get(currentIndex)
						.findViewById(R.id.mediaPlay);
				Log.e("选好后视频题此时questionNO是", "" + currentIndex);
				mediaPlay.setVisibility(View.VISIBLE);
				Uri uri = data.getData();
				getContentResolver().query(uri, null, null, null, null);
				String path = UriUtils.getPath(this, uri);
				if (answer.isShown()) {
					answer.setImageResource(R.drawable.unanswer);
				}
				Log.e("视频题的video_path=", "" + path);
				String decodedPath;
				try {
					// The path may come back URL-encoded: "a%20b.mp4" decodes to "a b.mp4". If
					// UTF-8 is not available, the raw path is used.
					decodedPath = URLDecoder.decode(path, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					ThrowableExtension.printStackTrace(e);
					decodedPath = path;
				}
				videoPath = decodedPath;
				final File videoFile = new File(videoPath);
				mediaPlay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						QuestionActivity_new.this.playVideo(videoFile);
					}
				});
				try {
					String videoName = decodedPath.substring(decodedPath.lastIndexOf("/") + 1);
					// Together these conditions mean size > currentIndex: an entry for this
					// question exists and is updated. Otherwise a new type "6" answer is appended.
					if (allAnswers.getAnswers().size() >= currentIndex
							&& allAnswers.getAnswers().size() != currentIndex) {
						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
						mediaTempSave.setFilePath(decodedPath);
						mediaTempSave.setFileName(videoName);
						db.save(mediaTempSave);
						// The answer holds only the file name; the full decoded path goes into
						// temp.
						allAnswers.getAnswers().get(currentIndex).setAnswer(videoName);
						allAnswers.getAnswers().get(currentIndex).setTemp(decodedPath);
					} else {
						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
						mediaTempSave.setFilePath(decodedPath);
						mediaTempSave.setFileName(videoName);
						db.save(mediaTempSave);
						allAnswers.getAnswers().add(createTempAnswer(questions.get(currentIndex).getId(),
								videoName, "", "", "6", decodedPath));
					}
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
			break;
		}
		case 19: {// 4.0以下拍视频
			// -1 is Activity.RESULT_OK. Any other result leaves the page untouched, and videoTaken
			// stays unchanged.
			if (resultCode != -1) {
				return;
			}
			Log.e("4.0以下拍视频回传", "---------------");
			((ImageView) pageViews.get(currentIndex).findViewById(R.id.mediaPlay))
					.setVisibility(View.VISIBLE);
			if (answer.isShown()) {
				answer.setImageResource(R.drawable.unanswer);
			}
			videoTaken = true;
			if (data != null) {
				try {
					Uri uri = data.getData();
					if (uri == null) {
						return;
					}
					// The file path is read from the "_data" column of the returned content URI. A
					// missing row shows a retake message instead of saving.
					Cursor cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						String filePath = cursor.getString(0);
						try {
							filePath = URLDecoder.decode(filePath, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							ThrowableExtension.printStackTrace(e);
						}
						String videoName = filePath.substring(filePath.lastIndexOf("/") + 1);
						Log.e("filPath-----------", "" + filePath);
						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
						mediaTempSave.setFilePath(filePath);
						mediaTempSave.setFileName(videoName);
						db.save(mediaTempSave);
						if (allAnswers.getAnswers().size() >= currentIndex
								&& allAnswers.getAnswers().size() != currentIndex) {
							allAnswers.getAnswers().get(currentIndex).setAnswer(videoName);
						} else {
							allAnswers.getAnswers().add(createFullAnswer(questions.get(currentIndex).getId(),
									videoName, "", "", "6"));
						}
					} else {
						CommonUtils.makeToast(context, "视频有误，请重新拍摄！", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
			break;
		}
		case 20: {// 4.0以上拍视频
			if (resultCode != -1) {
				return;
			}
			Log.e("4.0以上拍视频回传", "---------------");
			ImageView mediaPlay = (ImageView) pageViews.get(currentIndex).findViewById(R.id.mediaPlay);
			if (answer.isShown()) {
				answer.setImageResource(R.drawable.unanswer);
			}
			videoTaken = true;
			if (data != null) {
				try {
					Uri uri = data.getData();
					if (uri == null) {
						return;
					}
					Cursor cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						String filePath = cursor.getString(0);
						String videoName = filePath.substring(filePath.lastIndexOf("/") + 1);
						mediaPlay.setVisibility(View.VISIBLE);
						final File videoFile = new File(filePath);
						mediaPlay.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								QuestionActivity_new.this.playVideo(videoFile);
							}
						});
						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
						mediaTempSave.setFilePath(filePath);
						mediaTempSave.setFileName(videoName);
						db.save(mediaTempSave);
						if (allAnswers.getAnswers().size() >= currentIndex
								&& allAnswers.getAnswers().size() != currentIndex) {
							allAnswers.getAnswers().get(currentIndex).setAnswer(videoName);
						} else {
							allAnswers.getAnswers().add(createFullAnswer(questions.get(currentIndex).getId(),
									videoName, "", "", "6"));
						}
					} else {
						CommonUtils.makeToast(context, "视频有误，请重新拍摄！", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
			break;
		}
		case 23: {
			if (data != null && listCache != null) {
				String pinleiPositionId = data.getStringExtra("pinleiPositionId");
				String[] selectTextString = data
						.getStringArrayExtra("myArr1");
				List<Answers_pinlei> listAnswer = db.findAllByWhere(
						Answers_pinlei.class, "pinleiId ='" + String.valueOf(pinleiPositionId).replace("'", "''") + "'");
				// The positions of items that already have an answer (neither empty nor "-1") or
				// an image are added to selectedIds before the list is rebound.
				if (listAnswer != null && listAnswer.size() > 0) {
					for (int m = 0; m < listAnswer.size(); m++) {
						String ans = listAnswer.get(m).getAnswer();
						String img = listAnswer.get(m).getImage();
						if ((ans != null && !"".equals(ans) && !"-1"
								.equals(ans))
								|| (img != null && !"".equals(img)))
							selectedIds.add(listAnswer.get(m).getPosition());
					}
				}
				final ListView scanListView = (ListView) listCache.get("listView" + pinleiPositionId);
				final SortItemAdapter mAdapter = (SortItemAdapter) listCache.get("mAdapter" + pinleiPositionId);
				// The adapter is reattached only when the list, its adapter and pinleiContentLayout
				// are all present.
				if (selectTextString != null && scanListView != null && mAdapter != null
						&& pinleiContentLayout != null) {
					scanListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
		case 24: {// 分页问题拍照返回
			boolean hasPaging;
			if (pagingPositions == null || pagingPositions.size() <= 0) {
				Gson gson = new Gson();
				String[] strList = gson
						.fromJson(
								getPreferenceString("PAGING_TAKEPHONO_POSITION"),
								String[].class);
				pagingPositions = new ArrayList(Arrays.asList(strList));
				hasPaging = pagingPositions != null && pagingPositions.size() > 0;
			} else {
				hasPaging = true;
			}
			if (!hasPaging) {
				showToast(getResources().getString(R.string.activity218));
				break;
			}
			final String qid = (String) pagingPositions.get(pagingPositions.size() - 1);
			AppLog.debug("分页题拍照回传的照片" + qid);
			// An empty radio, or "0", means 3; any other value must be numeric text for parseInt.
			if (radio != null && !radio.equals("")) {
				if (radio.equals("0"))
					compress = 3;
				else
					compress = Integer.parseInt(radio);
			} else {
				compress = 3;
			}
			// picRatioF is not used: the photo is compressed with picRatio computed above
			int picRatioF;
			if (compress == 1) {
				picRatioF = ImageConfig.qualityHigh;
			} else if (compress == 2) {
				picRatioF = ImageConfig.qualityMid;
			} else if (compress == 3) {
				picRatioF = ImageConfig.qualityLow;
			}
			// tempImageDir, tempName and dcimDir are the values left by the last capture handled
			// in this screen.
			final File tempFile = new File(tempImageDir, tempName);
			String takePhotoPath = new File(dcimDir, tempName).getAbsolutePath();
			AppLog.debug("takePhotoPath_pinlei = " + takePhotoPath);
			if (tempFile.exists()) {
				FileOutputStream out = null;
				try {
					// Paging photos are stamped with the current time, not with a time derived
					// from currentTime.
					takePictureTime = DateUtil.currentTimeString();
					Bitmap bm = com.selvalia.taskmobile.module.task.BitmapUtils.decodeSampled(
							tempFile.getAbsolutePath(), 1280, 720);
					int rotate = com.selvalia.taskmobile.module.task.BitmapUtils
							.readRotationDegrees(tempFile.getAbsolutePath());
					if (rotate != 0) {
						bm = com.selvalia.taskmobile.module.task.BitmapUtils
								.rotate(rotate, bm);
					}
					out = new FileOutputStream(takePhotoPath);
					isMark = getIntent().getExtras().getString("isMark");
					AppLog.debug("takePhotoPath_pinlei = " + isMark);
					MediaTempSave mediaPagingTempSave = new MediaTempSave();
					mediaPagingTempSave.setTaskId(globalId);
					mediaPagingTempSave.setQuestionId(qid);
					mediaPagingTempSave.setFilePath(takePhotoPath);
					mediaPagingTempSave.setFileName(takePhotoPath.substring(takePhotoPath
							.lastIndexOf("/") + 1));
					db.save(mediaPagingTempSave);
					bm.compress(Bitmap.CompressFormat.JPEG,
							finalPicRatio, out);
					com.selvalia.taskmobile.module.task.BitmapUtils
							.notifyMediaScanner(
									QuestionActivity_new.this,
									takePhotoPath);
					cutPicturesPath = Environment
							.getExternalStorageDirectory()
							.getAbsolutePath()
							+ AppConstants.cutPicturesDir
							+ takePhotoPath
									.substring(takePhotoPath
											.lastIndexOf("/") + 1);
					if (!"0".equals(isMark)) {
						if (userInfo != null
								&& !"".equals(userInfo
										.getMyLocationDesc())
								&& userInfo
										.getMyLocationDesc() != null) {
							ExifStamper
									.writeEncodedDateTime(
											takePhotoPath,
											userInfo.getMyLocationDesc(),
											takePictureTime);
						} else {
							ExifStamper
									.writeEncodedDateTime(
											takePhotoPath,
											getSharedPreferences(
													"MY_GPS_ADDRESS",
													Context.MODE_PRIVATE).getString(
													"Address", ""),
											takePictureTime);
						}
					}
					CommonUtils.copyFile(takePhotoPath,
							cutPicturesPath);

					if (!bm.isRecycled()) {
						bm.recycle();
					}
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				} finally {
					// The stream is flushed and closed here whether or not encoding succeeded.
					if (out != null) {
						try {
							out.flush();
							out.close();
						} catch (IOException e) {
							ThrowableExtension.printStackTrace(e);
						}
					}
				}
				// The temp capture is removed even when encoding failed, so a failed capture
				// cannot be retried from it.
				com.selvalia.taskmobile.common.util.IdUtil.FileDeleter.delete(tempFile.getAbsolutePath());
				final ImageView imageView = (ImageView) params
						.get("imageView" + qid);
				final ImageView imageViewIvAnswer_pinlei = (ImageView) params
						.get("imageViewIvAnswer" + qid);
				imageView.setImageBitmap(com.selvalia.taskmobile.module.task.BitmapUtils.createThumbnail(
						takePhotoPath,
						ImageConfig.pickerWidth * 4,
						ImageConfig.pickerHeight * 4));
				List<Answers_pinlei> listAnswer = db
						.findAllByWhere(Answers_pinlei.class,
								"qid ='" + qid.replace("'", "''") + "' and idGlo='"
										+ globalId.replace("'", "''") + "'");
				StringBuffer imagePapgingBuff = new StringBuffer();
				StringBuffer imagePagingGps = new StringBuffer();
				StringBuffer imagePagingTime = new StringBuffer();
				// An existing record is extended: its images gain the new name, and its GPS and
				// time gain one "PPZ" each. The old record is then replaced by the one saved
				// below.
				if (listAnswer != null && listAnswer.size() > 0) {
					imagePapgingBuff.append(listAnswer.get(0)
							.getImage()).append(";").append(lastPathSegment(takePhotoPath));
					imagePagingGps.append(listAnswer.get(0).getImgGps()).append(";").append("PPZ");
					imagePagingTime.append(listAnswer.get(0).getImgTime()).append(";").append("PPZ");
					deletePinleiAnswers(qid);
				} else {
					imagePapgingBuff.append(lastPathSegment(takePhotoPath));
					imagePagingTime.append("PPZ");
					imagePagingGps.append("PPZ");
				}
				AppLog.debug("分页拍的照片:" + imagePapgingBuff.toString());
				if (imageViewIvAnswer_pinlei != null) {
					imageViewIvAnswer_pinlei.setImageResource(R.drawable.unanswer);
				}
				Answers_pinlei answers_pinleixiang = new Answers_pinlei();
				answers_pinleixiang.setType("3");
				answers_pinleixiang.setQid(qid);
				answers_pinleixiang.setImage(imagePapgingBuff.toString());
				answers_pinleixiang.setIdGlo(globalId);
				answers_pinleixiang.setPinleiId(questions.get(currentIndex).getId());
				answers_pinleixiang.setPosition(0);
				answers_pinleixiang.setPinleixiangId("");
				answers_pinleixiang.setMustAnswer("1");
				answers_pinleixiang.setImgGps(imagePagingGps.toString());
				answers_pinleixiang.setImgTime(imagePagingTime.toString());
				db.save(answers_pinleixiang);
				answeredPinlei.put(questions.get(currentIndex).getId(), true);
				if (!CommonUtils.isEmpty(getAnswerIndex(allSaveAnswerForPaging, qid))) {
					int index = Integer.parseInt(getAnswerIndex(allSaveAnswerForPaging, qid));
					// The paging answer's image is overwritten with the full list just built,
					// which already includes the earlier images.
					allSaveAnswerForPaging.getAnswers().get(index).setImage(imagePapgingBuff.toString());
				} else {
					// createTempAnswer also carries the parent question's id.
					allSaveAnswerForPaging.getAnswers().add(createTempAnswer(qid, "",
							imagePapgingBuff.toString(), "", "3", questions.get(currentIndex).getId()));
				}
				final String imageValue = imagePapgingBuff.toString();
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								QuestionActivity_new.this,
								ImagesShow_pinlei.class);
						intent.putExtra("image", imageValue);
						intent.putExtra("qid_pinlei", qid);
						QuestionActivity_new.this.startActivityForResult(intent, 26);
					}
				});
			}
			break;
		}
		case 25: {
			// 分页多选拍的照片回传
			if (data != null) {
				List list = data.getStringArrayListExtra("img_path_list");
				final String idQuet = data.getStringExtra("id_QuesPinLei");
				final ImageView imageView = (ImageView) params
						.get("imageView" + idQuet);
				final ImageView imageViewIvAnswer_pinlei = (ImageView) params
						.get("imageViewIvAnswer" + idQuet);
				if (list != null && !list.isEmpty()) {
					// Earlier records for this paging question are removed before the new
					// selection is stored.
					deletePinleiAnswers(idQuet);
					imageView.setImageBitmap(com.selvalia.taskmobile.module.task.BitmapUtils.createThumbnail(
							(String) list.get(list.size() - 1),
							ImageConfig.pickerWidth,
							ImageConfig.pickerHeight));
					StringBuffer imagePapgingBuff = new StringBuffer();
					StringBuffer imagePagingGps = new StringBuffer();
					StringBuffer imagePagingTime = new StringBuffer();
					// keep the last read coordinates between pictures
					String longitudeStr = "";
					String latitudeStr = "";
					for (int i = 0; i < list.size(); i++) {
						String photoPath = Environment
								.getExternalStorageDirectory()
								.getAbsolutePath()
								+ AppConstants.cutPicturesDir
								+ ((String) list.get(i)).substring(((String) list.get(i))
								.lastIndexOf("/") + 1);
						AppLog.debug("img_path_list.get(i) = " + list.get(i));
						String imageName = "" + list.get(i);
						String lonLat;
						String myTime;
						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(globalId);
						mediaTempSave.setQuestionId(idQuet);
						mediaTempSave.setFilePath(imageName);
						mediaTempSave.setFileName(imageName.substring(imageName
								.lastIndexOf("/") + 1));
						db.save(mediaTempSave);
						try {
							ExifInterface exifInterface = new ExifInterface(imageName);
							longitudeStr = exifInterface
									.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
							latitudeStr = exifInterface
									.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
							myTime = exifInterface
									.getAttribute(ExifInterface.TAG_DATETIME);
							longitudeStr = CommonUtils.convertGps(longitudeStr) + "";
							latitudeStr = "" + CommonUtils.convertGps(latitudeStr);
							lonLat = longitudeStr + " " + latitudeStr;
							AppLog.debug("lonLat = " + lonLat);
							AppLog.debug("myTime = " + myTime);
						} catch (Exception e) {
							lonLat = "PPZ";
							myTime = "PPZ";
						}
						try {
							CommonUtils.copyFile((String) list.get(i), photoPath);
						} catch (IOException e) {
							ThrowableExtension.printStackTrace(e);
						}
						// Coordinates that are blank, or empty on either axis, are replaced by
						// "PPZ" so each image keeps one GPS entry.
						if (" ".equals(lonLat) || "".equals(longitudeStr) || "".equals(latitudeStr)) {
							lonLat = "PPZ";
						}
						if ("".equals(myTime) || myTime == null) {
							myTime = "PPZ";
						}
						// A separator is added after every entry except the last, so three images
						// give "a;b;c" with matching GPS and time lists.
						if (i == list.size() - 1) {
							imagePapgingBuff.append(lastPathSegment((String) list.get(i)));
							imagePagingGps.append(lonLat);
							imagePagingTime.append(myTime);
						} else {
							imagePapgingBuff.append(lastPathSegment((String) list.get(i))
									+ ";");
							imagePagingGps.append(lonLat + ";");
							imagePagingTime.append(myTime + ";");
						}
					}
					StringBuffer mergedImagesBuff = new StringBuffer();
					List<Answers_pinlei> listAnswer = db.findAllByWhere(
							Answers_pinlei.class, "qid ='" + String.valueOf(idQuet).replace("'", "''")
									+ "' and idGlo='" + globalId.replace("'", "''") + "'");
					if (listAnswer != null && listAnswer.size() > 0) {
						mergedImagesBuff.append(listAnswer.get(
								listAnswer.size() - 1).getImage());
						mergedImagesBuff.append(";");
					}
					if (imageViewIvAnswer_pinlei != null) {
						imageViewIvAnswer_pinlei.setImageResource(R.drawable.unanswer);
					}
					mergedImagesBuff.append(imagePapgingBuff.toString());
					Answers_pinlei answers_pinleixiang = new Answers_pinlei();
					answers_pinleixiang.setQid(idQuet);
					answers_pinleixiang.setImage(mergedImagesBuff.toString());
					AppLog.debug("分页选的照片:" + mergedImagesBuff.toString());
					answers_pinleixiang.setType("3");
					answers_pinleixiang.setIdGlo(globalId);
					answers_pinleixiang.setPinleiId(questions.get(currentIndex).getId());
					answers_pinleixiang.setPosition(0);
					answers_pinleixiang.setPinleixiangId("");
					answers_pinleixiang.setMustAnswer("1");
					String photoPathTime = imagePagingTime.toString();
					String photoPathGps = imagePagingGps.toString();
					// An empty time or GPS list becomes "PPZ" before saving.
					if (photoPathTime == null
							|| "".equals(photoPathTime)) {
						photoPathTime = "PPZ";
					}
					if (" ".equals(photoPathGps)
							|| "".equals(photoPathGps)
							|| photoPathGps == null) {
						photoPathGps = "PPZ";
					}
					answers_pinleixiang.setImgGps(photoPathGps);
					answers_pinleixiang.setImgTime(photoPathTime);
					AppLog.debug("myGPSBuf = " + photoPathGps);
					AppLog.debug("myTimeBuf = " + photoPathTime);
					db.save(answers_pinleixiang);
					answeredPinlei.put(questions.get(currentIndex).getId(), true);
					String imageValue = null;
					if (!CommonUtils.isEmpty(getAnswerIndex(allSaveAnswerForPaging, idQuet))) {
						int index = Integer.parseInt(getAnswerIndex(allSaveAnswerForPaging, idQuet));
						AppLog.debug("QuestionActivityR" + mergedImagesBuff.toString());
						if (CommonUtils.isEmpty(allSaveAnswerForPaging.getAnswers().get(index).getImage()))
							allSaveAnswerForPaging.getAnswers().get(index).setImage(mergedImagesBuff.toString());
						else
							allSaveAnswerForPaging.getAnswers().get(index).setImage(allSaveAnswerForPaging.getAnswers().get(index).getImage() + ";" + mergedImagesBuff.toString());
						imageValue = allSaveAnswerForPaging.getAnswers().get(index).getImage();
						AppLog.debug("QuestionActivityR" + allSaveAnswerForPaging.getAnswers().get(index).getImage());
					} else {
						allSaveAnswerForPaging.getAnswers().add(
								createFullAnswer(idQuet, "",
										mergedImagesBuff
												.toString(), "", "3"));
					}
					if (CommonUtils.isEmpty(imageValue))
						imageValue = mergedImagesBuff.toString();
					final String imageValue_p = imageValue;
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									QuestionActivity_new.this,
									ImagesShow_pinlei.class);
							intent.putExtra("image", imageValue_p);
							intent.putExtra("qid_pinlei", idQuet);
							QuestionActivity_new.this.startActivityForResult(intent, 26);
						}
					});
				}
			}
			break;
		}
		case 26: {// 分页多选问题放大拍的照片
			if (data != null) {
				final String imVaule_paging = data.getExtras().getString("image");
				final String pagingQid = data.getExtras().getString("qid_pinlei");
				// The viewer returns the remaining list, which replaces the stored record and the
				// answer's image instead of being appended.
				if (!"".equals(imVaule_paging)) {
					deletePinleiAnswers(pagingQid);
					String[] pathPaging = imVaule_paging.split(";");
					AppLog.debug("分页悬浮回的照片:" + imVaule_paging);
					Answers_pinlei answers_pinleixiang = new Answers_pinlei();
					answers_pinleixiang.setType("3");
					answers_pinleixiang.setQid(pagingQid);
					answers_pinleixiang.setIdGlo(globalId);
					answers_pinleixiang.setImage(imVaule_paging);
					answers_pinleixiang.setPinleiId(questions.get(currentIndex).getId());
					answers_pinleixiang.setPosition(0);
					answers_pinleixiang.setPinleixiangId("");
					answers_pinleixiang.setMustAnswer("1");
					db.save(answers_pinleixiang);
					answeredPinlei.put(questions.get(currentIndex).getId(), true);
					if (!CommonUtils.isEmpty(getAnswerIndex(allSaveAnswerForPaging, pagingQid))) {
						int index = Integer.parseInt(getAnswerIndex(allSaveAnswerForPaging, pagingQid));
						allSaveAnswerForPaging.getAnswers().get(index).setImage(imVaule_paging);
					} else {
						allSaveAnswerForPaging.getAnswers().add(
								createTempAnswer(pagingQid, "",
										imVaule_paging, "", "3", questions.get(currentIndex).getId()));
					}
					final ImageView imageView = (ImageView) params
							.get("imageView" + pagingQid);
					final ImageView imageViewIvAnswer_pinlei = (ImageView) params
							.get("imageViewIvAnswer" + pagingQid);
					if (imageViewIvAnswer_pinlei != null) {
						imageViewIvAnswer_pinlei.setImageResource(R.drawable.unanswer);
					}
					// The preview decodes the last remaining image from the cut directory.
					imageView.setImageBitmap(com.selvalia.taskmobile.module.task.BitmapUtils.createThumbnail(
							Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ AppConstants.cutPicturesDir + pathPaging[pathPaging.length - 1],
							ImageConfig.pickerWidth, ImageConfig.pickerHeight));
					if (pagingImageClickable) {
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										QuestionActivity_new.this,
										ImagesShow_pinlei.class);
								intent.putExtra("image", imVaule_paging);
								intent.putExtra("qid_pinlei", pagingQid);
								QuestionActivity_new.this.startActivityForResult(intent, 26);
							}
						});
					}
				} else {
					final ImageView imageViewIvAnswer_pinlei = (ImageView) params
							.get("imageViewIvAnswer" + pagingQid);
					if (imageViewIvAnswer_pinlei != null) {
						imageViewIvAnswer_pinlei.setImageResource(R.drawable.answer);
					}
					deletePinleiAnswers(pagingQid);
					if (!CommonUtils.isEmpty(getAnswerIndex(allSaveAnswerForPaging, pagingQid))) {
						allSaveAnswerForPaging.getAnswers()
								.get(Integer.parseInt(getAnswerIndex(allSaveAnswerForPaging, pagingQid))).setImage("");
					}
					final ImageView imageViews = (ImageView) params
							.get("imageView" + pagingQid);
					imageViews.setImageBitmap(null);
					// pagingImageClickable is a field, so after one paging list is emptied, later
					// rebinds through request 26 no longer attach a click listener.
					pagingImageClickable = false;
				}
			}
			break;
		}
		case 27:
			if (data != null) {
				String responseId_webtask = data.getStringExtra("responseId_webtask");
				String taskId_webtask = data.getStringExtra("taskId_webtask");
				String status_webtask = data.getStringExtra("status_webtask");

				AppLog.debug("result_webtask 27 = " + data.getStringExtra("status_webtask"));
				// The web task result is stored on the answer set as returned. A null extra is
				// stored as null.
				allAnswers.setResponseId_webtask(responseId_webtask);
				allAnswers.setTaskId_webtask(taskId_webtask);
				allAnswers.setStatus_webtask(status_webtask);
				if (answer.isShown()) {
					answer.setImageResource(R.drawable.unanswer);
				}
				Button button = (Button) pageViews.get(currentIndex).findViewById(R.id.bt_gotowebtask);
				if (button != null) {
					// The button is disabled and relabelled so the web task cannot be entered
					// again from this page.
					button.setClickable(false);
					button.setText("进入网页答题(已参与)");
				}
			}
			break;
		case 28: {
			AppLog.debug("new two code!");
			if (data != null) {
				String twoCode = data.getExtras().getString("content");
				LinearLayout sevenTaskContent = (LinearLayout) pageViews
						.get(currentIndex).findViewById(R.id.sevenTaskContent);
				TextView twoCodeInfo = (TextView) pageViews.get(currentIndex)
						.findViewById(R.id.twoCodeInfo);
				if (CommonUtils.isEmpty(twoCode)) {
					break;
				}
				// flag is the position of the scanned code within the question's delimited
				// standardScore list; -1 means the code is not accepted.
				int flag = indexOfDelimited(twoCode, questions.get(currentIndex).getStandardScore());
				if (flag > -1) {
					if (allAnswers != null && allAnswers.getAnswers() != null
							&& allAnswers.getAnswers().size() > currentIndex
							&& !CommonUtils.isEmpty(allAnswers.getAnswers().get(currentIndex).getAnswer())) {
						String[] answers = allAnswers.getAnswers().get(currentIndex)
								.getAnswer().split(",");
						// Positions are kept as a comma-separated answer without repeats: with
						// answer "2", scanning the code at position 5 gives "2,5", and scanning it
						// again only shows a toast.
						if (indexOfArray("" + flag, answers) < 0) {
							allAnswers.getAnswers().get(currentIndex)
									.setAnswer(allAnswers.getAnswers().get(currentIndex).getAnswer() + "," + flag);
						} else {
							showToast(getString(R.string.activity285));
						}
					} else {
						allAnswers.getAnswers().add(
								createFullAnswer(questions.get(currentIndex).getId(), "" + flag,
										"", "", "12"));
					}
					String[] answers = allAnswers.getAnswers().get(currentIndex)
							.getAnswer().split(",");
					// The count shown is the number of positions in the stored answer.
					twoCodeInfo.setText(getString(R.string.activity286) + answers.length);
					for (int i = 0; i < sevenTaskContent.getChildCount(); i++) {
						View view = sevenTaskContent.getChildAt(i);
						if (view instanceof CheckBox) {
							for (int j = 0; j < answers.length; j++) {
								// Only the checkbox whose view id equals flag is checked; ids of
								// checkboxes are assumed to equal code positions.
								if (view.getId() == flag) {
									((CheckBox) view).setChecked(true);
								}
							}
						} else if (view instanceof LinearLayout) {
							View checkbox = ((LinearLayout) view).getChildAt(0);
							for (int j = 0; j < answers.length; j++) {
								if (checkbox.getId() == flag) {
									((CheckBox) checkbox).setChecked(true);
								}
							}
						}
					}
				} else {
					showToast(getString(R.string.activity282) + twoCode + getString(R.string.activity283));
				}
			} else {
				showToast(getString(R.string.activity284));
			}
			break;
		}
		case 51: {
			if (data != null) {
				answer.setImageResource(R.drawable.unanswer);
				// inputNum "3" takes a single image: "pathfirst" is shown as preview, and "path"
				// is stored.
				if ("3".equals(questions.get(currentIndex).getInputNum())) {
					if (data.getExtras().getString("pathfirst") != null) {
						String path = data.getExtras().getString("pathfirst");
						upload_photo.setVisibility(View.VISIBLE);
						upload_photo.setImageBitmap(ThumbnailUtils.extractThumbnail(
								BitmapFactory.decodeFile(path),
								ImageConfig.pickerWidth, ImageConfig.pickerHeight,
								ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
					}
					AppLog.debug(data.getExtras().getString("path") + "---");
					if (data.getExtras().getString("path") != null) {
						String imagePath = data.getExtras().getString("path");
						StringBuffer lonLatBuffer = new StringBuffer();
						StringBuffer timeBuffer = new StringBuffer();
						String imageName = imagePath.substring(imagePath
								.lastIndexOf("/") + 1);
						AppLog.debug(imagePath + "--ppp-" + imageName);
						String lonLat;
						String myTime;
						try {
							ExifInterface exifInterface = new ExifInterface(
									imagePath);
							String longitude = exifInterface
									.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
							String latitude = exifInterface
									.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
							myTime = exifInterface
									.getAttribute(ExifInterface.TAG_DATETIME);
							lonLat = CommonUtils.convertGps(longitude) + ""
									+ " " + CommonUtils.convertGps(latitude);
							AppLog.debug("lonLat = " + lonLat);
							AppLog.debug("myTime = " + myTime);
						} catch (Exception e) {
							lonLat = "PPZ";
							myTime = "PPZ";
						}
						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(questions.get(currentIndex)
								.getId());
						mediaTempSave.setFilePath(imagePath);
						mediaTempSave.setFileName(imagePath.substring(imagePath
								.lastIndexOf("/") + 1));
						db.save(mediaTempSave);
						lonLat = lonLatBuffer.append(lonLat).toString();
						myTime = timeBuffer.append(myTime).toString();
						if (myTime == null || "".equals(myTime)) {
							myTime = "PPZ";
						}
						if (" ".equals(lonLat) || "".equals(lonLat)
								|| lonLat == null) {
							lonLat = "PPZ";
						}

						AppLog.debug("myGPSInf = " + lonLat);
						AppLog.debug("myTimeInf = " + myTime);
						if (allAnswers.getAnswers().size() < currentIndex
								|| allAnswers.getAnswers().size() == currentIndex) {
							allAnswers.getAnswers().add(
									createGpsAnswer(questions.get(currentIndex)
											.getId(), "", imageName, "", "3",
											lonLat, myTime));
							AppLog.debug("走到了 = Line4044");
						} else {
							if (!allAnswers.getAnswers()
									.get(currentIndex).getImage().equals("")) {
								// Both branches replace the image, GPS and time, so this question
								// keeps one image only.
								allAnswers.getAnswers()
										.get(currentIndex).setImage(imageName);
								allAnswers.getAnswers()
										.get(currentIndex).setImgGps(lonLat);
								allAnswers.getAnswers()
										.get(currentIndex).setImgTime(myTime);
								AppLog.debug("走到了 = Line4054");
							} else {
								allAnswers.getAnswers()
										.get(currentIndex).setImage(imageName);
								allAnswers.getAnswers()
										.get(currentIndex).setImgGps(lonLat);
								allAnswers.getAnswers()
										.get(currentIndex).setImgTime(myTime);
								AppLog.debug("走到了 = Line4059");
							}
						}
					}
				} else if ("2".equals(questions.get(currentIndex).getInputNum())) {
					// inputNum "2" handles several picked images. Each is re-encoded into the cut
					// directory before its EXIF is read.
					imagePaths = data.getStringArrayListExtra("img_path_list");
					selectImageCount = data.getIntExtra("image_count", 0);
					AppLog.debug("img_path_list = " + imagePaths);
					AppLog.debug("select_image_count = " + selectImageCount);
					photoNumber += selectImageCount;
					currentIndexOwner -= selectImageCount;
					cutDirPath = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + AppConstants.cutPicturesDir;
					if (selectImageCount == 0) {
						if (picNum != null)
							picNum.setText(getString(R.string.activity225)
									+ currentIndexOwner + getString(R.string.activity58));
					} else if (picNum != null) {
						if (currentIndexOwner > 0) {
							picNum.setText(getString(R.string.activity55)
									+ photoNumber
									+ getString(R.string.activity58)
									+ getString(R.string.activity226)
									+ currentIndexOwner
									+ getString(R.string.activity227));
						} else {
							picNum.setText(getString(R.string.activity55)
									+ photoNumber
									+ getString(R.string.activity243));
						}
					}
					modifyPictureName = DateUtil.currentImageFileName();
					if (imagePaths != null && imagePaths.size() > 0) {
						for (int i = 0; i < imagePaths.size(); i++) {
							String filePath = imagePaths.get(i);
							Bitmap bm = com.selvalia.taskmobile.module.task.BitmapUtils.decodeSampled(filePath, 1920,
									1080);
							int rotate = com.selvalia.taskmobile.module.task.BitmapUtils
									.readRotationDegrees(filePath);
							if (rotate != 0) {
								bm = com.selvalia.taskmobile.module.task.BitmapUtils
										.rotate(rotate, bm);
							}
							String targetPath = cutDirPath + filePath.substring(filePath.lastIndexOf("/") + 1);
							AppLog.debug(targetPath + "oooooo");
							try {
								FileOutputStream out = new FileOutputStream(targetPath);
								// Re-encoded at quality 100 from a decode bounded by 1920x1080,
								// with rotation applied.
								bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
							} catch (Exception e) {
								ThrowableExtension.printStackTrace(e);
							}
							if (userInfo != null
									&& !"".equals(userInfo.getMyLocationDesc())
									&& userInfo.getMyLocationDesc() != null) {
								AppLog.debug("takePhotoPath_pinlei = " + isMark);
								// Unlike camera captures, these copies are stamped whatever isMark
								// is, using the current time.
								ExifStamper.writeEncodedDateTime(targetPath,
										userInfo.getMyLocationDesc(),
										DateUtil.currentTimeString());
							} else {
								ExifStamper.writeEncodedDateTime(targetPath,
										getSharedPreferences("MY_GPS_ADDRESS", Context.MODE_PRIVATE)
												.getString("Address", ""),
										DateUtil.currentTimeString());
								AppLog.debug("takePhotoPath_pinlei = =====" + isMark);
							}
							StringBuffer lonLatBuffer = new StringBuffer();
							StringBuffer timeBuffer = new StringBuffer();
							String photoPath = targetPath.substring(targetPath
									.lastIndexOf("/") + 1);
							String lonLat;
							String myTime;
							try {
								// GPS and time are read from the stamped copy, not from the picked
								// original.
								ExifInterface exifInterface = new ExifInterface(targetPath);
								String longitude = exifInterface
										.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
								String latitude = exifInterface
										.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
								myTime = exifInterface
										.getAttribute(ExifInterface.TAG_DATETIME);
								lonLat = CommonUtils.convertGps(longitude) + ""
										+ " " + CommonUtils.convertGps(latitude);
								AppLog.debug("lonLat = " + lonLat);
								AppLog.debug("myTime = " + myTime);
							} catch (Exception e) {
								lonLat = "PPZ";
								myTime = "PPZ";
							}
							MediaTempSave mediaTempSave = new MediaTempSave();
							mediaTempSave.setTaskId(taskId);
							mediaTempSave.setQuestionId(questions.get(currentIndex)
									.getId());
							mediaTempSave.setFilePath(targetPath);
							mediaTempSave.setFileName(targetPath.substring(targetPath
									.lastIndexOf("/") + 1));
							db.save(mediaTempSave);
							lonLat = lonLatBuffer.append(lonLat).toString();
							myTime = timeBuffer.append(myTime).toString();
							if (myTime == null || "".equals(myTime)) {
								myTime = "PPZ";
							}
							if (" ".equals(lonLat) || "".equals(lonLat)
									|| lonLat == null) {
								lonLat = "PPZ";
							}
							AppLog.debug("myGPSInf = " + lonLat);
							AppLog.debug("myTimeInf = " + myTime);
							if (allAnswers.getAnswers().size() < currentIndex
									|| allAnswers.getAnswers().size() == currentIndex) {
								allAnswers.getAnswers().add(
										createGpsAnswer(questions.get(currentIndex)
												.getId(), "", photoPath, "", "3",
												lonLat, myTime));
								AppLog.debug("走到了 = Line4044");
							} else {
								if (!allAnswers.getAnswers()
										.get(currentIndex).getImage().equals("")) {
									String str = allAnswers.getAnswers()
											.get(currentIndex).getImage();
									allAnswers.getAnswers()
											.get(currentIndex)
											.setImage(str + ";" + photoPath);
									String imgGps = allAnswers
											.getAnswers().get(currentIndex)
											.getImgGps();
									allAnswers.getAnswers()
											.get(currentIndex)
											.setImgGps(imgGps + ";" + lonLat);
									String imgTime = allAnswers
											.getAnswers().get(currentIndex)
											.getImgTime();
									allAnswers.getAnswers()
											.get(currentIndex)
											.setImgTime(imgTime + ";" + myTime);
									AppLog.debug("走到了 = Line4054");
								} else {
									allAnswers.getAnswers()
											.get(currentIndex).setImage(photoPath);
									allAnswers.getAnswers()
											.get(currentIndex).setImgGps(lonLat);
									allAnswers.getAnswers()
											.get(currentIndex).setImgTime(myTime);
									AppLog.debug("走到了 = Line4059");
								}
							}
						}
						if (upload_photo != null) {
							upload_photo.setVisibility(View.VISIBLE);
							upload_photo.setImageBitmap(com.selvalia.taskmobile.module.task.BitmapUtils.createThumbnail(
									imagePaths.get(imagePaths.size() - 1),
									ImageConfig.pickerWidth,
									ImageConfig.pickerHeight));
						}
					} else {
						// Shown when the picker reports no paths; a null Intent shows nothing.
						showToast(getString(R.string.activity297));
					}
				}
			}
			break;
		}
		default:
			break;
		}
	}
	Map<String, Object> pageValueMap = new HashMap<String, Object>();
	Map<String, Object> childValueMap = new HashMap<String, Object>();
	Map<String, Object> optionValueMap = new HashMap<String, Object>();
	Map<String, Object> otherValueMap = new HashMap<String, Object>();
	Set<Integer> checkedPositions = new HashSet<Integer>();
	boolean isQuickCommit = false;
	private Dialog uploadDialog2;

	// 在以`分隔的字符串中查找位置，找不到返回-1
	private int indexOfDelimited(String join, String delimited) {
		// split takes a regex, and a backtick has no special meaning in one. Trailing empty fields
		// are dropped, so "a`b`" gives ["a", "b"] and "b" is found at 1. Matching is exact and
		// case-sensitive.
		List<String> list = Arrays.asList(delimited.split("`"));
		int index = list.indexOf(join);
		return index < 0 ? -1 : index;
	}

	/**
	 * Same lookup over an array. The first matching position is returned.
	 */
	private int indexOfArray(String join, String[] array) {
		List<String> list = Arrays.asList(array);
		int index = list.indexOf(join);
		return index < 0 ? -1 : index;
	}

	private void nextQuestion() {
		// Nothing happens on the last question. Moving from the second-to-last question shows
		// bottomLayout: with 5 questions, index 3 becomes 4 and the bar appears, and at index 4
		// the call does nothing. The page number is updated before the index moves.
		if (currentIndex != questions.size() - 1) {
			updatePageNumber();
			if (currentIndex == questions.size() - 2) {
				currentIndex++;
				bottomLayout.setVisibility(View.VISIBLE);
			} else {
				currentIndex++;

			}
		}

	}

	public void playVideo(File uri) {
		if (uri != null) {
			File file = new File(uri.getAbsoluteFile().toString());
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "video/*");

			startActivity(intent);
		}
	}
	
	public void playVideo(String uri) {
		if (uri != null) {
			File file = new File(uri.toString());
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "video/*");

			startActivity(intent);
		}
	}

	/**
	 * 开始百度定位
	 */
	public void startLocating() {
		isQuickCommit = false;
		// These flags are the only difference from the quick-submit setup in onClick: here
		// isQuickCommit is false and isPositionFixed is true.
		isPositionFixed = true;
		isLocationRequested = false;
		isLoaded = true;
		locationMode = MyLocationConfiguration.LocationMode.NORMAL;
		// 定位初始化
		if (locationClient != null) locationClient.stop();
		locationClient = new LocationClient(this);
		// The listener is registered before start(), so it exists before any fix arrives. A scan
		// span of 1000 ms asks for a new fix about every second, in bd09ll coordinates.
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		locationClient.setLocOption(option);
		locationClient.start();

		// locatingDialog must be created before this runs.
		locatingDialog.show();
		AppLog.debug("endTaskLaterCommit = ");
	}

	@Override
	public void onClick(final View v) {
		// While recording, submitting waits behind a dialog that cannot be cancelled. Only the
		// "确认提交" button runs the action. Its switch repeats the one below, and the return keeps
		// that one from running now.
		if (isRecording) {
			sendRecordControl(0, (RecordAudioService.RecordInfo) null);
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setMessage(
					getResources().getString(
							R.string.question_record_audio_save))
					.setPositiveButton("稍后提交",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setNegativeButton("确认提交",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (v.getId()) {
									case R.id.endTaskLaterCommit: {// 稍后提交
										// Same check as the later-submit case in the main switch
										// below.
										if ("0".equals(uploadLater)) {
											Toast.makeText(
													QuestionActivity_new.this,
													getResources()
															.getString(
																	R.string.later),
													Toast.LENGTH_SHORT).show();
										} else {
											startLocating();
										}
										break;
									}
									case R.id.endTaskQuickCommit: {// 立即提交
										isQuickCommit = true;
										isPositionFixed = false;
										isLocationRequested = false;
										isLoaded = true;
										locationMode = MyLocationConfiguration.LocationMode.NORMAL;
										// 定位初始化
										if (locationClient != null) locationClient.stop();
										locationClient = new LocationClient(
												QuestionActivity_new.this);
										locationClient
												.registerLocationListener(locationListener);
										LocationClientOption option = new LocationClientOption();
										option.setOpenGps(true); // 打开gps
										option.setCoorType("bd09ll"); // 设置坐标类型
										option.setScanSpan(1000);
										locationClient.setLocOption(option);
										locationClient.start();

										locatingDialog.show();
										break;
									}
									}

								}
							}).setCancelable(false).show();

			return;
		}

		switch (v.getId()) {
		case R.id.endTaskLaterCommit: {// 稍后提交
			// uploadLater "0" blocks the later submit with a toast and requests no location.
			if ("0".equals(uploadLater)) {
				Toast.makeText(this,
						getResources().getString(R.string.later),
						Toast.LENGTH_SHORT).show();
			} else {
				startLocating();
			}
			break;
		}
		case R.id.endTaskQuickCommit: {// 立即提交
			// Quick submit builds the same location client as startLocating but sets isQuickCommit
			// to true and isPositionFixed to false.
			isQuickCommit = true;
			isPositionFixed = false;
			isLocationRequested = false;
			isLoaded = true;
			locationMode = MyLocationConfiguration.LocationMode.NORMAL;
			// 定位初始化
			if (locationClient != null) locationClient.stop();
			locationClient = new LocationClient(this);
			locationClient.registerLocationListener(locationListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true); // 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			option.setScanSpan(1000);
			locationClient.setLocOption(option);
			locationClient.start();

			locatingDialog.show();
			break;
		}
		}

	}

	private void saveTempAnswer() {
		AppLog.debug("临时保存答案");
		// The paging cache key is dropped first, so it is cleared even when there are no page
		// answers to merge. The full answer set is written to tempSaveDir as subTaskId plus ".dat"
		// either way; allAnswers must not be null.
		deleteKey("QuestionsPagingToDB" + subTaskId);
		if (allSaveAnswerForPaging != null
				&& allSaveAnswerForPaging.getAnswers() != null
				&& allSaveAnswerForPaging.getAnswers().size() > 0) {

			List<SaveQuestionAnswer> paging = allSaveAnswerForPaging
					.getAnswers();
			// removeAll then addAll replaces entries equal to this page's answers instead of
			// duplicating them, and leaves the page's answers at the end of answers_paging.
			allAnswers.getAnswers_paging().removeAll(paging);
			allAnswers.getAnswers_paging().addAll(paging);

		}
		saveAnswerToFile(AppConstants.tempSaveDir,
				allAnswers.getSubTaskId() + ".dat", allAnswers);
	}

	/**
	 * 描述：删除Dat文件
	 */
	private void deleteDataFile() {
		String extStorageDirectory = Environment.getExternalStorageDirectory()
				.getPath();// 获取SDCard

		// The directory constant is appended straight to the storage root, so it has to start with
		// "/". The name matches the one saveTempAnswer passes for the same directory.
		File file = new File(extStorageDirectory
				+ AppConstants.tempSaveDir
				+ "/"
				+ allAnswers.getSubTaskId()
				+ ".dat");
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 描述：删除此answer的相关数据
	 * 
	 */
	private void deleteTempFile() {
		String extStorageDirectory = Environment.getExternalStorageDirectory()
				.getPath();
		// Same layout as deleteDataFile but under crashDir, so the two methods remove different
		// files for one sub-task.
		File file = new File(extStorageDirectory + AppConstants.crashDir + "/"
				+ allAnswers.getSubTaskId() + ".dat");
		if (file.exists()) {
			AppLog.debug("删除临时答案");
			file.delete();
		}
	}

	/**
	 * Posts the whole answer set as the form field "json" to saveAnswersV2Url. Unlike
	 * commitAnswers, it does not stamp an end time first.
	 */
	private void submitAnswers() {

		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);

		RequestParams params = new RequestParams("json",
				toWrappedJson(allAnswers));
		httpClient.post(AppConstants.saveAnswersV2Url, params,

				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String t) {

						Gson gson = new Gson();
						RegisterJSON json = new RegisterJSON();
						json = gson.fromJson(t, RegisterJSON.class);

						if (json.getRetStatus().getRetCode().equals("100")) {
							uploadDialog.dismiss();
							deleteTempFile();
							deleteDataFile();
							deleteAnswers();

							if ("2".equals(bagType)) {
								Intent intent = new Intent(context,
										BaoYuDingCancelNewActivity.class);
								intent.putExtra("bagId", bagId);
								startActivity(intent);
							} else {
								Intent intent = new Intent(context,
										TabActivityGroupNew.class);
								savePreferenceString("update", "1");
								startActivity(intent);
							}
							finish();

						} else {
							// The answers stay on the device, and the server's errMsg is shown.
							uploadDialog.dismiss();
							CommonUtils.makeToast(context, json.getRetStatus()
									.getErrMsg(), Toast.LENGTH_SHORT).show();

							if ("2".equals(bagType)) {
								Intent intent = new Intent(context,
										BaoYuDingCancelNewActivity.class);
								intent.putExtra("bagId", bagId);
								startActivity(intent);
							} else {
								Intent intent = new Intent(context,
										TabActivityGroupNew.class);
								savePreferenceString("update", "1");
								startActivity(intent);
							}
							finish();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						uploadDialog.dismiss();
						CommonUtils.makeToast(context,
								getResources().getString(R.string.timeout),
								Toast.LENGTH_SHORT).show();
						super.onFailure(t, strMsg);
					}
				});
	}

	private void commitAnswers() {
		String loggedJson = toWrappedJson(allAnswers);
		AppLog.debug("jsonjson" + loggedJson);
		// The end time is set here, after loggedJson was built for logging, so loggedJson lacks it
		// while the body posted below, built afterwards, carries it. Keep setEndTime ahead of the
		// params line.
		allAnswers.setEndTime(IdUtil.DateUtil.getAdjustedTime(
				allAnswers.getStartTime(), allAnswers.getCurrentStartTime()));
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);

		RequestParams params = new RequestParams("json",
				toWrappedJson(allAnswers));
		AppLog.debug("jsonjson" + toWrappedJson(allAnswers));

		httpClient.post(AppConstants.saveAnswersV2Url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String t) {
						Gson gson = new Gson();
						RegisterJSON json = new RegisterJSON();
						json = gson.fromJson(t, RegisterJSON.class);

						// Only retCode "100" counts as saved. The cache key, crash file, temp file
						// and answers are removed before navigating, so a finished answer leaves
						// no local copy behind.
						if (json.getRetStatus().getRetCode().equals("100")) {
							if (uploadDialog.isShowing()) {
								uploadDialog.dismiss();
							}
							CommonUtils.makeToast(context,
									getString(R.string.activity93),
									Toast.LENGTH_SHORT).show();
							sendRecordInfo();

							// 删除缓存文件中对应的key
							deleteKey(responseId);
							deleteTempFile();// 删除TEMP
							deleteDataFile();
							deleteAnswers();

							// The next screen depends on the preference stored under taskId, on
							// whether this is the main task (taskId equals subTaskId), on
							// addressStatus, and on whether bagType is "2".
							if (getPreferenceBoolean(taskId)) {
								if (allAnswers.getTaskId().equals(
										allAnswers.getSubTaskId())) {
									if ("2".equals(bagType)) {
										Intent intent = new Intent(context,
												BaoYuDingCancelNewActivity.class);
										intent.putExtra("bagId", bagId);
										startActivity(intent);
									} else {
										Intent intent = new Intent(context,
												TabActivityGroupNew.class);
										savePreferenceString("update", "1");
										startActivity(intent);
									}
									finish();
								} else if ("0".equals(allAnswers
										.getAddressStatus())) {

									// With autoNext and endTaskNoAnswer both set, the activity
									// stays open and only shows a toast.
									if (autoNext && endTaskNoAnswer) {
										CommonUtils.makeToast(context,
												getString(R.string.activity84),
												Toast.LENGTH_SHORT)
												.show();
										endTaskNoAnswer = true;

									} else {
										if ("2".equals(bagType)) {
											Intent intent = new Intent(context,
													BaoYuDingCancelNewActivity.class);
											intent.putExtra("bagId", bagId);
											startActivity(intent);
										} else {
											Intent intent = new Intent(context,
													TabActivityGroupNew.class);
											startActivity(intent);
										}
										finish();
									}

								} else {

									if (autoNext && endTaskNoAnswer) {
										CommonUtils.makeToast(context,
												getString(R.string.activity84),
												Toast.LENGTH_SHORT)
												.show();
										endTaskNoAnswer = true;
									} else {
										finish();
									}
								}

							} else {
								if (allAnswers.getTaskId().equals(
										allAnswers.getSubTaskId())) {
									if ("2".equals(bagType)) {
										// getIntent().getExtras() must be non-null on every
										// bagType "2" route. linkedTask "1" goes to the tab group
										// instead of BaoYuDingCancelNewActivity.
										if ("1".equals(getIntent().getExtras()
												.getString("linkedTask"))) {

											final Intent intent = new Intent(
													context,
													TabActivityGroupNew.class);
											savePreferenceString("update", "1");
											startActivity(intent);
											finish();

										} else {
											Intent intent = new Intent(context,
													BaoYuDingCancelNewActivity.class);
											intent.putExtra("bagId", bagId);
											startActivity(intent);
											finish();
										}

									} else {
										Intent intent = new Intent(context,
												TabActivityGroupNew.class);
										intent.putExtra("frombaidumapnew",
												bagType);
										intent.putExtra("bagId", bagId);
										savePreferenceString("update", "1");
										intent.putExtra("myType",
												"TabActivityGroup");
										intent.putExtra("taskId",
												allAnswers.getTaskId());
										intent.putExtra("myTitle",
												allAnswers.getTitle());
										intent.putExtra("myReward",
												allAnswers.getReward());
										startActivity(intent);
										finish();
									}
								} else if ("0".equals(allAnswers
										.getAddressStatus())) {

									if (autoNext && endTaskNoAnswer) {
										CommonUtils.makeToast(context,
												getString(R.string.activity84),
												Toast.LENGTH_SHORT)
												.show();
										endTaskNoAnswer = true;
									} else {
										if ("2".equals(bagType)) {
											if ("1".equals(getIntent()
													.getExtras()
													.getString("linkedTask"))) {

												new AlertDialog.Builder(context)
														.setTitle(
																getString(R.string.alertTitle))
														.setMessage(
																getString(R.string.activity301))
														.setPositiveButton(
																getString(R.string.know),
																new DialogInterface.OnClickListener() {

																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		Intent intent = new Intent(
																				context,
																				TabActivityGroupNew.class);
																		startActivity(intent);
																		finish();
																	}
																}).setCancelable(false).show();
											} else {
												Intent intent = new Intent(
														context,
														BaoYuDingCancelNewActivity.class);
												intent.putExtra("bagId", bagId);
												startActivity(intent);
												finish();
											}

										} else {
											Intent intent = new Intent(context,
													TabActivityGroupNew.class);
											intent.putExtra("frombaidumapnew",
													bagType);
											savePreferenceString("update", "1");
											intent.putExtra("bagId", bagId);
											intent.putExtra("taskId",
													allAnswers.getTaskId());
											intent.putExtra("myType",
													"TabActivityGroup");
											intent.putExtra("myTitle",
													allAnswers.getTitle());
											intent.putExtra("myReward",
													allAnswers.getReward());

											startActivity(intent);
											finish();
										}

									}

								} else {

									if (autoNext && endTaskNoAnswer) {
										CommonUtils.makeToast(context,
												getString(R.string.activity84),
												Toast.LENGTH_SHORT)
												.show();
										endTaskNoAnswer = true;
									} else if ("2".equals(bagType)) {
										if ("1".equals(getIntent().getExtras()
												.getString("linkedTask"))) {

											new AlertDialog.Builder(context)
													.setTitle(
															getString(R.string.alertTitle))
													.setMessage(
															getString(R.string.activity301))
													.setPositiveButton(
															getString(R.string.know),
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	Intent intent = new Intent(
																			context,
																			TabActivityGroupNew.class);
																	savePreferenceString(
																			"update",
																			"1");
																	startActivity(intent);
																	finish();
																}
															}).setCancelable(false).show();
										} else {
											Intent intent = new Intent(context,
													BaoYuDingCancelNewActivity.class);
											intent.putExtra("bagId", bagId);
											startActivity(intent);
											finish();
										}

									} else {
										Intent intent = new Intent(context,
												TabActivityGroupNew.class);
										intent.putExtra("frombaidumapnew",
												bagType);
										intent.putExtra("bagId", bagId);
										savePreferenceString("update", "1");
										intent.putExtra("myType",
												"TaskDescripeAddressActivity");
										intent.putExtra("myTitle",
												allAnswers.getTitle_son());
										intent.putExtra("myReward",
												allAnswers.getReward());
										// Extras this activity received are passed on to the next
										// screen, with addressStatus forced to "1".
										intent.putExtra("owner_id",
												getIntent().getExtras()
														.getString("owner_id"));
										intent.putExtra("isMark",
												getIntent().getExtras()
														.getString("isMark"));
										intent.putExtra("count", getIntent()
												.getExtras().getString("count"));
										intent.putExtra("cycle", getIntent()
												.getExtras().getString("cycle"));
										intent.putExtra("bphone", getIntent()
												.getExtras().getString("bphone"));
										intent.putExtra("bcredit", getIntent()
												.getExtras()
												.getString("bcredit"));
										intent.putExtra("rangeV2", getIntent()
												.getExtras()
												.getString("rangeV2"));
										intent.putExtra("taskId",
												allAnswers.getTaskId());
										intent.putExtra("addressStatus", "1");
										startActivity(intent);
										finish();
									}

								}

							}
						} else {
							// On any other code, both dialogs close, submitSuccess is cleared and
							// the server's errMsg is shown. Local files and answers stay in place.
							uploadDialog.dismiss();
							progressDialog.dismiss();
							submitSuccess = false;

							CommonUtils.makeToast(context, json.getRetStatus()
									.getErrMsg(), Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// Transport failures take the same path but show a fixed message instead
						// of the server text. progressDialog must already exist here.
						uploadDialog.dismiss();
						progressDialog.dismiss();
						submitSuccess = false;
						AppLog.debug("jsonjson" + strMsg);
						CommonUtils.makeToast(
								context,
								getResources()
										.getString(R.string.timeoutnew),
								Toast.LENGTH_SHORT).show();
						super.onFailure(t, strMsg);
					}
				});
	}
	private String sysCameraDir; // 系统相机路径

	private void submitAnswer(){
		// The end time must be set before empty answers are cleared and the bucket is submitted,
		// so the submitted object carries it.
		allAnswers.setEndTime(IdUtil.DateUtil.getAdjustedTime(allAnswers.getStartTime(),allAnswers.getCurrentStartTime()));

		// 清除空答案
		clearAnswerNull();

		// 提交答案
		new SaveUploadCallback(allAnswers, this, getVersionCode(this)).start(answerIndex);
	}

	/**
	 * 清除空答案：去掉答案列表中为 null 的项
	 */
	private void clearAnswerNull() {
		allAnswers.getAnswers().removeAll(Collections.singleton(null));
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
			final File outputFile = new File(file.getAbsolutePath() + "/" + fileName);
			FileOutputStream fos = new FileOutputStream(outputFile);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(answer);
			oos.close();
			// Navigation happens only after the write
			// succeeds; on failure the error toast shows and the activity stays open.
			Toast.makeText(context, getString(R.string.activity91), Toast.LENGTH_LONG).show();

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
			Toast.makeText(context, getString(R.string.activity142), Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
			Toast.makeText(context, getString(R.string.activity142), Toast.LENGTH_LONG).show();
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
		final File outputFile;
		try {
			String dirctroctyPath = Environment.getExternalStorageDirectory()
					.getPath();
			// Unlike saveAnswerAndExit, no subtask folder is added, and failures are only logged,
			// so callers cannot tell whether the write happened.
			File file = new File(dirctroctyPath + File.separator + path);
			if (!file.exists()) {
				file.mkdirs();
			}
			outputFile = new File(file.getAbsolutePath() + "/" + fileName);

			FileOutputStream fos = new FileOutputStream(outputFile);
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
		final File outputFile;
		try {
			String dirctroctyPath = Environment.getExternalStorageDirectory()
					.getPath();
			File file = new File(dirctroctyPath + File.separator + path);
			if (!file.exists()) {
				file.mkdirs();
			}
			outputFile = new File(file.getAbsolutePath() + "/" + fileName);
			FileOutputStream fos = new FileOutputStream(outputFile);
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
		File sysCameraFolder = new File(sysCameraDir);
		if (!sysCameraFolder.exists()) {
			sysCameraFolder.mkdirs();
		}

		cutDir = Environment.getExternalStorageDirectory().getAbsolutePath()+ AppConstants.cutPicturesDir;
		File cutFolder = new File(cutDir);
		if (!cutFolder.exists()) {
			cutFolder.mkdirs();
		}
		AppLog.debug("进来啦吗");
		// The showvolumephoto preference chooses the in-app camera, which receives the checks,
		// location and quality settings. Without it the system camera is used and only writes the
		// image file.
		if (this.getPreferenceBoolean("showvolumephoto")) {
			String mylocation = "";

			// The location comes from the user info when it has a non-empty description, else from
			// the address saved in MY_GPS_ADDRESS, else it stays empty.
			if (userInfo == null || "".equals(userInfo.getMyLocationDesc())|| userInfo.getMyLocationDesc() == null) {
				SharedPreferences mSettings = getSharedPreferences("MY_GPS_ADDRESS", Context.MODE_PRIVATE);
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
		File sysCameraFolder = new File(sysCameraDir);
		if (!sysCameraFolder.exists()) {
			sysCameraFolder.mkdirs();
		}
		cutDir = AppConstants.systemCameraDir;
		File cutFolder = new File(cutDir);
		if (!cutFolder.exists()) {
			cutFolder.mkdirs();
		}

		String mylocation = "";

		if (userInfo == null || "".equals(userInfo.getMyLocationDesc())
				|| userInfo.getMyLocationDesc() == null) {
			SharedPreferences mSettings = getSharedPreferences(
					"MY_GPS_ADDRESS", Context.MODE_PRIVATE);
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
		File sysCameraFolder = new File(sysCameraDir);
		if (!sysCameraFolder.exists()) {
			sysCameraFolder.mkdirs();
		}
		cutDir = AppConstants.systemCameraDir;
		File cutFolder = new File(cutDir);
		if (!cutFolder.exists()) {
			cutFolder.mkdirs();
		}
		if (this.getPreferenceBoolean("showvolumephoto")) {
			String mylocation = "";

			if (userInfo == null || "".equals(userInfo.getMyLocationDesc())
					|| userInfo.getMyLocationDesc() == null) {
				SharedPreferences mSettings = getSharedPreferences(
						"MY_GPS_ADDRESS", Context.MODE_PRIVATE);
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
    List pinleiNames = new ArrayList<>();
    private List clickedPositions = new ArrayList<>();
    List<Task_paging> pagingTasks;
    boolean stateFlag = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Nothing is written to the bundle once the answers are confirmed. Only the superclass
        // state is kept then, so a recreated activity finds none of these keys.
        if (!confirmed) {
            // allAnswers keeps a 1-based question number, but the "questionNO" key below keeps the
            // 0-based index. For example, currentIndex 2 is saved as 3 in allAnswers and as 2
            // under "questionNO".
            allAnswers.setQuestionNO(currentIndex + 1);

            // The question number is set first so that the temporary save carries the current
            // position.
            saveTempAnswer();

            outState.putSerializable("allSaveQuestionAnswer", allAnswers);
            outState.putSerializable("allSaveQuestionAnswerForPaging", allSaveAnswerForPaging);

            outState.putBoolean("isnosign", isNoSign);
            outState.putString("upStatus", upStatus);
            outState.putString("addressStatus", addressStatus);
            outState.putString("locations", locations);
            outState.putString("title", title);
            outState.putString("webUrl", webImagePath);
            outState.putParcelableArrayList("tasks", questions);
            outState.putInt("questionNO", currentIndex);
            outState.putString("radio", radio);
            outState.putString("taskId", taskId);
            outState.putSerializable("userInfo", userInfo);
            outState.putString("uploadLater", uploadLater);
            outState.putDouble("threshold", threshold);
            outState.putDouble("checkOblique", checkOblique);
            outState.putString("pictureQuality", pictureQuality);
            outState.putString("issku", issku);
            outState.putString("uploaddistance", uploadDistance);
            outState.putString("subTaskId", subTaskId);
            outState.putString("reward", reward);
            outState.putString("title_son", subTitle);
            outState.putString("bagId", bagId);
            outState.putString("time", time);
            outState.putString("responsedId", allAnswers.getResponseId());
            outState.putString("modifyPictureName", modifyPictureName);
            outState.putString("tempName", tempName);
            outState.putString("tempImageDir", tempImageDir);
            outState.putString("dcimDir", dcimDir);

            outState.putString("cutDir", cutDir);
            outState.putString("updateTime_waicheng_last", updateTimeWaichengLast);
            outState.putString("updateTime_waicheng", updateTimeWaicheng);
            outState.putString("status_waicheng", statusWaicheng);
            outState.putString("takePictureTime", takePictureTime);
            outState.putString("record_path", recordPath);
            outState.putString("outPath", outPath);
            outState.putString("radio", radio);
            outState.putString("cutPicturesPath", cutPicturesPath);
            outState.putString("isMark", isMark);
            outState.putString("sub_reward_H", levelValue);
            outState.putInt("compress", compress);
            outState.putInt("last", last);
            outState.putInt("select_image_count", selectImageCount);
            outState.putInt("photo_number", photoNumber);
            outState.putLong("currentTime", currentTime);
            outState.putBoolean("overPaging", overPaging);
            outState.putString("frombaidumapnew", bagType);
            outState.putBoolean("thisclickcanbook", thisClickCanBook);
            outState.putBoolean("isVerifyHasUploadCount_glo",isVerifyHasUploadCount);
            outState.putBoolean("ispaging",answersCollected);
            outState.putBoolean("isEndCondition",isEndCondition);
            outState.putBoolean("endTaskNoAnswer",endTaskNoAnswer);
            outState.putBoolean("needRefresh",needRefresh);
            outState.putBoolean("isPlay", isPlay);
            outState.putBoolean("isfirst", isFirst);
            outState.putBoolean("isStopRecord", isStopRecord);
            outState.putBoolean("bool", bool);
            outState.putBoolean("fromOtherTasksActivity", fromOtherTasksActivity);
        }

        // Called in both branches, so the view hierarchy state is saved even when the answer state
        // is not.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (finalBitmap != null) {
            finalBitmap.onResume();
        }

        // If initDebug finds the library bundled in the package, the callback is invoked directly
        // with SUCCESS. Otherwise loading is asynchronous and the callback fires later, possibly
        // after onResume returns.
        if (!OpenCVLoader.initDebug()) {
            Log.d(logTag, "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_0_0, this, openCvLoaderCallback);
        } else {
            Log.d(logTag, "OpenCV library found inside package. Using it!");
            openCvLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }

        /**
         * Umeng 统计区域
         * */
        MobclickAgent.onResume(context);
        // Checked on every resume, so the permission screen reopens each time until all of
        // requiredPermissions are granted. The request code is 200.
        if(permissionChecker.anyDenied(requiredPermissions))
        	requestPermissions();

    }
	
	private void requestPermissions() {
			PermissionsActivity.startForResult(this, 200, requiredPermissions);
	}

    @Override
    public void onPause() {
        super.onPause();

        if (finalBitmap != null) {
            finalBitmap.onPause();
        }

        MobclickAgent.onPause(context);

    }

    @Override
    protected void onDestroy() {

        // The recording service and the receiver are released before super.onDestroy.
        // recordReceiver must have been registered, or unregisterReceiver throws
        // IllegalArgumentException.
        stopService(new Intent(this, RecordAudioService.class));
        unregisterReceiver(recordReceiver);
        stopPlayback();

        if (finalBitmap != null) {
            finalBitmap.onDestroy();
        }
        if (locationClient != null) {
            locationClient.stop();
        }

        // A dialog still showing is dismissed here so its window does not outlive the activity.
        if (uploadDialog.isShowing()) {
            uploadDialog.dismiss();
        }
        super.onDestroy();

    }

    private void openImagePicker(int num, boolean upUploadBoolean) {

        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, getString(R.string.activity94), Toast.LENGTH_LONG).show();
            return;
        }

        // cutDir is recomputed and its directory created on every call, so it tracks the current
        // external storage root.
        cutDir = Environment.getExternalStorageDirectory().getAbsolutePath()+ AppConstants.cutPicturesDir;

        File fileDir = new File(cutDir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        String ztpPath = "";

        // When the task data is missing, ztpPath stays empty. The filtered gallery then receives
        // an empty path.
        if (retData == null ||  retData.getRetData() ==null || retData.getRetData().getTask() ==null) {
            ztpPath = "";
        }else {

            // A temp3 of null, "", "null" or "1" falls back to a path built from taskId and
            // subTaskId. Any other value is split at its first underscore. For example, "12_34"
            // gives specialPicture/12/34/, and "1_2_3" gives specialPicture/1/2_3/. Such a value
            // must contain an underscore.
            if (retData.getRetData().getTask().getTemp3() != null
                    && !"".equals(retData.getRetData().getTask().getTemp3())
                    && !"null".equals(retData.getRetData().getTask().getTemp3())
                    && !"1".equals(retData.getRetData().getTask().getTemp3())
                    ) {
                ztpPath = AppConstants.systemCameraDir + "specialPicture"+ File.separator
                        + retData.getRetData().getTask().getTemp3().substring(0,retData.getRetData().getTask().getTemp3().indexOf("_"))
                        + File.separator
                        + retData.getRetData().getTask().getTemp3().substring(retData.getRetData().getTask().getTemp3().indexOf("_") + 1,retData.getRetData().getTask().getTemp3().length())
                        + File.separator;

            } else {
                ztpPath = AppConstants.systemCameraDir + "specialPicture"+ File.separator
                        + taskId + File.separator
                        + subTaskId + File.separator;
            }
        }
        //拍照通用图库
        if ("0".equals(questions.get(this.currentIndex).getInputNum())) {
            GalleryLoader.buckets = GalleryLoader.loadBucketsFiltered(context, ztpPath);
            Intent intent = new Intent(context,  CheckImgActivity.class);
            intent.putExtra("ztpPath", ztpPath);
            intent.putExtra("upUploadBoolean", upUploadBoolean);
            intent.putExtra("uploadNumMax", num);
            this.startActivityForResult(intent,2);

        } else {
            GalleryLoader.buckets = GalleryLoader.loadBuckets(context,true);
            Intent intent = new Intent();
            intent.putExtra("upUploadBoolean", upUploadBoolean);
            intent.putExtra("uploadNumMax", num);
            Log.i("Bucket12", num + "==");
            intent.setClass(context, BucketListActivity.class);
            startActivityForResult(intent, 2);
        }
    }

    private void openCameraPicker(int uploadNum, boolean upUploadBoolean) {

        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, getString(R.string.activity94), Toast.LENGTH_LONG).show();
            return;
        }

        cutDir = Environment.getExternalStorageDirectory().getAbsolutePath()+  AppConstants.cutPicturesDir;

        File fileDir = new File(cutDir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        String ztpPath = "";

        if (retData == null  ||   retData.getRetData() ==null || retData.getRetData().getTask() ==null) {
            ztpPath = "";
        }else {
            if (retData.getRetData().getTask().getTemp3() != null
                    && !"".equals(retData.getRetData().getTask().getTemp3())
                    && !"null".equals(retData.getRetData().getTask().getTemp3())
                    && !"1".equals(retData.getRetData().getTask().getTemp3())
                    ) {
                // Same layout as the image picker path, but rooted at "specialCamera" instead of
                // "specialPicture".
                ztpPath = AppConstants.systemCameraDir + "specialCamera"+ File.separator
                        + retData.getRetData().getTask().getTemp3().substring(0,retData.getRetData().getTask().getTemp3().indexOf("_"))
                        + File.separator
                        + retData.getRetData().getTask().getTemp3().substring(retData.getRetData().getTask().getTemp3().indexOf("_") + 1,retData.getRetData().getTask().getTemp3().length())
                        + File.separator;

            } else {
                ztpPath = AppConstants.systemCameraDir + "specialCamera"+ File.separator
                        + taskId + File.separator
                        + subTaskId + File.separator;
            }
        }

        // Only inputNum "2" opens PictureActivity with request code 51. Every other value falls
        // back to the gallery bucket list under request code 2, the same code the image picker
        // uses.
        if ("2".equals(questions.get(this.currentIndex ).getInputNum()) ) {
            Intent intent = new Intent(context, PictureActivity.class);
            intent.putExtra("ztpPath", ztpPath);
            intent.putExtra("taskId", taskId);
            intent.putExtra("subtaskid", subTaskId);
            intent.putExtra("upUploadBoolean", upUploadBoolean);
            intent.putExtra("uploadNumMax", uploadNum);
            startActivityForResult(intent, 51);
        } else {
            GalleryLoader.buckets = GalleryLoader.loadBuckets(context,true);
            Intent intent = new Intent();
            intent.putExtra("upUploadBoolean", upUploadBoolean);
            intent.putExtra("uploadNumMax", uploadNum);
            Log.i("Bucket12", uploadNum + "==");
            intent.setClass(context, BucketListActivity.class);
            startActivityForResult(intent, 2);
        }
    }


    /**
     * 展示小类
     */
    public void showPinleiList(final String subTaskId, View listTaskTo, final Boolean touched) {
        pinleiNames.clear();
        final List<Task_pinlei> list = new ArrayList<Task_pinlei>();

        // The static selection and the selected ids are reset every time a list is shown, so a
        // previous list's choice never carries over.
        selectedPinleiIndex = -1;
        selectedIds.clear();

        // The row is looked up by the taskId field, not the subTaskId parameter. When several rows
        // come back, the last one is used.
        List InfoList = db.findAllByWhere(QuestionsPinleiToDB.class, "subjectId ='"
                + taskId + "'");
        if (InfoList != null && InfoList.size() > 0) {
            String questionData = ((QuestionsPinleiToDB) InfoList.get(InfoList.size() - 1))
                    .getQuestionData();
            AppLog.debug("pinleiti data=" + questionData);
            pinleiList = new Gson().fromJson(questionData, QuestionRetData_PinleiList.class);

            // The list is built only for retCode "100"; any other code leaves the view untouched.
            if ("100".equals(pinleiList.getRetStatus().getRetCode())) {
                List<RetData_pinleiSmallList> retData_pinleiList = pinleiList
                        .getRetData_pinleiList();

                for (int i = 0; i < retData_pinleiList.size(); i++) {
                    RetData_pinleiSmallList retData_pinleiSmallList = retData_pinleiList
                            .get(i);
                    String id_pinlei_title = retData_pinleiSmallList
                            .getId_pinlei_title();
                    // There is no break, so if several titles match, the last one wins. dataList
                    // is a field and is not cleared, so when nothing matches, the previous call's
                    // items are shown again.
                    if (subTaskId.equals(id_pinlei_title))
                        dataList = retData_pinleiSmallList.getRetData_pinlei()
                                .getTask_pinleis();
                }
                if (dataList != null && dataList.size() > 0) {
                    for (int j = 0; j < dataList.size(); j++) {
                        Task_pinlei task_pinlei = (Task_pinlei) dataList.get(j);
                        String name_pinlei = task_pinlei.getName_pinlei();
                        pinleiNames.add(name_pinlei);
                        list.add(task_pinlei);
                    }
                }

                ListView mListView = (ListView) listTaskTo
                        .findViewById(R.id.sort_listview);

                pinleiContentLayout = (LinearLayout) listTaskTo.findViewById(R.id.dongtailayout);
                String[] pinleiNamesArray = (String[]) pinleiNames.toArray(new String[pinleiNames.size()]);

                List<String> displayList = new ArrayList<String>();

                for (int i = 0; i < pinleiNamesArray.length; i++) {
                    // Each name gets a bullet prefix for display only. Positions in fileNames,
                    // pinleiNames and list stay aligned because they come from the same loop.
                    displayList.add(" ●  " + pinleiNamesArray[i]);
                }
                fileNames = displayList.toArray(new String[displayList.size()]);
                SortItemAdapter mAdapter = new SortItemAdapter(context, fileNames);

                mListView.setAdapter(mAdapter);
                mListView
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {

                                // The position indexes list directly, which relies on that
                                // alignment with fileNames.
                                Task_pinlei taskPinlei = list.get(position);

                                selectedPinleiIndex = position;
                                pinleiContentLayout.removeAllViews();
                                currentTime = IdUtil.DateUtil.getAdjustedMillis(allAnswers.getStartTime(),allAnswers.getCurrentStartTime());

                                // When touched is true every item counts as touched. Otherwise an
                                // item counts as touched only if it was opened before in this
                                // activity.
                                Boolean isTouched = touched ? true
                                        : clickedPositions.contains(Integer.valueOf(position));

                                Intent intent = new Intent(context, QuestionPinleiActivity.class);

                                Bundle bundle = new Bundle();

                                bundle.putSerializable("com.selvalia.taskmobile.par", taskPinlei);
                                bundle.putString("id_GloQuestion",globalId);
                                bundle.putBoolean("isTouched", isTouched);
                                bundle.putLong("takePictureTime",currentTime);
                                bundle.putString("myPosition",userInfo.getMyLocationDesc());
                                bundle.putString("title",title);
                                bundle.putString("pinleiPositionId",subTaskId);
                                bundle.putInt("position",position);
                                bundle.putStringArray("arr1",fileNames);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 23);
                                // The position is recorded after the launch, so the first opening
                                // of an item sends isTouched false. Repeated clicks add
                                // duplicates, which contains ignores.
                                clickedPositions.add(Integer.valueOf(position));
                            }
                        });

                // The view and adapter are cached per subTaskId, so a later call with the same id
                // replaces the earlier entry.
                listCache.put("listView" + subTaskId, mListView);
                listCache.put("mAdapter" + subTaskId, mAdapter);
            }
        }
    }

    /**
     * 加载分页问题
     */
    public void loadPagingQuestions(String taskId, View listTaskTo, boolean isMust, int index) {

       LinearLayout contentLayout = (LinearLayout) listTaskTo
               .findViewById(R.id.fenyeLayoutPinlei);
        contentLayout.setFocusable(true);
        contentLayout.setFocusableInTouchMode(true);

        AppLog.debug("paging getPagingData task_id ="+taskId);

        String resultData = null;

        // The parameter taskId shadows the field. The query uses this.taskId, the preference
        // fallback uses subTaskId, and matching below uses the parameter.
        List InfoList = db.findAllByWhere(QuestionsPagingToDB.class, "subjectId ='"+ this.taskId + "'");

        if (InfoList != null && InfoList.size() > 0) {
            resultData = ((QuestionsPagingToDB) InfoList
                    .get(InfoList.size() - 1)).getQuestionData();
        } else {
            resultData = getPreferenceString("QuestionsPagingToDB"	+ subTaskId);
            AppLog.debug("QuestionsPagingToDB   " + subTaskId	+ "  myContent = " + resultData);
        }

        // With no data from either source, the else branch ends this activity instead of showing
        // an empty page.
        if (!CommonUtils.isEmpty(resultData)) {

            QuestionRetData_PagingList myGridInfo = new Gson().fromJson(resultData, QuestionRetData_PagingList.class);

            pagingData = myGridInfo;

            // A retCode other than "100" does nothing at all: no views, no toast, no navigation.
            if ("100".equals(myGridInfo.getRetStatus().getRetCode())) {
                List<RetData_pagingSmallList> retData_pagingList = myGridInfo
                        .getRetData_pagingList();
                for (int h = 0; h < retData_pagingList.size(); h++) {
                    RetData_pagingSmallList retData_pagingSmallList = retData_pagingList
                            .get(h);
                    String id_paging_title = retData_pagingSmallList
                            .getId_paging_title();
                    // As with the pinlei list, the last matching title wins, and pagingTasks is a
                    // field that keeps its old value when nothing matches.
                    if (taskId.equals(id_paging_title))
                        pagingTasks = retData_pagingSmallList.getRetData_paging()
                                .getTask_pagings();
                }

                if (pagingTasks != null && pagingTasks.size() > 0) {

                    // Only the first paging task is used; any further ones are ignored.
                    answerMap.put(taskId,pagingTasks.get(0).getQuestion_pagings()); // paging answers
                    List question_pagings = pagingTasks.get(0).getQuestion_pagings();

                    pagingViewsByKey.put("question_pagingList" + taskId,question_pagings);

                    List mustAnswerList = new ArrayList();
                    StringBuffer questionNums = new StringBuffer();

                    for (int k = 0; k < question_pagings.size(); k++)  //是否有单选或者多选
                    {
                        // Type "2" questions start with both flags false in booleanVariables and
                        // booleanFlags, keyed by question id.
                        if ("2"  .equals(((Question_Paging) question_pagings.get(k)).getType()))   //choice radio
                        {
                            String id = ((Question_Paging) question_pagings.get(k)).getId();
                            booleanVariables.put(id, Boolean.valueOf(false));
                            booleanFlags.put(id, Boolean.valueOf(false));
                        }
                        // Each non-empty number is prefixed with ";". Numbers 3 and 5 give ";3;5",
                        // and no numbers give "".
                        if (!CommonUtils.isEmpty(((Question_Paging) question_pagings.get(k)).getQuestionNum()))
                            questionNums.append(";"+ ((Question_Paging) question_pagings.get(k)).getQuestionNum());
                    }

                    // The joined numbers are stored on the question at index and cached under the
                    // parameter taskId.
                    questions.get(index).setQuestionNum(questionNums.toString());
                    cachedValues.put(taskId, questionNums.toString());
                    AppLog.debug("tasks.get(index).getQuestionNum() = "+ questions.get(index).getQuestionNum());

                    for (int k = 0; k < question_pagings.size(); k++) //通过paging类型添加titleview
                    {

                        if ("1".equals(((Question_Paging) question_pagings.get(k)).getMustAnswer())) // MustAnswer
                            mustAnswerList.add(((Question_Paging) question_pagings.get(k)).getId());

                        // Question numbering is 1-based (k + 1). The last question is followed by
                        // a large spacer and every other one by a divider.
                        if (k == question_pagings.size() - 1){
                            addQuestionView((Question_Paging) question_pagings.get(k),
                                    isMust, contentLayout, Integer.valueOf(k + 1), index);
                            addLargeSpacer(contentLayout);
                        }else {
                            addQuestionView((Question_Paging) question_pagings.get(k),
                                    isMust, contentLayout, Integer.valueOf(k + 1), index);
                            addSectionDivider(contentLayout);
                        }
                    }

                    // The must-answer list is cached only when at least one question has
                    // mustAnswer "1". Otherwise no key exists for this taskId.
                    if (mustAnswerList != null && mustAnswerList.size() > 0) //Must Answer
                        cacheMapOne.put("mustAnswerList" + taskId, mustAnswerList);
                }
            }
        } else {
            showToast(getString(R.string.activity270));
            AppLog.debug("Line7561");
            // autoNext is cleared before next is called, and the question number is set from
            // currentIndex after next returns, before the temporary save.
            autoNext = false;
            next(currentIndex + 1);
            allAnswers.setQuestionNO(currentIndex);

            saveTempAnswer();
            // bagType "2" leads to BaoYuDingCancelNewActivity with the bag id. Every other value
            // returns to the tab screen with the "update" preference set to "1".
            if ("2".equals(bagType)) {
                Intent intent = new Intent(context,BaoYuDingCancelNewActivity.class);
                intent.putExtra("bagId", bagId);
                startActivity(intent);
            } else {
                Intent intent = new Intent(context,TabActivityGroupNew.class);
                this.savePreferenceString("update", "1");
                startActivity(intent);
            }
            finish();
        }

    }


    /**
     * 删除答案
     */
    private void deleteAnswers() {

        AppLog.debug("when delete subtaskId="+ subTaskId);
        AppLog.debug("when delete idGlo="+ globalId);
        // The condition matches on globalId alone. subTaskId is only logged and takes no part in
        // which rows are affected.
        db.deleteByWhere(Answers_pinlei.class, "idGlo='" + globalId + "'");

    }

	ArrayList<Integer> positions = new ArrayList<Integer>();

	int currentPosition = -1;
	List<Integer> positionList = new ArrayList<Integer>();

	/*
	 * 加载已有答案
	 */
	private void loadAnswers() {
		// The paging key is dropped before answers are rebuilt, so a rebuilt set is never mixed
		// with a stale cached one.
		deleteKey("QuestionsPagingToDB" + subTaskId);
		if (allAnswers.getAnswers_paging() != null) {
			allAnswers.getAnswers_paging().clear();
		}
		List<Answers_pinlei> savedRows;

		// Single quotes are doubled so that a quote in globalId stays inside the SQL string
		// literal; "group by qid" yields one row per question id.
		savedRows = db.findAllByWhere(Answers_pinlei.class,
				"idGlo='" + globalId.replace("'", "''") + "' group by qid");
		// In-memory paging answers take precedence over the database rows of their questions; the
		// other rows (a category item's answers, kept only in the database) go with them.
		if (allSaveAnswerForPaging != null
				&& allSaveAnswerForPaging.getAnswers() != null) {
			List<SaveQuestionAnswer> paging = allSaveAnswerForPaging
					.getAnswers();
			paging.addAll(allAnswers.getAnswers_paging());
			// The HashSet drops entries that SaveQuestionAnswer's equals/hashCode treat as equal
			// (the same qId), keeping the first added, and its iteration order is not the list order.
			Set<SaveQuestionAnswer> hs = new HashSet<SaveQuestionAnswer>();
			for (int i = 0; i < paging.size(); i++) {
				hs.add(paging.get(i));
			}
			for (Answers_pinlei row : savedRows) {
				hs.add(createGpsAnswer(row.getQid(), row.getAnswer(), row.getImage(), row.getOtherAnswer(), row.getType(), row.getImgGps(), row.getImgTime()));
			}
			com.selvalia.taskmobile.common.util.AppLog.debug("from memory!");
			for (SaveQuestionAnswer qa : hs) {
				String answer = qa.getAnswer();
				String type = qa.getType();
				String image = qa.getImage();
				String qid = qa.getqId();
				String otherAnswer = qa.getOtherAnswer();
				String gps = qa.getImgGps();
				String time = qa.getImgTime();
				// Null fields become "" so that createGpsAnswer never receives a null.
				if (answer == null) {
					answer = "";
				}
				if (type == null) {
					type = "";
				}
				if (image == null) {
					image = "";
				}
				if (qid == null) {
					qid = "";
				}
				if (otherAnswer == null) {
					otherAnswer = "";
				}
				if (gps == null) {
					gps = "";
				}
				if (time == null) {
					time = "";
				}

				allAnswers.getAnswers().add(createGpsAnswer(qid, answer,
						image, otherAnswer, type, gps, time));
				allAnswers.getAnswers_paging().clear();
			}

		} else {
			for (int i = 0; i < savedRows.size(); i++) {
				String answer = savedRows.get(i).getAnswer();
				String type = savedRows.get(i).getType();
				String image = savedRows.get(i).getImage();
				String qid = savedRows.get(i).getQid();
				String otherAnswer = savedRows.get(i)
						.getOtherAnswer();
				String gps = savedRows.get(i).getImgGps();
				String time = savedRows.get(i).getImgTime();
				if (answer == null) {
					answer = "";
				}
				if (type == null) {
					type = "";
				}
				if (image == null) {
					image = "";
				}
				if (qid == null) {
					qid = "";
				}
				if (otherAnswer == null) {
					otherAnswer = "";
				}
				if (gps == null) {
					gps = "";
				}
				if (time == null) {
					time = "";
				}
				com.selvalia.taskmobile.common.util.AppLog.debug("from db!");

				allAnswers.getAnswers().add(
						createGpsAnswer(qid, answer, image, otherAnswer,
								type, gps, time));
			}
			// Removing and then re-adding lets each paging entry replace an equal one and places
			// it at the end of the list.
			allAnswers.getAnswers().removeAll(allAnswers.getAnswers_paging());
			allAnswers.getAnswers().addAll(allAnswers.getAnswers_paging());
			if (allAnswers.getAnswers_paging() != null) {
				allAnswers.getAnswers_paging().clear();
			}

		}

	}

	private String lastPathSegment(String data) {
		// For "a/b/c.jpg" this gives "c.jpg"; with no slash, lastIndexOf returns -1, so the whole
		// string is returned.
		return data.substring(data.lastIndexOf("/") + 1, data.length());
	}

	/**
	 * 从外部存储器得到主任务下所有的问题
	 */
	private void loadTaskFromFile() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String sdcardPath = Environment.getExternalStorageDirectory()
					.getPath();

			// The path is the external storage root plus topicDir plus "/<taskId>.txt"; nothing
			// loads unless the storage is mounted.
			File saveF = new File(sdcardPath
					+ com.selvalia.taskmobile.common.util.AppConstants.topicDir
					+ File.separator + taskId + ".txt");
			if (saveF.exists()) {
				String result;
				try {
					FileInputStream is;
					is = new FileInputStream(saveF);
					// The buffer is sized from available() and filled by a single read; the bytes
					// are decoded with the platform default charset.
					int length = is.available();
					byte[] buffer = new byte[length];
					is.read(buffer);
					is.close();
					result = new String(buffer);
					Gson gson = new Gson();
					// The loading dialog is dismissed before parsing, so it closes whether or not
					// the data is accepted.
					loadingDialog.dismiss();
					retData = new QuestionRetData();
					if (result != null) {
						retData = gson.fromJson(result, QuestionRetData.class);
					}
					if (retData.getRetStatus() != null) {
						// Task settings are applied only for retCode "100"; any other code shows
						// the server's errMsg.
						if ("100".equals(retData.getRetStatus().getRetCode())) {
							questions = (ArrayList<Question>) retData
									.getRetData().getTask().getQuestion();
							for (int i = 0; i < questions.size(); i++) {
								// A question number cached under the question id overrides the
								// number in the file.
								String qnum = (String) cachedValues
										.get((questions.get(i)).getId());
								if (!com.selvalia.taskmobile.common.util.CommonUtils.isEmpty(qnum)) {
									questions.get(i).setQuestionNum(qnum);
								}
							}
							uploadLater = retData.getRetData().getTask()
									.getUploadLater();
							if (!com.selvalia.taskmobile.common.util.CommonUtils.isEmpty(retData
									.getRetData().getTask().getFuzzyValve())) {
								// Only the part before the first underscore is parsed, so "0.8_1"
								// gives 0.8. A non-numeric part throws NumberFormatException,
								// which is not caught here.
								threshold = Double.parseDouble(retData
										.getRetData().getTask().getFuzzyValve()
										.split("_")[0]);
							}
							if (!com.selvalia.taskmobile.common.util.CommonUtils.isEmpty(retData
									.getRetData().getTask().getCheckOblique())) {
								checkOblique = Double.parseDouble(retData
										.getRetData().getTask()
										.getCheckOblique().split("_")[0]);
							}
							if (!com.selvalia.taskmobile.common.util.CommonUtils.isEmpty(retData
									.getRetData().getTask()
									.getPictureQuality())) {
								pictureQuality = retData.getRetData().getTask()
										.getPictureQuality();
							}
							issku = retData.getRetData().getTask().getIssku();
							uploadDistance = retData.getRetData().getTask()
									.getUploaddistance();
							// Stored temporary rows are deleted when issku is "1" or temp3 is set.
							// A second call finds nothing left to delete.
							if ("1".equals(issku)) {
								saveTempTask(taskId);
							}
							if (!com.selvalia.taskmobile.common.util.CommonUtils.isEmpty(retData
									.getRetData().getTask().getTemp3())) {
								saveTempTask(taskId);
							}
						} else {
							Toast.makeText(context,
									retData.getRetStatus().getErrMsg(),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context,
								"数据错误", Toast.LENGTH_SHORT)
								.show();
					}

				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public int getVersionCode(Activity context) {
		// The result stays -1 when the package is not found.
		int versionCode = -1;
		try {
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = packInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 删除该任务暂存的问题记录
	 *
	 * @param taskId
	 */
	private void saveTempTask(String taskId) {
		// A null or empty taskId deletes nothing.
		if (!com.selvalia.taskmobile.common.util.CommonUtils.isEmpty(taskId)) {
			db.deleteByWhere(QuestionTempSave.class, "taskId='"
					+ taskId.replace("'", "''") + "' and mytype='Question'");
		}

	}


	 boolean loaded = false;
	/**
	 * 
	 * 功能描述：生成分页问题 
	 *
	 * 参数说明：question:当前问题； hasSavedAnswer：是否恢复已有答案；t：放置问题的布局；
	 * index :问题的序号；answerIndex：问题答案在答案列表中的序号
	 *
	 */
	public void addQuestionView(final Question_Paging question,Boolean hasSavedAnswer,final LinearLayout t,Integer index,int answerIndex){
		AppLog.debug("生成分页题目");
		String type = question.getType();
		if("0".equals(type)){//填空题
		
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout contentLayout=new LinearLayout(context);
			contentLayout.setOrientation(LinearLayout.HORIZONTAL);
			final ImageView imageView = new ImageView(context);
			final TextView textView = new TextView(context);
			textView.setTextColor(getResources().getColor(R.color.question_title_color));
			// The title may contain HTML markup. It is prefixed by the passed index, e.g. index 3
			// and title "Name" show "3.Name".
			textView.setText(Html.fromHtml(index + "." + question.getTitle()));
			textView.setTextSize(15);
			// Hidden field that keeps the question number next to the answer control.
			final EditText textView2_questionNum_tiankong=new EditText(context);//隐藏的tv记录问题序号
			textView2_questionNum_tiankong.setText(question.getQuestionNum());
			textView2_questionNum_tiankong.setVisibility(View.GONE);
			
			AppLog.debug("tian kong ti jin lai le"+question.getTitle());
			final EditText editText=new EditText(context);
			
			param.setMargins(10,0,15,0);
			// setBackground exists from API 16; older devices need the deprecated
			// setBackgroundDrawable.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				editText.setBackground(getResources().getDrawable(R.drawable.edittext_loginx));
			} else {
				editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_loginx));
			}
			
				// Input type "1" gets the phone keypad. Types 10, 11 and 12 open a date picker,
				// and the remaining types are checked when focus leaves.
				if("1".equals(question.getInputNum())){
					editText.setInputType(InputType.TYPE_CLASS_PHONE);
			}
			if("10".equals(question.getInputNum()) || "11".equals(question.getInputNum()) || "12".equals(question.getInputNum())){//日期
				// 获得焦点时弹出日期选择
				editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus){	
							final Calendar calendar = Calendar.getInstance(); 
							DatePickerDialog datePickerDialog = new DatePickerDialog (context, 							
									DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {

										@Override
										public void onDateSet(DatePicker view,
												int year, int monthOfYear, int dayOfMonth) {
											// 月（0-11）
											calendar.set(Calendar.YEAR, year);
											calendar.set(Calendar.MONTH, monthOfYear);
											calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
											
											String set = null;
											if("10".equals(question.getInputNum())){// 年月日
												// monthOfYear is zero-based, hence the +1. With
												// month index 2 and day 5, "10" gives "year/3/5",
												// "11" gives "year/3" and "12" gives "3/5".
												set = (year+"/"+(monthOfYear+1)+"/"+dayOfMonth);
											}else if("11".equals(question.getInputNum())){//年月
												set = (year+"/"+(monthOfYear+1));
											}else if("12".equals(question.getInputNum())){// 月日
												set = (monthOfYear+1+"/"+dayOfMonth);
											}else{
												set = (year+"/"+(monthOfYear+1)+"/"+dayOfMonth);
											}
											AppLog.debug("set is "+set);
											// The text is written only while the field still holds
											// focus, so a date set after focus has moved elsewhere
											// is dropped.
											if (editText != null && editText.isFocused()){  
												editText.setText(set);
											}    
										}
									
							    		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
							datePickerDialog.show();
						}
					}
				});
				
			}else{
				//失去焦点时校验输入，不合格则提示并清空
				editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Validation runs when focus leaves the field. An empty field always
						// passes; invalid input shows a toast and is then cleared, so no malformed
						// value stays in the field.
						if(!hasFocus){
							String answer=editText.getText().toString().trim();
							if("2".equals(question.getInputNum())){//手机号
								if(CommonUtils.isEmpty(answer) || CommonUtils.isMobile(answer)){
									 
								}else{
									CommonUtils.makeToast(context, getString(R.string.activity155), Toast.LENGTH_SHORT).show();
									editText.setText("");
								}
							}else if("3".equals(question.getInputNum())){//Email
								if(!CommonUtils.isEmpty(answer)){
									if(CommonUtils.isEmail(answer)){
										 
									}else{
										CommonUtils.makeToast(context, getString(R.string.activity156), Toast.LENGTH_SHORT).show();
										editText.setText("");
									}
								}
								
							}else if("90".equals(question.getInputNum())){//身份证
								if(!CommonUtils.isEmpty(answer)){
									
									if(CommonUtils.isIdCard(answer)){
										 
									}else{
										CommonUtils.makeToast(context, getString(R.string.activity157), Toast.LENGTH_SHORT).show();
										editText.setText("");
									}
								}
								
							}else if("91".equals(question.getInputNum())){//邮政编码
								if(!CommonUtils.isEmpty(answer)){
									if(CommonUtils.isPostcode(answer)){
										 
									}else{
										CommonUtils.makeToast(context, getString(R.string.activity158), Toast.LENGTH_SHORT).show();
										editText.setText("");
									}
								}
								
							}else if("92".equals(question.getInputNum())){//银行卡
								if(!CommonUtils.isEmpty(answer)){
									if(CommonUtils.isBankCard(answer)){
										 
									}else{
										CommonUtils.makeToast(context, getString(R.string.activity159), Toast.LENGTH_SHORT).show();
										editText.setText("");
									}
								}												
							}
							
							AppLog.debug("shu ru wan le");
						}
					}
				});
			}
			// 必答题：未作答显示 answer 图标，已作答显示 unanswer 图标
			if("1".equals(question.getMustAnswer())){
				imageView.setImageResource(R.drawable.answer);
				editText.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {

					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {

					}
					
					@Override
					public void afterTextChanged(Editable s) {
						String string = editText.getText().toString().trim();
						if(CommonUtils.isEmpty(string)){
							imageView.setImageResource(R.drawable.answer);
						}else{
							imageView.setImageResource(R.drawable.unanswer);
						}
					}
				});
			}
			
			//恢复答案
			if(hasSavedAnswer){
				// Looks up the saved answer by question id and globalId. Each single quote is
				// doubled so a quote inside either value stays inside the SQL string literal, e.g.
				// id ab'c becomes 'ab''c'.
				List<Answers_pinlei> answers_pinleis = db.findAllByWhere(Answers_pinlei.class, "qid =" + "'"+String.valueOf(question.getId()).replace("'", "''")+"'"+" and "+"idGlo="+"'"+String.valueOf(this.globalId).replace("'", "''")+"'");
				
				if(null != answers_pinleis && answers_pinleis.size() > 0){
					editText.setText(answers_pinleis.get(0).getAnswer());
					imageView.setImageResource(R.drawable.unanswer);
				}else{
					//恢复分页的答案
					try {
						// Falls back to the paged answer string: entries are separated by a
						// backtick, each written as "questionId|value". For "12|ok`15|abc",
						// question 15 gets "abc". Only a string containing a backtick is parsed.
						// Any exception, such as a missing list entry or "15|" with no value after
						// the bar, leaves the field empty.
						String allSaveString = allAnswers.getAnswers().get(answerIndex).getOtherAnswer();
						if(!CommonUtils.isEmpty(allSaveString) && allSaveString.indexOf("`")>-1){
							String[] aStrings = allSaveString.split("`");
							for(int i = 0;i<aStrings.length;i++){
								String string = aStrings[i];
								if(string.indexOf("|")>-1){
									String idAndValue[] = string.split("\\|");
									for(int j = 0;j<idAndValue.length;j++){
										if(idAndValue[0].equals(question.getId())){
											editText.setText(idAndValue[1]);
											imageView.setImageResource(R.drawable.unanswer);
											break;
										}											
									}
								}
							}
							
						}
					} catch (Exception e) {
						// 解析失败时不恢复
					}

				}

			}

			
			
			contentLayout.addView(textView);
			contentLayout.addView(imageView);
			contentLayout.addView(textView2_questionNum_tiankong);
			t.addView(contentLayout,param);	
			
			addTitleImage(question, t);
			addSmallSpacer(t);
			
			t.addView(editText,param);
			// Controls are stored under a prefix plus the question id, so each question's answer
			// and number can be found by id.
			params.put("editText0"+question.getId(), editText);
			params.put("textView0_questionNum_tiankong"+question.getId(), textView2_questionNum_tiankong);
		}else if("1".equals(type)){//单选题
			
			final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.setMargins(10,0,15,0);
			
			LinearLayout contentLayout=new LinearLayout(context);
			contentLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			
			final ImageView imageView = new ImageView(context);
			final TextView titleView = new TextView(context);
			titleView.setTextColor(getResources().getColor(R.color.question_title_color));
			titleView.setText(Html.fromHtml(index + "." + question.getTitle()));
			final EditText textView2_questionNum=new EditText(context);//隐藏的tv记录问题序号
			textView2_questionNum.setText(question.getQuestionNum());
			textView2_questionNum.setVisibility(View.GONE);
			// In this branch the title image and spacer go into t before the title row, so they
			// appear above the title, unlike the fill-in branch.
			addTitleImage(question, t);
			
			addSmallSpacer(t);
			
			final RadioGroup radioGroup = new RadioGroup(context);
			String[] optionValues = question.getOptionValue().split("`");

			String selectedIndex = "";
			Boolean isExist=false;
			
			if(hasSavedAnswer){
				List<Answers_pinlei> answers_pinleis = db.findAllByWhere(Answers_pinlei.class, "qid =" + "'"+String.valueOf(question.getId()).replace("'", "''")+"'"+" and "+"idGlo="+"'"+String.valueOf(this.globalId).replace("'", "''")+"'");
				
				if(null != answers_pinleis && answers_pinleis.size() > 0){//恢复答案
					selectedIndex = answers_pinleis.get(0).getAnswer();
					isExist = true;
				}else {
					//恢复分页的答案

					try {
						String allSaveString = allAnswers.getAnswers().get(answerIndex).getOtherAnswer();
						if(!CommonUtils.isEmpty(allSaveString) && allSaveString.indexOf("`")>-1){
							String[] aStrings = allSaveString.split("`");
							for(int i = 0;i<aStrings.length;i++){
								String string = aStrings[i];


								if(string.indexOf("|")>-1){
									String idAndValue[] = string.split("\\|");
									for(int j = 0;j<idAndValue.length;j++){
										if(idAndValue[0].equals(question.getId())){
											selectedIndex = idAndValue[1];
											isExist = true;
											break;
										}
									}
								}
							}

						}
					} catch (Exception e) {
						// 解析失败时不恢复
					}

				}
			}
			List<String> list = new ArrayList<String>();
			//添加跳题条件
			if(question.getEndCondition() != null && question.getEndCondition().length() > 0 && !(question.getEndCondition().contains("=="))){
                String[] list_end_condition = question.getEndCondition().split(";");
                list = Arrays.asList(list_end_condition);

			}

			for (int i = 0; i < optionValues.length; i++) {
				
				final RadioButton radioButton = new RadioButton(context);
				radioButton.setTextSize(15);
				radioButton.setButtonDrawable(R.drawable.select_subject);
				radioButton.setTextColor(getResources().getColor(R.color.register_text_color));
				radioButton.setText(optionValues[i]);
				// Option ids run from 0 to n-1, so the checked id equals the option index. The
				// "other" button added below takes id n, e.g. 3 when there are three options.
				radioButton.setId(i);
				final int optionIndex = i;
				final List<String> endConditions = list;
				radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(radioButton.isChecked()){
							radioButton.setButtonDrawable(R.drawable.selected_subject);

							//添加跳题功能
							if(endConditions != null && endConditions.size() > 0 && endConditions.contains(String.valueOf(optionIndex))){
									 // The dialog cannot be cancelled; confirming submits the
									 // answers and closes the activity.
									 new AlertDialog.Builder(context)
				                      .setTitle(getString(R.string.alertTitle))
				                      .setMessage(getString(R.string.activity95))
				                      .setPositiveButton(getString(R.string.confirm),new DialogInterface.OnClickListener() {
				                         @Override
				                         public void onClick(DialogInterface dialog,int which) {
				                        	 submitAnswer();
				                        	 finish();
				                         }
				                      }).setCancelable(false).show();
							}
							// Taking focus here moves it off any text field on the page, which
							// runs that field's focus-loss validation.
							radioButton.setFocusable(true);	
							radioButton.setFocusableInTouchMode(true);
							radioButton.requestFocus();
							radioButton.requestFocusFromTouch();
						}else{
							radioButton.setButtonDrawable(R.drawable.select_subject);	
						}
						
					
					}
				});
				//恢复答案
				if(isExist && Integer.parseInt(selectedIndex)==i){
								radioButton.setChecked(true);
								radioButton.setButtonDrawable(R.drawable.selected_subject);
								imageView.setImageResource(R.drawable.unanswer);
				}
				
				radioGroup.addView(radioButton);
			}
			
			
			// The group listener is only attached when nothing was restored and the question is
			// mandatory; the first selection switches the icon.
			if(!isExist && "1".equals(question.getMustAnswer())){
					imageView.setImageResource(R.drawable.answer);
					radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							imageView.setImageResource(R.drawable.unanswer);
						}
					});
				}								
		  
			
			contentLayout.addView(titleView);	
			contentLayout.addView(textView2_questionNum);
	        contentLayout.addView(imageView);
			
			// otherText "1" or "2" adds an "other" choice with a free-text box, stored under
			// radioGroupOtherAnswer plus the question id.
			if ("1".equals(question.getOtherText()) || "2".equals(question.getOtherText())) {
				RadioButton rb = (RadioButton) LayoutInflater.from(context).inflate(R.layout.radiobutton, null);
				rb.setText("其它选项");
				rb.setId(optionValues.length);
				radioGroup.addView(rb);

				t.addView(contentLayout,param);
				t.addView(radioGroup);
				
	            
	            EditText editText = new EditText(context);
	            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
	            	editText.setBackground(getResources().getDrawable(R.drawable.edittext_background));	
	            }else{
	            	editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_background));
	            }	            

	            // The "other" text box is 300 pixels wide.
	            LinearLayout.LayoutParams otherParams = new LinearLayout.LayoutParams(300,LinearLayout.LayoutParams.WRAP_CONTENT);
	            otherParams.setMargins(10,0,25,0);
	            t.addView(editText,otherParams);
	            params.put("radioGroupOtherAnswer"+question.getId(), editText);
			}else{
				t.addView(contentLayout,param);
				t.addView(radioGroup);
			}
		
			params.put("radioGroup"+question.getId(), radioGroup);
			params.put("textView2_questionNum"+question.getId(), textView2_questionNum);
		}else if("2".equals(type)){
			//多选
			final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.setMargins(10,0,15,0);
			
			LinearLayout contentLayout=new LinearLayout(context);
			contentLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			final ImageView imageView = new ImageView(context);
			final TextView textView2_questionNum=new EditText(context);//隐藏的tv记录问题序号
			textView2_questionNum.setText(question.getQuestionNum());
			textView2_questionNum.setVisibility(View.GONE);
			
			final LinearLayout layoutMultiChoice = new LinearLayout(context);
			layoutMultiChoice.setOrientation(LinearLayout.VERTICAL);
			
			final TextView titleView = new TextView(context);
			titleView.setTextColor(getResources().getColor(R.color.question_title_color));
			titleView.setText(Html.fromHtml(index + "." + question.getTitle()));
			
			addTitleImage(question, t);
			addSmallSpacer(t);	
			
			String[] optionValues = question.getOptionValue().split("`");//选项

			String[] seletedIndexes = new String[0];//恢复答案中选中的答案
			Boolean isExist=false;
			
			if (hasSavedAnswer) {//恢复答案
				List<Answers_pinlei> answers_pinleis = db.findAllByWhere(Answers_pinlei.class, "qid =" + "'"+String.valueOf(question.getId()).replace("'", "''")+"'"+" and "+"idGlo="+"'"+String.valueOf(this.globalId).replace("'", "''")+"'");
				
				if(null != answers_pinleis && answers_pinleis.size() > 0){
					// Multi-choice answers are stored as comma-separated option indexes, e.g.
					// "0,2" checks the first and third boxes. An empty stored answer still counts
					// as restored, so the mandatory icon below is not set.
					String selectedIndex = answers_pinleis.get(0).getAnswer();
					isExist = true;
					if(selectedIndex != null && !"".equals(selectedIndex)){
						seletedIndexes = selectedIndex.split(",");
					}
				}else{
					//恢复分页的答案

					try {
						String allSaveString = allAnswers.getAnswers().get(answerIndex).getOtherAnswer();
						if(!CommonUtils.isEmpty(allSaveString) && allSaveString.indexOf("`")>-1){
							String[] aStrings = allSaveString.split("`");
							for(int i = 0;i<aStrings.length;i++){
								String string = aStrings[i];


								if(string.indexOf("|")>-1){
									String idAndValue[] = string.split("\\|");
									for(int j = 0;j<idAndValue.length;j++){
										if(idAndValue[0].equals(question.getId())){
											String selectedIndex = idAndValue[1];
											isExist=true;
											if(selectedIndex != null && !"".equals(selectedIndex)){
												seletedIndexes = selectedIndex.split(",");
											}
											break;
										}
									}
								}
							}

						}
					} catch (Exception e) {
						// 解析失败时不恢复
					}

				}
				
			}
			List<String> list = new ArrayList<String>();
			//添加跳题条件
			if(question.getVariables() != null && question.getEndCondition() != null && question.getVariables().length() > 0 && !(question.getVariables().contains("values"))){
                String[] list_end_condition = question.getEndCondition().split(";");
                list = Arrays.asList(list_end_condition);

			}

			for (int i = 0; i < optionValues.length; i++) {

				final CheckBox checkBox = new CheckBox(context);
				checkBox.setTextSize(15);
				checkBox.setTextColor(getResources().getColor(R.color.register_text_color));
				checkBox.setText(optionValues[i]);
				checkBox.setButtonDrawable(R.drawable.select_subject);
				checkBox.setId(i);
				final int optionIndex = i;
				final List<String> endConditions = list;
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						if(checkBox.isChecked()){

							if ("2".equals(question.getOtherText())) {
								// For otherText "2", "other" and the regular options exclude each
								// other. Ticking an option while "other" is ticked shows a toast
								// and unticks it again. Both maps must already hold an entry for
								// this question id, because a missing one is unboxed from null.
								boolean hasSelected = booleanVariables.get(question.getId());
								boolean otherChecked = booleanFlags.get(question.getId());
								if (hasSelected && otherChecked) {
									CommonUtils.makeToast(context, getString(R.string.activity163), Toast.LENGTH_SHORT).show();
									checkBox.setChecked(false);
									return;
								} else {
									booleanVariables.put(question.getId(), true);
								}
							}

							checkBox.setButtonDrawable(R.drawable.selected_subject);
							if("1".equals(question.getMustAnswer())){
								imageView.setImageResource(R.drawable.unanswer);
								//添加跳题功能
								if(endConditions != null && endConditions.size() > 0 && endConditions.contains(String.valueOf(optionIndex))){
										// In the multi-choice branch, confirming submits but
										// leaves the activity open.
										new AlertDialog.Builder(context)
												.setTitle(getString(R.string.alertTitle))
												.setMessage(getString(R.string.activity95))
												.setPositiveButton(getString(R.string.confirm),new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,int which) {
														submitAnswer();
													}
												}).setCancelable(false).show();
								}
							}
							checkBox.setFocusable(true);
							checkBox.setFocusableInTouchMode(true);
							checkBox.requestFocus();
							checkBox.requestFocusFromTouch();
						}else{
							if ("2".equals(question.getOtherText())) {
								booleanVariables.put(question.getId(), false);
							}
							checkBox.setButtonDrawable(R.drawable.select_subject);	
							if("1".equals(question.getMustAnswer())){
									if(isNoCheckboxChecked(layoutMultiChoice) ){
										imageView.setImageResource(R.drawable.answer);
									}else{
										imageView.setImageResource(R.drawable.unanswer);
									}
								}
							}
					}
				});
				
				// Restored boxes are checked after their listener is attached, so each one runs
				// the same exclusion and icon logic as a tap.
				if(isExist && seletedIndexes.length > 0){
					if(Arrays.asList(seletedIndexes).contains(String.valueOf(optionIndex))){
						checkBox.setChecked(true);
						imageView.setImageResource(R.drawable.unanswer);
					}
				}
				layoutMultiChoice.addView(checkBox);
			}

			if ("1".equals(question.getOtherText()) || "2".equals(question.getOtherText())) {
				View view = LayoutInflater.from(context).inflate(R.layout.checkboxplus, null);
				final CheckBox cb = (CheckBox) view.findViewById(R.id.checkBoxPlus);
				final EditText editText = (EditText) view.findViewById(R.id.editTextPlus);
				cb.setText(getResources().getString(R.string.activity162));
				// The "other" box takes id n, directly after the option ids 0 to n-1.
				cb.setId(optionValues.length);
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							if ("2".equals(question.getOtherText())) {
								// Ticking "other" is refused while an option is marked selected.
								// Otherwise both flags are set, so later option taps are refused
								// until "other" is unticked.
								if (booleanVariables.get(question.getId())) {
									CommonUtils.makeToast(context, getString(R.string.activity163), Toast.LENGTH_SHORT).show();
									cb.setChecked(false);
									return;
								} else {
									booleanVariables.put(question.getId(), true);
									booleanFlags.put(question.getId(), true);
								}
							}
							if("1".equals(question.getMustAnswer())){
								imageView.setImageResource(R.drawable.unanswer);
							}
						} else {
							booleanVariables.put(question.getId(), false);
							booleanFlags.put(question.getId(), false);
						}
					}
				});
				
				// For ID card, postcode and bank card types the "other" text box uses the phone
				// keypad.
				if(question.getInputNum() != null && ("90".equals(question.getInputNum())||"91".equals(question.getInputNum())||"92".equals(question.getInputNum()))){
					editText.setInputType(InputType.TYPE_CLASS_PHONE);
				}
				
				
				params.put("checkBoxPlus"+question.getId(), cb);
				params.put("editTextCheckBoxPlus"+question.getId(), editText);
				layoutMultiChoice.addView(view);
			}

			if(!isExist && "1".equals(question.getMustAnswer())){
				imageView.setImageResource(R.drawable.answer);
			}
			
			contentLayout.addView(titleView);
			contentLayout.addView(imageView);
			
			t.addView(contentLayout,param);
			t.addView(layoutMultiChoice);
			
			params.put("layoutMultiChoice"+question.getId(), layoutMultiChoice);
			params.put("textView2_questionNum"+question.getId(), textView2_questionNum);
		}else if("3".equals(type)){//图片题
			final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.setMargins(10,0,15,0);
			
			LinearLayout contentLayout=new LinearLayout(context);
			contentLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			final ImageView imageView = new ImageView(context);
			final TextView textView = new TextView(context);//题目
			textView.setTextColor(getResources().getColor(R.color.question_title_color));
			textView.setText(Html.fromHtml(index + "." + question.getTitle()));
			
			LinearLayout linearlayout = new LinearLayout(context);
			linearlayout.setOrientation(LinearLayout.HORIZONTAL);
			
			final LinearLayout photoFrame = new LinearLayout(context);// 外边线
			photoFrame.setBackgroundResource(R.drawable.photo_count);
			
			final Button button = new Button(context);// 拍照按钮
			button.setLayoutParams(new LinearLayout.LayoutParams(100, 100));
			button.setBackgroundResource(R.drawable.take_photo);
			
			// optionValue "1" allows the camera only. Any other value asks whether to take a photo
			// (positive button) or pick from the gallery (negative button).
			if ("1".equals(question.getOptionValue())) {
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						button.setFocusable(true);
						button.setFocusableInTouchMode(true);
						button.requestFocus();
						button.requestFocusFromTouch();
						// When getAvailableSdSize reports 50 or less, no photo is started and only
						// a toast is shown.
						if (CommonUtils.getAvailableSdSize() > 50L) {// 存储空间足够
							// Time in whole seconds: 12345678 ms becomes 12345.
							long timeStamp = new Date().getTime()/1000;
							takePagingPhoto(timeStamp,question.getId());
						} else {
							Toast.makeText(context, getResources().getString(R.string.memory_msg), Toast.LENGTH_SHORT).show();
						}
					}
				});
			} else {// 图库或者拍照
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						button.setFocusable(true);
						button.setFocusableInTouchMode(true);

						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage(getString(R.string.activity70))
								.setPositiveButton(getString(R.string.activity71), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										if (CommonUtils.getAvailableSdSize() > 50L) {// 存储空间足够
											long timeStamp = new Date().getTime()/1000;
											takePagingPhoto(timeStamp,question.getId());
										} else {
											Toast.makeText(context, getResources().getString(R.string.memory_msg),
													Toast.LENGTH_SHORT).show();
										}
									}
								}).setNegativeButton(getString(R.string.activity72), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										if (CommonUtils.getAvailableSdSize() > 50L) {// 存储空间足够
											openPinleiBucket(question.getId());
										} else {
											Toast.makeText(context, getResources().getString(R.string.memory_msg),
													Toast.LENGTH_SHORT).show();
										}
									}
								}).show();

					}
				});
			}
		
			final ImageView photoView = new ImageView(context);// 已拍照片的缩略图
			photoView.setLayoutParams(new ViewGroup.LayoutParams(50, 110));
			
			Boolean isExist=false;
			if(hasSavedAnswer){
				// 查询结果未使用
				db.findAllByWhere(Answers_pinlei.class, "qid =" + "'"+String.valueOf(question.getId()).replace("'", "''")+"'"+" and "+"idGlo="+"'"+String.valueOf(this.globalId).replace("'", "''")+"'");
					
					if(!CommonUtils.isEmpty(getAnswerIndex(allSaveAnswerForPaging,question.getId()))){
						// getAnswerIndex returns the position as a string; an empty result means
						// no saved image is shown.
						int pagingIndex = Integer.parseInt(getAnswerIndex(allSaveAnswerForPaging,question.getId()));
						if(!CommonUtils.isEmpty(allSaveAnswerForPaging.getAnswers().get(pagingIndex).getImage())) {
							final String imageName = allSaveAnswerForPaging.getAnswers().get(pagingIndex).getImage();
							// Several images are joined by ";" and only the last one is shown,
							// e.g. "a.jpg;b.jpg" shows b.jpg. The cropped copy under external
							// storage is used when it exists; otherwise the camera directory is
							// read.
							if (imageName.contains(";")){
								String[] strings = imageName.split(";");
								photoView.setImageBitmap(CommonUtils.fileExists(Environment.getExternalStorageDirectory().getAbsolutePath()+AppConstants.cutPicturesDir+strings[strings.length-1])?
										BitmapUtils.decodeSampled(Environment.getExternalStorageDirectory().getAbsolutePath()+AppConstants.cutPicturesDir+strings[strings.length-1], ImageConfig.pickerWidth , ImageConfig.pickerHeight):
										BitmapUtils.decodeSampled(AppConstants.systemCameraDir+strings[strings.length-1], ImageConfig.pickerWidth , ImageConfig.pickerHeight));
							}else{
								photoView.setImageBitmap(CommonUtils.fileExists(Environment.getExternalStorageDirectory().getAbsolutePath()+AppConstants.cutPicturesDir+imageName)?
										BitmapUtils.decodeSampled(Environment.getExternalStorageDirectory().getAbsolutePath()+AppConstants.cutPicturesDir+imageName, ImageConfig.pickerWidth , ImageConfig.pickerHeight)
										:BitmapUtils.decodeSampled(AppConstants.systemCameraDir+imageName, ImageConfig.pickerWidth , ImageConfig.pickerHeight));
							}

							photoView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(QuestionActivity_new.this, ImagesShow_pinlei.class);
									intent.putExtra("image",imageName);
									intent.putExtra("qid_pinlei",question.getId());
									// 26 is the request code that the viewer's result comes back
									// with.
									startActivityForResult(intent, 26);
								}
							});

						}
					}
			}
			
			
							
			final TextView textPhotoNumberTest = new TextView(context);  //不可见的占位文本
			
			textPhotoNumberTest.setText("jig");
			// INVISIBLE, unlike GONE, keeps the text's space, so it acts as a gap between the
			// button and the thumbnail frame.
			textPhotoNumberTest.setVisibility(View.INVISIBLE);
			
			photoFrame.addView(photoView);
			linearlayout.addView(button);
			linearlayout.addView(textPhotoNumberTest);
			linearlayout.addView(photoFrame);
			
			if(!isExist && "1".equals(question.getMustAnswer())){
				imageView.setImageResource(R.drawable.answer);
			}
			contentLayout.addView(textView);
			contentLayout.addView(imageView);
			t.addView(contentLayout,param);		
			addTitleImage(question, t);
			
			t.addView(linearlayout);
			// The mandatory icon and the thumbnail are stored separately so each can be updated by
			// question id after a photo is taken.
			params.put("imageViewIvAnswer"+question.getId(), imageView);
			params.put("imageView"+question.getId(),photoView);
		}else if("7".equals(type)){//文字描述
			final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.setMargins(10,0,15,0);
			final TextView textView = new TextView(context);
			textView.setTextColor(getResources().getColor(R.color.question_title_color));
			textView.setText(Html.fromHtml(index + "." + question.getTitle()));
			
			addTitleImage(question, t);
			addSmallSpacer(t);	
			
			t.addView(textView,param);
		}
		
	}
	List<Integer> idList = new ArrayList<Integer>();


	/**
	 * Adds a 30-pixel background band, a 2-pixel dotted line and another 30-pixel band. The sizes
	 * are raw pixels, not dp.
	 */
	public void addSectionDivider(final LinearLayout linear)
	{
		ImageView img_leftsection = new ImageView(context);
		android.widget.LinearLayout.LayoutParams LParams_start_height30 = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,

				30);

		img_leftsection
				.setBackgroundResource(R.drawable.main_bg);

		linear.addView(img_leftsection,
				LParams_start_height30);


		ImageView img_leftsection2 = new ImageView(context);
		android.widget.LinearLayout.LayoutParams LParams_start_height2 = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				2);
		TextView line=new TextView(context);
		line.setBackgroundDrawable(getResources().getDrawable(R.drawable.dotted_line));
		linear.addView(line, LParams_start_height2);

		ImageView img_leftsection3 = new ImageView(context);
		android.widget.LinearLayout.LayoutParams LParams_start_height3 = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				30);

		img_leftsection3
				.setBackgroundResource(R.drawable.main_bg);

		linear.addView(img_leftsection3,
				LParams_start_height3);
	}
	public void addLargeSpacer(final LinearLayout linear)
	{
		ImageView img_leftsection = new ImageView(context);
		android.widget.LinearLayout.LayoutParams LParams_start_height30 = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,

				50);

		img_leftsection
				.setBackgroundResource(R.drawable.main_bg);

		linear.addView(img_leftsection,
				LParams_start_height30);
	}
	public void addSmallSpacer(final LinearLayout linear)
	{
		ImageView img_leftsection = new ImageView(context);
		android.widget.LinearLayout.LayoutParams LParams_start_height30 = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,

				10);

		img_leftsection
				.setBackgroundResource(R.drawable.main_bg);

		linear.addView(img_leftsection,
				LParams_start_height30);
	}

	public void addTitleImage(final Question_Paging question_paging,LinearLayout layout){
		if (!"".equals(question_paging.getTitleMedia()))
		{
			final ImageView titleImgView = new ImageView(context);
			// The title image is a fixed 200 by 300 pixels.
			ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(200,300);
			titleImgView.setLayoutParams(para);
			final String url = webImagePath;
			FinalBitmap.create(context).display(titleImgView, url+question_paging.getTitleMedia());
			titleImgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,QuestionImageActivity.class);
					intent.putExtra("uri", url + question_paging.getTitleMedia());
					AppLog.debug("url==2");
					intent.putExtra("name", question_paging.getTitleMedia());
					startActivity(intent);
				}
			});
			// A null title media still gets the view, hidden.
			if ("".equals(question_paging.getTitleMedia())||question_paging.getTitleMedia()==null) {
				titleImgView.setVisibility(View.GONE);
			}

			layout.addView(titleImgView);
		}
	}

	public void savePinleiAnswers(String pinleiId)
	{
		// Answers are read from the views cached under "question_pagingList" plus the category id;
		// with no such list nothing is saved.
		List<Question_Paging> paging_list=pagingViewsByKey.get("question_pagingList"+pinleiId)==null?null:(List<Question_Paging>)pagingViewsByKey.get("question_pagingList"+pinleiId);
		Question_Paging  q_paging;
		if (paging_list!=null&&paging_list.size()>0)

		{

			int size=paging_list.size();
			for (int i = 0; i < size; i++) {
				q_paging=paging_list.get(i);
				// Every type except "3" first has its stored rows for this qid and globalId
				// removed, and its earlier entries in allSaveAnswerForPaging, so saving the same
				// page again replaces them instead of adding duplicates.
				if(!"3".equals(q_paging.getType())){
					deletePinleiAnswers(q_paging.getId());
					while (!CommonUtils.isEmpty(getAnswerIndex(allSaveAnswerForPaging, q_paging.getId()))) {
						allSaveAnswerForPaging.getAnswers().remove(Integer.parseInt(getAnswerIndex(allSaveAnswerForPaging, q_paging.getId())));
					}
				}
				if ("0".equals(q_paging.getType())) {
					EditText editText=(EditText) params.get("editText0"+q_paging.getId());
					EditText textView=(EditText) params.get("textView0_questionNum_tiankong"+q_paging.getId());
					String answerStr=editText.getText().toString().trim();
					// Text failing its inputNum format is cleared with a toast. The emptiness
					// check below then skips it, so an invalid entry is never saved.
					if ("2".equals(q_paging.getInputNum())) {
						if(!CommonUtils.isEmpty(answerStr) && !CommonUtils.matchesType2(answerStr))
						{
							CommonUtils.makeToast(context,getString(R.string.activity155), Toast.LENGTH_SHORT).show();
							editText.setText("");
						}
					} else if ("3".equals(q_paging.getInputNum())) {
						if(!CommonUtils.isEmpty(answerStr) && !CommonUtils.matchesType3(answerStr))
						{
							CommonUtils.makeToast(context,getString(R.string.activity156), Toast.LENGTH_SHORT).show();
							editText.setText("");
						}
					} else if ("90".equals(q_paging.getInputNum())) {
						if(!CommonUtils.isEmpty(answerStr) && !CommonUtils.matchesType90(answerStr))
						{
							CommonUtils.makeToast(context,getString(R.string.activity157), Toast.LENGTH_SHORT).show();
							editText.setText("");
						}
					} else if ("91".equals(q_paging.getInputNum())) {
						if(!CommonUtils.isEmpty(answerStr) && !CommonUtils.matchesType91(answerStr))
						{
							CommonUtils.makeToast(context,getString(R.string.activity158), Toast.LENGTH_SHORT).show();
							editText.setText("");
						}
					} else if ("92".equals(q_paging.getInputNum())) {
						if(!CommonUtils.isEmpty(answerStr) && !CommonUtils.matchesType92(answerStr))
						{
							CommonUtils.makeToast(context,getString(R.string.activity159), Toast.LENGTH_SHORT).show();
							editText.setText("");
						}
					}
					if (editText == null || "".equals(editText.getText().toString())) {
						continue;
					}
					Answers_pinlei aPinLei = new Answers_pinlei();
					aPinLei.setQid(q_paging.getId());
					aPinLei.setAnswer(editText.getText().toString().trim());
					aPinLei.setType("0");
					aPinLei.setIdGlo(globalId);
					aPinLei.setPinleiId(pinleiId);
					aPinLei.setPosition(0);
					aPinLei.setPinleixiangId("");
					aPinLei.setMustAnswer(q_paging.getMustAnswer());
					aPinLei.setQuestionNum(textView.getText().toString());
					db.save(aPinLei);
					// The category counts as answered as soon as any one of its questions saves a
					// row.
					answeredMap.put(pinleiId, true);
					allSaveAnswerForPaging.getAnswers().add(createTempAnswer(q_paging.getId(),editText.getText().toString().trim(),"","","0",pinleiId));

				}
				else if ("1".equals(q_paging.getType())) {
					RadioGroup rgAnswer =  (RadioGroup) params.get("radioGroup"+q_paging.getId());
					EditText textView=(EditText) params.get("textView2_questionNum"+q_paging.getId());
					EditText radioGroupOtherAnswer=(EditText) params.get("radioGroupOtherAnswer"+q_paging.getId());
					if (rgAnswer == null) {
						continue;
					}

					// -1 means no button is checked. The stored answer is the checked button's
					// view id, not its label.
					if (rgAnswer.getCheckedRadioButtonId() == -1) {
						continue;
					}

					Answers_pinlei aPinLei = new Answers_pinlei();
					if(radioGroupOtherAnswer!=null&&radioGroupOtherAnswer.getText().toString().trim()!=null
							&&!"".equals(radioGroupOtherAnswer.getText().toString().trim())){
						aPinLei.setOtherAnswer(radioGroupOtherAnswer.getText().toString().trim());
					}

					aPinLei.setQid(q_paging.getId());
					aPinLei.setAnswer(rgAnswer.getCheckedRadioButtonId()
							+ "");
					aPinLei.setType("1");
					aPinLei.setIdGlo(globalId);
					aPinLei.setPinleiId(pinleiId);
					aPinLei.setPosition(0);
					aPinLei.setPinleixiangId("");
					aPinLei.setMustAnswer(q_paging.getMustAnswer());
					aPinLei.setQuestionNum(textView.getText().toString());
					db.save(aPinLei);
					answeredMap.put(pinleiId, true);
					allSaveAnswerForPaging.getAnswers().add(createTempAnswer(q_paging.getId(),rgAnswer.getCheckedRadioButtonId()+"","","","1",pinleiId));
				}
				else if ("2".equals(q_paging.getType())) {
					LinearLayout layout = (LinearLayout) params
							.get("layoutMultiChoice"+q_paging.getId());
					EditText editTextCheckBoxPlus=(EditText) params.get("editTextCheckBoxPlus"+q_paging.getId());
					EditText textView=(EditText) params.get("textView2_questionNum"+q_paging.getId());
					CheckBox checkBoxPlus=(CheckBox) params.get("checkBoxPlus"+q_paging.getId());
					List<Integer> listIds = new ArrayList<Integer>();
					if(layout!=null){
						int count = layout.getChildCount();
						for (int i_1 = 0; i_1 < count; i_1++) {
							View v = layout.getChildAt(i_1);
							if (v instanceof CheckBox) {
								if(((CheckBox) v).isChecked()){
									listIds.add(v.getId());
								}

							}
						}

						// Joins the checked box ids with commas, e.g. ids 3 and 7 give "3,7". A
						// checked "other" box with id 9 is appended last, giving "3,7,9", or just
						// "9" when nothing else is checked.
						StringBuffer buffer = new StringBuffer();
						for (int i_1 = 0; i_1 < listIds.size(); i_1++) {
							if(i_1==(listIds.size()-1)){
								buffer.append(listIds.get(i_1));
							}else{
								buffer.append(listIds.get(i_1)+",");
							}
						}
						if(checkBoxPlus!=null&&checkBoxPlus.isChecked()){
							if(buffer!=null&&buffer.toString().trim().length()>0){
								buffer.append(","+checkBoxPlus.getId());
							}else{
								buffer.append(checkBoxPlus.getId());
							}
						}

						// A multiple choice with no box checked is skipped and stores nothing.
						if(buffer==null||buffer.toString().equals("")){
							continue;
						}
						Answers_pinlei aPinLei = new Answers_pinlei();
						if(editTextCheckBoxPlus!=null&&editTextCheckBoxPlus.getText().toString().trim()!=null
								&&!"".equals(editTextCheckBoxPlus.getText().toString().trim())){
							aPinLei.setOtherAnswer(editTextCheckBoxPlus.getText().toString().trim());
							allSaveAnswerForPaging.getAnswers().add(createTempAnswer(q_paging.getId(),buffer.toString(),"",editTextCheckBoxPlus.getText().toString().trim(),
									"2", pinleiId));
						}else{
							allSaveAnswerForPaging.getAnswers().add(createTempAnswer(q_paging.getId(),buffer.toString(),"","",
									"2", pinleiId));
						}


						aPinLei.setAnswer(buffer.toString());
						aPinLei.setQid(q_paging.getId());
						aPinLei.setType("2");
						aPinLei.setIdGlo(globalId);
						aPinLei.setPinleiId(pinleiId);
						aPinLei.setPosition(0);
						aPinLei.setPinleixiangId("");
						aPinLei.setMustAnswer(q_paging.getMustAnswer());
						aPinLei.setQuestionNum(textView.getText().toString());
						AppLog.debug("textView2_questionNum.getText().toString()= "+textView.getText().toString());
						db.save(aPinLei);
						answeredMap.put(pinleiId, true);

					}else{
						if(checkBoxPlus!=null&&checkBoxPlus.isChecked()){
							Answers_pinlei aPinLei = new Answers_pinlei();
							if(editTextCheckBoxPlus!=null&&editTextCheckBoxPlus.getText().toString().trim()!=null
									&&!"".equals(editTextCheckBoxPlus.getText().toString().trim())){
								aPinLei.setOtherAnswer(editTextCheckBoxPlus.getText().toString().trim());
								allSaveAnswerForPaging.getAnswers().add(createTempAnswer(q_paging.getId(),checkBoxPlus.getId()+"","",editTextCheckBoxPlus.getText().toString().trim(),
										"2", pinleiId));
							}else{
								allSaveAnswerForPaging.getAnswers().add(createTempAnswer(q_paging.getId(),checkBoxPlus.getId()+"","","",
										"2", pinleiId));
							}


							aPinLei.setAnswer(checkBoxPlus.getId()+"");
							aPinLei.setQid(q_paging.getId());
							aPinLei.setType("2");
							aPinLei.setIdGlo(globalId);
							aPinLei.setPinleiId(pinleiId);
							aPinLei.setPosition(0);
							aPinLei.setPinleixiangId("");
							aPinLei.setMustAnswer(q_paging.getMustAnswer());
							aPinLei.setQuestionNum(textView.getText().toString());
							AppLog.debug("textView2_questionNum.getText().toString()其他选项 = "+textView.getText().toString());
							db.save(aPinLei);
							answeredMap.put(pinleiId, true);

						}


					}

				}
			}
		}
	}

	public void deletePinleiAnswers(String qid_pinlei)
	{
		// Any database error is swallowed, so a failed delete leaves the old rows in place.
		try {
			// single quotes are doubled so the values cannot break out of the where clause
			db.deleteByWhere(Answers_pinlei.class, "qid ='"
					+ String.valueOf(qid_pinlei).replace("'", "''")
					+ "' and idGlo" + "=" + "'"
					+ String.valueOf(globalId).replace("'", "''")
					+ "'");

		} catch (Exception e) {
		}
	}
	@SuppressWarnings("deprecation")
	public void takePagingPhoto(long tempName_mark,String int_position){
		// Without mounted external storage the user only sees a toast, and no directory or
		// position is recorded.
		if (!Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, getString(R.string.activity94), Toast.LENGTH_LONG).show();
			return;
		}
		AppLog.debug("分页拍照tempName = "+tempName_mark);
		tempName = IdUtil.DateUtil.currentImageFileName();
		tempImageDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + AppConstants.cameraDir;
		File file = new File(tempImageDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		dcimDir = AppConstants.systemCameraDir;
		file = new File(dcimDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		cutDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + AppConstants.cutPicturesDir;
		file = new File(cutDir);
		if (!file.exists()) {
			file.mkdirs();
		}



		// Every call appends the position, repeats included, and the whole list is stored as JSON
		// in preferences.
		pagingPositions.add(int_position);
        savePreferenceString("PAGING_TAKEPHONO_POSITION", new Gson().toJson(pagingPositions));
        // This preference decides between the in-app camera (request code 12) and the system
        // camera (request code 24).
        if(getPreferenceBoolean("showvolumephoto")){
            String myLocationDesc = "";
            // The location comes from the user info when present and non-empty, otherwise from the
            // saved "Address" preference, defaulting to an empty string.
            if(userInfo!=null&&!"".equals(userInfo.getMyLocationDesc())&&userInfo.getMyLocationDesc()!=null){
                myLocationDesc = userInfo.getMyLocationDesc();
            }else {
                myLocationDesc = getSharedPreferences("MY_GPS_ADDRESS", Context.MODE_PRIVATE)
                        .getString("Address", "");
            }
            // An empty radio value defaults to compression 2. Values 0 to 3 map to high, mid, low
            // and max quality; any other value keeps 100.
            if (radio != null && !radio.equals("")) {
                compress = Integer.parseInt(radio);
            } else {
                compress = 2;
            }
            int what = 100;
            if (compress == 1) {
                what = ImageConfig.qualityMid;
            } else if (compress == 2) {
                what = ImageConfig.qualityLow;
            } else if (compress == 0) {
                what = ImageConfig.qualityHigh;
            } else if (compress == 3) {
                what = ImageConfig.qualityMax;
            }
            // A nonzero oblique check marks picture quality "1". Otherwise quality is "0" and
            // ifTesting is set to "1" only when it is still empty.
            if (checkOblique != 0.0) {
                allAnswers.setPictureQuality("1");
            } else {
                allAnswers.setPictureQuality("0");
                if (CommonUtils.isEmpty(allAnswers.getIfTesting())){
                    allAnswers.setIfTesting("1");
                }
            }

            AppLog.debug("QuestionActivity_new.takePicturePaging");
            Intent intent = new Intent(context, MyCameraNewNew.class);
            intent.putExtra("threshold", threshold);
            intent.putExtra("upUploadBoolean",true);
            intent.putExtra("checkOblique", checkOblique);
            intent.putExtra("no_limit_photo", true);
            // If currentIndex has no saved answer entry, the camera receives an empty image
            // instead.
            try {
				intent.putExtra("image",allAnswers.getAnswers().get(currentIndex).getImage());
			} catch (Exception e) {
				intent.putExtra("image", "");
			}
            intent.putExtra("responsedId", allAnswers.getResponseId());
            intent.putExtra("obliqueValve", questions.get(currentIndex).getObliqueValve());
            intent.putExtra("checkFuzzy", questions.get(currentIndex).getCheckFuzzy());
            // Only questions with inputNum "1" or "0" count as special, and only they carry task
            // ids to the camera. Other questions send empty ids.
            if("1".equals(questions.get(currentIndex).getInputNum())||"0".equals(questions.get(currentIndex).getInputNum())){
                intent.putExtra("isspecial",true);
                if(retData == null || retData.getRetData() == null || retData.getRetData().getTask() == null ){

                }else{
                    if(null == retData.getRetData().getTask().getTemp3() || "".equals(retData.getRetData().getTask().getTemp3()) ||
                            "null".equals(retData.getRetData().getTask().getTemp3()) || "1".equals(retData.getRetData().getTask().getTemp3())){
                        intent.putExtra("taskid",taskId);
                        intent.putExtra("subtaskid",subTaskId);
                    }else{
                        // A temp3 value like "123_45" is split at its first underscore into taskid
                        // "123" and subtaskid "45". A null, empty, "null" or "1" value falls back
                        // to this activity's own task and subtask ids.
                        intent.putExtra("taskid",retData.getRetData().getTask().getTemp3()
                                .substring(0,retData.getRetData().getTask().getTemp3().indexOf("_")));
                        intent.putExtra("subtaskid",retData.getRetData().getTask().getTemp3()
                                .substring(retData.getRetData().getTask().getTemp3().indexOf("_")+1, retData.getRetData().getTask().getTemp3().length()));
                    }
                }
            }else {
                intent.putExtra("isspecial",false);
                intent.putExtra("taskid","");
                intent.putExtra("subtaskid","");
            }
            intent.putExtra("mylocation", myLocationDesc);
            intent.putExtra("picratio", what + "");
            intent.putExtra("from", "paging");
            intent.putExtra("isnosign", isNoSign);

            startActivityForResult(intent, 12);
        }else {

            // The system camera writes to tempImageDir/tempName, both set just above, so they must
            // be assigned before this intent is built.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = Uri.fromFile(new File(tempImageDir, tempName));
            intent.putExtra("orientation", 0);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 24);
        }


	}
	@SuppressWarnings("deprecation")
	public void openPinleiBucket(String pinlei_id){
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, getString(R.string.activity94), Toast.LENGTH_LONG).show();
		} else {
			cutDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + AppConstants.cutPicturesDir;
			File file = new File(cutDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			// The gallery buckets are reloaded each time so the picker lists current folders.
			GalleryLoader.buckets = GalleryLoader.loadBuckets(context,true);
			Intent intent = new Intent();
			intent.setClass(context, BucketListActivity_pinlei.class);
			intent.putExtra("id_QuesPinLei",pinlei_id);
			startActivityForResult(intent, 25);
		}
	}

	/**
	 * Returns false on the first checked checkbox and ignores children that are not checkboxes; an
	 * empty layout returns true.
	 */
	private Boolean isNoCheckboxChecked(LinearLayout layoutMultiChoicePaging) {
		int count = layoutMultiChoicePaging.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = layoutMultiChoicePaging.getChildAt(i);
			if (v instanceof CheckBox) {
				if(((CheckBox) v).isChecked()){
					AppLog.debug("isCheckedPaging Line7479");
					return false;
				}else{
					AppLog.debug("isCheckedPaging Line7500");
				}
			}
			AppLog.debug("isCheckedPaging Line7502");
		}
		AppLog.debug("isCheckedPaging Line7504");
		return true;
	}
	// true when every element of list1 is contained in list2; an empty list1 always passes
	private Boolean isSubsetOf(List list1, List list2) {
		if(list1==null||list1.size()==0){
			return true;
		}
		if(list2==null||list2.size()==0){
			return false;
		}
		for (Object object : list1) {
			if(!list2.contains(object)){
				return false;
			}
		}
		return true;
	}


	private void autoCheckRadioByRange(int i) {
		if ("1".equals(issku)) {
			if(i<pageViews.size()){
				// The radio group comes from page i, but the question and answer are read at
				// currentIndex, so callers pass the index of the current page.
				MyRadioGroup mRadioGroup = (MyRadioGroup) pageViews.get(i)
						.findViewById(R.id.fiveTaskRadioGroup);
				Question question = questions
						.get(currentIndex);
				if ("0".equals(question.getType())
						&& "1".equals(question.getInputNum())) {
					// Auto-selection runs only when both bounds parse as positive numbers; a zero
					// or negative bound leaves the radio group untouched.
					if(Float.parseFloat(question.getMaxValue())>0&&Float.parseFloat(question.getMinValue())>0)
					{
						String answerLast = allAnswers.getAnswers()
								.get(currentIndex).getAnswer();
						String minZhi = question.getMinValue();
						String maxZhi = question.getMaxValue();
						if (!CommonUtils.isEmpty(answerLast)
								&& !CommonUtils.isEmpty(minZhi)
								&& !CommonUtils.isEmpty(maxZhi)) {
							AppLog.debug("answerLast = "
									+ answerLast);
							AppLog.debug("maxZhi = " + maxZhi);
							AppLog.debug("minZhi = " + minZhi);
							try {
								// Picks the first radio button when the answer lies within
								// maxValue of minValue, otherwise the second. For example, answer
								// 12, min 10 and max 5 give |12 - 10| = 2 <= 5, so the first
								// button is checked. An answer that does not parse as a number
								// selects the second button.
								if (Math.abs((Float
										.parseFloat(answerLast)-Float.parseFloat(minZhi)))<= Float
										.parseFloat(maxZhi)) {
									((RadioButton) mRadioGroup.getChildAt(0))
											.setChecked(true);
								} else {
									((RadioButton) mRadioGroup.getChildAt(1))
											.setChecked(true);
								}
							} catch (Exception e) {
								((RadioButton) mRadioGroup.getChildAt(1))
										.setChecked(true);
							}
						}
					}

				}
			}

		}
	}

	@SuppressWarnings("deprecation")
	private void submitAnswer2() {
		// The dialog is shown before answers are loaded and the upload starts at answerIndex.
		uploadDialog.show();
		// The recommended code is attached only when it is not the literal string "null" and
		// levelValue is exactly "99.99".
		if(userInfo != null && !"null".equals(userInfo.getRecommendedCode())){
			if("99.99".equals(levelValue)){
				allAnswers.setWeiDanRecommendedcode(userInfo.getRecommendedCode());
			}
		}
        loadAnswers();
        new SaveUploadCallback(allAnswers,this,getVersionCode(this)).start(answerIndex);
    }


	// picture answers (type "6") hold several image paths separated by ';'
	private ArrayList<UpLoadPicture> collectPictureUploads(AllSaveQuestionAnswer allAnswers){
		ArrayList<UpLoadPicture> pictureList = new ArrayList<UpLoadPicture>();
		// Entries of type "6" with an empty answer are skipped. "a.jpg;b.jpg;" yields two uploads
		// sharing the entry's qId, because split drops trailing empty pieces.
		for (int i = 0; i < allAnswers.getAnswers().size(); i++) {
			String qId=allAnswers.getAnswers().get(i).getqId();
			if (allAnswers.getAnswers().get(i).getType().equals("6")&&!allAnswers.getAnswers().get(i).getAnswer().equals("")) {

				String[] temp=allAnswers.getAnswers().get(i).getAnswer().split(";");
				for (int j = 0; j < temp.length; j++) {

					String string=allAnswers.getAnswers().get(i).getAnswer().split(";")[j];
					pictureList.add(new UpLoadPicture(string,qId,"6"));
				}
			}

		}
		return pictureList;
	}
	MessageBean response;
	List imageFilePaths;
	boolean locationFixed = false;

	/**
	 * Returns, as a string, the position of the first answer whose qId matches. Returns "" when
	 * allAnswers is null, has no answers, or has no match. qId must not be null once there are
	 * answers.
	 */
	public String getAnswerIndex(AllSaveQuestionAnswer allAnswers, String qId) {
		String id = "";
		if (allAnswers != null) {
			if (allAnswers.getAnswers().size() > 0) {
				for (int m = 0; m < allAnswers.getAnswers().size(); m++) {
					if (qId.equals(allAnswers.getAnswers().get(m).getqId())) {
						id = m + "";
						break;
					}
				}
			} else {
				return "";
			}
		}
		return id;
	}

	/**
	 * Returns 1 for any non-empty text plus one for each non-overlapping match, so "a,b,c" with
	 * "," gives 3. An empty text gives 0 unless searchStr is found in it. searchStr must not be
	 * empty: indexOf of an empty string always returns 0, so the loop would never end.
	 */
	public int countOccurrences(String searchStr, String text) {
		int i = 0;
		if (text.length() > 0) {
			i = 1; // 记录第一个位置
		}
		while (true) {
			int index = text.indexOf(searchStr);
			if (index != -1) {
				int len = searchStr.length(); // 获取检索字符串的长度
				text = text.substring(index + len, text.length());
				i++;
			} else {
				break;
			}
		}
		return i;
	}

	/**
	 * Runs only for a click that allowed booking. Falls back to the stored "uid", then to "0". The
	 * server reply is not used.
	 */
	private void reportSmartBookCount() {
		if (thisClickCanBook) {
			AsyncHttpClient httpClient = new AsyncHttpClient();
			httpClient.setTimeout(AppConstants.connectTimeoutMillis);
			RequestParams params = new RequestParams();
			if (userInfo != null && userInfo.getuId() != null) {
				params.put("uId", userInfo.getuId());
			} else {
				SharedPreferences loginPrefs = getSharedPreferences("login", Context.MODE_PRIVATE);
				String uId = loginPrefs.getString("uid", "0");
				params.put("uId", uId);
			}
			AppLog.debug("addSmartBookCount" + " url="
					+ AppConstants.addSmartBookCountUrl + "?uId="
					+ (userInfo != null ? userInfo.getuId() : null));
			httpClient.get(AppConstants.addSmartBookCountUrl, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String str) {
					super.onSuccess(str);
				}

				@Override
				public void onFailure(Throwable throwable, String errorMsg) {
					super.onFailure(throwable, errorMsg);
				}
			});
		}
	}

	private void uploadAnswers(String uId, String subTaskId, final String temp,
			AllSaveQuestionAnswer answer) {
		uploadLaterDialog.show();
		// 答案数据
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams params = new RequestParams();
		if (uId == null || "".equals(uId)) {
			SharedPreferences loginPrefs = getSharedPreferences("login", Context.MODE_PRIVATE);
			// When no login id is stored, the literal text "null" is sent as uId.
			uId = loginPrefs.getString("uid", "null");
		}
		params.put("uId", uId);
		params.put("subTaskId", subTaskId);
		params.put("bookType", "1");
		params.put("costReword", "0");
		params.put("fromwhere", "laterupload");
		params.put("json", toJson(answer));
		params.put("responseId", answer.getResponseId());
		if (thisClickCanBook)
			params.put("canbook", "1");
		else
			params.put("canbook", "0");
		httpClient.post(AppConstants.bookSubtaskUrl,params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(final String str) {
				if(CommonUtils.isContextAlive(context)){
					if(uploadLaterDialog.isShowing()){
						uploadLaterDialog.dismiss();
					}
				}
				Gson gs = new Gson();
				response = new MessageBean();
				response = gs.fromJson(str, MessageBean.class);
				// Every reply, whatever its retCode, ends in the same local save, file deletion,
				// answer deletion and count report. Only retCode "101" also shows the server
				// message first.
				if (response != null&& "101".equals(response.getRetCode())) {
					Toast.makeText(context, response.getErrMsg(),Toast.LENGTH_LONG).show();
					saveAnswerAndExit(AppConstants.answersDir, temp,allAnswers);
					deleteDataFile();
					deleteAnswers();
					reportSmartBookCount();

				} else if (response != null&& "100".equals(response.getRetCode())) {
					saveAnswerAndExit(AppConstants.answersDir, temp,allAnswers);
					deleteDataFile();
					deleteAnswers();
					reportSmartBookCount();
				} else {
					saveAnswerAndExit(AppConstants.answersDir, temp,allAnswers);
					deleteDataFile();
					deleteAnswers();
					reportSmartBookCount();
				}
				super.onSuccess(str);
			}
			// 发送异常后调用
			@Override
			public void onFailure(Throwable t, String strMsg) {
				// On failure the cleanup runs only after the user confirms the dialog. The dialog
				// is shown only if the loading dialog was still up.
				if(uploadLaterDialog.isShowing()){
					uploadLaterDialog.dismiss();
					new AlertDialog.Builder(context)
					.setTitle(getString(R.string.activity12))
					.setMessage(getString(R.string.activity230))
					.setPositiveButton(getString(R.string.activity231),
							new DialogInterface.OnClickListener() {
											
								@Override
								public void onClick(DialogInterface dialog,int which) {
									saveAnswerAndExit(AppConstants.answersDir, temp,allAnswers);
									deleteDataFile();
									deleteAnswers();
									reportSmartBookCount();
								}
					}).show();
				}
				super.onFailure(t, strMsg);
			}
		});
	}

	/**
	 * Drops every pending callback and message so nothing posted earlier runs while the screen is
	 * stopped.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (handler != null) {
     	    handler.removeCallbacksAndMessages(null);
     	}
	}
	
	/**
	 * 提示信息
	 * @param msg
	 * @param flag
	 */
    public void showCustomToast(String msg,int flag){

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View layout = inflater.inflate(R.layout.my_toast,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        ImageView image = (ImageView) layout.findViewById(R.id.image);
        TextView text = (TextView) layout.findViewById(R.id.text);
        // flag is a drawable resource id.
        image.setImageDrawable(getResources().getDrawable(flag));
        text.setText(msg);
        Toast toast=new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
	/**
	 * 初始化录音View
	 *  @param convertView
	 * @param question
	 * @param index
	 */
	private void initRecordView(View convertView, Question question,final  int index) {
		final String strMustAnswer = question.getMustAnswer();
		final String optionValue = question.getOptionValue();
		String isCanStop = question.getIsCanStop();
		final String maxRecordTime = question.getMaxRecordTime();
		final String isLastRecording = question.getIsLastRecording();

		// Normalises isCanStop. An empty value becomes "1". Single-choice questions (optionValue
		// "0") and continuous recordings that are not the last one (optionValue "1",
		// isLastRecording "0") also become "1". "0" survives only for other option values or for
		// the last continuous recording.
		if (TextUtils.isEmpty(isCanStop)) {
			isCanStop = "1";
		}

		//单选类型，停止按钮不显示
		if (TextUtils.equals(optionValue, "0") && TextUtils.equals(isCanStop, "0")) {
			isCanStop = "1";
		}

		//选项类型为连续录音，不是最后一次连续录音， 停止按钮不显示
		if (TextUtils.equals(optionValue,"1")
				&& TextUtils.equals(isCanStop,"0")
				&& TextUtils.equals(isLastRecording,"0")){
			isCanStop = "1";
		}

		Log.e("record","初始化录音====" + optionValue + "=====" + isLastRecording + "======" + isCanStop);

		// maxRecordTime is in minutes, so "3" gives 3*60*1000 = 180000 ms. An empty value means no
		// practical limit. A non-numeric value throws NumberFormatException.
		int maxRecordTimeMills;
		if (TextUtils.isEmpty(maxRecordTime)) {
			maxRecordTimeMills = Integer.MAX_VALUE;
		}else{
			maxRecordTimeMills = Integer.parseInt(maxRecordTime)*60*1000;
		}
		final RecordAudioService.RecordInfo recordInfo = new RecordAudioService.RecordInfo();
		recordInfo.setTaskName(optionValue);
		recordInfo.setTaskId(buildRecordKey());
		recordInfo.setMaxDuration(maxRecordTimeMills);
		recordInfo.setQuestionId(isLastRecording);
		recordInfo.setRecordType(isCanStop);
		recordInfo.setPosition(index);
		final RecordViewHolder holder = new RecordViewHolder(convertView, recordInfo);
		convertView.setTag(R.id.tag_record, holder);

		if(TextUtils.equals(optionValue,"0")){
			holder.uploadLayout.setVisibility(View.VISIBLE);
			holder.startLayout.setVisibility(View.VISIBLE);
		}else if(TextUtils.equals(optionValue,"1")){
			holder.startLayout.setVisibility(View.VISIBLE);
			holder.restartLayout.setVisibility(View.GONE);
		}else if(TextUtils.equals(optionValue,"2")){
			holder.uploadLayout.setVisibility(View.VISIBLE);
		}

		String remoteFilePath = "";
		// A non-empty saved answer at this position is taken as a file name. When several temp
		// rows share that name, the last one returned wins.
		if((allAnswers.getAnswers().size()>index)&&!(allAnswers.getAnswers().get(index).getAnswer().equals(""))){
			//获取本地录音的完整路径
			String fileName = allAnswers.getAnswers().get(index).getAnswer();
			// Single quotes are doubled so the file name stays one SQL string literal.
			List<MediaTempSave> allTemp = db.findAllByWhere(MediaTempSave.class, "fileName ='" + fileName.replace("'", "''") +"'");
			if(allTemp != null && allTemp.size() > 0){
				remoteFilePath = allTemp.get(allTemp.size() - 1).getFilePath();
			}
		}
		if (!TextUtils.isEmpty(remoteFilePath)){
			holder.recordInfo.setFullFilePath(remoteFilePath);
			stopPlayback();
			startPlayback(convertView);
			holder.mustImage.setVisibility(View.GONE);
		}else if(TextUtils.equals(strMustAnswer, "1")){
			holder.mustImage.setVisibility(View.VISIBLE);
		}else{
			holder.mustImage.setVisibility(View.GONE);
		}

		holder.startLayout.setOnClickListener(new View.OnClickListener() {
			// Taps within 2000 ms of the last accepted tap are ignored. Each listener keeps its
			// own time, so the start, continue and play buttons are throttled separately.
			long lastClickTime = 0;
			@Override
			public void onClick(View v) {
				long curClickTime = System.currentTimeMillis();
				if (curClickTime - lastClickTime < 2000) {
					return;
				}
				lastClickTime = curClickTime;
				if (isRecording) {
					showToast(getString(R.string.question_record_aduio_already_start));
					return;
				}
				if (!MicrophoneChecker.isMicrophoneAvailable(context)){
					showToast(getString(R.string.activity302));
					return;
				}

				holder.pauseButton.setVisibility(View.GONE);
				holder.startLayout.setVisibility(View.GONE);
				holder.mustImage.setImageResource(R.drawable.unanswer);
				// For the last recording the limit is shown first. The dialog cannot be cancelled,
				// so recording starts only from its button.
				if (TextUtils.equals(isLastRecording,"1")){
					String msg = getResources().getString(R.string.question_record_audio_start);
					new AlertDialog.Builder(QuestionActivity_new.this)
							.setMessage(String.format(msg,maxRecordTime))
							.setPositiveButton("知道了",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									// 1: 开始录音
									sendRecordControl(1, recordInfo);
								}
							}).setCancelable(false).show();
				}else{
					sendRecordControl(1, recordInfo);
				}

			}
		});

		holder.stopLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("record","点击暂停");
				if(!isRecording){
					return;
				}
				// 0: 暂停录音
				sendRecordControl(0, recordInfo);
				holder.stopLayout.setVisibility(View.GONE);
			}
		});

		//继续录音
		holder.goOnLayout.setOnClickListener(new View.OnClickListener() {
			long lastClickTime = 0;
			@Override
			public void onClick(View v) {
				Log.e("record","点击继续");
				long curClickTime = System.currentTimeMillis();
				if (curClickTime - lastClickTime < 2000) {
					return;
				}
				lastClickTime = curClickTime;
				// Continuing is refused once the accumulated duration has reached the limit.
				// Restart sets the duration back to 0, so the limit counts again from zero.
				if(recordInfo.getDuration() >= recordInfo.getMaxDuration()){
					showToast(getString(R.string.question_record_aduio_max_duration));
					return;
				}
				if (isRecording) {
					showToast(getString(R.string.question_record_aduio_already_start));
					return;
				}
				if (!MicrophoneChecker.isMicrophoneAvailable(context)){
					showToast(getString(R.string.activity302));
					return;
				}
				holder.goOnLayout.setVisibility(View.GONE);
				sendRecordControl(1, recordInfo);
			}
		});

		//重新录音
		holder.restartLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String msg = getResources().getString(R.string.question_record_audio_restart);
				new AlertDialog.Builder(QuestionActivity_new.this)
				.setMessage(msg)
				.setPositiveButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
					}
				}).setNegativeButton("重新录音", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						holder.playLayout.setVisibility(View.GONE);
						recordInfo.setDuration(0);
						// 2: 重新录音
						sendRecordControl(2, recordInfo);
					}
				}).setCancelable(false).show();
			}
		});

		holder.uploadLayout.setOnClickListener(new View.OnClickListener() { //音频

			@Override
			public void onClick(View v) {
				if(isRecording && !hasRecordInfo()){
					sendRecordControl(0, null);
				}

				Intent intent = new Intent();
				intent.setType("audio/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// 17 is the request code the picked audio is returned under.
				startActivityForResult(intent, 17);
			}
		});

		holder.playButton.setOnClickListener(new View.OnClickListener() {
			long lastClickTime = 0;
			@Override
			public void onClick(View v) {
				long curClickTime = System.currentTimeMillis();
				if (curClickTime - lastClickTime < 2000) {
					return;
				}
				lastClickTime = curClickTime;
				startPlaybackTimer(holder);
			}
		});

		holder.pauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pausePlayback(holder);
			}
		});

		// Code 4 is sent once, when the view for the last-recording question is built.
		if (TextUtils.equals(isLastRecording,"1")){
			sendRecordControl(4, recordInfo);
		}
	}

	/**
	 * Starts the recording service when it is not running and sends the command one second later.
	 * Broadcasts are not held for receivers that register afterwards, so a command sent before the
	 * service is up would be lost. The delay is a fixed wait, not a check that the service has
	 * started.
	 */
	private void sendRecordControl(final int control, final RecordAudioService.RecordInfo info){
		if (!isRecordServiceRunning(this)){
			Intent intent = new Intent(this, RecordAudioService.class);
			startService(intent);
			// 等待服务启动后再发送广播
			CrashApplication.getToastHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent broadcastIntent = new Intent("RECORD_ACTION");
					broadcastIntent.putExtra("control", control);
					broadcastIntent.putExtra("info", info);
					sendBroadcast(broadcastIntent);
				}
			}, 1000);
		}else{
			Intent intent = new Intent("RECORD_ACTION");
			intent.putExtra("control", control);
			intent.putExtra("info", info);
			sendBroadcast(intent);
		}
	}

	/**
	 * Sends control 5 with a RecordInfo that carries only the record key.
	 */
	private void sendRecordInfo(){
		RecordAudioService.RecordInfo recordInfo = new RecordAudioService.RecordInfo();
		recordInfo.setTaskId(buildRecordKey());
		Intent intent = new Intent("RECORD_ACTION");
		intent.putExtra("control", 5);
		intent.putExtra("info", recordInfo);
		sendBroadcast(intent);
	}
	/**
	 * Prefers the responseId stored with the answers and falls back to the activity field. The
	 * three ids are joined with no separator, so taskId "7", subTaskId "42" and responseId "9"
	 * give "7429". Returns null when any of the three is empty.
	 */
	private String buildRecordKey(){
		String responseId = null;
		if (allAnswers != null){
			responseId = allAnswers.getResponseId();
			if(TextUtils.isEmpty(responseId)){
				responseId = this.responseId;
			}
		}else{
			responseId = this.responseId;
		}
		if (!TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(subTaskId) && !TextUtils.isEmpty(responseId)){
			return TextUtils.concat(taskId,subTaskId, responseId).toString();
		}else{
			return null;
		}
	}

	/**
	 * Ignores an empty path or index -1. The answer keeps only the file name after the last "/".
	 * The full path goes into a MediaTempSave row so it can be found again by file name.
	 */
	private void saveRecordFile(String fullFilePath, int index){
		if (TextUtils.isEmpty(fullFilePath) || index == -1){
			return;
		}
		String fileName = fullFilePath.substring(fullFilePath.lastIndexOf("/") + 1);
		// The new answer is appended at the end, so it lands at position index only when the list
		// is exactly index long.
		if ((allAnswers.getAnswers().size() <= index)) {
			allAnswers.getAnswers().add(createFullAnswer(questions.get(index).getId(), fileName,"","", "5"));
		} else {
			allAnswers.getAnswers().get(index).setAnswer(fileName);
		}
		//存入temp
		MediaTempSave temp = new MediaTempSave();
		temp.setTaskId(taskId);
		temp.setQuestionId(questions.get(index).getId());
		temp.setFilePath(fullFilePath);
		temp.setFileName(fileName);
		db.save(temp);
	}

	/**
	 * On confirmation it moves on without auto-advance and stores the question number before
	 * saving progress. It then opens the bag cancel screen for bagType "2", otherwise the main
	 * tabs with "update" set to "1", and closes this screen.
	 */
	private void showMemoryFullDialog(){

		String msg = getResources().getString(R.string.question_record_audio_memory_full);
		new AlertDialog.Builder(this)
		.setMessage(msg)
		.setPositiveButton("知道了",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
								int which) {
				autoNext = false;
				next(currentIndex + 1);
				allAnswers.setQuestionNO(currentIndex);
				saveTempAnswer();
				if ("2".equals(bagType)) {
					Intent intent = new Intent(
							QuestionActivity_new.this.context, BaoYuDingCancelNewActivity.class);
					intent.putExtra("bagId", bagId);
					startActivity(intent);
				} else {
					savePreferenceString("update", "1");
					Intent intent = new Intent(context, TabActivityGroupNew.class);
					startActivity(intent);
				}
				finish();
			}
		}).setCancelable(false).show();
	}


	/**
	 * A cancelled pick (null intent) or an empty path changes nothing. The picked audio is
	 * attached to the current page's record view, whose holder was stored under tag_record when
	 * the view was built. If decoding fails, the raw path is kept; "%20" decodes to a space.
	 */
	private void handleAudioPicked(Intent pickedData){
		if (pickedData == null)
			return;

		Uri uri = pickedData.getData();
		String filePath = UriPathUtil.getFilePath(this, uri);
		try {
			filePath = URLDecoder.decode(filePath, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(filePath))
			return;

		View recordView = pageViews.get(currentIndex);
		RecordViewHolder viewHolder = (RecordViewHolder) recordView.getTag(R.id.tag_record);
		ImageView imageView = viewHolder.mustImage;
		viewHolder.recordInfo.setFullFilePath(filePath);
		stopPlayback();
		startPlayback(recordView);
		imageView.setImageResource(R.drawable.unanswer);

		// Both branches save a MediaTempSave row. A new answer is created only when none exists at
		// the current position; otherwise the existing one gets the new name and path.
		if (allAnswers.getAnswers().size() <= currentIndex){

			String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
			MediaTempSave temp = new MediaTempSave();
			temp.setTaskId(taskId);
			temp.setQuestionId(questions.get(currentIndex).getId());
			temp.setFilePath(filePath);
			temp.setFileName(fileName);
			db.save(temp);

			allAnswers.getAnswers().add(createTempAnswer(questions.get(currentIndex).getId(), fileName, "",
					"", "5", filePath));
		}else{
			String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
			MediaTempSave temp = new MediaTempSave();
			temp.setTaskId(taskId);
			temp.setQuestionId(questions.get(currentIndex).getId());
			temp.setFilePath(filePath);
			temp.setFileName(fileName);
			db.save(temp);
			allAnswers.getAnswers().get(currentIndex).setAnswer(fileName);
			allAnswers.getAnswers().get(currentIndex).setTemp(filePath);
		}
	}

	/**
	 * Takes the last question flagged isLastRecording "1". The hint is shown only after recording
	 * has finished, when such a question exists and is not the current page. INVISIBLE keeps the
	 * hint's space in the layout.
	 */
	private void updateLastRecordHint(){
		int count = questions.size();
		int lastRecordingIndex = -1;
		for(int i = 0; i < count; i++){
			if (TextUtils.equals(questions.get(i).getIsLastRecording(), "1"))
				lastRecordingIndex = i;
		}
		if (recordFinished && lastRecordingIndex != currentIndex && lastRecordingIndex != -1){
			contentLayout.setVisibility(View.VISIBLE);
		}else{
			contentLayout.setVisibility(View.INVISIBLE);
		}
	}

	private boolean isLastRecordingQuestion(){
		Question question = questions.get(currentIndex);
		return TextUtils.equals(question.getType(), "5") && TextUtils.equals(question.getIsLastRecording(), "1");
	}

	/**
	 * A missing isLastRecording counts the same as "0". Values other than "0", "1" or empty make a
	 * type "5" question neither recordable nor the last recording.
	 */
	private boolean isRecordableQuestion(){
		Question question = questions.get(currentIndex);
		return TextUtils.equals(question.getType(), "5")
				&& (TextUtils.equals(question.getIsLastRecording(), "0") || TextUtils.isEmpty(question.getIsLastRecording()));
	}

	private boolean isOptionTwoAudio(){
		Question question = questions.get(currentIndex);
		return TextUtils.equals(question.getType(), "5")
				&& TextUtils.equals(question.getOptionValue(), "2");
	}

	/**
	 * The tag of contentLayout must be null or a RecordInfo; any other type fails the cast.
	 */
	private boolean hasRecordInfo(){
		return (RecordAudioService.RecordInfo)contentLayout.getTag() != null;
	}
	boolean isPositionRequested = false;

	public static boolean isRecordServiceRunning(Context context) {
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    // Only the first 30 running services are checked, so the recording service is reported as
	    // not running if it falls outside that list.
	    List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(30);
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
			ThrowableExtension.printStackTrace(e);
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
			Toast.makeText(QuestionActivity_new.this.context, getString(R.string.activity92), Toast.LENGTH_LONG).show();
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
				Toast.makeText(QuestionActivity_new.this.context, getString(R.string.activity92), Toast.LENGTH_LONG).show();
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
