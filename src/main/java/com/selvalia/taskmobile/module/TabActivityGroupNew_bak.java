/*
 * Hosts the post-login screen, which has three tabs (tasks, forum, user) whose fragments all live
 * in R.id.ll_root. A tab is switched by hiding every fragment and showing the chosen one. onCreate
 * first checks the device for a proxy, a VPN and allowed mock locations. Each hit reports a type
 * code to the server, shows a non-cancelable dialog whose only button ends the process, and sets
 * the Start flag that stops the fragments from being built. Tab clicks call switchFragment for the
 * content and setTabSelected for icons and label colours, and the two must be kept in step. A
 * second back press within two seconds exits, and an update check runs at the end of onCreate.
 */
package com.selvalia.taskmobile.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.ActivityManager2;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppFlags;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.fragment.ForumFragment;
import com.selvalia.taskmobile.fragment.TaskFragmentNew;
import com.selvalia.taskmobile.fragment.UserFragment;
import com.selvalia.taskmobile.util.UpdateDownloader;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;

import java.io.File;

import net.tsz.afinal.FinalDb;

/**
 * 新版导航：登陆后显示的界面
 */
@SuppressWarnings("deprecation")
public class TabActivityGroupNew_bak extends BaseFragmentActivity implements android.view.View.OnClickListener {
    /**
     * Static, so it outlives this activity: the handler shows the marker icon at most once per
     * process, because the first message with what 1 clears it.
     */
    private static boolean markerShowPending = true;
    public static String userInfoPrefFile = "userinfo_pref";
    RegisterJSON registerInfo;


    Context context;
    FinalDb database;

    String userId;




    Fragment currentFragment;
    FragmentManager fragmentManager;


    TaskFragmentNew taskFragment;
    ForumFragment forumFragment;
    UserFragment userFragment;

    ImageView mainPageIcon;
    ImageView formIcon;
    ImageView userIcon;
    ImageView markerIcon;

    String cachedKey;
    TextView mainPageLabel;
    TextView formLabel;
    TextView userLabel;


    RelativeLayout mainTab;
    RelativeLayout forumTab;
    RelativeLayout userTab;

    private Handler handler;



    /**
     * Value of the "register" intent extra; null when the launching intent carries no such extra.
     */
    String registerExtra = "";


