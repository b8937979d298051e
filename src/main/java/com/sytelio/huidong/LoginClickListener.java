package com.sytelio.huidong;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	LoginClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// login opens the article list once tencent.isSessionValid() is true.
		activity.login();
	}
}
