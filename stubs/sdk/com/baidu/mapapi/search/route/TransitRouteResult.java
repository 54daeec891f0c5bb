// Stand-in for the Baidu Map SDK (BaiduMapSDK_Search): com.baidu.mapapi.search.route.TransitRouteResult.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class TransitRouteResult extends SearchResult {

	private final List<TransitRouteLine> routeLines;

	TransitRouteResult(ERRORNO error, List<TransitRouteLine> routeLines) {
		this.error = error;
		this.routeLines = routeLines;
	}

	public List<TransitRouteLine> getRouteLines() {
		return routeLines;
	}
}
