/*
 * Stand-in for the QQ SDK's user info request (obfuscated name a_2). A sign-in service is not
 * rebuilt here: it answers the nickname and figureurl_qq_2 that the sign-in with this token
 * brought back (see com.tencent.tauth.c), or an error for a token it does not know.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.tauth.b;
import com.tencent.tauth.c;
import com.tencent.tauth.d;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {
	private final String accessToken;

	public a_2(Context context, String accessToken) {
		this.accessToken = accessToken;
	}

	public void a(b listener) {
		JSONObject user = c.users.get(accessToken);
		if (user == null) {
			listener.onError(new d(100030, "unknown token", "no sign-in gave this token"));
			return;
		}
		try {
			listener.onComplete(new JSONObject().put("nickname", user.getString("nickname"))
					.put("figureurl_qq_2", user.getString("figureurl_qq_2")));
		} catch (JSONException e) {
			listener.onError(new d(-2, e.getMessage(), user.toString()));
		}
	}
}
