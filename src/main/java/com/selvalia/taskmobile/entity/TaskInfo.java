package com.selvalia.taskmobile.entity;

/**
 * The task being worked on, shared through one instance.
 */
public class TaskInfo {

	private static TaskInfo uniqueInstance;

	private String taskId;

	private TaskInfo() {
	}

	public static synchronized TaskInfo getUniqueInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new TaskInfo();
		}
		return uniqueInstance;
	}

	public String getTaskId() {
		return taskId;
	}
}
