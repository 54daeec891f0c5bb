/*
 * Wraps a RetStatus and a TaskDescripeData as one response object with plain getters and setters,
 * and declares itself Parcelable with the CREATOR factory that Parcelable requires.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 主子任务的描述数据
 */
public class TaskDescripeRetData implements Parcelable {

	  /**
	   * Both parts are stored by reference and stay null until their setters are called.
	   */
	  private RetStatus retStatus;
	  private TaskDescripeData retData;
	public RetStatus getRetStatus() {
		return retStatus;
	}
	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}
	public TaskDescripeData getRetData() {
		return retData;
	}
	public void setRetData(TaskDescripeData retData) {
		this.retData = retData;
	}
	   
	   
	   
	@Override
	public int describeContents() {
		return 0;
	}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			
		}

	public static final Parcelable.Creator<TaskDescripeRetData> CREATOR = new Parcelable.Creator<TaskDescripeRetData>() {
		@Override
		public TaskDescripeRetData createFromParcel(Parcel source) {
			return new TaskDescripeRetData();
		}

		@Override
		public TaskDescripeRetData[] newArray(int size) {
			return new TaskDescripeRetData[size];
		}
	};

}
