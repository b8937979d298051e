package com.sytelio.huidong.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings kept across starts, such as the QQ sign-in and the user's nickname.
 */
public class PrefsStore {
	private SharedPreferences prefs;

	public PrefsStore(Context context) {
		prefs = context.getSharedPreferences("huidong", Context.MODE_PRIVATE);
	}

	/**
	 * Returns "" for a key that was never saved.
	 */
	public String get(String key) {
		return prefs.getString(key, "");
	}

	public boolean save(String key, String value) {
		return prefs.edit().putString(key, value).commit();
	}
}
