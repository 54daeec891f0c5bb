package com.selvalia.taskmobile.entity;

import java.util.List;

/**
 * Reply with a booked bag: its name, total price, counts of tasks and addresses, and per task the
 * final price and how many the user did.
 */
public class ZongbaoData {

	private RetStatus retStatus;
	private RetDataBean retData;

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public RetDataBean getRetData() {
		return retData;
	}

	public static class RetDataBean {

		private TasksBean tasks;

		public TasksBean getTasks() {
			return tasks;
		}

		public static class TasksBean {

			private List<TaskBean> task;
			private String bagName;
			private double totalPrice;
			private int taskCount;
			private int addressCount;

			public List<TaskBean> getTask() {
				return task;
			}

			public String getBagName() {
				return bagName;
			}

			public double getTotalPrice() {
				return totalPrice;
			}

			public int getTaskCount() {
				return taskCount;
			}

			public int getAddressCount() {
				return addressCount;
			}

			public static class TaskBean {

				private String taskName;
				private String finalPrice;
				private String myCount;

				public String getTaskName() {
					return taskName;
				}

				public String getFinalPrice() {
					return finalPrice;
				}

				public String getMyCount() {
					return myCount;
				}
			}
		}
	}
}
