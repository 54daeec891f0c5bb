/*
 * Pairs a RetStatus with a SelectTaskData and parcels them as two nested Parcelables, status first
 * and data second. The public Parcel constructor reads them back in that same order, each with its
 * own class's loader.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectTaskRetData implements Parcelable {
    public static Creator<SelectTaskRetData> getCreator() {
        return CREATOR;
    }

    public static final Creator<SelectTaskRetData> CREATOR = new Creator<SelectTaskRetData>() {
        @Override
        public SelectTaskRetData createFromParcel(Parcel in) {
            return new SelectTaskRetData(in);
        }

        @Override
        public SelectTaskRetData[] newArray(int size) {
            return new SelectTaskRetData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // PARCELABLE_WRITE_RETURN_VALUE is passed in place of the incoming flags. Neither
        // RetStatus nor SelectTaskData reads flags in writeToParcel, so this value does not change
        // what is written.
        dest.writeParcelable(retStatus, PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeParcelable(retData, PARCELABLE_WRITE_RETURN_VALUE);
    }

    private RetStatus retStatus;
    private SelectTaskData retData;

    public RetStatus getRetStatus() {
        return retStatus;
    }

    public void setRetStatus(RetStatus retStatus) {
        this.retStatus = retStatus;
    }

    public SelectTaskData getRetData() {
        return retData;
    }

    public void setRetData(SelectTaskData retData) {
        this.retData = retData;
    }

    public SelectTaskRetData(Parcel in) {
        retStatus = in.readParcelable(RetStatus.class.getClassLoader());
        retData = in.readParcelable(SelectTaskData.class.getClassLoader());
    }

    public SelectTaskRetData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
