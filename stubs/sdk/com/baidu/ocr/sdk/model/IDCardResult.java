// Stand-in for the Baidu AI OCR SDK (ocr-sdk): com.baidu.ocr.sdk.model.IDCardResult.
package com.baidu.ocr.sdk.model;

/**
 * Holds only name, ID number and two dates; the real result also gives address, birthday, gender
 * and issuing authority.
 */
public class IDCardResult {

	private final String idCardSide;
	private final int direction;
	private final String riskType;
	private final Word name;
	private final Word idNumber;
	private final Word signDate;
	private final Word expiryDate;

	public IDCardResult(String idCardSide, int direction, String riskType, Word name, Word idNumber,
			Word signDate, Word expiryDate) {
		this.idCardSide = idCardSide;
		this.direction = direction;
		this.riskType = riskType;
		this.name = name;
		this.idNumber = idNumber;
		this.signDate = signDate;
		this.expiryDate = expiryDate;
	}

	public int getDirection() {
		return direction;
	}

	public String getRiskType() {
		return riskType;
	}

	public Word getName() {
		return name;
	}

	public Word getIdNumber() {
		return idNumber;
	}

	public Word getSignDate() {
		return signDate;
	}

	public Word getExpiryDate() {
		return expiryDate;
	}

	@Override
	public String toString() {
		return "IDCardResult{idCardSide=" + idCardSide + ", direction=" + direction + ", riskType=" + riskType
				+ ", name=" + name + ", idNumber=" + idNumber + ", signDate=" + signDate
				+ ", expiryDate=" + expiryDate + "}";
	}
}
