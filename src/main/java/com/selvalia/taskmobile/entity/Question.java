/*
 * Carries one questionnaire question with nearly every setting stored as a String, including
 * numeric ones such as limits, counts and mode codes; other code interprets these values. For
 * example, QuestionFactory parses type into an int to pick the question implementation. The class
 * is Parcelable, so a Question can move between Android components. writeToParcel and the private
 * Parcel constructor must walk the fields in the same order, and CREATOR links the two. The public
 * no-argument constructor leaves every field null, for callers that fill it through setters.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * 问题实体类
 */
public class Question implements Parcelable {

	/** 多媒体解释问题 mp3、png、mp4等*/
	private String explainMedia;
	private String id;
	/** 被执行变量，存储result的内容 */
	private String indexOwner;
	/** 最大输入长度 */
	private String inputNum;
	/** 最大输入值 */
	private String maxValue;
	/** 最小输入值 */
	private String minValue;
	/** 是否填空 */
	private String multiText;
	/** 是否必须做答 */
	private String mustAnswer;
	/** 选项值 */
	private String optionValue;
	/** 选项多媒体内容，即图片链接 */
	private String optionMedia;
	/** 是否显示“其他” */
	private String otherText;
	/** 答题的顺序，{(0：按照1,2,3....顺序) &（1：按照a,b,c,d顺序）&(2:乱序)} （数字）*/
	private String questionOrder;
	/** 文件夹名*/
	private String folderName;
	private String status;
	/** 类似跳转逻辑，相当于显示隐藏逻辑*/
	private String logic;
	/** 题目编号 */
	private String questionNum;
	/** 请问此题是否要随机 */
	private String random;
	/** 每个问题的标准答案 */
	private String standardScore;
	/** 问题所属任务id */
	private String taskid;
	/** 标题 */
	private String title;
	/** 题目多媒体内容 */
	private String titleMedia;
	/** 题目多媒体类型 (是否多媒体和媒体类型一个字段)（1是音频，2是视频，3是图片，0为无）*/
	private String titleMediaType;
	/** 问题类型 */
	private String type;

	/** 是否允许上传图片 */
	private String uploadNum;

	private String variables;


	/** 填空题填空模式 1:自动跳格 3:固定格式(数字) 2:手动模式*/
	private String fillMode;
	/** 上传图片规则之图片类型{(return 0;);(if (1) return 1; else return 0;);(if (2) return 2; else return 0;);(3为空白直接上传)}*/
	private String imageType;
	/** 上传图片规则之文字图片比例【文字】比值*/
	private String mRatio;
	/** 上传图片规则之文字图片比例【图片】比值*/
	private String mNum;
	/** 上传图片规则之上传图片张数*/
	private String uploadNumMax;
	/** 上传图片规则之检测歪斜*/
	private String checkOblique;
	/** 上传图片规则之检测模糊*/
	private String checkFuzzy;
	/** 上传图片规则之输出原图*/
	private String isOutputImage;
	/** 上传图片规则之是否拼接*/
	private String checkStich;
	/** 是否是答题-置灰用的*/
	private Val val;


	/** 是否最后一段录音 */
	private String isLastRecording;
	/** 单段最长录音时间（秒）*/
	private String maxRecordTime;
	/** 是否可终止条目*/
	private String isCanStop;
	/** 是否结束流程 0 正常，1：结束问卷流程，2：不再作答该问题*/
	private String endCondition;

	/**
	 * The accessors from here down to setStatus cover the upload-image rules, fill mode and folder
	 * name. They store and return the raw strings, so a value such as an uploadNumMax of "3" must
	 * be parsed by the caller before it is compared as a number.
	 */
	public String getCheckStich() {
		return checkStich;
	}

	public void setCheckStich(String checkStich) {
		this.checkStich = checkStich;
	}

	public String getIsOutputImage() {
		return isOutputImage;
	}

	public void setIsOutputImage(String isOutputImage) {
		this.isOutputImage = isOutputImage;
	}

	/**
	 * getmNum and getmRatio mirror the field names mNum and mRatio. Together they store the text
	 * side and the image side of the text-to-image ratio rule as two separate strings.
	 */
	public String getmNum() {
		return mNum;
	}

	public void setmNum(String mNum) {
		this.mNum = mNum;
	}

	public String getmRatio() {
		return mRatio;
	}

	public void setmRatio(String mRatio) {
		this.mRatio = mRatio;
	}

	public String getUploadNumMax() {
		return uploadNumMax;
	}

	public void setUploadNumMax(String uploadNumMax) {
		this.uploadNumMax = uploadNumMax;
	}

	/**
	 * getObliqueValve and setObliqueValve read and write checkOblique; this class has no accessor
	 * named after that field, so code that needs the oblique-check setting must use this pair.
	 */
	public String getObliqueValve() {
		return checkOblique;
	}

	public void setObliqueValve(String checkOblique) {
		this.checkOblique = checkOblique;
	}

	public String getCheckFuzzy() {
		return checkFuzzy;
	}

