// Stand-in for the Baidu Map SDK (BaiduMapSDK_Search): com.baidu.mapapi.search.route.RoutePlanSearch.
// There is no routing service: each search answers, on the main looper, with one route line that
// runs straight from the start node to the end node, its distance the great-circle distance
// between them. A node without a location answers RESULT_NOT_FOUND. Nothing is reported after
// destroy().
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;
	private boolean destroyed;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets only start, terminal and distance; real route lines also carry steps and a duration,
	 * which stay unset here.
	 */
	private static boolean fill(RouteLine line, PlanNode from, PlanNode to) {
		if (from == null || to == null || from.location == null || to.location == null) {
			return false;
		}
		line.setStarting(RouteNode.location(from.location));
		line.setTerminal(RouteNode.location(to.location));
		line.setDistance((int) Math.round(DistanceUtil.getDistance(from.location, to.location)));
		return true;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		if (option == null) {
			throw new IllegalArgumentException("option can not be null");
		}
		WalkingRouteLine line = new WalkingRouteLine();
		final WalkingRouteResult result;
		if (fill(line, option.from, option.to)) {
			List<WalkingRouteLine> lines = new ArrayList<WalkingRouteLine>();
			lines.add(line);
			result = new WalkingRouteResult(SearchResult.ERRORNO.NO_ERROR, lines);
		} else {
			result = new WalkingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetWalkingRouteResult(result);
				}
			}
		});
		return true;
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		if (option == null) {
			throw new IllegalArgumentException("option can not be null");
		}
		TransitRouteLine line = new TransitRouteLine();
		final TransitRouteResult result;
		// The option's city is never read here, while the real transit search needs a city.
		if (fill(line, option.from, option.to)) {
			List<TransitRouteLine> lines = new ArrayList<TransitRouteLine>();
			lines.add(line);
			result = new TransitRouteResult(SearchResult.ERRORNO.NO_ERROR, lines);
		} else {
			result = new TransitRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetTransitRouteResult(result);
				}
			}
		});
		return true;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		if (option == null) {
			throw new IllegalArgumentException("option can not be null");
		}
		DrivingRouteLine line = new DrivingRouteLine();
		final DrivingRouteResult result;
		if (fill(line, option.from, option.to)) {
			List<DrivingRouteLine> lines = new ArrayList<DrivingRouteLine>();
			lines.add(line);
			result = new DrivingRouteResult(SearchResult.ERRORNO.NO_ERROR, lines);
		} else {
			result = new DrivingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
