/*
 * Holds one bag summary as Strings: bagId, reward, bagCount, hasDone, bagTotalPrice, endTime,
 * bagName and getmoney. Amounts and counts stay as text, so any arithmetic needs the caller to
 * parse them, and every field is null until its setter runs.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BagInfo implements Parcelable {

	private String bagId;// 微单传给我们的 bagdid
	private String reward;
	private String bagCount;
	private String hasDone;
	private String bagTotalPrice;
	private String endTime;
	private String bagName;

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public String getGetmoney() {
		return getmoney;
	}

	public void setGetmoney(String getmoney) {
		this.getmoney = getmoney;
	}

	/**
	 * Declared after its accessors; where a field sits in the source has no effect on the getter
	 * and setter above.
	 */
	private String getmoney;

	public String getBagName() {
		return bagName;
	}

	public void setBagName(String bagName) {
		this.bagName = bagName;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getBagTotalPrice() {
		return bagTotalPrice;
	}

	public void setBagTotalPrice(String bagTotalPrice) {
		this.bagTotalPrice = bagTotalPrice;
	}

	public String getHasDone() {
		return hasDone;
	}

	public void setHasDone(String hasDone) {
		this.hasDone = hasDone;
	}

	public String getBagCount() {
		return bagCount;
	}

	public void setBagCount(String bagCount) {
		this.bagCount = bagCount;
	}

	public String getBagId() {
		return bagId;
	}

	public void setBagId(String bagId) {
		this.bagId = bagId;
	}

	/**
	 * Returns 0 because no field is a file descriptor that needs special marshalling.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel arg0, int arg1) {

	}

}
