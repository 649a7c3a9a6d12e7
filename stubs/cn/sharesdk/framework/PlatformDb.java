// Plain stand-in for ShareSDK, which can't be had here: no account is ever authorized.
package cn.sharesdk.framework;

public class PlatformDb {

	public String getUserId() {
		return null;
	}

	public String getUserName() {
		return null;
	}

	public String getToken() {
		return null;
	}
}
