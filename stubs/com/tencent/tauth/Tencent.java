/*
 * Stand-in for the QQ sign-in SDK's entry class. A sign-in service is not rebuilt here: signing
 * in starts an activity for result 11101, and whatever answers it hands back the user's openid,
 * access_token, expires_in (seconds), nickname and figureurl_qq_2 as extras. No user is made up:
 * every value comes from that result.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	public static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";
	static final int REQUEST_LOGIN = 11101;
	// What each sign-in told about its user, by access token; connect.UserInfo reads it.
	public static final Map<String, JSONObject> users = new HashMap<String, JSONObject>();

	private final String appId;
	private String openId;
	private String accessToken;
	private long expiresAt;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/**
	 * expiresAt is the absolute time in milliseconds at which the token runs out.
	 */
	public void setAccessToken(String accessToken, String expiresAt) {
		this.accessToken = accessToken;
		this.expiresAt = Long.parseLong(expiresAt);
	}

	/**
	 * True while an openid and a token are set and the token has not run out.
	 */
	public boolean isSessionValid() {
		return openId != null && accessToken != null && System.currentTimeMillis() < expiresAt;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		Intent intent = new Intent(ACTION_LOGIN).putExtra("appid", appId).putExtra("scope", scope);
		activity.startActivityForResult(intent, REQUEST_LOGIN);
	}

	/**
	 * Turns the sign-in activity's result into the JSON that the listener reads: openid,
	 * access_token and expires_in. A cancelled result calls onCancel, a missing field onError.
	 */
	public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onCancel();
			return;
		}
		JSONObject response = new JSONObject();
		try {
			for (String key : new String[] {"openid", "access_token", "expires_in", "nickname", "figureurl_qq_2"}) {
				if (!data.hasExtra(key)) {
					listener.onError(new UiError(-1, "missing " + key, "the sign-in result has no " + key));
					return;
				}
				response.put(key, data.getExtras().get(key).toString());
			}
		} catch (JSONException e) {
			listener.onError(new UiError(-2, e.getMessage(), response.toString()));
			return;
		}
		users.put(response.optString("access_token"), response);
		listener.onComplete(response);
	}
}
