/*
 * Pairs a RetStatus with one BagInfo as retData, matching the single-object reply described below;
 * both fields are null until set.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BagInfoRetData implements Parcelable {

	/**
	 * 针对单个任务简介的获取，此处的返回值和批量获取不同（单个任务简介的retData是个 Object而非"Array"）
	 * 
	 */

	private RetStatus retStatus;
	/**
	 * Typed as BagInfo, not BagInfoData, so a reply parsed into this class must carry an object
	 * here.
	 */
	private BagInfo retData;

	public BagInfo getRetData() {
		return retData;
	}

	public void setRetData(BagInfo retData) {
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
