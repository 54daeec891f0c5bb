/*
 * Holds one log entry as Strings: oldcredit, diffcredit, qudao, task_name, reason, uid, subtaskid
 * and nowtime. The fields have no access modifier, so code in the same package can read or write
 * them directly without going through the accessors.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CompletePaidouInfo implements Parcelable  {

    /**
     * oldcredit and diffcredit are stored as text, so arithmetic on them needs parsing first;
     * joined as Strings, "10" and "5" give "105".
     */
    String oldcredit;
    String diffcredit;
    String qudao;
    String task_name;
    String reason;
    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
    public String getQudao() {
        return qudao;
    }

    public void setQudao(String qudao) {
        this.qudao = qudao;
    }
    public String getDiffcredit() {
        return diffcredit;
    }

    public void setDiffcredit(String diffcredit) {
        this.diffcredit = diffcredit;
    }
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }


    public String getOldcredit() {
        return oldcredit;
    }

    public void setOldcredit(String oldcredit) {
        this.oldcredit = oldcredit;
    }

    public String getSubtaskid() {
        return subtaskid;
    }

    public void setSubtaskid(String subtaskid) {
        this.subtaskid = subtaskid;
    }

    public String getNowtime() {
        return nowtime;
    }

    public void setNowtime(String nowtime) {
        this.nowtime = nowtime;
    }

    /**
     * uid, subtaskid and nowtime sit below their accessors and, like the rest, are null until set.
     */
    String uid;
    String subtaskid;
    String nowtime;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
