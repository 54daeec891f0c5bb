/*
 * Pairs a RetStatus with a list of WeiDanInfo, forming the outer level of the WeiDanRetData,
 * WeiDanInfo, WeiDanDetail nesting. Both fields are exposed by reference through plain getters and
 * setters.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WeiDanRetData implements Parcelable {

    private RetStatus retStatus;
    private ArrayList<WeiDanInfo> retData;

    public RetStatus getRetStatus() {
        return retStatus;
    }

    public void setRetStatus(RetStatus retStatus) {
        this.retStatus = retStatus;
    }

    public ArrayList<WeiDanInfo> getRetData() {
        return retData;
    }

    public void setRetData(ArrayList<WeiDanInfo> retData) {
        this.retData = retData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
