package com.selvalia.taskmobile.entity;

/**
 * Reply with the summary of a task bag (package) the user may book: total price, name, the
 * standard and minimum completion rates (1 = 100%), how many projects and tasks it has and how
 * many are done.
 */
public class BaoYuDingNewTitle {

	private RetStatus retStatus;
	private RetDataBean retData;

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public RetDataBean getRetData() {
		return retData;
	}

	public static class RetDataBean {

		private double bagTotalPrice;
		private String bagName;
		private double standardcprate;
		private double mincprate;
		private int projectCount;
		private int bagCount;
		private int hasDone;

		public double getBagTotalPrice() {
			return bagTotalPrice;
		}

		public String getBagName() {
			return bagName;
		}

		public double getStandardcprate() {
			return standardcprate;
		}

		public double getMincprate() {
			return mincprate;
		}

		public int getProjectCount() {
			return projectCount;
		}

		public int getBagCount() {
			return bagCount;
		}

		public int getHasDone() {
			return hasDone;
		}
	}
}
