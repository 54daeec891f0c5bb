/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo.oauthv2.OAuthV2): the sign-in record handed
 * back in an Intent; only its status is read.
 */
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

public class OAuthV2 implements Serializable {

	private int status;

	public int getStatus() {
		return status;
	}
}
