/*
 * Replaces the default uncaught-exception handler with one that asks a running recording to pause,
 * builds a text report from device and user details plus the stack trace, and normally ends the
 * process. collectDeviceInfo fills the shared deviceInfo map, and saveCrashInfo turns it into text
 * and tries uploadCrashInfo before falling back to external storage. init must run first, since
 * the broadcast, toast, network check and package lookup all use its context.
 */
package com.selvalia.taskmobile;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Installed by init as the process-wide default handler. It collects device details, uploads the
 * report or, if it is not sent within 3 seconds, writes it to a file, waits 3 seconds, finishes all
 * activities and kills the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /** 系统默认的UncaughtException处理类 */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /** CrashHandler实例 */
    private static CrashHandler instance = new CrashHandler();
    private Context context;
    /** 用来存储设备信息和异常信息 **/
    private Map<String, String> deviceInfo = new HashMap<String, String>();
    /**
     * Used only for the name of the saved report file.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd-HH-mm-ss");
    private UserInfo userInfo;
    
    /** 保证只有一个CrashHandler实例 */
    private CrashHandler() {
    }

    /** 获取CrashHandler实例 ,单例模式 */
    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        this.context = context;
        // 获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
    	if(CrashApplication.isRecording){
        	//如果正在录音，则发送暂停录音广播
        	Intent intent=new Intent("RECORD_ACTION");
        	intent.putExtra("control", 3);
        	context.sendBroadcast(intent);

        	// A toast needs a Looper on the calling thread, so it is skipped on threads without
        	// one.
        	if (Looper.myLooper() != null) {
        		Toast.makeText(context, "拍拍赚已经暂停录音，稍后自动恢复录音", Toast.LENGTH_SHORT).show();
        	}
        }
        
    	 // handleException returns false only for a null throwable, so the default handler runs
    	 // only then and only if one was saved; every other case takes the else branch.
    	 if (!handleException(ex) && defaultHandler != null)
         {
             defaultHandler.uncaughtException(thread, ex);
         }
         else
         {
             try
             {
                 Thread.sleep(3000);
             }
             catch (InterruptedException e)
             {
            	ThrowableExtension.printStackTrace(e);
             }
             // The quiet variant ignores any error while finishing, so the kill below still
             // happens.
             ActivityManager2.getInstance().finishAllQuietly();//结束进程之前结束所有Activity
             android.os.Process.killProcess(android.os.Process.myPid());
             System.exit(1);
         }
    }

    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
     * 
     * @param ex 异常
     * @return true:如果处理了该异常信息;否则返回false.
     */
    public boolean handleException(Throwable ex) {
        // A null throwable is not handled, which lets uncaughtException pass it on to the saved
        // default handler.
        if (ex == null) {
            return false;
        }
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Looper.loop();
            }
        }.start();
        // 收集设备参数信息
        collectDeviceInfo(context);
        // 保存日志文件
        saveCrashInfo(ex);
        // True for every non-null throwable, whether the report was uploaded, saved or lost.
        return true;
    }

    /**
     * 收集设备参数信息
     */
    public void collectDeviceInfo(Context ctx) {
        // An exception stops collection, but keys put before it stay; since the map is a field, a
        // later call overwrites entries by key.
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ");  
            Date curDate=new Date(System.currentTimeMillis());//获取当前时间  
            String   crashTime   =   formatter.format(curDate); 
            deviceInfo.put("出错时间", crashTime);                               
            String model = android.os.Build.MODEL; // 手机型号
            deviceInfo.put("手机型号", model);
            // The OS release goes under the 版本号 key below, while the app's versionName goes under
            // 程序版本号.
            String release=android.os.Build.VERSION.RELEASE; //系统版本
            userInfo = UserInfo.getUniqueInstance();
            String phone=userInfo.getPhone();  //电话号码
    		deviceInfo.put("电话号码", phone);
    		String uid=userInfo.getuId();      //用户id
    		deviceInfo.put("用户id", uid);
            deviceInfo.put("版本号",release);
            File dataDir = Environment.getDataDirectory();  
    		StatFs stat=new StatFs(dataDir.getPath());  
    		int blockSize=stat.getBlockSize();
    		Log.d("blockSize",""+blockSize);
    		int allBlocks=stat.getBlockCount();
    		Log.d("AllSize",""+allBlocks);
    		// Integer arithmetic that divides blocks by 1024 first: 500,000 free blocks of 4,096
    		// bytes give 500,000 / 1024 = 488, times 4,096 = 1,998,848, / 1024 = 1,952, so 1952M.
    		String nowNomery=""+(stat.getAvailableBlocks() / 1024 * blockSize/1024)+"M";
    		deviceInfo.put("当前系统内存",""+nowNomery);
    		String sum=""+(allBlocks / 1024*blockSize/1024)+"M";
    		deviceInfo.put("总内存",""+sum);
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            deviceInfo.put("程序版本号", pi.versionName);
        } catch (Exception e) {
        	ThrowableExtension.printStackTrace(e);
        }
        Build.class.getDeclaredFields();
    }

    /**
     * 有网络时上传错误信息,否则或上传未成功时保存错误信息到文件中
     * 
     * @return 返回文件名称
     */
    private String saveCrashInfo(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        // HashMap iteration order is not defined, so the key=value lines appear in no fixed order,
        // followed by the traces.
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\r\n");
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ThrowableExtension.printStackTrace(ex, printWriter);
        // Each cause in the chain is also printed on its own after the full trace of ex.
        Throwable cause = ex.getCause();
        while (cause != null) {
        	ThrowableExtension.printStackTrace(cause, printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        // When the network is available and the upload succeeds within 3 seconds, null is returned.
        if(CommonUtils.isNetworkAvailable(context) && uploadCrashInfo(sb.toString())){
        	
        }
        else{
        
        // Reached when offline or when the upload did not succeed in time; with external storage
        // not mounted nothing is written and null is returned.
        try {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            String fileName = time + "-" + timestamp + ".log";
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String path = Environment.getExternalStorageDirectory()
                        .getPath();               
                File dir = new File(path+AppConstants.logDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Named from the formatted time plus .txt under the log directory and written in
                // the platform default charset; two crashes within one second write to the same
                // name.
                FileOutputStream fos = new FileOutputStream(dir + File.separator
                        + time + ".txt");

                fos.write(sb.toString().getBytes());
                fos.close();
                return fileName;
            }
        } catch (FileNotFoundException e) {
        	ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {        	
        	ThrowableExtension.printStackTrace(e);
        }
        return null;
        }
        return null;
    }
    /**
     * Logs the whole report, then hands it over under crashInfo with filename uploadpiclog. Waits
     * up to 3 seconds for the reply and returns whether it arrived as a success.
     */
    private boolean uploadCrashInfo(String crashInfo){
    	Log.e("报错信息", crashInfo);
    	AppLog.debug("报错信息"+crashInfo);
		// A new client for each report, with the timeout taken from AppConstants.
		AsyncHttpClient client=new AsyncHttpClient();
		client.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams params=new RequestParams();
		params.put("crashInfo", crashInfo);
		params.put("filename", "uploadpiclog");
		// onFinish counts the latch down after success or failure, so the wait ends as soon as the
		// request does; the one-element array lets the callback set a result the method can read.
		final CountDownLatch done = new CountDownLatch(1);
		final boolean[] sent = {false};
		client.post(AppConstants.appErrorCollectionsUrl,params , new AsyncHttpResponseHandler() {
			
			// Handled on the request thread: the crashed thread's looper no longer runs.
			@Override
			protected void sendMessage(Message msg) {
				handleMessage(msg);
			}
			@Override
			public void onSuccess(String t) {
				// Set only here; onFailure leaves it false.
				sent[0] = true;
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				
			}
			@Override
			public void onFinish() {
				done.countDown();
			}
			
		});
		try {
			// await returns after three seconds at most; if onSuccess has not run by then, false
			// is returned and the report goes to a file.
			done.await(3, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return sent[0];
    }
}
