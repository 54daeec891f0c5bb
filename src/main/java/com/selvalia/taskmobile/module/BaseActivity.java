/*
 * Base for the app's activities. Each one registers with ActivityManager2 when created and
 * unregisters when destroyed, and it gets toast, navigation and version helpers. The preference
 * helpers read and write the private "userinfo_pref" file that BaseFragment also uses, so values
 * saved on either side are seen by both. Every write commits synchronously.
 */
package com.selvalia.taskmobile.module;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.selvalia.taskmobile.ActivityManager2;

/**
 * 所有页面的基类：登记到ActivityManager2，并提供"userinfo_pref"中的存取方法。
 */
public class BaseActivity extends Activity {

	/**
	 * 与BaseNoThemeActivity、BaseFragment共用的私有配置文件
	 */
	private static final String userInfoPrefName = "userinfo_pref";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registration happens before super.onCreate and removal in onDestroy, so the manager
		// holds an activity only between these two calls.
		ActivityManager2.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		ActivityManager2.getInstance().removeActivity(this);
		super.onDestroy();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private SharedPreferences getUserInfoPreferences() {
		return getSharedPreferences(userInfoPrefName, Activity.MODE_PRIVATE);
	}

	/**
	 * 没有保存过的键返回""，不返回null
	 */
	public String getPreferenceString(String key) {
		return getUserInfoPreferences().getString(key, "");
	}

	public void savePreferenceString(String key, String value) {
		SharedPreferences.Editor editor = getUserInfoPreferences().edit();
		editor.putString(key, value);
		// commit writes synchronously, so a following read returns the new value.
		editor.commit();
	}

	public boolean getPreferenceBoolean(String key) {
		// A missing key reads as false.
		return getPreferenceBoolean(key, false);
	}

	public boolean getPreferenceBoolean(String key, boolean defValue) {
		return getUserInfoPreferences().getBoolean(key, defValue);
	}

	public void savePreferenceBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = getUserInfoPreferences().edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 删除一个配置项
	 */
	public void deleteKey(String key) {
		SharedPreferences.Editor editor = getUserInfoPreferences().edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * 跳转页面，finishSelf为true时关闭当前页面
	 */
	public void gotoActivity(Class<?> cls, boolean finishSelf) {
		gotoActivity(cls, finishSelf, null);
	}

	public void gotoActivity(Class<?> cls, boolean finishSelf, Bundle extras) {
		Intent intent = new Intent(this, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
		// finish runs after startActivity, so the new page is launched before this one closes.
		if (finishSelf) {
			finish();
		}
	}

	/**
	 * 应用的版本名(versionName)，取不到时返回""
	 */
	public String getVersion() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			// versionName can itself be null when the package sets none. "" is returned only when
			// the lookup fails.
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
