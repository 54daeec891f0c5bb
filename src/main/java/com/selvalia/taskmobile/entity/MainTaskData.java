/*
 * Parcelable data holder for one task: string identifiers and settings plus a list of Question
 * objects, so a task can be passed between Android components inside a Parcel. writeToParcel
 * writes fifteen values and the Parcel constructor reads them back in exactly the same order.
 * Adding, removing or reordering a field in one without the other shifts every later value. The
 * remaining methods are plain getters and setters with no checks.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 问题大包裹
 */
public class MainTaskData implements Parcelable {

    /**
     * Android calls createFromParcel to rebuild an object from data written by writeToParcel, and
     * calls newArray to allocate arrays of this type.
     */
    public static final Parcelable.Creator<MainTaskData> CREATOR = new Parcelable.Creator<MainTaskData>() {

        @Override
        public MainTaskData createFromParcel(Parcel source) {
            return new MainTaskData(source);
        }

        @Override
        public MainTaskData[] newArray(int size) {
            return new MainTaskData[size];
        }
    };

    private String id;
    private String subTaskId;
    private String temp3;
    private String reward;
    private String uid;
    /**
     * Written with writeTypedList and read with createTypedArrayList(Question.CREATOR), so
     * Question must itself be Parcelable. A null list comes back as null.
     */
    private List<Question> question;
    private String webImagePath;
    /**
     * 任务更新时间
     */
    private String updateTime;
    /**
     * 该任务状态
     */
    private String status;
    private String issku;
    private String uploaddistance;
    private String uploadLater; // 标识是否是延迟上传
    private String fuzzyValve;
    /**
     * 问题纠偏开关
     */
    private String obliqueValve;
    /**
     * 图片质量
     */
    private String pictureQuality;

    /**
     * The accessor names differ from the field: getCheckOblique and setCheckOblique read and write
     * obliqueValve.
     */
    public String getCheckOblique() {
        return obliqueValve;
    }

    public void setCheckOblique(String checkOblique) {
        this.obliqueValve = checkOblique;
    }

    public String getPictureQuality() {
        return pictureQuality;
    }

    public void setPictureQuality(String pictureQuality) {
        this.pictureQuality = pictureQuality;
    }

    /**
     * Reads values in the same order writeToParcel writes them; for example, temp3 is the third
     * string read because it is the third one written.
     */
    protected MainTaskData(Parcel in) {
        id = in.readString();
        subTaskId = in.readString();
        temp3 = in.readString();
        reward = in.readString();
        uid = in.readString();
        question = in.createTypedArrayList(Question.CREATOR);
        webImagePath = in.readString();
        updateTime = in.readString();
        status = in.readString();
        issku = in.readString();
        uploaddistance = in.readString();
        uploadLater = in.readString();
        fuzzyValve = in.readString();
        obliqueValve = in.readString();
        pictureQuality = in.readString();
    }

    public String getUploadLater() {

        return uploadLater;
    }

    public void setUploadLater(String uploadLater) {
        this.uploadLater = uploadLater;
    }

    public String getTemp3() {
        return temp3;
    }

    public String getFuzzyValve() {
        return fuzzyValve;
    }

    public void setFuzzyValve(String fuzzyValve) {
        this.fuzzyValve = fuzzyValve;
    }

    public void setTemp3(String temp3) {
        this.temp3 = temp3;
    }

    public String getUploaddistance() {
        return uploaddistance;
    }

    public void setUploaddistance(String uploaddistance) {
        this.uploaddistance = uploaddistance;
    }

    public String getIssku() {
        return issku;
    }

    public void setIssku(String issku) {
        this.issku = issku;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Leaves every field null.
     */
    public MainTaskData() {
    }

    public String getSubTaskId() {
        return subTaskId;
    }

    public void setSubTaskId(String subTaskId) {
        this.subTaskId = subTaskId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public List<Question> getQuestion() {
        return question;
    }

    public void setQuestion(List<Question> question) {
        this.question = question;
    }

    public String getWebImagePath() {
        return webImagePath;
    }

    public void setWebImagePath(String webImagePath) {
        this.webImagePath = webImagePath;
    }

    /**
     * Returns zero because no file descriptors are flattened into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order must match the Parcel constructor; the question list sits sixth, between uid and
     * webImagePath.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(subTaskId);
        dest.writeString(temp3);
        dest.writeString(reward);
        dest.writeString(uid);
        dest.writeTypedList(question);
        dest.writeString(webImagePath);
        dest.writeString(updateTime);
        dest.writeString(status);
        dest.writeString(issku);
        dest.writeString(uploaddistance);
        dest.writeString(uploadLater);
        dest.writeString(fuzzyValve);
        dest.writeString(obliqueValve);
        dest.writeString(pictureQuality);
    }
}
