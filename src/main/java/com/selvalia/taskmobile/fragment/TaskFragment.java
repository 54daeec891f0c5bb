/*
 * Shows nearby tasks from the server in two ways: as markers on a Baidu map and as a paged
 * pull-to-refresh list. Taps on either open the detail, booking or cancel screens. A single
 * location fix, started by initMap or the locate button, centers the map and calls loadTasks.
 * loadTasks filters the response against answers saved on external storage and hands it to
 * messageHandler, where code 9 replaces the list and redraws markers, 10 appends a page and 11
 * refreshes in place. taskBeans is shared by the adapter, the marker titles (indices into it) and
 * every tap handler, so it has to stay in step with what is drawn. Position state lives in
 * preferences: MOVING_GPS and address decide where the map recenters, distance and first hold the
 * last request range and first page, and banner caches the banner response, while a second chain
 * of handler codes (1, 4, 7, 5) rescans saved answers and videos to update the pending-count
 * badge.
 */
package com.selvalia.taskmobile.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.synenia.activity.SearchMainActivity;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppFlags;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.RepeatClickFilter;
import com.selvalia.taskmobile.common.view.AutoReFreshListView;
import com.selvalia.taskmobile.common.view.MarqueeView;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.LngLat;
import com.selvalia.taskmobile.entity.MapBao;
import com.selvalia.taskmobile.entity.MessageBean;
import com.selvalia.taskmobile.entity.MyTask;
import com.selvalia.taskmobile.entity.MyTaskRetData;
import com.selvalia.taskmobile.entity.Screen;
import com.selvalia.taskmobile.entity.SelectTask;
import com.selvalia.taskmobile.entity.SelectTaskRetData;
import com.selvalia.taskmobile.entity.TaskData;
import com.selvalia.taskmobile.entity.TopBanner;
import com.selvalia.taskmobile.entity.TopBannerRetData;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.entity.VideoTempSave;
import com.selvalia.taskmobile.module.TabActivityGroupNew;
import com.selvalia.taskmobile.module.task.BaoYuDingCancelNewActivity;
import com.selvalia.taskmobile.module.task.BaoYuDingNewActivity;
import com.selvalia.taskmobile.module.task.HuoDongDetailsActivity;
import com.selvalia.taskmobile.module.task.OtherTasksActivity;
import com.selvalia.taskmobile.module.task.ScreenNewActivity;
import com.selvalia.taskmobile.module.task.TaskDescripeNoAddressActivity;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * The fragment is also its own click listener for the header, filter, search, position and
 * banner-close buttons (see onClick) and its own reverse-geocode listener; the platform location
 * and gesture callbacks at the end do nothing, and real fixes arrive through MyLocationListener.
 */
