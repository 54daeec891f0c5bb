/*
 * Groups one area name and its areaCount string with a list of WeiDanDetail entries. This gives
 * the middle level of WeiDanRetData, then WeiDanInfo, then WeiDanDetail.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WeiDanInfo implements Parcelable {
    private String area;
    private String areaCount;
    private ArrayList<WeiDanDetail> weiDanDetails;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAreaCount() {
        return areaCount;
    }

    public void setAreaCount(String areaCount) {
        this.areaCount = areaCount;
    }

    /**
     * The stored list itself is returned, not a copy, so changes made by the caller show up in
     * this object.
     */
    public ArrayList<WeiDanDetail> getWeiDanDetails() {
        return weiDanDetails;
    }

    /**
     * The setter keeps the caller's list by reference.
     */
    public void setWeiDanDetails(ArrayList<WeiDanDetail> weiDanDetails) {
        this.weiDanDetails = weiDanDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
