/*
 * Toggles ArticleListActivity's player on tap: pausing shows the cover layout and starting hides
 * it. Nothing happens until the player reports a video width above 0.
 */
package com.sytelio.huidong;

import android.view.View;

class VideoClickListener implements View.OnClickListener {
	final ArticleListActivity activity;

	VideoClickListener(ArticleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(activity.player.getVideoWidth()>0) {
			if(activity.player.isPlaying()) {
				activity.player.pause();
				activity.coverLayout.setVisibility(View.VISIBLE);
			} else {
				activity.coverLayout.setVisibility(View.GONE);
				activity.player.start();
			}
		}
	}
}
