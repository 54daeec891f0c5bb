/*
 * Shows a task's questions as swipeable pages, one view per question, and fills in the extra
 * sections some questions need. onCreate calls initViews first, which reads taskId and subTaskId
 * from the intent and creates the handler, loading dialog and image loader. It then parses the
 * question JSON from a per-task file on external storage, or, when no file exists, calls
 * loadQuestions, which uses the last database copy and then asks the server. Parsed data lands in
 * the shared retData and questions fields; on several paths downloadTitleImages queues missing
 * title images and handler message 1 fetches them one at a time before showQuestions builds the
 * pages. In the database and server paths, raw JSON holding type "8" or "9" first gets pinlei or
 * paging data fetched or taken from storage, which addPinleiList and addPagingQuestions read back
 * from the last stored row.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.MyViewPagerAdapter;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.Data_waicheng;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionFactory;
import com.selvalia.taskmobile.entity.QuestionRetData;
import com.selvalia.taskmobile.entity.QuestionRetData_PagingList;
import com.selvalia.taskmobile.entity.QuestionRetData_PinleiList;
import com.selvalia.taskmobile.entity.QuestionTempSave;
import com.selvalia.taskmobile.entity.Question_Paging;
import com.selvalia.taskmobile.entity.QuestionsPagingToDB;
import com.selvalia.taskmobile.entity.QuestionsPinleiToDB;
import com.selvalia.taskmobile.entity.RetData_pagingSmallList;
import com.selvalia.taskmobile.entity.RetData_pinleiSmallList;
import com.selvalia.taskmobile.entity.Task_paging;
import com.selvalia.taskmobile.entity.Task_pinlei;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * Silences deprecation warnings for calls such as setBackgroundDrawable,
 * Resources.getDrawable(int) and LayoutParams.FILL_PARENT, which the pre-API-16 branches and the
 * layout helpers below use.
 */
@SuppressWarnings("deprecation")
public class QuestionPreviewActivity extends BaseActivity {
    /**
     * Set to this in initViews; dialogs, toasts, the adapter and every view built by addPagingItem
     * use it, so initViews has to run before any of them.
     */
    private Context context;
    /**
     * Opened in onCreate; holds the cached question JSON (QuestionTempSave), stored update times
     * (Data_waicheng) and the raw pinlei and paging responses, each looked up by the task id.
     */
    public FinalDb database;
    /**
     * Created in initViews on the main thread, so messages sent from the sleeping threads and
     * download callbacks are handled on the UI thread. Codes: 0 toasts and closes, 1 advances the
     * title-image queue, 2 dismisses the dialog with a toast, 4 fetches paging data and then
     * builds the pages.
     */
    private Handler handler;
    private TextView titleView;
    private MyViewPager viewPager;
    /**
     * One view per question in the same order as questions, so an index valid for one list is
     * valid for the other; the page listener relies on that to find a page's title image view.
     */
    private List<View> pageViews;
    private MyViewPagerAdapter pagerAdapter;
    /**
     * The whole parsed response; besides the question list it supplies webImagePath, updateTime
     * and status, and handler message 1 reads the image base path from it while the download queue
     * runs.
     */
    private QuestionRetData retData;
    /**
     * Null when the parsed task has no question list; every load path checks it before building
     * pages, while showQuestions, right() and the page listener use it without a check.
     */
    private ArrayList<Question> questions;
    private UserInfo userInfo;

    /**
     * Zero-based index of the shown page; the counter label shows currentPage + 1, so page 0 reads
     * "1".
     */
    private int currentPage = 0;
    /**
     * Index of the page left in the last onPageSelected call; its title bitmap is released there.
     */
    private int previousPage;
    private String updateTime;
    /**
     * Task status from the parsed response; the value "Y" makes the load paths fetch pinlei data
     * again even when a stored copy exists.
     */
    private String status;
    /**
     * Taken from the last Data_waicheng row for the task and sent as the updateTime request
     * parameter; stays null while no such row exists.
     */
    private String lastUpdateTime;
    private Dialog loadingDialog;
    /**
     * Base address prepended to each titleMedia name, e.g. a base ending in a slash plus "q1.jpg"
     * gives the full image address. Static so addPagingImage and the QuestionImageActivity intents
     * can read it; it stays "" until a task is parsed.
     */
    public static String webImagePath = "";
    /**
     * Reconfigured by initImageLoader on every onCreate; showQuestions and the page listener
     * display title images through it.
     */
    public static FinalBitmap imageLoader;
    /**
     * Queue of title-media names still to check; message 1 removes the head each time, and an
     * empty queue ends the chain with showQuestions.
     */
    private ArrayList<String> imageNames;
    private String taskId;
    private String subTaskId;

    // 储存“考查项”、“底下分页的整体数据”
    QuestionRetData_PinleiList pinleiData;
    /**
     * Last parsed paging response; both message 4 and addPagingQuestions overwrite it.
     */
    QuestionRetData_PagingList pagingData;
    List pinleiList;
    /**
     * Task_paging entries of the paging entry whose title id matched in addPagingQuestions.
     */
    List pagingList;

    /**
     * Maps "question_pagingList" + question id to that question's Question_Paging list, e.g. id
     * "q7" gives the key "question_pagingListq7".
     */
    Map<String, Object> pagingQuestionLists = new HashMap<String, Object>();
    /**
     * Input widgets built by addPagingItem, keyed by a kind prefix plus the paging question id,
     * such as "radioGroup" + id or "editText0" + id, so each item's answer view can be found again
     * by id.
     */
    Map<String, Object> answerViews = new HashMap<String, Object>();

    /**
     * Copied from subTaskId once the cache or a new server response is parsed, and passed to
     * QuestionPinleiActivity as "id_GloQuestion"; the file path in onCreate does not set it, so ""
     * is passed in that case.
     */
    private String globalQuestionId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        // The package version code is passed as the database version; getVersionCode returns -1 if
        // the package lookup fails.
        database = FinalDb.create(this, "afinal.db", true, getVersionCode(this), null);
        // Has to come first: it sets taskId, the handler and the loading dialog that both load
        // paths below use.
        initViews();
        // With external storage not mounted neither the file nor loadQuestions is tried, so no
        // pages are built.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String sdCardDir = Environment.getExternalStorageDirectory()
                    .getPath();
            // The same file saveToFile writes after an accepted server response: storage root +
            // topicDir + separator + taskId + ".txt", e.g. taskId "T42" gives ".../T42.txt". When
            // it exists, the database and server are not consulted at all.
            File file = new File(sdCardDir + AppConstants.topicDir
                    + File.separator + taskId + ".txt");
            if (file.exists()) {

                try {
                    FileInputStream fin = new FileInputStream(file);
                    // The buffer is sized by available() and filled by the read below; new String
                    // decodes with the platform charset, the same one saveToFile encodes with.
                    int length = fin.available();
                    byte[] buffer = new byte[length];

                    fin.read(buffer);
                    fin.close();
                    String body = new String(buffer);
                    Gson gson = new Gson();

                    retData = gson.fromJson(body, QuestionRetData.class);

                    // Any failure here, such as malformed JSON or a null link in the
                    // getRetData().getTask() chain, ends in the catch and leaves the screen
                    // without pages.
                    questions = (ArrayList<Question>) retData.getRetData()
                            .getTask().getQuestion();
                    // This path does not test for type "8" or "9": it goes straight to the
                    // title-image queue, and pinlei or paging sections use whatever rows earlier
                    // runs left in the database.
                    if (questions != null) {

                        webImagePath = retData.getRetData().getTask()
                                .getWebImagePath();
                        initPageNumbers();
                        downloadTitleImages();
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            } else {
                loadQuestions();
            }

        }
    }

