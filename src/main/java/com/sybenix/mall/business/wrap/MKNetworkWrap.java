/*
 * Process-wide singleton that passes get and post calls, with their URL, parameter map and
 * listener, straight to MKNetwork's own instance. It holds no other state.
 */
package com.sybenix.mall.business.wrap;

import com.sybenix.mall.foundation.network.MKNetwork;

import java.util.Map;

/**
 * The business layer's entry to the network; hands each request on to MKNetwork.
 */
public class MKNetworkWrap {

	private static MKNetworkWrap instance;

	/**
	 * Synchronized so that two threads calling at once cannot create two instances.
	 */
	public static synchronized MKNetworkWrap getInstance() {
		if (instance == null) {
			instance = new MKNetworkWrap();
		}
		return instance;
	}

	public void get(String url, Map<String, String> params, MKNetwork.NetworkListener listener) {
		MKNetwork.getInstance().get(url, params, listener);
	}

	public void post(String url, Map<String, String> params, MKNetwork.NetworkListener listener) {
		MKNetwork.getInstance().post(url, params, listener);
	}
}
