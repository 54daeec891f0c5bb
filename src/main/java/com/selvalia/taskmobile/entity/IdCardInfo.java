/*
 * Carries one ID-card capture as plain fields with a getter and setter each, with no logic of its
 * own. A caller sets the name and number together with their *Old copies, and can later compare
 * each pair to see what was edited.
 */
package com.selvalia.taskmobile.entity;

/**
 * What the ID-card OCR read from the user's card, the photo files and the Alipay account sent
 * with it. The *Old values are the first reading, to tell whether the user changed them.
 */
public class IdCardInfo {

	private String idCardName;
	/**
	 * Meaningful only if the caller sets it once, when the card is first read, and leaves it
	 * unchanged afterwards.
	 */
	private String idCardNameOld;
	private String idCardNumber;
	private String idCardNumberOld;
	/**
	 * Holds file names of the card photos, not image data.
	 */
	private String idCardFrontImageName;
	private String idCardBackImageName;
	/**
	 * Validity dates are kept as strings in whatever format the caller stores; none is parsed
	 * here.
	 */
	private String signDate;
	private String expiryDate;
	private String alipay;

	public String getIdCardName() {
		return idCardName;
	}

	public void setIdCardName(String idCardName) {
		this.idCardName = idCardName;
	}

	public String getIdCardNameOld() {
		return idCardNameOld;
	}

	public void setIdCardNameOld(String idCardNameOld) {
		this.idCardNameOld = idCardNameOld;
	}

	public String getIdCardNumber() {
		return idCardNumber;
	}

	public void setIdCardNumber(String idCardNumber) {
		this.idCardNumber = idCardNumber;
	}

	public String getIdCardNumberOld() {
		return idCardNumberOld;
	}

	public void setIdCardNumberOld(String idCardNumberOld) {
		this.idCardNumberOld = idCardNumberOld;
	}

	public String getIdCardFrontImageName() {
		return idCardFrontImageName;
	}

	public void setIdCardFrontImageName(String idCardFrontImageName) {
		this.idCardFrontImageName = idCardFrontImageName;
	}

	public String getIdCardBackImageName() {
		return idCardBackImageName;
	}

	public void setIdCardBackImageName(String idCardBackImageName) {
		this.idCardBackImageName = idCardBackImageName;
	}

	public String getSignDate() {
		return signDate;
	}

	public void setSignDate(String signDate) {
		this.signDate = signDate;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getAlipay() {
		return alipay;
	}

	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}
}
