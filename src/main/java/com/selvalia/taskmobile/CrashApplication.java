/*
 * Runs once per app process before any activity or service starts: it sets up the map SDK, theme
 * defaults, crash handler, event tracking, push client and image loader. When a network is
 * available, it first uploads the text of each file in the crash log folder and deletes that file.
 * It also holds process-wide statics: the application context, the main-thread toast handler and
 * the isRecording flag that RecordAudioService's handler sets and clears. These statics are valid
 * only after onCreate has run.
 */
package com.selvalia.taskmobile;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.annotation.RequiresApi;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.baidu.mapapi.SDKInitializer;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.module.LoginActivity;
import com.selvalia.taskmobile.util.EventTracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

public class CrashApplication extends MultiDexApplication {

    private static ToastHandler toastHandler;

    /**
     * Set in onCreate only after the old crash logs are sent and the crash handler is installed.
     */
    public static Context appContext;

    private static LoginActivity loginActivity;
    //判断是否正在录音
    public static boolean isRecording;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        //初始化百度地图
        SDKInitializer.initialize(this);
        //colorful初始化
        org.polaric.colorful.Colorful.Defaults colorfulDefaults = org.polaric.colorful.Colorful
                .defaults()
                .primaryColor(org.polaric.colorful.Colorful.ThemeColor.INDIGO)
                .accentColor(org.polaric.colorful.Colorful.ThemeColor.RED);
        colorfulDefaults.translucent(false).dark(false);
        org.polaric.colorful.Colorful.init(this);
        //处理上次异常崩溃
        ConnectivityManager cmanager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Old crash logs are read and sent only when a network is reported available; otherwise
        // the files stay for a later start.
        NetworkInfo activeNetInfo = cmanager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
            // The folder CrashHandler writes to. Each file's lines are joined with no separator
            // before upload.
            File collection = new File(Environment.getExternalStorageDirectory().getPath() + AppConstants.logDir);
            if (collection.isDirectory()) {
                // listFiles gives null on an I/O error, and both null and an empty array skip the
                // loop.
                File[] files = collection.listFiles();
                if (files != null && files.length != 0) {
                    for (int i = 0; i < files.length; i++) {
                        StringBuffer sb = new StringBuffer();
                        BufferedReader br = null;
                        try {
                            br = new BufferedReader(new FileReader(files[i]));
                            String str = "";
                            while ((str = br.readLine()) != null) {
                                sb.append(str);
                            }
                            br.close();
                        } catch (Exception e) {
                            // A read error is only printed: whatever was read, possibly nothing,
                            // is still uploaded and the file deleted.
                            e.printStackTrace();
                        } finally {
                            try {
                                if (br != null) {
                                    br.close();
                                }
                            } catch (Exception e2) {
                            }
                        }
                        if (sb != null) {
                            Log.e("报错信息", sb.toString());
                            AppLog.debug("报错信息" + sb.toString());
                        }
                        uploadCrashLog(sb.toString());
                        // uploadCrashLog only queues an asynchronous request, so the file is
                        // removed at once, before the upload's outcome is known.
                        files[i].delete();
                    }
                }
            }
        }
        //异常崩溃处理类
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);

        appContext = getApplicationContext();
        EventTracker.init();

        // 仅在主进程中注册小米推送服务
        if (isMainProcess()) {
            // Registration runs only in the process whose name equals the package name; the logger
            // below is set in every process.
            MiPushClient.registerPush(this, "YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY");
        }
        //打印xiaomi push日志
        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                // Only the throwable is appended to the class name here; content is not logged.
                AppLog.debug(CrashApplication.class.getName() + t);
            }

            @Override
            public void log(String content) {
                AppLog.debug(CrashApplication.class.getName() + content);
            }
        };
        Logger.setLogger(this, newLogger);
        //异步吐丝handler
        if (toastHandler == null) {
            // Created on the main thread, so messages sent to it from any thread show their toast
            // on the UI thread.
            toastHandler = new ToastHandler(getApplicationContext());
        }

        //初始化ImageLoader功能
        initImageLoader(getApplicationContext());
        if (Build.VERSION.SDK_INT >= 23) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    /**
     * 初始化ImageLoader功能
     */
    public static void initImageLoader(Context context) {

        // Priority NORM_PRIORITY - 2 is 5 - 2 = 3, the disk cache cap is 50 × 1024 × 1024 =
        // 52,428,800 bytes with MD5-named files, and LIFO loads the most recently requested image
        // first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                /** 1.加载图片线程的优先级 */
                .threadPriority(Thread.NORM_PRIORITY - 2)
                /** 2.缓存到内存中的图片是否有多种尺寸 */
                .denyCacheImageMultipleSizesInMemory()
                /** 3.SD卡缓存的文件名生成方式 */
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                /** 4.缓存SD卡上文件的最大空间 */
                .diskCacheSize(50 * 1024 * 1024)
                /** 5.图片异步加载至ImageView之前所处的队列顺序 */
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs().build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Posts one log's text as the crashInfo form field, plus a fixed filename field, to the error
     * collection URL, using a new client with the shared connect timeout.
     */
    private void uploadCrashLog(String content) {
        com.loopj.android.http.AsyncHttpClient c = new com.loopj.android.http.AsyncHttpClient();
        c.setTimeout(AppConstants.connectTimeoutMillis);
        RequestParams rp = new RequestParams();
        rp.put("crashInfo", content);
        rp.put("filename", "uploadpiclog");
        c.post(AppConstants.appErrorCollectionsUrl, rp, new com.loopj.android.http.AsyncHttpResponseHandler() {

            // Both callbacks keep the default behaviour, so the outcome is neither checked nor
            // retried.
            @Override
            public void onSuccess(String t) {

            }

            @Override
            public void onFailure(Throwable t, String errMsg) {
                super.onFailure(t, errMsg);

            }

        });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only a request to the VM, which may ignore it.
        System.gc();
    }

    /**
     * 判断当前是否为主进程（默认情况下Application会存在于所有进程中）
     */
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        // A match needs both this pid and a process name equal to the package name; no match gives
        // false.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取全局的ToastHandler，(用于异步UI线程的Handler)<br/>
     * 比
     * Toast.makeText(Context context, CharSequence text, int duration).show();
     * 少了context参数
     */
    public static ToastHandler getToastHandler() {
        // Null until onCreate has run.
        return toastHandler;
    }

    /**
     * Shows msg.obj as a long toast; obj must be a String, any other type makes the cast throw,
     * and null or empty text shows nothing.
     */
    public static class ToastHandler extends Handler {
        private Context context;

        public ToastHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            String text = (String) msg.obj;
            if (!TextUtils.isEmpty(text)) {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        }

    }
}
