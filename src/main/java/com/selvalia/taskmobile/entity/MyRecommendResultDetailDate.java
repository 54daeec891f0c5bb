/*
 * Holds the list of per-answer detail records for a recommendation result, and
 * MyRecommendResultDetailRetDate carries one instance as its retData. The list is stored and
 * returned by reference, so every caller shares the same ArrayList.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MyRecommendResultDetailDate implements Parcelable{

	//myrecommendresultdetail:作答详细情况列表
	private ArrayList<MyRecommendResultDetail> myrecommendresultdetail;

	public ArrayList<MyRecommendResultDetail> getMyrecommendresultdetail() {
		return myrecommendresultdetail;
	}

	public void setMyrecommendresultdetail(
			ArrayList<MyRecommendResultDetail> myrecommendresultdetail) {
		this.myrecommendresultdetail = myrecommendresultdetail;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
}