    /**
     * Counts fragment setup plus each switch to the task tab, and switchFragment reloads the task
     * fragment only once this is above 1. Example: initFragments raises it to 1, then
     * switchFragment(1) sees 1, skips the reload and raises it to 2. The next click on the task
     * tab sees 2 and reloads.
     */
    private int fragmentSwitchCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maingroup);

        context = this;
        registerExtra = getIntent().getStringExtra("register");
        database = FinalDb.create(this, "afinal.db", true,CommonUtils.getDbVersion(this), null);
        SharedPreferences preferences = this.getSharedPreferences("login", Context.MODE_PRIVATE);
        // Falls back to the literal text "null", not a null reference, when no uid was saved in
        // the login preferences.
        userId = preferences.getString("uid", "null");
        // Views must be bound before setTabSelected and the handler touch the icons and labels.
        initViews();

        // Passes false for the Start flag before the checks. Each check below that fires passes
        // true, and initFragments runs only if getStartFlag still reports false.
        setStartFlag("Start", false);

        // Proxy check: reports type 2 and blocks the app behind a dialog with no cancel path. Its
        // button finishes every tracked activity and then calls System.exit(0).
        if (CommonUtils.isProxySet()){
            sendStatus(AppConstants.saveAbnormalInfoUrl, 2);
            new AlertDialog.Builder(TabActivityGroupNew_bak.this)
                    .setMessage(getResources().getString(R.string.activity6813))
                    .setPositiveButton(getResources().getString(R.string.know), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //强制退出
                            ActivityManager2.getInstance().finishAllQuietly();
                            System.exit(0);
                        }
                    }).setCancelable(false).show();
            setStartFlag("Start", true);
        }

        // VPN check, same flow with report type 0; if several checks fire, each one shows its own
        // dialog.
        if (CommonUtils.isVpnConnected()) {
            sendStatus(AppConstants.saveAbnormalInfoUrl, 0);
            new AlertDialog.Builder(TabActivityGroupNew_bak.this)
                    .setMessage(getResources().getString(R.string.activity6812))
                    .setPositiveButton(getResources().getString(R.string.know), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //强制退出
                            ActivityManager2.getInstance().finishAllQuietly();
                            System.exit(0);
                        }
                    }).setCancelable(false).show();
            setStartFlag("Start", true);
        }

        // Mock-location check reads the ALLOW_MOCK_LOCATION secure setting, defaulting to 0 (off)
        // when it is absent; a non-zero value reports type 1.
        if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0) {
            sendStatus(AppConstants.saveAbnormalInfoUrl, 1);
            new AlertDialog.Builder(TabActivityGroupNew_bak.this)
                    .setMessage(getResources().getString(R.string.activity6814))
                    .setPositiveButton(getResources().getString(R.string.know), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //强制退出
                            ActivityManager2.getInstance().finishAllQuietly();
                            System.exit(0);
                        }
                    }).setCancelable(false).show();
            setStartFlag("Start", true);
        }

        if (!getStartFlag("Start")) {
            initFragments(savedInstanceState);
        }
        // Highlights the task tab whether or not the fragments were built, matching the
        // switchFragment(1) done inside initFragments.
        setTabSelected(1);
        // Shows the marker icon for a message with what 1, but only while markerShowPending is
        // still true.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1 && markerShowPending) {
                    markerIcon.setVisibility(View.VISIBLE);
                    markerShowPending = false;
                }
                super.handleMessage(msg);
            }
        };
        // The update check starts even when a device check above has fired; its reply arrives
        // later on the HTTP callback.
        checkUpdate(AppConstants.upgradeCheckUrl);
    }








    /**
     * Binds the tab icons and labels and makes this activity the click listener for the three tab
     * containers, which onClick tells apart by view id.
     */
    private void initViews() {
        mainPageIcon = (ImageView) findViewById(R.id.iv_main_page);
        formIcon = (ImageView) findViewById(R.id.iv_form);
        userIcon = (ImageView) findViewById(R.id.iv_user);
        markerIcon = (ImageView)findViewById(R.id.iv_marker);
        mainPageLabel = (TextView) findViewById(R.id.tv_main_page);
        formLabel = (TextView) findViewById(R.id.tv_form);
        userLabel = (TextView) findViewById(R.id.tv_user);

        mainTab = (RelativeLayout)findViewById(R.id.rl_main);
        forumTab = (RelativeLayout)findViewById(R.id.rl_forum);
        userTab = (RelativeLayout)findViewById(R.id.rl_user);


        userTab.setOnClickListener(this);
        forumTab.setOnClickListener(this);
        mainTab.setOnClickListener(this);
    }




    /**
     * Builds or recovers the three tab fragments. After a restart the fragment manager has already
     * re-added them, so they are looked up by the class-name tags given when they were first
     * added. Creating new ones instead would stack duplicates in ll_root.
     */
    protected void initFragments(Bundle savedInstanceState) {
        this.fragmentManager = getSupportFragmentManager();

        if (savedInstanceState != null) {
            this.taskFragment = (TaskFragmentNew) this.fragmentManager.findFragmentByTag(TaskFragmentNew.class.getName());
            this.forumFragment = (ForumFragment) this.fragmentManager.findFragmentByTag(ForumFragment.class.getName());
            this.userFragment = (UserFragment) this.fragmentManager.findFragmentByTag(UserFragment.class.getName());
        } else {
            this.taskFragment = new TaskFragmentNew();
            this.forumFragment = new ForumFragment();
            this.userFragment = new UserFragment();
            // All three are added to the same container in one transaction, and switchFragment
            // then hides all but one. commitAllowingStateLoss lets the commit go through even
            // after state was saved, at the cost of the change being lost on a restore.
            this.fragmentManager.beginTransaction()
                    .add(R.id.ll_root, this.taskFragment, TaskFragmentNew.class.getName())
                    .add(R.id.ll_root, this.forumFragment, ForumFragment.class.getName())
                    .add(R.id.ll_root, this.userFragment, UserFragment.class.getName())
                    .commitAllowingStateLoss();
        }
        // Raised to 1 before the first switch so that switchFragment(1) below does not reload the
        // task fragment.
        fragmentSwitchCount++;
        switchFragment(1);
    }

    /**
     * Adds a hide for each fragment that exists; null ones are skipped, so a partly restored set
     * still works.
     */
    private void hideFragments(FragmentTransaction ft) {
        if (this.taskFragment != null) {
            ft.hide(this.taskFragment);
        }
        if (this.forumFragment != null) {
            ft.hide(this.forumFragment);
        }
        if (this.userFragment != null)
            ft.hide(this.userFragment);
    }

    /**
     * Hides every tab fragment, then shows the one for fragmentIndex (1 task, 2 forum, 3 user),
     * all in a single transaction. A missing fragment is created and put in with replace, which
     * removes whatever else sits in ll_root. AppFlags.enabled is true only while the task tab is
     * selected, and an index outside 1 to 3 leaves all fragments hidden. Requires fragmentManager,
     * which only initFragments sets.
     */
    public void switchFragment(int fragmentIndex)
    {
        FragmentTransaction ft = this.fragmentManager.beginTransaction();
        hideFragments(ft);
        switch (fragmentIndex) {
            case 1:
                AppFlags.enabled = true;
                if (this.taskFragment == null) {
                    this.taskFragment = new TaskFragmentNew();
                    ft.replace(R.id.ll_root, this.taskFragment);
                    markerIcon.setVisibility(View.GONE);
                } else {
                    ft.show(this.taskFragment);
                    markerIcon.setVisibility(View.GONE);
                }

                currentFragment = taskFragment;
                if (fragmentSwitchCount > 1) {
                    this.taskFragment.reloadIfNeeded();
                }

                this.fragmentSwitchCount++;
                break;
            case 2:
                AppFlags.enabled = false;

                if (this.forumFragment == null) {
                    this.forumFragment = new ForumFragment();
                    ft.replace(R.id.ll_root, this.forumFragment);
                    markerIcon.setVisibility(View.GONE);
                    currentFragment = forumFragment;
                } else {
                    ft.show(this.forumFragment);
                    markerIcon.setVisibility(View.GONE);
                    currentFragment=forumFragment;
                }

                break;
            case 3:
                AppFlags.enabled = false;

                // Unlike tabs 1 and 2, this case leaves the marker icon's visibility as it was.
                if (this.userFragment == null) {
                    this.userFragment = new UserFragment();
                    ft.replace(R.id.ll_root, this.userFragment);
                } else {
                    ft.show(this.userFragment);
                }
                currentFragment = userFragment;

                break;
        }

        ft.commitAllowingStateLoss();
    }



    /**
     * Resets all three tab icons and labels to their normal look, then marks the one for step (1
     * task, 2 forum, 3 user); any other value leaves none marked. It changes only the indicators,
     * so callers pair it with switchFragment.
     */
    public void setTabSelected(int step) {
        mainPageIcon.setImageResource(R.drawable.tab_task);
        mainPageLabel.setTextColor(this.getResources().getColor(R.color.text_task));

        formIcon.setImageResource(R.drawable.tab_forum);
        formLabel.setTextColor(this.getResources().getColor(R.color.text_task));

        userIcon.setImageResource(R.drawable.tab_user);
        userLabel.setTextColor(this.getResources().getColor(R.color.text_task));

        switch (step) {
            case 1:
                mainPageIcon.setImageResource(R.drawable.tab_task_pressed);
                mainPageLabel.setTextColor(this.getResources().getColor(R.color.text));
                break;
            case 2:
                formIcon.setImageResource(R.drawable.tab_forum_pressed);
                formLabel.setTextColor(this.getResources().getColor(R.color.text));
                break;
            case 3:
                userIcon.setImageResource(R.drawable.tab_user_pressed);
                userLabel.setTextColor(this.getResources().getColor(R.color.text));
                break;
            default:
                break;
        }
    }


    /**
     * Window in milliseconds for the second back press that exits. lastBackPressTime starts at 0,
     * so the first press always falls outside it.
     */
    long backPressInterval = 2000;
    long lastBackPressTime = 0;

    /**
     * Consumes every back key-down. On the forum tab, the forum WebView first walks back through
     * its page history. Otherwise, a press 2000 ms or more after the last one only shows a hint
     * and records the time, while a press within the window clears data and ends the process.
     * Example: presses at 10 000 and 11 500 ms differ by 1500, so the second one exits. A second
     * press at 12 500 ms would differ by 2500 and just show the hint again.
     */
    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (currentFragment instanceof ForumFragment) {
                    if (ForumFragment.webView.canGoBack()) {
                        ForumFragment.webView.goBack();//返回上一页面
                        } else {

                            long currentTime = System.currentTimeMillis();
                            if (currentTime - lastBackPressTime >= backPressInterval) {
                                CommonUtils.showToast(
                                        TabActivityGroupNew_bak.this,
                                        getString(R.string.activity149),
                                        Toast.LENGTH_SHORT)
                                        .show();
                                lastBackPressTime = currentTime;
                            } else {
                                // The forum path only clears the login session before exiting,
                                // while the other path also wipes the cached preferences below.
                                CommonUtils.clearSession(TabActivityGroupNew_bak.this);//清空登陆账号
                                //退出程序
                                ActivityManager2.getInstance().finishAllQuietly();
                                //强制结束
                                System.exit(0);

                            }
                        }
                }
                else {
                    //连续点击两次退出程序
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastBackPressTime >= backPressInterval) {
                        CommonUtils.showToast(
                                TabActivityGroupNew_bak.this,
                                getString(R.string.activity149),
                                Toast.LENGTH_SHORT)
                                .show();
                        lastBackPressTime = currentTime;
                    } else {

                        // Wipes the SCREEN_GPS preference file with a synchronous commit, so it is
                        // written before System.exit below ends the process.
                        SharedPreferences spf = getSharedPreferences("SCREEN_GPS", MODE_PRIVATE);//清空数据
                        SharedPreferences.Editor editor = spf.edit();
                        editor.clear();
                        editor.commit();
                        CommonUtils.clearData(TabActivityGroupNew_bak.this, "banner");

                        // The key to clear is itself looked up in userinfo_pref under cachedKey;
                        // getPrefString returns "" when nothing is stored there.
                        CommonUtils.clearData(TabActivityGroupNew_bak.this, getPrefString(cachedKey));
                        CommonUtils.clearSession(TabActivityGroupNew_bak.this);//清空登陆账号
                        CommonUtils.clearData(TabActivityGroupNew_bak.this, "screen");
                        CommonUtils.clearData(TabActivityGroupNew_bak.this, "screenData");
                        CommonUtils.clearData(TabActivityGroupNew_bak.this, "address");//清空地址
                        CommonUtils.clearData(TabActivityGroupNew_bak.this, "MOVING_GPS");
                        //退出程序
                        ActivityManager2.getInstance().finishAllQuietly();
                        //强制结束
                        System.exit(0);

                    }
                }
                // Returning true marks the key as handled, so the default back handling does not
                // run for this key-down.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads key from the userinfo_pref file, returning "" when it is absent.
     */
    public String getPrefString(String key) {
        SharedPreferences sp = getSharedPreferences(userInfoPrefFile,
                Activity.MODE_PRIVATE);
        return sp.getString(key, "");
    }


    /**
     * Back presses that reach onBackPressed ask for confirmation first. The confirm button ends
     * the process, and cancel just closes the dialog.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.activity112))
                .setPositiveButton(getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                //退出程序
                                ActivityManager2.getInstance().finishAllQuietly();
                                //强制结束
                                System.exit(0);
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).show();
    }

    /**
     * 获取当前应用的版本号
     */
    public int getVersionCode(Activity activity) {
        // Stays -1 when the package cannot be found, so in checkUpdate any server version of 0 or
        // more counts as newer.
        int currentVersion = -1;
        try {
            PackageInfo packInfo = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0);
            currentVersion = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return currentVersion;
    }




    /**
     * Passes results on to a tab fragment. Code 1 goes to the forum fragment only with RESULT_OK
     * and data, while code 12 goes to the user fragment whenever data is present, whatever the
     * result code. Only the tab indicator changes here; the visible fragment is not switched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                setTabSelected(2);
                forumFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (requestCode ==12) {
            if (data != null) {
                setTabSelected(3);
                userFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    /**
     * Reports a detected device condition to url with the phone model, IMEI, stored phone number
     * and the type code (0 VPN, 1 mock location, 2 proxy, as called from onCreate). Failures are
     * dropped and success is only logged.
     */
    public void sendStatus(String url, final int type) {
        AsyncHttpClient httpClient= new AsyncHttpClient();
        httpClient.setTimeout(30000);
        RequestParams params = new RequestParams();
        String model = Build.MODEL;
        // A null or literal "null" model is sent as an empty string, while a missing IMEI below is
        // sent as a single space.
        params.put("phoneModel", model == null || "null".equals(model) ? "" : model);
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the READ_PHONE_STATE permission and can return null, for example on
        // devices without telephony.
        String imei = telephonyManager.getDeviceId();
        params.put("phoneIMEI", imei == null || "null".equals(imei) ? " "
                : imei);

        params.put("phone", getPrefString("phone"));
        params.put("type", type + "");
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
     * Asks the server whether a newer build exists, sending the platform, company key and this
     * build's version code. The update dialog opens only for return code "100" with a non-empty
     * download URL and a numeric version above the current code. It is passed "1" when
     * upgradeStatus is "1" and "0" otherwise. Any other return code, or any exception while
     * parsing, shows the activity49 toast; a network failure shows nothing.
     */
    private void checkUpdate(String url) {
        AsyncHttpClient httpClient= new AsyncHttpClient();
        httpClient.setTimeout(AppConstants.connectTimeoutMillis);
        RequestParams params = new RequestParams();
        params.put("platForm",  "android");
        params.put("appCompany ", AppConstants.appCompanyKey);
        params.put("currentAppcode", getVersionCode(this)+"");
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String t) {
                try {
                    registerInfo = new RegisterJSON();
                    Gson gson = new Gson();
                    if (t.trim() != null) {
                        registerInfo = gson.fromJson(t, RegisterJSON.class);
                        // Turns semicolon-separated release notes into lines, dropping one
                        // trailing semicolon first, and stays "" when retData or its message is
                        // null. Example: "Fix A;Fix B;" becomes "Fix A;Fix B" and then "Fix A\nFix
                        // B"; "Fix A;Fix B" reaches the same result through the else branch.
                        String message = "";
                        if (registerInfo.getRetData() != null && registerInfo.getRetData().getMessage() != null) {
                            if (registerInfo.getRetData().getMessage().endsWith(";")){
                                message = registerInfo.getRetData().getMessage();
                                message = message.substring(0, message.lastIndexOf(";"));
                                message = message.replace(";","\n");
                            }else {
                                message= registerInfo.getRetData().getMessage().replace(";","\n");
                            }
                        }
                        if (registerInfo.getRetStatus().getRetCode().equals("100") ) {
                            // Integer.parseInt throws on a non-numeric version, which lands in the
                            // catch below and shows the failure toast. Example: server version
                            // "35" against current 34 passes, while "34" does not and nothing is
                            // shown.
                            if(null != registerInfo.getRetData().getDownloadURL()&&
                                    !registerInfo.getRetData().getDownloadURL().equals("") &&registerInfo.getRetData().getVersion()!=null &&!registerInfo.getRetData().getVersion().equals("")
                                    &&Integer.parseInt(registerInfo.getRetData().getVersion())>  getVersionCode(TabActivityGroupNew_bak.this)){
                                if(registerInfo.getRetData().getUpgradeStatus()!=null&& registerInfo.getRetData().getUpgradeStatus().equals("1")){
                                    // Both branches delete the stored update-time file before the
                                    // dialog and differ only in the flag passed to
                                    // showUpdateDialog.
                                    deleteExternalFile(AppConstants.apkDir+ File.separator+AppConstants.updateTimeFileName);
                                    new UpdateDownloader().showUpdateDialog(context, registerInfo.getRetData().getDownloadURL(),message,"1");

                                }else {
                                    deleteExternalFile(AppConstants.apkDir+ File.separator+AppConstants.updateTimeFileName);
                                    new UpdateDownloader().showUpdateDialog(context, registerInfo.getRetData().getDownloadURL(),message,"0");
                                }
                            }

                        }else {
                            CommonUtils.showToast(context, getString(R.string.activity49), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.showToast(context, getString(R.string.activity49), Toast.LENGTH_SHORT).show();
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
     * 删除外部存储中的指定文件
     */
    public void deleteExternalFile(String filePath) {
        // filePath is appended to the external storage root with no separator added, so it needs
        // its own leading one. A missing file is ignored, and the delete result is not checked.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        File apkFile = new File(path+filePath);
        if (apkFile.exists()) {
            apkFile.delete();
        }
    }





    /**
     * Routes each tab container click to the matching fragment and indicator; other ids are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_main:
                switchFragment(1);
                setTabSelected(1);

                break;
            case R.id.rl_forum:
                switchFragment(2);
                setTabSelected(2);
                break;
            case R.id.rl_user:
                switchFragment(3);
                setTabSelected(3);
                break;
            default:
                break;
        }
    }



}
