/*
 * Response envelope for a recommendation result, pairing a RetStatus with a MyRecommendResultDate
 * payload. The fields start null and are set only through the setters, and the getters return the
 * stored references unchanged. Callers decide whether retData should be present for a given
 * status.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MyRecommendResultRetDate implements Parcelable {
	
	// retStatus:信息状态
	private RetStatus retStatus;

	// retData:返回数据
	private MyRecommendResultDate retData;

	public MyRecommendResultRetDate() {
		super();
	}

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}

	public MyRecommendResultDate getRetData() {
		return retData;
	}

	public void setRetData(MyRecommendResultDate retData) {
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
