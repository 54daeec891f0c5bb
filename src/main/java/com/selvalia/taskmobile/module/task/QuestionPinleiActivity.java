/*
 * Renders a questionnaire for one category item and stores each answer as an Answers_pinlei row in
 * a FinalDb database, keyed by question id (qid) and taskId (idGlo). onCreate builds one block of
 * views per question through addQuestionView. Each block's input views go into viewsByKey under a
 * prefix plus the question id, and saveAllAnswers reads them back by the same keys to delete and
 * rewrite text, single-choice and multi-choice rows. Photo questions take a separate path:
 * takePhoto and chooseImages start another activity, and onActivityResult (request codes 22, 21
 * and 10) merges the returned files into a semicolon-joined image list, with matching GPS and time
 * lists. The back arrows and the system back key call saveAllAnswers before checkAnswersComplete,
 * and return result code 23 only when that check passes.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.IdUtil.DateUtil;
import com.selvalia.taskmobile.common.util.IdUtil.FileDeleter;
import com.selvalia.taskmobile.entity.Answers_pinlei;
import com.selvalia.taskmobile.entity.MediaTempSave;
import com.selvalia.taskmobile.entity.Question_Pinlei;
import com.selvalia.taskmobile.entity.Task_pinlei;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.util.ExifStamper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

/**
 * The activity is a GestureDetector listener, so swipe handling lives in onFling; the other
 * gesture callbacks return false or do nothing.
 */
