package com.selvalia.taskmobile.module.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.IdUtil;
import com.selvalia.taskmobile.common.view.MyRadioGroup;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Answers_pinlei;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionRetData;
import com.selvalia.taskmobile.entity.Question_Paging;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.selvalia.taskmobile.entity.UpLoadPicture;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

public class QuestionActivity_new extends BaseActivity implements View.OnClickListener,OnGetGeoCoderResultListener{

	private String tempName;
	private String tempImageDir;
	private String dcimDir;
	private String cutDir;
	private Context context;

	private List<View> pageViews ;

	private QuestionRetData retData;
	private String issku;
	private ArrayList<Question> questions;
	private UserInfo userInfo;
	private String taskId;
	private String subTaskId;
	ArrayList<Integer> indexList = new ArrayList<Integer>();
	private double threshold = 0;
	private double checkOblique = 0;
	private int currentIndex = 0;

	private String radio = "";
	private int compress = 0;
	private int answerIndex = 0;
	private AllSaveQuestionAnswer allAnswers;
	private AllSaveQuestionAnswer allSaveAnswerForPaging;
	private Dialog uploadDialog;

	public static FinalBitmap finalDb;
	public static String webImagePath = "";
	Map<String , Object>answerMap=new HashMap<String, Object>();


	Map<String, Object> params = new HashMap<String, Object>();
	Map<String,Object> cacheMapThree=new HashMap<String, Object>();

	Map<String,Object> answeredMap=new HashMap<String, Object>();

	private List pagingPositions=new ArrayList();
	private String globalId="";
	public FinalDb db;

	int selectedPosition = -1;
	List<Integer> idList = new ArrayList<Integer>();
	Map<String, Object> pagingViewsByKey = new HashMap<String, Object>();

	boolean isNoSign=false;


	/**
	 * Adds a 30-pixel background band, a 2-pixel dotted line and another 30-pixel band. The sizes
	 * are raw pixels, not dp.
	 */
	public void addSectionDivider(final LinearLayout linear)
	{
		ImageView img_leftsection = new ImageView(context);
		android.widget.LinearLayout.LayoutParams LParams_start_height30 = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,

				30);

		img_leftsection
				.setBackgroundResource(R.drawable.main_bg);

		linear.addView(img_leftsection,
				LParams_start_height30);


