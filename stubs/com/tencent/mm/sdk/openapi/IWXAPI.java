/*
 * Stand-in for the WeChat SDK's API handle: only what the app calls. WeChat is not rebuilt here;
 * see WXAPIFactory for what a sent message becomes.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req request);
}
