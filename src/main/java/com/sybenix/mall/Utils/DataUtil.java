package com.sybenix.mall.Utils;

import android.content.Context;

import com.sybenix.mall.foundation.storage.MKStorage;

/**
 * The cart count shown on the badges, kept in MKStorage, so the context may be null.
 */
public class DataUtil {

	public static int getCartNum(Context context) {
		return NumberUtil.strToInt(MKStorage.getStringValue("cart_num", "0"));
	}

	public static void setCartNum(Context context, int num) {
		MKStorage.setStringValue("cart_num", String.valueOf(num));
	}
}
