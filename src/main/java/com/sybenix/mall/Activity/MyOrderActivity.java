/*
 * Shows the user's orders in five swipeable tabs, each an OrderListFragment built for one order
 * status, with a scrolling indicator bar kept in step with a ViewPager. The opening tab comes from
 * the launching intent, either a view URI or a string extra. While scrollRefresh is set, the
 * page-change listener reloads whichever tab comes into view. A payment-type sheet held in
 * payTypeFragment sits over a dimmed backLayout, and a background tap, stopping the activity or
 * the back key closes it through hideFragment. Payment results arriving in onActivityResult either
 * open PaySuccessActivity or return to the unpaid tab and reload it.
 */
package com.sybenix.mall.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sybenix.mall.Base.BaseFragmentActivity;
import com.sybenix.mall.Fragment.MineFragment;
import com.sybenix.mall.Fragment.OrderListFragment;
import com.sybenix.mall.Fragment.PayTypeFragment;
import com.sybenix.mall.Main.MainActivity;
import com.sybenix.mall.R;
import com.sybenix.mall.Utils.AndroidUtil;
import com.sybenix.mall.business.order.get.MKOrder;
import com.sybenix.mall.custom.indicator.IndicatorViewPager;
import com.sybenix.mall.custom.indicator.ScrollIndicatorView;
import com.sybenix.mall.custom.indicator.slidebar.ColorBar;
import com.sybenix.mall.custom.indicator.transition.OnTransitionTextListener;
import com.sybenix.mall.foundation.storage.MKStorage;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseFragmentActivity {
    public FrameLayout backLayout;
    private Dialog deleteDialog;
    /**
     * Status code handed to OrderListFragment for the unfiltered tab. Of the per-status codes
     * below, REFUNDING and CANCEL get no tab in this activity.
     */
    public static final int ALLORDER=0;

    //订单状态
    public static final int UNPAY=10;
    public static final int UNSENED=20;
    public static final int UNRECEIVE=30;
    public static final int UNCOMMENT=40;
    public static final int REFUNDING=50;
    public static final int CANCEL=60;


    /**
     * One fragment per tab, created in initView before the adapter is attached. They are returned
     * by getFragmentForPage and reloaded by the page-change listener, so they must stay non-null
     * for the activity's life.
     */
    private OrderListFragment unpayFragment,sendFragment,
            receiveFragment,allFragment,commentFragment;
    private ScrollIndicatorView indicatorView;
    private IndicatorViewPager indicatorViewPager;
    private ViewPager viewPager;
    private MyOrderAdapter myOrderAdapter;
    /**
     * The tab order here must match the *FRAGMENT indices. Its length sets both the tab count and
     * each tab's width.
     */
    private static final String[] CONTENT = new String[] { "全部", "待付款", "待发货",
            "待收货", "已完成" };
    /**
     * Tab positions, matching the CONTENT order. getFragmentForPage, the page-change listener and
     * initIntentData all switch on these values.
     */
    public static final int ALLFRAGMENT= 0;
    public static final int PAYFRAGMENT= 1;
    public static final int SENDFRAGMENT= 2;
    public static final int RECEIVEFRAGMENT= 3;
    public static final int COMMENTFRAGMENT= 4;

    public int offset=0;
    public int count=15;
    private List<MKOrder> list=new ArrayList<MKOrder>();

    /**
     * When true, every tab change makes the newly shown list call getData(true). onResume clears
     * it, and only the public setter turns it on.
     */
    public boolean scrollRefresh=false;
    int selectColorId =R.color.tab_top_select;
    int unSelectColorId =R.color.tab_top_unselect;
    /**
     * Payment-type sheet currently shown over backLayout, or null. It is set from outside this
     * class, and hideFragment removes it and puts the field back to null.
     */
    public PayTypeFragment payTypeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        initView();
        initIntentData();
    }
    protected void onResume(){
        super.onResume();
        // Clearing the flag here means that after returning to this screen, tab switches do not
        // reload until something calls setScrollRefresh(true) again.
        setScrollRefresh(false);
    }
    /**
     * Supplies the five tab labels and their fragments to IndicatorViewPager, giving every tab an
     * equal share of the screen width.
     */
    private class MyOrderAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        /**
         * Holds the fragment picked by the latest getFragmentForPage call.
         */
        private Fragment fragment;
        private int width;
        private LayoutInflater inflate;

        public MyOrderAdapter(FragmentManager fragmentManager,Context context) {
            super(fragmentManager);
            inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            width= AndroidUtil.getDisplayMetrics(context).widthPixels;
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.tab_top, container, false);
            }
            // Splits the screen evenly, e.g. a 1080 px wide display with five labels gives 216 px
            // per tab.
            int finalWidth=width/CONTENT.length;
            TextView textView = (TextView) convertView;
            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(finalWidth, AndroidUtil
                    .dpToPx(36,MyOrderActivity.this));
            params.gravity=Gravity.CENTER_VERTICAL;
            textView.setLayoutParams(params);
            textView.setText(CONTENT[position]);
            textView.setTextSize(14);
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            // Side padding is 10 dp and the bottom padding is half of that, e.g. 30 px and 15 px
            // at a density of 3.
            int paddingSide=AndroidUtil.dpToPx(10,MyOrderActivity.this);
            int paddingBottom=paddingSide/2;
            textView.setPadding(paddingSide, 0, paddingSide, paddingBottom);

            return convertView;
        }


        @Override
        public Fragment getFragmentForPage(int position) {
                switch (position){
                    case ALLFRAGMENT:
                        fragment=allFragment;
                        break;
                    case PAYFRAGMENT:
                        fragment=unpayFragment;
                        break;
                    case SENDFRAGMENT:
                        fragment=sendFragment;
                        break;
                    case RECEIVEFRAGMENT:
                        fragment=receiveFragment;
                        break;
                    case COMMENTFRAGMENT:
                        fragment=commentFragment;
                        break;

                }
            return fragment;

        }

    }

    /**
     * Builds the fragments first because the adapter and the listeners below read those fields.
     * initIntentData runs after this method because it uses indicatorViewPager.
     */
    private void initView(){
        unpayFragment=OrderListFragment.getInstance(UNPAY);
        sendFragment=OrderListFragment.getInstance(UNSENED);
        receiveFragment=OrderListFragment.getInstance(UNRECEIVE);
        commentFragment=OrderListFragment.getInstance(UNCOMMENT);
        allFragment=OrderListFragment.getInstance(ALLORDER);
        viewPager= (ViewPager) findViewById(R.id.order_moretab_viewPager);
        indicatorView= (ScrollIndicatorView) findViewById(R.id.order_moretab_indicator);

        ColorBar colorBar=new ColorBar(this,getResources().getColor(R
                .color.tab_top_select),10);
        int screenWidth= AndroidUtil.getDisplayMetrics(this).widthPixels;
        // The bar is one fifth of the screen width less 12 dp, e.g. 1080 px at density 3 gives 216
        // − 36 = 180 px. The 5 is written out here rather than taken from CONTENT.length.
        colorBar.setWidth(screenWidth/5- AndroidUtil.dpToPx(12,this));
        colorBar.setHeight(4);
        indicatorView.setScrollBar(colorBar);
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColorId(
                this, selectColorId,unSelectColorId
        ));
        viewPager.setOffscreenPageLimit(1);
        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
        indicatorViewPager.setPageOffscreenLimit(5);

        myOrderAdapter = new MyOrderAdapter(getSupportFragmentManager(),this);
        indicatorViewPager.setAdapter(myOrderAdapter);

        indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                // Only reload while scroll refresh is on.
                if(scrollRefresh) {
                    // The reload targets the tab now in view; preItem is not used.
                    switch (currentItem) {
                        case ALLFRAGMENT:
                            allFragment.getData(true);
                            break;
                        case PAYFRAGMENT:
                            unpayFragment.getData(true);
                            break;
                        case SENDFRAGMENT:
                            sendFragment.getData(true);
                            break;
                        case RECEIVEFRAGMENT:
                            receiveFragment.getData(true);
                            break;
                        case COMMENTFRAGMENT:
                            commentFragment.getData(true);
                            break;
                    }
                }
            }

        });
        backLayout= (FrameLayout) findViewById(R.id.black_background);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the dimmed background only closes the payment sheet; when none is
                // showing, the tap does nothing.
                if(payTypeFragment!=null&&payTypeFragment.isVisible()){
                    hideFragment();
                }
            }
        });
    }
    /**
     * Picks the opening tab from order_type, where "0" to "4" match the tab positions. A view
     * intent reads it from the URI query and any other intent from a string extra, e.g. a URI
     * ending in ?order_type=2 opens the 待发货 tab.
     */
    private void initIntentData(){
        if(getIntent()!=null){
            String order_type="0";
            if(Intent.ACTION_VIEW.equals(getIntent().getAction())){
                Uri uri = getIntent().getData();
                // Without a URI the default "0" stays, so the all-orders tab is selected.
                if(uri!=null) {
                    order_type = uri.getQueryParameter("order_type");
                }
            }else {
                order_type = getIntent().getStringExtra("order_type");
            }
            // A missing query parameter or extra yields null, which, like any value outside "0" to
            // "4", matches no branch and leaves the pager on its current page.
            if("0".equals(order_type)){
                indicatorViewPager.setCurrentItem(ALLFRAGMENT,true);
            }else if ("1".equals(order_type)){
                indicatorViewPager.setCurrentItem(PAYFRAGMENT,true);
            }else if("2".equals(order_type)){
                indicatorViewPager.setCurrentItem(SENDFRAGMENT,true);
            }else if("3".equals(order_type)){
                indicatorViewPager.setCurrentItem(RECEIVEFRAGMENT,true);
            }else if("4".equals(order_type)){
                indicatorViewPager.setCurrentItem(COMMENTFRAGMENT,true);
            }
        }

    }
    /**
     * Closes the payment sheet whenever the activity leaves the screen, so it is not still open on
     * return.
     */
    protected void onStop(){
        super.onStop();
        if(payTypeFragment!=null&&payTypeFragment.isVisible()){
            hideFragment();
        }
    }
    /**
     * Back first closes an open payment sheet and consumes the key. Otherwise it opens
     * MainActivity on the MineFragment tab, finishes this screen, and still passes the key on to
     * the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode== KeyEvent.KEYCODE_BACK&& event.getAction()== KeyEvent.ACTION_DOWN){
            if(payTypeFragment!=null&&payTypeFragment.isVisible()){
                hideFragment();
                return true;
            }
            Intent intent=new Intent(this, MainActivity.class);
            intent.putExtra("tag", MineFragment.TAG);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode,event);

    }


    /**
     * Callers check payTypeFragment for null before calling, because remove needs the fragment.
     * commitAllowingStateLoss lets the removal go through when called from onStop, after the state
     * may already be saved.
     */
    private void hideFragment(){
        FragmentTransaction fragmentTransaction= getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.push_bottom_in,R
                .anim.push_bottom_out);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .remove(payTypeFragment)
                .commitAllowingStateLoss();
        backLayout.setVisibility(View.GONE);
        // Clearing the field makes the later isVisible checks skip a sheet that has already been
        // removed.
        payTypeFragment=null;
    }
    /**
     * Handles a payment result regardless of requestCode and resultCode. The order id and amount
     * are read from MKStorage, defaulting to "0", not from the result intent.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if(data!=null) {
            String order_uid=MKStorage.getStringValue("order_uid","0");
            String sum_money=MKStorage.getStringValue("sum_money","0");

            Bundle bundle = data.getExtras();
            String union_result=bundle.getString("pay_result");
            // pay_result is compared ignoring case. "success" opens PaySuccessActivity with
            // fragmentTag 2, while "fail" and "cancel" both switch to the unpaid tab and reload
            // it. An empty or any other value does nothing.
            if(!TextUtils.isEmpty(union_result)){
                if(union_result.equalsIgnoreCase("success")){
                    Intent intent=new Intent(MyOrderActivity.this,PaySuccessActivity.class);
                    intent.putExtra("order_uid",order_uid);
                    intent.putExtra("sum_money", sum_money);
                    intent.putExtra("fragmentTag",2);
                    startActivity(intent);
                }else if(union_result.equalsIgnoreCase("fail")){
                    indicatorViewPager.setCurrentItem(PAYFRAGMENT,true);
                    unpayFragment.getData(true);
                }else if(union_result.equalsIgnoreCase("cancel")){
                    indicatorViewPager.setCurrentItem(PAYFRAGMENT,true);
                    unpayFragment.getData(true);
                }
            }
        }
    }

    public boolean isScrollRefresh() {
        return scrollRefresh;
    }

    public void setScrollRefresh(boolean scrollRefresh) {
        this.scrollRefresh = scrollRefresh;
    }
}
