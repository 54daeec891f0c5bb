package com.selvalia.taskmobile.module.task;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.IdUtil.DateUtil;
import com.selvalia.taskmobile.common.util.UriUtils;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Answers_pinlei;
import com.selvalia.taskmobile.entity.MediaTempSave;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionRetData;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.selvalia.taskmobile.entity.SplicingData;
import com.selvalia.taskmobile.entity.SplicingDataList;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.util.ExifStamper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.tysci.CaptureActivity2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.b_2;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

/**
 * Screen that answers the questions of one task, one page per question. onActivityResult merges
 * each returned photo, video, scan or edit into allSaveAnswer, or into allSaveAnswerForPaging for
 * paging questions, and updates the current page's counter text and preview.
 */
public class QuestionActivity_new extends BaseActivity implements
		View.OnClickListener, OnGetGeoCoderResultListener{
	/**
	 * Static, so the value is shared by every instance of this screen. It counts the photos still
	 * expected for the current question and drives the remaining-count text.
	 */
	public static int currentIndexOwner;
	public static net.tsz.afinal.a_2 finalInstance;
	public b_2 db;
	public String isMark;
	private Context context;
	private AllSaveQuestionAnswer allSaveAnswer;
	/**
	 * Answers of paging questions are kept here, apart from allSaveAnswer.
	 */
	private AllSaveQuestionAnswer allSaveAnswerForPaging;//分页用的
	private String tempName;
	private String tempImageDir;
	private String dcimDir;
	private String cutDirPath;
	private String takePictureTime;
	private List<View> pageViews;
	private QuestionRetData retData;
	private ArrayList<Question> questions;
	private UserInfo userInfo;
	private String taskId;
	private String subTaskId;
	private MyLocationConfiguration.LocationMode locationMode;
	private LinearLayout contentLayout;
	private long currentTime;
	private String cutPicturesPath;
	LinearLayout pagingLayout;
	ArrayList<Integer> answerIndexes = new ArrayList<Integer>();
	private String logTag = "QuestionActivity_new";
	private double threshold = 0.0;
	private double checkOblique = 0.0;
	private int currentIndex = 0;
	private int selectImageCount = 0;
	private int photoNumber = 0;
	private List<String> imagePaths = new ArrayList<String>();
	private String modifyPictureName = "";
	boolean videoTaken = false;
	private String videoPath = "";
	private String radio = "";
	private int compress = 0;
	Map<String, Object> answerCache = new HashMap<String, Object>();
	Map<String, Object> listCache = new HashMap<String, Object>();
	Map<String, Object> stateCache = new HashMap<String, Object>();
	Map<String, Object> viewCache = new HashMap<String, Object>();
	Map<String, Object> answeredPinlei = new HashMap<String, Object>();
	private List pagingPositions = new ArrayList();
	private String globalId = "";
	Set<Integer> selectedIds = new HashSet<Integer>();
	/**
	 * Set to false once a paging image list is emptied. From then on, request 26 no longer
	 * reattaches the preview click listener.
	 */
	public Boolean pagingImageClickable = true;
	private boolean locationFlag = false;
	boolean refreshFlag = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// finish() does not return from this method, so the code below still runs for request 200
		// and needs the same page views.
		if (requestCode == 200 && resultCode == 1) {
			finish();
		}
		// Runs for every request code, so pageViews must hold a page at currentIndex before any
		// result arrives, even for codes that never use these views.
		TextView picNum = (TextView) pageViews.get(currentIndex).findViewById(
				R.id.textview);
		ImageView upload_photo = (ImageView) pageViews.get(currentIndex)
				.findViewById(R.id.upload_photo);
		final ImageView answer = (ImageView) pageViews.get(currentIndex)
				.findViewById(R.id.iv_answer);
		// Both folders are created up front because every capture branch writes into them without
		// checking again.
		File cutDir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + AppConstants.cutPicturesDir);
		if (!cutDir.exists()) {
			cutDir.mkdirs();
		}
		File tempImageDirF = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + AppConstants.cameraDir);
		if (!tempImageDirF.exists()) {
			tempImageDirF.mkdirs();
		}
		// compress selects the JPEG quality: 0 high, 1 mid, 2 low, 3 max; any other value uses
		// 100. The value is fixed here, before the switch, so a compress change made while
		// handling request 24 only affects later results.
		int picRatio;
		if (compress == 1) {
			picRatio = ImageConfig.qualityMid;
		} else if (compress == 2) {
			picRatio = ImageConfig.qualityLow;
		} else if (compress == 0) {
			picRatio = ImageConfig.qualityHigh;
		} else if (compress == 3) {
			picRatio = ImageConfig.qualityMax;
		} else {
			picRatio = 100;
		}
		AppLog.debug("picRatio = " + picRatio);
		AppLog.debug("" + requestCode);
		final int finalPicRatio = picRatio;
		switch (requestCode) {
		case 1:// 拍照
			try {
				AppLog.debug(questions.get(currentIndex).getInputNum()
						+ "====231");
				// inputNum "1" questions collect any number of photos into a special folder. Their
				// answers carry "PPZ_ZTP" and the text shows only a running count, with no
				// remaining quota.
				if ("1".equals(questions.get(currentIndex).getInputNum())) {
					AppLog.debug("isspecial");
					// currentTime is in seconds (millis / 1000) and is filled only while still 0.
					// Every result handled with the same currentTime therefore derives the same
					// tempName, and the temp file is looked up under that name.
					if (currentTime == 0)
						currentTime = (new Date().getTime()) / 1000;
					tempName = DateUtil.imageFileName(currentTime);
					tempImageDir = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + AppConstants.cameraDir;
					if (retData != null) {
						if (retData.getRetData() != null
								&& retData.getRetData().getTask() != null) {
							// Empty, "null" and "1" count as no temp3, and the folder falls back
							// to taskId/subTaskId. If retData or its task is null, dcimDir keeps
							// whatever value an earlier result left in it.
							if (retData.getRetData().getTask().getTemp3() != null
									&& !"".equals(retData.getRetData().getTask().getTemp3())
									&& !"null".equals(retData.getRetData().getTask().getTemp3())
									&& !"1".equals(retData.getRetData().getTask().getTemp3())) {
								// temp3 is split at its first "_": for "abc_def" the folder is
								// systemCameraDir + "specialPicture/abc/def/", and "a_b_c" gives
								// "a/b_c". A temp3 without "_" makes substring(0, -1) throw, and
								// the outer catch shows the exception as a toast.
								dcimDir = AppConstants.systemCameraDir
										+ "specialPicture" + File.separator
										+ retData.getRetData().getTask().getTemp3()
												.substring(0, retData.getRetData().getTask().getTemp3().indexOf("_"))
										+ File.separator
										+ retData.getRetData().getTask().getTemp3()
												.substring(retData.getRetData().getTask().getTemp3().indexOf("_") + 1,
														retData.getRetData().getTask().getTemp3().length())
										+ File.separator;
							} else {
								dcimDir = AppConstants.systemCameraDir
										+ "specialPicture" + File.separator
										+ taskId + File.separator + subTaskId
										+ File.separator;
							}
						}
					}
					answer.setImageResource(R.drawable.unanswer);
					final File savedir = new File(tempImageDir, tempName);
					File dcimDirF = new File(dcimDir);
					if (!dcimDirF.exists()) {
						dcimDirF.mkdirs();
					}
					String fileName = tempName;
					// The target name gets "1_" when the question's obliqueValve is "1" and "2_"
					// otherwise. For a tempName of "X.jpg" the kept file is "1_X.jpg" or
					// "2_X.jpg", and that prefixed name is the one recorded in the answer.
					if ("1".equals(((Question) retData.getRetData().getTask()
							.getQuestion().get(currentIndex))
							.getObliqueValve())) {
						fileName = "1_" + tempName;
					} else {
						fileName = "2_" + tempName;
					}
					final File fileKeep = new File(dcimDir, fileName);
					// pictureQuality is "1" only while the oblique check is on. An empty ifTesting
					// is preset to "1" before judging, so the result-"3" branches below find it
					// non-empty unless something else clears it.
					if (checkOblique != 0) {
						allSaveAnswer.setPictureQuality("1");
						if (CommonUtils.isEmpty(allSaveAnswer.getIfTesting()))
							allSaveAnswer.setIfTesting("1");
					} else {
						if (CommonUtils.isEmpty(allSaveAnswer.getIfTesting()))
							allSaveAnswer.setIfTesting("1");
						allSaveAnswer.setPictureQuality("0");
					}
					String takePhotoPath = fileKeep.getAbsolutePath();
					if (savedir.exists()) {
						takePictureTime = DateUtil.formatTime(currentTime);
						// The capture is decoded at reduced size, bounded by 1280x720, and then
						// rotated by its EXIF angle. The quality check and the saved JPEG both
						// work on the upright bitmap.
						Bitmap bm = com.selvalia.taskmobile.util.BitmapUtils.decodeSampled(
								savedir.getAbsolutePath(), 1280, 720);
						isMark = getIntent().getExtras().getString("isMark");
						Mat srcMat = new Mat();
						int rotate = com.selvalia.taskmobile.module.task.BitmapUtils
								.readRotationDegrees(savedir.getAbsolutePath());
						if (rotate != 0) {
							bm = com.selvalia.taskmobile.module.task.BitmapUtils
									.rotate(rotate, bm);
						}
						// Both Mats are built from the same upright bitmap. judgeImageQuality
						// receives them together with the question's checkFuzzy and obliqueValve
						// flags, threshold and checkOblique.
						Utils.bitmapToMat(bm, srcMat);
						Mat grayMat = new Mat();
						Utils.bitmapToMat(bm, grayMat);
						String jsonResult = judgeImageQuality(
								((Question) retData.getRetData().getTask()
										.getQuestion().get(currentIndex))
										.getCheckFuzzy(),
								((Question) retData.getRetData().getTask()
										.getQuestion().get(currentIndex))
										.getObliqueValve(), threshold,
								checkOblique, srcMat, grayMat);
						// judgeImageQuality returns "1" to keep the photo and "2" to reject it: a
						// toast is shown and both the temp and target files are removed. With "3",
						// the outcome depends on checkOblique and ifTesting. For any other value
						// nothing is saved, but the temp file is still removed below.
						if ("1".equals(jsonResult)) {
							grayMat.release();
							srcMat.release();
							FileOutputStream out = new FileOutputStream(takePhotoPath);
							bm.compress(Bitmap.CompressFormat.JPEG, finalPicRatio, out);
							com.selvalia.taskmobile.module.task.BitmapUtils
									.notifyMediaScanner(QuestionActivity_new.this, takePhotoPath);
							cutPicturesPath = Environment.getExternalStorageDirectory()
									.getAbsolutePath()
									+ AppConstants.cutPicturesDir
									+ takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1);
							MediaTempSave mediaTempSave = new MediaTempSave();
							mediaTempSave.setTaskId(taskId);
							mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
							mediaTempSave.setFilePath(takePhotoPath);
							mediaTempSave.setFileName(takePhotoPath
									.substring(takePhotoPath.lastIndexOf("/") + 1));
							db.save(mediaTempSave);
							// isMark "0" skips EXIF stamping. Any other value, including null,
							// stamps the file with an address and takePictureTime.
							if (!"0".equals(isMark)) {
								// The address comes from userInfo's location description when it
								// is non-empty; otherwise the "Address" entry of the
								// MY_GPS_ADDRESS preferences is used, defaulting to "".
								if (userInfo != null
										&& !"".equals(userInfo.getMyLocationDesc())
										&& userInfo.getMyLocationDesc() != null) {
									ExifStamper.writeEncodedDateTime(takePhotoPath,
											userInfo.getMyLocationDesc(), takePictureTime);
								} else {
									ExifStamper.writeEncodedDateTime(takePhotoPath,
											getSharedPreferences("MY_GPS_ADDRESS", 0)
													.getString("Address", ""),
											takePictureTime);
								}
							}
							// The copy into the cut directory is made after compress and EXIF
							// stamping, so the copy already holds the stamped data. The preview
							// thumbnail is decoded from this copy, not from the gallery file.
							CommonUtils.copyFile(takePhotoPath, cutPicturesPath);
							// The bitmap is recycled only after compress, its last use. The
							// preview below decodes its own bitmap from the copied file.
							if (!bm.isRecycled()) {
								bm.recycle();
							}
							// Answers are addressed by question position: the entry at
							// currentIndex belongs to the current question. When the list has no
							// entry there yet (size ≤ currentIndex), a new answer is appended;
							// otherwise that entry is edited in place. With size 3 and
							// currentIndex 3 the new answer lands at index 3.
							if (allSaveAnswer.getAnswers().size() < currentIndex
									|| allSaveAnswer.getAnswers().size() == currentIndex) {
								allSaveAnswer.getAnswers().add(createGpsAnswer(
										questions.get(currentIndex).getId(), "PPZ_ZTP",
										takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1),
										"", "3", "PPZ", "PPZ"));
								AppLog.debug("进来了Line3929");
							} else {
								if (!allSaveAnswer.getAnswers().get(currentIndex).getImage().equals("")) {
									String str = allSaveAnswer.getAnswers().get(currentIndex).getImage();
									allSaveAnswer.getAnswers().get(currentIndex).setImage(str + ";"
											+ takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
									AppLog.debug("进来了Line3938");
								} else {
									allSaveAnswer.getAnswers().get(currentIndex).setImage(
											takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
									AppLog.debug("进来了Line3944");
								}
							}
							photoNumber = 0;
							// "".split(";") returns one empty element, so without the isEmpty
							// check an answer with no images would count as 1. An image value of
							// "a.jpg;b.jpg" counts as 2.
							if (!CommonUtils.isEmpty(allSaveAnswer.getAnswers().get(currentIndex).getImage())) {
								photoNumber = allSaveAnswer.getAnswers().get(currentIndex)
										.getImage().split(";").length;
							}
							picNum.setText(getString(R.string.activity2251)
									+ getString(R.string.activity551) + photoNumber
									+ getString(R.string.activity581));
							upload_photo.setVisibility(View.VISIBLE);
							// OPTIONS_RECYCLE_INPUT makes extractThumbnail recycle the full-size
							// decode, so only the small thumbnail stays in memory.
							upload_photo.setImageBitmap(ThumbnailUtils.extractThumbnail(
									BitmapFactory.decodeFile(cutPicturesPath),
									ImageConfig.pickerWidth, ImageConfig.pickerHeight,
									ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
						} else if ("2".equals(jsonResult)) {
							grayMat.release();
							srcMat.release();
							showCustomToast(getString(R.string.activity2421), R.drawable.ic_com03);
							com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
									.delete(savedir.getAbsolutePath());
							com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
									.delete(fileKeep.getAbsolutePath());
						} else if ("3".equals(jsonResult)) {
							grayMat.release();
							srcMat.release();
							// With the oblique check on, ifTesting decides the outcome: "1"
							// rejects and remembers the rejection, and "0" keeps the photo as in
							// result "1". An empty value is set to "1" and rejected.
							if (checkOblique != 0) {
								allSaveAnswer.setPictureQuality("1");
								if (!CommonUtils.isEmpty(allSaveAnswer.getIfTesting())
										&& allSaveAnswer.getIfTesting() != null) {
									if ("1".equals(allSaveAnswer.getIfTesting())) {
										allSaveAnswer.setIfTesting("1");
										// The "1" stored under the responseId outlives this
										// screen's state. Request 11 reads it back into ifTesting,
										// so an earlier rejected capture is remembered.
										savePreferenceString(allSaveAnswer.getResponseId(), "1");
										showCustomToast(getString(R.string.activity2424), R.drawable.ic_com03);
										com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
												.delete(savedir.getAbsolutePath());
										com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
												.delete(fileKeep.getAbsolutePath());
									} else if ("0".equals(allSaveAnswer.getIfTesting())) {
										Log.i("gggg", "" + threshold);
										FileOutputStream out = new FileOutputStream(takePhotoPath);
										bm.compress(Bitmap.CompressFormat.JPEG, finalPicRatio, out);
										com.selvalia.taskmobile.module.task.BitmapUtils
												.notifyMediaScanner(QuestionActivity_new.this, takePhotoPath);
										cutPicturesPath = Environment.getExternalStorageDirectory()
												.getAbsolutePath()
												+ AppConstants.cutPicturesDir
												+ takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1);
										MediaTempSave mediaTempSave = new MediaTempSave();
										mediaTempSave.setTaskId(taskId);
										mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
										mediaTempSave.setFilePath(takePhotoPath);
										mediaTempSave.setFileName(takePhotoPath
												.substring(takePhotoPath.lastIndexOf("/") + 1));
										db.save(mediaTempSave);
										if (!"0".equals(isMark)) {
											if (userInfo != null
													&& !"".equals(userInfo.getMyLocationDesc())
													&& userInfo.getMyLocationDesc() != null) {
												ExifStamper.writeEncodedDateTime(takePhotoPath,
														userInfo.getMyLocationDesc(), takePictureTime);
											} else {
												ExifStamper.writeEncodedDateTime(takePhotoPath,
														getSharedPreferences("MY_GPS_ADDRESS", 0)
																.getString("Address", ""),
														takePictureTime);
											}
										}
										CommonUtils.copyFile(takePhotoPath, cutPicturesPath);
										if (!bm.isRecycled()) {
											bm.recycle();
										}
										if (allSaveAnswer.getAnswers().size() < currentIndex
												|| allSaveAnswer.getAnswers().size() == currentIndex) {
											allSaveAnswer.getAnswers().add(createGpsAnswer(
													questions.get(currentIndex).getId(), "PPZ_ZTP",
													takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1),
													"", "3", "PPZ", "PPZ"));
											AppLog.debug("进来了Line3929");
										} else {
											if (!allSaveAnswer.getAnswers().get(currentIndex).getImage().equals("")) {
												String str = allSaveAnswer.getAnswers().get(currentIndex).getImage();
												allSaveAnswer.getAnswers().get(currentIndex).setImage(str + ";"
														+ takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
												AppLog.debug("进来了Line3938");
											} else {
												allSaveAnswer.getAnswers().get(currentIndex).setImage(
														takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
												AppLog.debug("进来了Line3944");
											}
										}
										photoNumber = 0;
										if (!CommonUtils.isEmpty(allSaveAnswer.getAnswers().get(currentIndex).getImage())) {
											photoNumber = allSaveAnswer.getAnswers().get(currentIndex)
													.getImage().split(";").length;
										}
										picNum.setText(getString(R.string.activity2251)
												+ getString(R.string.activity551) + photoNumber
												+ getString(R.string.activity581));
										upload_photo.setVisibility(View.VISIBLE);
										upload_photo.setImageBitmap(ThumbnailUtils.extractThumbnail(
												BitmapFactory.decodeFile(cutPicturesPath),
												ImageConfig.pickerWidth, ImageConfig.pickerHeight,
												ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
									}
								} else {
									allSaveAnswer.setIfTesting("1");
									savePreferenceString(allSaveAnswer.getResponseId(), "1");
									showCustomToast(getString(R.string.activity2422), R.drawable.ic_com03);
									com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
											.delete(savedir.getAbsolutePath());
									com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
											.delete(fileKeep.getAbsolutePath());
								}
							} else {
								// The oblique check is off, so a result-"3" photo is kept like
								// result "1" and marked with quality "0".
								allSaveAnswer.setPictureQuality("0");
								FileOutputStream out = new FileOutputStream(takePhotoPath);
								bm.compress(Bitmap.CompressFormat.JPEG, finalPicRatio, out);
								com.selvalia.taskmobile.module.task.BitmapUtils
										.notifyMediaScanner(QuestionActivity_new.this, takePhotoPath);
								cutPicturesPath = Environment.getExternalStorageDirectory()
										.getAbsolutePath()
										+ AppConstants.cutPicturesDir
										+ takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1);
								MediaTempSave mediaTempSave = new MediaTempSave();
								mediaTempSave.setTaskId(taskId);
								mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
								mediaTempSave.setFilePath(takePhotoPath);
								mediaTempSave.setFileName(takePhotoPath
										.substring(takePhotoPath.lastIndexOf("/") + 1));
								db.save(mediaTempSave);
								if (!"0".equals(isMark)) {
									if (userInfo != null
											&& !"".equals(userInfo.getMyLocationDesc())
											&& userInfo.getMyLocationDesc() != null) {
										ExifStamper.writeEncodedDateTime(takePhotoPath,
												userInfo.getMyLocationDesc(), takePictureTime);
									} else {
										ExifStamper.writeEncodedDateTime(takePhotoPath,
												getSharedPreferences("MY_GPS_ADDRESS", 0)
														.getString("Address", ""),
												takePictureTime);
									}
								}
								CommonUtils.copyFile(takePhotoPath, cutPicturesPath);
								if (!bm.isRecycled()) {
									bm.recycle();
								}
								if (allSaveAnswer.getAnswers().size() < currentIndex
										|| allSaveAnswer.getAnswers().size() == currentIndex) {
									allSaveAnswer.getAnswers().add(createGpsAnswer(
											questions.get(currentIndex).getId(), "PPZ_ZTP",
											takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1),
											"", "3", "PPZ", "PPZ"));
									AppLog.debug("进来了Line3929");
								} else {
									if (!allSaveAnswer.getAnswers().get(currentIndex).getImage().equals("")) {
										String str = allSaveAnswer.getAnswers().get(currentIndex).getImage();
										allSaveAnswer.getAnswers().get(currentIndex).setImage(str + ";"
												+ takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
										AppLog.debug("进来了Line3938");
									} else {
										allSaveAnswer.getAnswers().get(currentIndex).setImage(
												takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
										AppLog.debug("进来了Line3944");
									}
								}
								photoNumber = 0;
								if (!CommonUtils.isEmpty(allSaveAnswer.getAnswers().get(currentIndex).getImage())) {
									photoNumber = allSaveAnswer.getAnswers().get(currentIndex)
											.getImage().split(";").length;
								}
								picNum.setText(getString(R.string.activity2251)
										+ getString(R.string.activity551) + photoNumber
										+ getString(R.string.activity581));
								upload_photo.setVisibility(View.VISIBLE);
								upload_photo.setImageBitmap(ThumbnailUtils.extractThumbnail(
										BitmapFactory.decodeFile(cutPicturesPath),
										ImageConfig.pickerWidth, ImageConfig.pickerHeight,
										ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
							}
						}
					}
					// The temp capture is removed whatever the quality result was. Only the kept
					// copy under dcimDir and the cut directory remain.
					com.selvalia.taskmobile.common.util.IdUtil.FileDeleter.delete(savedir
							.getAbsolutePath());
					break;
				}
				// inputNum "0" also saves into the special folder, but tracks GPS and time entries
				// per image and counts down currentIndexOwner.
				if ("0".equals(questions.get(currentIndex).getInputNum())) {
					AppLog.debug("isspecial");
					if (currentTime == 0)
						currentTime = (new Date().getTime()) / 1000;
					tempName = DateUtil.imageFileName(currentTime);
					tempImageDir = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + AppConstants.cameraDir;
					if (retData != null) {
						if (retData.getRetData() != null
								&& retData.getRetData().getTask() != null) {
							if (retData.getRetData().getTask().getTemp3() != null
									&& !"".equals(retData.getRetData().getTask().getTemp3())
									&& !"null".equals(retData.getRetData().getTask().getTemp3())
									&& !"1".equals(retData.getRetData().getTask().getTemp3())) {
								dcimDir = AppConstants.systemCameraDir
										+ "specialPicture" + File.separator
										+ retData.getRetData().getTask().getTemp3()
												.substring(0, retData.getRetData().getTask().getTemp3().indexOf("_"))
										+ File.separator
										+ retData.getRetData().getTask().getTemp3()
												.substring(retData.getRetData().getTask().getTemp3().indexOf("_") + 1,
														retData.getRetData().getTask().getTemp3().length())
										+ File.separator;
							} else {
								dcimDir = AppConstants.systemCameraDir
										+ "specialPicture" + File.separator
										+ taskId + File.separator + subTaskId
										+ File.separator;
							}
						}
					}
					answer.setImageResource(R.drawable.unanswer);
					final File savedir = new File(tempImageDir, tempName);
					File dcimDirf = new File(dcimDir);
					if (!dcimDirf.exists()) {
						dcimDirf.mkdirs();
					}
					if (checkOblique != 0) {
						allSaveAnswer.setPictureQuality("1");
						if (CommonUtils.isEmpty(allSaveAnswer.getIfTesting()))
							allSaveAnswer.setIfTesting("1");
					} else {
						allSaveAnswer.setPictureQuality("0");
						if (CommonUtils.isEmpty(allSaveAnswer.getIfTesting()))
							allSaveAnswer.setIfTesting("1");
					}
					String fileNameF = "";
					if ("1".equals(((Question) retData.getRetData().getTask()
							.getQuestion().get(currentIndex))
							.getObliqueValve())) {
						fileNameF = "1_" + tempName;
					} else {
						fileNameF = "2_" + tempName;
					}
					final File fKeep = new File(dcimDir, fileNameF);
					String takePhotoPathF = fKeep.getAbsolutePath();
					if (savedir.exists()) {
						takePictureTime = DateUtil.formatTime(currentTime);
						Bitmap bm = com.selvalia.taskmobile.util.BitmapUtils.decodeSampled(
								savedir.getAbsolutePath(), 1280, 720);
						int rotate = com.selvalia.taskmobile.module.task.BitmapUtils
								.readRotationDegrees(savedir.getAbsolutePath());
						if (rotate != 0) {
							bm = com.selvalia.taskmobile.module.task.BitmapUtils
									.rotate(rotate, bm);
						}
						Mat srcMat = new Mat();
						Utils.bitmapToMat(bm, srcMat);
						Mat grayMat = new Mat();
						Utils.bitmapToMat(bm, grayMat);
						String jsonString = judgeImageQuality(
								((Question) retData.getRetData().getTask()
										.getQuestion().get(currentIndex))
										.getCheckFuzzy(),
								((Question) retData.getRetData().getTask()
										.getQuestion().get(currentIndex))
										.getObliqueValve(), threshold,
								checkOblique, srcMat, grayMat);
						if ("1".equals(jsonString)) {
							FileOutputStream out = new FileOutputStream(takePhotoPathF);
							isMark = getIntent().getExtras().getString("isMark");
							bm.compress(Bitmap.CompressFormat.JPEG, finalPicRatio, out);
							com.selvalia.taskmobile.module.task.BitmapUtils
									.notifyMediaScanner(QuestionActivity_new.this, takePhotoPathF);
							cutPicturesPath = Environment.getExternalStorageDirectory()
									.getAbsolutePath()
									+ AppConstants.cutPicturesDir
									+ takePhotoPathF.substring(takePhotoPathF.lastIndexOf("/") + 1);
							MediaTempSave mediaTempSave = new MediaTempSave();
							mediaTempSave.setTaskId(taskId);
							mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
							mediaTempSave.setFilePath(takePhotoPathF);
							mediaTempSave.setFileName(takePhotoPathF
									.substring(takePhotoPathF.lastIndexOf("/") + 1));
							db.save(mediaTempSave);
							if (!"0".equals(isMark)) {
								if (userInfo != null
										&& !"".equals(userInfo.getMyLocationDesc())
										&& userInfo.getMyLocationDesc() != null) {
									ExifStamper.writeEncodedDateTime(takePhotoPathF,
											userInfo.getMyLocationDesc(), takePictureTime);
								} else {
									ExifStamper.writeEncodedDateTime(takePhotoPathF,
											getSharedPreferences("MY_GPS_ADDRESS", 0)
													.getString("Address", ""),
											takePictureTime);
								}
							}
							CommonUtils.copyFile(takePhotoPathF, cutPicturesPath);
							if (!bm.isRecycled()) {
								bm.recycle();
							}
							if (allSaveAnswer.getAnswers().size() < currentIndex
									|| allSaveAnswer.getAnswers().size() == currentIndex) {
								allSaveAnswer.getAnswers().add(createGpsAnswer(
										questions.get(currentIndex).getId(), "",
										takePhotoPathF.substring(takePhotoPathF.lastIndexOf("/") + 1),
										"", "3", "PPZ", "PPZ"));
								AppLog.debug("进来了Line3929");
							} else {
								if (!allSaveAnswer.getAnswers().get(currentIndex).getImage().equals("")) {
									String str = allSaveAnswer.getAnswers().get(currentIndex).getImage();
									String str1 = allSaveAnswer.getAnswers().get(currentIndex).getImgGps();
									String str2 = allSaveAnswer.getAnswers().get(currentIndex).getImgTime();
									allSaveAnswer.getAnswers().get(currentIndex).setImage(str + ";"
											+ takePhotoPathF.substring(takePhotoPathF.lastIndexOf("/") + 1));
									// image, imgGps and imgTime are parallel ';'-separated lists,
									// matched by position. Each added file also adds one "PPZ"
									// entry to the other two, so "a.jpg;b.jpg" pairs with
									// "PPZ;PPZ".
									allSaveAnswer.getAnswers().get(currentIndex).setImgGps(str1 + ";PPZ");
									allSaveAnswer.getAnswers().get(currentIndex).setImgTime(str2 + ";PPZ");
									AppLog.debug("进来了Line3938");
								} else {
									allSaveAnswer.getAnswers().get(currentIndex).setImage(
											takePhotoPathF.substring(takePhotoPathF.lastIndexOf("/") + 1));
									allSaveAnswer.getAnswers().get(currentIndex).setImgGps("PPZ");
									allSaveAnswer.getAnswers().get(currentIndex).setImgTime("PPZ");
									AppLog.debug("进来了Line3944");
								}
							}
							photoNumber = 0;
							if (!CommonUtils.isEmpty(allSaveAnswer.getAnswers().get(currentIndex).getImage())) {
								photoNumber = allSaveAnswer.getAnswers().get(currentIndex)
										.getImage().split(";").length;
							}
							// currentIndexOwner is static and holds how many photos are still
							// expected for the current question. Once it reaches 0 or below, the
							// text switches to the final form without a remaining count.
							currentIndexOwner--;
							if (currentIndexOwner > 0) {
								picNum.setText(getString(R.string.activity55)
										+ photoNumber
										+ getString(R.string.activity58)
										+ getString(R.string.activity226)
										+ currentIndexOwner
										+ getString(R.string.activity227));
							} else {
								picNum.setText(getString(R.string.activity55)
										+ photoNumber
										+ getString(R.string.activity243));
							}
							upload_photo.setVisibility(View.VISIBLE);
							upload_photo.setImageBitmap(ThumbnailUtils.extractThumbnail(
									BitmapFactory.decodeFile(cutPicturesPath),
									ImageConfig.pickerWidth, ImageConfig.pickerHeight,
									ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
						} else if ("2".equals(jsonString)) {
							grayMat.release();
							srcMat.release();
							showCustomToast(getString(R.string.activity2421), R.drawable.ic_com03);
							com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
									.delete(savedir.getAbsolutePath());
							com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
									.delete(fKeep.getAbsolutePath());
						} else if ("3".equals(jsonString)) {
							grayMat.release();
							srcMat.release();
							if (checkOblique == 0) {// 0为不检测
								Log.i("jsonjson", "1113");
								allSaveAnswer.setPictureQuality("0");
								Log.i("gggg", "" + threshold);
								FileOutputStream out = new FileOutputStream(takePhotoPathF);
								isMark = getIntent().getExtras().getString("isMark");
								bm.compress(Bitmap.CompressFormat.JPEG, finalPicRatio, out);
								com.selvalia.taskmobile.module.task.BitmapUtils
										.notifyMediaScanner(QuestionActivity_new.this, takePhotoPathF);
								cutPicturesPath = Environment.getExternalStorageDirectory()
										.getAbsolutePath()
										+ AppConstants.cutPicturesDir
										+ takePhotoPathF.substring(takePhotoPathF.lastIndexOf("/") + 1);
								MediaTempSave mediaTempSave = new MediaTempSave();
								mediaTempSave.setTaskId(taskId);
								mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
								mediaTempSave.setFilePath(takePhotoPathF);
								mediaTempSave.setFileName(takePhotoPathF
										.substring(takePhotoPathF.lastIndexOf("/") + 1));
								db.save(mediaTempSave);
								if (!"0".equals(isMark)) {
									if (userInfo != null
											&& !"".equals(userInfo.getMyLocationDesc())
											&& userInfo.getMyLocationDesc() != null) {
										ExifStamper.writeEncodedDateTime(takePhotoPathF,
												userInfo.getMyLocationDesc(), takePictureTime);
									} else {
										ExifStamper.writeEncodedDateTime(takePhotoPathF,
												getSharedPreferences("MY_GPS_ADDRESS", 0)
														.getString("Address", ""),
												takePictureTime);
									}
								}
								CommonUtils.copyFile(takePhotoPathF, cutPicturesPath);
								if (!bm.isRecycled()) {
									bm.recycle();
								}
								if (allSaveAnswer.getAnswers().size() < currentIndex
										|| allSaveAnswer.getAnswers().size() == currentIndex) {
									allSaveAnswer.getAnswers().add(createGpsAnswer(
											questions.get(currentIndex).getId(), "",
											takePhotoPathF.substring(takePhotoPathF.lastIndexOf("/") + 1),
											"", "3", "PPZ", "PPZ"));
									AppLog.debug("进来了Line3929");
								} else {
									if (!allSaveAnswer.getAnswers().get(currentIndex).getImage().equals("")) {
										String str = allSaveAnswer.getAnswers().get(currentIndex).getImage();
										String str1 = allSaveAnswer.getAnswers().get(currentIndex).getImgGps();
										String str2 = allSaveAnswer.getAnswers().get(currentIndex).getImgTime();
										allSaveAnswer.getAnswers().get(currentIndex).setImage(str + ";"
												+ takePhotoPathF.substring(takePhotoPathF.lastIndexOf("/") + 1));
										allSaveAnswer.getAnswers().get(currentIndex).setImgGps(str1 + ";PPZ");
										allSaveAnswer.getAnswers().get(currentIndex).setImgTime(str2 + ";PPZ");
										AppLog.debug("进来了Line3938");
									} else {
										allSaveAnswer.getAnswers().get(currentIndex).setImage(
												takePhotoPathF.substring(takePhotoPathF.lastIndexOf("/") + 1));
										allSaveAnswer.getAnswers().get(currentIndex).setImgGps("PPZ");
										allSaveAnswer.getAnswers().get(currentIndex).setImgTime("PPZ");
										AppLog.debug("进来了Line3944");
									}
								}
								photoNumber = 0;
								if (!CommonUtils.isEmpty(allSaveAnswer.getAnswers().get(currentIndex).getImage())) {
									photoNumber = allSaveAnswer.getAnswers().get(currentIndex)
											.getImage().split(";").length;
								}
								currentIndexOwner--;
								if (currentIndexOwner > 0) {
									picNum.setText(getString(R.string.activity55)
											+ photoNumber
											+ getString(R.string.activity58)
											+ getString(R.string.activity226)
											+ currentIndexOwner
											+ getString(R.string.activity227));
								} else {
									picNum.setText(getString(R.string.activity55)
											+ photoNumber
											+ getString(R.string.activity243));
								}
								upload_photo.setVisibility(View.VISIBLE);
								upload_photo.setImageBitmap(ThumbnailUtils.extractThumbnail(
										BitmapFactory.decodeFile(cutPicturesPath),
										ImageConfig.pickerWidth, ImageConfig.pickerHeight,
										ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
								// the captured file is kept here
								break;
							}
							allSaveAnswer.setPictureQuality("1");
							if (!CommonUtils.isEmpty(allSaveAnswer.getIfTesting())
									&& allSaveAnswer.getIfTesting() != null) {
								if ("1".equals(allSaveAnswer.getIfTesting())) {
									allSaveAnswer.setIfTesting("1");
									savePreferenceString(allSaveAnswer.getResponseId(), "1");
									showCustomToast(getString(R.string.activity2424), R.drawable.ic_com03);
									com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
											.delete(savedir.getAbsolutePath());
									com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
											.delete(fKeep.getAbsolutePath());
								} else if ("0".equals(allSaveAnswer.getIfTesting())) {
									Log.i("gggg", "" + threshold);
									FileOutputStream out = new FileOutputStream(takePhotoPathF);
									isMark = getIntent().getExtras().getString("isMark");
									bm.compress(Bitmap.CompressFormat.JPEG, finalPicRatio, out);
									com.selvalia.taskmobile.module.task.BitmapUtils
											.notifyMediaScanner(QuestionActivity_new.this, takePhotoPathF);
									cutPicturesPath = Environment.getExternalStorageDirectory()
											.getAbsolutePath()
											+ AppConstants.cutPicturesDir
											+ takePhotoPathF.substring(takePhotoPathF.lastIndexOf("/") + 1);
									MediaTempSave mediaTempSave = new MediaTempSave();
									mediaTempSave.setTaskId(taskId);
									mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
									mediaTempSave.setFilePath(takePhotoPathF);
									mediaTempSave.setFileName(takePhotoPathF
											.substring(takePhotoPathF.lastIndexOf("/") + 1));
									db.save(mediaTempSave);
									if (!"0".equals(isMark)) {
										if (userInfo != null
												&& !"".equals(userInfo.getMyLocationDesc())
												&& userInfo.getMyLocationDesc() != null) {
											ExifStamper.writeEncodedDateTime(takePhotoPathF,
													userInfo.getMyLocationDesc(), takePictureTime);
										} else {
											ExifStamper.writeEncodedDateTime(takePhotoPathF,
													getSharedPreferences("MY_GPS_ADDRESS", 0)
															.getString("Address", ""),
													takePictureTime);
										}
									}
									CommonUtils.copyFile(takePhotoPathF, cutPicturesPath);
									if (!bm.isRecycled()) {
										bm.recycle();
									}
									if (allSaveAnswer.getAnswers().size() < currentIndex
											|| allSaveAnswer.getAnswers().size() == currentIndex) {
										allSaveAnswer.getAnswers().add(createGpsAnswer(
												questions.get(currentIndex).getId(), "",
												takePhotoPathF.substring(takePhotoPathF.lastIndexOf("/") + 1),
												"", "3", "PPZ", "PPZ"));
										AppLog.debug("进来了Line3929");
									} else {
										if (!allSaveAnswer.getAnswers().get(currentIndex).getImage().equals("")) {
											String str = allSaveAnswer.getAnswers().get(currentIndex).getImage();
											String str1 = allSaveAnswer.getAnswers().get(currentIndex).getImgGps();
											String str2 = allSaveAnswer.getAnswers().get(currentIndex).getImgTime();
											allSaveAnswer.getAnswers().get(currentIndex).setImage(str + ";"
													+ takePhotoPathF.substring(takePhotoPathF.lastIndexOf("/") + 1));
											allSaveAnswer.getAnswers().get(currentIndex).setImgGps(str1 + ";PPZ");
											allSaveAnswer.getAnswers().get(currentIndex).setImgTime(str2 + ";PPZ");
											AppLog.debug("进来了Line3938");
										} else {
											allSaveAnswer.getAnswers().get(currentIndex).setImage(
													takePhotoPathF.substring(takePhotoPathF.lastIndexOf("/") + 1));
											allSaveAnswer.getAnswers().get(currentIndex).setImgGps("PPZ");
											allSaveAnswer.getAnswers().get(currentIndex).setImgTime("PPZ");
											AppLog.debug("进来了Line3944");
										}
									}
									photoNumber = 0;
									if (!CommonUtils.isEmpty(allSaveAnswer.getAnswers().get(currentIndex).getImage())) {
										photoNumber = allSaveAnswer.getAnswers().get(currentIndex)
												.getImage().split(";").length;
									}
									currentIndexOwner--;
									if (currentIndexOwner > 0) {
										picNum.setText(getString(R.string.activity55)
												+ photoNumber
												+ getString(R.string.activity58)
												+ getString(R.string.activity226)
												+ currentIndexOwner
												+ getString(R.string.activity227));
									} else {
										picNum.setText(getString(R.string.activity55)
												+ photoNumber
												+ getString(R.string.activity243));
									}
									upload_photo.setVisibility(View.VISIBLE);
									upload_photo.setImageBitmap(ThumbnailUtils.extractThumbnail(
											BitmapFactory.decodeFile(cutPicturesPath),
											ImageConfig.pickerWidth, ImageConfig.pickerHeight,
											ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
									// the captured file is kept here
									break;
								}
							} else {
								allSaveAnswer.setIfTesting("1");
								savePreferenceString(allSaveAnswer.getResponseId(), "1");
								showCustomToast(getString(R.string.activity2422), R.drawable.ic_com03);
								com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
										.delete(savedir.getAbsolutePath());
								com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
										.delete(fKeep.getAbsolutePath());
							}
						}
					}
					com.selvalia.taskmobile.common.util.IdUtil.FileDeleter.delete(savedir
							.getAbsolutePath());
					break;
				}
				// Stored as a double of epoch millis; the log line prints the elapsed milliseconds
				// followed by "hh".
				double startTime = System.currentTimeMillis();
				if (currentTime == 0)
					currentTime = (new Date().getTime()) / 1000;
				tempName = DateUtil.imageFileName(currentTime);
				tempImageDir = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + AppConstants.cameraDir;
				// Questions with another inputNum save straight into systemCameraDir, without the
				// special sub-folders.
				dcimDir = AppConstants.systemCameraDir;
				answer.setImageResource(R.drawable.unanswer);
				final File savedir = new File(tempImageDir, tempName);
				String fileName = tempName;
				if ("1".equals(((Question) retData.getRetData().getTask()
						.getQuestion().get(currentIndex)).getObliqueValve())) {
					fileName = "1_" + tempName;
				} else {
					fileName = "2_" + tempName;
				}
				final File dScimDir = new File(dcimDir, fileName);
				String takePhotoPath = dScimDir.getAbsolutePath();
				AppLog.debug("takePhotoPath=333" + takePhotoPath);
				if (savedir.exists()) {
					AppLog.debug("takePhotoPath=334" + takePhotoPath);
					takePictureTime = DateUtil.formatTime(currentTime);
					Bitmap bm = com.selvalia.taskmobile.util.BitmapUtils.decodeSampled(
							savedir.getAbsolutePath(), 1280, 720);
					int rotate = com.selvalia.taskmobile.module.task.BitmapUtils
							.readRotationDegrees(savedir.getAbsolutePath());
					if (rotate != 0) {
						bm = com.selvalia.taskmobile.module.task.BitmapUtils
								.rotate(rotate, bm);
					}
					if (checkOblique != 0) {
						allSaveAnswer.setPictureQuality("1");
						if (CommonUtils.isEmpty(allSaveAnswer.getIfTesting()))
							allSaveAnswer.setIfTesting("1");
					} else {
						if (CommonUtils.isEmpty(allSaveAnswer.getIfTesting()))
							allSaveAnswer.setIfTesting("1");
						allSaveAnswer.setPictureQuality("0");
					}
					Mat srcMat = new Mat();
					Utils.bitmapToMat(bm, srcMat);
					Mat grayMat = new Mat();
					Utils.bitmapToMat(bm, grayMat);
					String jsonString = judgeImageQuality(
							((Question) retData.getRetData().getTask()
									.getQuestion().get(currentIndex))
									.getCheckFuzzy(),
							((Question) retData.getRetData().getTask()
									.getQuestion().get(currentIndex))
									.getObliqueValve(), threshold,
							checkOblique, srcMat, grayMat);
					if ("1".equals(jsonString)) {
						FileOutputStream out = new FileOutputStream(takePhotoPath);
						isMark = getIntent().getExtras().getString("isMark");
						bm.compress(Bitmap.CompressFormat.JPEG, finalPicRatio, out);
						com.selvalia.taskmobile.module.task.BitmapUtils
								.notifyMediaScanner(QuestionActivity_new.this, takePhotoPath);
						cutPicturesPath = Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ AppConstants.cutPicturesDir
								+ takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1);
						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
						mediaTempSave.setFilePath(takePhotoPath);
						mediaTempSave.setFileName(takePhotoPath
								.substring(takePhotoPath.lastIndexOf("/") + 1));
						db.save(mediaTempSave);
						if (!"0".equals(isMark)) {
							if (userInfo != null
									&& !"".equals(userInfo.getMyLocationDesc())
									&& userInfo.getMyLocationDesc() != null) {
								ExifStamper.writeEncodedDateTime(takePhotoPath,
										userInfo.getMyLocationDesc(), takePictureTime);
							} else {
								ExifStamper.writeEncodedDateTime(takePhotoPath,
										getSharedPreferences("MY_GPS_ADDRESS", 0)
												.getString("Address", ""),
										takePictureTime);
							}
						}
						CommonUtils.copyFile(takePhotoPath, cutPicturesPath);
						if (!bm.isRecycled()) {
							bm.recycle();
						}
						// Here photoNumber is incremented per kept photo, not recounted from the
						// stored image list as in the special-folder branches.
						photoNumber++;
						currentIndexOwner--;
						if (currentIndexOwner > 0) {
							picNum.setText(getString(R.string.activity55)
									+ photoNumber
									+ getString(R.string.activity58)
									+ getString(R.string.activity226)
									+ currentIndexOwner
									+ getString(R.string.activity227));
						} else {
							picNum.setText(getString(R.string.activity55)
									+ photoNumber
									+ getString(R.string.activity243));
						}
						upload_photo.setVisibility(View.VISIBLE);
						if (allSaveAnswer.getAnswers().size() < currentIndex
								|| allSaveAnswer.getAnswers().size() == currentIndex) {
							allSaveAnswer.getAnswers().add(createGpsAnswer(
									questions.get(currentIndex).getId(), "",
									takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1),
									"", "3", "PPZ", "PPZ"));
							AppLog.debug("进来了Line3929");
						} else {
							if (!allSaveAnswer.getAnswers().get(currentIndex).getImage().equals("")) {
								String str = allSaveAnswer.getAnswers().get(currentIndex).getImage();
								String str1 = allSaveAnswer.getAnswers().get(currentIndex).getImgGps();
								String str2 = allSaveAnswer.getAnswers().get(currentIndex).getImgTime();
								allSaveAnswer.getAnswers().get(currentIndex).setImage(str + ";"
										+ takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
								allSaveAnswer.getAnswers().get(currentIndex).setImgGps(str1 + ";PPZ");
								allSaveAnswer.getAnswers().get(currentIndex).setImgTime(str2 + ";PPZ");
								AppLog.debug("进来了Line3938");
							} else {
								allSaveAnswer.getAnswers().get(currentIndex).setImage(
										takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
								allSaveAnswer.getAnswers().get(currentIndex).setImgGps("PPZ");
								allSaveAnswer.getAnswers().get(currentIndex).setImgTime("PPZ");
								AppLog.debug("进来了Line3944");
							}
						}
						upload_photo.setImageBitmap(ThumbnailUtils.extractThumbnail(
								BitmapFactory.decodeFile(cutPicturesPath),
								ImageConfig.pickerWidth, ImageConfig.pickerHeight,
								ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
					} else if ("2".equals(jsonString)) {
						grayMat.release();
						srcMat.release();
						showCustomToast(getString(R.string.activity2421), R.drawable.ic_com03);
						com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
								.delete(savedir.getAbsolutePath());
						com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
								.delete(dScimDir.getAbsolutePath());
					} else if ("3".equals(jsonString)) {
						grayMat.release();
						srcMat.release();
						if (checkOblique != 0) {
							if (!CommonUtils.isEmpty(allSaveAnswer.getIfTesting())
									&& allSaveAnswer.getIfTesting() != null) {
								if ("1".equals(allSaveAnswer.getIfTesting())) {
									allSaveAnswer.setIfTesting("1");
									savePreferenceString(allSaveAnswer.getResponseId(), "1");
									showCustomToast(getString(R.string.activity2424), R.drawable.ic_com03);
									com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
											.delete(savedir.getAbsolutePath());
									com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
											.delete(dScimDir.getAbsolutePath());
								} else if ("0".equals(allSaveAnswer.getIfTesting())) {
									Log.i("gggg", "" + threshold);
									FileOutputStream out = new FileOutputStream(takePhotoPath);
									isMark = getIntent().getExtras().getString("isMark");
									bm.compress(Bitmap.CompressFormat.JPEG, finalPicRatio, out);
									com.selvalia.taskmobile.module.task.BitmapUtils
											.notifyMediaScanner(QuestionActivity_new.this, takePhotoPath);
									cutPicturesPath = Environment.getExternalStorageDirectory()
											.getAbsolutePath()
											+ AppConstants.cutPicturesDir
											+ takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1);
									MediaTempSave mediaTempSave = new MediaTempSave();
									mediaTempSave.setTaskId(taskId);
									mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
									mediaTempSave.setFilePath(takePhotoPath);
									mediaTempSave.setFileName(takePhotoPath
											.substring(takePhotoPath.lastIndexOf("/") + 1));
									db.save(mediaTempSave);
									if (!"0".equals(isMark)) {
										if (userInfo != null
												&& !"".equals(userInfo.getMyLocationDesc())
												&& userInfo.getMyLocationDesc() != null) {
											ExifStamper.writeEncodedDateTime(takePhotoPath,
													userInfo.getMyLocationDesc(), takePictureTime);
										} else {
											ExifStamper.writeEncodedDateTime(takePhotoPath,
													getSharedPreferences("MY_GPS_ADDRESS", 0)
															.getString("Address", ""),
													takePictureTime);
										}
									}
									CommonUtils.copyFile(takePhotoPath, cutPicturesPath);
									if (!bm.isRecycled()) {
										bm.recycle();
									}
									photoNumber++;
									currentIndexOwner--;
									if (currentIndexOwner > 0) {
										picNum.setText(getString(R.string.activity55)
												+ photoNumber
												+ getString(R.string.activity58)
												+ getString(R.string.activity226)
												+ currentIndexOwner
												+ getString(R.string.activity227));
									} else {
										picNum.setText(getString(R.string.activity55)
												+ photoNumber
												+ getString(R.string.activity243));
									}
									upload_photo.setVisibility(View.VISIBLE);
									if (allSaveAnswer.getAnswers().size() < currentIndex
											|| allSaveAnswer.getAnswers().size() == currentIndex) {
										allSaveAnswer.getAnswers().add(createGpsAnswer(
												questions.get(currentIndex).getId(), "",
												takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1),
												"", "3", "PPZ", "PPZ"));
										AppLog.debug("进来了Line3929");
									} else {
										if (!allSaveAnswer.getAnswers().get(currentIndex).getImage().equals("")) {
											String str = allSaveAnswer.getAnswers().get(currentIndex).getImage();
											String str1 = allSaveAnswer.getAnswers().get(currentIndex).getImgGps();
											String str2 = allSaveAnswer.getAnswers().get(currentIndex).getImgTime();
											allSaveAnswer.getAnswers().get(currentIndex).setImage(str + ";"
													+ takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
											allSaveAnswer.getAnswers().get(currentIndex).setImgGps(str1 + ";PPZ");
											allSaveAnswer.getAnswers().get(currentIndex).setImgTime(str2 + ";PPZ");
											AppLog.debug("进来了Line3938");
										} else {
											allSaveAnswer.getAnswers().get(currentIndex).setImage(
													takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
											allSaveAnswer.getAnswers().get(currentIndex).setImgGps("PPZ");
											allSaveAnswer.getAnswers().get(currentIndex).setImgTime("PPZ");
											AppLog.debug("进来了Line3944");
										}
									}
									upload_photo.setImageBitmap(ThumbnailUtils.extractThumbnail(
											BitmapFactory.decodeFile(cutPicturesPath),
											ImageConfig.pickerWidth, ImageConfig.pickerHeight,
											ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
								}
							} else {
								allSaveAnswer.setIfTesting("1");
								savePreferenceString(allSaveAnswer.getResponseId(), "1");
								showCustomToast(getString(R.string.activity2422), R.drawable.ic_com03);
								com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
										.delete(savedir.getAbsolutePath());
								com.selvalia.taskmobile.common.util.IdUtil.FileDeleter
										.delete(dScimDir.getAbsolutePath());
							}
						} else {
							Log.i("jsonjson", "1113");
							Log.i("gggg", "" + threshold);
							FileOutputStream out = new FileOutputStream(takePhotoPath);
							isMark = getIntent().getExtras().getString("isMark");
							bm.compress(Bitmap.CompressFormat.JPEG, finalPicRatio, out);
							com.selvalia.taskmobile.module.task.BitmapUtils
									.notifyMediaScanner(QuestionActivity_new.this, takePhotoPath);
							cutPicturesPath = Environment.getExternalStorageDirectory()
									.getAbsolutePath()
									+ AppConstants.cutPicturesDir
									+ takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1);
							MediaTempSave mediaTempSave = new MediaTempSave();
							mediaTempSave.setTaskId(taskId);
							mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
							mediaTempSave.setFilePath(takePhotoPath);
							mediaTempSave.setFileName(takePhotoPath
									.substring(takePhotoPath.lastIndexOf("/") + 1));
							db.save(mediaTempSave);
							if (!"0".equals(isMark)) {
								if (userInfo != null
										&& !"".equals(userInfo.getMyLocationDesc())
										&& userInfo.getMyLocationDesc() != null) {
									ExifStamper.writeEncodedDateTime(takePhotoPath,
											userInfo.getMyLocationDesc(), takePictureTime);
								} else {
									ExifStamper.writeEncodedDateTime(takePhotoPath,
											getSharedPreferences("MY_GPS_ADDRESS", 0)
													.getString("Address", ""),
											takePictureTime);
								}
							}
							CommonUtils.copyFile(takePhotoPath, cutPicturesPath);
							if (!bm.isRecycled()) {
								bm.recycle();
							}
							photoNumber++;
							currentIndexOwner--;
							if (currentIndexOwner > 0) {
								picNum.setText(getString(R.string.activity55)
										+ photoNumber
										+ getString(R.string.activity58)
										+ getString(R.string.activity226)
										+ currentIndexOwner
										+ getString(R.string.activity227));
							} else {
								picNum.setText(getString(R.string.activity55)
										+ photoNumber
										+ getString(R.string.activity243));
							}
							upload_photo.setVisibility(View.VISIBLE);
							if (allSaveAnswer.getAnswers().size() < currentIndex
									|| allSaveAnswer.getAnswers().size() == currentIndex) {
								allSaveAnswer.getAnswers().add(createGpsAnswer(
										questions.get(currentIndex).getId(), "",
										takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1),
										"", "3", "PPZ", "PPZ"));
								AppLog.debug("进来了Line3929");
							} else {
								if (!allSaveAnswer.getAnswers().get(currentIndex).getImage().equals("")) {
									String str = allSaveAnswer.getAnswers().get(currentIndex).getImage();
									String str1 = allSaveAnswer.getAnswers().get(currentIndex).getImgGps();
									String str2 = allSaveAnswer.getAnswers().get(currentIndex).getImgTime();
									allSaveAnswer.getAnswers().get(currentIndex).setImage(str + ";"
											+ takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
									allSaveAnswer.getAnswers().get(currentIndex).setImgGps(str1 + ";PPZ");
									allSaveAnswer.getAnswers().get(currentIndex).setImgTime(str2 + ";PPZ");
									AppLog.debug("进来了Line3938");
								} else {
									allSaveAnswer.getAnswers().get(currentIndex).setImage(
											takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
									allSaveAnswer.getAnswers().get(currentIndex).setImgGps("PPZ");
									allSaveAnswer.getAnswers().get(currentIndex).setImgTime("PPZ");
									AppLog.debug("进来了Line3944");
								}
							}
							upload_photo.setImageBitmap(ThumbnailUtils.extractThumbnail(
									BitmapFactory.decodeFile(cutPicturesPath),
									ImageConfig.pickerWidth, ImageConfig.pickerHeight,
									ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
							// pictureQuality "0" is set only after the photo has been fully
							// stored; the oblique check is off in this branch.
							allSaveAnswer.setPictureQuality("0");
						}
					}
				}
				double endTime = System.currentTimeMillis();
				Log.i(logTag, endTime - startTime + "hh");
				com.selvalia.taskmobile.common.util.IdUtil.FileDeleter.delete(savedir
						.getAbsolutePath());
				break;
			} catch (Exception e2) {
				showToast(e2.toString());
				CommonUtils.reportError(context, e2.getMessage(), "");
				break;
			}
		case 2: {// 相册
			answer.setImageResource(R.drawable.unanswer);
			if (data != null) {
				imagePaths = data.getStringArrayListExtra("img_path_list");
				selectImageCount = data.getIntExtra("image_count", 0);
				AppLog.debug("img_path_list = " + imagePaths);
				AppLog.debug("select_image_count = " + selectImageCount);
				// Counters are adjusted by the count the picker reports ("image_count", default 0)
				// before any file is processed, so a file that later fails to copy is still
				// counted.
				photoNumber += selectImageCount;
				currentIndexOwner -= selectImageCount;
				cutDirPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + AppConstants.cutPicturesDir;
				// 如果选择的图片为0张，已选择图片数仍为原数量
				if (selectImageCount == 0) {
					// With nothing selected, the counters stay as they were, and the text shows
					// the remaining count only.
					if (picNum != null)
						picNum.setText(getString(R.string.activity225)
								+ currentIndexOwner + getString(R.string.activity58));
				} else if (picNum != null) {
					if (currentIndexOwner > 0) {
						picNum.setText(getString(R.string.activity55)
								+ photoNumber
								+ getString(R.string.activity58)
								+ getString(R.string.activity226)
								+ currentIndexOwner
								+ getString(R.string.activity227));
					} else {
						picNum.setText(getString(R.string.activity55)
								+ photoNumber
								+ getString(R.string.activity243));
					}
				}
				if (imagePaths != null && imagePaths.size() > 0) {
					for (int i = 0; i < imagePaths.size(); i++) {
						AppLog.debug(imagePaths.get(i));
						String filePath = imagePaths.get(i);
						StringBuffer buffer = new StringBuffer();
						StringBuffer buffer1 = new StringBuffer();
						modifyPictureName = filePath.substring(filePath.lastIndexOf("/") + 1);
						File targetFile = new File(cutDirPath + modifyPictureName);
						Bitmap bm = com.selvalia.taskmobile.module.task.BitmapUtils.loadScaled(filePath);
						String lonLat;
						String myTime;
						try {
							ExifInterface exifInterface = new ExifInterface(
									"" + imagePaths.get(i));
							String longitude = exifInterface
									.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
							String latitude = exifInterface
									.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
							myTime = exifInterface
									.getAttribute(ExifInterface.TAG_DATETIME);
							lonLat = CommonUtils.convertGps(longitude) + ""
									+ " " + CommonUtils.convertGps(latitude);
							AppLog.debug("lonLat = " + lonLat);
							AppLog.debug("myTime = " + myTime);
						} catch (Exception e) {
							// EXIF that cannot be read gives "PPZ" for both GPS and time, the same
							// placeholder used for camera captures.
							lonLat = "PPZ";
							myTime = "PPZ";
						}
						// 不在裁剪目录中的图片先复制过去
						String photoPath = "";
						try {
							// A file already inside the cut directory is only referenced by name.
							// Any other file is first copied there under the same name, so the
							// answer's bare file names resolve against the cut directory.
							if (filePath.contains(Environment.getExternalStorageDirectory()
									.getAbsolutePath() + AppConstants.cutPicturesDir)) {
								photoPath = filePath.substring(filePath.lastIndexOf("/") + 1);
							} else {
								CommonUtils.copyFile(filePath, targetFile.getPath());
								photoPath = targetFile.getAbsoluteFile().toString()
										.substring(targetFile.getAbsoluteFile().toString()
												.lastIndexOf("/") + 1);
								if (!bm.isRecycled()) {
									bm.recycle();
								}
							}
						} catch (Exception e) {
							ThrowableExtension.printStackTrace(e);
						}
						// The record keeps the picked file's original path, not the copy in the
						// cut directory.
						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
						mediaTempSave.setFilePath(filePath);
						mediaTempSave.setFileName(filePath.substring(filePath.lastIndexOf("/") + 1));
						db.save(mediaTempSave);
						lonLat = buffer.append(lonLat).toString();
						myTime = buffer1.append(myTime).toString();
						if (myTime == null || "".equals(myTime)) {
							myTime = "PPZ";
						}
						if (" ".equals(lonLat) || "".equals(lonLat)
								|| lonLat == null) {
							lonLat = "PPZ";
						}
						AppLog.debug("myGPSInf = " + lonLat);
						AppLog.debug("myTimeInf = " + myTime);
						if (allSaveAnswer.getAnswers().size() < currentIndex
								|| allSaveAnswer.getAnswers().size() == currentIndex) {
							allSaveAnswer.getAnswers().add(
									createGpsAnswer(questions.get(currentIndex)
											.getId(), "", photoPath, "", "3",
											lonLat, myTime));
							AppLog.debug("走到了 = Line4044");
						} else {
							if (!allSaveAnswer.getAnswers()
									.get(currentIndex).getImage().equals("")) {
								String str = allSaveAnswer.getAnswers()
										.get(currentIndex).getImage();
								allSaveAnswer.getAnswers()
										.get(currentIndex)
										.setImage(str + ";" + photoPath);
								String str1 = allSaveAnswer
										.getAnswers().get(currentIndex)
										.getImgGps();
								allSaveAnswer.getAnswers()
										.get(currentIndex)
										.setImgGps(str1 + ";" + lonLat);
								String str2 = allSaveAnswer
										.getAnswers().get(currentIndex)
										.getImgTime();
								allSaveAnswer.getAnswers()
										.get(currentIndex)
										.setImgTime(str2 + ";" + myTime);
								AppLog.debug("走到了 = Line4054");
							} else {
								allSaveAnswer.getAnswers()
										.get(currentIndex).setImage(photoPath);
								allSaveAnswer.getAnswers()
										.get(currentIndex).setImgGps(lonLat);
								allSaveAnswer.getAnswers()
										.get(currentIndex).setImgTime(myTime);
								AppLog.debug("走到了 = Line4059");
							}
						}
					}
					// The preview shows the last selected image, taken from its original location.
					if (upload_photo != null) {
						upload_photo.setVisibility(View.VISIBLE);
						upload_photo.setImageBitmap(com.selvalia.taskmobile.module.task.BitmapUtils.createThumbnail(
								imagePaths.get(imagePaths.size() - 1),
								ImageConfig.pickerWidth,
								ImageConfig.pickerHeight));
					}
					break;
				}
				// Reached only when the picker returned no paths. A null Intent shows nothing.
				showToast(getString(R.string.activity297));
			}
			break;
		}
		case 10: {
			// The image viewer returns the full remaining list as a ';'-separated string. An empty
			// string means every image was removed.
			if (data != null && data.getExtras().getString("image") != null) {
				if (data.getExtras().getString("image").equals("")) {
					if (allSaveAnswer != null
							&& allSaveAnswer.getAnswers() != null
							&& allSaveAnswer.getAnswers().size() > currentIndex)
						allSaveAnswer.getAnswers().get(currentIndex)
								.setImage(data.getExtras().getString("image"));
					if (upload_photo != null)
						upload_photo.setVisibility(View.GONE);
					answer.setImageResource(R.drawable.answer);
					photoNumber = 0;
					// Resets the quota to the question's full indexOwner, which must be numeric
					// text for parseInt.
					currentIndexOwner = Integer.parseInt(questions.get(currentIndex)
							.getIndexOwner());
					picNum.setText(getString(R.string.activity225) + currentIndexOwner
							+ getString(R.string.activity227));
				} else {
					allSaveAnswer.getAnswers().get(currentIndex)
							.setImage(data.getExtras().getString("image"));
					String[] pathPaging = data.getExtras().getString("image").split(";");
					if (upload_photo != null)
						upload_photo.setVisibility(View.VISIBLE);
					try {
						// The last name in the list is looked up in the cut directory first, then
						// in systemCameraDir, since captures of plain questions stay in the camera
						// folder.
						upload_photo
								.setImageBitmap(CommonUtils
										.fileExists(Environment
												.getExternalStorageDirectory()
												.getAbsolutePath()
												+ AppConstants.cutPicturesDir
												+ pathPaging[pathPaging.length - 1]) ? com.selvalia.taskmobile.module.task.BitmapUtils.createThumbnail(
												Environment
														.getExternalStorageDirectory()
														.getAbsolutePath()
														+ AppConstants.cutPicturesDir
														+ pathPaging[pathPaging.length - 1],
												ImageConfig.pickerWidth,
												ImageConfig.pickerHeight)
												: com.selvalia.taskmobile.module.task.BitmapUtils.createThumbnail(
														AppConstants.systemCameraDir
																+ pathPaging[pathPaging.length - 1],
														ImageConfig.pickerWidth,
														ImageConfig.pickerHeight));
						photoNumber = pathPaging.length;
						if ("1".equals(questions.get(currentIndex).getInputNum())) {
							picNum.setText(getString(R.string.activity2251) + getString(R.string.activity551)
									+ photoNumber + getString(R.string.activity581));
						} else {
							// Remaining quota equals indexOwner minus the images left: with
							// indexOwner "5" and 2 images, 3 remain.
							currentIndexOwner = Integer.parseInt(questions.get(currentIndex)
									.getIndexOwner())
									- photoNumber;
							if (currentIndexOwner > 0) {
								picNum.setText(getString(R.string.activity55)
										+ photoNumber
										+ getString(R.string.activity58)
										+ getString(R.string.activity226)
										+ currentIndexOwner
										+ getString(R.string.activity227));
							} else {
								picNum.setText(getString(R.string.activity55)
										+ photoNumber
										+ getString(R.string.activity243));
							}
						}
					} catch (Exception e) {
						ThrowableExtension.printStackTrace(e);
					}
				}
			}
			break;
		}
		case 11: {// 拼接图片
			if (data != null) {
				if (questions != null && questions.size() > currentIndex
						&& "8".equals(questions.get(currentIndex).getOptionValue())) {
					Gson gson = new Gson();
					String jsonData = data.getExtras().getString(
							"splicingpicture");
					List<SplicingData> listPaths = new ArrayList<SplicingData>();
					SplicingDataList splicingDataList = new SplicingDataList();
					splicingDataList = gson.fromJson(jsonData,
							SplicingDataList.class);
					listPaths = splicingDataList.getStichImage();
					AppLog.debug("listPaths.size() = " + listPaths.size());
					AppLog.debug(jsonData);
					upload_photo.setImageBitmap(null);
					if (allSaveAnswer.getAnswers().size() < currentIndex
							|| allSaveAnswer.getAnswers().size() == currentIndex) {
					} else {
						// The previous stitch groups and image list are cleared first, so the
						// returned groups fully replace them.
						allSaveAnswer.getAnswers().get(currentIndex).setStichImage(null);
						allSaveAnswer.getAnswers().get(currentIndex).setImage("");
					}
					if (listPaths != null && listPaths.size() != 0) {
						for (int i = 0; i < listPaths.size(); i++) {
							for (int j = 0; j < listPaths.get(i).getImages().size(); j++) {
								// Empty slots and the literal "image" are skipped. Only real file
								// names, resolved in the cut directory, become images of the
								// answer.
								if (!CommonUtils.isEmpty(listPaths.get(i)
										.getImages().get(j).getImage())
										&& !"image".equals(listPaths.get(i)
												.getImages().get(j).getImage())) {
									String filePath = Environment
											.getExternalStorageDirectory()
											.getAbsolutePath()
											+ AppConstants.cutPicturesDir
											+ listPaths.get(i).getImages()
													.get(j).getImage();
									MediaTempSave mediaTempSave = new MediaTempSave();
									mediaTempSave.setTaskId(taskId);
									mediaTempSave.setQuestionId(questions.get(
											currentIndex).getId());
									mediaTempSave.setFilePath(filePath);
									mediaTempSave
											.setFileName(listPaths.get(i)
													.getImages().get(j)
													.getImage());
									db.save(mediaTempSave);

									if (allSaveAnswer.getAnswers().size() < currentIndex
											|| allSaveAnswer
													.getAnswers().size() == currentIndex) {
										allSaveAnswer
												.getAnswers()
												.add(createGpsAnswer(
														questions.get(
																currentIndex)
																.getId(),
														"",
														listPaths.get(i)
																.getImages()
																.get(j).getImage(),
														"", "3", "PPZ", "PPZ"));
									} else {
										if (!allSaveAnswer
												.getAnswers()
												.get(currentIndex).getImage()
												.equals("")) {
											String str = allSaveAnswer
													.getAnswers()
													.get(currentIndex)
													.getImage();
											String str1 = allSaveAnswer
													.getAnswers()
													.get(currentIndex)
													.getImgGps();
											String str2 = allSaveAnswer
													.getAnswers()
													.get(currentIndex)
													.getImgTime();
											allSaveAnswer
													.getAnswers()
													.get(currentIndex)
													.setImage(
															str
																	+ ";"
																	+ listPaths
																			.get(i)
																			.getImages()
																			.get(j)
																			.getImage());
											allSaveAnswer
													.getAnswers()
													.get(currentIndex)
													.setImgGps(str1 + ";PPZ");
											allSaveAnswer
													.getAnswers()
													.get(currentIndex)
													.setImgTime(str2 + ";PPZ");
										} else {
											allSaveAnswer
													.getAnswers()
													.get(currentIndex)
													.setImage(
															listPaths
																	.get(i)
																	.getImages()
																	.get(j)
																	.getImage());
											allSaveAnswer
													.getAnswers()
													.get(currentIndex)
													.setImgGps("PPZ");
											allSaveAnswer
													.getAnswers()
													.get(currentIndex)
													.setImgTime("PPZ");
										}
									}
								}
							}
						}
						// A trailing "image" slot in the last group is dropped before the groups
						// are stored with the answer.
						SplicingData splicingData = listPaths.get(listPaths
								.size() - 1);
						if ("image".equals(splicingData.getImages()
								.get(splicingData.getImages().size() - 1)
								.getImage())) {
							splicingData.getImages().remove(
									splicingData.getImages().size() - 1);
						}
						if (allSaveAnswer.getAnswers().size() < currentIndex) {
						} else {
							if (listPaths.size() == 0) {
								return;
							} else if (listPaths.size() != 0) {
								// A first group without images leaves stichImage unset and
								// returns, skipping the count and preview update.
								if (listPaths.get(0).getImages().size() == 0) {
									return;
								}
								if ("image".equals(listPaths.get(0).getImages())) {
									return;
								}
								allSaveAnswer.getAnswers().get(currentIndex).setStichImage(listPaths);
							} else {
								allSaveAnswer.getAnswers().get(currentIndex).setStichImage(listPaths);
							}
						}
						AppLog.debug("jsonjson" + toWrappedJson(allSaveAnswer));
						photoNumber = 0;
						if (!CommonUtils.isEmpty(allSaveAnswer
								.getAnswers().get(currentIndex).getImage())) {
							photoNumber = allSaveAnswer.getAnswers()
									.get(currentIndex).getImage().split(";").length;
						}
						answer.setImageResource(R.drawable.unanswer);
						upload_photo.setVisibility(View.VISIBLE);
						try {
							// The preview shows the first image of the first group. A failing
							// decode is caught, so the answer data set above is kept.
							upload_photo
									.setImageBitmap(ThumbnailUtils
											.extractThumbnail(
													BitmapFactory
															.decodeFile(Environment
																	.getExternalStorageDirectory()
																	.getAbsolutePath()
																	+ AppConstants.cutPicturesDir
																	+ listPaths
																			.get(0)
																			.getImages()
																			.get(0)
																			.getImage()),
													ImageConfig.pickerWidth,
													ImageConfig.pickerHeight,
													ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
						} catch (Exception e) {
							ThrowableExtension.printStackTrace(e);
						}
						break;
					}
					return;
				}
				Log.i("gggg", "" + getPreferenceString(allSaveAnswer.getResponseId()));
				// Restores ifTesting from the preference written when a capture is rejected with
				// result "3". For a responseId never stored, the value is whatever
				// getPreferenceString returns for a missing key.
				allSaveAnswer.setIfTesting(getPreferenceString(allSaveAnswer.getResponseId()));
				List<String> listPath = data.getStringArrayListExtra("listPath");
				AppLog.debug("listPaths.size() = " + (listPath == null ? 0 : listPath.size()));
				// An empty return clears the current question's images and restores the full
				// quota. If indexOwner cannot be parsed, the quota falls back to 1.
				if (listPath == null || listPath.size() == 0) {
					if (upload_photo != null) {
						upload_photo.setVisibility(View.GONE);
						if (questions != null && questions.size() > currentIndex
								&& questions.get(currentIndex) != null) {
							try {
								currentIndexOwner = Integer.parseInt(questions.get(currentIndex).getIndexOwner());
							} catch (Exception e) {
								currentIndexOwner = 1;
								ThrowableExtension.printStackTrace(e);
							}
							if (picNum != null) {
								picNum.setText(getString(R.string.activity225) + currentIndexOwner
										+ getString(R.string.activity227));
							}
						}
						if (allSaveAnswer != null && allSaveAnswer.getAnswers() != null
								&& currentIndex < allSaveAnswer.getAnswers().size()
								&& allSaveAnswer.getAnswers().get(currentIndex) != null) {
							allSaveAnswer.getAnswers().get(currentIndex).setImage("");
						}
					}
					return;
				}
				AppLog.debug("listPaths.size() = " + allSaveAnswer.getAnswers().size() + "==" + currentIndex);
				if (allSaveAnswer.getAnswers().size() > currentIndex) {
					// The existing image list is emptied before the loop, so the returned paths
					// replace it rather than add to it.
					allSaveAnswer.getAnswers().get(currentIndex).setImage("");
				}
				// inputNum "0" takes one from the quota per return, however many paths came back.
				// Only the images of the entry are rebuilt; GPS and time are left unchanged.
				if ("0".equals(questions.get(currentIndex).getInputNum())) {
					for (int i = 0; i < listPath.size(); i++) {
						AppLog.debug(listPath.get(i));
						String path = listPath.get(i);
						if (allSaveAnswer.getAnswers().size() < currentIndex
								|| allSaveAnswer.getAnswers().size() == currentIndex) {
							allSaveAnswer.getAnswers().add(createGpsAnswer(questions.get(currentIndex).getId(), "",
									path.substring(path.lastIndexOf("/") + 1), "", "3", "PPZ", "PPZ"));
						} else {
							if (!allSaveAnswer.getAnswers().get(currentIndex).getImage().equals("")) {
								String str = allSaveAnswer.getAnswers().get(currentIndex).getImage();
								allSaveAnswer.getAnswers().get(currentIndex)
										.setImage(str + ";" + path.substring(path.lastIndexOf("/") + 1));
							} else {
								allSaveAnswer.getAnswers().get(currentIndex)
										.setImage(path.substring(path.lastIndexOf("/") + 1));
							}
						}
					}
					photoNumber = 0;
					if (!CommonUtils.isEmpty(allSaveAnswer.getAnswers().get(currentIndex).getImage())) {
						photoNumber = allSaveAnswer.getAnswers().get(currentIndex).getImage().split(";").length;
					}
					currentIndexOwner--;
					if (listPath.size() > 0) {
						answer.setImageResource(R.drawable.unanswer);
						if (currentIndexOwner > 0) {
							picNum.setText(getString(R.string.activity55) + photoNumber
									+ getString(R.string.activity58) + getString(R.string.activity226)
									+ currentIndexOwner + getString(R.string.activity227));
						} else {
							picNum.setText(getString(R.string.activity55) + photoNumber
									+ getString(R.string.activity243));
						}
						upload_photo.setVisibility(View.VISIBLE);
						try {
							upload_photo.setImageBitmap(ThumbnailUtils.extractThumbnail(
									BitmapFactory.decodeFile(listPath.get(listPath.size() - 1)),
									ImageConfig.pickerWidth, ImageConfig.pickerHeight,
									ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
						} catch (Exception e) {
							ThrowableExtension.printStackTrace(e);
						}
					}
				} else if ("1".equals(questions.get(currentIndex).getInputNum())) {
					for (int i = 0; i < listPath.size(); i++) {
						AppLog.debug(listPath.get(i));
						String path = listPath.get(i);
						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
						mediaTempSave.setFilePath(path);
						mediaTempSave.setFileName(path.substring(path.lastIndexOf("/") + 1));
						db.save(mediaTempSave);
						if (allSaveAnswer.getAnswers().size() < currentIndex
								|| allSaveAnswer.getAnswers().size() == currentIndex) {
							// inputNum "1" answers are created with "PPZ_ZTP" and show a running
							// count without a quota.
							allSaveAnswer.getAnswers().add(createGpsAnswer(questions.get(currentIndex).getId(),
									"PPZ_ZTP", path.substring(path.lastIndexOf("/") + 1), "", "3", "PPZ", "PPZ"));
						} else {
							if (!allSaveAnswer.getAnswers().get(currentIndex).getImage().equals("")) {
								String str = allSaveAnswer.getAnswers().get(currentIndex).getImage();
								allSaveAnswer.getAnswers().get(currentIndex)
										.setImage(str + ";" + path.substring(path.lastIndexOf("/") + 1));
							} else {
								allSaveAnswer.getAnswers().get(currentIndex)
										.setImage(path.substring(path.lastIndexOf("/") + 1));
							}
						}
					}
					photoNumber = 0;
					if (!CommonUtils.isEmpty(allSaveAnswer.getAnswers().get(currentIndex).getImage())) {
						photoNumber = allSaveAnswer.getAnswers().get(currentIndex).getImage().split(";").length;
					}
					if (listPath.size() > 0) {
						answer.setImageResource(R.drawable.unanswer);
						picNum.setText(getString(R.string.activity2251) + getString(R.string.activity551)
								+ photoNumber + getString(R.string.activity581));
						upload_photo.setVisibility(View.VISIBLE);
						try {
							upload_photo.setImageBitmap(ThumbnailUtils.extractThumbnail(
									BitmapFactory.decodeFile(listPath.get(listPath.size() - 1)),
									ImageConfig.pickerWidth, ImageConfig.pickerHeight,
									ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
						} catch (Exception e) {
							ThrowableExtension.printStackTrace(e);
						}
					}
				} else {
					// Other inputNum values count this return's paths only: photoNumber restarts
					// at 0, and the quota drops once per path.
					photoNumber = 0;
					for (int i = 0; i < listPath.size(); i++) {
						AppLog.debug(listPath.get(i));
						String path = listPath.get(i);
						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
						mediaTempSave.setFilePath(path);
						mediaTempSave.setFileName(path.substring(path.lastIndexOf("/") + 1));
						db.save(mediaTempSave);
						photoNumber++;
						currentIndexOwner--;
						if (allSaveAnswer.getAnswers().size() < currentIndex
								|| allSaveAnswer.getAnswers().size() == currentIndex) {
							allSaveAnswer.getAnswers().add(createGpsAnswer(questions.get(currentIndex).getId(), "",
									path.substring(path.lastIndexOf("/") + 1), "", "3", "PPZ", "PPZ"));
						} else {
							if (!allSaveAnswer.getAnswers().get(currentIndex).getImage().equals("")) {
								String str = allSaveAnswer.getAnswers().get(currentIndex).getImage();
								String str1 = allSaveAnswer.getAnswers().get(currentIndex).getImgGps();
								String str2 = allSaveAnswer.getAnswers().get(currentIndex).getImgTime();
								allSaveAnswer.getAnswers().get(currentIndex)
										.setImage(str + ";" + path.substring(path.lastIndexOf("/") + 1));
								allSaveAnswer.getAnswers().get(currentIndex).setImgGps(str1 + ";PPZ");
								allSaveAnswer.getAnswers().get(currentIndex).setImgTime(str2 + ";PPZ");
							} else {
								allSaveAnswer.getAnswers().get(currentIndex)
										.setImage(path.substring(path.lastIndexOf("/") + 1));
								allSaveAnswer.getAnswers().get(currentIndex).setImgGps("PPZ");
								allSaveAnswer.getAnswers().get(currentIndex).setImgTime("PPZ");
							}
						}
					}
					if (listPath.size() > 0) {
						answer.setImageResource(R.drawable.unanswer);
						if (currentIndexOwner > 0) {
							picNum.setText(getString(R.string.activity55) + photoNumber
									+ getString(R.string.activity58) + getString(R.string.activity226)
									+ currentIndexOwner + getString(R.string.activity227));
						} else {
							picNum.setText(getString(R.string.activity55) + photoNumber
									+ getString(R.string.activity243));
						}
						upload_photo.setVisibility(View.VISIBLE);
						try {
							upload_photo.setImageBitmap(ThumbnailUtils.extractThumbnail(
									BitmapFactory.decodeFile(listPath.get(listPath.size() - 1)),
									ImageConfig.pickerWidth, ImageConfig.pickerHeight,
									ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
						} catch (Exception e) {
							ThrowableExtension.printStackTrace(e);
						}
					}
				}
			}
			break;
		}
		case 12: {// 分页问题返回
			boolean hasPaging;
			// When the in-memory list is empty, the paging positions are reloaded from the JSON
			// string array stored under "PAGING_TAKEPHONO_POSITION".
			if (pagingPositions == null || pagingPositions.size() <= 0) {
				Gson gson = new Gson();
				String[] strList = gson
						.fromJson(
								getPreferenceString("PAGING_TAKEPHONO_POSITION"),
								String[].class);
				pagingPositions = Arrays.asList(strList);
				hasPaging = pagingPositions != null && pagingPositions.size() > 0;
			} else {
				hasPaging = true;
			}
			if (!hasPaging || data == null) {
				showToast(getResources().getString(R.string.activity218));
				break;
			}
			// The last stored position is the qid of the paging question that started the picker.
			final String qid_paging = (String) pagingPositions
					.get(pagingPositions.size() - 1);
			List listPathKeep = data.getStringArrayListExtra("listPath");
			AppLog.debug("listPaths.size() PAGING= " + listPathKeep.size());
			if (listPathKeep.size() > 0) {
				StringBuffer imagePapgingBuff = new StringBuffer();
				StringBuffer imagePagingGps = new StringBuffer();
				StringBuffer imagePagingTime = new StringBuffer();
				for (int i = 0; i < listPathKeep.size(); i++) {
					String path = (String) listPathKeep.get(i);
					AppLog.debug("listPaths PAGING= " + path);
					MediaTempSave mediaPagingTempSave = new MediaTempSave();
					mediaPagingTempSave.setTaskId(globalId);
					mediaPagingTempSave.setQuestionId(qid_paging);
					mediaPagingTempSave.setFilePath(path);
					mediaPagingTempSave.setFileName(path.substring(path
							.lastIndexOf("/") + 1));
					db.save(mediaPagingTempSave);
					// Single quotes in qid and globalId are doubled before being placed inside the
					// quoted values of the condition text, so a quote in an id does not end the
					// value early.
					List<Answers_pinlei> listAnswer = db
							.b(Answers_pinlei.class,
									"qid ='" + qid_paging.replace("'", "''") + "' and idGlo='"
											+ globalId.replace("'", "''") + "'");
					if (listAnswer != null && listAnswer.size() > 0) {
						if (!CommonUtils.isEmpty(imagePapgingBuff
								.toString())) {
							imagePapgingBuff.append(";");
							imagePapgingBuff.append(getImgePath(path));
						} else {
							imagePapgingBuff.append(getImgePath(path));
						}
						imagePagingGps.append(listAnswer.get(0)
								.getImgGps()).append(";").append("PPZ");
						imagePagingTime.append(listAnswer.get(0).getImgTime()).append(";").append("PPZ");
						// The earlier record for this qid goes to deletePinleiAnswers, and a
						// replacement holding the grown buffers is saved in the same iteration.
						deletePinleiAnswers(qid_paging);
					} else {
						imagePapgingBuff.append(getImgePath(path));
						imagePagingTime.append("PPZ");
						imagePagingGps.append("PPZ");
					}

					Answers_pinlei answers_pinleixiang = new Answers_pinlei();
					answers_pinleixiang.setType("3");
					answers_pinleixiang.setQid(qid_paging);
					answers_pinleixiang.setImage(imagePapgingBuff
							.toString());
					answers_pinleixiang.setIdGlo(globalId);
					answers_pinleixiang
							.setPinleiId(questions.get(currentIndex).getId());
					answers_pinleixiang.setPosition(0);
					answers_pinleixiang.setPinleixiangId("");
					answers_pinleixiang.setMustAnswer("1");
					answers_pinleixiang.setImgGps(imagePagingGps.toString());
					answers_pinleixiang.setImgTime(imagePagingTime.toString());
					db.save(answers_pinleixiang);
				}
				final ImageView imageView1 = (ImageView) viewCache
						.get("imageView" + qid_paging);
				final ImageView imageViewIvAnswer = (ImageView) viewCache
						.get("imageViewIvAnswer" + qid_paging);
				if (imageViewIvAnswer != null) {
					imageViewIvAnswer.setImageResource(R.drawable.unanswer);
				}
				// The paging preview is drawn at four times the picker size from the last returned
				// path.
				imageView1.setImageBitmap(com.selvalia.taskmobile.module.task.BitmapUtils.createThumbnail(
						(String) listPathKeep.get(listPathKeep.size() - 1),
						ImageConfig.pickerWidth * 4,
						ImageConfig.pickerHeight * 4));
				// answeredPinlei is keyed by the parent question's id, not the paging qid.
				answeredPinlei.put(questions.get(currentIndex).getId(), true);
				String imageValue = null;
				// An empty index from getAnswerIndex means the paging answer has no entry yet, so
				// a new one is appended. Otherwise the new names are joined to the existing image
				// list with ";".
				if (!CommonUtils.isEmpty(getAnswerIndex(
						allSaveAnswerForPaging, qid_paging))) {
					int index = Integer.parseInt(getAnswerIndex(
							allSaveAnswerForPaging, qid_paging));
					AppLog.debug("QuestionActivityR"
							+ imagePapgingBuff.toString());
					if (CommonUtils.isEmpty(allSaveAnswerForPaging
							.getAnswers().get(index).getImage())) {
						allSaveAnswerForPaging
								.getAnswers()
								.get(index)
								.setImage(
										imagePapgingBuff.toString());
					} else {
						allSaveAnswerForPaging
								.getAnswers()
								.get(index)
								.setImage(
										allSaveAnswerForPaging
												.getAnswers()
												.get(index)
												.getImage()
												+ ";"
												+ imagePapgingBuff
														.toString());
					}
					imageValue = allSaveAnswerForPaging.getAnswers().get(index).getImage();
					AppLog.debug("QuestionActivityR"
							+ allSaveAnswerForPaging
									.getAnswers()
									.get(index)
									.getImage());
				} else {
					allSaveAnswerForPaging.getAnswers().add(
							createFullAnswer(qid_paging, "",
									imagePapgingBuff.toString(), "", "3"));
				}
				if (CommonUtils.isEmpty(imageValue))
					imageValue = imagePapgingBuff.toString();
				final String imageValue_p = imageValue;
				// The listener captures the image list as it stands now. Request 26 later sends
				// back the edited list for this qid.
				imageView1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								QuestionActivity_new.this,
								ImagesShow_pinlei.class);
						intent.putExtra("image", imageValue_p);
						intent.putExtra("qid_pinlei", qid_paging);
						QuestionActivity_new.this.startActivityForResult(intent, 26);
					}
				});
			}
			break;
		}
		case 13:
			try {
				if ("1".equals(questions.get(currentIndex).getInputNum())) {
					AppLog.debug("isspecial");
					if (currentTime == 0)
						currentTime = (new Date().getTime()) / 1000;
					tempName = DateUtil.imageFileName(currentTime);
					tempImageDir = AppConstants.systemCameraDir;
					answer.setImageResource(R.drawable.unanswer);
					File savedir = new File(tempImageDir, tempName);
					tempName = DateUtil.imageFileName(currentTime);
					if (retData != null) {
						if (retData.getRetData() != null
								&& retData.getRetData().getTask() != null) {
							if (retData.getRetData().getTask().getTemp3() != null
									&& !"".equals(retData.getRetData().getTask().getTemp3())
									&& !"null".equals(retData.getRetData().getTask().getTemp3())
									&& !"1".equals(retData.getRetData().getTask().getTemp3())) {
								dcimDir = AppConstants.systemCameraDir
										+ "specialPicture" + File.separator
										+ retData.getRetData().getTask().getTemp3()
												.substring(0, retData.getRetData().getTask().getTemp3().indexOf("_"))
										+ File.separator
										+ retData.getRetData().getTask().getTemp3()
												.substring(retData.getRetData().getTask().getTemp3().indexOf("_") + 1,
														retData.getRetData().getTask().getTemp3().length())
										+ File.separator;
							} else {
								dcimDir = AppConstants.systemCameraDir
										+ "specialPicture" + File.separator
										+ taskId + File.separator + subTaskId
										+ File.separator;
							}
						}
					}
					answer.setImageResource(R.drawable.unanswer);
					// Unlike request 1, the kept file carries no "1_" or "2_" prefix.
					File dscimDir = new File(dcimDir, tempName);

					// Captures over 4.7 MB are re-encoded at quality 100 from a decode bounded by
					// 1920x1080, with rotation applied. Smaller files are copied byte for byte.
					if (CommonUtils.toMegabytes(CommonUtils.fileSize(savedir)) > 4.7) {
						Bitmap bm = com.selvalia.taskmobile.util.BitmapUtils.decodeScaled(savedir.getPath(),
								1920, 1080);
						int rotate = com.selvalia.taskmobile.module.task.BitmapUtils
								.readRotationDegrees(savedir.getPath());
						if (rotate != 0) {
							bm = com.selvalia.taskmobile.module.task.BitmapUtils
									.rotate(rotate, bm);
						}
						FileOutputStream out;
						out = new FileOutputStream(dscimDir);
						bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
					} else {
						CommonUtils.copyFile(savedir.getAbsolutePath(),
								dscimDir.getAbsolutePath());
					}
					// The camera-folder original is removed once the special-folder copy exists.
					com.selvalia.taskmobile.common.util.IdUtil.FileDeleter.delete(savedir
							.getAbsolutePath());
					String takePhotoPath = dscimDir.getAbsolutePath();
					if (dscimDir.exists()) {
						com.selvalia.taskmobile.module.task.BitmapUtils
								.notifyMediaScanner(
										QuestionActivity_new.this,
										takePhotoPath);
						cutPicturesPath = Environment
								.getExternalStorageDirectory()
								.getAbsolutePath()
								+ AppConstants.cutPicturesDir
								+ takePhotoPath
										.substring(takePhotoPath
												.lastIndexOf("/") + 1);
						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(questions.get(currentIndex)
								.getId());
						mediaTempSave.setFilePath(takePhotoPath);
						mediaTempSave.setFileName(takePhotoPath
								.substring(takePhotoPath.lastIndexOf("/") + 1));
						db.save(mediaTempSave);
						CommonUtils.copyFile(takePhotoPath, cutPicturesPath);
						if (allSaveAnswer.getAnswers().size() < currentIndex
								|| allSaveAnswer.getAnswers().size() == currentIndex) {
							allSaveAnswer.getAnswers().add(
									createGpsAnswer(
											questions.get(currentIndex).getId(),
											"PPZ_ZTP",
											takePhotoPath
													.substring(takePhotoPath
															.lastIndexOf("/") + 1),
											"", "3", "PPZ", "PPZ"));
							AppLog.debug("进来了Line3929");
						} else {
							if (!allSaveAnswer.getAnswers()
									.get(currentIndex).getImage().equals("")) {
								String str = allSaveAnswer
										.getAnswers().get(currentIndex)
										.getImage();
								allSaveAnswer
										.getAnswers()
										.get(currentIndex)
										.setImage(
												str
														+ ";"
														+ takePhotoPath
																.substring(takePhotoPath
																		.lastIndexOf("/") + 1));
								AppLog.debug("进来了Line3938");
							} else {
								allSaveAnswer
										.getAnswers()
										.get(currentIndex)
										.setImage(
												takePhotoPath
														.substring(takePhotoPath
																.lastIndexOf("/") + 1));
								AppLog.debug("进来了Line3944");
							}
						}
						photoNumber = 0;
						if (!CommonUtils.isEmpty(allSaveAnswer
								.getAnswers().get(currentIndex).getImage())) {
							photoNumber = allSaveAnswer.getAnswers()
									.get(currentIndex).getImage()
									.split(";").length;
						}
						picNum.setText(getString(R.string.activity2251)
								+ getString(R.string.activity551) + photoNumber
								+ getString(R.string.activity581));
						upload_photo.setVisibility(View.VISIBLE);
						upload_photo.setImageBitmap(ThumbnailUtils
								.extractThumbnail(BitmapFactory
										.decodeFile(cutPicturesPath),
										ImageConfig.pickerWidth,
										ImageConfig.pickerHeight,
										ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
					}
				} else {// 其他问题
					if (currentTime == 0)
						currentTime = (new Date().getTime()) / 1000;
					tempName = DateUtil.imageFileName(currentTime);
					tempImageDir = AppConstants.systemCameraDir;
					answer.setImageResource(R.drawable.unanswer);
					File savedir = new File(tempImageDir, tempName);
					String takePhotoPath = savedir.getAbsolutePath();
					if (savedir.exists()) {
						// For plain questions the capture stays where it was taken, so
						// cutPicturesPath is the same file in systemCameraDir.
						cutPicturesPath = tempImageDir
								+ takePhotoPath.substring(takePhotoPath
										.lastIndexOf("/") + 1);
						photoNumber++;
						currentIndexOwner--;
						if (currentIndexOwner > 0) {
							picNum.setText(getString(R.string.activity55)
									+ photoNumber
									+ getString(R.string.activity58)
									+ getString(R.string.activity226)
									+ currentIndexOwner
									+ getString(R.string.activity227));
						} else {
							picNum.setText(getString(R.string.activity55)
									+ photoNumber
									+ getString(R.string.activity243));
						}
						upload_photo.setVisibility(View.VISIBLE);
						if (allSaveAnswer.getAnswers().size() < currentIndex
								|| allSaveAnswer.getAnswers().size() == currentIndex) {
							allSaveAnswer.getAnswers().add(
									createGpsAnswer(questions.get(currentIndex)
											.getId(), "",
											takePhotoPath
													.substring(takePhotoPath
															.lastIndexOf("/") + 1),
											"", "3", "PPZ", "PPZ"));
							AppLog.debug("进来了Line3929");
						} else {
							if (!allSaveAnswer.getAnswers()
									.get(currentIndex).getImage().equals("")) {
								String str = allSaveAnswer.getAnswers()
										.get(currentIndex).getImage();
								String str1 = allSaveAnswer
										.getAnswers().get(currentIndex)
										.getImgGps();
								String str2 = allSaveAnswer
										.getAnswers().get(currentIndex)
										.getImgTime();
								allSaveAnswer
										.getAnswers()
										.get(currentIndex)
										.setImage(
												str
														+ ";"
														+ takePhotoPath
																.substring(takePhotoPath
																		.lastIndexOf("/") + 1));
								allSaveAnswer.getAnswers()
										.get(currentIndex)
										.setImgGps(str1 + ";PPZ");
								allSaveAnswer.getAnswers()
										.get(currentIndex)
										.setImgTime(str2 + ";PPZ");
								AppLog.debug("进来了Line3938");
							} else {
								allSaveAnswer
										.getAnswers()
										.get(currentIndex)
										.setImage(
												takePhotoPath
														.substring(takePhotoPath
																.lastIndexOf("/") + 1));
								allSaveAnswer.getAnswers()
										.get(currentIndex).setImgGps("PPZ");
								allSaveAnswer.getAnswers()
										.get(currentIndex).setImgTime("PPZ");
								AppLog.debug("进来了Line3944");
							}
						}

						try {
							upload_photo
									.setImageBitmap(ThumbnailUtils
											.extractThumbnail(
													com.selvalia.taskmobile.module.task.BitmapUtils.loadScaled(cutPicturesPath),
													ImageConfig.pickerWidth,
													ImageConfig.pickerHeight,
													ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
						} catch (Exception e) {
							ThrowableExtension.printStackTrace(e);
						}
					}
				}
			} catch (Exception e2) {
				CommonUtils.reportError(context, e2.getMessage(), "");
				showToast(e2.toString());
			}
			break;
		case 16: {// 二维码扫描
			if (data != null) {
				String content = data.getExtras().getString("content");
				if (!CommonUtils.isEmpty(content)) {
					answer.setImageResource(R.drawable.unanswer);
					TextView twoCodeInfo = (TextView) pageViews.get(currentIndex)
							.findViewById(R.id.twoCodeInfo);
					EditText twoCodeText = (EditText) pageViews.get(currentIndex)
							.findViewById(R.id.twoCodeInfo_et);
					twoCodeText.setVisibility(View.VISIBLE);
					// Scanned codes build a comma-separated list in the text field. A code already
					// in the list is reported and not added, so the count below stays equal to the
					// number of distinct codes.
					if (twoCodeText != null && !CommonUtils.isEmpty(twoCodeText.getText().toString())) {
						String[] codes = twoCodeText.getText().toString().split(",");
						if (indexOfArray(content, codes) > -1) {
							showToast(getString(R.string.activity285));
						} else {
							showToast(getString(R.string.activity290));
							twoCodeText.setText(twoCodeText.getText().toString() + "," + content);
							twoCodeInfo.setText(getString(R.string.activity286) + (codes.length + 1));
						}
					} else {
						if (twoCodeText != null) {
							twoCodeText.setText(content);
						}
						twoCodeInfo.setText(getString(R.string.activity286) + "1");
					}
				} else {
					showToast(getString(R.string.activity284));
				}
				// After each result the scanner is started again with the same request code, so
				// scanning continues until it returns no data. API 14 is Android 4.0.
				if (Build.VERSION.SDK_INT >= 14) {
					startActivityForResult(new Intent(context, CaptureActivity.class), 16);
				} else {
					startActivityForResult(new Intent(context, CaptureActivity2.class), 16);
				}
			}
			break;
		}
		case 17:// 选择音频
			handleAudioPicked(data);
			break;
		case 18: {// 选择视频
			if (data != null) {
				ImageView mediaPlay = (ImageView) pageViews.get(currentIndex)
						.findViewById(R.id.mediaPlay);
				Log.e("选好后视频题此时questionNO是", "" + currentIndex);
				mediaPlay.setVisibility(View.VISIBLE);
				Uri uri = data.getData();
				getContentResolver().query(uri, null, null, null, null);
				String path = UriUtils.getPath(this, uri);
				if (answer.isShown()) {
					answer.setImageResource(R.drawable.unanswer);
				}
				Log.e("视频题的video_path=", "" + path);
				String decodedPath;
				try {
					// The path may come back URL-encoded: "a%20b.mp4" decodes to "a b.mp4". If
					// UTF-8 is not available, the raw path is used.
					decodedPath = URLDecoder.decode(path, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					ThrowableExtension.printStackTrace(e);
					decodedPath = path;
				}
				videoPath = decodedPath;
				final File videoFile = new File(videoPath);
				mediaPlay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						QuestionActivity_new.this.playVideo(videoFile);
					}
				});
				try {
					String videoName = decodedPath.substring(decodedPath.lastIndexOf("/") + 1);
					// Together these conditions mean size > currentIndex: an entry for this
					// question exists and is updated. Otherwise a new type "6" answer is appended.
					if (allSaveAnswer.getAnswers().size() >= currentIndex
							&& allSaveAnswer.getAnswers().size() != currentIndex) {
						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
						mediaTempSave.setFilePath(decodedPath);
						mediaTempSave.setFileName(videoName);
						db.save(mediaTempSave);
						// The answer holds only the file name; the full decoded path goes into
						// temp.
						allSaveAnswer.getAnswers().get(currentIndex).setAnswer(videoName);
						allSaveAnswer.getAnswers().get(currentIndex).setTemp(decodedPath);
					} else {
						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
						mediaTempSave.setFilePath(decodedPath);
						mediaTempSave.setFileName(videoName);
						db.save(mediaTempSave);
						allSaveAnswer.getAnswers().add(createTempAnswer(questions.get(currentIndex).getId(),
								videoName, "", "", "6", decodedPath));
					}
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
			break;
		}
		case 19: {// 4.0以下拍视频
			// -1 is Activity.RESULT_OK. Any other result leaves the page untouched, and videoTaken
			// stays unchanged.
			if (resultCode != -1) {
				return;
			}
			Log.e("4.0以下拍视频回传", "---------------");
			((ImageView) pageViews.get(currentIndex).findViewById(R.id.mediaPlay))
					.setVisibility(View.VISIBLE);
			if (answer.isShown()) {
				answer.setImageResource(R.drawable.unanswer);
			}
			videoTaken = true;
			if (data != null) {
				try {
					Uri uri = data.getData();
					if (uri == null) {
						return;
					}
					// The file path is read from the "_data" column of the returned content URI. A
					// missing row shows a retake message instead of saving.
					Cursor cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						String filePath = cursor.getString(0);
						try {
							filePath = URLDecoder.decode(filePath, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							ThrowableExtension.printStackTrace(e);
						}
						String videoName = filePath.substring(filePath.lastIndexOf("/") + 1);
						Log.e("filPath-----------", "" + filePath);
						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
						mediaTempSave.setFilePath(filePath);
						mediaTempSave.setFileName(videoName);
						db.save(mediaTempSave);
						if (allSaveAnswer.getAnswers().size() >= currentIndex
								&& allSaveAnswer.getAnswers().size() != currentIndex) {
							allSaveAnswer.getAnswers().get(currentIndex).setAnswer(videoName);
						} else {
							allSaveAnswer.getAnswers().add(createFullAnswer(questions.get(currentIndex).getId(),
									videoName, "", "", "6"));
						}
					} else {
						CommonUtils.makeToast(context, "视频有误，请重新拍摄！", 0).show();
					}
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
			break;
		}
		case 20: {// 4.0以上拍视频
			if (resultCode != -1) {
				return;
			}
			Log.e("4.0以上拍视频回传", "---------------");
			ImageView mediaPlay = (ImageView) pageViews.get(currentIndex).findViewById(R.id.mediaPlay);
			if (answer.isShown()) {
				answer.setImageResource(R.drawable.unanswer);
			}
			videoTaken = true;
			if (data != null) {
				try {
					Uri uri = data.getData();
					if (uri == null) {
						return;
					}
					Cursor cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						String filePath = cursor.getString(0);
						String videoName = filePath.substring(filePath.lastIndexOf("/") + 1);
						mediaPlay.setVisibility(View.VISIBLE);
						final File videoFile = new File(filePath);
						mediaPlay.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								QuestionActivity_new.this.playVideo(videoFile);
							}
						});
						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(questions.get(currentIndex).getId());
						mediaTempSave.setFilePath(filePath);
						mediaTempSave.setFileName(videoName);
						db.save(mediaTempSave);
						if (allSaveAnswer.getAnswers().size() >= currentIndex
								&& allSaveAnswer.getAnswers().size() != currentIndex) {
							allSaveAnswer.getAnswers().get(currentIndex).setAnswer(videoName);
						} else {
							allSaveAnswer.getAnswers().add(createFullAnswer(questions.get(currentIndex).getId(),
									videoName, "", "", "6"));
						}
					} else {
						CommonUtils.makeToast(context, "视频有误，请重新拍摄！", 0).show();
					}
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
			break;
		}
		case 23: {
			if (data != null && listCache != null) {
				String id111 = data.getStringExtra("pinleiPositionId");
				String[] selectTextString = data
						.getStringArrayExtra("myArr1");
				List<Answers_pinlei> listAnswer1 = db.b(
						Answers_pinlei.class, "pinleiId ='" + String.valueOf(id111).replace("'", "''") + "'");
				// The positions of items that already have an answer (neither empty nor "-1") or
				// an image are added to selectedIds before the list is rebound.
				if (listAnswer1 != null && listAnswer1.size() > 0) {
					for (int m = 0; m < listAnswer1.size(); m++) {
						String ans = listAnswer1.get(m).getAnswer();
						String img = listAnswer1.get(m).getImage();
						if ((ans != null && !"".equals(ans) && !"-1"
								.equals(ans))
								|| (img != null && !"".equals(img)))
							selectedIds.add(listAnswer1.get(m).getPosition());
					}
				}
				final ListView scanListView = (ListView) listCache.get("listView" + id111);
				final SortItemAdapter mAdapter = (SortItemAdapter) listCache.get("mAdapter" + id111);
				// The adapter is reattached only when the list, its adapter and pagingLayout are
				// all present.
				if (selectTextString != null && scanListView != null && mAdapter != null
						&& pagingLayout != null) {
					scanListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
		case 24: {// 分页问题拍照返回
			boolean hasPaging;
			if (pagingPositions == null || pagingPositions.size() <= 0) {
				Gson gson = new Gson();
				String[] strList = gson
						.fromJson(
								getPreferenceString("PAGING_TAKEPHONO_POSITION"),
								String[].class);
				pagingPositions = Arrays.asList(strList);
				hasPaging = pagingPositions != null && pagingPositions.size() > 0;
			} else {
				hasPaging = true;
			}
			if (!hasPaging) {
				showToast(getResources().getString(R.string.activity218));
				break;
			}
			final String qid = (String) pagingPositions.get(pagingPositions.size() - 1);
			AppLog.debug("分页题拍照回传的照片" + qid);
			// An empty radio, or "0", means 3; any other value must be numeric text for parseInt.
			if (radio != null && !radio.equals("")) {
				if (radio.equals("0"))
					compress = 3;
				else
					compress = Integer.parseInt(radio);
			} else {
				compress = 3;
			}
			// picRatioF is not used: the photo is compressed with picRatio computed above
			int picRatioF;
			if (compress == 1) {
				picRatioF = ImageConfig.qualityHigh;
			} else if (compress == 2) {
				picRatioF = ImageConfig.qualityMid;
			} else if (compress == 3) {
				picRatioF = ImageConfig.qualityLow;
			}
			// tempImageDir, tempName and dcimDir are the values left by the last capture handled
			// in this screen.
			final File tempFile = new File(tempImageDir, tempName);
			String takePhotoPath = new File(dcimDir, tempName).getAbsolutePath();
			AppLog.debug("takePhotoPath_pinlei = " + takePhotoPath);
			if (tempFile.exists()) {
				FileOutputStream out = null;
				try {
					// Paging photos are stamped with the current time, not with a time derived
					// from currentTime.
					takePictureTime = DateUtil.currentTimeString();
					Bitmap bm = com.selvalia.taskmobile.util.BitmapUtils.decodeSampled(
							tempFile.getAbsolutePath(), 1280, 720);
					int rotate = com.selvalia.taskmobile.module.task.BitmapUtils
							.readRotationDegrees(tempFile.getAbsolutePath());
					if (rotate != 0) {
						bm = com.selvalia.taskmobile.module.task.BitmapUtils
								.rotate(rotate, bm);
					}
					out = new FileOutputStream(takePhotoPath);
					isMark = getIntent().getExtras().getString("isMark");
					AppLog.debug("takePhotoPath_pinlei = " + isMark);
					MediaTempSave mediaPagingTempSave = new MediaTempSave();
					mediaPagingTempSave.setTaskId(globalId);
					mediaPagingTempSave.setQuestionId(qid);
					mediaPagingTempSave.setFilePath(takePhotoPath);
					mediaPagingTempSave.setFileName(takePhotoPath.substring(takePhotoPath
							.lastIndexOf("/") + 1));
					db.save(mediaPagingTempSave);
					bm.compress(Bitmap.CompressFormat.JPEG,
							finalPicRatio, out);
					com.selvalia.taskmobile.module.task.BitmapUtils
							.notifyMediaScanner(
									QuestionActivity_new.this,
									takePhotoPath);
					cutPicturesPath = Environment
							.getExternalStorageDirectory()
							.getAbsolutePath()
							+ AppConstants.cutPicturesDir
							+ takePhotoPath
									.substring(takePhotoPath
											.lastIndexOf("/") + 1);
					if (!"0".equals(isMark)) {
						if (userInfo != null
								&& !"".equals(userInfo
										.getMyLocationDesc())
								&& userInfo
										.getMyLocationDesc() != null) {
							ExifStamper
									.writeEncodedDateTime(
											takePhotoPath,
											userInfo.getMyLocationDesc(),
											takePictureTime);
						} else {
							ExifStamper
									.writeEncodedDateTime(
											takePhotoPath,
											getSharedPreferences(
													"MY_GPS_ADDRESS",
													0).getString(
													"Address", ""),
											takePictureTime);
						}
					}
					CommonUtils.copyFile(takePhotoPath,
							cutPicturesPath);

					if (!bm.isRecycled()) {
						bm.recycle();
					}
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				} finally {
					// The stream is flushed and closed here whether or not encoding succeeded.
					if (out != null) {
						try {
							out.flush();
							out.close();
						} catch (IOException e) {
							ThrowableExtension.printStackTrace(e);
						}
					}
				}
				// The temp capture is removed even when encoding failed, so a failed capture
				// cannot be retried from it.
				com.selvalia.taskmobile.common.util.IdUtil.FileDeleter.delete(tempFile.getAbsolutePath());
				final ImageView imageView2 = (ImageView) viewCache
						.get("imageView" + qid);
				final ImageView imageViewIvAnswer_pinlei = (ImageView) viewCache
						.get("imageViewIvAnswer" + qid);
				imageView2.setImageBitmap(com.selvalia.taskmobile.module.task.BitmapUtils.createThumbnail(
						takePhotoPath,
						ImageConfig.pickerWidth * 4,
						ImageConfig.pickerHeight * 4));
				List<Answers_pinlei> listAnswer = db
						.b(Answers_pinlei.class,
								"qid ='" + qid.replace("'", "''") + "' and idGlo='"
										+ globalId.replace("'", "''") + "'");
				StringBuffer imagePapgingBuff = new StringBuffer();
				StringBuffer imagePagingGps = new StringBuffer();
				StringBuffer imagePagingTime = new StringBuffer();
				// An existing record is extended: its images gain the new name, and its GPS and
				// time gain one "PPZ" each. The old record is then replaced by the one saved
				// below.
				if (listAnswer != null && listAnswer.size() > 0) {
					imagePapgingBuff.append(listAnswer.get(0)
							.getImage()).append(";").append(getImgePath(takePhotoPath));
					imagePagingGps.append(listAnswer.get(0).getImgGps()).append(";").append("PPZ");
					imagePagingTime.append(listAnswer.get(0).getImgTime()).append(";").append("PPZ");
					deletePinleiAnswers(qid);
				} else {
					imagePapgingBuff.append(getImgePath(takePhotoPath));
					imagePagingTime.append("PPZ");
					imagePagingGps.append("PPZ");
				}
				AppLog.debug("分页拍的照片:" + imagePapgingBuff.toString());
				if (imageViewIvAnswer_pinlei != null) {
					imageViewIvAnswer_pinlei.setImageResource(R.drawable.unanswer);
				}
				Answers_pinlei answers_pinleixiang = new Answers_pinlei();
				answers_pinleixiang.setType("3");
				answers_pinleixiang.setQid(qid);
				answers_pinleixiang.setImage(imagePapgingBuff.toString());
				answers_pinleixiang.setIdGlo(globalId);
				answers_pinleixiang.setPinleiId(questions.get(currentIndex).getId());
				answers_pinleixiang.setPosition(0);
				answers_pinleixiang.setPinleixiangId("");
				answers_pinleixiang.setMustAnswer("1");
				answers_pinleixiang.setImgGps(imagePagingGps.toString());
				answers_pinleixiang.setImgTime(imagePagingTime.toString());
				db.save(answers_pinleixiang);
				answeredPinlei.put(questions.get(currentIndex).getId(), true);
				if (!CommonUtils.isEmpty(getAnswerIndex(allSaveAnswerForPaging, qid))) {
					int index = Integer.parseInt(getAnswerIndex(allSaveAnswerForPaging, qid));
					// The paging answer's image is overwritten with the full list just built,
					// which already includes the earlier images.
					allSaveAnswerForPaging.getAnswers().get(index).setImage(imagePapgingBuff.toString());
				} else {
					// createTempAnswer also carries the parent question's id.
					allSaveAnswerForPaging.getAnswers().add(createTempAnswer(qid, "",
							imagePapgingBuff.toString(), "", "3", questions.get(currentIndex).getId()));
				}
				final String imageValue = imagePapgingBuff.toString();
				imageView2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								QuestionActivity_new.this,
								ImagesShow_pinlei.class);
						intent.putExtra("image", imageValue);
						intent.putExtra("qid_pinlei", qid);
						QuestionActivity_new.this.startActivityForResult(intent, 26);
					}
				});
			}
			break;
		}
		case 25: {
			// 分页多选拍的照片回传
			if (data != null) {
				List list = data.getStringArrayListExtra("img_path_list");
				final String idQuet = data.getStringExtra("id_QuesPinLei");
				final ImageView imageView1 = (ImageView) viewCache
						.get("imageView" + idQuet);
				final ImageView imageViewIvAnswer_pinlei = (ImageView) viewCache
						.get("imageViewIvAnswer" + idQuet);
				if (list != null && !list.isEmpty()) {
					// Earlier records for this paging question are removed before the new
					// selection is stored.
					deletePinleiAnswers(idQuet);
					imageView1.setImageBitmap(com.selvalia.taskmobile.module.task.BitmapUtils.createThumbnail(
							(String) list.get(list.size() - 1),
							ImageConfig.pickerWidth,
							ImageConfig.pickerHeight));
					StringBuffer imagePapgingBuff = new StringBuffer();
					StringBuffer imagePagingGps = new StringBuffer();
					StringBuffer imagePagingTime = new StringBuffer();
					// keep the last read coordinates between pictures
					String longitudeStr = "";
					String latitudeStr = "";
					for (int i = 0; i < list.size(); i++) {
						String photoPath = Environment
								.getExternalStorageDirectory()
								.getAbsolutePath()
								+ AppConstants.cutPicturesDir
								+ ((String) list.get(i)).substring(((String) list.get(i))
								.lastIndexOf("/") + 1);
						AppLog.debug("img_path_list.get(i) = " + list.get(i));
						String imageName = "" + list.get(i);
						String lonLat;
						String myTime;
						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(globalId);
						mediaTempSave.setQuestionId(idQuet);
						mediaTempSave.setFilePath(imageName);
						mediaTempSave.setFileName(imageName.substring(imageName
								.lastIndexOf("/") + 1));
						db.save(mediaTempSave);
						try {
							ExifInterface exifInterface = new ExifInterface(imageName);
							longitudeStr = exifInterface
									.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
							latitudeStr = exifInterface
									.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
							myTime = exifInterface
									.getAttribute(ExifInterface.TAG_DATETIME);
							longitudeStr = CommonUtils.convertGps(longitudeStr) + "";
							latitudeStr = "" + CommonUtils.convertGps(latitudeStr);
							lonLat = longitudeStr + " " + latitudeStr;
							AppLog.debug("lonLat = " + lonLat);
							AppLog.debug("myTime = " + myTime);
						} catch (Exception e) {
							lonLat = "PPZ";
							myTime = "PPZ";
						}
						try {
							CommonUtils.copyFile((String) list.get(i), photoPath);
						} catch (IOException e) {
							ThrowableExtension.printStackTrace(e);
						}
						// Coordinates that are blank, or empty on either axis, are replaced by
						// "PPZ" so each image keeps one GPS entry.
						if (" ".equals(lonLat) || "".equals(longitudeStr) || "".equals(latitudeStr)) {
							lonLat = "PPZ";
						}
						if ("".equals(myTime) || myTime == null) {
							myTime = "PPZ";
						}
						// A separator is added after every entry except the last, so three images
						// give "a;b;c" with matching GPS and time lists.
						if (i == list.size() - 1) {
							imagePapgingBuff.append(getImgePath((String) list.get(i)));
							imagePagingGps.append(lonLat);
							imagePagingTime.append(myTime);
						} else {
							imagePapgingBuff.append(getImgePath((String) list.get(i))
									+ ";");
							imagePagingGps.append(lonLat + ";");
							imagePagingTime.append(myTime + ";");
						}
					}
					StringBuffer imagePapgingImagesBuff1 = new StringBuffer();
					List<Answers_pinlei> listAnswer1 = db.b(
							Answers_pinlei.class, "qid ='" + String.valueOf(idQuet).replace("'", "''")
									+ "' and idGlo='" + globalId.replace("'", "''") + "'");
					if (listAnswer1 != null && listAnswer1.size() > 0) {
						imagePapgingImagesBuff1.append(listAnswer1.get(
								listAnswer1.size() - 1).getImage());
						imagePapgingImagesBuff1.append(";");
					}
					if (imageViewIvAnswer_pinlei != null) {
						imageViewIvAnswer_pinlei.setImageResource(R.drawable.unanswer);
					}
					imagePapgingImagesBuff1.append(imagePapgingBuff.toString());
					Answers_pinlei answers_pinleixiang = new Answers_pinlei();
					answers_pinleixiang.setQid(idQuet);
					answers_pinleixiang.setImage(imagePapgingImagesBuff1.toString());
					AppLog.debug("分页选的照片:" + imagePapgingImagesBuff1.toString());
					answers_pinleixiang.setType("3");
					answers_pinleixiang.setIdGlo(globalId);
					answers_pinleixiang.setPinleiId(questions.get(currentIndex).getId());
					answers_pinleixiang.setPosition(0);
					answers_pinleixiang.setPinleixiangId("");
					answers_pinleixiang.setMustAnswer("1");
					String photoPathTime = imagePagingTime.toString();
					String photoPathGps = imagePagingGps.toString();
					// An empty time or GPS list becomes "PPZ" before saving.
					if (photoPathTime == null
							|| "".equals(photoPathTime)) {
						photoPathTime = "PPZ";
					}
					if (" ".equals(photoPathGps)
							|| "".equals(photoPathGps)
							|| photoPathGps == null) {
						photoPathGps = "PPZ";
					}
					answers_pinleixiang.setImgGps(photoPathGps);
					answers_pinleixiang.setImgTime(photoPathTime);
					AppLog.debug("myGPSBuf = " + photoPathGps);
					AppLog.debug("myTimeBuf = " + photoPathTime);
					db.save(answers_pinleixiang);
					answeredPinlei.put(questions.get(currentIndex).getId(), true);
					String imageValue = null;
					if (!CommonUtils.isEmpty(getAnswerIndex(allSaveAnswerForPaging, idQuet))) {
						int index = Integer.parseInt(getAnswerIndex(allSaveAnswerForPaging, idQuet));
						AppLog.debug("QuestionActivityR" + imagePapgingImagesBuff1.toString());
						if (CommonUtils.isEmpty(allSaveAnswerForPaging.getAnswers().get(index).getImage()))
							allSaveAnswerForPaging.getAnswers().get(index).setImage(imagePapgingImagesBuff1.toString());
						else
							allSaveAnswerForPaging.getAnswers().get(index).setImage(allSaveAnswerForPaging.getAnswers().get(index).getImage() + ";" + imagePapgingImagesBuff1.toString());
						imageValue = allSaveAnswerForPaging.getAnswers().get(index).getImage();
						AppLog.debug("QuestionActivityR" + allSaveAnswerForPaging.getAnswers().get(index).getImage());
					} else {
						allSaveAnswerForPaging.getAnswers().add(
								createFullAnswer(idQuet, "",
										imagePapgingImagesBuff1
												.toString(), "", "3"));
					}
					if (CommonUtils.isEmpty(imageValue))
						imageValue = imagePapgingImagesBuff1.toString();
					final String imageValue_p = imageValue;
					imageView1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									QuestionActivity_new.this,
									ImagesShow_pinlei.class);
							intent.putExtra("image", imageValue_p);
							intent.putExtra("qid_pinlei", idQuet);
							QuestionActivity_new.this.startActivityForResult(intent, 26);
						}
					});
				}
			}
			break;
		}
		case 26: {// 分页多选问题放大拍的照片
			if (data != null) {
				final String imVaule_paging = data.getExtras().getString("image");
				final String pagingQid = data.getExtras().getString("qid_pinlei");
				// The viewer returns the remaining list, which replaces the stored record and the
				// answer's image instead of being appended.
				if (!"".equals(imVaule_paging)) {
					deletePinleiAnswers(pagingQid);
					String[] pathPaging = imVaule_paging.split(";");
					AppLog.debug("分页悬浮回的照片:" + imVaule_paging);
					Answers_pinlei answers_pinleixiang = new Answers_pinlei();
					answers_pinleixiang.setType("3");
					answers_pinleixiang.setQid(pagingQid);
					answers_pinleixiang.setIdGlo(globalId);
					answers_pinleixiang.setImage(imVaule_paging);
					answers_pinleixiang.setPinleiId(questions.get(currentIndex).getId());
					answers_pinleixiang.setPosition(0);
					answers_pinleixiang.setPinleixiangId("");
					answers_pinleixiang.setMustAnswer("1");
					db.save(answers_pinleixiang);
					answeredPinlei.put(questions.get(currentIndex).getId(), true);
					if (!CommonUtils.isEmpty(getAnswerIndex(allSaveAnswerForPaging, pagingQid))) {
						int index = Integer.parseInt(getAnswerIndex(allSaveAnswerForPaging, pagingQid));
						allSaveAnswerForPaging.getAnswers().get(index).setImage(imVaule_paging);
					} else {
						allSaveAnswerForPaging.getAnswers().add(
								createTempAnswer(pagingQid, "",
										imVaule_paging, "", "3", questions.get(currentIndex).getId()));
					}
					final ImageView imageView4 = (ImageView) viewCache
							.get("imageView" + pagingQid);
					final ImageView imageViewIvAnswer_pinlei = (ImageView) viewCache
							.get("imageViewIvAnswer" + pagingQid);
					if (imageViewIvAnswer_pinlei != null) {
						imageViewIvAnswer_pinlei.setImageResource(R.drawable.unanswer);
					}
					// The preview decodes the last remaining image from the cut directory.
					imageView4.setImageBitmap(com.selvalia.taskmobile.module.task.BitmapUtils.decodeThumbnail(
							Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ AppConstants.cutPicturesDir + pathPaging[pathPaging.length - 1],
							ImageConfig.pickerWidth, ImageConfig.pickerHeight));
					if (pagingImageClickable) {
						imageView4.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										QuestionActivity_new.this,
										ImagesShow_pinlei.class);
								intent.putExtra("image", imVaule_paging);
								intent.putExtra("qid_pinlei", pagingQid);
								QuestionActivity_new.this.startActivityForResult(intent, 26);
							}
						});
					}
				} else {
					final ImageView imageViewIvAnswer_pinlei = (ImageView) viewCache
							.get("imageViewIvAnswer" + pagingQid);
					if (imageViewIvAnswer_pinlei != null) {
						imageViewIvAnswer_pinlei.setImageResource(R.drawable.answer);
					}
					deletePinleiAnswers(pagingQid);
					final ImageView imageViews = (ImageView) viewCache
							.get("imageView" + pagingQid);
					imageViews.setImageBitmap(null);
					// pagingImageClickable is a field, so after one paging list is emptied, later
					// rebinds through request 26 no longer attach a click listener.
					pagingImageClickable = false;
				}
			}
			break;
		}
		case 27:
			if (data != null) {
				String responseId_webtask = data.getStringExtra("responseId_webtask");
				String taskId_webtask = data.getStringExtra("taskId_webtask");
				String status_webtask = data.getStringExtra("status_webtask");

				AppLog.debug("result_webtask 27 = " + data.getStringExtra("status_webtask"));
				// The web task result is stored on the answer set as returned. A null extra is
				// stored as null.
				allSaveAnswer.setResponseId_webtask(responseId_webtask);
				allSaveAnswer.setTaskId_webtask(taskId_webtask);
				allSaveAnswer.setStatus_webtask(status_webtask);
				if (answer.isShown()) {
					answer.setImageResource(R.drawable.unanswer);
				}
				Button button = (Button) pageViews.get(currentIndex).findViewById(R.id.bt_gotowebtask);
				if (button != null) {
					// The button is disabled and relabelled so the web task cannot be entered
					// again from this page.
					button.setClickable(false);
					button.setText("进入网页答题(已参与)");
				}
			}
			break;
		case 28: {
			AppLog.debug("new two code!");
			if (data != null) {
				String twoCode = data.getExtras().getString("content");
				LinearLayout sevenTaskContent = (LinearLayout) pageViews
						.get(currentIndex).findViewById(R.id.sevenTaskContent);
				TextView twoCodeInfo = (TextView) pageViews.get(currentIndex)
						.findViewById(R.id.twoCodeInfo);
				if (CommonUtils.isEmpty(twoCode)) {
					break;
				}
				// flag is the position of the scanned code within the question's delimited
				// standardScore list; -1 means the code is not accepted.
				int flag = indexOfDelimited(twoCode, questions.get(currentIndex).getStandardScore());
				if (flag > -1) {
					if (allSaveAnswer != null && allSaveAnswer.getAnswers() != null
							&& allSaveAnswer.getAnswers().size() > currentIndex
							&& !CommonUtils.isEmpty(allSaveAnswer.getAnswers().get(currentIndex).getAnswer())) {
						String[] answers = allSaveAnswer.getAnswers().get(currentIndex)
								.getAnswer().split(",");
						// Positions are kept as a comma-separated answer without repeats: with
						// answer "2", scanning the code at position 5 gives "2,5", and scanning it
						// again only shows a toast.
						if (indexOfArray("" + flag, answers) < 0) {
							allSaveAnswer.getAnswers().get(currentIndex)
									.setAnswer(allSaveAnswer.getAnswers().get(currentIndex).getAnswer() + "," + flag);
						} else {
							showToast(getString(R.string.activity285));
						}
					} else {
						allSaveAnswer.getAnswers().add(
								createFullAnswer(questions.get(currentIndex).getId(), "" + flag,
										"", "", "12"));
					}
					String[] answers = allSaveAnswer.getAnswers().get(currentIndex)
							.getAnswer().split(",");
					// The count shown is the number of positions in the stored answer.
					twoCodeInfo.setText(getString(R.string.activity286) + answers.length);
					for (int i = 0; i < sevenTaskContent.getChildCount(); i++) {
						View view = sevenTaskContent.getChildAt(i);
						if (view instanceof CheckBox) {
							for (int j = 0; j < answers.length; j++) {
								// Only the checkbox whose view id equals flag is checked; ids of
								// checkboxes are assumed to equal code positions.
								if (view.getId() == flag) {
									((CheckBox) view).setChecked(true);
								}
							}
						} else if (view instanceof LinearLayout) {
							View checkbox = ((LinearLayout) view).getChildAt(0);
							for (int j = 0; j < answers.length; j++) {
								if (checkbox.getId() == flag) {
									((CheckBox) checkbox).setChecked(true);
								}
							}
						}
					}
				} else {
					showToast(getString(R.string.activity282) + twoCode + getString(R.string.activity283));
				}
			} else {
				showToast(getString(R.string.activity284));
			}
			break;
		}
		case 51: {
			if (data != null) {
				answer.setImageResource(R.drawable.unanswer);
				// inputNum "3" takes a single image: "pathfirst" is shown as preview, and "path"
				// is stored.
				if ("3".equals(questions.get(currentIndex).getInputNum())) {
					if (data.getExtras().getString("pathfirst") != null) {
						String path = data.getExtras().getString("pathfirst");
						upload_photo.setVisibility(View.VISIBLE);
						upload_photo.setImageBitmap(ThumbnailUtils.extractThumbnail(
								BitmapFactory.decodeFile(path),
								ImageConfig.pickerWidth, ImageConfig.pickerHeight,
								ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
					}
					AppLog.debug(data.getExtras().getString("path") + "---");
					if (data.getExtras().getString("path") != null) {
						String imagePath = data.getExtras().getString("path");
						StringBuffer buffer = new StringBuffer();
						StringBuffer buffer1 = new StringBuffer();
						String imageName = imagePath.substring(imagePath
								.lastIndexOf("/") + 1);
						AppLog.debug(imagePath + "--ppp-" + imageName);
						String lonLat;
						String myTime;
						try {
							ExifInterface exifInterface = new ExifInterface(
									imagePath);
							String longitude = exifInterface
									.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
							String latitude = exifInterface
									.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
							myTime = exifInterface
									.getAttribute(ExifInterface.TAG_DATETIME);
							lonLat = CommonUtils.convertGps(longitude) + ""
									+ " " + CommonUtils.convertGps(latitude);
							AppLog.debug("lonLat = " + lonLat);
							AppLog.debug("myTime = " + myTime);
						} catch (Exception e) {
							lonLat = "PPZ";
							myTime = "PPZ";
						}
						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(questions.get(currentIndex)
								.getId());
						mediaTempSave.setFilePath(imagePath);
						mediaTempSave.setFileName(imagePath.substring(imagePath
								.lastIndexOf("/") + 1));
						db.save(mediaTempSave);
						lonLat = buffer.append(lonLat).toString();
						myTime = buffer1.append(myTime).toString();
						if (myTime == null || "".equals(myTime)) {
							myTime = "PPZ";
						}
						if (" ".equals(lonLat) || "".equals(lonLat)
								|| lonLat == null) {
							lonLat = "PPZ";
						}

						AppLog.debug("myGPSInf = " + lonLat);
						AppLog.debug("myTimeInf = " + myTime);
						if (allSaveAnswer.getAnswers().size() < currentIndex
								|| allSaveAnswer.getAnswers().size() == currentIndex) {
							allSaveAnswer.getAnswers().add(
									createGpsAnswer(questions.get(currentIndex)
											.getId(), "", imageName, "", "3",
											lonLat, myTime));
							AppLog.debug("走到了 = Line4044");
						} else {
							if (!allSaveAnswer.getAnswers()
									.get(currentIndex).getImage().equals("")) {
								// Both branches replace the image, GPS and time, so this question
								// keeps one image only.
								allSaveAnswer.getAnswers()
										.get(currentIndex).setImage(imageName);
								allSaveAnswer.getAnswers()
										.get(currentIndex).setImgGps(lonLat);
								allSaveAnswer.getAnswers()
										.get(currentIndex).setImgTime(myTime);
								AppLog.debug("走到了 = Line4054");
							} else {
								allSaveAnswer.getAnswers()
										.get(currentIndex).setImage(imageName);
								allSaveAnswer.getAnswers()
										.get(currentIndex).setImgGps(lonLat);
								allSaveAnswer.getAnswers()
										.get(currentIndex).setImgTime(myTime);
								AppLog.debug("走到了 = Line4059");
							}
						}
					}
				} else if ("2".equals(questions.get(currentIndex).getInputNum())) {
					// inputNum "2" handles several picked images. Each is re-encoded into the cut
					// directory before its EXIF is read.
					imagePaths = data.getStringArrayListExtra("img_path_list");
					selectImageCount = data.getIntExtra("image_count", 0);
					AppLog.debug("img_path_list = " + imagePaths);
					AppLog.debug("select_image_count = " + selectImageCount);
					photoNumber += selectImageCount;
					currentIndexOwner -= selectImageCount;
					cutDirPath = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + AppConstants.cutPicturesDir;
					if (selectImageCount == 0) {
						if (picNum != null)
							picNum.setText(getString(R.string.activity225)
									+ currentIndexOwner + getString(R.string.activity58));
					} else if (picNum != null) {
						if (currentIndexOwner > 0) {
							picNum.setText(getString(R.string.activity55)
									+ photoNumber
									+ getString(R.string.activity58)
									+ getString(R.string.activity226)
									+ currentIndexOwner
									+ getString(R.string.activity227));
						} else {
							picNum.setText(getString(R.string.activity55)
									+ photoNumber
									+ getString(R.string.activity243));
						}
					}
					modifyPictureName = DateUtil.currentImageFileName();
					if (imagePaths != null && imagePaths.size() > 0) {
						for (int i = 0; i < imagePaths.size(); i++) {
							String filePath = imagePaths.get(i);
							Bitmap bm = com.selvalia.taskmobile.util.BitmapUtils.decodeSampled(filePath, 1920,
									1080);
							int rotate = com.selvalia.taskmobile.module.task.BitmapUtils
									.readRotationDegrees(filePath);
							if (rotate != 0) {
								bm = com.selvalia.taskmobile.module.task.BitmapUtils
										.rotate(rotate, bm);
							}
							String targetPath = cutDirPath + filePath.substring(filePath.lastIndexOf("/") + 1);
							AppLog.debug(targetPath + "oooooo");
							try {
								FileOutputStream out = new FileOutputStream(targetPath);
								// Re-encoded at quality 100 from a decode bounded by 1920x1080,
								// with rotation applied.
								bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
							} catch (Exception e) {
								ThrowableExtension.printStackTrace(e);
							}
							if (userInfo != null
									&& !"".equals(userInfo.getMyLocationDesc())
									&& userInfo.getMyLocationDesc() != null) {
								AppLog.debug("takePhotoPath_pinlei = " + isMark);
								// Unlike camera captures, these copies are stamped whatever isMark
								// is, using the current time.
								ExifStamper.writeEncodedDateTime(targetPath,
										userInfo.getMyLocationDesc(),
										DateUtil.currentTimeString());
							} else {
								ExifStamper.writeEncodedDateTime(targetPath,
										getSharedPreferences("MY_GPS_ADDRESS", 0)
												.getString("Address", ""),
										DateUtil.currentTimeString());
								AppLog.debug("takePhotoPath_pinlei = =====" + isMark);
							}
							StringBuffer buffer = new StringBuffer();
							StringBuffer buffer1 = new StringBuffer();
							String photoPath = targetPath.substring(targetPath
									.lastIndexOf("/") + 1);
							String lonLat;
							String myTime;
							try {
								// GPS and time are read from the stamped copy, not from the picked
								// original.
								ExifInterface exifInterface = new ExifInterface(targetPath);
								String longitude = exifInterface
										.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
								String latitude = exifInterface
										.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
								myTime = exifInterface
										.getAttribute(ExifInterface.TAG_DATETIME);
								lonLat = CommonUtils.convertGps(longitude) + ""
										+ " " + CommonUtils.convertGps(latitude);
								AppLog.debug("lonLat = " + lonLat);
								AppLog.debug("myTime = " + myTime);
							} catch (Exception e) {
								lonLat = "PPZ";
								myTime = "PPZ";
							}
							MediaTempSave mediaTempSave = new MediaTempSave();
							mediaTempSave.setTaskId(taskId);
							mediaTempSave.setQuestionId(questions.get(currentIndex)
									.getId());
							mediaTempSave.setFilePath(targetPath);
							mediaTempSave.setFileName(targetPath.substring(targetPath
									.lastIndexOf("/") + 1));
							db.save(mediaTempSave);
							lonLat = buffer.append(lonLat).toString();
							myTime = buffer1.append(myTime).toString();
							if (myTime == null || "".equals(myTime)) {
								myTime = "PPZ";
							}
							if (" ".equals(lonLat) || "".equals(lonLat)
									|| lonLat == null) {
								lonLat = "PPZ";
							}
							AppLog.debug("myGPSInf = " + lonLat);
							AppLog.debug("myTimeInf = " + myTime);
							if (allSaveAnswer.getAnswers().size() < currentIndex
									|| allSaveAnswer.getAnswers().size() == currentIndex) {
								allSaveAnswer.getAnswers().add(
										createGpsAnswer(questions.get(currentIndex)
												.getId(), "", photoPath, "", "3",
												lonLat, myTime));
								AppLog.debug("走到了 = Line4044");
							} else {
								if (!allSaveAnswer.getAnswers()
										.get(currentIndex).getImage().equals("")) {
									String str = allSaveAnswer.getAnswers()
											.get(currentIndex).getImage();
									allSaveAnswer.getAnswers()
											.get(currentIndex)
											.setImage(str + ";" + photoPath);
									String str1 = allSaveAnswer
											.getAnswers().get(currentIndex)
											.getImgGps();
									allSaveAnswer.getAnswers()
											.get(currentIndex)
											.setImgGps(str1 + ";" + lonLat);
									String str2 = allSaveAnswer
											.getAnswers().get(currentIndex)
											.getImgTime();
									allSaveAnswer.getAnswers()
											.get(currentIndex)
											.setImgTime(str2 + ";" + myTime);
									AppLog.debug("走到了 = Line4054");
								} else {
									allSaveAnswer.getAnswers()
											.get(currentIndex).setImage(photoPath);
									allSaveAnswer.getAnswers()
											.get(currentIndex).setImgGps(lonLat);
									allSaveAnswer.getAnswers()
											.get(currentIndex).setImgTime(myTime);
									AppLog.debug("走到了 = Line4059");
								}
							}
						}
						if (upload_photo != null) {
							upload_photo.setVisibility(View.VISIBLE);
							upload_photo.setImageBitmap(com.selvalia.taskmobile.module.task.BitmapUtils.createThumbnail(
									imagePaths.get(imagePaths.size() - 1),
									ImageConfig.pickerWidth,
									ImageConfig.pickerHeight));
						}
					} else {
						// Shown when the picker reports no paths; a null Intent shows nothing.
						showToast(getString(R.string.activity297));
					}
				}
			}
			break;
		}
		default:
			break;
		}
	}
}
