/*
 * Response envelope that pairs a RetStatus with a MyRecommendResultDetailDate payload; it is the
 * detail counterpart of MyRecommendResultRetDate. Both fields are null after the no-argument
 * constructor and are filled only through the setters.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MyRecommendResultDetailRetDate implements Parcelable{

	//retStatus:信息状态
	private RetStatus retStatus;
	
	//retData:返回数据
	private MyRecommendResultDetailDate retData;
	
	public MyRecommendResultDetailRetDate() {
		super();
	}

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}

	public MyRecommendResultDetailDate getRetData() {
		return retData;
	}

	public void setRetData(MyRecommendResultDetailDate retData) {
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
