/*
 * Gives fragments the same toast, preference and navigation helpers as BaseActivity. The
 * preference methods use the private "userinfo_pref" file, so values saved here and in the
 * activities are shared. Every helper goes through getActivity(), so it needs the fragment to be
 * attached.
 */
package com.selvalia.taskmobile.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * Fragment基类，与BaseActivity共用"userinfo_pref"配置文件。
 */
public class BaseFragment extends Fragment {

	private static final String userInfoPrefName = "userinfo_pref";

	public void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	private SharedPreferences getUserInfoPreferences() {
		// getActivity() returns null when the fragment is detached, so this must only run while it
		// is attached.
		return getActivity().getSharedPreferences(userInfoPrefName, Activity.MODE_PRIVATE);
	}

	/**
	 * 没有保存过的键返回""
	 */
	public String loadString(String key) {
		return getUserInfoPreferences().getString(key, "");
	}

	public void saveString(String key, String value) {
		SharedPreferences.Editor editor = getUserInfoPreferences().edit();
		editor.putString(key, value);
		// commit writes synchronously, so the value is stored by the time this returns and
		// BaseActivity reads it at once.
		editor.commit();
	}

	public boolean loadBoolean(String key) {
		// A missing key reads as false.
		return getUserInfoPreferences().getBoolean(key, false);
	}

	public void saveBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = getUserInfoPreferences().edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void removePref(String key) {
		SharedPreferences.Editor editor = getUserInfoPreferences().edit();
		editor.remove(key);
		editor.commit();
	}

	public void startActivity2(Context context, Class<?> cls) {
		// With null extras, startActivityWithExtras sends a plain intent with no bundle.
		startActivityWithExtras(context, cls, null);
	}

	public void startActivityWithExtras(Context context, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(context, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// The fragment's own startActivity is used; context only serves to build the intent.
		startActivity(intent);
	}
}
