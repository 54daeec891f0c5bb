/*
 * Pairs a RetStatus with a DeleteApplyData payload through plain accessors; describeContents
 * returns 0, reporting no file descriptors.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DeleteApplyRetData implements Parcelable {

	/**
	 * Both fields start null until their setters run.
	 */
	private RetStatus retStatus;
	private DeleteApplyData retData;
	
	public RetStatus getRetStatus() {
		return retStatus;
	}

	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}

	public DeleteApplyData getRetData() {
		return retData;
	}

	public void setRetData(DeleteApplyData retData) {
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
