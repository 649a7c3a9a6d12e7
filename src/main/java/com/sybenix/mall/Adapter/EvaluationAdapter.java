/*
 * Lists the goods of an order so that each can be rated and commented on. Each row has three
 * rating buttons that the code keeps mutually exclusive, a comment field and a submit button.
 * Submitting locks the row, shows the typed text in place of the field, and passes order id,
 * comment, score and position to the listener set through setCommentListener. Because the
 * submitted state is not stored in the data, every bind resets the row to editable with the good
 * rating selected.
 */
package com.sybenix.mall.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sybenix.mall.Model.OrderGoodsModel;
import com.sybenix.mall.R;
import com.sybenix.mall.foundation.network.MKImage;

import java.util.ArrayList;

public class EvaluationAdapter extends BaseAdapter {
    Context mcontext;
    ArrayList<OrderGoodsModel> goodsModels;
    String storeName;
    /**
     * While this is null, tapping submit does nothing at all: the row neither locks nor reports.
     */
    OnCommentListener commentListener;

    public EvaluationAdapter(Context context, ArrayList<OrderGoodsModel> goodsModels, String storeName) {

        this.mcontext = context;
        this.goodsModels = goodsModels;
        this.storeName = storeName;
    }

    public ArrayList<OrderGoodsModel> getGoodsModels() {
        return goodsModels;
    }

    public void setGoodsModels(ArrayList<OrderGoodsModel> goodsModels) {
        this.goodsModels = goodsModels;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Context getMcontext() {
        return mcontext;
    }

    public void setMcontext(Context mcontext) {
        this.mcontext = mcontext;
    }

    public OnCommentListener getCommentListener() {
        return commentListener;
    }

    public void setCommentListener(OnCommentListener commentListener) {
        this.commentListener = commentListener;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of throwing.
        return goodsModels == null ? 0 : goodsModels.size();
    }

    @Override
    public Object getItem(int position) {
        // Neither getItem nor getItemId returns real data (null and 0), so callers must read the
        // goods through getGoodsModels.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final OrderGoodsModel goodsModel = goodsModels.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_evaluation, null);
            viewHolder = new ViewHolder();
            viewHolder.storename = (TextView) convertView.findViewById(R.id.evaluation_store_name);
            viewHolder.productImage = (ImageView) convertView.findViewById(R.id.order_product_image);
            viewHolder.productName = (TextView) convertView.findViewById(R.id.order_product_name);
            viewHolder.productPrice = (TextView) convertView.findViewById(R.id.order_product_price);
            viewHolder.productNum = (TextView) convertView.findViewById(R.id.order_product_num);
            viewHolder.productSpc = (TextView) convertView.findViewById(R.id.order_product_spec);
            viewHolder.source = (TextView) convertView.findViewById(R.id.order_product_source);
            viewHolder.goodRadioBtn = (RadioButton) convertView.findViewById(R.id.good);
            viewHolder.sosoRadioBtn = (RadioButton) convertView.findViewById(R.id.justsoso);
            viewHolder.badRadioBtn = (RadioButton) convertView.findViewById(R.id.bad);
            viewHolder.submit = (TextView) convertView.findViewById(R.id.btn_submit);
            viewHolder.editText = (EditText) convertView.findViewById(R.id.edit);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The store name shows on every row except the last; with 3 goods, rows 0 and 1 show it
        // and row 2 hides it, and with one goods its only row is the last, so nothing shows.
        if (position == getCount() - 1) {
            viewHolder.storename.setVisibility(View.GONE);
        } else {
            viewHolder.storename.setVisibility(View.VISIBLE);
            viewHolder.storename.setText(storeName);
        }
        viewHolder.productName.setText(goodsModel.getGoods_name());
        viewHolder.productPrice.setText(goodsModel.getPrice());
        viewHolder.productNum.setText("x " + goodsModel.getQuantity());
        // MKImage is handed the goods image value and the target view to load it into.
        MKImage.getInstance().getImage(goodsModel.getGoods_image(), viewHolder.productImage);
        viewHolder.source.setVisibility(View.GONE);
        viewHolder.productSpc.setText(goodsModel.getSpecification());

        // Good is the default rating each time a row is bound.
        viewHolder.goodRadioBtn.setChecked(true);
        // a row submitted for another goods comes back ready to rate
        viewHolder.editText.setVisibility(View.VISIBLE);
        viewHolder.submit.setVisibility(View.VISIBLE);
        viewHolder.content.setVisibility(View.GONE);
        viewHolder.goodRadioBtn.setClickable(true);
        viewHolder.sosoRadioBtn.setClickable(true);
        viewHolder.badRadioBtn.setClickable(true);
        // This final copy lets the anonymous listeners reach this row's views; the listeners are
        // replaced on every bind, so a recycled view always reports its current position and
        // goods.
        final ViewHolder holder = viewHolder;
        // Each handler checks its own button and unchecks the other two, which keeps exactly one
        // rating selected.
        viewHolder.goodRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.goodRadioBtn.setChecked(true);
                holder.sosoRadioBtn.setChecked(false);
                holder.badRadioBtn.setChecked(false);
            }
        });
        viewHolder.sosoRadioBtn.setChecked(false);
        viewHolder.sosoRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.goodRadioBtn.setChecked(false);
                holder.sosoRadioBtn.setChecked(true);
                holder.badRadioBtn.setChecked(false);
            }
        });
        viewHolder.badRadioBtn.setChecked(false);
        viewHolder.badRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.goodRadioBtn.setChecked(false);
                holder.sosoRadioBtn.setChecked(false);
                holder.badRadioBtn.setChecked(true);
            }
        });
        viewHolder.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentListener != null) {
                    // Later checks override earlier ones, so if more than one button were checked
                    // the worst rating would win; the score stays null only when none is checked.
                    String score = null;
                    if (holder.goodRadioBtn.isChecked()) {
                        score = "1";
                    }
                    if (holder.sosoRadioBtn.isChecked()) {
                        score = "2";
                    }
                    if (holder.badRadioBtn.isChecked()) {
                        score = "3";
                    }
                    // The content line is shown first and then hidden again when the comment is
                    // empty, so an empty comment leaves neither the field nor a content line
                    // visible.
                    holder.content.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(holder.editText.getText().toString())) {
                        holder.content.setText(holder.editText.getText().toString());
                    } else {
                        holder.content.setVisibility(View.GONE);
                    }
                    holder.editText.setVisibility(View.GONE);
                    holder.submit.setVisibility(View.GONE);
                    holder.goodRadioBtn.setClickable(false);
                    holder.sosoRadioBtn.setClickable(false);
                    holder.badRadioBtn.setClickable(false);
                    // Hiding the field does not clear its text, so the comment typed before the
                    // lock is still read and sent here, after the row's views have already been
                    // locked.
                    commentListener.onCommentListener(goodsModel.getOrder_id(), holder.editText.getText().toString(), score, position);
                }
            }
        });
        return convertView;
    }

    public interface OnCommentListener {
        /**
         * The score is "1" for good, "2" for so-so, "3" for bad, or null if no button is checked.
         */
        void onCommentListener(String order_id, String comment, String score, int position);
    }

    public class ViewHolder {
        ImageView productImage;
        TextView productName;
        TextView productPrice;
        TextView productNum;
        TextView source;
        TextView productSpc;
        TextView storename;

        public RadioButton goodRadioBtn;
        public RadioButton sosoRadioBtn;
        public RadioButton badRadioBtn;
        public TextView submit;
        public EditText editText;
        TextView content;
    }
}
