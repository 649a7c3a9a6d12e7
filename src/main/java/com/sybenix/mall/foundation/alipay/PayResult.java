/*
 * Pulls only the resultStatus field out of a semicolon-separated reply; a null reply leaves the
 * status null.
 */
package com.sybenix.mall.foundation.alipay;

/**
 * Alipay's answer, e.g. "resultStatus={9000};memo={...};result={...}"; "9000" means paid.
 */
public class PayResult {

	private String resultStatus;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus=")) {
				String value = part.substring("resultStatus=".length());
				// One pair of braces is stripped, so "resultStatus={9000}" gives 9000; a later
				// resultStatus part overwrites an earlier one.
				resultStatus = value.startsWith("{") && value.endsWith("}") ? value.substring(1, value.length() - 1) : value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
