/*
 * Settings screen that shows the app version on an update row, a one-entry list leading to the
 * About screen, and a logout control behind a confirmation dialog. onCreate builds the views, then
 * the listeners, then the dialog, and the logout click checks the dialog for null before showing
 * it. Confirming logout sends a logout request, clears the stored token, user name, id, avatar URL
 * and cart count on the device, and then opens MainActivity on the home tab.
 */
package com.sybenix.mall.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybenix.mall.Adapter.SettingAdapter;
import com.sybenix.mall.Base.BaseFragmentActivity;
import com.sybenix.mall.Fragment.home.HomeFragment;
import com.sybenix.mall.Main.MainActivity;
import com.sybenix.mall.Model.Setting;
import com.sybenix.mall.R;
import com.sybenix.mall.Utils.AndroidUtil;
import com.sybenix.mall.Utils.DataUtil;
import com.sybenix.mall.Utils.UpdateVersion;
import com.sybenix.mall.business.base.MKBaseObject;
import com.sybenix.mall.business.base.MKBusinessListener;
import com.sybenix.mall.business.user.MKUserCenter;
import com.sybenix.mall.foundation.storage.MKStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置
 */
public class SettingActivity extends BaseFragmentActivity {
	
	private RelativeLayout updateLayout;
	private ListView listView;
	private SettingAdapter adapter;
	/**
	 * The order of entries fixes the positions handled in onItemClick.
	 */
	private List<Setting> settingList = new ArrayList<Setting>();
	private TextView logoutView;
	private Dialog logoutDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_setting);
		initView();
		initListener();
		initDialog();
		
	}
	
	private void initView() {
		
		updateLayout = (RelativeLayout) findViewById(R.id.update_layout);
		((TextView)updateLayout.findViewById(R.id.setting_version)).setText("V"+ AndroidUtil.getApplicationVersion(this));
		logoutView = (TextView) findViewById(R.id.logout);
		listView = (ListView) findViewById(R.id.setting_list);

		settingList.add(new Setting("关于有镜网", R.drawable.about));
		adapter = new SettingAdapter(this, settingList);
		listView.setAdapter(adapter);
		
	}
	
	private void initListener(){
		updateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap creates a new UpdateVersion and starts its update check.
				new UpdateVersion(SettingActivity.this).update();
			}
		});
		
		logoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(logoutDialog != null){
					logoutDialog.show();
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the About entry, the only one added in initView; any other
				// position does nothing.
				switch (position) {
				case 0:
					Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
					startActivity(intent);
					break;
				}
				
			}
			
		});
	}
	
	private void initDialog(){
		// The null guard ensures the dialog and its button listeners are built only once.
		if(logoutDialog == null){
			logoutDialog = new Dialog(this, R.style.dialog_loaing);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_choose, null);
			((TextView)view.findViewById(R.id.pay_type_label)).setText("确定退出吗？");
			logoutDialog.setContentView(view);
			// Back or a tap outside the dialog closes it, with the same effect as the first
			// button.
			logoutDialog.setCancelable(true);
			logoutDialog.setCanceledOnTouchOutside(true);
			Button buttonOne = (Button) logoutDialog.findViewById(R.id.method_one);
			buttonOne.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					logoutDialog.dismiss();
				}
			});
			
			Button buttonTwo = (Button) logoutDialog.findViewById(R.id.method_two);
			buttonTwo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// All three callbacks are empty, so the device-side clearing below runs right
					// away without waiting for the server's reply, and the reply is ignored.
					MKUserCenter.logout(new MKBusinessListener() {
						@Override
						public void onSuccess(MKBaseObject baseObject) {
						}

						@Override
						public void onFail(MKBaseObject baseObject) {
						}

						@Override
						public void onError() {
						}
					});
					MKUserCenter.clearToken();
					// Stored values are overwritten with empty strings rather than removed.
					MKStorage.setStringValue("user_name", "");
					MKStorage.setStringValue("access_token", "");
					MKStorage.setStringValue("user_id", "");
					MKStorage.setStringValue("avatar_url", "");
					// Resets the saved cart count to 0.
					DataUtil.setCartNum(SettingActivity.this, 0);
					Intent intent = new Intent(SettingActivity.this, MainActivity.class);
					intent.putExtra("tag", HomeFragment.TAG);
					// The "tag" extra selects the home tab in MainActivity, as in the start
					// screen.
					startActivity(intent);
				}
			});
		}
	}
}
