/*
 * Carries a commit-apply reply as a RetStatus and a CommitApplyData; it is built either empty or
 * from a Parcel.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CommitApplyRetData implements Parcelable {
	private RetStatus retStatus;
	private CommitApplyData retData;


	public CommitApplyData getRetData() {
		return retData;
	}

	public void setRetData(CommitApplyData retData) {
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

	/**
	 * Reads retStatus first and then retData, so a Parcel must hold them in that order; each read
	 * uses the class loader of its own type.
	 */
	public CommitApplyRetData(Parcel in) {
		retStatus=in.readParcelable(RetStatus.class.getClassLoader());
		retData=in.readParcelable(CommitApplyData.class.getClassLoader());
	}
	public CommitApplyRetData() {
	}
}
