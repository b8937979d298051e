/*
 * Stand-in for the WeChat SDK's web page object: the link a message points to.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
