package com.selvalia.taskmobile.entity;

/**
 * When a task's questionnaire was last fetched (updateTimeLast), kept in the afinal table by
 * taskId.
 */
public class Data_waicheng {

	private int id;
	private String taskId;
	private String updateTimeLast;

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getUpdateTimeLast() {
		return updateTimeLast;
	}

	public void setUpdateTimeLast(String updateTimeLast) {
		this.updateTimeLast = updateTimeLast;
	}
}
