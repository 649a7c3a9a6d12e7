/*
 * Base activity that calls MKStorage.init with itself on every create. It owns one loading dialog,
 * built on first use, which showLoading and hideLoading share, including calls BaseFragment
 * forwards. It also registers subscribers on the default EventBus and opens a ShareDialog.
 */
package com.sybenix.mall.Base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ProgressBar;

import com.sybenix.mall.R;
import com.sybenix.mall.custom.ShareDialog;
import com.sybenix.mall.foundation.event.EventBus;
import com.sybenix.mall.foundation.storage.MKStorage;

/**
 * Base of every screen: hands the application context to MKStorage, and offers the loading dialog,
 * the event bus and the share sheet.
 */
public class BaseFragmentActivity extends FragmentActivity {

	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MKStorage.init(this);
	}

	public void showLoading(boolean cancelable) {
		// Built once and kept, so later calls only change its cancelable flag.
		if (loadingDialog == null) {
			loadingDialog = new Dialog(this, R.style.dialog_loaing);
			loadingDialog.setContentView(new ProgressBar(this));
		}
		loadingDialog.setCancelable(cancelable);
		// Not shown again while visible, nor while the activity is finishing and its window is
		// going away.
		if (!loadingDialog.isShowing() && !isFinishing()) {
			loadingDialog.show();
		}
	}

	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void initEventBus(Object subscriber) {
		EventBus.getDefault().register(subscriber);
	}

	public void destroyEventBus(Object subscriber) {
		EventBus.getDefault().unregister(subscriber);
	}

	public void showMoreDialogWithShare(String title, String content, String url, String imageUrl, String app) {
		new ShareDialog(this).showWithShare(title, content, url, imageUrl, app);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before destruction so the dialog does not outlive its activity's window.
		hideLoading();
		super.onDestroy();
	}
}
