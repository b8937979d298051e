/*
 * Handles the QQ user-info reply requested by startUserInfo: it shows the figureurl_qq_2 head
 * picture, saves the nickname and picture URL in prefs, and posts the nickname, picture URL and
 * openid to the server's user-create endpoint. Errors and cancels do nothing.
 */
package com.sytelio.huidong;

import com.sytelio.huidong.config.AppConfig;
import com.net.task.HttpPoster;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class QqUserInfoListener implements IUiListener {
	final MainActivity activity;

	QqUserInfoListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(UiError e) {
	}

	/**
	 * @method 加载用户信息
	 */
	@Override
	public void onComplete(Object response) {
		System.out.println(response.toString());
        try {
          JSONObject jsonResponse = (JSONObject) response;
              String userName = jsonResponse.getString("nickname");
              // The URL saved as figureurl below is what initQq loads as the head image on the
              // next launch.
              String userHead = jsonResponse.getString("figureurl_qq_2");
              activity.loadHeadImage(userHead);
              activity.prefs.save("nickname", userName);
              activity.prefs.save("figureurl", userHead);
              String postUrl = AppConfig.serverUrl+"/User/Index/create";
              List<NameValuePair> params = new ArrayList<NameValuePair>();
              params.add(new BasicNameValuePair("nickname", userName));
              params.add(new BasicNameValuePair("figureurl", userHead));
                                      params.add(new BasicNameValuePair("openid", activity.openId));
                                      // With a null callback the server's reply is not handled
                                      // here.
                                      new HttpPoster(postUrl, params, null);
          } catch (JSONException e) {
          	e.printStackTrace();
          }
        }

	@Override
	public void onCancel() {
	}
}
