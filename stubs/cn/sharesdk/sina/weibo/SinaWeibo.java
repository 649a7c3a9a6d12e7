// Plain stand-in for ShareSDK's Sina Weibo platform, which can't be had here.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

	public static final String NAME = "SinaWeibo";
}
