/*
 * Hosts the app's four main tabs (home, category, cart and mine) as fragments sharing one
 * container, switched through a radio group. initView finds or creates the four fragments and adds
 * any missing ones hidden. initListener makes each radio change hide all four and show one.
 * initData picks the starting tab from the launching intent's URI path or its "tag" extra. Cart
 * and mine open LoginActivity when nobody is logged in and fall back to an earlier tab; a later
 * LoginEvent naming a tab selects it.
 */
package com.sybenix.mall.Main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.sybenix.mall.Activity.LoginActivity;
import com.sybenix.mall.Activity.StartActivity;
import com.sybenix.mall.Base.BaseFragmentActivity;
import com.sybenix.mall.Fragment.ClassifyFragment;
import com.sybenix.mall.Fragment.MineFragment;
import com.sybenix.mall.Fragment.ShopCartFragment;
import com.sybenix.mall.Fragment.home.HomeFragment;
import com.sybenix.mall.Model.Version;
import com.sybenix.mall.R;
import com.sybenix.mall.Utils.UpdateVersion;
import com.sybenix.mall.business.user.MKUserCenter;
import com.sybenix.mall.event.LoginEvent;
import com.sybenix.mall.foundation.storage.MKStorage;
import com.sybenix.mall.service.UpdateService;

public class MainActivity extends BaseFragmentActivity{

	private RadioGroup	navigation;
	public RadioButton cartButton;
	private RadioButton homeButton;
	private RadioButton classifyButton;
	private RadioButton mineButton;

	private FragmentManager fMgr;
	private HomeFragment homeFragment;
	private ClassifyFragment classifyFragment;
	private ShopCartFragment shopCartFragment;
	private MineFragment mineFragment;

	/**
	 * Tag of the last tab actually shown; it is not updated when a login-gated tab redirects to
	 * login.
	 */
	private String currentCheckedTag;

	/**
	 * Instance field, so the update check runs once per activity instance, including once again
	 * after recreation.
	 */
	private Boolean isFirst = true;

