// Stand-in for the Baidu Map SDK (BaiduMapSDK_Map): com.baidu.mapapi.SDKInitializer.
// The stand-in map has no native engine or key check, so there is nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
