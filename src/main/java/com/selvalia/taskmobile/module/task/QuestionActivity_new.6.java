package com.selvalia.taskmobile.module.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionRetData;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.module.TabActivityGroupNew;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description:任务填报主activity
 */
public class QuestionActivity_new extends BaseActivity implements
        View.OnClickListener,OnGetGeoCoderResultListener {

    private Context context;
    public static net.tsz.afinal.a_2 finalDb;
    private Dialog loadingDialog;
    private QuestionRetData retData;
    private String taskId; // 任务ID
    private String subTaskId; // 子任务ID
    private ArrayList<Question> questions;
    private UserInfo userInfo;
    private String tempName;
    private String uploadDistance;
    private String pictureQuality;
    ArrayList<Integer> answerIndexes = new ArrayList<Integer>();
    private String issku;
    private String uploadLater = "1";
    private double threshold = 0;
    private double checkOblique = 0;
    private String bagId = "";
    Map<String, Object> params = new HashMap<String, Object>();
    public static String webImagePath = "";
    private String globalId = "";
    boolean isLoaded = false;
    private String bagType = "";
    private ArrayList<String> uploadPaths;
    LocationClient locationClient;
    private MyLocationConfiguration.LocationMode locationMode;
    public LocationListener2 locationListener = new LocationListener2();
    boolean isLocating = false;
    boolean isLocationRequested = false;
    boolean isPositionFixed = false;

    // 加载任务的问题
    private void loadQuestions() {
        // This one task ID is always saved as a temp task before its questions are loaded,
        // whatever the server later returns.
        if ("d1631e2380c9435fa240cd63e383097e".equals(taskId)) {
            saveTempTask(taskId);
        }
        loadingDialog.show();
        com.a.a.a.a_2 hc = new com.a.a.a.a_2();
        hc.a(AppConstants.connectTimeoutMillis);

        com.a.a.a.g params = new com.a.a.a.g();
        if (userInfo != null && !CommonUtils.isEmpty(userInfo.getuId())) {
            params.a("uId", userInfo.getuId() );
        }else{
            // With no user ID in memory, the "uid" value from the "login" preferences is sent, or
            // "0" if none is stored.
            params.a("uId", getSharedPreferences("login", 0).getString("uid", "0"));
        }
        params.a("taskId", taskId);
        params.a("subTaskId", subTaskId);
        params.a("range",userInfo.getGPS());
        params.a("temp", "1");

        AppLog.debug("this is path:" + AppConstants.taskQuestionsByIdUrl+"?"+"uId="+userInfo.getuId()+"&"+"taskId="+taskId+"&"+"subTaskId="+subTaskId+"&"+"range="+userInfo.getGPS()+"&"+"temp="+"1");

        hc.a(AppConstants.taskQuestionsByIdUrl, params,
                new com.a.a.a.c() {
                    @Override
                    public void a(String t) {
                        Gson gson = new Gson();
                        loadingDialog.dismiss();
                        retData = new QuestionRetData();
                        retData = gson.fromJson(t, QuestionRetData.class);
                        if(retData != null){

                            if(retData.getRetStatus()!=null){

                            }else{
                                Toast.makeText(context, retData.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
                            }
                            if(retData.getRetStatus() != null && "100".equals(retData.getRetStatus().getRetCode())){
                                if(retData.getRetData() != null && retData.getRetData().getTask() != null && retData.getRetData().getTask().getQuestion() != null){
                                    questions = (ArrayList<Question>)retData.getRetData().getTask().getQuestion();
                                    issku = retData.getRetData().getTask().getIssku();
                                    uploadLater = retData.getRetData().getTask().getUploadLater();
                                    if(!CommonUtils.isEmpty(retData.getRetData().getTask().getFuzzyValve())){
                                        // Only the part before the first "_" is used, so "0.6_x"
                                        // gives 0.6. A non-numeric first part throws
                                        // NumberFormatException out of this callback.
                                        String[] spot = retData.getRetData().getTask().getFuzzyValve().split("_");
                                        threshold = Double.parseDouble(spot[0]);
                                    }
                                    if(!CommonUtils.isEmpty(retData.getRetData().getTask().getCheckOblique())){
                                        // Parsed like the fuzzy value: only the first "_" part
                                        // counts, and it must be a number.
                                        String[] spot = retData.getRetData().getTask().getCheckOblique().split("_");
                                        checkOblique = Double.parseDouble(spot[0]);
                                    }
                                    // An empty value keeps the current picture quality.
                                    if(!CommonUtils.isEmpty(retData.getRetData().getTask().getPictureQuality()))
                                        pictureQuality = retData.getRetData().getTask().getPictureQuality();
                                    uploadDistance = retData.getRetData().getTask().getUploaddistance();
                                    // A temp task is saved when issku is "1" and again when temp3
                                    // is non-empty, so both can save the same task.
                                    if("1".equals(issku)){
                                        saveTempTask(taskId);
                                    }
                                if(!CommonUtils.isEmpty(retData.getRetData().getTask().getTemp3())) {
                                    saveTempTask(taskId);
                                }
                                    // The sub-task ID becomes the global ID only after a success
                                    // response with a question list.
                                    globalId = subTaskId;
                                    AppLog.debug("id_GloQuestion Line1201 = "+globalId);
                                    if (questions != null) {
                                        webImagePath = retData.getRetData().getTask().getWebImagePath();
                                        // This checks the raw JSON text, so it only matches a type
                                        // "9" question written with no spaces around the colon.
                                        // Such tasks go to handler message 5 and the normal
                                        // question views are not built here.
                                        if(t.contains("\"type\":\"9\"")){
                                            handler.sendEmptyMessage(5);
                                        }else {
                                            showQuestionCount();
                                            initQuestionViews();
                                        }
                                    } else {
                                        // 任务数据为空
                                        new Thread() {
                                            public void run() {
                                                Thread.currentThread();
                                                try {
                                                    Thread.sleep(2000);
                                                } catch (InterruptedException e) {
                                                    ThrowableExtension.printStackTrace(e);
                                                }
                                                handler.sendEmptyMessage(0);
                                            }
                                        }.start();
                                    }
                                }
                            }else{
                                Toast.makeText(context, retData.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(context, retData.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
                        }
                        super.a(t);
                    }

                    @Override
                    public void a(Throwable t, String strMsg) {
                        // On failure the timeout message is shown and this screen always closes.
                        // Bag type "2" opens the cancel screen with the bag ID, and any other type
                        // returns to the main tabs.
                        loadingDialog.dismiss();

                        CommonUtils.makeText(context,
                                getResources().getString(R.string.timeout),
                                Toast.LENGTH_SHORT).show();
                        AppLog.debug("show tomeout Line1258");
                        if ("2".equals(bagType)) {
                            Intent cancel = new Intent(context,
                                    BaoYuDingCancelNewActivity.class);
                            cancel.putExtra("bagId", bagId);
                            startActivity(cancel);
                        } else {
                            Intent main = new Intent(context, TabActivityGroupNew.class);
                            startActivity(main);
                        }
                        finish();
                        super.a(t, strMsg);
                    }

                });

    }

    //将内容写入提示文件
    private void saveTextToFile(final String fileName, final String content){
            // File work runs off the UI thread. If external storage is not mounted, nothing is
            // written and no error is reported.
            new Thread(){
                public void run(){

                    if (Environment.getExternalStorageState().equals
                            (Environment.MEDIA_MOUNTED)) {
                        String sdpath = Environment.getExternalStorageDirectory().getPath();
                        File tempFile = new File(sdpath + AppConstants.topicDir);
                        if (!tempFile.exists()) {
                            tempFile.mkdirs();
                        }

                        try {
                            // The file name always gets ".txt", and an existing file is
                            // overwritten. Null content leaves an empty file.
                            FileOutputStream fw = new FileOutputStream(tempFile
                                    + File.separator + fileName + ".txt");

                            if (content != null) {
                                fw.write(content.getBytes());
                            }
                            fw.close();

                        } catch (FileNotFoundException e) {
                            ThrowableExtension.printStackTrace(e);
                        } catch (IOException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }
            }.start();
    }

    //开始定位
    private void startLocation(){
        // The state flags are reset before each start, so fix and load state from an earlier run
        // cannot carry over.
        isLocating = false;
        isPositionFixed = false;
        isLoaded = false;
        isLocationRequested = true;
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;

        // Each call builds a new client and registers the shared listener on it.
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps

        // Baidu "bd09ll" coordinates are requested, not raw GPS coordinates.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A 1000 ms scan span makes the client report a location about once a second until it is
        // stopped.
        option.setScanSpan(1000);

        locationClient.setLocOption(option);
        locationClient.start();
    }
}
