// Stand-in for the Baidu Map SDK (BaiduMapSDK_Search): com.baidu.mapapi.search.core.RouteLine.
// The stand-in route search gives one straight leg from the start node to the terminal node.
package com.baidu.mapapi.search.core;

public class RouteLine {

	private RouteNode starting;
	private RouteNode terminal;
	private int distance;

	public RouteNode getStarting() {
		return starting;
	}

	public void setStarting(RouteNode starting) {
		this.starting = starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	public void setTerminal(RouteNode terminal) {
		this.terminal = terminal;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}
}
