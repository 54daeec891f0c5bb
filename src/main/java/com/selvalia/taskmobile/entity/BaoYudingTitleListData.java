package com.selvalia.taskmobile.entity;

import java.util.List;

/**
 * Reply with the tasks of a bag for its list head: per task the price, how many addresses it
 * has and how many are done, its dates, and the task linked with it.
 */
public class BaoYudingTitleListData {

	private RetStatus retStatus;
	private TopListRetDataBean retData;

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public TopListRetDataBean getRetData() {
		return retData;
	}

	public static class TopListRetDataBean {

		private List<TopListTasksBean> tasks;

		public List<TopListTasksBean> getTasks() {
			return tasks;
		}

		public static class TopListTasksBean {

			private String taskid;
			private String taskName;
			private double myAvgPrice;
			private int totalCount;
			private int hasDone;
			private String startTime;
			private String endTime;
			private String linkedTask;

			public String getTaskid() {
				return taskid;
			}

			public String getTaskName() {
				return taskName;
			}

			public double getMyAvgPrice() {
				return myAvgPrice;
			}

			public int getTotalCount() {
				return totalCount;
			}

			public int isHasDone() {
				return hasDone;
			}

			public String getStartTime() {
				return startTime;
			}

			public String getEndTime() {
				return endTime;
			}

			public String getLinkedTask() {
				return linkedTask;
			}
		}
	}
}
