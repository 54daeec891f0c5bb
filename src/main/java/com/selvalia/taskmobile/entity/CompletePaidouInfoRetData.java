/*
 * Wraps a reply as a RetStatus and a CompletePaidouInfoData whose list holds CompletePaidouInfo
 * entries; both fields are null until their setters run.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CompletePaidouInfoRetData implements Parcelable {

    private RetStatus retStatus;
    private CompletePaidouInfoData retData;

    public RetStatus getRetStatus() {
        return retStatus;
    }

    public void setRetStatus(RetStatus retStatus) {
        this.retStatus = retStatus;
    }


    public CompletePaidouInfoData getRetData() {
        return retData;
    }

    public void setRetData(CompletePaidouInfoData retData) {
        this.retData = retData;
    }
    /**
     * 0 means no file descriptors are among the contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel arg0, int arg1) {

    }
}
