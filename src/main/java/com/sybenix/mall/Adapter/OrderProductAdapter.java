/*
 * Lists the goods of an order, one row per OrderGoodsModel, with image, name, specification,
 * quantity and price, and can fold long orders. When folding is allowed and there are more than
 * two goods, the collapsed state shows the first two rows with a "view all" bar on the second. The
 * expanded state shows every row with a collapse bar on the last; tapping the bar flips
 * isCurrentExpand and redraws. Row taps go to an optional ItemOnClick with the row position. The
 * setters only change fields, so callers must refresh the list for them to take effect.
 */
package com.sybenix.mall.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybenix.mall.Model.OrderGoodsModel;
import com.sybenix.mall.R;
import com.sybenix.mall.foundation.network.MKImage;

public class OrderProductAdapter extends ArrayAdapter<OrderGoodsModel> {
    /**
     * The same array is passed to ArrayAdapter; getCount reads its length directly.
     */
    private OrderGoodsModel[] list;
    private ItemOnClick itemOnClick;
    private Context context;
    /**
     * Fold state, toggled by the expand bar and read by getView on every bind.
     */
    private boolean isCurrentExpand = false;
    /**
     * Folding applies only when this is true; otherwise the expand bar is hidden on every row.
     */
    private boolean isAllowExpand = false;
    /**
     * When true, the last row shows neither bottom line, overriding what the fold logic chose.
     */
    private boolean isHideLine=false;

    public void setAllowExpand(boolean isAllowExpand) {
        this.isAllowExpand = isAllowExpand;
    }

    public boolean isCurrentExpand() {
        return isCurrentExpand;
    }

    public void setCurrentExpand(boolean isCurrentExpand) {
        this.isCurrentExpand = isCurrentExpand;
    }

    public void setIsHideLine(boolean isHideLine) {
        this.isHideLine=isHideLine;
    }

    /**
     * Callback for taps on a whole row, given the row position.
     */
    public interface ItemOnClick {
        public void onClick(int position);
    }

    public OrderProductAdapter(Context context, OrderGoodsModel[] list) {
        // Without a callback, row taps are ignored.
        super(context, 0, list);
        this.list = list;
        this.context = context;
    }

