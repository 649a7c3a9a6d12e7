/*
 * Lists the coupons passed in the "coupon_list" extra and returns the position of the tapped row
 * as this activity's result. The adapter receives the list together with UNUSE_COUPON, and
 * showCouponView switches between the empty-state layout and the list layout depending on whether
 * any coupons arrived.
 */
package com.sybenix.mall.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sybenix.mall.Adapter.CouponAdapter;
import com.sybenix.mall.Base.BaseFragmentActivity;
import com.sybenix.mall.R;
import com.sybenix.mall.business.user.coupon.MKCoupon;

import java.util.ArrayList;

public class CouponActivity extends BaseFragmentActivity{
	
	private CouponAdapter adapter;
	
	private ArrayList<MKCoupon> couponList;
	
	private ListView listView;
	
	private static final int UNUSE_COUPON = 30;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		initView();
	}
	
	private void initView(){
		// If the extra is missing, couponList is null and showCouponView shows the empty layout.
		couponList = (ArrayList<MKCoupon>) getIntent().getSerializableExtra("coupon_list");
		listView = (ListView) findViewById(R.id.coupon_list);
		adapter = new CouponAdapter(this, couponList, UNUSE_COUPON);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// This intent only carries data back through setResult; CartOrderActivity is not
				// started by it.
				Intent intent = new Intent(CouponActivity.this,CartOrderActivity.class);
				// No header is added to this list, so position equals the index in couponList.
				intent.putExtra("position",position);
			    setResult(RESULT_OK, intent);
			    finish();
			}
			
		});
		showCouponView();
	}
	
	private void showCouponView(){
		if(couponList != null && couponList.size() != 0){
			findViewById(R.id.null_coupon_layout).setVisibility(View.GONE);
			findViewById(R.id.coupon_layout).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.null_coupon_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.coupon_layout).setVisibility(View.GONE);
		}
	}

}
