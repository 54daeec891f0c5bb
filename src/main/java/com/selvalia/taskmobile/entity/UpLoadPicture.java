/*
 * Holds a picture name together with the question id and type it belongs to, plus two timing
 * values and two extra strings, with no logic of its own.
 */
package com.selvalia.taskmobile.entity;

public class UpLoadPicture {
	private String picName;
	private String questionId;
	private String questionType;
	/**
	 * useTime and startTime are longs that stay 0 until set, because no constructor fills them.
	 */
	private long useTime;
	private String string;
	private String temp;
	private long startTime;
	
	public String getTemp() {
		return temp;
	}
	public void setTemp(String temp) {
		this.temp = temp;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	/**
	 * Leaves temp, string and both times unset; the four-argument form below also fills temp.
	 */
	public UpLoadPicture(String picName, String questionId, String questionType) {
		super();
		this.picName = picName;
		this.questionId = questionId;
		this.questionType = questionType;
	}
	
	public UpLoadPicture(String picName, String questionId,
			String questionType, String temp) {
		super();
		this.picName = picName;
		this.questionId = questionId;
		this.questionType = questionType;
		this.temp = temp;
	}
	public UpLoadPicture() {
	}
	public String getString() {
		return string;
	}
	public void setString(String string) {
		this.string = string;
	}
	public long getUseTime() {
		return useTime;
	}
	public void setUseTime(long useTime) {
		this.useTime = useTime;
	}
	public String getQuestionId() {
		return questionId;
	}
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	public String getPicName() {
		return picName;
	}
	public void setPicName(String picName) {
		this.picName = picName;
	}
	public String getQuestionType() {
		return questionType;
	}
	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}
	
}
