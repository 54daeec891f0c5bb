package com.selvalia.taskmobile.entity;

/**
 * The JSON of a task's paging sub-questionnaires (a QuestionRetData_PagingList), kept in the
 * afinal table by subjectId (the task id).
 */
public class QuestionsPagingToDB {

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
