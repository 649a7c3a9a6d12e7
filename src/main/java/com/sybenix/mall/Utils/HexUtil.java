package com.sybenix.mall.Utils;

import java.security.MessageDigest;

public class HexUtil {

	/**
	 * The lowercase hex MD5 digest of the password; the server stores that.
	 */
	public static String getEncryptedPwd(String password) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
