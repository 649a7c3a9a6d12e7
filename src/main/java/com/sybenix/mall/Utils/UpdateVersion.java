package com.sybenix.mall.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.sybenix.mall.Model.Version;
import com.sybenix.mall.service.UpdateService;

/**
 * Offers a newer app version in a dialog whose download button opens its url.
 */
public class UpdateVersion {

	private Context context;

	public UpdateVersion(Context context) {
		this.context = context;
	}

	public String getVersionName() {
		return AndroidUtil.getApplicationVersion(context);
	}

	/**
	 * Asks the server; says so when the app is already the latest.
	 */
	public void update() {
		UpdateService.updateVersion(context, getVersionName(), new UpdateService.VersionListener() {
			@Override
			public void getVersion(Version version) {
				if (!update(version)) {
					UIUtil.toast(context, "已是最新版本");
				}
			}
		});
	}

	/**
	 * Returns whether the version is newer than the app's and so was offered.
	 */
	public boolean update(final Version version) {
		if (version == null || compare(version.getVersion_name(), getVersionName()) <= 0) {
			return false;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return true;
		}
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 V" + version.getVersion_name())
				.setMessage(version.getDescription())
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl())));
					}
				})
				.setNegativeButton("取消", null)
				.show();
		return true;
	}

	/**
	 * Compares dotted versions part by part as numbers ("1.10" > "1.9"); missing parts count as 0.
	 */
	private static int compare(String a, String b) {
		String[] pa = a == null ? new String[0] : a.trim().split("\\.");
		String[] pb = b == null ? new String[0] : b.trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int diff = Integer.compare(part(pa, i), part(pb, i));
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		return i < parts.length ? NumberUtil.strToInt(parts[i]) : 0;
	}
}
