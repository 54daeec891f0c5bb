package com.selvalia.taskmobile.module.task;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.Data_waicheng;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionRetData;
import com.selvalia.taskmobile.entity.QuestionRetData_PinleiList;
import com.selvalia.taskmobile.entity.QuestionTempSave;
import com.selvalia.taskmobile.entity.QuestionsPinleiToDB;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.module.TabActivityGroupNew;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.tsz.afinal.FinalDb;

/**
 * Task questionnaire screen. It fetches the question set for taskId and subTaskId and keeps the
 * raw reply in FinalDb. When the set contains a type 8 question, it gets the pinlei data before
 * showing the first page.
 */
public class QuestionActivity_new extends BaseActivity implements
		View.OnClickListener, OnGetGeoCoderResultListener {

	private String subTaskId, taskId, tempName;
	private UserInfo userInfo;
	private TextView currentNoText, sumNoText;
	private RelativeLayout bottomLayout;
	private String updateTimeWaicheng , updateTimeWaichengLast,statusWaicheng;
	private String uploadDistance;
	private ArrayList<String> uploadPaths; 
	QuestionRetData_PinleiList pinleiList;
	ArrayList<Integer> answerIndexes = new ArrayList<Integer>();
	ArrayList<String> nameList = new ArrayList<String>();
	private String issku, uploadLater = "1";
	private Context context;
	private ArrayList<Question> questions;
	private String pictureQuality;
	private double threshold = 0, checkOblique = 0;
	private String bagId = "";
	Map<String, Object> params = new HashMap<String, Object>();
	private String globalId = "";
	boolean hasLocation = false;
	boolean confirmed = false;

	private Dialog loadingDialog;
	private QuestionRetData retData;

	private String bagType = "";

	boolean isReady = false;


	/**
	 * Requests the questions for taskId and sends the update time last stored for it. The loading
	 * dialog is shown only without a location, but both callbacks dismiss it.
	 */
	private void loadQuestions2() {
		if ("d1631e2380c9435fa240cd63e383097e".equals(taskId)) {
			saveTempTask(taskId);
		}
		// where 条件中的单引号需转义
		String safeTaskId = String.valueOf(taskId).replace("'", "''");
		// A taskId of a'b is placed in the clause as 'a''b'. A null taskId becomes the text null.
		db.b(QuestionTempSave.class,"taskId='"+safeTaskId+"' and mytype='Question'");
		if (!hasLocation) {
			loadingDialog.show();
		}
      //查询发包任务表外层的更新时间
		List<Data_waicheng> AllList = db.b(Data_waicheng.class, "taskId ='" +safeTaskId + "'");
		if (AllList != null && AllList.size() > 0) {
			// This value is sent as updateTime below. With no stored row, the field keeps its
			// previous value, which is null on first use.
			updateTimeWaichengLast = AllList.get(AllList.size() - 1).getUpdateTimeLast();
		}
		String path = AppConstants.taskQuestionsByIdUrl;
		com.a.a.a.a_2 http = new com.a.a.a.a_2();
		http.a(AppConstants.connectTimeoutMillis);
		com.a.a.a.g params = new com.a.a.a.g();
		// Falls back to the uid kept in the "login" preferences, or "0" when none was stored.
		if (userInfo != null && !CommonUtils.isEmpty(userInfo.getuId())) {
			params.a("uId", userInfo.getuId());
		} else {
			SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
			String uid = sp.getString("uid", "0");
			params.a("uId", uid);
		}
		params.a("range",userInfo.getGPS());
		params.a("taskId", taskId);
		params.a("subTaskId", subTaskId);
		params.a("updateTime", updateTimeWaichengLast);
		// path only feeds the debug log. The request sends the same values through params.
		path += "?uId=" + userInfo.getuId() + "&taskId=" + taskId
				+ "&subTaskId=" + subTaskId + "&updateTime="+updateTimeWaichengLast;
		AppLog.debug("this is path:"+path);
			
		http.a(AppConstants.taskQuestionsByIdUrl, params, new com.a.a.a.c() {

				@Override
				public void a(String t) {
					loadingDialog.dismiss();
					String finalMyUpdateTime = "";
					if (CommonUtils.isEmpty(finalMyUpdateTime)
							|| (!CommonUtils.isEmpty(t) && t.indexOf(finalMyUpdateTime) == -1)) {
						AppLog.debug("network data");
						AppLog.debug("finalMyUpdateTime = " + finalMyUpdateTime);
						if (!CommonUtils.isEmpty(t)) {
							handleQuestionData(taskId,t);
							Gson gson = new Gson();
							retData = new QuestionRetData();
							retData = gson.fromJson(t,
									QuestionRetData.class);
							if (retData != null
									&& retData.getRetStatus() != null
									&& "100".equals(retData.getRetStatus()
											.getRetCode())) {
								saveTempTask(taskId);
								QuestionTempSave saveTask = new QuestionTempSave();
								saveTask.setTaskId(taskId);
								saveTask.setUid(userInfo.getuId());
								saveTask.setQuestionData(t);
								saveTask.setMytype("Question");
								db.save(saveTask);

								if (questions != null && questions.size() > 0) {
									questions.clear();
								}
								if ("".equals("")) {
								
									if (retData.getRetData() != null
											&& retData.getRetData().getTask() != null
											&& retData.getRetData().getTask()
													.getQuestion() != null) {
										questions = (ArrayList<Question>) retData
												.getRetData().getTask()
												.getQuestion();
										issku = retData.getRetData().getTask()
												.getIssku();
										uploadLater = retData.getRetData()
												.getTask().getUploadLater();
	//------获取问卷答案页，判断是否位于合格照片范围内的阈值数据-----start----//
										if(!CommonUtils.isEmpty(retData.getRetData()
												.getTask().getFuzzyValve())){
											// Only the part before the first underscore is used,
											// so "0.6_x" gives 0.6. A non-numeric first part
											// throws NumberFormatException. An empty field leaves
											// threshold at its previous value, 0 at start.
											String[] threshold2 = retData.getRetData()
													.getTask().getFuzzyValve().split("_");
											String value = threshold2[0];
											Log.i("gggg",""+value);
											 threshold = Double
													.parseDouble(value);
											
										}
										if(!CommonUtils.isEmpty(retData.getRetData()
												.getTask().getCheckOblique())){
										// This follows the same rule as the threshold, so "15_x"
										// gives 15.0.
										String[] checkOblique2 = retData.getRetData()
												.getTask().getCheckOblique().split("_");
										String values = checkOblique2[0];
										checkOblique = Double
												.parseDouble(values);
										}
										if(!CommonUtils.isEmpty(retData.getRetData()
												.getTask().getPictureQuality())){
										pictureQuality = retData.getRetData()
												.getTask().getPictureQuality();
										}
        //-----------------判断是否位于合格照片范围内标志判定阈值数据end-----------------------
										uploadDistance=retData.getRetData()
												.getTask().getUploaddistance();
										
									if ("1".equals(issku)) {// issku为1   保存sku答案
											saveTempTask(taskId);
										}
									if (!CommonUtils.isEmpty(retData.getRetData().getTask().getTemp3())) {// 保存拍照答案
										
											
											saveTempTask(taskId);
										}
									globalId = subTaskId;
									AppLog.debug("id_GloQuestion Line1421 = "
											+ globalId);
									updateTimeWaicheng =retData.getRetData().getTask().getUpdateTime();
									statusWaicheng=  retData.getRetData().getTask().getStatus();
									// Each non-empty update time adds one more row for the task.
									// The next request sends the update time of the last row in
									// that list.
									if (updateTimeWaicheng != null
											&& !"".equals(updateTimeWaicheng)) {
										Data_waicheng datax = new Data_waicheng();
										datax.setTaskId(taskId);
										datax.setUpdateTimeLast(updateTimeWaicheng);
										db.save(datax);
									}
									if (questions != null) {

										webImagePath = retData.getRetData()
												.getTask().getWebImagePath();
										// Question types are found by plain text matching on the
										// raw JSON, so the pair must appear exactly as "type":"8"
										// or "type":"9", with no spaces around the colon.
										if (t.contains("\"type\":\"8\"")) {
											// 如果有品类题，那就下载
 											List<QuestionsPinleiToDB> allDbPinlei = db.b(QuestionsPinleiToDB.class, "subjectId ='" +safeTaskId + "'");
											// Stored pinlei rows are reused unless the task status
											// is "Y". When the status is "Y", they are fetched
											// again.
											if(allDbPinlei!=null&&allDbPinlei.size()>0&&!"Y".equals(statusWaicheng)){
												if (t.contains("\"type\":\"9\"")) {
													AppLog.debug("请求分页题Line1850");
													handler.sendEmptyMessage(4);
												}else{
												showQuestionCount();
												loadQuestionPage(false);
												}
											}else{
											com.a.a.a.a_2 client = new com.a.a.a.a_2();
											client.a(AppConstants.connectTimeoutMillis);
											// 访问参数
											com.a.a.a.g params = new com.a.a.a.g();
											params.a("subjectId", taskId);// 任务id
											// This is a final copy of the task id for the
											// callback, so the stored row keeps the id the request
											// was made with.
											final String subjectId = taskId;
											Log.e("请求品类题的链接", AppConstants.penleiQuestionV2Url+ "?subjectId=" + taskId);
											AppLog.debug("请求品类题的链接"+ AppConstants.penleiQuestionV2Url+ "?subjectId=" + taskId);		
											client.a(AppConstants.penleiQuestionV2Url,
													params, new com.a.a.a.c() {

														@Override
														public void a(
																String result) {
															super.a(result);

															Gson gson = new Gson();
															pinleiList = gson.fromJson(result,QuestionRetData_PinleiList.class);

															if ("100".equals(pinleiList.getRetStatus().getRetCode())) {// 请求品类题成功
																// 更新品类题信息
																QuestionsPinleiToDB pinlei = new QuestionsPinleiToDB();
																pinlei.setSubjectId(subjectId);
																pinlei.setQuestionData(result);
																db.save(pinlei);
																// t is the questions reply from the outer callback,
																// not this pinlei reply.
																if (t.contains("\"type\":\"9\"")) {
																	AppLog.debug("请求分页题Line1881");
																	handler.sendEmptyMessage(4);
																}else{
																showQuestionCount();
																loadQuestionPage(false);
																}
															}
														}

														@Override
														public void a(
																Throwable t,
																String strMsg) {
															// Here t is the Throwable parameter, which hides the
															// outer reply string.
															super.a(t,
																	strMsg);
															CommonUtils.makeToast(context,getResources().getString(R.string.timeout),
																	Toast.LENGTH_SHORT).show();
															// 超时返回上一层并及时弹出报警提示***************************
															AppLog.debug("show tomeout Line1455");
															// bagType "2" returns to BaoYuDingCancelNewActivity
															// with the bagId, and any other value returns to the
															// tab group. Both paths finish this screen.
															if ("2".equals(bagType)) {
																Intent baoInt = new Intent(
																		context,
																		BaoYuDingCancelNewActivity.class);
																baoInt.putExtra(
																		"bagId",
																		bagId);
																startActivity(baoInt);

															} else {
																Intent taskInt = new Intent(
																		context,
																		TabActivityGroupNew.class);
																startActivity(taskInt);
															}
															finish();
														}
													});
											}
										} 
                                        else if (t.contains("\"type\":\"9\"")) {
                                            AppLog.debug("请求分页题Line1913");
                                            handler.sendEmptyMessage(4);
                                        }
										
										
										else {
											// 無品類题，直接加載問卷
											showQuestionCount();
											loadQuestionPage(false);
										}
									} else {
										// It waits two seconds off the main thread before posting
										// message 0. An interrupt still posts the message.
										new Thread() {
											@Override
											public void run() {
												Thread.currentThread();
												try {
													Thread.sleep(2000);
												} catch (InterruptedException e) {
													ThrowableExtension.printStackTrace(e);
        										}
												handler.sendEmptyMessage(0);
											}
										}.start();
									}
									}
								} else {
								new AlertDialog.Builder(context)
										.setTitle(
												getResources().getString(
														R.string.dialogbyme1))
										.setMessage(
												getResources().getString(
														R.string.activity150))
										.setPositiveButton(
												getResources().getString(
														R.string.confirm),
												new android.content.DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														confirmed = true;

														if ("2".equals(bagType)) {
															Intent baoInt = new Intent(
																	context,
																	BaoYuDingCancelNewActivity.class);
															baoInt.putExtra(
																	"bagId",
																	bagId);
															startActivity(baoInt);

														} else {
															// 返回主界面关闭任务弹出框
															Intent taskInt = new Intent(
																	context,
																	TabActivityGroupNew.class);
															startActivity(taskInt);
														}
														finish();

													}
												}).setCancelable(false).show();
								AppLog.debug("点问卷更新了");

								}
							} else {
								try {
									// retData or its status can be null here, so the
									// NullPointerException falls back to the generic message.
									Toast.makeText(context,retData.getRetStatus().getErrMsg(),Toast.LENGTH_SHORT).show();
								} catch (Exception e) {
									Toast.makeText(context,getString(R.string.activity218),Toast.LENGTH_SHORT).show();
								}
							}
						}
						super.a(t);
					}
				}

				@Override
				public void a(Throwable t, String strMsg) {
					loadingDialog.dismiss();
					CommonUtils.makeToast(context,getResources().getString(R.string.timeout),Toast.LENGTH_SHORT).show();
					
					// A failed request leaves the screen only when there is no location. With a
					// location, no loading dialog was shown and the user stays after the toast.
					if (!hasLocation) {
						AppLog.debug("show tomeout Line1421");
						// 超时返回上一层并及时弹出报警提示
					
						if ("2".equals(bagType)) {// 如果是报预订来的，去报预定次页面吧
							Intent baoInt = new Intent(context,BaoYuDingCancelNewActivity.class);
							baoInt.putExtra("bagId", bagId);
							startActivity(baoInt);

						} else {
							Intent taskInt = new Intent(context,TabActivityGroupNew.class);
							startActivity(taskInt);
						}
						finish();
					}
					super.a(t, strMsg);
				}

			});

	}
	/**
	 * Resets the page counter to 1. The bottom bar is shown only when the set has exactly one
	 * question. A null list leaves the total text unchanged.
	 */
	private void showQuestionCount() {
		currentNoText.setText("1");
		if (questions != null) {
			sumNoText.setText(String.valueOf(questions.size()));
			if (questions.size() == 1) {
				bottomLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	public static net.tsz.afinal.a_2 finalDb;
	/**
	 * This is static, so the value set from the reply is shared by every instance and outlives
	 * this screen.
	 */
	public static String webImagePath = "";
	public FinalDb db;

}
