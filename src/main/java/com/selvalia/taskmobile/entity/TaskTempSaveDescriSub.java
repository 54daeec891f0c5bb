package com.selvalia.taskmobile.entity;

/**
 * The last sub-task list reply (taskData, JSON) of a task, kept in the afinal table by taskId
 * with the time it was saved (createTime, System.currentTimeMillis() as text).
 */
public class TaskTempSaveDescriSub {

	private int id;
	private String uid;
	private String taskId;
	private String taskData;
	private String createTime;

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

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
