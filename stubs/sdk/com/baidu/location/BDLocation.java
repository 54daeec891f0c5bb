// Stand-in for the Baidu Location SDK (BaiduLBS_Android / locSDK): com.baidu.location.BDLocation.
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String addrStr;
	private final String province;
	private final String city;
	private final String district;

	BDLocation(double latitude, double longitude, float radius, String addrStr, String province,
			String city, String district) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.addrStr = addrStr;
		this.province = province;
		this.city = city;
		this.district = district;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	@Override
	public String toString() {
		return "BDLocation[" + latitude + "," + longitude + " r=" + radius + " " + addrStr + "]";
	}
}