	/**
	 * The latest intent handed to this activity; onNewIntent replaces it without calling
	 * setIntent, so getIntent still returns the first one.
	 */
	private Intent exIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initEventBus(this);
		initView();
		initListener();
		// Must run after initListener, because the tab is selected through its button's setChecked, which
		// only shows a fragment when the listener is set.
		initData();
		initUpdate();
		// Clears the welcome flag once the main screen has been created.
		MKStorage.setBooleanValue(StartActivity.IS_NEED_WELCOME, false);
	}

	private void initView(){
		navigation = (RadioGroup)findViewById(R.id.navigation);
		// Clears any checked button so the first setChecked on any tab counts as a change and
		// reaches the listener.
		navigation.check(View.NO_ID);
		homeButton = (RadioButton)findViewById(R.id.navigation_main);
		classifyButton = (RadioButton)findViewById(R.id.navigation_category);
		cartButton = (RadioButton)findViewById(R.id.navigation_cart);
		mineButton = (RadioButton)findViewById(R.id.navigation_mine);

		fMgr = getSupportFragmentManager();
		// A recreated screen keeps the fragments the manager restored under their tags.
		homeFragment = fMgr.findFragmentByTag(HomeFragment.TAG) != null ? (HomeFragment)fMgr.findFragmentByTag(HomeFragment.TAG) : new HomeFragment();
		classifyFragment = fMgr.findFragmentByTag(ClassifyFragment.TAG) != null ? (ClassifyFragment)fMgr.findFragmentByTag(ClassifyFragment.TAG) : new ClassifyFragment();
		shopCartFragment = fMgr.findFragmentByTag(ShopCartFragment.TAG) != null ? (ShopCartFragment)fMgr.findFragmentByTag(ShopCartFragment.TAG) : new ShopCartFragment();
		mineFragment = fMgr.findFragmentByTag(MineFragment.TAG) != null ? (MineFragment)fMgr.findFragmentByTag(MineFragment.TAG) : new MineFragment();

		// Only fragments the manager does not already hold are added, hidden, in a single
		// transaction, so a restored fragment is never added twice.
		FragmentTransaction fragmentTransaction = fMgr.beginTransaction();
		if(fMgr.findFragmentByTag(HomeFragment.TAG) == null){
			fragmentTransaction.add(R.id.fragment, homeFragment, HomeFragment.TAG).hide(homeFragment);
		}
		if(fMgr.findFragmentByTag(ClassifyFragment.TAG) == null){
			fragmentTransaction.add(R.id.fragment, classifyFragment, ClassifyFragment.TAG).hide(classifyFragment);
		}
		if(fMgr.findFragmentByTag(ShopCartFragment.TAG) == null){
			fragmentTransaction.add(R.id.fragment, shopCartFragment, ShopCartFragment.TAG).hide(shopCartFragment);
		}
		if(fMgr.findFragmentByTag(MineFragment.TAG) == null){
			fragmentTransaction.add(R.id.fragment, mineFragment, MineFragment.TAG).hide(mineFragment);
		}
		fragmentTransaction.commitAllowingStateLoss();
		exIntent = getIntent();
	}

	private void initData(){
		if(exIntent != null){
			String action = exIntent.getAction();
			if(Intent.ACTION_VIEW.equals(action)){
				Uri uri = exIntent.getData();
				if(uri != null){
					String tabName = uri.getPath();
					// The path is matched by substring, so for example "/app/cart.html" selects
					// the cart tab; a path matching none of the four leaves the tab unchanged.
					if(tabName.contains("index.html")){
						setNavigationItem(HomeFragment.TAG);
					}else if(tabName.contains("categories.html")){
						setNavigationItem(ClassifyFragment.TAG);
					}else if(tabName.contains("cart.html")){
						setNavigationItem(ShopCartFragment.TAG);
					}else if(tabName.contains("mine.html")){
						setNavigationItem(MineFragment.TAG);
					}
				}
			}else{
				// Any other intent may name a tab directly; a null or empty tag is ignored, and an
				// unknown one does nothing in setNavigationItem.
				String tag = exIntent.getStringExtra("tag");
				if(!TextUtils.isEmpty(tag)){
					setNavigationItem(tag);
				}
			}
		}
	}

	private void initUpdate(){
		if(isFirst){
			final UpdateVersion updateVersion = new UpdateVersion(MainActivity.this);
			try {
				// The current version name is sent to UpdateService, and the returned Version goes
				// to updateVersion.update; an exception thrown by this call is printed and the
				// activity goes on.
				UpdateService.updateVersion(this,updateVersion.getVersionName(), new UpdateService.VersionListener() {
					@Override
					public void getVersion(Version version) {
						updateVersion.update(version);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			isFirst = false;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		exIntent = intent;
		// Lets an already running activity switch tabs from a new deep link or tag extra.
		initData();
	}

	public void onEventMainThread(LoginEvent loginEvent){
		// Only the four tab tags are honoured, matching the values the tab listener passes to
		// LoginActivity as "loginContext"; any other context is ignored.
		if(HomeFragment.TAG.equals(loginEvent.loginContext)
				||ShopCartFragment.TAG.equals(loginEvent.loginContext)
				||ClassifyFragment.TAG.equals(loginEvent.loginContext)
				||MineFragment.TAG.equals(loginEvent.loginContext)){
			setNavigationItem(loginEvent.loginContext);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The event bus is unregistered first so no LoginEvent reaches the activity during
		// teardown; then all four fragments are removed in one transaction before super.onDestroy.
		destroyEventBus(this);
		FragmentTransaction transaction = fMgr.beginTransaction();
		if(homeFragment!=null){
			transaction.remove(homeFragment);
		}
		if(classifyFragment!=null){
			transaction.remove(classifyFragment);
		}
		if(shopCartFragment!=null){
			transaction.remove(shopCartFragment);
		}
		if(mineFragment!=null){
			transaction.remove(mineFragment);
		}
		transaction.commitAllowingStateLoss();
		super.onDestroy();
	}

	private void initListener(){
		navigation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				FragmentTransaction transaction = fMgr.beginTransaction();
				// Every change hides all four fragments and shows exactly one in the same
				// transaction, so at most one tab is visible.
				hideFragments(transaction);
				switch (checkedId){
					case R.id.navigation_main:
						transaction.show(homeFragment);
						currentCheckedTag = HomeFragment.TAG;
						break;
					case R.id.navigation_category:
						transaction.show(classifyFragment);
						currentCheckedTag = ClassifyFragment.TAG;
						break;
					case R.id.navigation_cart:
						if(MKUserCenter.isLogin()) {
							transaction.show(shopCartFragment);
							currentCheckedTag = ShopCartFragment.TAG;
							// The cart fragment reloads its data each time its tab is shown.
							shopCartFragment.initData();
						}else{
							Intent intent_login = new Intent(MainActivity.this, LoginActivity.class);
							intent_login.putExtra("loginContext",ShopCartFragment.TAG);
							startActivity(intent_login);
							// Re-checking a button inside this listener fires it again for that
							// button; for example, on the category tab without login, tapping Cart
							// opens login and checks Category again, while on any other or no
							// earlier tab it falls back to Home.
							if(TextUtils.equals(currentCheckedTag,ClassifyFragment.TAG)){
								classifyButton.setChecked(true);
								transaction.show(classifyFragment);
							}else{
								homeButton.setChecked(true);
								transaction.show(homeFragment);
							}
						}
						break;
					case R.id.navigation_mine:
						if(MKUserCenter.isLogin()) {
							transaction.show(mineFragment);
							currentCheckedTag = MineFragment.TAG;
						}else{
							Intent intent_login = new Intent(MainActivity.this, LoginActivity.class);
							intent_login.putExtra("loginContext",MineFragment.TAG);
							startActivity(intent_login);
							if(TextUtils.equals(currentCheckedTag,ClassifyFragment.TAG)){
								classifyButton.setChecked(true);
								transaction.show(classifyFragment);
							}else{
								homeButton.setChecked(true);
								transaction.show(homeFragment);
							}
						}
						break;
				}
				transaction.commitAllowingStateLoss();
			}
		});

		// Taps on the layout around the cart button are forwarded to it; if cart is already
		// checked, setChecked makes no change and the listener is not called.
		findViewById(R.id.navigation_cart_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cartButton.setChecked(true);
			}
		});
	}

	/**
	 * Selects a tab only through its radio button, so the listener does the fragment switch and
	 * login check; an unknown tag or the already checked tab changes nothing.
	 */
	public void setNavigationItem(String tag){
		if(TextUtils.equals(tag,HomeFragment.TAG)){
			homeButton.setChecked(true);
		}else if(TextUtils.equals(tag,ClassifyFragment.TAG)){
			classifyButton.setChecked(true);
		}else if(TextUtils.equals(tag,ShopCartFragment.TAG)){
			cartButton.setChecked(true);
		}else if(TextUtils.equals(tag,MineFragment.TAG)){
			mineButton.setChecked(true);
		}
	}

	private void hideFragments(FragmentTransaction transaction){
		if(homeFragment!=null){
			transaction.hide(homeFragment);
		}
		if(classifyFragment!=null){
			transaction.hide(classifyFragment);
		}
		if(shopCartFragment!=null){
			transaction.hide(shopCartFragment);
		}
		if(mineFragment!=null){
			transaction.hide(mineFragment);
		}
	}

	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)){
			// When another tab is showing, back returns to the home tab through setNavigationItem
			// and consumes the key.
			if(fMgr.findFragmentByTag(HomeFragment.TAG) != null && !fMgr.findFragmentByTag(HomeFragment.TAG).isVisible()){
				FragmentTransaction fragmentTransaction = fMgr.beginTransaction();
				hideFragments(fragmentTransaction);
				setNavigationItem(HomeFragment.TAG);
			}else {
				// a second back press within two seconds closes the activity
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次返回键退出", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
					return false;
				} else {
					finish();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode,event);
	}
}
