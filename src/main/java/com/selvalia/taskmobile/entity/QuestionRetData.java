/*
 * Response envelope pairing a RetStatus with a Task payload. Both fields are null after the
 * no-argument constructor and are assigned only through the setters.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionRetData implements Parcelable {

	private RetStatus retStatus;

	private Task retData;

	public QuestionRetData() {
		super();
	}

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}

	public Task getRetData() {
		return retData;
	}

	public void setRetData(Task retData) {
		this.retData = retData;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	
}
