/*
 * Shows one task's description screen. It fills the header, the dates and the HTML body from a
 * task-description response, can load the list of sub tasks, and sends the start button to a
 * question screen, an exam prompt or a location check. onCreate reads a saved description file,
 * starts the location client, builds the message handler and calls loadData; loadData calls
 * fetchTaskDescripe, which goes on to loadDescripeData when its notify argument is 1. Both loaders
 * first render a row cached in the FinalDb database and then always ask the server, replacing the
 * row when the request succeeds. Location fixes are acted on only after a flow clears
 * ignoreLocation, and gpsState then picks the follow-up. The share button opens a bottom dialog
 * for WeChat, Weibo and QQ Zone.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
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
import com.selvalia.taskmobile.entity.MessageBean;
import com.selvalia.taskmobile.entity.SelectTask;
import com.selvalia.taskmobile.entity.SelectTaskRetData;
import com.selvalia.taskmobile.entity.TaskDescripeRetData;
import com.selvalia.taskmobile.entity.TaskTempSaveDescri;
import com.selvalia.taskmobile.entity.TaskTempSaveDescriSub;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.tencent.connect.common.Constants;
import com.selvalia.taskmobile.module.TabActivityGroupNew;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;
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
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class ViewDescripeAddressActivity extends BaseActivity implements
		OnClickListener, OnGetGeoCoderResultListener {

	/**
	 * Local database opened in onCreate with the app's version code. It holds TaskTempSaveDescri
	 * rows for descriptions and TaskTempSaveDescriSub rows for sub-task lists, both found and
	 * deleted by taskId.
	 */
	public FinalDb db;
	RelativeLayout footerLayout;
	/**
	 * Shared client for description requests. Sub-task requests and GPS-check requests each build
	 * their own AsyncHttpClient.
	 */
	private AsyncHttpClient httpClient = new AsyncHttpClient();
	private View footerView;
	private TextView joinCountView, cycleView, bphoneView;
	/**
	 * Header values. count and bphone come from the description response and cycle comes from the
	 * intent; updateHeaderInfo turns a null into empty text.
	 */
	private String count, cycle, bphone;
	/**
	 * Credit count text. updateHeaderInfo parses it with Integer.valueOf to pick a star level, so
	 * it must be integer text or empty.
	 */
	private String bcredit;
	private LinearLayout levelContainer;
	private RelativeLayout blowLayout;
	/**
	 * Created in onCreate before loadData runs, because fetchTaskDescripe posts its parsed results
	 * here to be rendered.
	 */
	private Handler handler;
	RelativeLayout searchLayout;
	TextView titleView;
	ImageView clearTextView;
	Button refreshButton;
	private WebView webView;
	private Button shareButton, reviewButton;
	private ImageView startTaskButton;
	private TextView taskNameView, startTimeView, endTimeView, descTaskView;
	private String taskName;
	private String executeNum;
	private String workRange;
	private LinearLayout taskListLayout;
	private Context context, activityContext;
	private ProgressDialog loadingDialog;
	private ProgressDialog gpsDialog;
	private ProgressDialog progressDialog;
	private ImageView backButton;
	/**
	 * Set once a cached description with code 100 has been rendered. While it is false,
	 * fetchTaskDescripe shows the loading dialog before its network request.
	 */
	boolean dataLoaded = false;
	LocationClient locationClient;
	private LocationReceiver locationReceiver;
	/**
	 * Filled from intent extras in initViews. fromBaiduMap holds the frombaidumapnew extra, whose
	 * values 0, 1 and 2 choose back navigation, reward overrides and the addressStatus sent on; an
	 * addressStatus of 0 selects the plain description URL in loadData.
	 */
	private String bagId, taskId, subtaskId, ownerId, isMark, fromBaiduMap = "",
			range, addressStatus = "";
	private String workRangeExtra;
	private WeiboAuth weiboAuth;
	private Oauth2AccessToken accessToken;
	private String shareText, shareTaskName, shareReward;
	private String requestUrl;
	private ProgressBar footerProgress;
	/**
	 * Page size for the sub-task count. 45 sub tasks give 45 / 20 + 1 = 3 pages, 40 give exactly
	 * 2, and any count of 20 or less gives pageCount 0.
	 */
	private int pageSize = 20;
	private int pageCount;
	private int currentPage;
	private int lastViewItem = 0;
	private int subTaskIndex = 0;
	private ArrayList<SelectTask> taskList;
	private SelectTaskRetData networkTaskData;
	private String rewardFromIntent = "";
	private TaskDescripeRetData taskDescripeData;
	private SelectTaskRetData selectTaskData;
	/**
	 * Maps each kept sub-task index to false after every sub-task load. Entries are overwritten by
	 * index; the map is never cleared.
	 */
	private HashMap<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();
	private Boolean allSelected = false;
	private MessageBean messageBean;
	private Dialog dialog;
	/**
	 * Passed to the question screen. Handler message 2, sent when a description comes back with
	 * code -1, turns it false.
	 */
	private Boolean needRefresh = true;
	private Tencent tencent;
	private Handler uiHandler;
	/**
	 * updateTime comes from the description file read in onCreate and is sent with every
	 * description request. startTime is set to now when a description request returns, is replaced
	 * by the server's start time on code 100, and is filled with now before a question screen
	 * starts if it is still empty.
	 */
	private String updateTime = "", startTime = "";
	private String upStatus = "1";
	private Boolean ignoreLocation = true;
	// action after location: 0 start task, 1 load sub tasks, 2 start sub task
	private int gpsState = 0;
	private UserInfo userInfo;
	private String uid;
	/**
	 * Makes the network path of fetchTaskDescripe and the result of request 100 open location
	 * settings only once. The cached path and the start button open the settings whether or not
	 * this is set.
	 */
	boolean gpsAsked = false;
	GeoCoder geoCoder = null;
	/**
	 * canBook comes from the frombaidumapcanbook extra. A start tap copies it into
	 * thisClickCanBook, which every question launch passes on.
	 */
	private boolean hasBooked = false, canBook = false;
	boolean thisClickCanBook = false;
	private String addressType = "all";
	private String tencentAppId = "YOUR_QQ_APP_ID";
	/**
	 * Position of the last handled fix. The map distance check in onClick measures from these, so
	 * before any fix it measures from 0.0, 0.0.
	 */
	Double latitude = 0.0, longitude = 0.0;
	/**
	 * True once a description has a standardscore that is non-null and not 0, 0.0 or 0.00. It
	 * sends the start button to the exam prompt and stops LocationReceiver from entering a
	 * question.
	 */
	boolean hasStandardScore = false;
	String mistakeRange = "0";
	/**
	 * forceRefresh is set only by the refresh button. From then on, both loaders skip their cached
	 * rows for the rest of this activity.
	 */
	boolean forceRefresh = false, skipCache = false;
	private SharedPreferences loginPreferences;

	/**
	 * Order matters in this method. initViews must run before the description file path is built,
	 * because it sets taskId from the extras. The handler must exist before loadData, which posts
	 * to it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		db = FinalDb.create(this, "afinal.db", true, getVersionCode(this), null);
		gpsDialog = CommonUtils.createProgressDialog(activityContext, getString(R.string.activity104));
		progressDialog = CommonUtils.createProgressDialog(activityContext, getString(R.string.activity223));
		setContentView(R.layout.task_describenoaddress);
		uid = getPreferenceString("uid");
		joinCountView = (TextView) findViewById(R.id.canyu_count);
		cycleView = (TextView) findViewById(R.id.cycle);
		bphoneView = (TextView) findViewById(R.id.bphone);
		levelContainer = (LinearLayout) findViewById(R.id.levelContainer3);
		searchLayout = (RelativeLayout) findViewById(R.id.rl_topSearch);
		clearTextView = (ImageView) findViewById(R.id.ivDeleteText);
		titleView = (TextView) findViewById(R.id.taskdescripe_title);
		refreshButton = (Button) findViewById(R.id.refresh);

		// WeChat sharing sends through wxApi, so the API is created and registered here before any
		// share dialog can open.
		wxApi = WXAPIFactory.createWXAPI(this, AppConstants.wechatAppId, false);
		wxApi.registerApp(AppConstants.wechatAppId);
		uiHandler = new Handler();

		tencent = Tencent.createInstance(tencentAppId, activityContext);
		dialog = new ProgressDialog(this);

		// getExtras() is assumed non-null, here and in initViews. An upStatus extra that
		// CommonUtils.isEmpty rejects leaves the default of 1.
		if (!CommonUtils.isEmpty(getIntent().getExtras().getString("upStatus"))) {
			upStatus = getIntent().getExtras().getString("upStatus");
		}
		initViews();

		// A description saved as taskId plus .txt under detailsDir is parsed before any request,
		// so the first request can send its updateTime. If the file is missing or fails to read,
		// taskDescripeData stays null and updateTime stays empty.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			String sdCardPath = Environment.getExternalStorageDirectory()
					.getPath();

			File questionFile = new File(sdCardPath + AppConstants.detailsDir
					+ File.separator + taskId + ".txt");

			if (questionFile.exists()) {
				try {
					FileInputStream fis = new FileInputStream(questionFile);
					// A buffer sized by available() is filled by a single read and then decoded
					// with the platform default charset.
					byte[] buffer = new byte[fis.available()];
					fis.read(buffer);
					fis.close();
					String answerString = new String(buffer);
					Gson gson = new Gson();
					AppLog.debug("任务描述页TaskDescripeNoAddressActivitytaskdescripe_ret_data = "
									+ answerString);
					taskDescripeData = gson.fromJson(answerString,TaskDescripeRetData.class);
					// Title_son is a placeholder subtitle. The question launchers treat it as no
					// subtitle and put an empty string or the task name in its place.
					taskDescripeData.getRetData().setTitle_son("Title_son");
					updateTime = taskDescripeData.getRetData().getUpdateTime();
					if (updateTime == null) {
						updateTime = "";
					}
				} catch (FileNotFoundException e) {
					ThrowableExtension.printStackTrace(e);
				} catch (IOException e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}

		// Location updates start now, at a 1000 ms interval in bd09ll coordinates.
		// LocationReceiver ignores them until a flow clears ignoreLocation.
		locationReceiver = new LocationReceiver();
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(locationReceiver);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setAddrType(addressType);
		locationClient.setLocOption(option);
		locationClient.start();
		
		// Message codes: what 1 parses msg.obj into taskDescripeData and renders it; 2 turns
		// needRefresh off and renders the data already held; 5 returns without rendering; any
		// other code renders the current data.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Gson gson = new Gson();
				switch (msg.what) {
				case 1:
					taskDescripeData = gson.fromJson((String) msg.obj,
							TaskDescripeRetData.class);
					AppLog.debug("任务描述页TaskDescripeNoAddressActivitytaskdescripe_ret_data 2= "
									+ (String) msg.obj);
					taskDescripeData.getRetData()
							.setTitle_son("Title_son");
					break;

				case 2:
					needRefresh = false;
					break;

				case 5:
					return;
					
				default:
					break;
				}
					// A task name of the form A_B shows only B. For A_B_C, split gives three
					// pieces and index 1 still shows B.
					String titleString = taskDescripeData.getRetData().getTaskName();
					if (titleString.contains("_")) {
						taskNameView.setText(titleString.split("_")[1]);
					} else {
						taskNameView.setText(titleString);
					}

					// Start and end times keep only the text before the first space, so a value
					// holding a date and a time shows just the date.
					if (taskDescripeData.getRetData().getTaskStartTime() != null
							&& !taskDescripeData.getRetData().getTaskStartTime()
									.equals("")) {
						startTimeView.setText(taskDescripeData.getRetData()
								.getTaskStartTime().split(" ")[0]);
					}
					if (taskDescripeData.getRetData().getReward() != null) {
						if (!"".equals(taskDescripeData.getRetData().getReward())) {
						}
					}
					if (taskDescripeData.getRetData().getTaskEndTime() != null
							&& !taskDescripeData.getRetData().getTaskEndTime()
									.equals("")) {
						endTimeView.setText(taskDescripeData.getRetData()
								.getTaskEndTime().split(" ")[0]);
					}
					// The description is HTML loaded with a null base URL. JavaScript was enabled
					// for this view in initViews.
					webView.loadDataWithBaseURL(null, taskDescripeData
							.getRetData().getDescription(), "text/html",
							"UTF-8", null);
					String isAppliedString = taskDescripeData.getRetData().getTaskStatus();

					// When addressStatus is not 0 and there is no subtaskId extra, the review
					// button shows. Otherwise it shows unless isPrewiew is 0. The applied note
					// shows only when applyed is 1, the entry is not from the map (1), and
					// taskStatus parses to 3.
					if (!"0".equals(addressStatus) && subtaskId == null) {
						reviewButton.setVisibility(View.VISIBLE);
					} else {
						//说明是预览模式,需要把审核按钮显示出来
						if (!"0".equals(getIntent().getExtras().getString(
								"isPrewiew"))) {
							reviewButton.setVisibility(View.VISIBLE);
						}

						if (taskDescripeData.getRetData().getApplyed() != null
								&& !taskDescripeData.getRetData().getApplyed()
										.equals("0")) {
							if (!"1".equals(fromBaiduMap)) {
								if (taskDescripeData.getRetData().getApplyed()
										.equals("1")) {
									if (isAppliedString != null
											&& !isAppliedString.equals("")
											&& Integer.parseInt(isAppliedString) == 3) {
										descTaskView.setText(getString(R.string.activity113));
										descTaskView.setVisibility(View.VISIBLE);
									}
								}
							}
						}
					}
					// loadingDialog is created in initViews, which runs before any message can
					// arrive here.
					loadingDialog.dismiss();

					super.handleMessage(msg);

			}
		};

		loadData();

		// Refresh sets forceRefresh, so both cache lookups are skipped and the loaders go to the
		// network on this call and every later one.
		refreshButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				skipCache = false;
				forceRefresh = true;
				loadingDialog.show();
				loadData();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// navigateBack starts the next screen first, and super.onBackPressed then finishes this
		// one.
		navigateBack();
		super.onBackPressed();
	}

	/**
	 * fromBaiduMap 0 goes to the tab screen. 1 goes there too, with a from extra naming this
	 * screen. 2 reopens BaoYuDingCancelNewActivity for bagId. Any other value starts nothing, so
	 * back only finishes.
	 */
	private void navigateBack() {
		if ("0".equals(fromBaiduMap)) {
			gotoActivity(TabActivityGroupNew.class, true);
		} else if ("1".equals(fromBaiduMap)) {
			Bundle bundle = new Bundle();
			bundle.putString("from", "TaskDescripeNoAddressActivity");
			gotoActivity(TabActivityGroupNew.class, true, bundle);
		} else if ("2".equals(fromBaiduMap)) {
			Intent intent = new Intent(this, BaoYuDingCancelNewActivity.class);
			intent.putExtra("bagId", bagId);
			startActivity(intent);
		}
	}

	// escapes single quotes so a value can be used inside a quoted SQL literal
	private static String escapeSqlValue(String value) {
		// Example: a'b becomes a''b. A null value stays null and is then concatenated into the
		// where clause as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Loads the sub-task list for taskId and stores uid, range, taskId and url in the fields. A
	 * list cached within the last 30 minutes is shown at once. A request with uId, taskId, views 0
	 * and an optional range always follows and replaces the cached row if it succeeds. Sub tasks
	 * whose execute counts are used up by locally saved answers are left out of selectTaskData,
	 * while networkTaskData keeps the full list.
	 */
	private void loadDescripeData(String url, final String uid,
			final String range, final String taskId) {
		this.uid = uid;
		this.range = range;
		this.taskId = taskId;
		this.requestUrl = url;

		String finalMyUpdateTime = "";
		ArrayList<String> executeNums = new ArrayList<String>();

		long nowTime = System.currentTimeMillis();

		// Cache window: now minus 30 * 60 * 1000 = 1,800,000 ms, so only rows created in the last
		// 30 minutes match.
		long startTime = nowTime - 30 * 60 * 1000;

		List<TaskTempSaveDescriSub> sublist = db.findAllByWhere(
				TaskTempSaveDescriSub.class,
				"createTime >'" + startTime + "' and taskId='" + escapeSqlValue(taskId) + "'");

		// When forceRefresh is set or no recent row exists, the method goes straight to the
		// request below.
		if (forceRefresh || sublist == null || sublist.size() <= 0) {
		} else {
			loadingDialog.dismiss();
			// If several rows match, the last one returned is used.
			TaskTempSaveDescriSub taskTempSaveDescri = sublist.get(sublist
					.size() - 1);
			String sub_taskData_from_db = taskTempSaveDescri.getTaskData();
			AppLog.debug("sub task list from db ="	+ sub_taskData_from_db);
			Gson gson = new Gson();
			// The same JSON is parsed twice. networkTaskData keeps every sub task, while
			// selectTaskData's list is cleared and refilled with the ones still open.
			networkTaskData = gson.fromJson(sub_taskData_from_db,
					SelectTaskRetData.class);
			selectTaskData = gson.fromJson(sub_taskData_from_db,
					SelectTaskRetData.class);
			if (selectTaskData != null && selectTaskData.getRetData() != null
					&& selectTaskData.getRetData().getTask() != null
					&& selectTaskData.getRetData().getTask().size() > 0) {
				 mistakeRange = selectTaskData.getRetData().getTask().get(0).getMistakenlyclickrange();
				finalMyUpdateTime = selectTaskData.getRetData().getTask()
						.get(0).getUpdateTime();
				for (int i = 0; i < selectTaskData.getRetData().getTask()
						.size(); i++) {
					executeNums.add(selectTaskData.getRetData().getTask().get(i)
							.getExecute_num());
				}
			}
			// Counts saved answers per sub task. Each subdirectory of answersDir is listed and
			// each entry is loaded through TabActivityGroupNew.loadSavedAnswer. Entries that load
			// as null are skipped, and plain files at the top level are ignored. Example: two
			// saved answers for sub task s1 give s1 -> 2.
			HashMap<String, Integer> answerCountMap = new HashMap<String, Integer>();
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				String sdCardPath = Environment
						.getExternalStorageDirectory().getPath();
				File file = new File(sdCardPath + File.separator
						+ AppConstants.answersDir);
				if (file.exists()) {
					File[] fs = file.listFiles();

					for (File f : fs) {
						if (!f.isFile()) {
							String[] list = f.list();
							for (String string : list) {
								AllSaveQuestionAnswer qa = new TabActivityGroupNew()
										.loadSavedAnswer(
												AppConstants.answersDir
														+ File.separator
														+ f.getName(),
												string);
								if (qa == null) {
									continue;
								}
								if (answerCountMap.containsKey(qa
										.getSubTaskId())) {
									int count = answerCountMap.get(qa
											.getSubTaskId()) + 1;
									answerCountMap.put(qa.getSubTaskId(),
											count);
								} else {
									answerCountMap.put(qa.getSubTaskId(),
											1);
								}
							}
						}
					}
				}
			}
			if (selectTaskData.getRetData() != null) {
				selectTaskData.getRetData().getTask().clear();
			}
			// A sub task with saved answers stays only if both of its counts still exceed them.
			// Example: executeNum 5, vip_execute_num 3 and 3 saved answers leave 2 and 0, so the
			// sub task is dropped. A sub task with no saved answer always stays.
			for (int i = 0; i < networkTaskData.getRetData().getTask()
					.size(); i++) {
				if (answerCountMap.containsKey(networkTaskData
						.getRetData().getTask().get(i).getSubTaskId())) {

					String subExecuteNum = networkTaskData.getRetData().getTask()
							.get(i).getExecuteNum();
					String subVipExecuteNum = networkTaskData.getRetData().getTask()
							.get(i).getVip_execute_num();
					int savedAnswerCount = answerCountMap.get(networkTaskData
							.getRetData().getTask().get(i).getSubTaskId());
					int remaining = Integer.parseInt(subExecuteNum) - savedAnswerCount;
					int vipRemaining = Integer.parseInt(subVipExecuteNum) - savedAnswerCount;

					if (remaining > 0 && vipRemaining > 0) {
						selectTaskData.getRetData().getTask()
								.add(networkTaskData.getRetData().getTask()
										.get(i));
					}
				} else {
					selectTaskData.getRetData().getTask().add(networkTaskData.getRetData().getTask().get(i));
				}
			}

			// Each kept sub task starts out unselected, indexed by its position in the filtered
			// list.
			for (int i = 0; i < selectTaskData.getRetData().getTask().size(); i++) {
				selectedMap.put(i, false);
			}
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			footerView = layoutInflater.inflate(R.layout.list_footview2, null);
			footerLayout = (RelativeLayout) footerView
					.findViewById(R.id.list_footview);
			footerProgress = (ProgressBar) footerView
					.findViewById(R.id.footer_progress);
			taskList = selectTaskData.getRetData().getTask();
			if (taskList == null) {
				int mySubTaskNum1 = taskList.size();
			}
			// pageCount is recomputed only when the first sub task carries a non-empty subTaskNum;
			// the pageSize field shows the arithmetic.
			if (taskList != null && taskList.size() > 0
					&& taskList.get(0).getSubTaskNum() != null
					&& !"".equals(taskList.get(0).getSubTaskNum())) {
				 mistakeRange = selectTaskData.getRetData().getTask().get(0).getMistakenlyclickrange();
				int subTaskNum = Integer.valueOf(taskList.get(0)
						.getSubTaskNum());
				if (subTaskNum % pageSize == 0) {
					pageCount = subTaskNum / pageSize;
				} else {
					pageCount = subTaskNum / pageSize + 1;
				}

				if (subTaskNum <= pageSize) {
					pageCount = 0;
				}
				AppLog.debug("mySubTaskNum = " + subTaskNum);
				AppLog.debug("countPage = " + pageCount);
			}
			// A list that is empty after filtering, including one where every sub task is used up,
			// shows the activity145 toast.
			if (selectTaskData == null
					|| selectTaskData.getRetData() == null
					|| selectTaskData.getRetData().getTask() == null
					|| selectTaskData.getRetData().getTask().size() <= 0) {
				{
					CommonUtils.makeToast(context, getResources().getString(
							R.string.activity145), Toast.LENGTH_SHORT).show();
				}
			}
		}

		// The request runs even when a cached list was just shown. It has a timeout of 120000 ms.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(120000);
		RequestParams params = new RequestParams();
		params.put("uId", uid);
		params.put("taskId", taskId);
		params.put("views", "0");

		AppLog.debug("TaskDescripeNoAddressActivity中的这是地址： = "+url+"?uId="+uid+"&taskId="+taskId+"&range="+range);
		// range is sent only when it is non-empty. When this method is called from the location
		// flow, range is the lat lng GPS text.
		if (range != null && !range.equals("")) {
			params.put("range", range);
		}
		// Holds the cached first sub task's update time for the callback. If the request fails and
		// this is empty, including when no cache was used, the review button is hidden.
		final String myUpdateTime = finalMyUpdateTime;
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String str) {
				AppLog.debug("arg0 = " + str);
				// 统计本地保存的答案数量
				HashMap<String, Integer> answerCountMap = new HashMap<String, Integer>();
				// Saved answers are counted again from the same directory when the response
				// arrives, the same way as in the cached path.
				if (Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					String sdCardPath = Environment
							.getExternalStorageDirectory().getPath();
					File file = new File(sdCardPath + File.separator
							+ AppConstants.answersDir);
					if (file.exists()) {
						File[] fs = file.listFiles();

						for (File f : fs) {
							if (!f.isFile()) {
								String[] list = f.list();
								for (String string : list) {
									AllSaveQuestionAnswer qa = new TabActivityGroupNew()
											.loadSavedAnswer(
													AppConstants.answersDir
															+ File.separator
															+ f.getName(),
													string);
									if (qa == null) {
										continue;
									}
									if (answerCountMap.containsKey(qa
											.getSubTaskId())) {
										int count = answerCountMap.get(qa
												.getSubTaskId()) + 1;
										answerCountMap.put(qa.getSubTaskId(),
												count);
									} else {
										answerCountMap.put(qa.getSubTaskId(),
												1);
									}
								}
							}
						}
					}
				}

				// The dialog is dismissed only while CommonUtils.isContextValid accepts the
				// context.
				if (CommonUtils.isContextValid(context)) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
				Gson gson = new Gson();
				networkTaskData = gson.fromJson(str,
						SelectTaskRetData.class);
				// A response counts as good only with retCode 100 and a non-null task list.
				// Anything else shows the server's errMsg, or activity151 when there is no status,
				// and deletes the cached list for taskId.
				if (networkTaskData == null
						|| networkTaskData.getRetStatus() == null
						|| !"100".equals(networkTaskData.getRetStatus()
								.getRetCode())
						|| networkTaskData.getRetData() == null
						|| networkTaskData.getRetData().getTask() == null) {
					if (myUpdateTime == null || "".equals(myUpdateTime)) {
						reviewButton.setVisibility(View.GONE);
					}

					{
						AppLog.debug("show dialog Line718");
						if (networkTaskData != null&& networkTaskData.getRetStatus() != null) {
							CommonUtils.makeToast(context,networkTaskData.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
						} else {
							CommonUtils.makeToast(context,getResources().getString(R.string.activity151),Toast.LENGTH_SHORT).show();
						}
					}
					clearSubTaskCache(taskId);
				} else {
					ArrayList<String> executeNums = new ArrayList<String>();
					if (networkTaskData != null && networkTaskData.getRetData() != null	&& networkTaskData.getRetData().getTask() != null
							&& networkTaskData.getRetData().getTask().size() > 0) {
						mistakeRange = networkTaskData.getRetData().getTask().get(0).getMistakenlyclickrange();
						for (int i = 0; i < networkTaskData.getRetData()
								.getTask().size(); i++) {
							executeNums.add(networkTaskData.getRetData().getTask()
									.get(i).getExecute_num());
						}
					}

					// selectTaskData gets its own parse of str, so its list can be cleared and
					// refilled without touching networkTaskData.
					selectTaskData = gson.fromJson(str,
							SelectTaskRetData.class);
					
					if (selectTaskData.getRetData() != null) {
						selectTaskData.getRetData().getTask().clear();
					}

					AppLog.debug("finalMyUpdateTime = " + myUpdateTime);
					AppLog.debug("arg0 = " + str);

					AppLog.debug("sub task list from network =" + str);
					// The cached row is replaced rather than added to, so this path leaves one
					// sub-task row per taskId.
					clearSubTaskCache(taskId);
					TaskTempSaveDescriSub save = new TaskTempSaveDescriSub();
					save.setCreateTime(String.valueOf(System
							.currentTimeMillis()));
					save.setTaskData(str);
					save.setTaskId(taskId);
					save.setUid(uid);
					db.save(save);
					// The same filter as in the cached path: the saved-answer count is subtracted
					// from executeNum and vip_execute_num, and both results must stay above 0.
					for (int i = 0; i < networkTaskData.getRetData()
							.getTask().size(); i++) {
						if (answerCountMap.containsKey(networkTaskData
								.getRetData().getTask().get(i).getSubTaskId())) {

							String subExecuteNum = networkTaskData.getRetData()
									.getTask().get(i).getExecuteNum();
							String subVipExecuteNum = networkTaskData.getRetData()
									.getTask().get(i).getVip_execute_num();
							int savedAnswerCount = answerCountMap.get(networkTaskData
									.getRetData().getTask().get(i)
									.getSubTaskId());
							int remaining = Integer.parseInt(subExecuteNum) - savedAnswerCount;
							int vipRemaining = Integer.parseInt(subVipExecuteNum) - savedAnswerCount;

							if (remaining > 0 && vipRemaining > 0) {
								selectTaskData.getRetData()
										.getTask()
										.add(networkTaskData.getRetData()
												.getTask().get(i));
							}
						} else {
							selectTaskData.getRetData().getTask()
									.add(networkTaskData.getRetData()
											.getTask().get(i));
						}
					}
					

					for (int i = 0; i < selectTaskData.getRetData().getTask()
							.size(); i++) {
						selectedMap.put(i, false);
					}
					LayoutInflater layoutInflater = LayoutInflater
							.from(context);
					footerView = layoutInflater.inflate(
							R.layout.list_footview2, null);
					footerLayout = (RelativeLayout) footerView
							.findViewById(R.id.list_footview);
					footerProgress = (ProgressBar) footerView
							.findViewById(R.id.footer_progress);
					taskList = selectTaskData.getRetData().getTask();
					if (taskList == null) {
						int mySubTaskNum = taskList.size();
					}
					// currentPage is reset to 1 on each network load; the cached path leaves it as
					// it was.
					currentPage = 1;
					if (taskList != null && taskList.size() > 0
							&& taskList.get(0).getSubTaskNum() != null && !"".equals(taskList.get(0).getSubTaskNum())) {
						
						int subTaskNum = Integer.valueOf(taskList.get(0)
								.getSubTaskNum());
						if (subTaskNum % pageSize == 0) {
							pageCount = subTaskNum / pageSize;
						} else {
							pageCount = subTaskNum / pageSize + 1;
						}

						if (subTaskNum <= pageSize) {
							pageCount = 0;
						}
						AppLog.debug("mySubTaskNum = " + subTaskNum);
						AppLog.debug("countPage = " + pageCount);
					}

					if (selectTaskData == null
							|| selectTaskData.getRetData() == null
							|| selectTaskData.getRetData().getTask() == null
							|| selectTaskData.getRetData().getTask().size() <= 0) {
						{
							CommonUtils.makeToast(context, getResources().getString(
									R.string.activity145), Toast.LENGTH_SHORT).show();
						}
					}
				}
				super.onSuccess(str);
			}

			@Override
			public void onFailure(Throwable arg0, String strMsg) {
				endLoadingOnFailure();
				super.onFailure(arg0, strMsg);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes the Umeng analytics session and restarts location updates, matching the stop in
		// onPause.
		MobclickAgent.onResume(context);
		this.locationClient.start();
	}

	/** A failed request ends the loading dialog, while the screen is still there, with the time-out message. */
	private void endLoadingOnFailure() {
		if (CommonUtils.isContextValid(context)) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
		CommonUtils.makeToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onPause() {
		// Location is stopped while paused and started again in onResume.
		this.locationClient.stop();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Stops location and releases the GeoCoder if reverseGeocode has created one.
		this.locationClient.stop();
		if (geoCoder != null) {
			geoCoder.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		AppLog.debug("TaskDescripeNoAddressActivity.onRestart calling");
		this.locationClient.start();
		// ignoreLocation goes back to true, so a fix requested before leaving the screen is not
		// acted on after coming back.
		ignoreLocation = true;
	}

	/**
	 * Deletes every cached description row for taskId. fetchTaskDescripe calls it just before
	 * saving a fresh code-100 response.
	 */
	private void clearTaskDescripeCache(String taskId) {
		db.deleteByWhere(TaskTempSaveDescri.class, "taskId='" + escapeSqlValue(taskId) + "'");

	}

	private void clearSubTaskCache(String taskId) {
		db.deleteByWhere(TaskTempSaveDescriSub.class, "taskId='" + escapeSqlValue(taskId) + "'");

	}

	/**
	 * Loads a task description. A cached row for taskId, of any age, is rendered first through the
	 * handler. A request then always goes to url with uId, taskId, GPS, executeNum, updateTime and
	 * addressStatus. Both paths branch on retCode: 100 renders and, when notify is 1, goes on to
	 * the sub-task list; 101 shows the server message; -1 merges the start time, status and
	 * execute time into the data already held.
	 */
	public void fetchTaskDescripe(String url, final String taskId,
			final int notify) {
		
		String finalMyData = "";
		String finalMyUpdateTime = "";

		List<TaskTempSaveDescri> list = db.findAllByWhere(TaskTempSaveDescri.class,
				"taskId='" + escapeSqlValue(taskId) + "'");
		// Unlike the sub-task cache, this lookup has no time limit; only forceRefresh bypasses it.
		if (forceRefresh || list == null || list.size() <= 0) {
		} else {
			// With several rows for the task, the last one returned is rendered.
			TaskTempSaveDescri taskTempSaveDescri = list.get(list.size() - 1);
			finalMyData = taskTempSaveDescri.getTaskData();

			Gson gson = new Gson();
			TaskDescripeRetData taskDescripeData = new TaskDescripeRetData();
			taskDescripeData = gson.fromJson(finalMyData, TaskDescripeRetData.class);

			if (taskDescripeData != null
					&& taskDescripeData.getRetStatus() != null
					&& "100".equals(taskDescripeData.getRetStatus().getRetCode())) {
				Message msg = new Message();
				msg.obj = finalMyData;
				msg.what = 1;
				handler.sendMessage(msg);

				finalMyUpdateTime = taskDescripeData.getRetData()
						.getUpdateTime();

				count = taskDescripeData.getRetData().getCount();
				bphone = taskDescripeData.getRetData().getBphone();
				bcredit = taskDescripeData.getRetData().getBcredit();

				updateHeaderInfo();

				// The standard score counts as set unless it is null, 0, 0.0 or 0.00, so a value
				// such as 0.000 still counts.
				if (!"0.0".equals(taskDescripeData.getRetData().getStandardscore())
						&& taskDescripeData.getRetData().getStandardscore() != null
						&& !"0".equals(taskDescripeData.getRetData()
								.getStandardscore())
						&& !"0.00".equals(taskDescripeData.getRetData()
								.getStandardscore())) {
					hasStandardScore = true;
				}

				dataLoaded = true;
				// notify 1 needs a position. A stored GPS loads sub tasks at once. With no stored
				// GPS and GPS on, gpsState 1 makes the next fix call loadDescripeData. With GPS
				// off, the settings screen opens under request code 100.
				if (notify == 1) {
					if (userInfo.getGPS() != null
							&& !userInfo.getGPS().equals("")) {
						AppLog.debug("getData Line1957");
						loadDescripeData(AppConstants.sortDistanceV2AltUrl, uid,
								userInfo.getGPS(), this.taskId);
					} else {
						LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
						if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
							gpsDialog.show();
							AppLog.debug("Line1948 GPS show");
							gpsState = 1;
							ignoreLocation = false;
						} else {
							AppLog.debug("Line1572 ask GPS");
							CommonUtils.makeToast(
									context,
									getString(R.string.activity110),
									Toast.LENGTH_LONG).show();
							Intent intent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivityForResult(intent, 100);
							gpsAsked = true;
						}
					}
				}
			} else if (taskDescripeData != null
					&& taskDescripeData.getRetStatus() != null
					&& "101".equals(taskDescripeData.getRetStatus().getRetCode())) {
				{
					loadingDialog.dismiss();
					AppLog.debug("show dialog Line1745");
					Toast.makeText(context, taskDescripeData.getRetStatus().getErrMsg(), Toast.LENGTH_LONG).show();
					// Message 5, sent after 2000 ms, reaches the handler's early return, so
					// nothing is rendered for code 101.
					handler.sendEmptyMessageDelayed(5, 2000);
				}
			} else if (taskDescripeData != null
					&& taskDescripeData.getRetStatus() != null
					&& "-1".equals(taskDescripeData.getRetStatus().getRetCode())) {
				// Code -1 changes only a few fields of the data already held and posts message 2,
				// which renders it again with needRefresh off. A null taskStatus becomes 2.
				this.taskDescripeData.getRetData().setStartTime(
						taskDescripeData.getRetData().getStartTime());
				if (taskDescripeData.getRetData().getTaskStatus() == null) {
					this.taskDescripeData.getRetData().setTaskStatus("2");
				} else {
					this.taskDescripeData.getRetData().setTaskStatus(
							taskDescripeData.getRetData().getTaskStatus());
				}
				this.taskDescripeData.getRetData().setExcuteTime(
						taskDescripeData.getRetData().getExcuteTime());
				handler.sendEmptyMessage(2);
			}
		}
		final String myData = finalMyData;
		final String myUpdateTime = finalMyUpdateTime;
		
		// The loading dialog shows only if no cached description was rendered above.
		if (!dataLoaded) {
			loadingDialog.show();
		}
		RequestParams params = new RequestParams();
		params.put("uId", uid);
		params.put("taskId", taskId);
		params.put("GPS", userInfo.getGPS());
		params.put("executeNum", executeNum);
		params.put("updateTime", updateTime);
		params.put("addressStatus", addressStatus);
		// The description client uses AppConstants.connectTimeoutMillis, unlike the fixed 120000
		// ms of the sub-task request.
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);
		AppLog.debug("initTaskDescripe的url = " + url + "?uId=" + uid + "&taskId="
				+ taskId + "&GPS=" + userInfo.getGPS() + "&executeNum="
				+ executeNum + "&updateTime=" + updateTime + "&addressStatus="
				+ addressStatus);
		httpClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String str) {
				if (CommonUtils.isContextValid(context)) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}

				startTime = DateUtil.currentTimeString();
				AppLog.debug("str = " + str);
				AppLog.debug("finalMyUpdateTime = " + myUpdateTime);
				// The response is applied only when there is no cached update time, or when the
				// response text does not contain it. If the cached updateTime appears anywhere in
				// str, the response is ignored and the cached view stays. Example: a cached time T
				// and a response that contains T change nothing.
				if (myUpdateTime == null || "".equals(myUpdateTime)
						|| (str != null
								&& !"".equals(myUpdateTime)
								&& str.indexOf(myUpdateTime) == -1)) {

					AppLog.debug("str = " + str);

					AppLog.debug("finalMyData = " + myData);

					Gson gson = new Gson();
					TaskDescripeRetData taskDescripeData = new TaskDescripeRetData();
					taskDescripeData = gson.fromJson(str,
							TaskDescripeRetData.class);

					// The standard-score test is the same as in the cached path, with a null check
					// on the parsed data first.
					if (taskDescripeData != null
							&& taskDescripeData.getRetData() != null
							&& !"0.0".equals(taskDescripeData.getRetData()
									.getStandardscore())
							&& taskDescripeData.getRetData().getStandardscore() != null
							&& !"0".equals(taskDescripeData.getRetData()
									.getStandardscore())
							&& !"0.00".equals(taskDescripeData.getRetData().getStandardscore())) {
						hasStandardScore = true;
					}

					if (taskDescripeData != null
							&& taskDescripeData.getRetStatus() != null
							&& "100".equals(taskDescripeData.getRetStatus().getRetCode())) {
						// A code-100 response replaces the cached row, and the server's start time
						// overrides the one set at the top of this callback.
						clearTaskDescripeCache(taskId);
						TaskTempSaveDescri save = new TaskTempSaveDescri();
						save.setUid(uid);
						save.setTaskId(taskId);
						save.setTaskData(str);
						db.save(save);
						ViewDescripeAddressActivity.this.startTime=taskDescripeData.getRetData().getStartTime();
						Message msg = new Message();
						msg.obj = str;
						msg.what = 1;
						handler.sendMessage(msg);

						count = taskDescripeData.getRetData().getCount();
						bphone = taskDescripeData.getRetData().getBphone();
						bcredit = taskDescripeData.getRetData().getBcredit();

						updateHeaderInfo();

						if (notify == 1) {
							if (userInfo.getGPS() != null
									&& !userInfo.getGPS().equals("")) {
								AppLog.debug("getData Line2042");
								loadDescripeData(
										AppConstants.sortDistanceV2AltUrl, uid,
										userInfo.getGPS(),
										ViewDescripeAddressActivity.this.taskId);
							} else {
								LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
								if (locationManager
										.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
									gpsDialog.show();
									AppLog.debug("Line2032 GPS show");
									gpsState = 1;
									ignoreLocation = false;
								} else {
									// Unlike the cached path, the settings screen opens here only
									// if it has not been opened already.
									if (!gpsAsked) {
										gpsAsked = true;
										AppLog.debug("Line1634 ask GPS");
										CommonUtils
												.makeToast(
														context,
														getString(R.string.activity110),
														Toast.LENGTH_LONG).show();
										Intent intent = new Intent(
												Settings.ACTION_LOCATION_SOURCE_SETTINGS);
										startActivityForResult(intent, 100);
									}
								}
							}
						}
					} else if (taskDescripeData != null
							&& taskDescripeData.getRetStatus() != null
							&& "101".equals(taskDescripeData.getRetStatus().getRetCode())) {
						{
							loadingDialog.dismiss();
							AppLog.debug("show dialog Line1825");
							Toast.makeText(context,taskDescripeData.getRetStatus().getErrMsg(), Toast.LENGTH_LONG).show();
							handler.sendEmptyMessageDelayed(5, 2000);
						}
					} else if (taskDescripeData != null
							&& taskDescripeData.getRetStatus() != null
							&& "-1".equals(taskDescripeData.getRetStatus().getRetCode())
							&& ViewDescripeAddressActivity.this.taskDescripeData != null) {
						// Code -1 is applied here only when a description is already held, because
						// the merge writes into it.
						ViewDescripeAddressActivity.this.taskDescripeData
								.getRetData().setStartTime(
										taskDescripeData.getRetData()
												.getStartTime());
						if (taskDescripeData.getRetData().getTaskStatus() == null) {
							ViewDescripeAddressActivity.this.taskDescripeData
									.getRetData().setTaskStatus("2");
						} else {
							ViewDescripeAddressActivity.this.taskDescripeData
									.getRetData()
									.setTaskStatus(
											taskDescripeData.getRetData()
													.getTaskStatus());
						}
						ViewDescripeAddressActivity.this.taskDescripeData
								.getRetData()
								.setExcuteTime(
										taskDescripeData.getRetData()
												.getExcuteTime());
						handler.sendEmptyMessage(2);
					}
				}
			}

			@Override
			public void onFailure(Throwable arg0, String strMsg) {
				// A failed request still records now as startTime for the question screen. It then
				// ends the loading dialog with a time-out toast.
				startTime = DateUtil.currentTimeString();
				endLoadingOnFailure();
			}
		});
	}

	/**
	 * Fills the join count, cycle, business phone and star row. A missing cycle shows 30, and an
	 * empty credit counts as 0.
	 */
	private void updateHeaderInfo() {
		AppLog.debug("bcredit = " + bcredit);
		if (count == null) {
			count = "";
		}

		if (cycle == null) {
			cycle = "";
		}

		if (bphone == null) {
			bphone = "";
		}

		joinCountView.setText("" + count);
		if (!CommonUtils.isEmpty(cycle)) {
			cycleView.setText("" + cycle);
		} else {
			cycleView.setText("30");
		}
		// A phone value longer than 6 characters shows its first 5 characters plus ...,
		// underlined, and a tap opens a dialog with the whole value. Shorter values show as they
		// are.
		if (bphone != null && bphone.length() > 6) {
			String tempPhone = bphone.substring(0, 5) + "...";
			bphoneView.setText("" + tempPhone);
			bphoneView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			bphoneView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(ViewDescripeAddressActivity.this)
							.setTitle(R.string.activity152)
							.setMessage(bphone)
							.setPositiveButton(getString(R.string.activity153), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,	int which) {
								}
							}).setCancelable(true).show();
				}
			});
		} else {
			bphoneView.setText("" + bphone);
		}

		levelContainer.removeAllViews();
		if (bcredit == null || "".equals(bcredit)) {
			bcredit = "0";
		}
		// Integer.valueOf throws NumberFormatException for text that is not an integer, such as
		// 12.5.
		showStarLevel(Integer.valueOf(bcredit), levelContainer);
	}

	/**
	 * Copies the intent extras into fields and binds the views and listeners. It must run before
	 * anything uses loadingDialog or the text views.
	 */
	private void initViews() {
		this.context = this;
		userInfo = UserInfo.getUniqueInstance();
		bagId = getIntent().getExtras().getString("bagId");
		taskName = getIntent().getExtras().getString("taskName");
		executeNum = getIntent().getExtras().getString("executeNum");
		addressStatus = getIntent().getExtras().getString("addressStatus");
		taskId = getIntent().getExtras().getString("taskId");
		range = getIntent().getExtras().getString("range");
		workRange = getIntent().getExtras().getString("workRange");
		subtaskId = getIntent().getExtras().getString("subtaskId");
		ownerId = getIntent().getExtras().getString("owner_id");
		isMark = getIntent().getExtras().getString("isMark");
		cycle = getIntent().getExtras().getString("cycle");

		fromBaiduMap = getIntent().getExtras().getString("frombaidumapnew");
		hasBooked = getIntent().getExtras().getBoolean("isHasBooked");
		canBook = getIntent().getExtras().getBoolean("frombaidumapcanbook");
		workRangeExtra = getIntent().getExtras().getString("workRange");

		// The search bar shows only when addressStatus is 1 and the entry is not from the map (1).
		// The soft keyboard then starts hidden.
		if ("1".equals(addressStatus)) {
			if (!"1".equals(fromBaiduMap)) {
				searchLayout.setVisibility(View.VISIBLE);
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			}
		}
		loadingDialog = CommonUtils.createProgressDialog(context, getResources()
				.getText(R.string.dataloading).toString());

		backButton = (ImageView) findViewById(R.id.taskdescripe_back);
		// The back image only finishes this screen; it does not go through navigateBack.
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		shareButton = (Button) findViewById(R.id.share);
		shareButton.setOnClickListener(this);

		reviewButton = (Button) findViewById(R.id.bt_review);
		reviewButton.setOnClickListener(this);

		taskNameView = (TextView) findViewById(R.id.task_name);
		startTimeView = (TextView) findViewById(R.id.task_starttime);
		endTimeView = (TextView) findViewById(R.id.task_endtime);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);

		startTaskButton = (ImageView) findViewById(R.id.start_task);
		startTaskButton.setOnClickListener(this);
		startTaskButton.setVisibility(View.GONE);

		descTaskView = (TextView) findViewById(R.id.desc_task);

		taskListLayout = (LinearLayout) findViewById(R.id.view_task);
		blowLayout = (RelativeLayout) findViewById(R.id.blowBtn);
	}

	private void checkAnswerThenEnter(String url, RequestParams params,
			String subTaskId, String radio, String upStatus,
			String range, String workRange, String canAnswer) {
		// canAnswer 0 ends the loading dialog and shows activity117. Any other value, including
		// null, goes straight to enterQuestionDirect with the same sub task, radio, status and
		// ranges.
		if ("0".equals(canAnswer)) {
			if (CommonUtils.isContextValid(context)) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
			CommonUtils.makeToast(context,
					getString(R.string.activity117), Toast.LENGTH_SHORT).show();
		} else {
			enterQuestionDirect(subTaskId, radio, upStatus, range,
					workRange);
		}
	}

	private void checkAnswerThenEnterWithRange(String url,
			RequestParams params, String subTaskId, String radio,
			String upStatus, String range, String workRange, String diy,
			String subReward, String canAnswer, String subRewardH) {
		// Same gate as checkAnswerThenEnter, but a passing value goes to enterQuestionWithSubTask
		// with the diy flag and the reward values.
		if ("0".equals(canAnswer)) {
			if (CommonUtils.isContextValid(context)) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
			CommonUtils.makeToast(context,
					getString(R.string.activity117), Toast.LENGTH_SHORT).show();
		} else {
			enterQuestionWithSubTask(subTaskId, radio,
					upStatus, range, workRange, diy,
					subReward, subRewardH);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 returns from location settings. The settings screen reopens once at
		// most while GPS is off; once it is on, location restarts and the data reloads. Any other request code,
		// including the QQ code handled below, sets result 1 and finishes. The Tencent handlers
		// below still run.
		if (requestCode == 100) {
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				// GPS is still off after returning from settings. The toast shows each time, but
				// settings reopen only while gpsAsked is false.
				CommonUtils
						.makeToast(activityContext, getResources().getString(R.string.activity179), Toast.LENGTH_SHORT)
						.show();
				if (!gpsAsked) {
					gpsAsked = true;
					Intent intent = new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult(intent, 100);
				}
			} else {
				CommonUtils.makeToast(activityContext, getResources().getString(R.string.activity180), Toast.LENGTH_SHORT).show();
				this.locationClient.start();
				loadData();
			}
		} else {
			setResult(1, new Intent());
			finish();
		}

		Tencent.onActivityResultData(requestCode, resultCode, data,	new ShareUiListener());
		if (requestCode == Constants.REQUEST_API) {
			// These result codes are the ones passed to Tencent.handleResultData for request
			// REQUEST_API.
			if (resultCode == Constants.REQUEST_QQ_SHARE || resultCode == Constants.REQUEST_QZONE_SHARE || resultCode == Constants.REQUEST_OLD_SHARE) {
				Tencent.handleResultData(data, new ShareUiListener());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Chooses the description request. addressStatus 0 fetches taskByIdUrl for taskId and skips
	 * the sub-task step. Otherwise, a missing subtaskId, or the literal text subTaskId, fetches
	 * taskByIdV2AltUrl for taskId with notify 1, and a real subtaskId fetches taskByIdUrl for that
	 * sub task with notify 0.
	 */
	private void loadData() {
		int requestMode = 0;
		if ("0".equals(addressStatus)) {
			this.fetchTaskDescripe(AppConstants.taskByIdUrl, taskId, requestMode);
		} else {
			if (subtaskId == null || subtaskId.equals("subTaskId")) {
				requestMode = 1;
				this.fetchTaskDescripe(AppConstants.taskByIdV2AltUrl, taskId,
						requestMode);
			} else {
				requestMode = 0;
				this.fetchTaskDescripe(AppConstants.taskByIdUrl, subtaskId,
						requestMode);
			}
		}
	}

	/**
	 * With GPS on, shows gpsDialog and clears ignoreLocation without changing gpsState, so the
	 * next fix runs whichever flow gpsState already names. With GPS off, it only shows
	 * activity105.
	 */
	private void checkGpsEnabled() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			gpsDialog.show();
			AppLog.debug("Line2186 GPS show");
			ignoreLocation = false;
		} else {
			CommonUtils.makeToast(activityContext, getString(R.string.activity105),	Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Starts QuestionActivity_new for subTaskId and finishes this screen. When the rangeV2 extra
	 * is 0 or 2, a GPS check request goes first; other values skip the check.
	 */
	private void enterQuestionDirect(String subTaskId, String radio,
			String upStatus, String range, String workRange) {
		RequestParams params = new RequestParams();
		// The range sent is the MY_RANGE preference when it is non-empty, otherwise the current
		// GPS text.
		SharedPreferences mySharedPreferences = getSharedPreferences("MY_RANGE",Activity.MODE_PRIVATE);
		String myRange = mySharedPreferences.getString("range", "");
		if (myRange != null && !"".equals(myRange)) {
			params.put("range", myRange);
		} else {
			params.put("range", userInfo.getGPS());
		}
		params.put("uId", uid);
		params.put("taskId", taskId);
		params.put("subTaskId", subTaskId);
		AsyncHttpClient client = new AsyncHttpClient();
		String rangeV2 = getIntent().getExtras().getString("rangeV2");
		// checkGpsEnabled only asks for a fix. The request below is sent at once with whatever
		// range is already stored.
		if (rangeV2 != null	&& ("0".equals(rangeV2) || "2".equals(rangeV2))) {
			if (userInfo.getGPS() == null || userInfo.getGPS().equals("")) {
				checkGpsEnabled();
			}
			
			AppLog.debug("SysCons.QUESTIONS_GPS_TASK Line2034");
			client.get(AppConstants.gpsValidUrl, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String str) {
							Gson gson = new Gson();
							loadingDialog.dismiss();
							messageBean = new MessageBean();
							messageBean = gson.fromJson(str, MessageBean.class);
							// A retCode of 101 only shows the server message and the user stays
							// here. Any other code, including a missing one, launches the question
							// screen.
							if ("101".equals(messageBean.getRetCode())) {
									AppLog.debug("show dialog Line1973");
									Toast.makeText(activityContext, messageBean.getErrMsg(), Toast.LENGTH_SHORT).show();
							} else {
								Intent intent = new Intent(ViewDescripeAddressActivity.this, QuestionActivity_new.class);
								AppLog.debug("QuestionActivity goto Line1828");
								// A name A_B gives title B and title_son A. The title_son put
								// below replaces A, because a later putExtra with the same key
								// wins.
								if (!taskDescripeData.getRetData().getTaskName().contains("_")) {
									intent.putExtra("title", taskDescripeData.getRetData().getTaskName());
								} else {
									intent.putExtra("title", taskDescripeData
											.getRetData().getTaskName()
											.split("_")[1]);
									intent.putExtra("title_son", taskDescripeData.getRetData().getTaskName().split("_")[0]);
								}
								if (!"Title_son".equals(taskDescripeData.getRetData().getTitle_son())) {
									intent.putExtra("title_son",	taskDescripeData.getRetData().getTitle_son());
								} else {
									intent.putExtra("title_son", "");
								}
								intent.putExtra("bagId", bagId);
								intent.putExtra("time", taskDescripeData.getRetData().getEndTime());
								intent.putExtra("taskId", taskDescripeData.getRetData().getId());
								if (getIntent().getExtras().getString("subtaskId") == null) {
									intent.putExtra("subTaskId", subTaskId);
								} else {
									intent.putExtra("subTaskId", getIntent().getExtras().getString("subtaskId"));
								}
								intent.putExtra("needRefresh", needRefresh);
								// Reward: with DIY 1 and a sub_reward above 0, such as 2.5, the
								// sub_reward is sent; 0 or empty falls back to the task reward.
								// Entry from the map then overrides it: 1 with rewardFromIntent, 2
								// with the reward extra.
								if ("1".equals(taskDescripeData.getRetData().getDIY())
										&& !CommonUtils.isEmpty(taskDescripeData.getRetData().getSub_reward())
										&& Double.valueOf(taskDescripeData.getRetData().getSub_reward()) > 0) {
									intent.putExtra("reward",taskDescripeData.getRetData().getSub_reward());
									AppLog.debug("line2342=");
								} else {
									intent.putExtra("reward", taskDescripeData.getRetData().getReward());
									AppLog.debug("line2346=");
								}

								// Entry 2 also sends addressStatus 0 instead of this screen's own
								// value.
								if ("1".equals(fromBaiduMap)) {
									intent.putExtra("reward", rewardFromIntent);
								} else if ("2".equals(fromBaiduMap)) {
									intent.putExtra("reward", getIntent().getExtras().getString("reward"));
								}

								if ("2".equals(fromBaiduMap)) {
									intent.putExtra("addressStatus", "0");
								} else {
									intent.putExtra("addressStatus", addressStatus);
								}

								// owner_id is put twice. The later put of ownerId wins, and both
								// values come from the same extra.
								intent.putExtra("owner_id", getIntent().getExtras().getString("owner_id"));
								intent.putExtra("isMark", getIntent().getExtras().getString("isMark"));
								intent.putExtra("count", count);
								intent.putExtra("cycle", getIntent().getExtras().getString("cycle"));
								intent.putExtra("bphone", bphone);
								intent.putExtra("bcredit", bcredit);
								intent.putExtra("rangeV2", getIntent().getExtras().getString("rangeV2"));
								intent.putExtra("radio", radio);
								intent.putExtra("upStatus", upStatus);
								intent.putExtra("range", range);
								intent.putExtra("executeNum", executeNum);
								intent.putExtra("workRange", workRange);

								// An empty startTime, as when no description response has come
								// back yet, becomes now.
								if (startTime == null || "".equals(startTime)) {
									startTime = DateUtil.currentTimeString();
								}
								intent.putExtra("startTime", startTime);
								intent.putExtra("owner_id", ownerId);
								intent.putExtra("frombaidumapnew", fromBaiduMap);


								intent.putExtra("thisclickcanbook", thisClickCanBook);
								startActivity(intent);
								finish();
							}

							super.onSuccess(str);
						}

						@Override
						public void onFailure(Throwable arg0, String strMsg) {
							endLoadingOnFailure();
							super.onFailure(arg0, strMsg);
						}
					});
		} else {
			// Without a GPS check the same extras are built directly. Here a placeholder subtitle
			// falls back to taskName rather than to an empty string.
			Intent intent = new Intent(this, QuestionActivity_new.class);
			AppLog.debug("QuestionActivity goto Line1900");
			if (!taskDescripeData.getRetData().getTaskName().contains("_")) {
				intent.putExtra("title", taskDescripeData.getRetData()
						.getTaskName());
			} else {
				intent.putExtra("title", taskDescripeData.getRetData()
						.getTaskName().split("_")[1]);
				intent.putExtra("title_son", taskDescripeData.getRetData().getTaskName().split("_")[0]);
			}
			if (!"Title_son".equals(taskDescripeData.getRetData().getTitle_son())) {
				intent.putExtra("title_son",	taskDescripeData.getRetData().getTitle_son());
			} else {
				intent.putExtra("title_son", taskName);
			}
			intent.putExtra("bagId", bagId);
			intent.putExtra("time", taskDescripeData.getRetData().getEndTime());
			intent.putExtra("taskId", taskDescripeData.getRetData().getId());
			if (getIntent().getExtras().getString("subtaskId") == null) {
				intent.putExtra("subTaskId", subTaskId);
			} else {
				intent.putExtra("subTaskId", getIntent().getExtras().getString("subtaskId"));
			}
			intent.putExtra("needRefresh", needRefresh);
			if ("1".equals(taskDescripeData.getRetData().getDIY())
					&& !CommonUtils.isEmpty(taskDescripeData.getRetData().getSub_reward())
					&& Double.valueOf(taskDescripeData.getRetData().getSub_reward()) > 0) {
				intent.putExtra("reward", taskDescripeData.getRetData().getSub_reward());
				AppLog.debug("line2419=");
			} else {
				intent.putExtra("reward", taskDescripeData.getRetData().getReward());
				AppLog.debug("line2424=");
			}

			if ("1".equals(fromBaiduMap)) {
				intent.putExtra("reward", rewardFromIntent);
			} else if ("2".equals(fromBaiduMap)) {
				intent.putExtra("reward", getIntent().getExtras().getString("reward"));
			}

			if ("2".equals(fromBaiduMap)) {
				intent.putExtra("addressStatus", "0");
			} else {
				intent.putExtra("addressStatus", addressStatus);
			}

			intent.putExtra("owner_id",getIntent().getExtras().getString("owner_id"));
			intent.putExtra("isMark", getIntent().getExtras().getString("isMark"));
			intent.putExtra("count", count);
			intent.putExtra("cycle", getIntent().getExtras().getString("cycle"));
			intent.putExtra("bphone", bphone);
			intent.putExtra("bcredit", bcredit);
			intent.putExtra("rangeV2", getIntent().getExtras().getString("rangeV2"));
			intent.putExtra("radio", radio);
			intent.putExtra("upStatus", upStatus);
			intent.putExtra("range", range);
			intent.putExtra("executeNum", executeNum);
			intent.putExtra("workRange", workRange);
			
			if (startTime == null || "".equals(startTime) ) {
				startTime = DateUtil.currentTimeString();
			}
			intent.putExtra("startTime", startTime);
			intent.putExtra("owner_id", ownerId);
			intent.putExtra("frombaidumapnew", fromBaiduMap);

			intent.putExtra("thisclickcanbook", thisClickCanBook);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * LocationReceiver calls this when gpsState is 2. gpsStatus 1 needs both the sub task's
	 * targetPoint and a stored GPS; it then shows the loading dialog and passes canAnswer on to
	 * checkAnswerThenEnterWithRange. Any other gpsStatus goes straight to
	 * enterQuestionWithSubTask.
	 */
	public void enterQuestionWithGps(String gpsStatus, String targetPoint,
			String workRange, String subTaskId, String radio, String upStatus,
			String diy, String subReward, String canAnswer, String subRewardH) {
		if (!diy.equals("") || diy != null || !subReward.equals("") || subReward != null) {
			if (gpsStatus != null	&& gpsStatus.equals("1")) {
				// A missing target point or a missing stored GPS shows activity117 and goes no
				// further.
				if (targetPoint != null	&& userInfo.getGPS() != null && !targetPoint.equals("")	&& !userInfo.getGPS().equals("")) {
					RequestParams params = new RequestParams();
					params.put("uId", uid);
					params.put("targetPoint", targetPoint);
					params.put("workRange", workRange);
					params.put("currentPoint", userInfo.getGPS());
					loadingDialog.show();
					AppLog.debug("任务描述页TaskDescripeNoAddressActivitySysCons.ISANSWERS  Line1968");
					checkAnswerThenEnterWithRange(AppConstants.isAnswerUrl, params, subTaskId, radio,upStatus, targetPoint,workRange, diy, subReward,canAnswer, subRewardH);
				} else {
					CommonUtils.makeToast(context,getString(R.string.activity117), Toast.LENGTH_SHORT).show();
				}
			} else {
				AppLog.debug("enterQuestion method Line1752");
				enterQuestionWithSubTask(subTaskId, radio, upStatus,targetPoint, workRange, diy, subReward, subRewardH);
			}
		}
	}

	/**
	 * The same location gate for the task itself. The taskId argument is passed on as the sub-task
	 * id; callers give it the field taskId or the subtaskId extra.
	 */
	public void enterQuestionWithRange(String gpsStatus, String targetPoint,
			String workRange, String taskId, String radio, String upStatus, String canAnswer) {
		if (gpsStatus != null && gpsStatus.equals("1")) {
			if (targetPoint != null	&& userInfo.getGPS() != null && !targetPoint.equals("")	&& !userInfo.getGPS().equals("")) {
				RequestParams params = new RequestParams();
				params.put("uId", uid);
				params.put("targetPoint", targetPoint);
				params.put("workRange", workRange);
				params.put("currentPoint", userInfo.getGPS());
				loadingDialog.show();
				AppLog.debug("任务描述页TaskDescripeNoAddressActivitySysCons.ISANSWERS  Line1993");
				checkAnswerThenEnter(AppConstants.isAnswerUrl, params, taskId,
						radio, upStatus, targetPoint, workRange, canAnswer);

			} else {
				CommonUtils.makeToast(context,
						getString(R.string.activity117), Toast.LENGTH_SHORT).show();
			}
		} else {
			AppLog.debug("enterQuestion method Line1780");
			enterQuestionDirect(taskId, radio, upStatus, targetPoint, workRange);
		}
	}
	
	/**
	 * Starts the question screen for a sub task. It adds sub_reward_H and picks the reward from
	 * the diy and subReward arguments instead of the description.
	 */
	private void enterQuestionWithSubTask(String subTaskId, String radio, String upStatus, String range, String workRange, String diy, String subReward, String subRewardH) {
		if (diy.equals("") && diy == null && subReward.equals("") && subReward == null) {
			enterQuestionDirect(subTaskId, radio, upStatus, range, workRange);
		} else {
			RequestParams params = new RequestParams();
			params.put("uId", uid);
			params.put("taskId", taskId);
			params.put("subTaskId", subTaskId);
			// Unlike enterQuestionDirect, the GPS check here always sends the current GPS text as
			// range, never the MY_RANGE preference.
			params.put("range", userInfo.getGPS());
			AsyncHttpClient client = new AsyncHttpClient();
			String rangeV2 = getIntent().getExtras().getString("rangeV2");
			AppLog.debug("rangeV2 = " + rangeV2);
			if (rangeV2 != null	&& ("0".equals(rangeV2) || "2".equals(rangeV2))) {
				if (userInfo.getGPS() == null || userInfo.getGPS().equals("")) {
					checkGpsEnabled();
				}
				
				AppLog.debug("Valiable GPS Line2212---->" + AppConstants.gpsValidUrl + "?uId="+ uid + "&taskId=" + taskId + "&subTaskId=" + subTaskId +"&range=" + userInfo.getGPS() );
				client.get(AppConstants.gpsValidUrl, params, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String str) {
							Gson gson = new Gson();
							loadingDialog.dismiss();
							messageBean = new MessageBean();
							messageBean = gson.fromJson(str, MessageBean.class);
							// As in enterQuestionDirect, only retCode 101 stops the launch.
							if ("101".equals(messageBean.getRetCode())) {
									AppLog.debug("show dialog Line2143");
									Toast.makeText(activityContext, messageBean.getErrMsg(), Toast.LENGTH_SHORT).show();
							} else {
								Intent intent = new Intent(ViewDescripeAddressActivity.this, QuestionActivity_new.class);
								if (!taskDescripeData.getRetData().getTaskName().contains("_")) {
									intent.putExtra("title", taskDescripeData.getRetData().getTaskName());
								} else {
									intent.putExtra("title", taskDescripeData.getRetData().getTaskName().split("_")[1]);
									intent.putExtra("title_son", taskDescripeData.getRetData().getTaskName().split("_")[0]);
								}
								// On this path and the one below, a placeholder subtitle becomes
								// an empty string.
								if (!"Title_son".equals(taskDescripeData.getRetData().getTitle_son())) {
									intent.putExtra("title_son", taskDescripeData.getRetData().getTitle_son());
								} else {
									intent.putExtra("title_son", "");
								}
								intent.putExtra("sub_reward_H", subRewardH);
								intent.putExtra("bagId", bagId);
								intent.putExtra("time", taskDescripeData.getRetData().getEndTime());
								intent.putExtra("taskId", taskDescripeData.getRetData().getId());
								if (getIntent().getExtras().getString("subtaskId") == null) {
									intent.putExtra("subTaskId", subTaskId);
								} else {
									intent.putExtra("subTaskId", getIntent().getExtras().getString("subtaskId"));
								}
								intent.putExtra("needRefresh", needRefresh);
								if ("1".equals(diy) && !CommonUtils.isEmpty(subReward) && Double.valueOf(subReward) > 0) {
									intent.putExtra("reward", subReward);
									AppLog.debug("line2520=" + subReward);
								} else {
									intent.putExtra("reward", taskDescripeData.getRetData().getReward());
									AppLog.debug("line2524=" + taskDescripeData.getRetData().getReward());
								}

								if ("1".equals(fromBaiduMap)) {
									intent.putExtra("reward", rewardFromIntent);
								} else if ("2".equals(fromBaiduMap)) {
									intent.putExtra("reward", getIntent().getExtras().getString("reward"));
								}

								if ("2".equals(fromBaiduMap)) {
									intent.putExtra("addressStatus", "0");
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
								intent.putExtra("radio", radio);
								intent.putExtra("upStatus", upStatus);
								intent.putExtra("range", range);
								intent.putExtra("executeNum", executeNum);
								intent.putExtra("workRange", workRange);
								
								if (startTime == null || "".equals(startTime) ) {
									startTime = DateUtil.currentTimeString();
								}
								intent.putExtra("startTime", startTime);
								intent.putExtra("owner_id", ownerId);
								intent.putExtra("frombaidumapnew", fromBaiduMap);

								intent.putExtra("thisclickcanbook", thisClickCanBook);
								
								long currentTime = System.currentTimeMillis();
								startActivity(intent);
								finish();
							}

							super.onSuccess(str);
						}

						@Override
						public void onFailure(Throwable arg0, String strMsg) {
							endLoadingOnFailure();
							super.onFailure(arg0, strMsg);
						}
					});
			} else {
				Intent intent = new Intent(this, QuestionActivity_new.class);
				if (!taskDescripeData.getRetData().getTaskName().contains("_")) {
					intent.putExtra("title", taskDescripeData.getRetData().getTaskName());
				} else {
					intent.putExtra("title", taskDescripeData.getRetData().getTaskName().split("_")[1]);
					intent.putExtra("title_son", taskDescripeData.getRetData().getTaskName().split("_")[0]);
				}
				if (!"Title_son".equals(taskDescripeData.getRetData().getTitle_son())) {
					intent.putExtra("title_son", taskDescripeData.getRetData().getTitle_son());
				} else {
					intent.putExtra("title_son", "");
				}
				intent.putExtra("bagId", bagId);
				intent.putExtra("sub_reward_H", subRewardH);
				intent.putExtra("time", taskDescripeData.getRetData().getEndTime());
				intent.putExtra("taskId", taskDescripeData.getRetData().getId());
				if (getIntent().getExtras().getString("subtaskId") == null) {
					intent.putExtra("subTaskId", subTaskId);
				} else {
					intent.putExtra("subTaskId", getIntent().getExtras().getString("subtaskId"));
				}
				intent.putExtra("needRefresh", needRefresh);
				// A diy of 1 with a positive subReward sends subReward; otherwise the task reward
				// is sent. The map overrides below still apply.
				if (("1").equals(diy) && !CommonUtils.isEmpty(subReward) && Double.valueOf(subReward) > 0) {
					intent.putExtra("reward", subReward);
					AppLog.debug("line2598=");
				} else {
					intent.putExtra("reward", taskDescripeData.getRetData().getReward());
					AppLog.debug("line2602=");
				}

				if ("1".equals(fromBaiduMap)) {
					intent.putExtra("reward", rewardFromIntent);
				} else if ("2".equals(fromBaiduMap)) {
					intent.putExtra("reward", getIntent().getExtras().getString("reward"));
				}

				if ("2".equals(fromBaiduMap)) {
					intent.putExtra("addressStatus", "0");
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
				intent.putExtra("radio", radio);
				intent.putExtra("upStatus", upStatus);
				intent.putExtra("range", range);
				intent.putExtra("executeNum", executeNum);
				intent.putExtra("workRange", workRange);
				intent.putExtra("owner_id", ownerId);

				// 这里判断开始时间是否为空，如果为空需要采用当前时间替代
				if (startTime == null || "".equals(startTime) ) {
					startTime = DateUtil.currentTimeString();
				}
				intent.putExtra("startTime", startTime);
				intent.putExtra("frombaidumapnew", fromBaiduMap);

				intent.putExtra("thisclickcanbook", thisClickCanBook);
				startActivity(intent);
				finish();
			}

		}
	}

	@Override
	public void onClick(View v) {

		// The start tap goes to the exam prompt first when the description requires qualification
		// or has a standard score. Otherwise canBook is copied into thisClickCanBook, which is
		// passed on to the question screen.
		switch (v.getId()) {
		case R.id.start_task:
			AppLog.debug("userInfo.getMyCredit() = " + userInfo.getMyCredit());
			if (taskDescripeData != null
					&& taskDescripeData.getRetData() != null
					&& "1".equals(taskDescripeData.getRetData().getQualify())) {
				showExamDialog();
			} else if (hasStandardScore) {
				showExamDialog();
			} else {
				if (canBook) {
					thisClickCanBook = true;
				} else {
					thisClickCanBook = false;
				}

				// Map entry with both a range and a workRange checks distance first. Out of range
				// restarts location with ignoreLocation false.
				if ("1".equals(fromBaiduMap) && workRange != null
						&& !"".equals(workRange) && range != null && !"".equals(range)) {
					// range is lat lng text split on a single space.
					double tLatitude = Double.valueOf(range.split(" ")[0]);
					double tLongitude = Double.valueOf(range.split(" ")[1]);
					double distance = CommonUtils.getDistance(latitude, longitude, tLatitude, tLongitude);
					AppLog.debug("geoLat = " + latitude + " geoLng=" + longitude);
					AppLog.debug("我距离任务:" + distance + " workRange=" + workRange);
					// Example: a getDistance result of 0.35 becomes 350 after * 1000, which
					// exceeds a workRange of 300, so the user is out of range. With gpsState 0,
					// the fix that follows only updates the stored position, because
					// LocationReceiver skips question entry when fromBaiduMap is 1.
					if ((distance * 1000) > Integer.valueOf(workRange)) {
						showToast("您不在规定执行范围");
						ignoreLocation = false;
						locationClient.start();
					} else {
						// A question needs location when gpsValueStatus is present and not 0, or
						// when gpsStatus is 1.
						if ((taskDescripeData.getRetData().getGpsValueStatus() != null && !taskDescripeData.getRetData().getGpsValueStatus().equals("0")) || (taskDescripeData.getRetData().getGpsStatus() != null && taskDescripeData.getRetData().getGpsStatus().equals("1"))) {
							LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
							if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
								if (taskDescripeData != null
										&& taskDescripeData.getRetData() != null
										&& taskDescripeData.getRetData().getGpsStatus() != null) {
									enterQuestionWithRange(taskDescripeData.getRetData().getGpsStatus(),
											range, workRange, taskId,
											taskDescripeData.getRetData().getRadio(), upStatus, "1");
								}
							} else {
								AppLog.debug("Line2252 ask GPS");
								CommonUtils.makeToast(context, getString(R.string.activity110), Toast.LENGTH_LONG).show();
								Intent intent = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivityForResult(intent, 100);
							}
						} else {
							// Without the location requirement, the subtaskId extra, which may be
							// null, is passed on as the id.
							enterQuestionWithRange(taskDescripeData.getRetData().getGpsStatus(), range, workRange, getIntent().getExtras().getString("subtaskId"),
									taskDescripeData.getRetData().getRadio(), upStatus, "1");
							AppLog.debug("startTask method Line2284");
						}
					}
				} else {
					if ((taskDescripeData.getRetData().getGpsValueStatus() != null && !taskDescripeData.getRetData().getGpsValueStatus().equals("0")) || (taskDescripeData.getRetData().getGpsStatus() != null && taskDescripeData.getRetData().getGpsStatus().equals("1"))) {
						LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
						if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
							// With ignoreLocation false, the next fix runs the gpsState handling
							// in LocationReceiver.
							gpsDialog.show();
							AppLog.debug("Line2667 GPS show");
							ignoreLocation = false;
						} else {
							AppLog.debug("Line2252 ask GPS");
							CommonUtils.makeToast(context, getString(R.string.activity110), Toast.LENGTH_LONG).show();
							Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivityForResult(intent, 100);
						}
					} else {
						enterQuestionWithRange(taskDescripeData.getRetData().getGpsStatus(), range, workRange, getIntent().getExtras().getString("subtaskId"),
								taskDescripeData.getRetData().getRadio(), upStatus, "1");
						AppLog.debug("startTask method Line2284");
					}
				}
			}
			break;

		case R.id.bt_review: {
			// The review screen receives the taskId extra as both taskId and subTaskId. taskName
			// is the part before the first underscore, so A_B gives A, while the title shows B.
			Intent intent = new Intent(ViewDescripeAddressActivity.this, QuestionPreviewActivity.class);
			intent.putExtra("taskId",getIntent().getExtras().getString("taskId"));
			intent.putExtra("subTaskId",getIntent().getExtras().getString("taskId"));
			if (!taskDescripeData.getRetData().getTaskName().contains("_")) {
				intent.putExtra("taskName", taskDescripeData.getRetData().getTaskName().toString());
			} else {
				intent.putExtra("taskName", taskDescripeData.getRetData().getTaskName().split("_")[0]);
			}
			startActivity(intent);
		}
			break;

		case R.id.share:
			if (taskDescripeData != null
					&& taskDescripeData.getRetData() != null) {
				shareTaskName = taskDescripeData.getRetData().getTaskName();
				shareReward = taskDescripeData.getRetData().getReward();
			} else {
				shareTaskName = "";
				shareReward = "";
			}
			// The share text joins the task name and reward with fixed strings. With no
			// description loaded, both parts are empty.
			shareText = getString(R.string.activity100) + shareTaskName+ "。"+ getString(R.string.activity101)+ shareReward+ "¥,"+ getString(R.string.activity102)+ "http://www.taskapp.example/m.html";
			showShareDialog();
			break;

		case R.id.taskdescripe_back:

			// Same routing as navigateBack, but this screen finishes itself only for value 2.
			if ("0".equals(fromBaiduMap)) {
				gotoActivity(TabActivityGroupNew.class, true);
			} else if ("1".equals(fromBaiduMap)) {
				Bundle bundle = new Bundle();
				bundle.putString("from", "TaskDescripeNoAddressActivity");
				gotoActivity(TabActivityGroupNew.class, true, bundle);
			} else if ("2".equals(fromBaiduMap)) {
				Intent intent = new Intent(this,BaoYuDingCancelNewActivity.class);
				intent.putExtra("bagId", bagId);
				startActivity(intent);
				finish();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Maps a credit count to one of twelve levels by band. Up to 1000 gives oneRedHeart, 1001 to
	 * 2500 twoRedHeart and 2501 to 5000 threeRedHeart, followed by the ZS, HG and JHG tiers;
	 * anything above 2,000,000 is threeJHG. Zero and negative counts also give oneRedHeart.
	 * Example: 2600 gives threeRedHeart.
	 */
	private StarLevel getHeartLevel(int count) {
		if (count == 0 || count < 0) {
			return StarLevel.oneRedHeart;
		} else if (count > 0 && count <= 1000) {
			return StarLevel.oneRedHeart;
		} else if (1001 <= count && count <= 2500) {
			return StarLevel.twoRedHeart;
		} else if (2501 <= count && count <= 5000) {
			return StarLevel.threeRedHeart;
		} else if (5001 <= count && count <= 10000) {
			return StarLevel.oneZS;
		} else if (10001 <= count && count <= 20000) {
			return StarLevel.twoZS;
		} else if (20001 <= count && count <= 50000) {
			return StarLevel.threeZS;
		} else if (50001 <= count && count <= 100000) {
			return StarLevel.oneHG;
		} else if (100001 <= count && count <= 200000) {
			return StarLevel.twoHG;
		} else if (200001 <= count && count <= 500000) {
			return StarLevel.threeHG;
		} else if (500001 <= count && count <= 1000000) {
			return StarLevel.oneJHG;
		} else if (1000001 <= count && count <= 2000000) {
			return StarLevel.twoJHG;
		} else {
			return StarLevel.threeJHG;
		}

	}

	/**
	 * Draws the level as one to three icons: ic_star01 for the heart levels, ic_star02 for ZS,
	 * ic_star03 for HG and ic_star04 for JHG. Example: 12000 gives twoZS, which is two ic_star02
	 * icons with 2 px padding. The container is emptied first, so repeated calls do not stack
	 * icons.
	 */
	private void showStarLevel(int num, LinearLayout container) {
		StarLevel level = getHeartLevel(num);
		container.removeAllViews();
		switch (level) {
		case oneRedHeart:
			for (int i = 0; i < 1; i++) {
				ImageView iv = new ImageView(context);
				iv.setPadding(2, 2, 2, 2);
				iv.setImageResource(R.drawable.ic_star01);
				container.addView(iv);
			}
			break;
		case twoRedHeart:
			for (int i = 0; i < 2; i++) {
				ImageView iv = new ImageView(context);
				iv.setPadding(2, 2, 2, 2);
				iv.setImageResource(R.drawable.ic_star01);
				container.addView(iv);
			}
			break;
		case threeRedHeart:
			for (int i = 0; i < 3; i++) {
				ImageView iv = new ImageView(context);
				iv.setPadding(2, 2, 2, 2);
				iv.setImageResource(R.drawable.ic_star01);
				container.addView(iv);
			}
			break;
		case oneZS:
			for (int i = 0; i < 1; i++) {
				ImageView iv = new ImageView(context);
				iv.setPadding(2, 2, 2, 2);
				iv.setImageResource(R.drawable.ic_star02);
				container.addView(iv);
			}
			break;
		case twoZS:
			for (int i = 0; i < 2; i++) {
				ImageView iv = new ImageView(context);
				iv.setPadding(2, 2, 2, 2);
				iv.setImageResource(R.drawable.ic_star02);
				container.addView(iv);
			}
			break;
		case threeZS:
			for (int i = 0; i < 3; i++) {
				ImageView iv = new ImageView(context);
				iv.setPadding(2, 2, 2, 2);
				iv.setImageResource(R.drawable.ic_star02);
				container.addView(iv);
			}
			break;
		case oneHG:
			for (int i = 0; i < 1; i++) {
				ImageView iv = new ImageView(context);
				iv.setPadding(2, 2, 2, 2);
				iv.setImageResource(R.drawable.ic_star03);
				container.addView(iv);
			}
			break;
		case twoHG:
			for (int i = 0; i < 2; i++) {
				ImageView iv = new ImageView(context);
				iv.setPadding(2, 2, 2, 2);
				iv.setImageResource(R.drawable.ic_star03);
				container.addView(iv);
			}
			break;
		case threeHG:
			for (int i = 0; i < 3; i++) {
				ImageView iv = new ImageView(context);
				iv.setPadding(2, 2, 2, 2);
				iv.setImageResource(R.drawable.ic_star03);
				container.addView(iv);
			}
			break;
		case oneJHG:
			for (int i = 0; i < 1; i++) {
				ImageView iv = new ImageView(context);
				iv.setPadding(2, 2, 2, 2);
				iv.setImageResource(R.drawable.ic_star04);
				container.addView(iv);
			}
			break;
		case twoJHG:
			for (int i = 0; i < 2; i++) {
				ImageView iv = new ImageView(context);
				iv.setPadding(2, 2, 2, 2);
				iv.setImageResource(R.drawable.ic_star04);
				container.addView(iv);
			}
			break;
		case threeJHG:
			for (int i = 0; i < 3; i++) {
				ImageView iv = new ImageView(context);
				iv.setPadding(2, 2, 2, 2);
				iv.setImageResource(R.drawable.ic_star04);
				container.addView(iv);
			}
			break;

		}
	}

	/**
	 * Receives every fix from the location client registered in onCreate, including those that
	 * come after restarts in onResume, onRestart, onActivityResult and the out-of-range branch of
	 * onClick.
	 */
	public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation arg0) {
			// A null fix is dropped, and so is a fix whose latitude or longitude prints as
			// 4.9E-324, the text of Double.MIN_VALUE.
			if (arg0 != null && !"4.9E-324".equals(arg0.getLatitude() + "")
					&& !"4.9E-324".equals(arg0.getLongitude() + "")) {
				// A location fix is handled only while ignoreLocation is false. Any flow that
				// wants a fix sets it to false, usually after showing gpsDialog. It is set back to
				// true once the fix is handled, so the updates that arrive every second stay
				// ignored until the next flow asks for one.
				if (!ignoreLocation) {

					AppLog.debug("dingwei zoudao lat=" + arg0.getLatitude() + "lng=" + arg0.getLongitude());
					// Reverse geocoding runs asynchronously. If it succeeds, its address replaces
					// the one saved below from the fix.
					reverseGeocode(arg0.getLatitude(), arg0.getLongitude());
					latitude = arg0.getLatitude();
					longitude = arg0.getLongitude();

					String addrStr = arg0.getAddrStr();
					// The position is stored as lat lng text with one space, the same format
					// onClick splits, in userInfo, in the login preferences and through
					// CommonUtils.
					userInfo.setGPS(latitude + " " + longitude);
					userInfo.setMyLocationDesc(addrStr);

					SharedPreferences preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("GPS", latitude + " " + longitude);
					editor.putString("myLocationDesc", addrStr);
					editor.commit();

					CommonUtils.clearGps(ViewDescripeAddressActivity.this);
					String strGPS = latitude + " " + longitude;
					CommonUtils.saveGps(ViewDescripeAddressActivity.this, strGPS);
					if (addrStr != null && !"".equals(addrStr)) {
						CommonUtils.clearLocationDesc(ViewDescripeAddressActivity.this);
						CommonUtils.saveLocationDesc(ViewDescripeAddressActivity.this, addrStr);
					}

					// gpsDialog is dismissed only while the context is still valid, because the
					// fix can arrive after the screen has gone.
					if (CommonUtils.isContextValid(context)) {
						if (gpsDialog.isShowing()) {
							gpsDialog.dismiss();
						}
					}
						
					// ignoreLocation is set back before the follow-up runs, so a fix that arrives
					// during the follow-up's requests is not handled a second time.
					ignoreLocation = true;
						
					// gpsState 1 loads sub tasks with the new GPS. gpsState 0 enters the task
					// question unless the entry is from the map (1) or a standard score exists.
					// gpsState 2 enters the sub task at subTaskIndex.
					if (gpsState == 1) {
						AppLog.debug("getData Line3011");
						loadDescripeData(AppConstants.sortDistanceV2AltUrl, uid, userInfo.getGPS(), taskId);
					} else if ((gpsState == 0) && !"1".equals(fromBaiduMap) && !hasStandardScore) {
						if (taskDescripeData != null	&& taskDescripeData.getRetData() != null && taskDescripeData.getRetData().getGpsStatus() != null) {
							AppLog.debug("startTask method Line2419");
							enterQuestionWithRange(
									taskDescripeData.getRetData().getGpsStatus(), 
									range, workRange, taskId, 
									taskDescripeData.getRetData().getRadio(), 
									upStatus, "1");
						}
					} else if (gpsState == 2 && !hasStandardScore) {
						AppLog.debug("getData Line3024");
						String subReward = "";

						// Sub-task reward: DIY 1 with a positive sub_reward uses that sub_reward;
						// otherwise the sub task's reward is used.
						if ("1".equals(selectTaskData.getRetData().getTask().get(subTaskIndex).getDIY()) 
								&& !CommonUtils.isEmpty(selectTaskData.getRetData().getTask().get(subTaskIndex).getSub_reward()) 
								&& Double.valueOf(selectTaskData.getRetData().getTask().get(subTaskIndex).getSub_reward()) > 0) {
							subReward = selectTaskData.getRetData().getTask().get(subTaskIndex).getSub_reward();
						} else {
							subReward = selectTaskData.getRetData().getTask().get(subTaskIndex).getReward();
						}
						AppLog.debug("startTask method Line2433");
						enterQuestionWithGps(selectTaskData.getRetData().getTask().get(subTaskIndex).getSuperTask().getGpsStatus(), 
								selectTaskData.getRetData().getTask().get(subTaskIndex).getRange(),
								selectTaskData.getRetData().getTask().get(subTaskIndex).getWorkRange(), 
								selectTaskData.getRetData().getTask().get(subTaskIndex).getSubTaskId(), 
								selectTaskData.getRetData().getTask().get(subTaskIndex).getSuperTask().getRadio(), 
								upStatus, 
								selectTaskData.getRetData().getTask().get(subTaskIndex).getDIY(), 
								subReward, 
								selectTaskData.getRetData().getTask().get(subTaskIndex).getCanAnswer(), 
								selectTaskData.getRetData().getTask().get(subTaskIndex).getSub_reward_H());
					}

				}
			}

		}
	}

	private enum StarLevel {
		oneRedHeart, twoRedHeart, threeRedHeart, oneZS, twoZS, threeZS, oneHG, twoHG, threeHG, oneJHG, twoJHG, threeJHG;
	}

	/**
	 * Returns the installed versionCode, or -1 when the package is not found. onCreate passes it
	 * to FinalDb.create as the database version.
	 */
	public int getVersionCode(Activity context) {
		int versionCode = -1;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return versionCode;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null or failed result keeps the address already saved from the fix.
		if (result == null	|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}

		CommonUtils.clearLocationDesc(ViewDescripeAddressActivity.this);
		CommonUtils.saveLocationDesc(ViewDescripeAddressActivity.this, result.getAddress());
	}

	private void reverseGeocode(double lat, double lng) {
		
		// One GeoCoder serves every handled fix.
		if (geoCoder == null) {
			geoCoder = GeoCoder.newInstance();
		}
		// The listener is set again on each call. Results arrive in onGetReverseGeoCodeResult.
		geoCoder.setOnGetGeoCodeResultListener(ViewDescripeAddressActivity.this);
		LatLng ptCenter = new LatLng(lat, lng);
		geoCoder.reverseGeoCode((new ReverseGeoCodeOption()).location(ptCenter));
	}
	
	/**
	 * Created and registered in onCreate; every WeChat share is sent through it.
	 */
	private IWXAPI wxApi;

	/**
	 * Shares shareText as plain text to the timeline scene. The transaction id is the current time
	 * in ms, and the screen stays open.
	 */
	public void shareToWechatTimeline() {

		WXTextObject textObj = new WXTextObject();
		textObj.text = shareText;

		WXMediaMessage msg = new WXMediaMessage(textObj);
		msg.mediaObject = textObj;
		msg.description = shareText;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}

	/**
	 * Shares the same text without setting a scene, with an id from buildTransactionId. This
	 * screen finishes right after sending.
	 */
	public void shareToWechatFriend() {
		WXTextObject textObj = new WXTextObject();
		textObj.text = shareText;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = shareText;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransactionId("text");
		req.message = msg;

		wxApi.sendReq(req);
		finish();
	}

	/**
	 * Puts type in front of the current ms, so text gives text followed by the ms count; a null
	 * type gives the ms count alone.
	 */
	private String buildTransactionId(String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	public void shareToQzone() {
		doQzoneShare();
	}
	
	
	/**
	 * Sends a Qzone share with req_type 1, a fixed title, shareText as the summary, a fixed target
	 * link and one image link. ShareUiListener shows a toast on success.
	 */
	private void doQzoneShare() {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title",getString(R.string.activity99));
		params.putString("summary",shareText);
		params.putString("targetUrl","http://www.taskapp.example/m.html");
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add("http://static.taskapp.example/logo.png");
		params.putStringArrayList("imageUrl", imageUrls);
		tencent.shareToQzone(ViewDescripeAddressActivity.this, params, new ShareUiListener());
	}

	/**
	 * Used by Qzone sharing and by onActivityResult. Only success gives feedback; cancel and error
	 * are silent.
	 */
	class ShareUiListener implements IUiListener {

		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object arg0) {
			Toast.makeText(ViewDescripeAddressActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError arg0) {
		}
	}

	/**
	 * Starts Weibo OAuth with the listed scopes. WeiboAuthCallback then posts shareText as a
	 * status.
	 */
	public void shareToWeibo() {
		weiboAuth = new WeiboAuth(activityContext, "YOUR_WEIBO_APP_KEY",
				"http://sns.whalecloud.com/sina2/callback",
				"email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
						+ "follow_app_official_microblog," + "invitation_write");
		weiboAuth.anthorize(new WeiboAuthCallback());

	}

	class WeiboAuthCallback implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// Builds the access token from access_token and expires_in, then posts shareText with
			// empty strings for the other two arguments.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			accessToken = new Oauth2AccessToken(token, expires_in);
			StatusesAPI statusesAPI = new StatusesAPI(accessToken);

			statusesAPI.update(shareText, "",
					"", new StatusUpdateListener());
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "Auth cancel",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException arg0) {
			Toast.makeText(getApplicationContext(),
					"Auth exception : " + arg0.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

	class StatusUpdateListener implements RequestListener {

		@Override
		public void onComplete(String arg0) {
			// runOnUiThread posts the toast to the main thread. finish is called directly from
			// this callback.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(activityContext,
							getString(R.string.activity103),
							Toast.LENGTH_LONG).show();
				}
			});
			finish();
		}

		@Override
		public void onComplete4binary(ByteArrayOutputStream arg0) {
		}

		@Override
		public void onError(WeiboException arg0) {
		}

		@Override
		public void onIOException(IOException arg0) {
		}

	}

	private BottomDialog shareDialog;
	private ImageButton wechatButton, wechatCircleButton, weiboButton,qzoneButton;

	/**
	 * Creates a new bottom dialog on every call and binds its four buttons. shareText must already
	 * be set, as the share click does before calling this.
	 */
	private void showShareDialog() {

		shareDialog = new BottomDialog(this,R.style.BottomViewTheme_Defalut, R.layout.custom_board);

		shareDialog.setAnimation(R.style.BottomToTopAnim);
		shareDialog.showBottomView(true);
		
		wechatButton = (ImageButton) shareDialog.getView().findViewById(R.id.wechat);
		wechatCircleButton = (ImageButton) shareDialog.getView().findViewById(R.id.wechat_circle);
		weiboButton = (ImageButton) shareDialog.getView().findViewById(R.id.sinaweibo);
		qzoneButton = (ImageButton) shareDialog.getView().findViewById(R.id.qzone);

		wechatButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToWechatFriend();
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
				shareToQzone();
			}
		});

	}
	
	/**
	 * Confirming opens ExamActivity with taskid and subtaskid both set to taskid_kaoshi, plus uid
	 * and the saved phone, which defaults to 0. Cancel does nothing.
	 */
	public void showExamDialog(){
		new AlertDialog.Builder(activityContext)
		.setTitle(getResources().getString(R.string.activity12))
		.setMessage(getResources().getString(R.string.activity239))
		.setPositiveButton(getResources().getString(R.string.activity240), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Bundle bundle = new Bundle();
				
				if (taskDescripeData != null && taskDescripeData.getRetData() != null) {
					// With no description loaded, the bundle carries only uid and phone.
					bundle.putString("taskid", taskDescripeData.getRetData().getTaskid_kaoshi());
					bundle.putString("subtaskid", taskDescripeData.getRetData().getTaskid_kaoshi());
				}
				
				loginPreferences = getSharedPreferences("login",Context.MODE_PRIVATE);
				String phone = loginPreferences.getString("phone", "0");
				bundle.putString("uid", uid);
				bundle.putString("phone", phone);
				gotoActivity(ExamActivity.class, false, bundle);
			}
		})
		.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.setCancelable(true)
		.show();
	}

}
