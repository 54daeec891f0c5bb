/*
 * Stand-in for the OpenCV Android SDK (org.opencv.android.BaseLoaderCallback). Apps override
 * onManagerConnected for SUCCESS and hand other statuses to this one, which logs them (there is no
 * OpenCV Manager app here to offer).
 */
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {

	private static final String TAG = "OpenCVLoader/BaseLoaderCallback";

	protected Context mAppContext;

	public BaseLoaderCallback(Context appContext) {
		mAppContext = appContext;
	}

	@Override
	public void onManagerConnected(int status) {
		if (status != SUCCESS) {
			Log.e(TAG, "OpenCV not loaded, status " + status);
		}
	}
}
