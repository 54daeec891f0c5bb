/*
 * Fragment-hosting pages stay registered with ActivityManager2 from creation to destruction, and
 * can read and write boolean flags by key in one private preferences file that every subclass
 * shares.
 */
package com.selvalia.taskmobile.module;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.selvalia.taskmobile.ActivityManager2;

/**
 * 含Fragment页面的基类：登记到ActivityManager2，并在"userinfo_pref"中保存启动标志。
 */
public class BaseFragmentActivity extends FragmentActivity {

	private static final String userInfoPrefName = "userinfo_pref";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registration comes before super.onCreate, so the page is already in the manager while
		// its fragments are being restored.
		ActivityManager2.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		ActivityManager2.getInstance().removeActivity(this);
		super.onDestroy();
	}

	public void setStartFlag(String key, boolean value) {
		SharedPreferences.Editor editor = getSharedPreferences(userInfoPrefName, Activity.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		// commit writes synchronously, so the flag is stored by the time this method returns.
		editor.commit();
	}

	/**
	 * 没有保存过的标志为false
	 */
	public boolean getStartFlag(String key) {
		return getSharedPreferences(userInfoPrefName, Activity.MODE_PRIVATE).getBoolean(key, false);
	}
}
