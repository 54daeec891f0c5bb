/*
 * Carries one task row as plain String fields with getters only, filled in from outside. It is
 * Serializable, so a list of tasks can go into a Parcel through writeList.
 */
package com.selvalia.taskmobile.entity;

import java.io.Serializable;

/**
 * One task of the user, the element of MyTaskData.task and MapTaskData.task. MapTaskData
 * writes the list with Parcel.writeList, so it is Serializable.
 */
public class MyTask implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after the class changes, as
	 * long as the field types stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field is a String holding the value as text, including counts, rewards and times; none
	 * is parsed here.
	 */
	private String status;
	private String taskId;
	private String subTaskId;
	private String taskName;
	private String range;
	private String addressStatus;
	private String reward;
	private String executeNum;
	private String workRange;
	private String endTime;
	private String cycle;
	private String mark;
	private String owner_id;

	public String getStatus() {
		return status;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getSubTaskId() {
		return subTaskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public String getRange() {
		return range;
	}

	public String getAddressStatus() {
		return addressStatus;
	}

	public String getReward() {
		return reward;
	}

	public String getExecuteNum() {
		return executeNum;
	}

	public String getWorkRange() {
		return workRange;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getCycle() {
		return cycle;
	}

	public String getMark() {
		return mark;
	}

	public String getOwner_id() {
		return owner_id;
	}
}
