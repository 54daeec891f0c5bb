/*
 * Stand-in for the old WeChat SDK libammsdk (com.tencent.mm.sdk.openapi.WXTextObject).
 */
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {

	public String text;
}
