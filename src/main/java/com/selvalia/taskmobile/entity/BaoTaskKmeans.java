/*
 * Holds one record that ties taskid, subtaskid, tasklaunchId and bagid to position and gps
 * strings, avgprice, finalprice, standardcprate, mincprate, count, pd, pt, bookuserid and
 * bookuserphone, plus createtime and id. Fields are declared in scattered places between
 * accessors, but each one has a matching getter and setter, and none is derived from another.
 * Every value is a String except type.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BaoTaskKmeans implements Parcelable {
    private String createtime;
    public String getCreatetime() {
        return createtime;
    }
    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
    private String taskid;
    private String id;
    public String getTaskid() {
        return taskid;
    }
    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getBagid() {
        return bagid;
    }
    public void setBagid(String bagid) {
        this.bagid = bagid;
    }
    private String bagid;

    private String tasklaunchId;
    private String subtaskid;
    private String position;
    private String gps;
    /**
     * pd and pt are plain Strings with no parsing or checks here.
     */
    private String pd;
    public String getPd() {
        return pd;
    }
    public void setPd(String pd) {
        this.pd = pd;
    }
    public String getPt() {
        return pt;
    }
    public void setPt(String pt) {
        this.pt = pt;
    }
    private String pt;

    /**
     * avgprice and finalprice are kept as text, so compare or add them only after parsing, because
     * String comparison puts "10" before "9".
     */
    private String avgprice;
    public String getAvgprice() {
        return avgprice;
    }
    public void setAvgprice(String avgprice) {
        this.avgprice = avgprice;
    }
    public String getFinalprice() {
        return finalprice;
    }
    public void setFinalprice(String finalprice) {
        this.finalprice = finalprice;
    }
    private String finalprice;
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    /**
     * The only primitive field: it reads 0 until setType runs, so 0 cannot be told apart from an
     * unset value.
     */
    private int type;
    public String getBookuserid() {
        return bookuserid;
    }
    public String getStandardcprate() {
        return standardcprate;
    }
    public void setStandardcprate(String standardcprate) {
        this.standardcprate = standardcprate;
    }
    public String getMincprate() {
        return mincprate;
    }
    public void setMincprate(String mincprate) {
        this.mincprate = mincprate;
    }
    /**
     * standardcprate and mincprate are independent Strings; nothing here keeps one at or above the
     * other.
     */
    private String standardcprate;
    private String mincprate;
    public void setBookuserid(String bookuserid) {
        this.bookuserid = bookuserid;
    }
    private String count;
    public String getCount() {
        return count;
    }
    public void setCount(String count) {
        this.count = count;
    }
    public String getBookuserphone() {
        return bookuserphone;
    }
    public void setBookuserphone(String bookuserphone) {
        this.bookuserphone = bookuserphone;
    }
    /**
     * bookuserid and bookuserphone are set separately, so one may be present while the other is
     * null.
     */
    private String bookuserid;
    private String bookuserphone;
    public String getTasklaunchId() {
        return tasklaunchId;
    }
    public void setTasklaunchId(String tasklaunchId) {
        this.tasklaunchId = tasklaunchId;
    }
    public String getSubtaskid() {
        return subtaskid;
    }
    public void setSubtaskid(String subtaskid) {
        this.subtaskid = subtaskid;
    }
    public String getPosition() {
        return position;
    }
    public void setPosition(String position) {
        this.position = position;
    }
    public String getGps() {
        return gps;
    }
    public void setGps(String gps) {
        this.gps = gps;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
