/*
 * Response wrapper that pairs a RetStatus with an ArrayList of MyBackupAnswer items, read and
 * written through plain getters and setters.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MyBackupAnswerRetData implements Parcelable {
    private RetStatus retStatus;
    /**
     * Null until setRetData is called. The setter stores the caller's list itself, so later
     * changes to that list show through the getter.
     */
    private ArrayList<MyBackupAnswer> retData;

    @Override
    public int describeContents() {
        return 0;
    }

    public RetStatus getRetStatus() {
        return retStatus;
    }

    public void setRetStatus(RetStatus retStatus) {
        this.retStatus = retStatus;
    }

    public ArrayList<MyBackupAnswer> getRetData() {
        return retData;
    }

    public void setRetData(ArrayList<MyBackupAnswer> retData) {
        this.retData = retData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
