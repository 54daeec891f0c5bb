/*
 * Returns the active network's type name in upper case, or NONE when there is no service, no
 * active network, or only a disconnected one. Callers can therefore compare against fixed
 * upper-case strings.
 */
package com.selvalia.taskmobile.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {

	/**
	 * 当前网络类型：WIFI、MOBILE等(NetworkInfo.getTypeName)，没有网络时为"NONE"
	 */
	public static String getNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		return info.getTypeName().toUpperCase();
	}
}