	public void setCheckFuzzy(String checkFuzzy) {
		this.checkFuzzy = checkFuzzy;
	}

	public String getImageType() {
		return imageType;
	}

	public void setImageType(String imageType) {
		this.imageType = imageType;
	}

	public String getFillMode() {
		return fillMode;
	}

	public void setFillMode(String fillMode) {
		this.fillMode = fillMode;
	}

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

	/**
	 * val is the only field that is not a String; a Parcel carries it as its JSON text.
	 */
	public Val getVal() {
		return val;
	}

	public void setVal(Val val) {
		this.val = val;
	}

	/**
	 * Rebuilds a Question by reading values in the exact sequence writeToParcel wrote them, which
	 * differs from the declaration order: logic follows questionOrder, and endCondition, status
	 * and fillMode follow variables. Parcel strings carry no names, so if one side gains or drops
	 * a field, every later read shifts by one. For example, if the read of endCondition were
	 * missing, endCondition would receive the status value and status would receive the fillMode
	 * value. The constructor is private, so other code reaches it only through CREATOR.
	 */
	private Question(Parcel in){
		this.explainMedia = in.readString();
		this.id = in.readString();
		this.indexOwner = in.readString();
		this.inputNum = in.readString();
		this.maxValue = in.readString();
		this.minValue = in.readString();
		this.multiText = in.readString();
		this.mustAnswer = in.readString();
		this.optionValue = in.readString();
		this.optionMedia = in.readString();
		this.otherText = in.readString();
		this.questionOrder = in.readString();
		this.logic = in.readString();
		this.questionNum = in.readString();
		this.random = in.readString();
		this.standardScore = in.readString();
		this.taskid = in.readString();
		this.title = in.readString();
		this.titleMedia = in.readString();
		this.titleMediaType = in.readString();
		this.type = in.readString();
		this.uploadNum = in.readString();
		this.variables = in.readString();
		this.endCondition = in.readString();
		this.status = in.readString();
		this.fillMode = in.readString();
		this.isLastRecording = in.readString();
		this.maxRecordTime = in.readString();
		this.isCanStop = in.readString();
		this.folderName = in.readString();
		this.imageType = in.readString();
		this.mRatio = in.readString();
		this.mNum = in.readString();
		this.uploadNumMax = in.readString();
		this.checkOblique = in.readString();
		this.checkFuzzy = in.readString();
		this.isOutputImage = in.readString();
		this.checkStich = in.readString();
		// Decodes the last string written by writeToParcel back into a Val with a fresh Gson
		// instance. A null val was written as the JSON literal null and decodes back to null.
		this.val = new Gson().fromJson(in.readString(), Val.class);
	}

	/**
	 * Writes all 38 String fields and then val, in the same order the Parcel constructor reads
	 * them. flags is not consulted, so the output is the same whatever flags the caller passes.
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
		dest.writeString(fillMode);
		dest.writeString(isLastRecording);
		dest.writeString(maxRecordTime);
		dest.writeString(isCanStop);
		dest.writeString(folderName);
		dest.writeString(imageType);
		dest.writeString(mRatio);
		dest.writeString(mNum);
		dest.writeString(uploadNumMax);
		dest.writeString(checkOblique);
		dest.writeString(checkFuzzy);
		dest.writeString(isOutputImage);
		dest.writeString(checkStich);
		// Must remain the final write because the Parcel constructor decodes val last; each call
		// converts it with a new Gson instance.
		dest.writeString(new Gson().toJson(val));
	}

	/**
	 * Android looks up this public static CREATOR field to rebuild Parcelable objects.
	 * createFromParcel delegates to the private Parcel constructor, and newArray supplies typed
	 * Question arrays, for example when a Question[] is read from a Parcel.
	 */
	public static final Parcelable.Creator<Question> CREATOR = new Creator<Question>() {
		
		@Override
		public Question createFromParcel(Parcel source) {
			return new Question(source);
		}

		@Override
		public Question[] newArray(int size) {
			return new Question[size];
		}
	};

	/**
	 * Returns 0 because the written contents are only strings, with no file descriptors that would
	 * need the CONTENTS_FILE_DESCRIPTOR bit.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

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

	public String getIsLastRecording() {
		return isLastRecording;
	}

	public void setIsLastRecording(String isLastRecording) {
		this.isLastRecording = isLastRecording;
	}

	public String getMaxRecordTime() {
		return maxRecordTime;
	}

	public void setMaxRecordTime(String maxRecordTime) {
		this.maxRecordTime = maxRecordTime;
	}

	public String getIsCanStop() {
		return isCanStop;
	}

	public void setIsCanStop(String isCanStop) {
		this.isCanStop = isCanStop;
	}

	/**
	 * Returns the same CREATOR instance, giving callers a method-based route to the Parcel
	 * factory.
	 */
	public static Parcelable.Creator<Question> getCreator() {
		return CREATOR;
	}

	/**
	 * Every field, val included, stays null until set, so getType returns null on a fresh
	 * instance, and QuestionFactory would then fail in Integer.parseInt.
	 */
	public Question() {
		super();
	}

	

}
