// Stand-in for the Baidu Location SDK (BaiduLBS_Android / locSDK): com.baidu.location.BDLocationListener.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
