/*
 * Stand-in for the Sina Weibo SDK 2.x (com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI): the
 * friends list reports an error to the listener (no Weibo server here).
 */
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class FriendshipsAPI extends WeiboAPI {

	public FriendshipsAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void friends(long uid, int count, int cursor, boolean trimStatus, RequestListener listener) {
		unavailable("friendships/friends", listener);
	}
}
