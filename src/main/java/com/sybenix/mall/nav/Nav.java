package com.sybenix.mall.nav;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens the app's links; the manifest's VIEW filters route each link to its screen.
 */
public class Nav {

	private Context context;

	private Nav(Context context) {
		this.context = context;
	}

	public static Nav from(Context context) {
		return new Nav(context);
	}

	public void toUri(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setPackage(context.getPackageName());
		context.startActivity(intent);
	}
}
