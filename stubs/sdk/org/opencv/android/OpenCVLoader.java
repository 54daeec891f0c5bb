/*
 * Stand-in for the OpenCV Android SDK (org.opencv.android.OpenCVLoader). There is no OpenCV Manager
 * app here: both calls load this machine's OpenCV Java native library (opencv_java460, from Debian's
 * libopencv406-jni in /usr/lib/jni, on the JVM's java.library.path), which matches the OpenCV Java
 * classes on the class path. initAsync then reports the outcome to the callback at once.
 */
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public class OpenCVLoader {

	private static final String TAG = "OpenCVLoader";

	public static final String OPENCV_VERSION_3_0_0 = "3.0.0";

	private static boolean loaded;

	public static synchronized boolean initDebug() {
		if (!loaded) {
			try {
				System.loadLibrary("opencv_java460");
				loaded = true;
			} catch (UnsatisfiedLinkError e) {
				Log.e(TAG, "cannot load opencv_java460: " + e.getMessage());
			}
		}
		return loaded;
	}

	public static boolean initAsync(String version, Context appContext, LoaderCallbackInterface callback) {
		boolean ok = initDebug();
		callback.onManagerConnected(ok ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED);
		return ok;
	}
}
