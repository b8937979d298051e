/*
 * Refreshes the drawing view on a shake; PersonDrawActivity sets it on its ShakeDetector, which
 * listens only while that screen is resumed.
 */
package com.sytelio.huidong;

import com.sytelio.media.ShakeDetector;

/**
 * @class 摇晃完成重绘接口
 */
class RedrawCallback implements ShakeDetector.ShakeListener {
	final PersonDrawActivity activity;

	RedrawCallback(PersonDrawActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShake() {
		activity.drawView.refresh();
	}
}
