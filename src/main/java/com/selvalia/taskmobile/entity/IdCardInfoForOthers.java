/*
 * Holds one member's ID-card data as plain fields. uid, cardphoto and cardphotoBak have setters
 * but no getters, so nothing in this class reads them back after they are set.
 */
package com.selvalia.taskmobile.entity;

/**
 * One team member's ID card as read by OCR, sent as JSON (usersInfo) when tax ID cards are added.
 */
public class IdCardInfoForOthers {

	private String uid;
	private String name;
	private String idNumber;
	/**
	 * Start and end of the card's validity period, kept as strings without parsing.
	 */
	private String idPeriodStart;
	private String idPeriodEnd;
	/**
	 * The two card photo values, front and back, are set by the caller.
	 */
	private String cardphoto;
	private String cardphotoBak;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getIdPeriodStart() {
		return idPeriodStart;
	}

	public void setIdPeriodStart(String idPeriodStart) {
		this.idPeriodStart = idPeriodStart;
	}

	public String getIdPeriodEnd() {
		return idPeriodEnd;
	}

	public void setIdPeriodEnd(String idPeriodEnd) {
		this.idPeriodEnd = idPeriodEnd;
	}

	public void setCardphoto(String cardphoto) {
		this.cardphoto = cardphoto;
	}

	public void setCardphotoBak(String cardphotoBak) {
		this.cardphotoBak = cardphotoBak;
	}
}
