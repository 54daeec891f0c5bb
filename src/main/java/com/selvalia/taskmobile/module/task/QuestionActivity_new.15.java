package com.selvalia.taskmobile.module.task;
import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.RecordAudioService;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.IdUtil;
import com.selvalia.taskmobile.common.util.PermissionChecker;
import com.selvalia.taskmobile.common.util.PermissionsActivity;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Answers_pinlei;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionRetData;
import com.selvalia.taskmobile.entity.QuestionRetData_PagingList;
import com.selvalia.taskmobile.entity.QuestionRetData_PinleiList;
import com.selvalia.taskmobile.entity.Question_Paging;
import com.selvalia.taskmobile.entity.QuestionsPagingToDB;
import com.selvalia.taskmobile.entity.QuestionsPinleiToDB;
import com.selvalia.taskmobile.entity.RetData_pagingSmallList;
import com.selvalia.taskmobile.entity.RetData_pinleiSmallList;
import com.selvalia.taskmobile.entity.Task_paging;
import com.selvalia.taskmobile.entity.Task_pinlei;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.module.TabActivityGroupNew;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalDb;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

public class QuestionActivity_new extends BaseActivity implements
        View.OnClickListener, OnGetGeoCoderResultListener {

    private ArrayList<Question> questions;
    private QuestionRetData retData;
    ArrayList<Integer> answerIndexes = new ArrayList<>();

    private Context context;
    private String upStatus;

    private UserInfo userInfo;

    private String cutDir;

    private String tempName;

    private String issku;

    private String uploadLater = "1";
    private String subTitle;
    private String reward;

    private double threshold = 0.0;
    private double checkOblique = 0.0;
    private String cutPicturesPath;

    private String bagId = "";

    private String time;

    private String statusWaicheng;
    private String updateTimeWaicheng;
    private String updateTimeWaichengLast;
    private String pictureQuality;
    private String dcimDir;
    private String uploadDistance;
    private String takePictureTime;
    private String taskId;
    private String subTaskId;
    private String modifyPictureName = "";
    private String tempImageDir;
    private String title;
    private String locations;
    private String addressStatus;

    private AllSaveQuestionAnswer allAnswers;
    private String recordPath;
    public String isMark;
    public String levelValue;

    private Dialog uploadDialog;
    private boolean bool;

    private String radio = "";

    private String outPath = "";
    private AllSaveQuestionAnswer allSaveAnswerForPaging;

    public static net.tsz.afinal.a_2 afinalComponent;
    public static String webImagePath = "";

    public static int selectedIndex2 = -1;

    public FinalDb db;

    QuestionRetData_PinleiList pinleiList;
    QuestionRetData_PagingList pagingData;
    List dataList;
    List pinleiNames = new ArrayList<>();
    LinearLayout contentLayout2;

    Map<String, Object> answerMap = new HashMap<>();
    Map<String, Object> listCache = new HashMap<>();
    Map<String, Object> cacheMapOne = new HashMap<>();
    Map<String, Object> params = new HashMap<>();
    Map<String, Object> answeredMap = new HashMap<>();
    Map<String, Object> cachedValues = new HashMap<>();
    private List clickedPositions = new ArrayList<>();
    private long currentTime;
    private String globalId = "";
    Set<Integer> selectedIds = new HashSet<>();
    boolean confirmed = false;

    private int currentIndex = 0;
    private int selectImageCount = 0;
    private String[] fileNames;
    private int photoNumber = 0;
    List<Task_paging> pagingTasks;
    Map<String, Object> pagingViewsByKey = new HashMap<>();
    Map<String, Boolean> booleanVariables = new HashMap<>();
    Map<String, Boolean> booleanFlags = new HashMap<>();

    boolean answersCollected = false;
    boolean isLoaded = false;
    boolean overPaging = false;
    private String bagType = "";

    private int compress = 0;
    private int last;
    private boolean thisClickCanBook = false;
    private boolean isVerifyHasUploadCount = false;
    boolean isNoSign = false;
    private PermissionChecker permissionChecker;
    boolean stateFlag = false;

    private Boolean needRefresh;
    private Boolean autoNext = true;
    private boolean isPlay = false;
    private boolean isFirst = false;
    private boolean isStopRecord = false;
    private String logTag = "QuestionActivity_new";

    private boolean isEndCondition = false;
    private boolean endTaskNoAnswer = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Nothing is written to the bundle once the answers are confirmed. Only the superclass
        // state is kept then, so a recreated activity finds none of these keys.
        if (!confirmed) {
            // allAnswers keeps a 1-based question number, but the "questionNO" key below keeps the
            // 0-based index. For example, currentIndex 2 is saved as 3 in allAnswers and as 2
            // under "questionNO".
            allAnswers.setQuestionNO(currentIndex + 1);

            // The question number is set first so that the temporary save carries the current
            // position.
            saveTempAnswer();

            outState.putSerializable("allSaveQuestionAnswer", allAnswers);
            outState.putSerializable("allSaveQuestionAnswerForPaging", allSaveAnswerForPaging);

            outState.putBoolean("isnosign", isNoSign);
            outState.putString("upStatus", upStatus);
            outState.putString("addressStatus", addressStatus);
            outState.putString("locations", locations);
            outState.putString("title", title);
            outState.putString("webUrl", webImagePath);
            outState.putParcelableArrayList("tasks", questions);
            outState.putInt("questionNO", currentIndex);
            outState.putString("radio", radio);
            outState.putString("taskId", taskId);
            outState.putSerializable("userInfo", userInfo);
            outState.putString("uploadLater", uploadLater);
            outState.putDouble("threshold", threshold);
            outState.putDouble("checkOblique", checkOblique);
            outState.putString("pictureQuality", pictureQuality);
            outState.putString("issku", issku);
            outState.putString("uploaddistance", uploadDistance);
            outState.putString("subTaskId", subTaskId);
            outState.putString("reward", reward);
            outState.putString("title_son", subTitle);
            outState.putString("bagId", bagId);
            outState.putString("time", time);
            outState.putString("responsedId", allAnswers.getResponseId());
            outState.putString("modifyPictureName", modifyPictureName);
            outState.putString("tempName", tempName);
            outState.putString("tempImageDir", tempImageDir);
            outState.putString("dcimDir", dcimDir);

            outState.putString("cutDir", cutDir);
            outState.putString("updateTime_waicheng_last", updateTimeWaichengLast);
            outState.putString("updateTime_waicheng", updateTimeWaicheng);
            outState.putString("status_waicheng", statusWaicheng);
            outState.putString("takePictureTime", takePictureTime);
            outState.putString("record_path", recordPath);
            outState.putString("outPath", outPath);
            outState.putString("radio", radio);
            outState.putString("cutPicturesPath", cutPicturesPath);
            outState.putString("isMark", isMark);
            outState.putString("sub_reward_H", levelValue);
            outState.putInt("compress", compress);
            outState.putInt("last", last);
            outState.putInt("select_image_count", selectImageCount);
            outState.putInt("photo_number", photoNumber);
            outState.putLong("currentTime", currentTime);
            outState.putBoolean("overPaging", overPaging);
            outState.putString("frombaidumapnew", bagType);
            outState.putBoolean("thisclickcanbook", thisClickCanBook);
            outState.putBoolean("isVerifyHasUploadCount_glo",isVerifyHasUploadCount);
            outState.putBoolean("ispaging",answersCollected);
            outState.putBoolean("isEndCondition",isEndCondition);
            outState.putBoolean("endTaskNoAnswer",endTaskNoAnswer);
            outState.putBoolean("needRefresh",needRefresh);
            outState.putBoolean("isPlay", isPlay);
            outState.putBoolean("isfirst", isFirst);
            outState.putBoolean("isStopRecord", isStopRecord);
            outState.putBoolean("bool", bool);
        }

        // Called in both branches, so the view hierarchy state is saved even when the answer state
        // is not.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (afinalComponent != null) {
            afinalComponent.a();
        }

        // If initDebug finds the library bundled in the package, the callback is invoked directly
        // with SUCCESS. Otherwise loading is asynchronous and the callback fires later, possibly
        // after onResume returns.
        if (!OpenCVLoader.initDebug()) {
            Log.d(logTag, "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_0_0, this, openCvLoaderCallback);
        } else {
            Log.d(logTag, "OpenCV library found inside package. Using it!");
            openCvLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }

        /**
         * Umeng 统计区域
         * */
        MobclickAgent.onResume(context);
        // Checked on every resume, so the permission screen reopens each time until all of
        // requiredPermissions are granted. The request code is 200.
        if(permissionChecker.anyDenied(requiredPermissions))
        	requestPermissions();

    }

    static final String[] requiredPermissions = new String[] {
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.MODIFY_AUDIO_SETTINGS,
			Manifest.permission.CAMERA,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE};
	
	private void requestPermissions() {
			PermissionsActivity.startForResult(this, 200, requiredPermissions);
	}

    private BaseLoaderCallback openCvLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS: {
                    Log.i(logTag, "OpenCV loaded successfully");
                    // native-lib is loaded only after OpenCV reports SUCCESS, on both the bundled
                    // path and the async path. onResume runs this on every resume; a repeated
                    // System.loadLibrary for an already loaded name does nothing.
                    System.loadLibrary("native-lib");

                }
                break;
                default: {
                    // Any status other than SUCCESS goes to the default BaseLoaderCallback
                    // handling, and native-lib is not loaded.
                    super.onManagerConnected(status);
                }
                break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();

        if (afinalComponent != null) {
            afinalComponent.b();
        }

        MobclickAgent.onPause(context);

    }

    @Override
    protected void onDestroy() {

        // The recording service and the receiver are released before super.onDestroy.
        // recordReceiver must have been registered, or unregisterReceiver throws
        // IllegalArgumentException.
        stopService(new Intent(this, RecordAudioService.class));
        unregisterReceiver(recordReceiver);
        stopPlayback();

        if (afinalComponent != null) {
            afinalComponent.c();
        }

        // A dialog still showing is dismissed here so its window does not outlive the activity.
        if (uploadDialog.isShowing()) {
            uploadDialog.dismiss();
        }
        super.onDestroy();

    }

    private void openImagePicker(int num, boolean upUploadBoolean) {

        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, getString(R.string.activity94), Toast.LENGTH_LONG).show();
            return;
        }

        // cutDir is recomputed and its directory created on every call, so it tracks the current
        // external storage root.
        cutDir = Environment.getExternalStorageDirectory().getAbsolutePath()+ AppConstants.CUT_DIR;

        File fileDir = new File(cutDir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        String ztpPath = "";

        // When the task data is missing, ztpPath stays empty. The filtered gallery then receives
        // an empty path.
        if (retData == null ||  retData.getRetData() ==null || retData.getRetData().getTask() ==null) {
            ztpPath = "";
        }else {

            // A temp3 of null, "", "null" or "1" falls back to a path built from taskId and
            // subTaskId. Any other value is split at its first underscore. For example, "12_34"
            // gives specialPicture/12/34/, and "1_2_3" gives specialPicture/1/2_3/. Such a value
            // must contain an underscore.
            if (retData.getRetData().getTask().getTemp3() != null
                    && !"".equals(retData.getRetData().getTask().getTemp3())
                    && !"null".equals(retData.getRetData().getTask().getTemp3())
                    && !"1".equals(retData.getRetData().getTask().getTemp3())
                    ) {
                ztpPath = AppConstants.BASE_DIR + "specialPicture"+ File.separator
                        + retData.getRetData().getTask().getTemp3().substring(0,retData.getRetData().getTask().getTemp3().indexOf("_"))
                        + File.separator
                        + retData.getRetData().getTask().getTemp3().substring(retData.getRetData().getTask().getTemp3().indexOf("_") + 1,retData.getRetData().getTask().getTemp3().length())
                        + File.separator;

            } else {
                ztpPath = AppConstants.BASE_DIR + "specialPicture"+ File.separator
                        + taskId + File.separator
                        + subTaskId + File.separator;
            }
        }
        //拍照通用图库
        if ("0".equals(questions.get(this.currentIndex).getInputNum())) {
            GalleryLoader.buckets = GalleryLoader.loadBucketsFiltered(context, ztpPath);
            Intent intent2 = new Intent(context,  CheckImgActivity.class);
            intent2.putExtra("ztpPath", ztpPath);
            intent2.putExtra("upUploadBoolean", upUploadBoolean);
            intent2.putExtra("uploadNumMax", num);
            this.startActivityForResult(intent2,2);

        } else {
            GalleryLoader.buckets = GalleryLoader.loadBuckets(context,true);
            Intent intent1 = new Intent();
            intent1.putExtra("upUploadBoolean", upUploadBoolean);
            intent1.putExtra("uploadNumMax", num);
            Log.i("Bucket12", num + "==");
            intent1.setClass(context, BucketListActivity.class);
            startActivityForResult(intent1, 2);
        }
    }

    private void openCameraPicker(int uploadNum, boolean upUploadBoolean) {

        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, getString(R.string.activity94), Toast.LENGTH_LONG).show();
            return;
        }

        cutDir = Environment.getExternalStorageDirectory().getAbsolutePath()+  AppConstants.CUT_DIR;

        File fileDir = new File(cutDir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        String ztpPath = "";

        if (retData == null  ||   retData.getRetData() ==null || retData.getRetData().getTask() ==null) {
            ztpPath = "";
        }else {
            if (retData.getRetData().getTask().getTemp3() != null
                    && !"".equals(retData.getRetData().getTask().getTemp3())
                    && !"null".equals(retData.getRetData().getTask().getTemp3())
                    && !"1".equals(retData.getRetData().getTask().getTemp3())
                    ) {
                // Same layout as the image picker path, but rooted at "specialCamera" instead of
                // "specialPicture".
                ztpPath = AppConstants.BASE_DIR + "specialCamera"+ File.separator
                        + retData.getRetData().getTask().getTemp3().substring(0,retData.getRetData().getTask().getTemp3().indexOf("_"))
                        + File.separator
                        + retData.getRetData().getTask().getTemp3().substring(retData.getRetData().getTask().getTemp3().indexOf("_") + 1,retData.getRetData().getTask().getTemp3().length())
                        + File.separator;

            } else {
                ztpPath = AppConstants.BASE_DIR + "specialCamera"+ File.separator
                        + taskId + File.separator
                        + subTaskId + File.separator;
            }
        }

        // Only inputNum "2" opens PictureActivity with request code 51. Every other value falls
        // back to the gallery bucket list under request code 2, the same code the image picker
        // uses.
        if ("2".equals(questions.get(this.currentIndex ).getInputNum()) ) {
            Intent intent1 = new Intent(context, PictureActivity.class);
            intent1.putExtra("ztpPath", ztpPath);
            intent1.putExtra("taskId", taskId);
            intent1.putExtra("subtaskid", subTaskId);
            intent1.putExtra("upUploadBoolean", upUploadBoolean);
            intent1.putExtra("uploadNumMax", uploadNum);
            startActivityForResult(intent1, 51);
        } else {
            GalleryLoader.buckets = GalleryLoader.loadBuckets(context,true);
            Intent intent1 = new Intent();
            intent1.putExtra("upUploadBoolean", upUploadBoolean);
            intent1.putExtra("uploadNumMax", uploadNum);
            Log.i("Bucket12", uploadNum + "==");
            intent1.setClass(context, BucketListActivity.class);
            startActivityForResult(intent1, 2);
        }
    }


    /**
     * 展示小类
     */
    public void showPinleiList(final String subTaskId, View listTaskTo, final Boolean touched) {
        pinleiNames.clear();
        final List<Task_pinlei> list = new ArrayList<Task_pinlei>();

        // The static selection and the selected ids are reset every time a list is shown, so a
        // previous list's choice never carries over.
        selectedIndex2 = -1;
        selectedIds.clear();

        // The row is looked up by the taskId field, not the subTaskId parameter. When several rows
        // come back, the last one is used.
        List InfoList = db.b(QuestionsPinleiToDB.class, "subjectId ='"
                + taskId + "'");
        if (InfoList != null && InfoList.size() > 0) {
            String questionData = ((QuestionsPinleiToDB) InfoList.get(InfoList.size() - 1))
                    .getQuestionData();
            AppLog.debug("pinleiti data=" + questionData);
            pinleiList = new Gson().fromJson(questionData, QuestionRetData_PinleiList.class);

            // The list is built only for retCode "100"; any other code leaves the view untouched.
            if ("100".equals(pinleiList.getRetStatus().getRetCode())) {
                List<RetData_pinleiSmallList> retData_pinleiList = pinleiList
                        .getRetData_pinleiList();

                for (int i = 0; i < retData_pinleiList.size(); i++) {
                    RetData_pinleiSmallList retData_pinleiSmallList = retData_pinleiList
                            .get(i);
                    String id_pinlei_title = retData_pinleiSmallList
                            .getId_pinlei_title();
                    // There is no break, so if several titles match, the last one wins. dataList
                    // is a field and is not cleared, so when nothing matches, the previous call's
                    // items are shown again.
                    if (subTaskId.equals(id_pinlei_title))
                        dataList = retData_pinleiSmallList.getRetData_pinlei()
                                .getTask_pinleis();
                }
                if (dataList != null && dataList.size() > 0) {
                    for (int j = 0; j < dataList.size(); j++) {
                        Task_pinlei task_pinlei = (Task_pinlei) dataList.get(j);
                        String name_pinlei = task_pinlei.getName_pinlei();
                        pinleiNames.add(name_pinlei);
                        list.add(task_pinlei);
                    }
                }

                ListView mListView = (ListView) listTaskTo
                        .findViewById(R.id.sort_listview);

                contentLayout2 = (LinearLayout) listTaskTo.findViewById(R.id.dongtailayout);
                String[] pinleiNamesArray = (String[]) pinleiNames.toArray(new String[pinleiNames.size()]);

                List<String> displayList = new ArrayList<String>();

                for (int i = 0; i < pinleiNamesArray.length; i++) {
                    // Each name gets a bullet prefix for display only. Positions in fileNames,
                    // pinleiNames and list stay aligned because they come from the same loop.
                    displayList.add(" ●  " + pinleiNamesArray[i]);
                }
                fileNames = (String[])displayList.toArray(new String[displayList.size()]);
                SortItemAdapter mAdapter = new SortItemAdapter(context, fileNames);

                mListView.setAdapter(mAdapter);
                mListView
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {

                                // The position indexes list directly, which relies on that
                                // alignment with fileNames.
                                Task_pinlei taskPinlei = list.get(position);

                                selectedIndex2 = position;
                                contentLayout2.removeAllViews();
                                currentTime = IdUtil.DateUtil.getAdjustedMillis(allAnswers.getStartTime(),allAnswers.getCurrentStartTime());

                                // When touched is true every item counts as touched. Otherwise an
                                // item counts as touched only if it was opened before in this
                                // activity.
                                Boolean isTouched = touched ? true
                                        : clickedPositions.contains(Integer.valueOf(position));

                                Intent intent = new Intent(context, QuestionPinleiActivity.class);

                                Bundle bundle = new Bundle();

                                bundle.putSerializable("com.selvalia.taskmobile.par", taskPinlei);
                                bundle.putString("id_GloQuestion",globalId);
                                bundle.putBoolean("isTouched", isTouched);
                                bundle.putLong("takePictureTime",currentTime);
                                bundle.putString("myPosition",userInfo.getMyLocationDesc());
                                bundle.putString("title",title);
                                bundle.putString("pinleiPositionId",subTaskId);
                                bundle.putInt("position",position);
                                bundle.putStringArray("arr1",fileNames);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 23);
                                // The position is recorded after the launch, so the first opening
                                // of an item sends isTouched false. Repeated clicks add
                                // duplicates, which contains ignores.
                                clickedPositions.add(Integer.valueOf(position));
                            }
                        });

                // The view and adapter are cached per subTaskId, so a later call with the same id
                // replaces the earlier entry.
                listCache.put("listView" + subTaskId, mListView);
                listCache.put("mAdapter" + subTaskId, mAdapter);
            }
        }
    }

    /**
     * 加载分页问题
     */
    public void loadPagingQuestions(String taskId, View listTaskTo, boolean isMust, int index) {

       LinearLayout contentLayout = (LinearLayout) listTaskTo
               .findViewById(R.id.fenyeLayoutPinlei);
        contentLayout.setFocusable(true);
        contentLayout.setFocusableInTouchMode(true);

        AppLog.debug("paging getPagingData task_id ="+taskId);

        String resultData = null;

        // The parameter taskId shadows the field. The query uses this.taskId, the preference
        // fallback uses subTaskId, and matching below uses the parameter.
        List InfoList = db.b(QuestionsPagingToDB.class, "subjectId ='"+ this.taskId + "'");

        if (InfoList != null && InfoList.size() > 0) {
            resultData = ((QuestionsPagingToDB) InfoList
                    .get(InfoList.size() - 1)).getQuestionData();
        } else {
            resultData = getPreferenceString("QuestionsPagingToDB"	+ subTaskId);
            AppLog.debug("QuestionsPagingToDB   " + subTaskId	+ "  myContent = " + resultData);
        }

        // With no data from either source, the else branch ends this activity instead of showing
        // an empty page.
        if (!CommonUtils.isEmpty(resultData)) {

            QuestionRetData_PagingList myGridInfo = new Gson().fromJson(resultData, QuestionRetData_PagingList.class);

            pagingData = myGridInfo;

            // A retCode other than "100" does nothing at all: no views, no toast, no navigation.
            if ("100".equals(myGridInfo.getRetStatus().getRetCode())) {
                List<RetData_pagingSmallList> retData_pagingList = myGridInfo
                        .getRetData_pagingList();
                for (int h = 0; h < retData_pagingList.size(); h++) {
                    RetData_pagingSmallList retData_pagingSmallList = retData_pagingList
                            .get(h);
                    String id_paging_title = retData_pagingSmallList
                            .getId_paging_title();
                    // As with the pinlei list, the last matching title wins, and pagingTasks is a
                    // field that keeps its old value when nothing matches.
                    if (taskId.equals(id_paging_title))
                        pagingTasks = retData_pagingSmallList.getRetData_paging()
                                .getTask_pagings();
                }

                if (pagingTasks != null && pagingTasks.size() > 0) {

                    // Only the first paging task is used; any further ones are ignored.
                    answerMap.put(taskId,pagingTasks.get(0).getQuestion_pagings()); // paging answers
                    List question_pagings = pagingTasks.get(0).getQuestion_pagings();

                    pagingViewsByKey.put("question_pagingList" + taskId,question_pagings);

                    List mustAnswerList = new ArrayList();
                    StringBuffer questionNums = new StringBuffer();

                    for (int k = 0; k < question_pagings.size(); k++)  //是否有单选或者多选
                    {
                        // Type "2" questions start with both flags false in booleanVariables and
                        // booleanFlags, keyed by question id.
                        if ("2"  .equals(((Question_Paging) question_pagings.get(k)).getType()))   //choice radio
                        {
                            String id = ((Question_Paging) question_pagings.get(k)).getId();
                            booleanVariables.put(id, Boolean.valueOf(false));
                            booleanFlags.put(id, Boolean.valueOf(false));
                        }
                        // Each non-empty number is prefixed with ";". Numbers 3 and 5 give ";3;5",
                        // and no numbers give "".
                        if (!CommonUtils.isEmpty(((Question_Paging) question_pagings.get(k)).getQuestionNum()))
                            questionNums.append(";"+ ((Question_Paging) question_pagings.get(k)).getQuestionNum());
                    }

                    // The joined numbers are stored on the question at index and cached under the
                    // parameter taskId.
                    questions.get(index).setQuestionNum(questionNums.toString());
                    cachedValues.put(taskId, questionNums.toString());
                    AppLog.debug("tasks.get(index).getQuestionNum() = "+ questions.get(index).getQuestionNum());

                    for (int k = 0; k < question_pagings.size(); k++) //通过paging类型添加titleview
                    {

                        if ("1".equals(((Question_Paging) question_pagings.get(k)).getMustAnswer())) // MustAnswer
                            mustAnswerList.add(((Question_Paging) question_pagings.get(k)).getId());

                        // Question numbering is 1-based (k + 1). The last question is followed by
                        // a large spacer and every other one by a divider.
                        if (k == question_pagings.size() - 1){
                            addQuestionView((Question_Paging) question_pagings.get(k),
                                    isMust, contentLayout, Integer.valueOf(k + 1), index);
                            addLargeSpacer(contentLayout);
                        }else {
                            addQuestionView((Question_Paging) question_pagings.get(k),
                                    isMust, contentLayout, Integer.valueOf(k + 1), index);
                            addSectionDivider(contentLayout);
                        }
                    }

                    // The must-answer list is cached only when at least one question has
                    // mustAnswer "1". Otherwise no key exists for this taskId.
                    if (mustAnswerList != null && mustAnswerList.size() > 0) //Must Answer
                        cacheMapOne.put("mustAnswerList" + taskId, mustAnswerList);
                }
            }
        } else {
            showToast(getString(R.string.activity270));
            AppLog.debug("Line7561");
            // autoNext is cleared before next is called, and the question number is set from
            // currentIndex after next returns, before the temporary save.
            autoNext = false;
            next(currentIndex + 1);
            allAnswers.setQuestionNO(currentIndex);

            saveTempAnswer();
            // bagType "2" leads to BaoYuDingCancelNewActivity with the bag id. Every other value
            // returns to the tab screen with the "update" preference set to "1".
            if ("2".equals(bagType)) {
                Intent intent = new Intent(context,BaoYuDingCancelNewActivity.class);
                intent.putExtra("bagId", bagId);
                startActivity(intent);
            } else {
                Intent intent = new Intent(context,TabActivityGroupNew.class);
                this.savePreferenceString("update", "1");
                startActivity(intent);
            }
            finish();
        }

    }


    /**
     * 删除答案
     */
    private void deleteAnswers() {

        AppLog.debug("when delete subtaskId="+ subTaskId);
        AppLog.debug("when delete idGlo="+ globalId);
        // The condition matches on globalId alone. subTaskId is only logged and takes no part in
        // which rows are affected.
        db.a(Answers_pinlei.class, "idGlo='" + globalId + "'");

    }

}
