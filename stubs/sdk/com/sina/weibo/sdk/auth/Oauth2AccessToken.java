/*
 * Stand-in for the Sina Weibo SDK 2.x (com.sina.weibo.sdk.auth.Oauth2AccessToken): holds the token
 * and the time it runs out, reckoned from now and expires_in (seconds).
 */
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

	private String token;
	private long expiresTime;

	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		try {
			this.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
		} catch (NumberFormatException e) {
			this.expiresTime = 0L;
		}
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0 && expiresTime != 0L
				&& System.currentTimeMillis() < expiresTime;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
