package com.sytelio.huidong;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class DrawButtonClickListener implements View.OnClickListener {
	final MainActivity activity;

	DrawButtonClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Same tencent.isSessionValid() check as login(); when it is false only a toast is shown
		// and PersonDrawActivity is not opened.
		if (!activity.tencent.isSessionValid()) {
			Toast.makeText(
					activity.getApplicationContext(), "请先登录用户！",
					Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(activity, PersonDrawActivity.class);
			activity.startActivity(intent);
		}
	}
}
