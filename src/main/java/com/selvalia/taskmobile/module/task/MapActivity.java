/*
 * Shows a map of nearby tasks around the device's position, or around a point the user dragged to,
 * and opens a task or package screen when a marker is tapped. initMap starts a one-shot Baidu
 * location request. LocationReceiver takes the first usable fix, moves the camera, stores the
 * position in UserInfo and preferences, and calls requestTasks. requestTasks posts the position
 * and the checked filter ids, lowers each task's remaining count by the number of locally saved
 * answers, and hands the list to messageHandler, which stores it in taskList and calls addMarkers.
 * addMarkers titles every marker with its index in taskList, which MarkerClickHandler parses back,
 * and installs the drag listener that requests tasks again; the preference keys "address",
 * "MOVING_GPS" and "distance" carry positions between these steps.
 */
package com.selvalia.taskmobile.module.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.synenia.activity.SearchMainActivity;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.RepeatClickFilter;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.MapBao;
import com.selvalia.taskmobile.entity.MessageBean;
import com.selvalia.taskmobile.entity.Screen;
import com.selvalia.taskmobile.entity.TaskData;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.module.TabActivityGroupNew;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 百度sdk 地图任务搜索
 */
public class MapActivity extends BaseActivity implements View.OnClickListener, GestureDetector.OnGestureListener, LocationListener, OnGetGeoCoderResultListener {
    private MapView mapView;
    /**
     * The latest raw fix as "lat lng", written by LocationReceiver; requestTasks sends it as the
     * range whenever the range argument is empty.
     */
    String lastGps = "";
    private BaiduMap baiduMap;
    private ImageView screenButton, autoLocationButton;
    ImageView locationButton, searchButton, returnButton;
    boolean isDistanceKnown = false;
    ProgressDialog requestDialog;
    GeoCoder geoCoder = null;
    private ProgressDialog waitDialog, dataLoadingDialog;
    private MessageBean messageBean;
    private UserInfo userInfo;
    private String currentAddress, taskIds, screenData;
    private String addressText = "";
    /**
     * Filter entries parsed from the "screenData" preference in requestTasks; only entries whose
     * isCheck() is true add their task id to the request.
     */
    List<Screen.RetDataBean.TaskBean> screenTasks;
    /**
     * Created in onCreate on the main thread, so list delivery and marker drawing run on the UI
     * thread. what 9 carries a task list, or null, from requestTasks; what 1000 dismisses
     * mapLoadingDialog.
     */
    private Handler messageHandler;
    private boolean isMapLoaded = false, isAddressLoaded = false, hasGpsTasks = false, isLocating = false;
    boolean isMapReady = false;
    private MapBao mapBao;
    // 定位相关
    LocationClient locationClient;
    public MyLocationConfiguration.LocationMode locationMode;
    /**
     * One receiver instance is registered with every LocationClient that initMap or the relocate
     * button creates; onDestroy unregisters it before setting it to null.
     */
    public LocationReceiver locationReceiver = new LocationReceiver();
    public Context context;
    public ProgressDialog mapLoadingDialog;
    private String currentGps = "";
    /**
     * The camera target as "lat lng", kept current by the map status listeners; it stays "" until
     * the map is first moved, which requestTasks treats as "use lastGps".
     */
    String mapCenter = "";
    String preferenceKey;
    String userId = "";
    String extraInfo = "";
    /**
     * The list behind the drawn markers: a marker's title is the decimal index of its task here,
     * so this list and the overlays must be replaced together.
     */
    ArrayList<TaskData.TaskBean> taskList;
    private ArrayList<AllSaveQuestionAnswer> answerList = null;
    private ArrayList placeholderList = null;
    /**
     * Page index sent as pageNum; every new position resets it to 0 and every non-empty successful
     * page advances it by one.
     */
    int pageNum = 0;

    private double coordinateOffset = 5.235987755982988E1d;
    /**
     * With lastLongitude, the reference point for the drag threshold in the non-empty marker
     * listener; set from each raw fix and from each dragged center that passes the threshold.
     */
    private double lastLatitude = 0;
    private double lastLongitude = 0;
    private boolean isFirstLocate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // The shared UserInfo instance receives the GPS string and the address text from
        // LocationReceiver, and the marker GPS check reads it back as its range.
        userInfo = UserInfo.getUniqueInstance();
        // Sent as uId with every task list request and GPS check.
        userId = getPreferenceString("uid");
        context = this;
        mapView = (MapView) this.findViewById(R.id.mv_taskfragment);
        autoLocationButton = (ImageView) this.findViewById(R.id.btn_autolocation);
        searchButton = (ImageView) this.findViewById(R.id.btn_homesearch);
        returnButton = (ImageView) this.findViewById(R.id.iv_map_reture);
        locationButton = (ImageView) this.findViewById(R.id.iv_maplocation);
        screenButton = (ImageView) this.findViewById(R.id.btn_screen);
        answerList = new ArrayList<AllSaveQuestionAnswer>();
        placeholderList = new ArrayList();
        // Shown at the start of each requestTasks call and dismissed in both of its callbacks.
        requestDialog = CommonUtils.createLoadingDialog(context, this.getResources().getString(R.string.activity98));
        SDKInitializer.initialize(getApplicationContext());
        waitDialog = CommonUtils.createProgressDialog(context, getString(R.string.activity108));
        mapLoadingDialog = CommonUtils.createProgressDialog(context, getString(R.string.activity109));
        dataLoadingDialog = CommonUtils.createProgressDialog(
                context,
                this.getResources().getText(R.string.dataloading)
                        .toString());

        mapLoadingDialog = CommonUtils.createLoadingDialog(context, getString(R.string.activity165));

