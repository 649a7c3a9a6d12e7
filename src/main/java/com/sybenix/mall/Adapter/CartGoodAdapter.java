/*
 * Shows a shopping cart as an expandable list in which each group is one store from the MKCart's
 * cart_list, and its children are that store's goods followed by one footer row with the store
 * total, a delete action and a checkout action. The isEdit flag switches the goods rows between
 * checkout selection (isCartSelect) and delete selection (isDeleteSelect). Taps change flags on
 * the MKCartGoodsModel objects themselves and then call notifyDataSetChanged, so the list redraws
 * from them; they also post CartRefreshEvent or CartDeleteGoodEvent on the EventBus. Quantity
 * buttons call MKCartCenter.updateCart and change the local quantity only in the success callback.
 * Deleting is handed to the OnDeleteCartGoodsListener, and checkout starts CartOrderActivity with
 * the selected goods.
 */
package com.sybenix.mall.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybenix.mall.Activity.CartOrderActivity;
import com.sybenix.mall.Model.MKCartGoodsModel;
import com.sybenix.mall.R;
import com.sybenix.mall.Utils.UIUtil;
import com.sybenix.mall.business.base.MKBaseObject;
import com.sybenix.mall.business.base.MKBusinessListener;
import com.sybenix.mall.business.trade.MKCartCenter;
import com.sybenix.mall.business.trade.cart.MKCart;
import com.sybenix.mall.event.CartDeleteGoodEvent;
import com.sybenix.mall.event.CartRefreshEvent;
import com.sybenix.mall.foundation.event.EventBus;
import com.sybenix.mall.foundation.network.MKImage;

import java.util.ArrayList;

public class CartGoodAdapter extends BaseExpandableListAdapter {

    private Context context;
    private MKCart mkCart;
    private OnDeleteCartGoodsListener deleteCartGoodsListener;

    /**
     * False means checkout mode and true means delete mode; the views and click handlers read it
     * on every bind and every tap.
     */
    private Boolean isEdit = false;

    public CartGoodAdapter(Context context, MKCart cart) {
        super();
        this.context = context;
        this.mkCart = cart;
    }
    public Boolean getIsEdit() {
        return isEdit;
    }

    /**
     * Only stores the flag, so the caller must call notifyDataSetChanged for visible rows to
     * switch selectors.
     */
    public void setIsEdit(Boolean isEdit) {
        this.isEdit = isEdit;
    }

    public MKCart getMkCart() {
        return mkCart;
    }

    /**
     * Swapping the cart does not redraw by itself; call notifyDataSetChanged afterwards.
     */
    public void setMkCart(MKCart mkCart) {
        this.mkCart = mkCart;
    }

    public OnDeleteCartGoodsListener getDeleteCartGoodsListener() {
        return deleteCartGoodsListener;
    }

    /**
     * May stay null, in which case the footer delete action collects the marked goods but does
     * nothing with them.
     */
    public void setDeleteCartGoodsListener(OnDeleteCartGoodsListener deleteCartGoodsListener) {
        this.deleteCartGoodsListener = deleteCartGoodsListener;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        // One group per store; with no cart set the list is empty.
        return (mkCart != null) ? mkCart.getCart_list().length : 0;
    }

