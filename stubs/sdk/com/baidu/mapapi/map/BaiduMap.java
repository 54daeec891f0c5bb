// Stand-in for the Baidu Map SDK (BaiduMapSDK_Map): com.baidu.mapapi.map.BaiduMap.
// Keeps the map state (centre, zoom, overlays, my-location data, listeners); the stand-in
// MapView draws it and turns touches into marker clicks, map clicks and status changes.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 21f;

	private final MapView mapView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();

	// The SDK opens on Beijing at city level.
	LatLng center = new LatLng(39.915, 116.404);
	float zoom = 12f;
	final List<Overlay> overlays = new ArrayList<Overlay>();

	boolean myLocationEnabled;
	MyLocationData myLocationData;
	MyLocationConfiguration myLocationConfiguration;

	OnMarkerClickListener markerClickListener;
	OnMapStatusChangeListener mapStatusChangeListener;
	OnMapClickListener mapClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public final Overlay addOverlay(OverlayOptions options) {
		if (options == null) {
			return null;
		}
		Overlay overlay = options.build();
		overlay.map = this;
		overlays.add(overlay);
		mapView.invalidate();
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		if (overlays.remove(overlay)) {
			overlay.map = null;
			mapView.invalidate();
		}
	}

	public final void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
		mapView.invalidate();
	}

	public final void setMapStatus(MapStatusUpdate update) {
		applyStatus(update);
	}

	/**
	 * The change is applied at once, the same as setMapStatus, with no animation. The SDK animates
	 * the move.
	 */
	public final void animateMapStatus(MapStatusUpdate update) {
		applyStatus(update);
	}

	private void applyStatus(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		if (update.bounds != null) {
			center = update.bounds.getCenter();
			zoom = mapView.zoomToFit(update.bounds);
		}
		if (update.target != null) {
			center = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
		}
		mapView.invalidate();
		// Like the SDK, a status change made by the app is reported after it is drawn.
		final MapStatus status = new MapStatus(center);
		// The MapStatus handed to listeners holds only the centre, unlike the SDK's MapStatus,
		// which also gives the zoom.
		handler.post(new Runnable() {
			@Override
			public void run() {
				OnMapStatusChangeListener listener = mapStatusChangeListener;
				if (listener != null) {
					listener.onMapStatusChangeStart(status);
					listener.onMapStatusChange(status);
					listener.onMapStatusChangeFinish(status);
				}
			}
		});
	}

	MapStatus moveCenter(LatLng newCenter) {
		center = newCenter;
		mapView.invalidate();
		return new MapStatus(center);
	}

	MapStatus currentStatus() {
		return new MapStatus(center);
	}

	public final UiSettings getUiSettings() {
		return uiSettings;
	}

	boolean gesturesEnabled() {
		return uiSettings.gesturesEnabled;
	}

	public final void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		mapView.invalidate();
	}

	public final void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		mapView.invalidate();
	}

	public final void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
		mapView.invalidate();
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mapStatusChangeListener = listener;
	}

	public final void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}
}
