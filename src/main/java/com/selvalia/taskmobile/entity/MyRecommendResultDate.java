/*
 * Holds an ArrayList of MyRecommendResult entries behind a getter and setter. The list starts
 * null, and the setter stores the caller's reference, so later changes to that list show through
 * the getter.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MyRecommendResultDate implements Parcelable {
    private ArrayList<MyRecommendResult> myrecommendresult;

    public ArrayList<MyRecommendResult> getMyrecommendresult() {
        return myrecommendresult;
    }

    public void setMyrecommendresult(ArrayList<MyRecommendResult> myrecommendresult) {
        this.myrecommendresult = myrecommendresult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
