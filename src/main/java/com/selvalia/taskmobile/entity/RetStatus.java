/*
 * Carries a return code and an error message as two Strings and copies them through a Parcel,
 * writing retCode then errMsg and reading them back in that same order. Either may be null, and
 * the Parcel string methods keep it null.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RetStatus implements Parcelable {
    private String retCode;
    private String errMsg;

    public static Creator<RetStatus> getCreator() {
        return CREATOR;
    }

    public static final Creator<RetStatus> CREATOR = new Creator<RetStatus>() {
        @Override
        public RetStatus createFromParcel(Parcel in) {
            return new RetStatus(in);
        }

        @Override
        public RetStatus[] newArray(int size) {
            return new RetStatus[size];
        }
    };

    public RetStatus() {
    }

    /**
     * Must mirror writeToParcel; swapping these two reads would put the error message into
     * retCode.
     */
    private RetStatus(Parcel in) {
        retCode = in.readString();
        errMsg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(retCode);
        dest.writeString(errMsg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
