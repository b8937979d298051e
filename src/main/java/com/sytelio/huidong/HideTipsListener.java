/*
 * Hides the tips image on click; PersonDrawActivity sets it on that same image, so one tap
 * dismisses it.
 */
package com.sytelio.huidong;

import android.view.View;

/**
 * @class 隐藏提示
 */
class HideTipsListener implements View.OnClickListener {
	final PersonDrawActivity activity;

	HideTipsListener(PersonDrawActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.tipsImage.setVisibility(View.GONE);
	}
}
