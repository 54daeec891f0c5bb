// Stand-in for the Baidu Location SDK (BaiduLBS_Android / locSDK): com.baidu.location.LocationClient.
// There is no positioning here: each start() reports a fix at once, on the main looper, to the
// listeners registered at that moment, then again every scan span (when it is 1000 ms or more)
// until stop(). The position comes from the system properties
// baidu.location.lat / baidu.location.lng (default 39.915, 116.404, Beijing) and the address
// text from baidu.location.addr (default built from the fixed province/city/district/street).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {

	private static final double DEFAULT_LAT = 39.915;
	private static final double DEFAULT_LNG = 116.404;
	private static final String PROVINCE = "北京市";
	private static final String CITY = "北京市";
	private static final String DISTRICT = "东城区";
	private static final String STREET = "东长安街";
	private static final float RADIUS = 40f;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
			BDLocation location = currentLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener == null) {
			throw new IllegalStateException("please set a non-null listener");
		}
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public void start() {
		started = true;
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}

	private static BDLocation currentLocation() {
		double lat = Double.parseDouble(System.getProperty("baidu.location.lat", String.valueOf(DEFAULT_LAT)));
		double lng = Double.parseDouble(System.getProperty("baidu.location.lng", String.valueOf(DEFAULT_LNG)));
		String addr = System.getProperty("baidu.location.addr", CITY + DISTRICT + STREET);
		return new BDLocation(lat, lng, RADIUS, addr, PROVINCE, CITY, DISTRICT);
	}
}
