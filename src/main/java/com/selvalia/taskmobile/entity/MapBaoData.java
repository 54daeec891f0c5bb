/*
 * Parcelable holder for a list of BaoTaskKmeans items. writeToParcel writes the list with
 * writeList, and the Parcel constructor, reached through CREATOR, reads it back with
 * readArrayList, so both sides must keep the same single-list layout.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MapBaoData implements Parcelable {
    private List<BaoTaskKmeans> task;

    public static final Creator<MapBaoData> CREATOR = new Creator<MapBaoData>() {
        @Override
        public MapBaoData createFromParcel(Parcel in) {
            return new MapBaoData(in);
        }

        @Override
        public MapBaoData[] newArray(int size) {
            return new MapBaoData[size];
        }
    };

    /**
     * Element classes in the list are resolved with the class loader of MapBao.
     */
    MapBaoData(Parcel in) {
        task = in.readArrayList(MapBao.class.getClassLoader());
    }

    public List<BaoTaskKmeans> getBao() {
        return task;
    }

    public void setBao(List<BaoTaskKmeans> task) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(task);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
