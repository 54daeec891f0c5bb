/*
 * Holds a question's settings as strings, including its own identifier quesPinleiId, and is marked
 * Serializable so standard Java serialization can store or pass it. It also has a Parcel-based
 * pair, a private constructor that reads fields and writeToParcel that writes them, which share
 * one order that is largely alphabetical by field name. That pair is tied only to each other, not
 * to Java serialization. Every stored value is a String, and there is no nested object to convert.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;

import java.io.Serializable;

public class Question_Pinlei implements Serializable {
	/**
	 * With the UID fixed at 1L, Java serialization accepts streams written before a field was
	 * added or removed, and fields absent from the stream come back as null.
	 */
	private static final long serialVersionUID = 1L;
	private String explainMedia;
	private String indexOwner;
	/**
	 * In the parcel layout this identifier is the fourth value, right after folderName, not where
	 * it is declared.
	 */
	private String quesPinleiId;
	private String inputNum;
	private String maxValue;
	private String minValue;
	private String multiText;
	private String mustAnswer;
	private String optionValue;
	private String optionMedia;
	/**
	 * 文件夹名称，主要是所属素材文件名称
	 */
	private String folderName;
	private String otherText;
	private String questionOrder;
	private String logic;
	private String questionNum;
	private String random;
	private String standardScore;
	private String taskid;
	private String title;
	private String titleMedia;
	private String titleMediaType;
	private String type;
	private String uploadNum;
	private String variables;
	private String endCondition;
	private String status;
	/**
	 * Reads 26 strings that must mirror writeToParcel one for one. Adding a field to one method
	 * but not the other silently shifts every value read after it.
	 */
	private Question_Pinlei(Parcel source) {
		endCondition = source.readString();
		explainMedia = source.readString();
		folderName = source.readString();
		quesPinleiId = source.readString();
		indexOwner = source.readString();
		inputNum = source.readString();
		logic = source.readString();
		maxValue = source.readString();
		minValue = source.readString();
		multiText = source.readString();
		mustAnswer = source.readString();
		optionMedia = source.readString();
		optionValue = source.readString();
		otherText = source.readString();
		questionNum = source.readString();
		questionOrder = source.readString();
		random = source.readString();
		standardScore = source.readString();
		// status sits between standardScore and taskid in the parcel, unlike its place among the
		// field declarations, so the declarations are no guide to the parcel layout.
		status = source.readString();
		taskid = source.readString();
		title = source.readString();
		titleMedia = source.readString();
		titleMediaType = source.readString();
		type = source.readString();
		uploadNum = source.readString();
		variables = source.readString();
	}
	/**
	 * Writes all 26 fields as strings in the order the Parcel constructor reads them and ignores
	 * flags. Null fields are written as null strings and read back as null.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(endCondition);
		dest.writeString(explainMedia);
		dest.writeString(folderName);
		dest.writeString(quesPinleiId);
		dest.writeString(indexOwner);
		dest.writeString(inputNum);
		dest.writeString(logic);
		dest.writeString(maxValue);
		dest.writeString(minValue);
		dest.writeString(multiText);
		dest.writeString(mustAnswer);
		dest.writeString(optionMedia);
		dest.writeString(optionValue);
		dest.writeString(otherText);
		dest.writeString(questionNum);
		dest.writeString(questionOrder);
		dest.writeString(random);
		dest.writeString(standardScore);
		dest.writeString(status);
		dest.writeString(taskid);
		dest.writeString(title);
		dest.writeString(titleMedia);
		dest.writeString(titleMediaType);
		dest.writeString(type);
		dest.writeString(uploadNum);
		dest.writeString(variables);
	}
	public String getExplainMedia() {
		return explainMedia;
	}
	public void setExplainMedia(String explainMedia) {
		this.explainMedia = explainMedia;
	}
	public String getIndexOwner() {
		return indexOwner;
	}
	public void setIndexOwner(String indexOwner) {
		this.indexOwner = indexOwner;
	}
	public String getQuesPinleiId() {
		return quesPinleiId;
	}
	public void setQuesPinleiId(String quesPinleiId) {
		this.quesPinleiId = quesPinleiId;
	}
	public String getInputNum() {
		return inputNum;
	}
	public void setInputNum(String inputNum) {
		this.inputNum = inputNum;
	}
	public String getMaxValue() {
		return maxValue;
	}
	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}
	public String getMinValue() {
		return minValue;
	}
	public void setMinValue(String minValue) {
		this.minValue = minValue;
	}
	public String getMultiText() {
		return multiText;
	}
	public void setMultiText(String multiText) {
		this.multiText = multiText;
	}
	public String getMustAnswer() {
		return mustAnswer;
	}
	public void setMustAnswer(String mustAnswer) {
		this.mustAnswer = mustAnswer;
	}
	public String getOptionValue() {
		return optionValue;
	}
	public void setOptionValue(String optionValue) {
		this.optionValue = optionValue;
	}
	
	public String getFolderName() {
		return folderName;
	}
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}
	public String getOptionMedia() {
		return optionMedia;
	}
	public void setOptionMedia(String optionMedia) {
		this.optionMedia = optionMedia;
	}
	public String getOtherText() {
		return otherText;
	}
	public void setOtherText(String otherText) {
		this.otherText = otherText;
	}
	public String getQuestionOrder() {
		return questionOrder;
	}
	public void setQuestionOrder(String questionOrder) {
		this.questionOrder = questionOrder;
	}
	public String getLogic() {
		return logic;
	}
	public void setLogic(String logic) {
		this.logic = logic;
	}
	public String getQuestionNum() {
		return questionNum;
	}
	public void setQuestionNum(String questionNum) {
		this.questionNum = questionNum;
	}
	public String getRandom() {
		return random;
	}
	public void setRandom(String random) {
		this.random = random;
	}
	public String getStandardScore() {
		return standardScore;
	}
	public void setStandardScore(String standardScore) {
		this.standardScore = standardScore;
	}
	public String getTaskid() {
		return taskid;
	}
	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitleMedia() {
		return titleMedia;
	}
	public void setTitleMedia(String titleMedia) {
		this.titleMedia = titleMedia;
	}
	public String getTitleMediaType() {
		return titleMediaType;
	}
	public void setTitleMediaType(String titleMediaType) {
		this.titleMediaType = titleMediaType;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUploadNum() {
		return uploadNum;
	}
	public void setUploadNum(String uploadNum) {
		this.uploadNum = uploadNum;
	}
	public String getVariables() {
		return variables;
	}
	public void setVariables(String variables) {
		this.variables = variables;
	}
	public String getEndCondition() {
		return endCondition;
	}
	public void setEndCondition(String endCondition) {
		this.endCondition = endCondition;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Returns 0, since only strings are written and no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}
}
