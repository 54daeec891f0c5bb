/*
 * Stand-in for the Sina Weibo SDK 2.x (com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI): the stand-in
 * account follows nobody, so the friends list is empty.
 */
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class FriendshipsAPI extends WeiboAPI {

	public FriendshipsAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void friends(long uid, int count, int cursor, boolean trimStatus, RequestListener listener) {
		call("friendships/friends", listener, new Answer() {
			@Override
			public String json() {
				return "{\"users\":[],\"next_cursor\":0,\"previous_cursor\":0,\"total_number\":0}";
			}
		});
	}
}
