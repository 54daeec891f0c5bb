// Stand-in for the Baidu Map SDK (BaiduMapSDK_Map): com.baidu.mapapi.map.MapPoi.
// The stand-in map shows no points of interest, so none is ever handed to onMapPoiClick.
package com.baidu.mapapi.map;

public final class MapPoi {

	MapPoi() {
	}
}
