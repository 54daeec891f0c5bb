/*
 * Holds a record of sixteen String fields, each read and written only through a plain getter and
 * setter with no checks or conversion. Records are gathered in a list by CompleteTaskData, which
 * CompleteTaskRetData pairs with a RetStatus. The class is declared Parcelable, and
 * describeContents reports no special contents.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CompleteTask implements Parcelable {

	/**
	 * Every field starts null, and each setter stores its argument as given, so a getter returns
	 * null for anything never set. Values such as taskcount and taskmoney are kept as text, so any
	 * arithmetic on them must parse them first.
	 */
	private String taskid_owner;
	private String taskname;
	private String taskcount;
	private String taskmoney;
	private String answer_time;
	private String responseposition;
	private String examinedays;
	private String responseid;
	private String launchposition;
	private String reallyaddress;
	private String addressIDnum;
	private String addressstatus;
	private String whybuhege;//不合格原因
	private String shenhetime;//审核时间
	private String shensucontent;
	private String canredo;
	
	/**
	 * canredo is held as a String, so callers compare its text rather than test a boolean.
	 */
	public String getCanredo() {
		return canredo;
	}
	public void setCanredo(String canredo) {
		this.canredo = canredo;
	}
	public String getWhybuhege() {
		return whybuhege;
	}
	public void setWhybuhege(String whybuhege) {
		this.whybuhege = whybuhege;
	}
	public String getShenhetime() {
		return shenhetime;
	}
	public void setShenhetime(String shenhetime) {
		this.shenhetime = shenhetime;
	}
	
	public String getShensucontent() {
		return shensucontent;
	}
	public void setShensucontent(String shensucontent) {
		this.shensucontent = shensucontent;
	}
	public String getTaskid_owner() {
		return taskid_owner;
	}
	public void setTaskid_owner(String taskid_owner) {
		this.taskid_owner = taskid_owner;
	}
	public String getTaskname() {
		return taskname;
	}
	public void setTaskname(String taskname) {
		this.taskname = taskname;
	}
	public String getTaskcount() {
		return taskcount;
	}
	public void setTaskcount(String taskcount) {
		this.taskcount = taskcount;
	}
	public String getTaskmoney() {
		return taskmoney;
	}
	public void setTaskmoney(String taskmoney) {
		this.taskmoney = taskmoney;
	}
	public String getAnswer_time() {
		return answer_time;
	}
	public void setAnswer_time(String answer_time) {
		this.answer_time = answer_time;
	}
	public String getResponseposition() {
		return responseposition;
	}
	public void setResponseposition(String responseposition) {
		this.responseposition = responseposition;
	}
	public String getExaminedays() {
		return examinedays;
	}
	public void setExaminedays(String examinedays) {
		this.examinedays = examinedays;
	}
	public String getResponseid() {
		return responseid;
	}
	public void setResponseid(String responseid) {
		this.responseid = responseid;
	}
	public String getLaunchposition() {
		return launchposition;
	}
	public void setLaunchposition(String launchposition) {
		this.launchposition = launchposition;
	}
	public String getReallyaddress() {
		return reallyaddress;
	}
	public void setReallyaddress(String reallyaddress) {
		this.reallyaddress = reallyaddress;
	}
	/**
	 * Returns 0, reporting that no file descriptors are part of the parcelled contents.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	public String getAddressIDnum() {
		return addressIDnum;
	}
	public void setAddressIDnum(String addressIDnum) {
		this.addressIDnum = addressIDnum;
	}
	public String getAddressstatus() {
		return addressstatus;
	}
	public void setAddressstatus(String addressstatus) {
		this.addressstatus = addressstatus;
	}
	
	
	
}
