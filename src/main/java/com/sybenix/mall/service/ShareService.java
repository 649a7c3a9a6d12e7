/*
 * Shares a web page (title, text, link and image) to one of three platforms through ShareSDK and
 * forwards the platform's completion, error or cancel to a ShareResult on the main looper.
 * gotoShare initializes the SDK, picks the platform, fills the share parameters and registers the
 * listener, and only then starts the share, so the listener is in place for whatever callback the
 * share produces.
 */
package com.sybenix.mall.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Shares a web page through ShareSDK and reports the outcome on the main thread.
 */
public class ShareService {

	public enum Type {
		WEIXIN, WXMOMENT, SINA
	}

	public interface ShareResult {
		void onCancel();

		void onError();

		void onComplete();
	}

	public static void gotoShare(Activity activity, Type type, String content, String url, String title,
			String imageUrl, final ShareResult shareResult) {
		ShareSDK.initSDK(activity);
		// SINA maps to Weibo, WXMOMENT to WeChat Moments, and WEIXIN, or a null type, falls
		// through to WeChat.
		Platform platform = ShareSDK.getPlatform(activity, type == Type.SINA ? SinaWeibo.NAME : type == Type.WXMOMENT ? WechatMoments.NAME : Wechat.NAME);
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setText(content);
		params.setUrl(url);
		params.setImageUrl(imageUrl);
		params.setShareType(Platform.SHARE_WEBPAGE);
		final Handler handler = new Handler(Looper.getMainLooper());
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				// Posting to the main looper runs ShareResult on the main thread whichever thread
				// the SDK calls back from.
				handler.post(new Runnable() {
					public void run() {
						shareResult.onComplete();
					}
				});
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				handler.post(new Runnable() {
					public void run() {
						shareResult.onError();
					}
				});
			}

			@Override
			public void onCancel(Platform platform, int action) {
				handler.post(new Runnable() {
					public void run() {
						shareResult.onCancel();
					}
				});
			}
		});
		// Starts only after the listener is set; the outcome arrives later through the callbacks
		// above.
		platform.share(params);
	}
}
