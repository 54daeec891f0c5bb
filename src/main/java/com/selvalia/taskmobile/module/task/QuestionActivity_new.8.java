package com.selvalia.taskmobile.module.task;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.IdUtil;
import com.selvalia.taskmobile.common.util.NetworkUtil;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionRetData;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.tsz.afinal.c_2;

public class QuestionActivity_new extends BaseActivity implements
		View.OnClickListener, OnGetGeoCoderResultListener {

	public static net.tsz.afinal.a_2 imageLoader;
	public String levelValue;

	private Context context;
	private ImageView questionLeftArrow;
	private ImageView questionRightArrow;
	private Dialog loadingDialog;
	private Dialog loadingDialog2;
	private Dialog imageLoadingDialog;

	private MyViewPager viewPager;
	private List<View> pageViews;
	private RelativeLayout bottomLayout;
	private Button quickCommitButton;
	private Button laterCommitButton;
	private TextView questionTitleView;
	private TextView sumNoText;
	private TextView currentNoText;
	private QuestionRetData retData;
	private ArrayList<Question> questions;
	private UserInfo userInfo;
	private WebView webView;
	private String upStatus;
	private String addressStatus;
	private String title;
	private String subTitle;
	private String reward;
	private String taskId;
	private String subTaskId;
	private String time;
	private Dialog uploadDialog;
	private ProgressDialog progressDialog;
	private ArrayList<String> uploadPaths;
	private AllSaveQuestionAnswer allAnswers;

	private LinearLayout contentLayout;
	private ImageView playIcon;
	private ImageView recordStopImage;
	private TextView recordDurationText;
	private String[] fileNames;
	private Boolean needRefresh;

	private String locations;

	boolean isNoSign = false;
	boolean statusFlag = false;

	private String responseId;

	ArrayList<Integer> answerIndexes = new ArrayList<Integer>();

	private double checkOblique = 0.0;

	private String bagId = "";
	private String radio = "";
	private int compress = 0;
	private Boolean shouldRefresh = false;
	Map<String, Object> paramMap = new HashMap<String, Object>();
	private String bagType = "";
	private boolean fromOtherTasksActivity = false;
	private boolean thisClickCanBook = false;

	private void initViews() {
		responseId = CommonUtils.createResponseId();
		initFinalHttp(AppConstants.feedbackCacheDir);
		loadingDialog = CommonUtils.createLoadingDialog(context, getResources().getString(
				R.string.dataloading));
		uploadDialog = CommonUtils.createLoadingDialog(context, getResources().getString(
				R.string.upload));
		loadingDialog2 = CommonUtils.createLoadingDialog(context, getResources().getString(
				R.string.uploadlater));
		imageLoadingDialog = CommonUtils.createImageLoadingDialog(context, getResources()
				.getString(R.string.imageloading));
		progressDialog = new ProgressDialog(context);
		userInfo = UserInfo.getUniqueInstance();
		allAnswers = new AllSaveQuestionAnswer();
		SharedPreferences preferences = getSharedPreferences("login",
				Context.MODE_PRIVATE);

		webView = (WebView) findViewById(R.id.wv);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setSupportZoom(false);
		// "myjs" is the name the page script uses to reach JsBridge. It works only because
		// JavaScript is enabled above.
		webView.addJavascriptInterface(new JsBridge(), "myjs");

		webView.loadUrl("file:///android_asset/android.html");

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.e("get4Android", "Line1258");
				// A failed page load is reported to the page script as get4Android(false).
				webView.loadUrl("javascript:get4Android(false)");

				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		Bundle bundle = getIntent().getExtras();
		upStatus = bundle.getString("upStatus");
		addressStatus = bundle.getString("addressStatus");
		taskId = bundle.getString("taskId");
		subTaskId = bundle.getString("subTaskId");
		AppLog.debug("when init subTaskId = " + subTaskId);
		reward = bundle.getString("reward");
		title = bundle.getString("title");

		bagId = bundle.getString("bagId");

		time = bundle.getString("time");

		// getBoolean yields false when the extra is absent.
		needRefresh = bundle.getBoolean("needRefresh");
		radio = bundle.getString("radio");

		AppLog.debug("radio2 = " + radio);

		// A non-empty radio must be numeric, or parseInt throws NumberFormatException. Null or
		// empty gives compress 0.
		if (radio != null && !radio.equals("")) {

			compress = Integer.parseInt(radio);

		} else {
			compress = 0;
		}

		// Only the radio value 3 sets isNoSign.
		if (compress == 3) {
			isNoSign = true;
		}

		subTitle = bundle.getString("title_son");
		bagType = bundle.getString("frombaidumapnew");
		thisClickCanBook = bundle.getBoolean("thisclickcanbook");

		fromOtherTasksActivity = bundle.getBoolean("fromOtherTasksActivity");
		if (subTitle != null && !"".equals(subTitle)) {
			// With an underscore, only the second segment is kept: "A_B_C" gives "B".
			if (subTitle.split("_").length > 1) {
				allAnswers.setTitle_son(subTitle.split("_")[1]);
			} else {
				allAnswers.setTitle_son(subTitle);
			}

		}
		if (checkOblique != 0) {
			Log.i("ggg", "" + checkOblique);
			allAnswers.setPictureQuality("1");

			if (CommonUtils.isEmpty(allAnswers.getIfTesting()))

			{
				allAnswers.setIfTesting("1");
			}
		} else {
			allAnswers.setPictureQuality("0");

			// In both branches, IfTesting defaults to "1" only when it is still empty.
			if (CommonUtils.isEmpty(allAnswers.getIfTesting()))
			{
				allAnswers.setIfTesting("1");
			}
		}
		// The same responseId created at the start of initViews identifies this answer set.
		allAnswers.setResponseId(responseId);

		allAnswers.setTitle(title);
		allAnswers.setTime(time);
		allAnswers.setRadio(radio);

		// A null userInfo or an empty uId uses the stored "uid", defaulting to "0".
		if (userInfo != null && !"".equals(userInfo.getuId())) {
			allAnswers.setuId(userInfo.getuId());
		} else {
			allAnswers.setuId(preferences.getString("uid", "0"));
		}

		allAnswers.setAddressStatus(addressStatus);
		allAnswers.setRange(bundle.getString("range"));
		allAnswers.setWorkRange(bundle.getString("workRange"));
		allAnswers.setExecuteNum(bundle.getString("executeNum"));
		allAnswers.setUpStatus(upStatus);
		String ipaddress = getPreferenceString("ipAddress");
		// The stored ipAddress only gates this step. The value saved comes from
		// CommonUtils.getIpAddress, not from the preference.
		if (!CommonUtils.isEmpty(ipaddress)) {
			allAnswers.setIpOfProvince(CommonUtils.getIpAddress(getApplicationContext()));
		}
		allAnswers.setGPS(preferences.getString("GPS", ""));
		allAnswers.setTaskId(taskId);
		allAnswers.setSubTaskId(subTaskId);
		allAnswers.setNetWorkStates(NetworkUtil.getNetworkState(context));
		allAnswers.setReward(reward);

		allAnswers.setPosition(preferences.getString("myLocationDesc", ""));

		// The default "0" makes a missing key non-empty. Only a stored empty string falls back to
		// getPreferenceString("phone").
		if (CommonUtils.isEmpty(preferences.getString("phone", "0"))) {
			allAnswers.setPhone(getPreferenceString("phone"));
		} else {
			allAnswers.setPhone(preferences.getString("phone", "0"));
		}

		String myStartTime = getIntent().getStringExtra("startTime");
		AppLog.debug("myStartTime = " + myStartTime);
		// A missing or empty start time, or the literal string "null", falls back to now.
		// currentStartTime is always now, so the two can differ.
		if (myStartTime == null || "".equals(myStartTime)
				|| "null".equals(myStartTime)) {
			myStartTime = IdUtil.DateUtil.currentTimeString();
		}
		allAnswers.setStartTime(myStartTime);
		allAnswers.setCurrentStartTime(IdUtil.DateUtil.currentTimeString());
		allAnswers.setOwner_id(bundle.getString("owner_id"));
		allAnswers.setMark(bundle.getString("isMark"));

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String IMEI = telephonyManager.getDeviceId();
		allAnswers.setPhoneIMEI(IMEI);
		String phoneModel = Build.MODEL;
		allAnswers.setPhoneModel(phoneModel);
		String androidVersion = Build.VERSION.RELEASE;
		allAnswers.setAndroidVersion(androidVersion);
		String systemVersion = Build.VERSION.RELEASE;
		allAnswers.setSystemVersion(systemVersion);
		String appVersion = getVersion();
		allAnswers.setAppVersion(appVersion);
		String PPZVersion = getVersion();
		allAnswers.setPPZVersion(PPZVersion);
		allAnswers.getIpOfProvince();

		levelValue = bundle.getString("sub_reward_H");

		if (userInfo.getMyLocationDesc() != null
				&& !userInfo.getMyLocationDesc().equals("")) {
			locations = userInfo.getMyLocationDesc();
		}
		questionTitleView = (TextView) findViewById(R.id.questionTitle);
		viewPager = (MyViewPager) findViewById(R.id.questionViewPager);
		pageViews = new ArrayList<View>();
		bottomLayout = (RelativeLayout) findViewById(R.id.endTaskButtonLayout);
		quickCommitButton = (Button) findViewById(R.id.endTaskQuickCommit);
		laterCommitButton = (Button) findViewById(R.id.endTaskLaterCommit);
		questionLeftArrow = (ImageView) findViewById(R.id.questionLeft);
		questionRightArrow = (ImageView) findViewById(R.id.questionRight);
		currentNoText = (TextView) findViewById(R.id.currentNO);
		sumNoText = (TextView) findViewById(R.id.sumNO);
		// title must be non-null here. Only the part before the first underscore is shown: "A_B"
		// gives "A".
		if (title.contains("_")) {
			questionTitleView.setText(title.split("_")[0]);
		} else {
			questionTitleView.setText(title);
		}

		// An upStatus of "0" hides the left arrow.
		if ("0".equals(upStatus)) {
			questionLeftArrow.setVisibility(View.GONE);
		}
		quickCommitButton.setOnClickListener(this);
		laterCommitButton.setOnClickListener(this);

		contentLayout = (LinearLayout) findViewById(R.id.activity_question_record_layout);
		playIcon = (ImageView) findViewById(R.id.activity_question_btn_record);
		recordStopImage = (ImageView) findViewById(R.id.activity_question_btn_stop);
		recordDurationText = (TextView) findViewById(R.id.activity_question_record_duration_text);
		playIcon.setOnClickListener(new RecordClickListener());
		recordStopImage.setOnClickListener(new RecordClickListener());

	}

	// Sets up the shared image loader with its disk cache under the given directory.
	private void initFinalHttp(String dir) {
		String saveDir;
		// Without mounted external storage, saveDir becomes dir alone, a path not rooted at
		// external storage.
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			saveDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			saveDir = "";
		}
		saveDir = saveDir + dir;

		File saveDirTempFile = new File(saveDir);
		boolean isTrue = saveDirTempFile.exists();
		if (!isTrue) {
			saveDirTempFile.mkdirs();
		}

		imageLoader = net.tsz.afinal.a_2.a(this);

		imageLoader.a(saveDir);
		imageLoader.a(0.25f);
		imageLoader.e(5);

		imageLoader.a(R.drawable.questionimagebag);
		imageLoader.b(R.drawable.questionimagebag);
		imageLoader.c(800);
		imageLoader.d(320);

	}

	private void downloadFile(String DownloadPath, String ur) {
		c_2 finalHttp = new c_2();

		String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath();

		File saveDirTempFile = new File(saveDir + AppConstants.titleImageDir);
		boolean isTrue = saveDirTempFile.exists();
		if (!isTrue) {
			saveDirTempFile.mkdirs();
		}

		File targetFile = new File(saveDir + AppConstants.titleImageDir + ur);
		// A name resolving outside titleImageDir is not downloaded. Message 1 is still sent, so
		// the title-image sequence continues instead of waiting on a download that never starts.
		if (!isInsideDir(saveDirTempFile, targetFile)) {
			AppLog.debug("urlonFailure");
			handler.sendEmptyMessage(1);
			return;
		}

		// Both the success-logged and failure-logged callbacks send message 1, so the handler
		// proceeds whatever the download outcome.
		finalHttp.a(DownloadPath + ur,
				saveDir + AppConstants.titleImageDir + ur, false,
				new net.tsz.afinal.f.a_2<File>() {
					@Override
					public void a() {
						super.a();
					}

					@Override
					public void a(long count, long current) {
						super.a(count, current);
					}

					@Override
					public void a(File t) {
						AppLog.debug("urlonSuccess");
						handler.sendEmptyMessage(1);
						super.a(t);
					}

					@Override
					public void a(Throwable t, int errorNo, String strMsg) {
						AppLog.debug("urlonFailure");

						handler.sendEmptyMessage(1);
						super.a(t, errorNo, strMsg);
					}
				}

		);

	}

	/**
	 * Returns true only when file resolves to a path strictly below dir. Canonical paths resolve
	 * ".." and symlinks, so "../x" is judged by where it actually lands. Returns false if either
	 * path cannot be resolved.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String target = file.getCanonicalPath();
			// The trailing separator stops a sibling sharing the prefix from passing. Without it,
			// "/sd/img" would accept "/sd/imgOther/a.jpg". dir itself also fails, since "/sd/img"
			// does not start with "/sd/img/".
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return target.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Only the first collected path is handled per call. With no title media, the loading dialog
	 * is closed and the questions are shown directly.
	 */
	private void loadTitleImages(final boolean skipInstructions) {
		imageLoadingDialog.show();

		uploadPaths = collectTitleMedia(questions);
		if (uploadPaths.size() > 0) {
			String Uploadpath = uploadPaths.get(0);
			final String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			Log.d("path", "path" + saveDir);
			File saveDirTempFile = new File(saveDir + AppConstants.titleImageDir);
			boolean isTrue = saveDirTempFile.exists();
			if (!isTrue) {
				Log.d("!file.exists()", "界面不存在");
				saveDirTempFile.mkdirs();
			}
			File file = new File(saveDirTempFile.getAbsoluteFile(), Uploadpath);

			// A file already on disk skips the download but still sends message 1, taking the same
			// route as a finished download.
			if (!file.exists()) {
				String DownloadPath = retData.getRetData().getTask()
						.getWebImagePath();
				downloadFile(DownloadPath, Uploadpath);
			} else {
				handler.sendEmptyMessage(1);
			}

		} else {
			imageLoadingDialog.dismiss();

			showQuestions(skipInstructions);
		}

	}

	// Available system memory in MB.
	private long availableMemory() {

		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		manager.getMemoryInfo(memoryInfo);
		long availMem = memoryInfo.availMem;
		// availMem is in bytes. For example, 536870912 / 1024 / 1024 = 512 MB, and integer
		// division drops any remainder.
		return availMem / 1024 / 1024;
	}

}
