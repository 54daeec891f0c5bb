/*
 * Response wrapper that pairs a RetStatus with a MyLeaveMessageData payload, which in turn holds
 * the message list. Both fields start null and are set only through their setters.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MyLeaveMessageRetData implements Parcelable {
    private RetStatus retStatus;
    private MyLeaveMessageData retData;

    public RetStatus getRetStatus() {
        return retStatus;
    }

    public void setRetStatus(RetStatus retStatus) {
        this.retStatus = retStatus;
    }

    public MyLeaveMessageData getRetData() {
        return retData;
    }

    public void setRetData(MyLeaveMessageData retData) {
        this.retData = retData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
