/*
 * Holds one saved questionnaire submission as a Serializable bean: task and response identifiers,
 * timing strings, device and network details, several GPS strings, and two lists of
 * SaveQuestionAnswer entries. Callers fill it through setters and read it back through getters. No
 * method here validates a value or derives one field from another. The Android Location is the
 * only field that Java serialization skips, so a copy that is written and read back keeps every
 * other field but loses the location.
 */
package com.selvalia.taskmobile.entity;

import android.location.Location;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllSaveQuestionAnswer implements Serializable{
	/**
	 * Fixed stream version for Java serialization; changing it makes objects written under the old
	 * value fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Marked transient, so Java serialization skips it: after a write-and-read round trip it is
	 * null, and callers must set it again or fall back to the GPS strings.
	 */
	private transient Location myLocation;
	private String answer_time;
	public String getAnswer_time() {
		return answer_time;
	}
	public void setAnswer_time(String answer_time) {
		this.answer_time = answer_time;
	}
	private String upStatus;
	/**
	 * Primitive int, so it reads 0 until setUnUploadMediaNum is called, rather than null like the
	 * String fields.
	 */
	private int unUploadMediaNum;
	private String currentStartTime;
	private String owner_id;
	/**
	 * GPS, endGPS and doorGPS keep positions as plain strings, so unlike myLocation they survive
	 * serialization; their text format is whatever the caller passes in.
	 */
	private String GPS;
	private String responseId;
	private String uId;
	private String subTaskId;
	private String phone;
	private String taskId;
	private String reward;
	private String startTime;
	private String time;
	private String position;
	private String endTime;
	private String range;
	private String executeNum;
	private String workRange;
	private String addressStatus;
	private String ipOfProvince;
	private String systemVersion; // 手机的系统版本号
	private String PPZVersion; // 拍拍赚手机端检测版本号
	private String endGPS;
	private String netWorkStates;
	/**
	 * Read and written only through getPictureQuality and setPictureQuality; no accessor carries
	 * this field's own name.
	 */
	private String ifObliqueTask;
	/**
	 * Read and written only through getIfTesting and setIfTesting.
	 */
	private String ifObliqueUser;
	private String doorAddress;
	private String doorGPS;
	private String androidVersion;// 安卓版本
	private String appVersion;// app版本
	private String radio;//GPS开关。
	private String responseId_webtask; //作为一些通用信息放在这里
	private String taskId_webtask;
	private String status_webtask;
	private String weiDanRecommendedcode;//微单传过来的推荐码
	private String phoneIMEI;//手机IMEI
	private String phoneModel;//手机型号
	/**
	 * Exposed as getMark and setMark rather than under its own name.
	 */
	private String isMark;//是否作废
	private String title_son;

	private String title;
	/**
	 * Primitive int that reads 0 until setQuestionNO runs.
	 */
	private int questionNO;


	public String getTitle_son() {
		return title_son;
	}
	public void setTitle_son(String title_son) {
		this.title_son = title_son;
	}

	public String getCurrentStartTime() {
		return currentStartTime;
	}
	public void setCurrentStartTime(String currentStartTime) {
		this.currentStartTime = currentStartTime;
	}
	public int getUnUploadMediaNum() {
		return unUploadMediaNum;
	}
	public int getQuestionNO() {
		return questionNO;
	}
	public void setQuestionNO(int questionNO) {
		this.questionNO = questionNO;
	}
	public void setUnUploadMediaNum(int unUploadMediaNum) {
		this.unUploadMediaNum = unUploadMediaNum;
	}
	public String getUpStatus() {
		return upStatus;
	}
	public void setUpStatus(String upStatus) {
		this.upStatus = upStatus;
	}
	public String getRange() {
		return range;
	}
	public void setRange(String range) {
		this.range = range;
	}
	public String getExecuteNum() {
		return executeNum;
	}
	public void setExecuteNum(String executeNum) {
		this.executeNum = executeNum;
	}
	public String getWorkRange() {
		return workRange;
	}
	public void setWorkRange(String workRange) {
		this.workRange = workRange;
	}

	public String getAddressStatus() {
		return addressStatus;
	}
	public void setAddressStatus(String addressStatus) {
		this.addressStatus = addressStatus;
	}

	public String getTime() {
		return time;
	}
	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}



	/**
	 * Both answer lists start as empty ArrayLists, so the getters return a non-null list unless a
	 * setter is passed null. ArrayList is Serializable, but writing this object also needs every
	 * SaveQuestionAnswer element to be Serializable, or a NotSerializableException is thrown.
	 */
	private List<SaveQuestionAnswer> answers = new ArrayList<SaveQuestionAnswer>();
	private List<SaveQuestionAnswer> answers_paging = new ArrayList<SaveQuestionAnswer>();
	public String getGPS() {
		return GPS;
	}
	/**
	 * Parameter gPS is assigned to field GPS; the names differ in case, so nothing is shadowed and
	 * no this qualifier is needed.
	 */
	public void setGPS(String gPS) {
		GPS = gPS;
	}

	public String getResponseId() {
		return responseId;
	}
	public void setResponseId(String responseId) {
		this.responseId = responseId;
	}

	public String getuId() {
		return uId;
	}
	public void setuId(String uId) {
		this.uId = uId;
	}


	public String getSubTaskId() {
		return subTaskId;
	}
	public void setSubTaskId(String subTaskId) {
		this.subTaskId = subTaskId;
	}

	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public String getReward() {
		return reward;
	}
	public void setReward(String reward) {
		this.reward = reward;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	/**
	 * Returns the stored list itself, so adding or removing through the result changes this
	 * object's answers directly.
	 */
	public List<SaveQuestionAnswer> getAnswers() {
		return answers;
	}
	/**
	 * Keeps the caller's list reference instead of copying it, so later changes the caller makes
	 * to that list show here; passing null makes getAnswers return null.
	 */
	public void setAnswers(List<SaveQuestionAnswer> answers) {
		this.answers = answers;
	}
	public List<SaveQuestionAnswer> getAnswers_paging() {
		return answers_paging;
	}
	/**
	 * Same sharing rule as setAnswers: the given list is stored as is.
	 */
	public void setAnswers_paging(List<SaveQuestionAnswer> answers_paging) {
		this.answers_paging = answers_paging;
	}
	/**
	 * Returns null on a deserialized copy, because myLocation is transient.
	 */
	public Location getMyLocation() {
		return myLocation;
	}
	public void setMyLocation(Location myLocation) {
		this.myLocation = myLocation;
	}

	public String getOwner_id() {
		return owner_id;
	}
	public void setOwner_id(String owner_id) {
		this.owner_id = owner_id;
	}
	public String getSystemVersion() {
		return systemVersion;
	}
	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}
	public String getPPZVersion() {
		return PPZVersion;
	}
	public void setPPZVersion(String pPZVersion) {
		PPZVersion = pPZVersion;
	}
	public String getIpOfProvince() {
		return ipOfProvince;
	}
	public void setIpOfProvince(String ipOfProvince) {
		this.ipOfProvince = ipOfProvince;
	}
	public String getEndGPS() {
		return endGPS;
	}
	public void setEndGPS(String endGPS) {
		this.endGPS = endGPS;
	}
	public String getNetWorkStates() {
		return netWorkStates;
	}
	public void setNetWorkStates(String netWorkStates) {
		this.netWorkStates = netWorkStates;
	}
	public String getPictureQuality() {
		return ifObliqueTask;
	}
	public void setPictureQuality(String pictureQuality) {
		this.ifObliqueTask = pictureQuality;
	}
	public String getIfTesting() {
		return ifObliqueUser;
	}
	public void setIfTesting(String ifTesting) {
		this.ifObliqueUser = ifTesting;
	}
	public String getDoorAddress() {
		return doorAddress;
	}
	public void setDoorAddress(String doorAddress) {
		this.doorAddress = doorAddress;
	}
	public String getDoorGPS() {
		return doorGPS;
	}
	public void setDoorGPS(String doorGPS) {
		this.doorGPS = doorGPS;
	}
	public String getAndroidVersion() {
		return androidVersion;
	}
	public void setAndroidVersion(String androidVersion) {
		this.androidVersion = androidVersion;
	}
	public String getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public String getRadio() {
		return radio;
	}
	public void setRadio(String radio) {
		this.radio = radio;
	}
	public String getResponseId_webtask() {
		return responseId_webtask;
	}
	public void setResponseId_webtask(String responseId_webtask) {
		this.responseId_webtask = responseId_webtask;
	}
	public String getTaskId_webtask() {
		return taskId_webtask;
	}
	public void setTaskId_webtask(String taskId_webtask) {
		this.taskId_webtask = taskId_webtask;
	}
	public String getStatus_webtask() {
		return status_webtask;
	}
	public void setStatus_webtask(String status_webtask) {
		this.status_webtask = status_webtask;
	}
	public String getWeiDanRecommendedcode() {
		return weiDanRecommendedcode;
	}
	public void setWeiDanRecommendedcode(String weiDanRecommendedcode) {
		this.weiDanRecommendedcode = weiDanRecommendedcode;
	}
	public String getPhoneIMEI() {
		return phoneIMEI;
	}
	public void setPhoneIMEI(String phoneIMEI) {
		this.phoneIMEI = phoneIMEI;
	}
	public String getPhoneModel() {
		return phoneModel;
	}
	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}
	public String getMark() {
		return isMark;
	}
	public void setMark(String mark) {
		isMark = mark;
	}

}
