// Stand-in for the Baidu Map SDK (BaiduMapSDK_Map): com.baidu.mapapi.map.MarkerOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

	public enum MarkerAnimateType {
		none, drop, grow
	}

	private LatLng position;
	private BitmapDescriptor icon;
	private String title;
	private float anchorX = 0.5f;
	private float anchorY = 1.0f;
	private int zIndex;
	private boolean perspective = true;
	private boolean draggable;
	private MarkerAnimateType animateType = MarkerAnimateType.none;

	public MarkerOptions position(LatLng position) {
		if (position == null) {
			throw new IllegalArgumentException("marker's position can not be null");
		}
		this.position = position;
		return this;
	}

	// A null icon (e.g. a marker view whose drawing cache came back null) is drawn as a plain dot.
	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions anchor(float anchorX, float anchorY) {
		if (anchorX >= 0 && anchorX <= 1 && anchorY >= 0 && anchorY <= 1) {
			this.anchorX = anchorX;
			this.anchorY = anchorY;
		}
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		this.perspective = perspective;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions animateType(MarkerAnimateType animateType) {
		this.animateType = animateType == null ? MarkerAnimateType.none : animateType;
		return this;
	}

	/**
	 * build copies neither perspective, draggable nor animateType, so markers here never drag or
	 * animate, unlike the SDK.
	 */
	@Override
	Overlay build() {
		if (position == null) {
			throw new IllegalStateException("when you add marker, you must set the position");
		}
		Marker marker = new Marker();
		marker.position = position;
		marker.icon = icon;
		marker.title = title;
		marker.anchorX = anchorX;
		marker.anchorY = anchorY;
		marker.zIndex = zIndex;
		return marker;
	}
}
