package com.selvalia.taskmobile.module.task;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.MyViewPagerAdapter;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.IdUtil;
import com.selvalia.taskmobile.common.view.MyRadioGroup;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.LogicTool;
import com.selvalia.taskmobile.entity.LogicToolForLeft;
import com.selvalia.taskmobile.entity.MediaTempSave;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionFactory;
import com.selvalia.taskmobile.entity.QuestionRetData_PinleiList;
import com.selvalia.taskmobile.entity.SplicingDataList;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.module.PictureVideoActivity;
import com.selvalia.taskmobile.module.SplicingdetailsActivity;
import com.selvalia.taskmobile.util.ToastUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.tysci.CaptureActivity2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

/**
 * Answering screen for one subtask: each question is a page in a ViewPager. Saved answers from
 * allAnswers are restored into the pages, and page changes apply no-back, category and logic
 * rules.
 */
public class QuestionActivity_new extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {
    /**
     * Static fields are shared by every instance of this activity. webImagePath is the prefix used
     * when a title image has no local copy.
     */
    public static String webImagePath = "";
    public static int selectedIndex2 = -1;
    public static int currentIndexOwner;
    /**
     * This FinalBitmap displays title images from a local path or from webImagePath plus the name.
     */
    public static FinalBitmap finalDb;
    QuestionRetData_PinleiList pinleiList;
    /**
     * answersCollected is read by the page listener to pick the paging logic evaluation that also
     * uses answerMap.
     */
    ArrayList<Integer> answerIndexes = new ArrayList<Integer>();
    boolean answersCollected = false;
    private LinearLayout contentLayout;
    private RelativeLayout bottomLayout;
    // 左右切换的ViewPager
    private MyViewPager viewPager;
    /**
     * 当前题号
     */
    private TextView currentNoText;
    private String taskId;
    /**
     * 子任务编号
     */
    private String subTaskId;
    /**
     * 保存的答案集合
     */
    private AllSaveQuestionAnswer allAnswers;
    // 存放填写页面的集合
    private List<View> pageViews;
    private ArrayList<Question> questions;
    private double threshold = 0;
    private double checkOblique = 0;
    /**
     * Index of the page whose title image is released on the next page change.
     */
    private int last;
    private long currentTime;
    // 答题index
    private int currentIndex = 0;
    public FinalDb db;
    private int photoNumber = 0;
    /**
     * Video file played by every play button. It is set while restoring saved video answers.
     */
    File mediaFile = null;
    /**
     * Empty, or an integer string picking the compression level for splicing: 0, 1, 2 or 3, with
     * empty treated as 2.
     */
    private String radio = "";
    private int compress = 0;
    private boolean isEndCondition = false;
    private Context context;
    private MyViewPagerAdapter pagerAdapter;
    /**
     * Once true, the title-image and logic block on page change runs only for left moves.
     */
    private boolean endTaskNoAnswer = false;
    /**
     * Sent to SplicingdetailsActivity under the extra name uploadNumMax.
     */
    private int answerIndex = 0;
    private Boolean flag = false;
    private Boolean isLeft = false;
    Map<String, Object> answerMap = new HashMap<String, Object>();
    Map<String, Object> params = new HashMap<String, Object>();
    int selectedIndex = -1;
    /**
     * Pages that may not be left backward while canBook holds.
     */
    List<Integer> categoryPages = new ArrayList<Integer>();
    /**
     * Every position passed through onPageSelected, in call order. The last item is the previously
     * selected page.
     */
    List<Integer> checkedIds = new ArrayList<Integer>();
    /**
     * Starts true and is only ever set false in the page listener.
     */
    private Boolean canBook = true;
    public LocationListener2 locationListener = new LocationListener2();
    LocationClient locationClient;
    boolean locationStopped = false;
    boolean confirmed = false;
    Map<String, Object> pagingViewsByKey = new HashMap<String, Object>();
    Map<String, Boolean> booleanVariables = new HashMap<String, Boolean>();
    Map<String, Boolean> booleanFlags = new HashMap<String, Boolean>();
    /**
     * When set, the next left move clears it, is handled as not left, and sets endTaskNoAnswer.
     */
    boolean overPaging = false;
    // 不带签到
    boolean isNoSign = false;
    private MyLocationConfiguration.LocationMode locationMode;
    private ProgressDialog locatingDialog;
    private UserInfo userInfo;
    /**
     * "1" makes logic evaluation use db.
     */
    private String issku;
    /**
     * "0" forbids moving to earlier pages.
     */
    private String upStatus;
    private WebView webView;
    /**
     * While true, and for questions where the recording checks say so, page changes are refused.
     */
    private boolean isRecording = false;

