package com.selvalia.taskmobile.module.task;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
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
import com.selvalia.taskmobile.common.util.IdUtil.DateUtil;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.LogicTool;
import com.selvalia.taskmobile.entity.LogicToolForLeft;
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

// Screen that presents a task's questions.
public class QuestionActivity_new extends BaseActivity implements OnClickListener,
		OnGetGeoCoderResultListener {

	/**
	 * Base web path prefixed to title media names. It is static, so it is shared by all instances
	 * and read at display and tap time.
	 */
	public static String webImagePath = "";

	private Context context;

	private MyViewPagerAdapter pagerAdapter;

	private List<View> pageViews;

	private ArrayList<Question> questions;

	private TextView currentNoText;
	private MyViewPager viewPager;
	private AllSaveQuestionAnswer allAnswers;
	private RelativeLayout bottomLayout;
	private String responseId;
	private UserInfo userInfo;
	private double threshold = 0.0;
	private double checkOblique = 0.0;
	/**
	 * Index of the current question. questions, pageViews and the saved answers list all share
	 * this index.
	 */
	private int currentIndex = 0;
	private int photoNumber = 0;
	private String outPath = "";
	private String radio = "";
	private int compress = 0;
	private String taskId;
	private String subTaskId;
	private long currentTime;
	private boolean isEndCondition = false;
	private boolean endTaskNoAnswer = false;
	private String upStatus;
	private String issku;

	private int answerIndex = 0;
	private Boolean flag = false;
	private Boolean isLeft = false;
	Map<String, Object> answerMap = new HashMap<String, Object>();
	QuestionRetData_PinleiList pinleiList;
	public FinalDb db;
	public static FinalBitmap finalBitmap;
	Map<String, Object> params = new HashMap<String, Object>();
	int selectedIndex = -1;
	/**
	 * Page indices of type "8" questions, filled while the views are built.
	 */
	List<Integer> categoryPages = new ArrayList<Integer>();
	/**
	 * Every page index handled by the page listener, in order. Its last entry is compared on the
	 * next selection.
	 */
	List<Integer> checkedIds = new ArrayList<Integer>();
	/**
	 * Once the page listener sets this to false, it stays false.
	 */
	private Boolean canBook = true;
	boolean confirmed = false;
	Map<String, Object> pagingViewsByKey = new HashMap<String, Object>();
	/**
	 * Static, so every instance of this screen shares it. Holds the current question's photo
	 * allowance: its indexOwner, minus saved photos on non-category moves.
	 */
	public static int currentIndexOwner;
	/**
	 * The page whose title image is released on the next handled selection.
	 */
	private int last;

	Map<String, Boolean> booleanVariables = new HashMap<String, Boolean>();
	Map<String, Boolean> booleanFlags = new HashMap<String, Boolean>();

	private boolean isVerifyHasUploadCount = false;
	ArrayList<Integer> answerIndexes = new ArrayList<Integer>();
	boolean answersCollected = false;
	boolean overPaging = false;
	private MyLocationConfiguration.LocationMode locationMode;
	private WebView webView;
	LocationClient locationClient;
	boolean isNoSign = false;
	private ProgressDialog locatingDialog;

	/**
	 * Registered with every LocationClient created by the location button.
	 */
	public LocationListener2 locationListener = new LocationListener2();
	boolean isLocating = false;
	private boolean isRecording = false;

	// Creates a view for every question, wires the actions of its controls and sets up the pager.
	private void buildQuestionViews(boolean restored) {
		// questions must be non-null on entry, since its size is read before any check. pageViews
		// and categoryPages are only appended to here.
		int count = questions.size();

		if (questions != null && questions.size() > 0) {
			// This seeds the static photo allowance from the first question. getIndexOwner() must
			// hold a decimal integer, or parseInt throws.
			currentIndexOwner = Integer
					.parseInt(questions.get(0).getIndexOwner());
		}

		for (int i = 0; i < count; i++) {
			// Records the page indices of type "8" questions. The page listener treats these pages
			// as forward-only while canBook holds.
			if ("8".equals(questions.get(i).getType())) {
				categoryPages.add(i);
			}

			// pageViews.get(i) must stay aligned with questions.get(i), because the page listener
			// reads both with the same page number. Each factory view must carry an Integer tag,
			// since the checks below unbox it.
			View view = QuestionFactory.getQuestionInstance(
					questions.get(i), context).getView();
			pageViews.add(view);
			if (view != null) {
				ImageView taskPhoto = (ImageView) view
						.findViewById(R.id.taskPhoto);
				// Views tagged 20 to 23 keep their taskPhoto but do not get the full-screen click.
				if (((Integer) view.getTag() != 20)
						&& ((Integer) view.getTag() != 21)
						&& ((Integer) view.getTag() != 22)
						&& ((Integer) view.getTag() != 23) && taskPhoto != null) {

					// Final copy of the loop index, so this listener always names question i's
					// title media. The photo listeners below use currentIndex instead.
					final int index = i;
					taskPhoto.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(context,
									QuestionImageActivity.class);
							// webImagePath is read at tap time, so a later change to this static
							// base path is picked up.
							intent.putExtra("uri", webImagePath);
							AppLog.debug("url==1");
							intent.putExtra("name", questions.get(index)
									.getTitleMedia());
							startActivity(intent);
						}
					});
				}
			}
			if (((Integer) view.getTag() == 24)) {
				ImageView twoCode = (ImageView) view.findViewById(R.id.twoCode);
				twoCode.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Distinct request codes let the result handler tell the scans apart: 28
						// here, 16 for tag 16 views.
						if (Build.VERSION.SDK_INT >= 14) {
							Intent intent2 = new Intent(context,
									CaptureActivity.class);
							startActivityForResult(intent2, 28);
						} else {
							Intent intent2 = new Intent(context,
									CaptureActivity2.class);
							startActivityForResult(intent2, 28);
						}
					}
				});
			}

			if (((Integer) view.getTag() == 23)) {
				Button twoCode = (Button) view.findViewById(R.id.takelocation);
				twoCode.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AppLog.debug("addQuestion定位。。。。。");
						// locatingDialog must already exist when this is tapped. Each tap builds a
						// new LocationClient with the shared locationListener. A scan span of 1000
						// ms asks for repeated fixes about once a second, in bd09ll coordinates.
						locatingDialog.show();
						locationMode = MyLocationConfiguration.LocationMode.NORMAL;
						locationClient = new LocationClient(
								QuestionActivity_new.this);
						locationClient
								.registerLocationListener(locationListener);

						LocationClientOption option = new LocationClientOption();
						option.setOpenGps(true);
						option.setCoorType("bd09ll");
						option.setScanSpan(1000);
						locationClient.setLocOption(option);
						locationClient.start();

					}
				});
			}

			if (((Integer) view.getTag() == 22)) {
				Button twoCode = (Button) view.findViewById(R.id.bt_gotowebtask);
				String variable = questions.get(i).getOptionValue();
				String logic = questions.get(i).getStandardScore();

				// optionValue and standardScore are parallel backtick-separated lists. The code in
				// logics[j] says which extra urls[j] names: "0" for the task id, "1" for the user
				// id, "2" for the response id. For example, "tid`uid" with "0`1" gives taskIdName
				// "tid" and uIdName "uid". Both strings must be non-null. If a code repeats, the
				// last name wins. If the lists differ in length, none of these extras are added.
				String[] urls = variable.split("`");
				String[] logics = logic.split("`");

				final Bundle data = new Bundle();
				// The intent is filled once, while building. responseId, url and qid therefore
				// hold their build-time values, not their values at tap time.
				final Intent intent2 = new Intent();
				intent2.setClass(context, WebTaskActivity.class);

				if (urls != null && logics != null && urls.length == logics.length) {
					Map<String, String> urlsNameMap = new HashMap<String, String>();
					for (int j = 0; j < logics.length; j++) {
						if (logics[j] != null && "0".equals(logics[j].toString())) {
							urlsNameMap.put("taskIdName", urls[j]);
						}
						if (logics[j] != null && "1".equals(logics[j].toString())) {
							urlsNameMap.put("uIdName", urls[j]);
						}
						if (logics[j] != null && "2".equals(logics[j].toString())) {
							urlsNameMap.put("responseIdName", urls[j]);
						}
					}
					// The user id falls back to the "uid" entry of the "login" preferences,
					// default "0", when userInfo is null or its uid is empty.
					String myuId = (userInfo != null) && !"".equals(userInfo.getuId()) ? userInfo.getuId() :
							getSharedPreferences("login", 0).getString("uid", "0");

					if(urlsNameMap.get("taskIdName") != null && !"".equals(urlsNameMap.get("taskIdName").toString())){
						intent2.putExtra("taskIdName",urlsNameMap.get("taskIdName").toString());
						intent2.putExtra("taskId",questions.get(i).getTaskid());
					}

					if(urlsNameMap.get("uIdName") != null && !"".equals(urlsNameMap.get("uIdName").toString())){
						intent2.putExtra("uIdName",urlsNameMap.get("uIdName").toString());
						intent2.putExtra("uId",myuId);
					}

					if(urlsNameMap.get("responseIdName") != null && !"".equals(urlsNameMap.get("responseIdName").toString())){
						intent2.putExtra("responseIdName",urlsNameMap.get("responseIdName").toString());
						intent2.putExtra("responseId",responseId);
					}
				}

				// url and qid are sent even when the name lists do not match.
				intent2.putExtra("url", questions.get(i).getOtherText());
				intent2.putExtra("qid", questions.get(i).getId());



				twoCode.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivityForResult(intent2, 27);
					}
				});
			}

			if (((Integer) view.getTag()) == 20) {
				showPinleiList(questions.get(i).getId(), view, false);
			}
			if (((Integer) view.getTag()) == 21) {
				loadPagingQuestions(questions.get(i).getId(), view, restored, i);
			}

			if (((Integer) view.getTag()) == 15) {
				Button takePhoto = (Button) view.findViewById(R.id.endTaskTakePhoto);
				String outputValue = questions.get(i).getOptionValue();
				// inputNum picks the photo handler: "1", "2", "3" or "0". Only when it is none of
				// these does optionValue "0" or "1" choose, and any other value gets the last
				// handler.
				String ifSpecial = questions.get(i).getInputNum();

				// setBackground exists from API 16 on; older devices keep the layout's background
				// for optionValue "8" questions.
				if (!TextUtils.isEmpty(questions.get(i).getOptionValue()) && "8".equals(questions.get(i).getOptionValue())) {
					if (Build.VERSION.SDK_INT >= 16) {
						takePhoto.setBackground(ContextCompat.getDrawable(this, R.drawable.pic_stitch_task_icon));
					}
				}

				if (ifSpecial != null && !"".equals(ifSpecial) && "1".equals(ifSpecial)) {
					takePhoto.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Every photo handler acts on questions.get(currentIndex) at tap time,
							// not on question i. They assume the tapped button belongs to the
							// current page.
							String imageType = questions.get(currentIndex).getImageType();
							if ("door".equals(imageType))// 定位
							{
								// An image type of "door" also starts a location fix before the
								// photo step.
								startLocation();
							}
							// Storage is checked first, against 50 in availableStorage()'s units.
							// Below that, only a short toast is shown, since duration 0 is
							// LENGTH_SHORT.
							if (CommonUtils.availableStorage() > 50) {
								currentTime = DateUtil.getAdjustedMillis(allAnswers.getStartTime(), allAnswers.getCurrentStartTime());
								int curred = 0;
								// Photos already saved for this question are counted from the
								// ';'-separated image string; for example, "a.jpg;b.jpg" gives 2.
								// With no saved answer at this index, the count stays 0.
								if ((allAnswers.getAnswers().size() >= currentIndex + 1) && (!CommonUtils.isEmpty(allAnswers.getAnswers().get(currentIndex).getImage()))) {
									curred = allAnswers.getAnswers().get(currentIndex).getImage().split(";").length;
								}
								int limits = 0;
								// An empty uploadNumMax, or "0", means no limit: isMax is set and
								// limits becomes 100, so the remaining count passed on is 100 -
								// curred. With uploadNumMax "5" and 3 saved, 2 remain. A
								// non-numeric value makes parseInt throw.
								if (!CommonUtils.isEmpty(questions.get(currentIndex).getUploadNumMax())) {
									limits = Integer.parseInt(questions.get(currentIndex).getUploadNumMax());
								}
								int mnum = 100;
								boolean isMax = false;
								if (limits == 0) {
									isMax = true;
									limits = 100;
								}
								if (!isMax && limits <= curred) {
									showToast(getResources().getString(R.string.picture_limit));
								} else {
									// optionValue "8" questions go to SplicingdetailsActivity
									// instead of the camera.
									if ("8".equals(questions.get(currentIndex).getOptionValue())) {
										String address = "";

										if ((userInfo != null) && !"".equals(userInfo.getMyLocationDesc()) && (userInfo.getMyLocationDesc() != null)) {
											address = userInfo.getMyLocationDesc();
										} else {
											SharedPreferences sp = getSharedPreferences("MY_GPS_ADDRESS",
													0);
											address = sp
													.getString(
															"Address",
															"");
										}

										// An empty radio means compress level 2. Levels 1, 2, 0
										// and 3 map to PictureRatio values; any other level leaves
										// mnum at 100. A non-numeric radio makes parseInt throw.
										if ((radio == null) || (radio.equals(""))) {
											compress = 2;
										} else {
											compress = Integer.parseInt(radio);
										}
										if (compress == 1) {
											mnum = PictureRatio.ratio1;
										} else if (compress == 2) {
											mnum = PictureRatio.ratio2;
										} else if (compress == 0) {
											mnum = PictureRatio.ratio0;
										} else if (compress == 3) {
											mnum = PictureRatio.ratio3;
										}

										// A non-zero checkOblique sets picture quality to "1".
										// Otherwise quality is "0", and ifTesting is set to "1"
										// only if it has no value yet.
										if (checkOblique != 0) {
											allAnswers.setPictureQuality("1");
										} else {
											if (CommonUtils.isEmpty(allAnswers.getIfTesting())) {
												allAnswers.setIfTesting("1");
											}
											allAnswers.setPictureQuality("0");
										}

										AppLog.debug("QuestionActivity_new.takePicture");

										Intent intent = new Intent(context,
												SplicingdetailsActivity.class);
										intent.putExtra("upUploadBoolean",true);
										intent.putExtra("uploadNumMax",
												answerIndex);
										AppLog.debug("uploadNumMax=="
												+ answerIndex);
										intent.putExtra("qid", questions.get(
												currentIndex).getId());
										// get(currentIndex) throws when no answer exists yet at
										// this index, so an empty image string is sent instead.
										try {
											intent.putExtra(
													"image",
													allAnswers.getAnswers()
													.get(currentIndex)
													.getImage());
										} catch (Exception e) {
											intent.putExtra("image", "");
										}
										SplicingDataList stichImageAryList = new SplicingDataList();
										if (allAnswers.getAnswers().size() > currentIndex) {
											stichImageAryList.setStichImage(allAnswers.getAnswers().get(currentIndex).getStichImage());
										}
										String stichImageJson = new Gson()
												.toJson(stichImageAryList,
														SplicingDataList.class);
										intent.putExtra("splicingDataList",
												stichImageJson);
										intent.putExtra("obliqueValve",
												questions.get(currentIndex)
												.getObliqueValve());
										intent.putExtra("checkFuzzy",
												questions.get(currentIndex)
												.getCheckFuzzy());
										intent.putExtra("threshold", threshold);
										intent.putExtra("checkStich", questions
												.get(currentIndex)
												.getCheckStich());
										// Extras are looked up by key string, so keys such as
										// "isOutoutImage" and "responsedId" must keep their exact
										// spelling to match the reader.
										intent.putExtra("isOutoutImage",
												questions.get(currentIndex)
												.getIsOutputImage());

										// mNum and mRatio share one try block. If either is
										// missing or not numeric, both fall back to 20 and 0.08,
										// even when mNum alone parsed.
										try {
											intent.putExtra(
													"mNum",
													Integer.parseInt(questions
															.get(currentIndex)
															.getmNum()));
											intent.putExtra(
													"mRatio",
													Double.parseDouble(questions
															.get(currentIndex)
															.getmRatio()
															.toString()));
										} catch (Exception e) {
											ThrowableExtension.printStackTrace(e);
											intent.putExtra("mNum", 20);
											intent.putExtra("mRatio", 0.08);
										}

										intent.putExtra("mylocation", address);
										intent.putExtra("checkOblique",
												checkOblique);
										intent.putExtra("responsedId",
												allAnswers.getResponseId());
										intent.putExtra("picratio", mnum + "");
										intent.putExtra("isspecial", false);
										intent.putExtra("taskid", taskId);
										intent.putExtra("subtaskid", subTaskId);

										// The result comes back under request code 11.
										startActivityForResult(intent, 11);
									} else {
										// isNoSign selects the camera variant. Both variants get
										// the remaining count, isMax and the effective limit.
										if (isNoSign) {
											takePictureNoSign(currentTime,
													limits - curred, isMax,
													limits);
										} else {
											takePicture(currentTime, limits
													- curred, isMax, limits);

										}

									}
								}
							} else

								Toast.makeText(
										QuestionActivity_new.this,
										getResources().getString(
												R.string.memory_msg), 0).show();
						}
					});
				} else if (ifSpecial != null && !"".equals(ifSpecial)
						&& "2".equals(ifSpecial)) {
					takePhoto.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String imageType = questions.get(currentIndex)
									.getImageType();
							if ("door".equals(imageType))// 定位
							{
								startLocation();
							}

							// Here the limit check runs before the dialog, while storage is
							// checked only after a choice is made.
							int curred = 0;
							if ((allAnswers.getAnswers().size() >= currentIndex + 1)
									&& (!CommonUtils.isEmpty(allAnswers
											.getAnswers().get(currentIndex)
											.getImage()))) {
								String[] arr = allAnswers.getAnswers()
										.get(currentIndex).getImage()
										.split(";");
								curred = arr.length;
							}

							int limits = 0;
							boolean isMax = false;
							if (!CommonUtils.isEmpty(questions.get(currentIndex)
									.getUploadNumMax())) {
								limits = Integer.parseInt(questions
										.get(currentIndex).getUploadNumMax());
							}

							if (limits == 0) {
								isMax = true;
								limits = 100;
							}

							if (isMax || (limits > curred)) {
								// Final copies, so the dialog listeners see the counts as they
								// were when the dialog opened.
								final int mCurred = curred;
								final int mLimits = limits;
								final boolean mIsMax = isMax;

								new AlertDialog.Builder(
										QuestionActivity_new.this)
										.setMessage(
												getString(R.string.activity70))
										.setPositiveButton(
												getString(R.string.activity71),
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Taking a new photo also needs remainingSeconds()
														// above 10. currentTime is recomputed at this point,
														// not when the dialog opened.
														if (CommonUtils
																.availableStorage() > 50
																&& remainingSeconds() > 10) {
															currentTime = DateUtil
																	.getAdjustedMillis(
																			allAnswers
																					.getStartTime(),
																			allAnswers
																					.getCurrentStartTime());
															if (isNoSign) {
																takePictureNoSign(
																		currentTime,
																		mLimits
																				- mCurred,
																		mIsMax,
																		mLimits);
															} else {
																takePicture(
																		currentTime,
																		mLimits
																				- mCurred,
																		mIsMax,
																		mLimits);
															}
														} else
															Toast.makeText(
																	QuestionActivity_new.this,
																	getResources()
																			.getString(
																					R.string.memory_msg),
																	0).show();

													}
												})
										.setNegativeButton(
												getString(R.string.activity72),
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														if (CommonUtils
																.availableStorage() > 50) {
															// The other choice passes the remaining count to
															// openCameraPicker and skips the time check.
															openCameraPicker(
																	mLimits
																			- mCurred,
																	mIsMax);

														} else
															Toast.makeText(
																	QuestionActivity_new.this,
																	getResources()
																			.getString(
																					R.string.memory_msg),
																	0).show();
													}
												}).show();
							} else {
								showToast(getResources().getString(
										R.string.picture_limit));
							}

						}
					});
				} else if (ifSpecial != null && !"".equals(ifSpecial)
						&& "3".equals(ifSpecial)) {
					takePhoto.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String imageType = questions.get(currentIndex)
									.getImageType();
							if ("door".equals(imageType))// 定位
							{
								startLocation();
							}

							if (CommonUtils.availableStorage() > 50) {
								currentTime = DateUtil.getAdjustedMillis(
										allAnswers.getStartTime(), allAnswers
												.getCurrentStartTime());
								int curred = 0;
								if ((allAnswers.getAnswers().size() >= currentIndex + 1)
										&& (!CommonUtils.isEmpty(allAnswers
												.getAnswers().get(currentIndex)
												.getImage()))) {
									String[] arr = allAnswers.getAnswers()
											.get(currentIndex).getImage()
											.split(";");
									curred = arr.length;
								}
								// This handler checks no upload limit: it only needs storage and
								// passes the adjusted time.
								openSpecialCamera(currentTime);
							} else
								Toast.makeText(QuestionActivity_new.this,
										getResources().getString(R.string.memory_msg),
										0).show();
						}
					});
				} else if (ifSpecial != null && !"".equals(ifSpecial)
						&& "0".equals(ifSpecial)) {
					takePhoto.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String imageType = questions.get(currentIndex)
									.getImageType();
							if ("door".equals(imageType))// 定位
							{
								startLocation();
							}

							int curred = 0;
							if ((allAnswers.getAnswers().size() >= currentIndex + 1)
									&& (!CommonUtils.isEmpty(allAnswers
											.getAnswers().get(currentIndex)
											.getImage()))) {
								curred = allAnswers.getAnswers()
										.get(currentIndex).getImage()
										.split(";").length;
							}
							int limits = 0;

							if (!CommonUtils.isEmpty(questions.get(currentIndex)
									.getUploadNumMax())) {
								limits = Integer.parseInt(questions
										.get(currentIndex).getUploadNumMax());
							}
							boolean isMax = false;
							int mnum = 100;
							if (limits == 0) {
								isMax = true;
								limits = 100;
							}

							// Unlike handler "1", storage is not checked up front; the limit check
							// comes first.
							if (isMax || (limits > curred)) {
								if ("8".equals(questions.get(currentIndex)
										.getOptionValue())) {
									String address = "";
									if ((userInfo != null)
											&& !"".equals(userInfo
													.getMyLocationDesc())
											&& (userInfo.getMyLocationDesc() != null)) {
										address = userInfo
												.getMyLocationDesc();
									} else {
										SharedPreferences sp = getSharedPreferences(
												"MY_GPS_ADDRESS", 0);
										address = sp.getString(
												"Address",
												"");
									}

									if ((radio == null)
											|| (radio.equals(""))) {
										compress = 2;
									} else {
										compress = Integer.parseInt(radio);
									}
									if (compress == 1) {
										mnum = PictureRatio.ratio1;
									} else if (compress == 2) {
										mnum = PictureRatio.ratio2;
									} else if (compress == 0) {
										mnum = PictureRatio.ratio0;
									} else if (compress == 3) {
										mnum = PictureRatio.ratio3;
									}

									if (checkOblique != 0) {
										allAnswers.setPictureQuality("1");
									} else {
										if (CommonUtils.isEmpty(allAnswers
												.getIfTesting())) {
											allAnswers.setIfTesting("1");
										}
										allAnswers.setPictureQuality("0");
									}

									AppLog.debug("QuestionActivity_new.takePicture");

									Intent intent = new Intent(context,
											SplicingdetailsActivity.class);
									intent.putExtra("upUploadBoolean", true);
									intent.putExtra("uploadNumMax", answerIndex);
									AppLog.debug("uploadNumMax=="
											+ answerIndex);
									intent.putExtra("qid", questions.get(
											currentIndex).getId());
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
									intent.putExtra("checkFuzzy", questions
											.get(currentIndex).getCheckFuzzy());
									intent.putExtra("threshold", threshold);
									intent.putExtra("checkStich",
											questions.get(currentIndex)
													.getCheckStich());
									intent.putExtra("isOutoutImage",
											questions.get(currentIndex)
													.getIsOutputImage());

									try {
										intent.putExtra(
												"mNum",
												Integer.parseInt(questions.get(
														currentIndex)
														.getmNum()));
										intent.putExtra("mRatio", Double
												.parseDouble(questions.get(
														currentIndex)
														.getmRatio().toString()));
									} catch (Exception e) {
										ThrowableExtension.printStackTrace(e);
										intent.putExtra("mNum", 20);
										intent.putExtra("mRatio", 0.08);
									}

									intent.putExtra("mylocation", address);
									intent.putExtra("checkOblique",
											checkOblique);
									intent.putExtra("responsedId",
											allAnswers.getResponseId());
									intent.putExtra("picratio", mnum + "");
									intent.putExtra("isspecial", false);
									intent.putExtra("taskid", taskId);
									intent.putExtra("subtaskid", subTaskId);
									SplicingDataList stichImageAryList = new SplicingDataList();
									if (allAnswers.getAnswers().size() > currentIndex) {
										stichImageAryList.setStichImage(allAnswers.getAnswers().get(currentIndex).getStichImage());
									}
									String stichImageJson = new Gson()
											.toJson(stichImageAryList,
													SplicingDataList.class);
									intent.putExtra("splicingDataList",
											stichImageJson);
									startActivityForResult(intent, 11);

								} else {

									final int mCurred = curred;
									final int mLimits = limits;
									final boolean mIsMax = isMax;

									new AlertDialog.Builder(
											QuestionActivity_new.this)
											.setMessage(
													getString(R.string.activity70))
											.setPositiveButton(
													getString(R.string.activity71),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															if (CommonUtils
																	.availableStorage() > 50
																	&& remainingSeconds() > 10) {
																currentTime = DateUtil
																		.getAdjustedMillis(
																				allAnswers
																						.getStartTime(),
																				allAnswers
																						.getCurrentStartTime());
																if (isNoSign) {
																	takePictureNoSign(
																			currentTime,
																			mLimits
																					- mCurred,
																			mIsMax,
																			mLimits);
																} else {
																	takePicture(
																			currentTime,
																			mLimits
																					- mCurred,
																			mIsMax,
																			mLimits);
																}
															} else
																Toast.makeText(
																		QuestionActivity_new.this,
																		getResources()
																				.getString(
																						R.string.memory_msg),
																		0)
																		.show();

														}
													})
											.setNegativeButton(
													getString(R.string.activity72),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															if (CommonUtils
																	.availableStorage() > 50) {
																// This handler's second choice opens openImagePicker
																// rather than openCameraPicker.
																openImagePicker(
																		mLimits
																				- mCurred,
																		mIsMax);

															} else
																Toast.makeText(
																		QuestionActivity_new.this,
																		getResources()
																				.getString(
																						R.string.memory_msg),
																		0)
																		.show();
														}
													}).show();
								}
							} else {
								showToast(getResources().getString(
										R.string.picture_limit));
							}

						}
					});
				} else if ("0".equals(outputValue)) {
					takePhoto.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// This handler starts no location fix, even for "door" images, and its
							// "8" path never checks storage.
							int curred = 0;
							if ((allAnswers.getAnswers().size() >= currentIndex + 1)
									&& (!CommonUtils.isEmpty(allAnswers
											.getAnswers().get(currentIndex)
											.getImage()))) {
								curred = allAnswers.getAnswers()
										.get(currentIndex).getImage()
										.split(";").length;
							}
							int limits = 0;
							if (!CommonUtils.isEmpty(questions.get(currentIndex)
									.getUploadNumMax())) {
								limits = Integer.parseInt(questions
										.get(currentIndex).getUploadNumMax());
							}
							int mnum = 100;
							boolean isMax = false;
							if (limits == 0) {
								isMax = true;
								limits = 100;
							}

							if (isMax || (limits > curred)) {
								if ("8".equals(questions.get(currentIndex)
										.getOptionValue())) {
									String address = "";
									if ((userInfo != null)
											&& !"".equals(userInfo
													.getMyLocationDesc())
											&& (userInfo.getMyLocationDesc() != null)) {
										address = userInfo
												.getMyLocationDesc();
									} else {
										SharedPreferences sp = getSharedPreferences(
												"MY_GPS_ADDRESS", 0);
										address = sp.getString(
												"Address",
												"");
									}

									if ((radio == null)
											|| (radio.equals(""))) {
										compress = 2;
									} else {
										compress = Integer.parseInt(radio);
									}
									if (compress == 1) {
										mnum = PictureRatio.ratio1;
									} else if (compress == 2) {
										mnum = PictureRatio.ratio2;
									} else if (compress == 0) {
										mnum = PictureRatio.ratio0;
									} else if (compress == 3) {
										mnum = PictureRatio.ratio3;
									}

									if (checkOblique != 0) {
										allAnswers.setPictureQuality("1");
									} else {
										if (CommonUtils.isEmpty(allAnswers
												.getIfTesting())) {
											allAnswers.setIfTesting("1");
										}
										allAnswers.setPictureQuality("0");
									}

									AppLog.debug("QuestionActivity_new.takePicture");

									Intent intent = new Intent(context,
											SplicingdetailsActivity.class);
									intent.putExtra("upUploadBoolean", true);
									intent.putExtra("uploadNumMax", answerIndex);
									AppLog.debug("uploadNumMax=="
											+ answerIndex);
									intent.putExtra("qid", questions.get(
											currentIndex).getId());
									try{
										intent.putExtra("image", allAnswers
												.getAnswers().get(currentIndex)
												.getImage());
									}catch (Exception e){
										intent.putExtra("image","");
									}
									intent.putExtra("obliqueValve",
											questions.get(currentIndex)
													.getObliqueValve());
									intent.putExtra("checkFuzzy", questions
											.get(currentIndex).getCheckFuzzy());
									intent.putExtra("threshold", threshold);
									intent.putExtra("checkStich",
											questions.get(currentIndex)
													.getCheckStich());
									intent.putExtra("isOutoutImage",
											questions.get(currentIndex)
													.getIsOutputImage());

									try {
										intent.putExtra(
												"mNum",
												Integer.parseInt(questions.get(
														currentIndex)
														.getmNum()));
										intent.putExtra("mRatio", Double
												.parseDouble(questions.get(
														currentIndex)
														.getmRatio().toString()));
									} catch (Exception e) {
										ThrowableExtension.printStackTrace(e);
										intent.putExtra("mNum", 20);
										intent.putExtra("mRatio", 0.08);
									}
									intent.putExtra("mylocation", address);
									intent.putExtra("checkOblique",
											checkOblique);
									intent.putExtra("responsedId",
											allAnswers.getResponseId());
									intent.putExtra("picratio", mnum + "");
									intent.putExtra("isspecial", false);
									intent.putExtra("taskid", taskId);
									intent.putExtra("subtaskid", subTaskId);

									SplicingDataList stichImageAryList = new SplicingDataList();
									if (allAnswers.getAnswers().size() > currentIndex) {
										stichImageAryList.setStichImage(allAnswers.getAnswers().get(currentIndex).getStichImage());
									}
									String stichImageJson = new Gson()
											.toJson(stichImageAryList,
													SplicingDataList.class);
									intent.putExtra("splicingDataList",
											stichImageJson);

									startActivityForResult(intent, 11);

								} else {

									final int mCurred = curred;
									final int mLimits = limits;
									final boolean mIsMax = isMax;

									new AlertDialog.Builder(
											QuestionActivity_new.this)
											.setMessage(
													getString(R.string.activity70))
											.setPositiveButton(
													getString(R.string.activity71),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															if (CommonUtils
																	.availableStorage() > 50
																	&& remainingSeconds() > 10) {
																currentTime = DateUtil
																		.getAdjustedMillis(
																				allAnswers
																						.getStartTime(),
																				allAnswers
																						.getCurrentStartTime());
																if (isNoSign) {
																	takePictureNoSign(
																			currentTime,
																			mLimits
																					- mCurred,
																			mIsMax,
																			mLimits);
																} else {
																	takePicture(
																			currentTime,
																			mLimits
																					- mCurred,
																			mIsMax,
																			mLimits);
																}
															} else
																Toast.makeText(
																		QuestionActivity_new.this,
																		getResources()
																				.getString(
																						R.string.memory_msg),
																		0)
																		.show();

														}
													})
											.setNegativeButton(
													getString(R.string.activity72),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															if (CommonUtils
																	.availableStorage() > 50) {
																openImagePicker(
																		mLimits
																				- mCurred,
																		mIsMax);

															} else
																Toast.makeText(
																		QuestionActivity_new.this,
																		getResources()
																				.getString(
																						R.string.memory_msg),
																		0)
																		.show();
														}
													}).show();
								}
							} else {
								showToast(getResources().getString(
										R.string.picture_limit));
							}

						}
					});
				} else if ("1".equals(outputValue)) {
					takePhoto.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String imageType = questions.get(currentIndex).getImageType();
							if ("door".equals(imageType))// 定位
							{
								startLocation();
							}
							if (CommonUtils.availableStorage() > 50) {
								currentTime = DateUtil.getAdjustedMillis(allAnswers.getStartTime(), allAnswers.getCurrentStartTime());
								int curred = 0;
								if ((allAnswers.getAnswers().size() >= currentIndex + 1) && (!CommonUtils.isEmpty(allAnswers.getAnswers().get(currentIndex).getImage()))) {
									curred = allAnswers.getAnswers().get(currentIndex).getImage().split(";").length;
								}
								int limits = 0;
								if (!CommonUtils.isEmpty(questions.get(currentIndex).getUploadNumMax())) {
									limits = Integer.parseInt(questions.get(currentIndex).getUploadNumMax());
								}
								int mnum = 100;
								boolean isMax = false;
								if (limits == 0) {
									isMax = true;
									limits = 100;
								}
								if (!isMax && limits <= curred) {
									showToast(getResources().getString(R.string.picture_limit));
								} else {
									if ("8".equals(questions.get(currentIndex).getOptionValue())) {
										String address = "";

										if ((userInfo != null) && !"".equals(userInfo.getMyLocationDesc()) && (userInfo.getMyLocationDesc() != null)) {
											address = userInfo.getMyLocationDesc();
										} else {
											SharedPreferences sp = getSharedPreferences("MY_GPS_ADDRESS",
													0);
											address = sp
													.getString(
															"Address",
															"");
										}

										if ((radio == null) || (radio.equals(""))) {
											compress = 2;
										} else {
											compress = Integer.parseInt(radio);
										}
										if (compress == 1) {
											mnum = PictureRatio.ratio1;
										} else if (compress == 2) {
											mnum = PictureRatio.ratio2;
										} else if (compress == 0) {
											mnum = PictureRatio.ratio0;
										} else if (compress == 3) {
											mnum = PictureRatio.ratio3;
										}

										if (checkOblique != 0) {
											allAnswers.setPictureQuality("1");
										} else {
											if (CommonUtils.isEmpty(allAnswers.getIfTesting())) {
												allAnswers.setIfTesting("1");
											}
											allAnswers.setPictureQuality("0");
										}

										AppLog.debug("QuestionActivity_new.takePicture");

										Intent intent = new Intent(context,
												SplicingdetailsActivity.class);
										intent.putExtra("upUploadBoolean", true);
										intent.putExtra("uploadNumMax", answerIndex);
										AppLog.debug("uploadNumMax=="
												+ answerIndex);
										intent.putExtra("qid", questions.get(
												currentIndex).getId());
										try {
											intent.putExtra("image", allAnswers
													.getAnswers()
													.get(currentIndex)
													.getImage());
										} catch (Exception e) {
											intent.putExtra("image", "");
										}
										intent.putExtra("obliqueValve",
												questions.get(currentIndex)
														.getObliqueValve());
										intent.putExtra("checkFuzzy", questions
												.get(currentIndex).getCheckFuzzy());
										intent.putExtra("threshold", threshold);
										intent.putExtra("checkStich",
												questions.get(currentIndex)
														.getCheckStich());
										intent.putExtra("isOutoutImage",
												questions.get(currentIndex)
														.getIsOutputImage());

										try {
											intent.putExtra(
													"mNum",
													Integer.parseInt(questions.get(
															currentIndex)
															.getmNum()));
											intent.putExtra("mRatio", Double
													.parseDouble(questions.get(
															currentIndex)
															.getmRatio().toString()));
										} catch (Exception e) {
											ThrowableExtension.printStackTrace(e);
											intent.putExtra("mNum", 20);
											intent.putExtra("mRatio", 0.08);
										}

										intent.putExtra("mylocation", address);
										intent.putExtra("checkOblique",
												checkOblique);
										intent.putExtra("responsedId",
												allAnswers.getResponseId());
										intent.putExtra("picratio", mnum + "");
										intent.putExtra("isspecial", false);
										intent.putExtra("taskid", taskId);
										intent.putExtra("subtaskid", subTaskId);

										SplicingDataList stichImageAryList = new SplicingDataList();
										if (allAnswers.getAnswers().size() > currentIndex) {
											stichImageAryList.setStichImage(allAnswers.getAnswers().get(currentIndex).getStichImage());
										}
										String stichImageJson = new Gson()
												.toJson(stichImageAryList,
														SplicingDataList.class);
										intent.putExtra("splicingDataList",
												stichImageJson);
										startActivityForResult(intent, 11);

									} else {
										if (isNoSign) {
											takePictureNoSign(currentTime,
													limits - curred, isMax,
													limits);
										} else {
											takePicture(currentTime, limits
													- curred, isMax, limits);

										}

									}
								}
							} else

								Toast.makeText(
										QuestionActivity_new.this,
										getResources().getString(
												R.string.memory_msg), 0).show();
						}
					});
				} else {
					takePhoto.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String imageType = questions.get(currentIndex)
									.getImageType();
							if ("door".equals(imageType))// 定位
							{
								startLocation();
							}

							int curred = 0;
							if ((allAnswers.getAnswers().size() >= currentIndex + 1)
									&& (!CommonUtils.isEmpty(allAnswers
											.getAnswers().get(currentIndex)
											.getImage()))) {
								curred = allAnswers.getAnswers()
										.get(currentIndex).getImage()
										.split(";").length;
							}

							int limits = 0;
							boolean isMax = false;
							if (!CommonUtils.isEmpty(questions.get(currentIndex)
									.getUploadNumMax())) {
								limits = Integer.parseInt(questions
										.get(currentIndex).getUploadNumMax());
							}

							int mnum = 100;
							if (limits == 0) {
								isMax = true;
								limits = 100;
							}
							if (isMax || (limits > curred)) {
								if ("8".equals(questions.get(currentIndex)
										.getOptionValue())) {
									String address = "";

									if ((userInfo != null)
											&& !"".equals(userInfo
													.getMyLocationDesc())
											&& (userInfo.getMyLocationDesc() != null)) {
										address = userInfo
												.getMyLocationDesc();
									} else {
										SharedPreferences sp = getSharedPreferences(
												"MY_GPS_ADDRESS", 0);
										address = sp.getString(
												"Address",
												"");
									}

									if ((radio == null)
											|| (radio.equals(""))) {
										compress = 2;
									} else {
										compress = Integer.parseInt(radio);
									}
									if (compress == 1) {
										mnum = PictureRatio.ratio1;
									} else if (compress == 2) {
										mnum = PictureRatio.ratio2;
									} else if (compress == 0) {
										mnum = PictureRatio.ratio0;
									} else if (compress == 3) {
										mnum = PictureRatio.ratio3;
									}

									if (checkOblique != 0) {
										allAnswers.setPictureQuality("1");
									} else {
										if (CommonUtils.isEmpty(allAnswers
												.getIfTesting())) {
											allAnswers.setIfTesting("1");
										}
										allAnswers.setPictureQuality("0");
									}

									AppLog.debug("QuestionActivity_new.takePicture");

									Intent intent = new Intent(context,
											SplicingdetailsActivity.class);
									intent.putExtra("upUploadBoolean", true);
									intent.putExtra("uploadNumMax", answerIndex);
									AppLog.debug("uploadNumMax=="
											+ answerIndex);
									intent.putExtra("qid", questions.get(
											currentIndex).getId());
									try {
										intent.putExtra("image", allAnswers
												.getAnswers().get(currentIndex)
												.getImage());
									} catch (Exception e) {
										intent.putExtra("image", "");
									}

									SplicingDataList stichImageAryList = new SplicingDataList();
									if (allAnswers.getAnswers().size() > currentIndex) {
										stichImageAryList.setStichImage(allAnswers.getAnswers().get(currentIndex).getStichImage());
									}
									String stichImageJson = new Gson()
											.toJson(stichImageAryList,
													SplicingDataList.class);
									intent.putExtra("splicingDataList",
											stichImageJson);

									intent.putExtra("obliqueValve",
											questions.get(currentIndex)
													.getObliqueValve());
									intent.putExtra("checkFuzzy", questions
											.get(currentIndex).getCheckFuzzy());
									intent.putExtra("threshold", threshold);
									intent.putExtra("checkStich",
											questions.get(currentIndex)
													.getCheckStich());
									intent.putExtra("isOutoutImage",
											questions.get(currentIndex)
													.getIsOutputImage());

									try {
										intent.putExtra(
												"mNum",
												Integer.parseInt(questions.get(
														currentIndex)
														.getmNum()));
										intent.putExtra("mRatio", Double
												.parseDouble(questions.get(
														currentIndex)
														.getmRatio().toString()));
									} catch (Exception e) {
										ThrowableExtension.printStackTrace(e);
										intent.putExtra("mNum", 20);
										intent.putExtra("mRatio", 0.08);
									}
									intent.putExtra("mylocation", address);
									intent.putExtra("checkOblique",
											checkOblique);
									intent.putExtra("responsedId",
											allAnswers.getResponseId());
									intent.putExtra("picratio", mnum + "");
									intent.putExtra("isspecial", false);
									intent.putExtra("taskid", taskId);
									intent.putExtra("subtaskid", subTaskId);


									startActivityForResult(intent, 11);

								} else {

									final int mCurred = curred;
									final int mLimits = limits;
									final boolean mIsMax = isMax;

									new AlertDialog.Builder(
											QuestionActivity_new.this)
											.setMessage(
													getString(R.string.activity70))
											.setPositiveButton(
													getString(R.string.activity71),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// Only storage is checked here; unlike the other
															// dialogs, this one does not check the time left.
															if (CommonUtils
																	.availableStorage() > 50) {
																currentTime = DateUtil
																		.getAdjustedMillis(
																				allAnswers
																						.getStartTime(),
																				allAnswers
																						.getCurrentStartTime());
																if (isNoSign) {
																	takePictureNoSign(
																			currentTime,
																			mLimits
																					- mCurred,
																			mIsMax,
																			mLimits);
																} else {
																	takePicture(
																			currentTime,
																			mLimits
																					- mCurred,
																			mIsMax,
																			mLimits);
																}
															} else
																Toast.makeText(
																		QuestionActivity_new.this,
																		getResources()
																				.getString(
																						R.string.memory_msg),
																		0)
																		.show();

														}
													})
											.setNegativeButton(
													getString(R.string.activity72),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															if (CommonUtils
																	.availableStorage() > 50) {
																openImagePicker(
																		mLimits
																				- mCurred,
																		mIsMax);

															} else
																Toast.makeText(
																		QuestionActivity_new.this,
																		getResources()
																				.getString(
																						R.string.memory_msg),
																		0)
																		.show();
														}
													}).show();
								}
							} else {
								showToast(getResources().getString(
										R.string.picture_limit));
							}

						}
					});
				}
				ImageView uploadPhoto = (ImageView) view.findViewById(R.id.upload_photo);
				// indexOwner must be numeric. It is shown as the photo count in the hint for
				// inputNum "2" and the default case.
				final int limit = Integer.parseInt(questions.get(i)
						.getIndexOwner());
				TextView usernamedentics = (TextView) view
						.findViewById(R.id.textview);
				if ("1".equals(questions.get(i).getInputNum())) {
					usernamedentics
							.setText(getString(R.string.activity2251));
				} else if ("2".equals(questions.get(i).getInputNum())) {
					usernamedentics.setText(getString(R.string.activity225)
							+ limit + getString(R.string.activity58));
				} else if ("3".equals(questions.get(i).getInputNum())) {
					usernamedentics
							.setText(getString(R.string.activity2252));
				} else {
					usernamedentics.setText(getString(R.string.activity225)
							+ limit + getString(R.string.activity58));
				}
				// inputNum "3" photos are browsed in PictureVideoActivity. All others open
				// ImagesShow for a result under request code 10.
				if (!"3".equals(questions.get(i).getInputNum())) {
					uploadPhoto.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Taps on optionValue "8" questions do nothing.
							if (!"8".equals(questions.get(currentIndex).getOptionValue())) {
								Intent intent = new Intent(
										QuestionActivity_new.this,
										ImagesShow.class);
								AppLog.debug("goto ImagesShow Line 4028");
								// When answers exist but none is at currentIndex, no "image" extra
								// is put at all. Only an empty or missing list sends "".
								if ((allAnswers!=null)&&
										(allAnswers.getAnswers()!=null)&&(allAnswers.getAnswers().size()>0) ) {
									if ((allAnswers.getAnswers()!=null)&&(allAnswers.getAnswers().size() > currentIndex)) {
										intent.putExtra(
												"image",
												allAnswers.getAnswers()
												.get(currentIndex)
												.getImage());
									}
								}else {
									intent.putExtra(
											"image",
											"");
								}
								startActivityForResult(intent, 10);
							}
						}
					});
				} else {
					uploadPhoto.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									QuestionActivity_new.this,
									PictureVideoActivity.class);
							// This is the special camera folder: systemCameraDir +
							// "specialCamera/" + taskId + "/" + subTaskId + "/", for example
							// ".../specialCamera/t1/s1/". The saved image name is appended to it.
							String path = AppConstants.systemCameraDir + "specialCamera"+File.separator + taskId
									+ File.separator + subTaskId + File.separator;
							if ((allAnswers!=null)&&
									(allAnswers.getAnswers()!=null)&&(allAnswers.getAnswers().size()>0) ) {
								if ((allAnswers.getAnswers()!=null)&&(allAnswers.getAnswers().size() > currentIndex)) {
									intent.putExtra("path", path + allAnswers.getAnswers().get(currentIndex).getImage());
								}
							}else {
								intent.putExtra(
										"path",
										"");
							}
							intent.putExtra("ztpPath", path);
							intent.putExtra("taskid",taskId);
							intent.putExtra("subtaskid",subTaskId);
							startActivity(intent);
						}
					});
				}
			}

			if (((Integer) view.getTag() == 16)) {
				ImageView twoCode = (ImageView) view.findViewById(R.id.twoCode);
				twoCode.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Build.VERSION.SDK_INT >= 14) {
							Intent intent2 = new Intent(context,
									CaptureActivity.class);
							startActivityForResult(intent2, 16);
						} else {
							Intent intent2 = new Intent(context,
									CaptureActivity2.class);
							startActivityForResult(intent2, 16);
						}
					}
				});
			}

			if (((Integer) view.getTag() == 17)) {
				initRecordView(view, questions.get(i), i);
			}

			if (((Integer) view.getTag()) == 18) {

				ImageView recordVideo = (ImageView) view.findViewById(R.id.recordVideo);
				ImageView mediaPlay = (ImageView) view.findViewById(R.id.mediaPlay);
				// optionValue "1" records straight away. Other values ask whether to pick an
				// existing video, under request code 18, or record one.
				if ("1".equals(questions.get(i).getOptionValue())) {
					recordVideo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if (CommonUtils.availableStorage() > 50) {
								// Above API 14, recording uses startVideoCapture and its
								// exceptions are only logged. API 14 itself takes the system
								// capture intent, unlike the scanner check, which uses >= 14.
								if (Build.VERSION.SDK_INT > 14) {
									try {
										startVideoCapture();
									} catch (Exception e) {
										ThrowableExtension.printStackTrace(e);
									}
								} else {
									Intent intent = new Intent(
											MediaStore.ACTION_VIDEO_CAPTURE);
									intent.putExtra(
											MediaStore.EXTRA_VIDEO_QUALITY, 1);
									// EXTRA_SIZE_LIMIT is in bytes: 23 * 16000 = 368000. The
									// result arrives under request code 19.
									intent.putExtra(
											MediaStore.EXTRA_SIZE_LIMIT,
											23 * 16000);
									startActivityForResult(intent, 19);
								}
							} else
								Toast.makeText(
										QuestionActivity_new.this,
										getResources().getString(
												R.string.memory_msg), 0).show();
						}
					});
				} else {
					recordVideo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {

							new AlertDialog.Builder(context)
									.setMessage(getString(R.string.activity77))
									.setPositiveButton(
											getString(R.string.activity78),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													if (CommonUtils
															.availableStorage() > 50) {

														Intent intent = new Intent();
														intent.setType("video/*");
														intent.setAction("android.intent.action.GET_CONTENT");
														startActivityForResult(
																intent, 18);
													} else
														Toast.makeText(
																QuestionActivity_new.this,
																getResources()
																		.getString(
																				R.string.memory_msg),
																0).show();

												}
											})
									.setNegativeButton(
											getString(R.string.activity79),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													if (CommonUtils
															.availableStorage() > 50) {
														if (Build.VERSION.SDK_INT > 14) {
															try {
																startVideoCapture();
															} catch (Exception e) {
																ThrowableExtension
																		.printStackTrace(e);
															}
														} else {
															Intent intent = new Intent(
																	MediaStore.ACTION_VIDEO_CAPTURE);
															intent.putExtra(
																	MediaStore.EXTRA_VIDEO_QUALITY,
																	1);
															intent.putExtra(
																	MediaStore.EXTRA_SIZE_LIMIT,
																	23 * 16000);
															startActivityForResult(
																	intent, 19);
														}
													} else
														Toast.makeText(
																QuestionActivity_new.this,
																getResources()
																		.getString(
																				R.string.memory_msg),
																0).show();
												}
											}).show();
						}
					});
				}
				mediaPlay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// outPath is read at tap time, so this plays whichever path was stored
						// last.
						playVideo(outPath);
					}
				});
			}

		}


		// Page 0's title image is loaded here because the page listener is not attached yet. A
		// local copy under the external storage title directory is used before the web path. The
		// first question's getTitleMedia() must not be null.
		if ((questions != null) && (questions.size() > 0)&& !(questions.get(0).getTitleMedia().equals(""))) {
			ImageView imageView = (ImageView) pageViews.get(0).findViewById(R.id.taskPhoto);
			imageView.setVisibility(View.VISIBLE);
			String path = (Environment.getExternalStorageDirectory()).getAbsolutePath();
			File titleImage = new File(path + AppConstants.titleImageDir, questions.get(0).getTitleMedia());

			if (titleImage.exists()) {
				finalBitmap.display(imageView,
						path + AppConstants.titleImageDir+ questions.get(0).getTitleMedia());
			} else {
				finalBitmap.display(imageView, webImagePath + questions.get(0).getTitleMedia());
			}
		}


		viewPager.setFlipper(true);
		pagerAdapter = new MyViewPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);

		// The page listener is attached only after this jump, so restoring the saved position does
		// not run the navigation logic below. That is also why page 0's title image is loaded
		// above instead of by the listener.
		viewPager.setCurrentItem(currentIndex);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// While recording, leaving the page is refused by snapping back to currentIndex.
				// The early return also skips checkedIds, so the refused move is not recorded.
				if (isRecording && !isLastRecordingQuestion() && !isOptionTwoAudio() && isRecordableQuestion()) {
					ToastUtil.show(QuestionActivity_new.this, "正在录音中,请暂停后再进行下一题");
					viewPager.setCurrentItem(currentIndex);
					return;
				}
				View view = pageViews.get(index);

				startPlayback(view);

				// With upStatus "0", navigation is forward-only: any move to an earlier page is
				// snapped back to currentIndex.
				if ("0".equals(upStatus)) {
					if ((index >= currentIndex) && (index != currentIndex)) {
						AppLog.debug("不可回退往右");
						next(index);
						photoNumber = 0;
						// This is read after next(index), so it reflects whichever question next()
						// leaves current. The full indexOwner is used here, without subtracting
						// saved photos.
						currentIndexOwner = Integer.parseInt(questions.get(currentIndex).getIndexOwner());

					} else {
						AppLog.debug("不可回退往左");
						viewPager.setCurrentItem(currentIndex);
					}

					// last names the page whose title image is released further down. It is the
					// page before the current one, clamped to 0, and stays unchanged once
					// endTaskNoAnswer is set.
					if (!endTaskNoAnswer) {
						last = currentIndex - 1;

						if (last < 0) {
							last = 0;
						}
					}
				} else {
					// Selecting a page below the most recently recorded index turns canBook off.
					// This listener never turns it back on, so from then on category pages no
					// longer get the forward-only rule.
					if ((checkedIds != null) && (checkedIds.size() > 0)
							&& (checkedIds.get(checkedIds.size() - 1) > index) && !"0".equals(selectedIndex)) {
						canBook = false;
					}

					// Category pages, the type "8" questions recorded while building, follow the
					// same forward-only rule while canBook holds.
					if ((categoryPages != null) && (categoryPages.size() > 0) && categoryPages.contains(index) && canBook) {
						if (index >= currentIndex && index != currentIndex) {
							AppLog.debug("品类题往右");
							next(index);
							photoNumber = 0;
							currentIndexOwner = Integer.parseInt(questions.get(currentIndex).getIndexOwner());

						} else {
							AppLog.debug("品类题往左");
							viewPager.setCurrentItem(currentIndex);
						}

						if (!endTaskNoAnswer) {
							last = currentIndex - 1;

							if (last < 0) {
								last = 0;
							}
						}
					} else {
						if ((index >= currentIndex) && (index != currentIndex)) {
							AppLog.debug("非品类题往右");
							isLeft = false;
							// On a forward move, the remaining photo slots for the next question
							// are its indexOwner minus the images already saved. For example,
							// indexOwner "5" with saved image "a.jpg;b.jpg" gives 5 - 2 = 3. This
							// uses currentIndex + 1, not index, so it assumes the swipe moved
							// exactly one page, and currentIndex + 1 must be a valid question
							// index.
							if (allAnswers.getAnswers().size() < currentIndex + 1 + 1) {
								photoNumber = 0;
								currentIndexOwner = Integer.parseInt(questions
										.get(currentIndex + 1).getIndexOwner());
							} else {
								// A saved answer's image must be non-null; an empty string means
								// no photos.
								if (allAnswers.getAnswers().get(currentIndex + 1).getImage().equals("")) {
									photoNumber = 0;
								} else {
									photoNumber = allAnswers.getAnswers().get(currentIndex + 1)
											.getImage().split(";").length;
								}

								currentIndexOwner = Integer.parseInt(questions
										.get(currentIndex + 1).getIndexOwner())
										- photoNumber;
							}
							next(index);

							if (!endTaskNoAnswer) {
								last = currentIndex - 1;

								if (last < 0) {
									last = 0;
								}
							}

							AppLog.debug("非品类题往右questionNO = " + currentIndex);
						} else {
							AppLog.debug("非品类题往左 addquestion");

							// A pending overPaging flag is consumed once. It turns this backward
							// move into an end-of-task step through endTaskNoAnswer instead of a
							// left jump.
							if (overPaging) {
								isLeft = false;
								overPaging = false;
								endTaskNoAnswer = true;
								AppLog.debug("overPaging2 = " + overPaging);
							} else {
								isLeft = true;
							}

							// currentIndex is stepped back here rather than in next(), and never
							// goes below 0.
							if (currentIndex >= 1) {
								currentIndex = currentIndex - 1;
							}

							// The counter shows currentIndex + 1, a 1-based number.
							currentNoText.setText(String
									.valueOf(currentIndex + 1));

							// This branch only hides the bottom layout, and only when the current
							// question is not the last.
							if (currentIndex != (questions.size() - 1)) {
								bottomLayout.setVisibility(View.GONE);

							}
							if (allAnswers.getAnswers().size() > currentIndex) {
								if (allAnswers.getAnswers().get(currentIndex).getImage().equals("")) {
									photoNumber = 0;

								} else {
									photoNumber = allAnswers.getAnswers().get(currentIndex).getImage().split(";").length;
								}

							}

							currentIndexOwner = Integer.parseInt(questions.get(currentIndex).getIndexOwner())- photoNumber;

							// The page just left becomes the one whose title image is released
							// below.
							last = currentIndex + 1;

							loadTaskFromFile();
						}
					}
				}
				AppLog.debug("1endTaskNoAnswer=" + endTaskNoAnswer + "----isLeft="+ String.valueOf(isLeft));
				// Moving forward continues only while endTaskNoAnswer is false. Moving left
				// continues only while isVerifyHasUploadCount is false. On the upStatus "0" and
				// category paths, isLeft keeps whatever value it had before.
				if ((!endTaskNoAnswer || isLeft) && (!isVerifyHasUploadCount || !isLeft)) {
					AppLog.debug("2endTaskNoAnswer=" + endTaskNoAnswer + "----isLeft="
							+ String.valueOf(isLeft));
					if (!questions.get(currentIndex).getTitleMedia().equals("")){
						ImageView imageView = (ImageView) pageViews.get(currentIndex).findViewById(R.id.taskPhoto);
						imageView.setVisibility(View.VISIBLE);

						String path = (Environment.getExternalStorageDirectory()).getAbsolutePath();
						File titleImage = new File(path + AppConstants.titleImageDir, questions.get(currentIndex).getTitleMedia());

						if (titleImage.exists()) {
							finalBitmap.display(imageView,
									path + AppConstants.titleImageDir+ questions.get(currentIndex).getTitleMedia());
						} else {
							finalBitmap.display(imageView, webImagePath + questions.get(currentIndex).getTitleMedia());
						}
					}

					// This releases the title image of page last, so the view no longer holds its
					// bitmap. Clearing the drawable's callback drops its reference back to the
					// view. last must be a valid index into questions.
					if ((last <= questions.size())&& !questions.get(last).getTitleMedia().equals("")) {
						ImageView imageView1 = (ImageView) pageViews.get(last).findViewById(R.id.taskPhoto);

						Drawable drawable = imageView1.getDrawable();
						imageView1.setImageBitmap(null);

						if (drawable != null) {
							drawable.setCallback(null);
						}
					}


					refreshCurrentView();
					// The previous question's end condition is checked first. If it has a
					// non-empty, non-"0" end condition and variables, its result decides the web
					// page call, and the current question's own logic is not evaluated.
					if (currentIndex - 1 >= 0) {
						if (questions.get(currentIndex - 1).getEndCondition() != null
								&& !questions.get(currentIndex - 1).getEndCondition().equals("") && !questions.get(currentIndex - 1).getEndCondition().equals("0")
								&& questions.get(currentIndex - 1).getVariables() != null
								&& !questions.get(currentIndex - 1).getVariables().equals("")) {
							String a = LogicTool.getStringFormat(
									questions.get(currentIndex - 1).getVariables(),
									questions, allAnswers, questions.get(currentIndex - 1).getEndCondition());

							AppLog.debug("questionActivity LogicTool.getStringFormat Line2489----a=" + a);
							// isEndCondition stays true afterwards; this listener never clears it.
							isEndCondition = true;
							if (!a.equals("")) {
								Log.e("get4Android","Line1969");
								// The formatted result is spliced into the script unquoted, so it
								// must already be a valid JavaScript argument. An empty result
								// falls back to a left call or get4Android(false).
								webView.loadUrl("javascript:get4Android(" + a+ ")");
							} else {
								if (isLeft) {
									Log.e("sendLeftAndroid","Line1982左跳");
									webView.loadUrl("javascript:sendLeftAndroid('left')");
								} else {
									Log.e("get4Android","Line1985");
									webView.loadUrl("javascript:get4Android(false)");
								}
							}
						} else {
							AppLog.debug("Line3221 logic="+ questions.get(currentIndex).getLogic());
							if (questions.get(currentIndex).getVariables() != null
									&& !questions.get(currentIndex).getVariables()
											.equals("")
									&& questions.get(currentIndex).getLogic() != null
									&& !questions.get(currentIndex).getLogic()
											.equals("")) {
								String a;
								// With issku "1", variables are read through db. Otherwise, once
								// answersCollected is set, the paging variant with answerMap is
								// tried first, and any exception falls back to the plain in-memory
								// format.
								if ("1".equals(issku)) {
									a = LogicTool.getStringFormatDB(questions.get(currentIndex).getVariables(),
											questions, allAnswers, questions.get(currentIndex).getLogic(), db);

								} else {
									if (answersCollected) {
										try {
											a = LogicTool.getStringFormatDBPaging(questions.get(currentIndex).getVariables(), questions,
															allAnswers, questions
																	.get(currentIndex).getLogic(), db,answerMap);
										} catch (Exception e) {
											a = LogicTool.getStringFormat(questions.get(currentIndex).getVariables(), questions,allAnswers, questions.get(currentIndex).getLogic());
										}
									} else {
										a = LogicTool.getStringFormat(questions.get(currentIndex).getVariables(), questions, allAnswers,questions.get(currentIndex).getLogic());
									}
								}
								AppLog.debug("Line3248 a = " + a);
								if (!a.equals("")) {
									// A left move with a non-empty result still jumps left, unless
									// LogicToolForLeft reports true for the current index.
									if(isLeft && !LogicToolForLeft.getStringFormat(allAnswers, currentIndex)){
										AppLog.debug("Line1989左跳");
										webView.loadUrl("javascript:sendLeftAndroid('left')");
									}else {
										AppLog.debug("Line1992右跳");
										webView.loadUrl("javascript:get4Android("+ a+ ")");
									}

								} else {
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
				// Every handled selection is recorded, including ones that were snapped back. The
				// last entry is what the canBook check compares against.
				checkedIds.add(index);
				updateLastRecordHint();
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
			}

		});
	}

}
