/*
 * Stand-in for the Sina Weibo SDK 2.x (com.sina.weibo.sdk.openapi.legacy.StatusesAPI): posting a status
 * (with a picture file for upload) gives the new status of the stand-in account, numbered in order.
 */
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

import java.io.File;

public class StatusesAPI extends WeiboAPI {

	private static long lastId = 4000000000000000L;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void update(final String content, String lat, String lon, RequestListener listener) {
		call("statuses/update", listener, new Answer() {
			@Override
			public String json() {
				return status(content, null);
			}
		});
	}

	public void upload(final String content, final String file, String lat, String lon, RequestListener listener) {
		call("statuses/upload", listener, new Answer() {
			@Override
			public String json() {
				return status(content, new File(file).getName());
			}
		});
	}

	private static synchronized String status(String content, String picture) {
		try {
			JSONObject status = new JSONObject();
			status.put("id", ++lastId);
			status.put("text", content);
			if (picture != null) {
				status.put("original_pic", picture);
			}
			return status.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
