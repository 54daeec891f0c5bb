/*
 * Gives pages a Handler bound to the main looper that reaches its page only through a weak
 * reference, so queued messages don't keep a closed page in memory.
 */
package com.selvalia.taskmobile.module;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * 带弱引用Handler的页面基类，Handler不持有页面，页面关闭后可被回收。
 */
public class BaseActivityHandler extends BaseActivity {

	/**
	 * 子类在handleMessage中通过activityReference.get()取页面，页面已回收时为null
	 */
	public static class WeakActivityHandler extends Handler {

		protected WeakReference<Activity> activityReference;

		public WeakActivityHandler(Activity activity) {
			super(Looper.getMainLooper());
			activityReference = new WeakReference<Activity>(activity);
		}
	}
}
