/*
 * Carries one question's settings as plain strings, plus a nested Val, so the question can be
 * handed between Android components as a Parcelable. writeToParcel flattens every field into the
 * parcel in a fixed order, and the private Parcel constructor, reached through CREATOR, reads them
 * back in that same order, so the two lists together form one wire format. The nested Val is not
 * parcelled itself: it is turned into JSON text with Gson on write and parsed back on read. The
 * public no-argument constructor and the setters build instances field by field.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class Question_Paging implements Parcelable {
	/**
	 * Every question attribute here is a String, including numeric-looking ones such as maxValue,
	 * minValue, inputNum and standardScore; this class does no parsing or range checks on any of
	 * them.
	 */
	private String explainMedia;
	private String id;
	private String indexOwner;
	private String inputNum;
	private String maxValue;
	private String minValue;
	private String multiText;
	private String mustAnswer;
	private String optionValue;
	private String optionMedia;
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
	 * 文件夹名称，主要是所属素材文件名称
	 */
	private String folderName;
	/**
	 * val is the only field that is not a String; it crosses the parcel as Gson JSON, so Val must
	 * be a type Gson can map to and from JSON.
	 */
	private Val val;
	
	public String getFolderName() {
		return folderName;
	}
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public Val getVal() {
		return val;
	}
	public void setVal(Val val) {
		this.val = val;
	}
	/**
	 * Must read exactly as many strings, in exactly the order, that writeToParcel writes. A
	 * skipped or swapped read raises no error, but it shifts every later value into the wrong
	 * field.
	 */
	private Question_Paging(Parcel source) {
		explainMedia = source.readString();
		id = source.readString();
		indexOwner = source.readString();
		inputNum = source.readString();
		maxValue = source.readString();
		minValue = source.readString();
		multiText = source.readString();
		mustAnswer = source.readString();
		optionValue = source.readString();
		optionMedia = source.readString();
		otherText = source.readString();
		questionOrder = source.readString();
		logic = source.readString();
		questionNum = source.readString();
		random = source.readString();
		standardScore = source.readString();
		taskid = source.readString();
		title = source.readString();
		titleMedia = source.readString();
		titleMediaType = source.readString();
		type = source.readString();
		uploadNum = source.readString();
		variables = source.readString();
		endCondition = source.readString();
		// status, folderName and val (as its JSON text) are last both here and in writeToParcel, so
		// a new field appended after them must be appended in both places.
		status = source.readString();
		folderName = source.readString();
		// A null val is written as the JSON text null, which Gson parses back to null, so a
		// missing Val survives the round trip as null.
		val = new Gson().fromJson(source.readString(), Val.class);
	}
	
	/**
	 * Returns 0 because the parcel holds only strings and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Ignores flags and always writes 27 strings: the 26 String fields, then val as JSON. A null
	 * field is written as a null string and reads back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(explainMedia);
		dest.writeString(id);
		dest.writeString(indexOwner);
		dest.writeString(inputNum);
		dest.writeString(maxValue);
		dest.writeString(minValue);
		dest.writeString(multiText);
		dest.writeString(mustAnswer);
		dest.writeString(optionValue);
		dest.writeString(optionMedia);
		dest.writeString(otherText);
		dest.writeString(questionOrder);
		dest.writeString(logic);
		dest.writeString(questionNum);
		dest.writeString(random);
		dest.writeString(standardScore);
		dest.writeString(taskid);
		dest.writeString(title);
		dest.writeString(titleMedia);
		dest.writeString(titleMediaType);
		dest.writeString(type);
		dest.writeString(uploadNum);
		dest.writeString(variables);
		dest.writeString(endCondition);
		dest.writeString(status);
		dest.writeString(folderName);
		// A new Gson instance is created on each call. The JSON for val must stay the last value
		// written, to match the constructor's last read.
		dest.writeString(new Gson().toJson(val));
	}
	
	/**
	 * Android finds this public static field named CREATOR to rebuild single objects and arrays of
	 * Question_Paging from a parcel.
	 */
	public static final Parcelable.Creator<Question_Paging> CREATOR = new Parcelable.Creator<Question_Paging>() {

		@Override
		public Question_Paging createFromParcel(Parcel source) {
			return new Question_Paging(source);
		}

		@Override
		public Question_Paging[] newArray(int size) {
			return new Question_Paging[size];
		}
	};

	public String getExplainMedia() {
		return explainMedia;
	}

	public void setExplainMedia(String explainMedia) {
		this.explainMedia = explainMedia;
	}

	public String getEndCondition() {
		return endCondition;
	}

	public void setEndCondition(String endCondition) {
		this.endCondition = endCondition;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIndexOwner() {
		return indexOwner;
	}

	public void setIndexOwner(String indexOwner) {
		this.indexOwner = indexOwner;
	}

	public String getInputNum() {
		return inputNum;
	}

	public void setInputNum(String inputNum) {
		this.inputNum = inputNum;
	}

	public String getLogic() {
		return logic;
	}

	public void setLogic(String logic) {
		this.logic = logic;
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

	public String getVariables() {
		return variables;
	}

	public void setVariables(String variables) {
		this.variables = variables;
	}

	public String getUploadNum() {
		return uploadNum;
	}

	public void setUploadNum(String uploadNum) {
		this.uploadNum = uploadNum;
	}

	/**
	 * Returns the same instance held in the CREATOR field.
	 */
	public static Parcelable.Creator<Question_Paging> getCreator() {
		return CREATOR;
	}

	/**
	 * Leaves every field, val included, null until the setters fill them. Such an instance still
	 * parcels, because null strings are allowed and a null val becomes the JSON null.
	 */
	public Question_Paging() {
		super();
	}
}
