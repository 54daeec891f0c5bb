package com.selvalia.taskmobile.entity;

/**
 * An answer set the server kept for the user: answers is the JSON of an AllSaveQuestionAnswer.
 */
public class MyBackupAnswer {

	private String responseid;
	private String subtaskid;
	private String answers;

	public String getResponseid() {
		return responseid;
	}

	public String getSubtaskid() {
		return subtaskid;
	}

	public String getAnswers() {
		return answers;
	}
}
