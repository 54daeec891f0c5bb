/*
 * Hosts the app's main four-tab screen and runs the device checks, update check and welcome-gift
 * check that happen when it opens. onCreate checks for root, an emulator and mock location; each
 * finding is reported to the server and shows a dialog that closes the app, and the fragments are
 * built only if no dialog appeared. The tab fragments share one container: switchTab hides every
 * fragment and then shows one, while updateTabIcons highlights the matching button, so the same
 * tab number drives both. Server replies arrive later through async HTTP callbacks. These
 * callbacks can open the gift dialog, show the marker badge or show an update dialog.
 */
package com.selvalia.taskmobile.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.ActivityManager2;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppFlags;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.TiroGiftBean;
import com.selvalia.taskmobile.fragment.ForumFragment;
import com.selvalia.taskmobile.fragment.HelpFragment;
import com.selvalia.taskmobile.fragment.TaskFragment;
import com.selvalia.taskmobile.fragment.TaskFragmentNew;
import com.selvalia.taskmobile.fragment.UserFragment;
import com.selvalia.taskmobile.util.EventTracker;
import com.selvalia.taskmobile.util.UpdateDownloader;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;

import net.tsz.afinal.FinalDb;

public class TabActivityGroupNew extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Name of the preferences file that getUserPref reads; "uid" and "phone" are taken from it for
     * the server requests.
     */
    public static String userInfoPrefName = "userinfo_pref";
    ImageView mainPageIcon;
    ImageView helpIcon;
    ImageView formIcon;
    ImageView userIcon;
    ImageView markerIcon;
    RelativeLayout userTab;
    TextView mainPageText;
    TextView helpText;
    TextView formText;
    TextView userText;
    RelativeLayout mainTab;
    RelativeLayout helpTab;
    RelativeLayout forumTab;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press is always treated as a first press.
     */
    long lastBackPressTime = 0;
    /**
     * Window of 2000 ms within which a second back press exits the app.
     */
    long backPressInterval = 2 * 1000;
    Context context;
    RegisterJSON registerResult;
    FinalDb finalDb;
    String userId;
    String prefKey;
    /**
     * Replaced in onCreate by the "register" intent extra, which is null when the extra is absent.
     */
    String registerFlag = "";
    /**
     * The fragment that switchTab last selected; onKeyDown checks whether it is the forum so back
     * can navigate the forum web view first.
     */
    Fragment currentFragment;

    TaskFragment taskFragment;
    ForumFragment forumFragment;
    HelpFragment helpFragment;
    UserFragment userFragment;
    /**
     * Assigned only in initFragments; switchTab uses it without a check, so tabs can be switched
     * only after initFragments has run.
     */
    FragmentManager fragmentManager;

    /**
     * Preference key for the start flag. It records whether onCreate showed one of the blocking
     * device-check dialogs.
     */
    private static final String KEY_START = "Start";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maingroup);
        context = this;
        // The extra is read directly, so the field holds null when the intent carries no
        // "register" value.
        registerFlag = getIntent().getStringExtra("register");
        // Opens afinal.db in the directory given by CommonUtils.getDbDir and keeps the handle in
        // finalDb.
        finalDb = FinalDb.create(this, "afinal.db", true, CommonUtils.getDbDir(this), null);
        SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        // A missing uid gives the literal string "null", not a Java null.
        userId = sp.getString("uid", "null");

        // Must run before updateTabIcons below, which sets images and colours on the views bound
        // here.
        initViews();

        // Reset to false on every create so that fragments are built unless one of the checks
        // below shows its dialog.
        setStartFlag(KEY_START,false);//默认不弹框
        // Rooted device: reports type 2, then shows a dialog that cannot be cancelled. Its only
        // button closes every activity and ends the process.
        if (CommonUtils.isRooted()) {
            reportPhoneInfo(AppConstants.saveAbnormalInfoUrl, 2);
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(this.getResources().getString(R.string.activity6813)).setPositiveButton(getResources().getString(R.string.know),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityManager2.getInstance().finishAllQuietly();
                                    System.exit(0);
                                }
                            }).setCancelable(false).create();
            dialog.show();
            setStartFlag(KEY_START,true);//进行弹框
        }
        // Emulator: reports type 0. The checks are independent, so a device that fails several of
        // them gets several stacked dialogs.
        if (CommonUtils.isEmulator()) {
            reportPhoneInfo(AppConstants.saveAbnormalInfoUrl, 0);
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(this.getResources().getString(R.string.activity6812)).setPositiveButton(getResources().getString(R.string.know),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityManager2.getInstance().finishAllQuietly();
                                    System.exit(0);
                                }
                            }).setCancelable(false).create();
            dialog.show();
            setStartFlag(KEY_START,true);//进行弹框
        }

        // A nonzero "allow mock location" setting is reported as type 1 and blocks use in the same
        // way.
        if (Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0)    // 如果开了“允许模拟位置”
        {
            reportPhoneInfo(AppConstants.saveAbnormalInfoUrl, 1);
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(this.getResources().getString(R.string.activity6814)).setPositiveButton(getResources().getString(R.string.know),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityManager2.getInstance().finishAllQuietly();
                                    System.exit(0);
                                }
                            }).setCancelable(false).create();
            dialog.show();
            setStartFlag(KEY_START,true);//进行弹框
        }

        // Fragments are created only when no blocking dialog was shown. Otherwise the fragment
        // fields and fragmentManager stay null.
        if(!getStartFlag(KEY_START)){
            initFragments(savedInstanceState);
        }

        // The task tab is highlighted whether or not the fragments were created.
        updateTabIcons(1);
        // The update and gift checks are only started here; their results are handled later in the
        // HTTP callbacks.
        checkUpdate(AppConstants.upgradeCheckUrl);
        checkTiroGift();
    }
    /**
     * 检查是否有新人专享礼
     */
    private void checkTiroGift() {
        // Despite the variable name, this is the "uid" value from the userinfo preferences, or ""
        // when none is stored.
        String phone = getUserPref("uid");
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(AppConstants.connectTimeoutMillis);
        RequestParams requestParams = new RequestParams();
        requestParams.put("uId", phone);
        String url = AppConstants.isNewUserUrl;
        // Only two reply states act. A tiro user who has not received the gift gets the gift
        // dialog; one who has received it gets the marker when the countdown is positive. Every
        // other reply, and any failure, does nothing.
        httpClient.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String t) {
                if (!TextUtils.isEmpty(t)) {
                    Gson gson = new Gson();
                    TiroGiftBean tiroGiftBean = gson.fromJson(t, TiroGiftBean.class);
                    if (tiroGiftBean != null) {
                        if (tiroGiftBean.isUserTiro() && !tiroGiftBean.isReceiveGift()) {
                            showTiroGiftDialog();
                        } else if (tiroGiftBean.isUserTiro() && tiroGiftBean.isReceiveGift()) {
                            // The countdown is cast to int; a value of 0 or less leaves the marker
                            // hidden.
                            int countDown = (int) tiroGiftBean.getCountDown();
                            if (countDown > 0) {
                                showMarker(countDown);
                            }
                        }
                    }
                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
            }
        });
    }

    /**
     * 显示新人礼Dialog
     */
    private void showTiroGiftDialog() {
        // Transparent dialog with no title and a 0.6 dim. Touches outside it do not close it, but
        // the back key still cancels it because it is cancelable.
        final Dialog dialog = new Dialog(this, R.style.dialogTransparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_tiro_gift);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setDimAmount(0.6f);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        final Button btn_close = (Button) dialog.findViewById(R.id.btn_close);
        final Button btn_open = (Button) dialog.findViewById(R.id.btn_open);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check keeps a second tap from dismissing a dialog that is already
                // gone.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown request is started before TiroGuideActivity opens, so its reply
                // can arrive while that activity is in front; showMarker still updates this
                // activity's tab bar and user fragment.
                fetchTiroCountDown();
                startActivity(new Intent(TabActivityGroupNew.this, TiroGuideActivity.class));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 请求新人礼倒计时，有倒计时则显示标记
     */
    private void fetchTiroCountDown() {
        // Same request shape as checkTiroGift but to the start-countdown URL. Only the "user is
        // tiro and has the gift" reply acts here, by showing the marker.
        String phone = getUserPref("uid");
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(AppConstants.connectTimeoutMillis);
        RequestParams requestParams = new RequestParams();
        requestParams.put("uId", phone);
        String url = AppConstants.startCountdownUrl;
        httpClient.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String t) {
                if (!TextUtils.isEmpty(t)) {
                    Gson gson = new Gson();
                    TiroGiftBean tiroGiftBean = gson.fromJson(t, TiroGiftBean.class);
                    if (tiroGiftBean != null) {
                        if (tiroGiftBean.isUserTiro() && tiroGiftBean.isReceiveGift()) {
                            int countDown = (int) tiroGiftBean.getCountDown();
                            if (countDown > 0) {
                                showMarker(countDown);
                            }
                        }
                    }
                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
            }
        });
    }

    /**
     * Binds the tab bar views and routes clicks from all four tab layouts to onClick. markerIcon
     * starts in whatever visibility the layout gives it.
     */
    private void initViews() {
        mainPageIcon = (ImageView) findViewById(R.id.iv_main_page);
        helpIcon = (ImageView) findViewById(R.id.iv_help);
        formIcon = (ImageView) findViewById(R.id.iv_form);
        userIcon = (ImageView) findViewById(R.id.iv_user);
        markerIcon = (ImageView) findViewById(R.id.iv_marker);
        mainPageText = (TextView) findViewById(R.id.tv_main_page);
        helpText = (TextView) findViewById(R.id.tv_help);
        formText = (TextView) findViewById(R.id.tv_form);
        userText = (TextView) findViewById(R.id.tv_user);
        mainTab = (RelativeLayout) findViewById(R.id.rl_main);
        helpTab = (RelativeLayout) findViewById(R.id.rl_help);
        forumTab = (RelativeLayout) findViewById(R.id.rl_forum);
        userTab = (RelativeLayout) findViewById(R.id.rl_user);
        userTab.setOnClickListener(this);
        helpTab.setOnClickListener(this);
        forumTab.setOnClickListener(this);
        mainTab.setOnClickListener(this);
    }

    /**
     * 初始化fragments
     *
     * @param savedInstanceState 用于判断是否刚被创建
     */
    protected void initFragments(Bundle savedInstanceState) {
        // After recreation the fragment manager has already restored the fragments, so they are
        // looked up by the class-name tags used when they were added. Adding new ones in that case
        // would stack duplicates in the container.
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            // A tag that is not found yields null. switchTab then creates that fragment with
            // replace, and hideAllFragments skips it.
            taskFragment = (TaskFragment) fragmentManager.findFragmentByTag(TaskFragment.class.getName());
            forumFragment = (ForumFragment) fragmentManager.findFragmentByTag(ForumFragment.class.getName());
            userFragment = (UserFragment) fragmentManager.findFragmentByTag(UserFragment.class.getName());
            helpFragment = (HelpFragment) fragmentManager.findFragmentByTag(HelpFragment.class.getName());
        } else {
            taskFragment = new TaskFragment();
            forumFragment = new ForumFragment();
            userFragment = new UserFragment();
            helpFragment = new HelpFragment();

            // All four fragments share R.id.ll_root in a single transaction. Each is visible until
            // switchTab hides all but one. commitAllowingStateLoss lets the commit go through even
            // after the activity's state has been saved.
            fragmentManager.beginTransaction()
                    .add(R.id.ll_root, taskFragment, TaskFragment.class.getName())
                    .add(R.id.ll_root, forumFragment, ForumFragment.class.getName())
                    .add(R.id.ll_root, helpFragment, HelpFragment.class.getName())
                    .add(R.id.ll_root, userFragment, UserFragment.class.getName())
                    .commitAllowingStateLoss();
        }

        // 默认登录启动应用时进入任务页面
        switchTab(1);

    }

    /**
     * Adds a hide to the given transaction for each fragment that exists. The null checks cover
     * fragments that were not restored.
     */
    private void hideAllFragments(FragmentTransaction ft) {
        if (taskFragment != null)
            ft.hide(taskFragment);
        if (forumFragment != null)
            ft.hide(forumFragment);
        if (helpFragment != null)
            ft.hide(helpFragment);
        if (userFragment != null)
            ft.hide(userFragment);
    }

    /**
     * 根据tabId切换tab
     */
    public void switchTab(int tabId) {
        // Builds one transaction that hides every fragment and then shows the chosen one, or
        // creates it with replace if its field is null. replace removes whatever fragments are in
        // ll_root before adding the new one. AppFlags.enabled is true only when tab 1 is chosen.
        // Example: switchTab(3) with all fragments present hides task, forum, help and user, shows
        // help and sets currentFragment to it.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        hideAllFragments(ft);
        switch (tabId) {
            case 1:
                AppFlags.enabled = true;
                if (taskFragment == null) {
                    taskFragment = new TaskFragment();
                    ft.replace(R.id.ll_root, taskFragment);
                } else {
                    ft.show(taskFragment);
                }
                currentFragment = taskFragment;
                break;
            case 2:
                AppFlags.enabled = false;
                if (forumFragment == null) {
                    forumFragment = new ForumFragment();
                    ft.replace(R.id.ll_root, forumFragment);
                    currentFragment = forumFragment;
                } else {
                    ft.show(forumFragment);
                    currentFragment = forumFragment;
                }
                break;
            case 3:
                AppFlags.enabled = false;
                if (helpFragment == null) {
                    helpFragment = new HelpFragment();
                    ft.replace(R.id.ll_root, helpFragment);
                    currentFragment = helpFragment;
                } else {
                    ft.show(helpFragment);
                    currentFragment = helpFragment;
                }
                break;
            case 4:
                AppFlags.enabled = false;
                if (userFragment == null) {
                    userFragment = new UserFragment();
                    ft.replace(R.id.ll_root, userFragment);
                } else {
                    ft.show(userFragment);
                }
                currentFragment = userFragment;
                break;
            // A tabId outside 1 to 4 still commits the hide-all transaction, leaving nothing
            // visible and currentFragment unchanged.
            default:
                break;
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Resets all four tab icons and labels to the unselected look, then highlights the one tab
     * numbered as in switchTab; any other number leaves all four unselected. Only the look
     * changes, so callers pair it with switchTab.
     */
    public void updateTabIcons(int tabId) {
        mainPageIcon.setImageResource(R.drawable.tab_task);
        mainPageText.setTextColor(getResources().getColor(R.color.text_task));
        helpIcon.setImageResource(R.drawable.ic_help_grey);
        helpText.setTextColor(getResources().getColor(R.color.text_task));
        formIcon.setImageResource(R.drawable.tab_forum);
        formText.setTextColor(getResources().getColor(R.color.text_task));
        userIcon.setImageResource(R.drawable.tab_user);
        userText.setTextColor(getResources().getColor(R.color.text_task));
        switch (tabId) {
            case 1:// 主界面
                mainPageIcon.setImageResource(R.drawable.tab_task_pressed);
                mainPageText.setTextColor(getResources().getColor(R.color.text));
                break;
            case 2:// 论坛
                formIcon.setImageResource(R.drawable.tab_forum_pressed);
                formText.setTextColor(getResources().getColor(R.color.text));
                break;
            case 3:// 帮助
                // The tracking event fires on every call with tab 3, including repeated taps on
                // the help tab.
                EventTracker.trackEvent("10018");
                helpIcon.setImageResource(R.drawable.ic_help_blue);
                helpText.setTextColor(getResources().getColor(R.color.text));
                break;
            case 4:// 用户中心
                userIcon.setImageResource(R.drawable.tab_user_pressed);
                userText.setTextColor(getResources().getColor(R.color.text));
                break;
            default:
                break;
        }
    }

    //重写返回键事件为双击事件，需要两次点击之间间隔在2秒之内才会退出界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the forum tab, back first moves back through the static ForumFragment.webView
        // history. Once there is no history, or on any other tab, the double-press rule applies.
        // Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500 ms (1500
        // < 2000) exits. A press at 12500 ms instead (2500 ≥ 2000) shows the toast again and
        // stores 12500.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment instanceof ForumFragment) {
                if (ForumFragment.webView.canGoBack()) {
                    ForumFragment.webView.goBack();
                } else {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastBackPressTime >= backPressInterval) {
                        CommonUtils.makeToast(this, getString(R.string.activity149), Toast.LENGTH_SHORT).show();
                        lastBackPressTime = currentTime;
                    } else {
                        // Exiting from the forum clears only the session and the FIRST_LOAD_FORUM
                        // entry before the process ends.
                        CommonUtils.clearSession(this);
                        CommonUtils.removeCacheEntry(this, "FIRST_LOAD_FORUM");
                        ActivityManager2.getInstance().finishAllQuietly();
                        System.exit(0);
                    }
                }
            } else {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastBackPressTime >= backPressInterval) {
                    CommonUtils.makeToast(this, getString(R.string.activity149), Toast.LENGTH_SHORT).show();
                    lastBackPressTime = currentTime;
                } else {
                    // commit writes synchronously, so the cleared SCREEN_GPS preferences are saved
                    // before System.exit ends the process a few lines later.
                    SharedPreferences sharedPreferences = this.getSharedPreferences("SCREEN_GPS", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.clear();
                    editor.commit();

                    CommonUtils.removeCacheEntry(this, "banner");
                    CommonUtils.removeCacheEntry(this, getUserPref(prefKey));
                    CommonUtils.clearSession(this);
                    CommonUtils.removeCacheEntry(this, "screen");
                    CommonUtils.removeCacheEntry(this, "screenData");
                    CommonUtils.removeCacheEntry(this, "address");
                    CommonUtils.removeCacheEntry(this, "MOVING_GPS");

                    ActivityManager2.getInstance().finishAllQuietly();
                    CommonUtils.removeCacheEntry(this, "FIRST_LOAD_FORUM");
                    System.exit(0);
                }
            }
            // Returning true marks the back key as handled, so super.onKeyDown is skipped for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns "" when the key is missing from the userinfo preferences.
     */
    public String getUserPref(String key) {
        SharedPreferences sharedPreferences = this.getSharedPreferences(userInfoPrefName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.activity112))
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityManager2.getInstance().finishAllQuietly();
                        System.exit(0);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * Returns -1 when the package lookup fails. checkUpdate then treats any positive server
     * version as newer.
     */
    public int getVersionCode(Activity activity) {
        int versionCode = -1;
        try {
            versionCode = activity.getPackageManager().
                    getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return versionCode;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 reaches the forum fragment only with RESULT_OK and data. Request 12 reaches
        // the user fragment whenever data is present, whatever the result code. Request 200 with
        // RESULT_OK returns to the task tab. Each check is a separate if.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            updateTabIcons(2);
            forumFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 12 && data != null) {
            updateTabIcons(4);
            userFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            switchTab(1);
            updateTabIcons(1);
        }
    }

    /**
     * Sends a GET with the device model, the telephony device ID, the stored "phone" value and the
     * type code. onCreate uses type 0 for an emulator, 1 for mock location and 2 for root. A
     * missing or "null" model is sent as "", while a missing or "null" device ID is sent as a
     * single space. Failures are ignored, and the timeout is a fixed 30000 ms instead of the
     * shared constant.
     */
    public void reportPhoneInfo(String urlStr, int type) {
        AsyncHttpClient httpClient = new AsyncHttpClient();

        httpClient.setTimeout(30000);
        RequestParams params = new RequestParams();
        String phoneModel = android.os.Build.MODEL;
        params.put("phoneModel", phoneModel == null || "null".equals(phoneModel) ? "" : phoneModel);
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        if (imei == null || "null".equals(imei)) {
            imei = " ";
        }
        params.put("phoneIMEI", imei);
        params.put("phone", getUserPref("phone"));
        params.put("type", "" + type);
        String url = urlStr;

        httpClient.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String t) {
                AppLog.debug("TaskFragment" + t);
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
            }
        });
    }

    /**
     * Posts the platform, the company key and the installed version code. The reply is parsed into
     * registerResult and decides whether to show a forced or optional update dialog or an error
     * toast.
     */
    private void checkUpdate(String upgradeCheckUrl) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(AppConstants.connectTimeoutMillis);
        RequestParams params = new RequestParams();
        params.put("platForm", "android");
        params.put("appCompany ", AppConstants.appCompanyKey);
        params.put("currentAppcode", "" + getVersionCode(this));
        String url = upgradeCheckUrl;

        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String t) {
                try {
                    registerResult = new RegisterJSON();
                    Gson gson = new Gson();
                    if(t.trim()!=null){
                        registerResult = gson.fromJson(t,RegisterJSON.class);
                        // Splits the release notes on semicolons. A trailing ";" is dropped first
                        // so no blank last line is left. Example: "Fix A;Fix B;" and "Fix A;Fix B"
                        // both become "Fix A\nFix B".
                        String msg = "";
                        if(registerResult.getRetData() != null && registerResult.getRetData().getMessage() != null){
                            if (registerResult.getRetData().getMessage().endsWith(";")) {
                                String s = registerResult.getRetData().getMessage();
                                msg = s.substring(0, s.lastIndexOf(";")).replace(";", "\n");
                            } else {

                                msg = registerResult.getRetData().getMessage().replace(";", "\n");
                            }
                        }
                        // Only retCode "100" goes on to the version comparison; any other code
                        // shows the activity49 toast.
                        if (registerResult.getRetStatus().getRetCode().equals("100")) {
                            if (registerResult.getRetData().getDownloadURL() != null && !registerResult.getRetData().getDownloadURL().equals("") &&
                                    registerResult.getRetData().getVersion() != null && !registerResult.getRetData().getVersion().equals("")) {
                                // Versions are compared as integers. Example: server "57" against
                                // installed 56 offers the update. A non-numeric version throws
                                // NumberFormatException, which the catch below turns into the same
                                // toast.
                                if (Integer.parseInt(registerResult.getRetData().getVersion()) > getVersionCode(TabActivityGroupNew.this)) {
                                    //后台返回的强制更新状态
                                    if (registerResult.getRetData().getUpgradeStatus() != null
                                            && registerResult.getRetData().getUpgradeStatus().equals("1")) {
                                        deleteExternalFile(AppConstants.apkDir + File.separator + AppConstants.updateTimeFileName);
                                        //弹出强制更新界面
                                        UpdateDownloader downloader = new UpdateDownloader();
                                        downloader.showUpdateDialog(context, registerResult.getRetData().getDownloadURL(), msg, "1");
                                    } else {
                                        deleteExternalFile(AppConstants.apkDir + File.separator + AppConstants.updateTimeFileName);
                                        //弹出非强制更新界面
                                        UpdateDownloader downloader = new UpdateDownloader();
                                        downloader.showUpdateDialog(context, registerResult.getRetData().getDownloadURL(), msg, "0");
                                    }
                                }

                            }

                        } else {
                            CommonUtils.makeToast(context, getString(R.string.activity49), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    // Any exception in parsing or field access, such as a missing retStatus or
                    // malformed JSON, ends here with the same toast as a non-100 code.
                    CommonUtils.makeToast(context, getString(R.string.activity49), Toast.LENGTH_SHORT).show();
                    ThrowableExtension.printStackTrace(e);
                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
            }
        });
    }

    /**
     * Reads one serialized AllSaveQuestionAnswer from external storage at root + relativeDir + "/"
     * + fileName, so relativeDir should begin with a separator. Example: "/answers" and "a.dat"
     * read from "<root>/answers/a.dat". It returns null when the file is missing or any listed
     * read error occurs. The finally block closes the file stream even if the object stream was
     * never created.
     */
    public AllSaveQuestionAnswer loadSavedAnswer(String relativeDir, String fileName) {
        AllSaveQuestionAnswer allSaveQuestionAnswers = null;
        String absolutePath = Environment.getExternalStorageDirectory().getPath();
        String filePath = absolutePath + relativeDir + "/" + fileName;
        File file = new File(filePath);
        if (file.exists()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
                allSaveQuestionAnswers = (AllSaveQuestionAnswer) objectInputStream.readObject();
                objectInputStream.close();
            } catch (FileNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (StreamCorruptedException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (ClassNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                CommonUtils.closeQuietly(inputStream);
            }
        }
        return allSaveQuestionAnswers;
    }

    /**
     * filePath is appended directly to the external storage root, so it must start with a
     * separator, as the apkDir + File.separator + name calls in checkUpdate do. A missing file is
     * skipped, and the result of delete is not checked.
     */
    public void deleteExternalFile(String filePath) {
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String path = absolutePath + filePath;
        File file = new File(path);
        if (file.exists())
            file.delete();
    }

    @Override
    public void onClick(View v) {
        // Each tab layout maps to the same number in switchTab and updateTabIcons: 1 task, 2
        // forum, 3 help, 4 user.
        switch (v.getId()) {
            case R.id.rl_main:
                switchTab(1);
                updateTabIcons(1);
                break;
            case R.id.rl_forum:
                switchTab(2);
                updateTabIcons(2);
                break;
            case R.id.rl_help:
                switchTab(3);
                updateTabIcons(3);
                break;
            case R.id.rl_user:
                switchTab(4);
                updateTabIcons(4);
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏标记
     *
     */
    public void hideMarker() {
        // The null check covers calls made before initViews has bound the marker view.
        if (markerIcon != null) {
            markerIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 显示标记，并把倒计时交给用户中心
     *
     */
    public void showMarker(int countDown) {
        // Shows the badge and then gives the countdown to the user fragment, first storing it with
        // setCountDown and then starting it. If the fragments were never created, only the badge
        // appears.
        if (markerIcon != null) {
            markerIcon.setVisibility(View.VISIBLE);
        }
        if (userFragment != null) {
            userFragment.setCountDown(countDown);
            userFragment.startCountdown(countDown);

        }
    }
}
