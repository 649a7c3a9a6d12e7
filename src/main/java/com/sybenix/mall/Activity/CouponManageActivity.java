/*
 * Lists the user's coupons of one status, paging through the server with pull gestures. A pull
 * down reloads from the first page and a pull up appends the next page unless the last response
 * showed that every coupon is already loaded. The two tab views switch the status between unused
 * and used coupons and reload from the first page. couponList is the same list the adapter shows,
 * so each response fills it in place and then notifies the adapter. offset and isLastPage carry
 * paging state from one response to the next request.
 */
package com.sybenix.mall.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sybenix.mall.Adapter.CouponAdapter;
import com.sybenix.mall.Base.BaseFragmentActivity;
import com.sybenix.mall.R;
import com.sybenix.mall.Utils.NumberUtil;
import com.sybenix.mall.Utils.UIUtil;
import com.sybenix.mall.business.base.MKBaseObject;
import com.sybenix.mall.business.base.MKBusinessListener;
import com.sybenix.mall.business.user.MKUserCenter;
import com.sybenix.mall.business.user.coupon.MKCoupon;
import com.sybenix.mall.business.user.coupon.MKCouponResponse;
import com.mockuai.uikit.component.refresh.PullToRefreshBase;
import com.mockuai.uikit.component.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CouponManageActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView leftView, centerView;
    public static final int ALL_COUPON = 0;
    /**
     * The status requested from the server and handed to the adapter; it starts on unused coupons
     * to match the left tab.
     */
    private int status = UNUSE_COUPON;
    public static final int UNUSE_COUPON = 1;
    public static final int USED_COUPON = 2;
    public static final int FREEZE_COUPON = 40;
    public static final int OVERDUE_COUPON = 60;

    private PullToRefreshListView listView;
    private CouponAdapter adapter;
    private PullToRefreshBase.OnRefreshListener2 listener;
    /**
     * Start index of the next page: reset to 0 for first-page loads and set to the number of
     * loaded rows after each success.
     */
    private long offset = 0;
    /**
     * Page size sent with every request.
     */
    private int count = 15;

    /**
     * Starts true, so a pull up before any successful load only shows the toast.
     */
    private boolean isLastPage = true;

    /**
     * Given to the adapter at construction, so it must be changed in place and never reassigned.
     */
    private List<MKCoupon> couponList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_manage);
        initView();
        initListener();
        initData(true);
    }

    private void initView() {
        leftView = (TextView) findViewById(R.id.coupon_left);
        centerView = (TextView) findViewById(R.id.coupon_center);

        listView = (PullToRefreshListView)findViewById(R.id.coupon_list);
        adapter = new CouponAdapter(this,couponList,status);

        listener = new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                initData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                if (isLastPage) {
                    UIUtil.toast(CouponManageActivity.this,"没有更多数据了");
                    // No request is made here, so the pull indicator must be ended by hand or it
                    // would keep spinning.
                    listView.onRefreshComplete();
                } else {
                    initData(false);
                }
            }
        };
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(listener);

    }

    private void initListener() {
        leftView.setOnClickListener(this);
        centerView.setOnClickListener(this);
    }

    /**
     * firstPage true means a first-page load: the offset resets to 0 and loading is shown. The list
     * itself is only cleared when the response arrives, in httpHandler, so the old rows stay
     * visible until then.
     */
    private void initData(final boolean firstPage) {
        if (firstPage) {
            offset = 0;
            showLoading(false);
        }

        MKUserCenter.getCouponList(status, offset, count, new MKBusinessListener() {
            @Override
            public void onSuccess(MKBaseObject businessObject) {
                hideLoading();
                // This runs before the new rows are added, so a first-page load clears the old
                // rows first and keeps the new ones.
                httpHandler(firstPage);
                MKCouponResponse couponResponse = (MKCouponResponse) businessObject;

                for (MKCoupon coupon : couponResponse.getData().getGather_coupon_list()) {
                    couponList.add(coupon);
                }

                // The tab may have changed status since the adapter was built, so the adapter gets
                // the current one.
                adapter.setStatus(status);
                adapter.notifyDataSetChanged();
                showCouponView();

                // Taking the offset from the list size keeps it right after both reloads and
                // appends.
                offset = couponList.size();
                // With 15 per page and a total of 40, loads bring the size to 15, 30 and then 40;
                // only at 40 is the size no longer below the total, so isLastPage becomes true.
                if (couponList == null || couponList.size() < NumberUtil.strToInt(couponResponse.getData().getTotal_count())) {
                    isLastPage = false;
                } else {
                    isLastPage = true;
                }

                listView.onRefreshComplete();
            }

            @Override
            public void onFail(MKBaseObject businessObject) {
                hideLoading();
                // A failed first-page load still clears the list, so the empty view is shown
                // instead of rows of the other status.
                httpHandler(firstPage);
                showCouponView();
            }

            @Override
            public void onError() {
                hideLoading();
                httpHandler(firstPage);
                showCouponView();
            }
        });
    }

    // Only a first-page load replaces the list; further pages are appended.
    private void httpHandler(boolean firstPage) {
        if (firstPage) {
            couponList.clear();
        }
        listView.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        // Both tabs are reset to gray first, so only the tapped one is highlighted afterwards.
        setCouponButtonGray();
        switch (v.getId()) {
            case R.id.coupon_left:
                status = UNUSE_COUPON;
                leftView.setTextColor(getResources().getColor(R.color.white));
                leftView.setBackgroundResource(R.drawable.shape_rectangle_red_left_corner);
                initData(true);
                break;
            case R.id.coupon_center:
                status = USED_COUPON;
                centerView.setTextColor(getResources().getColor(R.color.white));
                centerView.setBackgroundResource(R.drawable.shape_rectangle_red_right_corner);
                initData(true);
                break;
        }
    }

    private void setCouponButtonGray() {
        leftView.setBackgroundResource(R.drawable.shape_rectangle_gray_left_corner);
        centerView.setBackgroundResource(R.drawable.shape_rectangle_gray_right_corner);
        leftView.setTextColor(getResources().getColor(R.color.default_gray_6));
        centerView.setTextColor(getResources().getColor(R.color.default_gray_6));
    }

    private void showCouponView() {
        // The empty layout replaces the list whenever no coupons are loaded, including after a
        // failed first-page load.
        if (couponList == null || couponList.size() == 0) {
            findViewById(R.id.coupon_null_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.coupon_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.coupon_null_layout).setVisibility(View.GONE);
            findViewById(R.id.coupon_layout).setVisibility(View.VISIBLE);
        }
    }
}
