/*
 * Wraps a server reply as a RetStatus plus an AskTaskData payload; callers read both through the
 * getters once they have been set.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AskTaskRetData implements Parcelable {
	private RetStatus retStatus;
	private AskTaskData retData;

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}

	public AskTaskData getRetData() {
		return retData;
	}

	public void setRetData(AskTaskData retData) {
		this.retData = retData;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
	}

}
