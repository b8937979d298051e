/*
 * Holds the activity and an article id fixed at construction, so each list item gets its own
 * listener bound to its own article.
 */
package com.sytelio.huidong;

import android.view.View;

/**
 * Passes its item's article id to togglePlay.
 */
class ArticleItemClickListener implements View.OnClickListener {
	final ArticleListActivity activity;
	private final int articleId;

	ArticleItemClickListener(ArticleListActivity activity, int articleId) {
		this.activity = activity;
		this.articleId = articleId;
	}

	@Override
	public void onClick(View v) {
		activity.togglePlay(articleId);
	}
}
