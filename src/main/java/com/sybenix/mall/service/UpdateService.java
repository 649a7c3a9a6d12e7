/*
 * Sends the common API parameters plus the current version name to a version endpoint and turns
 * the reply's data object into a Version for the listener.
 */
package com.sybenix.mall.service;

import android.content.Context;

import com.sybenix.mall.Model.Version;
import com.sybenix.mall.Utils.ApiUtils;
import com.sybenix.mall.business.base.MKBaseObject;
import com.sybenix.mall.business.base.MKResponseCode;
import com.sybenix.mall.business.wrap.MKNetworkWrap;
import com.sybenix.mall.foundation.network.MKNetwork;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Asks the server for the latest app version.
 */
public class UpdateService {

	public interface VersionListener {
		void getVersion(Version version);
	}

	/**
	 * The listener hears only a successful reply with a version; failures are dropped.
	 */
	public static void updateVersion(Context context, String versionName, final VersionListener listener) {
		HashMap<String, String> params = ApiUtils.getCommonParams();
		// The caller's version name goes out as version_name alongside the common parameters.
		params.put("version_name", versionName);
		MKNetworkWrap.getInstance().get("http://mall.example/jk/index.php?app=system&act=getVersion", params, new MKNetwork.NetworkListener() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				JSONObject data = jsonObject.optJSONObject("data");
				// Needs both the success code and a data object; a success without data, or any
				// other code, calls nothing.
				if (MKResponseCode.SUCCESS.equals(jsonObject.optString("code")) && data != null) {
					listener.getVersion(MKBaseObject.parseModel(data.toString(), Version.class));
				}
			}

			@Override
			public void onError() {
			}
		});
	}
}
