/*
 * Shows a map route from the device's current position to a destination given as a "lat lon"
 * string in the intent extra "range". onCreate parses the destination into endNode, wires the
 * route search and geocoder callbacks to this activity, and starts a location client that reports
 * a fix every second. The first fix sets startNode and currentLocation, starts a walking search
 * and centres the map. Each route callback draws the first returned route line as an overlay. The
 * bottom dialog clears the map and searches again by walking, transit or driving. Transit first
 * reverse-geocodes the current position to get the city, and its search runs from that geocode
 * callback.
 */
package com.selvalia.taskmobile.module.task;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.BottomViewAdapter;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.view.BottomDialog;
import com.selvalia.taskmobile.module.BaseActivity;

import java.util.ArrayList;

import overlay.route.DrivingRouteOverlay;
import overlay.route.RouteOverlay;
import overlay.route.TransitRouteOverlay;
import overlay.route.WalkingRouteOverlay;

/**
 * 导航到目的地：步行、公交、驾车路线规划
 */
public class BaiduDaoHangActivity extends BaseActivity implements

        OnGetGeoCoderResultListener, OnGetRoutePlanResultListener, BaiduMap.OnMapClickListener {

    /**
     * Receives every location fix; created and registered in onCreate before the client is
     * started.
     */
    public LocationReceiver locationListener;
    LocationClient locationClient;
    MyLocationConfiguration.LocationMode locationMode;
    MapView mapView;

    private TextView hintView = null;
    BaiduMap baiduMap;
    // 路线规划
    RoutePlanSearch routePlanSearch = null;
    /**
     * Stays true until the first fix has been handled, so the one-time setup in LocationReceiver
     * runs once even though fixes keep arriving every second.
     */
    boolean firstLocation;

    // 交通方式
    TextView routeModeView;
    BottomDialog bottomDialog;

    // 用于反Geo搜索当前城市
    GeoCoder geoCoder = null;

    /**
     * Raw "lat lon" text from the "range" extra, split on a single space, e.g. "31.2 121.4" gives
     * latitude 31.2 and longitude 121.4.
     */
    String rangeCoords;
    // 当前地址 目的地址
    // 纬度，经度
    String currentLocation;
    /**
     * currentLatLng is set only by the first fix; destination is fixed in onCreate from
     * rangeCoords.
     */
    LatLng currentLatLng, destination;
    // 起始，终点
    PlanNode startNode;
    PlanNode endNode;
    /**
     * Filled by the reverse-geocode callback and passed to the transit search, which needs a city
     * in addition to the two nodes.
     */
    String city;
    Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_baidudaohang);

        context = this;
        firstLocation = true;
        // 选择的交通方式
        routeModeView = (TextView) findViewById(R.id.bt_luxian);


        // Requires the starting intent to carry extras with a "range" string holding at least two
        // space-separated numbers, otherwise the parse below throws.
        rangeCoords = getIntent().getExtras().getString("range");
        // 目的地址
        // 纬度 经度
        destination = new LatLng(Float.valueOf(rangeCoords.split(" ")[0]),
                Float.valueOf(rangeCoords.split(" ")[1]));
        endNode = PlanNode.withLocation(destination);

        mapView = (MapView) findViewById(R.id.map);
        baiduMap = mapView.getMap();
        // Clicks on the map and on POIs are routed to this activity, where both handlers do
        // nothing.
        baiduMap.setOnMapClickListener(this);

        // The listener must be set before any search is issued, because results only arrive
        // through the onGet*RouteResult callbacks.
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(this);

        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);

        locationListener = new LocationReceiver();
        locationClient = new LocationClient(this); // 声明LocationClient类
        locationClient.registerLocationListener(locationListener); // 注册监听函数

        // GPS on, bd09ll coordinates and a 1000 ms scan span: the client keeps delivering fixes
        // about once a second until it is stopped in onDestroy.
        LocationClientOption option = new LocationClientOption();
        // 启用gps
        option.setOpenGps(true);
        // 设置百度坐标系
        option.setCoorType("bd09ll");
        // 设定扫描间隔
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        // 启动定位
        locationClient.start();

        // Normal mode with direction display on and no custom marker bitmap passed.
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;// 普通定位模式
        // 这里设置允许显示方向
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, null));

        // 设置交通方式
        routeModeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showRouteModeDialog();
            }
        });

    }

    // 返回
    public void back(View v) {
        finish();
    }

    // 步行
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // Any error value other than NO_ERROR, including a null result, ends here with a toast and
        // leaves the map as it was.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            // 无结果提示
            Toast.makeText(context, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // 获取路径规划数据,(以返回的第一条数据为例)
            selectedIndex = -1;
            // Only the first route line is used. selectedIndex is reset to -1 for each new result.
            routeLine = result.getRouteLines().get(0);
            // The overlay also becomes the map's marker click listener, replacing the one from any
            // earlier result.
            WalkingRouteOverlay routeOverlay = new WalkingOverlay(baiduMap);
            baiduMap.setOnMarkerClickListener(routeOverlay);

            this.routeOverlay = routeOverlay;
            // 为RouteOverlay实例设置数据
            routeOverlay.setData(result.getRouteLines().get(0));
            // 在地图上添加路线
            routeOverlay.addToMap();
            // Moves and zooms the map so the whole drawn route fits in view.
            routeOverlay.zoomToSpan();

        }

    }

    // 公交
    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        // Same handling as the walking result; any error stops here with a toast.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            // 无结果提示
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // 获取路径规划数据,(以返回的第一条数据为例)
            selectedIndex = -1;
            routeLine = result.getRouteLines().get(0);
            // Transit lines are drawn with TransitOverlay, which uses the same showMarkers rule
            // for start and end icons.
            TransitRouteOverlay routeOverlay = new TransitOverlay(baiduMap);

            baiduMap.setOnMarkerClickListener(routeOverlay);

            this.routeOverlay = routeOverlay;
            // 为RouteOverlay实例设置数据
            routeOverlay.setData(result.getRouteLines().get(0));
            // 在地图上添加路线
            routeOverlay.addToMap();
            routeOverlay.zoomToSpan();

        }
    }

    // 驾车
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // Same error handling as walking and transit; only a NO_ERROR result reaches the drawing
        // code.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            // 无结果提示
            Toast.makeText(context, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // 获取路径规划数据,(以返回的第一条数据为例)
            selectedIndex = -1;
            routeLine = result.getRouteLines().get(0);
            // The field is assigned before the listener and data are set, while the other two
            // callbacks assign it afterwards. Either way it ends up holding this overlay.
            DrivingRouteOverlay routeOverlay = new DrivingOverlay(baiduMap);
            this.routeOverlay = routeOverlay;
            baiduMap.setOnMarkerClickListener(routeOverlay);
            // 为RouteOverlay实例设置数据，并在地图上添加路线
            routeOverlay.setData(result.getRouteLines().get(0));
            routeOverlay.addToMap();

            routeOverlay.zoomToSpan();
        }
    }

    @Override
    protected void onPause() {
        // Forwards the activity lifecycle to the MapView, which needs these calls to pause and
        // resume its rendering.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        locationClient.stop();
        // 关闭定位图层
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        // Nulling mapView makes LocationReceiver ignore any fix that still arrives after
        // destruction.
        mapView = null;

        routePlanSearch.destroy();
        // The GeoCoder is created only when transit is first chosen, so it may not exist here.
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        super.onDestroy();
    }

    /**
     * Only reverse geocoding is used, so forward geocode results are ignored.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    /**
     * 反Geo搜索
     */
    private void reverseGeocode(String currentLocation) {

        // currentLocation is null until the first fix; choosing transit before that does nothing.
        if (currentLocation == null) {
            return;
        }
        // One GeoCoder is created on the first transit choice and reused afterwards.
        if (geoCoder == null) {
            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(this);
        }
        // It must be in the "lat lon" form built in LocationReceiver.
        LatLng ptCenter = new LatLng(Float.valueOf(currentLocation.split(" ")[0]),
                Float.valueOf(currentLocation.split(" ")[1]));
        // 反Geo搜索
        AppLog.debug("my lat" + currentLocation.split(" ")[0] + "--my lon"
                + currentLocation.split(" ")[1]);
        // The result comes back in onGetReverseGeoCodeResult, which uses it to start the transit
        // search.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
    }

    // 反Geo搜索结果：取得当前城市后进行公交路线搜索
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // On failure nothing is searched and no message is shown. Because the dialog already
        // cleared the map, it stays empty.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            city = result.getAddressDetail().city;

            // Transit search runs from the first-fix startNode to the destination within the city
            // just resolved.
            routePlanSearch.transitSearch(new TransitRoutePlanOption().from(startNode).city(city)
                    .to(endNode));

        }
    }

    // 地图点击事件
    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public boolean onMapPoiClick(MapPoi poi) {
        return false;
    }

    /**
     * Called for every fix. Each call moves the "my location" marker, and the first call also sets
     * up the start point and the default walking search.
     */
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A fix can arrive after onDestroy has nulled mapView; such fixes are dropped.
            if (location == null || mapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())// 设置定位数据的精度信息，单位：米
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // 设置定位数据
            baiduMap.setMyLocationData(locData);

            // Clearing the flag first keeps later fixes from repeating the search and the
            // recentring.
            if (firstLocation) {
                firstLocation = false;
                // The "lat lon" form joined by one space is the same form reverseGeocode splits,
                // e.g. "31.2 121.4".
                currentLocation = location.getLatitude() + " " + location.getLongitude();
                currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                startNode = PlanNode.withLocation(currentLatLng);

                // 开始搜索，会在回调函数中得到搜索结果
                routePlanSearch.walkingSearch(new WalkingRoutePlanOption().from(startNode).to(
                        endNode));
                // Centres the map on the user once, on the first fix only.
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(currentLatLng);
                baiduMap.animateMapStatus(msu);
            }

        }

    }

    /**
     * routeLine, routeOverlay and selectedIndex are overwritten by each successful route result.
     */
    RouteLine routeLine = null;
    RouteOverlay routeOverlay = null;
    int selectedIndex = -1;
    /**
     * While false, all three overlays return null for their start and end markers.
     */
    boolean showMarkers = false;

    /**
     * Driving overlay whose start and end icons depend on showMarkers.
     */
    private class DrivingOverlay extends DrivingRouteOverlay {

        public DrivingOverlay(BaiduMap map) {
            super(map);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            if (showMarkers) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
            } else {
                return null;
            }
        }

        @Override
        public BitmapDescriptor getEndMarker() {
            if (showMarkers) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
            } else {
                return null;
            }

        }
    }

    /**
     * Walking overlay with the same showMarkers rule for its start and end icons.
     */
    private class WalkingOverlay extends WalkingRouteOverlay {

        public WalkingOverlay(BaiduMap map) {
            super(map);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            if (showMarkers) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
            } else {
                return null;
            }
        }

        @Override
        public BitmapDescriptor getEndMarker() {
            if (showMarkers) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
            } else {
                return null;
            }
        }
    }

    /**
     * Transit overlay with the same showMarkers rule for its start and end icons.
     */
    private class TransitOverlay extends TransitRouteOverlay {

        public TransitOverlay(BaiduMap map) {
            super(map);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            if (showMarkers) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
            } else {
                return null;
            }
        }

        @Override
        public BitmapDescriptor getEndMarker() {
            if (showMarkers) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
            } else {
                return null;
            }
        }
    }

    /**
     * Builds a new BottomDialog on each call, listing the three modes in the order walk, transit,
     * drive.
     */
    private void showRouteModeDialog() {
        // 交通方式
        final ArrayList<String> list = new ArrayList<String>();
        list.add("步行去(默认)");
        list.add("坐公交");
        list.add("开车去");

        bottomDialog = new BottomDialog(context, R.style.BottomViewTheme_Defalut, R.layout.bottom_view);
        bottomDialog.setAnimation(R.style.BottomToTopAnim);
        bottomDialog.setOutsideCancelable(true);
        ListView listV = (ListView) bottomDialog.getView().findViewById(R.id.lv_list);
        listV.setAdapter(new BottomViewAdapter(context, list));
        listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                String clicked = list.get(index);
                // Choices are matched by substring, so the default entry "步行去(默认)" still matches
                // "步行去".
                if (clicked.contains("步行去")) {
                    routeModeView.setText("步行去");
                    // 清除页面覆盖物
                    baiduMap.clear();
                    routePlanSearch.walkingSearch(new WalkingRoutePlanOption().from(startNode).to(
                            endNode));


                } else if (clicked.contains("坐公交")) {
                    routeModeView.setText("坐公交");
                    // 清除页面覆盖物
                    baiduMap.clear();
                    // Transit needs a city, so it goes through reverse geocoding. If no fix has
                    // arrived yet, currentLocation is null and nothing is searched.
                    reverseGeocode(currentLocation);

                } else if (clicked.contains("开车去")) {
                    routeModeView.setText("开车去");
                    // 清除页面覆盖物
                    baiduMap.clear();
                    routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(
                            endNode));

                }

                // Runs after every item click, whichever mode was chosen.
                bottomDialog.dismiss();
            }
        });

    }
}
