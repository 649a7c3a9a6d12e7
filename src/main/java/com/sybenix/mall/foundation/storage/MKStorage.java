/*
 * Static key-value access to one private preferences file named mk_storage. init must run before
 * any getter or setter; until then preferences is null and every call fails. Writes use commit,
 * which writes synchronously before returning.
 */
package com.sybenix.mall.foundation.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value storage in the SharedPreferences of the application context, handed over by each screen.
 */
public class MKStorage {

	private static SharedPreferences preferences;

	public static void init(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("mk_storage", Context.MODE_PRIVATE);
	}

	public static String getStringValue(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public static void setStringValue(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public static void setBooleanValue(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}
}
