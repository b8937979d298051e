/*
 * Parses the server's reply to MainActivity.loadHotList: a true result flag sends the data array
 * to addHotItems, otherwise the info text is toasted.
 */
package com.sytelio.huidong;

import android.widget.Toast;

import com.net.task.HttpPoster;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HotListCallback implements HttpPoster.ResultCallback {
	final MainActivity activity;

	HotListCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String result) {
		System.out.println(result);
		try {
			JSONObject status = new JSONObject(result);
			// Malformed JSON or a missing result, data or info key ends in the catch, and the
			// reply is only printed.
			if(status.getBoolean("result")) {
				JSONArray data = status.getJSONArray("data");
				activity.addHotItems(data);
			} else {
				Toast.makeText(activity.getApplicationContext(), status.getString("info"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
