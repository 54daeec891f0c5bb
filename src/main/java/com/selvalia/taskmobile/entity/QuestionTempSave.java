/*
 * Row type for the afinal SQLite table named by the @Table annotation. Each row ties a uid and a
 * taskId to one stored questionData string, plus mytype. Every value is a String except the int
 * id.
 */
package com.selvalia.taskmobile.entity;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "QuestionTempSave")
public class QuestionTempSave {

	private int id;
	private String uid;
	private String questionData;
	// 问卷类型 品类还是原有问卷
	private String mytype;

	public String getMytype() {
		return mytype;
	}

	public void setMytype(String mytype) {
		this.mytype = mytype;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	private String taskId;

	public String getQuestionData() {
		return questionData;
	}

	public void setQuestionData(String questionData) {
		this.questionData = questionData;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}


}
