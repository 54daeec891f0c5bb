/*
 * Shows the user's profile tab. It inflates the layout, fetches account figures into the view and
 * the shared UserInfo singleton, and opens a different activity for each tapped row. onCreateView
 * runs initImageLoader, initData, bindClickListeners and requestAccountInfo in that order, so the
 * Handler and progress dialog exist before any network callback or timer tick uses them. One
 * Handler carries work to the UI thread: codes 1 and 2 set the notification icon to its unread or
 * read image, and code 3 is a one-second countdown tick for the gift entry. onResume restores the
 * stored identity label and polls notifications each time the tab comes back.
 */
package com.selvalia.taskmobile.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.NotificationData;
import com.selvalia.taskmobile.entity.NotificationInfo;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.TabActivityGroupNew;
import com.selvalia.taskmobile.module.TiroGuideActivity;
import com.selvalia.taskmobile.module.WebLinkActivity;
import com.selvalia.taskmobile.module.account.CompletedAllActivity;
import com.selvalia.taskmobile.module.account.LonghubangActivity;
import com.selvalia.taskmobile.module.account.MyAcounterAppActivity;
import com.selvalia.taskmobile.module.account.MyPPZActivityActivity;
import com.selvalia.taskmobile.module.account.PaidouActivity;
import com.selvalia.taskmobile.module.account.PaidoulishiActivity;
import com.selvalia.taskmobile.module.account.VerifiedActivity;
import com.selvalia.taskmobile.module.account.YudingpaidouActivity;
import com.selvalia.taskmobile.module.setting.NotificationActivity;
import com.selvalia.taskmobile.module.setting.SettingsActivity;
import com.selvalia.taskmobile.module.task.OtherTasksActivity;
import com.selvalia.taskmobile.util.EventTracker;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

