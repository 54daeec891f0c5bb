// Stand-in for the Baidu AI OCR SDK camera UI module (ocr-ui): com.baidu.ocr.ui.camera.CameraNativeHelper.
// The stand-in camera has no native quality-control model, so there is nothing to load or free.
package com.baidu.ocr.ui.camera;

import android.content.Context;

public class CameraNativeHelper {

	public interface CameraNativeInitCallback {
		void onError(int errorCode, Throwable e);
	}

	public static void init(Context context, String license, CameraNativeInitCallback callback) {
	}

	public static void release() {
	}
}
