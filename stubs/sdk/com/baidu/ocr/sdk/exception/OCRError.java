// Stand-in for the Baidu AI OCR SDK (ocr-sdk): com.baidu.ocr.sdk.exception.OCRError.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public OCRError(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	@Override
	public String toString() {
		return "[" + errorCode + "] " + getMessage();
	}
}
