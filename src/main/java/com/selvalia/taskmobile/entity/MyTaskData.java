package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Payload of MyTaskRetData and FinishedTask: the user's tasks, each a MyTask.
 */
public class MyTaskData implements Parcelable {

	private ArrayList<MyTask> task;

	public MyTaskData() {
	}

	/**
	 * Reads the list that writeToParcel wrote; a null list reads back as null.
	 */
	private MyTaskData(Parcel in) {
		task = in.readArrayList(MyTask.class.getClassLoader());
	}

	public static final Creator<MyTaskData> CREATOR = new Creator<MyTaskData>() {
		@Override
		public MyTaskData createFromParcel(Parcel source) {
			return new MyTaskData(source);
		}

		@Override
		public MyTaskData[] newArray(int size) {
			return new MyTaskData[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(task);
	}

	public ArrayList<MyTask> getTask() {
		return task;
	}
}
