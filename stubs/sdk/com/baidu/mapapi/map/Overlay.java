// Stand-in for the Baidu Map SDK (BaiduMapSDK_Map): com.baidu.mapapi.map.Overlay.
package com.baidu.mapapi.map;

public abstract class Overlay {

	int zIndex;
	BaiduMap map;

	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
		}
	}
}