        // Runs on the main looper, so addMarkers never touches the map from the HTTP thread.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Gson gson = new Gson();
                switch (msg.what) {
                    // 任务列表
                    case 9:
                        // Empties the previous list before the new one arrives. When the message
                        // carries null (no tasks on page 0), taskList stays empty, and
                        // requestTasks has already cleared the overlays, so no stale marker can
                        // index into it.
                        if (taskList != null) {
                            taskList.clear();
                        }
                        // 任务列表
                        ArrayList<TaskData.TaskBean> result = (ArrayList<TaskData.TaskBean>) msg.obj;
                        if (result != null) {
                            taskList = result;
                            // Draws one marker per task; the marker titles are indices into this
                            // same list.
                            addMarkers(taskList);

                        }
                        break;

                    case 1000:
                        MapActivity.this.mapLoadingDialog.dismiss();
                        break;
                }
                // The base Handler does nothing for these codes; the call keeps default handling
                // for any other message.
                super.handleMessage(msg);
            }

        };
        // 初始化地图和监听
        initMap();
        // Must run after initMap, because the relocate button's listener stops and replaces the
        // LocationClient that initMap creates.
        bindListeners();

    }

    // 初始化地图
    public void initMap() {
        // NORMAL mode shows the location dot without making the camera follow it; LocationReceiver
        // moves the camera itself.
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        // 初始化定位
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        // Zoom level 14 is the starting scale; later camera moves through newLatLng keep the
        // current zoom.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14);
        if (baiduMap != null) {
            // The map settings are applied only when getMap returned a map; the marker listener at
            // the end of this method still calls baiduMap without that check.
            baiduMap.setMapStatus(msu);
            baiduMap.setMyLocationEnabled(true);

            baiduMap.getUiSettings().setAllGesturesEnabled(true);
            // 设置指南针
            baiduMap.getUiSettings().setCompassEnabled(true);
        }
        // The same setup is repeated in the relocate button handler. A new client is built each
        // time, and LocationReceiver stops it after the first usable fix, so every start yields
        // one position.
        LocationClientOption option = new LocationClientOption();
        locationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
        locationClient.registerLocationListener(locationReceiver); // 注册监听函数

        // bd09ll asks for latitude/longitude in the Baidu map's own coordinate system, so fixes
        // line up with markers and camera targets without conversion.
        option.setCoorType("bd09ll"); // 设置定位结果类型
        // Asking for "all" address data is what makes BDLocation.getAddrStr return the address
        // text that LocationReceiver stores.
        option.setAddrType("all");// 设置地址信息
        locationClient.setLocOption(option);
        locationClient.start();// 调用此方法开始定位

        // Taps are resolved through the marker title, so this listener depends on addMarkers
        // titling each marker with its taskList index.
        baiduMap.setOnMarkerClickListener(new MarkerClickHandler());

    }

    public void bindListeners() {
        // 重新定位
        autoLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The body runs only when RepeatClickFilter.isRepeat returns false for this button
                // id with a 3000 ms argument. The button is also made unclickable until the next
                // fix arrives.
                if (!RepeatClickFilter.isRepeat(R.id.btn_autolocation, 3000L)) {
                    // Deleting both keys makes the next fix act like a first open: the camera
                    // centers on the raw device position, and that position is stored again as
                    // "MOVING_GPS" and used as the search range.
                    deleteKey("MOVING_GPS");
                    deleteKey("address");
                    locationMode = MyLocationConfiguration.LocationMode.NORMAL;
                    // The old client is unregistered and stopped before being replaced, so two
                    // clients never deliver fixes to the one shared receiver.
                    if (locationClient != null) {
                        locationClient.unRegisterLocationListener(locationReceiver);
                        locationClient.stop();
                    }
                    LocationClientOption option = new LocationClientOption();
                    locationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
                    locationClient.registerLocationListener(locationReceiver); // 注册监听函数

                    option.setCoorType("bd09ll"); // 设置定位结果类型
                    option.setAddrType("all");// 设置地址信息
                    locationClient.setLocOption(option);
                    locationClient.start();// 调用此方法开始定位
                    // Re-enabled in LocationReceiver after a usable fix; if no usable fix arrives,
                    // the button stays disabled.
                    autoLocationButton.setClickable(false);
                }

            }
        });
        searchButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        screenButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_homesearch:
                // The "from" preference is set to "2" before the search screen opens; no value is
                // returned to this screen.
                savePreferenceString("from", "2");
                gotoActivity(SearchMainActivity.class, false);
                break;
            case R.id.btn_screen:
                Bundle bundle = new Bundle();
                // The current filter JSON (null before the first requestTasks run) is passed
                // along, and the "screen1" flag is set to true before the filter screen opens.
                bundle.putString("screen", screenData);
                savePreferenceBoolean("screen1",true);
                gotoActivity(ScreenNewActivity.class, false, bundle);
                break;
            case R.id.iv_map_reture:
                finish();
                break;
        }
    }


    /**
     * Turns a tapped marker back into its task by parsing the marker title as an index into
     * taskList. Types "0" and "1" open TaskDescripeNoAddressActivity, type "1" with a GPS value
     * only after a server GPS check; type "2" opens a package booking or cancel screen. Returning
     * true consumes every tap, including taps on any other type.
     */
    class MarkerClickHandler implements BaiduMap.OnMarkerClickListener {

        @Override
        public boolean onMarkerClick(Marker marker) {
            // Each lookup parses the title again; a title that is not an integer throws
            // NumberFormatException, and one past the end of taskList throws
            // IndexOutOfBoundsException.
            if ("0".equals(taskList.get(Integer.parseInt(marker.getTitle())).getTaskType()) || "1".equals(taskList.get(Integer.parseInt(marker.getTitle())).getTaskType())) {

                if ("1".equals(taskList.get(Integer.parseInt(marker.getTitle())).getTaskType())) {
                    // Only type "1" tasks that have a GPS value go through the server check; the
                    // else branch opens the same screen directly.
                    if (taskList.get(Integer.parseInt(marker.getTitle())).getGps() != null) {
                        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
                        params.put("uId", userId);
                        params.put("taskId", taskList.get(Integer.parseInt(marker.getTitle())).getTaskId());
                        params.put("subTaskId", taskList.get(Integer.parseInt(marker.getTitle())).getSubTaskId());
                        // The range is the user's latest raw fix from UserInfo, not the task's
                        // position, so the server compares the user's place with the task.
                        params.put("range", userInfo.getGPS());
                        // The details screen opens only in this asynchronous callback; taskList is
                        // read again by the same index when the response arrives.
                        new com.loopj.android.http.AsyncHttpClient().get(AppConstants.gpsValidUrl, params, new com.loopj.android.http.AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String t) {
                                Gson gson = new Gson();
                                messageBean = new MessageBean();
                                messageBean = gson.fromJson(t, MessageBean.class);
                                // Only retCode "101" blocks opening and shows the server's
                                // message. Any other code, including an unrecognised one, opens
                                // the details screen.
                                if ("101".equals(messageBean.getRetCode())) {
                                    Toast.makeText(context, messageBean.getErrMsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent intent = new Intent(context, TaskDescripeNoAddressActivity.class);
                                    if (!CommonUtils.isEmpty(taskList.get(Integer.parseInt(marker.getTitle())).getPosition())) {
                                        intent.putExtra("position", taskList.get(Integer.parseInt(marker.getTitle())).getPosition());
                                    }
                                    intent.putExtra("from", "0");
                                    if (!CommonUtils.isEmpty(taskList.get(Integer.parseInt(marker.getTitle())).getReallyAddress())) {
                                        intent.putExtra("reallyaddress", taskList.get(Integer.parseInt(marker.getTitle())).getReallyAddress());
                                    }
                                    intent.putExtra("taskId", taskList.get(Integer.parseInt(marker.getTitle())).getTaskId());
                                    intent.putExtra("subtaskId", taskList.get(Integer.parseInt(marker.getTitle())).getSubTaskId());
                                    intent.putExtra("range", taskList.get(Integer.parseInt(marker.getTitle())).getGps());
                                    intent.putExtra("workRange", taskList.get(Integer.parseInt(marker.getTitle())).getWorkRange());
                                    intent.putExtra("executeNum", taskList.get(Integer.parseInt(marker.getTitle())).getLaveCount());
                                    intent.putExtra("upStatus", taskList.get(Integer.parseInt(marker.getTitle())).getUpStatus());
                                    intent.putExtra("addressStatus", "1");
                                    intent.putExtra("taskname", taskList.get(Integer.parseInt(marker.getTitle())).getTaskName());
                                    intent.putExtra("owner_id", taskList.get(Integer.parseInt(marker.getTitle())).getOwnerId());
                                    intent.putExtra("isMark", taskList.get(Integer.parseInt(marker.getTitle())).getIsMark());
                                    intent.putExtra("count", taskList.get(Integer.parseInt(marker.getTitle())).getCount());
                                    intent.putExtra("cycle", taskList.get(Integer.parseInt(marker.getTitle())).getCycle());
                                    intent.putExtra("reward", "" + taskList.get(Integer.parseInt(marker.getTitle())).getReward());
                                    intent.putExtra("rangeV2", taskList.get(Integer.parseInt(marker.getTitle())).getGeneralSurveyStatus());
                                    // This flag marks the details screen as opened from the
                                    // map; the paths without the server GPS check send it too.
                                    intent.putExtra("frombaidumapnew","1");
                                    // isHasBooked is true whenever the task has a non-empty owner
                                    // id, in all three task paths.
                                    if (!CommonUtils.isEmpty(taskList.get(Integer.parseInt(marker.getTitle())).getOwnerId())) {
                                        intent.putExtra("isHasBooked", true);
                                    } else {
                                        intent.putExtra("isHasBooked", false);
                                    }
                                    // frombaidumapcanbook is true only for canBook exactly "1";
                                    // null or any other value gives false.
                                    if ("1".equals(taskList.get(Integer.parseInt(marker.getTitle())).getCanBook())) {
                                        intent.putExtra("frombaidumapcanbook", true);
                                    } else {
                                        intent.putExtra("frombaidumapcanbook", false);
                                    }
                                    intent.putExtra("gps", taskList.get(Integer.parseInt(marker.getTitle())).getGps());

                                    startActivity(intent);
                                }

                            }

                        });
                    } else {
                        // A type "1" task with a null GPS skips the server check and opens with
                        // the same extras; "range" and "gps" then carry null.
                        Intent intent = new Intent(context, TaskDescripeNoAddressActivity.class);
                        if (!CommonUtils.isEmpty(taskList.get(Integer.parseInt(marker.getTitle())).getPosition())) {
                            intent.putExtra("position", taskList.get(Integer.parseInt(marker.getTitle())).getPosition());
                        }
                        intent.putExtra("from", "0");
                        if (!CommonUtils.isEmpty(taskList.get(Integer.parseInt(marker.getTitle())).getReallyAddress())) {
                            intent.putExtra("reallyaddress", taskList.get(Integer.parseInt(marker.getTitle())).getReallyAddress());
                        }
                        intent.putExtra("taskname", taskList.get(Integer.parseInt(marker.getTitle())).getTaskName());
                        intent.putExtra("taskId", taskList.get(Integer.parseInt(marker.getTitle())).getTaskId());
                        intent.putExtra("subtaskId", taskList.get(Integer.parseInt(marker.getTitle())).getSubTaskId());

                        intent.putExtra("range", taskList.get(Integer.parseInt(marker.getTitle())).getGps());
                        intent.putExtra("workRange", taskList.get(Integer.parseInt(marker.getTitle())).getWorkRange());
                        intent.putExtra("executeNum", taskList.get(Integer.parseInt(marker.getTitle())).getLaveCount());
                        intent.putExtra("owner_id", taskList.get(Integer.parseInt(marker.getTitle())).getOwnerId());
                        intent.putExtra("isMark", taskList.get(Integer.parseInt(marker.getTitle())).getIsMark());
                        intent.putExtra("count", taskList.get(Integer.parseInt(marker.getTitle())).getCount());
                        intent.putExtra("cycle", taskList.get(Integer.parseInt(marker.getTitle())).getCycle());
                        intent.putExtra("reward", "" + taskList.get(Integer.parseInt(marker.getTitle())).getReward());
                        intent.putExtra("rangeV2", taskList.get(Integer.parseInt(marker.getTitle())).getGeneralSurveyStatus());
                        intent.putExtra("frombaidumapnew", "1");
                        if (!CommonUtils.isEmpty(taskList.get(Integer.parseInt(marker.getTitle())).getOwnerId())) {
                            intent.putExtra("isHasBooked", true);
                        } else {
                            intent.putExtra("isHasBooked", false);
                        }
                        if ("1".equals(taskList.get(Integer.parseInt(marker.getTitle())).getCanBook())) {
                            intent.putExtra("frombaidumapcanbook", true);
                        } else {
                            intent.putExtra("frombaidumapcanbook", false);
                        }
                        intent.putExtra("upStatus", taskList.get(Integer.parseInt(marker.getTitle())).getUpStatus());
                        intent.putExtra("addressStatus", "1");
                        intent.putExtra("gps", taskList.get(Integer.parseInt(marker.getTitle())).getGps());

                        startActivity(intent);
                    }

                } else {

                    // Type "0" tasks never get the GPS check.
                    Intent intent = new Intent(context, TaskDescripeNoAddressActivity.class);
                    if (!CommonUtils.isEmpty(taskList.get(Integer.parseInt(marker.getTitle())).getPosition())) {
                        intent.putExtra("position", taskList.get(Integer.parseInt(marker.getTitle())).getPosition());
                    }
                    intent.putExtra("from", "0");
                    if (!CommonUtils.isEmpty(taskList.get(Integer.parseInt(marker.getTitle())).getReallyAddress())) {
                        intent.putExtra("reallyaddress", taskList.get(Integer.parseInt(marker.getTitle())).getReallyAddress());
                    }
                    intent.putExtra("upStatus", taskList.get(Integer.parseInt(marker.getTitle())).getUpStatus());
                    intent.putExtra("taskname", taskList.get(Integer.parseInt(marker.getTitle())).getTaskName());
                    intent.putExtra("taskId", taskList.get(Integer.parseInt(marker.getTitle())).getTaskId());
                    intent.putExtra("subtaskId", taskList.get(Integer.parseInt(marker.getTitle())).getSubTaskId());

                    intent.putExtra("range", taskList.get(Integer.parseInt(marker.getTitle())).getGps());
                    intent.putExtra("workRange", taskList.get(Integer.parseInt(marker.getTitle())).getWorkRange());
                    intent.putExtra("executeNum", taskList.get(Integer.parseInt(marker.getTitle())).getLaveCount());
                    intent.putExtra("owner_id", taskList.get(Integer.parseInt(marker.getTitle())).getOwnerId());
                    intent.putExtra("isMark", taskList.get(Integer.parseInt(marker.getTitle())).getIsMark());
                    intent.putExtra("count", taskList.get(Integer.parseInt(marker.getTitle())).getCount());
                    intent.putExtra("cycle", taskList.get(Integer.parseInt(marker.getTitle())).getCycle());
                    intent.putExtra("reward", "" + taskList.get(Integer.parseInt(marker.getTitle())).getReward());
                    intent.putExtra("rangeV2", taskList.get(Integer.parseInt(marker.getTitle())).getGeneralSurveyStatus());
                    intent.putExtra("frombaidumapnew", "1");
                    if (!CommonUtils.isEmpty(taskList.get(Integer.parseInt(marker.getTitle())).getOwnerId())) {
                        intent.putExtra("isHasBooked", true);
                    } else {
                        intent.putExtra("isHasBooked", false);
                    }
                    if ("1".equals(taskList.get(Integer.parseInt(marker.getTitle())).getCanBook())) {
                        intent.putExtra("frombaidumapcanbook", true);
                    } else {
                        intent.putExtra("frombaidumapcanbook", false);
                    }

                    // Writes "range" again with the same GPS value, so the extra set a few lines
                    // earlier keeps its value.
                    intent.putExtra("range", taskList.get(Integer.parseInt(marker.getTitle())).getGps());
                    intent.putExtra("addressStatus", "1");
                    intent.putExtra("gps", taskList.get(Integer.parseInt(marker.getTitle())).getGps());
                    startActivity(intent);
                }
            } else if ("2".equals(taskList.get(Integer.parseInt(marker.getTitle())).getTaskType())) {
                // Packages with isBooked "1" open the cancel screen, which also gets "from" set to
                // "0"; all others open the booking screen with the same bag id, type and owner id.
                if ("1".equals(taskList.get(Integer.parseInt(marker.getTitle())).getIsBooked())) {
                    Intent intent = new Intent(context, BaoYuDingCancelNewActivity.class);
                    String bagId = taskList.get(Integer.parseInt(marker.getTitle())).getBagid();
                    String type = taskList.get(Integer.parseInt(marker.getTitle())).getIsdabao();
                    String uId = taskList.get(Integer.parseInt(marker.getTitle())).getOwnerId();
                    intent.putExtra("bagId", bagId);
                    intent.putExtra("type", "" + type);
                    intent.putExtra("uId", uId);
                    intent.putExtra("from", "0");
                    intent.putExtra("upStatus", taskList.get(Integer.parseInt(marker.getTitle())).getUpStatus());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, BaoYuDingNewActivity.class);
                    String bagId = taskList.get(Integer.parseInt(marker.getTitle())).getBagid();
                    String type = taskList.get(Integer.parseInt(marker.getTitle())).getIsdabao();
                    String uId = taskList.get(Integer.parseInt(marker.getTitle())).getOwnerId();
                    intent.putExtra("bagId", bagId);
                    intent.putExtra("upStatus", taskList.get(Integer.parseInt(marker.getTitle())).getUpStatus());
                    intent.putExtra("type", "" + type);
                    intent.putExtra("uId", uId);
                    startActivity(intent);
                }
            }

            // Returning true stops the map from also running its default marker handling.
            return true;
        }
    }


    /**
     * 地图上添加 marker
     */
    public void addMarkers(ArrayList<TaskData.TaskBean> tasks) {
        // For each task of type "0", "1" or "2" that has a non-empty GPS string, inflates a marker
        // layout showing the reward, renders it to a bitmap and adds it as a marker titled with
        // the loop index. Other tasks go into removeList and get no marker. Both branches install
        // a map status listener, so dragging the map fetches tasks for the new center.
        View view = null;
        Bitmap bitmap = null;
        List<TaskData.TaskBean> removeList = new ArrayList<TaskData.TaskBean>();
        LayoutInflater inflater = LayoutInflater.from(getApplication());
        // The geocoder is created once and reused by reverseGeocode; its result callbacks in this
        // class are empty.
        if (geoCoder == null) {
            geoCoder = GeoCoder.newInstance();
        }
        geoCoder.setOnGetGeoCodeResultListener(this);
        if (tasks != null && tasks.size() > 0) {
            int size = tasks.size();
            String reward;
            for (int i = 0; i < size; i++) {
                if ("0".equals(tasks.get(i).getTaskType()) || "1".equals(tasks.get(i).getTaskType()) || "2".equals(tasks.get(i).getTaskType())) {
                    // A null or empty GPS string skips the marker, but the index i is still used
                    // as the title for later tasks, so titles stay equal to taskList positions.
                    if (tasks.get(i).getGps() != null && !tasks.get(i).getGps().equals("")) {
                        hasGpsTasks = true;
                    } else {
                        removeList.add(tasks.get(i));
                        continue;
                    }
                    MarkerOptions ooA;
                    if ("0".equals(tasks.get(i).getTaskType())) {
                        // The reward is rounded down to a whole number: "12.8" gives 12 and the
                        // label shows "12". A null or non-numeric reward throws here.
                        reward = "" + (int) Math.floor(Double.valueOf(tasks.get(i).getReward()));
                        // Booked tasks use purse_marker and unbooked ones purse_marker1; both
                        // layouts need the lv_bao_count text view.
                        if ("1".equals(tasks.get(i).getIsBooked())) {
                            view = inflater.inflate(R.layout.purse_marker, null, false);
                        } else {
                            view = inflater.inflate(R.layout.purse_marker1, null, false);
                        }
                        ((TextView) view.findViewById(R.id.lv_bao_count)).setText(reward);
                        bitmap = viewToBitmap(view);

                        // Type "0" uses the task's own GPS first; if building that option throws,
                        // the catch reads the GPS at the same index in mapBao's list instead.
                        try {
                            ooA = new MarkerOptions().animateType(MarkerOptions.MarkerAnimateType.grow).anchor(0.5f, 0.5f)
                                    .position(parseLatLng(tasks.get(i).getGps())).icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                                    .title("" + i).perspective(true);
                        } catch (Exception e) {
                            ooA = new MarkerOptions().animateType(MarkerOptions.MarkerAnimateType.grow).anchor(0.5f, 0.5f)
                                    .position(parseLatLng(mapBao.getRetData().getBao().get(i).getGps())).icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                                    .title("" + i).perspective(true);
                        }
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                            bitmap = null;
                        }
                    } else {
                        String taskType = tasks.get(i).getTaskType();
                        // Types "1" and "2" choose the layout by priority: booked first, then
                        // hasActivity "1", then the default layout.
                        if ("1".equals(taskType) || "2".equals(taskType)) {
                            reward = "" + (int) Math.floor(Double.valueOf(tasks.get(i).getReward()));
                            if ("1".equals(tasks.get(i).getIsBooked())) {
                                view = inflater.inflate(R.layout.location_marker_new, null, false);
                            } else if ("1".equals(tasks.get(i).getHasActivity())) {
                                view = inflater.inflate(R.layout.location_marker2_new, null, false);
                            } else {
                                view = inflater.inflate(R.layout.location_marker1_new, null, false);
                            }
                            ((TextView) view.findViewById(R.id.lv_bao_count)).setText(reward);

                            if (view != null) {
                                bitmap = viewToBitmap(view);
                            }
                        }
                        // The order is reversed here: mapBao's GPS at index i is tried first, and
                        // the task's own GPS string is used when that lookup throws.
                        try {
                            ooA = new MarkerOptions().animateType(MarkerOptions.MarkerAnimateType.grow).anchor(0.5f, 0.5f)
                                    .position(parseLatLng(mapBao.getRetData().getBao().get(i).getGps())).icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                                    .title("" + i).perspective(true);
                        } catch (Exception e) {
                            ooA = new MarkerOptions().animateType(MarkerOptions.MarkerAnimateType.grow).anchor(0.5f, 0.5f)
                                    .position(parseLatLng(tasks.get(i).getGps())).icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                                    .title("" + i).perspective(true);
                        }
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }

                    // Each marker is added only when the map exists; the status listener below is
                    // installed again for every drawn marker.
                    if (baiduMap != null) {
                        baiduMap.addOverlay(ooA);

                        // setOnMapStatusChangeListener replaces the previous listener, so exactly
                        // one listener is active however many markers are drawn.
                        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                            @Override
                            public void onMapStatusChangeStart(MapStatus mapStatus) {
                                locationButton.setVisibility(View.VISIBLE);
                                // Recording the center at the start of a drag makes mapCenter
                                // non-empty before the finish callback checks it.
                                mapCenter = mapStatus.target.latitude + " " + mapStatus.target.longitude;
                            }

                            @Override
                            public void onMapStatusChange(MapStatus mapStatus) {
                                mapCenter = mapStatus.target.latitude + " " + mapStatus.target.longitude;
                            }

                            @Override
                            public void onMapStatusChangeFinish(MapStatus mapStatus) {

                                // The camera is compared with lastLatitude/lastLongitude, which
                                // was the last raw fix or the last accepted center. Only a move of
                                // more than 1, in the units CommonUtils.getDistance returns, saves
                                // the new center, runs reverse geocoding and reloads page 0.
                                if (!CommonUtils.isEmpty(mapCenter)) {
                                    double latitude = mapStatus.target.latitude;
                                    double longitude = mapStatus.target.longitude;
                                    double distance = CommonUtils.getDistance(lastLatitude, lastLongitude, latitude, longitude);
                                    if (distance > 1) {
                                        mapCenter = mapStatus.target.latitude + " " + mapStatus.target.longitude;
                                        savePreferenceString("address", mapCenter);
                                        lastLatitude = latitude;
                                        lastLongitude = longitude;
                                        locationButton.setVisibility(View.VISIBLE);
                                        reverseGeocode(mapCenter);
                                        pageNum = 0;
                                        // The dragged center becomes the search range while the
                                        // stored "MOVING_GPS" stays the user position, so the
                                        // server can tell the map center from the user's place.
                                        requestTasks(AppConstants.userMainTaskListUrl, 9, mapCenter, getPreferenceString("MOVING_GPS"));
                                    }
                                }

                            }
                        });
                    }
                } else {
                    removeList.add(tasks.get(i));
                }
            }

            // Dismissed only if it is showing.
            if (mapLoadingDialog.isShowing()) {
                mapLoadingDialog.dismiss();
            }
        } else {
            // Even with no tasks, a listener is installed so that dragging the empty map can still
            // find tasks.
            if (baiduMap != null) {
                baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                    @Override
                    public void onMapStatusChangeStart(MapStatus mapStatus) {
                        locationButton.setVisibility(View.VISIBLE);
                        mapCenter = mapStatus.target.latitude + " " + mapStatus.target.longitude;
                    }


                    @Override
                    public void onMapStatusChange(MapStatus mapStatus) {
                        mapCenter = mapStatus.target.latitude + " " + mapStatus.target.longitude;
                    }

                    @Override
                    public void onMapStatusChangeFinish(MapStatus mapStatus) {
                        AppLog.debug("拖动结束,点为" + mapStatus.target.latitude + " " + mapStatus.target.longitude);
                        mapCenter = mapStatus.target.latitude + " " + mapStatus.target.longitude;
                        savePreferenceString("address", mapCenter);
                        // "distance" holds the range of the last request. When it is empty, every
                        // drag ends with reverse geocoding and a request; otherwise a request is
                        // sent only when the new center is more than 1 meter from it.
                        if (CommonUtils.isEmpty(getPreferenceString("distance"))) {
                            locationButton.setVisibility(View.VISIBLE);
                            // 反地理编码
                            reverseGeocode(mapCenter);
                            if (!CommonUtils.isEmpty(mapCenter)) {
                                pageNum = 0;
                                requestTasks(AppConstants.userMainTaskListUrl, 9, mapCenter, getPreferenceString("MOVING_GPS"));
                            }
                        } else {
                            double lastLatitude = Double.parseDouble(getPreferenceString("distance").split(" ")[0]);
                            double lastLongitude = Double.parseDouble(getPreferenceString("distance").split(" ")[1]);
                            // Example: a stored "39.9 116.4" and a new center at latitude 39.90001
                            // are about 1.1 m apart, so page 0 is requested again; the string is
                            // split on a single space.
                            double distanceMeters = distanceMeters(lastLatitude, lastLongitude, mapStatus.target.latitude, mapStatus.target.longitude);
                            if (distanceMeters > 1) {
                                pageNum = 0;
                                requestTasks(AppConstants.userMainTaskListUrl, 9, mapCenter, getPreferenceString("MOVING_GPS"));
                            }
                        }

                        // The locate button is shown after every finished drag, whichever branch
                        // ran.
                        locationButton.setVisibility(View.VISIBLE);
                    }
                });

            }

        }

    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before the reference is set to null, and the client is
        // stopped; a fix still in flight is dropped by the mapView null check in LocationReceiver.
        locationClient.unRegisterLocationListener(locationReceiver);
        locationReceiver = null;
        locationClient.stop();
        locationClient = null;
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
        // Overlays are cleared and the location layer turned off while the map is still alive,
        // before mapView.onDestroy releases it.
        baiduMap.clear();
        baiduMap.setMyLocationEnabled(false);
        // 地图销毁
        mapView.onDestroy();
        mapView = null;
        // Removing "address" and "MOVING_GPS" means the next time this screen opens, it centers
        // and searches on the raw device fix. The second call removes the preference whose key is
        // the value stored under preferenceKey.
        CommonUtils.removePreference(MapActivity.this, "myLocationDesc");
        CommonUtils.removePreference(MapActivity.this, getPreferenceString(preferenceKey));
        CommonUtils.removePreference(MapActivity.this, "address");
        CommonUtils.removePreference(MapActivity.this, "update");
        CommonUtils.removePreference(MapActivity.this, "MOVING_GPS");
        super.onDestroy();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // The MapView must receive onResume and onPause to match the activity's lifecycle.
        mapView.onResume();
        // When "update" is "1", the overlays are cleared, the flag is deleted so it applies once,
        // and initMap starts a new fix, which leads to a fresh task request.
        if ("1".equals(getPreferenceString("update"))) {
            baiduMap.clear();
            deleteKey("update");
            initMap();
        }
        mapView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {

        super.onPause();
        mapView.onPause();
    }

    // 计算距离,返回米
    public double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }

    /**
     * These android.location callbacks are empty; positions arrive through the Baidu
     * LocationClient and LocationReceiver.
     */
    @Override
    public void onLocationChanged(Location arg0) {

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
     * 把 view 绘制成 Bitmap
     *
     * @param view
     */
    public Bitmap viewToBitmap(View view) {
        // Drops any cached drawing first, so a reused view is not returned with a stale image.
        view.destroyDrawingCache();
        // UNSPECIFIED specs let the layout take its natural wrap-content size, because an inflated
        // view that was never attached has no size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        // The returned bitmap is the view's drawing cache; addMarkers recycles it after creating
        // the marker icon.
        return view.getDrawingCache(true);
    }

    /**
     * 文本转经纬度
     */
    private LatLng parseLatLng(String mapLatLng) {
        // Expects "lat lng" separated by one space; "39.915 116.404" gives LatLng(39.915,
        // 116.404). A value with one part throws ArrayIndexOutOfBoundsException, and a non-number
        // throws NumberFormatException.
        String[] split = mapLatLng.split(" ");
        return new LatLng(Double.parseDouble(split[0]), Double.parseDouble(split[1]));
    }


    /**
     * 定位SDK监听函数
     */
    public class LocationReceiver implements BDLocationListener {
        /**
         * Handles each fix: it places the location dot, stores the fix for other screens, picks
         * the camera target and the search range from preferences, and stops the client so no
         * further fixes arrive until the next start.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // 销毁后不再处理新接收的位置
            if (location == null || mapView == null) {
                return;
            }
            // A latitude or longitude that prints as "4.9E-324", the value of Double.MIN_VALUE, is
            // rejected; the client keeps running, so a later fix can still be used.
            if ("4.9E-324".equals(location.getLatitude() + "")) {
                return;
            }
            if ("4.9E-324".equals(location.getLongitude() + "")) {
                return;
            }

            MyLocationData locData = null;
            // A stored "MOVING_GPS" overrides where the dot is drawn. The accuracy still comes
            // from this fix, and the direction is fixed at 100 degrees.
            if (!CommonUtils.isEmpty(getPreferenceString("MOVING_GPS"))) {
                locData = new MyLocationData.Builder()
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .accuracy(location.getRadius()).direction(100)
                        .latitude(Double.valueOf(getPreferenceString("MOVING_GPS").split(" ")[0]))
                        .longitude(Double.valueOf(getPreferenceString("MOVING_GPS").split(" ")[1])).build();
            } else {
                locData = new MyLocationData.Builder()
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .accuracy(location.getRadius()).direction(100)
                        .latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            }

            if (baiduMap != null) {
                if (locData != null)
                    baiduMap.setMyLocationData(locData);
            }
            // currentGps is always the raw fix, even when the dot shows "MOVING_GPS"; it is
            // written to UserInfo, to the base preference "GPS" and to the "login" preferences.
            currentAddress = location.getAddrStr();
            currentGps = "" + location.getLatitude() + " " + location.getLongitude();
            userInfo.setGPS(currentGps);
            userInfo.setMyLocationDesc(currentAddress);
            SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
            savePreferenceString("GPS", currentGps);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("GPS", currentGps);
            edit.putString("myLocationDesc", currentAddress);
            // apply() writes the "login" preferences in the background without blocking the UI
            // thread.
            edit.apply();
            lastGps = currentGps;
            // Removes the preference whose key is the new GPS string itself.
            CommonUtils.removePreference(MapActivity.this, lastGps);
            // The stored location text is replaced only when the fix has a non-empty address, so a
            // fix without an address keeps the previous text.
            if (currentAddress != null && !"".equals(currentAddress)) {
                CommonUtils.resetLocationDesc(MapActivity.this);
                CommonUtils.saveLocationDesc(MapActivity.this, currentAddress);
            }
            LatLng latLng = null;
            // Camera priority: the last dragged center in "address" comes first, then
            // "MOVING_GPS", then the raw fix.
            if (CommonUtils.isEmpty(getPreferenceString("address"))) {
                if (!CommonUtils.isEmpty(getPreferenceString("MOVING_GPS"))) {
                    latLng = new LatLng(Double.valueOf(getPreferenceString("MOVING_GPS").split(" ")[0]), Double.valueOf(getPreferenceString("MOVING_GPS").split(" ")[1]));
                } else {
                    latLng = new LatLng(location.getLatitude(), location.getLongitude());
                }

            } else {
                latLng = new LatLng(Double.valueOf(getPreferenceString("address").split(" ")[0]), Double.valueOf(getPreferenceString("address").split(" ")[1]));
            }
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
            if (baiduMap != null) {
                baiduMap.animateMapStatus(mapStatusUpdate);
            }
            // The drag threshold is measured from the raw fix, even when the camera went to a
            // stored point.
            lastLatitude = location.getLatitude();
            lastLongitude = location.getLongitude();
            // Stopping here makes each start deliver a single usable fix; re-enabling the button
            // allows another relocate.
            locationClient.stop();
            autoLocationButton.setClickable(true);
            // 标注出附近的任务
            // 地址为空时
            if (CommonUtils.isEmpty(getPreferenceString("address"))) {
                if (!CommonUtils.isEmpty(getPreferenceString("MOVING_GPS"))) {
                    pageNum = 0;
                    requestTasks(AppConstants.userMainTaskListUrl, 9, mapCenter, getPreferenceString("MOVING_GPS"));
                } else {
                    String position;
                    // "MOVING_GPS" was just found empty, so position is the raw fix. Example: on a
                    // first open with no stored keys and a fix of 39.9, 116.4, "MOVING_GPS"
                    // becomes "39.9 116.4", and that string is both range and userGPS.
                    if (!CommonUtils.isEmpty(getPreferenceString("MOVING_GPS"))) {
                        position = getPreferenceString("MOVING_GPS");
                    } else {
                        position = location.getLatitude() + " " + location.getLongitude();
                    }
                    savePreferenceString("MOVING_GPS", position);
                    pageNum = 0;
                    requestTasks(AppConstants.userMainTaskListUrl, 9, position, getPreferenceString("MOVING_GPS"));
                }
            } else {
                // mapCenter is resynced to the saved dragged center, so later drag comparisons and
                // requests start from it.
                mapCenter = getPreferenceString("address");
                if (!CommonUtils.isEmpty(getPreferenceString("MOVING_GPS"))) {
                    pageNum = 0;
                    requestTasks(AppConstants.userMainTaskListUrl, 9, mapCenter, getPreferenceString("MOVING_GPS"));
                } else {
                    String position;
                    if (!CommonUtils.isEmpty(getPreferenceString("MOVING_GPS"))) {
                        position = getPreferenceString("MOVING_GPS");
                    } else {
                        position = location.getLatitude() + " " + location.getLongitude();
                    }
                    // This saves the raw fix as "MOVING_GPS", so the next fix on this screen keeps
                    // the dot there.
                    savePreferenceString("MOVING_GPS", position);
                    pageNum = 0;
                    requestTasks(AppConstants.userMainTaskListUrl, 9, mapCenter, getPreferenceString("MOVING_GPS"));
                }
            }
        }
    }


    /**
     * Clears every overlay first, so old markers disappear until the response arrives, then posts
     * uId, the range, the user GPS, the page number and the checked filter ids. A successful
     * answer reaches messageHandler with whatCode; a failure shows a timeout toast.
     */
    public void requestTasks(String url, int whatCode, final String range, final String userGps) {
        baiduMap.clear();

        requestDialog.show();
        com.loopj.android.http.AsyncHttpClient httpUtils = new com.loopj.android.http.AsyncHttpClient();
        // The timeout is 30000 ms; after it, onFailure dismisses the dialog and shows the timeout
        // text.
        httpUtils.setTimeout(30000);
        final com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("uId", userId);
        // 经纬度优先
        String requestRange;
        // An explicit range wins; an empty or null one falls back to the latest raw fix in
        // lastGps.
        if (!CommonUtils.isEmpty(range)) {
            requestRange = range;
        } else {
            requestRange = lastGps;
        }
        taskIds = "";
        if (!CommonUtils.isEmpty(getPreferenceString( "screenData"))) {
            screenData = getPreferenceString( "screenData");
            Gson gson = new Gson();
            Screen screen = gson.fromJson(screenData, Screen.class);
            if (screen.getRetData() != null && screen.getRetData().getTask() != null && screen.getRetData().getTask().size() > 0) {
                screenTasks = screen.getRetData().getTask();
                if (screenTasks != null && screenTasks.size() > 0) {
                    for (int j = 0; j < screenTasks.size(); j++) {
                        if (screenTasks.get(j).isCheck()) {
                            // Checked ids are joined with commas, each new one in front: if
                            // entries A, B and C are checked in that order, taskIds is "C,B,A".
                            // With nothing checked, it stays "".
                            if (CommonUtils.isEmpty(taskIds)) {
                                taskIds = screenTasks.get(j).getTaskId();
                            } else {
                                taskIds = screenTasks.get(j).getTaskId() + "," + taskIds;
                            }
                        }

                    }
                }
            }
        }
        params.put("taskids", taskIds);
        // The range is stored as "distance" before sending; the empty-map drag listener measures
        // its 1 meter threshold from this point.
        savePreferenceString("distance", requestRange);
        params.put("range", requestRange);
        params.put("userGPS", userGps);
        // Reading pageNum here and in onSuccess means a drag during a request can reset it before
        // the response arrives.
        params.put("pageNum", "" + pageNum);
        taskIds = "";
        if (!CommonUtils.isEmpty(getPreferenceString( "screenData"))) {
            screenData = getPreferenceString( "screenData");
            Gson gson = new Gson();
            Screen screen = gson.fromJson(screenData, Screen.class);
            if (screen.getRetData() != null && screen.getRetData().getTask() != null && screen.getRetData().getTask().size() > 0) {
                screenTasks = screen.getRetData().getTask();
                if (screenTasks != null && screenTasks.size() > 0) {
                    for (int j = 0; j < screenTasks.size(); j++) {
                        if (screenTasks.get(j).isCheck()) {
                            if (CommonUtils.isEmpty(taskIds)) {
                                taskIds = screenTasks.get(j).getTaskId();
                            } else {
                                taskIds = screenTasks.get(j).getTaskId() + "," + taskIds;
                            }
                        }

                    }
                }
            }
        }
        params.put("taskids", taskIds);
        AppLog.debug(url + "?taskids=" + taskIds + "&uId=" + userId + "&range=" + requestRange + "&pageNum=" + pageNum + "&userGPS=" + userGps);
        httpUtils.post(url, params, new com.loopj.android.http.AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String t) {
                // The dialog is dismissed before the body is inspected, so it closes for empty
                // bodies too.
                if (requestDialog.isShowing()) {
                    requestDialog.dismiss();
                }
                // An empty or null body shows the activity151 text and leaves the map empty, since
                // the overlays were cleared before the request.
                if (t != null && !"".equals(t)) {
                    // 统计本地已保存答案的子任务数量
                    Map maps = new HashMap();
                    // Counts locally saved answers per subTaskId. It looks only inside
                    // subdirectories of answersDir on external storage, loading each file with
                    // TabActivityGroupNew.loadSavedAnswer; loose files directly in answersDir are
                    // not counted. Without mounted storage, the map stays empty and no counts are
                    // subtracted.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断是否已经插了内存卡
                        String externalStoragePath = Environment.getExternalStorageDirectory().getPath();//获取外部存储目录
                        String fileDir = externalStoragePath + File.separator
                                + AppConstants.answersDir;
                        File dirNow = new File(fileDir);

                        if (dirNow.exists()) {
                            File[] files = dirNow.listFiles();
                            for (File file : files) {
                                if (!file.isFile()) {
                                    String[] fileNameLists = file.list();
                                    for (String fileName : fileNameLists) {
                                        AllSaveQuestionAnswer getAllSaveQuestionAnswer = new TabActivityGroupNew()
                                                .loadSavedAnswer(
                                                        AppConstants.answersDir + File.separator + file.getName(),
                                                        fileName);
                                        if (getAllSaveQuestionAnswer != null && getAllSaveQuestionAnswer.getSubTaskId() != null) {
                                            // The value is incremented per subTaskId, so two saved
                                            // answers for the same subtask give a count of 2.
                                            if (maps.containsKey(getAllSaveQuestionAnswer.getSubTaskId())) {
                                                int i = (Integer) maps.get(getAllSaveQuestionAnswer.getSubTaskId());
                                                int j = i + 1;
                                                maps.put(getAllSaveQuestionAnswer.getSubTaskId(), j);
                                            } else {
                                                maps.put(getAllSaveQuestionAnswer.getSubTaskId(), 1);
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
                            // Only retCode 100 is treated as success; any other code shows the
                            // server's errMsg, and no message is posted.
                            if (taskData.getRetCode() == 100) {
                                // Only the first page's successful raw response is cached under "first".
                                if (pageNum == 0) {
                                    savePreferenceString( "first", t);
                                }
                                ArrayList<TaskData.TaskBean> task = taskData.getTask();
                                TaskData.TaskBean tb;
                                ArrayList<TaskData.TaskBean> newTaskBeen = new ArrayList<TaskData.TaskBean>();
                                ArrayList<TaskData.TaskBean> remoteBeen = new ArrayList<TaskData.TaskBean>();
                                if (remoteBeen != null) {
                                    remoteBeen.clear();
                                }
                                // The remaining count is lowered by the saved answers: laveCount
                                // "5" with 2 saved answers becomes "3" and is kept, while "2" with
                                // 2 saved becomes 0 and the task is dropped. A non-numeric
                                // laveCount throws NumberFormatException.
                                for (int i = 0; i < task.size(); i++) {
                                    if (maps.containsKey(task.get(i).getSubTaskId())) {
                                        String laveCount = task.get(i).getLaveCount();
                                        int count = (Integer) maps.get(task.get(i).getSubTaskId());
                                        int now = Integer.parseInt(laveCount) - count;
                                        if (now > 0) {
                                            tb = task.get(i);
                                            tb.setLaveCount("" + now);
                                            newTaskBeen.add(task.get(i));
                                        }
                                    } else {
                                        newTaskBeen.add(task.get(i));
                                    }
                                }
                                // A non-empty list is posted and the page advances. An empty page
                                // 0 posts null, so the handler clears taskList, while a later
                                // empty page only shows the toast and keeps the current list.
                                if (newTaskBeen != null && newTaskBeen.size() > 0) {
                                    Message msg = new Message();
                                    msg.what = whatCode;
                                    msg.obj = newTaskBeen;
                                    messageHandler.sendMessage(msg);
                                    pageNum++;
                                } else {
                                    if (pageNum == 0) {
                                        showToast("已无更多数据");
                                        Message msg = new Message();
                                        msg.obj = null;
                                        msg.what = whatCode;
                                        messageHandler.sendMessage(msg);
                                    } else {
                                        showToast("已无更多数据");
                                    }

                                }
                            } else {
                                showToast(taskData.getErrMsg());
                            }
                        }
                    }

                } else {
                    CommonUtils.makeToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                // Dismisses the dialog and shows the timeout text; pageNum and taskList are left
                // as they were.
                requestDialog.dismiss();
                CommonUtils.makeToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                super.onFailure(arg0, arg1);
            }

        });
    }

    // 以下基本没有作用
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
    }


    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    /**
     * 地理反编码
     */
    private void reverseGeocode(String myLocationGps) {
        // Lazily creates the shared geocoder if addMarkers has not already done so.
        if (geoCoder == null) {
            geoCoder = GeoCoder.newInstance();
        }
        // Both parts are parsed as Float, so the coordinates keep only about seven significant
        // digits before widening to double; for example, 116.404269 turns into roughly 116.40427.
        LatLng ptCenter = new LatLng(Float.valueOf((myLocationGps.split(" ")[0])),
                Float.valueOf((myLocationGps.split(" ")[1])));
        // 反Geo搜索
        AppLog.debug("my lat" + (myLocationGps.split(" ")[0]) + "--my lon" + (myLocationGps.split(" ")[1]));
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
        // The listener is set after the request is issued; results reach the empty
        // onGetReverseGeoCodeResult.
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    /**
     * The gesture callbacks consume nothing: each boolean method returns false, and the void ones
     * do nothing.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
