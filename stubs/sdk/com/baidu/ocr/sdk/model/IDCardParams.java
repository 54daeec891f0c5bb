// Stand-in for the Baidu AI OCR SDK (ocr-sdk): com.baidu.ocr.sdk.model.IDCardParams.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class IDCardParams {

	public static final String ID_CARD_SIDE_FRONT = "front";
	public static final String ID_CARD_SIDE_BACK = "back";

	private File imageFile;
	private String idCardSide;
	private boolean detectDirection;
	private int imageQuality = 20;
	private boolean detectRisk;

	public File getImageFile() {
		return imageFile;
	}

	public void setImageFile(File imageFile) {
		this.imageFile = imageFile;
	}

	public String getIdCardSide() {
		return idCardSide;
	}

	public void setIdCardSide(String idCardSide) {
		this.idCardSide = idCardSide;
	}

	/**
	 * Only stored in this stub, whose OCR always answers direction 0; the SDK sends the flag with
	 * the recognition request.
	 */
	public void setDetectDirection(boolean detectDirection) {
		this.detectDirection = detectDirection;
	}

	public void setImageQuality(int imageQuality) {
		this.imageQuality = imageQuality;
	}

	public boolean isDetectRisk() {
		return detectRisk;
	}

	public void setDetectRisk(boolean detectRisk) {
		this.detectRisk = detectRisk;
	}
}
