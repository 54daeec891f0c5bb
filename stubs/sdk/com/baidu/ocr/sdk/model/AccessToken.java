// Stand-in for the Baidu AI OCR SDK (ocr-sdk): com.baidu.ocr.sdk.model.AccessToken.
package com.baidu.ocr.sdk.model;

public class AccessToken {

	private final String accessToken;

	public AccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
