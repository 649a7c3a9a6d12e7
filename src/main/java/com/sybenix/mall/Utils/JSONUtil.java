/*
 * Serialises any object to a JSON string, using a new default Gson instance on each call.
 */
package com.sybenix.mall.Utils;

import com.google.gson.Gson;

public class JSONUtil {

	public static String objectToJson(Object object) {
		return new Gson().toJson(object);
	}
}
