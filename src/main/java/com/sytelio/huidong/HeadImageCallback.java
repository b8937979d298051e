/*
 * Receives the drawable that ImageLoader fetched for the user's head picture and sets it on
 * MainActivity.headImage.
 */
package com.sytelio.huidong;

import android.graphics.drawable.Drawable;

import com.net.task.ImageLoader;

class HeadImageCallback implements ImageLoader.DrawableCallback {
final MainActivity activity;

HeadImageCallback(MainActivity activity) {
	this.activity = activity;
}

@Override
	public void onDrawable(Drawable drawable) {
activity.headImage
		.setImageDrawable(drawable);
}
}
