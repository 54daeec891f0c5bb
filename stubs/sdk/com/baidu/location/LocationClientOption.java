// Stand-in for the Baidu Location SDK (BaiduLBS_Android / locSDK): com.baidu.location.LocationClientOption.
package com.baidu.location;

public final class LocationClientOption {

	/**
	 * coorType, addrType and openGps are only stored. The stub LocationClient reads just scanSpan,
	 * so there is no coordinate conversion, address lookup or GPS use as in the SDK.
	 */
	String coorType = "gcj02";
	String addrType = "noaddr";
	boolean openGps;
	int scanSpan;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
