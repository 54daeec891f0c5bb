/*
 * Stand-in for the Sina Weibo SDK 2.x (com.sina.weibo.sdk.openapi.legacy.SearchAPI): the stand-in account
 * follows nobody, so the @-user search finds no one.
 */
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class SearchAPI extends WeiboAPI {

	public SearchAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void atUsers(String q, int count, FRIEND_TYPE type, RANGE range, RequestListener listener) {
		call("search/suggestions/at_users", listener, new Answer() {
			@Override
			public String json() {
				return "[]";
			}
		});
	}
}
