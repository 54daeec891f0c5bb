/*
 * Stand-in for the Sina Weibo SDK 2.x (com.sina.weibo.sdk.openapi.legacy.WeiboAPI), the base of the
 * legacy open API classes. There is no Weibo server here: every call reports an error to its
 * listener, holding the token it was made with.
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

	protected Oauth2AccessToken accessToken;

	public WeiboAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	protected void unavailable(String api, RequestListener listener) {
		Log.i("WeiboAPI", api + ": no Weibo server here");
		if (listener != null) {
			listener.onError(new WeiboException("Weibo unavailable: " + api));
		}
	}
}
