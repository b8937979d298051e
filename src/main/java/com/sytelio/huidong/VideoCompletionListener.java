package com.sytelio.huidong;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Shows the cover again when playback ends, so a tap can start the video again.
 */
class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final ArticleListActivity activity;

	VideoCompletionListener(ArticleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.coverLayout.setVisibility(View.VISIBLE);
	}
}
