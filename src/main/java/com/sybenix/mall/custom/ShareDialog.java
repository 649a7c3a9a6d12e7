/*
 * Bottom-sheet dialog that offers share targets plus shortcuts to the home screen and to customer
 * service. showWithShare stores the share title, content, url and image, then either hands them
 * straight to ShareService for a named app or reveals the share row and shows the dialog;
 * showWithoutShare hides that row instead. The share buttons in onClick reuse the stored fields
 * and one shared ShareResult callback that reports outcomes by toast. Most clicks end by
 * dismissing the dialog.
 */
package com.sybenix.mall.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.sybenix.mall.Fragment.home.HomeFragment;
import com.sybenix.mall.Main.MainActivity;
import com.sybenix.mall.R;
import com.sybenix.mall.Utils.AndroidUtil;
import com.sybenix.mall.Utils.UIUtil;
import com.sybenix.mall.service.ShareService;

public class ShareDialog extends Dialog implements View.OnClickListener {

	private Activity activity;
	private View mShareLayout;
	private String title;
	private String content;
	private String url;
	private String imageUrl;
	private ShareService.ShareResult shareResult;

	/**
	 * The layout is inflated before initPop and initListener because both work on mShareLayout:
	 * initPop installs it as the content view, and initListener wires its buttons.
	 */
	public ShareDialog(final Activity activity) {
		super(activity, R.style.DialogStyleBottom);
		this.activity = activity;
		mShareLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
		initPop();
		initListener();
	}

	@SuppressWarnings("deprecation")
	private void initPop() {
		setContentView(mShareLayout);
		getWindow().setWindowAnimations(R.style.AnimBottom);
		getWindow().setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
	}

	private void initListener() {
		mShareLayout.findViewById(R.id.share_friend_circle).setOnClickListener(this);
		mShareLayout.findViewById(R.id.share_wechat).setOnClickListener(this);
		mShareLayout.findViewById(R.id.share_sina).setOnClickListener(this);
		mShareLayout.findViewById(R.id.share_message).setOnClickListener(this);
		mShareLayout.findViewById(R.id.btn_cancel).setOnClickListener(this);
		mShareLayout.findViewById(R.id.goto_home).setOnClickListener(this);
		mShareLayout.findViewById(R.id.goto_service).setOnClickListener(this);
		mShareLayout.setOnClickListener(this);
		// One callback object serves every share started from this dialog, whether it comes from
		// showWithShare or from the share buttons.
		shareResult = new ShareService.ShareResult() {

			@Override
			public void onCancel() {
				// A cancel is reported as a share failure when the com.tencent.mm package is
				// present, and otherwise as a missing WeChat client.
				if (AndroidUtil.checkApkExist(activity, "com.tencent.mm"))
					UIUtil.toast(activity, "分享失败");
				else
					UIUtil.toast(activity, "您未安装微信客户端");
			}

			@Override
			public void onError() {
				UIUtil.toast(activity, "分享失败");
			}

			@Override
			public void onComplete() {
				//分享成功
				UIUtil.toast(activity, "分享成功");
			}

		};
	}

	public void showWithoutShare() {
		// The share row is hidden on the shared layout until showWithShare shows the picker again.
		mShareLayout.findViewById(R.id.share_layout).setVisibility(View.GONE);
		// Any exception thrown by show() is caught and dropped.
		if (!isShowing())
			try {
				show();
			} catch (Exception e) {
			}
	}

	public void showWithShare(String title, String content, String url, String imageUrl, String app) {
		// A null or empty app becomes an empty string, which matches none of the names below, so
		// the picker row is shown instead of a direct share.
		if (TextUtils.isEmpty(app)) {
			app = "";
		}
		this.title = title;
		this.content = content;
		this.url = url;
		this.imageUrl = imageUrl;
		ShareService.Type type = null;
		if ("weixin".equals(app))
			type = ShareService.Type.WEIXIN;
		else if ("pengyouquan".equals(app))
			type = ShareService.Type.WXMOMENT;
		else if ("weibo".equals(app))
			type = ShareService.Type.SINA;
		// With a recognised app, for example "weibo" mapping to SINA, sharing starts at once and
		// the dialog is dismissed rather than shown.
		if (type != null) {
			ShareService.gotoShare(activity, type, content, url, title, imageUrl, shareResult);
			dismiss();
		} else {
			mShareLayout.findViewById(R.id.share_layout).setVisibility(View.VISIBLE);
			if (!isShowing()) {
				try {
					show();
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.share_friend_circle:
				// Without the com.tencent.mm package the method returns early, so the dialog stays
				// open after the toast.
				if (!AndroidUtil.checkApkExist(activity, "com.tencent.mm")) {
					UIUtil.toast(activity, "请先安装微信客户端");
					return;
				}
				ShareService.gotoShare(activity, ShareService.Type.WXMOMENT, content, url, title, imageUrl, shareResult);
				break;
			case R.id.share_wechat:
				if (!AndroidUtil.checkApkExist(activity, "com.tencent.mm")) {
					UIUtil.toast(activity, "请先安装微信客户端");
					return;
				}
				ShareService.gotoShare(activity, ShareService.Type.WEIXIN, content, url, title, imageUrl, shareResult);
				break;
			case R.id.share_sina:
				ShareService.gotoShare(activity, ShareService.Type.SINA, content, url, title, imageUrl, shareResult);
				break;
			case R.id.share_message:
				// The SMS body is the title and url joined with no separator, so a title "Sale"
				// and url "/p/1" give "Sale/p/1".
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
				intent.putExtra("sms_body", title + url);
				activity.startActivity(intent);
				break;
			case R.id.goto_home:
				Intent homeIntent = new Intent(activity, MainActivity.class);
				homeIntent.putExtra("tag", HomeFragment.TAG);
				activity.startActivity(homeIntent);
				break;
			case R.id.goto_service:
				Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.getString(R.string.custom_service)));
				dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(dialIntent);
				break;
		}
		// Also reached for cancel, for taps on the layout background and for any unlisted id, so
		// those clicks only close the dialog.
		dismiss();
	}

}
