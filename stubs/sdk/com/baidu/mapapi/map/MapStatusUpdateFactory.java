// Stand-in for the Baidu Map SDK (BaiduMapSDK_Map): com.baidu.mapapi.map.MapStatusUpdateFactory.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, zoom, null);
	}

	public static MapStatusUpdate newLatLng(LatLng latLng) {
		if (latLng == null) {
			return null;
		}
		return new MapStatusUpdate(latLng, Float.NaN, null);
	}

	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
		if (bounds == null) {
			return null;
		}
		return new MapStatusUpdate(null, Float.NaN, bounds);
	}
}
