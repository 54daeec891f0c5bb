// Stand-in for the Baidu Map SDK (BaiduMapSDK_Map): com.baidu.mapapi.map.MapView.
// A plain view with no map tiles: it draws a light background with a grid that moves with the
// map centre, polylines, markers (their icons, or a dot when a marker has none) and the
// my-location dot, on a Web Mercator projection of the BaiduMap's centre and zoom. A tap on a
// marker goes to OnMarkerClickListener, a tap elsewhere to OnMapClickListener, and a drag (when
// gestures are enabled) moves the centre and reports OnMapStatusChangeListener start/change/finish.
package com.baidu.mapapi.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {

	private static final int BACKGROUND = 0xFFF2EFE9;
	private static final int GRID = 0xFFE0DBD0;
	private static final int MARKER = 0xFFE8453C;
	private static final int MY_LOCATION = 0xFF2E7CF6;
	private static final double EARTH_CIRCUMFERENCE = 40075016.686;

	private final BaiduMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private final int touchSlop;

	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		map = new BaiduMap(this);
		density = context.getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
		setClickable(true);
	}

	public final BaiduMap getMap() {
		return map;
	}

	/**
	 * Empty in this stub, unlike the SDK, whose onResume resumes map rendering.
	 */
	public final void onResume() {
	}

	/**
	 * Empty in this stub, unlike the SDK, whose onPause pauses map rendering.
	 */
	public final void onPause() {
	}

	/**
	 * This only clears the overlays. The SDK's onDestroy also releases the map engine.
	 */
	public final void onDestroy() {
		map.clear();
	}

	/**
	 * The argument is ignored here, so no zoom buttons appear. The SDK shows or hides its zoom
	 * controls.
	 */
	public void showZoomControls(boolean show) {
	}

	// ---- projection ----

	private double scale() {
		return 256.0 * density * Math.pow(2, map.zoom);
	}

	private static double mercatorX(double lng) {
		return (lng + 180.0) / 360.0;
	}

	private static double mercatorY(double lat) {
		double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, lat))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	PointF toScreen(LatLng point) {
		double s = scale();
		float x = (float) ((mercatorX(point.longitude) - mercatorX(map.center.longitude)) * s + getWidth() / 2.0);
		float y = (float) ((mercatorY(point.latitude) - mercatorY(map.center.latitude)) * s + getHeight() / 2.0);
		return new PointF(x, y);
	}

	LatLng fromScreen(float x, float y) {
		double s = scale();
		double mx = mercatorX(map.center.longitude) + (x - getWidth() / 2.0) / s;
		double my = mercatorY(map.center.latitude) + (y - getHeight() / 2.0) / s;
		double lng = mx * 360.0 - 180.0;
		double lat = 90.0 - 360.0 * Math.atan(Math.exp((my - 0.5) * 2 * Math.PI)) / Math.PI;
		return new LatLng(lat, lng);
	}

	float zoomToFit(LatLngBounds bounds) {
		int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		int h = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
		double dx = Math.abs(mercatorX(bounds.northeast.longitude) - mercatorX(bounds.southwest.longitude));
		double dy = Math.abs(mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude));
		double zx = dx > 0 ? log2(w * 0.8 / (dx * 256.0 * density)) : BaiduMap.MAX_ZOOM;
		double zy = dy > 0 ? log2(h * 0.8 / (dy * 256.0 * density)) : BaiduMap.MAX_ZOOM;
		return (float) Math.max(BaiduMap.MIN_ZOOM, Math.min(BaiduMap.MAX_ZOOM, Math.min(zx, zy)));
	}

	private static double log2(double v) {
		return Math.log(v) / Math.log(2);
	}

	// ---- drawing ----

	private List<Overlay> overlaysByZ() {
		List<Overlay> sorted = new ArrayList<Overlay>(map.overlays);
		Collections.sort(sorted, new Comparator<Overlay>() {
			@Override
			public int compare(Overlay a, Overlay b) {
				return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
			}
		});
		return sorted;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(BACKGROUND);
		drawGrid(canvas);
		for (Overlay overlay : overlaysByZ()) {
			if (overlay instanceof Polyline) {
				drawPolyline(canvas, (Polyline) overlay);
			} else if (overlay instanceof Marker) {
				drawMarker(canvas, (Marker) overlay);
			}
		}
		if (map.myLocationEnabled && map.myLocationData != null) {
			drawMyLocation(canvas, map.myLocationData);
		}
	}

	private void drawGrid(Canvas canvas) {
		float step = 64 * density;
		double s = scale();
		float offX = (float) ((mercatorX(map.center.longitude) * s - getWidth() / 2.0) % step);
		float offY = (float) ((mercatorY(map.center.latitude) * s - getHeight() / 2.0) % step);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(Math.max(1, density));
		paint.setColor(GRID);
		for (float x = -offX; x < getWidth(); x += step) {
			canvas.drawLine(x, 0, x, getHeight(), paint);
		}
		for (float y = -offY; y < getHeight(); y += step) {
			canvas.drawLine(0, y, getWidth(), y, paint);
		}
	}

	private void drawPolyline(Canvas canvas, Polyline polyline) {
		Path path = new Path();
		for (int i = 0; i < polyline.points.size(); i++) {
			PointF p = toScreen(polyline.points.get(i));
			if (i == 0) {
				path.moveTo(p.x, p.y);
			} else {
				path.lineTo(p.x, p.y);
			}
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(polyline.width);
		paint.setColor(polyline.color);
		canvas.drawPath(path, paint);
	}

	private Drawable iconDrawable(BitmapDescriptor icon) {
		if (icon == null || icon.bitmap != null || icon.resourceId == 0) {
			return null;
		}
		try {
			return getResources().getDrawable(icon.resourceId, getContext().getTheme());
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	private RectF markerBounds(Marker marker) {
		PointF p = toScreen(marker.position);
		float w, h;
		Drawable drawable = iconDrawable(marker.icon);
		if (marker.icon != null && marker.icon.bitmap != null) {
			w = marker.icon.bitmap.getWidth();
			h = marker.icon.bitmap.getHeight();
		} else if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			w = drawable.getIntrinsicWidth();
			h = drawable.getIntrinsicHeight();
		} else {
			w = h = 16 * density;
		}
		float left = p.x - marker.anchorX * w;
		float top = p.y - marker.anchorY * h;
		return new RectF(left, top, left + w, top + h);
	}

	private void drawMarker(Canvas canvas, Marker marker) {
		RectF r = markerBounds(marker);
		Bitmap bitmap = marker.icon != null ? marker.icon.bitmap : null;
		Drawable drawable = iconDrawable(marker.icon);
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, r.left, r.top, null);
		} else if (drawable != null) {
			drawable.setBounds(new Rect((int) r.left, (int) r.top, (int) r.right, (int) r.bottom));
			drawable.draw(canvas);
		} else {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(MARKER);
			canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2 * density);
			paint.setColor(0xFFFFFFFF);
			canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
		}
	}

	private void drawMyLocation(Canvas canvas, MyLocationData data) {
		// This draws only the plain dot and accuracy circle. It ignores data.direction and the
		// configuration's custom marker, both of which the SDK draws.
		PointF p = toScreen(new LatLng(data.latitude, data.longitude));
		double metresPerPixel = EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(data.latitude)) / scale();
		float accuracy = (float) (data.accuracy / metresPerPixel);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x302E7CF6);
		canvas.drawCircle(p.x, p.y, accuracy, paint);
		paint.setColor(0xFFFFFFFF);
		canvas.drawCircle(p.x, p.y, 8 * density, paint);
		paint.setColor(MY_LOCATION);
		canvas.drawCircle(p.x, p.y, 6 * density, paint);
	}

	// ---- touch ----

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// Only a one-finger drag and a tap are handled here. Unlike the SDK, a pinch does not zoom
		// the map.
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = x;
				downY = lastY = y;
				dragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && map.gesturesEnabled()
						&& Math.hypot(x - downX, y - downY) > touchSlop) {
					dragging = true;
					if (map.mapStatusChangeListener != null) {
						map.mapStatusChangeListener.onMapStatusChangeStart(map.currentStatus());
					}
				}
				if (dragging) {
					MapStatus status = map.moveCenter(fromScreen(getWidth() / 2f + (lastX - x),
							getHeight() / 2f + (lastY - y)));
					lastX = x;
					lastY = y;
					if (map.mapStatusChangeListener != null) {
						map.mapStatusChangeListener.onMapStatusChange(status);
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					dragging = false;
					if (map.mapStatusChangeListener != null) {
						map.mapStatusChangeListener.onMapStatusChangeFinish(map.currentStatus());
					}
				} else {
					performClick();
					tap(x, y);
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					dragging = false;
					if (map.mapStatusChangeListener != null) {
						map.mapStatusChangeListener.onMapStatusChangeFinish(map.currentStatus());
					}
				}
				return true;
		}
		return super.onTouchEvent(event);
	}

	private void tap(float x, float y) {
		List<Overlay> sorted = overlaysByZ();
		float slop = 4 * density;
		for (int i = sorted.size() - 1; i >= 0; i--) {
			if (!(sorted.get(i) instanceof Marker)) {
				continue;
			}
			Marker marker = (Marker) sorted.get(i);
			RectF r = markerBounds(marker);
			r.inset(-slop, -slop);
			if (r.contains(x, y)) {
				if (map.markerClickListener != null) {
					map.markerClickListener.onMarkerClick(marker);
				}
				return;
			}
		}
		if (map.mapClickListener != null) {
			map.mapClickListener.onMapClick(fromScreen(x, y));
		}
	}
}
