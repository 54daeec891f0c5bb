/*
 * Wraps a bind-account reply as a RetStatus and a BindAccountData payload; each has its own getter
 * and setter and is null until set.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BindAccountRetData implements Parcelable {
	private RetStatus retStatus;
	private BindAccountData retData;

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}

	public BindAccountData getRetData() {
		return retData;
	}

	public void setRetData(BindAccountData retData) {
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
