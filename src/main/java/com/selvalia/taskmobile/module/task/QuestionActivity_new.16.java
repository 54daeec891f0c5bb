package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Answers_pinlei;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionRetData;
import com.selvalia.taskmobile.entity.QuestionTempSave;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalDb;

public class QuestionActivity_new extends BaseActivity implements
		View.OnClickListener, OnGetGeoCoderResultListener {
	public FinalDb db;
	private Context context;
	private String taskId;// 任务编号
	private QuestionRetData retData;// 返回数据
	private AllSaveQuestionAnswer allAnswers;// 多个问题答案
	private AllSaveQuestionAnswer allSaveAnswerForPaging;
	private String subTaskId;// 子的任务编号
	private ArrayList<Question> questions;
	private String uploadDistance;// 上传距离
	private String uploadLater = "1";
	private String pictureQuality;// 照片质量系数
	private double threshold = 0,checkOblique=0;// 模糊系数
	private String cutPicturesPath;
	private String issku;

	ArrayList<Integer> positions = new ArrayList<Integer>();

	Map<String, Object> params = new HashMap<String, Object>();
	Map<String, Object> cachedValues = new HashMap<String, Object>();

	private Dialog loadingDialog;// 加载框

	private String globalId = "";

	int currentPosition = -1;
	List<Integer> positionList = new ArrayList<Integer>();

	/*
	 * 加载已有答案
	 */
	private void loadAnswers() {
		// The paging key is dropped before answers are rebuilt, so a rebuilt set is never mixed
		// with a stale cached one.
		deleteKey("QuestionsPagingToDB" + subTaskId);
		if (allAnswers.getAnswers_paging() != null) {
			allAnswers.getAnswers_paging().clear();
		}
		List<Answers_pinlei> allSaveAnswerForPaging2;

		// Single quotes are doubled so that a quote in globalId stays inside the SQL string
		// literal; "group by qid" yields one row per question id.
		allSaveAnswerForPaging2 = db.findAllByWhere(Answers_pinlei.class,
				"idGlo='" + globalId.replace("'", "''") + "' group by qid");
		// In-memory paging answers take precedence; the rows read from the database are used only
		// when no such answers exist.
		if (allSaveAnswerForPaging != null
				&& allSaveAnswerForPaging.getAnswers() != null) {
			List<SaveQuestionAnswer> paging = allSaveAnswerForPaging
					.getAnswers();
			paging.addAll(allAnswers.getAnswers_paging());
			// The HashSet drops entries that SaveQuestionAnswer's equals/hashCode treat as equal,
			// and its iteration order is not the list order.
			Set<SaveQuestionAnswer> hs = new HashSet<SaveQuestionAnswer>();
			for (int i = 0; i < paging.size(); i++) {
				hs.add(paging.get(i));
			}
			com.selvalia.taskmobile.common.util.AppLog.debug("from memory!");
			for (SaveQuestionAnswer qa : hs) {
				String answer = qa.getAnswer();
				String type = qa.getType();
				String image = qa.getImage();
				String qid = qa.getqId();
				String otherAnswer = qa.getOtherAnswer();
				String gps = qa.getImgGps();
				String time = qa.getImgTime();
				// Null fields become "" so that createGpsAnswer never receives a null.
				if (answer == null) {
					answer = "";
				}
				if (type == null) {
					type = "";
				}
				if (image == null) {
					image = "";
				}
				if (qid == null) {
					qid = "";
				}
				if (otherAnswer == null) {
					otherAnswer = "";
				}
				if (gps == null) {
					gps = "";
				}
				if (time == null) {
					time = "";
				}

				SaveQuestionAnswer qa1 = createGpsAnswer(qid, answer,
						image, otherAnswer, type, gps, time);

				allAnswers.getAnswers().add(qa1);
				allAnswers.getAnswers_paging().clear();
			}

		} else {
			for (int i = 0; i < allSaveAnswerForPaging2.size(); i++) {
				String answer = allSaveAnswerForPaging2.get(i).getAnswer();
				String type = allSaveAnswerForPaging2.get(i).getType();
				String image = allSaveAnswerForPaging2.get(i).getImage();
				String qid = allSaveAnswerForPaging2.get(i).getQid();
				String otherAnswer = allSaveAnswerForPaging2.get(i)
						.getOtherAnswer();
				String gps = allSaveAnswerForPaging2.get(i).getImgGps();
				String time = allSaveAnswerForPaging2.get(i).getImgTime();
				if (answer == null) {
					answer = "";
				}
				if (type == null) {
					type = "";
				}
				if (image == null) {
					image = "";
				}
				if (qid == null) {
					qid = "";
				}
				if (otherAnswer == null) {
					otherAnswer = "";
				}
				if (gps == null) {
					gps = "";
				}
				if (time == null) {
					time = "";
				}
				com.selvalia.taskmobile.common.util.AppLog.debug("from db!");

				allAnswers.getAnswers().add(
						createGpsAnswer(qid, answer, image, otherAnswer,
								type, gps, time));
			}
			// Removing and then re-adding lets each paging entry replace an equal one and places
			// it at the end of the list.
			allAnswers.getAnswers().removeAll(allAnswers.getAnswers_paging());
			allAnswers.getAnswers().addAll(allAnswers.getAnswers_paging());
			if (allAnswers.getAnswers_paging() != null) {
				allAnswers.getAnswers_paging().clear();
			}

		}

	}

	private String lastPathSegment(String data) {
		// For "a/b/c.jpg" this gives "c.jpg"; with no slash, lastIndexOf returns -1, so the whole
		// string is returned.
		return data.substring(data.lastIndexOf("/") + 1, data.length());
	}

	/**
	 * 从外部存储器得到主任务下所有的问题
	 */
	private void loadTaskFromFile() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String sdcardPath = Environment.getExternalStorageDirectory()
					.getPath();

			// The path is the external storage root plus topicDir plus "/<taskId>.txt"; nothing
			// loads unless the storage is mounted.
			File saveF = new File(sdcardPath
					+ com.selvalia.taskmobile.common.util.AppConstants.topicDir
					+ File.separator + taskId + ".txt");
			if (saveF.exists()) {
				String result;
				try {
					FileInputStream is;
					is = new FileInputStream(saveF);
					// The buffer is sized from available() and filled by a single read; the bytes
					// are decoded with the platform default charset.
					int length = is.available();
					byte[] buffer = new byte[length];
					is.read(buffer);
					is.close();
					result = new String(buffer);
					Gson gson = new Gson();
					// The loading dialog is dismissed before parsing, so it closes whether or not
					// the data is accepted.
					loadingDialog.dismiss();
					retData = new QuestionRetData();
					if (result != null) {
						retData = gson.fromJson(result, QuestionRetData.class);
					}
					if (retData.getRetStatus() != null) {
						// Task settings are applied only for retCode "100"; any other code shows
						// the server's errMsg.
						if ("100".equals(retData.getRetStatus().getRetCode())) {
							questions = (ArrayList<Question>) retData
									.getRetData().getTask().getQuestion();
							for (int i = 0; i < questions.size(); i++) {
								// A question number cached under the question id overrides the
								// number in the file.
								String qnum = (String) cachedValues
										.get((questions.get(i)).getId());
								if (!com.selvalia.taskmobile.common.util.CommonUtils.isEmpty(qnum)) {
									questions.get(i).setQuestionNum(qnum);
								}
							}
							uploadLater = retData.getRetData().getTask()
									.getUploadLater();
							if (!com.selvalia.taskmobile.common.util.CommonUtils.isEmpty(retData
									.getRetData().getTask().getFuzzyValve())) {
								// Only the part before the first underscore is parsed, so "0.8_1"
								// gives 0.8. A non-numeric part throws NumberFormatException,
								// which is not caught here.
								threshold = Double.parseDouble(retData
										.getRetData().getTask().getFuzzyValve()
										.split("_")[0]);
							}
							if (!com.selvalia.taskmobile.common.util.CommonUtils.isEmpty(retData
									.getRetData().getTask().getCheckOblique())) {
								checkOblique = Double.parseDouble(retData
										.getRetData().getTask()
										.getCheckOblique().split("_")[0]);
							}
							if (!com.selvalia.taskmobile.common.util.CommonUtils.isEmpty(retData
									.getRetData().getTask()
									.getPictureQuality())) {
								pictureQuality = retData.getRetData().getTask()
										.getPictureQuality();
							}
							issku = retData.getRetData().getTask().getIssku();
							uploadDistance = retData.getRetData().getTask()
									.getUploaddistance();
							// Stored temporary rows are deleted when issku is "1" or temp3 is set.
							// A second call finds nothing left to delete.
							if ("1".equals(issku)) {
								saveTempTask(taskId);
							}
							if (!com.selvalia.taskmobile.common.util.CommonUtils.isEmpty(retData
									.getRetData().getTask().getTemp3())) {
								saveTempTask(taskId);
							}
						} else {
							Toast.makeText(context,
									retData.getRetStatus().getErrMsg(),
									0).show();
						}
					} else {
						Toast.makeText(context,
								"数据错误", 0)
								.show();
					}

				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public int getVersionCode(Activity context) {
		// The result stays -1 when the package is not found.
		int versionCode = -1;
		try {
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = packInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 删除该任务暂存的问题记录
	 *
	 * @param taskId
	 */
	private void saveTempTask(String taskId) {
		// A null or empty taskId deletes nothing.
		if (!com.selvalia.taskmobile.common.util.CommonUtils.isEmpty(taskId)) {
			db.deleteByWhere(QuestionTempSave.class, "taskId='"
					+ taskId.replace("'", "''") + "' and mytype='Question'");
		}

	}


}
