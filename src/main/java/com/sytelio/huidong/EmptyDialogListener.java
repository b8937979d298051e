/*
 * Dialog button listener with an empty onClick, so a button it is attached to runs no action of
 * its own.
 */
package com.sytelio.huidong;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {
	final ArticleListActivity activity;

	EmptyDialogListener(ArticleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
