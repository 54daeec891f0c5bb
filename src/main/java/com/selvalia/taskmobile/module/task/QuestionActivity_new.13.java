package com.selvalia.taskmobile.module.task;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.RecordAudioService;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.IdUtil;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.module.TabActivityGroupNew;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QuestionActivity_new extends BaseActivity implements View.OnClickListener,
		OnGetGeoCoderResultListener {

	ArrayList<Integer> answerIndexes = new ArrayList<Integer>();

	private ArrayList<String> uploadPaths;
	private RelativeLayout bottomLayout;
	LinearLayout contentLayout2;
	private AllSaveQuestionAnswer allSaveAnswerForPaging;
	private ArrayList<Question> questions;
	private AllSaveQuestionAnswer allAnswers;
	private String uploadLater = "1";// 控制是否能够点击稍后上传
	private int currentIndex = 0;
	private String bagId = "";
	private boolean endTaskNoAnswer = false;
	private Boolean autoNext = true;
	private Boolean submitSuccess = true;

	Map<String, Object> valueMap = new HashMap<String, Object>();
	Map<String, Object> pageValueMap = new HashMap<String, Object>();
	Map<String, Object> childValueMap = new HashMap<String, Object>();
	Map<String, Object> optionValueMap = new HashMap<String, Object>();
	Map<String, Object> otherValueMap = new HashMap<String, Object>();
	Set<Integer> checkedPositions = new HashSet<Integer>();
	boolean isLoaded = false;

	private String taskId;
	private String responseId;
	private String subTaskId;
	private String bagType = ""; // 2代表宝鱼定

	public LocationListener2 locationListener = new LocationListener2();
	LocationClient locationClient;
	boolean isQuickCommit = false;
	boolean isLocationRequested = false;
	boolean isPositionFixed = false;

	private MyLocationConfiguration.LocationMode locationMode;

	private Dialog uploadDialog;
	private Dialog uploadDialog2;
	private ProgressDialog locatingDialog;
	private ProgressDialog progressDialog;
	private Context context;

	// 音频
	private boolean isRecording = false;

	// 在以`分隔的字符串中查找位置，找不到返回-1
	private int indexOfDelimited(String join, String delimited) {
		// split takes a regex, and a backtick has no special meaning in one. Trailing empty fields
		// are dropped, so "a`b`" gives ["a", "b"] and "b" is found at 1. Matching is exact and
		// case-sensitive.
		List<String> list = Arrays.asList(delimited.split("`"));
		int index = list.indexOf(join);
		return index < 0 ? -1 : index;
	}

	/**
	 * Same lookup over an array. The first matching position is returned.
	 */
	private int indexOfArray(String join, String[] array) {
		List<String> list = Arrays.asList(array);
		int index = list.indexOf(join);
		return index < 0 ? -1 : index;
	}

	private void nextQuestion() {
		// Nothing happens on the last question. Moving from the second-to-last question shows
		// bottomLayout: with 5 questions, index 3 becomes 4 and the bar appears, and at index 4
		// the call does nothing. The page number is updated before the index moves.
		if (currentIndex != questions.size() - 1) {
			updatePageNumber();
			if (currentIndex == questions.size() - 2) {
				currentIndex++;
				bottomLayout.setVisibility(View.VISIBLE);
			} else {
				currentIndex++;

			}
		}

	}

	public void playVideo(File uri) {
		if (uri != null) {
			File file = new File(uri.getAbsoluteFile().toString());
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "video/*");

			startActivity(intent);
		}
	}
	
	public void playVideo(String uri) {
		if (uri != null) {
			File file = new File(uri.toString());
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "video/*");

			startActivity(intent);
		}
	}

	/**
	 * 开始百度定位
	 */
	public void startLocating() {
		isQuickCommit = false;
		// These flags are the only difference from the quick-submit setup in onClick: here
		// isQuickCommit is false and isPositionFixed is true.
		isPositionFixed = true;
		isLocationRequested = false;
		isLoaded = true;
		locationMode = MyLocationConfiguration.LocationMode.NORMAL;
		// 定位初始化
		locationClient = new LocationClient(this);
		// The listener is registered before start(), so it exists before any fix arrives. A scan
		// span of 1000 ms asks for a new fix about every second, in bd09ll coordinates.
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		locationClient.setLocOption(option);
		locationClient.start();

		// locatingDialog must be created before this runs.
		locatingDialog.show();
		AppLog.debug("endTaskLaterCommit = ");
	}

	@Override
	public void onClick(final View v) {
		// While recording, submitting waits behind a dialog that cannot be cancelled. Only the
		// "确认提交" button runs the action. Its switch repeats the one below, and the return keeps
		// that one from running now.
		if (isRecording) {
			sendRecordControl(0, (RecordAudioService.RecordInfo) null);
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setMessage(
					getResources().getString(
							R.string.question_record_audio_save))
					.setPositiveButton("稍后提交",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setNegativeButton("确认提交",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (v.getId()) {
									case R.id.endTaskLaterCommit: {// 稍后提交
										// Same check as the later-submit case in the main switch
										// below.
										if ("0".equals(uploadLater)) {
											Toast.makeText(
													QuestionActivity_new.this,
													getResources()
															.getString(
																	R.string.later),
													Toast.LENGTH_SHORT).show();
										} else {
											startLocating();
										}
										break;
									}
									case R.id.endTaskQuickCommit: {// 立即提交
										isQuickCommit = true;
										isPositionFixed = false;
										isLocationRequested = false;
										isLoaded = true;
										locationMode = MyLocationConfiguration.LocationMode.NORMAL;
										// 定位初始化
										locationClient = new LocationClient(
												QuestionActivity_new.this);
										locationClient
												.registerLocationListener(locationListener);
										LocationClientOption option = new LocationClientOption();
										option.setOpenGps(true); // 打开gps
										option.setCoorType("bd09ll"); // 设置坐标类型
										option.setScanSpan(1000);
										locationClient.setLocOption(option);
										locationClient.start();

										locatingDialog.show();
										break;
									}
									}

								}
							}).setCancelable(false).show();

			return;
		}

		switch (v.getId()) {
		case R.id.endTaskLaterCommit: {// 稍后提交
			// uploadLater "0" blocks the later submit with a toast and requests no location.
			if ("0".equals(uploadLater)) {
				Toast.makeText(this,
						getResources().getString(R.string.later),
						Toast.LENGTH_SHORT).show();
			} else {
				startLocating();
			}
			break;
		}
		case R.id.endTaskQuickCommit: {// 立即提交
			// Quick submit builds the same location client as startLocating but sets isQuickCommit
			// to true and isPositionFixed to false.
			isQuickCommit = true;
			isPositionFixed = false;
			isLocationRequested = false;
			isLoaded = true;
			locationMode = MyLocationConfiguration.LocationMode.NORMAL;
			// 定位初始化
			locationClient = new LocationClient(this);
			locationClient.registerLocationListener(locationListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true); // 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			option.setScanSpan(1000);
			locationClient.setLocOption(option);
			locationClient.start();

			locatingDialog.show();
			break;
		}
		}

	}

	private void saveTempAnswer() {
		AppLog.debug("临时保存答案");
		// The paging cache key is dropped first, so it is cleared even when there are no page
		// answers to merge. The full answer set is written to tempSaveDir as subTaskId plus ".dat"
		// either way; allAnswers must not be null.
		deleteKey("QuestionsPagingToDB" + subTaskId);
		if (allSaveAnswerForPaging != null
				&& allSaveAnswerForPaging.getAnswers() != null
				&& allSaveAnswerForPaging.getAnswers().size() > 0) {

			List<SaveQuestionAnswer> paging = allSaveAnswerForPaging
					.getAnswers();
			// removeAll then addAll replaces entries equal to this page's answers instead of
			// duplicating them, and leaves the page's answers at the end of answers_paging.
			allAnswers.getAnswers_paging().removeAll(paging);
			allAnswers.getAnswers_paging().addAll(paging);

		}
		saveAnswerToFile(AppConstants.tempSaveDir,
				allAnswers.getSubTaskId() + ".dat", allAnswers);
	}

	/**
	 * 描述：删除Dat文件
	 */
	private void deleteDataFile() {
		String extStorageDirectory = Environment.getExternalStorageDirectory()
				.getPath();// 获取SDCard

		// The directory constant is appended straight to the storage root, so it has to start with
		// "/". The name matches the one saveTempAnswer passes for the same directory.
		File file = new File(extStorageDirectory
				+ AppConstants.tempSaveDir
				+ "/"
				+ allAnswers.getSubTaskId()
				+ ".dat");
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 描述：删除此answer的相关数据
	 * 
	 */
	private void deleteTempFile() {
		String extStorageDirectory = Environment.getExternalStorageDirectory()
				.getPath();
		// Same layout as deleteDataFile but under crashDir, so the two methods remove different
		// files for one sub-task.
		File file = new File(extStorageDirectory + AppConstants.crashDir + "/"
				+ allAnswers.getSubTaskId() + ".dat");
		if (file.exists()) {
			AppLog.debug("删除临时答案");
			file.delete();
		}
	}

	/**
	 * Posts the whole answer set as the form field "json" to saveAnswersV2Url. Unlike
	 * commitAnswers, it does not stamp an end time first.
	 */
	private void submitAnswers() {

		com.a.a.a.a_2 httpClient = new com.a.a.a.a_2();
		httpClient.a(AppConstants.connectTimeoutMillis);

		com.a.a.a.g params = new com.a.a.a.g("json",
				toWrappedJson(allAnswers));
		httpClient.b(AppConstants.saveAnswersV2Url, params,

				new com.a.a.a.c() {
					@Override
					public void a(String t) {

						Gson gson = new Gson();
						RegisterJSON json = new RegisterJSON();
						json = gson.fromJson(t, RegisterJSON.class);

						if (json.getRetStatus().getRetCode().equals("100")) {
							uploadDialog.dismiss();
							deleteTempFile();
							deleteDataFile();
							deleteAnswers();

							if ("2".equals(bagType)) {
								Intent intent = new Intent(context,
										BaoYuDingCancelNewActivity.class);
								intent.putExtra("bagId", bagId);
								startActivity(intent);
							} else {
								Intent intent = new Intent(context,
										TabActivityGroupNew.class);
								savePreferenceString("update", "1");
								startActivity(intent);
							}
							finish();

						} else {
							uploadDialog.dismiss();
							deleteTempFile();
							deleteDataFile();
							deleteAnswers();

							if ("2".equals(bagType)) {
								Intent intent = new Intent(context,
										BaoYuDingCancelNewActivity.class);
								intent.putExtra("bagId", bagId);
								startActivity(intent);
							} else {
								Intent intent = new Intent(context,
										TabActivityGroupNew.class);
								savePreferenceString("update", "1");
								startActivity(intent);
							}
							finish();
						}
						super.a(t);
					}

					@Override
					public void a(Throwable t, String strMsg) {
						uploadDialog.dismiss();
						CommonUtils.makeToast(context,
								getResources().getString(R.string.timeout),
								Toast.LENGTH_SHORT).show();
						super.a(t, strMsg);
					}
				});
	}

	private void commitAnswers() {
		String json2 = toWrappedJson(allAnswers);
		AppLog.debug("jsonjson" + json2);
		// The end time is set here, after json2 was built for logging, so json2 lacks it while the
		// body posted below, built afterwards, carries it. Keep setEndTime ahead of the params
		// line.
		allAnswers.setEndTime(IdUtil.DateUtil.getAdjustedTime(
				allAnswers.getStartTime(), allAnswers.getCurrentStartTime()));
		com.a.a.a.a_2 httpClient = new com.a.a.a.a_2();
		httpClient.a(AppConstants.connectTimeoutMillis);

		com.a.a.a.g params = new com.a.a.a.g("json",
				toWrappedJson(allAnswers));
		AppLog.debug("jsonjson" + toWrappedJson(allAnswers));

		httpClient.b(AppConstants.saveAnswersV2Url, params,
				new com.a.a.a.c() {
					@Override
					public void a(String t) {
						Gson gson = new Gson();
						RegisterJSON json = new RegisterJSON();
						json = gson.fromJson(t, RegisterJSON.class);

						// Only retCode "100" counts as saved. The cache key, crash file, temp file
						// and answers are removed before navigating, so a finished answer leaves
						// no local copy behind.
						if (json.getRetStatus().getRetCode().equals("100")) {
							if (uploadDialog.isShowing()) {
								uploadDialog.dismiss();
							}
							CommonUtils.makeToast(context,
									getString(R.string.activity93),
									Toast.LENGTH_SHORT).show();
							sendRecordInfo();

							// 删除缓存文件中对应的key
							deleteKey(responseId);
							deleteTempFile();// 删除TEMP
							deleteDataFile();
							deleteAnswers();

							// The next screen depends on the preference stored under taskId, on
							// whether this is the main task (taskId equals subTaskId), on
							// addressStatus, and on whether bagType is "2".
							if (getPreferenceBoolean(taskId)) {
								if (allAnswers.getTaskId().equals(
										allAnswers.getSubTaskId())) {
									if ("2".equals(bagType)) {
										Intent intent = new Intent(context,
												BaoYuDingCancelNewActivity.class);
										intent.putExtra("bagId", bagId);
										startActivity(intent);
									} else {
										Intent intent = new Intent(context,
												TabActivityGroupNew.class);
										savePreferenceString("update", "1");
										startActivity(intent);
									}
									finish();
								} else if ("0".equals(allAnswers
										.getAddressStatus())) {

									// With autoNext and endTaskNoAnswer both set, the activity
									// stays open and only shows a toast.
									if (autoNext && endTaskNoAnswer) {
										CommonUtils.makeToast(context,
												getString(R.string.activity84),
												Toast.LENGTH_SHORT)
												.show();
										endTaskNoAnswer = true;

									} else {
										if ("2".equals(bagType)) {
											Intent intent = new Intent(context,
													BaoYuDingCancelNewActivity.class);
											intent.putExtra("bagId", bagId);
											startActivity(intent);
										} else {
											Intent intent = new Intent(context,
													TabActivityGroupNew.class);
											startActivity(intent);
										}
										finish();
									}

								} else {

									if (autoNext && endTaskNoAnswer) {
										CommonUtils.makeToast(context,
												getString(R.string.activity84),
												Toast.LENGTH_SHORT)
												.show();
										endTaskNoAnswer = true;
									} else {
										finish();
									}
								}

							} else {
								if (allAnswers.getTaskId().equals(
										allAnswers.getSubTaskId())) {
									if ("2".equals(bagType)) {
										// getIntent().getExtras() must be non-null on every
										// bagType "2" route. linkedTask "1" goes to the tab group
										// instead of BaoYuDingCancelNewActivity.
										if ("1".equals(getIntent().getExtras()
												.getString("linkedTask"))) {

											final Intent intent = new Intent(
													context,
													TabActivityGroupNew.class);
											savePreferenceString("update", "1");
											startActivity(intent);
											finish();

										} else {
											Intent intent = new Intent(context,
													BaoYuDingCancelNewActivity.class);
											intent.putExtra("bagId", bagId);
											startActivity(intent);
											finish();
										}

									} else {
										Intent intent = new Intent(context,
												TabActivityGroupNew.class);
										intent.putExtra("frombaidumapnew",
												bagType);
										intent.putExtra("bagId", bagId);
										savePreferenceString("update", "1");
										intent.putExtra("myType",
												"TabActivityGroup");
										intent.putExtra("taskId",
												allAnswers.getTaskId());
										intent.putExtra("myTitle",
												allAnswers.getTitle());
										intent.putExtra("myReward",
												allAnswers.getReward());
										startActivity(intent);
										finish();
									}
								} else if ("0".equals(allAnswers
										.getAddressStatus())) {

									if (autoNext && endTaskNoAnswer) {
										CommonUtils.makeToast(context,
												getString(R.string.activity84),
												Toast.LENGTH_SHORT)
												.show();
										endTaskNoAnswer = true;
									} else {
										if ("2".equals(bagType)) {
											if ("1".equals(getIntent()
													.getExtras()
													.getString("linkedTask"))) {

												new AlertDialog.Builder(context)
														.setTitle(
																getString(R.string.alertTitle))
														.setMessage(
																getString(R.string.activity301))
														.setPositiveButton(
																getString(R.string.know),
																new DialogInterface.OnClickListener() {

																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		Intent intent = new Intent(
																				context,
																				TabActivityGroupNew.class);
																		startActivity(intent);
																		finish();
																	}
																}).setCancelable(false).show();
											} else {
												Intent intent = new Intent(
														context,
														BaoYuDingCancelNewActivity.class);
												intent.putExtra("bagId", bagId);
												startActivity(intent);
												finish();
											}

										} else {
											Intent intent = new Intent(context,
													TabActivityGroupNew.class);
											intent.putExtra("frombaidumapnew",
													bagType);
											savePreferenceString("update", "1");
											intent.putExtra("bagId", bagId);
											intent.putExtra("taskId",
													allAnswers.getTaskId());
											intent.putExtra("myType",
													"TabActivityGroup");
											intent.putExtra("myTitle",
													allAnswers.getTitle());
											intent.putExtra("myReward",
													allAnswers.getReward());

											startActivity(intent);
											finish();
										}

									}

								} else {

									if (autoNext && endTaskNoAnswer) {
										CommonUtils.makeToast(context,
												getString(R.string.activity84),
												Toast.LENGTH_SHORT)
												.show();
										endTaskNoAnswer = true;
									} else if ("2".equals(bagType)) {
										if ("1".equals(getIntent().getExtras()
												.getString("linkedTask"))) {

											new AlertDialog.Builder(context)
													.setTitle(
															getString(R.string.alertTitle))
													.setMessage(
															getString(R.string.activity301))
													.setPositiveButton(
															getString(R.string.know),
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	Intent intent = new Intent(
																			context,
																			TabActivityGroupNew.class);
																	savePreferenceString(
																			"update",
																			"1");
																	startActivity(intent);
																	finish();
																}
															}).setCancelable(false).show();
										} else {
											Intent intent = new Intent(context,
													BaoYuDingCancelNewActivity.class);
											intent.putExtra("bagId", bagId);
											startActivity(intent);
											finish();
										}

									} else {
										Intent intent = new Intent(context,
												TabActivityGroupNew.class);
										intent.putExtra("frombaidumapnew",
												bagType);
										intent.putExtra("bagId", bagId);
										savePreferenceString("update", "1");
										intent.putExtra("myType",
												"TaskDescripeAddressActivity");
										intent.putExtra("myTitle",
												allAnswers.getTitle_son());
										intent.putExtra("myReward",
												allAnswers.getReward());
										// Extras this activity received are passed on to the next
										// screen, with addressStatus forced to "1".
										intent.putExtra("owner_id",
												getIntent().getExtras()
														.getString("owner_id"));
										intent.putExtra("isMark",
												getIntent().getExtras()
														.getString("isMark"));
										intent.putExtra("count", getIntent()
												.getExtras().getString("count"));
										intent.putExtra("cycle", getIntent()
												.getExtras().getString("cycle"));
										intent.putExtra("bphone", getIntent()
												.getExtras().getString("bphone"));
										intent.putExtra("bcredit", getIntent()
												.getExtras()
												.getString("bcredit"));
										intent.putExtra("rangeV2", getIntent()
												.getExtras()
												.getString("rangeV2"));
										intent.putExtra("taskId",
												allAnswers.getTaskId());
										intent.putExtra("addressStatus", "1");
										startActivity(intent);
										finish();
									}

								}

							}
						} else {
							// On any other code, both dialogs close, submitSuccess is cleared and
							// the server's errMsg is shown. Local files and answers stay in place.
							uploadDialog.dismiss();
							progressDialog.dismiss();
							submitSuccess = false;

							CommonUtils.makeToast(context, json.getRetStatus()
									.getErrMsg(), Toast.LENGTH_SHORT).show();
						}
						super.a(t);
					}

					@Override
					public void a(Throwable t, String strMsg) {
						// Transport failures take the same path but show a fixed message instead
						// of the server text. progressDialog must already exist here.
						uploadDialog.dismiss();
						progressDialog.dismiss();
						submitSuccess = false;
						AppLog.debug("jsonjson" + strMsg);
						CommonUtils.makeToast(
								context,
								getResources()
										.getString(R.string.timeoutnew),
								Toast.LENGTH_SHORT).show();
						super.a(t, strMsg);
					}
				});
	}
}
