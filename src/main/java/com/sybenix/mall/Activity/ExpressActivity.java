/*
 * Shows the delivery records of one order in a list whose section headers stay pinned while
 * scrolling. The order id comes either from the "order_uid" query parameter of a VIEW intent's URI
 * or from an intent extra of the same name. One delivery request fills the list the adapter was
 * given. Then the list or the empty-delivery view is shown, depending on the result.
 */
package com.sybenix.mall.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.sybenix.mall.Adapter.StickyListAdapter;
import com.sybenix.mall.Base.BaseFragmentActivity;
import com.sybenix.mall.R;
import com.sybenix.mall.business.base.MKBaseObject;
import com.sybenix.mall.business.base.MKBusinessListener;
import com.sybenix.mall.business.delivery.MKDeliveryCenter;
import com.sybenix.mall.business.delivery.MKDeliveryInfoResponse;
import com.sybenix.mall.business.order.get.MKOrder;
import com.mockuai.uikit.component.stickylist.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

public class ExpressActivity extends BaseFragmentActivity {

    private StickyListAdapter adapter;
    private StickyListHeadersListView stickyLV;

    private String order_uid;
    /**
     * Shared with the adapter, which is built with this same list; responses add to it in place.
     */
    private List<MKOrder.Delivery_info> delivery_infoList = new ArrayList<MKOrder.Delivery_info>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express);
        initData();
        initView();

    }

    private void initView() {
       stickyLV = (StickyListHeadersListView)findViewById(R.id.sticky_list);
        stickyLV.setAnimationCacheEnabled(true);
        stickyLV.setAreHeadersSticky(true);

        adapter = new StickyListAdapter(ExpressActivity.this,0,delivery_infoList);
        stickyLV.setAdapter(adapter);
    }

    private void initData() {
        if (getIntent() != null) {
            // A VIEW intent carries the order id in its URI, while other callers pass it as an
            // extra.
            if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                Uri uri = getIntent().getData();
                if (uri != null) {
                    order_uid = uri.getQueryParameter("order_uid");
                }
            } else {
                order_uid = getIntent().getStringExtra("order_uid");
            }
        }
        MKDeliveryCenter.getDeliveryInfo(order_uid, new MKBusinessListener() {
            @Override
            public void onSuccess(MKBaseObject businessObject) {
                MKDeliveryInfoResponse deliveryInfoResponse = (MKDeliveryInfoResponse) businessObject;

                for (MKOrder.Delivery_info deliveryInfo : deliveryInfoResponse.getData().getDelivery_info_list()) {
                    delivery_infoList.add(deliveryInfo);
                }

                // The adapter shows this same list, so notifying it is enough to show the new
                // rows.
                adapter.notifyDataSetChanged();
                haveExpress();
            }

            @Override
            public void onFail(MKBaseObject businessObject) {
                // Failure and network error both end in the empty view, with no message shown.
                nullExpress();
            }

            @Override
            public void onError() {
                nullExpress();
            }
        });
    }

    private void nullExpress(){
        findViewById(R.id.sticky_list).setVisibility(View.GONE);
        findViewById(R.id.null_express).setVisibility(View.VISIBLE);
    }

    private void haveExpress(){
        findViewById(R.id.sticky_list).setVisibility(View.VISIBLE);
        findViewById(R.id.null_express).setVisibility(View.GONE);
    }
}
