/*
 * Writes debug messages to Logcat under the fixed tag "mall".
 */
package com.sybenix.mall.Utils;

import android.util.Log;

public class L {

	public static void d(String message) {
		Log.d("mall", message);
	}
}
