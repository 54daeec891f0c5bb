package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Payload of CommitApplyRetData, whose Parcel constructor reads it with readParcelable. No caller
 * reads a field of it, and writeToParcel writes nothing.
 */
public class CommitApplyData implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Parcelable.Creator<CommitApplyData> CREATOR = new Parcelable.Creator<CommitApplyData>() {
		@Override
		public CommitApplyData createFromParcel(Parcel source) {
			return new CommitApplyData();
		}

		@Override
		public CommitApplyData[] newArray(int size) {
			return new CommitApplyData[size];
		}
	};
}
