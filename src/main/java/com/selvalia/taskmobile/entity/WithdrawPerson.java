/*
 * Models one person in a withdrawal list, holding ID, name, status, amounts and times as strings.
 * It implements Checkable so a list can track whether the row is selected. Checking a row clears
 * any amount typed for it. Gson fills the id field from the JSON key idNumber.
 */
package com.selvalia.taskmobile.entity;

import android.widget.Checkable;

import com.google.gson.annotations.SerializedName;

public class WithdrawPerson implements Checkable{
	/**
	 * Gson reads and writes this field under the key idNumber. Every other field uses its own name
	 * as the key.
	 */
	@SerializedName("idNumber")
	private String id;
	private String name;
	private String status;
	private String uflag;
	private String transamount;
	private String credits;   //大白
	private String inputWithdraw;  //输入的金额
	private String totalTransAmount;    //合计
	private String veritytime;
	private String newflag;
	public String getInputWithdraw() {
		return inputWithdraw;
	}
	public void setInputWithdraw(String inputWithdraw) {
		this.inputWithdraw = inputWithdraw;
	}

	/**
	 * The value starts false.
	 */
	private boolean isChecked;

	@Override
	public boolean isChecked() {
		return isChecked;
	}

	@Override
	public void toggle() {
		// Both branches go through setChecked, so checking a row with toggle also clears its typed
		// amount.
		if(isChecked){
			setChecked(false);
		}else{
			setChecked(true);
		}		
	}

	@Override
	public void setChecked(boolean paramBoolean) {
		// The flag is set first, then the amount is cleared. Unchecking never restores the amount:
		// with inputWithdraw "50", setChecked(true) makes it "", and a later setChecked(false)
		// leaves it "".
		isChecked =  paramBoolean;	
		if(isChecked){
			setInputWithdraw("");   //勾选，就是没有输入金额
		}
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getUflag() {
		return uflag;
	}
	public void setUflag(String uflag) {
		this.uflag = uflag;
	}
	public String getTransamount() {
		return transamount;
	}
	public void setTransamount(String transamount) {
		this.transamount = transamount;
	}
	public String getCredits() {
		return credits;
	}
	public void setCredits(String credits) {
		this.credits = credits;
	}
	public String getTotalTransAmount() {
		return totalTransAmount;
	}
	public void setTotalTransAmount(String totalTransAmount) {
		this.totalTransAmount = totalTransAmount;
	}
	public String getVeritytime() {
		return veritytime;
	}
	public void setVeritytime(String veritytime) {
		this.veritytime = veritytime;
	}
	public String getNewflag() {
		return newflag;
	}
	public void setNewflag(String newflag) {
		this.newflag = newflag;
	}
	
}
