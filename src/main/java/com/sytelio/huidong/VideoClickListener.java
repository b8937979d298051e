package com.sytelio.huidong;

import android.view.View;

class VideoClickListener implements View.OnClickListener {
	final ArticleListActivity activity;

	VideoClickListener(ArticleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Video width stays 0 until a video with known size is loaded, so taps before that are
		// ignored; after that a tap toggles play and pause.
		if(activity.mediaPlayer.getVideoWidth()>0) {
			if(activity.mediaPlayer.isPlaying()) {
				activity.mediaPlayer.pause();
				activity.playButton.setVisibility(View.VISIBLE);
			} else {
				activity.playButton.setVisibility(View.GONE);
				activity.mediaPlayer.start();
			}
		}
	}
}
