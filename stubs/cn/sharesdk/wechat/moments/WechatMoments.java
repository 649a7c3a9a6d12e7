// Plain stand-in for ShareSDK's WeChat Moments platform, which can't be had here.
package cn.sharesdk.wechat.moments;

public class WechatMoments {

	public static final String NAME = "WechatMoments";
}
