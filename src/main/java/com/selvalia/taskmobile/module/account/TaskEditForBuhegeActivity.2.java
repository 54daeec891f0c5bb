package com.selvalia.taskmobile.module.account;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.a.a_2;
import com.a.a.a.c;
import com.a.a.a.g;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionRetData;
import com.selvalia.taskmobile.entity.QuestionRetData_PinleiList;
import com.selvalia.taskmobile.entity.QuestionsPinleiToDB;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class TaskEditForBuhegeActivity extends BaseActivity implements
		View.OnClickListener, OnGetGeoCoderResultListener {

	private Context context;
	private MyViewPager viewPager;
	private List<View> pageViews;
	
	private TextView headerText;
	private TextView pageNumberView;
	private TextView countView;
	
	private LinearLayout recordLayout;

	private ImageView recordButton;

	private ImageView stopButton;

	private TextView recordDurationText;

	public static FinalBitmap afinalHelper;
	private MediaPlayer mediaPlayer;
	
	private ArrayList<String> pictureNames;
	public static String mediaRoot = "";

	private String taskId;
	private String subTaskId;

	private QuestionRetData questionRetData;
	private AllSaveQuestionAnswer allAnswers;

	private ArrayList<Question> questions;
	public static int activeRecordIndex;

	private String taskName;
	private String lastSubTaskId = "";

	private Handler handler;
	private UserInfo userInfo;
	private Dialog loadingDialog2;

	private RelativeLayout bottomBar;

	private String answerTime;

	private String markFlag;

	private String pendingValue;

    private String pictureQuality;

    String responseId;

    public FinalDb database;
    QuestionRetData_PinleiList pinleiList;

    Map<String, Object> valueMap = new HashMap<>();

    boolean answerChanged = false;

    String userId = "";

    boolean isSkuTask = false;

    private double fuzzyValue = 0.0;

    private double checkOblique = 0.0;



    /**
     * 下载新的试卷
     */
    private void requestQuestions() {
        loadingDialog2.show();
        a_2 fh = new a_2();
        fh.a(AppConstants.connectTimeoutMillis);
        final g params = new g();
        params.a("uId", userId);
        params.a("responseid", responseId);
        AppLog.debug("uId===" + userId);
        AppLog.debug(AppConstants.taskQuestionsForEditUrl+"?responseid=" + responseId+""+"&"+"uId="+userId);
        fh.a(AppConstants.taskQuestionsForEditUrl,params,
                new c() {
                    @Override
                    public void a(final String arg0) {
                        loadingDialog2.dismiss();
                        AppLog.debug("arg0====" + arg0);
                        saveTextToFile(taskId, arg0);
                        Gson gson = new Gson();
                        questionRetData = new QuestionRetData();
                        questionRetData = gson.fromJson(arg0,
                                QuestionRetData.class);
                        if (questionRetData != null
                                && questionRetData.getRetStatus() != null
                                && "100".equals(questionRetData.getRetStatus()
                                .getRetCode())) {
                            if(questions !=null && questions.size() >0){
                                questions.clear();
                            }
                            if("3".equals(questionRetData.getRetData().getTask().getIssku())){
                                isSkuTask = true;
                            }
                            questions = (ArrayList<Question>) questionRetData.getRetData().getTask()
                                    .getQuestion();
                            lastSubTaskId = subTaskId;
                            String str;
                            if(!CommonUtils.isEmpty(questionRetData.getRetData().getTask().getFuzzyValve())){
                                str = questionRetData.getRetData().getTask().getFuzzyValve().split("_")[0];
                                Log.i("gggg",""+str);
                                fuzzyValue = Double.parseDouble(str);
                            }
                            if(!CommonUtils.isEmpty(questionRetData.getRetData().getTask().getCheckOblique())){
                                str = questionRetData.getRetData().getTask().getCheckOblique().split("_")[0];
                                checkOblique = Double.parseDouble(str);
                            }
                            if(!CommonUtils.isEmpty(questionRetData.getRetData().getTask().getPictureQuality())){
                                pictureQuality = questionRetData.getRetData().getTask().getPictureQuality();
                            }
                            if (questions != null) {
                                mediaRoot = questionRetData.getRetData().getTask()
                                        .getWebImagePath();
                                if(arg0.contains("\"type\":\"8\"")) {
                                    List<QuestionsPinleiToDB> QuestionsPinleiToDBlist = database.b(QuestionsPinleiToDB.class, "subjectId" + " ='" + taskId + "'");
                                    if (QuestionsPinleiToDBlist != null && QuestionsPinleiToDBlist.size() > 0 && !("Y".equals(markFlag))) {
                                        if(arg0.contains("\"type\":\"9\"")) {
                                            handler.sendEmptyMessage(4);
                                        }else {
                                            updatePageCounter();
                                            setupPages();
                                        }
                                    } else {
                                        a_2 fh2 = new a_2();
                                        fh2.a(AppConstants.connectTimeoutMillis);
                                        final g params2 = new g();
                                        params2.a("subjectId", taskId);
                                        final String subjectId = taskId;
                                        Log.e("请求品类题的链接", AppConstants.penleiQuestionV2Url + "?subjectId=" + taskId);
                                        AppLog.debug("请求品类题的链接" + AppConstants.penleiQuestionV2Url + "?subjectId=" + taskId);
                                        fh2.a(AppConstants.penleiQuestionV2Url, params2, new c() {

                                            @Override
                                            public void a(String content) {
                                                super.a(content);
                                                Gson gson = new Gson();
                                                pinleiList = gson
                                                        .fromJson(content,
                                                                QuestionRetData_PinleiList.class);
                                                if ("100".equals(pinleiList
                                                        .getRetStatus().getRetCode())) {
                                                    Log.e("品类题content = ", "" + content);
                                                    QuestionsPinleiToDB questionsPinleiToDB = new QuestionsPinleiToDB();
                                                    questionsPinleiToDB.setSubjectId(subjectId);
                                                    questionsPinleiToDB.setQuestionData(content);
                                                    database.save(questionsPinleiToDB);
                                                    if(arg0.contains("\"type\":\"9\"")) {
                                                        handler.sendEmptyMessage(4);
                                                    }else {
                                                        //设置页码
                                                        updatePageCounter();

                                                        downloadImages(); // 下载图片
                                                    }
                                                }
                                            }

                                            @Override
                                            public void a(Throwable t, String strMsg) {
                                                super.a(t, strMsg);
                                                CommonUtils.makeToast(context,
                                                        getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                                                AppLog.debug("show tomeout Line1455");
                                                finish();
                                            }
                                        });
                                    }
                                }else {
                                    if(arg0.contains("\"type\":\"9\"")) {
                                        handler.sendEmptyMessage(4);
                                    }else {
                                        updatePageCounter(); // 修改显示的页序
                                        downloadImages(); // 下载图片
                                    }
                                }
                            } else {
                                // 如果没有试题，则不需要下载
                                new Thread() {
                                    @Override
                                    public void run() {
                                        Thread.currentThread();
                                        try {
                                            sleep(2000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                        handler.sendEmptyMessage(0);
                                    };
                                }.start();
                            }
                        } else {
                            Toast.makeText(context,
                                    questionRetData.getRetStatus().getErrMsg(),
                                    Toast.LENGTH_SHORT).show();
                        }
                        super.a(arg0);
                    }

                    @Override
                    public void a(Throwable t, String strMsg) {
                        loadingDialog2.dismiss();
                        CommonUtils.makeToast(context,
                                getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                        if(!answerChanged){
                            AppLog.debug("show tomeout Line1421");
                            finish();
                        }
                        super.a(t, strMsg);
                    }
                });
    }

    /**
     * 设置页码
     */
    private void updatePageCounter() {
        pageNumberView.setText("1");
        if (questions != null) {
            countView.setText(String.valueOf(questions.size()));
            if (questions.size() == 1) {
                bottomBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 初始化布局等
     */
    private void initViews() {
        context = this;
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        CommonUtils.makeToast(context,
                                getString(R.string.activity96),
                                Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    case 1:
                        // 移除已处理的图片后查看列表是否为空
                        pictureNames.remove(0);
                        if (pictureNames.size() > 0) {
                            String pictureName = pictureNames.get(0);
                            String SDPATH_CACHE = Environment
                                    .getExternalStorageDirectory()
                                    .getAbsolutePath();
                            File dirFile1 = new File(SDPATH_CACHE   +AppConstants.titleImageDir);
                            if (!dirFile1.exists()){
                                dirFile1.mkdirs();
                            }
                            File tempFile1 = new File(dirFile1.getAbsoluteFile(),
                                    pictureName);
                            if (!tempFile1.exists()) {
                                // 开始下载
                                downloadImage(questionRetData.getRetData().getTask()
                                        .getWebImagePath(), pictureName);
                            } else {
                                // 已存在，处理下一张
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            // 全部处理完毕，显示页面
                            loadingDialog2.dismiss();
                            setupPages();
                        }
                        break;
                    case 2:
                        loadingDialog2.dismiss();
                        Toast.makeText(
                                context,
                                getString(R.string.activity97),
                                Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        initBitmapUtils(AppConstants.feedbackCacheDir);
        loadingDialog2 = CommonUtils.createLoadingDialog(context, getResources()
                .getString(R.string.dataloading));
        userInfo = UserInfo.getUniqueInstance();
        taskId = getIntent().getExtras().getString("taskId");
        subTaskId = getIntent().getExtras().getString("subTaskId");
        headerText = (TextView) findViewById(R.id.questionTitle);
        headerText.setText(taskName);
        viewPager = (MyViewPager) findViewById(R.id.questionViewPager);
        pageViews = new ArrayList<View>();
        pageNumberView = (TextView) findViewById(R.id.currentNO);
        countView = (TextView) findViewById(R.id.sumNO);
        recordLayout = (LinearLayout) findViewById(R.id.activity_question_record_layout);
        recordButton = (ImageView) findViewById(R.id.activity_question_btn_record);
        stopButton = (ImageView) findViewById(R.id.activity_question_btn_stop);
        recordDurationText = (TextView) findViewById(R.id.activity_question_record_duration_text);
        recordButton.setOnClickListener(new RecordClickListener());
        stopButton.setOnClickListener(new RecordClickListener());
        allAnswers = new AllSaveQuestionAnswer();
        allAnswers.setAnswer_time(answerTime);
        allAnswers.setResponseId(responseId);
        allAnswers.setSubTaskId(subTaskId);
        allAnswers.setOwner_id(getIntent().getExtras().getString("owner_id"));
        allAnswers.setMark(getIntent().getExtras().getString("isMark"));
        allAnswers.setPhoneIMEI(((TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        allAnswers.setPhoneModel(android.os.Build.MODEL);
        allAnswers.setAndroidVersion(android.os.Build.VERSION.RELEASE);
        allAnswers.setAppVersion(getVersion());
        allAnswers.setuId(userId);
    }

    /**
     * 初始化FinalBitmap
     *
     * @param cacheDir
     *            --相对于SDPATH的路径
     */
    private void initBitmapUtils(String cacheDir) {
        // 磁盘缓存路径
        String cachePath = (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) ? Environment
                .getExternalStorageDirectory().getAbsolutePath() : "")
                + cacheDir;

        // 创建存储目录
        File cachePathFile = new File(cachePath);
        if (!cachePathFile.exists()) {
            // 创建多层目录的方法
            cachePathFile.mkdirs();
        }

        // 初始化FinalBitmap
        afinalHelper = FinalBitmap.create(this);
        // 设置图片缓存路径
        afinalHelper.a(cachePath);
        // 内存缓存大小，占内存的百分比
        afinalHelper.a(0.2f);
        afinalHelper.e(5);
        // 正在加载时显示的内容
        afinalHelper.a(R.drawable.questionimagebag);
        // 加载失败时显示的内容
        afinalHelper.b(R.drawable.questionimagebag);
        // 图片最大宽度
        afinalHelper.c(800);
        // 图片最大高度
        afinalHelper.d(320);
    }

    /**
     * 下载听、图
     *
     * @param pictureName
     */
    private void downloadImage(String urlRoot, final String pictureName) {
        FinalHttp fh = new FinalHttp();

        String SDPATH_CACHE = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        File dirFile1 = new File(SDPATH_CACHE   +AppConstants.titleImageDir);
        if (!dirFile1.exists()){
            dirFile1.mkdirs();
        }
        String targetPath = SDPATH_CACHE  +AppConstants.titleImageDir+ pictureName;
        if (!isInsideDir(dirFile1, targetPath)) {
            handler.sendEmptyMessage(1);
            return;
        }
        fh.download(urlRoot + pictureName, targetPath, false,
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
                        super.onSuccess((File) t);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {

                        handler.sendEmptyMessage(1);
                        super.onFailure(t, errorNo, strMsg);
                    }
                });
    }
    private static boolean isInsideDir(File dir, String path) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 下载试卷中需要的所有图片
     */
    private void downloadImages() {
        loadingDialog2.show();
        // 收集需要显示的图片
        pictureNames = collectTitleMedia(questions);

        if (pictureNames.size() > 0) {
            String pictureName = pictureNames.get(0);
            String SDPATH_CACHE = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            File dirFile1 = new File(SDPATH_CACHE   +AppConstants.titleImageDir);
            if (!dirFile1.exists()){
                dirFile1.mkdirs();
            }
                File tempFile1 = new File(dirFile1.getAbsoluteFile(),
                        pictureName);
                if (!tempFile1.exists()) {
                    // 开始下载
                    downloadImage(questionRetData.getRetData().getTask()
                            .getWebImagePath(), pictureName);
                } else {
                    // 已存在，处理下一张
                    handler.sendEmptyMessage(1);
                }
            } else {
                // 没有需要下载的图片，显示页面
                loadingDialog2.dismiss();
                setupPages();
            }

    }

}
