// Stand-in for the Baidu Map SDK (BaiduMapSDK_Map): com.baidu.mapapi.map.Marker.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	LatLng position;
	BitmapDescriptor icon;
	String title;
	float anchorX = 0.5f;
	float anchorY = 1.0f;

	Marker() {
	}

	public String getTitle() {
		return title;
	}
}
