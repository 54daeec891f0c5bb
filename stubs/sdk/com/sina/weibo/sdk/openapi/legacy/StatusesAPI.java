/*
 * Stand-in for the Sina Weibo SDK 2.x (com.sina.weibo.sdk.openapi.legacy.StatusesAPI): posting a
 * status reports an error to the listener (no Weibo server here).
 */
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI extends WeiboAPI {

	public StatusesAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		unavailable("statuses/update", listener);
	}

	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		unavailable("statuses/upload", listener);
	}
}
