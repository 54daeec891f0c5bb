package com.selvalia.taskmobile.module.task;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.selvalia.taskmobile.adapter.MyViewPagerAdapter;
import com.selvalia.taskmobile.common.util.PermissionChecker;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.MessageBean;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionRetData;
import com.selvalia.taskmobile.entity.QuestionRetData_PagingList;
import com.selvalia.taskmobile.entity.QuestionRetData_PinleiList;
import com.selvalia.taskmobile.entity.Task_paging;
import com.selvalia.taskmobile.entity.UpLoadPicture;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.b_2;

/**
 * 答题
 */
public class QuestionActivity_new extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {

    /**
     * These fields are static, so their values are shared by every instance of this activity and
     * survive after one instance ends.
     */
    public static int currentPage;
    public static net.tsz.afinal.a_2 finalHelper;
    public static String currentKey = "";
    /**
     * Starts at -1 before any position is assigned.
     */
    public static int selectedPosition = -1;

    /**
     * Static final fixes the array reference only; its elements can still be reassigned.
     */
    static final String[] requiredPermissions = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    public b_2 finalTool;
    public Calendar calendar;
    public String startTime;
    public String endTime;
    MessageBean messageBean;
    LocationClient locationClient;
    private Context context;
    private String dcimDir;
    private String upStatus;
    private String time;
    private Dialog imageLoadingDialog;
    private Dialog uploadDialog;
    private Dialog exitDialog;
    private Dialog loadingDialog2;
    private ProgressDialog progressDialog;
    private AllSaveQuestionAnswer allSaveAnswer;
    private AllSaveQuestionAnswer tempSaveAnswer;
    private TextView currentNoText;
    private TextView sumNoText;
    private String responseId;
    private String response1;
    private String modifyPictureName;
    private String subTitle;
    private String cutDir;
    private String statusWaicheng;
    private String updateTimeWaicheng;
    private String updateTimeWaichengLast;
    private String dir;
    private String outPath;
    private String pictureName;
    private TextView questionTitleView;
    private MyViewPager viewPager;
    private ImageView backImage;
    private ImageView menuImage;
    private WebView webView;
    private List<View> pageViews;
    private MyViewPagerAdapter pagerAdapter;
    private QuestionRetData retData;
    private String issku;
    private ArrayList<Question> questions;
    private String uploadImageType;
    private RelativeLayout bottomLayout;
    private Button previousButton;
    private Button nextButton;
    private UserInfo userInfo;
    private String taskId;
    private String subTaskId;
    private String reward;
    private String title;
    private String[] fileNames;
    private MyLocationConfiguration.LocationMode locationMode;
    private ProgressDialog locationProgressDialog;
    private String uploadDistance;
    private PermissionChecker permissionChecker;
    private LinearLayout contentLayout;
    private ImageView recordImage;
    private ImageView playImage;
    private TextView recordDurationText;
    private MediaPlayer mediaPlayer;
    private CountDownTimer playbackTimer;
    private boolean isRecording;
    private String recordPath;
    /**
     * Unlike the other Boolean flags, this one starts as null, so unboxing it before it is
     * assigned throws NullPointerException.
     */
    private Boolean hasRecord;
    private int recordSeconds;
    private long recordDuration;
    private ArrayList<String> picturePaths;
    private String cutPicturesPath;
    QuestionRetData_PinleiList pinleiList;
    QuestionRetData_PagingList pagingList;
    List dataList;
    List<Task_paging> taskPagings;
    LinearLayout pagingLayout;

    ArrayList<Integer> lastLengths = new ArrayList<>();
    ArrayList<String> nameList = new ArrayList<>();
    private String logTag = "QuestionActivity_new";

    /**
     * Only a SUCCESS status loads native-lib; any other status goes to the base callback's own
     * handling and returns before the library load.
     */
    private org.opencv.android.BaseLoaderCallback openCvLoaderCallback = new org.opencv.android.BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            if (status != SUCCESS) {
                super.onManagerConnected(status);
                return;
            }
            Log.i(logTag, "OpenCV loaded successfully");
            // Runs only after OpenCV has reported a successful load, so native-lib is never loaded
            // ahead of it.
            System.loadLibrary("native-lib");
        }
    };

    boolean answersCollected = false;
    private String uploadLater = "1";
    /**
     * Both start at 0.0, which is also a valid coordinate, so these values alone cannot show
     * whether a location has been stored.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private int currentIndex = 0;
    private int selectImageCount = 0;
    private int photoNumber = 0;
    private List<String> imagePaths = new ArrayList<>();
    private String bagId = "";
    private String remark = "";
    private ArrayList<UpLoadPicture> uploadPictures = new ArrayList<>();
    private MediaPlayer recordPlayer = null;
    private boolean isPlay = false;
    private boolean isFirst = false;
    private boolean isStopRecord = false;
    boolean videoRecorded = false;
    private int imageIndex = 0;
    private int imageCount = 0;
    private int videoCount = 0;
    File mediaFile = null;
    private String radio = "";
    private String answerText = "";
    private int compress = 0;
    private boolean isEndCondition = false;
    private boolean endTaskNoAnswer = false;
    private int answerIndex = 0;
    private Boolean flag = false;
    private Boolean autoNext = true;
    private Boolean submitSuccess = true;
    private Boolean isLeft = false;
    /**
     * Raw list with no element type, so anything can be added and every read needs a cast.
     */
    List answerList = new ArrayList<>();
    /**
     * Values are typed as Object, so a reader must cast to the type the writer stored; HashMap
     * iteration order is not defined.
     */
    Map<String, Object> cacheMapOne = new HashMap<String, Object>();
    Map<String, Object> params = new HashMap<>();
    Map<String, Object> cacheMapTwo = new HashMap<>();
    Map<String, Object> cacheMapThree = new HashMap<>();
    Map<String, Object> answerMap = new HashMap<>();
    Map<String, Object> skipMap = new HashMap<>();
    Map<String, Object> viewMap = new HashMap<>();
    /**
     * Raw lists, like answerList, so element types are not checked at compile time.
     */
    private List cachedOptionValues = new ArrayList<>();
    private List cachedOptionNames = new ArrayList<>();
    private String optionValue = "";
    /**
     * Starts at -1 before any jump target is set.
     */
    int jumpIndex = -1;
    /**
     * These hold Integer values, so remove(3) removes the element at index 3, while
     * remove(Integer.valueOf(3)) removes the value 3.
     */
    List<Integer> pendingUploads = new ArrayList<>();
    List<Integer> finishedUploads = new ArrayList<>();
    /**
     * A HashSet keeps each page once, so adding the same page again leaves the set unchanged.
     */
    Set<Integer> visitedPages = new HashSet<>();
    private Boolean canBook = true;
    boolean isJumping = false;
    boolean isSaving = false;
    Map<String, Object> pagingViewsByKey = new HashMap<>();
    Map<String, Boolean> booleanVariables = new HashMap<>();
    Map<String, Boolean> booleanFlags = new HashMap<>();
    public Boolean canPreview = true;
    boolean isProcessingNavigation = false;
    boolean isSubmitting = false;
    private String bagType = "";
    private boolean fromOtherTasksActivity = false;
    private boolean isFromCache = false;
    private boolean isModify = false;
    boolean isLocating = false;
    public LocationListener2 locationListener = new LocationListener2();
    boolean isPositionFixed = false;
    boolean isUploading = false;
    boolean isFinished = false;

}
