/*
 * Receives the QQ login result started by MainActivity.login. Errors and cancels are only logged;
 * a completed login copies the openid, access token and expiry into MainActivity, saves them in
 * prefs, applies them to the Tencent instance and then fetches user info.
 */
package com.sytelio.huidong;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

class QqLoginListener implements IUiListener {
	final MainActivity activity;

	QqLoginListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(UiError e) {
		Log.i("onError:", "code:" + e.errorCode + ", msg:"
				+ e.errorMessage + ", detail:" + e.errorDetail);
	}

	@Override
	public void onCancel() {
		Log.i("onCancel", "");
	}
	
	/**
	 * @method 获取用户登录信息
        */
	        @Override
                public void onComplete(Object response) {
                    try {
                            JSONObject jsonResponse = (JSONObject) response;
		        activity.openId = jsonResponse.getString("openid");
                        activity.accessToken = jsonResponse.getString("access_token");
                        // expires_in counts seconds and becomes an absolute time: a value of
                        // 7776000 received at time T gives T + 7776000000 ms.
                        activity.expireTime = System.currentTimeMillis() + Long.parseLong(jsonResponse.getString("expires_in"))*1000;
		        // The token is applied and user info fetched only if all three saves succeed; &&
		        // stops at the first save that fails.
		        if (activity.prefs.save("openid", activity.openId) &&
                                activity.prefs.save("access_token", activity.accessToken)&&
                                activity.prefs.save("expires_in", Long.toString(activity.expireTime))) {
			        activity.tencent.setOpenId(activity.openId);
                                activity.tencent.setAccessToken(activity.accessToken, Long.toString(activity.expireTime));
		        	activity.startUserInfo();
		        }
                    } catch (JSONException e) {
                    	e.printStackTrace();
          }
        }
}