public class QuestionPinleiActivity extends BaseActivity implements
		GestureDetector.OnGestureListener {

	/**
	 * Replaced in onCreate by the serialized "com.selvalia.taskmobile.par" extra; its title,
	 * questions and id drive the whole screen.
	 */
	Task_pinlei task = new Task_pinlei();
	/**
	 * The question list of the task. Its order fixes the order of views on screen and the order
	 * saveAllAnswers walks.
	 */
	List<Question_Pinlei> questions;
	/**
	 * Vertical container that every title, input, spacer and photo row is appended to, in question
	 * order.
	 */
	LinearLayout questionContainer;

	/**
	 * Opened in onCreate; every read and write of answers and temporary media rows goes through
	 * it.
	 */
	public FinalDb database;
	public Context context;
	/**
	 * Stays "" until onCreate reads the id_GloQuestion extra; every answer query filters on idGlo
	 * equal to this value.
	 */
	public String taskId = "";

	// 照相时用
	public List pendingImages = new ArrayList();
	public List selectedImages = new ArrayList();

	/**
	 * Lookup from string keys such as "editText0"+id, "radioGroup"+id, "layoutMultiChoice"+id,
	 * "checkBoxPlus"+id and "imageView"+id to the views addQuestionView created. Values are stored
	 * as Object and cast back by the readers, so a key and its view type must stay in step.
	 */
	Map<String, Object> viewsByKey = new HashMap<String, Object>();
	/**
	 * Shared by every date picker on the screen, so each new picker opens at the date last chosen
	 * in any of them.
	 */
	public Calendar calendar;

	/**
	 * These three paths are set by takePhoto and read in request code 22; onSaveInstanceState and
	 * onCreate carry them across recreation of the activity while the camera is in front.
	 */
	public String photoFileName;
	public String photoDirPath;
	public String photoSavePath;
	/**
	 * Upload directory (cutPicturesDir under external storage), created on demand by takePhoto and
	 * chooseImages.
	 */
	public String uploadDirPath;
	/**
	 * Copy of the latest camera photo in the upload directory, built from the upload path plus the
	 * photo's file name.
	 */
	public String thumbnailPath;

	/**
	 * Set in request code 22 from DateUtil.currentTimeString() and passed as the third argument to
	 * ExifStamper.writeEncodedDateTime.
	 */
	public String address;


	/**
	 * From the isTouched extra. When true, addQuestionView fills each view from the stored answer
	 * rows.
	 */
	public Boolean touched;
	public long takePictureTime;
	/**
	 * When myPosition is non-empty it is the position text stamped into photo EXIF.
	 * pinleiPositionId is copied onto each saved answer and returned to the caller.
	 */
	public String myPosition, title, pinleiPositionId;
	/**
	 * From the position extra, -1 when absent. It is written onto every answer row saved here.
	 */
	public int position;
	/**
	 * Handed back to the caller unchanged as the myArr1 extra.
	 */
	public String[] arr1;
	/**
	 * The task's category-item id. checkAnswersComplete and clearAnswers scope their queries by
	 * it, and every answer row carries it.
	 */
	public String pinleixiangId;

	/**
	 * Read in onActivityResult. Null, "" and "0" all select mode 3; any other text is parsed as
	 * the mode number.
	 */
	public String displayModeText = "";
	/**
	 * Mode 1 selects ImageConfig.qualityHigh, 2 selects qualityMid and 3 selects qualityLow. Other
	 * numbers leave the JPEG quality at 0.
	 */
	public int displayMode = 0;

	/**
	 * Controls whether thumbnails get a click listener that opens ImagesShow_pinlei. Request code
	 * 10 clears it when the viewer returns an empty list.
	 */
	public Boolean previewEnabled = true;
	
	/**
	 * Only for multi-choice questions, keyed by question id and seeded false in onCreate. For
	 * otherText "2" questions the checkbox listeners use the two flags to let either the regular
	 * options or the "other" box be checked, not both. otherCheckedMap is true while any box
	 * counts as checked; otherBoxCheckedMap is true while the "other" box is checked.
	 */
	Map<String, Boolean> otherCheckedMap = new HashMap<String, Boolean>();
	Map<String, Boolean> otherBoxCheckedMap = new HashMap<String, Boolean>();
	/**
	 * Restores the photo state saved by onSaveInstanceState, opens the database, reads the intent
	 * extras and builds one view block per question. It then wires both back arrows so that they
	 * save and, when the check passes, return to the caller.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinlei);
		// A saved state exists only after recreation, for example while the camera is in front.
		// pendingImages must be restored so request code 22 can still find the question id.
		if (savedInstanceState != null) {
			photoFileName = savedInstanceState.getString("photoFileName");
			photoDirPath = savedInstanceState.getString("photoDirPath");
			photoSavePath = savedInstanceState.getString("photoSavePath");
			ArrayList<String> pending = savedInstanceState.getStringArrayList("pendingImages");
			if (pending != null) {
				pendingImages.addAll(pending);
			}
		}
		context = this;
		// The app's version code from getAppVersionCode is passed as the database version to
		// FinalDb.create.
		database = FinalDb
				.create(this, "afinal.db", true, getAppVersionCode(this), null);

		calendar = Calendar.getInstance();

		AppLog.debug("本次版本号" + getAppVersionCode(this));

		// 返回按钮
		final ImageView back = (ImageView) findViewById(R.id.questionBackPinlei);
		questionContainer = (LinearLayout) findViewById(R.id.dongtaiLayoutPinlei);
		questionContainer.setFocusable(true);
		questionContainer.setFocusableInTouchMode(true);
		// The task must arrive in the intent: its name sets the title and its question list is
		// iterated right below.
		task = (Task_pinlei) getIntent().getSerializableExtra("com.selvalia.taskmobile.par");
		TextView myTitle = (TextView) findViewById(R.id.questionTitlePinlei);
		final ImageView backRight = (ImageView) findViewById(R.id.questionBackPinleiRight);
		myTitle.setText(task.getName_pinlei());
		
		touched=getIntent().getBooleanExtra("isTouched", false);
		takePictureTime=getIntent().getLongExtra("takePictureTime", 0);
		taskId = getIntent().getStringExtra("id_GloQuestion");
		myPosition=getIntent().getStringExtra("myPosition");
		title=getIntent().getStringExtra("title");
		pinleiPositionId = getIntent().getStringExtra("pinleiPositionId");
		position=getIntent().getIntExtra("position", -1);
		arr1=getIntent().getStringArrayExtra("arr1");
		
		questions = task.getQuestion_pinleis();
		pinleixiangId=task.getId_pinlei();
		// After the last question a 50 px spacer is added; after every other question a divider is
		// added instead. For three questions that gives divider, divider, large spacer.
		for (int i = 0; i < questions.size(); i++) {
			String mustAnswer=questions.get(i).getMustAnswer();
			
			// Seeding false for multi-choice questions matters because the checkbox listeners
			// unbox these map values into boolean, which needs an entry for the question id.
			if ("2".equals(questions.get(i).getType())) {
				otherBoxCheckedMap.put(questions.get(i).getQuesPinleiId(), false);
				otherCheckedMap.put(questions.get(i).getQuesPinleiId(), false);
			}
			
			if (i == (questions.size() - 1)) {
				addQuestionView(questions.get(i), touched);
				addLargeSpacer();
			} else {
				addQuestionView(questions.get(i), touched);
				addDividerSpacer();
			}
		}

		// The button background changes first. The answers are then saved before checking, because
		// checkAnswersComplete reads the stored rows, not the views.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//为按钮添加被点击的时候改变背景的效果
				back.setBackgroundResource(R.drawable.back_press_pinlei);
                saveAllAnswers();
			    if (checkAnswersComplete()) {
			    	//点击返回时在此将pinleiPositionId值传回调用Activity
				    Intent intent=new Intent();
				    intent.putExtra("pinleiPositionId", pinleiPositionId);
				    //把myArr1数组传回调用Activity
				    intent.putExtra("myArr1", arr1);
				    // Result code 23 carries pinleiPositionId and arr1 back to the starting
				    // activity. When the check fails, a toast is shown and the screen stays open.
				    setResult(23, intent);
			    	finish();
				 } else {
					Toast.makeText(context, getString(R.string.activity146), Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		// Same save, check and return sequence as the left arrow, with its own pressed background.
		backRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backRight.setBackgroundResource(R.drawable.back_press_right);
				saveAllAnswers();
				if (checkAnswersComplete()) {
					Intent intent=new Intent();
					intent.putExtra("pinleiPositionId", pinleiPositionId);
					intent.putExtra("myArr1", arr1);
					setResult(23, intent);
					finish();
				} else {
					Toast.makeText(context, getString(R.string.activity146), Toast.LENGTH_LONG)
							.show();
				}
				 
			}
		});

	}

	/**
	 * Keeps the camera paths and the question-id queue. pendingImages is copied as a String list,
	 * so it must only ever hold question id strings.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoFileName", photoFileName);
		outState.putString("photoDirPath", photoDirPath);
		outState.putString("photoSavePath", photoSavePath);
		outState.putStringArrayList("pendingImages", new ArrayList<String>(pendingImages));
	}

	/**
	 * Dispatches on the request code only; resultCode is not checked. 22 is the camera started by
	 * takePhoto, 21 the gallery picker started by chooseImages, and 10 the image viewer opened
	 * from a thumbnail.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The mode is derived from displayModeText; for example "" gives mode 3 and so
		// ImageConfig.qualityLow.
		if (displayModeText != null && !displayModeText.equals("")) {
			if (displayModeText.equals("0")) {
				displayMode = 3;
			} else {
				displayMode = Integer.parseInt(displayModeText);
			}
		} else {
			displayMode = 3;
		}

		int outputQuality = 0;

		if (displayMode == 1) {
			outputQuality = ImageConfig.qualityHigh;
		} else if (displayMode == 2) {
			outputQuality = ImageConfig.qualityMid;
		} else if (displayMode == 3) {
			outputQuality = ImageConfig.qualityLow;
		}

		switch (requestCode) {

		case 22:
			// The question id is the last entry takePhoto appended before launching the camera, so
			// the newest capture is tied to the most recent tap.
			String questionId = (String) pendingImages.get(pendingImages
					.size() - 1);

			if (displayModeText != null && !displayModeText.equals("")) {
				if (displayModeText.equals("0")) {
					displayMode = 3;
				} else {
					displayMode = Integer.parseInt(displayModeText);
				}
			} else {
				displayMode = 3;
			}

			// This quality is the one passed to Bitmap.compress below.
			int quality = 0;
			if (displayMode == 1) {
				quality = ImageConfig.qualityHigh;
			} else if (displayMode == 2) {
				quality = ImageConfig.qualityMid;
			} else if (displayMode == 3) {
				quality = ImageConfig.qualityLow;
			}

			// pfile is the raw capture the camera wrote to the EXTRA_OUTPUT path that takePhoto
			// built. picFile is the processed copy, with the same name, in photoSavePath.
			File pfile = new File(photoDirPath, photoFileName);
			File picFile = new File(photoSavePath, photoFileName);
			String takePhotoPath = picFile.getAbsolutePath();
			AppLog.debug("takePhotoPath_pinlei = "+takePhotoPath);
			// If the camera produced no file, for example because it was cancelled, nothing is
			// saved and no view changes.
			if (pfile.exists()) {
				Bitmap photo = null;
				FileOutputStream out = null;
				try {
					address = DateUtil.currentTimeString();
					// The image is loaded scaled, then turned by the rotation read from its EXIF,
					// so the saved JPEG is upright whatever the camera recorded.
					photo = BitmapUtils.loadScaled(
							pfile.getAbsolutePath()); // 调用BitmapUtils的loadScaled方法加载比例缩放后的图片
					int rotation = BitmapUtils.readRotationDegrees(pfile
							.getAbsolutePath());// 先读图片的旋转角
					if (rotation != 0) { // 如果有旋转角
						photo = BitmapUtils.rotate(rotation, photo); // 就旋转
					}
					out = new FileOutputStream(takePhotoPath); // 创建照片文件
					
					// A MediaTempSave row records the task, the question and the processed file's
					// path and name. For "/x/y/IMG_1.jpg" the name is "IMG_1.jpg".
					MediaTempSave tempSave = new MediaTempSave();
					tempSave.setTaskId(taskId);
					tempSave.setQuestionId(questionId);
					tempSave.setFilePath(takePhotoPath);
					tempSave.setFileName(takePhotoPath.substring(
							takePhotoPath.lastIndexOf("/") + 1,
							takePhotoPath.length()));

					database.save(tempSave);

					// 调用Bitmap的compress方法压缩图片，并输出到文件
					photo.compress(Bitmap.CompressFormat.JPEG, quality, out);
					BitmapUtils.notifyMediaScanner(this, takePhotoPath);
					// The upload copy is named after the processed photo, in cutPicturesDir under
					// external storage.
					String uploadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir;
                    thumbnailPath = uploadPath + takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1);
                    
					// The position stamped into EXIF comes from the myPosition extra when present.
					// Otherwise it is the "Address" value in the MY_GPS_ADDRESS preferences,
					// defaulting to "".
					if (myPosition != null && !"".equals(myPosition)) {
						ExifStamper.writeEncodedDateTime(takePhotoPath,
						        myPosition,
								address);
					} else {
						SharedPreferences myPositionAddressPrefs = getSharedPreferences("MY_GPS_ADDRESS", MODE_PRIVATE);
				        String myPositionAddress = myPositionAddressPrefs
				                .getString("Address", "");
				        ExifStamper.writeEncodedDateTime(takePhotoPath,
				                myPositionAddress, address);
					}
					// The copy to the upload directory is made after the EXIF stamp is written.
					CommonUtils.copy(takePhotoPath, thumbnailPath);
					
					if (photo.isRecycled() == false) {
						photo.recycle();
					}

				} catch (Exception e) {
					e.printStackTrace();
					break;
				} finally {
					try {
						if (out != null) {
							out.flush();
							out.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// This runs only when the try block completed, so the raw capture is kept if any
				// step failed.
				FileDeleter.delete(pfile.getAbsolutePath()); // 删除原始拍的照片
				
				// This is the thumbnail view addQuestionView registered for the question; it now
				// shows the new capture.
				final ImageView imageView = (ImageView) viewsByKey
						.get("imageView" + questionId);

				imageView.setImageBitmap(BitmapUtils.createThumbnail(
						takePhotoPath,
						ImageConfig.pickerWidth,
						ImageConfig.pickerHeight)); 
				// Merging with an existing row appends the new name and a "PPZ" GPS and time
				// entry. For example, stored image "a.jpg;b.jpg" with GPS "g1;g2" becomes
				// "a.jpg;b.jpg;c.jpg" with GPS "g1;g2;PPZ". Without an existing row, all three
				// lists start with the single new entry.
				List<Answers_pinlei> lists = database.findAllByWhere(
						Answers_pinlei.class, "qid =" + quoteSql(questionId)
								+ " and idGlo=" + quoteSql(taskId));
				final StringBuffer sb = new StringBuffer();
				StringBuffer gpsListBuf = new StringBuffer();
				StringBuffer timeListBuf = new StringBuffer();
				if (lists != null && lists.size() > 0) {
					sb.append(lists.get(0).getImage());
					sb.append(";");
					sb.append(getFileName(takePhotoPath));
					
					gpsListBuf.append(lists.get(0).getImgGps());
					gpsListBuf.append(";");
					gpsListBuf.append("PPZ");
					timeListBuf.append(lists.get(0).getImgTime());
					timeListBuf.append(";");
					timeListBuf.append("PPZ");
					
					// All rows for this question and task are removed before the merged row is
					// saved, so at most one photo row per question remains.
					deleteAnswers(questionId);
				} else {
					sb.append(getFileName(takePhotoPath));
					timeListBuf.append("PPZ");
					gpsListBuf.append("PPZ");
				}
				
				// Photo rows are saved with type "3" and mustAnswer "1" regardless of the
				// question's own mustAnswer value.
				Answers_pinlei answer = new Answers_pinlei();
				answer.setType("3");
				answer.setQid(questionId);
				answer.setImage(sb.toString());
				answer.setIdGlo(taskId);
				answer.setPinleiId(pinleiPositionId);
				answer.setPosition(position);
				answer.setPinleixiangId(pinleixiangId);
				answer.setMustAnswer("1");
				answer.setImgGps(gpsListBuf.toString());
				answer.setImgTime(timeListBuf.toString());
				
				database.save(answer);

				// The listener captures the image list as it is now; a later result replaces the
				// listener with a new list.
				final String imagesValue = sb.toString();
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(QuestionPinleiActivity.this,
								ImagesShow_pinlei.class);
						intent.putExtra("image", imagesValue);
						intent.putExtra("qid_pinlei", questionId);
						startActivityForResult(intent, 10);
					}

				});

			}
			break;
		case 21:
			// A null intent, for example when the picker is backed out of, leaves everything
			// unchanged.
			if (data != null) {
				List<String> list = data.getStringArrayListExtra("img_path_list");

				// The picker hands back the question id that chooseImages put in the id_QuesPinLei
				// extra; it selects both the thumbnail and the answer row.
				String pickedQuestionId = data.getStringExtra("id_QuesPinLei");

				final ImageView imageView = (ImageView) viewsByKey
						.get("imageView" + pickedQuestionId);

				// An empty selection leaves before any database write or thumbnail change.
				if (list == null || list.isEmpty()) { // 如果用户没从相册选中照片直接点了返回按钮
					break;
				}

				imageView.setImageBitmap(BitmapUtils.createThumbnail(
						list.get(list.size() - 1),
						ImageConfig.pickerWidth,
						ImageConfig.pickerHeight)); // 取最后一张作缩略图

				final StringBuffer sb = new StringBuffer();
				StringBuffer gpsListBuf = new StringBuffer();
				StringBuffer timeListBuf = new StringBuffer();
				
				String myGPSBuf="";
				String myTimeBuf="";
				String lon = "";
				String lat = "";

				String uploadDirPath1 = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir;

				for (int i = 0; i < list.size(); i++) {
					// Each picked file is copied to the upload directory under its own file name.
					String combinePath=uploadDirPath1+list.get(i).substring(list.get(i).lastIndexOf("/") + 1);
					AppLog.debug("img_path_list.get(i) = "
							+ list.get(i));
					/*--------插入数据start----------*/
                    String	imgPath = ""+list.get(i);
					// Each pick gets its own MediaTempSave row pointing at the original gallery
					// path.
					MediaTempSave tempSave=new MediaTempSave();
                    tempSave.setTaskId(taskId);
                    tempSave.setQuestionId(pickedQuestionId);
                    tempSave.setFilePath(imgPath);
					tempSave.setFileName(imgPath.substring(
							imgPath.lastIndexOf("/") + 1,
							imgPath.length()));
					
					database.save(tempSave);
					
					/*---------插入数据end---------------*/
							    ExifInterface mExif;
							    String lonLat;
							    String myTime;
							    // GPS coordinates are converted with
							    // CommonUtils.convertExifCoordinate and joined as "lon lat". Any
							    // failure reading or converting the EXIF sets both the GPS and the
							    // time entry to "PPZ".
							    try {
							        mExif = new ExifInterface(imgPath);
							        lon = mExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
							        lat = mExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
							        myTime=mExif.getAttribute(ExifInterface.TAG_DATETIME);
							        lon=CommonUtils.convertExifCoordinate(lon)+"";
							        lat=""+CommonUtils.convertExifCoordinate(lat);
							        lonLat=lon+" "+lat;

							        AppLog.debug("lonLat = "+lonLat);
							        AppLog.debug("myTime = "+myTime);
							    } catch (Exception e) {
							        // 读取或转换照片的GPS信息失败时记为PPZ
							        lonLat="PPZ";
							        myTime="PPZ";
							    }
							    try {
                                    CommonUtils.copy(list.get(i), combinePath);
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
							    
							    // A blank or partial coordinate pair is stored as "PPZ", as is a
							    // missing or empty EXIF time.
							    if(" ".equals(lonLat)||"".equals(lon)||"".equals(lat)){
							    	myGPSBuf="PPZ";
                                }else{
                                	myGPSBuf=lonLat;
                                }
							    if("".equals(myTime)||myTime==null){
							    	myTimeBuf="PPZ";
							    }else{
							    	myTimeBuf=myTime;
							    }
							    
							    // The three lists stay index-aligned: every picked file adds one
							    // name, one GPS entry and one time entry, joined with ";". Three
							    // picks give "a.jpg;b.jpg;c.jpg" with three matching GPS and time
							    // entries.
							    if (i == list.size() - 1) { // 如果是最后一张
								sb.append(getFileName(list.get(i)));
								gpsListBuf.append(myGPSBuf);
								timeListBuf.append(myTimeBuf);
							} else {
								sb.append(getFileName(list.get(i)) + ";");
								gpsListBuf.append(myGPSBuf+ ";");
								timeListBuf.append(myTimeBuf+ ";");
							}
						
				}
				StringBuffer result = new StringBuffer();
				Answers_pinlei answer = new Answers_pinlei();
				// With a stored row, the last matching row's image, GPS and time lists are placed
				// in front of the new ones. For example, old image "x.jpg" with GPS "g0", plus new
				// "a.jpg;b.jpg" with GPS "ga;gb", becomes "x.jpg;a.jpg;b.jpg" with GPS "g0;ga;gb".
				List<Answers_pinlei> lists_pinlei = database.findAllByWhere(
						Answers_pinlei.class, "qid =" + quoteSql(pickedQuestionId)
								+ " and idGlo=" + quoteSql(taskId));
				if (lists_pinlei != null && lists_pinlei.size() > 0) {
					String oldImgVal= lists_pinlei.get(lists_pinlei.size() - 1).getImage();
					result.append(oldImgVal);
					result.append(";");
					Answers_pinlei oldAnswer = lists_pinlei.get(lists_pinlei.size() - 1);
					gpsListBuf.insert(0, oldAnswer.getImgGps() + ";");
					timeListBuf.insert(0, oldAnswer.getImgTime() + ";");
				} 
				// Rows are deleted only after the old lists have been read, so the merge does not
				// lose earlier photos.
				deleteAnswers(pickedQuestionId);
				result.append(sb.toString());
				answer.setQid(pickedQuestionId);
				answer.setImage(result.toString());
				answer.setType("3");
				answer.setIdGlo(taskId);
				answer.setPinleiId(pinleiPositionId);
				answer.setPosition(position);
				answer.setPinleixiangId(pinleixiangId);
				answer.setMustAnswer("1");
				
				// The joined lists fall back to a single "PPZ" when empty.
				String myTimeBuffer=timeListBuf.toString();
				String myGPSBuffer=gpsListBuf.toString();
				if(myTimeBuffer==null||"".equals(myTimeBuffer)){
					myTimeBuffer="PPZ";
				}
				if(" ".equals(myGPSBuffer)||"".equals(myGPSBuffer)||myGPSBuffer==null){
					myGPSBuffer="PPZ";
				}
				answer.setImgGps(myGPSBuffer);
				answer.setImgTime(myTimeBuffer);
				AppLog.debug("myGPSBuf = "+myGPSBuffer);
				AppLog.debug("myTimeBuf = "+myTimeBuffer);
				
				database.save(answer);

				final String imagesValue = result.toString();
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(QuestionPinleiActivity.this,
								ImagesShow_pinlei.class);
						intent.putExtra("image", imagesValue);
						intent.putExtra("qid_pinlei", pickedQuestionId);
						startActivityForResult(intent, 10);
					}

				});

			}
			break;
		case 10:
			// The viewer returns the image list the user kept and the question id. A non-empty
			// list rebuilds the row; an empty one removes the photo answer.
			if (data != null) {
				String myTemImages = data.getExtras().getString("image");
				final String viewedQuestionId = data.getExtras().getString("qid_pinlei");
				if (!"".equals(myTemImages)) {
					// The old row must be read before it is deleted, because its image and GPS and
					// time lists are the source for alignEntries below.
					List<Answers_pinlei> oldAnswers = database.findAllByWhere(
							Answers_pinlei.class, "qid =" + quoteSql(viewedQuestionId)
									+ " and idGlo=" + quoteSql(taskId));
					deleteAnswers(viewedQuestionId);
					String[] imageStr = myTemImages.split(";");
					Answers_pinlei answer = new Answers_pinlei();
					// Without a stored row, a blank Answers_pinlei is used as the source.
					Answers_pinlei oldAnswer = (oldAnswers != null && oldAnswers.size() > 0)
							? oldAnswers.get(oldAnswers.size() - 1) : new Answers_pinlei();
					// Each GPS and time entry follows its image, so removing an image in the
					// viewer also removes its GPS and time entries.
					answer.setImgGps(alignEntries(oldAnswer.getImage(), oldAnswer.getImgGps(), imageStr));
					answer.setImgTime(alignEntries(oldAnswer.getImage(), oldAnswer.getImgTime(), imageStr));
					answer.setType("3");
					answer.setQid(viewedQuestionId);
					answer.setIdGlo(taskId);
					answer.setImage(myTemImages);
					answer.setPinleiId(pinleiPositionId);
					answer.setPosition(position);
					answer.setPinleixiangId(pinleixiangId);
					answer.setMustAnswer("1");
					database.save(answer);
					
					ImageView imageView = (ImageView) viewsByKey.get("imageView"
							+ viewedQuestionId);
					String uploadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir;
					// The thumbnail now shows the last remaining image, loaded from the upload
					// directory.
					Bitmap bitmap = BitmapUtils.decodeSampled(uploadPath
							+ imageStr[imageStr.length - 1],
							ImageConfig.pickerWidth,
							ImageConfig.pickerHeight);
					imageView.setImageBitmap(bitmap);
					if (previewEnabled) {
						imageView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent intent = new Intent(QuestionPinleiActivity.this,
										ImagesShow_pinlei.class);
								intent.putExtra("image", myTemImages);
								intent.putExtra("qid_pinlei", viewedQuestionId);
								startActivityForResult(intent, 10);
							}

						});
					}
					
				} else {
					// With no images left, the answer row is removed and the thumbnail cleared.
					// previewEnabled turns false, so thumbnails set up later in this activity
					// instance get no viewer listener.
					deleteAnswers(viewedQuestionId);
					final ImageView imageView = (ImageView) viewsByKey
							.get("imageView" + viewedQuestionId);
					imageView.setImageBitmap(null);
					previewEnabled = false;
				}
			}
			break;

		}
	}

	/**
	 * Rebuilds a semicolon-joined value list for the kept images. Each kept name's position in the
	 * old image list selects the value at the same position in the old value list, and names that
	 * are unknown or past the end of that list get "PPZ". For example, old images "a;b;c" with
	 * values "g1;g2;g3" and kept {"a","c"} give "g1;g3". With duplicate names, indexOf takes the
	 * first occurrence. A null old list counts as having no entries.
	 */
	private String alignEntries(String oldImages, String oldValues, String[] images) {
		List<String> oldNames = Arrays.asList(oldImages == null ? new String[0] : oldImages.split(";"));
		String[] values = oldValues == null ? new String[0] : oldValues.split(";");
		StringBuffer buf = new StringBuffer();
		for (int k = 0; k < images.length; k++) {
			int idx = oldNames.indexOf(images[k]);
			if (k > 0) {
				buf.append(";");
			}
			buf.append(idx >= 0 && idx < values.length ? values[idx] : "PPZ");
		}
		return buf.toString();
	}

	/**
	 * Starts the system camera for one question, writing to external storage; without mounted
	 * storage it only shows a toast. The file name comes from DateUtil.imageFileName on the
	 * seconds timestamp. The raw capture directory, the save directory and the upload directory
	 * are created first, because request code 22 writes into all three.
	 */
	public void takePhoto(long pictureTime,String questionId) {
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			photoFileName = DateUtil.imageFileName(pictureTime);
			photoDirPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + AppConstants.cameraDir;

			File dir = new File(photoDirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			photoSavePath = AppConstants.systemCameraDir;
			File saveDir = new File(photoSavePath);
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}
			uploadDirPath =  Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir;
			File uploadDir = new File(uploadDirPath);
			if(!uploadDir.exists()){
				uploadDir.mkdirs();
			}

			// EXTRA_OUTPUT makes the camera write the full image to photoDirPath/photoFileName,
			// which request code 22 reads back as pfile.
			Uri uri = Uri.fromFile(new File(photoDirPath, photoFileName));
			
			intent.putExtra(MediaStore.Images.Media.ORIENTATION,0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.putExtra("return-data", true);
			
			// The question id is queued before launching, because the camera's result carries no
			// question id; request code 22 takes the last entry.
			pendingImages.add(questionId);
			startActivityForResult(intent, 22); // 开启系统照相activity
		} else {
			Toast.makeText(context,
					getString(R.string.activity94), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Opens the gallery picker for one question, or shows a toast when external storage is not
	 * mounted. The upload directory is created first because request code 21 copies picks into it.
	 */
	public void chooseImages(String questionId) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			uploadDirPath =  Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir;
			File uploadDir = new File(uploadDirPath);
			if (!uploadDir.exists()) {
				uploadDir.mkdirs();
			}
			// The static GalleryLoader.buckets field is loaded before BucketListActivity_pinlei
			// starts; the picker's result comes back as request code 21.
			GalleryLoader.buckets = GalleryLoader.loadBuckets(context, true);

			Intent intent = new Intent();
			intent.setClass(context, BucketListActivity_pinlei.class);
			intent.putExtra("id_QuesPinLei", questionId);
			startActivityForResult(intent, 21);
		} else {
			Toast.makeText(context,
					getString(R.string.activity94), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Appends one question block to questionContainer, chosen by the type string: "0" text, "1"
	 * single choice, "2" multiple choice, "3" photo and "7" a plain description; any other type
	 * adds nothing. When hadTouched is true each block is filled from the stored row matching qid
	 * and taskId. Every input view is registered in viewsByKey so saveAllAnswers and
	 * onActivityResult can find it.
	 */
	public void addQuestionView(final Question_Pinlei question,
			Boolean hadTouched) {

		String type = question.getType();
		
		if ("0".equals(type)) {// 文本题
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			TextView title = new TextView(context);
			title.setTextColor(getResources().getColor(R.color.question_title_color));
			title.setText(question.getTitle());
			title.setTextSize(15);
			questionContainer.addView(title, params);

			addTitleImage(question);

			addSmallSpacer();

			final EditText input = new EditText(context);

			// inputNum "1" switches to the phone keypad. The inputNum values "10", "11" and "12"
			// get a date picker, and the others validate on focus loss.
			if ("1".equals(question.getInputNum())) {
				input.setInputType(InputType.TYPE_CLASS_PHONE);
			}

			// 输入框失去焦点的监听事件
			if (("10".equals(question.getInputNum()))
					|| ("11".equals(question.getInputNum()))
					|| ("12".equals(question.getInputNum()))) {
				// 添加时间选择器
				input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					// Gaining focus opens a DatePickerDialog seeded from the shared calendar.
					// Choosing a date moves the calendar too, so the next picker starts at that
					// date.
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
								String set = null;

								@Override
								public void onDateSet(DatePicker view, int year,
										int monthOfYear, int dayOfMonth) {
									calendar.set(Calendar.YEAR, year);
									calendar.set(Calendar.MONTH, monthOfYear);
									calendar.set(Calendar.DAY_OF_MONTH,
											dayOfMonth);

									// monthOfYear is zero-based, so January is shown as 1. "10"
									// gives year/month/day, "11" year/month and "12" month/day;
									// any other value falls back to year/month/day.
									if ("10".equals(question.getInputNum())) {
										set = year
												+ "/"
												+ (monthOfYear + 1)
												+ "/"
												+ dayOfMonth;
									} else if ("11".equals(question
											.getInputNum())) {
										set = year + "/" + (monthOfYear + 1);
									} else if ("12"
											.equals(question.getInputNum())) {
										set = (monthOfYear + 1) + "/"
												+ dayOfMonth;
									} else {
										set = year
												+ "/"
												+ (monthOfYear + 1)
												+ "/"
												+ dayOfMonth;
									}
									AppLog.debug("set is " + set);
									// The chosen text is written only if this field still has
									// focus when the date is set.
									if (input != null && true == input.isFocused()) {
										input.setText(set);
									}
								}
							};
							new DatePickerDialog(context, listener, calendar
									.get(Calendar.YEAR), calendar
									.get(Calendar.MONTH), calendar
									.get(Calendar.DAY_OF_MONTH)).show();
						}
					}
				});
			} else {
				// On losing focus, inputNum "2", "3", "90", "91" and "92" each run their own
				// CommonUtils validator. Invalid text shows a toast and is cleared. saveAllAnswers
				// applies the same checks again before saving.
				input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus == false) {
							String inputText = input.getText().toString()
									.trim();
							if ("2".equals(question.getInputNum())) {
								if (!CommonUtils.isValidInputNum2(inputText)) {
									CommonUtils.makeToast(context, getString(R.string.activity155),
											Toast.LENGTH_SHORT).show();

									input.setText("");
								}
							} else if ("3".equals(question.getInputNum())) {
								if (!CommonUtils.isValidInputNum3(inputText)) {
									CommonUtils.makeToast(context, getString(R.string.activity156),
											Toast.LENGTH_SHORT).show();
									input.setText("");
								}
							} else if ("90".equals(question.getInputNum())) {
								if (!CommonUtils.isValidInputNum90(inputText)) {
									CommonUtils.makeToast(context, getString(R.string.activity157),
											Toast.LENGTH_SHORT).show();
									input.setText("");
								}
							} else if ("91".equals(question.getInputNum())) {
								if (!CommonUtils.isValidInputNum91(inputText)) {
									CommonUtils.makeToast(context, getString(R.string.activity158),
											Toast.LENGTH_SHORT).show();
									input.setText("");
								}
							} else if ("92".equals(question.getInputNum())) {
								if (!CommonUtils.isValidInputNum92(inputText)) {
									CommonUtils.makeToast(context, getString(R.string.activity159),
											Toast.LENGTH_SHORT).show();
									input.setText("");
								}
							}
						}
					}
				});
			}

			// The first matching row's answer text is shown.
			if (hadTouched) {
				String questionId = question.getQuesPinleiId();

				List<Answers_pinlei> lists_pinlei = database.findAllByWhere(
						Answers_pinlei.class, "qid =" + quoteSql(questionId)
								+ " and idGlo=" + quoteSql(taskId));
				
				//如果已经有这个条目答案，就显示
				if (lists_pinlei != null && lists_pinlei.size() > 0) {
					input.setText(lists_pinlei.get(0).getAnswer());
				}
			}

			questionContainer.addView(input, params);

			// Registered as "editText" + "0" + id; saveAllAnswers builds the same key to read the
			// text back.
			viewsByKey.put("editText" + "0" + question.getQuesPinleiId(), input);
		} else if ("1".equals(type)) {// 单选题

			TextView title = new TextView(context);
			title.setTextColor(getResources().getColor(R.color.question_title_color));
			title.setText(question.getTitle());
			questionContainer.addView(title);

			addTitleImage(question);

			addSmallSpacer();

			final RadioGroup rg = new RadioGroup(context);
			String[] options;

			// Options are separated by backticks; "A`B`C" gives three radio buttons.
			options = question.getOptionValue().split("`");

			// 其它题数据看看有没填
			String isOtherText = question.getOtherText();
			String oldAnswer = "";

			String hasOtherAnswer = "";

			// 这个题目有没有被选过
			Boolean hadChecked = false;

			// 如果这个题目在别的地方已经选过答案，那么就显示上一次的
			if (hadTouched) {
				String questionId = question.getQuesPinleiId();

				List<Answers_pinlei> lists_pinlei = database.findAllByWhere(
						Answers_pinlei.class, "qid =" + quoteSql(questionId)
								+ " and idGlo=" + quoteSql(taskId));
				// 如果已经有这个条目答案，就显示

				if (lists_pinlei != null && lists_pinlei.size() > 0) {
					oldAnswer = lists_pinlei.get(0).getAnswer();

					hasOtherAnswer = lists_pinlei.get(0).getOtherAnswer();

					hadChecked = true;
				}

			}

			for (int i = 0; i < options.length; i++) {
				final RadioButton radio = new RadioButton(context);
				radio.setTextSize(15);
				radio.setButtonDrawable(R.drawable.select_subject);
				radio.setTextColor(getResources().getColor(R.color.register_text_color));
				radio.setText(options[i]);
				// Each radio's id is its option index, so getCheckedRadioButtonId in
				// saveAllAnswers stores that index. With nothing checked it stores -1, which
				// checkAnswersComplete counts as empty.
				radio.setId(i);

				// Only swaps the drawable so the selected option shows the selected_subject icon.
				radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	                
	                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	                  if (radio.isChecked() == true) {
	                	  radio.setButtonDrawable(R.drawable.selected_subject);
	                  } else {
	                	  radio.setButtonDrawable(R.drawable.select_subject);
	                  }

	                }

	              });
				// The stored answer must parse as an integer here. A stored "-1" matches no index,
				// so no option is checked.
				if (hadChecked) {
					int oldAnswer_int = Integer.valueOf(oldAnswer);
					if (oldAnswer_int == i) {
						radio.setChecked(true);
						radio.setButtonDrawable(R.drawable.selected_subject);
					} else {
						// 不做操作
					}
				}

				rg.addView(radio);
			}

			// otherText "1" or "2" adds a free-text "other" option whose id is options.length;
			// with three options its id is 3. A 300 px EditText follows the group for the free
			// text.
			if ("1".equals(isOtherText) || "2".equals(isOtherText)) { // 有其它数据的单选题
				RadioButton radio = (RadioButton) LayoutInflater.from(context)
						.inflate(R.layout.radiobutton, null);
				radio.setText("其它选项");
				radio.setId(options.length);
				if (hadChecked) {
					int oldAnswer_int = Integer.valueOf(oldAnswer);
					if (oldAnswer_int == options.length) {
						radio.setChecked(true);
					} else {
						// 不做操作
					}
				}

				rg.addView(radio);
				questionContainer.addView(rg);

				final EditText otherText = new EditText(context);
				otherText.setBackground(getResources().getDrawable(
						R.drawable.edittext_background));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						300, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 0, 25, 0);

				if (hadChecked) {
					if (hasOtherAnswer != null && !"".equals(hasOtherAnswer)) {
						otherText.setText(hasOtherAnswer);
					}
				}
				questionContainer.addView(otherText, params);

				// saveAllAnswers reads the free text through this key and stores it as
				// otherAnswer.
				viewsByKey.put(
						"radioGroupOtherAnswer" + question.getQuesPinleiId(),
						otherText);
			} else { // 没有其它数据的单选题
				questionContainer.addView(rg);
			}

			viewsByKey.put("radioGroup" + question.getQuesPinleiId(), rg);

		} else if ("2".equals(type)) { // 多选题

			// Every checkbox goes into myLayout, which saveAllAnswers scans for checked CheckBox
			// children.
			final LinearLayout myLayout = new LinearLayout(context);
			myLayout.setOrientation(LinearLayout.VERTICAL);

			TextView title = new TextView(context);
			title.setTextColor(getResources().getColor(R.color.question_title_color));
			title.setText(question.getTitle());
			questionContainer.addView(title);

			addTitleImage(question);

			addSmallSpacer();

			final CheckBox[] checkbox;
			String[] options;

			options = question.getOptionValue().split("`");
			checkbox = new CheckBox[options.length];

			String isOtherText = question.getOtherText();
			String oldAnswer = "";
			String hasOtherAnswer = "";
			String[] oldAnswerIds = {};
			
			// 这个题目有没有被选过
			Boolean hadChecked = false;

			// 如果这个题目在别的地方已经选过答案，那么就显示上一次的
			if (hadTouched) {
				String questionId = question.getQuesPinleiId();

				List<Answers_pinlei> lists_pinlei = database.findAllByWhere(
						Answers_pinlei.class, "qid =" + quoteSql(questionId)
								+ " and idGlo=" + quoteSql(taskId));
				if (lists_pinlei != null && lists_pinlei.size() > 0) {
					oldAnswer = lists_pinlei.get(0).getAnswer();
					hasOtherAnswer = lists_pinlei.get(0).getOtherAnswer();
					hadChecked = true;
				}

				if (oldAnswer != null && !"".equals(oldAnswer)) {
					// Stored answers are comma-separated option indexes; "0,2" restores the first
					// and third boxes.
					oldAnswerIds = oldAnswer.split(",");
				}

			}

			for (int i = 0; i < options.length; i++) {
				checkbox[i] = new CheckBox(context);
				checkbox[i].setTextSize(15);
				checkbox[i].setTextColor(getResources().getColor(R.color.register_text_color));
				checkbox[i].setText(options[i]);
				checkbox[i].setButtonDrawable(R.drawable.select_subject);
				checkbox[i].setId(i);

				// Each box's listener is given its own index through setIndex, so it refers to its
				// own checkbox.
				checkbox[i]
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								if (checkbox[index].isChecked()) {
									// For otherText "2", checking a regular box while both flags
									// are true is refused: a toast is shown and the box is
									// unchecked again. That setChecked(false) runs this listener
									// again through the unchecked branch, which recomputes the
									// flag. Otherwise otherCheckedMap becomes true.
									if ("2".equals(question.getOtherText())) { // 参与判断是不是多个输入框
										boolean otherChecked=otherCheckedMap.get(question.getQuesPinleiId());
										boolean otherBoxChecked=otherBoxCheckedMap.get(question.getQuesPinleiId());
										if (otherChecked&&otherBoxChecked) {
											CommonUtils.makeToast(context, getString(R.string.activity163),
													Toast.LENGTH_SHORT).show();

											checkbox[index].setChecked(false);
											return;
										} else {
											// 把其它选项名为false的key的value更改为true
											otherCheckedMap.put(question.getQuesPinleiId(), true);
										}
										
									}
									checkbox[index].setButtonDrawable(R.drawable.selected_subject);
								} else {
									// On uncheck, otherCheckedMap becomes true if the "other" flag
									// is set or any regular box is still checked, and false
									// otherwise.
									checkbox[index].setButtonDrawable(R.drawable.select_subject);
									if ("2".equals(question.getOtherText())) {
										boolean anyChecked = otherBoxCheckedMap.get(question.getQuesPinleiId());
										for (CheckBox box : checkbox) {
											if (box != null && box.isChecked()) {
												anyChecked = true;
											}
										}
										otherCheckedMap.put(question.getQuesPinleiId(), anyChecked);
									} 
								}
							}

							int index = -1;

							public CompoundButton.OnCheckedChangeListener setIndex(int index) {
								this.index = index;
								return this;
							}
						}.setIndex(i));

				// The listener is attached before this restore, so restoring a checked box also
				// runs it; for otherText "2" questions that sets otherCheckedMap during building.
				if (hadChecked) {

					if (oldAnswerIds.length > 0) { // 多选题
						String answerId = String.valueOf(i);
						List<String> list = Arrays.asList(oldAnswerIds);
						if (list.contains(answerId)) {
							checkbox[i].setChecked(true);
						} else {
							// 不做操作
						}
					}

				}

				myLayout.addView(checkbox[i]);
			}

			// The "other" box and its text field come from the checkboxplus layout. The box's id
			// is options.length, so its id joins the stored comma list like a regular option.
			if ("1".equals(isOtherText) || "2".equals(isOtherText)) {
				// 预留的其它多选题的模板
				final View mymodel = LayoutInflater.from(context)
						.inflate(R.layout.checkboxplus, null);
				final String id_checkBoxPlus = question.getQuesPinleiId();
				final CheckBox otherCheckBox = (CheckBox) mymodel
						.findViewById(R.id.checkBoxPlus);
				otherCheckBox.setText(getResources().getString(R.string.activity162));
				otherCheckBox.setId(options.length);
				
				// The box is restored before its listener is attached below, so restoring it
				// leaves both flag maps unchanged.
				if (hadTouched && hadChecked&&Arrays.asList(oldAnswerIds).contains(String.valueOf(options.length))) {
					AppLog.debug("other checked");
						otherCheckBox.setChecked(true);
				}

				// For otherText "2", checking "other" while otherCheckedMap is true is refused.
				// That flag is set whenever a regular box is checked, so "other" and the regular
				// options exclude each other. Unchecking "other" clears both flags.
				otherCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
					if (isChecked) {
						if ("2".equals(question.getOtherText())) { // 参与判断是不是多个输入框
							if (otherCheckedMap.get(question.getQuesPinleiId())) {
							// 如果其它选项已经选中，就提示
							CommonUtils.makeToast(context, getString(R.string.activity163),
										Toast.LENGTH_SHORT).show();
							
						 	otherCheckBox.setChecked(false);
						 	return;
							}else{
								// 把其它选项名为false的key的value更改为true
								otherCheckedMap.put(question.getQuesPinleiId(), true);
								// 此时其它文本框选项也为选中状态
								otherBoxCheckedMap.put(question.getQuesPinleiId(), true);
							}
						}
					} else {
						otherCheckedMap.put(question.getQuesPinleiId(), false);
						otherBoxCheckedMap.put(question.getQuesPinleiId(), false);
					}
				}
			});

				final EditText otherTextPlus = (EditText) mymodel
						.findViewById(R.id.editTextPlus);

				// inputNum "90", "91" or "92" switches the other-text field to the phone keypad.
				if (question.getInputNum() != null) {
					if (("90".equals(question.getInputNum()))
							|| ("91".equals(question.getInputNum()))
							|| ("92".equals(question.getInputNum()))) {// 如果是可以填数字的
						otherTextPlus.setInputType(InputType.TYPE_CLASS_PHONE);
					}

				}

				if (hadTouched&&hadChecked) {
					if (hasOtherAnswer != null && !"".equals(hasOtherAnswer)) {
						otherTextPlus.setText(hasOtherAnswer);
				}
				}

				// saveAllAnswers reads the "other" box and its text through these two keys, not by
				// scanning myLayout.
				viewsByKey.put("checkBoxPlus" + id_checkBoxPlus, otherCheckBox);
				viewsByKey.put("editTextCheckBoxPlus" + question.getQuesPinleiId(),
						otherTextPlus);

				myLayout.addView(mymodel);
			}

			questionContainer.addView(myLayout);
			viewsByKey.put("layoutMultiChoice"
					+ question.getQuesPinleiId(), myLayout);
		} else if ("3".equals(type)) { // 问卷中：单张拍照或多张拍照题

			TextView title = new TextView(context);

			title.setTextColor(getResources().getColor(R.color.question_title_color));

			title.setText(question.getTitle());

			questionContainer.addView(title);

			addTitleImage(question);

			addSmallSpacer();

			LinearLayout line = new LinearLayout(context);
			line.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout image = new LinearLayout(context);

			image.setBackgroundResource(R.drawable.photo_count);

			Button takePicture = new Button(context);

			// optionValue "8" gets the pic_stitch_task_icon background, applied only on API 16 and
			// above. Every other value gets take_photo.
			if(!TextUtils.isEmpty(question.getOptionValue()) && "8".equals(question.getOptionValue())){
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					takePicture.setBackground(ContextCompat.getDrawable(this, R.drawable.pic_stitch_task_icon));
				}
			}else{
				takePicture.setBackgroundResource(R.drawable.take_photo);
			}

			// optionValue "1" opens the camera straight away. Every other value first shows a
			// dialog whose positive button opens the camera and whose negative button opens the
			// gallery.
			if ("1".equals(question.getOptionValue())) {// 如果这条问题只设置单张拍照的按钮
				
				takePicture.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A capture starts only when CommonUtils.getAvailableStorage() is above
						// 50; otherwise the memory_msg toast is shown. The timestamp is in
						// seconds, and it names the photo file.
						if (CommonUtils.getAvailableStorage() > 50) {
							long pictureTime = new Date().getTime() / 1000;// Timestamp files
							takePhoto(pictureTime,question.getQuesPinleiId());
						} else {
							Toast.makeText(context, getResources().getString(R.string.memory_msg),
									Toast.LENGTH_SHORT).show();
						}

					}
				});
			} else {// 多张拍照的按钮
				takePicture.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder
								.setMessage(getString(R.string.activity70))
								.setPositiveButton(
										getString(R.string.activity71),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												if (CommonUtils
														.getAvailableStorage() > 50) {
													long pictureTime = new Date()
															.getTime() / 1000;// Timestamp files
													takePhoto(pictureTime,question.getQuesPinleiId());

												} else {
													Toast.makeText(
															context,
															getResources()
																	.getString(
																			R.string.memory_msg),
															Toast.LENGTH_SHORT)
															.show();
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
												if (CommonUtils
														.getAvailableStorage() > 50) {
													chooseImages(question
															.getQuesPinleiId());
												} else {
													Toast.makeText(
															context,
															getResources()
																	.getString(
																			R.string.memory_msg),
															Toast.LENGTH_SHORT)
															.show();
												}

											}
										}).show();
					}
				});
			}

			// Fixed at 80 x 100 px; onActivityResult finds it through the "imageView" key
			// registered below.
			final ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(80, 100));

			// The last matching row is used. The thumbnail is the last name in its image list,
			// loaded from the upload directory; a list without ";" is treated as one name.
			if (hadTouched) {
				final String questionId = question.getQuesPinleiId();
				List<Answers_pinlei> lists_pinlei = database.findAllByWhere(
						Answers_pinlei.class, "qid =" + quoteSql(questionId)
								+ " and idGlo=" + quoteSql(taskId));
				if (lists_pinlei != null && lists_pinlei.size() > 0) {
					String myTemImages = lists_pinlei.get(lists_pinlei.size() - 1)
							.getImage();// 取最后一张作缩略图，以防多张照片序号不连贯
					if (myTemImages.contains(";")) {
						String[] imageStr = myTemImages.split(";");
						String uploadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir;
						
						Bitmap bitmap = BitmapUtils.decodeSampled(uploadPath
								+ imageStr[imageStr.length - 1],
								ImageConfig.pickerWidth,
								ImageConfig.pickerHeight);
						imageView.setImageBitmap(bitmap);

						if (previewEnabled) {
							final String imageValue = myTemImages;
							imageView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											QuestionPinleiActivity.this,
											ImagesShow_pinlei.class);
									intent.putExtra("image", imageValue);
									intent.putExtra("qid_pinlei", questionId);
									startActivityForResult(intent, 10);
								}

							});
						}

					} else { // 只有一张图的情况
						String myImages = myTemImages;
						String uploadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir;
						Bitmap bitmap = BitmapUtils.decodeSampled(uploadPath
								+ myImages, ImageConfig.pickerWidth,
								ImageConfig.pickerHeight);
						imageView.setImageBitmap(bitmap);
						if (previewEnabled) {
							final String imageValue = myImages;
							imageView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									Intent intent = new Intent(
											QuestionPinleiActivity.this,
											ImagesShow_pinlei.class);
									intent.putExtra("image", imageValue);
									intent.putExtra("qid_pinlei", questionId);
									startActivityForResult(intent, 10);
								}

							});
						}

					}

				}
			}

			// Invisible views keep their layout space, so this text places a gap between the
			// button and the thumbnail.
			TextView jig = new TextView(context);
			jig.setText("jig");
			jig.setVisibility(View.INVISIBLE);

			image.addView(imageView);
			line.addView(takePicture);
			line.addView(jig);
			line.addView(image);
			questionContainer.addView(line);
			viewsByKey.put("imageView" + question.getQuesPinleiId(), imageView);
		} else if ("7".equals(type)) { // 问卷中的纯文本描述
			TextView titleText = new TextView(context);
			titleText.setTextColor(getResources().getColor(R.color.question_title_color));
			titleText.setText(question.getTitle());

			addTitleImage(question);

			addSmallSpacer();

			questionContainer.addView(titleText);
		}
	}

	/**
	 * Adds a 30 px band, a 1 px gray line and another 30 px band between two questions.
	 */
	public void addDividerSpacer() {
		ImageView spaceAbove = new ImageView(context);
		LinearLayout.LayoutParams aboveParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 30);
		spaceAbove.setBackgroundResource(R.drawable.main_bg);
		questionContainer.addView(spaceAbove, aboveParams);

		ImageView line = new ImageView(context);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		line.setBackgroundColor(getResources().getColor(R.color.sc_gray));
		questionContainer.addView(line, lineParams);

		ImageView spaceBelow = new ImageView(context);
		LinearLayout.LayoutParams belowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 30);
		spaceBelow.setBackgroundResource(R.drawable.main_bg);
		questionContainer.addView(spaceBelow, belowParams);
	}

	/**
	 * 50 px band added only after the last question.
	 */
	public void addLargeSpacer() {
		ImageView space = new ImageView(context);
		LinearLayout.LayoutParams sParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 50);
		space.setBackgroundResource(R.drawable.main_bg);
		questionContainer.addView(space, sParams);
	}

	/**
	 * 10 px band placed between a question's title and its input.
	 */
	public void addSmallSpacer() {
		ImageView space = new ImageView(context);
		LinearLayout.LayoutParams sParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 10);
		space.setBackgroundResource(R.drawable.main_bg);
		questionContainer.addView(space, sParams);
	}

	/**
	 * Returns the text after the last "/"; "/a/b.jpg" gives "b.jpg". With no "/" the index is -1,
	 * so the whole string comes back.
	 */
	public String getFileName(String filePath) {
		return filePath.substring(filePath.lastIndexOf("/") + 1,
				filePath.length());
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * A horizontal fling longer than 50 px and faster than 50 in either direction saves the
	 * answers and closes the screen. It does not run checkAnswersComplete and sets no result.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e1.getX() - e2.getX() > 50 && Math.abs(velocityX) > 50) {

			saveAllAnswers();

			finish();
		}

		if (e2.getX() - e1.getX() > 50 && Math.abs(velocityX) > 50) {

			saveAllAnswers();

			finish();
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Rewrites text, single-choice and multi-choice answers from the current views. Every
	 * non-photo question's rows are deleted first, so each question keeps one fresh row. Photo
	 * rows (type "3") are left as onActivityResult wrote them. Type "7" rows are deleted and
	 * nothing is saved in their place.
	 */
	public void saveAllAnswers() {// 保存多选题、单选题、文本填空的答案

		for (int i = 0; i < questions.size(); i++) {
			final Question_Pinlei question = questions.get(i);
			
			if(!"3".equals(question.getType())){//如果不是多张拍照题都删除它
				
			deleteAnswers(question.getQuesPinleiId()); // 每次都要检查并删除
			}
			

			if ("0".equals(question.getType())) {// 文本填空题
 
				// The same validators as the focus listener run here, because a field can still
				// have focus when the user leaves. Invalid text is cleared and saved as "".
				final EditText input = (EditText) viewsByKey.get("editText"
						+ "0" + question.getQuesPinleiId());
				String inputText = input.getText().toString().trim();

				if ("2".equals(question.getInputNum())) {
					if (!CommonUtils.isValidInputNum2(inputText)) {
						CommonUtils.makeToast(context, getString(R.string.activity155), Toast.LENGTH_SHORT)
								.show();
						input.setText("");
					}
					
					} else if ("3".equals(question.getInputNum())) {
	                  
					  if (!CommonUtils.isValidInputNum3(inputText)) {
					
					       CommonUtils.makeToast(context, getString(R.string.activity156), Toast.LENGTH_SHORT)
							          .show();
					       input.setText("");
					
					}
					
					} else if ("90".equals(question.getInputNum())) {
					if (!CommonUtils.isValidInputNum90(inputText)) {
						CommonUtils.makeToast(context, getString(R.string.activity157),
								Toast.LENGTH_SHORT).show();
						input.setText("");
					}
				} else if ("91".equals(question.getInputNum())) {
					if (!CommonUtils.isValidInputNum91(inputText)) {
						CommonUtils.makeToast(context, getString(R.string.activity158),
								Toast.LENGTH_SHORT).show();
						input.setText("");
					}
				} else if ("92".equals(question.getInputNum())) {
					if (!CommonUtils.isValidInputNum92(inputText)) {
						CommonUtils.makeToast(context, getString(R.string.activity159),
								Toast.LENGTH_SHORT).show();
						input.setText("");
					}
				}

				Answers_pinlei answer = new Answers_pinlei();
				answer.setQid(question.getQuesPinleiId());
				answer.setAnswer(input.getText().toString().trim());
				answer.setType("0");// 文本题
				answer.setIdGlo(taskId);
				answer.setPinleiId(pinleiPositionId);
				answer.setPosition(position);
				answer.setPinleixiangId(pinleixiangId);
				answer.setMustAnswer(question.getMustAnswer());

				database.save(answer);

			} else if ("1".equals(question.getType())) {// 单选题
				// The checked radio id is the option index, or -1 with nothing checked. The other
				// text is stored only when non-blank.
				final RadioGroup radioGroup = (RadioGroup) viewsByKey
						.get("radioGroup" + question.getQuesPinleiId());

				EditText otherAnswer = (EditText) viewsByKey
						.get("radioGroupOtherAnswer"
								+ question.getQuesPinleiId());

				Answers_pinlei answer = new Answers_pinlei();

				if ((otherAnswer != null)
						&& (otherAnswer.getText().toString().trim().length() > 0)) {
					answer.setOtherAnswer(otherAnswer.getText().toString()
							.trim());
				}

				answer.setQid(question.getQuesPinleiId());
				answer.setAnswer(String.valueOf(radioGroup
						.getCheckedRadioButtonId()));
				answer.setType("1");// 单选题
				answer.setIdGlo(taskId);
				answer.setPinleiId(pinleiPositionId);
				answer.setPosition(position);
				answer.setPinleixiangId(pinleixiangId);
				answer.setMustAnswer(question.getMustAnswer());

				database.save(answer);
			} else if ("2".equals(question.getType())) {// 多选题
				final LinearLayout myLayOut = (LinearLayout) viewsByKey
						.get("layoutMultiChoice"
								+ question.getQuesPinleiId());

				final CheckBox myCheckBox = (CheckBox) viewsByKey
						.get("checkBoxPlus" + question.getQuesPinleiId());

				final EditText plusEditText = (EditText) viewsByKey
						.get("editTextCheckBoxPlus"
								+ question.getQuesPinleiId());

				// 保存多选题的选项id数组
				final List<Integer> checkedIds = new ArrayList();
				// Only direct CheckBox children of myLayout count. Their ids are joined with ","
				// in layout order, then the "other" box's id is appended when checked. For
				// example, boxes 0 and 2 plus "other" with id 4 give "0,2,4"; nothing checked
				// gives "".
				if(myLayOut != null){
				    int childs = myLayOut.getChildCount();
                    for (int x = 0; x < childs; x++) {
                        View view = myLayOut.getChildAt(x);
                        if (view instanceof CheckBox) {
                            if (((CheckBox)view).isChecked()) {
                                checkedIds.add(view.getId());
                            } else {
                                // 这个多选题的项没有被选中
                            }
                        }
                    }
                    
                    StringBuffer sb = new StringBuffer();
                    for (int m = 0; m < checkedIds.size(); m++) {
                        if (m == checkedIds.size() - 1) {
                            sb.append(checkedIds.get(m));
                        } else {
                            sb.append(checkedIds.get(m) + ",");
                        }
                    }
                    
                    if ((myCheckBox != null) && (myCheckBox.isChecked() == true)) { // 如果其它选项还选中了
                        AppLog.debug("checkBoxPlus.getId() = " + myCheckBox.getId());
                        if ((sb != null) && (sb.toString().trim().length() > 0)) {
                            sb.append("," + myCheckBox.getId());
                        } else {
                            sb.append(myCheckBox.getId());
                        }
                    }
                    
                    Answers_pinlei answer = new Answers_pinlei();
                    if ((plusEditText != null) && (plusEditText.getText().toString().trim().length() > 0)) {
                        answer.setOtherAnswer(plusEditText.getText().toString().trim());
                    }

                    answer.setAnswer(sb.toString());// 问题保存多选题的答案
                    answer.setQid(question.getQuesPinleiId());
                    answer.setType("2");// 多选题
                    answer.setIdGlo(taskId);
                    answer.setPinleiId(pinleiPositionId);
                    answer.setPosition(position);
                    answer.setPinleixiangId(pinleixiangId);
                    answer.setMustAnswer(question.getMustAnswer());

                    database.save(answer);
				}

				

			} 

		}

	}

	/**
	 * Removes every row for this question within the current taskId. Any exception is caught and
	 * ignored, so a failed delete does not stop the caller.
	 */
	public void deleteAnswers(String questionId) { // 删除答案
		try {
			database.deleteByWhere(Answers_pinlei.class, "qid =" + quoteSql(questionId)
					+ " and idGlo=" + quoteSql(taskId));
		} catch (Exception e) {
			// 删除失败时忽略
		}
	}

	/**
	 * DatabaseUtils.sqlEscapeString wraps the value in single quotes and doubles any quote inside
	 * it, so ab'c becomes 'ab''c'. String.valueOf turns a null id into the text null, which is
	 * then quoted.
	 */
	private static String quoteSql(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Returns the installed versionCode, or -1 when the package lookup throws
	 * NameNotFoundException.
	 */
	public int getAppVersionCode(Activity context) {
		int versionCode = -1;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * For a non-empty titleMedia, adds an 80 x 40 px image loaded by FinalBitmap from
	 * QuestionActivity_new.webImagePath plus the media name. Tapping it opens
	 * QuestionImageActivity with the base path and the name as separate extras.
	 */
	public void addTitleImage(final Question_Pinlei question) {
		if (!"".equals(question.getTitleMedia())) {
			final ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(80, 40));

			final String imageBase =
					QuestionActivity_new.webImagePath;
			FinalBitmap finalBitmap = FinalBitmap.create(context);
			finalBitmap.display(imageView,
					imageBase + question.getTitleMedia());

			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							QuestionImageActivity.class);
					intent.putExtra("uri", imageBase);
					intent.putExtra("name",
							question.getTitleMedia());
					startActivity(intent);
				}
			});

			if ("".equals(question.getTitleMedia()) || (question.getTitleMedia() == null)) {
				imageView.setVisibility(View.GONE);
			}
			questionContainer.addView(imageView);
		}
	}
	
	
	 /**
	  * Scans every answer row of this category item, across all tasks and positions, not only the
	  * current question's rows. A row counts as empty when its answer is "-1", "" or null and its
	  * image is also "" or null. For example, three rows that are all empty trigger clearAnswers
	  * and return true.
	  */
	 public boolean checkAnswersComplete(){
		 	// 未作答的必答项为零或全部答案均未作答时返回true；全部未作答时清除该品类项的答案
		 	List<Answers_pinlei> ansList=database.findAllByWhere(Answers_pinlei.class,"pinleixiangId =" + quoteSql(pinleixiangId));
		 	if(ansList == null || ansList.size()==0){
		 		return true;
		 	}else{
		 		int noHasAnswerNum=0;
		 		int emptyNum=0;
		 		for(int i = 0;i<ansList.size();i++){
		 			Answers_pinlei ans =  ansList.get(i);
		 			if (("-1".equals(ans.getAnswer()) || "".equals(ans.getAnswer()) || (ans.getAnswer() == null))
							&& ("".equals(ans.getImage()) || (ans.getImage() == null))) {
		 				emptyNum++;
		 				if("1".equals(ans.getMustAnswer())){
		 					noHasAnswerNum++;
		 				}
		 			}
		 		}
		 		if(emptyNum == ansList.size()){
		 			clearAnswers();
		 		}
		 		// Returns true when no required row is empty, or when every row counts as empty.
		 		// Four rows, two required and both empty while an optional row is answered, give
		 		// false.
		 		return (emptyNum==ansList.size()||noHasAnswerNum==0)?true:false;
		 	}
	 }

	   /**
	    * Removes every answer row carrying this pinleixiangId, photo rows included.
	    */
	   public void clearAnswers(){
		 	database.deleteByWhere(Answers_pinlei.class,"pinleixiangId =" + quoteSql(pinleixiangId));
		 }  
	 
	 
	/**
	 * Runs the same save, check and return sequence as the back arrows. super.onBackPressed is not
	 * called, so the back key leaves the screen only when checkAnswersComplete passes.
	 */
	@Override
	public void onBackPressed() {
		
		saveAllAnswers();
    if (checkAnswersComplete()) {
    	//点击返回时在此将pinleiPositionId值传回调用Activity
	    Intent intent=new Intent();
	    intent.putExtra("pinleiPositionId", pinleiPositionId);
	    //把myArr1数组传回调用Activity
	    intent.putExtra("myArr1", arr1);
	    setResult(23, intent);
    	finish();
	 } else {
		Toast.makeText(context, getString(R.string.activity146), Toast.LENGTH_LONG)
				.show();
	}
	}
	
}
