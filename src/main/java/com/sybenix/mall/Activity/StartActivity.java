package com.sybenix.mall.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.sybenix.mall.Base.BaseFragmentActivity;
import com.sybenix.mall.Fragment.home.HomeFragment;
import com.sybenix.mall.Main.MainActivity;
import com.sybenix.mall.R;

/**
 * 启动页
 */
public class StartActivity extends BaseFragmentActivity {

	public static String IS_NEED_WELCOME = "isNeedWelcome";

	private final Handler handler = new Handler();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_start);
		
		initContent();
	}
	
	public void initContent() {
		// After 2000 ms, opens MainActivity on the home tab and finishes, so Back does not return
		// to this screen. Leaving the screen earlier drops the pending start in onDestroy.
		handler.postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(StartActivity.this, MainActivity.class);
				intent.putExtra("tag", HomeFragment.TAG);
				startActivity(intent);
				finish();
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
