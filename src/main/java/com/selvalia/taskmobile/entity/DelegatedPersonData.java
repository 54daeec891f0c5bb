/*
 * Holds a delegated person and their list of tax-commission pictures, as data fields with
 * accessors only. Name, phone and Alipay number have setters; the ID number, verification fields
 * and picture list can only be read.
 */
package com.selvalia.taskmobile.entity;

import java.util.List;

/**
 * A delegated (sub-account) person and the tax-commission pictures for them.
 */
public class DelegatedPersonData {

	private String name;
	private String idNumber;
	private String phone;
	private String alipayNumber;
	/**
	 * Kept as text exactly as received; nothing here interprets it.
	 */
	private String verifyStatus;
	private String verifyMessage;
	/**
	 * The list is returned as is, not copied, so changes made through the getter are made to this
	 * object.
	 */
	private List<DelegatedPicture> taxCommissions;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAlipayNumber() {
		return alipayNumber;
	}

	public void setAlipayNumber(String alipayNumber) {
		this.alipayNumber = alipayNumber;
	}

	public String getVerifyStatus() {
		return verifyStatus;
	}

	public String getVerifyMessage() {
		return verifyMessage;
	}

	public List<DelegatedPicture> getTaxCommissions() {
		return taxCommissions;
	}
}
