/*
 * Shows the about screen and fills its version text with "V" plus the installed app's versionName.
 */
package com.sybenix.mall.Activity;

import android.os.Bundle;
import android.widget.TextView;

import com.sybenix.mall.Base.BaseFragmentActivity;
import com.sybenix.mall.R;
import com.sybenix.mall.Utils.AndroidUtil;

/**
 * 关于: the app's name and version.
 */
public class AboutActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before findViewById, which finds nothing until the layout is set.
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.about_version)).setText("V" + AndroidUtil.getApplicationVersion(this));
	}
}
