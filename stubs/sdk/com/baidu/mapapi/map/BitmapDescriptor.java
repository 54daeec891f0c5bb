// Stand-in for the Baidu Map SDK (BaiduMapSDK_Map): com.baidu.mapapi.map.BitmapDescriptor.
// Holds either a bitmap or a drawable resource id; the stand-in MapView draws it.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {

	final Bitmap bitmap;
	final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}

	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
		}
	}
}
