// Stand-in for the route overlays of the Baidu Map SDK demo code (overlay.route), which the app
// uses but does not contain. It draws a route line as a polyline with a start and an end marker
// (getStartMarker()/getEndMarker(); a null icon is drawn as a plain dot) and fits the map to it.
package overlay.route;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;

public abstract class RouteOverlay implements BaiduMap.OnMarkerClickListener {

	protected final BaiduMap baiduMap;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final int lineColor;

	RouteOverlay(BaiduMap baiduMap, int lineColor) {
		this.baiduMap = baiduMap;
		this.lineColor = lineColor;
	}

	abstract RouteLine routeLine();

	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getEndMarker() {
		return null;
	}

	public final void addToMap() {
		removeFromMap();
		RouteLine line = routeLine();
		if (baiduMap == null || line == null || line.getStarting() == null || line.getTerminal() == null) {
			return;
		}
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(line.getStarting().getLocation());
		points.add(line.getTerminal().getLocation());
		overlays.add(baiduMap.addOverlay(new PolylineOptions().points(points).width(10).color(lineColor)));
		overlays.add(baiduMap.addOverlay(new MarkerOptions().position(line.getStarting().getLocation())
				.icon(getStartMarker()).zIndex(10)));
		overlays.add(baiduMap.addOverlay(new MarkerOptions().position(line.getTerminal().getLocation())
				.icon(getEndMarker()).zIndex(10)));
	}

	private void removeFromMap() {
		for (Overlay overlay : overlays) {
			overlay.remove();
		}
		overlays.clear();
	}

	public void zoomToSpan() {
		RouteLine line = routeLine();
		if (baiduMap == null || line == null || line.getStarting() == null || line.getTerminal() == null) {
			return;
		}
		LatLngBounds bounds = new LatLngBounds.Builder().include(line.getStarting().getLocation())
				.include(line.getTerminal().getLocation()).build();
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
