/*
 * Abstract base for server replies that carry code and msg strings, where each subclass supplies
 * its typed data. parseModel builds any class from JSON with Gson.
 */
package com.sybenix.mall.business.base;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Base of every server reply: {"code":"10000","msg":"...","data":...}.
 */
public abstract class MKBaseObject implements Serializable {

	private String code;

	private String msg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public abstract Object getData();

	public static <T> T parseModel(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}
}
