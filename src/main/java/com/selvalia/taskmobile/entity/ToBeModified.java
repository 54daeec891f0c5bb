/*
 * Models a response whose data part is a list of task records, each with location, payment and
 * address fields. The outer object pairs a RetStatus (return code and error message) with a
 * RetData that wraps the list. The nested classes are plain holders with getters and setters and
 * do no parsing or validation of their own. None of these classes implements Parcelable.
 */
package com.selvalia.taskmobile.entity;

import java.util.List;

public class ToBeModified {

	/**
	 * Both parts stay null until set, so callers should check them before reading nested values.
	 */
	private RetStatus retStatus;
	private RetData retData;

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}

	public RetData getRetData() {
		return retData;
	}

	public void setRetData(RetData retData) {
		this.retData = retData;
	}

	public static class RetStatus {

		private String retCode;
		private String errMsg;

		public String getRetCode() {
			return retCode;
		}

		public void setRetCode(String retCode) {
			this.retCode = retCode;
		}

		public String getErrMsg() {
			return errMsg;
		}

		public void setErrMsg(String errMsg) {
			this.errMsg = errMsg;
		}
	}

	public static class RetData {
		/**
		 * This list is null until setCompleteTaskArrayList is called. The getter hands back this
		 * same list reference, so changes made through it change this object.
		 */
		private List<CompleteTaskArrayList> completeTaskArrayList;

		public List<CompleteTaskArrayList> getCompleteTaskArrayList() {
			return completeTaskArrayList;
		}

		public void setCompleteTaskArrayList(List<CompleteTaskArrayList> completeTaskArrayList) {
			this.completeTaskArrayList = completeTaskArrayList;
		}

		/**
		 * One task record. Coordinates and payment are doubles and the range is an int, so they
		 * read 0 when never set, while the string fields read null. At this level a 0 coordinate
		 * cannot be told apart from a missing one.
		 */
		public static class CompleteTaskArrayList {

			private String taskid_owner;
			private double lon;
			private String responseposition;
			private int performRange;
			private String answer_time;
			private String responseid;
			private double taskmoney;
			private String lastHour;
			private String canredo;
			private String taskcount;
			private String launchposition;
			private String addressIDnum;
			private String taskname;
			private String addressstatus;
			private String reallyaddress;
			private double lat;

			public String getReallyaddress() {
				return reallyaddress;
			}

			public void setReallyaddress(String reallyaddress) {
				this.reallyaddress = reallyaddress;
			}

			public String getResponseposition() {
				return responseposition;
			}

			public void setResponseposition(String responseposition) {
				this.responseposition = responseposition;
			}

			public double getLon() {
				return lon;
			}

			public void setLon(double lon) {
				this.lon = lon;
			}

			public double getTaskmoney() {
				return taskmoney;
			}

			public void setTaskmoney(double taskmoney) {
				this.taskmoney = taskmoney;
			}

			public String getTaskcount() {
				return taskcount;
			}

			public void setTaskcount(String taskcount) {
				this.taskcount = taskcount;
			}

			public String getLaunchposition() {
				return launchposition;
			}

			public void setLaunchposition(String launchposition) {
				this.launchposition = launchposition;
			}

			public String getAnswer_time() {
				return answer_time;
			}

			public void setAnswer_time(String answer_time) {
				this.answer_time = answer_time;
			}

			public String getAddressstatus() {
				return addressstatus;
			}

			public void setAddressstatus(String addressstatus) {
				this.addressstatus = addressstatus;
			}

			public String getLastHour() {
				return lastHour;
			}

			public void setLastHour(String lastHour) {
				this.lastHour = lastHour;
			}

			public String getAddressIDnum() {
				return addressIDnum;
			}

			public void setAddressIDnum(String addressIDnum) {
				this.addressIDnum = addressIDnum;
			}

			public int getPerformRange() {
				return performRange;
			}

			public void setPerformRange(int performRange) {
				this.performRange = performRange;
			}

			public String getTaskid_owner() {
				return taskid_owner;
			}

			public void setTaskid_owner(String taskid_owner) {
				this.taskid_owner = taskid_owner;
			}

			public String getCanredo() {
				return canredo;
			}

			public void setCanredo(String canredo) {
				this.canredo = canredo;
			}

			public String getResponseid() {
				return responseid;
			}

			public void setResponseid(String responseid) {
				this.responseid = responseid;
			}

			public String getTaskname() {
				return taskname;
			}

			public void setTaskname(String taskname) {
				this.taskname = taskname;
			}

			public double getLat() {
				return lat;
			}

			public void setLat(double lat) {
				this.lat = lat;
			}
		}
	}
}
