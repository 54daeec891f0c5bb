/*
 * Stand-in for the old WeChat SDK libammsdk (com.tencent.mm.sdk.openapi.IWXAPI).
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
