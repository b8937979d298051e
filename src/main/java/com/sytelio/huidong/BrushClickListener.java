package com.sytelio.huidong;

import android.view.View;

/**
 * @class 显示或隐藏画笔面板
 */
class BrushClickListener implements View.OnClickListener {
	final PersonDrawActivity activity;

	BrushClickListener(PersonDrawActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The panel holds the chalk and size radios; each tap flips it between shown and gone.
		View brushPanel = activity.findViewById(R.id.ll_brush);
		brushPanel.setVisibility(brushPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
