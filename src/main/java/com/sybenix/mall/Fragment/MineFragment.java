/*
 * Builds the account tab. It holds a grid of order-status shortcuts with count badges, rows for
 * all orders, addresses, coupons, customer service and settings, and a circular avatar with the
 * stored user name. The layout is inflated once and cached in mView. initView looks up the rows
 * and badges, and initListener routes every click to onClick, which switches on the view id. Order
 * shortcuts open MyOrderActivity with an order_type string, and the customer service row opens the
 * dialer. When the fragment is shown again after being hidden, the views are looked up again and
 * initData hides the badges and refreshes the name.
 */
package com.sybenix.mall.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybenix.mall.Activity.AddressManageActivity;
import com.sybenix.mall.Activity.CouponManageActivity;
import com.sybenix.mall.Activity.MyOrderActivity;
import com.sybenix.mall.Activity.SettingActivity;
import com.sybenix.mall.Base.BaseFragment;
import com.sybenix.mall.R;
import com.sybenix.mall.Utils.AndroidUtil;
import com.sybenix.mall.Utils.UIUtil;
import com.sybenix.mall.foundation.storage.MKStorage;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    public static String TAG = MineFragment.class.getName();
    /**
     * Kept across view recreation, so later onCreateView calls return the same inflated view and
     * all lookups go through it.
     */
    private View mView;
    private RelativeLayout settingLayout;
    private RelativeLayout allOrderLayout;
    private RelativeLayout addressLayout;
    private RelativeLayout connectionLayout;
    private RelativeLayout eujingcouponLayout;

    private FrameLayout unpayLayout;
    private FrameLayout unsendLayout;
    private FrameLayout unreceiveLayout;
    private FrameLayout uncommentLayout;

    private TextView unpayNum;
    private TextView unsendNum;
    private TextView unreceiveNum;
    private TextView uncommentNum;
    private TextView name;
    private ImageView photoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null){
            mView = inflater.inflate(R.layout.fragment_mine, container, false);
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initListener();
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            initView();
            initData();
        }
    }

    /**
     * Runs on creation and again on every show. Each run looks up the views again and decodes and
     * crops the avatar bitmap again.
     */
    private void initView() {
        settingLayout = (RelativeLayout) mView.findViewById(R.id.mine_setting);

        unpayLayout = (FrameLayout) mView.findViewById(R.id.unpay_layout);
        unsendLayout = (FrameLayout) mView.findViewById(R.id.unsend_layout);
        unreceiveLayout = (FrameLayout) mView.findViewById(R.id.unreceive_layout);
        uncommentLayout = (FrameLayout) mView.findViewById(R.id.uncomment_layout);
        allOrderLayout = (RelativeLayout) mView.findViewById(R.id.all_order_layout);

        addressLayout = (RelativeLayout) mView.findViewById(R.id.mine_address);
        eujingcouponLayout = (RelativeLayout) mView.findViewById(R.id.mine_eujing_voucher);
        connectionLayout = (RelativeLayout) mView.findViewById(R.id.mine_connection);

        name = (TextView) mView.findViewById(R.id.user_name);
        photoView = (ImageView) mView.findViewById(R.id.photo_image);
        Bitmap photo= BitmapFactory.decodeResource(getResources(), R.drawable.photo);
        // The bundled photo is cropped to a circle whose size is 60dp converted to pixels for the
        // current screen density.
        photoView.setImageBitmap(UIUtil.createCircleImage(photo, AndroidUtil.dpToPx(60, getActivity())));

        // The badge TextViews are found through the activity's view tree, not mView. They resolve
        // only while this fragment's view is attached to the activity.
        unpayNum = (TextView) getActivity().findViewById(R.id.unpay_num);
        unsendNum = (TextView) getActivity().findViewById(R.id.unsend_num);
        unreceiveNum = (TextView) getActivity().findViewById(R.id.unreceive_num);
        uncommentNum = (TextView) getActivity().findViewById(R.id.uncomment_num);
    }

    /**
     * Hides all four badges. Nothing in this class makes them visible again.
     */
    private void clearStatus() {
        unpayNum.setVisibility(View.GONE);
        unsendNum.setVisibility(View.GONE);
        unreceiveNum.setVisibility(View.GONE);
        uncommentNum.setVisibility(View.GONE);
    }

    private void initListener() {
        settingLayout.setOnClickListener(this);
        unpayLayout.setOnClickListener(this);
        unsendLayout.setOnClickListener(this);
        unreceiveLayout.setOnClickListener(this);
        uncommentLayout.setOnClickListener(this);
        allOrderLayout.setOnClickListener(this);

        addressLayout.setOnClickListener(this);
        connectionLayout.setOnClickListener(this);
        eujingcouponLayout.setOnClickListener(this);
    }

    public void initData() {
        clearStatus();
        // Shows the stored user_name, or the default label when no name is stored.
        name.setText(MKStorage.getStringValue("user_name","示例商城"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.unpay_layout:
                Intent unpayIntent = new Intent(getActivity(), MyOrderActivity.class);
                // Each status shortcut sends its code as a string: unpay sends "1", unsend "2",
                // unreceive "3", uncomment "4", and the all-orders row sends "0".
                unpayIntent.putExtra("order_type", String.valueOf(1));
                startActivity(unpayIntent);
                break;
            case R.id.unsend_layout:
                Intent unsendIntent = new Intent(getActivity(), MyOrderActivity.class);
                unsendIntent.putExtra("order_type", String.valueOf(2));
                startActivity(unsendIntent);
                break;
            case R.id.unreceive_layout:
                Intent unreceiveIntent = new Intent(getActivity(), MyOrderActivity.class);
                unreceiveIntent.putExtra("order_type", String.valueOf(3));
                startActivity(unreceiveIntent);
                break;
            case R.id.uncomment_layout:
                Intent uncommentIntent = new Intent(getActivity(), MyOrderActivity.class);
                uncommentIntent.putExtra("order_type", String.valueOf(4));
                startActivity(uncommentIntent);
                break;
            case R.id.all_order_layout:
                Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                intent.putExtra("order_type", String.valueOf(0));
                startActivity(intent);
                break;
            case R.id.mine_address:
                Intent addressIntent = new Intent(getActivity(), AddressManageActivity.class);
                startActivity(addressIntent);
                break;
            case R.id.mine_eujing_voucher:
                Intent couponIntent = new Intent(getActivity(), CouponManageActivity.class);
                startActivity(couponIntent);
                break;
            case R.id.mine_connection:
                // The number comes from the custom_service string resource. ACTION_VIEW on a tel:
                // URI opens the dialer with the number filled in and does not place the call
                // itself.
                Intent dialIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"+getActivity().getResources().getString(R.string.custom_service)));
                // Starts the dialer as a new task, separate from this app's back stack.
                dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dialIntent);
                break;
            case R.id.mine_setting:
                Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
                startActivity(settingIntent);
                break;
            case R.id.coupon_layout:
                Intent couponLayoutIntent = new Intent(getActivity(), CouponManageActivity.class);
                startActivity(couponLayoutIntent);
                break;
        }
    }
}
