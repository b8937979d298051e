/*
 * Stand-in for the WeChat SDK's send request: the message and the scene (0 a chat, 1 moments).
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req {
		public WXMediaMessage message;
		public int scene;
	}
}
