/*
 * Wraps a list of ExchangeRecord entries in one field, behind a getter and setter.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ExchangeRecordData implements Parcelable {

	private ArrayList<ExchangeRecord> myExchangeRecord;
	
	/**
	 * Returns the stored list itself, so changes made through it show in this object; it is null
	 * until set.
	 */
	public ArrayList<ExchangeRecord> getMyExchangeRecord() {
		return myExchangeRecord;
	}

	public void setMyExchangeRecord(ArrayList<ExchangeRecord> myExchangeRecord) {
		this.myExchangeRecord = myExchangeRecord;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
}
