/*
 * Static helpers built on the package manager and display metrics: checking whether a package is
 * installed, reading this app's versionName (empty on failure), converting dp to pixels and
 * reading the screen width.
 */
package com.sybenix.mall.Utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

public class AndroidUtil {

	public static boolean checkApkExist(Context context, String packageName) {
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static int dpToPx(int dp, Context context) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5, where plain truncation would give 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String getApplicationVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int getScreenWidth(Context context) {
		return getDisplayMetrics(context).widthPixels;
	}
}
