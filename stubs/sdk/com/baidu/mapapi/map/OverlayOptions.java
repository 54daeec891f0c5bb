// Stand-in for the Baidu Map SDK (BaiduMapSDK_Map): com.baidu.mapapi.map.OverlayOptions.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay build();
}
