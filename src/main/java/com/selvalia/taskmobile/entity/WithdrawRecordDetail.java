/*
 * Holds one entry of a withdrawal as parsed from a reply, read only through getters: the Alipay
 * account, status and reason, time, and the requested amount, actual amount and tax. All of them
 * are text.
 */
package com.selvalia.taskmobile.entity;

/**
 * One entry of a withdrawal, to one Alipay account. withdrawStatus "0", "1" or "2" (failed,
 * with reson).
 */
public class WithdrawRecordDetail {

	private String alipay;
	private String withdrawStatus;
	private String reson;
	private String time;
	private String withdrawAmount;
	private String actualWithdraw;
	private String taxAmount;

	public String getAlipay() {
		return alipay;
	}

	public String getWithdrawStatus() {
		return withdrawStatus;
	}

	public String getReson() {
		return reson;
	}

	public String getTime() {
		return time;
	}

	public String getWithdrawAmount() {
		return withdrawAmount;
	}

	public String getActualWithdraw() {
		return actualWithdraw;
	}

	public String getTaxAmount() {
		return taxAmount;
	}
}
