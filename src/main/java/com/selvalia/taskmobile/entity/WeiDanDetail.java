/*
 * Holds one detail entry as four strings: task title, subtask title, address detail and
 * rferralFee. Each has a getter and setter and no validation. The class implements Parcelable, and
 * describeContents returns 0.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WeiDanDetail implements Parcelable {

    private String taskTitle;
    private String subTaskTitle;
    private String addressDetail;
    private String rferralFee;

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public String getSubTaskTitle() {
        return subTaskTitle;
    }

    public void setSubTaskTitle(String subTaskTitle) {
        this.subTaskTitle = subTaskTitle;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getRferralFee() {
        return rferralFee;
    }

    public void setRferralFee(String rferralFee) {
        this.rferralFee = rferralFee;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
