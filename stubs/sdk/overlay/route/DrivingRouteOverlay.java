// Stand-in for the route overlays of the Baidu Map SDK demo code (overlay.route): DrivingRouteOverlay.
package overlay.route;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.DrivingRouteLine;

public class DrivingRouteOverlay extends RouteOverlay {

	private DrivingRouteLine routeLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap, 0xFF3A7BD5);
	}

	public void setData(DrivingRouteLine line) {
		this.routeLine = line;
	}

	@Override
	RouteLine routeLine() {
		return routeLine;
	}
}