    public OrderProductAdapter(Context context, OrderGoodsModel[] list, ItemOnClick itemOnClick) {
        super(context, 0, list);
        this.list = list;
        this.itemOnClick = itemOnClick;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.length;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final OrderGoodsModel product = getItem(position);
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_product, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.imgView = (ImageView) convertView.findViewById(R.id.product_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.attrView = (TextView) convertView.findViewById(R.id.param);
            holder.numView = (TextView) convertView.findViewById(R.id.num);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.goodsExpand = (RelativeLayout) convertView.findViewById(R.id.rl_goods_expand);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (isAllowExpand) {
            // Folding only starts above two goods. For example, with five goods collapsed, rows 0
            // and 1 stay visible, row 1 carries the bar reading 查看全部5件商品, and rows 2 to 4 hide
            // their detail block.
            if (list.length > 2) {
                if (isCurrentExpand) {
                    // Expanded: only the last row shows the bar, now with the collapse label, and
                    // it gets the long line instead of the normal separator.
                    if (position == list.length - 1) {
                        holder.goodsExpand.setVisibility(View.VISIBLE);
                        TextView expandTv = (TextView) convertView.findViewById(R.id.tv_goods_expand);
                        expandTv.setText("收起");
                        convertView.findViewById(R.id.rl_good_detail).setVisibility(View.VISIBLE);
                        convertView.findViewById(R.id.bottom_line).setVisibility(View.GONE);
                        convertView.findViewById(R.id.bottom_line_long).setVisibility(View.VISIBLE);
                    } else {
                        holder.goodsExpand.setVisibility(View.GONE);
                        convertView.findViewById(R.id.rl_good_detail).setVisibility(View.VISIBLE);
                        convertView.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
                        convertView.findViewById(R.id.bottom_line_long).setVisibility(View.GONE);
                    }

                } else {
                    // Collapsed: the first row is a plain visible row with the normal separator.
                    if (position == 0) {
                        holder.goodsExpand.setVisibility(View.GONE);
                        convertView.findViewById(R.id.rl_good_detail).setVisibility(View.VISIBLE);
                        convertView.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
                        convertView.findViewById(R.id.bottom_line_long).setVisibility(View.GONE);
                    } else if (position == 1) {
                        holder.goodsExpand.setVisibility(View.VISIBLE);
                        TextView expandTv = (TextView) convertView.findViewById(R.id.tv_goods_expand);
                        expandTv.setText("查看全部" + list.length + "件商品");
                        convertView.findViewById(R.id.rl_good_detail).setVisibility(View.VISIBLE);
                        convertView.findViewById(R.id.bottom_line).setVisibility(View.GONE);
                        convertView.findViewById(R.id.bottom_line_long).setVisibility(View.VISIBLE);
                    } else {
                        // Rows past the second hide their detail block, which is what collapses
                        // them.
                        holder.goodsExpand.setVisibility(View.GONE);
                        convertView.findViewById(R.id.rl_good_detail).setVisibility(View.GONE);
                    }
                }
            } else {
                holder.goodsExpand.setVisibility(View.GONE);
                // The last row gets the long bottom line, every other row the normal separator.
                if (position == list.length - 1) {
                    convertView.findViewById(R.id.bottom_line).setVisibility(View.GONE);
                    convertView.findViewById(R.id.bottom_line_long).setVisibility(View.VISIBLE);
                } else {
                    convertView.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.bottom_line_long).setVisibility(View.GONE);
                }
            }
            // The listener is reattached on every bind; it flips the shared fold state, and
            // notifyDataSetChanged rebinds every row with the new layout.
            holder.goodsExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isCurrentExpand = !isCurrentExpand;
                    notifyDataSetChanged();

                }
            });

        } else {
            holder.goodsExpand.setVisibility(View.GONE);
        }
        // Runs after the fold logic, so isHideLine has the final say over the last row's lines.
        if (position == list.length - 1) {
            if (isHideLine) {
                convertView.findViewById(R.id.bottom_line_long).setVisibility(View.GONE);
                convertView.findViewById(R.id.bottom_line).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.bottom_line_long).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.bottom_line).setVisibility(View.GONE);
            }
        }

        if (product != null) {
            holder.nameView.setText(product.getGoods_name());
            // The image tag is cleared, then set to the current URL when there is one, so the view
            // records which picture belongs to this row; rows without a URL keep the placeholder.
            holder.imgView.setTag(null);
            holder.imgView.setImageResource(R.drawable.placeholder_collect);
            if (!TextUtils.isEmpty(product.getGoods_image())) {
                holder.imgView.setTag(product.getGoods_image());
                MKImage.getInstance().getImage(product.getGoods_image(), holder.imgView);
            }
            if (!TextUtils.isEmpty(product.getSpecification())) {
                holder.attrView.setText(product.getSpecification());
            } else {
                // Specification text is cleared explicitly so a reused row does not show another
                // product's value.
                holder.attrView.setText("");
            }
            // Quantity and price are shown as given; for example, quantity 2 and price 19.90 give
            // "x  2" and "￥19.90".
            holder.numView.setText("x  " + product.getQuantity());
            holder.price.setText("￥" + product.getPrice());
        }
        // A new listener captures this bind's position, so a reused row reports its current
        // position; nothing happens when no callback was given.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemOnClick != null) {
                    itemOnClick.onClick(position);
                }
            }
        });
        return convertView;

    }

    private class ViewHolder {
        private ImageView imgView;
        private TextView nameView;
        private TextView attrView;
        private TextView numView;
        private TextView price;
        private RelativeLayout goodsExpand;
    }
}
