/*
 * Parcelable wrapper that pairs a RetStatus with a MapBaoData payload. writeToParcel writes the
 * two nested objects, and the private Parcel constructor reads them back in the same order.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 外包bao地图数据类
 */
public class MapBao implements Parcelable {

    public static final Parcelable.Creator<MapBao> CREATOR = new Parcelable.Creator<MapBao>() {

        @Override
        public MapBao createFromParcel(Parcel source) {
            return new MapBao(source);
        }

        @Override
        public MapBao[] newArray(int size) {
            return new MapBao[size];
        }
    };
    private RetStatus retStatus;
    private MapBaoData retData;

    public MapBaoData getRetData() {
        return retData;
    }

    public void setRetData(MapBaoData retData) {
        this.retData = retData;
    }

    /**
     * Returns the same CREATOR instance that Android uses.
     */
    public static Parcelable.Creator<MapBao> getCreator() {
        return CREATOR;
    }

    public MapBao() {
    }

    public RetStatus getRetStatus() {
        return retStatus;
    }

    public void setRetStatus(RetStatus retStatus) {
        this.retStatus = retStatus;
    }

    private MapBao(Parcel in) {
        retStatus = in.readParcelable(RetStatus.class.getClassLoader());
        retData = in.readParcelable(MapTaskData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each object's class name before its contents, so null values
        // survive the round trip. The flag is passed on to each nested writeToParcel call.
        dest.writeParcelable(retStatus, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeParcelable(retData, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }
}
