/*
 * Pairs a status with a data message as one Parcelable so both can travel together between Android
 * components. Each part is parcelled by its own class, and CREATOR rebuilds the pair in the same
 * order.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterJSON implements Parcelable {

	private RetStatus retStatus;
	private RetDataMessage retData;

	
	/**
	 * Reads retStatus before retData, the order writeToParcel uses. Each class loader lets the
	 * parcel find the nested class's CREATOR, and a null written for either part reads back as
	 * null.
	 */
	private RegisterJSON(Parcel source) {
		retStatus = source.readParcelable(RetStatus.class.getClassLoader());
		retData = source.readParcelable(RetDataMessage.class.getClassLoader());
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each nested write passes the literal flag 1 instead of the incoming flags.
		dest.writeParcelable(retStatus,1);
		dest.writeParcelable(retData,1);
	}

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}

	public RetDataMessage getRetData() {
		return retData;
	}

	public void setRetData(RetDataMessage retData) {
		this.retData = retData;
	}

	public RegisterJSON() {
		super();
	}
	
	public static Parcelable.Creator<RegisterJSON> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<RegisterJSON> CREATOR = new Parcelable.Creator<RegisterJSON>() {

		@Override
		public RegisterJSON createFromParcel(Parcel source) {
			return new RegisterJSON(source);
		}

		@Override
		public RegisterJSON[] newArray(int size) {
			return new RegisterJSON[size];
		}
	};
}
