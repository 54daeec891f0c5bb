/*
 * Parcelable payload nested in MapTask that holds an int count and a list of MyTask items.
 * writeToParcel writes the count and then the list, and the private Parcel constructor reads them
 * in the same order, using MyTask's class loader to rebuild the elements.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MapTaskData implements Parcelable {
    /**
     * Set on its own through setCount, not derived from task.size(), so the two values can differ.
     */
    private int count;
    private List<MyTask> task;

    public static Creator<MapTaskData> getCreator() {
        return CREATOR;
    }

    public MapTaskData() {
    }

    private MapTaskData(Parcel in) {
        count = in.readInt();
        task = in.readArrayList(MyTask.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeList(task);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<MyTask> getTask() {
        return task;
    }

    public void setTask(List<MyTask> task) {
        this.task = task;
    }

    public static final Creator<MapTaskData> CREATOR = new Creator<MapTaskData>() {
        @Override
        public MapTaskData createFromParcel(Parcel source) {
            return new MapTaskData(source);
        }

        @Override
        public MapTaskData[] newArray(int size) {
            return new MapTaskData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
