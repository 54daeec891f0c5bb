package com.selvalia.taskmobile.module.task;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.RecordAudioService;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.PermissionChecker;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionRetData;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * Shows a task's questions one page at a time in a pager. It restores its full state after
 * recreation and can resume answers saved on an earlier visit.
 */
public class QuestionActivity_new extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {
    public static net.tsz.afinal.a_2 afinalTool;
    public static String webImagePath = "";
    public FinalDb db;
    public Calendar calendar;
    public String isMark;
    public String levelValue;
    private Context context;
    private String upStatus;
    private String subTitle;
    private String time;
    private Dialog imageLoadingDialog;
    private Dialog loadingDialog;
    private Dialog uploadDialog;
    private Dialog loadingDialog2;
    private ProgressDialog progressDialog;
    private AllSaveQuestionAnswer allAnswers;
    private AllSaveQuestionAnswer allSaveAnswerForPaging;
    private TextView currentNoText;
    private TextView sumNoText;
    private String responseId;
    private String tempName;
    private String tempImageDir;
    private String dcimDir;
    private String cutDir;
    private String updateTimeWaichengLast;
    private String updateTimeWaicheng;
    private String statusWaicheng;
    private String takePictureTime;
    private String locations;
    private TextView questionTitleView;
    private MyViewPager viewPager;
    private ImageView questionLeftArrow;
    private ImageView questionRightArrow;
    private List<View> pageViews;
    private QuestionRetData retData;
    private String issku;
    private ArrayList<Question> questions;
    private String pictureQuality;
    private RelativeLayout bottomLayout;
    private Button quickCommitButton;
    private Button laterCommitButton;
    private UserInfo userInfo;
    private String taskId;
    private String subTaskId;
    private String reward;
    private String title;
    private String[] valueArray;
    private ProgressDialog locatingDialog;
    private String uploadDistance;
    private PermissionChecker permissionChecker;
    private LinearLayout contentLayout;
    private ImageView playIcon;
    private ImageView recordStopImage;
    private TextView recordDurationText;
    private boolean bool;
    private String recordPath;
    private Boolean needRefresh;
    private int last;
    private long currentTime;
    private String cutPicturesPath;
    ArrayList<Integer> indexList = new ArrayList<>();
    boolean answersCollected = false;
    /**
     * Starts as "1" until the task data or the restored state supplies a value.
     */
    private String uploadLater = "1";
    /**
     * Both threshold and checkOblique stay 0.0 unless the task data or the restored state supplies
     * a value.
     */
    private double threshold = 0.0;
    private double checkOblique = 0.0;
    /**
     * Zero-based index of the question page currently shown.
     */
    private int currentIndex = 0;
    private int selectImageCount = 0;
    private int photoNumber = 0;
    private String modifyPictureName = "";
    private String bagId = "";
    private boolean isPlay = false;
    private boolean isFirst = false;
    private boolean isStopRecord = false;
    private String outPath = "";
    private String radio = "";
    private int compress = 0;
    private boolean isEndCondition = false;
    private boolean endTaskNoAnswer = false;
    Map<String, Object> paramMap = new HashMap<>();
    Map<String, Object> valueMap = new HashMap<>();
    private List itemList = new ArrayList<>();
    private String globalId = "";
    private Boolean isEnabled = true;
    boolean overPaging = false;
    private String bagType = "";
    private boolean fromOtherTasksActivity = false;
    private boolean thisClickCanBook = false;
    private boolean isVerifyHasUploadCount = false;
    boolean isNoSign = false;
    boolean isHandled = false;

    public void left(View view) {
        // Going back is blocked when upStatus is "0", which also hides the left arrow in onCreate,
        // and on the first page (index 0). upStatus must be non-null here.
        if(!this.upStatus.equals("0") && this.currentIndex!=0) {
            this.viewPager.setCurrentItem(currentIndex-1, true);
        }
    }

