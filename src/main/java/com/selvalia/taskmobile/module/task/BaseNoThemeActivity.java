/*
 * Base Activity that registers itself with ActivityManager2 in onCreate and removes itself in
 * onDestroy. It also offers helpers for hiding the soft keyboard, showing short toasts, and saving
 * or loading values in the private "userinfo_pref" preferences file.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.selvalia.taskmobile.ActivityManager2;

public class BaseNoThemeActivity extends Activity {

    public static boolean flagEnabled = true;
    /**
     * The shared preferences file name used by all three preference helpers, so saved and loaded
     * values stay in the same store.
     */
    public static String userInfoPrefName = "userinfo_pref";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Registration happens before super.onCreate, so the activity is tracked even while it is
        // being created.
        ActivityManager2.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        ActivityManager2.getInstance().removeActivity(this);
        super.onDestroy();

    }

    public void hideSoftKeyboard(View v) {
        // A null view makes this a no-op; otherwise the keyboard attached to the view's window is
        // hidden.
        if(v != null){
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v
                            .getWindowToken(), 0
            );
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void saveBoolean(String key, boolean value) {
        SharedPreferences preferences = getSharedPreferences(userInfoPrefName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);

        // commit writes synchronously and returns success, which is ignored here.
        editor.commit();
    }

    public void saveString(String key, String value) {
        SharedPreferences preferences = getSharedPreferences(userInfoPrefName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);

        editor.commit();
    }

    public String loadString(String key) {
        SharedPreferences preferences = getSharedPreferences(userInfoPrefName, Activity.MODE_PRIVATE);
        // Returns "" when the key has never been saved.
        return preferences.getString(key, "");
    }
}
