/*
 * Shows a web-based task page inside a WebView and turns calls from that page's JavaScript into
 * native screens, HTTP checks and navigation intents. onCreateView adds a WebView, and
 * setupWebView configures its cache, clients and bridge, then starts a location request. The page
 * is not loaded until LocationReceiver gets a usable fix: it saves the coordinates to UserInfo and
 * preferences, writes a userInfo cookie, and then loads the base URL. After that, the page calls
 * JsBridge.sendTaskItem with a task as JSON plus a type string, and the native side acts on it.
 * webView is static, so every instance of the fragment shares it, and onDestroy clears it.
 */
package com.selvalia.taskmobile.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.Cookie;
import com.selvalia.taskmobile.entity.LngLat;
import com.selvalia.taskmobile.entity.MessageBean;
import com.selvalia.taskmobile.entity.SelectTaskRetData;
import com.selvalia.taskmobile.entity.TaskBeanNew;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.task.MapActivity;
import com.selvalia.taskmobile.module.task.TaskDescripeNoAddressActivity;
import com.google.gson.Gson;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TaskFragmentNew extends BaseFragment {
	View rootView;
	private String placeholder = "";
	/**
	 * Holds the latest fix as "latitude longitude" and is sent in the cookie. It stays empty until
	 * the first valid fix arrives.
	 */
	String userGps = "";
	LocationClient locationClient;
	public MyLocationConfiguration.LocationMode locationMode;
	public LocationReceiver locationListener = new LocationReceiver();
	private String gpsCoords = "";
	/**
	 * Multiplier used only inside the small sine and cosine correction terms of convertCoordinate.
	 */
	private double wobbleFactor = 52.35987755982988;
	String uid = "";
	private String baseUrl;
	private double latitude = 0;
	private double longitude = 0;
	/**
	 * Static, so every instance of this fragment shares it. onDestroy sets it to null, and the
	 * next onCreateView builds a new one.
	 */
	public static WebView webView;
	/**
	 * Set true when progress reaches 100 or onPageFinished fires. reloadIfNeeded reads it to
	 * decide whether setup must run again.
	 */
	private boolean pageLoaded = false;
	/**
	 * setupWebView and reloadIfNeeded both increment it. After creation it is 1, so the first
	 * onResume checks 1 > 1, does not set up again, and leaves it at 2. A later resume with the
	 * page still unloaded sees 2 > 1 and runs setup again.
	 */
	private int resumeCount = 0;
	ProgressDialog progressDialog;
	private UserInfo userInfo;
	private SharedPreferences loginPrefs;
	/**
	 * The last task parsed from the page. Both the HTTP callbacks and requestSelectTask read this
	 * field when a response arrives, so they use whichever task was parsed most recently.
	 */
	TaskBeanNew taskBean;
	public Context context;
	private MessageBean messageBean;
	private SelectTaskRetData selectTaskRetData;
	private String addressDesc;
	/**
	 * Filled at setup from preferences or UserInfo, then replaced by the city from each valid fix.
	 * It is sent as the province field of the cookie.
	 */
	String city;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_fragment_tasknew, container, false);
		FrameLayout layoutWebView = (FrameLayout) rootView.findViewById(R.id.layoutWebView);
		// The WebView is built with the application context and added by code to the layoutWebView
		// frame.
		webView = new WebView(getActivity().getApplicationContext());
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		layoutWebView.addView(webView);
		setupWebView();
		return rootView;
	}

	/**
	 * Runs from onCreateView and again from reloadIfNeeded when the page never finished loading.
	 * It shows a progress dialog, which hideProgress dismisses later. It clears stale cache,
	 * applies settings and clients, and exposes the bridge. It finishes by starting location, and
	 * the page itself is loaded later by LocationReceiver.
	 */
	public void setupWebView() {
		++resumeCount;
		userInfo = UserInfo.getUniqueInstance();
		uid = loadString("uid");
		context = getContext();
		String myLocation = loadString("myLocationDesc");
		// A saved myLocationDesc takes priority, and an empty string falls back to the value held
		// in UserInfo.
		if (!"".equals(myLocation)) {
			city = myLocation;
		} else {
			city = UserInfo.getUniqueInstance().getMyLocationDesc();
		}
		progressDialog = CommonUtils.createProgressDialog(context, getResources().getString(R.string.activity98));
		progressDialog.show();
		assert (webView != null);
		String cacheDirPath = getActivity().getApplication().getCacheDir().getAbsolutePath()+"/webviewCache";
		// isCacheExpired also returns true when no time was stored yet, so the first run always
		// clears the cache directory.
		boolean cacheExpired = isCacheExpired();
		if (cacheExpired) {
			clearWebCache(cacheDirPath);
		}
		WebSettings webSettings = webView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCachePath(cacheDirPath);
		// With LOAD_CACHE_ELSE_NETWORK, cached resources are used whatever their age. Clearing the
		// cache on expiry is what brings in fresh content.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// The layer type depends on API level. At 21 and above it is hardware, and mixed content
		// is also refused. At 19–20 it is hardware. From 11 to 18 it is software, and below 11 the
		// default is kept.
		if (Build.VERSION.SDK_INT >= 21) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else if (Build.VERSION.SDK_INT >= 19) {
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& Build.VERSION.SDK_INT < 19) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		webView.setWebViewClient(new PageWebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 percent this does the same as onPageFinished: it dismisses the dialog and
				// marks the page loaded.
				if (newProgress == 100) {
					hideProgress();
					pageLoaded = true;
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				System.out.println("======onReceivedTitle=====" + title);
				super.onReceivedTitle(view, title);
			}

			// Returning false from these three handlers leaves alert, confirm and prompt dialogs
			// to the WebView's default handling.
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
									 JsResult result) {
				return false;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
									   JsResult result) {
				return false;
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
									  String defaultValue, JsPromptResult result) {
				return false;
			}

		});
		// Registered under the name "android", so page script calls android.sendTaskItem(json,
		// type). Only methods marked @JavascriptInterface can be reached.
		webView.addJavascriptInterface(new JsBridge(getActivity().getBaseContext()), "android");
		// The map SDK is initialized before the location client is created in startLocation.
		SDKInitializer.initialize(getActivity().getApplicationContext());
		startLocation();
	}

	/**
	 * May be called several times, from progress, page finish, page error and the LoadEnd message.
	 * The guard makes repeat calls do nothing.
	 */
	private void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Receives calls from page script. Android runs these methods on a WebView thread, not the
	 * main thread.
	 */
	private class JsBridge {
		private Context context;

		public JsBridge(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void sendTaskItem(String jsonMsg, String type) {
			AppLog.debug(type + "sendTaskItem" + jsonMsg);
			if ("LoadEnd".equals(type)) {
				hideProgress();
			} else if ("showTask".equals(type)) {
				Gson gson = new Gson();
				if (taskBean != null) {
					taskBean = null;
				}
				taskBean = gson.fromJson(jsonMsg, TaskBeanNew.class);
				// Task types "0" and "1" lead to the detail screen, and "3" leads to
				// requestSelectTask. Any other value does nothing.
				if ("0".equals(taskBean.getTaskType()) || "1".equals(taskBean.getTaskType())) {
					if ("1".equals(taskBean.getTaskType())) {
						// A type "1" task with gps is first checked by the server against the
						// user's current GPS. A type "1" task without gps, and every type "0"
						// task, opens the detail screen directly.
						if (taskBean.getGps() != null) {
							final RequestParams params = new RequestParams();
							params.put("uId", uid);
							params.put("taskId", taskBean.getTaskId());
							params.put("subTaskId", taskBean.getSubTaskId());
							params.put("range", userInfo.getGPS());
							AsyncHttpClient httpClient = new AsyncHttpClient();
							httpClient.get(AppConstants.gpsValidUrl, params,
									new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(String t) {
											Gson gson = new Gson();
											messageBean = new MessageBean();
											messageBean = gson.fromJson(t, MessageBean.class);
											// An empty retCode does nothing. "101" shows the
											// server's errMsg. Any other code opens the detail
											// screen.
											if (CommonUtils.isEmpty(messageBean.getRetCode())) {
											} else {
												if ("101".equals(messageBean.getRetCode())) {
													Toast.makeText(TaskFragmentNew.this.context, messageBean.getErrMsg(), Toast.LENGTH_SHORT).show();
												} else {
													Intent intent = new Intent(TaskFragmentNew.this.context, TaskDescripeNoAddressActivity.class);
													intent.putExtra("taskId", taskBean.getTaskId());
													if (!CommonUtils.isEmpty(taskBean.getPosition())) {
														intent.putExtra("position", taskBean.getPosition());
													}
													if (!CommonUtils.isEmpty(taskBean.getReallyAddress())) {
														intent.putExtra("reallyaddress", taskBean.getReallyAddress());
													}
													intent.putExtra("taskname", taskBean.getTaskName());
													intent.putExtra("subtaskId", taskBean.getSubTaskId());
													intent.putExtra("range", taskBean.getGps());
													intent.putExtra("workRange", taskBean.getWorkRange());
													intent.putExtra("executeNum", taskBean.getLaveCount());
													intent.putExtra("addressStatus", "1");
													intent.putExtra("owner_id", taskBean.getOwnerId());
													intent.putExtra("isMark", taskBean.getIsMark());
													intent.putExtra("count", taskBean.getCount());
													intent.putExtra("cycle", taskBean.getCycle());
													intent.putExtra("reward", taskBean.getReward() + "");
													intent.putExtra("rangeV2", taskBean.getGeneralSurveyStatus());
													// Set to "0" only on this server-checked path. The
													// two direct paths below pass "1".
													intent.putExtra("frombaidumapnew", "0");
													if (!CommonUtils.isEmpty(taskBean.getOwnerId())) {
														intent.putExtra("isHasBooked", true);
													} else {
														intent.putExtra("isHasBooked", false);
													}
													intent.putExtra("from", "0");
													if ("1".equals(taskBean.getCanBook())) {
														intent.putExtra("frombaidumapcanbook", true);
													} else {
														intent.putExtra("frombaidumapcanbook", false);
													}
													intent.putExtra("upStatus", taskBean.getUpStatus());
													intent.putExtra("gps", taskBean.getGps());
													startActivity(intent);
												}
											}
										}
									});
						} else {
							// Carries the same extras as the checked path, but with
							// frombaidumapnew "1" and no server request.
							Intent intent = new Intent(TaskFragmentNew.this.context, TaskDescripeNoAddressActivity.class);
							intent.putExtra("taskId", taskBean.getTaskId());
							intent.putExtra("subtaskId", taskBean.getSubTaskId());
							intent.putExtra("range", taskBean.getGps());
							intent.putExtra("workRange", taskBean.getWorkRange());
							intent.putExtra("executeNum", taskBean.getLaveCount());
							intent.putExtra("owner_id", taskBean.getOwnerId());
							intent.putExtra("isMark", taskBean.getIsMark());
							intent.putExtra("count", taskBean.getCount());
							intent.putExtra("cycle", taskBean.getCycle());
							intent.putExtra("reward", taskBean.getReward() + "");
							intent.putExtra("rangeV2", taskBean.getGeneralSurveyStatus());
							intent.putExtra("frombaidumapnew", "1");
							intent.putExtra("upStatus", taskBean.getUpStatus());
							intent.putExtra("from", "0");
							if (!CommonUtils.isEmpty(taskBean.getPosition())) {
								intent.putExtra("position", taskBean.getPosition());
							}
							if (!CommonUtils.isEmpty(taskBean.getReallyAddress())) {
								intent.putExtra("reallyaddress", taskBean.getReallyAddress());
							}
							intent.putExtra("taskname", taskBean.getTaskName());
							if (!CommonUtils.isEmpty(taskBean.getOwnerId())) {
								intent.putExtra("isHasBooked", true);
							} else {
								intent.putExtra("isHasBooked", false);
							}
							if ("1".equals(taskBean.getCanBook())) {
								intent.putExtra("frombaidumapcanbook", true);
							} else {
								intent.putExtra("frombaidumapcanbook", false);
							}
							intent.putExtra("addressStatus", "1");
							intent.putExtra("gps", taskBean.getGps());
							startActivity(intent);
						}
					} else {
						// The type "0" path sends exactly the same extras as the gps-less type "1"
						// path above.
						Intent intent = new Intent(TaskFragmentNew.this.context, TaskDescripeNoAddressActivity.class);
						intent.putExtra("taskId", taskBean.getTaskId());
						intent.putExtra("subtaskId", taskBean.getSubTaskId());
						intent.putExtra("range", taskBean.getGps());
						intent.putExtra("workRange", taskBean.getWorkRange());
						intent.putExtra("executeNum", taskBean.getLaveCount());
						intent.putExtra("owner_id", taskBean.getOwnerId());
						intent.putExtra("isMark", taskBean.getIsMark());
						intent.putExtra("count", taskBean.getCount());
						intent.putExtra("cycle", taskBean.getCycle());
						intent.putExtra("reward", taskBean.getReward() + "");
						intent.putExtra("rangeV2", taskBean.getGeneralSurveyStatus());
						intent.putExtra("frombaidumapnew", "1");
						intent.putExtra("upStatus", taskBean.getUpStatus());
						intent.putExtra("from", "0");
						if (!CommonUtils.isEmpty(taskBean.getPosition())) {
							intent.putExtra("position", taskBean.getPosition());
						}
						if (!CommonUtils.isEmpty(taskBean.getReallyAddress())) {
							intent.putExtra("reallyaddress", taskBean.getReallyAddress());
						}
						intent.putExtra("taskname", taskBean.getTaskName());
						if (!CommonUtils.isEmpty(taskBean.getOwnerId())) {
							intent.putExtra("isHasBooked", true);
						} else {
							intent.putExtra("isHasBooked", false);
						}
						if ("1".equals(taskBean.getCanBook())) {
							intent.putExtra("frombaidumapcanbook", true);
						} else {
							intent.putExtra("frombaidumapcanbook", false);
						}
						intent.putExtra("addressStatus", "1");
						intent.putExtra("gps", taskBean.getGps());
						startActivity(intent);
					}
				} else {
					// Type "3" tasks are looked up by taskId through the subtasks endpoint before
					// anything opens.
					if ("3".equals(taskBean.getTaskType())) {
						requestSelectTask(AppConstants.subTasksUrl, uid, taskBean.getTaskId());
					}
				}
			} else if ("taskMap".equals(type)) {
				Intent intent = new Intent(getActivity(), MapActivity.class);
				startActivity(intent);
			} else if ("goThere".equals(type)) {
				Gson gson = new Gson();
				if (taskBean != null) {
					taskBean = null;
				}
				taskBean = gson.fromJson(jsonMsg, TaskBeanNew.class);
				// The first map package found wins. If neither package is installed, the user sees
				// the activity220 toast.
				if(CommonUtils.isAppInstalled("com.baidu.BaiduMap")){
					try {
						String destination;
						// The place name is position followed by reallyAddress. For example, "X"
						// and "Y" give "XY". The task name is used only when both are empty.
						if(CommonUtils.isEmpty(taskBean.getPosition())&&CommonUtils.isEmpty(taskBean.getReallyAddress())){
							destination = taskBean.getTaskName();
						}else{
							destination = taskBean.getPosition()+taskBean.getReallyAddress();
						}
						// gps is split on a space. Index 0 is taken as latitude and index 1 as
						// longitude, the same order LocationReceiver writes. A missing part
						// throws, and the catch shows activity221.
						String[] split = taskBean.getGps().split(" ");
						// Intent.getIntent parses the URI into an intent for the bdapp scheme,
						// aimed at the map app package. The title text is fixed and only the
						// content is encoded.
						Intent baiduIntent = Intent.getIntent("intent://map/marker?location=" + Uri.encode(split[0]) + ","
								+ Uri.encode(split[1]) + "&title=任务的位置&content=" + Uri.encode(destination) + "&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
						startActivity(baiduIntent);
					} catch (Exception e) {
						e.printStackTrace();
						AppLog.debug("androidamap"+e);
						showToast(getResources().getString(R.string.activity221));
					}
				}else if(CommonUtils.isAppInstalled("com.autonavi.minimap")){
					try {
						String destination;
						if(CommonUtils.isEmpty(taskBean.getPosition())&&CommonUtils.isEmpty(taskBean.getReallyAddress())){
							destination = taskBean.getTaskName();
						}else{
							destination = taskBean.getPosition()+taskBean.getReallyAddress();
						}
						String[] split = taskBean.getGps().split(" ");
						// The coordinates are converted before they go to the second map app.
						// convertCoordinate takes longitude first, so split[1] comes before
						// split[0].
						LngLat gcjByBD = convertCoordinate(Double.parseDouble(split[1]), Double.parseDouble(split[0]));
						Intent autonavi = Intent.getIntent("androidamap://viewMap?sourceApplication=厦门通&poiname="+Uri.encode(destination)+"&lat="+String.valueOf(gcjByBD.getLantitude())+"&lon="+String.valueOf(gcjByBD.getLongitude())+"&dev=0");
						startActivity(autonavi);
					} catch (Exception e) {
						e.printStackTrace();
						AppLog.debug("androidamap"+e);
						showToast(getResources().getString(R.string.activity221));
					}
				}else{
					showToast(getResources().getString(R.string.activity220));
				}
			}
		}
	}

	/**
	 * Requests the task's subtasks with uid, taskId and the current GPS as range. On retCode "100"
	 * it checks whether the first subtask still allows executions. If it does, it opens the detail
	 * screen with request code 1; if not, it shows an alert. Other codes show the server's errMsg,
	 * and a failed request shows a timeout toast.
	 */
	private void requestSelectTask(String url,String uid, String taskid) {
		// An empty or null uid is read from userinfo_pref instead. When that is absent too, the
		// literal string "null" is sent.
		if(uid == null ||"".equals(uid)){
			uid = context.getSharedPreferences("userinfo_pref",
					Context.MODE_PRIVATE).getString("uid", "null");
		}
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams params = new RequestParams();
		params.put("uId", uid);
		params.put("taskId", taskid);
		String gps = userInfo.getGPS();
		params.put("range", gps);
		AppLog.debug(url+"?uId="+uid+"&taskId="+taskid+"&range="+gps);
		httpClient.get(url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String result) {
						Gson gson = new Gson();
						selectTaskRetData = gson.fromJson(result,
								SelectTaskRetData.class);
						if (selectTaskRetData.getRetStatus().getRetCode()
								.equals("100")) {
							// Compares the allowed count with the locally executed count. For
							// example, executeNum "3" with 2 executed gives 3 > 2 and opens the
							// screen, while 3 executed shows the alert. A non-numeric executeNum
							// throws inside this callback.
							if (Integer.parseInt(selectTaskRetData.getRetData().getTask().get(0).getExecuteNum()) > CommonUtils.getExecutedCount(selectTaskRetData.getRetData()
									.getTask().get(0).getSubTaskId())) {
								Intent intent = new Intent(context,TaskDescripeNoAddressActivity.class);
								intent.putExtra("frombaidumapnew", "0");
								intent.putExtra("taskId", taskid);
								intent.putExtra("from", "0");
								intent.putExtra("subTaskId", taskid);
								intent.putExtra("danli", "danli");
								if (!CommonUtils.isEmpty(taskBean
										.getPosition())) {
									intent.putExtra("position", taskBean
											.getPosition());
								}
								if (!CommonUtils.isEmpty(taskBean
										.getReallyAddress())) {
									intent.putExtra("reallyaddress", taskBean
											.getReallyAddress());
								}
								intent.putExtra("range", taskBean
										.getGps());
								intent.putExtra("isPrewiew",
										selectTaskRetData.getRetData()
												.getTask().get(0)
												.getPrewiew());
								intent.putExtra("executeNum",
										selectTaskRetData.getRetData()
												.getTask().get(0)
												.getExecuteNum());
								intent.putExtra("rangeV2",
										taskBean
												.getGeneralSurveyStatus());
								intent.putExtra("addressStatus", "0");
								intent.putExtra("owner_id", taskBean
										.getOwnerId());
								intent.putExtra("isMark", taskBean
										.getIsMark());
								intent.putExtra("count", taskBean
										.getCount());
								intent.putExtra("cycle", taskBean
										.getCycle());
								intent.putExtra("reward",
										taskBean.getReward() + "");
								intent.putExtra("rangeV2",
										taskBean
												.getGeneralSurveyStatus());
								startActivityForResult(intent, 1);

							} else {
								new AlertDialog.Builder(context)
										.setTitle(
												getString(R.string.alertTitle))
										.setMessage(
												getString(R.string.activity106))
										.setPositiveButton(
												getString(R.string.confirm),
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												}).show();
							}
						} else {
							CommonUtils.makeToast(context,
									selectTaskRetData.getRetStatus()
											.getErrMsg(), Toast.LENGTH_SHORT)
									.show();
						}
						super.onSuccess(result);
					}

					@Override
					public void onFailure(Throwable t, String errorMsg) {
						if (false) {
							CommonUtils.makeToast(context,
									"网络不给力啊,您现在看到的是缓存数据！",
									Toast.LENGTH_SHORT).show();
						} else {
							CommonUtils.makeToast(context, "连接超时",
									Toast.LENGTH_SHORT).show();
						}
						super.onFailure(t, errorMsg);
					}
				});
	}

	/**
	 * Counts whole days by integer division of the millisecond difference, truncating toward zero.
	 * For example, 3 days 23 hours gives 3. The result is negative when late is before early.
	 */
	public static int daysBetween(Date early, Date late) {
		return (int) ((late.getTime() - early.getTime()) / (24 * 60 * 60 * 1000));
	}


	/**
	 * Reads cacheTime from the "login" preferences. If it is absent or more than 3 whole days old,
	 * the current time is stored and true is returned. Any exception, such as a parse failure,
	 * returns true without storing a new time.
	 */
	public boolean isCacheExpired() {
		boolean needClearCache = true;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			boolean cacheOutdated = false;
			loginPrefs = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
			String lastCacheTime = loginPrefs.getString("cacheTime", null);
			if (lastCacheTime != null) {
				Date updateTime = sdf.parse(lastCacheTime);
				Date now = new Date();
				int cacheDays = daysBetween(updateTime, now);
				// The check is strictly greater than 3. A cache stored 3 days 20 hours ago counts
				// 3 and is kept, while 4 days 1 hour counts 4 and expires.
				if (cacheDays > 3) {
					cacheOutdated = true;
				}
			}else {
				cacheOutdated = true;
			}
			// The timestamp is reset only on expiry, so the 3-day window runs from the last clear,
			// not from the last launch.
			if (cacheOutdated) {
				SharedPreferences.Editor editor = loginPrefs.edit();
				String lastUpdateTime = sdf.format(new Date());
				editor.putString("cacheTime", lastUpdateTime);
				editor.commit();
			}
			needClearCache = cacheOutdated;
		} catch (Exception e) {
		}

		return needClearCache;
	}

	/**
	 * Clears the WebView cache including disk files, removes every cookie, and deletes the
	 * app-cache directory. Exceptions are printed and swallowed. The userInfo cookie is written
	 * again in syncCookies before the page loads.
	 */
	public void clearWebCache(String cacheDirPath) {
		try {
			webView.clearCache(true);

			// Creates the CookieSyncManager instance before CookieManager is used, which older API
			// levels require.
			CookieSyncManager.createInstance(getContext());
			CookieManager.getInstance().removeAllCookie();
			File cacheDir = new File(cacheDirPath);
			if (cacheDir.exists()) {
				deleteRecursively(cacheDir);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Walks depth-first, deleting files first and then each emptied directory. A path that does
	 * not exist is ignored.
	 */
	public void deleteRecursively(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteRecursively(files[i]);
				}
			}
			file.delete();
		}
	}

	/**
	 * Creates a new client and registers locationListener on every call. It asks for bd09ll
	 * coordinates and the full address, so getAddrStr and getCity are filled. LocationReceiver
	 * stops the client after the first usable fix.
	 */
	public void startLocation() {
		locationMode = MyLocationConfiguration.LocationMode.NORMAL;
		LocationClientOption option = new LocationClientOption();
		locationClient = new LocationClient(getActivity().getApplicationContext());
		locationClient.registerLocationListener(locationListener);

		option.setCoorType("bd09ll");
		option.setAddrType("all");
		locationClient.setLocOption(option);
		locationClient.start();
	}

	/**
	 * Removes session cookies, then sets one cookie "userInfo=" followed by the Gson JSON of uid,
	 * city as province, and userGps. It must run before loadUrl so the page's first request
	 * carries it.
	 */
	private void syncCookies(Context context, String url) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		//cookie内容放入bean
		Cookie newUserDict = new Cookie();
		newUserDict.setuId(uid);
		newUserDict.setProvince(city);
		newUserDict.setUserGPS(userGps);
		//gson bean序列化
		Gson gson = new Gson();
		String userInfoJson = gson.toJson(newUserDict);
		AppLog.debug("userInfo=" + userInfoJson);
		cookieManager.setCookie(url, "userInfo=" + userInfoJson);
		CookieSyncManager.getInstance().sync();

	}

	/**
	 * Both callbacks dismiss the progress dialog. Only onPageFinished marks the page loaded, so an
	 * error alone leaves pageLoaded false for reloadIfNeeded.
	 */
	public class PageWebViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			hideProgress();
			getActivity().getApplicationContext();
		}


		@Override
		public void onPageFinished(WebView view, String url) {
			hideProgress();
			pageLoaded = true;
		}

	}

	//经纬度错位纠正
	public LngLat convertCoordinate(Double lng, Double lat) {
		// Shifts both inputs by fixed offsets, moves to polar form, applies small corrections
		// scaled by wobbleFactor, and converts back, rounding to six decimals. For example, lng
		// 118.0065 and lat 24.006 give x = 118.0 and y = 24.0 before the corrections. The
		// longitude-axis value is passed first to LngLat.
		double x = lng - 0.0065;
		double y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * wobbleFactor);
		double theta = Math.atan2(y,x) - 0.000003 * Math.cos(x * wobbleFactor);
		return new LngLat(roundToSixDecimals(6, z * Math.cos(theta)), roundToSixDecimals(6, z * Math.sin(theta)));
	}

	public double roundToSixDecimals(int id, double d) {
		// Rounds half up to six places on the exact binary value of d. For example, 118.1234567
		// becomes 118.123457.
		BigDecimal bd = new BigDecimal(d);
		bd = bd.setScale(6, BigDecimal.ROUND_HALF_UP);
		return bd.doubleValue();
	}

	/**
	 * Receives fixes from the location client and turns the first usable one into saved state, a
	 * cookie and the page load.
	 */
	public class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			// Skips a fix whose latitude or longitude prints as Double.MIN_VALUE. In that case the
			// client keeps running and waits for the next fix.
			if (!"4.9E-324".equals(location.getLatitude() + "")
					&& !"4.9E-324".equals(location.getLongitude() + "")) {
				addressDesc = location.getAddrStr();
				gpsCoords = location.getLatitude() + " "
						+ location.getLongitude();
				// The same "latitude longitude" string goes to UserInfo, to saveString under
				// "Gps", to the "login" preferences under "GPS", and to CommonUtils.updateGps.
				userInfo.setGPS(gpsCoords);
				userInfo.setMyLocationDesc(addressDesc);
				SharedPreferences pref = getActivity()
						.getSharedPreferences("login",
								Context.MODE_PRIVATE);
				saveString("Gps", gpsCoords);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("GPS", gpsCoords);
				editor.putString("myLocationDesc",
						addressDesc);
				editor.apply();
				userGps = gpsCoords;
				city = location.getCity();
				AppLog.debug("myLocationDesc"+city);
				CommonUtils.updateGps(getActivity(), userGps);
				latitude = location.getLatitude();
				longitude = location.getLongitude();

				// Stops after the first usable fix, so each start of the client leads to one
				// cookie write and one page load, in that order.
				locationClient.stop();
				baseUrl = "https://mobile.taskplatform.example/web/";
				syncCookies(getContext(), baseUrl);
				webView.loadUrl(baseUrl);
			}
		}
	}


	@Override
	public void onPause() {
		// Only stops a client that is still searching. It is started again only when setupWebView
		// runs, through reloadIfNeeded.
		if (locationClient.isStarted()) {
			locationClient.stop();
		}
		super.onPause();

	}


	@Override
	public void onResume() {
		super.onResume();
		reloadIfNeeded();
	}

	/**
	 * Reruns the full setup only when the page never finished loading and this is not the first
	 * resume since creation. The counter is incremented after the check either way.
	 */
	public void reloadIfNeeded(){
		if (!pageLoaded && resumeCount > 1) {
			setupWebView();
		}
		++resumeCount;
	}

	@Override
	public void onDestroy() {
		// Stops location and drops the listener. The WebView is then detached from its parent
		// before it is destroyed, and the static field is cleared.
		locationClient.stop();
		locationListener = null;
		if ( null != webView ) {
			webView.clearCache( true );
			if (webView.getParent() instanceof ViewGroup) {
				((ViewGroup) webView.getParent()).removeView(webView);
			}
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}


}
