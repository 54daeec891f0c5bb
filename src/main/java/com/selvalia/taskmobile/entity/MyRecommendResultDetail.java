/*
 * Plain record of one recommendation result with four String fields, answer_time, taskname,
 * response_id and integral_num, each exposed through a getter and setter.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MyRecommendResultDetail implements Parcelable {
    /**
     * Stored as given; no date parsing or format check happens here.
     */
    private String answer_time;
    private String taskname;
    private String response_id;
    /**
     * Kept as a String like the other fields, so any arithmetic on it needs the caller to parse it
     * first.
     */
    private String integral_num;

    public String getAnswer_time() {
        return answer_time;
    }

    public void setAnswer_time(String answer_time) {
        this.answer_time = answer_time;
    }

    public String getTaskname() {
        return taskname;
    }

    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }

    public String getResponse_id() {
        return response_id;
    }

    public void setResponse_id(String response_id) {
        this.response_id = response_id;
    }

    public String getIntegral_num() {
        return integral_num;
    }

    public void setIntegral_num(String integral_num) {
        this.integral_num = integral_num;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
