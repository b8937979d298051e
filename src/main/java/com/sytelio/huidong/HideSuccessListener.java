/*
 * Hides PersonDrawActivity's success layout on click; the listener is set on that same layout, so
 * one tap dismisses it.
 */
package com.sytelio.huidong;

import android.view.View;

/**
 * @class 隐藏成功框
 */
class HideSuccessListener implements View.OnClickListener {
	final PersonDrawActivity activity;

	HideSuccessListener(PersonDrawActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.successLayout.setVisibility(View.GONE);
	}
}
