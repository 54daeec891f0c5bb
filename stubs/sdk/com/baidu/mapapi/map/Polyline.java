// Stand-in for the Baidu Map SDK (BaiduMapSDK_Map): com.baidu.mapapi.map.Polyline
// (drawn by the stand-in MapView; added by the route overlay stand-ins).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {

	List<LatLng> points;
	int color;
	int width;

	Polyline() {
	}
}