    /**
     * Bound from the layout as a click handler; currentPage is moved first, and onPageSelected
     * then receives that same index.
     */
    public void left(View view) {
        if (currentPage > 0) {
            currentPage--;
            viewPager.setCurrentItem(currentPage, true);
        }
    }

    /**
     * Stops at questions.size() - 1, so with three questions the last reachable index is 2;
     * questions must already be set when this is tapped.
     */
    public void right(View view) {
        if (currentPage < questions.size() - 1) {
            currentPage++;
            viewPager.setCurrentItem(currentPage, true);
        }
    }

    // 在子线程中把问题数据写入SD卡
    private void saveToFile(final String fileName, final String content) {
        // The write runs on a new thread to keep file I/O off the UI thread; the stream is opened
        // without append, so each call replaces the task's earlier file.
        new Thread() {
            @Override
            public void run() {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    String sdCardDir = Environment.getExternalStorageDirectory()
                            .getPath();
                    // topicDir is created when missing because FileOutputStream cannot create the
                    // parent directory.
                    File dir = new File(sdCardDir + AppConstants.topicDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    try {
                        FileOutputStream fout = new FileOutputStream(dir
                                + File.separator + fileName + ".txt");
                        fout.write(content.getBytes());
                        fout.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    // 转义单引号，防止拼接进 where 条件的值破坏 SQL
    private static String escapeSql(String value) {
        // Example: "a'b" becomes "a''b", so "taskId='a''b'" stays a single literal; a null value
        // comes back as null and concatenates as the text "null".
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Set once cached question data was parsed in loadQuestions; it keeps the loading dialog
     * hidden and stops a failed server request from closing the screen, since the cached pages are
     * already up.
     */
    boolean dataLoaded = false;
    boolean exitRequested = false;


    /**
     * Labels of the pinlei entries for the current addPinleiList call; cleared at the start of
     * each call.
     */
    List pinleiNames = new ArrayList();
    /**
     * Position of every tapped pinlei row, in tap order, duplicates included.
     */
    private List clickedPositions = new ArrayList();

    /**
     * Keys "listView" + id and "mAdapter" + id hold each pinlei page's ListView and adapter.
     */
    Map<String, Object> pinleiViews = new HashMap<String, Object>();

    /**
     * 先读本地缓存的问题信息，再向服务器请求问题
     */
    private void loadQuestions() {
        // Stays "" when no cached row exists; the server callback treats "" as "take whatever
        // arrives".
        String myUpdateTime = "";
        // Example: taskId "T42" gives the condition "taskId='T42' and mytype='Question'".
        // deleteTempQuestion clears these rows before each new save, so normally one row matches;
        // the last row returned is used.
        List<QuestionTempSave> list_tempQuestionData = database
                .findAllByWhere(QuestionTempSave.class, "taskId='" + escapeSql(taskId)
                        + "' and mytype='Question'");
        if (list_tempQuestionData != null && list_tempQuestionData.size() > 0) {

            AppLog.debug("db data");
            final String questionData = list_tempQuestionData.get(list_tempQuestionData
                    .size() - 1).getQuestionData();

            retData = new QuestionRetData();
            Gson gson = new Gson();
            retData = gson.fromJson(questionData, QuestionRetData.class);
            questions = (ArrayList<Question>) retData.getRetData().getTask()
                    .getQuestion();

            globalQuestionId = subTaskId;
            AppLog.debug("id_GloQuestion Line1274 = " + globalQuestionId);

            //更新问题信息
            updateTime = retData.getRetData().getTask().getUpdateTime();
            if (updateTime != null && !"".equals(updateTime)) {
                Data_waicheng dataWaicheng = new Data_waicheng();
                dataWaicheng.setTaskId(taskId);
                dataWaicheng.setUpdateTimeLast(updateTime);
                database.save(dataWaicheng);
            }

            // Kept for the server callback: when the response text contains this same value, the
            // cached pages are left as they are.
            myUpdateTime = retData.getRetData().getTask().getUpdateTime();
            status = retData.getRetData().getTask().getStatus();

            if (questions != null) {
                webImagePath = retData.getRetData().getTask()
                        .getWebImagePath();
                // A plain substring test on the raw JSON: it matches only the exact text
                // "type":"8" without spaces around the colon, wherever it appears in the document.
                if (questionData.contains("\"type\":\"8\"")) {
                    List<QuestionsPinleiToDB> list_reason = database
                            .findAllByWhere(QuestionsPinleiToDB.class, "subjectId ='"
                                    + escapeSql(taskId) + "'");

                    // The stored pinlei data is reused only when a row exists and status is not
                    // "Y"; otherwise it is fetched again before any page is built.
                    if (list_reason != null && list_reason.size() > 0
                            && !"Y".equals(status)) {

                        // Type "9" goes through message 4, which fetches paging data and then
                        // builds the pages; otherwise the pages are built now without the
                        // title-image queue.
                        if (questionData.contains("\"type\":\"9\"")) {

                            handler.sendEmptyMessage(4);
                        } else {
                            initPageNumbers();
                            showQuestions();

                        }
                    }  else {
                        // 加载品类题
                            AsyncHttpClient httpClient = new AsyncHttpClient();
                            httpClient.setTimeout(AppConstants.connectTimeoutMillis);
                            final RequestParams params = new RequestParams();
                            params.put("subjectId", taskId);
                            final String subjectId = taskId;
                            AppLog.debug("请求品类题的链接" + AppConstants.penleiQuestionV2Url + "?subjectId=" + taskId);


                            // On a ret code of "100" the raw response is saved as a new
                            // QuestionsPinleiToDB row, which addPinleiList later reads as the last
                            // row; any other code builds no pages.
                            httpClient.get(AppConstants.penleiQuestionV2Url,
                                    params, new AsyncHttpResponseHandler() {

                                        @Override
                                        public void onSuccess(String t) {
                                            super.onSuccess(t);
                                            Gson gson = new Gson();
                                            pinleiData = gson.fromJson(t,
                                                    QuestionRetData_PinleiList.class);

                                            if ("100".equals(pinleiData.getRetStatus()
                                                    .getRetCode())) {

                                                QuestionsPinleiToDB saveObj = new QuestionsPinleiToDB();
                                                saveObj.setSubjectId(subjectId);
                                                saveObj.setQuestionData(t);

                                                database.save(saveObj);

                                                // 更新界面
                                                if (questionData.contains("\"type\":\"9\"")) {
                                                    handler.sendEmptyMessage(4);
                                                } else {

                                                    initPageNumbers();
                                                    showQuestions();

                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Throwable t, String strMsg) {
                                            super.onFailure(t, strMsg);

                                            // A failed pinlei request closes the screen even
                                            // though cached question data was parsed.
                                            CommonUtils
                                                    .makeToast(context,
                                                            getResources()
                                                                    .getString(
                                                                            R.string.timeout_pinlei),
                                                            Toast.LENGTH_SHORT).show();
                                            AppLog.debug("show tomeout Line1335");
                                            QuestionPreviewActivity.this.finish();
                                        }

                                    });



                    }
                } else {
                    //不包含type = 8
                    if (questionData.contains("\"type\":\"9\"")) {
                        handler.sendEmptyMessage(4);
                    } else {
                        initPageNumbers();
                        showQuestions();

                    }
                }
            } else {

                // The cached task has no question list: a background thread waits 2000 ms, then
                // message 0 shows a toast and closes the screen.
                new Thread() {
                    @Override
                    public void run() {

                        Thread.currentThread();
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(0);
                    }
                }.start();
            }

            // Set even when questions was null, so the dialog below stays hidden in that case too.
            dataLoaded = true;
        }

        if (!dataLoaded) {
            loadingDialog.show();
        }

            // The last Data_waicheng row for the task, which the cache branch above has just
            // appended when the cache held an update time.
            List<Data_waicheng> list_data = database.findAllByWhere(Data_waicheng.class,
                    "taskId ='" + escapeSql(taskId) + "'");
            if (list_data != null && list_data.size() > 0) {

                lastUpdateTime = list_data.get(list_data.size() - 1)
                        .getUpdateTimeLast();

            }
        // 向服务器请求问题
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(AppConstants.connectTimeoutMillis);
        final RequestParams params = new RequestParams();
        // uId and the GPS range come from the UserInfo singleton; updateTime may be null when no
        // Data_waicheng row exists.
        params.put("uId", userInfo.getuId());
        params.put("range", userInfo.getGPS());
        params.put("taskId", taskId);
        params.put("subTaskId", subTaskId);
        params.put("updateTime", lastUpdateTime);
        AppLog.debug("this is path:"
                + AppConstants.taskQuestionsByIdUrl + "?uId="
                + userInfo.getuId() + "&taskId=" + taskId
                + "&subTaskId=" + subTaskId
                + "&updateTime=" + lastUpdateTime);
        // Final copy so the anonymous callback can compare the response against the cached time.
        final String finalMyUpdateTime = myUpdateTime;
        httpClient.get(AppConstants.taskQuestionsByIdUrl, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(final String t) {

                        loadingDialog.dismiss();

                        // The response is handled when nothing was cached, or when the cached time
                        // text is absent from it. Example: cached "U1" and a response containing
                        // "U1" anywhere means nothing is done and the cached pages stay; a
                        // response without "U1" is handled.
                        if ("".equals(finalMyUpdateTime) || (t != null && finalMyUpdateTime != null && !"".equals(finalMyUpdateTime) &&
                                        t.indexOf(finalMyUpdateTime) == -1)) {
                            AppLog.debug("network data");
                            AppLog.debug("finalMyUpdateTime = "
                                    + finalMyUpdateTime);


                            Gson gson = new Gson();
                            retData = new QuestionRetData();
                            retData = gson.fromJson(t, QuestionRetData.class);
                            // retData is replaced before the code check, so the toast in the else
                            // branch can read errMsg from this response.
                            if (retData != null
                                    && retData.getRetStatus() != null
                                    && "100".equals(retData.getRetStatus()
                                    .getRetCode())) {


                                // Once this file exists, the next onCreate reads it and skips the
                                // database and server entirely.
                                saveToFile(taskId, t);

                                // Old 'Question' rows for the task are removed before the new one
                                // is saved, keeping one cached row per task.
                                deleteTempQuestion(taskId);
                                QuestionTempSave saveQuestionObj = new QuestionTempSave();
                                saveQuestionObj.setTaskId(taskId);
                                saveQuestionObj.setUid(userInfo
                                        .getuId());
                                saveQuestionObj.setQuestionData(t);
                                saveQuestionObj.setMytype("Question");
                                database.save(saveQuestionObj);

                                // The previous list is emptied here; only the branch for an empty
                                // cached time assigns a new one.
                                if (questions != null
                                        && questions.size() > 0) {
                                    questions.clear();
                                }

                                // No cache existed, so the new data is shown now; with a cache,
                                // the newer data was saved above and the dialog in the else branch
                                // closes the screen, so the next open reads the saved file.
                                if ("".equals(finalMyUpdateTime)) {


                                    questions = (ArrayList<Question>) retData
                                            .getRetData().getTask()
                                            .getQuestion();

                                    globalQuestionId = subTaskId;
                                        AppLog.debug("id_GloQuestion Line1421 = "
                                                + globalQuestionId);

                                    //更新问题信息
                                    updateTime = retData.getRetData()
                                            .getTask().getUpdateTime();
                                    status = retData.getRetData()
                                            .getTask().getStatus();
                                    if (updateTime != null
                                            && !"".equals(updateTime)) {
                                        Data_waicheng dataWaicheng = new Data_waicheng();
                                        dataWaicheng.setTaskId(taskId);
                                        dataWaicheng.setUpdateTimeLast(updateTime);
                                        database.save(dataWaicheng);
                                    }

                                    if (questions != null) {
                                        webImagePath = retData.getRetData()
                                                .getTask().getWebImagePath();

                                        // Routing matches the cache path, except that after a
                                        // pinlei fetch, or without type "8", non-"9" data goes
                                        // through downloadTitleImages, which builds the pages once
                                        // the image queue drains.
                                        if (t.contains("\"type\":\"8\"")) {

                                            List<QuestionsPinleiToDB> list_reason = database
                                                    .findAllByWhere(QuestionsPinleiToDB.class, "subjectId ='"
                                                            + escapeSql(taskId) + "'");

                                            if (list_reason != null && list_reason.size() > 0 && !"Y".equals(status)) {

                                                if (t.contains("\"type\":\"9\"")) {
                                                    handler.sendEmptyMessage(4);
                                                } else {
                                                    initPageNumbers();
                                                    showQuestions();

                                                }

                                            } else {
                                                // 加载品类题
                                                AsyncHttpClient httpClient = new AsyncHttpClient();
                                                httpClient.setTimeout(AppConstants.connectTimeoutMillis);
                                                final RequestParams params = new RequestParams();
                                                params.put("subjectId", taskId);
                                                final String subjectId = taskId;
                                                   Log.e("请求品类题的链接", AppConstants.penleiQuestionV2Url + "?subjectId=" + taskId);
                                                   AppLog.debug("请求品类题的链接" + AppConstants.penleiQuestionV2Url + "?subjectId=" + taskId);

                                                httpClient.get(AppConstants.penleiQuestionV2Url,
                                                        params, new AsyncHttpResponseHandler() {

                                                            @Override
                                                            public void onSuccess(String pinleiResult) {
                                                                super.onSuccess(pinleiResult);
                                                                Gson gson = new Gson();
                                                                pinleiData = gson.fromJson(pinleiResult,
                                                                        QuestionRetData_PinleiList.class);

                                                                if ("100".equals(
                                                                        pinleiData.getRetStatus().getRetCode())) {

                                                                       Log.e("品类题content = ", pinleiResult + "");
                                                                    QuestionsPinleiToDB saveObj = new QuestionsPinleiToDB();
                                                                    saveObj.setSubjectId(subjectId);
                                                                    saveObj.setQuestionData(pinleiResult);

                                                                    database.save(saveObj);

                                                                    // 更新界面
                                                                    if (t.contains("\"type\":\"9\"")) {
                                                                        handler.sendEmptyMessage(4);
                                                                    } else {
                                                                        initPageNumbers();
                                                                        downloadTitleImages();
                                                                    }


                                                                }
                                                            }

                                                            @Override
                                                            public void onFailure(
                                                                    Throwable t,
                                                                    String strMsg) {
                                                                super.onFailure(t,
                                                                        strMsg);
                                                                CommonUtils
                                                                        .makeToast(context,
                                                                                getResources()
                                                                                        .getString(
                                                                                                R.string.timeout),
                                                                                Toast.LENGTH_SHORT).show();
                                                                AppLog.debug("show tomeout Line1455");
                                                                QuestionPreviewActivity.this.finish();
                                                            }

                                                        });


                                            }
                                        } else {
                                            //不包含type = 8  普通问题
                                            if (t.contains("\"type\":\"9\"")) {
                                                handler.sendEmptyMessage(4);
                                            } else {
                                                initPageNumbers();
                                                downloadTitleImages();
                                            }
                                        }
                                    } else {

                                        new Thread() {
                                            @Override
                                            public void run() {
                                                Thread.currentThread();
                                                try {
                                                    Thread.sleep(2000);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                handler.sendEmptyMessage(0);
                                            }
                                        }.start();
                                    }


                                } else {
                                    // The dialog cannot be cancelled, so its single button, which
                                    // finishes the screen, is the only way out.
                                    new AlertDialog.Builder(context)
                                            .setTitle(
                                                    getResources().getString(
                                                            R.string.dialogbyme1))
                                            .setMessage(
                                                    getResources().getString(
                                                            R.string.activity150))
                                            .setPositiveButton(
                                                    getResources().getString(
                                                            R.string.confirm),
                                                    new DialogInterface.OnClickListener() {


                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {

                                                            exitRequested = true;
                                                            finish();
                                                        }
                                                    }).setCancelable(false)
                                            .show();
                                    AppLog.debug("点问卷更新了");
                                }


                            } else {
                                // Ret code other than "100": the server's errMsg is shown as a
                                // toast and no pages are built.
                                if (retData != null && retData.getRetStatus() != null) {
                                    Toast.makeText(
                                            context,
                                            retData.getRetStatus().getErrMsg(),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                            super.onSuccess(t);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {

                        // The dialog is dismissed and a toast shown either way; the screen closes
                        // only when no cached data was loaded.
                        loadingDialog.dismiss();
                        CommonUtils.makeToast(context,
                                getResources().getString(R.string.timeout), Toast.LENGTH_SHORT)
                                .show();

                        if (!dataLoaded) {
                            AppLog.debug("show tomeout Line1421");
                            QuestionPreviewActivity.this.finish();

                        }
                        super.onFailure(t, strMsg);
                    }
                });

    }



    /**
     * Resets the counter to "1" and sets the total to the list size, e.g. 12 questions show "1"
     * and "12"; both labels are found in initViews.
     */
    private void initPageNumbers() {
        currentNumberText.setText("1");
        if (questions != null) {
            totalNumberText.setText(String.valueOf(questions.size()));
        }


    }

    private TextView currentNumberText;
    private TextView totalNumberText;

    private void initViews() {
        context = this;

        handler = new Handler() {

            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Sent after the 2000 ms wait when the task has no question list.
                    case 0:
                        CommonUtils.makeToast(context,
                                getString(R.string.activity96), Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    // Each finished or failed download sends 1: the head name is dropped and the
                    // next one checked. Example: queue [a.jpg, b.jpg]; a.jpg downloads and 1 drops
                    // it; b.jpg already exists on disk, so 1 is sent at once and drops it; the
                    // queue is now empty, so the dialog is dismissed and showQuestions runs.
                    case 1:

                        imageNames.remove(0);
                        if (imageNames.size() > 0) {
                            String imageName = imageNames.get(0);
                            String sdCardPath = Environment
                                    .getExternalStorageDirectory()
                                    .getAbsolutePath();
                            File file = new File(sdCardPath
                                    + AppConstants.titleImageDir);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            File imageFile = new File(file.getAbsoluteFile(),
                                    imageName);
                            // Only names missing from titleImageDir are downloaded; existing files
                            // are skipped by sending 1 straight away.
                            if (!imageFile.exists()) {
                                downloadImage(retData.getRetData().getTask()
                                        .getWebImagePath(), imageName);

                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            loadingDialog.dismiss();
                            showQuestions();
                        }

                        break;
                    case 2:
                        loadingDialog.dismiss();
                        Toast.makeText(context,
                                getString(R.string.activity97), 0).show();
                        break;
                    // Paging data is requested every time this runs, without reading the stored
                    // rows first; a "100" response is saved and the pages are built directly,
                    // without the title-image queue.
                    case 4:

                        List<QuestionsPagingToDB> list_reason = database
                                .findAllByWhere(QuestionsPagingToDB.class, "subjectId ='"
                                        + escapeSql(taskId) + "'");

                    AsyncHttpClient httpClient = new AsyncHttpClient();
                        httpClient.setTimeout(AppConstants.connectTimeoutMillis);
                        final RequestParams params = new RequestParams();
                        params.put("subjectId", taskId);
                        final String subjectId = taskId;
                    AppLog.debug("请求分页题的链接"
                            + AppConstants.fenyeQuestionUrl + "?subjectId=" + taskId);


                        httpClient.get(AppConstants.fenyeQuestionUrl,
                                params, new AsyncHttpResponseHandler() {

                                    @Override
                                    public void onSuccess(String t) {
                                        super.onSuccess(t);

                                        Gson gson = new Gson();
                                        pagingData = gson.fromJson(t,
                                                QuestionRetData_PagingList.class);

                                        // Any other ret code builds no pages; a failed request
                                        // shows a toast and closes the screen.
                                        if (pagingData.getRetStatus() != null
                                                && "100".equals(pagingData.getRetStatus().getRetCode())) {

                                            QuestionsPagingToDB saveObj = new QuestionsPagingToDB();
                                            saveObj.setSubjectId(subjectId);
                                            saveObj.setQuestionData(t);

                                            database.save(saveObj);

                                            // 更新界面
                                            initPageNumbers();
                                                showQuestions();


                                        }
                                    }

                                    @Override
                                     public void onFailure(Throwable t, String strMsg) {
                                    super.onFailure(t, strMsg);
                                        CommonUtils
                                                .makeToast(context, getResources()
                                                                .getString(R.string.timeout_paging),
                                                        Toast.LENGTH_SHORT).show();
                                    AppLog.debug("show tomeout Line2477");
                                        QuestionPreviewActivity.this.finish();
                                    }

                                });

                        break;

                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // Set up before any load path so that showQuestions can display title images.
        initImageLoader(AppConstants.feedbackCacheDir);
        loadingDialog = CommonUtils.createLoadingDialog(context, getResources()
                .getString(R.string.dataloading));
        userInfo = UserInfo.getUniqueInstance();
        // The intent has to carry extras: taskId and subTaskId are read from them, and taskName
        // becomes the title.
        taskId = getIntent().getExtras().getString("taskId");
        subTaskId = getIntent().getExtras().getString(
                "subTaskId");
        titleView = (TextView) findViewById(R.id.questionTitle);
        titleView.setText(getIntent().getStringExtra("taskName"));

        viewPager = (MyViewPager) this.findViewById(R.id.questionViewPager);
        pageViews = new ArrayList<View>();

        currentNumberText = (TextView) findViewById(R.id.currentNO);
        totalNumberText = (TextView) findViewById(R.id.sumNO);
    }

    /**
     * Without mounted storage the cache path is cacheDir alone. The loader caches to that
     * directory, uses 20% of memory and 5 loading threads, shows questionimagebag while loading
     * and on failure, and limits bitmaps to 800x320.
     */
    private void initImageLoader(String cacheDir) {
        String sdCardPath = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            sdCardPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();

        }
        sdCardPath += cacheDir;
        File file = new File(sdCardPath);
        if (!file.exists()) {

            file.mkdirs();
        }

        imageLoader = FinalBitmap
                .create(this);
        imageLoader.configDiskCachePath(sdCardPath);
        imageLoader.configMemoryCachePercent(0.2f);
        imageLoader.configBitmapLoadThreadSize(5);
        imageLoader.configLoadingImage(R.drawable.questionimagebag);
        imageLoader.configLoadfailImage(R.drawable.questionimagebag);
        imageLoader.configBitmapMaxWidth(800);
        imageLoader.configBitmapMaxHeight(320);
    }

    /**
     * Fetches request + imageName into titleImageDir + imageName, e.g. a base ending in a slash
     * plus "a.jpg". Success and failure both send message 1, so one failed image does not stall
     * the queue.
     */
    private void downloadImage(String request, String imageName) {
        FinalHttp fd = new FinalHttp();
        final String sdCardPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        File file = new File(sdCardPath + AppConstants.titleImageDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The target path joins titleImageDir and the name directly, while the existence checks
        // use new File(dir, name); the two name the same file when titleImageDir ends with a
        // separator.
        final String absolutePath = sdCardPath + AppConstants.titleImageDir
                + imageName;
        fd.download(request + imageName, absolutePath, false,
                new AjaxCallBack<File>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);

                    }

                    @Override
                    public void onSuccess(File t) {
                        handler.sendEmptyMessage(1);
                        super.onSuccess(t);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {

                        handler.sendEmptyMessage(1);
                        super.onFailure(t, errorNo, strMsg);
                    }


                });
    }

    /**
     * Shows the dialog and starts the queue with its first name, letting the handler continue it;
     * with no title images the pages are built right away.
     */
    private void downloadTitleImages() {
        loadingDialog.show();
        imageNames = getTitleMedias(questions);
        if (imageNames.size() > 0) {
            String imageName = imageNames.get(0);
            String sdCardPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            File file = new File(sdCardPath + AppConstants.titleImageDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            File imageFile = new File(file.getAbsoluteFile(), imageName);
            if (!imageFile.exists()) {
                downloadImage(retData.getRetData().getTask().getWebImagePath(),
                        imageName);

            } else {
                handler.sendEmptyMessage(1);
            }
        } else {
            loadingDialog.dismiss();
            showQuestions();
        }

    }

    /**
     * Builds one page per question in list order, wires up the title images and the category and
     * paging sections, then installs the adapter. The first question's title media, when present,
     * is read right after the loop.
     */
    private void showQuestions() {

        // Pages are appended to pageViews, which is not cleared first.
        int questionCount = questions.size();
        for (int i = 0; i < questionCount; i++) {

            // 将所有的问题类型view加入至他们所对应的一页中
            Question question = questions.get(i);
            // QuestionFactory picks the view for the question; every view it returns must carry an
            // Integer tag, because the checks below unbox v.getTag().
            View v = QuestionFactory.getQuestionInstance(question, context)
                    .getView();
            // An optionValue of "8" swaps the camera button's background; setBackground exists
            // only from API 16, so older devices keep the layout's background.
            if (!TextUtils.isEmpty(questions.get(i).getOptionValue()) && "8".equals(questions.get(i).getOptionValue())) {
                Button myCamera = (Button) v.findViewById(R.id.endTaskTakePhoto);

                if (myCamera != null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        myCamera.setBackground(ContextCompat.getDrawable(QuestionPreviewActivity.this, R.drawable.pic_stitch_task_icon));
                    }

                }

            }

            pageViews.add(v);
            final ImageView imageView = (ImageView) v
                    .findViewById(R.id.taskPhoto);
            // Pages tagged 20 get no photo click; on the others a tap opens QuestionImageActivity
            // with the base path and this question's titleMedia.
            if ((imageView != null) && (v != null)
                    && ((Integer) v.getTag() != 20)) {
                final int index = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        Intent i = new Intent(context,
                                QuestionImageActivity.class);
                        i.putExtra("uri", QuestionPreviewActivity.webImagePath);
                        i.putExtra("name", questions.get(index).getTitleMedia());
                        startActivity(i);
                    }
                });
            }



            // Tag 20 pages get a pinlei list and tag 21 pages get the paging items, both built
            // from stored database rows.
            if ((Integer) v.getTag() == 20) {
                addPinleiList(questions.get(i).getId(), v, false);
            }

            if ((Integer) v.getTag() == 21) {

                addPagingQuestions(questions.get(i).getId(), v);
            }
        }

        // Only the first page's image is loaded here; the others load when selected. A local copy
        // under titleImageDir is preferred over the web address.
        if (!questions.isEmpty() && !TextUtils.isEmpty(questions.get(0).getTitleMedia())) {
            ImageView view = (ImageView) pageViews.get(0).findViewById(
                    R.id.taskPhoto);
            view.setVisibility(View.VISIBLE);
            String sdCardPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            File imageFile = new File(sdCardPath + AppConstants.titleImageDir,
                    questions.get(0).getTitleMedia());
            if (imageFile.exists()) {
                imageLoader.display(view, sdCardPath +
                        AppConstants.titleImageDir + questions.get(0)
                        .getTitleMedia());
            } else {
                imageLoader.display(view, webImagePath +
                        questions.get(0).getTitleMedia());
            }
        }

        viewPager.setFlipper(true);
        pagerAdapter = new MyViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPage);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example, swiping from page 0 to 1: previousPage becomes 0, currentPage 1, the
                // counter "2"; page 1's image is displayed and page 0's bitmap is released by
                // clearing the view and detaching the drawable callback.
                previousPage = currentPage;
                currentPage = position;
                currentNumberText.setText(String.valueOf(currentPage + 1));
                if (!TextUtils.isEmpty(questions.get(currentPage).getTitleMedia())) {
                    ImageView view = (ImageView) pageViews.get(currentPage)
                            .findViewById(R.id.taskPhoto);
                    view.setVisibility(View.VISIBLE);
                    String sdCardPath = Environment
                            .getExternalStorageDirectory().getAbsolutePath();
                    File imageFile = new File(sdCardPath
                            + AppConstants.titleImageDir, questions
                            .get(currentPage).getTitleMedia());
                    if (imageFile.exists()) {
                        imageLoader.display(view, sdCardPath +
                                AppConstants.titleImageDir + questions.get(currentPage).getTitleMedia());
                    } else {
                        imageLoader.display(view, webImagePath
                                + questions.get(currentPage).getTitleMedia());
                    }
                }

                if (previousPage <= questions.size()) {

                    if (!TextUtils.isEmpty(questions.get(previousPage).getTitleMedia())) {
                        final ImageView imageView = (ImageView) pageViews.get(
                                previousPage).findViewById(R.id.taskPhoto);
                        Drawable drawable = imageView.getDrawable();
                        imageView.setImageBitmap(null);
                        if (drawable != null) {
                            drawable.setCallback(null);
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }


    /**
     * Builds the paging items for the question whose id is task_id: the stored rows are looked up
     * by the screen's taskId, and task_id selects the entry whose paging title id equals it.
     */
    public void addPagingQuestions(String task_id, View v) {
        final LinearLayout l = (LinearLayout) v
                .findViewById(R.id.fenyeLayoutPinlei);

        l.setFocusable(true);
        l.setFocusableInTouchMode(true);

            AppLog.debug("paging getPagingData task_id =" + task_id);


        // The last stored row is used; message 4 saves one before the pages are built.
        List<QuestionsPagingToDB> list_reason = database.findAllByWhere(
                QuestionsPagingToDB.class, "subjectId ='" + escapeSql(taskId) + "'");

        if (list_reason != null && list_reason.size() > 0) {
            String questionData = list_reason
                    .get(list_reason.size() - 1).getQuestionData();
            Gson gson = new Gson();
            pagingData = gson.fromJson(questionData,
                    QuestionRetData_PagingList.class);


            if ("100".equals(pagingData.getRetStatus().getRetCode())) {
                List<RetData_pagingSmallList> tmp_list = pagingData
                        .getRetData_pagingList();
                // When several entries match, the last one wins.
                for (int t = 0; t < tmp_list.size(); t++) {
                    RetData_pagingSmallList paging = tmp_list.get(t);

                    if (task_id.equals(paging.getId_paging_title())) {
                        pagingList = paging.getRetData_paging().getTask_pagings();

                    }
                }


                // Only the first Task_paging's question list is rendered.
                if (pagingList != null && pagingList.size() > 0) {
                    final List question_paging = ((Task_paging) pagingList
                            .get(0)).getQuestion_pagings();

                    pagingQuestionLists.put("question_pagingList" + task_id,
                            question_paging);

                    List<String> mustAnswerList = new ArrayList<String>();
                    for (int i = 0; i < question_paging.size(); i++) {

                        if ("1".equals(((Question_Paging) question_paging.get(i))
                                .getMustAnswer())) {
                            mustAnswerList.add(((Question_Paging) question_paging
                                    .get(i)).getId());
                        }

                        Question_Paging tmpQuestionPaging = (Question_Paging) question_paging
                                .get(i);
                        // Items are numbered from 1. Example with three items: item 1, divider,
                        // item 2, divider, item 3, then a 50 px spacer.
                        addPagingItem(tmpQuestionPaging, l, (i + 1));
                        // 如果是最后一个 添加底部间隔
                        if (i == question_paging.size() - 1) {
                            addLargeSpacer(l);
                        } else {
                            // 在每一分页题目之间加一条虚线
                            addDividerLine(l);
                        }

                    }


                }
            }
        }

    }

    public void addPinleiList(final String id_pinlei_title, View v, Boolean boo) {

        pinleiNames.clear();
        // Holds the Task_pinlei objects in the same order as the labels, so a tapped row position
        // indexes it directly.
        final List pinlei_reason = new ArrayList<Task_pinlei>();

            List<QuestionsPinleiToDB> list_reason = database.findAllByWhere(
                    QuestionsPinleiToDB.class, "subjectId ='" + escapeSql(taskId) + "'");

            if (list_reason != null && list_reason.size() > 0) {
                String questionData = list_reason.get(list_reason.size() - 1)
                        .getQuestionData();
                AppLog.debug("pinleiti data=" + questionData);
                Gson gson = new Gson();
                pinleiData = gson.fromJson(questionData,
                        QuestionRetData_PinleiList.class);

                if ("100".equals(pinleiData.getRetStatus().getRetCode())) {
                    // Reset so a list matched for an earlier question is not reused when no entry
                    // matches this one.
                    pinleiList = null;
                    List<RetData_pinleiSmallList> tmp_list = pinleiData
                            .getRetData_pinleiList();
                    for (int t = 0; t < tmp_list.size(); t++) {
                        RetData_pinleiSmallList pinlei = tmp_list.get(t);


                        if (id_pinlei_title.equals(pinlei.getId_pinlei_title())) {
                            pinleiList = pinlei.getRetData_pinlei().getTask_pinleis();
                        }
                    }

                    if (pinleiList != null && pinleiList.size() > 0) {


                            for (int i = 0; i < pinleiList.size(); i++) {
                                Task_pinlei tmpPinlei = (Task_pinlei) pinleiList
                                        .get(i);
                                pinleiNames.add(tmpPinlei.getName_pinlei());
                                pinlei_reason.add(tmpPinlei);

                            }


                    }


                    ListView sortListView = (ListView) v.findViewById(R.id.sort_listview);
                    // One field for all pinlei pages, so each call points it at its own page's
                    // layout.
                    dongtaiLayout = (LinearLayout) v.findViewById(R.id.dongtailayout);

                    // Each label gets a space, a bullet and two spaces in front, e.g. "A" becomes
                    // " ●  A".
                    String[] obj = (String[]) pinleiNames.toArray(new String[pinleiNames.size()]);
                    List optionNameList = new ArrayList();
                    for (int i = 0; i < obj.length; i++) {
                        optionNameList.add(" \u25cf  " + obj[i]);
                    }
                    // Must be assigned before PinleiAdapter is created: the adapter's field
                    // initializer reads optionNames.length before its constructor body runs.
                    optionNames = (String[]) optionNameList.toArray(new String[optionNameList.size()]);
                    final String[] itemNames = optionNames;

                    PinleiAdapter mAdapter = new PinleiAdapter(context, optionNames);
                    sortListView.setAdapter(mAdapter);

                    // A tap clears dongtaiLayout and starts QuestionPinleiActivity for result with
                    // request code 23, passing the tapped Task_pinlei, the ids, the location text,
                    // the position and all labels.
                    sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View arg1,
                                                int position, long arg3) {

                            Task_pinlei potision_pinlei = (Task_pinlei) pinlei_reason
                                    .get(position);

                            dongtaiLayout.removeAllViews();
                            Intent mainIntent = new Intent(
                                    QuestionPreviewActivity.this,
                                    QuestionPinleiActivity.class);
                            Bundle b = new Bundle();
                            b.putSerializable("com.selvalia.taskmobile.par",
                                    potision_pinlei);
                            b.putString("id_GloQuestion", globalQuestionId);
                            b.putString("myPosition", userInfo.getMyLocationDesc());
                            b.putString("pinleiPositionId", id_pinlei_title);
                            b.putInt("position", position);
                            b.putStringArray("arr1", itemNames);
                            mainIntent.putExtras(b);
                            startActivityForResult(mainIntent, 23);
                            clickedPositions.add(position);

                        }

                    });
                    // Stored per question id so several pinlei pages keep separate list views and
                    // adapters.
                    pinleiViews.put("listView" + id_pinlei_title, sortListView);
                    pinleiViews.put("mAdapter" + id_pinlei_title, mAdapter);
                }
            }



    }

    public void back(View v) {
        finish();
    }

    /**
     * Keeps order and duplicates and skips null or empty names. Example: [a.jpg, "", a.jpg] gives
     * [a.jpg, a.jpg]; the second copy is found on disk if the first download succeeded.
     */
    private ArrayList<String> getTitleMedias(ArrayList<Question> questions) {
        ArrayList<String> list = new ArrayList<String>();
        for (Question q : questions) {
            if (q.getTitleMedia() != null && !q.getTitleMedia().equals("")) {
                list.add(q.getTitleMedia());
            }
        }
        return list;
    }

    /**
     * Feeds the label array to the pinlei ListView; getItemId returns the position itself.
     */
    private class PinleiAdapter extends BaseAdapter {

        /**
         * This initializer runs before the constructor and needs the outer optionNames already
         * set; the constructor then replaces the array.
         */
        private String[] items = new String[optionNames.length];
        private Context context;
        private int selectedIndex = -1;

        class ViewHolder {
            TextView textView;
        }

        public PinleiAdapter(Context context, String[] arrayList) {
            this.context = context;
            items = arrayList;

        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int postion) {
            return postion;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            // Rows are inflated once and reused through the ViewHolder tag; only a reused row gets
            // its text colour set to white.
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(
                        R.layout.sort_item, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView
                        .findViewById(R.id.sort_type_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.textView.setTextColor(Color.WHITE);
            }


            holder.textView.setText(items[position]);

            return convertView;

        }
    }

    /**
     * Paired with onPause so MobclickAgent sees each resume and pause of this screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(context);
    }

    private String[] optionNames;
    LinearLayout dongtaiLayout;

    /**
     * Returns the installed versionCode, or -1 when the package name cannot be found.
     */
    public int getVersionCode(Activity ct) {
        try {
            PackageManager manager = ct.getPackageManager();
            PackageInfo info;
            info = manager.getPackageInfo(ct.getPackageName(), 0);

            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * A full-width 50 px block with the main_bg background, placed after the last paging item.
     */
    public void addLargeSpacer(LinearLayout layout) {
        ImageView largeSpacer = new ImageView(context);
        LayoutParams largeSpacerlop = new LayoutParams(
                LayoutParams.FILL_PARENT, 50);
        largeSpacer.setBackgroundResource(R.drawable.main_bg);
        layout.addView(largeSpacer, largeSpacerlop);
    }

    // 添加虚线
    public void addDividerLine(LinearLayout layout) {
        ImageView topSpacer = new ImageView(context);
        LayoutParams lopTopSpacer = new LayoutParams(
                LayoutParams.FILL_PARENT, 30);
        topSpacer.setBackgroundResource(R.drawable.main_bg);
        layout.addView(topSpacer, lopTopSpacer);

        ImageView lineStyle = new ImageView(context);
        TextView dividerLineLeft = new TextView(context);
        LayoutParams lopLineStyle = new LayoutParams(
                LayoutParams.FILL_PARENT, 2);
        dividerLineLeft
                .setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.dotted_line));
        layout.addView(dividerLineLeft, lopLineStyle);

        ImageView bottomSpacer = new ImageView(context);
        LayoutParams lopBottomSpacer = new LayoutParams(
                LayoutParams.FILL_PARENT, 30);
        bottomSpacer.setBackgroundResource(R.drawable.main_bg);
        layout.addView(bottomSpacer, lopBottomSpacer);
    }

    /**
     * A 10 px main_bg gap between an item's image and its input.
     */
    public void addSmallSpacer(LinearLayout layout) {
        ImageView smallSpacer = new ImageView(context);
        LayoutParams smallSpacerlop = new LayoutParams(
                LayoutParams.FILL_PARENT, 10);

        smallSpacer.setBackgroundResource(R.drawable.main_bg);
        layout.addView(smallSpacer, smallSpacerlop);
    }

    /**
     * Adds an 80x40 image for every item, loaded from webImagePath + titleMedia through a new
     * FinalBitmap; a tap opens QuestionImageActivity, and the view is set GONE when titleMedia is
     * null or empty.
     */
    public void addPagingImage(final Question_Paging question_paging,
                               LinearLayout layout) {
        if (!"".equals(question_paging)) {
            ImageView image = new ImageView(context);
            ViewGroup.LayoutParams lop = new ViewGroup.LayoutParams(80, 40);
            image.setLayoutParams(lop);
            FinalBitmap bitmapLoader = FinalBitmap
                    .create(context);
            final String basePath = QuestionPreviewActivity.webImagePath;
            bitmapLoader.display(image, basePath
                    + question_paging.getTitleMedia());
            image.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(context, QuestionImageActivity.class);
                    i.putExtra("uri", basePath);
                    i.putExtra("name", question_paging.getTitleMedia());
                    startActivity(i);
                }
            });
            if ("".equals(question_paging.getTitleMedia())
                    || question_paging.getTitleMedia() == null) {
                image.setVisibility(View.GONE);
            }
            layout.addView(image);
        }
    }

    // 添加具体条目
    public void addPagingItem(final Question_Paging question_paging,
                              LinearLayout layout, final Integer regardIndex) {
        String type = question_paging.getType();
        if ("0".equals(type)) {
            // 填空题
            LinearLayout.LayoutParams lop = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            LinearLayout tk_LinearLayout = new LinearLayout(context);
            tk_LinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            final ImageView statusImage = new ImageView(context);
            TextView textView_tk = new TextView(context);
            textView_tk.setTextColor(getResources().getColor(
                    R.color.question_title_color));
            textView_tk.setText(regardIndex + "." + question_paging.getTitle());
            textView_tk.setTextSize(15);
            AppLog.debug("tian kong ti jin lai le" + question_paging.getTitle());
            final EditText editText_tk = new EditText(context);
            lop.setMargins(10, 0, 15, 0);
            if (Build.VERSION.SDK_INT >= 16) {
                editText_tk.setBackground(getResources().getDrawable(
                        R.drawable.edittext_loginx));
            } else {
                editText_tk.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.edittext_loginx));
            }

            // inputNum "1" switches the box to the phone keypad.
            if ("1".equals(question_paging.getInputNum())) {
                editText_tk.setInputType(InputType.TYPE_CLASS_PHONE);
            }


            // For required items the status icon shows answer while the box is empty and unanswer
            // once it holds text.
            if ("1".equals(question_paging.getMustAnswer())) {
                statusImage.setImageResource(R.drawable.answer);
                editText_tk.addTextChangedListener(new TextWatcher() {

                    public void onTextChanged(CharSequence s, int start, int before, int count) {


                    }

                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {


                    }

                    public void afterTextChanged(Editable s) {


                        if (editText_tk.getText().toString().equals("")) {

                            statusImage.setImageResource(R.drawable.answer);
                        } else {
                            statusImage.setImageResource(R.drawable.unanswer);
                        }


                    }

                });
            }

            tk_LinearLayout.addView(textView_tk);
            tk_LinearLayout.addView(statusImage);
            // Order for this type: title row, image, 10 px spacer, then the input.
            layout.addView(tk_LinearLayout, lop);
            // 添加问题相关的图片
            addPagingImage(question_paging, layout);
            addSmallSpacer(layout);
            // 添加输入框
            layout.addView(editText_tk, lop);
            answerViews.put("editText0" + question_paging.getId(), editText_tk);

        } else if ("1".equals(type)) {
            // 单选题
            LinearLayout.LayoutParams lop = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            lop.setMargins(10, 0, 15, 0);
            final LinearLayout lopLayout = new LinearLayout(context);
            lopLayout.setOrientation(LinearLayout.HORIZONTAL);
            final ImageView statusImage = new ImageView(context);
            TextView textView_dx = new TextView(context);
            textView_dx.setTextColor(getResources().getColor(
                    R.color.question_title_color));
            textView_dx.setText(regardIndex + "." + question_paging.getTitle());
            // 添加问题相关的图片
            addPagingImage(question_paging, layout);
            addSmallSpacer(layout);
            RadioGroup rg = new RadioGroup(context);
            // 取出选项值
            final String[] options = question_paging
                    .getOptionValue().split("`");
            Boolean result_boolean = false;
            String myResult = "";
            List endConditionList = new ArrayList();
            if (question_paging.getEndCondition() != null
                    && question_paging.getEndCondition().length() > 0
                    && !question_paging.getEndCondition().contains("==")) {

                endConditionList = Arrays.asList(question_paging
                        .getEndCondition().split(";"));

            }
            for (int r = 0; r < options.length; r++) {
                RadioButton rb = new RadioButton(context);
                rb.setTextSize(15);
                rb.setButtonDrawable(R.drawable.select_subject);
                rb.setTextColor(getResources().getColor(
                        R.color.register_text_color));
                rb.setText(options[r]);
                rb.setId(r);
                if (result_boolean && (Integer.valueOf(myResult) == r)) {
                    rb.setChecked(true);
                    rb.setButtonDrawable(R.drawable.selected_subject);
                    statusImage.setImageResource(R.drawable.unanswer);

                }
                rg.addView(rb);
            }
            // 第一次默认没选的情况
            if (!result_boolean && "1".equals(question_paging.getMustAnswer())) {
                statusImage.setImageResource(R.drawable.answer);
                rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {


                        statusImage.setImageResource(R.drawable.unanswer);

                    }
                });
            }

            lopLayout.addView(textView_dx);
            lopLayout.addView(statusImage);
            // 判断是否存在其它性质的选项
            if ("1".equals(question_paging.getOtherText()) || "2".equals(question_paging.getOtherText())) {

                final RadioButton rb = (RadioButton) LayoutInflater.from(context)
                        .inflate(R.layout.radiobutton, null);
                rb.setText("其它选项");
                rb.setId(options.length);
                rg.addView(rb);

                layout.addView(lopLayout, lop);
                layout.addView(rg);

                EditText myRadioButtonPlus = new EditText(context);

                if (Build.VERSION.SDK_INT >= 16) {
                    myRadioButtonPlus.setBackground(getResources().getDrawable(
                            R.drawable.edittext_background));
                } else {
                    myRadioButtonPlus.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.edittext_background));
                }

                LayoutParams lop_Story = new LayoutParams(300,
                        LayoutParams.WRAP_CONTENT);

                lop_Story.setMargins(10, 0, 25, 0);
                layout.addView(myRadioButtonPlus, lop_Story);

                answerViews.put("radioGroupOtherAnswer"
                        + question_paging.getId(), myRadioButtonPlus);

            } else {
                layout.addView(lopLayout, lop);
                layout.addView(rg);
            }

            answerViews.put("radioGroup" + question_paging.getId(), rg);

        } else if ("2".equals(type)) {
            LinearLayout.LayoutParams lop = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            lop.setMargins(10, 0, 15, 0);
            LinearLayout dx_LinearLayout = new LinearLayout(context);
            dx_LinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            final ImageView statusImage = new ImageView(context);
            // 创建一个内层的线性布局，以垂直方式排列
            LinearLayout innerLayout = new LinearLayout(context);
            innerLayout.setOrientation(LinearLayout.VERTICAL);
            TextView textView_dx = new TextView(context);
            textView_dx.setTextColor(getResources().getColor(
                    R.color.question_title_color));
            textView_dx.setText(regardIndex + "." + question_paging.getTitle());
            // 添加问题相关的图片
            addPagingImage(question_paging, layout);
            addSmallSpacer(layout);
            // innerLayout加CheckBox
            final String dx_options[] = question_paging
                    .getOptionValue().split("`");
            Boolean result_boolean = false;
            String[] myResultArray = new String[]{};
            List endConditionList = new ArrayList();
            if (question_paging.getVariables() != null
                    && question_paging.getEndCondition() != null
                    && question_paging.getVariables().length() > 0
                    && !question_paging.getVariables().contains("values")) {
                endConditionList = Arrays.asList((question_paging.getEndCondition())
                        .split(";"));

            }
            for (int c = 0; c < dx_options.length; c++) {
                final CheckBox checkBox = new CheckBox(context);
                checkBox.setTextSize(15);
                checkBox.setTextColor(getResources().getColor(
                        R.color.register_text_color));
                checkBox.setText(dx_options[c]);
                checkBox.setButtonDrawable(R.drawable.select_subject);
                checkBox.setId(c);
                if (result_boolean && (myResultArray.length > 0)
                        && (Arrays.asList(myResultArray).contains(String.valueOf(c)))) {
                    checkBox.setChecked(true);
                    statusImage.setImageResource(R.drawable.unanswer);

                }
                innerLayout.addView(checkBox);
            }



            // 判断是否加载额外输入框
            if ("1".equals(question_paging.getOtherText()) || "2".equals(question_paging.getOtherText())) {
                View view_plus = LayoutInflater.from(context).inflate(
                        R.layout.checkboxplus, null);
                CheckBox checkBoxPlus = (CheckBox) view_plus
                        .findViewById(R.id.checkBoxPlus);
                checkBoxPlus.setText(getResources().getString(R.string.activity162));
                checkBoxPlus.setId(dx_options.length);

                EditText editTextPlus = (EditText) view_plus
                        .findViewById(R.id.editTextPlus);
                if (question_paging.getInputNum() != null && question_paging.getInputNum().equals("1")) {
                    editTextPlus.setInputType(InputType.TYPE_CLASS_NUMBER);

                }
                answerViews.put("checkBoxPlus" + question_paging.getId(), checkBoxPlus);
                answerViews.put("editTextCheckBoxPlus" + question_paging.getId(),
                        editTextPlus);
                innerLayout.addView(view_plus);
            }




            // The required icon is set once here; no listener updates it for this type.
            if (!result_boolean && "1".equals(question_paging.getMustAnswer())) {
                statusImage.setImageResource(R.drawable.answer);

            }
            dx_LinearLayout.addView(textView_dx);
            dx_LinearLayout.addView(statusImage);
            layout.addView(dx_LinearLayout, lop);

            layout.addView(innerLayout);

            answerViews
                    .put("layoutMultiChoice" + question_paging.getId(), innerLayout);

        } else if ("3".equals(type)) {
            LinearLayout.LayoutParams lop = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            lop.setMargins(10, 0, 15, 0);
            final LinearLayout zp_LinearLayout = new LinearLayout(context);
            zp_LinearLayout.setOrientation(LinearLayout.HORIZONTAL);

            final ImageView statusImage = new ImageView(context);
            TextView textView_zp = new TextView(context);
            textView_zp.setTextColor(getResources().getColor(
                    R.color.question_title_color));
            textView_zp.setText(regardIndex + "." + question_paging.getTitle());
            // 添加问题相关的图片
            addPagingImage(question_paging, layout);
            addSmallSpacer(layout);
            // 创建一个内层的线性布局，以水平方式排列
            final LinearLayout innerLayout = new LinearLayout(context);
            innerLayout.setOrientation(LinearLayout.HORIZONTAL);

            final LinearLayout frameImageLayout = new LinearLayout(context);

            frameImageLayout.setBackgroundResource(R.drawable.photo_count);
            // A 100x100 button with the take_photo background; the invisible TextView keeps a gap
            // between it and the framed 50x110 image slot.
            final Button picture_bt = new Button(context);
            picture_bt
                    .setLayoutParams(new LinearLayout.LayoutParams(100, 100));
            // 点击摄像按钮的背景图片
            picture_bt.setBackgroundResource(R.drawable.take_photo);
            final ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(50, 110));
            Boolean result_boolean = false;
            TextView textNull = new TextView(context);
            textNull.setText("jig");
            textNull.setVisibility(View.INVISIBLE);
            frameImageLayout.addView(imageView);
            innerLayout.addView(picture_bt);
            innerLayout.addView(textNull);
            innerLayout.addView(frameImageLayout);
            if (!result_boolean && "1".equals(question_paging.getMustAnswer())) {
                statusImage.setImageResource(R.drawable.answer);
            }
            zp_LinearLayout.addView(textView_zp);
            zp_LinearLayout.addView(statusImage);
            layout.addView(zp_LinearLayout, lop);
            layout.addView(innerLayout);

            // The status icon and image slot are stored per item id so they can be updated after a
            // photo is taken.
            answerViews.put("imageViewIvAnswer" + question_paging.getId(), statusImage);
            answerViews.put(
                    "imageView" + question_paging.getId(), imageView);

        } else if ("7".equals(type)) {
            LinearLayout.LayoutParams lop = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            lop.setMargins(10, 0, 15, 0);

            // Type "7" shows only its numbered title, after the image and spacer.
            TextView textView_wzt = new TextView(context);
            textView_wzt.setTextColor(getResources().getColor(
                    R.color.question_title_color));
            textView_wzt.setText(regardIndex + "."
                    + question_paging.getTitle());
            // 添加问题相关的图片
            addPagingImage(question_paging, layout);
            addSmallSpacer(layout);
            layout.addView(textView_wzt, lop);

        }
    }

    /**
     * Deletes every 'Question' cache row whose taskId equals the argument; the caller passes the
     * task id.
     */
    private void deleteTempQuestion(String uid) {
        database.deleteByWhere(QuestionTempSave.class, "taskId='" + escapeSql(uid)
                + "' and mytype='Question'");
    }
}
