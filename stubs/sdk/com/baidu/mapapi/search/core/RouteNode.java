// Stand-in for the Baidu Map SDK (BaiduMapSDK_Search): com.baidu.mapapi.search.core.RouteNode
// (start and end of a RouteLine, read by the route overlay stand-ins).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteNode {

	private LatLng location;

	public static RouteNode location(LatLng location) {
		RouteNode node = new RouteNode();
		node.location = location;
		return node;
	}

	public LatLng getLocation() {
		return location;
	}
}
