/*
 * Pairs a RetStatus with a MyTaskData payload and carries out the Parcelable round trip.
 * writeToParcel writes both fields, and the private Parcel constructor, reached through CREATOR,
 * reads them back.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FinishedTask implements Parcelable {

	private RetStatus retStatus;
	private MyTaskData retData;
	
	
	
	/**
	 * The Parcel machinery uses CREATOR to rebuild instances; newArray returns an array of nulls
	 * of the requested size.
	 */
	public static final Parcelable.Creator<FinishedTask> CREATOR = new Creator<FinishedTask>() {

		@Override
		public FinishedTask createFromParcel(Parcel source) {
			return new FinishedTask(source);
		}

		@Override
		public FinishedTask[] newArray(int size) {

			return new FinishedTask[size];
		}
	};

	/**
	 * Returns the same static CREATOR instance on every call.
	 */
	public static Parcelable.Creator<FinishedTask> getCreator() {
		return CREATOR;
	}

	public FinishedTask() {
	}

	/**
	 * Reads in the order writeToParcel writes, retStatus then retData; changing the order on only
	 * one side breaks the round trip.
	 */
	private FinishedTask(Parcel source) {
		retStatus = (RetStatus)source.readParcelable(RetStatus.class.getClassLoader());
		retData = (MyTaskData)source.readParcelable(MapTaskData.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(retStatus, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(retData, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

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

	public MyTaskData getRetData() {
		return retData;
	}

	public void setRetData(MyTaskData retData) {
		this.retData = retData;
	}
	
}
