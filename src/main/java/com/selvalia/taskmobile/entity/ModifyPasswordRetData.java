/*
 * Response wrapper that holds a RetStatus and a ModifyPasswordData payload, read and written
 * through plain getters and setters.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ModifyPasswordRetData implements Parcelable {
	private RetStatus retStatus;
	private ModifyPasswordData retData;

	@Override
	public int describeContents() {
		return 0;
	}

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}

	public ModifyPasswordData getRetData() {
		return retData;
	}

	public void setRetData(ModifyPasswordData retData) {
		this.retData = retData;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