		ImageView img_leftsection2 = new ImageView(context);
		android.widget.LinearLayout.LayoutParams LParams_start_height2 = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				2);
		TextView line=new TextView(context);
		line.setBackgroundDrawable(getResources().getDrawable(R.drawable.dotted_line));
		linear.addView(line, LParams_start_height2);

		ImageView img_leftsection3 = new ImageView(context);
		android.widget.LinearLayout.LayoutParams LParams_start_height3 = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				30);

		img_leftsection3
				.setBackgroundResource(R.drawable.main_bg);

		linear.addView(img_leftsection3,
				LParams_start_height3);
	}
	public void addLargeSpacer(final LinearLayout linear)
	{
		ImageView img_leftsection = new ImageView(context);
		android.widget.LinearLayout.LayoutParams LParams_start_height30 = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,

				50);

		img_leftsection
				.setBackgroundResource(R.drawable.main_bg);

		linear.addView(img_leftsection,
				LParams_start_height30);
	}
	public void addSmallSpacer(final LinearLayout linear)
	{
		ImageView img_leftsection = new ImageView(context);
		android.widget.LinearLayout.LayoutParams LParams_start_height30 = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,

				10);

		img_leftsection
				.setBackgroundResource(R.drawable.main_bg);

		linear.addView(img_leftsection,
				LParams_start_height30);
	}

	public String levelValue;

	public void addTitleImage(final Question_Paging question_paging,LinearLayout layout){
		if (!"".equals(question_paging))
		{
			final ImageView titleImgView = new ImageView(context);
			// The title image is a fixed 200 by 300 pixels.
			ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(200,300);
			titleImgView.setLayoutParams(para);
			final String url = webImagePath;
			FinalBitmap.create(context).display(titleImgView, url+question_paging.getTitleMedia());
			titleImgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,QuestionImageActivity.class);
					intent.putExtra("uri", url + question_paging.getTitleMedia());
					AppLog.debug("url==2");
					intent.putExtra("name", question_paging.getTitleMedia());
					startActivity(intent);
				}
			});
			// With no title media the view is hidden but still added, so sibling order stays the
			// same.
			if ("".equals(question_paging.getTitleMedia())||question_paging.getTitleMedia()==null) {
				titleImgView.setVisibility(View.GONE);
			}

			layout.addView(titleImgView);
		}
	}

	public void savePinleiAnswers(String pinleiId)
	{
		// Answers are read from the views cached under "question_pagingList" plus the category id;
		// with no such list nothing is saved.
		List<Question_Paging> paging_list=pagingViewsByKey.get("question_pagingList"+pinleiId)==null?null:(List<Question_Paging>)pagingViewsByKey.get("question_pagingList"+pinleiId);
		Question_Paging  q_paging;
		if (paging_list!=null&&paging_list.size()>0)

		{

			int size=paging_list.size();
			for (int i = 0; i < size; i++) {
				q_paging=paging_list.get(i);
				// Every type except "3" first has its stored rows for this qid and globalId
				// removed, so saving the same page again replaces rows instead of adding
				// duplicates.
				if(!"3".equals(q_paging.getType())){
					deletePinleiAnswers(q_paging.getId());
				}
				if ("0".equals(q_paging.getType())) {
					EditText editText=(EditText) cacheMapThree.get("editText0"+q_paging.getId());
					EditText textView=(EditText) cacheMapThree.get("textView0_questionNum_tiankong"+q_paging.getId());
					String answerStr=editText.getText().toString().trim();
					// Text failing its inputNum format is cleared with a toast. The emptiness
					// check below then skips it, so an invalid entry is never saved.
					if ("2".equals(q_paging.getInputNum())) {
						if(!CommonUtils.isEmpty(answerStr) && !CommonUtils.matchesType2(answerStr))
						{
							CommonUtils.makeToast(context,getString(R.string.activity155), Toast.LENGTH_SHORT).show();
							editText.setText("");
						}
					} else if ("3".equals(q_paging.getInputNum())) {
						if(!CommonUtils.isEmpty(answerStr) && !CommonUtils.matchesType3(answerStr))
						{
							CommonUtils.makeToast(context,getString(R.string.activity156), Toast.LENGTH_SHORT).show();
							editText.setText("");
						}
					} else if ("90".equals(q_paging.getInputNum())) {
						if(!CommonUtils.isEmpty(answerStr) && !CommonUtils.matchesType90(answerStr))
						{
							CommonUtils.makeToast(context,getString(R.string.activity157), Toast.LENGTH_SHORT).show();
							editText.setText("");
						}
					} else if ("91".equals(q_paging.getInputNum())) {
						if(!CommonUtils.isEmpty(answerStr) && !CommonUtils.matchesType91(answerStr))
						{
							CommonUtils.makeToast(context,getString(R.string.activity158), Toast.LENGTH_SHORT).show();
							editText.setText("");
						}
					} else if ("92".equals(q_paging.getInputNum())) {
						if(!CommonUtils.isEmpty(answerStr) && !CommonUtils.matchesType92(answerStr))
						{
							CommonUtils.makeToast(context,getString(R.string.activity159), Toast.LENGTH_SHORT).show();
							editText.setText("");
						}
					}
					if (editText == null || "".equals(editText.getText().toString())) {
						continue;
					}
					Answers_pinlei aPinLei = new Answers_pinlei();
					aPinLei.setQid(q_paging.getId());
					aPinLei.setAnswer(editText.getText().toString().trim());
					aPinLei.setType("0");
					aPinLei.setIdGlo(globalId);
					aPinLei.setPinleiId(pinleiId);
					aPinLei.setPosition(0);
					aPinLei.setPinleixiangId("");
					aPinLei.setMustAnswer(q_paging.getMustAnswer());
					aPinLei.setQuestionNum(textView.getText().toString());
					db.save(aPinLei);
					// The category counts as answered as soon as any one of its questions saves a
					// row.
					answeredMap.put(pinleiId, true);
					allSaveAnswerForPaging.getAnswers().add(createTempAnswer(q_paging.getId(),editText.getText().toString().trim(),"","","0",pinleiId));

				}
				else if ("1".equals(q_paging.getType())) {
					RadioGroup rgAnswer =  (RadioGroup) cacheMapThree.get("radioGroup"+q_paging.getId());
					EditText textView=(EditText) cacheMapThree.get("textView2_questionNum"+q_paging.getId());
					EditText radioGroupOtherAnswer=(EditText) cacheMapThree.get("radioGroupOtherAnswer"+q_paging.getId());
					if (rgAnswer == null) {
						continue;
					}

					// -1 means no button is checked. The stored answer is the checked button's
					// view id, not its label.
					if (rgAnswer.getCheckedRadioButtonId() == -1) {
						continue;
					}

					Answers_pinlei aPinLei = new Answers_pinlei();
					if(radioGroupOtherAnswer!=null&&radioGroupOtherAnswer.getText().toString().trim()!=null
							&&!"".equals(radioGroupOtherAnswer.getText().toString().trim())){
						aPinLei.setOtherAnswer(radioGroupOtherAnswer.getText().toString().trim());
					}

					aPinLei.setQid(q_paging.getId());
					aPinLei.setAnswer(rgAnswer.getCheckedRadioButtonId()
							+ "");
					aPinLei.setType("1");
					aPinLei.setIdGlo(globalId);
					aPinLei.setPinleiId(pinleiId);
					aPinLei.setPosition(0);
					aPinLei.setPinleixiangId("");
					aPinLei.setMustAnswer(q_paging.getMustAnswer());
					aPinLei.setQuestionNum(textView.getText().toString());
					db.save(aPinLei);
					answeredMap.put(pinleiId, true);
					allSaveAnswerForPaging.getAnswers().add(createTempAnswer(q_paging.getId(),rgAnswer.getCheckedRadioButtonId()+"","","","1",pinleiId));
				}
				else if ("2".equals(q_paging.getType())) {
					LinearLayout layout = (LinearLayout) cacheMapThree
							.get("layoutMultiChoice"+q_paging.getId());
					EditText editTextCheckBoxPlus=(EditText) cacheMapThree.get("editTextCheckBoxPlus"+q_paging.getId());
					EditText textView=(EditText) cacheMapThree.get("textView2_questionNum"+q_paging.getId());
					CheckBox checkBoxPlus=(CheckBox) cacheMapThree.get("checkBoxPlus"+q_paging.getId());
					List<Integer> listIds = new ArrayList<Integer>();
					if(layout!=null){
						int count = layout.getChildCount();
						for (int i_1 = 0; i_1 < count; i_1++) {
							View v = layout.getChildAt(i_1);
							if (v instanceof CheckBox) {
								if(((CheckBox) v).isChecked()){
									listIds.add(v.getId());
								}

							}
						}

						// Joins the checked box ids with commas, e.g. ids 3 and 7 give "3,7". A
						// checked "other" box with id 9 is appended last, giving "3,7,9", or just
						// "9" when nothing else is checked.
						StringBuffer buffer = new StringBuffer();
						for (int i_1 = 0; i_1 < listIds.size(); i_1++) {
							if(i_1==(listIds.size()-1)){
								buffer.append(listIds.get(i_1));
							}else{
								buffer.append(listIds.get(i_1)+",");
							}
						}
						if(checkBoxPlus!=null&&checkBoxPlus.isChecked()){
							if(buffer!=null&&buffer.toString().trim().length()>0){
								buffer.append(","+checkBoxPlus.getId());
							}else{
								buffer.append(checkBoxPlus.getId());
							}
						}

						// A multiple choice with no box checked is skipped and stores nothing.
						if(buffer==null||buffer.toString().equals("")){
							continue;
						}
						Answers_pinlei aPinLei = new Answers_pinlei();
						if(editTextCheckBoxPlus!=null&&editTextCheckBoxPlus.getText().toString().trim()!=null
								&&!"".equals(editTextCheckBoxPlus.getText().toString().trim())){
							aPinLei.setOtherAnswer(editTextCheckBoxPlus.getText().toString().trim());
							allSaveAnswerForPaging.getAnswers().add(createTempAnswer(q_paging.getId(),buffer.toString(),"",editTextCheckBoxPlus.getText().toString().trim(),
									"2", pinleiId));
						}else{
							allSaveAnswerForPaging.getAnswers().add(createTempAnswer(q_paging.getId(),buffer.toString(),"","",
									"2", pinleiId));
						}


						aPinLei.setAnswer(buffer.toString());
						aPinLei.setQid(q_paging.getId());
						aPinLei.setType("2");
						aPinLei.setIdGlo(globalId);
						aPinLei.setPinleiId(pinleiId);
						aPinLei.setPosition(0);
						aPinLei.setPinleixiangId("");
						aPinLei.setMustAnswer(q_paging.getMustAnswer());
						aPinLei.setQuestionNum(textView.getText().toString());
						AppLog.debug("textView2_questionNum.getText().toString()= "+textView.getText().toString());
						db.save(aPinLei);
						answeredMap.put(pinleiId, true);

					}else{
						if(checkBoxPlus!=null&&checkBoxPlus.isChecked()){
							Answers_pinlei aPinLei = new Answers_pinlei();
							if(editTextCheckBoxPlus!=null&&editTextCheckBoxPlus.getText().toString().trim()!=null
									&&!"".equals(editTextCheckBoxPlus.getText().toString().trim())){
								aPinLei.setOtherAnswer(editTextCheckBoxPlus.getText().toString().trim());
								allSaveAnswerForPaging.getAnswers().add(createTempAnswer(q_paging.getId(),checkBoxPlus.getId()+"","",editTextCheckBoxPlus.getText().toString().trim(),
										"2", pinleiId));
							}else{
								allSaveAnswerForPaging.getAnswers().add(createTempAnswer(q_paging.getId(),checkBoxPlus.getId()+"","","",
										"2", pinleiId));
							}


							aPinLei.setAnswer(checkBoxPlus.getId()+"");
							aPinLei.setQid(q_paging.getId());
							aPinLei.setType("2");
							aPinLei.setIdGlo(globalId);
							aPinLei.setPinleiId(pinleiId);
							aPinLei.setPosition(0);
							aPinLei.setPinleixiangId("");
							aPinLei.setMustAnswer(q_paging.getMustAnswer());
							aPinLei.setQuestionNum(textView.getText().toString());
							AppLog.debug("textView2_questionNum.getText().toString()其他选项 = "+textView.getText().toString());
							db.save(aPinLei);
							answeredMap.put(pinleiId, true);

						}


					}

				}
			}
		}
	}

	public void deletePinleiAnswers(String qid_pinlei)
	{
		// Any database error is swallowed, so a failed delete leaves the old rows in place.
		try {
			// single quotes are doubled so the values cannot break out of the where clause
			db.deleteByWhere(Answers_pinlei.class, "qid ='"
					+ String.valueOf(qid_pinlei).replace("'", "''")
					+ "' and idGlo" + "=" + "'"
					+ String.valueOf(globalId).replace("'", "''")
					+ "'");

		} catch (Exception e) {
		}
	}
	@SuppressWarnings("deprecation")
	public void takePagingPhoto(long tempName_mark,String int_position){
		// Without mounted external storage the user only sees a toast, and no directory or
		// position is recorded.
		if (!Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, getString(R.string.activity94), 1).show();
			return;
		}
		AppLog.debug("分页拍照tempName = "+tempName_mark);
		tempName = IdUtil.DateUtil.currentImageFileName();
		tempImageDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + AppConstants.cameraDir;
		File file = new File(tempImageDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		dcimDir = AppConstants.systemCameraDir;
		file = new File(dcimDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		cutDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + AppConstants.cutPicturesDir;
		file = new File(cutDir);
		if (!file.exists()) {
			file.mkdirs();
		}



		// Every call appends the position, repeats included, and the whole list is stored as JSON
		// in preferences.
		pagingPositions.add(int_position);
        savePreferenceString("PAGING_TAKEPHONO_POSITION", new Gson().toJson(pagingPositions));
        // This preference decides between the in-app camera (request code 12) and the system
        // camera (request code 24).
        if(getPreferenceBoolean("showvolumephoto")){
            String myLocationDesc = "";
            // The location comes from the user info when present and non-empty, otherwise from the
            // saved "Address" preference, defaulting to an empty string.
            if(userInfo!=null&&!"".equals(userInfo.getMyLocationDesc())&&userInfo.getMyLocationDesc()!=null){
                myLocationDesc = userInfo.getMyLocationDesc();
            }else {
                myLocationDesc = getSharedPreferences("MY_GPS_ADDRESS", Context.MODE_PRIVATE)
                        .getString("Address", "");
            }
            // An empty radio value defaults to compression 2. Values 0 to 3 map to high, mid, low
            // and max quality; any other value keeps 100.
            if (radio != null && !radio.equals("")) {
                compress = Integer.parseInt(radio);
            } else {
                compress = 2;
            }
            int what = 100;
            if (compress == 1) {
                what = ImageConfig.qualityMid;
            } else if (compress == 2) {
                what = ImageConfig.qualityLow;
            } else if (compress == 0) {
                what = ImageConfig.qualityHigh;
            } else if (compress == 3) {
                what = ImageConfig.qualityMax;
            }
            // A nonzero oblique check marks picture quality "1". Otherwise quality is "0" and
            // ifTesting is set to "1" only when it is still empty.
            if (checkOblique != 0.0) {
                allAnswers.setPictureQuality("1");
            } else {
                allAnswers.setPictureQuality("0");
                if (CommonUtils.isEmpty(allAnswers.getIfTesting())){
                    allAnswers.setIfTesting("1");
                }
            }

            AppLog.debug("QuestionActivity_new.takePicturePaging");
            Intent intent = new Intent(context, MyCameraNewNew.class);
            intent.putExtra("threshold", threshold);
            intent.putExtra("upUploadBoolean",true);
            intent.putExtra("checkOblique", checkOblique);
            intent.putExtra("no_limit_photo", true);
            // If currentIndex has no saved answer entry, the camera receives an empty image
            // instead.
            try {
				intent.putExtra("image",((SaveQuestionAnswer) allAnswers.getAnswers().get(currentIndex)).getImage());
			} catch (Exception e) {
				intent.putExtra("image", "");
			}
            intent.putExtra("responsedId", allAnswers.getResponseId());
            intent.putExtra("obliqueValve", questions.get(currentIndex).getObliqueValve());
            intent.putExtra("checkFuzzy", questions.get(currentIndex).getCheckFuzzy());
            // Only questions with inputNum "1" or "0" count as special, and only they carry task
            // ids to the camera. Other questions send empty ids.
            if("1".equals(questions.get(currentIndex).getInputNum())||"0".equals(questions.get(currentIndex).getInputNum())){
                intent.putExtra("isspecial",true);
                if(retData == null || retData.getRetData() == null || retData.getRetData().getTask() == null ){

                }else{
                    if(null == retData.getRetData().getTask().getTemp3() || "".equals(retData.getRetData().getTask().getTemp3()) ||
                            "null".equals(retData.getRetData().getTask().getTemp3()) || "1".equals(retData.getRetData().getTask().getTemp3())){
                        intent.putExtra("taskid",taskId);
                        intent.putExtra("subtaskid",subTaskId);
                    }else{
                        // A temp3 value like "123_45" is split at its first underscore into taskid
                        // "123" and subtaskid "45". A null, empty, "null" or "1" value falls back
                        // to this activity's own task and subtask ids.
                        intent.putExtra("taskid",retData.getRetData().getTask().getTemp3()
                                .substring(0,retData.getRetData().getTask().getTemp3().indexOf("_")));
                        intent.putExtra("subtaskid",retData.getRetData().getTask().getTemp3()
                                .substring(retData.getRetData().getTask().getTemp3().indexOf("_")+1, retData.getRetData().getTask().getTemp3().length()));
                    }
                }
            }else {
                intent.putExtra("isspecial",false);
                intent.putExtra("taskid","");
                intent.putExtra("subtaskid","");
            }
            intent.putExtra("mylocation", myLocationDesc);
            intent.putExtra("picratio", what + "");
            intent.putExtra("from", "paging");
            intent.putExtra("isnosign", isNoSign);

            startActivityForResult(intent, 12);
        }else {

            // The system camera writes to tempImageDir/tempName, both set just above, so they must
            // be assigned before this intent is built.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = Uri.fromFile(new File(tempImageDir, tempName));
            intent.putExtra("orientation", 0);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 24);
        }


	}
	@SuppressWarnings("deprecation")
	public void openPinleiBucket(String pinlei_id){
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, getString(R.string.activity94), 1).show();
		} else {
			cutDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + AppConstants.cutPicturesDir;
			File file = new File(cutDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			// The gallery buckets are reloaded each time so the picker lists current folders.
			GalleryLoader.buckets = GalleryLoader.loadBuckets(context,true);
			Intent intent = new Intent();
			intent.setClass(context, BucketListActivity_pinlei.class);
			intent.putExtra("id_QuesPinLei",pinlei_id);
			startActivityForResult(intent, 25);
		}
	}

	/**
	 * Returns false on the first checked checkbox and ignores children that are not checkboxes; an
	 * empty layout returns true.
	 */
	private Boolean isNoCheckboxChecked(LinearLayout layoutMultiChoicePaging) {
		int count = layoutMultiChoicePaging.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = layoutMultiChoicePaging.getChildAt(i);
			if (v instanceof CheckBox) {
				if(((CheckBox) v).isChecked()){
					AppLog.debug("isCheckedPaging Line7479");
					return false;
				}else{
					AppLog.debug("isCheckedPaging Line7500");
				}
			}
			AppLog.debug("isCheckedPaging Line7502");
		}
		AppLog.debug("isCheckedPaging Line7504");
		return true;
	}
	// true when every element of list1 is contained in list2; an empty list1 always passes
	private Boolean isSubsetOf(List list1, List list2) {
		if(list1==null||list1.size()==0){
			return true;
		}
		if(list2==null||list2.size()==0){
			return false;
		}
		for (Object object : list1) {
			if(!list2.contains(object)){
				return false;
			}
		}
		return true;
	}


	private void autoCheckRadioByRange(int i) {
		if ("1".equals(issku)) {
			int maxInt = i;
			if(maxInt<pageViews.size()){
				// The radio group comes from page i, but the question and answer are read at
				// currentIndex, so callers pass the index of the current page.
				View pageView3 =pageViews.get(i);
				MyRadioGroup mRadioGroup = (MyRadioGroup) pageView3
						.findViewById(R.id.fiveTaskRadioGroup);
				Question question = questions
						.get(currentIndex);
				if ("0".equals(question.getType())
						&& "1".equals(question.getInputNum())) {
					// Auto-selection runs only when both bounds parse as positive numbers; a zero
					// or negative bound leaves the radio group untouched.
					if(Float.parseFloat(question.getMaxValue())>0&&Float.parseFloat(question.getMinValue())>0)
					{
						String answerLast = ((SaveQuestionAnswer) allAnswers.getAnswers()
								.get(currentIndex)).getAnswer();
						String minZhi = question.getMinValue();
						String maxZhi = question.getMaxValue();
						if (!CommonUtils.isEmpty(answerLast)
								&& !CommonUtils.isEmpty(minZhi)
								&& !CommonUtils.isEmpty(maxZhi)) {
							AppLog.debug("answerLast = "
									+ answerLast);
							AppLog.debug("maxZhi = " + maxZhi);
							AppLog.debug("minZhi = " + minZhi);
							try {
								// Picks the first radio button when the answer lies within
								// maxValue of minValue, otherwise the second. For example, answer
								// 12, min 10 and max 5 give |12 - 10| = 2 <= 5, so the first
								// button is checked. An answer that does not parse as a number
								// selects the second button.
								if (Math.abs((Float
										.parseFloat(answerLast)-Float.parseFloat(minZhi)))<= Float
										.parseFloat(maxZhi)) {
									((RadioButton) mRadioGroup.getChildAt(0))
											.setChecked(true);
								} else {
									((RadioButton) mRadioGroup.getChildAt(1))
											.setChecked(true);
								}
							} catch (Exception e) {
								((RadioButton) mRadioGroup.getChildAt(1))
										.setChecked(true);
							}
						}
					}

				}
			}

		}
	}

	@SuppressWarnings("deprecation")
	private void submitAnswer2() {
		// The dialog is shown before answers are loaded and the upload starts at answerIndex.
		uploadDialog.show();
		// The recommended code is attached only when it is not the literal string "null" and
		// levelValue is exactly "99.99".
		if(userInfo != null && !"null".equals(userInfo.getRecommendedCode())){
			if("99.99".equals(levelValue)){
				allAnswers.setWeiDanRecommendedcode(userInfo.getRecommendedCode());
			}
		}
        loadAnswers();
        Bucket mt = new Bucket(allAnswers,this,getVersionCode(this));
        mt.start(answerIndex);
    }


	// picture answers (type "6") hold several image paths separated by ';'
	private ArrayList<UpLoadPicture> collectPictureUploads(AllSaveQuestionAnswer allAnswers){
		ArrayList<UpLoadPicture> pictureList = new ArrayList<UpLoadPicture>();
		// Entries of type "6" with an empty answer are skipped. "a.jpg;b.jpg;" yields two uploads
		// sharing the entry's qId, because split drops trailing empty pieces.
		for (int i = 0; i < allAnswers.getAnswers().size(); i++) {
			String qId=((SaveQuestionAnswer) allAnswers.getAnswers().get(i)).getqId();
			if (((SaveQuestionAnswer) allAnswers.getAnswers().get(i)).getType().equals("6")&&!((SaveQuestionAnswer) allAnswers.getAnswers().get(i)).getAnswer().equals("")) {

				String[] temp=((SaveQuestionAnswer) allAnswers.getAnswers().get(i)).getAnswer().split(";");
				for (int j = 0; j < temp.length; j++) {

					String string=((SaveQuestionAnswer) allAnswers.getAnswers().get(i)).getAnswer().split(";")[j];
					pictureList.add(new UpLoadPicture(string,qId,"6"));
				}
			}

		}
		return pictureList;
	}

}
