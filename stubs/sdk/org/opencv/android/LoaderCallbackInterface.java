/*
 * Stand-in for the OpenCV Android SDK (org.opencv.android.LoaderCallbackInterface), the callback of
 * OpenCVLoader.initAsync.
 */
package org.opencv.android;

public interface LoaderCallbackInterface {

	int SUCCESS = 0;
	int INIT_FAILED = 0xff;

	void onManagerConnected(int status);
}
