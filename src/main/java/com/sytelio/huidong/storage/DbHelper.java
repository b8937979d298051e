/*
 * SQLiteOpenHelper runs onCreate only for a file with no schema yet, and on each open it compares
 * the stored version with the one given to the constructor.
 */
package com.sytelio.huidong.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens huidong.db, creating the article_list table of saved drawings on first use.
 */
public class DbHelper extends SQLiteOpenHelper {

	public DbHelper(Context context) {
		super(context, "huidong.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT keeps the aids of deleted rows from being used again.
		db.execSQL("create table article_list(aid integer primary key autoincrement, title text, time text, px integer, py integer, cdate text, dots text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
