/*
 * Binds a List of GoodsModel to goods-list rows, showing name, current price, a struck-through
 * rounded original price, a discount label and an image. A view holder stored in each row's tag
 * avoids repeated findViewById lookups. Prices and discount arrive as strings and are parsed on
 * every bind.
 */
package com.sybenix.mall.Adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybenix.mall.Model.GoodsModel;
import com.sybenix.mall.R;
import com.sybenix.mall.foundation.network.MKImage;

import java.util.List;

public class ItemAdapter extends BaseAdapter {

    private Context context;
    private List<GoodsModel> list;

    public ItemAdapter(Context context, List<GoodsModel> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so changes to it appear once the list is told to refresh.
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

        GoodsModel mkItem = list.get(position);// 获取当前项
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_list, null);

            holder = new ViewHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.item_good_name);
            holder.currentPrice = (TextView) convertView.findViewById(R.id.item_current_price);
            holder.originPrice = (TextView) convertView.findViewById(R.id.item_origin_price);
            holder.goodImage = (ImageView) convertView.findViewById(R.id.item_good_image);
            holder.discount = (TextView) convertView.findViewById(R.id.item_discount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(mkItem.getGoods_name());  //产品名字
        holder.currentPrice.setText(mkItem.getPrice());
        // The reference price is parsed and rounded to a whole number; for example, "99.6" shows
        // as ￥100, and non-numeric text throws NumberFormatException.
        holder.originPrice.setText("￥"+Math.round(Double.parseDouble(mkItem.getRefprice())));
        holder.originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 中划线
        // The discount is kept as a string for display, but is parsed here to test whether it is a
        // fraction between 0 and 1.
        double discount = Double.valueOf(mkItem.getDiscount());

        // This visibility is provisional: the price comparison below sets the final state of the
        // discount label for every row.
        if (discount > 0 && discount < 1) {
            holder.discount.setText(mkItem.getDiscount() + "折");
            holder.discount.setVisibility(View.VISIBLE);
        } else {
            holder.discount.setVisibility(View.GONE);
        }

        //不打折不显示折扣,不显示原价
        if (Double.valueOf(mkItem.getPrice()) >= Double.valueOf(mkItem.getRefprice())) {
            // When the current price is not below the reference price (for example 100 against
            // 100), both the original price and the discount are hidden. Otherwise both are shown
            // and the discount text is set again.
            holder.originPrice.setVisibility(View.GONE);
            holder.discount.setVisibility(View.GONE);
        } else {  //显示折扣、原价
            holder.originPrice.setVisibility(View.VISIBLE);
            holder.discount.setText(mkItem.getDiscount() + "折");
            holder.discount.setVisibility(View.VISIBLE);
        }

        // The placeholder is set first so a reused row does not keep the previous goods image; an
        // empty image URL simply leaves the placeholder.
        holder.goodImage.setImageResource(R.drawable.placeholder_list);
        if(!TextUtils.isEmpty(mkItem.getDefault_image())) {
            MKImage.getInstance().getImage(mkItem.getDefault_image(), holder.goodImage);
        }
        return convertView;
    }

    private class ViewHolder
    {
        public ImageView goodImage;
        public TextView nameView;
        public TextView originPrice;
        public TextView currentPrice;
        public TextView discount;
    }

}
