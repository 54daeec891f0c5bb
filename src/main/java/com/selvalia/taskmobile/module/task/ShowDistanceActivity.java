/*
 * Shows two positions on a Baidu map: the position from the gps_inhere extra gets the start icon
 * and the one from gps_now gets the end icon. The view then animates to the gps_now position at
 * zoom 15. Both extras are read as latitude and longitude separated by one space. The activity
 * forwards resume, pause and destroy to the MapView and releases both marker icons on destroy.
 */
package com.selvalia.taskmobile.module.task;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.CommonUtils;

/**
 * 在地图上显示当前位置与目标位置
 */
public class ShowDistanceActivity extends BaseNoThemeActivity {
	private MapView mapView;
	private BaiduMap baiduMap;
	private SeekBar seekBar = null;
	private CheckBox checkBox = null;
	// 添加开始点，结束点Marker
	private Marker startMarker;
	private Marker endMarker;
	/**
	 * Icon descriptors are created with the activity and recycled in onDestroy.
	 */
	BitmapDescriptor startIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_st);
	BitmapDescriptor endIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_en);
	String gpsNow = "";
	String gpsInHere = "";
	/**
	 * 初始化地图及标记
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showdistance);
		// 由intent参数获取开始结束点的相关gps信息
		gpsNow = getIntent().getStringExtra("gps_now");
		gpsInHere = getIntent().getStringExtra("gps_inhere");
		// 初始化地图
		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		baiduMap.setMapStatus(msu);
		// If either position is missing, the map stays at zoom 15 with no markers.
		if (CommonUtils.isEmpty(gpsNow) || CommonUtils.isEmpty(gpsInHere)) {
			return;
		}
		// 设置经纬度
		double lat = Double.parseDouble(gpsNow.split(" ")[0]);
		double lng = Double.parseDouble(gpsNow.split(" ")[1]);

		double hereLat = Double.parseDouble(gpsInHere.split(" ")[0]);
		double hereLng = Double.parseDouble(gpsInHere.split(" ")[1]);
		LatLng here = new LatLng(hereLat, hereLng);
		LatLng now = new LatLng(lat, lng);
		// 添加开始点Marker
		MarkerOptions ooA = new MarkerOptions().position(here)
				.icon(startIcon).zIndex(9).draggable(true);
		ooA.animateType(MarkerOptions.MarkerAnimateType.drop);
		startMarker = (Marker) (baiduMap.addOverlay(ooA));
		// 添加结束点Marker
		MarkerOptions ooB = new MarkerOptions().position(now).icon(endIcon)
				.zIndex(9).draggable(true);
		ooB.animateType(MarkerOptions.MarkerAnimateType.drop);
		endMarker = (Marker) (baiduMap.addOverlay(ooB));
		// 地图移动到当前位置
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(
				lat, lng));
		if (baiduMap != null) {
			baiduMap.animateMapStatus(mapStatusUpdate);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		// Releases the icon bitmaps after the MapView that drew them has been destroyed.
		startIcon.recycle();
		endIcon.recycle();
		super.onDestroy();
	}
}
