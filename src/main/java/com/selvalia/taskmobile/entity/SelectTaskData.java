/*
 * Parcels a list of SelectTask entries. writeToParcel hands the list to Parcel.writeList, which
 * writes each element through writeValue. The private constructor rebuilds the list with
 * readArrayList, using SelectTask's class loader to resolve the element classes. A null list is
 * written as a negative length and read back as null.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SelectTaskData implements Parcelable {
    private ArrayList<SelectTask> task;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(task);
    }

    public SelectTaskData() {
    }

    public static Creator<SelectTaskData> getCreator() {
        return CREATOR;
    }

    public static final Creator<SelectTaskData> CREATOR = new Creator<SelectTaskData>() {
        @Override
        public SelectTaskData createFromParcel(Parcel in) {
            return new SelectTaskData(in);
        }

        @Override
        public SelectTaskData[] newArray(int size) {
            return new SelectTaskData[size];
        }
    };

    private SelectTaskData(Parcel in) {
        task = in.readArrayList(SelectTask.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<SelectTask> getTask() {
        return task;
    }

    public void setTask(ArrayList<SelectTask> task) {
        this.task = task;
    }
}