    /**
     * Builds one page per question, restores saved answers into it, wires its capture buttons, and
     * then installs the page-change rules. It needs allAnswers, context, viewPager, currentNoText,
     * bottomLayout, locatingDialog and db set beforehand. pageViews must be empty on entry,
     * because it is only appended to, and page i must match question i and saved entry i.
     */
    private void initQuestionViews() {
        // QuestionNO is 1-based, and 0 means there is nothing to resume. For example, QuestionNO 3
        // resumes at index 2 and shows "3".
        if (allAnswers.getQuestionNO() != 0) {
            currentIndex = allAnswers.getQuestionNO() - 1;
            currentNoText.setText(String.valueOf((currentIndex + 1)));
            if (questions != null) {
                if (questions.size() == 1) {
                    // The bottom bar is shown when there is only one question or when resuming on
                    // the last one. Otherwise it keeps its layout default.
                    bottomLayout.setVisibility(View.VISIBLE);
                } else if (currentIndex == questions.size() - 1) {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        int pageSize;
        if (questions != null) {
            pageSize = questions.size();
        } else {
            pageSize = 0;
        }
        for (int i = 0; i < pageSize; i++) {
            // Pages are created in question order, so pageViews index i, questions index i and
            // allAnswers.getAnswers() index i all refer to the same question.
            QuestionFactory questionFactory = QuestionFactory.getQuestionInstance(questions.get(i), context);
            View v = questionFactory.getView();
            pageViews.add(v);
            // 题目图片
            ImageView taskPhoto = v.findViewById(R.id.taskPhoto);
            // 普通题展示图片
            if ((Integer) v.getTag() != 20
                    && (Integer) v.getTag() != 21
                    && (Integer) v.getTag() != 17) {
                // The click handler keeps its own copy of i, so it always opens this page's title
                // media, whichever page is current.
                final int index = i;
                taskPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, QuestionImageActivity.class);
                        intent.putExtra("uri", webImagePath);
                        AppLog.debug("url==3");
                        intent.putExtra("name", questions.get(index).getTitleMedia());
                        startActivity(intent);
                    }
                });
            }
            // 品类题
            if ((Integer) v.getTag() == 20) {
                showPinleiList(questions.get(i).getId(), v, true);
            }
            if ((Integer) v.getTag() == 21) {
                loadPagingQuestions(questions.get(i).getId(), v, true, i);
            }
            // 显示前面的答案
            if (allAnswers.getAnswers().size() > i && (Integer) v.getTag() != 20
                    && (Integer) v.getTag() != 21
                    && (Integer) v.getTag() != 17) {
                ImageView answer = v.findViewById(R.id.iv_answer);
                answer.setImageResource(R.drawable.unanswer);
            }
            // 显示某一题对应的答案
            if ((Integer) v.getTag() == 2 && allAnswers.getAnswers().size() > i) {
                EditText editText = v.findViewById(R.id.secondTaskEdit);
                editText.setText(allAnswers.getAnswers().get(i).getAnswer());
            }
            // Scan results for this tag come back to onActivityResult under request code 28. API
            // 14 and up uses CaptureActivity; older devices use CaptureActivity2.
            if ((Integer) v.getTag() == 24) {
                ImageView wavebox = v.findViewById(R.id.twoCode);
                wavebox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            Intent intent = new Intent(context, CaptureActivity.class);
                            startActivityForResult(intent, 28);
                        } else {
                            Intent intent = new Intent(context, CaptureActivity2.class);
                            startActivityForResult(intent, 28);
                        }
                    }
                });
                TextView twoCodeInfo = v.findViewById(R.id.twoCodeInfo);
                // This restore reads the saved entry and the page at currentIndex rather than i.
                // Only the entry at currentIndex is applied, and it goes to whichever page sits at
                // currentIndex.
                if (allAnswers != null && allAnswers.getAnswers() != null
                        && allAnswers.getAnswers().size() > currentIndex
                        && !CommonUtils.isEmpty(allAnswers.getAnswers().get(currentIndex).getAnswer())) {
                    LinearLayout sevenTaskContent = pageViews.get(currentIndex).findViewById(R.id.sevenTaskContent);
                    CheckBox checkBox;
                    // The answer is a comma list of view ids, for example "1001,1003", which
                    // checks the two boxes with those ids. A repeated id checks the same box
                    // again. An empty item such as "1001,,1003" makes parseInt throw.
                    String[] answers = allAnswers.getAnswers().get(currentIndex).getAnswer().split(",");
                    twoCodeInfo.setText(getString(R.string.activity286) + answers.length);
                    for (int j = 0; j < sevenTaskContent.getChildCount(); j++) {
                        View child = sevenTaskContent.getChildAt(j);
                        if (child instanceof CheckBox) {
                            for (int k = 0; k < answers.length; k++) {
                                if (child.getId() == Integer.parseInt(answers[k])) {
                                    checkBox = (CheckBox) child;
                                    checkBox.setChecked(true);
                                }
                            }
                        } else if (child instanceof LinearLayout) {
                            LinearLayout childLayout = (LinearLayout) child;
                            // Options wrapped in a LinearLayout hold their CheckBox as the first
                            // child, and only that child is compared.
                            child = childLayout.getChildAt(0);
                            for (int k = 0; k < answers.length; k++) {
                                if (child.getId() == Integer.parseInt(answers[k])) {
                                    checkBox = (CheckBox) child;
                                    checkBox.setChecked(true);
                                }
                            }
                        }
                    }
                }
            }
            // 点击获取地址
            if ((Integer) v.getTag() == 23 && allAnswers.getAnswers().size() > i) {
                ImageView answer = v.findViewById(R.id.iv_answer);
                TextView textView = v.findViewById(R.id.textview);
                Button button = v.findViewById(R.id.takelocation);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // locatingDialog must already exist when the button is tapped. Each tap
                        // creates a new LocationClient and registers locationListener on it. With
                        // a 1000 ms scan span, fixes keep arriving every second until the client
                        // is stopped.
                        locatingDialog.show();
                        //设置定位模式
                        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
                        //初始化定位组件
                        locationClient = new LocationClient(QuestionActivity_new.this);
                        locationClient.registerLocationListener(locationListener);//注册定位监听接口
                        //设置定位参数
                        LocationClientOption option = new LocationClientOption();
                        option.setOpenGps(true);//打开GPS
                        option.setCoorType("bd09ll");//返回百度经纬度坐标
                        option.setScanSpan(1000);//每隔1s获取一次
                        locationClient.setLocOption(option);
                        //开始定位
                        locationClient.start();
                    }
                });

                answer.setImageResource(R.drawable.unanswer);
                // The saved answer of this page is the address text shown beside the button.
                textView.setText(allAnswers.getAnswers().get(i).getAnswer());
            }
            if ((Integer) v.getTag() == 3 && allAnswers.getAnswers().size() > i) {
                EditText editText = v.findViewById(R.id.thirdTaskContent);
                editText.setText(allAnswers.getAnswers().get(i).getAnswer());
            }
            // 单选按钮
            if ((Integer) v.getTag() == 5 && allAnswers.getAnswers().size() > i) {
                MyRadioGroup radioGroup = v.findViewById(R.id.fiveTaskRadioGroup);
                RadioButton radioButton;
                EditText singleOtherAnswer = v.findViewById(R.id.otherAnswer);
                // getOtherAnswer() must not be null. When it is set, the last child is taken as
                // the "other" button and the saved option id is ignored.
                if (!allAnswers.getAnswers().get(i).getOtherAnswer().equals("")) {
                    // 获取之前选过的其它
                    radioButton = (RadioButton) radioGroup.getChildAt(radioGroup.getChildCount() - 1);
                    radioButton.setChecked(true);
                    singleOtherAnswer.setText(allAnswers.getAnswers().get(i).getOtherAnswer());
                } else {
                    // 获取选中选项的id
                    if (!allAnswers.getAnswers().get(i).getAnswer().equals("")) {
                        for (int j = 0; j < radioGroup.getChildCount(); j++) {
                            if (radioGroup.getChildAt(j) instanceof RadioButton) {
                                radioButton = (RadioButton) radioGroup.getChildAt(j);
                                // The saved answer is the checked RadioButton's view id as a
                                // decimal string; a non-numeric value makes parseInt throw. The
                                // loop stops at the first match.
                                if (radioButton.getId() == Integer.parseInt(allAnswers.getAnswers().get(i).getAnswer())) {
                                    radioButton.setChecked(true);
                                    break;
                                }
                            } else {
                                // Children that are not RadioButtons are cast to LinearLayout,
                                // with the RadioButton as their first child; any other child type
                                // throws ClassCastException.
                                LinearLayout layout = (LinearLayout) radioGroup.getChildAt(j);
                                radioButton = (RadioButton) layout.getChildAt(0);
                                if (radioButton.getId() == Integer.parseInt(allAnswers.getAnswers().get(i).getAnswer())) {
                                    radioButton.setChecked(true);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // 多选
            if ((Integer) v.getTag() == 7 && allAnswers.getAnswers().size() > i) {
                LinearLayout sevenTaskContent = v.findViewById(R.id.sevenTaskContent);
                CheckBox otherCheckBox;
                CheckBox checkBox;
                // Unlike the single-choice restore, here the "other" box and the listed options
                // can both be restored from the same entry.
                if (!allAnswers.getAnswers().get(i).getOtherAnswer().equals("")) {
                    // The last child of sevenTaskContent holds the "other" pair, checkBoxPlus and
                    // editTextPlus.
                    View sevenPlusContent = sevenTaskContent.getChildAt(sevenTaskContent.getChildCount() - 1);
                    EditText sevenEditPlus = sevenPlusContent.findViewById(R.id.editTextPlus);
                    otherCheckBox = sevenPlusContent.findViewById(R.id.checkBoxPlus);
                    otherCheckBox.setChecked(true);
                    sevenEditPlus.setText(allAnswers.getAnswers().get(i).getOtherAnswer());
                }
                if (!allAnswers.getAnswers().get(i).getAnswer().equals("")) {
                    // Same comma list of view ids as for the scan page. For example, "2001,2004"
                    // checks two boxes. An empty item makes parseInt throw.
                    String[] answers = allAnswers.getAnswers().get(i).getAnswer().split(",");
                    for (int j = 0; j < sevenTaskContent.getChildCount(); j++) {
                        View child = sevenTaskContent.getChildAt(j);
                        if (child instanceof CheckBox) {
                            for (int k = 0; k < answers.length; k++) {
                                if (child.getId() == Integer.parseInt(answers[k])) {
                                    checkBox = (CheckBox) child;
                                    checkBox.setChecked(true);
                                }
                            }
                        } else if (child instanceof LinearLayout) {
                            // Options wrapped in a LinearLayout hold their CheckBox as the first
                            // child.
                            AppLog.debug("填充多选");
                            LinearLayout childLayout = (LinearLayout) child;
                            child = childLayout.getChildAt(0);
                            for (int k = 0; k < answers.length; k++) {
                                if (child.getId() == Integer.parseInt(answers[k])) {
                                    checkBox = (CheckBox) child;
                                    checkBox.setChecked(true);
                                }
                            }
                        }
                    }
                }
            }

            // 上传照片
            if ((Integer) v.getTag() == 15) {
                Button takePhoto = v.findViewById(R.id.endTaskTakePhoto);
                // 显示已经上传的图片
                final ImageView uploadPhoto = v.findViewById(R.id.upload_photo);
                // indexOwner must be an integer string. It is parsed for every photo page, even
                // when the label below does not use it.
                int i2 = Integer.parseInt(questions.get(i).getIndexOwner());
                TextView textView = v.findViewById(R.id.textview);
                // Label by inputNum: "1" and "3" have fixed texts, while "2" and every other
                // value, null included, show the indexOwner count.
                if ("1".equals(questions.get(i).getInputNum())) {
                    textView.setText(getString(R.string.activity2251));
                } else if ("2".equals(questions.get(i).getInputNum())) {
                    textView.setText(getString(R.string.activity225) + i2 + getString(R.string.activity58));
                } else if ("3".equals(questions.get(i).getInputNum())) {
                    textView.setText(getString(R.string.activity2252));
                } else {
                    textView.setText(getString(R.string.activity225) + i2 + getString(R.string.activity58));
                }
                // setBackground needs API 16, hence the JELLY_BEAN check. Below that, the button
                // keeps its default background.
                if (!TextUtils.isEmpty(questions.get(i).getOptionValue()) && "8".equals(questions.get(i).getOptionValue()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    takePhoto.setBackground(ContextCompat.getDrawable(this, R.drawable.pic_stitch_task_icon));
                }
                // For any inputNum except "3", the thumbnail opens ImagesShow. For "3", it opens
                // PictureVideoActivity on the special camera folder.
                if (!"3".equals(questions.get(i).getInputNum())) {
                    uploadPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // These handlers read currentIndex at tap time, not i, so they act on
                            // whichever question is current. For optionValue "8" the thumbnail
                            // does nothing. Otherwise ImagesShow gets the saved ';' list, and its
                            // result returns under request code 10.
                            if (!"8".equals(questions.get(currentIndex).getOptionValue())) {
                                Intent intent = new Intent(QuestionActivity_new.this, ImagesShow.class);
                                AppLog.debug("goto ImagesShow Line 927");
                                intent.putExtra("image", allAnswers.getAnswers().get(currentIndex).getImage());
                                startActivityForResult(intent, 10);

                            }
                        }
                    });

                } else {
                    uploadPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(QuestionActivity_new.this, PictureVideoActivity.class);
                            // The folder is systemCameraDir/specialCamera/taskId/subTaskId/ and is
                            // sent as ztpPath with a trailing separator.
                            String filePath = AppConstants.systemCameraDir + "specialCamera" + File.separator + taskId + File.separator + subTaskId + File.separator;
                            // An empty answer list sends path "". If saved entries exist but none
                            // at currentIndex, no path extra is put at all.
                            if (allAnswers != null && allAnswers.getAnswers() != null && allAnswers.getAnswers().size() > 0) {
                                if (allAnswers.getAnswers() != null && allAnswers.getAnswers().size() > currentIndex) {
                                    String image = allAnswers.getAnswers().get(currentIndex).getImage();
                                    intent.putExtra("path", filePath + image);
                                }
                            } else {
                                intent.putExtra("path", "");
                            }
                            intent.putExtra("ztpPath", filePath);
                            intent.putExtra("taskid", taskId);
                            intent.putExtra("subtaskid", subTaskId);
                            startActivity(intent);
                        }
                    });
                }
                String optionValue = questions.get(i).getOptionValue();
                String inputNum = questions.get(i).getInputNum();
                // Dispatch on inputNum. Each test is true for null and "" as well, so only the
                // exact literals branch off. "1" opens the camera directly, "2" asks with an image
                // picker, "3" records video, and "0" asks with a camera picker. Any other value
                // goes by optionValue: "0" asks, "1" opens the camera directly, and anything else
                // asks unless the question's optionValue is "8".
                if (inputNum == null || "".equals(inputNum) || !"1".equals(inputNum)) {
                    if (inputNum == null || "".equals(inputNum) || !"2".equals(inputNum)) {
                        if (inputNum == null || "".equals(inputNum) || !"3".equals(inputNum)) {
                            if (inputNum == null || "".equals(inputNum) || !"0".equals(inputNum)) {
                                if ("0".equals(optionValue)) {
                                    // 弹出对话框，选择拍照方式
                                    takePhoto.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // "door" questions start location before anything
                                            // else, even when the upload limit is then reached.
                                            if ("door".equals(questions.get(currentIndex).getImageType())) {
                                                startLocation();
                                            }
                                            // j counts the images already saved for the current
                                            // question. split drops trailing empty items, so
                                            // "a.jpg;b.jpg;" counts 2.
                                            int j;
                                            boolean unlimited = false;
                                            int uploadNumMax = 0;
                                            if (allAnswers.getAnswers().size() < currentIndex + 1
                                                    || CommonUtils.isEmpty(
                                                    allAnswers.getAnswers().get(currentIndex).getImage())) {
                                                j = 0;
                                            } else {
                                                j = allAnswers.getAnswers().get(currentIndex).getImage().split(";")
                                                        .length;
                                            }
                                            // uploadNumMax must be empty or an integer string;
                                            // anything else throws out of this click handler.
                                            if (!CommonUtils
                                                    .isEmpty(questions.get(currentIndex).getUploadNumMax())) {
                                                uploadNumMax = Integer
                                                        .parseInt(questions.get(currentIndex).getUploadNumMax());
                                            }
                                            // An empty or 0 limit means unlimited. It is then
                                            // treated as 100 so the remaining count stays finite:
                                            // with 2 saved images, capture gets 100 - 2 = 98.
                                            if (uploadNumMax == 0) {
                                                unlimited = true;
                                                uploadNumMax = 100;
                                            }
                                            // With a limit of 5 and 2 saved images, capture goes
                                            // on with 5 - 2 = 3 remaining. At 5 saved images only
                                            // the limit toast shows. With no limit the toast never
                                            // shows.
                                            if (!unlimited && uploadNumMax <= j) {
                                                showToast(getResources()
                                                        .getString(R.string.picture_limit));
                                            } else {
                                                // Copies held in locals so the dialog callbacks can
                                                // capture them.
                                                int finalMax = uploadNumMax;
                                                int finalJ = j;
                                                boolean finalUnlimited = unlimited;
                                                new AlertDialog.Builder(QuestionActivity_new.this).setMessage(
                                                        getString(R.string.activity70))
                                                        .setPositiveButton(
                                                                getString(R.string.activity71),
                                                                new DialogInterface.OnClickListener() {

                                                                    @Override
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int which) {
                                                                        // The positive button needs both availableMemory()
                                                                        // above 50 and getAvailableStorage() above 10. The
                                                                        // negative button below checks memory only.
                                                                        if (CommonUtils.availableMemory() > 50L && getAvailableStorage() > 10L) {
                                                                            // currentTime is computed when the choice is made,
                                                                            // from the task's start time and its current start
                                                                            // time, and is passed to the capture call.
                                                                            currentTime = IdUtil.DateUtil.getAdjustedMillis(allAnswers
                                                                                    .getStartTime(),
                                                                                    allAnswers
                                                                                            .getCurrentStartTime());
                                                                            // For optionValue "8", the positive button opens
                                                                            // SplicingdetailsActivity instead of the plain
                                                                            // camera capture.
                                                                            if ("8".equals(questions.get(currentIndex).getOptionValue())) {
                                                                                // The location text is userInfo's description when
                                                                                // userInfo exists and the description is non-empty.
                                                                                // Otherwise it is "Address" from the MY_GPS_ADDRESS
                                                                                // preferences, with "" as the default.
                                                                                String myLocationDesc = userInfo == null
                                                                                        || "".equals(
                                                                                        userInfo.getMyLocationDesc())
                                                                                        || userInfo.getMyLocationDesc() == null
                                                                                        ? getSharedPreferences("MY_GPS_ADDRESS",
                                                                                        Context.MODE_PRIVATE).getString("Address", "")
                                                                                        : userInfo.getMyLocationDesc();
                                                                                // radio must be empty or an integer string; empty
                                                                                // gives compress 2. The mapping is 0 to qualityHigh,
                                                                                // 1 to qualityMid, 2 to qualityLow and 3 to
                                                                                // qualityMax, and any other value keeps 100.
                                                                                // picratio is sent as a string.
                                                                                if (radio != null && !radio.equals("")) {
                                                                                    compress = Integer.parseInt(radio);
                                                                                } else {
                                                                                    compress = 2;
                                                                                }
                                                                                int picratio = 100;
                                                                                if (compress == 1) {
                                                                                    picratio = ImageConfig.qualityMid;
                                                                                } else if (compress == 2) {
                                                                                    picratio = ImageConfig.qualityLow;
                                                                                } else if (compress == 0) {
                                                                                    picratio = ImageConfig.qualityHigh;
                                                                                } else if (compress == 3) {
                                                                                    picratio = ImageConfig.qualityMax;
                                                                                }
                                                                                // Any nonzero checkOblique sets pictureQuality "1".
                                                                                // Otherwise ifTesting becomes "1" only if it is
                                                                                // still empty, and pictureQuality becomes "0". These
                                                                                // values are written on allAnswers before the
                                                                                // activity starts.
                                                                                if (checkOblique != 0) {
                                                                                    allAnswers.setPictureQuality("1");
                                                                                } else {
                                                                                    if (CommonUtils
                                                                                            .isEmpty(allAnswers.getIfTesting())) {
                                                                                        allAnswers.setIfTesting("1");
                                                                                    }
                                                                                    allAnswers.setPictureQuality("0");
                                                                                }
                                                                                AppLog.debug("QuestionActivity_new.takePicture");
                                                                                Intent intent = new Intent(context,
                                                                                        SplicingdetailsActivity.class);
                                                                                intent.putExtra("upUploadBoolean", true);
                                                                                // The extra named uploadNumMax carries answerIndex,
                                                                                // not the question's upload limit.
                                                                                intent.putExtra("uploadNumMax", answerIndex);
                                                                                AppLog.debug("uploadNumMax==" + answerIndex);
                                                                                intent.putExtra("qid",
                                                                                        questions.get(currentIndex).getId());
                                                                                // With no saved entry for this question, get throws
                                                                                // and image is sent as "".
                                                                                try {
                                                                                    intent.putExtra("image", allAnswers
                                                                                            .getAnswers().get(currentIndex)
                                                                                            .getImage());
                                                                                } catch (Exception e) {
                                                                                    intent.putExtra("image", "");
                                                                                }
                                                                                intent.putExtra("obliqueValve",
                                                                                        questions.get(currentIndex)
                                                                                                .getObliqueValve());
                                                                                intent.putExtra("checkFuzzy",
                                                                                        questions.get(currentIndex)
                                                                                                .getCheckFuzzy());
                                                                                intent.putExtra("threshold", threshold);
                                                                                intent.putExtra("checkStich",
                                                                                        questions.get(currentIndex)
                                                                                                .getCheckStich());
                                                                                intent.putExtra("isOutoutImage",
                                                                                        questions.get(currentIndex)
                                                                                                .getIsOutputImage());
                                                                                // mNum and mRatio fall back together. If mNum parses
                                                                                // but mRatio does not, or getmRatio() is null, the
                                                                                // later putExtra replaces mNum with 20.
                                                                                try {
                                                                                    intent.putExtra("mNum",
                                                                                            Integer.parseInt(questions
                                                                                                    .get(currentIndex).getmNum()));
                                                                                    intent.putExtra("mRatio", Double.parseDouble(
                                                                                            questions.get(currentIndex).getmRatio().toString()));
                                                                                } catch (Exception e) {
                                                                                    ThrowableExtension.printStackTrace(e);
                                                                                    intent.putExtra("mNum", 20);
                                                                                    intent.putExtra("mRatio", 0.08);

                                                                                }
                                                                                intent.putExtra("mylocation", myLocationDesc);
                                                                                intent.putExtra("checkOblique", checkOblique);
                                                                                intent.putExtra("responsedId", allAnswers.getResponseId());
                                                                                intent.putExtra("picratio", picratio + "");
                                                                                intent.putExtra("isspecial", false);
                                                                                intent.putExtra("taskid",
                                                                                        taskId);
                                                                                intent.putExtra("subtaskid", subTaskId);
                                                                                // Only the stitch image of the saved entry is
                                                                                // carried. Without a saved entry, an empty
                                                                                // SplicingDataList is sent as JSON.
                                                                                SplicingDataList splicingDataList = new SplicingDataList();
                                                                                if (allAnswers.getAnswers().size() > currentIndex) {
                                                                                    splicingDataList
                                                                                            .setStichImage(allAnswers.getAnswers()
                                                                                                    .get(currentIndex).getStichImage());

                                                                                }
                                                                                intent.putExtra("splicingDataList", new Gson()
                                                                                        .toJson(splicingDataList,
                                                                                                SplicingDataList.class));
                                                                                // The result returns to onActivityResult under
                                                                                // request code 11.
                                                                                startActivityForResult(intent, 11);
                                                                            } else {
                                                                                // isNoSign chooses takePictureNoSign. Both variants
                                                                                // get the time, the remaining count, the unlimited
                                                                                // flag and the limit, for example (t, 3, false, 5).
                                                                                if (isNoSign) {
                                                                                    QuestionActivity_new.this.takePictureNoSign(currentTime,
                                                                                            finalMax - finalJ, finalUnlimited, finalMax);
                                                                                } else {
                                                                                    QuestionActivity_new.this.takePicture(currentTime,
                                                                                            finalMax - finalJ, finalUnlimited, finalMax);
                                                                                }
                                                                            }
                                                                        } else {
                                                                            Toast.makeText(QuestionActivity_new.this,
                                                                                    getResources()
                                                                                            .getString(R.string.memory_msg),
                                                                                    Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    }
                                                                })
                                                        .setNegativeButton(
                                                                getString(R.string.activity72),
                                                                new DialogInterface.OnClickListener() {

                                                                    @Override
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int which) {
                                                                        // Choosing the camera picker checks memory only;
                                                                        // storage is not checked on this path.
                                                                        if (CommonUtils.availableMemory() > 50L) {
                                                                            openCameraPicker(finalMax - finalJ, finalUnlimited);
                                                                        } else {
                                                                            Toast.makeText(QuestionActivity_new.this,
                                                                                    getResources()
                                                                                            .getString(R.string.memory_msg),
                                                                                    Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    }
                                                                })
                                                        .show();
                                            }
                                        }
                                    });

                                } else if ("1".equals(optionValue)) {
                                    // 直接调用相机
                                    takePhoto.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // As above, "door" questions start location first,
                                            // even if memory then turns out too low.
                                            if ("door".equals(questions.get(currentIndex).getImageType())) {
                                                startLocation();
                                            }
                                            // This handler checks memory before counting, asks
                                            // nothing, and goes straight to capture.
                                            if (CommonUtils.availableMemory() > 50L) {
                                                currentTime = IdUtil.DateUtil.getAdjustedMillis(
                                                        allAnswers.getStartTime(),
                                                        allAnswers.getCurrentStartTime());
                                                int j;
                                                boolean unlimited = false;
                                                int uploadNumMax = 0;
                                                // Same count as the dialog path: the number of ';'
                                                // items saved for the current question, or 0 when
                                                // there is no entry.
                                                if (allAnswers.getAnswers().size() < currentIndex + 1
                                                        || CommonUtils.isEmpty(
                                                        allAnswers.getAnswers().get(currentIndex).getImage())) {
                                                    j = 0;
                                                } else {
                                                    j = allAnswers.getAnswers().get(currentIndex).getImage().split(";")
                                                            .length;
                                                }
                                                if (!CommonUtils
                                                        .isEmpty(questions.get(currentIndex).getUploadNumMax())) {
                                                    uploadNumMax = Integer
                                                            .parseInt(questions.get(currentIndex).getUploadNumMax());
                                                }
                                                // An empty or 0 limit means unlimited, with 100 as
                                                // the cap.
                                                if (uploadNumMax == 0) {
                                                    unlimited = true;
                                                    uploadNumMax = 100;
                                                }
                                                if (!unlimited && uploadNumMax <= j) {
                                                    showToast(getResources()
                                                            .getString(R.string.picture_limit));
                                                } else if ("8".equals(questions.get(currentIndex).getOptionValue())) {
                                                    String myLocationDesc = userInfo == null
                                                            || "".equals(
                                                            userInfo.getMyLocationDesc())
                                                            || userInfo.getMyLocationDesc() == null
                                                            ? getSharedPreferences("MY_GPS_ADDRESS",
                                                            Context.MODE_PRIVATE).getString("Address", "")
                                                            : userInfo.getMyLocationDesc();
                                                    // Same compress mapping as the dialog path; empty
                                                    // radio gives qualityLow.
                                                    if (radio != null && !radio.equals("")) {
                                                        compress = Integer.parseInt(radio);
                                                    } else {
                                                        compress = 2;
                                                    }
                                                    int picratio = 100;
                                                    if (compress == 1) {
                                                        picratio = ImageConfig.qualityMid;
                                                    } else if (compress == 2) {
                                                        picratio = ImageConfig.qualityLow;
                                                    } else if (compress == 0) {
                                                        picratio = ImageConfig.qualityHigh;
                                                    } else if (compress == 3) {
                                                        picratio = ImageConfig.qualityMax;
                                                    }
                                                    if (checkOblique != 0) {
                                                        allAnswers.setPictureQuality("1");
                                                    } else {
                                                        if (CommonUtils
                                                                .isEmpty(allAnswers.getIfTesting())) {
                                                            allAnswers.setIfTesting("1");
                                                        }
                                                        allAnswers.setPictureQuality("0");
                                                    }
                                                    AppLog.debug("QuestionActivity_new.takePicture");
                                                    Intent intent = new Intent(context,
                                                            SplicingdetailsActivity.class);
                                                    intent.putExtra("upUploadBoolean", true);
                                                    // The extra named uploadNumMax again carries
                                                    // answerIndex.
                                                    intent.putExtra("uploadNumMax", answerIndex);
                                                    intent.putExtra("qid",
                                                            questions.get(currentIndex).getId());
                                                    AppLog.debug("uploadNumMax==" + answerIndex);
                                                    SplicingDataList splicingDataList = new SplicingDataList();
                                                    if (allAnswers.getAnswers().size() > currentIndex) {
                                                        splicingDataList
                                                                .setStichImage(allAnswers.getAnswers()
                                                                        .get(currentIndex).getStichImage());

                                                    }
                                                    intent.putExtra("splicingDataList", new Gson()
                                                            .toJson(splicingDataList,
                                                                    SplicingDataList.class));
                                                    try {
                                                        intent.putExtra("image", allAnswers
                                                                .getAnswers().get(currentIndex)
                                                                .getImage());
                                                    } catch (Exception e) {
                                                        intent.putExtra("image", "");
                                                    }
                                                    intent.putExtra("obliqueValve",
                                                            questions.get(currentIndex)
                                                                    .getObliqueValve());
                                                    intent.putExtra("checkFuzzy",
                                                            questions.get(currentIndex)
                                                                    .getCheckFuzzy());
                                                    intent.putExtra("threshold", threshold);
                                                    intent.putExtra("checkStich",
                                                            questions.get(currentIndex)
                                                                    .getCheckStich());
                                                    intent.putExtra("isOutoutImage",
                                                            questions.get(currentIndex)
                                                                    .getIsOutputImage());
                                                    // A parse failure on either value sends the 20 and
                                                    // 0.08 fallbacks for both.
                                                    try {
                                                        intent.putExtra("mNum",
                                                                Integer.parseInt(questions
                                                                        .get(currentIndex).getmNum()));
                                                        intent.putExtra("mRatio", Double.parseDouble(
                                                                questions.get(currentIndex).getmRatio().toString()));
                                                    } catch (Exception e) {
                                                        ThrowableExtension.printStackTrace(e);
                                                        intent.putExtra("mNum", 20);
                                                        intent.putExtra("mRatio", 0.08);

                                                    }
                                                    intent.putExtra("mylocation", myLocationDesc);
                                                    intent.putExtra("checkOblique", checkOblique);
                                                    intent.putExtra("responsedId", allAnswers.getResponseId());
                                                    intent.putExtra("picratio",
                                                            picratio +
                                                                    "");
                                                    intent.putExtra("isspecial", false);
                                                    intent.putExtra("taskid",
                                                            taskId);
                                                    intent.putExtra("subtaskid", subTaskId);
                                                    startActivityForResult(intent, 11);
                                                } else {
                                                    // With a limit of 5 and 2 saved images, the capture
                                                    // call gets remaining 3, unlimited false and limit
                                                    // 5.
                                                    if (isNoSign) {
                                                        takePictureNoSign(currentTime,
                                                                uploadNumMax - j, unlimited,
                                                                uploadNumMax);
                                                    } else {
                                                        takePicture(currentTime,
                                                                uploadNumMax - j, unlimited,
                                                                uploadNumMax);
                                                    }
                                                }
                                            } else {
                                                Toast.makeText(QuestionActivity_new.this,
                                                        getResources().getString(R.string.memory_msg),
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });

                                } else {
                                    // 拼接题直接进入拼接页面，其它弹出对话框选择拍照方式
                                    takePhoto.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // "door" questions start location before the limit is
                                            // checked.
                                            if ("door".equals(questions.get(currentIndex).getImageType())) {
                                                startLocation();
                                            }
                                            int j;
                                            boolean unlimited = false;
                                            int uploadNumMax = 0;
                                            if (allAnswers.getAnswers().size() < currentIndex + 1
                                                    || CommonUtils.isEmpty(
                                                    allAnswers.getAnswers().get(currentIndex).getImage())) {
                                                j = 0;
                                            } else {
                                                j = allAnswers.getAnswers().get(currentIndex).getImage().split(";")
                                                        .length;
                                            }
                                            if (!CommonUtils
                                                    .isEmpty(questions.get(currentIndex).getUploadNumMax())) {
                                                uploadNumMax = Integer
                                                        .parseInt(questions.get(currentIndex).getUploadNumMax());
                                            }
                                            if (uploadNumMax == 0) {
                                                unlimited = true;
                                                uploadNumMax = 100;
                                            }
                                            if (!unlimited && uploadNumMax <= j) {
                                                showToast(getResources()
                                                        .getString(R.string.picture_limit));
                                            } else if ("8".equals(questions.get(currentIndex).getOptionValue())) {
                                                String myLocationDesc = userInfo == null
                                                        || "".equals(
                                                        userInfo.getMyLocationDesc())
                                                        || userInfo.getMyLocationDesc() == null
                                                        ? getSharedPreferences("MY_GPS_ADDRESS",
                                                        Context.MODE_PRIVATE).getString("Address", "")
                                                        : userInfo.getMyLocationDesc();
                                                // Same compress mapping; radio must be empty or an
                                                // integer string.
                                                if (radio != null && !radio.equals("")) {
                                                    compress = Integer.parseInt(radio);
                                                } else {
                                                    compress = 2;
                                                }
                                                int picratio = 100;
                                                if (compress == 1) {
                                                    picratio = ImageConfig.qualityMid;
                                                } else if (compress == 2) {
                                                    picratio = ImageConfig.qualityLow;
                                                } else if (compress == 0) {
                                                    picratio = ImageConfig.qualityHigh;
                                                } else if (compress == 3) {
                                                    picratio = ImageConfig.qualityMax;
                                                }
                                                if (checkOblique != 0) {
                                                    allAnswers.setPictureQuality("1");
                                                } else {
                                                    if (CommonUtils
                                                            .isEmpty(allAnswers.getIfTesting())) {
                                                        allAnswers.setIfTesting("1");
                                                    }
                                                    allAnswers.setPictureQuality("0");
                                                }
                                                AppLog.debug("QuestionActivity_new.takePicture");
                                                Intent intent = new Intent(context,
                                                        SplicingdetailsActivity.class);
                                                intent.putExtra("upUploadBoolean", true);
                                                intent.putExtra("uploadNumMax", answerIndex);
                                                AppLog.debug("uploadNumMax==" + answerIndex);
                                                intent.putExtra("qid",
                                                        questions.get(currentIndex).getId());
                                                try {
                                                    intent.putExtra("image", allAnswers
                                                            .getAnswers().get(currentIndex)
                                                            .getImage());
                                                } catch (Exception e) {
                                                    intent.putExtra("image", "");
                                                }
                                                intent.putExtra("obliqueValve",
                                                        questions.get(currentIndex)
                                                                .getObliqueValve());
                                                intent.putExtra("checkFuzzy",
                                                        questions.get(currentIndex)
                                                                .getCheckFuzzy());
                                                intent.putExtra("threshold", threshold);
                                                intent.putExtra("checkStich",
                                                        questions.get(currentIndex)
                                                                .getCheckStich());
                                                intent.putExtra("isOutoutImage",
                                                        questions.get(currentIndex)
                                                                .getIsOutputImage());
                                                // A parse failure on either value sends 20 and 0.08
                                                // for both.
                                                try {
                                                    intent.putExtra("mNum",
                                                            Integer.parseInt(questions
                                                                    .get(currentIndex).getmNum()));
                                                    intent.putExtra("mRatio", Double.parseDouble(
                                                            questions.get(currentIndex).getmRatio().toString()));
                                                } catch (Exception e) {
                                                    ThrowableExtension.printStackTrace(e);
                                                    intent.putExtra("mNum", 20);
                                                    intent.putExtra("mRatio", 0.08);

                                                }

                                                intent.putExtra("mylocation", myLocationDesc);
                                                SplicingDataList splicingDataList = new SplicingDataList();
                                                if (allAnswers.getAnswers().size() > currentIndex) {
                                                    splicingDataList
                                                            .setStichImage(allAnswers.getAnswers()
                                                                    .get(currentIndex).getStichImage());

                                                }
                                                intent.putExtra("splicingDataList", new Gson()
                                                        .toJson(splicingDataList,
                                                                SplicingDataList.class));
                                                intent.putExtra("checkOblique", checkOblique);
                                                intent.putExtra("responsedId", allAnswers.getResponseId());
                                                intent.putExtra("picratio",
                                                        picratio + "");

                                                intent.putExtra("isspecial", false);
                                                intent.putExtra("taskid",
                                                        taskId);
                                                intent.putExtra("subtaskid", subTaskId);
                                                startActivityForResult(intent, 11);
                                            } else {
                                                // Every other option value gets the choice dialog.
                                                int finalMax = uploadNumMax;
                                                int finalJ = j;
                                                boolean finalUnlimited = unlimited;
                                                new AlertDialog.Builder(QuestionActivity_new.this).setMessage(
                                                        getString(R.string.activity70))
                                                        .setPositiveButton(
                                                                getString(R.string.activity71),
                                                                new DialogInterface.OnClickListener() {

                                                                    @Override
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int which) {
                                                                        // This positive button checks memory only, unlike
                                                                        // the optionValue "0" dialog, which also checks
                                                                        // storage.
                                                                        if (CommonUtils.availableMemory() > 50L) {
                                                                            currentTime = IdUtil.DateUtil.getAdjustedMillis(allAnswers.getStartTime(), allAnswers.getCurrentStartTime());
                                                                            if (isNoSign) {
                                                                                QuestionActivity_new.this.takePictureNoSign(currentTime, finalMax - finalJ, finalUnlimited, finalMax);
                                                                            } else {
                                                                                QuestionActivity_new.this.takePicture(currentTime, finalMax - finalJ, finalUnlimited, finalMax);
                                                                            }
                                                                        } else {
                                                                            Toast.makeText(QuestionActivity_new.this,
                                                                                    getResources().getString(R.string.memory_msg),
                                                                                    Toast.LENGTH_SHORT).show();
                                                                        }


                                                                    }
                                                                })
                                                        .setNegativeButton(
                                                                getString(R.string.activity72),
                                                                new DialogInterface.OnClickListener() {

                                                                    @Override
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int which) {
                                                                        // Choosing the camera picker gets the same remaining
                                                                        // count and unlimited flag.
                                                                        if (CommonUtils.availableMemory() > 50L) {
                                                                            openCameraPicker(finalMax - finalJ, finalUnlimited);
                                                                        } else {
                                                                            Toast.makeText(QuestionActivity_new.this,
                                                                                    getResources()
                                                                                            .getString(R.string.memory_msg),
                                                                                    Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    }
                                                                })
                                                        .show();
                                            }
                                        }
                                    });
                                }
                            } else {
                                // 弹出对话框，选择拍照方式
                                takePhoto.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // For inputNum "0", the flow matches the optionValue "0"
                                        // dialog: the limit check first, then the choice.
                                        if ("door".equals(questions.get(currentIndex).getImageType())) {
                                            startLocation();
                                        }
                                        int j;
                                        boolean unlimited = false;
                                        int uploadNumMax = 0;
                                        if (allAnswers.getAnswers().size() < currentIndex + 1
                                                || CommonUtils.isEmpty(
                                                allAnswers.getAnswers().get(currentIndex).getImage())) {
                                            j = 0;
                                        } else {
                                            j = allAnswers.getAnswers().get(currentIndex).getImage().split(";")
                                                    .length;
                                        }
                                        if (!CommonUtils.isEmpty(questions.get(currentIndex).getUploadNumMax())) {
                                            uploadNumMax = Integer
                                                    .parseInt(questions.get(currentIndex).getUploadNumMax());
                                        }
                                        if (uploadNumMax == 0) {
                                            unlimited = true;
                                            uploadNumMax = 100;
                                        }
                                        if (!unlimited && uploadNumMax <= j) {
                                            showToast(getResources()
                                                    .getString(R.string.picture_limit));
                                        } else {
                                            int finalMax = uploadNumMax;
                                            int finalJ = j;
                                            boolean finalUnlimited = unlimited;
                                            new AlertDialog.Builder(QuestionActivity_new.this).setMessage(
                                                    getString(R.string.activity70))
                                                    .setPositiveButton(
                                                            getString(R.string.activity71),
                                                            new DialogInterface.OnClickListener() {

                                                                @Override
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {
                                                                    // Memory and storage must both pass before capture
                                                                    // or splicing starts.
                                                                    if (CommonUtils.availableMemory() > 50L && getAvailableStorage() > 10L) {
                                                                        currentTime = IdUtil.DateUtil.getAdjustedMillis(allAnswers
                                                                                .getStartTime(),
                                                                                allAnswers
                                                                                        .getCurrentStartTime());
                                                                        // optionValue "8" opens SplicingdetailsActivity from
                                                                        // inside the dialog.
                                                                        if ("8".equals(questions.get(currentIndex).getOptionValue())) {
                                                                            String myLocationDesc = userInfo == null
                                                                                    || "".equals(
                                                                                    userInfo.getMyLocationDesc())
                                                                                    || userInfo.getMyLocationDesc() == null
                                                                                    ? getSharedPreferences("MY_GPS_ADDRESS",
                                                                                    Context.MODE_PRIVATE).getString("Address", "")
                                                                                    : userInfo.getMyLocationDesc();
                                                                            // Same compress mapping as above.
                                                                            if (radio != null && !radio.equals("")) {
                                                                                compress = Integer.parseInt(radio);
                                                                            } else {
                                                                                compress = 2;
                                                                            }
                                                                            int picratio = 100;
                                                                            if (compress == 1) {
                                                                                picratio = ImageConfig.qualityMid;
                                                                            } else if (compress == 2) {
                                                                                picratio = ImageConfig.qualityLow;
                                                                            } else if (compress == 0) {
                                                                                picratio = ImageConfig.qualityHigh;
                                                                            } else if (compress == 3) {
                                                                                picratio = ImageConfig.qualityMax;
                                                                            }
                                                                            if (checkOblique != 0) {
                                                                                allAnswers.setPictureQuality("1");
                                                                            } else {
                                                                                if (CommonUtils
                                                                                        .isEmpty(allAnswers.getIfTesting())) {
                                                                                    allAnswers.setIfTesting("1");
                                                                                }
                                                                                allAnswers.setPictureQuality("0");
                                                                            }
                                                                            AppLog.debug("QuestionActivity_new.takePicture");
                                                                            Intent intent = new Intent(context,
                                                                                    SplicingdetailsActivity.class);
                                                                            intent.putExtra("upUploadBoolean", true);
                                                                            intent.putExtra("uploadNumMax", answerIndex);
                                                                            AppLog.debug("uploadNumMax==" + answerIndex);
                                                                            intent.putExtra("qid",
                                                                                    questions.get(currentIndex).getId());
                                                                            try {
                                                                                intent.putExtra("image", allAnswers
                                                                                        .getAnswers().get(currentIndex)
                                                                                        .getImage());
                                                                            } catch (Exception e) {
                                                                                intent.putExtra("image", "");
                                                                            }
                                                                            intent.putExtra("obliqueValve",
                                                                                    questions.get(currentIndex)
                                                                                            .getObliqueValve());
                                                                            intent.putExtra("checkFuzzy",
                                                                                    questions.get(currentIndex)
                                                                                            .getCheckFuzzy());
                                                                            intent.putExtra("threshold", threshold);
                                                                            intent.putExtra("checkStich",
                                                                                    questions.get(currentIndex)
                                                                                            .getCheckStich());
                                                                            intent.putExtra("isOutoutImage",
                                                                                    questions.get(currentIndex)
                                                                                            .getIsOutputImage());
                                                                            // A parse failure on either value sends the
                                                                            // fallbacks for both.
                                                                            try {
                                                                                intent.putExtra("mNum",
                                                                                        Integer.parseInt(questions
                                                                                                .get(currentIndex).getmNum()));
                                                                                intent.putExtra("mRatio", Double.parseDouble(
                                                                                        questions.get(currentIndex).getmRatio().toString()));
                                                                            } catch (Exception e) {
                                                                                ThrowableExtension.printStackTrace(e);
                                                                                intent.putExtra("mNum", 20);
                                                                                intent.putExtra("mRatio", 0.08);

                                                                            }
                                                                            intent.putExtra("mylocation", myLocationDesc);
                                                                            intent.putExtra("checkOblique", checkOblique);
                                                                            intent.putExtra("responsedId", allAnswers.getResponseId());
                                                                            intent.putExtra("picratio", picratio + "");
                                                                            intent.putExtra("isspecial", false);
                                                                            intent.putExtra("taskid",
                                                                                    taskId);
                                                                            intent.putExtra("subtaskid", subTaskId);
                                                                            SplicingDataList splicingDataList = new SplicingDataList();
                                                                            if (allAnswers.getAnswers().size() > currentIndex) {
                                                                                splicingDataList
                                                                                        .setStichImage(allAnswers.getAnswers()
                                                                                                .get(currentIndex).getStichImage());

                                                                            }
                                                                            intent.putExtra("splicingDataList", new Gson()
                                                                                    .toJson(splicingDataList,
                                                                                            SplicingDataList.class));
                                                                            startActivityForResult(intent, 11);
                                                                        } else {
                                                                            // isNoSign chooses the capture variant without
                                                                            // sign-in.
                                                                            if (isNoSign) {
                                                                                QuestionActivity_new.this.takePictureNoSign(currentTime,
                                                                                        finalMax - finalJ, finalUnlimited, finalMax);
                                                                            } else {
                                                                                QuestionActivity_new.this.takePicture(currentTime,
                                                                                        finalMax - finalJ, finalUnlimited, finalMax);
                                                                            }
                                                                        }
                                                                    } else {
                                                                        Toast.makeText(QuestionActivity_new.this,
                                                                                getResources()
                                                                                        .getString(R.string.memory_msg),
                                                                                Toast.LENGTH_SHORT).show();
                                                                    }
                                                                }
                                                            })
                                                    .setNegativeButton(
                                                            getString(R.string.activity72),
                                                            new DialogInterface.OnClickListener() {

                                                                @Override
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {
                                                                    // Memory only for the camera picker.
                                                                    if (CommonUtils.availableMemory() > 50L) {
                                                                        openCameraPicker(finalMax - finalJ, finalUnlimited);
                                                                    } else {
                                                                        Toast.makeText(QuestionActivity_new.this,
                                                                                getResources()
                                                                                        .getString(R.string.memory_msg),
                                                                                Toast.LENGTH_SHORT).show();
                                                                    }
                                                                }
                                                            })
                                                    .show();
                                        }

                                    }
                                });
                            }
                        } else {
                            // 摄像
                            takePhoto.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // "door" questions start location before recording.
                                    if ("door".equals(questions.get(currentIndex).getImageType())) {
                                        startLocation();
                                    }
                                    // Video capture is only gated by memory; uploadNumMax is not
                                    // applied.
                                    if (CommonUtils.availableMemory() > 50L) {
                                        currentTime = IdUtil.DateUtil.getAdjustedMillis(
                                                allAnswers.getStartTime(),
                                                allAnswers.getCurrentStartTime());
                                        if (allAnswers.getAnswers().size() >= currentIndex + 1
                                                && !CommonUtils.isEmpty(
                                                allAnswers.getAnswers().get(currentIndex).getImage())) {
                                            int j = allAnswers.getAnswers().get(currentIndex).getImage().split(";")
                                                    .length;
                                        }
                                        // currentTime is passed so the recording is tied to the
                                        // same adjusted time as photo captures.
                                        takeVideo(currentTime);
                                    } else {
                                        Toast.makeText(QuestionActivity_new.this,
                                                getResources().getString(R.string.memory_msg),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                        }
                    } else {
                        // 弹出对话框，选择拍照方式
                        takePhoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // inputNum "2" has no optionValue "8" splicing branch.
                                if ("door".equals(questions.get(currentIndex).getImageType())) {
                                    startLocation();
                                }
                                int uploadNumMax;
                                boolean unlimited = false;

                                int j = 0;
                                if (allAnswers.getAnswers().size() < currentIndex + 1
                                        || CommonUtils.isEmpty(
                                        allAnswers.getAnswers().get(currentIndex).getImage())) {
                                    j = 0;
                                } else {
                                    j = allAnswers.getAnswers().get(currentIndex).getImage().split(";").length;
                                }
                                // An empty limit is 0 here, which also means unlimited with a cap
                                // of 100.
                                if (!CommonUtils.isEmpty(questions.get(currentIndex).getUploadNumMax())) {
                                    uploadNumMax = Integer
                                            .parseInt(questions.get(currentIndex).getUploadNumMax());
                                } else {
                                    uploadNumMax = 0;
                                }
                                if (uploadNumMax == 0) {
                                    unlimited = true;
                                    uploadNumMax = 100;
                                }
                                if (!unlimited && uploadNumMax <= j) {
                                    showToast(getResources()
                                            .getString(R.string.picture_limit));
                                } else {
                                    int finalMax = uploadNumMax;
                                    int finalJ = j;
                                    boolean finalUnlimited = unlimited;
                                    new AlertDialog.Builder(QuestionActivity_new.this).setMessage(
                                            getString(R.string.activity70))
                                            .setPositiveButton(
                                                    getString(R.string.activity71),
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            // Memory and storage must both pass for the camera.
                                                            if (CommonUtils.availableMemory() > 50L && getAvailableStorage() > 10L) {
                                                                currentTime = IdUtil.DateUtil.getAdjustedMillis(allAnswers
                                                                        .getStartTime(),
                                                                        allAnswers
                                                                                .getCurrentStartTime());
                                                                if (isNoSign) {
                                                                    QuestionActivity_new.this.takePictureNoSign(currentTime,
                                                                            finalMax - finalJ, finalUnlimited, finalMax);
                                                                } else {
                                                                    QuestionActivity_new.this.takePicture(currentTime,
                                                                            finalMax - finalJ, finalUnlimited, finalMax);
                                                                }
                                                            } else {
                                                                Toast.makeText(QuestionActivity_new.this,
                                                                        getResources()
                                                                                .getString(R.string.memory_msg),
                                                                        Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    })
                                            .setNegativeButton(
                                                    getString(R.string.activity72),
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            // The negative button opens openImagePicker here,
                                                            // not openCameraPicker as in the other dialogs.
                                                            if (CommonUtils.availableMemory() > 50L) {
                                                                openImagePicker(finalMax - finalJ, finalUnlimited);
                                                            } else {
                                                                Toast.makeText(QuestionActivity_new.this,
                                                                        getResources()
                                                                                .getString(R.string.memory_msg),
                                                                        Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    })
                                            .show();
                                }
                            }
                        });

                    }
                } else {
                    // 直接调用相机
                    takePhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // inputNum "1" opens the camera directly, the same as optionValue "1".
                            if ("door".equals(questions.get(currentIndex).getImageType())) {
                                startLocation();
                            }
                            // Memory is checked before counting; low memory only shows the toast.
                            if (CommonUtils.availableMemory() > 50L) {
                                currentTime = IdUtil.DateUtil.getAdjustedMillis(
                                        allAnswers.getStartTime(),
                                        allAnswers.getCurrentStartTime());
                                int j = 0;
                                boolean unlimited = false;
                                int uploadNumMax = 0;
                                if (allAnswers.getAnswers().size() < currentIndex + 1
                                        || CommonUtils.isEmpty(
                                        allAnswers.getAnswers().get(currentIndex).getImage())) {
                                    j = 0;
                                } else {
                                    j = allAnswers.getAnswers().get(currentIndex).getImage().split(";")
                                            .length;
                                }
                                if (!CommonUtils.isEmpty(questions.get(currentIndex).getUploadNumMax())) {
                                    uploadNumMax = Integer
                                            .parseInt(questions.get(currentIndex).getUploadNumMax());
                                }
                                if (uploadNumMax == 0) {
                                    unlimited = true;
                                    uploadNumMax = 100;
                                }
                                // A limit of 5 with 5 saved images shows the toast; an unlimited
                                // question never does.
                                if (!unlimited && uploadNumMax <= j) {
                                    showToast(getResources()
                                            .getString(R.string.picture_limit));
                                } else if ("8".equals(questions.get(currentIndex).getOptionValue())) {
                                    String myLocationDesc = userInfo == null
                                            || "".equals(
                                            userInfo.getMyLocationDesc())
                                            || userInfo.getMyLocationDesc() == null
                                            ? getSharedPreferences("MY_GPS_ADDRESS",
                                            Context.MODE_PRIVATE).getString("Address", "")
                                            : userInfo.getMyLocationDesc();
                                    // Same compress mapping as above.
                                    if (radio != null && !radio.equals("")) {
                                        compress = Integer.parseInt(radio);
                                    } else {
                                        compress = 2;
                                    }
                                    int picratio = 100;
                                    if (compress == 1) {
                                        picratio = ImageConfig.qualityMid;
                                    } else if (compress == 2) {
                                        picratio = ImageConfig.qualityLow;
                                    } else if (compress == 0) {
                                        picratio = ImageConfig.qualityHigh;
                                    } else if (compress == 3) {
                                        picratio = ImageConfig.qualityMax;
                                    }
                                    if (checkOblique != 0) {
                                        allAnswers.setPictureQuality("1");
                                    } else {
                                        if (CommonUtils
                                                .isEmpty(allAnswers.getIfTesting())) {
                                            allAnswers.setIfTesting("1");
                                        }
                                        allAnswers.setPictureQuality("0");
                                    }
                                    AppLog.debug("QuestionActivity_new.takePicture");
                                    Intent intent = new Intent(context,
                                            SplicingdetailsActivity.class);
                                    intent.putExtra("upUploadBoolean", true);
                                    intent.putExtra("uploadNumMax", answerIndex);
                                    intent.putExtra("qid",
                                            questions.get(currentIndex).getId());
                                    AppLog.debug("uploadNumMax==" + answerIndex);
                                    SplicingDataList splicingDataList = new SplicingDataList();
                                    if (allAnswers.getAnswers().size() > currentIndex) {
                                        splicingDataList
                                                .setStichImage(allAnswers.getAnswers()
                                                        .get(currentIndex).getStichImage());

                                    }
                                    intent.putExtra("splicingDataList", new Gson()
                                            .toJson(splicingDataList,
                                                    SplicingDataList.class));
                                    try {
                                        intent.putExtra("image", allAnswers
                                                .getAnswers().get(currentIndex)
                                                .getImage());
                                    } catch (Exception e) {
                                        intent.putExtra("image", "");
                                    }
                                    intent.putExtra("obliqueValve",
                                            questions.get(currentIndex)
                                                    .getObliqueValve());
                                    intent.putExtra("checkFuzzy",
                                            questions.get(currentIndex)
                                                    .getCheckFuzzy());
                                    intent.putExtra("threshold", threshold);
                                    intent.putExtra("checkStich",
                                            questions.get(currentIndex)
                                                    .getCheckStich());
                                    intent.putExtra("isOutoutImage",
                                            questions.get(currentIndex)
                                                    .getIsOutputImage());
                                    // A parse failure on either value sends the fallbacks for
                                    // both.
                                    try {
                                        intent.putExtra("mNum",
                                                Integer.parseInt(questions
                                                        .get(currentIndex).getmNum()));
                                        intent.putExtra("mRatio", Double.parseDouble(
                                                questions.get(currentIndex).getmRatio().toString()));
                                    } catch (Exception e) {
                                        ThrowableExtension.printStackTrace(e);
                                        intent.putExtra("mNum", 20);
                                        intent.putExtra("mRatio", 0.08);

                                    }
                                    intent.putExtra("mylocation", myLocationDesc);
                                    intent.putExtra("checkOblique", checkOblique);
                                    intent.putExtra("responsedId", allAnswers.getResponseId());
                                    intent.putExtra("picratio",
                                            picratio + "");
                                    intent.putExtra("isspecial", false);
                                    intent.putExtra("taskid",
                                            taskId);
                                    intent.putExtra("subtaskid", subTaskId);
                                    startActivityForResult(intent, 11);
                                } else {
                                    // The remaining count is uploadNumMax - j, for example 100 - 0
                                    // = 100 for an unlimited question with no images.
                                    if (isNoSign) {
                                        takePictureNoSign(currentTime,
                                                uploadNumMax - j, unlimited,
                                                uploadNumMax);
                                    } else {
                                        takePicture(currentTime,
                                                uploadNumMax - j, unlimited,
                                                uploadNumMax);
                                    }
                                }
                            } else {
                                Toast.makeText(QuestionActivity_new.this,
                                        getResources().getString(R.string.memory_msg),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
            // Restores the saved text and a thumbnail of the last saved image. getAnswer() and
            // getImage() must not be null.
            if ((Integer) v.getTag() == 15 && allAnswers.getAnswers().size() > i) {
                // 答案文字展示
                if (!allAnswers.getAnswers().get(i).getAnswer().equals("")) {
                    EditText twoTaskEdit = v.findViewById(R.id.endTaskContent);
                    twoTaskEdit.setText(allAnswers.getAnswers().get(i).getAnswer());
                }

                if (!allAnswers.getAnswers().get(i).getImage().equals("")) {
                    ImageView uploadPhoto = v.findViewById(R.id.upload_photo);
                    uploadPhoto.setVisibility(View.VISIBLE);
                    // Only the last item of the ';' list is shown. For example, "a.jpg;b.jpg"
                    // shows b.jpg.
                    String[] image = allAnswers.getAnswers().get(i).getImage()
                            .split(";");
                    String imagesPath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath()
                            + AppConstants.cutPicturesDir
                            + image[image.length - 1];

                    Bitmap createThumbnail;
                    // 裁剪目录中没有时取相机目录中的图片
                    if (CommonUtils.fileExists(imagesPath)) {
                        createThumbnail = BitmapUtils.createThumbnail(imagesPath,
                                ImageConfig.pickerWidth,
                                ImageConfig.pickerHeight);
                    } else {
                        imagesPath = AppConstants.systemCameraDir + image[image.length - 1];
                        createThumbnail = BitmapUtils.createThumbnail(imagesPath,
                                ImageConfig.pickerWidth,
                                ImageConfig.pickerHeight);
                    }
                    uploadPhoto.setImageBitmap(createThumbnail);
                    TextView textView = v.findViewById(R.id.textview);
                    // Example: indexOwner "5" with 2 saved images shows 2 taken and 3 left. At 5
                    // or more saved images the other text shows.
                    if (Integer.parseInt(questions.get(i).getIndexOwner()) - image.length > 0) {
                        textView.setText(getString(R.string.activity55) + image.length
                                + getString(R.string.activity58)
                                + getString(
                                R.string.activity226)
                                + (Integer.parseInt(questions.get(i).getIndexOwner())
                                - image.length)
                                + getString(
                                R.string.activity227));
                    } else {
                        textView.setText(getString(R.string.activity55) + image.length
                                + getString(
                                R.string.activity243));
                    }
                }
            }

            // 回显条形码
            if ((Integer) v.getTag() == 16 && allAnswers.getAnswers().size() > i) {
                // The saved answer is a comma list, and the count shown is its item count. For
                // example, "A,B,C" shows 3.
                if (!allAnswers.getAnswers().get(i).getAnswer().equals("")) {
                    TextView twoCodeInfo = v.findViewById(R.id.twoCodeInfo);
                    EditText twoCodeInfo_et = v.findViewById(R.id.twoCodeInfo_et);
                    // 扫码结果可以手动录入
                    twoCodeInfo_et.setVisibility(View.VISIBLE);
                    twoCodeInfo_et.setText(allAnswers.getAnswers().get(i).getAnswer());
                    String[] answers = allAnswers.getAnswers().get(i).getAnswer().split(",");
                    twoCodeInfo.setText(getString(R.string.activity286) + answers.length);
                }
            }
            // Scan results return under request code 16, so onActivityResult can tell them from
            // the code-28 scan above.
            if ((Integer) v.getTag() == 16) {
                ImageView wavebox = v.findViewById(R.id.twoCode);
                wavebox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            Intent intent = new Intent(context, CaptureActivity.class);
                            startActivityForResult(intent, 16);
                        } else {
                            Intent intent = new Intent(context, CaptureActivity2.class);
                            startActivityForResult(intent, 16);
                        }
                    }
                });
            }
            if ((Integer) v.getTag() == 17) {
                initRecordView(v, questions.get(i), i);
            }
            if ((Integer) v.getTag() == 18 && allAnswers.getAnswers().size() > i) {
                if (!allAnswers.getAnswers().get(i).getAnswer().equals("")) {
                    ImageView mediaPlay = v.findViewById(R.id.mediaPlay);
                    mediaPlay.setVisibility(View.VISIBLE);
                    String fileName = allAnswers.getAnswers().get(i).getAnswer();
                    // Single quotes in the file name are doubled so the name stays inside the
                    // quoted literal of the condition string.
                    List<MediaTempSave> fileTaskTemp = db
                            .b(MediaTempSave.class, "fileName ='" + fileName.replace("'", "''") + "'");
                    String videoPath = "";
                    if (fileTaskTemp != null && fileTaskTemp.size() > 0) {
                        // When several rows match, the last one's path is used. With no row the
                        // path is "", giving new File("").
                        MediaTempSave mediaTempSave = fileTaskTemp.get(fileTaskTemp.size() - 1);
                        videoPath = mediaTempSave.getFilePath();
                    }
                    // mediaFile is one field for the whole activity. The last restored page in
                    // loop order sets it, and every play button plays whatever it holds when
                    // tapped.
                    mediaFile = new File(videoPath);
                }
            }
            if ((Integer) v.getTag() == 18) {
                ImageView recordVideo = v.findViewById(R.id.recordVideo);
                ImageView mediaPlay = v.findViewById(R.id.mediaPlay);
                mediaPlay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AppLog.debug(mediaFile.toString());
                        playVideo(mediaFile);
                    }
                });
                recordVideo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(context)
                                .setMessage(getString(R.string.activity77))
                                .setPositiveButton(
                                        getString(R.string.activity78),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // Picking from the gallery returns under request
                                                // code 18 and needs memory above 50.
                                                if (CommonUtils.availableMemory() > 50L) {
                                                    Intent intent = new Intent();
                                                    intent.setType("video/*");
                                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                                    startActivityForResult(intent, 18);
                                                } else {
                                                    Toast.makeText(QuestionActivity_new.this,
                                                            getResources()
                                                                    .getString(R.string.memory_msg),
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        })
                                .setNegativeButton(
                                        getString(R.string.activity79),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                if (CommonUtils.availableMemory() > 50L) {
                                                    // This check is strictly above API 14, while the
                                                    // scan buttons use 14 and above. On API 14 itself
                                                    // the scan buttons use CaptureActivity, but
                                                    // recording uses ACTION_VIDEO_CAPTURE. Exceptions
                                                    // from startVideoCapture are only printed.
                                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                                        try {
                                                            startVideoCapture();
                                                        } catch (Exception e) {
                                                            ThrowableExtension.printStackTrace(e);
                                                        }
                                                    } else {
                                                        Intent intent = new Intent(
                                                                MediaStore.ACTION_VIDEO_CAPTURE);
                                                        // EXTRA_VIDEO_QUALITY 1 asks for high quality.
                                                        // EXTRA_SIZE_LIMIT is in bytes, so 368000 caps the
                                                        // clip at 368000 bytes. The result returns under
                                                        // request code 19.
                                                        intent.putExtra(
                                                                MediaStore.EXTRA_VIDEO_QUALITY,
                                                                1);
                                                        intent.putExtra(
                                                                MediaStore.EXTRA_SIZE_LIMIT,
                                                                368000);
                                                        startActivityForResult(intent, 19);
                                                    }
                                                } else {
                                                    Toast.makeText(QuestionActivity_new.this,
                                                            getResources()
                                                                    .getString(R.string.memory_msg),
                                                            Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                        }).show();
                    }
                });
            }
            // This runs last for each page, so it sees every restore made above for that page.
            if (allAnswers.getAnswers().size() > i) {
                refreshViewAt(i);
            }
        }
        // Only page 0 gets its title image here; other pages load theirs when they become current.
        // getTitleMedia() must not be null.
        if (questions != null && questions.size() > 0 && !questions.get(0).getTitleMedia().equals("")) {
            ImageView ivView = pageViews.get(0).findViewById(R.id.taskPhoto);
            ivView.setVisibility(View.VISIBLE);
            String name = Environment.getExternalStorageDirectory().getAbsolutePath();
            File titleMedias = new File(name + AppConstants.titleImageDir,
                    questions.get(0).getTitleMedia());
            if (titleMedias.exists()) {
                finalDb.display(ivView, name + AppConstants.titleImageDir
                        + questions.get(0).getTitleMedia());
            } else {
                finalDb.display(ivView, webImagePath + questions.get(0).getTitleMedia());
            }
        }
        viewPager.setFlipper(true);
        pagerAdapter = new MyViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
        // Starts the photo count from zero for the page shown first, whatever it already holds.
        photoNumber = 0;
        // This requires at least one question and an integer indexOwner; with null or empty
        // questions this line throws. currentIndexOwner is static, so it is shared by every
        // instance of this activity.
        currentIndexOwner = Integer.parseInt(questions.get(currentIndex).getIndexOwner());
        // The listener is attached only after setCurrentItem(currentIndex), so the first jump to a
        // resumed page runs none of the paging rules below. Every later page change goes through
        // onPageSelected, including the snap-backs this listener makes itself with
        // setCurrentItem(currentIndex), which re-enter it with position equal to currentIndex.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // While recording, leaving the page is refused and the pager is snapped back. The
                // early return also skips checkedIds.add at the end, so a refused move is not
                // recorded by this call.
                if (isRecording && !isLastRecordingQuestion() && !isOptionTwoAudio() && isRecordableQuestion()) {
                    ToastUtil.show(QuestionActivity_new.this, "正在录音中,请暂停后再进行下一题");
                    viewPager.setCurrentItem(currentIndex);
                    return;
                }
                View page = pageViews.get(position);
                startPlayback(page);
                // With upStatus "0", nothing may move backward. Any position at or before
                // currentIndex snaps back, and only forward moves reach next(position).
                if ("0".equals(upStatus)) {
                    if (position < currentIndex || position == currentIndex) {
                        AppLog.debug("不可回退往左");
                        viewPager.setCurrentItem(currentIndex);
                    } else {
                        AppLog.debug("不可回退往右");
                        next(position);
                        photoNumber = 0;
                        // This is read after next(position), so it uses whatever question next
                        // leaves as current. indexOwner must be an integer string, or parseInt
                        // throws out of the callback.
                        currentIndexOwner = Integer
                                .parseInt(questions.get(currentIndex).getIndexOwner());
                    }
                    // While endTaskNoAnswer is set, last keeps its old value. last is the page
                    // whose title image is released further down, and the clamp keeps it at 0 when
                    // the current page is the first.
                    if (!endTaskNoAnswer) {
                        last = currentIndex - 1;
                        if (last < 0) {
                            last = 0;
                        }
                    }
                } else {
                    // This compares against the page selected just before this one, because this
                    // position is added to checkedIds only at the end of the callback. Once a page
                    // left of that one is reached, canBook becomes false, and nothing in this
                    // listener sets it back to true. From then on, category pages lose their
                    // no-back rule.
                    if (checkedIds != null && checkedIds.size() > 0
                            && checkedIds.get(checkedIds.size() - 1) > position
                            && !"0".equals(selectedIndex)) {
                        canBook = false;
                    }
                    // Category pages are the positions listed in categoryPages. While canBook
                    // holds, they follow the same no-back rule as upStatus "0": moving left or
                    // staying snaps back, and moving right goes through next(position).
                    if (categoryPages != null && categoryPages.size() > 0
                            && categoryPages.contains(position) && canBook) {
                        if (position < currentIndex || position == currentIndex) {
                            // 品类页左移
                            AppLog.debug("品类题往左");
                            viewPager.setCurrentItem(currentIndex);
                        } else {
                            // 品类页右移
                            AppLog.debug("品类题往右");
                            next(position);
                            photoNumber = 0;
                            currentIndexOwner = Integer
                                    .parseInt(questions.get(currentIndex).getIndexOwner());
                        }
                        if (!endTaskNoAnswer) {
                            last = currentIndex - 1;
                            if (last < 0) {
                                last = 0;
                            }
                        }
                    } else if (position < currentIndex || position == currentIndex) {
                        // 非品类页左移或不变
                        AppLog.debug("非品类题往左");
                        AppLog.debug("overPaging1 = " + overPaging);
                        // overPaging is used up by a single left move. It clears itself, treats
                        // the move as not left and sets endTaskNoAnswer. Together that skips the
                        // last update and the whole title-image and logic block below.
                        // endTaskNoAnswer is not cleared anywhere in this listener.
                        if (overPaging) {
                            isLeft = false;
                            overPaging = false;
                            endTaskNoAnswer = true;
                            AppLog.debug("overPaging2 = " + overPaging);
                        } else {
                            isLeft = true;
                        }

                        // This steps back exactly one question whatever position says. For
                        // example, currentIndex 4 with position 2 gives currentIndex 3. The guard
                        // keeps it from going below 0 on the first page.
                        if (currentIndex >= 1) {
                            currentIndex = currentIndex - 1;
                        }
                        currentNoText.setText(String.valueOf(currentIndex + 1));
                        // The bottom bar stays visible only when the question moved to is the last
                        // one.
                        if (currentIndex != questions.size() - 1) {
                            bottomLayout.setVisibility(View.GONE);
                        }
                        // photoNumber is reassigned only when a saved entry exists at the new
                        // index. An empty image string counts as 0 images.
                        if (allAnswers.getAnswers().size() > currentIndex) {
                            if (allAnswers.getAnswers().get(currentIndex).getImage()
                                    .equals("")) {
                                photoNumber = 0;
                            } else {
                                photoNumber = allAnswers.getAnswers().get(currentIndex)
                                        .getImage().split(";").length;
                            }
                        }
                        // Example: indexOwner "5" with saved image "a.jpg;b.jpg" gives photoNumber
                        // 2 and currentIndexOwner 5 - 2 = 3.
                        currentIndexOwner = Integer.parseInt(questions.get(currentIndex)
                                .getIndexOwner()) - photoNumber;
                        // last points at the page just left, so its title image is released below.
                        last = currentIndex + 1;
                        handleMoveLeft();
                    } else {
                        // 非品类页右移
                        isLeft = false;
                        // Values for the question at currentIndex + 1 are worked out before
                        // next(position) runs. An exception here, such as no question after the
                        // current one or a non-numeric indexOwner, is printed, and next(position)
                        // still runs.
                        try {
                            // size() < currentIndex + 2 means there is no saved entry yet for the
                            // next question. In that case its full indexOwner is used and
                            // photoNumber is 0.
                            if (allAnswers.getAnswers().size() < currentIndex + 1 + 1) {
                                photoNumber = 0;
                                currentIndexOwner = Integer.parseInt(
                                        questions.get(currentIndex + 1).getIndexOwner());
                            } else {
                                if (allAnswers.getAnswers()
                                        .get(currentIndex + 1).getImage()
                                        .equals("")) {
                                    photoNumber = 0;
                                } else {
                                    photoNumber = allAnswers.getAnswers()
                                            .get(currentIndex + 1).getImage().split(";").length;
                                }
                                currentIndexOwner = Integer.parseInt(questions.get(currentIndex + 1)
                                        .getIndexOwner()) - photoNumber;
                            }
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        next(position);
                        if (!endTaskNoAnswer) {
                            last = currentIndex - 1;
                            if (last < 0) {
                                last = 0;
                            }
                        }
                        AppLog.debug("非品类题往右" + "questionNO = " + currentIndex);
                    }
                }
                AppLog.debug("1endTaskNoAnswer=" + endTaskNoAnswer + "----isLeft="
                        + isLeft);
                // The title-image swap and logic evaluation run on every move except one that
                // leaves endTaskNoAnswer set without being a left move.
                if (!endTaskNoAnswer || isLeft) {
                    AppLog.debug("2endTaskNoAnswer=" + endTaskNoAnswer + "----isLeft="
                            + isLeft);
                    // A local copy under titleImageDir on external storage is preferred; otherwise
                    // finalDb displays webImagePath plus the name. getTitleMedia must return ""
                    // rather than null for questions without a title image.
                    if (!questions.get(currentIndex).getTitleMedia().equals("")) {
                        ImageView ivView = pageViews.get(currentIndex)
                                .findViewById(R.id.taskPhoto);
                        ivView.setVisibility(View.VISIBLE);
                        String name = Environment.getExternalStorageDirectory()
                                .getAbsolutePath();
                        File titleMedias = new File(name + AppConstants.titleImageDir,
                                questions.get(currentIndex).getTitleMedia());
                        if (titleMedias.exists()) {
                            finalDb.display(ivView, name + AppConstants.titleImageDir
                                    + questions.get(currentIndex).getTitleMedia());
                        } else {
                            finalDb.display(ivView, webImagePath
                                    + questions.get(currentIndex).getTitleMedia());
                        }
                    }
                    if (last <= questions.size()) {
                        if (!questions.get(last).getTitleMedia().equals("")) {
                            ImageView ivView = pageViews.get(last)
                                    .findViewById(R.id.taskPhoto);
                            // Clearing the bitmap and the drawable callback on the page just left
                            // lets its image be freed. It is loaded again above when that page
                            // becomes current.
                            Drawable drawable = ivView.getDrawable();
                            ivView.setImageBitmap(null);
                            if (drawable != null) {
                                drawable.setCallback(null);
                            }
                        }
                    }
                    refreshCurrentView();
                    // Logic is evaluated only from the second question on, because the first
                    // branch reads the previous question's end condition.
                    if (currentIndex - 1 >= 0) {
                        // The WebView is looked up once and then reused. Its script functions
                        // get4Android and sendLeftAndroid receive every logic result from this
                        // listener.
                        if (webView == null) {
                            webView = findViewById(R.id.wv);
                        }
                        // An end condition on the previous question takes precedence over the
                        // current question's own logic. Null, "" and "0" all mean no end
                        // condition. isEndCondition is set as soon as this branch runs and is not
                        // cleared here.
                        if (questions.get(currentIndex - 1).getEndCondition() != null &&
                                !questions.get(currentIndex - 1).getEndCondition().equals("") &&
                                !questions.get(currentIndex - 1).getEndCondition().equals("0") &&
                                questions.get(currentIndex - 1).getVariables() != null &&
                                !questions.get(currentIndex - 1).getVariables().equals("")) {
                            // The result is placed into the script call unquoted, so it has to be
                            // a valid script expression. An empty result means no value: a left
                            // move sends 'left', and any other move passes false.
                            String a = LogicTool.getStringFormat(
                                    questions.get(currentIndex - 1).getVariables(),
                                    questions, allAnswers,
                                    questions.get(currentIndex - 1).getEndCondition());
                            AppLog.debug("questionActivity LogicTool.getStringFormat Line2489----a=" + a);

                            isEndCondition = true;
                            if (!a.equals("")) {
                                Log.e("get4Android", "Line1969");
                                webView.loadUrl("javascript:get4Android(" + a + ")");
                            } else {
                                if (isLeft) {
                                    Log.e("sendLeftAndroid", "Line1982左跳");
                                    webView.loadUrl("javascript:sendLeftAndroid('left')");
                                } else {
                                    Log.e("get4Android", "Line1985");
                                    webView.loadUrl("javascript:get4Android(false)");
                                }
                            }
                        } else if (questions.get(currentIndex).getVariables() != null &&
                                !questions.get(currentIndex).getVariables().equals("")) {
                            //接着判断当前问题是否有逻辑公式
                            if (questions.get(currentIndex).getLogic() != null &&
                                    !questions.get(currentIndex).getLogic().equals("")) {
                                String a = "";
                                // issku "1" evaluates against db. Otherwise, once answersCollected
                                // is set, the paging variant also reads answerMap, and any
                                // exception from it falls back to the plain evaluation without db.
                                if ("1".equals(issku)) {
                                    a = LogicTool
                                            .getStringFormatDB(
                                                    questions.get(currentIndex).getVariables(),
                                                    questions,
                                                    allAnswers,
                                                    questions.get(currentIndex).getLogic(), db);
                                } else if (answersCollected) {
                                    try {
                                        a = LogicTool
                                                .getStringFormatDBPaging(
                                                        questions.get(currentIndex).getVariables(),
                                                        questions, allAnswers,
                                                        questions.get(currentIndex).getLogic(), db, answerMap);
                                    } catch (Exception e) {
                                        a = LogicTool.getStringFormat(
                                                questions.get(currentIndex).getVariables(),
                                                questions, allAnswers,
                                                questions.get(currentIndex).getLogic());
                                    }
                                } else {
                                    a = LogicTool.getStringFormat(
                                            questions.get(currentIndex).getVariables(),
                                            questions, allAnswers,
                                            questions.get(currentIndex).getLogic());
                                }
                                if (!a.equals("")) {
                                    Log.e("get4Android", "Line1991");
                                    // 左跳
                                    if (isLeft) {
                                        boolean a2 = LogicToolForLeft.getStringFormat(
                                                allAnswers, currentIndex);
                                        if (!a2) {
                                            AppLog.debug("Line1989左跳");
                                            webView.loadUrl("javascript:sendLeftAndroid('left')");
                                        } else {// 右跳
                                            AppLog.debug("Line1992右跳");
                                            webView.loadUrl("javascript:get4Android(" + a + ")");
                                        }
                                    } else {// 右跳
                                        AppLog.debug("Line1992右跳");
                                        webView.loadUrl("javascript:get4Android(" + a + ")");
                                    }
                                } else {
                                    // 左跳
                                    if (isLeft) {
                                        AppLog.debug("Line2003左跳");
                                        webView.loadUrl("javascript:sendLeftAndroid('left')");
                                    } else {
                                        AppLog.debug("Line2006右跳");
                                        webView.loadUrl("javascript:get4Android(false)");
                                    }
                                }
                            }
                        }
                    }
                }
                // Every call that gets this far is recorded, including the re-entrant calls made
                // by snap-backs. Those are added before the position of the call that caused them.
                checkedIds.add(position);
                updateLastRecordHint();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

}
