/*
 * Holds an ArrayList of MyLeaveMessage entries behind a getter and setter. The field stays null
 * until setMymessage is called, and the setter stores the caller's list reference as is.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MyLeaveMessageData implements Parcelable {
    private ArrayList<MyLeaveMessage> mymessage;

    public ArrayList<MyLeaveMessage> getMymessage() {
        return mymessage;
    }

    public void setMymessage(ArrayList<MyLeaveMessage> mymessage) {
        this.mymessage = mymessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
