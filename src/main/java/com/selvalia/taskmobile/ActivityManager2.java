/*
 * Keeps one process-wide stack of activities so callers can finish a given one, the first of a
 * given class, or all of them. getInstance must be called first, since it creates both the
 * instance and the stack the other methods use.
 */
package com.selvalia.taskmobile;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

// Activity管理
public class ActivityManager2 {
	private static Stack<Activity> activities;

	private static ActivityManager2 instance;

	private ActivityManager2() {
	}

	/**
	 * 单一实例
	 */
	public static ActivityManager2 getInstance() {
		if (instance == null) {
			instance = new ActivityManager2();
		}
		if (activities == null) {
			activities = new Stack<Activity>();
		}
		return instance;
	}

	/**
	 * 添加Activity
	 */
	public void addActivity(Activity activity) {
		activities.add(activity);

	}

	/**
	 * 结束指定的Activity
	 * 
	 */
	public void removeActivity(Activity activity) {
		// Null or untracked activities are ignored; only a tracked one is removed from the stack
		// and then finished.
		if (activity != null) {
			if (activities.contains(activity)) {
				activities.remove(activity);
				activity.finish();
			}
		}
	}

	/**
	 * 结束指定类名的Activity
	 */
	public void finishActivity(Class<?> cls) {
		for (Activity activity : activities) {
			if (activity.getClass().equals(cls)) {
				removeActivity(activity);
				// Stopping after the first match is needed: removeActivity has just changed the
				// stack, and advancing this for-each iterator would throw
				// ConcurrentModificationException.
				break;
			}
		}
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAll() {
		// 遍历副本，removeActivity会从栈中移除元素
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity != null) {
				removeActivity(activity);
			}
		}
		activities.clear();
	}

	/**
	 * 结束所有Activity，忽略异常
	 */
	public void finishAllQuietly() {
		try {
			finishAll();
		} catch (Exception e) {

		}
	}
	
}
