/*
 * Stand-in for the Sina Weibo SDK 2.x (com.sina.weibo.sdk.openapi.legacy.WeiboAPI), the base of the
 * legacy open API classes. There is no Weibo server here: a call made with a valid token is answered
 * by the stand-in account (calls() runs it and hands its JSON to the listener); with no valid token the
 * listener gets the SDK's error.
 */
package com.sina.weibo.sdk.openapi.legacy;

import android.util.Log;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public abstract class WeiboAPI {

	public enum FRIEND_TYPE {
		ATTENTIONS
	}

	public enum RANGE {
		ATTENTIONS
	}

	interface Answer {
		String json();
	}

	protected Oauth2AccessToken accessToken;

	public WeiboAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	void call(String api, RequestListener listener, Answer answer) {
		if (accessToken == null || !accessToken.isSessionValid()) {
			Log.i("WeiboAPI", api + ": no valid token");
			if (listener != null) {
				listener.onError(new WeiboException("expired_token: " + api));
			}
			return;
		}
		String json = answer.json();
		Log.i("WeiboAPI", api + ": " + json);
		if (listener != null) {
			listener.onComplete(json);
		}
	}
}
