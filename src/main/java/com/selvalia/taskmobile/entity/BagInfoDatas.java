/*
 * Pairs a RetStatus with a BagInfoData payload; BagInfoRetData is the variant whose retData is a
 * single BagInfo.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BagInfoDatas implements Parcelable {

	private RetStatus retStatus;
	private BagInfoData retData;
	public BagInfoData getRetData() {
		return retData;
	}
	public void setRetData(BagInfoData retData) {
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
	public void writeToParcel(Parcel arg0, int arg1) {

	}
}
