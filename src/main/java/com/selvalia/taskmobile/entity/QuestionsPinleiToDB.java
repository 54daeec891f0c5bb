package com.selvalia.taskmobile.entity;

/**
 * The JSON of a task's category sub-questionnaires (a QuestionRetData_PinleiList), kept in the
 * afinal table by subjectId (the task id).
 */
public class QuestionsPinleiToDB {

	private int id;
	private String subjectId;
	private String questionData;

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getQuestionData() {
		return questionData;
	}

	public void setQuestionData(String questionData) {
		this.questionData = questionData;
	}
}
