/*
 * Shows the user's delivery addresses, fetched from the server, in a list and reloads them in
 * onResume, so changes made in AddressEditActivity show on return. The "consignee" extra read in
 * initView sets the mode. With it, tapping an item marks that address default and returns it to
 * the caller as the result; without it, tapping opens the address in AddressEditActivity. The add
 * row opens the editor with no extra, to create a new address.
 */
package com.sybenix.mall.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sybenix.mall.Adapter.ConsigneeAdapter;
import com.sybenix.mall.Base.BaseFragmentActivity;
import com.sybenix.mall.R;
import com.sybenix.mall.Utils.AndroidUtil;
import com.sybenix.mall.Utils.UIUtil;
import com.sybenix.mall.business.base.MKBaseObject;
import com.sybenix.mall.business.base.MKBusinessListener;
import com.sybenix.mall.business.consignee.MKConsignee;
import com.sybenix.mall.business.consignee.MKConsigneeCenter;
import com.sybenix.mall.business.consignee.MKConsigneeListResponse;

import java.util.ArrayList;
import java.util.List;

public class AddressManageActivity extends BaseFragmentActivity
{
    private RelativeLayout addLayout;
    private ImageView topStripe;
    private ConsigneeAdapter adapter;
    private ListView listView;
    /**
     * Shared by both adapters; initData refills it and the item click indexes it by list position.
     */
    private List<MKConsignee> consigneeList = new ArrayList<MKConsignee>();
    /**
     * Used only as a flag for selection mode; its content is never read.
     */
    private MKConsignee consignee;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manage);
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first show, so the list is loaded each time the screen returns to the
        // front.
        initData();
    }

    private void initData()
    {
        showLoading(false);
        // Clearing and notifying first empties the list while loading, so no stale rows stay on
        // screen; on failure or error the list stays empty.
        consigneeList.clear();
        adapter.notifyDataSetChanged();
        MKConsigneeCenter.getConsigneeList(new MKBusinessListener() {
            @Override
            public void onSuccess(MKBaseObject baseObject) {
                hideLoading();
                MKConsigneeListResponse response = (MKConsigneeListResponse) baseObject;
                if(response.getData() != null) {
                    // Each returned consignee is appended in server order; a response with no data
                    // leaves the list empty.
                    if (response.getData().getConsignee_list().length > 0) {
                        for (MKConsignee consignee : response.getData().getConsignee_list()) {
                            consigneeList.add(consignee);
                        }
                    }
                }
                // A new adapter replaces the one from initView; the item click reaches the current
                // one because it reads the adapter field.
                adapter = new ConsigneeAdapter(AddressManageActivity.this,consigneeList);
                listView.setAdapter(adapter);
            }

            @Override
            public void onFail(MKBaseObject baseObject) {
                hideLoading();
            }

            @Override
            public void onError() {
                hideLoading();
            }
        });
    }

    private void initView()
    {
        addLayout = (RelativeLayout)findViewById(R.id.address_manage_layout);
        topStripe = (ImageView)findViewById(R.id.top_stripe);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stripe);
        // The stripe bitmap is repeated across the screen width.
        topStripe.setImageBitmap(UIUtil.createRepeater(AndroidUtil.getScreenWidth(this),bitmap));
        listView = (ListView)findViewById(R.id.address_list);
        adapter = new ConsigneeAdapter(this,consigneeList);
        listView.setAdapter(adapter);
        consignee = (MKConsignee)getIntent().getSerializableExtra("consignee");
    }

    private void initListener()
    {
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressManageActivity.this,AddressEditActivity.class);
                startActivity(intent);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(consignee != null)
                {
                    // Only the local copies change: every item is cleared and the tapped one is
                    // set to "1" before it is returned. The loop variable hides the field
                    // consignee.
                    for(MKConsignee consignee:consigneeList)
                    {
                        consignee.setIs_default("0");
                    }
                    consigneeList.get(position).setIs_default("1");
                    adapter.notifyDataSetChanged();
                    Intent intent = new Intent(AddressManageActivity.this,CartOrderActivity.class);
                    intent.putExtra("consignee",consigneeList.get(position));
                    // The caller gets the tapped address in the "consignee" extra with RESULT_OK.
                    setResult(RESULT_OK,intent);
                    finish();
                }
                else {
                    Intent intent = new Intent(AddressManageActivity.this, AddressEditActivity.class);
                    intent.putExtra("consignee", consigneeList.get(position));
                    startActivity(intent);
                }
            }
        });
    }


}
