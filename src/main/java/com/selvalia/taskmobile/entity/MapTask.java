/*
 * Response wrapper that pairs a RetStatus with a MapTaskData payload. writeToParcel writes the
 * status and then the data as nested Parcelables. The private Parcel constructor, reached through
 * CREATOR or getCreator, reads them back in that same order, so the two sequences must change
 * together.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MapTask implements Parcelable {
    private RetStatus retStatus;
    private MapTaskData retData;

    public static Creator<MapTask> getCreator() {
        return CREATOR;
    }

    public MapTask() {
    }

    private MapTask(Parcel in) {
        this.retStatus = in.readParcelable(RetStatus.class.getClassLoader());
        this.retData = in.readParcelable(MapTaskData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag passed on is PARCELABLE_WRITE_RETURN_VALUE, not the incoming flags. A null
        // field is written as a null marker and reads back as null.
        dest.writeParcelable(retStatus, PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeParcelable(retData, PARCELABLE_WRITE_RETURN_VALUE);
    }

    public RetStatus getRetStatus() {
        return retStatus;
    }

    public void setRetStatus(RetStatus retStatus) {
        this.retStatus = retStatus;
    }

    public MapTaskData getRetData() {
        return retData;
    }

    public void setRetData(MapTaskData retData) {
        this.retData = retData;
    }


    public static final Creator<MapTask> CREATOR = new Creator<MapTask>() {
        @Override
        public MapTask createFromParcel(Parcel source) {
            return new MapTask(source);
        }

        @Override
        public MapTask[] newArray(int size) {
            return new MapTask[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
