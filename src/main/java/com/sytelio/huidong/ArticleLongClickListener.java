package com.sytelio.huidong;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

/**
 * Loads the pressed article's row into activity.article, then opens the item menu.
 */
class ArticleLongClickListener implements View.OnLongClickListener {
	final ArticleListActivity activity;
	private final int articleId;
	private final View view;


	ArticleLongClickListener(ArticleListActivity activity, View view, int articleId) {
		this.activity = activity;
		this.view = view;
		this.articleId = articleId;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.selectedItem = this.view;
		String[] columns = { "dots", "cdate", "px", "py" };
		String whereArgs[] = { articleId + "" };
		SQLiteDatabase readableDb = activity.openOrCreateDatabase("huidong.db",
				Context.MODE_PRIVATE, null);
		Cursor items = readableDb.query("article_list", columns, "aid = ?",
				whereArgs, null, null, null);
		// If several rows match, the last one wins; if none does, article keeps its
		// earlier value.
		while (items.moveToNext()) {
			float px = items.getFloat(items.getColumnIndex("px"));
			float py = items.getFloat(items.getColumnIndex("py"));
			String dots = items.getString(items.getColumnIndex("dots"));
			String cdate = items.getString(items.getColumnIndex("cdate"));
			activity.article = new ArticleInfo(px, py, dots, "", cdate);
		}
		items.close();
		readableDb.close();

		activity.showOptionsDialog(articleId);
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
}
