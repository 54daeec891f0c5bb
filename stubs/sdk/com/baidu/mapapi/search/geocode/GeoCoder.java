// Stand-in for the Baidu Map SDK (BaiduMapSDK_Search): com.baidu.mapapi.search.geocode.GeoCoder.
// There is no geocoding service: a reverse geocode answers, on the main looper, with the fixed
// address fields of the stand-in location (the text from system property baidu.location.addr,
// as the location stand-in reports it). A request without a location answers RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

	private static final String PROVINCE = "北京市";
	private static final String CITY = "北京市";
	private static final String DISTRICT = "东城区";
	private static final String STREET = "东长安街";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option == null) {
			throw new IllegalArgumentException("option can not be null");
		}
		final ReverseGeoCodeResult result;
		if (option.location == null) {
			result = new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null);
		} else {
			ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
			detail.province = PROVINCE;
			detail.city = CITY;
			detail.district = DISTRICT;
			result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR,
					System.getProperty("baidu.location.addr", CITY + DISTRICT + STREET), detail);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
