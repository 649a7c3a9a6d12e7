/*
 * Shows coupon records as list rows, styled by a status value given at construction or changed
 * later through setStatus. getView inflates a row once and caches its views in a ViewHolder kept
 * as the row's tag. On every bind it redraws the top stripe and sets the order number, the total
 * price and the name of the first order item. Status 1 selects the colored header and logo, and
 * any other value selects the gray ones.
 */
package com.sybenix.mall.Adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybenix.mall.R;
import com.sybenix.mall.Utils.AndroidUtil;
import com.sybenix.mall.Utils.UIUtil;
import com.sybenix.mall.business.user.coupon.MKCoupon;

import java.util.List;

// this class is to display the coupon list
public class CouponAdapter extends BaseAdapter {

    private Activity activity;
    private List<MKCoupon> list;
    /**
     * Shared across calls, this holds the holder of the row bound most recently; each getView
     * reassigns it before any use.
     */
    private ViewHolder holder;
    /**
     * A value of 1 picks the colored style; any other value, including the default 0, picks the
     * gray style.
     */
    private int status = 0;

    public CouponAdapter(Activity activity, List<MKCoupon> list, int status) {
        this.list = list;
        this.activity = activity;
        this.status = status;
    }

    // switch the status of coupon
    public void setStatus(int status) {
        // Only the field changes; rows take the new style the next time getView binds them, for
        // example after notifyDataSetChanged.
        this.status = status;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MKCoupon coupon = list.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_coupon_list, null);
            holder = new ViewHolder();
            holder.valueView = (TextView) convertView.findViewById(R.id.coupon_value);
            holder.conditionView = (TextView) convertView.findViewById(R.id.coupon_condition);
            holder.dateView = (TextView) convertView.findViewById(R.id.coupon_date);
            holder.numView = (TextView) convertView.findViewById(R.id.coupon_num);
            holder.scopeView = (TextView) convertView.findViewById(R.id.coupon_use_scope);
            holder.logoView = (ImageView) convertView.findViewById(R.id.yang_logo_image);
            holder.couponLayout = (LinearLayout) convertView.findViewById(R.id.coupon_layout);
            holder.nameLayout = (FrameLayout) convertView.findViewById(R.id.coupon_name_layout);
            holder.couponCircle = (ImageView) convertView.findViewById(R.id.coupon_top_stripe);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The stripe bitmap is decoded again on every bind, recycled rows included, and it is
        // passed with the screen width to UIUtil.createRepeater, whose result fills the top stripe
        // view.
        Bitmap couponStripeBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.coupon_lines);
        holder.couponCircle.setImageBitmap(UIUtil.createRepeater(AndroidUtil.getScreenWidth(activity), couponStripeBitmap));

        // The view named for a date shows the order number after a fixed label.
        holder.dateView.setText("使用编号 : " + coupon.getOrder_sn());

        // Both branches hide the count view, so only the header background and the logo depend on
        // the status.
        if (status == 1) {
            holder.nameLayout.setBackgroundResource(R.drawable.shape_rectangle_top_corner);
            holder.logoView.setImageResource(R.drawable.yang_logo_unselect);
            holder.numView.setVisibility(View.GONE);
        } else {
            holder.nameLayout.setBackgroundResource(R.drawable.shape_rectangle_gray_top_corner);
            holder.logoView.setImageResource(R.drawable.yang_logo_unusable);
            holder.numView.setVisibility(View.GONE);
        }
        // The total price is shown as given, with no formatting.
        holder.valueView.setText(coupon.getTotal_price());

        // only the first order item is shown; an empty array shows none
        MKCoupon.CouponItemList couponItemList = coupon.getOrder_item_list().length > 0 ? coupon.getOrder_item_list()[0] : null;
        // no item, or a null or empty goods name, leaves only the label
        holder.scopeView.setText("使用名称：" + (couponItemList == null || TextUtils.isEmpty(couponItemList.getGoods_name()) ? "" : couponItemList.getGoods_name()));

        return convertView;
    }

    private class ViewHolder {
        public LinearLayout couponLayout;
        public FrameLayout nameLayout;
        public TextView valueView;
        public TextView conditionView;
        public TextView dateView;
        public TextView numView;
        public TextView scopeView;
        public ImageView logoView;
        public ImageView couponCircle;
    }


}
