package com.sybenix.mall.Base;

import android.support.v4.app.Fragment;

/**
 * Base of the fragments: the loading dialog of the screen that holds them.
 */
public class BaseFragment extends Fragment {

	public void showLoading(boolean cancelable) {
		if (getActivity() instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) getActivity()).showLoading(cancelable);
		}
	}

	public void hideLoading() {
		if (getActivity() instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) getActivity()).hideLoading();
		}
	}
}
