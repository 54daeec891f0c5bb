/*
 * Holds a response split into a status part (RetStatusBean, with a code and an error message) and
 * a data part (RetDataBean, with sixteen string fields describing a timed task). TimeTask and
 * RetDataBean both implement Parcelable so they can be placed in Intents or Bundles. RetDataBean
 * carries every field through the parcel, writing and reading them in one fixed order, while
 * RetStatusBean is a plain holder. Both parts start null and are filled only through the setters.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeTask implements Parcelable{

	private RetStatusBean retStatus;

	private RetDataBean retData;

	protected TimeTask(Parcel in) {
	}

	/**
	 * Android finds this static field by the name CREATOR when rebuilding a TimeTask from a
	 * parcel; newArray only allocates an empty array of the requested size.
	 */
	public static final Creator<TimeTask> CREATOR = new Creator<TimeTask>() {
		@Override
		public TimeTask createFromParcel(Parcel in) {
			return new TimeTask(in);
		}

		@Override
		public TimeTask[] newArray(int size) {
			return new TimeTask[size];
		}
	};

	public RetDataBean getRetData() {
		return retData;
	}

	public void setRetData(RetDataBean retData) {
		this.retData = retData;
	}

	public RetStatusBean getRetStatus() {
		return retStatus;
	}

	public void setRetStatus(RetStatusBean retStatus) {
		this.retStatus = retStatus;
	}


	/**
	 * Returning 0 declares that the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	/**
	 * The status part of the response; it does not implement Parcelable and holds only the return
	 * code and error message as strings.
	 */
	public static class RetStatusBean {
		private String errMsg;
		private String retCode;

		public String getErrMsg() {
			return errMsg;
		}

		public void setErrMsg(String errMsg) {
			this.errMsg = errMsg;
		}

		public String getRetCode() {
			return retCode;
		}

		public void setRetCode(String retCode) {
			this.retCode = retCode;
		}
	}

	/**
	 * Every task field is kept as a string, whatever it holds, so any numeric or time conversion
	 * happens in the code that reads these values.
	 */
	public static class RetDataBean implements Parcelable {
		private String bcredit;
		private String bphone;
		private String count;
		private String description;
		private String id;
		private String onLineTime;
		private String qualify;
		private String responseflag;
		private String reward;
		private String standardscore;
		private String startTime;
		private String taskEndTime;
		private String taskName;
		private String taskStartTime;
		private String taskid_kaoshi;
		private String updateTime;

		/**
		 * Reads the sixteen fields in exactly the order writeToParcel writes them. Parcel values
		 * carry no names, so if the two lists drift apart (for example, bcredit and bphone swapped
		 * in only one of them), each field silently receives its neighbour's value.
		 */
		protected RetDataBean(Parcel in) {
			bcredit = in.readString();
			bphone = in.readString();
			count = in.readString();
			description = in.readString();
			id = in.readString();
			onLineTime = in.readString();
			qualify = in.readString();
			responseflag = in.readString();
			reward = in.readString();
			standardscore = in.readString();
			startTime = in.readString();
			taskEndTime = in.readString();
			taskName = in.readString();
			taskStartTime = in.readString();
			taskid_kaoshi = in.readString();
			updateTime = in.readString();
		}

		/**
		 * This is the required static factory; createFromParcel delegates to the Parcel
		 * constructor above.
		 */
		public static final Creator<RetDataBean> CREATOR = new Creator<RetDataBean>() {
			@Override
			public RetDataBean createFromParcel(Parcel in) {
				return new RetDataBean(in);
			}

			@Override
			public RetDataBean[] newArray(int size) {
				return new RetDataBean[size];
			}
		};

		public String getBcredit() {
			return bcredit;
		}

		public void setBcredit(String bcredit) {
			this.bcredit = bcredit;
		}

		public String getBphone() {
			return bphone;
		}

		public void setBphone(String bphone) {
			this.bphone = bphone;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getOnLineTime() {
			return onLineTime;
		}

		public void setOnLineTime(String onLineTime) {
			this.onLineTime = onLineTime;
		}

		public String getQualify() {
			return qualify;
		}

		public void setQualify(String qualify) {
			this.qualify = qualify;
		}

		public String getResponseflag() {
			return responseflag;
		}

		public void setResponseflag(String responseflag) {
			this.responseflag = responseflag;
		}

		public String getReward() {
			return reward;
		}

		public void setReward(String reward) {
			this.reward = reward;
		}

		public String getStandardscore() {
			return standardscore;
		}

		public void setStandardscore(String standardscore) {
			this.standardscore = standardscore;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getTaskEndTime() {
			return taskEndTime;
		}

		public void setTaskEndTime(String taskEndTime) {
			this.taskEndTime = taskEndTime;
		}

		public String getTaskName() {
			return taskName;
		}

		public void setTaskName(String taskName) {
			this.taskName = taskName;
		}

		public String getTaskStartTime() {
			return taskStartTime;
		}

		public void setTaskStartTime(String taskStartTime) {
			this.taskStartTime = taskStartTime;
		}

		public String getTaskid_kaoshi() {
			return taskid_kaoshi;
		}

		public void setTaskid_kaoshi(String taskid_kaoshi) {
			this.taskid_kaoshi = taskid_kaoshi;
		}

		public String getUpdateTime() {
			return updateTime;
		}

		public void setUpdateTime(String updateTime) {
			this.updateTime = updateTime;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes all sixteen fields in constructor order. writeString accepts null, so an unset
		 * field comes back as null on the reading side instead of failing.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(bcredit);
			dest.writeString(bphone);
			dest.writeString(count);
			dest.writeString(description);
			dest.writeString(id);
			dest.writeString(onLineTime);
			dest.writeString(qualify);
			dest.writeString(responseflag);
			dest.writeString(reward);
			dest.writeString(standardscore);
			dest.writeString(startTime);
			dest.writeString(taskEndTime);
			dest.writeString(taskName);
			dest.writeString(taskStartTime);
			dest.writeString(taskid_kaoshi);
			dest.writeString(updateTime);
		}
	}
}
