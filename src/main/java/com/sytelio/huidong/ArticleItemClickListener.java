package com.sytelio.huidong;

import android.view.View;

/**
 * Passes the fixed list position of its item to togglePlay.
 */
class ArticleItemClickListener implements View.OnClickListener {
	final ArticleListActivity activity;
	private final int position;

	ArticleItemClickListener(ArticleListActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		activity.togglePlay(position);
	}
}
