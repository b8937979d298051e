package com.sytelio.huidong;

import android.content.DialogInterface;

/**
 * Deletes the item at its position whichever button it is attached to; which is ignored.
 */
class ConfirmDialogListener implements DialogInterface.OnClickListener {
	final ArticleListActivity activity;
	private final int position;

	ConfirmDialogListener(ArticleListActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.deleteArticle(position);
	}
}
