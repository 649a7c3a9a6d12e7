/*
 * Every query opens a fresh helper, and the first open of regions.db runs onCreate, which fills
 * the unit table from the CSV. Regions form a tree by parent code. The per-level query methods all
 * use children, which lists the rows with a given parent in file order. The name getters all use
 * name, which looks up one code's name.
 */
package com.sybenix.mall.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.sybenix.mall.Model.Unit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Regions from the shipped assets/regions.csv (code,parent_code,name; provinces have parent 0),
 * copied into SQLite when the database is first made.
 */
public class UnitDbUtil {

	private static class Helper extends SQLiteOpenHelper {
		private Context context;

		Helper(Context context) {
			super(context, "regions.db", null, 1);
			// Kept so that onCreate can reach the assets.
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// code is the primary key, so a repeated code in the file makes insert return -1
			// without throwing, and the first row wins.
			db.execSQL("CREATE TABLE unit (code TEXT PRIMARY KEY, parent TEXT NOT NULL, name TEXT NOT NULL)");
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("regions.csv"), "UTF-8"));
				for (String line; (line = reader.readLine()) != null; ) {
					// Limit 3 keeps commas inside the name: a line with four fields such as
					// x,y,a,b stores the name a,b. Blank or short lines are skipped.
					String[] parts = line.trim().split(",", 3);
					if (parts.length < 3) {
						continue;
					}
					ContentValues values = new ContentValues();
					values.put("code", parts[0].trim());
					values.put("parent", parts[1].trim());
					values.put("name", parts[2].trim());
					db.insert("unit", null, values);
				}
				reader.close();
			} catch (Exception e) {
				// SQLiteOpenHelper runs onCreate in a transaction, so this rethrow rolls back the
				// table, and the next open tries again.
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private static List<Unit> children(Context context, String parent) {
		List<Unit> units = new ArrayList<Unit>();
		Helper helper = new Helper(context);
		// rowid follows insert order, so children come back in file order.
		Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT code, name FROM unit WHERE parent = ? ORDER BY rowid",
				new String[] { parent });
		while (cursor.moveToNext()) {
			units.add(new Unit(cursor.getString(0), cursor.getString(1)));
		}
		cursor.close();
		helper.close();
		return units;
	}

	/**
	 * "" for an unknown, null or empty code.
	 */
	private static String name(Context context, String code) {
		if (TextUtils.isEmpty(code)) {
			return "";
		}
		String name = "";
		Helper helper = new Helper(context);
		Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT name FROM unit WHERE code = ?", new String[] { code });
		if (cursor.moveToFirst()) {
			name = cursor.getString(0);
		}
		cursor.close();
		helper.close();
		return name;
	}

	public static List<Unit> queryProvince(Context context) {
		// Provinces are the rows whose parent is "0".
		return children(context, "0");
	}

	public static List<Unit> queryCity(Context context, String pid) {
		// The city, area and street queries are the same lookup; only the parent code passed in
		// sets the level.
		return children(context, pid);
	}

	public static List<Unit> queryArea(Context context, String pid) {
		return children(context, pid);
	}

	/**
	 * Streets of an area; the shipped data has none.
	 */
	public static List<Unit> queryStreet(Context context, String pid) {
		return children(context, pid);
	}

	public static String getProvince(Context context, String code) {
		// All four get methods share name, so a code from any level works in any of them.
		return name(context, code);
	}

	public static String getCity(Context context, String code) {
		return name(context, code);
	}

	public static String getArea(Context context, String code) {
		return name(context, code);
	}

	public static String getStreet(Context context, String code) {
		return name(context, code);
	}
}
