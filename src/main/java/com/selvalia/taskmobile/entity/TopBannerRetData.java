/*
 * Pairs a RetStatus with the TopBannerData banner list and parcels both as nested Parcelables.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TopBannerRetData implements Parcelable{
	private  RetStatus retStatus;
	private TopBannerData retData;

	protected TopBannerRetData(Parcel in) {
		// readParcelable reads the class name that writeParcelable stored and resolves it with the
		// given class loader. These two reads must follow the status-then-data order used in
		// writeToParcel, and a null written on one side reads back as null.
		retStatus = in.readParcelable(RetStatus.class.getClassLoader());
		retData = in.readParcelable(TopBannerData.class.getClassLoader());
	}

	public static final Creator<TopBannerRetData> CREATOR = new Creator<TopBannerRetData>() {
		@Override
		public TopBannerRetData createFromParcel(Parcel in) {
			return new TopBannerRetData(in);
		}

		@Override
		public TopBannerRetData[] newArray(int size) {
			return new TopBannerRetData[size];
		}
	};

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}

	public TopBannerData getRetData() {
		return retData;
	}

	public void setRetData(TopBannerData retData) {
		this.retData = retData;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(retStatus, flags);
		dest.writeParcelable(retData, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
