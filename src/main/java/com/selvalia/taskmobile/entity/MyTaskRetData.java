/*
 * Response envelope for the task list, pairing a RetStatus with a MyTaskData payload; both are
 * null until set. It follows the same shape as the other ret-data classes in this package, and its
 * getters return the stored objects as they are.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MyTaskRetData implements Parcelable {

	private RetStatus retStatus;
	
	private MyTaskData retData;
	
	public MyTaskRetData() {
		super();
	}

	public MyTaskData getRetData() {
		return retData;
	}

	public void setRetData(MyTaskData retData) {
		this.retData = retData;
	}

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		
	}
	
}
