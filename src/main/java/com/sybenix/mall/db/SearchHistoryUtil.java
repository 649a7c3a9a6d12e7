/*
 * Each public method opens its own SQLiteOpenHelper, runs one query or change on the history
 * table, then closes the helper, so no connection is shared between calls.
 */
package com.sybenix.mall.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Search words kept in SQLite, newest first, each word once.
 */
public class SearchHistoryUtil {

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, "search_history.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT NOT NULL)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public static List<String> queryValues(Context context) {
		List<String> values = new ArrayList<String>();
		Helper helper = new Helper(context);
		// AUTOINCREMENT ids never reuse a value, so ordering by _id descending lists the latest
		// insert first.
		Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT word FROM history ORDER BY _id DESC", null);
		while (cursor.moveToNext()) {
			values.add(cursor.getString(0));
		}
		cursor.close();
		helper.close();
		return values;
	}

	/**
	 * A word searched before moves to the top.
	 */
	public static void addValue(Context context, String value) {
		Helper helper = new Helper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Deleting before inserting removes any earlier row for the word and gives the word a new,
		// larger _id, which keeps each word stored once.
		db.delete("history", "word = ?", new String[] { value });
		ContentValues values = new ContentValues();
		values.put("word", value);
		db.insert("history", null, values);
		helper.close();
	}

	public static void deleteValues(Context context) {
		Helper helper = new Helper(context);
		// A null where clause deletes every row.
		helper.getWritableDatabase().delete("history", null, null);
		helper.close();
	}
}
