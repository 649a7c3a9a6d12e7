/*
 * Lenient number parsing that returns 0 on any failure, and price formatting with two decimals.
 */
package com.sybenix.mall.Utils;

public class NumberUtil {

	/**
	 * 0 for an empty or malformed number.
	 */
	public static int strToInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static long strToLong(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getFormatPrice(long price) {
		// A price of 5 prints as "5.00"; the default locale chooses the decimal separator.
		return String.format("%.2f", (double) price);
	}
}
