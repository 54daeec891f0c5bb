/*
 * Carries one sub-task as read from a reply: its ids, name, address, counts, rewards, ranges and
 * flags, plus the parent task's settings in SuperTaskBean. Each value is exposed through a getter
 * only. Apart from superTask, every field is a String, so callers parse numbers themselves and
 * must handle null when a key was absent. SuperTaskBean is Serializable too, so a sub-task and its
 * nested bean can be written into a Parcel and read back whole.
 */
package com.selvalia.taskmobile.entity;

import java.io.Serializable;

/**
 * One sub-task of a task, the element of SelectTaskData.task. SelectTaskData writes the list
 * with Parcel.writeList, so it is Serializable. range is "lat lng"; length is in metres.
 */
public class SelectTask implements Serializable {

	/**
	 * Fixed at 1 so serialized sub-tasks stay readable after compatible field changes. Changing it
	 * makes earlier serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * There are no setters, so these fields are filled only by a reflective parser or by
	 * deserialization.
	 */
	private String taskId;
	private String subTaskId;
	private String taskName;
	private String owner_id;
	private String realAddress;
	private String updateTime;
	/**
	 * executeNum and execute_num are distinct fields. A parser matching by field name fills each
	 * from its own key.
	 */
	private String executeNum;
	private String execute_num;
	private String vip_execute_num;
	private String hexecute_num;
	private String subTaskNum;
	private String range;
	private String workRange;
	private String addressStatus;
	private String mistakenlyclickrange;
	private String length;
	private String reward;
	private String sub_reward;
	private String sub_reward_H;
	private String canAnswer;
	private String canBook;
	private String cycle;
	private String DIY;
	private String mark;
	private String prewiew;
	/**
	 * This field must stay Serializable. A non-serializable, non-transient field would make
	 * writing the list fail with NotSerializableException.
	 */
	private SuperTaskBean superTask;

	public String getTaskId() {
		return taskId;
	}

	public String getSubTaskId() {
		return subTaskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public String getOwner_id() {
		return owner_id;
	}

	public String getRealAddress() {
		return realAddress;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getExecuteNum() {
		return executeNum;
	}

	public String getExecute_num() {
		return execute_num;
	}

	public String getVip_execute_num() {
		return vip_execute_num;
	}

	public String getHexecute_num() {
		return hexecute_num;
	}

	public String getSubTaskNum() {
		return subTaskNum;
	}

	public String getRange() {
		return range;
	}

	public String getWorkRange() {
		return workRange;
	}

	public String getAddressStatus() {
		return addressStatus;
	}

	public String getMistakenlyclickrange() {
		return mistakenlyclickrange;
	}

	public String getLength() {
		return length;
	}

	public String getReward() {
		return reward;
	}

	public String getSub_reward() {
		return sub_reward;
	}

	public String getSub_reward_H() {
		return sub_reward_H;
	}

	public String getCanAnswer() {
		return canAnswer;
	}

	public String getCanBook() {
		return canBook;
	}

	public String getCycle() {
		return cycle;
	}

	public String getDIY() {
		return DIY;
	}

	public String getMark() {
		return mark;
	}

	public String getPrewiew() {
		return prewiew;
	}

	public SuperTaskBean getSuperTask() {
		return superTask;
	}

	/**
	 * The parent task's settings that a sub-task carries.
	 */
	public static class SuperTaskBean implements Serializable {

		/**
		 * Fixed at 1 for the same reason as the outer class, since the bean is serialized together
		 * with its SelectTask.
		 */
		private static final long serialVersionUID = 1L;

		private String gpsStatus;
		private String radio;
		private String isCancel;

		public String getGpsStatus() {
			return gpsStatus;
		}

		public String getRadio() {
			return radio;
		}

		public String getIsCancel() {
			return isCancel;
		}
	}
}
