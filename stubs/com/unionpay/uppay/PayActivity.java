// Plain stand-in for the UnionPay SDK's pay screen, which can't be had here: it finishes at once
// with pay_result "cancel" (unpaid). Only a test may set result to "success".
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	public static String result = "cancel";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
		finish();
	}
}
