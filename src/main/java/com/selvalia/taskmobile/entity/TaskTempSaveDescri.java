package com.selvalia.taskmobile.entity;

/**
 * The last task description reply (taskData, JSON) of a task, kept in the afinal table by
 * taskId.
 */
public class TaskTempSaveDescri {

	private int id;
	private String uid;
	private String taskId;
	private String taskData;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskData() {
		return taskData;
	}

	public void setTaskData(String taskData) {
		this.taskData = taskData;
	}
}
