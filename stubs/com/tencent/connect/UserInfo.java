/*
 * Stand-in for the QQ SDK's user info request. A sign-in service is not rebuilt here: it answers
 * the nickname and figureurl_qq_2 that the sign-in with this token brought back (see
 * com.tencent.tauth.Tencent), or an error for a token it does not know.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private final String accessToken;

	public UserInfo(Context context, String accessToken) {
		this.accessToken = accessToken;
	}

	public void getUserInfo(IUiListener listener) {
		JSONObject user = Tencent.users.get(accessToken);
		if (user == null) {
			listener.onError(new UiError(100030, "unknown token", "no sign-in gave this token"));
			return;
		}
		try {
			listener.onComplete(new JSONObject().put("nickname", user.getString("nickname"))
					.put("figureurl_qq_2", user.getString("figureurl_qq_2")));
		} catch (JSONException e) {
			listener.onError(new UiError(-2, e.getMessage(), user.toString()));
		}
	}
}
