/*
 * Holds a list of CompletePaidouInfo entries in the package-private field mypaidoulogs.
 * getPaidouInfoArrayList and setPaidouInfoArrayList share that list itself, and the getter returns
 * null until the list is set.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CompletePaidouInfoData implements Parcelable {
    ArrayList<CompletePaidouInfo> mypaidoulogs;

    public ArrayList<CompletePaidouInfo> getPaidouInfoArrayList() {
        return mypaidoulogs;
    }

    public void setPaidouInfoArrayList(ArrayList<CompletePaidouInfo> mypaidoulogs) {
        this.mypaidoulogs = mypaidoulogs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel arg0, int flags) {

    }
}
