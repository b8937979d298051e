package com.sytelio.huidong;

import android.content.DialogInterface;

/**
 * Deletes its article whichever button it is attached to; which is ignored.
 */
class ConfirmDialogListener implements DialogInterface.OnClickListener {
	final ArticleListActivity activity;
	private final int articleId;

	ConfirmDialogListener(ArticleListActivity activity, int articleId) {
		this.activity = activity;
		this.articleId = articleId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.deleteArticle(articleId);
	}
}
