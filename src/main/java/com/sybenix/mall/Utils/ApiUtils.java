/*
 * Builds request parameters: a map seeded with the stored access token, empty when none is saved,
 * and a signature over any parameter map.
 */
package com.sybenix.mall.Utils;

import com.sybenix.mall.foundation.storage.MKStorage;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ApiUtils {

	public static HashMap<String, String> getCommonParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("access_token", MKStorage.getStringValue("access_token", ""));
		return params;
	}

	/**
	 * A digest of the params sorted by key, as key=value pairs joined by &.
	 */
	public static String getApiSign(Map<String, String> params) {
		StringBuilder builder = new StringBuilder();
		// The TreeMap sorts the keys so the signature does not depend on map order: {b=2, a=1}
		// becomes "a=1&b=2" before hashing.
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			builder.append(builder.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
		}
		return HexUtil.getEncryptedPwd(builder.toString());
	}
}
