// Stand-in for the route overlays of the Baidu Map SDK demo code (overlay.route): WalkingRouteOverlay.
package overlay.route;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;

public class WalkingRouteOverlay extends RouteOverlay {

	private WalkingRouteLine routeLine;

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap, 0xFF1AAD5C);
	}

	public void setData(WalkingRouteLine line) {
		this.routeLine = line;
	}

	@Override
	RouteLine routeLine() {
		return routeLine;
	}
}
