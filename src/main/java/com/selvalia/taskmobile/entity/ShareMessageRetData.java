/*
 * Holds a RetStatus together with a ShareMessageData through plain getters and setters.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareMessageRetData implements Parcelable {

    private RetStatus retStatus;

    public RetStatus getRetStatus() {
        return retStatus;
    }

    public void setRetStatus(RetStatus retStatus) {
        this.retStatus = retStatus;
    }

    public ShareMessageData getRetData() {
        return retData;
    }

    public void setRetData(ShareMessageData retData) {
        this.retData = retData;
    }

    private ShareMessageData retData;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, so parcelling an instance records neither retStatus nor retData, and
     * describeContents reports no file descriptors.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
