/*
 * Stand-in for the WeChat SDK's factory. WeChat is not rebuilt here: a sent web page message is
 * handed on as an ACTION_SEND intent started from the context, its subject the title, its text
 * the description and the link, and its thumbnail under the extra "thumbData".
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			private String registeredId;

			@Override
			public boolean registerApp(String id) {
				registeredId = id;
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req request) {
				if (registeredId == null) {
					return false;
				}
				WXMediaMessage message = request.message;
				Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
						.putExtra(Intent.EXTRA_SUBJECT, message.title)
						.putExtra(Intent.EXTRA_TEXT, message.description + " " + message.mediaObject.webpageUrl)
						.putExtra("thumbData", message.thumbData)
						.putExtra("scene", request.scene);
				context.startActivity(intent);
				return true;
			}
		};
	}
}
