// Plain stand-in for the Alipay SDK's PayTask, which can't be had here: it pays nothing and
// answers "unpaid" (6001). Only a test may set paid to make it answer "paid" (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={" + (paid ? "9000" : "6001") + "};memo={};result={}";
	}
}
