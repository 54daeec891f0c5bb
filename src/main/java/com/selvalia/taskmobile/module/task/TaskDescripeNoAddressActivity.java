/*
 * Shows one task's details (name, dates, HTML description, promotion banners, publisher contact
 * and credit icons) and, from them, either opens the question screen or stops the user with a
 * prompt. The flow starts in onCreate, which reads the launch extras through initIntentData and
 * calls loadTaskData. The server reply is rendered by uiHandler and fillHeaderInfo, then
 * loadSubTasks fetches sub tasks and drops those already used up by answers saved on external
 * storage. Fixes from the Baidu LocationClient are dropped until a step clears ignoreLocation;
 * MyLocationListener then handles a single fix and picks what follows from locateMode. Sharing to
 * WeChat, Weibo and QQ zone and launching a map app for navigation hang off the same click
 * handler.
 */
package com.selvalia.taskmobile.module.task;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.tools.DateUtil;
import com.selvalia.taskmobile.common.view.BottomDialog;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.LngLat;
import com.selvalia.taskmobile.entity.MessageBean;
import com.selvalia.taskmobile.entity.PPZActivity;
import com.selvalia.taskmobile.entity.SelectTask;
import com.selvalia.taskmobile.entity.SelectTaskRetData;
import com.selvalia.taskmobile.entity.TaskDescripeRetData;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.module.TabActivityGroupNew;
import com.selvalia.taskmobile.module.account.YudingpaidouActivity;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;
import com.tencent.connect.common.Constants;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TaskDescripeNoAddressActivity extends BaseActivity implements OnClickListener ,OnGetGeoCoderResultListener{
	/**
	 * Started in onCreate, onResume, onRestart and after the location settings screen returns, and
	 * stopped in onPause and onDestroy; its fixes arrive in MyLocationListener.
	 */
	LocationClient locationClient ;
	private MyLocationListener myListener;
	private Context appContext;
	private Context context;
	private UserInfo userInfo;
	private String bagId;
	/**
	 * Filled from the "frombaidumapnew" extra in initIntentData; goBack and the back button map
	 * "0" to "3" to different screens, and "1" or "3" also turns on the distance check in onClick.
	 */
	private String fromPage = "";
	private String taskId;
	private String taskName;
	private String executeNum;
	/**
	 * Read from the launch extras; "0" makes the review button visible and, when no subtaskId
	 * extra is present, sends taskId as the sub task id to the question and preview screens.
	 */
	private String addressStatus;
	/**
	 * Raw "range" extra as "<lat> <lng>"; it is forwarded unchanged as the "range" extra of the
	 * question screen and split for the map-app navigation.
	 */
	private String range;
	private String subTaskId;
	private ImageView backButton;
	private Button shareButton;
	private Button reviewButton;
	private TextView taskNameView;
	private TextView startTimeView;
	private TextView endTimeView;
	private WebView descriptionWebView;
	private ImageView  startTaskButton;
	private TextView descTaskView;
	private LinearLayout viewTaskLayout;
	private RelativeLayout blowBtnLayout;
	/**
	 * Shared client for loadTaskDetail, whose timeout is set on each call; loadSubTasks and the
	 * two question starters each build their own client.
	 */
	private AsyncHttpClient httpClient = new AsyncHttpClient();
	private ProgressDialog loadingDialog;
	private TaskDescripeRetData taskDescripeData;
	/**
	 * Start-of-answering time forwarded to the question screen; loadTaskDetail sets it to the
	 * current time, then to the server's startTime on a retCode "100" reply, and the starters fill
	 * it with the current time if it is still empty.
	 */
	private String startTime = "";
	private String updateTime = "";
	private String uid;
	private String reward = "";
	RelativeLayout footerLayout;
	private SharedPreferences loginPrefs;
	private String isMark;
	private String ownerId;
	private String addressUrl;
	private String shareText;
	/** 任务名称 */
	private String shareTaskName;
	/** 任务奖励 */
	private String shareReward;
	private String count;
	private String bcredit;
	private String bphone;
	private BottomDialog shareBoard;                //分享的dialog

	private ImageButton  wechatButton;              //微信好友
	private ImageButton  wechatCircleButton;        //朋友圈
	private ImageButton weiboButton ;               //新浪微博
	private ImageButton qzoneButton ;               //QQ空间
	private ProgressDialog gpsDialog;
	private ProgressDialog gpsLoadingDialog;
	/**
	 * Also read from the "range" extra, but loadSubTasks replaces it with its range argument,
	 * which in every call here is the device GPS string; onClick splits it as the target point of
	 * the distance check.
	 */
	private String rangeValue;
	private TextView countView;
	private TextView cycleView;
	private TextView bphoneView;
	private String rewardText;
	private String cycle;
	private ImageView cancelIcon;
	/**
	 * Alias of the filtered list inside subTaskData, taken after the saved-answer filter has run.
	 */
	private ArrayList<SelectTask> subTaskList;
	
	/**
	 * Chooses what MyLocationListener does with a fix: 1 reloads sub tasks, 0 goes to
	 * enterQuestionByGps, 2 starts the sub task at subTaskIndex; loadTaskDetail sets it to 1 when
	 * it must wait for a fix.
	 */
	private int locateMode = 0;
	/**
	 * Index into subTaskData's task list read by MyLocationListener when locateMode is 2.
	 */
	private int subTaskIndex = 0;
	private String titleSon = "";
	RelativeLayout  searchLayout;
	RelativeLayout  lv_daohang;
	private TextView tv_reward;
	RelativeLayout  activityMZLayout;
	private TextView tv_currentranking;
	RelativeLayout  activityPMLayout;
	TextView addressView;
	/**
	 * Read from the "isHasBooked" extra.
	 */
	private boolean isHasBooked = false;
	/**
	 * Copied from canBookFromMap on each start click and passed to the question screen as
	 * "thisclickcanbook".
	 */
	boolean thisClickCanBook = false; //记录本次点击时是否可报名
	/**
	 * From the "frombaidumapcanbook" extra; it only feeds thisClickCanBook.
	 */
	private boolean canBookFromMap = false;
	ImageView	ivDeleteText;
	private Handler handler ;
	private WeiboAuth weiboAuth;
    private Oauth2AccessToken weiboToken;
    private IWXAPI wxApi;
    private Tencent tencent;// qq分享
    TextView taskdescripe_title;
	
	/**
	 * Page count from the first sub task's SubTaskNum and pageSize; 0 when everything fits on one
	 * page.
	 */
	private int totalPages ;
	private int currentPage ;
	/**
	 * Page size for totalPages; with 45 sub tasks there are 3 pages, with 20 or fewer totalPages
	 * is 0.
	 */
	private int pageSize = 20;
	private View footerView;
	private ProgressBar footerProgress;
	private Handler uiHandler;
	/**
	 * Work radius in metres from the "workRange" extra; onClick compares it with the computed
	 * distance, so it must parse as an integer.
	 */
	private String workRange;
	private String workRangeSaved;
	private MessageBean messageBean;
	
	/**
	 * Boxed flag passed to the question screen as "needRefresh"; uiHandler clears it on message 2.
	 */
	private Boolean needRefresh = true;
	private Toast toast;
	private SelectTaskRetData subTaskData; //过滤掉本地已答完后的子任务
	private SelectTaskRetData taskListData; //服务器返回的原始子任务
	private String addrType = "all";
	/**
	 * Scale factor used by both sin and cos correction terms in convertCoordinate.
	 */
	private double defaultLatitude = 52.35987755982988;
	/**
	 * While true, MyLocationListener drops every fix. Steps that need a position set it false, the
	 * listener sets it back to true after one fix, and onRestart resets it.
	 */
	private Boolean ignoreLocation = true;
	
	/**
	 * App id given to Tencent.createInstance for QQ zone sharing.
	 */
	private String appId = "YOUR_QQ_APP_ID";
	
	/**
	 * Created lazily by reverseGeocode and reused for later lookups; destroyed in onDestroy.
	 */
	GeoCoder geoCoder = null; 
	/**
	 * Device position in degrees; filled from the "gps" extra when fromPage is "1" or "3", and
	 * from each accepted fix.
	 */
	Double latitude = 0.0, longitude = 0.0; 
	/**
	 * Set when a task detail reply has qualify "1", even if its retCode is not "100"; a start
	 * click then shows the exam dialog, and MyLocationListener skips modes 0 and 2.
	 */
	boolean isQualifiedFlag = false;
	/**
	 * Taken from the first sub task of the latest sub task reply.
	 */
	String mistakenRange = "0";
	boolean isRefreshing = false;
	boolean isFirstLoad = false;
	/**
	 * Selection state by position in the filtered sub task list; loadSubTasks sets every position
	 * to false after each load.
	 */
	private HashMap<Integer,Boolean> subTaskSelected = new HashMap<Integer, Boolean>();
	/**
	 * Forwarded as "upStatus" to the question screen; defaults to "1" unless the launch intent
	 * carries a non-empty value.
	 */
	private String upStatus = "1";
	Button refreshButton;
	boolean hasNavigated = false;
	/**
	 * Makes the automatic jump to the location settings screen in loadTaskDetail and
	 * onActivityResult happen at most once per screen instance.
	 */
	boolean hasGpsPrompted = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = TaskDescripeNoAddressActivity.this;
		// Both GPS progress dialogs exist before any step can show them; gpsDialog is closed by
		// MyLocationListener once a fix is handled.
		gpsDialog = CommonUtils.createProgressDialog(appContext, getString(R.string.activity104));
		gpsLoadingDialog = CommonUtils.createProgressDialog(appContext, getString(R.string.activity223));
		setContentView(R.layout.task_describenoaddress);
		// User id from preferences, sent as uId in every request built here.
		uid = getPreferenceString("uid");
		tv_reward          = (TextView)findViewById(R.id.tv_reward); 
		tv_currentranking  = (TextView)findViewById(R.id.tv_currentranking); 
		countView = (TextView)findViewById(R.id.canyu_count);
		cycleView = (TextView)findViewById(R.id.cycle);
		bphoneView = (TextView)findViewById(R.id.bphone);
		// Kept in the levelContainer field declared near showStars; fillHeaderInfo redraws the
		// credit icons into it.
		levelContainer = (LinearLayout)findViewById(R.id.levelContainer3);
		lv_daohang = (RelativeLayout)findViewById(R.id.lv_daohang);
		lv_daohang.setOnClickListener(this);
		searchLayout = (RelativeLayout)findViewById(R.id.rl_topSearch);
		addressView = (TextView)findViewById(R.id.tv_address);
		activityMZLayout = (RelativeLayout)findViewById(R.id.rl_activityMZ);
		activityPMLayout = (RelativeLayout)findViewById(R.id.rl_activityPM);
		cancelIcon = (ImageView)findViewById(R.id.iv_cancel);
		// getExtras() is dereferenced without a null check here and in many later reads, so the
		// screen relies on being launched with extras.
		String titleSons = getIntent().getExtras().getString("position");
		if (!CommonUtils.isEmpty(titleSons)) {
			titleSon = titleSons;
		}
		// Builds the address label: position "A" with reallyaddress "B" shows "A----B", only one
		// of them shows that one, and neither leaves the layout's own text.
		if (!CommonUtils.isEmpty(getIntent().getExtras().getString("position"))) {
			if (!CommonUtils.isEmpty(getIntent().getExtras().getString("reallyaddress"))) {
				addressView.setText(getIntent().getExtras().getString("position")+"----"+getIntent().getExtras().getString("reallyaddress"));
			} else {
				addressView.setText(getIntent().getExtras().getString("position"));
			}
		} else {
			if (!CommonUtils.isEmpty(getIntent().getExtras().getString("reallyaddress"))) {
				addressView.setText(getIntent().getExtras().getString("reallyaddress"));
			} 
		}
		
		ivDeleteText = (ImageView)findViewById(R.id.ivDeleteText);
		taskdescripe_title = (TextView)findViewById(R.id.taskdescripe_title);
		refreshButton = (Button)findViewById(R.id.refresh);
	    // The WeChat API is registered once here so the later share calls can call sendReq
	    // directly.
	    wxApi = WXAPIFactory.createWXAPI(this,AppConstants.wechatAppId,false);
		wxApi.registerApp(AppConstants.wechatAppId);
		handler = new  Handler(); 
		tencent = Tencent.createInstance(appId, appContext);
		// Assigns the dialog field declared near shareQzoneClick.
		dialog = new ProgressDialog(this);
		String upStatusExtra = getIntent().getExtras().getString("upStatus");
		if(!CommonUtils.isEmpty(upStatusExtra)){
			upStatus = upStatusExtra;
		}
		// Must run before the handler and loadTaskData, because it creates loadingDialog and binds
		// the views that both use; lv_daohang is already bound above, as initIntentData may show
		// it.
		initIntentData();
		myListener = new MyLocationListener();
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(myListener);
		// Fixes are requested with GPS on, in bd09ll coordinates, every 1000 ms and with a full
		// address, so getAddrStr has text for MyLocationListener.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setAddrType("all");
		locationClient.setLocOption(option);
		locationClient.start();
		// Bound to the main thread's looper. Message 1 carries the raw JSON of a task detail
		// reply, message 2 re-renders the data kept in taskDescripeData and clears needRefresh,
		// and message 5 is ignored.
		uiHandler  = new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {
				Gson gson = new Gson();
				// what == 5 不刷新界面
				if (msg.what != 5) {
					switch (msg.what) {
					case 1:
						// The reply is parsed again here from the string that loadTaskDetail sent
						// along with the message.
						taskDescripeData = gson.fromJson((String) msg.obj, TaskDescripeRetData.class);
						AppLog.debug("任务描述页TaskDescripeNoAddressActivity"+"taskdescripe_ret_data 2= "+(String) msg.obj );
						// The parsed title_son is overwritten with a fixed literal; the title_son
						// sent to the question screen comes from titleSon instead.
						taskDescripeData.getRetData().setTitle_son("Title_son");
						break;
					case 2:
						needRefresh  = false;
						break;
					default:
						break;
					}
					// For a name that contains an underscore only the part after the first one is
					// shown, e.g. "A_B" shows "B".
					String taskName = taskDescripeData.getRetData().getTaskName();
					if(taskName.contains("_")){
						taskNameView.setText(taskName.split("_")[1]);
					} else {
						taskNameView.setText(taskName);
					}
					// Each entry of type "0" fills the reward banner and each of type "1" fills
					// the ranking banner; the loop stops as soon as both types are found, so later
					// entries are not read.
					if (taskDescripeData.getRetData().getActivity() != null && taskDescripeData.getRetData().getActivity().size() > 0) {
						ArrayList<PPZActivity> lists = taskDescripeData.getRetData().getActivity();
						String rewardActivityId = "";
						String rankingActivityId = "";
						boolean isHasActivityMZ = false;
						boolean isHasActivityPM = false;
						for (int i = 0; i < lists.size(); i++) {
							PPZActivity ppzActivity = lists.get(i);
							if ("0".equals(ppzActivity.getType())) {
								rewardActivityId = ppzActivity.getActivitytaskid();
								String descriptionTemp = ppzActivity.getDescription();
								tv_reward.setText(descriptionTemp);
								isHasActivityMZ = true;
							} else if ("1".equals(ppzActivity.getType())) {
								rankingActivityId = ppzActivity.getActivitytaskid();
								String descriptionTemp = ppzActivity.getDescription();
								tv_currentranking.setText(descriptionTemp);
								isHasActivityPM = true;
							}
							if (isHasActivityMZ && isHasActivityPM) {
								break;
							}
						}
						// In this branch the banners are only made visible, never hidden, so a
						// banner shown by an earlier render stays until a reply with no activities
						// hides both.
						if (isHasActivityMZ) {
							activityMZLayout.setVisibility(View.VISIBLE);
							// Final copy so the anonymous click listener can capture the id.
							final String activeTaskID = rewardActivityId;
							activityMZLayout.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent mActivityIntent = new Intent(context,MyPPZActivityTaskActivity.class);
									mActivityIntent.putExtra("activeTaskId",activeTaskID);
									startActivity(mActivityIntent);
								}
							});
						}
						if (isHasActivityPM) {
							activityPMLayout.setVisibility(View.VISIBLE);
							final String activeTaskID = rankingActivityId;
							activityPMLayout.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent mActivityIntent = new Intent(context,MyPPZActivityTaskActivity.class);
									mActivityIntent.putExtra("activeTaskId",activeTaskID);
									startActivity(mActivityIntent);
								}
							});
						}
					} else {
						activityMZLayout.setVisibility(View.GONE);	
						activityPMLayout.setVisibility(View.GONE);	
					}
					
					// Only the text before the first space is shown, which drops a time-of-day
					// part after the date.
					if (taskDescripeData.getRetData().getTaskStartTime() != null && !taskDescripeData.getRetData().getTaskStartTime().equals("")) {
						startTimeView.setText(taskDescripeData.getRetData().getTaskStartTime().split(" ")[0]);
					}
					if (taskDescripeData.getRetData().getReward() != null && !"".equals(taskDescripeData.getRetData().getReward())) {
						
					}
					if (taskDescripeData.getRetData().getTaskEndTime() != null && !taskDescripeData.getRetData().getTaskEndTime().equals("")) {
						endTimeView.setText(taskDescripeData.getRetData().getTaskEndTime().split(" ")[0]);
					}
					// The description is rendered as HTML with no base URL; JavaScript is enabled
					// on this WebView in initIntentData.
					descriptionWebView.loadDataWithBaseURL(null, taskDescripeData.getRetData().getDescription(), "text/html", "UTF-8", null);
					String taskStatus = taskDescripeData.getRetData().getTaskStatus();

					// Preview is offered when the task has addressStatus "0" or a specific sub
					// task was passed in, unless the "isPrewiew" extra is "0".
					if (addressStatus.equals("0") || subTaskId != null) {
						if(!"0".equals(getIntent().getExtras().getString("isPrewiew"))){
							reviewButton.setVisibility(View.VISIBLE);
						}
						
					}
					
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					super.handleMessage(msg);
				}
			}
		};
		// First load; loadTaskData passes GPS 1, so a good reply goes on to the sub task list.
		loadTaskData();
		refreshButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A manual refresh reloads the details; loadTaskDetail shows loadingDialog again,
				// which has no effect when it is already showing.
				isFirstLoad = false;
				isRefreshing = true;
				loadingDialog.show();
				loadTaskData();
				
			}
		});

	}

	@Override
	public void onBackPressed() {
		// goBack runs before super.onBackPressed; for fromPage "2" and "3" it has already started
		// the next screen and called finish.
		goBack();
		super.onBackPressed();

	}

	
	/**
	 * Picks where Back goes from fromPage: "0" goes to the tab group, "1" goes there with a bundle
	 * marking this screen as the source, "2" reopens the booking screen with bagId, "3" opens
	 * YudingpaidouActivity. Any other value, including a missing extra, adds nothing and lets the
	 * default Back close the screen.
	 */
	private void goBack() {
		if("0".equals(fromPage)){
			gotoActivity(TabActivityGroupNew.class, true);
		} else if("1".equals(fromPage)){
			Bundle bundle = new Bundle();
			bundle.putString("from", "TaskDescripeNoAddressActivity");
			gotoActivity(TabActivityGroupNew.class,true,bundle);
		} else if("2".equals(fromPage)){
			Intent intent = new Intent(this,BaoYuDingCancelNewActivity.class);
			intent.putExtra("bagId", bagId);
			startActivity(intent);
			this.finish();
		} else  if("3".equals(fromPage)){							
			startActivity(new Intent(this,YudingpaidouActivity.class));
			this.finish();
		}
	}

	/**
	 * Fetches the sub tasks of taskId and keeps the ones the user can still answer. The arguments
	 * are also stored in fields, so rangeValue ends up holding the range argument (the device GPS
	 * string in every call here). Each call uses a new client with a 120-second timeout.
	 */
	private void loadSubTasks(String addressUrl, String uid,String  range, String taskId) {
		this.uid = uid;
		this.rangeValue = range;
		this.taskId = taskId;
		this.addressUrl = addressUrl;
		final ArrayList<String>executeNumsList = new ArrayList<String>();
		final AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(120000);
		RequestParams requestParams = new RequestParams();
		requestParams.put("uId", uid);
		requestParams.put("taskId", taskId);
		requestParams.put("views", "0");
		AppLog.debug("TaskDescripeNoAddressActivity"+"中的这是地址："+" = "+addressUrl+"?uId="+uid+"&taskId="+taskId+"&range="+range );
		// range is optional; with a null or empty value the request goes out without it.
		if (range != null && !range.equals("")) {
			requestParams.put("range", range);
		}
		httpClient.get(addressUrl, requestParams, new AsyncHttpResponseHandler() {

			
			@Override
			public void onSuccess(final String arg0) {
				AppLog.debug("arg0 = "+arg0);
				// Counts locally saved answers per sub task id: each subdirectory of the answers
				// directory on external storage is scanned, and every entry that loadSavedAnswer
				// can read adds one to its sub task's count, e.g. two saved answers for "s1" give
				// {s1: 2}.
				Map<String, Integer> answered = new HashMap<String, Integer>();
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					String phoneSDPath = Environment.getExternalStorageDirectory().getPath();
					File path = new File(phoneSDPath + File.separator + AppConstants.answersDir);
					if (path.exists()) {
						File[] listFiles = path.listFiles();
						for (File file : listFiles) {
								// Plain files at the top of the answers directory are skipped;
								// only subdirectory contents count.
								if (!file.isFile()) {
									String[] listPaths = file.list();
									for (String listPath : listPaths) {
										TabActivityGroupNew maingroup = new TabActivityGroupNew();
										AllSaveQuestionAnswer items = maingroup.loadSavedAnswer(AppConstants.answersDir + File.separator + file.getName(), listPath);
										// Entries that cannot be read as a saved answer do not
										// count toward any sub task.
										if (items == null) {
											continue;
										}
										if (answered.containsKey(items.getSubTaskId())) {
											int originalTimes = answered.get(items.getSubTaskId());
											answered.put(items.getSubTaskId(), originalTimes + 1);
										} else {
											answered.put(items.getSubTaskId(), 1);
										}
									}

								}
							
						}
					}
				}

				// The loading dialog is closed only while the network is up; with no network it
				// stays open.
				if (CommonUtils.isNetworkAvailable(context)) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
				Gson gson = new Gson();
				// taskListData keeps the server's list unchanged; the same JSON is parsed a second
				// time into subTaskData, whose list is cleared and refilled with the filtered
				// tasks.
				taskListData = gson.fromJson(arg0, SelectTaskRetData.class);
				// Everything below runs only for retCode "100" with a task list; any other reply
				// hides the review button.
				if (taskListData !=null && taskListData.getRetStatus()!= null && "100".equals(taskListData.getRetStatus().getRetCode()) && taskListData.getRetData() != null && taskListData.getRetData().getTask() != null) {
					if (taskListData.getRetData().getTask().size() > 0) {
						mistakenRange = taskListData.getRetData().getTask().get(0).getMistakenlyclickrange();
						for (int i = 0; i < taskListData.getRetData().getTask().size(); i++) {
							executeNumsList.add(taskListData.getRetData().getTask().get(i).getExecute_num());
						}
					} 
					subTaskData = gson.fromJson(arg0, SelectTaskRetData.class);
					if (subTaskData.getRetData() != null) {
						subTaskData.getRetData().getTask().clear();
					}
					AppLog.debug("finalMyUpdateTime = "+"");
					AppLog.debug("arg0 = "+arg0);

					AppLog.debug("sub task list from network ="+arg0);

					// 去掉本地已答完次数的子任务
					for (int i = 0; i < taskListData.getRetData().getTask().size(); i++) {
						if (answered.containsKey(taskListData.getRetData().getTask().get(i).getSubTaskId() )) {
							String subExecuteNum = taskListData.getRetData().getTask().get(i).getExecuteNum();
							String subVipExecuteNum = taskListData.getRetData().getTask().get(i).getVip_execute_num();
							int answeredNum = answered.get(taskListData.getRetData().getTask().get(i).getSubTaskId());
							int left =  Integer.parseInt(subExecuteNum) - answeredNum;
							int vipLeft =  Integer.parseInt(subVipExecuteNum) - answeredNum;
							if(left > 0 && vipLeft > 0){
								subTaskData.getRetData().getTask().add(taskListData.getRetData().getTask().get(i));
						
							}
						} else {
							subTaskData.getRetData().getTask().add(taskListData.getRetData().getTask().get(i));
						}
					}

					for (int i = 0; i < subTaskData.getRetData().getTask().size(); i++) {
						subTaskSelected.put(i, false);
					}
				   
					// The footer view and progress bar are inflated again on every load.
					LayoutInflater inflater = LayoutInflater.from(context);
					footerView = inflater.inflate(R.layout.list_footview2, null);
					footerLayout = (RelativeLayout) footerView.findViewById(R.id.list_footview);
					footerProgress = (ProgressBar) footerView.findViewById(R.id.footer_progress);
					
					subTaskList = subTaskData.getRetData().getTask();
					if (subTaskList != null ) {
						subTaskList.size();
					}
					currentPage = 1;
					if (subTaskList != null && subTaskList.size() > 0) {
						// Page count rounds up: SubTaskNum 45 gives 45 / 20 + 1 = 3 and 40 gives
						// 2; any count of 20 or fewer resets totalPages to 0.
						if( subTaskList.get(0).getSubTaskNum() != null && !"".equals(subTaskList.get(0).getSubTaskNum())){
							int mySubTaskNum = Integer.valueOf(subTaskList.get(0).getSubTaskNum());
							if (mySubTaskNum % pageSize == 0) {
								totalPages = mySubTaskNum / pageSize;

							} else {
								totalPages = mySubTaskNum / pageSize + 1;
							}
							if (mySubTaskNum <= pageSize) {
								totalPages = 0;
							}
							AppLog.debug("mySubTaskNum = " + mySubTaskNum);
							AppLog.debug("countPage = " + totalPages);
						}
					}
					
					// The cancel marker is turned on if any kept sub task's parent task has
					// isCancel "1"; it is not turned off again here.
					if (hasCancelledTask(subTaskData.getRetData().getTask())) {
						cancelIcon.setVisibility(View.VISIBLE);
					}
					
					// An empty filtered list, for example when every sub task is used up by saved
					// answers, shows the activity145 toast.
					if ( subTaskData != null && subTaskData.getRetData() != null &&  subTaskData.getRetData().getTask() != null &&  subTaskData.getRetData().getTask().size() > 0) {

					} else {
						CommonUtils.showToast(context, getResources().getString(R.string.activity145), Toast.LENGTH_SHORT).show();
					}
			
				} else {
					reviewButton.setVisibility(View.GONE);
					AppLog.debug("show dialog Line718");
				}

				super.onSuccess(arg0);
			}

			@Override
			public void onFailure(final Throwable arg0,String arg1) {
				if (CommonUtils.isNetworkAvailable(context)) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
				CommonUtils.showToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(arg0, arg1);
			}
		});
	}

	/**
	 * Returns true at the first task whose parent task has isCancel "1", and false for an empty
	 * list or when none has it.
	 */
	private Boolean hasCancelledTask(ArrayList<SelectTask> multiple_niches_taskList) {

		for (int i = 0; i < multiple_niches_taskList.size(); i++) {
			String isCancelString = multiple_niches_taskList.get(i).getSuperTask().getIsCancel();
			if (isCancelString.equals("1")) {
				return true;
			}
		}
		return false;
	}

	

	/**
	 * Fills the participant count, cycle and publisher phone from the fields loadTaskDetail just
	 * set. Null values become empty text and an empty cycle shows "30". A bcredit that is null or
	 * empty counts as 0, while a non-numeric one makes Integer.valueOf throw.
	 */
	private void fillHeaderInfo() {
		AppLog.debug("bcredit = "+bcredit);
		if (count == null) {
			count = "";
		}
		if (cycle == null) {
			cycle = "";
		}
		if (bphone == null) {
			bphone = "";
		}
		countView.setText("" + count);
		if (!CommonUtils.isEmpty(cycle)) {
			cycleView.setText("" + cycle);
		} else {
			cycleView.setText("30");
		}
		// A phone value longer than six characters shows only its first five plus "..." in
		// underlined text, and a tap opens a dialog with the full value; shorter values are shown
		// as they are.
		if (bphone != null && bphone.length() >6) {
			String temp = bphone.substring(0, 5)+"...";
			bphoneView.setText("" + temp);
			bphoneView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			bphoneView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					new AlertDialog.Builder(TaskDescripeNoAddressActivity.this).setTitle(R.string.activity152).setMessage(bphone)
					.setPositiveButton(getString(R.string.activity153), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).setCancelable(true).show();
				}
			});
		} else {
			bphoneView.setText("" + bphone);
		}
		
		
		// showStars clears the container again, so calling this more than once never stacks icons.
		levelContainer.removeAllViews();
		if(bcredit == null || "".equals(bcredit)){
			bcredit = "0";
		}
		showStars(Integer.valueOf(bcredit), levelContainer);
		
	}

	/**
	 * Copies launch extras into fields and binds the action views and their click listeners; it
	 * also creates loadingDialog, so it must run before any request.
	 */
	private void initIntentData() {
		context = TaskDescripeNoAddressActivity.this;
		userInfo = UserInfo.getUniqueInstance();
		bagId = getIntent().getExtras().getString("bagId");
		taskName = getIntent().getExtras().getString("taskName");
		executeNum = getIntent().getExtras().getString("executeNum");
		addressStatus = getIntent().getExtras().getString("addressStatus");
		taskId = getIntent().getExtras().getString("taskId");
		// rangeValue and range start from the same "range" extra, and workRangeSaved repeats
		// workRange.
		rangeValue =  getIntent().getExtras().getString("range");
		range = getIntent().getExtras().getString("range");
		workRange =  getIntent().getExtras().getString("workRange");
		subTaskId = getIntent().getExtras().getString("subtaskId");
		ownerId = getIntent().getExtras().getString("owner_id");
		isMark = getIntent().getExtras().getString("isMark");     
		cycle =  getIntent().getExtras().getString("cycle");
		rewardText = getIntent().getExtras().getString("reward");
		AppLog.debug("reward = "+rewardText);
		fromPage = getIntent().getExtras().getString("frombaidumapnew");
		isHasBooked = getIntent().getExtras().getBoolean("isHasBooked");
		canBookFromMap = getIntent().getExtras().getBoolean("frombaidumapcanbook");
		workRangeSaved = getIntent().getExtras().getString("workRange");
		// For fromPage "1" or "3" the "gps" extra must hold "<lat> <lng>" split by one space, e.g.
		// "1.5 2.5" gives latitude 1.5 and longitude 2.5; a missing or malformed value throws
		// here.
		if("1".equals(fromPage) || "3".equals(fromPage)){
			reward = getIntent().getExtras().getString("reward");
			latitude = Double.valueOf(getIntent().getExtras().getString("gps").split(" ")[0]);
			longitude = Double.valueOf(getIntent().getExtras().getString("gps").split(" ")[1]);
			lv_daohang.setVisibility(View.VISIBLE);
		}
		loadingDialog = CommonUtils.createProgressDialog(context, getResources().getText(R.string.dataloading).toString());
		backButton = (ImageView) findViewById(R.id.taskdescripe_back);
		backButton.setOnClickListener(this);
		shareButton = (Button) findViewById(R.id.share);
		shareButton.setOnClickListener(this);
		reviewButton = (Button) findViewById(R.id.bt_review);
		reviewButton.setOnClickListener(this);
		taskNameView = (TextView) findViewById(R.id.task_name);
		startTimeView = (TextView) findViewById(R.id.task_starttime);
		endTimeView = (TextView) findViewById(R.id.task_endtime);
		descriptionWebView = (WebView) findViewById(R.id.webview);
		// JavaScript is enabled because the task description HTML is loaded into this view.
		descriptionWebView.getSettings().setJavaScriptEnabled(true);
		startTaskButton = (ImageView) findViewById(R.id.start_task);
		startTaskButton.setOnClickListener(this);
		descTaskView = (TextView) findViewById(R.id.desc_task);
		viewTaskLayout = (LinearLayout) findViewById(R.id.view_task);
		blowBtnLayout = (RelativeLayout) findViewById(R.id.blowBtn);
	}

	/**
	 * Whether to enter rests only on canAnswer: "0" closes the loading dialog (when online) and
	 * shows the activity117 toast, anything else goes straight to startQuestionActivity.
	 */
	private void enterIfAnswerable(String isAnswerUrl, RequestParams params,
			String subTaskId, String task_radio,String upStatus,String targeInfo,String workRangeCurrent,
			String canAnswer) {
		if ("0".equals(canAnswer)) {
			if (CommonUtils.isNetworkAvailable(context)) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
			CommonUtils.showToast(context, getString(R.string.activity117), Toast.LENGTH_SHORT).show();
		} else {
			startQuestionActivity(subTaskId, task_radio,upStatus,targeInfo,workRangeCurrent);
		}
	
	}

	/**
	 * Same gate as enterIfAnswerable, but a passing check goes to startQuestionWithSubReward and
	 * carries the DIY flag and sub task rewards.
	 */
	private void enterQuestionChecked(String isAnswerUrl, RequestParams params,final String subTaskId, final String radio,final String upStatus,final String targeInfo,final String workRangeCurrent,final String isDiy,final String subTaskRewardVal,String canAnswer,final String sub_reward_H) {

		if ("0".equals(canAnswer)) {
			if (CommonUtils.isNetworkAvailable(context)) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
			CommonUtils.showToast(context, getString(R.string.activity117), Toast.LENGTH_SHORT).show();
		} else {
				startQuestionWithSubReward(subTaskId, radio,upStatus,targeInfo,workRangeCurrent,isDiy,subTaskRewardVal,sub_reward_H);
			}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request 100 is the return from the location settings screen: GPS still off shows a toast
		// and reopens settings once (hasGpsPrompted), and GPS on restarts location and reloads the
		// task.
		if (requestCode == 100) {
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			boolean gpsIsOPen = locationManager.isProviderEnabled("gps");
			if (!gpsIsOPen) {
				CommonUtils.showToast(appContext, getResources().getString(R.string.activity179), Toast.LENGTH_SHORT).show();
				if (!hasGpsPrompted) {
					hasGpsPrompted = true;
					startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 100);
				}
			} else {

				CommonUtils.showToast(appContext, getResources().getString(R.string.activity180), Toast.LENGTH_SHORT).show();
				
				locationClient.start();

				loadTaskData();
			}
		} else {
			// Every other request code finishes this screen: with the "come" extra "task" it
			// returns to the tab group, otherwise it sets result 1 for the caller.
			if ("task".equals(getIntent().getStringExtra("come"))) {
				gotoActivity(TabActivityGroupNew.class, true);
				this.finish();
			} else {
				Intent intent = new Intent();
				setResult(1, intent);
				finish();
			}
		}
		// Every result is also passed to the Tencent SDK so a pending QQ share can report to
		// QQShareListener; finish() above does not stop these calls.
		Tencent.onActivityResultData(requestCode, resultCode, data, new QQShareListener());  
		if (requestCode == Constants.REQUEST_API) {  
			if (resultCode == Constants.REQUEST_QQ_SHARE ||resultCode == Constants.REQUEST_QZONE_SHARE
			            ||resultCode == Constants.REQUEST_OLD_SHARE) {  
				Tencent.handleResultData(data, new QQShareListener());  
			}  
		}
		
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void loadTaskData() {
		// Always loads with GPS 1, so a good reply continues to the sub task list, right away or
		// after a fix.
		loadTaskDetail(AppConstants.taskByIdV2AltUrl, taskId,1);
	}
	
	/**
	 * Requests the task detail and handles the reply on the main thread. retCode "100" posts
	 * message 1 for uiHandler, fills the header and, with GPS 1, loads sub tasks. "101" shows the
	 * server's message, and "-1" merges the new status into the data on screen.
	 */
	public void loadTaskDetail(String URL, final String taskId, final int GPS) {
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("uId", uid);
		params.put("taskId", taskId);
		params.put("subTaskid", subTaskId);
		params.put("GPS", userInfo.getGPS());
		params.put("executeNum", executeNum);
		params.put("updateTime", updateTime);
		params.put("addressStatus", addressStatus);
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);
		AppLog.debug("initTaskDescripe的url = "+URL+"?uId="+uid+"&taskId="+taskId+"&subTaskid"+subTaskId+"&GPS="+userInfo.getGPS()+"&executeNum="+executeNum+"&updateTime="+updateTime+"&addressStatus="+addressStatus);
		httpClient.get(URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(final String str) {
				if (CommonUtils.isNetworkAvailable(context)) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
				// startTime is set to the current time on every reply and replaced by the server's
				// value only for retCode "100".
				startTime = DateUtil.currentTimeString();
				AppLog.debug("str = "+str);

				String myUpdateTime = "";
				AppLog.debug("finalMyUpdateTime = "+myUpdateTime);
				// With myUpdateTime empty the first test holds, so every reply is parsed.
				if ( "".equals(myUpdateTime) || (str != null && !"".equals(myUpdateTime) && str.indexOf(myUpdateTime) == -1)) {
						Gson gson = new Gson();
						TaskDescripeRetData taskdescripe_ret_data = new TaskDescripeRetData();
						taskdescripe_ret_data = gson.fromJson(str, TaskDescripeRetData.class);
						// Qualification is read before the retCode check, so a qualify "1" reply
						// sets isQualifiedFlag whatever its code.
						if(taskdescripe_ret_data != null &&taskdescripe_ret_data.getRetData() != null && "1".equals(taskdescripe_ret_data.getRetData().getQualify()) ){
							isQualifiedFlag = true;
						}
	
						if (taskdescripe_ret_data != null && taskdescripe_ret_data.getRetStatus() != null && "100".equals(taskdescripe_ret_data.getRetStatus().getRetCode())) {
							startTime = taskdescripe_ret_data.getRetData().getStartTime();
							// The raw JSON goes to uiHandler, which parses it into
							// taskDescripeData; the message is handled only after this callback
							// returns, so fillHeaderInfo below runs before the name and
							// description are drawn.
							Message msg = new Message();
							msg.obj = str;
							msg.what = 1;
							uiHandler.sendMessage(msg);
							count =  taskdescripe_ret_data.getRetData().getCount();
							bphone = taskdescripe_ret_data.getRetData().getBphone();
							bcredit = taskdescripe_ret_data.getRetData().getBcredit();
	
							fillHeaderInfo();
							if (GPS == 1) {
								// A stored GPS string lets sub tasks load at once; without one,
								// the next fix does it through locateMode 1, or the user is sent
								// to the location settings once.
								if (userInfo.getGPS() != null && !userInfo.getGPS().equals("")) {
									AppLog.debug( "getData Line2042");
									loadSubTasks(AppConstants.sortDistanceV2AltUrl, uid, userInfo.getGPS(), TaskDescripeNoAddressActivity.this.taskId);
								} else {
									LocationManager locationManager = (LocationManager) TaskDescripeNoAddressActivity.this.getSystemService(Context.LOCATION_SERVICE); // 取得地理位置管理器
									boolean gpsIsOPen = locationManager.isProviderEnabled("gps");
									if (gpsIsOPen) {
										// Clearing ignoreLocation lets MyLocationListener take the
										// next fix, and locateMode 1 makes it call loadSubTasks.
										gpsDialog.show();
										AppLog.debug("Line2032 GPS show");
										locateMode = 1;
										ignoreLocation = false;
									} else {
										if(!hasGpsPrompted){										
											hasGpsPrompted = true;
											AppLog.debug("Line1634 ask GPS");
											CommonUtils.showToast(context, getString(R.string.activity110),Toast.LENGTH_LONG).show();
											Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
											startActivityForResult(intent, 100);
										}
									}
	
								}
							}
	
						} else {
							// A rejection shows the server's message; message 5 after 2 seconds
							// goes through uiHandler without changing the screen.
							if (taskdescripe_ret_data != null && taskdescripe_ret_data.getRetStatus() != null && "101".equals(taskdescripe_ret_data.getRetStatus().getRetCode())) {
								loadingDialog.dismiss();
								AppLog.debug("show dialog Line1825");
								Toast.makeText(context, taskdescripe_ret_data.getRetStatus().getErrMsg(), Toast.LENGTH_LONG).show();
								uiHandler.sendEmptyMessageDelayed(5, 2000);
							} else if (taskdescripe_ret_data != null && taskdescripe_ret_data.getRetStatus() != null && "-1".equals(taskdescripe_ret_data.getRetStatus().getRetCode())) {
								if (taskDescripeData == null) {
									taskDescripeData = taskdescripe_ret_data;
								}
								taskDescripeData.getRetData().setStartTime(taskdescripe_ret_data.getRetData().getStartTime());
								if (taskdescripe_ret_data.getRetData().getTaskStatus() == null) {
									taskDescripeData.getRetData().setTaskStatus("2");
								} else {
									taskDescripeData.getRetData().setTaskStatus(taskdescripe_ret_data.getRetData().getTaskStatus());
								}
								taskDescripeData.getRetData().setExcuteTime(taskdescripe_ret_data.getRetData().getExcuteTime());
								uiHandler.sendEmptyMessage(2);
							}
						}
					}
				}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (CommonUtils.isNetworkAvailable(context)) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
				// A failed request still stamps startTime with the current time, so the question
				// screen gets a start time even without server data.
				startTime = DateUtil.currentTimeString();
				CommonUtils.showToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics needs this call on every resume; location restarts here after onPause
		// stopped it.
		MobclickAgent.onResume(context);
		locationClient.start();
	}

	/** A failed request ends the loading dialog with the time-out message. */
	private void endLoadingOnFailure() {
		// Unlike the other failure handlers, this one closes the dialog whether or not the network
		// is up.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		CommonUtils.showToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onPause() {
        // Location updates stop while the screen is not visible; onResume starts them again.
        locationClient.stop();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops location and destroys the shared GeoCoder before the activity goes away, and
		// closes a showing loading dialog.
		locationClient.stop();
		if (geoCoder != null) {
			geoCoder.destroy();
		}
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AppLog.debug("TaskDescripeNoAddressActivity.onRestart calling");
		locationClient.start();
		// Fixes after returning to this screen are ignored until a step asks for a position again.
		ignoreLocation = true;
	}

	/**
	 * Entry used for sub tasks with their own reward. With gps_status "1" it needs both a target
	 * point and a stored device position, then shows loading and checks canAnswer; any other
	 * status goes straight to startQuestionWithSubReward.
	 */
	public void enterQuestionGps(String gps_status, final String targetPoint,String workrangeCurrent,String subTaskId, String task_radio,final String upStatus,String isDiy,String subTaskRewardVal,String canAnswer,String sub_reward_H) {
		if(!isDiy.equals("") || isDiy != null || !subTaskRewardVal.equals("") || subTaskRewardVal != null){
			if (gps_status != null && gps_status.equals("1")) {
				// A target point or device position that is missing or empty stops here with the
				// activity117 toast.
				if ((targetPoint != null) && (userInfo.getGPS() != null) && !targetPoint.equals("") && !userInfo.getGPS().equals("")) {
					RequestParams params = new RequestParams();
					params.put("uId", uid);
					params.put("targetPoint", targetPoint);
					params.put("workRange", workrangeCurrent);
					params.put("currentPoint", userInfo.getGPS());
					loadingDialog.show();
					AppLog.debug("任务描述页TaskDescripeNoAddressActivity"+"SysCons.ISANSWERS  Line1968");
					enterQuestionChecked( AppConstants.isAnswerUrl, params, subTaskId, task_radio,upStatus,targetPoint,workrangeCurrent,isDiy,subTaskRewardVal,canAnswer,sub_reward_H);

				} else {
					CommonUtils.showToast(context, getString(R.string.activity117), Toast.LENGTH_SHORT).show();
				}
			} else {
				AppLog.debug("enterQuestion method Line1752");
				startQuestionWithSubReward(subTaskId, task_radio,upStatus,targetPoint,workrangeCurrent,isDiy,subTaskRewardVal,sub_reward_H);
				}
			}
	}

	/**
	 * Same GPS gate as enterQuestionGps but without showing the loading dialog, ending in
	 * startQuestionActivity; the start button calls it with canAnswer "1", so the answer check
	 * passes.
	 */
	public void enterQuestionByGps(String gps_status, final String range,final String workRangeCurrent,String subTaskId, String task_radio,final String upStatus,String canAnswer) {
		
		
		if (gps_status != null && gps_status.equals("1")) {
			if ((range != null) && (userInfo.getGPS() != null) && !range.equals("") && !userInfo.getGPS().equals("")) {
				RequestParams params = new RequestParams();
				params.put("uId", uid);
				params.put("targetPoint", range);
				params.put("workRange", workRangeCurrent);
				params.put("currentPoint", userInfo.getGPS());
				AppLog.debug("任务描述页TaskDescripeNoAddressActivity"+"SysCons.ISANSWERS  Line1993");
				enterIfAnswerable( AppConstants.isAnswerUrl, params, subTaskId, task_radio,upStatus,range,workRangeCurrent,canAnswer);
			} else {
				CommonUtils.showToast(context, getString(R.string.activity117), Toast.LENGTH_SHORT).show();
			}
		} else {
			AppLog.debug("enterQuestion method Line1780");
			startQuestionActivity(subTaskId, task_radio,upStatus,range,workRangeCurrent);
		}
	}

	/**
	 * If the GPS provider is on, shows the wait dialog and lets the listener take the next fix;
	 * otherwise only the activity105 toast appears, with no settings screen.
	 */
	private void checkGpsProvider() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); // 取得地理位置管理器
		boolean gpsIsOPen = locationManager.isProviderEnabled("gps");
		if (gpsIsOPen) {
			gpsDialog.show();
			AppLog.debug("Line2186 GPS show");
			ignoreLocation = false;
		} else {
			CommonUtils.showToast(appContext, getString(R.string.activity105), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the question screen with the task's data as extras, then finishes this screen. For
	 * rangeV2 "0" or "2" the server must first accept the position at gpsValidUrl; any other
	 * rangeV2, including none, opens at once. The range parameter is the saved "MY_RANGE" value,
	 * or the device GPS when that is empty.
	 */
	private void startQuestionActivity(final String subTaskId, final String task_radio,final String upStatus,String rangeInfo,final String workRangeCurrent) {
		RequestParams params = new RequestParams();
		SharedPreferences my_rangePre = getSharedPreferences("MY_RANGE", MODE_PRIVATE);
			String myRange = my_rangePre.getString("range", "");
			if (myRange != null && !"".equals(myRange)) {
				params.put("range", myRange);
			} else {
				params.put("range", userInfo.getGPS());
				myRange = userInfo.getGPS();
			}
		
		params.put("uId", uid);
		params.put("taskId", taskId);
		params.put("subTaskId", subTaskId);
		
		final AsyncHttpClient client = new AsyncHttpClient();
		String rangeV2 = getIntent().getExtras().getString("rangeV2");
		if (rangeV2 != null && ("0".equals(rangeV2) || "2".equals(rangeV2))) {
			// Without a stored position the wait dialog is armed, but the check request still goes
			// out with the current, possibly empty, range.
			if(userInfo.getGPS() == null || userInfo.getGPS().equals("")){
				checkGpsProvider();
			}
			AppLog.debug("SysCons.QUESTIONS_GPS_TASK Line2034=http://mobile.taskapp.example/task_mobile/getGPSValiable.json?taskids=" + taskId + "&uId=" + uid + "&range=" + rangeInfo + "&subTaskId=" + myRange);
			client.get(AppConstants.gpsValidUrl, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(final String arg0) {
					Gson gson = new Gson();
					loadingDialog.dismiss();
					messageBean = new MessageBean();
					messageBean = gson.fromJson(arg0, MessageBean.class);
					// Only retCode "101" blocks entry, with the server's message; every other
					// reply opens the question screen.
					if ("101".equals(messageBean.getRetCode())) {
						AppLog.debug("show dialog Line1973");
						Toast.makeText(appContext, messageBean.getErrMsg(), Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(TaskDescripeNoAddressActivity.this, QuestionActivity_new.class);
						// The title uses the part after the first underscore, e.g. "A_B" becomes
						// "B".
						if(!taskDescripeData.getRetData().getTaskName().contains("_")){
							intent.putExtra("title", taskDescripeData.getRetData().getTaskName());
						} else {
							intent.putExtra("title", taskDescripeData.getRetData().getTaskName().split("_")[1]);
						}
						intent.putExtra("title_son", titleSon);
						intent.putExtra("bagId", bagId);
						intent.putExtra("time", taskDescripeData.getRetData().getEndTime());
						intent.putExtra("taskId", taskDescripeData.getRetData().getId());
						// A subtaskId from the launch intent wins over the one passed in.
						if (getIntent().getExtras().getString("subtaskId") == null) {
							intent.putExtra("subTaskId", subTaskId);
						} else {
							intent.putExtra("subTaskId", getIntent().getExtras().getString("subtaskId"));
						}
						intent.putExtra("needRefresh", needRefresh);
						intent.putExtra("reward", rewardText);
						// When this screen was opened from the booking screen (fromPage "2"), the
						// question screen always gets addressStatus "0".
						if("2".equals(fromPage)){
							intent.putExtra("addressStatus","0");
						} else {
							intent.putExtra("addressStatus", addressStatus);
						}
						intent.putExtra("uid"    , uid);
						intent.putExtra("owner_id", getIntent().getExtras().getString("owner_id"));
						intent.putExtra("isMark", getIntent().getExtras().getString("isMark"));
						intent.putExtra("count", count);
						intent.putExtra("cycle", getIntent().getExtras().getString("cycle"));
						intent.putExtra("bphone", bphone);
						intent.putExtra("bcredit", bcredit);
						intent.putExtra("rangeV2", getIntent().getExtras().getString("rangeV2"));
						intent.putExtra("radio", task_radio);
						intent.putExtra("upStatus", upStatus);
						// The forwarded range is the launch "range" extra, not the rangeInfo
						// argument.
						intent.putExtra("range",range);  //终点坐标
						intent.putExtra("executeNum", executeNum);
						intent.putExtra("workRange", workRangeCurrent);
						// An empty start time is replaced with now, and the field keeps it for
						// later calls.
						if (TaskDescripeNoAddressActivity.this.startTime == null || "".equals(TaskDescripeNoAddressActivity.this.startTime)) {
							TaskDescripeNoAddressActivity.this.startTime = DateUtil.currentTimeString();
						}
						intent.putExtra("startTime", TaskDescripeNoAddressActivity.this.startTime);
						// This second "owner_id" replaces the one set above; both come from the
						// same launch extra.
						intent.putExtra("owner_id", ownerId);
						intent.putExtra("frombaidumapnew",fromPage);
						intent.putExtra("thisclickcanbook", thisClickCanBook);
						TaskDescripeNoAddressActivity.this.startActivity(intent);
						TaskDescripeNoAddressActivity.this.finish();
					}
					super.onSuccess(arg0);
				}

				@Override
				public void onFailure(final Throwable arg0,String arg1) {
					endLoadingOnFailure();
					super.onFailure(arg0, arg1);
				}
			});
		} else {
			Intent intent = new Intent(this, QuestionActivity_new.class);
			if(!taskDescripeData.getRetData().getTaskName().contains("_")){
				intent.putExtra("title", taskDescripeData.getRetData().getTaskName());
			} else {
				intent.putExtra("title", taskDescripeData.getRetData().getTaskName().split("_")[1]);
			}
			intent.putExtra("title_son", titleSon);
			intent.putExtra("bagId", bagId);
				intent.putExtra("time", taskDescripeData.getRetData().getEndTime());
				intent.putExtra("taskId", taskDescripeData.getRetData().getId());
				if (getIntent().getExtras().getString("subtaskId") == null) {
					// In the direct branch, an address-free task ("0") with no subtaskId extra
					// sends its own taskId as the sub task id.
					if("0".equals(addressStatus)){
						intent.putExtra("subTaskId", taskId);
					} else {
						intent.putExtra("subTaskId", subTaskId);
					}
				} else {
					intent.putExtra("subTaskId", getIntent().getExtras().getString("subtaskId"));
				}
				intent.putExtra("needRefresh", needRefresh);
				if("2".equals(fromPage)){
					intent.putExtra("addressStatus","0");
				} else {
					intent.putExtra("addressStatus", addressStatus);
				}
				intent.putExtra("reward", rewardText);
				intent.putExtra("owner_id", getIntent().getExtras().getString("owner_id"));
				intent.putExtra("isMark", getIntent().getExtras().getString("isMark"));
				intent.putExtra("count", count);
				intent.putExtra("cycle", getIntent().getExtras().getString("cycle"));
				intent.putExtra("bphone", bphone);
				intent.putExtra("bcredit", bcredit);
				intent.putExtra("rangeV2", getIntent().getExtras().getString("rangeV2"));
				intent.putExtra("radio", task_radio);
				intent.putExtra("upStatus", upStatus);
				intent.putExtra("range", range);
				intent.putExtra("executeNum", executeNum);
				intent.putExtra("workRange", workRangeCurrent);
				if (TaskDescripeNoAddressActivity.this.startTime == null || "".equals(TaskDescripeNoAddressActivity.this.startTime)) {
					TaskDescripeNoAddressActivity.this.startTime = DateUtil.currentTimeString();
				}
				intent.putExtra("startTime", TaskDescripeNoAddressActivity.this.startTime);
				intent.putExtra("owner_id", ownerId);
				intent.putExtra("frombaidumapnew",fromPage);
				intent.putExtra("thisclickcanbook", thisClickCanBook);
				startActivity(intent);
				this.finish();	
			}
		}


	/**
	 * Same flow as startQuestionActivity, with two differences: the position sent is always the
	 * device GPS, and the question screen also gets "sub_reward_H".
	 */
	private void startQuestionWithSubReward(final String subTaskId,  final String task_radio,final String upStatus,String targetInfo,final String workRangeCurrent,String isDiy,String subTaskRewardVal,final String sub_reward_H) {
		
		if (isDiy.equals("") && isDiy == null && subTaskRewardVal.equals("") && subTaskRewardVal == null ) {
			startQuestionActivity(subTaskId, task_radio,upStatus,targetInfo,workRangeCurrent);
		} else {
			RequestParams params = new RequestParams();
			params.put("uId", uid);
			params.put("taskId", taskId);
			params.put("subTaskId", subTaskId);
			params.put("range", userInfo.getGPS());
			final AsyncHttpClient client = new AsyncHttpClient();
			String rangeV2 = getIntent().getExtras().getString("rangeV2");
			AppLog.debug("rangeV2 = "+rangeV2);
			// rangeV2 "0" or "2" needs the server position check first; any other value opens the
			// question screen directly.
			if (rangeV2 != null && ("0".equals(rangeV2) || "2".equals(rangeV2))) {
				if(userInfo.getGPS() == null || userInfo.getGPS().equals("")){
					checkGpsProvider();
				} 
					
				AppLog.debug("Valiable GPS Line2212---->" + AppConstants.gpsValidUrl + "?uId=" + uid + "&taskId=" + taskId  + "&subTaskId=" + subTaskId +"&range="+ userInfo.getGPS());
				client.get(AppConstants.gpsValidUrl, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(final String arg0) {
						Gson gson = new Gson();
						loadingDialog.dismiss();
						messageBean = new MessageBean();
						messageBean = gson.fromJson(arg0, MessageBean.class);
						// retCode "101" keeps the user here with the server's message; any other
						// code continues.
						if ("101".equals(messageBean.getRetCode())) {
							AppLog.debug("show dialog Line2143");
							Toast.makeText(appContext, messageBean.getErrMsg(), Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent(TaskDescripeNoAddressActivity.this, QuestionActivity_new.class);
							if(!taskDescripeData.getRetData().getTaskName().contains("_")){
								intent.putExtra("title", taskDescripeData.getRetData().getTaskName());
							} else {
								intent.putExtra("title", taskDescripeData.getRetData().getTaskName().split("_")[1]);
							}
							intent.putExtra("title_son", titleSon);
							intent.putExtra("sub_reward_H", sub_reward_H);
							intent.putExtra("bagId", bagId);
							intent.putExtra("time", taskDescripeData.getRetData().getEndTime());
							intent.putExtra("taskId", taskDescripeData.getRetData().getId());
							if (getIntent().getExtras().getString("subtaskId") == null) {
								intent.putExtra("subTaskId", subTaskId);
							} else {
								intent.putExtra("subTaskId", getIntent().getExtras().getString("subtaskId"));
							}
							intent.putExtra("needRefresh", needRefresh);
							intent.putExtra("reward", rewardText);
							
							if("2".equals(fromPage)){
								intent.putExtra("addressStatus","0");
							} else {
								intent.putExtra("addressStatus", addressStatus);
							}
							intent.putExtra("owner_id", getIntent().getExtras().getString("owner_id"));
							intent.putExtra("isMark", getIntent().getExtras().getString("isMark"));
							intent.putExtra("count", count);
							intent.putExtra("cycle", getIntent().getExtras().getString("cycle"));
							intent.putExtra("bphone", bphone);
							intent.putExtra("bcredit", bcredit);
							intent.putExtra("rangeV2", getIntent().getExtras().getString("rangeV2"));
							intent.putExtra("radio", task_radio);
							intent.putExtra("upStatus", upStatus);
							intent.putExtra("range", range);
							intent.putExtra("executeNum", executeNum);
							intent.putExtra("workRange", workRangeCurrent);
							if (TaskDescripeNoAddressActivity.this.startTime == null || "".equals(TaskDescripeNoAddressActivity.this.startTime)) {
								TaskDescripeNoAddressActivity.this.startTime = DateUtil.currentTimeString();
							}
							intent.putExtra("startTime", TaskDescripeNoAddressActivity.this.startTime);
							intent.putExtra("owner_id", ownerId);
							intent.putExtra("frombaidumapnew",fromPage);
							intent.putExtra("thisclickcanbook", thisClickCanBook);
							long startIntetnTime  = System.currentTimeMillis();
							TaskDescripeNoAddressActivity.this.startActivity(intent);
							TaskDescripeNoAddressActivity.this.finish();
						}
						super.onSuccess(arg0);
					}

					@Override
					public void onFailure(final Throwable arg0,String arg1) {
						endLoadingOnFailure();
						super.onFailure(arg0, arg1);
					}
				});
			} else {
				Intent intent = new Intent(this, QuestionActivity_new.class);
				if(!taskDescripeData.getRetData().getTaskName().contains("_")){
					intent.putExtra("title", taskDescripeData.getRetData().getTaskName());
				}  else {
					intent.putExtra("title", taskDescripeData.getRetData().getTaskName().split("_")[1]);
				}
				intent.putExtra("title_son", titleSon);
				intent.putExtra("bagId", bagId);
				intent.putExtra("sub_reward_H", sub_reward_H);
				intent.putExtra("time", taskDescripeData.getRetData().getEndTime());
				intent.putExtra("taskId", taskDescripeData.getRetData().getId());
				if (getIntent().getExtras().getString("subtaskId") == null) {
					intent.putExtra("subTaskId", subTaskId);
				} else {
					intent.putExtra("subTaskId", getIntent().getExtras().getString("subtaskId"));
				}
				intent.putExtra("needRefresh", needRefresh);
				if("2".equals(fromPage)){
					intent.putExtra("addressStatus","0");
				} else {
					intent.putExtra("addressStatus", addressStatus);
				}
				intent.putExtra("reward", rewardText);
				intent.putExtra("owner_id", getIntent().getExtras().getString("owner_id"));
				intent.putExtra("isMark", getIntent().getExtras().getString("isMark"));
				intent.putExtra("count", count);
				intent.putExtra("cycle", getIntent().getExtras().getString("cycle"));
				intent.putExtra("bphone", bphone);
				intent.putExtra("bcredit", bcredit);
				intent.putExtra("rangeV2", getIntent().getExtras().getString("rangeV2"));
				intent.putExtra("radio", task_radio);
				intent.putExtra("upStatus", upStatus);
				intent.putExtra("range", range);
				intent.putExtra("executeNum", executeNum);
				intent.putExtra("workRange", workRangeCurrent);
				intent.putExtra("owner_id", ownerId);
				if (TaskDescripeNoAddressActivity.this.startTime == null || "".equals(TaskDescripeNoAddressActivity.this.startTime)) {
					TaskDescripeNoAddressActivity.this.startTime = DateUtil.currentTimeString();
				}
				intent.putExtra("startTime", TaskDescripeNoAddressActivity.this.startTime);
				intent.putExtra("frombaidumapnew",fromPage);
				intent.putExtra("thisclickcanbook", thisClickCanBook);
				TaskDescripeNoAddressActivity.this.startActivity(intent);
				TaskDescripeNoAddressActivity.this.finish();
			}
		}
	}

	
	
	
	/** 百度坐标转换为高德坐标 */
	public LngLat convertCoordinate(Double lng, Double lat) {
	    // Takes out fixed offsets, turns the point into radius and angle, nudges both by small sin
	    // and cos terms scaled by defaultLatitude, and converts back. For example lng 0.0065, lat
	    // 0.0060 gives x = y = 0, so z = 0 and the result is (0.0, 0.0).
	    double x = lng - 0.0065;
	    double y = lat - 0.0060;
	    double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(defaultLatitude * y);
	    double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * defaultLatitude);
	    lng = Double.valueOf(roundDouble(6 , z * Math.cos(theta)));
	    lat = Double.valueOf(roundDouble(6 ,z * Math.sin(theta)));
	    
	    return new LngLat(lng, lat);

	}
	
	public double roundDouble(int decimals, double d) {
	    BigDecimal bd = new BigDecimal(d);
	    // Always rounds to six decimal places, half up, whatever decimals holds: 1.0000006 becomes
	    // 1.000001 and 1.0000004 becomes 1.0.
	    BigDecimal roundedValue = bd.setScale(6, BigDecimal.ROUND_HALF_UP); 
	    return roundedValue.doubleValue();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Share text is built from the loaded task name and reward; before the details load both
		// parts are empty strings.
		case R.id.share:
			if (taskDescripeData != null && taskDescripeData.getRetData() != null) {
				shareTaskName = taskDescripeData.getRetData().getTaskName();
				shareReward = taskDescripeData.getRetData().getReward();
			} else {
				shareTaskName = "";
				shareReward = "";
			}
			shareText = getString(R.string.activity100)
					+ shareTaskName + "。"+getString(R.string.activity101)
					+ shareReward + "¥,"+getString(R.string.activity102)+"http://www.taskapp.example/m.html";
			showShareBoard();
			break;
		// Start button checks in order: a qualification requirement opens the exam dialog, then
		// the online time, then the ifCando flag, then position and GPS rules before entering.
		case R.id.start_task:
			AppLog.debug("userInfo.getMyCredit() = "+userInfo.getMyCredit());
			if (taskDescripeData != null && taskDescripeData.getRetData() != null && "1".equals(taskDescripeData.getRetData().getQualify())) {
			showExamDialog();
		} else {
			if (isQualifiedFlag) {
				showExamDialog();
			} else {
						if (taskDescripeData !=null && taskDescripeData.getRetData() != null) {
							// 检测是否已经上线
							String onLineTime = taskDescripeData.getRetData().getOnLineTime();
							// An empty online time means the task is already online; otherwise a
							// toast shows when it goes online.
							if (CommonUtils.isEmpty(onLineTime)) {
									String ifCando = taskDescripeData.getRetData().getIfCando();
									// ifCando "0" means the user must first sign up through the
									// task list, so only an information dialog is shown.
									if (ifCando != null && "0".equals(ifCando)) {
										new AlertDialog.Builder(context).setMessage("请在任务列表中参与报名任务，通过审核后即可参与此任务执行！").setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
											}
										}).setCancelable(true).show();
									} else {
										if (canBookFromMap) {
											thisClickCanBook = true;
										} else {
											thisClickCanBook = false;
										}
										// The distance check runs for fromPage "3", or for "1"
										// when both workRange and rangeValue are set; both
										// position strings must be "<lat> <lng>".
										if ("3".equals(fromPage) || ("1".equals(fromPage) && workRange != null && !"".equals(workRange) && rangeValue != null && !"".equals(rangeValue))) {
											double rangeLatitude = Double.valueOf(rangeValue.split(" ")[0]);
											double rangeLongitude = Double.valueOf(rangeValue.split(" ")[1]);
											reward = getIntent().getExtras().getString("reward");
											latitude = Double.valueOf(getIntent().getExtras().getString("gps").split(" ")[0]);
											longitude = Double.valueOf(getIntent().getExtras().getString("gps").split(" ")[1]);
											double defaultLengthKm = CommonUtils.calculateDistance(latitude.doubleValue(), longitude.doubleValue(), rangeLatitude, rangeLongitude);
											System.out.println("geoLat = " + latitude + " geoLng=" + longitude);
											System.out.println("range = " + rangeValue);
											System.out.println(defaultLengthKm + " workRange=" + workRange);
											CommonUtils.logTaskLocation(context, uid, "", taskId, subTaskId, "", "1", Double.toString(defaultLengthKm * 1000), workRange, "", longitude.toString(), latitude.toString());
											// Distance comes in kilometres and workRange in
											// metres, e.g. 0.35 km is 350 m, which exceeds a
											// workRange of "300", so the user is told they are out
											// of range and location is re-armed.
											if (defaultLengthKm * 1000 > (Integer.valueOf(workRange))) {
												showToast("您不在规定执行范围");
												ignoreLocation = false;
												locationClient.start();
											} else {
												// && binds tighter than ||, so this is the same test
												// as the bracketed form below: GPS is needed when
												// gpsValueStatus is anything but "0" or gpsStatus is
												// "1".
												if (taskDescripeData.getRetData().getGpsValueStatus() != null && !taskDescripeData.getRetData().getGpsValueStatus().equals("0") || taskDescripeData.getRetData().getGpsStatus() != null && taskDescripeData.getRetData().getGpsStatus().equals("1")) {
													LocationManager locationManager = (LocationManager) TaskDescripeNoAddressActivity.this.getSystemService(Context.LOCATION_SERVICE); // 取得地理位置管理器
													boolean gpsIsOPen = locationManager.isProviderEnabled("gps");
													if (gpsIsOPen) {
														if(taskDescripeData != null && taskDescripeData.getRetData() != null && taskDescripeData.getRetData().getGpsStatus()!=null){
															// canAnswer "1" makes the answer gate pass, so entry
															// depends only on the GPS status and the stored
															// positions.
															enterQuestionByGps(taskDescripeData.getRetData().getGpsStatus(), rangeValue, workRange, subTaskId, taskDescripeData.getRetData().getRadio(),upStatus,"1");
															System.out.println("startTask method Line228433"+taskDescripeData.getRetData().getRadio());
														}
														
													} else {
														System.out.println("Line2252 ask GPS");
														CommonUtils.showToast(context, getString(R.string.activity110),Toast.LENGTH_LONG).show();
														Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
														startActivityForResult(intent, 100);
													}
												} else {
													enterQuestionByGps(taskDescripeData.getRetData().getGpsStatus(), rangeValue, workRange, subTaskId,taskDescripeData.getRetData().getRadio() , upStatus,"1");
													System.out.println("startTask method Line228422"+taskDescripeData.getRetData().getRadio());
												}
											}

										}
										else {
												if((taskDescripeData.getRetData().getGpsValueStatus()!=null && !taskDescripeData.getRetData().getGpsValueStatus().equals("0")) ||( taskDescripeData.getRetData().getGpsStatus()!=null && taskDescripeData.getRetData().getGpsStatus().equals("1"))){
													LocationManager locationManager = (LocationManager) TaskDescripeNoAddressActivity.this.getSystemService(Context.LOCATION_SERVICE); // 取得地理位置管理器
													boolean gpsIsOPen = locationManager.isProviderEnabled("gps");
													if (gpsIsOPen) {
														// Outside the distance-check case, entry waits for a
														// fix: MyLocationListener with locateMode 0 calls
														// enterQuestionByGps, using taskId as the sub task
														// id.
														gpsDialog.show();
														System.out.println("Line2667 GPS show");
														ignoreLocation = false;
													} else {
														System.out.println("Line2252 ask GPS");
														// This prompt does not check hasGpsPrompted, so
														// every start click with GPS off opens the settings
														// screen.
														CommonUtils.showToast(context, getString(R.string.activity110),Toast.LENGTH_LONG).show();
														Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
														startActivityForResult(intent, 100);
													}
												} else {
													enterQuestionByGps(taskDescripeData.getRetData().getGpsStatus(), rangeValue, workRange, subTaskId, taskDescripeData.getRetData().getRadio(), upStatus, "1");
													System.out.println("startTask method Line2284"+taskDescripeData.getRetData().getRadio());
												}
											}
									}
							} else {
								showCustomToast("亲，还没到上线时间", "上线时间是：" + taskDescripeData.getRetData().getOnLineTime());

							}
						}
			}
		}
			break;
		case R.id.taskdescripe_back:
			// Same targets as goBack but without finish(), and any other fromPage also returns to
			// the tab group.
			if ("0".equals(fromPage)) {
				gotoActivity(TabActivityGroupNew.class, true);
			} else if ("1".equals(fromPage)) {
				Bundle bundle = new Bundle();
				bundle.putString("from", "TaskDescripeNoAddressActivity");
				gotoActivity(TabActivityGroupNew.class, true, bundle);
			} else if ("2".equals(fromPage)) {
				Intent intent = new Intent(this, BaoYuDingCancelNewActivity.class);
				intent.putExtra("bagId", bagId);
				startActivity(intent);
			} else if ("3".equals(fromPage)) {
				startActivity(new Intent(this, YudingpaidouActivity.class));
			} else {
				gotoActivity(TabActivityGroupNew.class, true);
			}
			break;
		case R.id.bt_review:
			Intent previewIntent = new Intent(this, QuestionPreviewActivity.class);
			previewIntent.putExtra("taskId", taskDescripeData.getRetData().getId());
			// Preview id: the task's own id for addressStatus "0", otherwise the passed sub task
			// or the first kept sub task, which requires the list to be loaded and non-empty.
			if(addressStatus.equals("0")){
				previewIntent.putExtra("subTaskId", getIntent().getExtras().getString("taskId"));
			} else {
				if(subTaskId == null){
					previewIntent.putExtra("subTaskId", subTaskData.getRetData().getTask().get(0).getSubTaskId());
				} else {
					previewIntent.putExtra("subTaskId", subTaskId);
				}
			}
			
			
			
			// Unlike the title sent to the question screen, the preview gets the part before the
			// underscore, e.g. "A_B" becomes "A".
			if(!taskDescripeData.getRetData().getTaskName().contains("_")){
				previewIntent.putExtra("taskName", taskDescripeData.getRetData().getTaskName());
			} else {
				previewIntent.putExtra("taskName", taskDescripeData.getRetData().getTaskName().split("_")[0]);
			}
			startActivity(previewIntent);
			break;
		case R.id.lv_daohang:
			// Baidu Map is tried first, then the package com.autonavi.minimap; if neither is
			// installed a toast explains that no map app is available.
			if (CommonUtils.isAppInstalled("com.baidu.BaiduMap")) {
				try {
					Intent intent = null;
						String name = "";
						if(!CommonUtils.isEmpty(getIntent().getExtras().getString("position"))){
							if (!CommonUtils.isEmpty(getIntent().getExtras().getString("reallyaddress"))) {
								name = 	getIntent().getExtras().getString("position")+"----"+getIntent().getExtras().getString("reallyaddress");
							} else {
								name = 	getIntent().getExtras().getString("position");
							}
						} else {
							if (!CommonUtils.isEmpty(getIntent().getExtras().getString("reallyaddress"))) {
								name = 	getIntent().getExtras().getString("reallyaddress");
							} 
						}
						String title = 	name;
						if(CommonUtils.isEmpty(title)){
							// With no address text the "taskname" extra becomes the marker title.
							title = 	getIntent().getExtras().getString("taskname");
						}
						String rangeLocationString = 	getIntent().getExtras().getString("range");
						// The "range" extra is "<lat> <lng>" and goes into the URI as "lat,lng".
						intent = Intent.getIntent("intent://map/marker?location="+	rangeLocationString.split(" ")[0] + "," + rangeLocationString.split(" ")[1] + "&title=任务的位置&content="+title+"&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
						startActivity(intent); // 启动调用

				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
					showToast(getResources().getString(R.string.activity221));
				}
			} else if (CommonUtils.isAppInstalled("com.autonavi.minimap")) {
				// 高德地图
				try {
					String name = "";
					if(!CommonUtils.isEmpty(getIntent().getExtras().getString("position"))){
						if (!CommonUtils.isEmpty(getIntent().getExtras().getString("reallyaddress"))) {
							name = 	getIntent().getExtras().getString("position")+"----"+getIntent().getExtras().getString("reallyaddress");
						} else {
							name = 	getIntent().getExtras().getString("position");
						}
					} else {
						if (!CommonUtils.isEmpty(getIntent().getExtras().getString("reallyaddress"))) {
							name = 	getIntent().getExtras().getString("reallyaddress");
						} 
					}
					String title = 	name;
					if(CommonUtils.isEmpty(title)){
						title = 	getIntent().getExtras().getString("taskname");
					}
					String rangeLocationString = 	getIntent().getExtras().getString("range");
					// convertCoordinate takes longitude first, so the second part of "range" goes
					// first here.
					LngLat afterConverted = convertCoordinate(Double.parseDouble(rangeLocationString.split(" ")[1]), Double.parseDouble(rangeLocationString.split(" ")[0]));
					startActivity(Intent.getIntent("androidamap://viewMap?sourceApplication=厦门通&poiname="+ title +"&lat="+String.valueOf(afterConverted.getLantitude()) + "&lon=" + String.valueOf(afterConverted.getLongitude()) + "&dev=0"));
				
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
					showToast(getResources().getString(R.string.activity221));
				}
			} else {
				showToast(getResources().getString(R.string.activity220));
			}
			
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Handles at most one fix each time ignoreLocation is cleared. It stores the position and
	 * address, starts a reverse geocode, closes the wait dialog and then runs the step chosen by
	 * locateMode.
	 */
	public class MyLocationListener implements BDLocationListener  {
     
		@Override
		public void onReceiveLocation(BDLocation location) {
			
			
			// Fixes whose latitude or longitude prints as Double.MIN_VALUE are dropped, along with
			// everything received while ignoreLocation is true.
			if (location != null && !"4.9E-324".equals(location.getLatitude() + "") && !"4.9E-324".equals(location.getLongitude()+"") && !ignoreLocation ) {
				AppLog.debug("dingwei zoudao lat="+location.getLatitude()+"lng="+location.getLongitude());
				// The reverse geocode answers later in onGetReverseGeoCodeResult and replaces the
				// address saved below with its own.
				reverseGeocode(location.getLatitude(), location.getLongitude());
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				String locationDesc = location.getAddrStr();
				// The position is stored as "<lat> <lng>", the same format the request code splits
				// on a space.
				userInfo.setGPS(latitude + " " + longitude);
				userInfo.setMyLocationDesc(locationDesc);
				
				SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("GPS", latitude + " " + longitude);
				editor.putString("myLocationDesc", locationDesc);
				editor.commit();
				//刷新缓存中的定位信息。
				CommonUtils.refreshLocationCache(TaskDescripeNoAddressActivity.this);
				//刷新本地缓存中我的GPS信息。
				String gpsString = latitude + " " + longitude;
				CommonUtils.saveGpsString(TaskDescripeNoAddressActivity.this, gpsString);
				
				if (locationDesc != null && !"".equals(locationDesc)) {
					CommonUtils.clearLocationDesc(TaskDescripeNoAddressActivity.this);
					CommonUtils.saveLocationDesc(TaskDescripeNoAddressActivity.this, locationDesc);
				}
				
				if(CommonUtils.isNetworkAvailable(context)){
					if(gpsDialog.isShowing()){
						gpsDialog.dismiss();
					}
				}
				// Set back before branching, so the steps below cannot cause a second fix to be
				// handled.
				ignoreLocation = true;
				if (locateMode == 1) {
					AppLog.debug( "getData Line3011");
					loadSubTasks(AppConstants.sortDistanceV2AltUrl, uid, userInfo.getGPS(), taskId);
				} else if (locateMode == 0 && (!"1".equals(fromPage) && !isQualifiedFlag)) {
					if(taskDescripeData != null && taskDescripeData.getRetData() != null && taskDescripeData.getRetData().getGpsStatus()!=null){
						AppLog.debug("startTask method Line2419");
						enterQuestionByGps(taskDescripeData.getRetData().getGpsStatus(), rangeValue, workRange, taskId, taskDescripeData.getRetData().getRadio(),upStatus,"1");
						AppLog.debug("startTask method Line228455"+taskDescripeData.getRetData().getRadio());
					}
				} else if (locateMode == 2 && ! isQualifiedFlag) {
					AppLog.debug( "getData Line3024");
					// A DIY sub task with a positive sub_reward uses that value, otherwise the
					// plain reward: DIY "1" with sub_reward "2.5" gives "2.5", while sub_reward
					// "0" falls back to reward.
					String reward = "1".equals(subTaskData.getRetData().getTask().get(subTaskIndex).getDIY())&& !CommonUtils.isEmpty(subTaskData.getRetData().getTask().get(subTaskIndex).getSub_reward()) && Double.valueOf(subTaskData.getRetData().getTask().get(subTaskIndex).getSub_reward()) > 0
							? subTaskData.getRetData().getTask().get(subTaskIndex).getSub_reward() : subTaskData.getRetData().getTask().get(subTaskIndex).getReward();
					AppLog.debug( "startTask method Line2433");
					enterQuestionGps(subTaskData.getRetData().getTask().get(subTaskIndex).getSuperTask().getGpsStatus(), rangeValue, subTaskData.getRetData().getTask().get(subTaskIndex).getWorkRange(), subTaskData.getRetData().getTask().get(subTaskIndex).getSubTaskId(), subTaskData.getRetData().getTask().get(subTaskIndex).getSuperTask().getRadio(), upStatus, subTaskData.getRetData().getTask().get(subTaskIndex).getDIY(),reward,subTaskData.getRetData().getTask().get(subTaskIndex).getCanAnswer(),subTaskData.getRetData().getTask().get(subTaskIndex).getSub_reward_H());
					AppLog.debug("startTask method Line228444"+taskDescripeData.getRetData().getRadio());
				} 
			
			} 
		}

	}
	
	//显示自定义提示
	public void showCustomToast(String strTitle, String tv_tips) {

		// The custom toast is inflated with the activity's toast root as parent, shown short and
		// centred, and kept in the toast field.
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		View view = inflater.inflate(R.layout.my_toast_new, (ViewGroup) findViewById(R.id.toast_layout_root));
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView text = (TextView) view.findViewById(R.id.text);
		tv_title.setText(strTitle);
		text.setText(tv_tips);
		toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		
	}
	
	
	
	/**
	 * @param bcredit
	 *            企业总信誉值
	 * @return 该企业的信誉度等级
	 */
	private HeartLevel getHeartLevel(int bcredit) {
		// Credit bands: 1000 or less (zero and negatives included) is the first level, 1001-2500
		// the second, and so on up to 1000001-2000000; anything above is the top level. For
		// example 7500 falls in 5001-10000.
		HeartLevel ret = null;
		if (bcredit == 0) {
			ret = HeartLevel.oneRedHeart;
		} else if (bcredit < 0) {
			ret = HeartLevel.oneRedHeart;
		} else if (0 < bcredit && bcredit <= 1000) {
			ret = HeartLevel.oneRedHeart;
		} else if (1001 <= bcredit && bcredit <= 2500) {
			ret = HeartLevel.twoRedHeart;
		} else if (2501 <= bcredit && bcredit <= 5000) {
			ret = HeartLevel.threeRedHeart;
		} else if (5001 <= bcredit && bcredit <= 10000) {
			ret = HeartLevel.oneZS;
		} else if (10001 <= bcredit && bcredit <= 20000) {
			ret = HeartLevel.twoZS;
		} else if (20001 <= bcredit && bcredit <= 50000) {
			ret = HeartLevel.threeZS;
		} else if (50001 <= bcredit && bcredit <= 100000) {
			ret = HeartLevel.oneHG;
		} else if (100001 <= bcredit && bcredit <= 200000) {
			ret = HeartLevel.twoHG;
		} else if (200001 <= bcredit && bcredit <= 500000) {
			ret = HeartLevel.threeHG;
		} else if (500001 <= bcredit && bcredit <= 1000000) {
			ret = HeartLevel.oneJHG;
		} else if (1000001 <= bcredit && bcredit <= 2000000) {
			ret = HeartLevel.twoJHG;
		} else {
			ret = HeartLevel.threeJHG;
		}
		return ret;
	}
	/**
	 * Bound in onCreate to levelContainer3 and passed back into showStars by fillHeaderInfo.
	 */
	private LinearLayout levelContainer;
	/**
	 * Clears the container, then adds one to three padded icons: ic_star01 for the first three
	 * levels, ic_star02, ic_star03 and ic_star04 for each following group of three.
	 */
	private void showStars(int bcredit, LinearLayout levelContainer) {
		HeartLevel heartLevel = getHeartLevel(bcredit);
		levelContainer.removeAllViews();
		switch (heartLevel) {
		case oneRedHeart:
			for (int i = 0; i < 1; i++) {               //一心
				ImageView imageView = new ImageView(context);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setImageResource(R.drawable.ic_star01);
				levelContainer.addView(imageView);
			}
			break;
		case twoRedHeart:
			for (int i = 0; i < 2; i++) {               //两心
				ImageView imageView = new ImageView(context);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setImageResource(R.drawable.ic_star01);
				levelContainer.addView(imageView);
			}
			break;
		case threeRedHeart:
			for (int i = 0; i < 3; i++) {               //三心
				ImageView imageView = new ImageView(context);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setImageResource(R.drawable.ic_star01);
				levelContainer.addView(imageView);
			}
			break;
		case oneZS:
			for (int i = 0; i < 1; i++) {              //一钻
				ImageView imageView = new ImageView(context);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setImageResource(R.drawable.ic_star02);
				levelContainer.addView(imageView);
			}
			break;
		case twoZS:
			for (int i = 0; i < 2; i++) {              //二钻
				ImageView imageView = new ImageView(context);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setImageResource(R.drawable.ic_star02);
				levelContainer.addView(imageView);
			}
			break;
		case threeZS:
			for (int i = 0; i < 3; i++) {               //三钻
				ImageView imageView = new ImageView(context);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setImageResource(R.drawable.ic_star02);
				levelContainer.addView(imageView);
			}
			break;
		case oneHG:
			for (int i = 0; i < 1; i++) {               //一冠
				ImageView imageView = new ImageView(context);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setImageResource(R.drawable.ic_star03);
				levelContainer.addView(imageView);
			}
			break;
		case twoHG:
			for (int i = 0; i < 2; i++) {               //两冠
				ImageView imageView = new ImageView(context);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setImageResource(R.drawable.ic_star03);
				levelContainer.addView(imageView);
			}
			break;
		case threeHG:
			for (int i = 0; i < 3; i++) {               //三冠
				ImageView imageView = new ImageView(context);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setImageResource(R.drawable.ic_star03);
				levelContainer.addView(imageView);
			}
			break;
		case oneJHG:
			for (int i = 0; i < 1; i++) {               //一皇冠
				ImageView imageView = new ImageView(context);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setImageResource(R.drawable.ic_star04);
				levelContainer.addView(imageView);
			}
			break;
		case twoJHG:
			for (int i = 0; i < 2; i++) {               //二皇冠
				ImageView imageView = new ImageView(context);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setImageResource(R.drawable.ic_star04);
				levelContainer.addView(imageView);
			}
			break;
		case threeJHG:
			for (int i = 0; i < 3; i++) {               //三皇冠
				ImageView imageView = new ImageView(context);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setImageResource(R.drawable.ic_star04);
				levelContainer.addView(imageView);
			}
			break;
			default:
			break;
		}
	}

	/** 该企业的信誉度等级 */
	private static enum HeartLevel {
		/**
		 * Twelve levels in four groups of three, in rising order; showStars maps each group to one
		 * icon and each position to one, two or three copies.
		 */
		oneRedHeart, twoRedHeart, threeRedHeart, //
		oneZS, twoZS, threeZS, //
		oneHG, twoHG, threeHG, //
		oneJHG, twoJHG, threeJHG
	};
	/**
	 * Only reverse results matter here; forward geocoding is never requested.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On success the stored location text is cleared and replaced with the geocoded address.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			CommonUtils.clearLocationDesc(this);
			CommonUtils.saveLocationDesc(this, result.getAddress());
		}
	}
	/**
	 * Reuses one GeoCoder for the screen's lifetime; the listener is set again before each
	 * request.
	 */
	private void reverseGeocode(double latitude, double longitude) {
		  if (geoCoder == null) {
			  geoCoder = GeoCoder.newInstance();
		  }
		  geoCoder.setOnGetGeoCodeResultListener(this);
		 
	     // 反Geo搜索
		 LatLng requestLocation = new LatLng(latitude, longitude); 
		 geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(requestLocation));

	}
	/**
	 * Sends shareText as a plain text message to the WeChat timeline; the transaction id is the
	 * current time in milliseconds.
	 */
	public void shareToWechatTimeline() { // 分享到微信朋友圈

		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = shareText;

		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(textObj);
		msg.mediaObject = textObj;
		// 发送文本类型的消息时，title字段不起作用
		msg.description = shareText;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis()); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;

		// 调用api接口发送数据到微信
		wxApi.sendReq(req);

	}

	/**
	 * Sends the same text without setting scene, so the SDK's default applies, and then closes
	 * this screen.
	 */
	public void shareToWechatSession() { // 分享消息到微信联系人

		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = shareText;

		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		// 发送文本类型的消息时，title字段不起作用
		msg.description = shareText;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildShareTransaction("text"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		wxApi.sendReq(req);
		this.finish();

	}

	/**
	 * Returns the type followed by the current milliseconds, or the milliseconds alone when type
	 * is null.
	 */
	private String buildShareTransaction(final String type) { // 用于唯一标识一个请求
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Progress dialog created in onCreate.
	 */
	private Dialog dialog ;
	 public void shareQzoneClick() {

		 shareToQzone();
		
	 }
	
	 /**
	  * Only a completed QQ share shows a toast; errors and cancels stay silent.
	  */
	 class QQShareListener implements IUiListener { 
		  
	        //分享成功回调 
	        @Override
	        public void onComplete(Object response) { 
			Toast.makeText(TaskDescripeNoAddressActivity.this, "分享成功", Toast.LENGTH_SHORT).show(); 


	        } 
	  
	        @Override 
	        public void onError(UiError e) { 
	        } 
	        @Override 
	        public void onCancel() { 
	        } 
	    } 
	 
	/**
	 * Shares to QQ zone as an image-and-text post with shareText as summary, one image URL and a
	 * fixed target URL.
	 */
	private void shareToQzone() {
			final Bundle params = new Bundle();
			params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
			params.putString(QzoneShare.SHARE_TO_QQ_TITLE, getString(R.string.activity99));
			params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, shareText);
			params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, "http://www.taskapp.example/m.html");
			ArrayList<String> list = new ArrayList<String>();
			String appImgUrl = "http://app.taskapp.example/img/app.png";
			list.add(appImgUrl);
			params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, list);
			tencent.shareToQzone(TaskDescripeNoAddressActivity.this, params, new QQShareListener());
		}

	/**
	 * After authorisation the token is built from access_token and expires_in, and shareText is
	 * posted as a status update.
	 */
	class WeiboAuthCallback implements WeiboAuthListener {

	    @Override
	    public void onComplete(Bundle bundle) {
	      // 从 Bundle 中解析 access_token
	      String access_token = bundle.getString("access_token");
	      String expires_in = bundle.getString("expires_in");
	      weiboToken = new Oauth2AccessToken(access_token, expires_in);
	      StatusesAPI api = new StatusesAPI(weiboToken);
	      api.update(shareText, "", "", new WeiboShareListener());
	    }
	    @Override
	    public void onCancel() {
	      Toast.makeText(getApplicationContext(), "Auth cancel", Toast.LENGTH_LONG).show();
	    }

	    @Override
	    public void onWeiboException(WeiboException arg0) {
	      Toast.makeText(getApplicationContext(), "Auth exception : " + arg0.getMessage(), Toast.LENGTH_LONG).show();
	    }
	  }

	  /**
	   * Builds a Weibo auth with the app key, redirect address and a fixed list of scopes, then
	   * starts authorisation.
	   */
	  public void shareToWeibo() {
		 weiboAuth = new WeiboAuth(appContext, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback","email,direct_messages_read,direct_messages_write,"
		        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
		        + "follow_app_official_microblog," + "invitation_write");
	    weiboAuth.anthorize(new WeiboAuthCallback());
	
	  }
	
	  class WeiboShareListener implements RequestListener {
		    @Override
		    public void onComplete(String arg0) {
			      // The toast is posted through runOnUiThread so it runs on the main thread
			      // whichever thread delivers the callback; the screen then closes.
			      runOnUiThread(new Runnable() {
			        @Override
			        public void run() {
			          Toast.makeText(appContext, getString(R.string.activity103), Toast.LENGTH_LONG).show();
			        }
			      });
			      finish();
		    }

		    @Override
		    public void onComplete4binary(ByteArrayOutputStream arg0) {}
		    @Override
		    public void onError(WeiboException arg0) {}
		    @Override
		    public void onIOException(IOException arg0) {}
		 
		  }

	/**
	 * Creates a new share board on each call, with animation and tap-outside cancel, and wires its
	 * four buttons to the WeChat, timeline, Weibo and QQ zone share methods.
	 */
	private void showShareBoard() {
		shareBoard = new BottomDialog(this, R.style.BottomViewTheme_Defalut, R.layout.custom_board);
		shareBoard.setAnimationStyle(R.style.BottomToTopAnim);
		shareBoard.setCanceledOnTouchOutside(true);
		wechatButton = (ImageButton) shareBoard.getContentView().findViewById(R.id.wechat);
		wechatCircleButton = (ImageButton) shareBoard.getContentView().findViewById(R.id.wechat_circle);
		weiboButton = (ImageButton) shareBoard.getContentView().findViewById(R.id.sinaweibo);
		qzoneButton = (ImageButton) shareBoard.getContentView().findViewById(R.id.qzone);
		
		wechatButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToWechatSession();
			}
		});

		wechatCircleButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToWechatTimeline();
			}
		});

		weiboButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToWeibo();
			}
		});

		qzoneButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareQzoneClick();
			}
		});
		
		
	}
	
	
	
	/**
	 * Confirming opens ExamActivity with the exam task id as both task and sub task id, plus the
	 * user id and the stored phone ("0" when none); cancel only closes the dialog.
	 */
	public void showExamDialog() {
		AlertDialog mDialog;
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(appContext)
		.setTitle(getResources().getString(R.string.activity12))
		.setMessage(getResources().getString(R.string.activity239));
		mDialog = dialogBuilder.setPositiveButton(getResources().getString(R.string.activity240),  
		new DialogInterface.OnClickListener() {  
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Bundle bundle = new Bundle();
				if(taskDescripeData != null && taskDescripeData.getRetData() != null ){
					bundle.putString("taskid",taskDescripeData.getRetData().getTaskid_kaoshi());
					bundle.putString("subtaskid",taskDescripeData.getRetData().getTaskid_kaoshi());
				}
				loginPrefs = getSharedPreferences("login", MODE_PRIVATE);
				String phone = loginPrefs.getString("phone", "0");
				bundle.putString("uid", uid);
				bundle.putString("phone", phone);
				gotoActivity(ExamActivity.class, false,bundle);
			}
			
		})
		.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		})
		.setCancelable(true)
		.show(); 
		 
	}
	
}
