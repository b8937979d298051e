/*
 * Handles a tap in an article's options dialog: choice 0 uploads the article, 1 toasts the
 * matching activity.menuItems entry, and 2 asks to confirm deletion. Any other position does
 * nothing, and the dialog is dismissed after every choice.
 */
package com.sytelio.huidong;

import android.content.DialogInterface;
import android.widget.Toast;

class ArticleDialogClickListener implements DialogInterface.OnClickListener {
	final ArticleListActivity activity;
	private final int articleId;

	ArticleDialogClickListener(ArticleListActivity activity, int articleId) {
		this.activity = activity;
		this.articleId = articleId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			activity.uploadArticle(articleId);
			break;
		case 1:
			Toast.makeText(activity,"您选中了：" + activity.menuItems[which], Toast.LENGTH_SHORT).show();
			break;
		case 2:
			activity.confirmDelete(articleId);
			break;
		}
		dialog.dismiss();
	}
}
