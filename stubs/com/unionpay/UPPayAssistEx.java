// Plain stand-in for the UnionPay SDK, which can't be had here: it opens the stand-in
// PayActivity, which answers at once.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider, String orderInfo, String mode) {
		activity.startActivityForResult(new Intent(activity, payActivity), 10);
	}
}
