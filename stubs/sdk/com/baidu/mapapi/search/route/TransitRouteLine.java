// Stand-in for the Baidu Map SDK (BaiduMapSDK_Search): com.baidu.mapapi.search.route.TransitRouteLine.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

public class TransitRouteLine extends RouteLine {

	TransitRouteLine() {
	}
}
