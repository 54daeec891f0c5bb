/*
 * Wraps a list of CompleteTask records in one field, behind a getter and setter.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CompleteTaskData implements Parcelable {

	private ArrayList<CompleteTask> completeTaskArrayList;

	/**
	 * Returns the stored list itself, so changes made through it show in this object; it is null
	 * until set.
	 */
	public ArrayList<CompleteTask> getCompleteTaskArrayList() {
		return completeTaskArrayList;
	}

	public void setCompleteTaskArrayList(
			ArrayList<CompleteTask> completeTaskArrayList) {
		this.completeTaskArrayList = completeTaskArrayList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
}