public class TaskFragment extends BaseFragment implements LocationListener,
		GestureDetector.OnGestureListener, View.OnClickListener,
		OnGetGeoCoderResultListener {

	private boolean isFirstLocate = true;

	// 上次重新加载任务时的坐标
	private double lastLatitude = 0.0;
	/**
	 * Together with lastLatitude, this is the baseline for the drag check in the marker branch of
	 * showTaskMarkers. Both are set from every fix in MyLocationListener and from the new center
	 * whenever a drag moves more than 1 by CommonUtils.getDistance; both start at 0.0 until the
	 * first fix.
	 */
	private double lastLongitude = 0.0;

	Button mapTabButton, taskTabButton; // 地图，任务按钮

	private boolean isDestroyed = false;
	private boolean isReady = false;
	private boolean hasMarkers = false;
	private boolean isLoading = false;
	boolean isRefreshing = false;

	private MapView mapView; // 地图视图

	private BaiduMap baiduMap; // 百度地图对象,包含地图的绘图元素，地图状态,地图数据，事件响应及回调方法

	LinearLayout mapLayout, taskLayout; // 地图，任务布局
	RelativeLayout bannerLayout;// 轮播图布局
	MarqueeView bannerView; // 轮播条
	List<TopBanner> banners;

	private ImageView locationButton;
	ImageView screenButton, closeButton, searchButton, deleteButton, positionButton;

	ImageView mapLocationButton;

	/**
	 * Last device fix as "lat lng". loadTasks falls back to it when called with an empty range, so
	 * before the first fix an empty range stays empty.
	 */
	String gpsCache = "";

	String cacheKey;

	private TextView taskCountText;

	/**
	 * Raw filter JSON, read from the screenData preference on each loadTasks call. onClick hands
	 * it to the filter screen under the screen extra, so it stays null until a load has run with a
	 * saved filter.
	 */
	private String screenData;

	List<Screen.RetDataBean.TaskBean> screenTasks;

	private AutoReFreshListView taskListView;

	// 任务列表适配器
	private TaskAdapter taskAdapter;

	private String locationAddress;

	/**
	 * Comma-joined ids of the checked filter entries, rebuilt from empty by every loadTasks call.
	 * Each newly found id goes in front, so checked entries A, B, C in list order give "C,B,A".
	 */
	private String taskIds;

	private UserInfo userInfo;

	/**
	 * Read only in showTaskMarkers, where its entries are an alternate source of marker positions
	 * by index.
	 */
	private MapBao mapBao;

	private MyTaskRetData myTaskData;
	private SelectTaskRetData selectTaskRetData;
	/**
	 * Filled by handler code 0, which puts tasks with status "1" here and status "0" into
	 * pendingTasks; both lists count toward the badge total.
	 */
	private ArrayList<MyTask> doingTasks;
	private ArrayList<MyTask> pendingTasks;
	private ArrayList<SelectTask> selectTasks;
	ArrayList<SelectTask> selectTaskList;
	ProgressDialog requestDialog;
	private ProgressDialog loadingDialog;
	private ProgressDialog downloadDialog;
	/**
	 * Every list, map and dialog update from network callbacks and storage scans goes through this
	 * handler by what code, so results are applied one at a time on the thread that created it in
	 * initData.
	 */
	private Handler messageHandler;
	EditText searchEdit;
	private MessageBean messageBean;

	private int loadMode = 0;
	boolean isMapLoaded = false;

	LocationClient locationClient;
	public MyLocationListener locationListener = new MyLocationListener();
	public MyLocationConfiguration.LocationMode locationMode;
	/**
	 * Last fix as "lat lng" with one space, the format every split(" ") in this class expects.
	 */
	private String locationGps = "";
	/**
	 * Current map center as "lat lng", updated while the map moves. The load calls pass it as the
	 * gps argument of loadTasks, so it becomes the range sent to the server and the saved distance
	 * value.
	 */
	String mapCenter = "";

	/**
	 * Loaded from the uid preference in initData. The booking and quota methods fall back to other
	 * preference files when the value they receive is empty.
	 */
	String uid = "";
	String extraInfo = "";

	// 暂时保存所有调查页面的数组
	private ArrayList<AllSaveQuestionAnswer> unuploadAnswers = null;
	/**
	 * Together with unuploadAnswers, rebuilt by loadSavedAnswers and loadSavedVideos and summed
	 * for the badge. This list gets both the answer objects from the temporary save folder and the
	 * video records, including null entries for files that could not be read.
	 */
	private ArrayList unuploadVideos = null;

	// 地理编码/反地理编码检索对象
	GeoCoder geoCoder = null;
	/**
	 * Address from the last successful reverse geocode, also saved under myLocationDesc.
	 */
	private String myLocationDesc = "";

	/**
	 * Zero-based page index sent with each load. Fresh loads reset it to 0, and it grows by one
	 * only after a page with at least one visible task has been posted.
	 */
	int pageNum = 0;

	/**
	 * Constant read only by convertCoordinate.
	 */
	private double xPi = 52.35987755982988;

	/**
	 * Of its two assignments in initData, the later loading dialog is the one kept. It is
	 * dismissed by handler code 1000 and at the end of showTaskMarkers when it is showing.
	 */
	public ProgressDialog progressDialog;
	public Context context;

	/**
	 * Local database opened in initData, with the app version code as its schema version.
	 */
	public FinalDb db;
	/**
	 * The task list currently shown: the adapter reads it, marker titles index into it, and the
	 * list, marker and booking handlers look tasks up in it by index. Reordering it without
	 * redrawing the markers sends marker taps to the wrong task.
	 */
	ArrayList<TaskData.TaskBean> taskBeans;
	View rootView;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// All views are looked up before initData, which wires every one of them into listeners,
		// the tab state and the map.
		rootView = inflater.inflate(R.layout.activity_tasknew, container,false);
		bannerView = (MarqueeView) rootView.findViewById(R.id.mv_bar);
		mapView = (MapView) rootView.findViewById(R.id.mv_taskfragment);
		mapTabButton = (Button) rootView.findViewById(R.id.btn_head_a);
		taskTabButton = (Button) rootView.findViewById(R.id.btn_head_b);
		mapLayout = (LinearLayout) rootView.findViewById(R.id.map);
		taskLayout = (LinearLayout) rootView.findViewById(R.id.task);
		locationButton = (ImageView) rootView.findViewById(R.id.btn_autolocation);
		bannerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_banner);
		taskCountText = (TextView) rootView.findViewById(R.id.taskNO1);
		searchButton = (ImageView) rootView.findViewById(R.id.btn_homesearch);
		screenButton = (ImageView) rootView.findViewById(R.id.nav_selection);
		closeButton = (ImageView) rootView.findViewById(R.id.btn_close);
		deleteButton = (ImageView) rootView.findViewById(R.id.iv_deleteText);
		positionButton = (ImageView) rootView.findViewById(R.id.select_position);
		taskListView = (AutoReFreshListView) rootView.findViewById(R.id.main_rv);
		searchEdit = (EditText) rootView.findViewById(R.id.et_search);
		mapLocationButton = (ImageView) rootView.findViewById(R.id.iv_maplocation);

		initData();
		return rootView;
	}

	/**
	 * Order matters here: dialogs and messageHandler are built before initMap starts the location
	 * client, because the first fix calls loadTasks, which shows requestDialog and posts its
	 * results to the handler.
	 */
	public void initData(){
		// getVersionCode returns -1 when the package lookup fails, and that value then goes in as
		// the database version.
		db = FinalDb.create(getActivity(),"afinal.db",true,getVersionCode(getActivity()),null);

		userInfo = UserInfo.getUniqueInstance();
		uid = loadString("uid");
		context=this.getContext();

		unuploadAnswers = new ArrayList<AllSaveQuestionAnswer>();
		unuploadVideos = new ArrayList();
		// requestDialog covers first-page loads, downloadDialog the installer download closed by
		// code 6, and loadingDialog the booking calls and codes 0 and 5.
		requestDialog = CommonUtils.createLoadingDialog(context, getResources()
				.getString(R.string.activity98));
		SDKInitializer.initialize(getActivity().getApplicationContext());
		downloadDialog = CommonUtils.createProgressDialog(context,
				getString(R.string.activity108));
		progressDialog = CommonUtils.createProgressDialog(context, getString(R.string.activity109));
		loadingDialog = CommonUtils.createProgressDialog(context, getResources().getText(R.string.dataloading)
				.toString());
		progressDialog = CommonUtils.createLoadingDialog(context, getString(R.string.activity165));
		// Message codes: 0 parses my-task data and sets the badge; 1, 4, 7 and 5 form the saved
		// answer and video recount chain; 6 opens a downloaded installer; 9 replaces the list; 10
		// appends a page; 11 refreshes in place; 1000 closes progressDialog.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				Gson gson = new Gson();

				switch (message.what) {

					case 0:
						// The message object must be raw JSON. Each task goes to pendingTasks when
						// its status is "0", to doingTasks when it is "1", and is ignored
						// otherwise.
						myTaskData = gson.fromJson((String) message.obj, MyTaskRetData.class);
						loadingDialog.dismiss();

						for (int i = 0; i < myTaskData.getRetData().getTask().size(); i++) {
							if ("0".equals(myTaskData.getRetData().getTask().get(i)
									.getStatus())) {
								pendingTasks.add(myTaskData.getRetData().getTask().get(i));
							} else if ("1".equals(myTaskData.getRetData().getTask().get(i)
									.getStatus())) {
								doingTasks.add(myTaskData.getRetData().getTask().get(i));
							}
						}

					    // The badge shows the sum of four counts and hides at zero; for example 2
					    // doing, 1 pending, 0 saved answers and 3 saved videos show 6.
					    if(doingTasks.size()+pendingTasks.size()+unuploadAnswers.size()+unuploadVideos.size()==0){
						taskCountText.setVisibility(View.GONE);
						}else{
						taskCountText.setVisibility(View.VISIBLE);
					    taskCountText.setText(String.valueOf(doingTasks.size()+pendingTasks.size()+unuploadAnswers.size()+unuploadVideos.size()));
                        taskCountText.setTextSize(10);
							}

						break;

					// 读取答题数据
					case 1:
						// Starts the recount chain: loadSavedAnswers posts 4, loadSavedVideos
						// posts 7, and 7 posts 5 through refreshTaskCount to redraw the badge. If
						// external storage is not mounted, the chain stops at the first scan.
						loadSavedAnswers();
						break;

					// 更新未上传任务数
					case 7:
						refreshTaskCount(0);
						break;

					case 1000:
						progressDialog.dismiss();
						break;

					case 4:
						loadSavedVideos();
						break;

					case 5:
						// Badge built from saved answers and videos only, without doing or pending
						// tasks; this code also closes loadingDialog.
						if (unuploadAnswers.size() + unuploadVideos.size() == 0) {
							taskCountText.setVisibility(View.GONE);
						} else {
							taskCountText
									.setVisibility(View.VISIBLE);
							taskCountText
									.setText(String.valueOf(unuploadAnswers.size()
											+ unuploadVideos.size()));
							taskCountText.setTextSize(10);
						}

						loadingDialog.dismiss();
						break;

					case 6:
						// Builds the installer path from the external storage root plus
						// AppConstants.apkDir and the new APK file name, then asks the system to
						// install it in a new task.
						downloadDialog.dismiss();
						Intent intent = new Intent();
						// 执行动作
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(Intent.ACTION_VIEW);
						String dir = Environment.getExternalStorageDirectory()
								.getAbsolutePath();
						// 执行的数据类型
						intent.setDataAndType(
								Uri.fromFile(new File(dir + AppConstants.apkDir + File.separator + AppConstants.newAppApkFileName)),
								"application/vnd.android.package-archive");
						// 安装下载好的安装包
						startActivity(intent);
						break;

					case 9:
						//更新
						if(taskBeans!=null){
							taskBeans.clear();
						}

						if (message.obj != null) {

							taskBeans = (ArrayList<TaskData.TaskBean>) message.obj;
							taskAdapter = new TaskAdapter(context,taskBeans);
							//更新列表
							taskListView.setAdapter(taskAdapter);

							//更新百度地图数据
							showTaskMarkers(taskBeans);
						}
						break;

					case 10:
						// Appends the next page to the list the adapter already holds. Without an
						// adapter the page is dropped, and the footer is released with
						// onLoadComplete in either case.
						if (taskAdapter != null) {
							if (message.obj != null) {
								taskBeans.addAll((ArrayList<TaskData.TaskBean>) message.obj);
								taskAdapter.notifyDataSetChanged();
							}
						}
						taskListView.onLoadComplete();
						break;

					case 11:
						// Points both taskBeans and the adapter's items at the new list, so
						// adapter and markers keep sharing one list, then redraws markers and ends
						// the pull-to-refresh state.
						if (taskAdapter != null) {
							if(taskBeans!=null){
							taskBeans.clear();}
							if (message.obj != null) {
								taskBeans = (ArrayList<TaskData.TaskBean>) message.obj;
								taskAdapter.items =(List<TaskData.TaskBean>) message.obj;
								showTaskMarkers(taskBeans);
								taskAdapter.notifyDataSetChanged();
							}
						}

						taskListView.onRefreshComplete();
						break;

					default:
						break;
				}
				super.handleMessage(message);
			}
		};

		// copySelectTasks returns an empty list for a null or empty argument.
		selectTaskList = copySelectTasks(selectTasks);

		// onClick saves the tab state under task, so the fragment reopens on the tab last chosen.
		if (loadBoolean("task")) {
			// 如果task按钮已经被选中
			taskTabButton.setSelected(true);
			mapLayout.setVisibility(View.GONE);
			taskLayout.setVisibility(View.VISIBLE);
		} else {
			mapTabButton.setSelected(true);
			mapLayout.setVisibility(View.VISIBLE);
			taskLayout.setVisibility(View.GONE);
		}

		bannerLayout.setVisibility(View.VISIBLE);

		initMap();
		initListeners();
	}

	public void initListeners() {
		locationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Allows one locate request per 3000 ms. Clearing MOVING_GPS and address makes the
				// next fix recenter on the device position and load tasks around it. A new
				// LocationClient replaces the field each time, and the button stays unclickable
				// until onReceiveLocation makes it clickable again.
				if (!RepeatClickFilter.isRepeat(R.id.btn_autolocation, 3000L)) {
					removePref("MOVING_GPS");
					removePref("address");
					locationMode = MyLocationConfiguration.LocationMode.NORMAL;

					// 发起定位请求
					LocationClientOption option = new LocationClientOption();
					locationClient = new LocationClient(getActivity()
							.getApplicationContext());
					locationClient.registerLocationListener(locationListener);
					option.setCoorType("bd09ll"); // 设置坐标类型
					option.setAddrType("all");
					locationClient.setLocOption(option);
					locationClient.start();
					// 等到收到定位回调的时候再恢复可点击

					locationButton.setClickable(false);
				}

			}
		});

		searchButton.setOnClickListener(this);
		mapTabButton.setOnClickListener(this);
		taskTabButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		screenButton.setOnClickListener(this);
		positionButton.setOnClickListener(this);


		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});

		// The delete icon is shown exactly while the trimmed search text is non-empty;
		// onTextChanged and afterTextChanged decide it.
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (!CommonUtils.isEmpty(searchEdit.getText().toString().trim())) {
					deleteButton.setVisibility(View.GONE);
				} else {
					deleteButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!CommonUtils.isEmpty(searchEdit.getText().toString().trim())) {
					deleteButton.setVisibility(View.VISIBLE);
				} else {
					deleteButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!CommonUtils.isEmpty(searchEdit.getText().toString().trim())) {
					deleteButton.setVisibility(View.VISIBLE);
				} else {
					deleteButton.setVisibility(View.GONE);
				}
			}
		});

		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter runs a fresh page-0 load. loadTasks reads the search box itself and sends
				// its trimmed text as searchAddress. Returning true consumes the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					pageNum = 0;

					try {
						loadTasks(AppConstants.userMainTaskListUrl, 9,
								mapCenter, loadString("MOVING_GPS"));
					} catch (Exception e) {
						ThrowableExtension.printStackTrace(e);
					}
					return true;
				}
				return false;
			}
		});

		taskListView.setDividerHeight(1);
		// 加载更多
		taskListView.setOnLoadListener(new AutoReFreshListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// Load more keeps pageNum, so it asks for the page after the last one posted, and
				// code 10 appends it.
				loadTasks(AppConstants.userMainTaskListUrl, 10, mapCenter,
                        loadString("MOVING_GPS"));
			}
		});
		// 下拉刷新
		taskListView.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads page 0 through code 11, without the blocking dialog and
				// map clear that code 9 brings.
				pageNum = 0;
				loadTasks(AppConstants.userMainTaskListUrl, 11, mapCenter,
						loadString("MOVING_GPS"));
			}
		});

		// List positions are one more than taskBeans indices, so position 1 is taskBeans[0]. A
		// long press acts only on a booked task of type "1", where confirming calls cancelBooking.
		// Returning true in every case keeps the tap from also firing.
		taskListView
				.setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(
							AdapterView<?> parent, View view,
							final int position, long id) {

						if ("1".equals(taskBeans.get(
								position - 1).getTaskType())) {
							if ("1".equals(taskBeans.get(
									position - 1).getIsBooked())) {
								new AlertDialog.Builder(
										context)
										.setTitle(
												getResources()
														.getString(
																R.string.activity171))
										.setMessage(
												getResources()
														.getString(
																R.string.activity201))
										.setPositiveButton(
												getResources()
														.getString(
																R.string.confirm),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														cancelBooking(
																uid,
																taskBeans
																		.get(
																				position - 1)
																		.getSubTaskId(),
																position - 1);

													}
												})
										.setNegativeButton(
												getResources()
														.getString(
																R.string.cancel),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {

													}
												}).setCancelable(true)
										.show();
							}

						}
						return true;
					}
				});


		taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Guards the one-position offset: position 0 and positions past the list end do
				// nothing.
				if(position - 1 >= 0 && taskBeans.size() > position-1) {
					// Types "0" and "1" open the task detail, type "2" opens the booking or cancel
					// screen, and type "3" first checks the remaining quota; other types do
					// nothing.
					if ("0".equals(taskBeans.get(position - 1).getTaskType())
							|| "1".equals(taskBeans.get(position - 1).getTaskType())) {
						// 保点或两千米任务
						if ("1".equals(taskBeans.get(position - 1).getTaskType())) {
							// A type "1" task with a gps value opens only after the server checks
							// the user's current GPS against it. retCode "101" shows the server
							// message, an empty retCode does nothing, and any other code opens the
							// detail.
							if (taskBeans.get(position - 1).getGps() != null) {

												RequestParams params = new RequestParams();
												params.put("uId", uid);
												params.put("taskId", taskBeans.get(position-1).getTaskId());
												params.put("subTaskId", taskBeans.get(position-1).getSubTaskId());
												params.put("range", userInfo.getGPS());

												final AsyncHttpClient client = new AsyncHttpClient();
												client.get(AppConstants.gpsValidUrl, params,
														new AsyncHttpResponseHandler() {
															@Override
															public void onSuccess(String t) {
																// The callback reads taskBeans by index when the
																// response arrives, so if the list was replaced
																// meanwhile, the same index opens whatever task now
																// sits there.
																Gson gson = new Gson();
																messageBean = new MessageBean();
																messageBean = gson.fromJson(t, MessageBean.class);
																if (CommonUtils
																		.isEmpty(messageBean
																				.getRetCode())) {
																	//gps检测出错
																} else if ("101"
																		.equals(messageBean
																				.getRetCode())) {
																	// toast错误内容
																	Toast.makeText(
																			context,
																			messageBean.getErrMsg(),
																			Toast.LENGTH_SHORT).show();
																} else {
																	Intent tasknoaddress = new Intent(
																			context,
																			TaskDescripeNoAddressActivity.class);
																	tasknoaddress.putExtra("taskId", taskBeans
																			.get(position - 1)
																			.getTaskId());
																	if (!CommonUtils.isEmpty(taskBeans
																			.get(position - 1)
																			.getPosition())) {
																		tasknoaddress
																				.putExtra(
																						"position",
																						taskBeans
																								.get(position - 1)
																								.getPosition());
																	}
																	if (!CommonUtils.isEmpty(taskBeans
																			.get(position - 1)
																			.getReallyAddress())) {
																		tasknoaddress
																				.putExtra(
																						"reallyaddress",
																						taskBeans
																								.get(position - 1)
																								.getReallyAddress());
																	}

																	tasknoaddress
																			.putExtra(
																					"taskname",
																					taskBeans
																							.get(position - 1)
																							.getTaskName());
																	tasknoaddress
																			.putExtra(
																					"subtaskId",
																					taskBeans
																							.get(position - 1)
																							.getSubTaskId());

																	tasknoaddress
																			.putExtra(
																					"range",
																					taskBeans
																							.get(position - 1)
																							.getGps());
																	tasknoaddress
																			.putExtra(
																					"workRange",
																					taskBeans
																							.get(position - 1)
																							.getWorkRange());
																	// 可执行任务量
																	tasknoaddress
																			.putExtra(
																					"executeNum",
																					taskBeans
																							.get(position - 1)
																							.getLaveCount());
																	// Every list and marker path here sends
																	// addressStatus "1", while checkTaskAndOpen sends
																	// "0".
																	tasknoaddress
																			.putExtra(
																					"addressStatus",
																					"1");
																	tasknoaddress
																			.putExtra(
																					"owner_id",
																					taskBeans
																							.get(position - 1)
																							.getOwnerId());
																	tasknoaddress
																			.putExtra(
																					"isMark",
																					taskBeans
																							.get(position - 1)
																							.getIsMark());
																	tasknoaddress
																			.putExtra(
																					"count",
																					taskBeans
																							.get(position - 1)
																							.getCount());
																	tasknoaddress
																			.putExtra(
																					"cycle",
																					taskBeans
																							.get(position - 1)
																							.getCycle());
																	tasknoaddress
																			.putExtra(
																					"reward",
																					""
																							+ taskBeans
																							.get(position - 1)
																							.getReward());

																	tasknoaddress
																			.putExtra(
																					"rangeV2",
																					taskBeans
																							.get(position - 1)
																							.getGeneralSurveyStatus());

																	// isHasBooked comes from whether the task has an
																	// owner id, and frombaidumapcanbook from canBook
																	// being "1", not from isBooked.
																	tasknoaddress
																			.putExtra("frombaidumapnew", "1");
                                                                            //是否领定过
                                                                        if(!CommonUtils.isEmpty(taskBeans.get(position-1).getOwnerId())){
                                                                            tasknoaddress.putExtra("isHasBooked", true);
                                                                        }else{
                                                                            tasknoaddress.putExtra("isHasBooked", false);
                                                                        }
                                                                        tasknoaddress.putExtra("from", "0");
                                                                        if ("1".equals(taskBeans
                                                                                .get(position - 1)
                                                                                .getCanBook())) {
                                                                            tasknoaddress
                                                                                    .putExtra(
                                                                                            "frombaidumapcanbook",
                                                                                            true);
                                                                        }else{
                                                                            tasknoaddress
                                                                                    .putExtra(
                                                                                            "frombaidumapcanbook",
                                                                                            false);
                                                                        }
																	tasknoaddress
																			.putExtra(
																					"upStatus",
																					taskBeans
																							.get(position - 1)
																							.getUpStatus());
																	tasknoaddress
																			.putExtra(
																					"gps",
																					taskBeans
																							.get(position - 1)
																							.getGps());
																	startActivity(tasknoaddress);
																}
															}
														});
							} else {
								// Sends the same set of extras as the server-checked path, without
								// a GPS check, because the task has no gps value.
								Intent tasknoaddress = new Intent(
										context,
										TaskDescripeNoAddressActivity.class);
								tasknoaddress
										.putExtra("taskId", taskBeans
												.get(position - 1)
												.getTaskId());
								tasknoaddress
										.putExtra("subtaskId",
												taskBeans
														.get(position - 1)
														.getSubTaskId());
								tasknoaddress.putExtra("range",
										taskBeans.get(position - 1).getGps());
								tasknoaddress.putExtra("workRange", taskBeans
										.get(position - 1).getWorkRange());
								// 可执行任务量
								tasknoaddress.putExtra("executeNum", taskBeans
										.get(position - 1).getLaveCount());
								tasknoaddress.putExtra("owner_id", taskBeans
										.get(position - 1).getOwnerId());
								tasknoaddress.putExtra("isMark", taskBeans
										.get(position - 1).getIsMark());
								tasknoaddress.putExtra("count", taskBeans
										.get(position - 1).getCount());
								tasknoaddress.putExtra("cycle", taskBeans
										.get(position - 1).getCycle());
								tasknoaddress.putExtra("reward", ""
										+ taskBeans.get(position - 1)
										.getReward());
								tasknoaddress.putExtra("rangeV2", taskBeans
										.get(position - 1)
										.getGeneralSurveyStatus());
								tasknoaddress.putExtra("frombaidumapnew", "1");
								tasknoaddress
										.putExtra(
												"upStatus",
												taskBeans.get(position - 1)
														.getUpStatus());
								tasknoaddress.putExtra("from", "0");


                                if (!CommonUtils.isEmpty(taskBeans.get(position - 1).getPosition())) {
                                    tasknoaddress
                                            .putExtra(
                                                    "position",
                                                    taskBeans.get(position - 1)
                                                            .getPosition());
                                }

                                if (!CommonUtils
                                        .isEmpty(taskBeans.get(position - 1)
                                                .getReallyAddress())) {
                                    tasknoaddress
                                            .putExtra(
                                                    "reallyaddress",
                                                    taskBeans.get(position - 1)
                                                            .getReallyAddress());
                                }

								tasknoaddress.putExtra(
										"taskname",
										taskBeans.get(position - 1)
												.getTaskName());
								//是否领定过
								if(!CommonUtils.isEmpty(taskBeans.get(position-1).getOwnerId())){
									tasknoaddress.putExtra("isHasBooked", true);
								}else{
									tasknoaddress.putExtra("isHasBooked", false);
								}
								if ("1".equals(taskBeans.get(position - 1)
										.getCanBook())) {
									tasknoaddress.putExtra("frombaidumapcanbook",true);
								}else{
									tasknoaddress.putExtra("frombaidumapcanbook",false);
								}
								tasknoaddress.putExtra("addressStatus", "1");
								tasknoaddress.putExtra("gps",
										taskBeans.get(position - 1).getGps());
								startActivity(tasknoaddress);

							}
						} else {
							// 两千米任务
							Intent tasknoaddress = new Intent(
									context,
									TaskDescripeNoAddressActivity.class);
							// Type "0" tasks open the detail directly, with the same extras as the
							// type "1" paths.
							tasknoaddress.putExtra("taskId", taskBeans
									.get(position - 1).getTaskId());
							tasknoaddress.putExtra("subtaskId", taskBeans
									.get(position - 1).getSubTaskId());
							tasknoaddress.putExtra(
									"range",
									taskBeans.get(position - 1).getGps());
							tasknoaddress.putExtra("workRange", taskBeans
									.get(position - 1).getWorkRange());
							// 可执行任务量
							tasknoaddress.putExtra("executeNum", taskBeans
									.get(position - 1).getLaveCount());
							tasknoaddress.putExtra("owner_id", taskBeans
									.get(position - 1).getOwnerId());
							tasknoaddress.putExtra("isMark", taskBeans
									.get(position - 1).getIsMark());
							tasknoaddress.putExtra("count", taskBeans
									.get(position - 1).getCount());
							tasknoaddress.putExtra("cycle", taskBeans
									.get(position - 1).getCycle());
							tasknoaddress
									.putExtra(
											"reward",
											""
													+ taskBeans
													.get(position - 1)
													.getReward());
							tasknoaddress
									.putExtra("rangeV2",
											taskBeans.get(
													position - 1)
													.getGeneralSurveyStatus());
							tasknoaddress.putExtra("frombaidumapnew", "1");

							tasknoaddress.putExtra("upStatus", taskBeans.get(
									position - 1).getUpStatus());
							tasknoaddress.putExtra("from", "0");

							if (!CommonUtils
									.isEmpty(taskBeans.get(position - 1)
											.getPosition())) {
								tasknoaddress.putExtra("position",
										taskBeans.get(
												position - 1).getPosition());
							}

							if (!CommonUtils.isEmpty(taskBeans.get(position - 1)
									.getReallyAddress())) {
								tasknoaddress
										.putExtra("reallyaddress",
												taskBeans.get(
														position - 1)
														.getReallyAddress());
							}

							tasknoaddress.putExtra(
									"taskname",
									taskBeans.get(
											position - 1).getTaskName());

							//是否领定过
							if(!CommonUtils.isEmpty(taskBeans.get(position-1).getOwnerId())){
								tasknoaddress.putExtra("isHasBooked", true);
							}else{
								tasknoaddress.putExtra("isHasBooked", false);
							}
							if ("1".equals(taskBeans.get(position - 1).getCanBook())) {
								tasknoaddress.putExtra("frombaidumapcanbook",
										true);
							}else{
								tasknoaddress.putExtra("frombaidumapcanbook",
										false);
							}

							tasknoaddress.putExtra("addressStatus", "1");
							tasknoaddress.putExtra("gps", taskBeans.get(
									position - 1).getGps());
							startActivity(tasknoaddress);

						}
					} else if ("2".equals(taskBeans.get(position - 1)
							.getTaskType())) {
						// 是保任务
						if ("1".equals(taskBeans.get(position - 1)
								.getIsBooked())) {
							// 跳转到取消预订的界面
							Intent baoYuDingNewActivity = new Intent(
									context,
									BaoYuDingCancelNewActivity.class);
							// A booked type "2" task opens the cancel screen with the bag id, the
							// isdabao value as type and the owner id as uId. An unbooked one opens
							// the booking screen with the same values but no from extra.
							String bagId = taskBeans.get(position - 1)
									.getBagid();
							String type = taskBeans.get(position - 1)
									.getIsdabao();
							String ownerId = taskBeans.get(position - 1)
									.getOwnerId();
							baoYuDingNewActivity.putExtra("upStatus",
									taskBeans.get(position - 1)
											.getUpStatus());
							baoYuDingNewActivity.putExtra("bagId", bagId);
							baoYuDingNewActivity.putExtra("from", "0");
							baoYuDingNewActivity.putExtra("type", ""
									+ type);
							baoYuDingNewActivity.putExtra("uId", ownerId);
							startActivity(baoYuDingNewActivity);
						} else {
							Intent baoYuDingNewActivity = new Intent(
									context,
									BaoYuDingNewActivity.class);
							String bagId = taskBeans.get(position - 1)
									.getBagid();
							String type = taskBeans.get(position - 1)
									.getIsdabao();
							baoYuDingNewActivity.putExtra("upStatus",
									taskBeans.get(position - 1)
											.getUpStatus());
							String ownerId = taskBeans.get(position - 1)
									.getOwnerId();
							baoYuDingNewActivity.putExtra("bagId", bagId);
							baoYuDingNewActivity.putExtra("type", ""
									+ type);
							baoYuDingNewActivity.putExtra("uId", ownerId);
							startActivity(baoYuDingNewActivity);
						}

					} else if ("3".equals(taskBeans.get(position - 1).getTaskType())){
						// Type "3" opens only after checkTaskAndOpen confirms the quota; it
						// receives the taskBeans index, not the list position.
						checkTaskAndOpen(
								AppConstants.subTasksUrl, uid,
								taskBeans.get(position - 1).getTaskId(),
								position - 1);
					}
				}
			}
		});

		bannerView.setOnItemClickListener(new MarqueeView.MarqueeItemClickListener() {
			@Override
			public void onItemClick(int position, TextView textView, List<TopBanner> list) {
				// The banner URL is passed under image_id; position indexes the list handed back
				// by the banner view.
				Intent huodongIntent = new Intent(getContext(),HuoDongDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("image_id",list.get(position).getBannerurl());
				huodongIntent.putExtras(bundle);
				getContext().startActivity(huodongIntent);
			}
		});
	}

	/**
	 * Cached banner JSON only refills the banners field; the view is redrawn only from a fresh
	 * response. The request carries MOVING_GPS, and the layout is hidden unless retCode is "100"
	 * and at least one banner comes back.
	 */
	public void loadBanners() {
		final Gson gson = new Gson();
		if (loadString("banner") != null && loadString("banner").length() > 0) {
			if (banners != null) {
				banners.clear();
			}
			TopBannerRetData banner = gson.fromJson(loadString("banner"), TopBannerRetData.class);
			banners = banner.getRetData().getMytopbanner();

		}

		// Flipping is stopped while a new banner set is requested.
		if (bannerView.isFlipping()) bannerView.stopFlipping();
			final AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(AppConstants.connectTimeoutMillis);
			RequestParams params = new RequestParams();
			params.put("gps", loadString("MOVING_GPS"));
			AppLog.debug(AppConstants.topBannersUrl + "?gps=" + loadString("MOVING_GPS"));
			client.get(AppConstants.topBannersUrl, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String t) {
					TopBannerRetData banner = gson.fromJson(t, TopBannerRetData.class);
					if (banner == null || !"100".equals(banner.getRetStatus().getRetCode())) {
						bannerLayout.setVisibility(View.GONE);

					} else {
						// The old cache is dropped on any "100" response, and the new one is saved
						// only when the list is non-empty. An empty list therefore leaves no
						// cache, and the next fix requests banners again.
						removePref("banner");
						banners = banner.getRetData().getMytopbanner();
						if (banners == null || banners.size() <= 0) {
							bannerLayout.setVisibility(View.GONE);
						} else {
							bannerView.showBanners(banners);
							bannerLayout.setVisibility(View.VISIBLE);
							saveString("banner", t);
						}

					}

					super.onSuccess(t);
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					super.onFailure(t, strMsg);
				}
			});

	}

	/**
	 * Posts an empty message to messageHandler with the given what code, for example 1 to start
	 * the saved-data recount.
	 */
	public void postMessageWhat(int what, boolean isSuccess) {

		messageHandler.sendEmptyMessage(what);
	}


	/**
	 * Sets the map to zoom 14 with gestures, compass and the my-location layer, starts a fresh
	 * location request and installs the marker tap handler. onResume calls it again when the
	 * update preference is "1".
	 */
	public void initMap() {
		// 开启定位图层,允许返回定位信息
		locationMode = MyLocationConfiguration.LocationMode.NORMAL;

		// 去掉地图的比例尺缩放
		mapView.showZoomControls(false);

		// 获取百度地图实例
		baiduMap = mapView.getMap();
		// 设置地图缩放级别
		MapStatusUpdate zoom = MapStatusUpdateFactory.zoomTo(14f);

		if (baiduMap != null) {
			baiduMap.setMapStatus(zoom);
			// 定位图层可用
			baiduMap.setMyLocationEnabled(true);
			baiduMap.getUiSettings().setAllGesturesEnabled(true);
			baiduMap.getUiSettings().setCompassEnabled(true);
		}

		// 发起定位请求
		LocationClientOption option = new LocationClientOption();
		locationClient = new LocationClient(getActivity()
				.getApplicationContext());
		locationClient.registerLocationListener(locationListener);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");
		locationClient.setLocOption(option);
		locationClient.start();
		// Each marker title is its index in taskBeans, set in showTaskMarkers after tasks without
		// gps are dropped. The routing mirrors the list tap for types "0", "1" and "2", but it has
		// no type "3" branch, and on the server-checked path it opens the detail for any code
		// other than "101".
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {
				if ("0".equals(taskBeans.get(Integer.parseInt(marker.getTitle())).getTaskType())
						|| "1".equals(taskBeans.get(Integer.parseInt(marker.getTitle())).getTaskType())) {
					// 保点或两千米任务
					if ("1".equals(taskBeans.get(Integer.parseInt(marker.getTitle())).getTaskType())) {
						if (taskBeans.get(Integer.parseInt(marker.getTitle())).getGps() != null) {

								RequestParams params = new RequestParams();
								params.put("uId", uid);
								params.put("taskId", taskBeans.get(Integer.parseInt(marker.getTitle())).getTaskId());
								params.put("subTaskId", taskBeans.get(Integer.parseInt(marker.getTitle())).getSubTaskId());
								params.put("range", userInfo.getGPS());

								final AsyncHttpClient client = new AsyncHttpClient();
								client.get(AppConstants.gpsValidUrl, params,
										new AsyncHttpResponseHandler() {
											@Override
											public void onSuccess(String t) {
												Gson gson = new Gson();
												messageBean = new MessageBean();
												messageBean = gson.fromJson(t, MessageBean.class);

												if ("101".equals(messageBean.getRetCode())) {
													// toast错误内容
													Toast.makeText(context,messageBean.getErrMsg(), Toast.LENGTH_SHORT).show();
												} else {
													Intent tasknoaddress = new Intent(context,TaskDescripeNoAddressActivity.class);
													if (!CommonUtils.isEmpty(taskBeans.get(Integer.parseInt(marker.getTitle())).getPosition())) {
														tasknoaddress.putExtra("position", taskBeans.get(Integer.parseInt(marker.getTitle())).getPosition());
													}
													tasknoaddress.putExtra("from", "0");
													if (!CommonUtils.isEmpty(taskBeans.get(Integer.parseInt(marker.getTitle())).getReallyAddress())) {
														tasknoaddress.putExtra("reallyaddress",taskBeans.get(Integer.parseInt(marker.getTitle())).getReallyAddress());
													}
													tasknoaddress.putExtra("taskId", taskBeans.get(Integer.parseInt(marker.getTitle())).getTaskId());
													tasknoaddress.putExtra("subtaskId",taskBeans.get(Integer.parseInt(marker.getTitle())).getSubTaskId());
													tasknoaddress.putExtra("range",taskBeans.get(Integer.parseInt(marker.getTitle())).getGps());
													tasknoaddress.putExtra("workRange", taskBeans.get(Integer.parseInt(marker.getTitle())).getWorkRange());
													tasknoaddress.putExtra("executeNum",taskBeans.get(Integer.parseInt(marker.getTitle())).getLaveCount());
													tasknoaddress.putExtra("upStatus",taskBeans.get(Integer.parseInt(marker.getTitle())).getUpStatus());
													tasknoaddress.putExtra("addressStatus", "1");
													tasknoaddress.putExtra("taskname",taskBeans.get(Integer.parseInt(marker.getTitle())).getTaskName());
													tasknoaddress.putExtra("owner_id",taskBeans.get(Integer.parseInt(marker.getTitle())).getOwnerId());
													tasknoaddress.putExtra("isMark",taskBeans.get(Integer.parseInt(marker.getTitle())).getIsMark());
													tasknoaddress.putExtra("count",taskBeans.get(Integer.parseInt(marker.getTitle())).getCount());
													tasknoaddress.putExtra("cycle",taskBeans.get(Integer.parseInt(marker.getTitle())).getCycle());
													tasknoaddress.putExtra("reward",""+ taskBeans.get(Integer.parseInt(marker.getTitle())).getReward());
													tasknoaddress.putExtra("rangeV2",taskBeans.get(Integer.parseInt(marker.getTitle())).getGeneralSurveyStatus());
													tasknoaddress.putExtra("frombaidumapnew", "1");
													//是否领定过
													if (!CommonUtils.isEmpty(taskBeans.get(Integer.parseInt(marker.getTitle())).getOwnerId())) {
														tasknoaddress.putExtra("isHasBooked", true);
													} else {
														tasknoaddress.putExtra("isHasBooked", false);
													}
													if ("1".equals(taskBeans.get(Integer.parseInt(marker.getTitle())).getCanBook())) {
														tasknoaddress.putExtra("frombaidumapcanbook", true);
													} else {
														tasknoaddress.putExtra("frombaidumapcanbook", false);
													}
													tasknoaddress.putExtra("gps", taskBeans.get(Integer.parseInt(marker.getTitle())).getGps());
													startActivity(tasknoaddress);
												}
											}
										});
						} else {
							// A type "1" marker without gps opens the detail directly.
							Intent tasknoaddress = new Intent(
									context,
									TaskDescripeNoAddressActivity.class);

							if (!CommonUtils
									.isEmpty(taskBeans.get(Integer.parseInt(marker.getTitle())).getPosition())) {
								tasknoaddress.putExtra(
										"position",
										taskBeans.get(Integer.parseInt(marker.getTitle())).getPosition());
							}
							tasknoaddress.putExtra("from", "0");
							if (!CommonUtils.isEmpty(taskBeans.get(Integer.parseInt(marker.getTitle())).getReallyAddress())) {
								tasknoaddress.putExtra(
										"reallyaddress",
										taskBeans.get(Integer.parseInt(marker.getTitle())).getReallyAddress());
							}

							tasknoaddress.putExtra(
									"taskname",
									taskBeans.get(Integer.parseInt(marker.getTitle())).getTaskName());
							tasknoaddress.putExtra(
									"taskId",
									taskBeans.get(Integer.parseInt(marker.getTitle())).getTaskId());
							tasknoaddress
									.putExtra("subtaskId",
											taskBeans.get(Integer.parseInt(marker.getTitle())).getSubTaskId());

							tasknoaddress.putExtra("range", taskBeans.get(Integer.parseInt(marker.getTitle())).getGps());
							tasknoaddress.putExtra("workRange",
									taskBeans.get(Integer.parseInt(marker.getTitle())).getWorkRange());
							// 可执行任务量
							tasknoaddress.putExtra("executeNum", taskBeans.get(Integer.parseInt(marker.getTitle())).getLaveCount());
							tasknoaddress.putExtra("owner_id", taskBeans.get(Integer.parseInt(marker.getTitle())).getOwnerId());
							tasknoaddress.putExtra("isMark", taskBeans.get(Integer.parseInt(marker.getTitle())).getIsMark());
							tasknoaddress.putExtra("count", taskBeans.get(Integer.parseInt(marker.getTitle())).getCount());
							tasknoaddress.putExtra("cycle", taskBeans.get(Integer.parseInt(marker.getTitle())).getCycle());
							tasknoaddress.putExtra(
									"reward",
									""
											+ taskBeans.get(Integer.parseInt(marker.getTitle())).getReward());
							tasknoaddress.putExtra("rangeV2",
									taskBeans.get(Integer.parseInt(marker.getTitle())).getGeneralSurveyStatus());
							tasknoaddress.putExtra("frombaidumapnew", "1");
							//是否领定过
							if (!CommonUtils.isEmpty(taskBeans.get(Integer.parseInt(marker.getTitle())).getOwnerId())) {
								tasknoaddress.putExtra("isHasBooked", true);
							} else {
								tasknoaddress.putExtra("isHasBooked", false);
							}
							if ("1".equals(taskBeans.get(Integer.parseInt(marker.getTitle())).getCanBook())) {
								tasknoaddress.putExtra("frombaidumapcanbook", true);
							} else {
								tasknoaddress.putExtra("frombaidumapcanbook", false);
							}

							tasknoaddress.putExtra("upStatus", taskBeans.get(Integer.parseInt(marker.getTitle())).getUpStatus());
							tasknoaddress.putExtra("addressStatus", "1");
							tasknoaddress.putExtra("gps", taskBeans.get(Integer.parseInt(marker.getTitle())).getGps());
							startActivity(tasknoaddress);

						}
					} else {

						// Type "0" markers open the detail directly.
						Intent tasknoaddress = new Intent(
								context,
								TaskDescripeNoAddressActivity.class);

						if (!CommonUtils
								.isEmpty(taskBeans.get(Integer.parseInt(marker.getTitle()))
										.getPosition())) {
							tasknoaddress.putExtra(
									"position",
									taskBeans.get(Integer.parseInt(marker.getTitle()))
											.getPosition());
						}
						tasknoaddress.putExtra("from", "0");
						if (!CommonUtils
								.isEmpty(taskBeans.get(Integer.parseInt(marker.getTitle()))
										.getReallyAddress())) {
							tasknoaddress.putExtra(
									"reallyaddress",
									taskBeans.get(Integer.parseInt(marker.getTitle()))
											.getReallyAddress());
						}
						tasknoaddress.putExtra("upStatus", taskBeans
								.get(Integer.parseInt(marker.getTitle()))
								.getUpStatus());

						tasknoaddress.putExtra(
								"taskname",
								taskBeans.get(Integer.parseInt(marker.getTitle()))
										.getTaskName());
						tasknoaddress.putExtra(
								"taskId",
								taskBeans.get(Integer.parseInt(marker.getTitle()))
										.getTaskId());
						tasknoaddress
								.putExtra("subtaskId",
										taskBeans.get(Integer.parseInt(marker.getTitle())).getSubTaskId());
						tasknoaddress.putExtra("range", taskBeans.get(Integer.parseInt(marker.getTitle())).getGps());
						tasknoaddress.putExtra("workRange",
								taskBeans.get(Integer.parseInt(marker.getTitle())).getWorkRange());
						// 可执行任务量
						tasknoaddress.putExtra("executeNum", taskBeans.get(Integer.parseInt(marker.getTitle())).getLaveCount());
						tasknoaddress.putExtra("owner_id", taskBeans.get(Integer.parseInt(marker.getTitle())).getOwnerId());
						tasknoaddress.putExtra("isMark", taskBeans.get(Integer.parseInt(marker.getTitle())).getIsMark());
						tasknoaddress.putExtra("count", taskBeans.get(Integer.parseInt(marker.getTitle())).getCount());
						tasknoaddress.putExtra("cycle", taskBeans.get(Integer.parseInt(marker.getTitle())).getCycle());
						tasknoaddress.putExtra(
								"reward",
								""
										+ taskBeans.get(Integer.parseInt(marker.getTitle()))
										.getReward());
						tasknoaddress.putExtra("rangeV2",
								taskBeans.get(Integer.parseInt(marker.getTitle())).getGeneralSurveyStatus());
						tasknoaddress.putExtra("frombaidumapnew", "1");
						//是否领定过
						if (!CommonUtils.isEmpty(taskBeans.get(Integer.parseInt(marker.getTitle())).getOwnerId())) {
							tasknoaddress.putExtra("isHasBooked", true);
						} else {
							tasknoaddress.putExtra("isHasBooked", false);
						}
						if ("1".equals(taskBeans.get(Integer.parseInt(marker.getTitle())).getCanBook())) {
							tasknoaddress.putExtra("frombaidumapcanbook", true);
						} else {
							tasknoaddress.putExtra("frombaidumapcanbook", false);
						}

						tasknoaddress.putExtra("range", taskBeans.get(Integer.parseInt(marker.getTitle())).getGps());
						tasknoaddress.putExtra("addressStatus", "1");
						tasknoaddress.putExtra("gps", taskBeans.get(Integer.parseInt(marker.getTitle())).getGps());
						startActivity(tasknoaddress);

					}

				} else if ("2".equals(taskBeans.get(Integer.parseInt(marker.getTitle())).getTaskType())) {
					// 是保任务
					if ("1".equals(taskBeans.get(Integer.parseInt(marker.getTitle())).getIsBooked())) {
						// 跳转到取消预订的界面
						Intent baoYuDingNewActivity = new Intent(
								context,
								BaoYuDingCancelNewActivity.class);
						// A booked type "2" marker opens the cancel screen and an unbooked one the
						// booking screen; only the cancel screen gets from "0".
						String bagId = taskBeans.get(Integer.parseInt(marker.getTitle()))
								.getBagid();
						String type = taskBeans
								.get(Integer.parseInt(marker.getTitle())).getIsdabao();
						String ownerId = taskBeans.get(Integer.parseInt(marker.getTitle()))
								.getOwnerId();

						baoYuDingNewActivity.putExtra("bagId", bagId);
						baoYuDingNewActivity.putExtra("type", ""
								+ type);
						baoYuDingNewActivity.putExtra("uId", ownerId);
						baoYuDingNewActivity.putExtra("from", "0");
						baoYuDingNewActivity.putExtra("upStatus", taskBeans
								.get(Integer.parseInt(marker.getTitle()))
								.getUpStatus());

						startActivity(baoYuDingNewActivity);
					} else {
						Intent baoYuDingNewActivity = new Intent(
								context,
								BaoYuDingNewActivity.class);
						String bagId = taskBeans.get(Integer.parseInt(marker.getTitle()))
								.getBagid();
						String type = taskBeans
								.get(Integer.parseInt(marker.getTitle())).getIsdabao();
						String ownerId = taskBeans.get(Integer.parseInt(marker.getTitle()))
								.getOwnerId();
						baoYuDingNewActivity.putExtra("bagId", bagId);
						baoYuDingNewActivity.putExtra("upStatus", taskBeans
								.get(Integer.parseInt(marker.getTitle()))
								.getUpStatus());
						baoYuDingNewActivity.putExtra("type", ""
								+ type);
						baoYuDingNewActivity.putExtra("uId", ownerId);
						startActivity(baoYuDingNewActivity);
					}

				}
				// Returning true marks the marker tap as handled by this listener.
				return true;
			}
		});
	}

	/**
	 * Posts 5 so the badge is redrawn from the saved answer and video lists.
	 */
	public void refreshTaskCount(int mode) {
		messageHandler.sendEmptyMessage(5);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Only successful results are kept: the old stored description is cleared through
		// CommonUtils before the new address is saved under myLocationDesc.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			myLocationDesc = result.getAddress();
			CommonUtils.clearLocationDesc(getActivity());
			saveString("myLocationDesc", myLocationDesc);
		}
	}

	/**
	 * Expects "lat lng" with one space. Each part goes through Float, so only about seven
	 * significant digits reach the request. The result arrives later in onGetReverseGeoCodeResult,
	 * and the geocoder is created once and reused until onDestroy.
	 */
	private void reverseGeocode(String gps) {
		// 获取地理编码检索实例
		if (geoCoder == null) {
			geoCoder = GeoCoder.newInstance();
		}

		// 将地图的Gps转换为经纬度
		LatLng latLng = new LatLng(Float.valueOf(gps.split(" ")[0]), Float.valueOf(gps.split(" ")[1]));
		AppLog.debug("my lat" + gps.split(" ")[0] + "--my lon" + gps.split(" ")[1]);

		// 反地理编码检索的地理坐标
		ReverseGeoCodeOption option = new ReverseGeoCodeOption();
		option.location(latLng);

		// 发起反地理编码请求，结果在onGetReverseGeoCodeResult()中返回
		geoCoder.reverseGeoCode(option);

		// 设置地理编码检索监听者
		geoCoder.setOnGetGeoCodeResultListener(this);
	}

	/**
	 * Draws one marker for each task of type "0", "1" or "2" that has a gps value. It then removes
	 * the tasks without gps from the passed list, so marker titles match list indices. Type "3"
	 * tasks stay in the list but get no marker. It also installs the drag listener that triggers
	 * reloads.
	 */
	public void showTaskMarkers(ArrayList<TaskData.TaskBean> tasks) {

		Bitmap bitmap = null;
		MarkerOptions markerOptions = null;
		List<TaskData.TaskBean> deleteTask = new ArrayList<TaskData.TaskBean>();
		int size;

		View view = null;
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity()
				.getApplication());

		if (geoCoder == null) {
			geoCoder = GeoCoder.newInstance();
		}
		geoCoder.setOnGetGeoCodeResultListener(this);
		if (tasks != null && tasks.size() > 0) {
			// 显示任务标记

			size = tasks.size();

			for (int i = 0; i < size; i++) {

				if ("0".equals(tasks.get(i).getTaskType())
						|| "1".equals(tasks.get(i).getTaskType())
						|| "2".equals(tasks.get(i).getTaskType())) {

					// Tasks with a null or empty gps are collected for removal and skipped, which
					// shifts later marker titles down by the number already skipped.
					if (tasks.get(i).getGps() == null
							|| "".equals(tasks.get(i).getGps())) {
						deleteTask.add(tasks.get(i));
						continue;
					}

					hasMarkers = true;
					DecimalFormat decimalFormat = new DecimalFormat("#.#");

					// The marker label is the currency sign plus CommonUtils.formatReward of the
					// reward.
					String price = "¥"
							+ CommonUtils.formatReward(tasks.get(i)
							.getReward());
					// Type "0" uses the advance layout when isInAdvance is "1" and the purse
					// layout otherwise; the inflated view is rendered to a bitmap for the icon.
					if ("0".equals(tasks.get(i).getTaskType())) {
						if ("1".equals(tasks.get(i).getIsInAdvance())) {
							view = layoutInflater.inflate(
									R.layout.advance_marker, null, false);
						} else {
							view = layoutInflater.inflate(
									R.layout.purse_marker1, null, false);
						}
						TextView markerText = (TextView) view
								.findViewById(R.id.lv_bao_count);

						markerText.setText(price);
						bitmap = getViewBitmap(view);

						// The position comes from the task's own gps; if building it throws, the
						// mapBao entry at the same index is tried instead.
						try {
							markerOptions = new MarkerOptions()
									.animateType(
											MarkerOptions.MarkerAnimateType.grow)
									.anchor(0.5f, 0.5f)
									.position(
											parseLatLng(tasks.get(i)
													.getGps()))
									.icon(BitmapDescriptorFactory.fromBitmap(bitmap)).title(String.valueOf(i))
									.perspective(true);

						} catch (Exception e) {
							markerOptions = new MarkerOptions()
									.animateType(
											MarkerOptions.MarkerAnimateType.grow)
									.anchor(0.5f, 0.5f)
									.position(
											parseLatLng(mapBao
													.getRetData()
													.getBao()
													.get(i)
													.getGps()))
									.icon(BitmapDescriptorFactory.fromBitmap(bitmap)).title(String.valueOf(i))
									.perspective(true);

						}

						// The drawing-cache bitmap is recycled once the descriptor has been built
						// from it.
						if (!bitmap.isRecycled()) {
							bitmap.recycle();
							bitmap = null;
						}
					} else {

						// For types "1" and "2" the layout is chosen in this order: advance when
						// isInAdvance is "1", else booked when isBooked is "1", else activity when
						// hasActivity is "1", else the default. A booked task with an activity
						// therefore gets the booked layout.
						String taskType = tasks.get(i).getTaskType();

						if ("1".equals(taskType) || "2".equals(taskType)) {

							double taskPrize = Double.valueOf(tasks.get(i)
									.getReward());

							int taskprizeint = (int) Math.floor(taskPrize);
							if ("1".equals(tasks.get(i).getIsInAdvance())) {
								view = layoutInflater.inflate(
										R.layout.advance_marker, null, false);
							} else if ("1".equals(tasks.get(i).getIsBooked())) {
								view = layoutInflater.inflate(
										R.layout.location_marker_new, null, false);
							} else if("1".equals(tasks.get(i).getHasActivity())){
								view = layoutInflater.inflate(
										R.layout.location_marker2_new, null,
										false);
							}
							else{view = layoutInflater.inflate(R.layout.location_marker1_new, null,false);
							}
							TextView text=(TextView)view.findViewById(R.id.lv_bao_count);
							text.setText(price);

							bitmap = getViewBitmap(view);
						}

						// Here the order is reversed: the mapBao entry at index i is tried first,
						// and the task's own gps is the fallback when that throws.
						try {
							markerOptions = new MarkerOptions()
									.animateType(
											MarkerOptions.MarkerAnimateType.grow)
									.anchor(0.5f, 0.5f)
									.position(
											parseLatLng(mapBao
													.getRetData()
													.getBao()
													.get(i)
													.getGps()))
									.icon(BitmapDescriptorFactory.fromBitmap(bitmap)).title(String.valueOf(i))
									.perspective(true);

						} catch (Exception e) {
							markerOptions = new MarkerOptions()
									.animateType(
											MarkerOptions.MarkerAnimateType.grow)
									.anchor(0.5f, 0.5f)
									.position(
											parseLatLng(tasks.get(i)
													.getGps()))
									.icon(BitmapDescriptorFactory.fromBitmap(bitmap)).title(String.valueOf(i))
									.perspective(true);
						}
						if (!bitmap.isRecycled()) {
							bitmap.recycle();
						}

					}
				if(baiduMap!=null) {
						// The title is reset to i minus the tasks skipped so far. For [A without
						// gps, B, C], B and C get titles 0 and 1, which match their indices after
						// the removeAll below.
						baiduMap.addOverlay(markerOptions.title(String.valueOf(i - deleteTask.size())));

						// The drag listener is registered again for every marker, each
						// registration replacing the last, so only the final one is active.
						baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
							@Override
							public void onMapStatusChangeStart(MapStatus mapStatus) {

								mapLocationButton.setVisibility(View.VISIBLE);

								// 得到中心点坐标也是用来存储的值
								mapCenter = mapStatus.target.latitude
										+ " "
										+ mapStatus.target.longitude;
							}

							@Override
							public void onMapStatusChange(MapStatus mapStatus) {

                // 得到中心点坐标也是用来存储的值
                mapCenter = mapStatus.target.latitude
                        + " "
                        + mapStatus.target.longitude;

              }

                            @Override
                            public void onMapStatusChangeFinish(MapStatus mapStatus) {

								// On drag end, a move of more than 1 by CommonUtils.getDistance
								// from the last saved center does four things: it stores the new
								// center under address, makes it the new baseline, reverse
								// geocodes it and reloads page 0 around it. Smaller moves change
								// nothing.
								if(!CommonUtils.isEmpty(mapCenter)){

									double tempLat = mapStatus.target.latitude;
									double tempLng = mapStatus.target.longitude;

									double moveDistance = CommonUtils
											.getDistance(lastLatitude,lastLongitude,tempLat,tempLng);

									if (moveDistance > 1) {

										// 得到中心点坐标也是用来存储的值
										mapCenter = mapStatus.target.latitude
												+ " "
												+ mapStatus.target.longitude;

										saveString("address", mapCenter);

										// 重新获得中心点做以后存储后的标志
										lastLatitude = tempLat;
										lastLongitude = tempLng;

										mapLocationButton
												.setVisibility(View.VISIBLE);

										reverseGeocode(mapCenter);

										pageNum = 0;

										loadTasks(AppConstants.userMainTaskListUrl, 9,
                                                mapCenter,loadString("MOVING_GPS"));
									}
								}

							}

                        });
					}
				}
			}
			// Removing skipped tasks from the passed list also changes taskBeans when both are the
			// same object, which is why the adapter is told to refresh.
			tasks.removeAll(deleteTask);
			if (!deleteTask.isEmpty() && taskAdapter != null) {
				taskAdapter.notifyDataSetChanged();
			}
			// Closes the loading dialog once the markers are drawn.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

		} else {
			//点地图或拖动地图发生位置改变
			if(baiduMap!=null) {
				// With no tasks there are no markers, but this listener still lets a drag trigger
				// a reload, so tasks can appear after the map is moved.
				baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
					@Override
					public void onMapStatusChangeStart(MapStatus mapStatus) {

						mapLocationButton.setVisibility(View.VISIBLE);

						// 得到中心点坐标也是用来存储的值
						mapCenter = mapStatus.target.latitude
								+ " "
								+ mapStatus.target.longitude;
					}

					@Override
					public void onMapStatusChange(MapStatus mapStatus) {
						// 得到中心点坐标也是用来存储的值
						mapCenter = mapStatus.target.latitude
								+ " "
								+ mapStatus.target.longitude;
					}

					@Override
					public void onMapStatusChangeFinish(MapStatus mapStatus) {

						AppLog.debug("拖动结束,点为"
								+ mapStatus.target.latitude
								+ " "
								+ mapStatus.target.longitude);

						// 得到中心点坐标也是用来存储的值
						mapCenter = mapStatus.target.latitude
								+ " "
								+ mapStatus.target.longitude;

						// Every drag end stores its center under address. distance, the range
						// string of the last loadTasks call, then decides the reload; with none
						// saved, every drag end reloads page 0.
						saveString("address", mapCenter);

						// 如果没有距离的时候提交一下距离
						if (CommonUtils.isEmpty(loadString("distance"))) {

							mapLocationButton.setVisibility(View.VISIBLE);

							// 得到地址
							reverseGeocode(mapCenter);

							if (!CommonUtils.isEmpty(mapCenter)) {
								pageNum = 0;
								loadTasks(AppConstants.userMainTaskListUrl, 9,
										mapCenter,loadString("MOVING_GPS"));

							}
						} else {
							// 上一次加载任务时保存的坐标
							String[] distances = loadString("distance")
									.split(" ");

							// Otherwise the new center is compared with that saved point in meters
							// through calculateDistance, and any move beyond 1 m reloads page 0.
							// Unlike the marker branch, this path does not reverse geocode or
							// update the last-center fields.
							double lastLat = Double.parseDouble(distances[0]);
							double lastLong = Double.parseDouble(distances[1]);

							double moveDistance = calculateDistance(lastLat,
									lastLong, mapStatus.target.latitude,
									mapStatus.target.longitude);

							if (moveDistance > 1) {
								pageNum = 0;
								loadTasks(AppConstants.userMainTaskListUrl, 9,
										mapCenter,loadString("MOVING_GPS"));
							}

						}

						mapLocationButton.setVisibility(View.VISIBLE);
					}
				});
			}
		}
	}

	/**
	 * do convert view to bitmap
	 * 
	 * @param view
	 * @return
	 */
	public Bitmap getViewBitmap(View view) {

		// Measures the view with no size limit, lays it out at its measured size and returns its
		// drawing cache. The previous cache is destroyed first, so the bitmap reflects the current
		// text.
		view.destroyDrawingCache();
		// measure for view
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// layout on bitmap
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		return view.getDrawingCache(true);
	}

	/**
	 * Expects "lat lng" separated by one space and parses both parts as double; a null string, a
	 * missing part or a bad number throws.
	 */
	private LatLng parseLatLng(String latlng) {
		String[] location = latlng.split(" ");
		return new LatLng(Double.parseDouble(location[0]),
				Double.parseDouble(location[1]));
	}

	/**
	 * 读取SD卡暂存的答题与视频文件
	 */
	private void loadSavedVideos() {
		// Runs only when external storage is mounted, then posts 7. Files in the temporary save
		// folder are read as answer objects and files in the video folder as video records, all
		// into unuploadVideos. An unreadable file adds null, which still counts toward the badge.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			unuploadVideos.clear();

			String photoPath = Environment.getExternalStorageDirectory()
					.getPath();

			// 本地路径
			File tempDir = new File(photoPath + File.separator +AppConstants.tempSaveDir);

			if (tempDir.exists()) {
				File[] files = tempDir.listFiles();

				if (files != null) {
					for (File file : files) {
						unuploadVideos.add(loadSavedAnswer(AppConstants.tempSaveDir,
								file.getName()));
					}
				}
			}

			// 视频暂存路径
			File videoFile = new File(photoPath + File.separator + AppConstants.tempVideoSaveDir);

			if (videoFile.exists()) {
				File[] files = videoFile.listFiles();

				if (files != null) {
					for (File file : files) {
						unuploadVideos.add(loadSavedVideo(
								AppConstants.tempVideoSaveDir,
								file.getName()));
					}
				}
			}

			messageHandler.sendEmptyMessage(7);
		}
	}

	/**
	 * Clears first so repeated scans do not double count. Each subfolder of the answers folder
	 * holds saved answer files, and plain files directly in the answers folder are skipped. Each
	 * loaded answer has its unuploaded media count set to 0 before it is added, and 4 is posted
	 * only when storage is mounted.
	 */
	private void loadSavedAnswers() {
		unuploadAnswers.clear();

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String photoPath = Environment.getExternalStorageDirectory().getPath();

			File answersFolder = new File(photoPath + File.separator + AppConstants.answersDir);

			if (answersFolder.exists()) {
				File[] files = answersFolder.listFiles();
				if (files != null) {
					for (File folder : files) {
						if (!folder.isFile()) {
							String[] status = folder.list();
							if (status != null) {
								for (String taskId : status) {
									AllSaveQuestionAnswer save = loadSavedAnswer(
																	AppConstants.answersDir
																	+ File.separator
																	+ folder.getName(), taskId);

									if (save != null) {
										save.setUnUploadMediaNum(0);
										unuploadAnswers.add(save);
									}
								}
							}
						}
					}
				}
			}

			messageHandler.sendEmptyMessage(4);
		}
	}

	/**
	 * The recount is queued before the lists are cleared, but the handler runs it only after this
	 * method returns, so the scan starts from the cleared lists.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		postMessageWhat(1, false);

		unuploadAnswers.clear();
		unuploadVideos.clear();
	}

	// load from the saved folder
	public AllSaveQuestionAnswer loadSavedAnswer(String relapath, String filename) {

		// The path is the storage root, then relapath with no separator added, then "/" and the
		// file name, so relapath must carry its own leading separator. Returns null when the file
		// is missing or reading it throws one of the caught exceptions; the file stream is closed
		// in finally either way.
		String photopath = Environment.getExternalStorageDirectory()
				.getPath();
		File file = new File(photopath + relapath + "/" + filename);
		AllSaveQuestionAnswer result = null;
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				ObjectInputStream ois = new ObjectInputStream(fis);
				result = (AllSaveQuestionAnswer) ois.readObject();
				ois.close();
			} catch (FileNotFoundException e) {
				ThrowableExtension.printStackTrace(e);
			} catch (StreamCorruptedException e) {
				ThrowableExtension.printStackTrace(e);
			} catch (IOException e) {
				ThrowableExtension.printStackTrace(e);
			} catch (ClassNotFoundException e) {
				ThrowableExtension.printStackTrace(e);
			} finally {
				CommonUtils.closeQuietly(fis);
			}
		}
		return result;

	}

	/**
	 * load video save info
	 * 
	 * @param relapath
	 * @param filename
	 * @return 
	 */
	private VideoTempSave  loadSavedVideo(String relapath, String filename) {
		// Same path rule and error handling as loadSavedAnswer, but it reads a VideoTempSave.
		String photopath = Environment.getExternalStorageDirectory()
				.getPath();

		File file = new File(photopath + relapath + "/" + filename);
		VideoTempSave result = null;
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				ObjectInputStream ois = new ObjectInputStream(fis);
				result = (VideoTempSave)  ois.readObject();
				ois.close();
			} catch (FileNotFoundException e) {
				ThrowableExtension.printStackTrace(e);
			} catch (StreamCorruptedException e) {
				ThrowableExtension.printStackTrace(e);
			} catch (IOException e) {
				ThrowableExtension.printStackTrace(e);
			} catch (ClassNotFoundException e) {
				ThrowableExtension.printStackTrace(e);
			} finally {
				CommonUtils.closeQuietly(fis);
			}
		}

		return result;
	}

	/**
	 * Shallow copy: the new list holds the same SelectTask objects, and null or empty input gives
	 * an empty list.
	 */
	public ArrayList<SelectTask> copySelectTasks(ArrayList<SelectTask> tasks) {
		ArrayList<SelectTask> selectTasks = new ArrayList<SelectTask>();

		if (tasks != null && tasks.size() > 0) {
			for (int i = 0; i < tasks.size(); i++) {
				selectTasks.add(tasks.get(i));
			}
		}

		return selectTasks;
	}

	/**
	 * Posts one page of tasks to messageHandler under msgId (9 replace, 10 append, 11 refresh).
	 * Call sites pass the map center as gps and the MOVING_GPS preference as mapCenter, so gps
	 * becomes the range parameter and the saved distance, and mapCenter becomes userGPS. pageNum,
	 * the search box and the saved filter pick the page and narrow the results.
	 */
	public void loadTasks(String url, final int msgId, String gps,
                          String mapCenter) {
		// Only a replace load clears every map overlay and shows the blocking dialog; append and
		// refresh leave the map as it is.
		if (msgId == 9) {
			baiduMap.clear();
			requestDialog.show();
		}

		// The timeout here is 30000 ms, while the other requests in this class use
		// AppConstants.connectTimeoutMillis.
		final AsyncHttpClient client = new AsyncHttpClient();

		client.setTimeout(30000);
		RequestParams params = new RequestParams();
		params.put("uId", uid);
		// An empty range falls back to the last fix. Whatever is sent is saved under distance, the
		// reference point for drag checks when no markers are drawn.
		if (CommonUtils.isEmpty(gps)) {
			gps = gpsCache;
		}
		// 把范围保存为距离
		saveString("distance", gps);
		params.put("range", gps);
		params.put("userGPS",mapCenter);
		params.put("pageNum", "" + pageNum);

		// Search text is sent only when the trimmed box is non-empty.
		if (searchEdit != null&&!CommonUtils.isEmpty(searchEdit.getText().toString().trim() ) ) {
			String searchText = null;
			try {
				searchText  = searchEdit.getText() .toString().trim();
			}catch (Exception e){
				ThrowableExtension.printStackTrace(e);
			}
			params.put("searchAddress", searchText );
		}

		// taskIds is rebuilt on every call from the screenData preference, and only entries with
		// isCheck true contribute.
		taskIds = "";
		if (!CommonUtils.isEmpty(loadString("screenData"))) {
			screenData = loadString("screenData");
			Gson gson = new Gson();
			Screen screen = gson.fromJson(screenData, Screen.class);
			if ((screen.getRetData() != null)&&(screen.getRetData().getTask() != null) && (screen.getRetData().getTask().size() > 0)) {
				screenTasks = screen.getRetData().getTask();
				if ((screenTasks != null) && (screenTasks.size() > 0)) {
					for (int i = 0; i < screenTasks.size(); i++) {
						if (screenTasks.get(i).isCheck()) {
							if (CommonUtils.isEmpty(taskIds)) {
								taskIds = screenTasks.get(i).getTaskId();
							} else {
								taskIds = screenTasks.get(i).getTaskId() + "," + taskIds;
							}
						}
					}
				}
			}
		}
		params.put("taskids", taskIds);
		AppLog.debug(url + "?taskids=" + taskIds
				+ "&uId=" + uid + "&range=" + gps
				+ "&pageNum=" + pageNum + "&userGPS="+mapCenter);

		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String t) {
				// The dialog is shown only for code 9 but is dismissed for any code whenever it is
				// showing.
				if (requestDialog.isShowing()) {
					requestDialog.dismiss();
				}
				int savedCount;
				if (t != null && !"".equals(t)) {
					// 统计本地已保存但未提交的答题数，key=subTaskId
					Map<String, Integer> map = new HashMap<String, Integer>();

					// Counts the answers saved on external storage per subTaskId, read through
					// TabActivityGroupNew's loadSavedAnswer, so tasks already answered locally can
					// be reduced below.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {

						String photoPath = Environment.getExternalStorageDirectory()
								.getPath();
						File answersFolder = new File(photoPath + File.separator + AppConstants.answersDir);

						if (answersFolder.exists()) {
							File[] files = answersFolder.listFiles();
							if (files != null) {
								for (File folder : files) {
									if (!folder.isFile()) {
										String[] status = folder.list();
										if (status != null) {
											for (String taskId : status) {
												AllSaveQuestionAnswer saveAnswer = new TabActivityGroupNew()
														.loadSavedAnswer(
																AppConstants.answersDir
																		+ File.separator
																		+ folder.getName(), taskId);

												// Answers with a null subTaskId are ignored; every
												// other answer adds one to the count for its
												// subTaskId.
												if (saveAnswer != null && saveAnswer.getSubTaskId() != null) {

													if (map.containsKey(saveAnswer
															.getSubTaskId())) {
														savedCount = map.get(saveAnswer.getSubTaskId());
														savedCount++;
														map.put(saveAnswer.getSubTaskId(), savedCount);
													} else {
														map.put(saveAnswer.getSubTaskId(), 1);
													}
												}
											}
										}
									}
								}
							}
						}
					}

					Gson gson = new Gson();

					if (!CommonUtils.isEmpty(t)) {
						TaskData taskData = gson.fromJson(t, TaskData.class);
						if (taskData != null) {
							if (taskData.getRetCode() == 100) {
								//分页第一页的时候进行缓存第一页的数据
								if(pageNum==0) {
									// first is the cache that bookSubTask and cancelBooking patch
									// after a booking change.
									saveString("first",t);
								}
								// 本地未提交的数量从剩余数量中减去，减完的任务不显示
								ArrayList<TaskData.TaskBean> tasks = taskData.getTask();
								ArrayList<TaskData.TaskBean> showTasks = new ArrayList<>();
								ArrayList<TaskData.TaskBean> pagedTasks = new ArrayList<>();

								if(showTasks!=null){
									showTasks.clear();
								}
								// Each task's remaining count is reduced by its local answers, and
								// the task is dropped when nothing is left: laveCount "5" with 2
								// saved becomes "3", and with 5 saved the task disappears.
								// laveCount must parse as an int whenever a matching answer
								// exists.
								for (int j = 0; j < tasks.size(); j++) {
									if (map.containsKey(tasks.get(j).getSubTaskId())) {
										String executeNum = tasks.get(j).getLaveCount();
										int subEmail = map.get(tasks.get(j).getSubTaskId());
										int remaining = Integer.parseInt(executeNum) - subEmail;
										if (remaining > 0) {
											tasks.get(j).setLaveCount("" + remaining);
											showTasks.add(tasks.get(j));
										}
									} else {
										showTasks.add(tasks.get(j));
									}
								}

								// For load more, the page is moved into a separate new list, so
								// the handler appends a list that is not the one the adapter
								// holds.
								if (msgId == 10 ){
									pagedTasks.addAll(showTasks);
									showTasks = pagedTasks;
								}

								// pageNum advances only when a non-empty page is posted, so after
								// an empty page the same page is asked for again.
								if ((showTasks != null) && (showTasks.size() > 0)) {

									Message msg = new Message();
									msg.what = msgId;
									msg.obj = showTasks;
									messageHandler.sendMessage(msg);
									pageNum++;

								} else {
									// An empty first page clears the list view, shows the
									// no-more-data toast and posts a null object, which makes code
									// 9 or 11 empty the current list. An empty later page only
									// closes the footer.
									if (pageNum == 0) {
										showToast("已无更多数据");
										taskListView.setAdapter(null);
										Message msg = new Message();
										msg.obj = null;
										msg.what = msgId;
										messageHandler.sendMessage(msg);
									} else {
										taskListView.onLoadComplete();
										showToast("已无更多数据");
									}

								}

							} else {
								// A retCode other than 100 shows the server message and ends both
								// list indicators. When that response also carries no tasks, a
								// replace or refresh empties the current list, while load more
								// keeps it.
								showToast(taskData.getErrMsg());
								taskListView.onLoadComplete();
								taskListView.onRefreshComplete();
								if (taskData.getTask() == null || taskData.getTask().size() == 0) {
									if(taskBeans!=null && taskAdapter!=null &&msgId!=10 ){
										taskBeans.clear();
										taskAdapter.notifyDataSetChanged();
									}
								}
							}
						}
					}
				} else {
					// An empty body only shows a toast; the dialog was already closed above.
					CommonUtils.makeToast(context, getResources()
							.getString(R.string.activity151), Toast.LENGTH_SHORT).show();
				}

				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				// On network failure only the dialog is closed and a timeout toast shown; the list
				// and map keep their current tasks.
				requestDialog.dismiss();
				CommonUtils.makeToast(context, getResources()
						.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(t, strMsg);
			}
		});
	}
	/**
	 * The platform location callbacks are empty; fixes come from MyLocationListener.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * select_position is opened for result 1, so returning from it runs onActivityResult and the
	 * recount. nav_selection stores screen as true and passes the last filter JSON. The tab
	 * buttons act only when switching away from the selected tab; they save the choice under task,
	 * and the banner flips only on the map tab.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_close:

				bannerLayout.setVisibility(View.GONE);
				break;

			case R.id.select_position:
				// 跳转到选择位置界面
				Intent intent = new Intent(getContext(),
						OtherTasksActivity.class);
				startActivityForResult(intent, 1);
				break;

			case R.id.nav_selection:
				// 显示大分类栏
				Bundle bundle = new Bundle();
				bundle.putString("screen", screenData);
				saveBoolean("screen", true);
				startActivityWithExtras(getContext(),
						ScreenNewActivity.class, bundle);
				break;


			case R.id.btn_head_a:
				if (!mapTabButton.isSelected()) {
					mapTabButton.setSelected(true);
					taskTabButton.setSelected(false);
					mapLayout.setVisibility(View.VISIBLE);
					taskLayout.setVisibility(View.GONE);
					bannerView.startFlipping();
					saveBoolean("task", false);
				}
				break;

			case R.id.btn_head_b:
				if (!taskTabButton.isSelected()) {
					mapTabButton.setSelected(false);
					taskTabButton.setSelected(true);
					bannerView.stopFlipping();
					saveBoolean("task", true);
					mapLayout.setVisibility(View.GONE);
					taskLayout.setVisibility(View.VISIBLE);
				}
				break;

			// Search stores from as "1" in preferences before opening the search screen.
			case R.id.btn_homesearch:
				saveString("from", "1");
				startActivity2(getContext(), SearchMainActivity.class);
				break;

			default:
				break;

		}
	}

	/**
	 * Returns -1 when the package cannot be found.
	 */
	public int getVersionCode(Activity context) {
		int versionCode = -1;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return versionCode;
	}

	/**
	 * Runs before onCreateView. The first fix of a new fragment therefore finds no address or
	 * MOVING_GPS and centers on the device position, and finds no cached banner, so banners are
	 * fetched.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtils.removeValue(getActivity(), "banner");
		CommonUtils.removeValue(getActivity(), "myLocationDesc");
		CommonUtils.removeValue(getActivity(), loadString(cacheKey));
		CommonUtils.removeValue(getActivity(), "address");
		CommonUtils.removeValue(getActivity(), "update");
		CommonUtils.removeValue(getActivity(), "MOVING_GPS");
	}

	/**
	 * Pauses the map view and stops a running location client so the fragment does not locate in
	 * the background; stopping the banner depends on AppFlags.enabled.
	 */
	@Override
	public void onPause() {
		mapView.onPause();
		if (AppFlags.enabled)
		bannerView.stopFlipping();
		if (locationClient.isStarted()) {
			locationClient.stop();
		}
		if (baiduMap != null) {
		}

		super.onPause();
		}

	/**
	 * 当fragment处于前台时继续flipping，处于后台时stopflipping
	 * @param hidden
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Flipping resumes on show only when the map tab is selected, matching onClick, where the
		// task tab stops it.
		if (hidden){
			if (bannerView.isFlipping()) bannerView.stopFlipping();}
				else if (!bannerView.isFlipping() && mapTabButton.isSelected()){
					bannerView.startFlipping();
				}
		super.onHiddenChanged(hidden);
	}

	/**
	 * Every resume restarts the recount chain with code 1. When the update preference is "1", it
	 * is removed first and initMap starts a new fix and reload, so the reinit runs once per flag.
	 */
	@Override
	public void onResume() {
		mapView.onResume();
		if (AppFlags.enabled) bannerView.startFlipping();

		postMessageWhat(1, false);

		if ("1".equals(loadString("update"))) {
			removePref("update");
			initMap();
		}

		super.onResume();
	}

	/**
	 * Overlays are cleared and location stopped before the map view is destroyed. Setting mapView
	 * to null makes any later fix return early in MyLocationListener.
	 */
	@Override
	public void onDestroy() {
		baiduMap.clear();
		isDestroyed = true;
		removePref("banner");
		// 退出时销毁定位
		locationClient.stop();
		// 关闭定位图层
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		if (geoCoder != null) {
			geoCoder.destroy();
			geoCoder = null;
		}
		locationListener = null;
		super.onDestroy();
	}

	/**
	 * Converts a coordinate given as longitude then latitude into the one passed to the second
	 * navigation app. Both values are shifted by fixed offsets, turned into a radius and angle
	 * with small corrections based on xPi, and turned back, each result rounded to six decimals.
	 */
	public LngLat convertCoordinate(Double lng, Double lat) {
		double x = lng - 0.0065, y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(
				y * xPi);
		double theta = Math.atan2(y, x) - 0.000003 * Math
				.cos(x * xPi);
		LngLat lngLat = new LngLat(roundToSix(6,
				(z * Math.cos(theta))), roundToSix(6,
				(z * Math.sin(theta))));
		return lngLat;
	}

	/**
	 * 把double数字精度变为6位
	 *
	 * @param num
	 * @return 返回一个新的数字
	 */
	public double roundToSix(int setScale, double num) {
		// Rounds to six decimal places with HALF_UP through BigDecimal; for example 1.2345678
		// becomes 1.234568.
		BigDecimal bd = new BigDecimal(num);
		bd = bd.setScale(6, BigDecimal.ROUND_HALF_UP);
		num = bd.doubleValue();
		return num;
	}

	/**
	 * Books a subtask with bookType "1" and the total reward string. position is the adapter
	 * index, equal to the taskBeans index because the adapter holds the same list. An empty uid
	 * falls back to the login preferences, and gps is the login GPS value written by each fix.
	 */
	private void bookSubTask(String uid, String subTaskId, final String costreword, final int position) {

		loadingDialog.show();

		final AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams params = new RequestParams();

		if (uid == null ||"".equals(uid)) {
			uid = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getString("uid", "null");
		}

		params.put("uId", uid);
		params.put("subTaskId", subTaskId);
		params.put("bookType", "1");
		params.put("costReword", costreword);

		SharedPreferences pref = getActivity().getSharedPreferences("login",
				Context.MODE_PRIVATE);

		params.put("gps", pref.getString("GPS", ""));
		AppLog.debug("BOOKSUBTASK url="
				+ AppConstants.bookSubtaskUrl + "?subTaskId="
				+ subTaskId + "&bookType=1&costReword" + costreword + "&gps="
				+ pref.getString("GPS", "") + "&uId=" + uid);
		client.get(AppConstants.bookSubtaskUrl, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String t) {

						// The dialog is closed only when CommonUtils.isContextValid accepts the
						// context.
						if (CommonUtils.isContextValid(context)) {
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}
						if (!CommonUtils.isEmpty(t)) {
							Gson gson = new Gson();
							messageBean = new MessageBean();
							messageBean = gson.fromJson(t, MessageBean.class);
							// On "100" the task is marked booked, and the list is rebuilt and
							// scrolled back. The cached first page is patched for the same
							// subTaskId, so later reads of first agree, and markers are redrawn on
							// a cleared map so the booked layout appears. "101" shows the server
							// message, and anything else shows a generic failure toast.
							if (messageBean != null && "101".equals(messageBean.getRetCode())) {
								Toast.makeText(context,
										messageBean.getErrMsg(), Toast.LENGTH_SHORT).show();
							} else if (messageBean != null && "100".equals(messageBean.getRetCode())) {
								Toast.makeText(context,
										getString(R.string.activity173), Toast.LENGTH_SHORT).show();
								taskBeans.get(position).setIsBooked("1");
								taskAdapter = new TaskAdapter(context,taskBeans);
								taskListView.setAdapter(taskAdapter);
								ArrayList<TaskData.TaskBean> mySavedTask = new ArrayList<TaskData.TaskBean>();

								TaskData taskData = gson.fromJson(loadString("first"), TaskData.class);
								mySavedTask = taskData.getTask();
								String bookedSubTaskId = taskBeans.get(position).getSubTaskId();

								for (TaskData.TaskBean savedTask : mySavedTask) {
									if (bookedSubTaskId != null && bookedSubTaskId.equals(savedTask.getSubTaskId())) {
										savedTask.setIsBooked("1");
									}
								}
								taskData.setTask(mySavedTask);
								saveString("first", gson.toJson(taskData));
								baiduMap.clear();
								showTaskMarkers(taskBeans);
								taskListView.setSelection(position);
							} else {
								Toast.makeText(context,
										getString(R.string.activity176), Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context,
									getString(R.string.activity176), Toast.LENGTH_SHORT)
									.show();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						if (CommonUtils.isContextValid(context)) {
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}
						CommonUtils.makeToast(getActivity(),
								getString(R.string.activity43), Toast.LENGTH_SHORT).show();

						super.onFailure(t, strMsg);
					}
				});
	}

	/**
	 * 查询单例任务的可执行数量，可执行时打开任务详情
	 */
	private void checkTaskAndOpen(String url, String uid,
								  final String taskId, final int position) {
		// Asks the server for the task's quota and opens the detail only if executeNum of the
		// first returned task exceeds CommonUtils.getSubmitCount for its subTaskId: executeNum 3
		// with 2 submitted opens, with 3 submitted it shows the limit dialog. position is a
		// taskBeans index, and an empty uid falls back to the userinfo_pref file, not the login
		// file used by the booking calls.
		if (uid == null ||"".equals(uid)) {
			uid = context.getSharedPreferences("userinfo_pref", Context.MODE_PRIVATE)
					.getString("uid", "null");
		}

		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams params = new RequestParams();
		params.put("uId", uid);
		params.put("taskId", taskId);
		String gps = userInfo.getGPS();
		params.put("range", gps);

		AppLog.debug(url + "?uId=" + uid + "&taskId=" + taskId
				+ "&range=" + gps);
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String t) {
				Gson gson = new Gson();
				selectTaskRetData = gson.fromJson(t,
						SelectTaskRetData.class);
				// Only retCode "100" is examined further; other codes show the server's errMsg.
				if (selectTaskRetData.getRetStatus().getRetCode().equals("100")) {
					int restrictTime=Integer.parseInt(selectTaskRetData.getRetData().getTask().get(0).getExecuteNum());
					if (restrictTime>CommonUtils.getSubmitCount(selectTaskRetData.getRetData().getTask().get(0).getSubTaskId()))
					{

						Intent intent = new Intent(
								context,
								TaskDescripeNoAddressActivity.class);
						// subTaskId is filled with the task id and danli is set. The detail is
						// started for result 1, so returning from it triggers onActivityResult and
						// the saved-data recount.
						intent.putExtra("frombaidumapnew", "0");
						intent.putExtra("taskId", taskId);
						intent.putExtra("from", "0");
						intent.putExtra("subTaskId", taskId);
						intent.putExtra("danli", "danli");
						if (!CommonUtils.isEmpty(taskBeans.get(position).getPosition())) {
							intent.putExtra("position", taskBeans.get(position).getPosition());
						}
						if (!CommonUtils.isEmpty(taskBeans.get(position).getReallyAddress())) {
							intent.putExtra("reallyaddress", taskBeans.get(position).getReallyAddress());
						}
						intent.putExtra("range", taskBeans.get(position).getGps());
						intent.putExtra("isPrewiew", selectTaskRetData.getRetData().getTask().get(0).getPrewiew());
						intent.putExtra("executeNum", selectTaskRetData.getRetData().getTask().get(0).getExecuteNum());
						intent.putExtra("rangeV2", taskBeans.get(position)
								.getGeneralSurveyStatus());
						intent.putExtra("addressStatus", "0");
						intent.putExtra("owner_id", taskBeans.get(position).getOwnerId());
						intent.putExtra("isMark", taskBeans.get(position).getIsMark());
						intent.putExtra("count", taskBeans.get(position).getCount());
						intent.putExtra("cycle", taskBeans.get(position).getCycle());
						intent.putExtra("reward", "" + taskBeans.get(position).getReward());
						intent.putExtra("rangeV2", taskBeans.get(position).getGeneralSurveyStatus());

						startActivityForResult(intent, 1);
					}
					else {
						// When the quota is used up, a one-button alert explains it and nothing
						// opens.
						new AlertDialog.Builder(context).setTitle(
								getString(R.string.alertTitle)).setMessage(
								getString(R.string.activity106)).setPositiveButton(
								getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
									}
								}).show();
					}

				} else {
					CommonUtils.makeToast(context, selectTaskRetData
							.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
				}

				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				loadingDialog.dismiss();
				// 这个值恒定不变
				boolean useCache = false;

				if (useCache) {
					CommonUtils.makeToast(context,
							"网络不给力啊,您现在看到的是缓存数据！", Toast.LENGTH_SHORT).show();
				} else {
					CommonUtils.makeToast(context, "连接超时", Toast.LENGTH_SHORT).show();
				}
				super.onFailure(t, strMsg);
			}
		});
	}

	/**
	 * 计算单独两点间的距离，返回值是米单位的
	 *
	 * @return
	 */
	public double calculateDistance(double lat1, double lng1, double lat2,
									double lng2) {
		// Returns the first element filled by Location.distanceBetween, the distance in meters as
		// a float widened to double.
		float[] results = new float[1];
		Location.distanceBetween(lat1, lng1, lat2, lng2, results);
		return results[0];
	}

	/**
	 * Cancels a booking with bookType "0". position is a taskBeans index, passed as list position
	 * minus one by the long-press handler.
	 */
	private void cancelBooking(String uid, final String subTaskId, final int position) {

		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams params = new RequestParams();

		if (CommonUtils.isEmpty(uid)) {
			uid = getActivity().getSharedPreferences("login",
					Context.MODE_PRIVATE).getString("uid", "null");
		}

		params.put("uId", uid);
		params.put("subTaskId", subTaskId);
		params.put("bookType", "0");

		AppLog.debug("BOOKSUBTASK url="
				+ AppConstants.bookSubtaskUrl + "?subTaskId="
				+ subTaskId + "&bookType=0&uId=" + uid);
		client.get(AppConstants.bookSubtaskUrl, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String t) {
						loadingDialog.dismiss();
						Gson gson = new Gson();
						messageBean = new MessageBean();
						messageBean = gson.fromJson(t, MessageBean.class);
						if (messageBean != null && "101".equals(messageBean.getRetCode())) {
							Toast.makeText(context, messageBean.getErrMsg(), Toast.LENGTH_SHORT).show();
						} else if (messageBean != null && "100".equals(messageBean.getRetCode())) {
							// errMsg "success" gives the plain success toast; any other message is
							// appended after a separator string.
							if("success".equals(messageBean.getErrMsg())){
								Toast.makeText(context,
										getString(R.string.activity177), Toast.LENGTH_SHORT).show();
							}else {
								Toast.makeText(context,
										getString(R.string.activity177)
												+ getString(R.string.activity245)
												+ messageBean.getErrMsg(), Toast.LENGTH_SHORT).show();

							}

							// Mirrors bookSubTask: marks the task unbooked, rebuilds and scrolls
							// the list, patches the cached first page and redraws markers on a
							// cleared map.
							taskBeans.get(position).setIsBooked("0");
							taskAdapter=new TaskAdapter(context, taskBeans);
							taskListView.setAdapter(taskAdapter);
							taskListView.setSelection(position);

							ArrayList<TaskData.TaskBean> mySavedTask = new ArrayList<TaskData.TaskBean>();

							TaskData taskData = gson.fromJson(loadString("first"), TaskData.class);
							mySavedTask = taskData.getTask();

							for (TaskData.TaskBean savedTask : mySavedTask) {
                                if (subTaskId != null && subTaskId.equals(savedTask.getSubTaskId())) {
                                    savedTask.setIsBooked("0");
                                }
                            }
                            taskData.setTask(mySavedTask);
                            baiduMap.clear();
                            saveString("first",gson.toJson(taskData));
                            showTaskMarkers(taskBeans);
						} else {
							Toast.makeText(context,
									getString(R.string.activity176),
									Toast.LENGTH_SHORT).show();
						}

						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						if (CommonUtils.isContextValid(context)) {
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}
						CommonUtils.makeToast(getActivity(),
								getString(R.string.activity43), Toast.LENGTH_SHORT).show();
						super.onFailure(t, strMsg);
					}
				});
	}

	/**
	 * Formats with one decimal and at least one integer digit; for example 0.456 gives "0.5" and
	 * 850 gives "850.0".
	 */
	public String formatDistance(double distance) {
		DecimalFormat decimalFormat = new DecimalFormat("#0.0");

		return decimalFormat.format(distance);
	}

	/**
	 * Handles a fix from the location client. It draws the my-location dot, stores the fix in
	 * UserInfo, preferences and gpsCache, recenters the map, then stops the client and reloads
	 * page 0 of tasks.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A fix that arrives after onDestroy, when mapView is null, is ignored.
			if (location == null || mapView == null) {
				return;
			}

			// A fix is skipped without touching the map or preferences when its latitude or
			// longitude prints as 4.9E-324, the string form of Double.MIN_VALUE.
			if("4.9E-324".equals(location.getLatitude() + "")||
					"4.9E-324".equals(location.getLongitude()+""))
			{
				return;
			}

			// 构造定位数据
			MyLocationData locData = null;
			// When MOVING_GPS is saved, the dot is drawn at that point with the fix's accuracy;
			// otherwise it is drawn at the fix. Direction is fixed at 100.
			if(!CommonUtils.isEmpty(loadString("MOVING_GPS"))) {
				 locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
							// 此处设置开发者获取到的方向信息，顺时针0-360
							.direction(100).latitude(
								Double.valueOf(loadString(
										"MOVING_GPS").split(" ")[0]))
						.longitude(
								Double.valueOf(loadString(
										"MOVING_GPS").split(" ")[1]))
						.build();
			}else{
				 locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
			}

			if (baiduMap != null && locData != null) {
				baiduMap.setMyLocationData(locData);
			}

			// The fix is stored as "lat lng" in UserInfo, under GPS in both this fragment's
			// preferences and the login preferences, in gpsCache and through CommonUtils.saveGps.
			// The address is kept only when non-empty.
			locationAddress = location.getAddrStr();
			locationGps = location.getLatitude() + " " + location.getLongitude();

			userInfo.setGPS(locationGps);

			userInfo.setMyLocationDesc(locationAddress);

			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("login", Context.MODE_PRIVATE);

			saveString("GPS", locationGps);

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("GPS", locationGps);
			editor.putString("myLocationDesc", locationAddress);
			editor.apply();

			gpsCache = locationGps;
			CommonUtils.saveGps(getActivity(), gpsCache);

			if (!(locationAddress == null || "".equals(locationAddress))) {

				CommonUtils.clearLocationDesc(getActivity());

				CommonUtils.saveLocationDesc(getActivity(), locationAddress);

			}

			LatLng point = null;
			// Recenter target priority: a saved address (the center after a drag), else
			// MOVING_GPS, else the fix itself.
			if (CommonUtils.isEmpty(loadString("address"))) {
				if (!CommonUtils.isEmpty(loadString("MOVING_GPS"))) {

					point = new LatLng(Double.valueOf(loadString(
							"MOVING_GPS").split(" ")[0]), Double
							.valueOf(loadString(
									"MOVING_GPS").split(" ")[1]));
				} else {
					point = new LatLng(location.getLatitude(),location.getLongitude());
				}
			} else {
				point = new LatLng(Double.valueOf(loadString("address").split(" ")[0]),
						Double.valueOf(loadString("address").split(" ")[1]));
			}
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
			if (baiduMap != null) {
				baiduMap.animateMapStatus(u);
			}

			// The fix, not the map center, becomes the baseline for the drag check in the marker
			// branch.
			lastLatitude = location.getLatitude();
			lastLongitude = location.getLongitude();

			// 停止定位请求
			locationClient.stop();
			// The client was stopped just above, so each start handles a single request; the
			// locate button becomes clickable again.
			locationButton.setClickable(true);

				// With no saved address, the range is the mapCenter field, or the fix through
				// gpsCache while that field is still empty; with an address, the range is the
				// address. An empty MOVING_GPS is first set to the fix, so the first fix after
				// onCreate sends the fix as both range and userGPS.
				if (CommonUtils.isEmpty(loadString("address"))){
					if (!CommonUtils.isEmpty(loadString("MOVING_GPS"))){
						pageNum = 0;
						loadTasks(AppConstants.userMainTaskListUrl, 9,
								mapCenter,loadString("MOVING_GPS"));
					}else{
						String gpsString = null;
						if (!CommonUtils.isEmpty(loadString("MOVING_GPS"))){
							gpsString = loadString("MOVING_GPS");
						}else{
							gpsString = location.getLatitude() + " "
									+ location.getLongitude();
						}
						saveString("MOVING_GPS", gpsString);
						pageNum = 0;
						loadTasks(AppConstants.userMainTaskListUrl, 9,
								gpsString, loadString("MOVING_GPS"));
					}
				}else{
					mapCenter = loadString("address");
					if (!CommonUtils.isEmpty(loadString("MOVING_GPS"))){
						pageNum = 0;
						loadTasks(AppConstants.userMainTaskListUrl, 9,
								mapCenter,loadString("MOVING_GPS"));
					}else{
						String gpsString = null;
						if (!CommonUtils.isEmpty(loadString("MOVING_GPS"))){
							gpsString = loadString("MOVING_GPS");
						}else{
							gpsString = location.getLatitude() + " "
									+ location.getLongitude();
						}
						saveString("MOVING_GPS", gpsString);
						pageNum = 0;
						loadTasks(AppConstants.userMainTaskListUrl, 9,
								mapCenter,loadString("MOVING_GPS"));
					}
				}

			// Banners are requested on each fix while no banner response is cached. A successful
			// non-empty response is cached, so later fixes skip the request.
			if (CommonUtils.isEmpty(loadString("banner"))) {
				loadBanners();
			}
		}
	}

	/**
	 * Holds every view of the item_noaddress row. Each row has four sections, and getView shows
	 * the one that matches the task type.
	 */
	static class ViewHolder {
		ImageView prizeIcon;
		LinearLayout addressLayout, baoLayout, taskNewLayout;
		LinearLayout noAddressLayout;
		TextView bagNameText, addressMoneyText, minRateText, standardRateText;
		TextView baoTaskNameText, baoMoneyText, baoPositionText, baoTargetText, baoSurplusText;
		TextView noAddressNameText, noAddressMoneyText;
		TextView noAddressTaskText, noAddressTargetText, noAddressSurplusText;
		TextView bookText;
		ImageView reserveIcon;
		TextView taskNewNameText, taskNewMoneyText, locationNameText, distanceText;
		TextView locationTaskText, locationTargetText, locationSurplusText;
		// 导航、预订按钮
		RelativeLayout goLayout, reserveLayout;
	}

	/**
	 * The gesture callbacks all do nothing and return false.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * List adapter over task beans. items is the same list object as taskBeans when built from it,
	 * so appends to or removals from taskBeans show here after notifyDataSetChanged.
	 */
	class TaskAdapter extends BaseAdapter {
		List<TaskData.TaskBean> items;
		Context context;
		/**
		 * laveCount and totalReward are scratch values shared by all rows and overwritten on each
		 * type "1" bind.
		 */
		String laveCount;
		double totalReward;
		TaskAdapter(Context ctx ,ArrayList<TaskData.TaskBean> tasks) {
			context = ctx;
			items = tasks;
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null; the handlers read from items or taskBeans by index instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			// Rows are recycled: a new row is inflated and its views cached in the tag only when
			// convertView is null.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_noaddress, null);
				holder.prizeIcon = (ImageView) convertView.findViewById(R.id.iv_prize);
				holder.addressLayout = (LinearLayout) convertView.findViewById(R.id.ll_address);
				holder.baoLayout = (LinearLayout) convertView.findViewById(R.id.ll_bao);
				holder.noAddressLayout = (LinearLayout) convertView.findViewById(R.id.ll_noaddress);
				holder.noAddressTaskText = (TextView) convertView.findViewById(R.id.item_location_text1);
				holder.noAddressTargetText = (TextView) convertView.findViewById(R.id.item_location_target1);
				holder.noAddressSurplusText = (TextView) convertView.findViewById(R.id.item_location_surplus1);
				holder.taskNewLayout = (LinearLayout) convertView.findViewById(R.id.ll_tasknew);
				holder.noAddressNameText = (TextView) convertView.findViewById(R.id.tv_icon_noaddress);
				holder.noAddressMoneyText = (TextView) convertView.findViewById(R.id.item_noaddress_money);
				holder.bookText = (TextView) convertView.findViewById(R.id.tv_icon_book);
				holder.taskNewNameText = (TextView) convertView.findViewById(R.id.tv_tasknew_name);
				holder.taskNewMoneyText = (TextView) convertView.findViewById(R.id.item_bao_money1);
				holder.locationNameText = (TextView) convertView.findViewById(R.id.tv_location_name);
				holder.distanceText = (TextView) convertView.findViewById(R.id.tv_distance);
				holder.locationTaskText = (TextView) convertView.findViewById(R.id.item_location_text);
				holder.locationTargetText = (TextView) convertView.findViewById(R.id.item_location_target);
				holder.locationSurplusText = (TextView) convertView.findViewById(R.id.item_location_surplus);
				holder.reserveIcon = (ImageView) convertView.findViewById(R.id.iv_icon_reserve);
				holder.goLayout = (RelativeLayout) convertView.findViewById(R.id.rl_go);
				holder.reserveLayout = (RelativeLayout) convertView.findViewById(R.id.rl_reserve);
				holder.baoTaskNameText = (TextView) convertView.findViewById(R.id.item_task_name);
				holder.baoMoneyText = (TextView) convertView.findViewById(R.id.item_bao_money);
				holder.baoPositionText = (TextView) convertView.findViewById(R.id.item_bao_text);
				holder.baoTargetText = (TextView) convertView.findViewById(R.id.item_task_target);
				holder.baoSurplusText = (TextView) convertView.findViewById(R.id.item_task_surplus);
				holder.bagNameText = (TextView) convertView.findViewById(R.id.tv_icon_titlezip);
				holder.addressMoneyText = (TextView) convertView.findViewById(R.id.item_address_money);
				holder.minRateText = (TextView) convertView.findViewById(R.id.item_address_min);
				holder.standardRateText = (TextView) convertView.findViewById(R.id.item_address_finish);
				convertView.setTag(holder);
			} else {
					holder = (ViewHolder) convertView.getTag();
			}
			// The prize icon shows when hasActivity is "1".
			if("1".equals(items.get(position).getHasActivity())){
				holder.prizeIcon.setVisibility(View.VISIBLE);
			}else{
				holder.prizeIcon.setVisibility(View.GONE);
			}
			// Type "3" shows the no-address section with name, reward, target and remaining
			// counts.
			if ("3".equals(items.get(position).getTaskType())) {
				holder.noAddressLayout.setVisibility(View.VISIBLE);
				holder.addressLayout.setVisibility(View.GONE);
				holder.taskNewLayout.setVisibility(View.GONE);
				holder.baoLayout.setVisibility(View.GONE);

				holder.noAddressMoneyText.setText(items.get(position).getReward()+ "");
				holder.noAddressNameText.setText(items.get(position).getTaskName());
				holder.noAddressTaskText.setText(items.get(position).getTaskName().trim());
				holder.noAddressTargetText.setText(getString(R.string.activity143) + " "
						+ items.get(position).getTotalCount());
				holder.noAddressSurplusText.setText(getString(R.string.activity144) + " "
						+ items.get(position).getLaveCount());

			} else if ("2".equals(items.get(position).getTaskType())) {
				holder.noAddressLayout.setVisibility(View.GONE);
				holder.addressLayout.setVisibility(View.VISIBLE);
				holder.taskNewLayout.setVisibility(View.GONE);
				holder.baoLayout.setVisibility(View.GONE);

				// 是保任务
				holder.bagNameText.setText(items.get(position).getBagName());
				holder.addressMoneyText.setText(items.get(position).getReward() + "");
				//最低有效样本率不超过1
				double  mincpRate = Double.valueOf(items.get(position).getMincpRate());
				// Rates above 1 are capped, then shown as a percent with two decimals: 0.8567
				// gives 85.67% and 1.3 gives 100.0%.
				if(mincpRate>1){
                     mincpRate=1;
				}
				holder.minRateText.setText(getString(R.string.item_mincprate) + Math.round(mincpRate*10000)/100.0 + "%");
				//标准样本率不超过1
				double standardcprate = Double.valueOf(items.get(position).getStandardcprate());
				if(standardcprate>1){
					standardcprate=1;
				}
				holder.standardRateText.setText(getString(R.string.item_standardcprate) + Math.round(standardcprate*10000)/100.0 + "%");

			} else if ("1".equals(items.get(position).getTaskType())) {
				holder.noAddressLayout.setVisibility(View.GONE);
				holder.addressLayout.setVisibility(View.GONE);
				holder.taskNewLayout.setVisibility(View.VISIBLE);
				holder.baoLayout.setVisibility(View.GONE);

				holder.taskNewNameText.setText(items.get(position).getReallyAddress());
				holder.taskNewMoneyText.setText("" + CommonUtils.formatReward(items.get(position).getReward()));

				holder.locationNameText.setText(items.get(position).getPosition());

				// Distance is in meters: below 1000 it shows as meters, otherwise divided by 1000
				// as Km, so 850 gives "850.0m" and 2345 gives "2.3Km". getDistance must parse as a
				// double.
				if (Double.parseDouble(items.get(position).getDistance()) < 1000) {

					holder.distanceText.setText(formatDistance(Double.parseDouble(items.get(position).getDistance())) + "m");
				} else {
					holder.distanceText.setText(formatDistance(Double.parseDouble(items.get(position).getDistance()) / 1000) + "Km");
				}

				// The distance text turns green when isCanDo is "1" and red when it is "0".
				if("1".equals(items.get(position).getIsCanDo())){
					holder.distanceText.setTextColor(getResources().getColor(R.color.text_green));

				}else if("0".equals(items.get(position).getIsCanDo())){
					holder.distanceText.setTextColor(getResources().getColor(R.color.text_red));

				}

				laveCount=items.get(position).getLaveCount();
				// The booking amount is reward times remaining count; for example 2.5 with
				// laveCount "4" gives 10.0, and with an empty count it stays the single reward.
				totalReward=items.get(position).getReward();
				if(!CommonUtils.isEmpty(laveCount)){
				totalReward=totalReward*Integer.valueOf(laveCount);
				}
				holder.locationTaskText.setText(items.get(position).getTaskName() );
				holder.locationTargetText.setText(getString(R.string.activity143) + " "
						+ items.get(position).getTotalCount());
				holder.locationSurplusText.setText(getString(R.string.activity144) + " "
						+ items.get(position).getLaveCount());
				holder.goLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Navigation first tries the first installed map app with the raw "lat
						// lng", then the second map app with a converted coordinate, and otherwise
						// shows a not-installed toast. A malformed gps or a failed launch shows an
						// error toast.
						if (CommonUtils.isAppInstalled("com.baidu.BaiduMap")) {
							// 调起百度地图显示任务位置
							try {
								String sourceApplication = "yourCompanyName|yourAppName";
								String poiname = items.get(position).getTaskName();
								String gps = items.get(position).getGps();
								Intent intent = Intent
										.getIntent("intent://map/marker?location="
												+ gps.split(" ")[0]
												+ ","
												+ gps.split(" ")[1]
												+ "&title="
												+ "任务的位置"
												+ "&content="
												+ Uri.encode(poiname)
												+ "&src="
												+ sourceApplication
												+ "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
								startActivity(intent);
							} catch (Exception e) {
								ThrowableExtension.printStackTrace(e);
								showToast(getResources().getString(R.string.activity221));
							}

						} else if (CommonUtils.isAppInstalled("com.autonavi.minimap")) {
							try {
								String sourceApplication = "厦门通";
								String poiname = items.get(position).getTaskName();
								// gps is "lat lng"; the conversion below receives its second part
								// as longitude and its first part as latitude.
								String gps = items.get(position).getGps();
								//百度转高德，纠偏
								LngLat lngLat = convertCoordinate(Double.valueOf(Double.parseDouble(gps
										.split(" ")[1])), Double.valueOf(Double.parseDouble(gps
										.split(" ")[0])));
								double poilat = lngLat.getLantitude();
								double poilon = lngLat.getLongitude();
								Intent intent = Intent
										.getIntent("androidamap://viewMap?sourceApplication="
												+ sourceApplication
												+ "&poiname="
												+ Uri.encode(poiname)
												+ "&lat="
												+ String.valueOf(poilat)
												+ "&lon="
												+ String.valueOf(poilon)
												+ "&dev=0");
								startActivity(intent);
							} catch (Exception e) {
								ThrowableExtension.printStackTrace(e);
								showToast(getResources().getString(R.string.activity221));
							}
						} else {

							showToast(getResources().getString(
									R.string.activity220));
						}
					}
				});
				// Booking state: canBook "1" with isBooked "0" shows the active book button and
				// installs the booking handler; isBooked "1" or canBook "0" shows the button
				// greyed.
				if ("1".equals(items.get(position).getCanBook())) {
					if ("0".equals(items.get(position).getIsBooked())) {
						// 可以预订并且未预订
						holder.bookText.setText(getString(R.string.item_book));
						holder.bookText.setTextColor(getResources().getColor(R.color.item_text_money));
						holder.reserveIcon.setImageResource(R.drawable.icon_reserve);
						// reward and bookCreditSum are captured when the row is bound, so the
						// dialog shows the values from that bind.
						final String reward=totalReward + "";
						final String bookCreditSum =items.get(position).getBookCreditSum();

						holder.reserveLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//为任务投标
								if (items.get(position).getIfCando() != null&&"0".equals(items.get(position).getIfCando())) {
									// ifCando "0" shows only a sign-up notice. Otherwise a confirm
									// dialog lists the name, total reward and credit sum, and
									// confirming calls bookSubTask with this row's adapter index.
									new AlertDialog.Builder(TaskFragment.this.context)
											.setMessage(
													"请在任务列表中参与报名任务，通过审核后即可参与此任务执行！")
											.setPositiveButton(
													getResources()
															.getString(
																	R.string.confirm),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog,
																			int which) {
														}
													}).setCancelable(true).show();
								}else {
									new AlertDialog.Builder(TaskFragment.this.context)
											.setTitle(
													getResources()
															.getString(
																	R.string.activity167))
											.setMessage(
													getResources()
															.getString(
																	R.string.activity202)
															+ items.get(position).getTaskName()
															+ getResources()
															.getString(
																	R.string.activity199) + reward
															+ getResources()
															.getString(
																	R.string.activity200) + bookCreditSum
															+ getResources()
															.getString(
																	R.string.activity229))
											.setPositiveButton(
													getResources().getString(R.string.confirm),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															bookSubTask(uid, items.get(position).getSubTaskId(), reward, position);
														}
													}).setNegativeButton(getResources().getString(R.string.cancel),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
												}
											}).setCancelable(true).show();
								}

							}
						});

					} else if ("1".equals(items.get(position)
									.getIsBooked())) {
						// 已经预订了
						holder.bookText.setText(getString(R.string.item_reserve_book));
						holder.bookText.setTextColor(getResources().getColor(R.color.register_text_input_color));
						holder.reserveIcon.setImageResource(R.drawable.icon_reserve_grey);
					}

				} else if ("0".equals(items.get(position)
						.getCanBook())) {
					// 不可以预定
					holder.bookText.setText(getString(R.string.item_book));
					holder.bookText.setTextColor(getResources().getColor(
							R.color.register_text_input_color));
					holder.reserveIcon.setImageResource(R.drawable.icon_reserve_grey);
				}

			} else if ("0"
					.equals(items.get(position).getTaskType())) {
				// 两千米任务
				holder.noAddressLayout.setVisibility(View.GONE);
				holder.addressLayout.setVisibility(View.GONE);
				holder.taskNewLayout.setVisibility(View.GONE);
				holder.baoLayout.setVisibility(View.VISIBLE);

				// An empty really-address clears the name text so a recycled row does not keep an
				// old one.
				if(CommonUtils.isEmpty(items.get(position).getReallyAddress())){
					holder.baoTaskNameText.setText("");
				}else {
					holder.baoTaskNameText.setText(items.get(position)
							.getReallyAddress());
				}

				holder.baoPositionText.setText(items.get(position)
						.getPosition());

				holder.baoTargetText.setText(getString(R.string.activity143) + " "
						+ items.get(position).getTotalCount());
				holder.baoSurplusText.setText(getString(R.string.activity144) + " "
						+ items.get(position).getLaveCount());
				holder.baoMoneyText.setText("" +CommonUtils.formatReward(items.get(position)
						.getReward()));
			}

			return convertView;
		}
	}

}
