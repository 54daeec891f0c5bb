/*
 * Response envelope for activity reward logs, pairing a RetStatus with an ArrayList of
 * PPZActivityLogs. The list is held by reference, so changes a caller makes to the returned
 * ArrayList show up in later getRetData calls.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PPZActivityLogsRetData implements Parcelable{

	private RetStatus retStatus;
	
	private ArrayList<PPZActivityLogs> retData;

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}

	public ArrayList<PPZActivityLogs> getRetData() {
		return retData;
	}

	public void setRetData(ArrayList<PPZActivityLogs> retData) {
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
