/*
 * Builds one WeChat web page request from a link, a title, a summary and a thumbnail, and passes
 * it to the caller's API object.
 */
package com.sytelio.media;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class Share {

	/**
	 * Sends a WeChat web page message: scene 0 is a chat, 1 the moments timeline.
	 */
	public static void share(int scene, IWXAPI api, String url, String title, String summary, Bitmap thumb) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage message = new WXMediaMessage(webpage);
		message.title = title;
		message.description = summary;
		// The thumbnail goes in as JPEG bytes at BitmapUtil's quality, with no further scaling.
		message.thumbData = BitmapUtil.toJpeg(thumb);
		SendMessageToWX.Req request = new SendMessageToWX.Req();
		request.message = message;
		request.scene = scene;
		// The result of sendReq is dropped here.
		api.sendReq(request);
	}
}
