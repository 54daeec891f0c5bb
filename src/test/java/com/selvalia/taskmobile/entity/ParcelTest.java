/*
 * Parses two records from JSON with Gson, writes each one into a Parcel and reads it back through
 * its CREATOR. It then checks fields that include a nested object, an int array and a list
 * element.
 */
package com.selvalia.taskmobile.entity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.selvalia.taskmobile.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Records read from the back end's replies keep every field when Android passes them on through a parcel. */
@RunWith(AppTestRunner.class)
public class ParcelTest {

    private static <T extends Parcelable> T throughAParcel(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Rewinds to the start; without this, createFromParcel would read from the end of what was
        // just written.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        // The parcel is recycled only after the copy has been read out of it.
        parcel.recycle();
        return copy;
    }

    @Test
    public void aPagingQuestionAndASubTaskKeepTheirFieldsThroughAParcel() {
        Gson gson = new Gson();
        Question_Paging question = throughAParcel(gson.fromJson("{'id': '7002', 'type': '1', 'status': '2', 'folderName': '店员',"
                + " 'val': {'q': '1', 'f': '#', 'index': [0, 2]}}", Question_Paging.class), Question_Paging.CREATOR);
        assertEquals("2", question.getStatus());
        assertEquals("店员", question.getFolderName());
        assertEquals("1", question.getVal().getQ());
        assertArrayEquals(new int[] {0, 2}, question.getVal().getIndex());

        TaskDescripeData task = throughAParcel(gson.fromJson("{'id': '3003', 'taskid_kaoshi': '2003',"
                + " 'activity': [{'activitytaskid': '2003', 'type': '1'}], 'ifCando2': '1'}", TaskDescripeData.class), TaskDescripeData.CREATOR);
        assertEquals("2003", task.getTaskid_kaoshi());
        assertEquals("2003", task.getActivity().get(0).getActivitytaskid());
        // The JSON key is ifCando2, yet the value comes back through getIfCando, so the record
        // maps that key onto this field.
        assertEquals("1", task.getIfCando());
    }
}