    /**
     * Example: a store with 3 goods has 4 children, where positions 0 to 2 are goods and position
     * 3 is the footer that getChildView detects by comparing with this count minus 1.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // goods of the store plus one footer row
        return (mkCart != null) ? mkCart.getCart_list()[groupPosition].getGoods().length + 1 : 0;
    }

    /**
     * Rows read their data directly from mkCart by position, so no group or child object is
     * returned.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Ids are plain positions, which change when goods or stores are removed, so they are not
     * declared stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cart_group, null);
            holder = new GroupViewHolder();
            holder.groupTV = (TextView) convertView.findViewById(R.id.title_sotre);
            // The holder is stored under the key R.id.group rather than the plain tag, and is read
            // back with the same key on reuse.
            convertView.setTag(R.id.group,holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag(R.id.group);
        }

        // Assumes mkCart is set, since a group can only exist when getGroupCount saw a cart.
        holder.groupTV.setText(mkCart.getCart_list()[groupPosition].getStore_name());

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Every position before the last is a goods row; the last one is the store footer.
        if (childPosition != getChildrenCount(groupPosition) - 1) {

            // Final so that the click listeners created below act on this exact model; the
            // listeners are replaced each time the row is bound.
            final MKCartGoodsModel item = mkCart.getCart_list()[groupPosition].getGoods()[childPosition];

            ViewHolder holder;
            if (convertView != null && convertView.getClass().getName().equals(ViewHolder.class.getName())) {
                if (!convertView.getClass().getName().equals(ViewHolder.class.getName())) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_cart, null);
                    holder = new ViewHolder();
                    holder.cartLine = convertView.findViewById(R.id.cart_bottom_line);
                    holder.nameView = (TextView)convertView.findViewById(R.id.shop_cart_name);
                    holder.currentPrice = (TextView)convertView.findViewById(R.id.shop_cart_current_price);
                    holder.originPrice = (TextView)convertView.findViewById(R.id.shop_cart_origin_price);
                    holder.cartStyle = (TextView)convertView.findViewById(R.id.shop_cart_style);
                    holder.goodNum = (TextView)convertView.findViewById(R.id.shop_cart_good_num);
                    holder.goodImage = (ImageView)convertView.findViewById(R.id.shop_cart_image);
                    holder.cartSelect = (ImageView)convertView.findViewById(R.id.shop_cart_select);
                    holder.cartDecrease = (ImageButton)convertView.findViewById(R.id.shop_cart_decrease);
                    holder.cartAdd = (ImageButton)convertView.findViewById(R.id.shop_cart_add);
                    holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.item_cart_layout);
                    holder.cartSeleteDel = (ImageView)convertView.findViewById(R.id.shop_cart_select_delete);
                    convertView.setTag(R.id.header,holder);
                } else {
                    holder = (ViewHolder) convertView.getTag(R.id.header);
                }
            } else {
                // Goods rows keep their holder under the key R.id.header, separate from the
                // footer's R.id.footer key.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_cart, null);
                holder = new ViewHolder();
                holder.cartLine = convertView.findViewById(R.id.cart_bottom_line);
                holder.nameView = (TextView)convertView.findViewById(R.id.shop_cart_name);
                holder.currentPrice = (TextView)convertView.findViewById(R.id.shop_cart_current_price);
                holder.originPrice = (TextView)convertView.findViewById(R.id.shop_cart_origin_price);
                holder.cartStyle = (TextView)convertView.findViewById(R.id.shop_cart_style);
                holder.goodNum = (TextView)convertView.findViewById(R.id.shop_cart_good_num);
                holder.goodImage = (ImageView)convertView.findViewById(R.id.shop_cart_image);
                holder.cartSelect = (ImageView)convertView.findViewById(R.id.shop_cart_select);
                holder.cartDecrease = (ImageButton)convertView.findViewById(R.id.shop_cart_decrease);
                holder.cartAdd = (ImageButton)convertView.findViewById(R.id.shop_cart_add);
                holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.item_cart_layout);
                holder.cartSeleteDel = (ImageView)convertView.findViewById(R.id.shop_cart_select_delete);
                convertView.setTag(R.id.header, holder);
            }

            holder.cartAdd.setEnabled(true);
            holder.cartAdd.setClickable(true);

            holder.cartDecrease.setEnabled(true);
            holder.cartDecrease.setClickable(true);

            // INVISIBLE rather than GONE keeps the hidden selector's space, so the row layout does
            // not shift when edit mode toggles.
            if(isEdit){
                holder.cartSelect.setVisibility(View.INVISIBLE);
                holder.cartSeleteDel.setVisibility(View.VISIBLE);
            }else {
                holder.cartSelect.setVisibility(View.VISIBLE);
                holder.cartSeleteDel.setVisibility(View.INVISIBLE);
            }
            holder.nameView.setText(item.getGoods_name());
            holder.currentPrice.setText(item.getPrice());
            holder.originPrice.setText("￥" + item.getRef_price());
            // The strike-through flag is added to the paint's other flags.
            holder.originPrice.getPaint().setFlags(holder.originPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // Quantity is held as a String in the model and shown as is.
            holder.goodNum.setText(String.valueOf(item.getQuantity()));
            // The placeholder is set first so a reused view does not keep the previous goods'
            // image while loading or when this item has no image URL.
            holder.goodImage.setImageResource(R.drawable.placeholder_shoppingcart);
            if(!TextUtils.isEmpty(item.getGoods_image())) {
                MKImage.getInstance().getImage(item.getGoods_image(), holder.goodImage);
             }

            // 底部横线是否显示
            if (childPosition == mkCart.getCart_list()[groupPosition].getGoods().length - 1) {
                // The last goods row sits directly above the footer, so its bottom line is hidden;
                // for 3 goods, only index 2 hides it.
                holder.cartLine.setVisibility(View.GONE);
            } else {
                holder.cartLine.setVisibility(View.VISIBLE);
            }

            // 结算状态
            holder.cartSelect.setImageResource(R.drawable.unselect);
            // Both selectors show the flag of the current mode, so whichever one is visible shows
            // the right state: delete selection in edit mode, checkout selection otherwise.
            if(isEdit){
                if(item.isDeleteSelect()){
                    holder.cartSelect.setImageResource(R.drawable.selected);
                }else{
                    holder.cartSelect.setImageResource(R.drawable.unselect);
                }
            }else{
                if (item.isCartSelect()) {
                    holder.cartSelect.setImageResource(R.drawable.selected);
                }else{
                    holder.cartSelect.setImageResource(R.drawable.unselect);
                }
            }

            // 删除状态
            holder.cartSeleteDel.setImageResource(R.drawable.unselect);
            if(isEdit){
                if(item.isDeleteSelect()){
                    holder.cartSeleteDel.setImageResource(R.drawable.selected);
                }else{
                    holder.cartSeleteDel.setImageResource(R.drawable.unselect);
                }
            }else{
                if (item.isCartSelect()) {
                    holder.cartSeleteDel.setImageResource(R.drawable.selected);
                }else{
                    holder.cartSeleteDel.setImageResource(R.drawable.unselect);
                }
            }

            // These flags override the two lines that enabled both buttons above; the click
            // handlers clear a flag while a request is running, so the button stays disabled until
            // a callback sets it again and a second tap cannot send a second update.
            holder.cartAdd.setEnabled(item.isAddEnable());
            holder.cartDecrease.setEnabled(item.isDecreaseEnable());

            // A long press marks only this item for deletion and posts CartDeleteGoodEvent(true);
            // isEdit itself is not changed here.
            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    item.setIsDeleteSelect(true);

                    notifyDataSetChanged();

                    EventBus.getDefault().post(new CartDeleteGoodEvent(true));

                    return true;
                }
            });

            holder.cartAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setIsAddEnable(false);

                    notifyDataSetChanged();

                    // Sends the quantity plus one, for example "2" sends 3; the quantity string
                    // must parse as an integer or Integer.valueOf throws.
                    MKCartCenter.updateCart( item.getSpec_id(), (Integer.valueOf(item.getQuantity()) + 1), new MKBusinessListener() {
                        @Override
                        public void onSuccess(MKBaseObject baseObject) {
                            item.setIsAddEnable(true);
                            // The quantity is above 1 now, so - works again after it stopped at 1.
                            item.setIsDecreaseEnable(true);
                            // The local quantity changes only after the server accepted it, for
                            // example "2" becomes "3".
                            item.setQuantity(String.valueOf(Integer.valueOf(item.getQuantity()) + 1));

                            notifyDataSetChanged();

                            // Tells other listeners the cart changed after a successful update.
                            EventBus.getDefault().post(new CartRefreshEvent(true));
                        }

                        @Override
                        public void onFail(MKBaseObject baseObject) {
                            item.setIsAddEnable(true);

                            notifyDataSetChanged();

                            // A rejected update shows the server's message and leaves the quantity
                            // unchanged.
                            UIUtil.toast(context,baseObject.getMsg());
                        }

                        @Override
                        public void onError() {
                            // A request error only re-enables the button, with no message.
                            item.setIsAddEnable(true);

                            notifyDataSetChanged();
                        }
                    });
                }
            });


            holder.cartDecrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled before the check below, so at quantity 1 it stays
                    // disabled, because no request is sent and nothing re-enables it until an add
                    // succeeds.
                    item.setIsDecreaseEnable(false);

                    notifyDataSetChanged();

                    // Quantity never goes below 1 here; removing goods goes through the delete
                    // flow instead.
                    if (Integer.valueOf(item.getQuantity()) > 1) {
                        MKCartCenter.updateCart(item.getSpec_id(), (Integer.valueOf(item.getQuantity()) - 1), new MKBusinessListener() {
                            @Override
                            public void onSuccess(MKBaseObject baseObject) {
                                item.setIsDecreaseEnable(true);
                                // For example "3" becomes "2", and only after success.
                                item.setQuantity(String.valueOf(Integer.valueOf(item.getQuantity()) - 1));

                                notifyDataSetChanged();

                                EventBus.getDefault().post(new CartRefreshEvent(true));
                            }

                            @Override
                            public void onFail(MKBaseObject baseObject) {
                                item.setIsDecreaseEnable(true);

                                notifyDataSetChanged();

                                UIUtil.toast(context,baseObject.getMsg());
                            }

                            @Override
                            public void onError() {
                                item.setIsDecreaseEnable(true);

                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            });


            holder.cartSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checkout selection is toggled only outside edit mode; in edit mode this
                    // selector is invisible and taps are ignored.
                    if(!isEdit) {
                        item.setIsCartSelect(!item.isCartSelect());

                        EventBus.getDefault().post(new CartRefreshEvent(true));

                        notifyDataSetChanged();
                    }
                }
            });

            holder.cartSeleteDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete selection is toggled only in edit mode.
                    if(isEdit) {
                        item.setIsDeleteSelect(!item.isDeleteSelect());

                        EventBus.getDefault().post(new CartRefreshEvent(true));

                        notifyDataSetChanged();
                    }
                }
            });


        } else {
            FooterViewHolder holder;
            if (convertView != null && convertView.getClass().getName().equals(FooterViewHolder.class.getName())) {
                if (!convertView.getClass().getName().equals(FooterViewHolder.class.getName())) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_cart_footer, null);
                    holder = new FooterViewHolder();
                    holder.footerDel = (TextView) convertView.findViewById(R.id.footer_delete);
                    holder.totalPrice = (TextView) convertView.findViewById(R.id.footer_totalprice);
                    holder.gotoPay = (TextView) convertView.findViewById(R.id.footer_gotopay);
                    convertView.setTag(R.id.footer, holder);
                } else {
                    holder = (FooterViewHolder) convertView.getTag(R.id.footer);
                }
            } else {
                // Footer rows keep their holder under the key R.id.footer.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_cart_footer, null);
                holder = new FooterViewHolder();
                holder.footerDel = (TextView) convertView.findViewById(R.id.footer_delete);
                holder.totalPrice = (TextView) convertView.findViewById(R.id.footer_totalprice);
                holder.gotoPay = (TextView) convertView.findViewById(R.id.footer_gotopay);
                convertView.setTag(R.id.footer, holder);
            }

            // The store total arrives as a String; for example "12.5" is shown as "￥12.50", and
            // null or empty shows "￥0.00". A non-numeric value makes Double.parseDouble throw.
            String price = mkCart.getCart_list()[groupPosition].getTotal_Price();
            if (price != null && !TextUtils.isEmpty(price)) {
                holder.totalPrice.setText("￥" + String.format("%.2f", Double.parseDouble(price)));

            } else {
                holder.totalPrice.setText("￥0.00");
            }

            // In edit mode this gathers the goods of this store only that are marked for deletion
            // and passes the group position and the list to the listener, which does the removal;
            // outside edit mode it shows a toast.
            holder.footerDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isEdit) {
                        ArrayList<MKCartGoodsModel> goodsModels = new ArrayList<MKCartGoodsModel>();
                        for(int i = 0; i < mkCart.getCart_list()[groupPosition].getGoods().length; i++) {
                            MKCartGoodsModel item = mkCart.getCart_list()[groupPosition].getGoods()[i];
                            if (item.isDeleteSelect()) {
                                goodsModels.add(item);
                            }
                        }
                        // The listener is called only with at least one marked item.
                        if(goodsModels.size() > 0 && deleteCartGoodsListener != null) {
                            deleteCartGoodsListener.onDeleteCartGoodsListener(groupPosition, goodsModels);
                        }
                    } else {
                        UIUtil.toast(context, "请先进入编辑状态");
                    }
                }
            });

            // Outside edit mode this gathers this store's goods marked for checkout and opens
            // CartOrderActivity with them as the "cart_items" extra and source_type 1; with none
            // selected it shows a toast, and in edit mode the tap does nothing.
            holder.gotoPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isEdit) {
                        ArrayList<MKCartGoodsModel> goodsModels = new ArrayList<MKCartGoodsModel>();
                        for(int i = 0; i < mkCart.getCart_list()[groupPosition].getGoods().length; i++) {
                            MKCartGoodsModel item = mkCart.getCart_list()[groupPosition].getGoods()[i];
                            if (item.isCartSelect()) {
                                goodsModels.add(item);
                            }
                        }
                        if (goodsModels.size() > 0) {
                            Intent intent = new Intent(context, CartOrderActivity.class);
                            // The ArrayList is passed as a Serializable extra, so its
                            // MKCartGoodsModel elements must be serializable at run time.
                            intent.putExtra("cart_items", goodsModels);
                            intent.putExtra("source_type", 1);
                            context.startActivity(intent);
                        } else {
                            UIUtil.toast(context, "请选择商品再结算");
                        }
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Rows handle taps through their own view listeners, so list-level child selection is turned
     * off.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Cached views of one goods row, kept in the row view's tag under R.id.header.
     */
    private class ViewHolder {
        public TextView nameView;         // 商品名称
        public TextView currentPrice;     // 商品现在售价
        public TextView originPrice;      // 商品原始售价
        public TextView cartStyle;        // 商品规格
        public TextView goodNum;          // 数量
        public ImageView goodImage;       // 商品图片
        public ImageView cartSelect;      // 结算选中状态
        public ImageButton cartDecrease;  // 减少购物车按钮
        public ImageButton cartAdd;       // 增加购物车按钮
        public RelativeLayout itemLayout; // 整个View
        public ImageView cartSeleteDel;   // 删除选中状态
        public View cartLine;             // 底部横线
    }

    private class GroupViewHolder {
        public TextView groupTV;
    }

    private class FooterViewHolder {
        public TextView footerDel;   // 删除
        public TextView totalPrice;  // 合计
        public TextView gotoPay;     // 去结算
    }

    /**
     * Receives the store's group position and its goods marked for deletion; the adapter calls it
     * only with a non-empty list.
     */
    public interface OnDeleteCartGoodsListener {
        void onDeleteCartGoodsListener(int groupPosition, ArrayList<MKCartGoodsModel> goodsModels);
    }
}
