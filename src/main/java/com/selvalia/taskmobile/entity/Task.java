package com.selvalia.taskmobile.entity;

/**
 * Payload of QuestionRetData: the task whose questionnaire is fetched.
 */
public class Task {

	private MainTaskData task;

	public MainTaskData getTask() {
		return task;
	}
}