    /**
     * After next() returns, both branches take one off currentIndex. Only when endTaskNoAnswer is
     * false does the pager then move, to one past that decremented value. Keep the decrement and
     * the +1 together, or the page and the index drift apart.
     */
    public void right(View view) {
        next(currentIndex + 1);
        if (endTaskNoAnswer == false) {
            currentIndex--;
            viewPager.setCurrentItem(currentIndex+1, true);
        }
        else {
            currentIndex--;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        calendar = Calendar.getInstance();
        permissionChecker = new PermissionChecker(this);

        //申请音频焦点
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The focus request result is only logged. The activity continues whether or not focus was
        // granted.
        int request = am.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (request == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.e("record", "获取了焦点");
        } else if (request == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            Log.e("record", "获取焦点失败");
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("QUESTION_RECORD_ACTION");
        //注册广播
        registerReceiver(recordReceiver, intentFilter);
        Intent callIntent = new Intent(this, RecordAudioService.class);
        // From Android O on, a service started while the app may be in the background must go
        // through startForegroundService. The service then has to call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(callIntent);
        } else {
            startService(callIntent);
        }
        CommonUtils.showFirstGuide(QuestionActivity_new.this, R.id.r3, R.drawable.newuser_questionnaire, "FirstLogin");
        context = this;

        locatingDialog = CommonUtils.createProgressDialog(
                context, getString(R.string.activity104));

        db = FinalDb.create(this, "afinal.db", true, getDbVersion(this), null);

        // A restored bundle means the activity was recreated. Every field is read back and the
        // views and dialogs are rebuilt, because the new instance starts with none of them.
        if (savedInstanceState != null) {
            // These keys must match the ones used when the state is saved. Several differ from the
            // field names ("title_son", "sub_reward_H", "frombaidumapnew", "ispaging",
            // "responsedId"). A missing key gives null for strings and objects, 0 for numbers and
            // false for booleans, without any error.
            allAnswers = (AllSaveQuestionAnswer) savedInstanceState.getSerializable("allSaveQuestionAnswer");
            allSaveAnswerForPaging = (AllSaveQuestionAnswer) savedInstanceState.getSerializable("allSaveQuestionAnswerForPaging");
            isNoSign = savedInstanceState.getBoolean("isnosign");
            upStatus = savedInstanceState.getString("upStatus");
            userInfo = (UserInfo) savedInstanceState.getSerializable("userInfo");
            locations = savedInstanceState.getString("locations");
            title = savedInstanceState.getString("title");
            subTitle = savedInstanceState.getString("title_son");
            bagId = savedInstanceState.getString("bagId");
            currentIndex = savedInstanceState.getInt("questionNO");
            questions = savedInstanceState.getParcelableArrayList("tasks");
            uploadLater = savedInstanceState.getString("uploadLater");
            pictureQuality = savedInstanceState.getString("pictureQuality");
            threshold = savedInstanceState.getDouble("threshold");//图片模糊检测阈值
            checkOblique = savedInstanceState.getDouble("checkOblique");
            issku = savedInstanceState.getString("issku");
            uploadDistance = savedInstanceState.getString("uploaddistance");//上传距离
            // webImagePath is static, but statics do not survive the process being killed, so it
            // is restored from the bundle like the other fields.
            webImagePath = savedInstanceState.getString("webUrl");
            radio = savedInstanceState.getString("radio");
            taskId = savedInstanceState.getString("taskId");
            subTaskId = savedInstanceState.getString("subTaskId");
            reward = savedInstanceState.getString("reward");
            time = savedInstanceState.getString("time");
            responseId = savedInstanceState.getString("responsedId");
            modifyPictureName = savedInstanceState.getString("modifyPictureName");
            tempName = savedInstanceState.getString("tempName");
            tempImageDir = savedInstanceState.getString("tempImageDir");
            dcimDir = savedInstanceState.getString("dcimDir");
            cutDir = savedInstanceState.getString("cutDir");
            updateTimeWaichengLast = savedInstanceState.getString("updateTime_waicheng_last");
            updateTimeWaicheng = savedInstanceState.getString("updateTime_waicheng");
            statusWaicheng = savedInstanceState.getString("status_waicheng");
            takePictureTime = savedInstanceState.getString("takePictureTime");
            recordPath = savedInstanceState.getString("record_path");
            outPath = savedInstanceState.getString("outPath");
            radio = savedInstanceState.getString("radio");
            cutPicturesPath = savedInstanceState.getString("cutPicturesPath");
            isMark = savedInstanceState.getString("isMark");
            levelValue = savedInstanceState.getString("sub_reward_H");
            compress = savedInstanceState.getInt("compress");
            last = savedInstanceState.getInt("last");
            selectImageCount = savedInstanceState.getInt("select_image_count");
            photoNumber = savedInstanceState.getInt("photo_number");
            currentTime = savedInstanceState.getLong("currentTime");
            overPaging = savedInstanceState.getBoolean("overPaging");
            bagType = savedInstanceState.getString("frombaidumapnew");
            thisClickCanBook = savedInstanceState.getBoolean("thisclickcanbook");
            isVerifyHasUploadCount = savedInstanceState.getBoolean("isVerifyHasUploadCount_glo");
            answersCollected = savedInstanceState.getBoolean("ispaging");
            isEndCondition = savedInstanceState.getBoolean("isEndCondition");
            endTaskNoAnswer = savedInstanceState.getBoolean("endTaskNoAnswer");
            needRefresh = savedInstanceState.getBoolean("needRefresh");
            isPlay = savedInstanceState.getBoolean("isPlay");
            isFirst = savedInstanceState.getBoolean("isfirst");
            isStopRecord = savedInstanceState.getBoolean("isStopRecord");
            bool = savedInstanceState.getBoolean("bool");
            fromOtherTasksActivity = savedInstanceState.getBoolean("fromOtherTasksActivity");

            // A null or empty radio means compress 0; otherwise radio must be an integer string,
            // or parseInt throws.
            if (radio == null || radio.equals("")) {
                compress = 0;
            } else {
                compress = Integer.parseInt(radio);
            }
            context = this;
            checkDirectory(AppConstants.feedbackCacheDir);//检查文件夹是否存在
            loadingDialog = CommonUtils.createLoadingDialog(this,
                    getResources().getString(R.string.dataloading));

            uploadDialog = CommonUtils.createLoadingDialog(this,
                    getResources().getString(R.string.upload));

            loadingDialog2 = CommonUtils.createLoadingDialog(this,
                    getResources().getString(R.string.uploadlater));

            imageLoadingDialog = CommonUtils.createProgressDialog(this,
                    getResources().getString(R.string.imageloading));

            progressDialog = new ProgressDialog(this);
            questionTitleView = (TextView) findViewById(R.id.questionTitle);
            viewPager = (MyViewPager) findViewById(R.id.questionViewPager);
            pageViews = new ArrayList<>();
            bottomLayout = (RelativeLayout) findViewById(R.id.endTaskButtonLayout);
            quickCommitButton = (Button) findViewById(R.id.endTaskQuickCommit);
            laterCommitButton = (Button) findViewById(R.id.endTaskLaterCommit);

            questionLeftArrow = (ImageView) findViewById(R.id.questionLeft);
            questionRightArrow = (ImageView) findViewById(R.id.questionRight);
            currentNoText = (TextView) findViewById(R.id.currentNO);//第几个任务
            sumNoText = (TextView) findViewById(R.id.sumNO);//总任务数

            quickCommitButton.setOnClickListener(this);
            laterCommitButton.setOnClickListener(this);

            // Only the part before the first underscore is shown, so "A_B" displays "A". title
            // must be non-null.
            if (title.contains("_")) {
                questionTitleView.setText(title.split("_")[0]);
            } else {
                questionTitleView.setText(title);
            }

            if (upStatus.equals("0")) {
                questionLeftArrow.setVisibility(View.GONE);
            }

            // currentIndex is zero-based, so index 0 displays "1".
            currentNoText.setText(String.valueOf(currentIndex + 1));

            if (null != questions) {
                sumNoText.setText(String.valueOf(questions.size()));//总条目

                // The quick-commit and later-commit bar appears only on the last question. With 5
                // questions, that is currentIndex 4.
                if (questions.size() == currentIndex + 1) {
                    bottomLayout.setVisibility(View.VISIBLE);//开启底部快速提交或者稍候提交模块
                }
            }

            contentLayout = (LinearLayout) findViewById(R.id.activity_question_record_layout);
            playIcon = (ImageView) findViewById(R.id.activity_question_btn_record);
            recordStopImage = (ImageView) findViewById(R.id.activity_question_btn_stop);//stop image
            recordDurationText = (TextView) findViewById(R.id.activity_question_record_duration_text); // recorder stat text
            playIcon.setOnClickListener(new RecordClickListener());
            recordStopImage.setOnClickListener(new RecordClickListener());

            initQuestionViews();
        }

        else {
            //first in process
            initData();

            AllSaveQuestionAnswer allSaveQuestionAnswer = null;
            // When opened from another task screen, the answers come from the intent, and the
            // cached file answersDir/<subTaskId>/<responseId>.dat is deleted. The intent extra
            // must be present, because its getters are called right away. Since that object is
            // non-null, the resume dialog below is always shown in this case.
            if (fromOtherTasksActivity) {
                allSaveQuestionAnswer = (AllSaveQuestionAnswer) getIntent()
                        .getSerializableExtra("fromOtherTasksActivityForData");
                //其他页面进入的，删除可能存在的缓存文件
                CommonUtils.deleteFile(AppConstants.answersDir,
                        allSaveQuestionAnswer.getSubTaskId()
                            + File.separator
                                + allSaveQuestionAnswer.getResponseId() + ".dat");
            }

            else {
                // On a normal entry, previously saved answers are looked up in tempSaveDir as
                // <subTaskId>.dat. A null result means there is nothing to resume.
                String fileName = subTaskId + ".dat";
                allSaveQuestionAnswer = readAnswersFromFile(AppConstants.tempSaveDir, fileName);
            }

            if (allSaveQuestionAnswer != null) {
                // The anonymous listeners below can only capture an effectively final local, and
                // allSaveQuestionAnswer is assigned more than once, so it is copied first.
                final AllSaveQuestionAnswer answers = allSaveQuestionAnswer;
                // The dialog cannot be cancelled, so the user must pick one. Confirm resumes from
                // the saved answers. Cancel deletes them and the key for responseId, then loads
                // the questions fresh.
                new AlertDialog.Builder(context).setTitle(
                        getResources().getString(R.string.dialogbyme1)).setMessage(
                        getResources().getString(R.string.activity68)).setPositiveButton(
                        getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadingDialog.dismiss();
                                allAnswers = answers;
                                loadQuestions();
                            }
                        }).setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadingDialog.dismiss();
                                deleteAnswers();
                                deleteKey(responseId);
                                loadQuestions2();
                            }
                        }).setCancelable(false).show();
            }

            else {
                // needRefresh is a Boolean that is unboxed here, so initData must have set it by
                // this point.
                if (needRefresh) {
                    loadQuestions2();
                }

                else {
                    //normal process
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                        //从本地读取线索内容
                        String fileUrl = Environment.getExternalStorageDirectory().getPath();
                        // The cached question file is <external storage><topicDir>/<taskId>.txt.
                        // If it is absent, the questions are loaded through loadQuestions2
                        // instead.
                        fileUrl = fileUrl + AppConstants.topicDir + File.separator + taskId + ".txt";
                        File file = new File(fileUrl);
                        if (file.exists()) {
                            try {
                                FileInputStream inputStream = new FileInputStream(file);
                                byte[] buffer = new byte[inputStream.available()];
                                inputStream.read(buffer);
                                inputStream.close();
                                // The bytes are decoded with the platform default charset, which
                                // is UTF-8 on Android.
                                String result = new String(buffer);
                                Gson gson = new Gson();
                                loadingDialog.dismiss();

                                retData = new QuestionRetData();
                                retData = gson.fromJson(result, QuestionRetData.class);
                                // Only retCode "100" is treated as success; any other code shows
                                // the server's errMsg as a toast.
                                if (retData.getRetStatus().getRetCode().equals("100")) {
                                    questions = (ArrayList<Question>) retData.getRetData()
                                            .getTask()
                                            .getQuestion();

                                    uploadLater = retData.getRetData().getTask().getUploadLater();
                                    if (!CommonUtils.isEmpty(retData.getRetData().getTask().getFuzzyValve())) {
                                        // Only the part before the first underscore is parsed, so
                                        // "0.35_x" gives 0.35. A non-numeric value throws
                                        // NumberFormatException, which the IOException handlers
                                        // below do not catch. An empty value leaves the default of
                                        // 0.0.
                                        threshold =
                                                Double.parseDouble(retData.getRetData()
                                                        .getTask()
                                                        .getFuzzyValve()
                                                        .split("_")[0]);
                                    }
                                    if (!CommonUtils.isEmpty(retData.getRetData()
                                            .getTask()
                                            .getCheckOblique())) {
                                        checkOblique =
                                                Double.parseDouble(retData.getRetData()
                                                        .getTask()
                                                        .getCheckOblique()
                                                        .split("_")[0]);
                                    }
                                    // pictureQuality is overwritten only by a non-empty value, so
                                    // an earlier value is kept otherwise.
                                    if (!CommonUtils.isEmpty(retData.getRetData()
                                            .getTask()
                                            .getPictureQuality())) {
                                        pictureQuality =
                                                retData.getRetData().getTask().getPictureQuality();
                                    }
                                    issku = retData.getRetData().getTask().getIssku();
                                    uploadDistance = retData.getRetData().getTask().getUploaddistance();

                                    // The task is saved when issku is "1" or when temp3 is
                                    // non-empty. If both hold, saveTempTask runs twice.
                                    if ("1".equals(issku)) {
                                        saveTempTask(taskId);
                                    }

                                    if (!CommonUtils.isEmpty(retData.getRetData().getTask().getTemp3())) {
                                        saveTempTask(taskId);
                                    }

                                    // globalId takes the subtask id once the task data has loaded
                                    // successfully.
                                    globalId = subTaskId;
                                    AppLog.debug("id_GloQuestion Line365 = " + globalId);
                                    if (null != questions) {
                                        webImagePath =
                                                retData.getRetData().getTask().getWebImagePath();

                                        showQuestionCount();
                                        initPages(true);
                                    }

                                    else {
                                        // With no questions, message 0 is sent to the handler
                                        // after a 2-second pause. The pause runs on a worker
                                        // thread so the UI thread is not blocked. An interrupt
                                        // only cuts the wait short; the message is still sent.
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
                                }

                                else {
                                    Toast.makeText(QuestionActivity_new.this,
                                            retData.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        else {

                            loadQuestions2();
                        }
                    }
                }
            }
        }
    }
}