/**
 * 我的
 * 流程：进来先请求通知轮询接口，检测未读，有则将通知图标替换为有通知的红色点
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {
    View rootView;
    FinalBitmap finalBitmap;
    Bitmap loadingBitmap;
    Bitmap emptyBitmap;
    FinalDb database;
    /**
     * Stays empty until initData fills it from UserInfo or, failing that, from the "login"
     * preferences, where a missing uid yields the literal string "null".
     */
    String userId = "";

    /**
     * paidou, qualityIndex, identityStatus, freezePaidou, certifyResult and jobNum keep these
     * defaults until requestAccountInfo succeeds, and are then passed as extras when the avatar
     * row opens PaidouActivity.
     */
    String paidou = "0";//拍豆
    String qualityIndex = "";//工作质量指数
    /**
     * Holds the codes listed in requestAccountInfo (0 not verified, 1 pending, 2 passed, 3
     * failed). The authentication row's listener branches on it.
     */
    String identityStatus = "0";//认证状态
    String freezePaidou = "0";
    String certifyResult;//认证结果
    String jobNum = "";


    ImageView notificationIcon;//消息通知
    RelativeLayout myAccountLayout;//我的帐户
    TextView nameText;//我的名字
    ImageView userLogoImage;//用户头像
    RelativeLayout userLogoLayout;
    RelativeLayout beanLayout;//拍豆
    RelativeLayout authenticationLayout;//实名认证
    RelativeLayout rankLayout;//排行榜
    RelativeLayout myBookLayout;//我的预定
    RelativeLayout highTaskLayout;//高质量任务
    RelativeLayout settingLayout;//设置
    RelativeLayout completeTaskLayout;//已完成任务
    RelativeLayout noTaskLayout;
    RelativeLayout versionLayout;
    TextView authenticationText;//实名认证文字
    TextView beanNumText;//拍豆数量
    TextView settingNotifyText;//新版本提示
    TextView bookNotifyText;//预定新消息提示
    RegisterJSON versionInfo;
    RegisterJSON accountInfo;

    /**
     * startCountdown creates the timer lazily, and stopCountdown cancels it and sets it to null. A
     * later start then builds a new Timer, because a cancelled java.util.Timer refuses new tasks.
     */
    private Timer timer;

    /**
     * These four counts come from the account reply and go unchanged to CompletedAllActivity; they
     * are null until that reply succeeds with code "100".
     */
    String myFailure;   //我的审核失败任务
    String myQualified;  //我的审核合格任务
    String myPending;  //我的审核待定任务
    String loginUid ;//本地存储的UID
    String myTaskEdit;


    ProgressDialog progressDialog;
    private static boolean enabled = true;

    /**
     * The avatar is shown through this shared loader singleton, not through finalBitmap.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Created in initData; every UI change triggered from network or timer code goes through it.
     */
    Handler handler;
    UserInfo userInfo;

    /**
     * Starts as the rows stored in the local database for this uid. Each successful poll appends
     * the fetched batch without clearing, so the unread scan covers stored rows plus every batch
     * fetched since the view was created.
     */
    List<NotificationInfo> notifications;//数据库中读出的本地列表
    List<NotificationInfo> newNotifications;//当前在线取得的新列表
    NotificationData notificationData;
    private RelativeLayout giftLayout;
    private TextView countdownText;
    /** 剩余倒计时时间 */
    private int countdownSeconds = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user, container, false);
        notificationIcon = (ImageView) rootView.findViewById(R.id.iv_notification);
        myAccountLayout = (RelativeLayout) rootView.findViewById(R.id.rl_myaccount);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        userLogoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_userlogo);
        authenticationText = (TextView) rootView.findViewById(R.id.tv_authentication);
        beanNumText = (TextView) rootView.findViewById(R.id.tv_bean_num);
        settingNotifyText = (TextView) rootView.findViewById(R.id.iv_setting_hasnewnotify);
        userLogoImage = (ImageView) rootView.findViewById(R.id.img_userlogo);
        beanLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bean);
        authenticationLayout = (RelativeLayout) rootView.findViewById(R.id.rl_authentication);
        rankLayout = (RelativeLayout) rootView.findViewById(R.id.rl_rank);
        myBookLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mybook);
        bookNotifyText = (TextView) rootView.findViewById(R.id.iv_book_hasnewnotify);
        completeTaskLayout = (RelativeLayout) rootView.findViewById(R.id.rl_ompletetask);
        noTaskLayout = (RelativeLayout) rootView.findViewById(R.id.rl_notask);
        highTaskLayout = (RelativeLayout) rootView.findViewById(R.id.rl_hightask);
        settingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_setting);
        versionLayout = (RelativeLayout) rootView.findViewById(R.id.rl_version);
        giftLayout = rootView.findViewById(R.id.rl_gift);
        countdownText = rootView.findViewById(R.id.tv_countdown);
        // Order matters: initData creates the handler and progressDialog that requestAccountInfo's
        // callbacks use, and bindClickListeners needs the views looked up above, including
        // giftLayout.
        initImageLoader(AppConstants.feedbackCacheDir);
        initData();
        bindClickListeners();
        requestAccountInfo();
        return rootView;
    }

    /**
     * 设置剩余倒计时（秒），并在新人礼入口显示
     */
    public void setCountDown(int countDown) {
        // Stores the value and renders it once without starting the timer; a value of zero or less
        // hides the gift entry straight away.
        this.countdownSeconds = countDown;
        updateCountdown(countDown);
    }

    /**
     * 设置倒计时总时长（秒）
     * @param countdownSeconds
     */
    public void startCountdown(int countdownSeconds) {
        this.countdownSeconds = countdownSeconds;

        // A second call while a timer exists adds another task to the same Timer, so two ticks per
        // second would then lower the count.
        if (timer == null) {
            timer = new Timer();
        }
        // The task runs on the Timer's own thread, so it only posts code 3; the Handler changes
        // the count and views on the main thread. With delay 0 the first tick fires at once:
        // startCountdown(90) shows 89 seconds, that is m=1 and s=29, right away.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(3);
            }
        }, 0, 1000);
    }

    public void stopCountdown() {
        // The null check makes stopping repeatable: a second call, or a call when no countdown
        // ever ran, does nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the ticks before the views go away, so no later code 3 message updates a released
        // layout.
        stopCountdown();
        super.onDestroyView();
    }

    public void updateCountdown(int seconds) {
        // At zero or below the countdown ends: the timer stops, the gift entry hides and the
        // host's marker is cleared. The cast assumes the host activity is TabActivityGroupNew, and
        // the null checks cover a tick arriving after the fragment has detached.
        if (seconds <= 0) {
            stopCountdown();
            if (giftLayout != null && getActivity() != null) {
                giftLayout.setVisibility(View.GONE);
                ((TabActivityGroupNew)getActivity()).hideMarker();
            }
        } else {
            // Re-shows the gift entry if an earlier zero hid it, so a new countdown makes it
            // visible again.
            if (giftLayout.getVisibility() == View.GONE) {
                giftLayout.setVisibility(View.VISIBLE);
            }

            // Splits the total into units, e.g. 90061 seconds: s = 90061 % 60 = 1, m = 1501 % 60 =
            // 1, h = 25 % 24 = 1, d = 1.
            int s = seconds % 60;
            int m = (seconds / 60) % 60;
            int h = (seconds / 60 / 60) % 24;
            int d = (seconds / 60 / 60 / 24);

            showCountdown(d, h, m, s);
        }
    }

    public void showCountdown(int d, int h, int m, int s) {
        String countdown = "";
        // Uses the coarsest unit that is not zero: days show d, h and m; hours show h and m;
        // minutes show m alone; seconds appear only in the last minute. For 1 day, 1 hour, 1
        // minute, 1 second the day string gets 1, 1, 1 and the seconds are dropped.
        if (d > 0) {
            countdown = String.format(getString(R.string.string_countdown_day), d, h, m);
        } else if (h > 0) {
            countdown = String.format(getString(R.string.string_countdown_hour), h, m);
        } else if (m > 0) {
            countdown = String.format(getString(R.string.string_countdown_minute), m);
        } else {
            countdown = String.format(getString(R.string.string_countdown_second), s);
        }

        countdownText.setText(countdown);
    }

    @SuppressLint("HandlerLeak")
    public void initData() {
        userInfo = UserInfo.getUniqueInstance();

        // The upgrade check runs on its own, and its reply only sets the visibility of
        // settingNotifyText.
        checkVersion(AppConstants.upgradeCheckUrl);//自动更新判断

        // Prefers the uid already in the in-memory UserInfo; an empty uid there falls back to the
        // stored login preferences.
        if (userInfo != null && !"".equals(userInfo.getuId())) {
            userId = userInfo.getuId();
        } else {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
            userId = sharedPreferences.getString("uid", "null");
        }


        // The database is opened with the app's version code as its version, and rows come back
        // filtered to this uid, newest sendTime first.
        database = FinalDb.create(getActivity(), "afinal.db", true, CommonUtils.getVersionCode(getActivity()), null);
        // 转义单引号，避免拼接进查询条件时破坏语句
        notifications = database.findAllByWhere(NotificationInfo.class, "uid='" + String.valueOf(userId).replace("'", "''") + "'", "sendTime desc");
        newNotifications = new ArrayList<NotificationInfo>();

        // A Handler built without a Looper argument binds to the thread running initData, here the
        // main thread via onCreateView. Messages posted from the Timer thread or from HTTP
        // callbacks therefore run on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        AppLog.debug("检测到未读了");
                        notificationIcon.setBackgroundResource(R.drawable.nav_notecircle);//有新消息图标
                        break;
                    case 2:
                        AppLog.debug("检测到没有未读了");
                        notificationIcon.setBackgroundResource(R.drawable.nav_note);//无新消息图标
                        break;
                    case 3:
                        // The decrement happens here rather than in the TimerTask, so
                        // countdownSeconds is only ever changed on the main thread.
                        countdownSeconds --;
                        updateCountdown(countdownSeconds);
                        break;
                }
                super.handleMessage(msg);
            }
        };

        // Both account callbacks dismiss this dialog, on success, on an error code and on failure.
        progressDialog = createProgressDialog(getContext());
        userInfo = UserInfo.getUniqueInstance();
        loginUid = getActivity().getSharedPreferences("login",Context.MODE_PRIVATE).getString("uid", "null");
    }

    public void bindClickListeners() {
        notificationIcon.setOnClickListener(this);
        userLogoLayout.setOnClickListener(this);
        myAccountLayout.setOnClickListener(this);
        beanLayout.setOnClickListener(this);
        rankLayout.setOnClickListener(this);
        myBookLayout.setOnClickListener(this);
        completeTaskLayout.setOnClickListener(this);
        highTaskLayout.setOnClickListener(this);
        noTaskLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);

        // The authentication row has its own listener instead of a case in onClick. Status 0 or 2
        // opens VerifiedActivity for a result with request code 12, status 1 shows one toast, and
        // any other value, such as 3, shows the other toast.
        authenticationLayout.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VerifiedActivity.class);
                intent.putExtra("status", identityStatus);
                if ("2".equals(identityStatus) || "0".equals(identityStatus)) {
                    startActivityForResult(intent, 12);
                } else if ("1".equals(identityStatus)) {
                    showToast(getString(R.string.activity259));
                } else {
                    showToast(getString(R.string.myaccount_home_certification_tips));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id across the rows registered in bindClickListeners; the
        // authentication row never reaches this switch.
        switch (v.getId()) {
            case R.id.iv_notification://跳转到消息列表
                startActivity2(getContext(), NotificationActivity.class);
                break;
            case R.id.rl_bean://拍豆历史纪录
                startActivity2(getContext(), PaidoulishiActivity.class);
                break;
            case R.id.rl_gift:
                // Launched through the host activity with request code 200, so the result goes to
                // the activity's onActivityResult, not to this fragment's.
                if (getActivity() != null) {
                    getActivity().startActivityForResult(new Intent(getActivity(), TiroGuideActivity.class), 200);
                }
                break;
            case R.id.rl_hightask://高质量任务
                startActivity2(getContext(), MyPPZActivityActivity.class);
                break;
            case R.id.rl_myaccount://我的账户
                startActivity2(getContext(), MyAcounterAppActivity.class);
                break;
            case R.id.rl_mybook://我的预定
                startActivity(new Intent(getActivity(), YudingpaidouActivity.class));
                break;
            case R.id.rl_notask:
                Intent intent = new Intent(getContext(), OtherTasksActivity.class);
                // Request code 1 has no branch in this fragment's onActivityResult; the bottom
                // slide-in replaces the default transition.
                startActivityForResult(intent, 1);
                getActivity().overridePendingTransition(R.anim.activity_bottom_in, android.R.anim.fade_out);
                break;
            case R.id.rl_ompletetask://已完成任务
                // All four values may still be null if the account reply has not yet succeeded.
                Intent completedIntent = new Intent(getContext(), CompletedAllActivity.class);
                completedIntent.putExtra("myFailure", myFailure);
                completedIntent.putExtra("myQualified", myQualified);
                completedIntent.putExtra("myPending", myPending);
                completedIntent.putExtra("mytaskedit", myTaskEdit);
                startActivity(completedIntent);
                break;
            case R.id.rl_rank://拍拍排行榜
                startActivity2(getContext(), LonghubangActivity.class);
                break;
            case R.id.rl_setting://设置
                startActivity2(getContext(), SettingsActivity.class);
                break;
            case R.id.rl_userlogo://跳转到拍豆页面
                // These values come from the last successful account reply, or from the field
                // defaults if none has arrived yet.
                Bundle paidouExtras = new Bundle();
                paidouExtras.putString("paidou", paidou);
                paidouExtras.putString("identitystatus", identityStatus);
                paidouExtras.putString("jobnum", jobNum);
                paidouExtras.putString("qualityIndex", qualityIndex);
                paidouExtras.putString("renzhengresult",certifyResult);
                paidouExtras.putString("freezepaidou", freezePaidou);
                startActivityWithExtras(getContext(), PaidouActivity.class, paidouExtras);
                break;
            case R.id.rl_version:
                // Logs the event id to the tracker before opening the fixed article page in
                // WebLinkActivity.
                EventTracker.trackEvent("10017");
                Intent webLinkIntent = new Intent(getContext(), WebLinkActivity.class);
                webLinkIntent.putExtra("web_link", "https://node.tasks.example/dist/#/ArticleDetails?id=217");
                startActivity(webLinkIntent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 12) {//实名认证
            // Only a returned Intent whose extras hold true for "renzhengstatus" changes anything.
            // The label, the singleton and the field then all become pending ("1"), so the row's
            // next tap shows the pending toast.
            if (intent != null && intent.getExtras().getBoolean("renzhengstatus")) {
                authenticationText.setText("待审核");
                UserInfo.getUniqueInstance().setIdentitystatus("1");
                identityStatus = "1";
            }
        }
    }

    private void requestAccountInfo() {
        // 发送数据
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(AppConstants.connectTimeoutMillis);
        // This local variable shadows the field. It prefers the stored uid and falls back to the
        // singleton's uid when that is empty.
        String userId = loadString("uid");

        if (CommonUtils.isEmpty(userId)) {
            userId = UserInfo.getUniqueInstance().getuId();
        }
        RequestParams params = new RequestParams("uId", userId);
        AppLog.debug("SysCons.GOT_ACCOUNT_INFO = " + AppConstants.myAccountUrl + "?uId=" + userId);
        // android-async-http delivers these callbacks on the thread that created the handler, so
        // they can touch views directly.
        httpClient.get(AppConstants.myAccountUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                accountInfo = new RegisterJSON();
                // A null body leaves an empty RegisterJSON, and the chain of null checks below
                // then skips every update.
                if (result != null) {
                    accountInfo = gson.fromJson(result, RegisterJSON.class);
                }

                if (accountInfo != null && accountInfo.getRetStatus() != null && accountInfo.getRetStatus().getRetCode() != null) {
                    // "100" is the success code; any other code shows the server's errMsg, and
                    // only while the fragment is still added.
                    if ("100".equals(accountInfo.getRetStatus().getRetCode())) {
                        myFailure = accountInfo.getRetData().getMyFailure();
                        myQualified = accountInfo.getRetData().getMyQualified();
                        myPending = accountInfo.getRetData().getMyPending();
                        myTaskEdit = accountInfo.getRetData().getMytaskedit();

                        // The four task counts are read before the message is sent, so onClick
                        // sees them as soon as this callback has run.
                        Message msg = new Message();
                        // The mytaskedit count rides as the message's object; its code stays 0,
                        // which matches no case in the switch (1 unread dot, 2 cleared, 3 countdown).
                        msg.obj = myTaskEdit;
                        handler.sendMessage(msg);

                        userInfo.setMyCredit(accountInfo.getRetData().getStrCredit());
                        userInfo.setNickName(accountInfo.getRetData().getNickName());
                        nameText.setText(accountInfo.getRetData().getNickName());
                        userInfo.setRealName(accountInfo.getRetData().getRealName());
                        userInfo.setzFBname(accountInfo.getRetData().getzFBName());
                        userInfo.setMyTotleGold(accountInfo.getRetData().getStrTotalGlod());
                        userInfo.setMyFreezeGold(accountInfo.getRetData().getStrFreezeGold());
                        userInfo.setMyMoney(accountInfo.getRetData().getStrExchangeCash());
                        userInfo.setPhoto(accountInfo.getRetData().getPhoto() == null ? "null" : accountInfo.getRetData().getPhoto());
                        userInfo.setQualityIndex(accountInfo.getRetData().getQualityIndex());
                        userInfo.setPaidou(accountInfo.getRetData().getPaidou());
                        // The bean count arrives as decimal text and is rounded to the nearest
                        // whole number: "12.5" shows 13 and "12.4" shows 12. Text that does not
                        // parse throws NumberFormatException out of this callback.
                        beanNumText.setText("" + (int) Math.round(Double.parseDouble(accountInfo.getRetData().getPaidou())));
                        userInfo.setIdentitystatus(accountInfo.getRetData().getIdentitystatus());
                        userInfo.setJobnum(accountInfo.getRetData().getJobnum());
                        userInfo.setBookcount(accountInfo.getRetData().getBookcount());
                        // year and today are stored only when the reply contains them, so an empty
                        // value keeps whatever was saved earlier.
                        if (!CommonUtils.isEmpty(accountInfo.getRetData().getYear())) {
                            userInfo.setYear(accountInfo.getRetData().getYear());
                            saveString("year", accountInfo.getRetData().getYear());
                        }
                        if (!CommonUtils.isEmpty(accountInfo.getRetData().getToday())) {
                            saveString("VERIFYED_IDCARD_TODAY",accountInfo.getRetData().getToday());
                        }
                        userInfo.setFreezepaidou(accountInfo.getRetData().getFreezepaidou());
                        freezePaidou = accountInfo.getRetData().getFreezepaidou();
                        // freezepaidou must be integer text. Any nonzero amount shows the booking
                        // notice, and this method never hides it again.
                        if (Integer.parseInt(freezePaidou) != 0) {
                            bookNotifyText.setVisibility(View.VISIBLE);
                        }
                        // A missing photo was stored as the literal "null", which is not empty, so
                        // displayImage is called with that text rather than showing the default
                        // drawable.
                        String imgUrl = userInfo.getPhoto();
                        if (!CommonUtils.isEmpty(imgUrl)) {
                            imageLoader.displayImage(imgUrl, userLogoImage);
                        } else {
                            userLogoImage.setImageResource(R.drawable.img_userlogo);
                        }

                        // UserInfo was just filled from this reply, so these copies bring the
                        // fields in line with it; empty values leave the older field value, apart
                        // from paidou, which resets to "0".
                        if (userInfo != null && !CommonUtils.isEmpty(userInfo.getPaidou())) {
                            paidou = userInfo.getPaidou();
                        } else {
                            paidou = "0";
                        }

                        if (userInfo != null && !CommonUtils.isEmpty(userInfo.getIdentitystatus())) {
                            identityStatus = userInfo.getIdentitystatus();
                            // Saved so that onResume can restore the label without waiting for a
                            // network reply.
                            saveString("INDENTITY_STATUS",identityStatus);
                        }

                        if (userInfo != null && !CommonUtils.isEmpty(userInfo.getJobnum())) {
                            jobNum = userInfo.getJobnum();
                        }
                        if (userInfo != null && !CommonUtils.isEmpty(userInfo.getQualityIndex())) {
                            qualityIndex = userInfo.getQualityIndex();
                        }
                        /*认证状态，0：未认证      1：待审核    2：认证通过      3 : 认证失败，*/
                        if ("0".equals(identityStatus)) {
                            certifyResult = "未认证";
                        } else if ("1".equals(identityStatus)) {
                            certifyResult = "待审核";
                        } else if ("2".equals(identityStatus)) {
                            certifyResult = "认证通过";
                        }else if ("3".equals(identityStatus)) {
                            certifyResult = "认证失败";
                        }else {
                            certifyResult = "未认证";
                        }

                        authenticationText.setText(certifyResult);
                        progressDialog.dismiss();
                    } else {
                        if (isAdded()) {
                            CommonUtils.makeToast(getContext(), accountInfo.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
                        }
                        progressDialog.dismiss();
                    }
                }
                super.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                progressDialog.dismiss();
                // The isAdded guard matters because a late reply can arrive after detach, when
                // getResources would throw.
                if (isAdded()) {
                    CommonUtils.makeToast(getActivity(), getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                }
                super.onFailure(t, strMsg);
            }
        });
    }

    /**
     * 初始化图片缓存配置
     */
    private void initImageLoader(String cacheDir) {
        String path;
        // The cache sits under the external storage root when it is mounted; otherwise cacheDir is
        // used alone as the path. The boolean result of mkdirs is not checked.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            path = "";
        }
        path += cacheDir;
        File cacheFile = new File(path);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }

        // Both bitmaps are decoded from the same drawable that finalBitmap uses for loading and
        // failure.
        loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_accountedi_user);
        emptyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_accountedi_user);

        finalBitmap = FinalBitmap.create(getActivity());

        // 设置图片缓存在SD卡中的路径
        finalBitmap.configDiskCachePath(path);
        // Gives the image cache 20% of memory and 5 loader threads, and caps decoded images at 800
        // by 320 pixels.
        finalBitmap.configMemoryCachePercent(0.2f);
        finalBitmap.configBitmapLoadThreadSize(5);
        finalBitmap.configLoadingImage(R.drawable.img_accountedi_user);
        finalBitmap.configLoadfailImage(R.drawable.img_accountedi_user);
        finalBitmap.configBitmapMaxWidth(800);
        finalBitmap.configBitmapMaxHeight(320);
    }

    private ProgressDialog createProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getResources().getString(R.string.dataloading));// 加载提示
        // Because the dialog cannot be cancelled, only the dismiss calls in the account callbacks
        // close it.
        progressDialog.setCancelable(false);// 对话框不可以按返回键取消
        return progressDialog;
    }

    private void requestNotifications(String url, String userId) {
        // 发送数据
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(AppConstants.connectTimeoutMillis);
        RequestParams params = new RequestParams("uId", userId);
        httpClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                try {
                    Gson gson = new Gson();
                    if (!CommonUtils.isEmpty(result)) {
                        // The body is trimmed before parsing, so surrounding whitespace in the
                        // reply does not reach Gson.
                        notificationData = gson.fromJson(result.trim(), NotificationData.class);
                        if (notificationData != null && notificationData.getRetStatus() != null && notificationData.getRetStatus().getRetCode() != null
                                && "100".equals(notificationData.getRetStatus().getRetCode())
                                && notificationData.getRetData() != null) {
                            newNotifications = notificationData.getRetData();
                            notifications.addAll(newNotifications);

                            // The scan stops at the first id whose stored flag is false and sends
                            // code 1. Code 2 is sent only if it reaches the last item and that
                            // flag is true. With flags [true, false, true] it sends 1 at index 1;
                            // with three true flags it sends 2 at index 2; an empty list sends
                            // neither, and the icon keeps its last state.
                            for (int i = 0; i < notifications.size(); i++) {
                                if (!loadBoolean(notifications.get(i).getId())) {
                                    handler.sendEmptyMessage(1);
                                    break;
                                }
                                if (i == notifications.size() - 1 && loadBoolean(notifications.get(i).getId())) {
                                    handler.sendEmptyMessage(2);
                                }

                            }
                        }
                    } else {
                        showToast("数据错误");
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    showToast("数据错误");
                }

                super.onSuccess(result);
            }
        });
    }

    /**
     * 自动检测升级
     */
    private void checkVersion(String url) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(AppConstants.connectTimeoutMillis);
        RequestParams params = new RequestParams("platForm", "android");
        // Posts the platform name and compares the server's version, parsed as an integer, with
        // the installed version code. Only a strictly higher server version shows the new-version
        // notice, and nothing here hides it again.
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                versionInfo = new RegisterJSON();
                Gson gson = new Gson();
                if (!CommonUtils.isEmpty(result)) {
                    versionInfo = gson.fromJson(result, RegisterJSON.class);
                    if (versionInfo != null && versionInfo.getRetStatus() != null && versionInfo.getRetStatus().getRetCode() != null
                            && "100".equals(versionInfo.getRetStatus().getRetCode())
                            && Integer.parseInt(versionInfo.getRetData().getVersion()) > CommonUtils.getVersionCode(getActivity())) {
                        settingNotifyText.setVisibility(View.VISIBLE);
                    }
                }
                super.onSuccess(result);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reads the status saved by requestAccountInfo. Only 1 and 2 change the label; other
            // values leave whatever the account reply last set.
            if ("2".equals(loadString("INDENTITY_STATUS"))) {
                authenticationText.setText("认证通过");
            } else if ("1".equals(loadString("INDENTITY_STATUS"))) {
                authenticationText.setText("待审核");
            }

            //刷新
            requestNotifications(AppConstants.contentInfoUrl, loadString("uid"));
        } catch (Exception e) {

        }

        // Reports the resume to the MobclickAgent analytics library.
        MobclickAgent.onResume(getContext());
    }
}
