// Stand-in for the route overlays of the Baidu Map SDK demo code (overlay.route): TransitRouteOverlay.
package overlay.route;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;

public class TransitRouteOverlay extends RouteOverlay {

	private TransitRouteLine routeLine;

	public TransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap, 0xFF8E44AD);
	}

	public void setData(TransitRouteLine line) {
		this.routeLine = line;
	}

	@Override
	RouteLine routeLine() {
		return routeLine;
	}
}
