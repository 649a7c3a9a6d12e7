/*
 * Shows the goods of an order as a simple list, one row per MKCartGoodsModel, with image, name,
 * price prefixed with ¥, quantity prefixed with ×, and specification. Rows are read straight from
 * the given list by position, and a divider line is shown above each row except the first.
 */
package com.sybenix.mall.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybenix.mall.Model.MKCartGoodsModel;
import com.sybenix.mall.R;
import com.sybenix.mall.foundation.network.MKImage;

import java.util.List;

public class CartOrderAdapter extends BaseAdapter {
    private List<MKCartGoodsModel> list;
    private LayoutInflater mInflater;
    private ViewHolder holder;
    private Context context;

    public CartOrderAdapter(Context context,List<MKCartGoodsModel> list){
        this.list=list;
        this.context=context;
        mInflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read directly.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MKCartGoodsModel model = list.get(position);
        holder = new ViewHolder();

        // The row layout is inflated only for a new view and its holder cached in the view's tag;
        // reused views take the cached holder.
        if(convertView==null){
            convertView=mInflater.inflate(R.layout.item_cart_order_product, null);
            holder.orderProductTopLine = convertView.findViewById(R.id.order_product_top_line);
            holder.orderProductImage = (ImageView) convertView.findViewById(R.id.order_product_image);
            holder.orderProductName = (TextView) convertView.findViewById(R.id.order_product_name);
            holder.orderProductSource = (TextView) convertView.findViewById(R.id.order_product_source);
            holder.orderProductPrice = (TextView) convertView.findViewById(R.id.order_product_price);
            holder.orderProductNum = (TextView) convertView.findViewById(R.id.order_product_num);
            holder.orderProductSpec = (TextView) convertView.findViewById(R.id.order_product_spec);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        // The tag and image are reset first so a reused row shows the placeholder, not the
        // previous goods' image, when this item has no image URL.
        holder.orderProductImage.setTag(null);
        holder.orderProductImage.setImageResource(R.drawable.placeholder_list);

        if(!TextUtils.isEmpty(model.getGoods_image())) {
            holder.orderProductImage.setTag(model.getGoods_image());
            MKImage.getInstance().getImage(model.getGoods_image(), holder.orderProductImage);
        }

        // The source label is hidden on every row.
        holder.orderProductSource.setVisibility(View.GONE);

        // An empty specification is written explicitly so a reused row does not keep the previous
        // item's text.
        if(model.getSpecification()!=null&& !TextUtils.isEmpty(model.getSpecification())){
            holder.orderProductSpec.setText(model.getSpecification());
        }
        else{
            holder.orderProductSpec.setText("");
        }

        holder.orderProductName.setText(model.getGoods_name());
        holder.orderProductPrice.setText("¥" + model.getPrice());
        holder.orderProductNum.setText("×" + model.getQuantity());

        // Example: with three rows, the top line shows above rows 1 and 2 and is hidden above row
        // 0.
        holder.orderProductTopLine.setVisibility((position == 0) ? View.GONE : View.VISIBLE);

        return convertView;
    }

    public List<MKCartGoodsModel> getList() {
        return list;
    }

    /**
     * Only replaces the list; call notifyDataSetChanged to redraw.
     */
    public void setList(List<MKCartGoodsModel> list) {
        this.list = list;
    }

    public LayoutInflater getmInflater() {
        return mInflater;
    }

    public void setmInflater(LayoutInflater mInflater) {
        this.mInflater = mInflater;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ViewHolder getHolder() {
        return holder;
    }

    public void setHolder(ViewHolder holder) {
        this.holder = holder;
    }

    private class ViewHolder{
        public View orderProductTopLine;   // 顶部横线
        public ImageView orderProductImage;// 商品图片
        public TextView orderProductName;  // 商品名
        public TextView orderProductSource;// 商品来源
        public TextView orderProductPrice; // 商品价格
        public TextView orderProductNum;   // 商品数量
        public TextView orderProductSpec;  // 商品规格
    }

    /**
     * Maps the codes "1", "2" and "3" to their source labels; any other value, including null,
     * gives an empty string.
     */
    private String getGoodSource(String source){
        String tagStr = "";

        if ("1".equals(source)) {
            tagStr = "一般进口";
        } else if ("2".equals(source)) {
            tagStr = "保税区发货";
        } else if ("3".equals(source)) {
            tagStr = "海外直邮";
        }

        return tagStr;
    }
}
