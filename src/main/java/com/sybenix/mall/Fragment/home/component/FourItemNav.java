/*
 * Builds a strip of up to four tappable category slots from an array of category items and hands
 * the resulting view to its caller. The constructor stores the Context. setData inflates the
 * layout and fills slots one to four from items[0] to items[3]. getView returns that view, so
 * setData must run first for there to be one. Each filled slot is made visible, shows the item's
 * name and image, and on tap opens GoodsListActivity with the item's category id and name; items
 * past the fourth are ignored.
 */
package com.sybenix.mall.Fragment.home.component;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybenix.mall.Activity.GoodsListActivity;
import com.sybenix.mall.Fragment.home.model.IndexRecateItem;
import com.sybenix.mall.R;
import com.sybenix.mall.foundation.network.MKImage;

public class FourItemNav {
    /**
     * Used both to get the inflater and to start GoodsListActivity from the click listeners.
     */
    private Context mContext;
    /**
     * Stays null until setData receives a non-empty array; each such call replaces it with a
     * freshly inflated view.
     */
    private View mView;

    public FourItemNav setData(final IndexRecateItem[] items){
        // A null or empty array leaves mView as it was, so getView then returns null or the
        // previously built view.
        if (items != null && items.length > 0) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // With a null root, the layout_ attributes of the layout's root element take effect
            // only once the caller adds the view to a parent.
            mView = inflater.inflate(R.layout.component_fouritemnav,null);

            ((TextView) mView.findViewById(R.id.nav_one_text)).setText(items[0].getCate_name());
            MKImage.getInstance().getImage(items[0].getImage(), (ImageView) mView.findViewById(R.id.nav_one_image));
            // Only filled slots are set VISIBLE here; slots past items.length keep whatever
            // visibility the layout gives them.
            mView.findViewById(R.id.nav_one_layout).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.nav_one_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads the captured array when tapped, so it uses whatever
                    // element sits at index 0 at that moment.
                    String cate_id = items[0].getCate_id();
                    // A null or empty category id makes the tap do nothing.
                    if(!TextUtils.isEmpty(cate_id)){
                        Intent goodIntent = new Intent(mContext, GoodsListActivity.class);
                        goodIntent.putExtra("category_id", cate_id);
                        // The category name is passed under the "title" key alongside the id.
                        goodIntent.putExtra("title", items[0].getCate_name());
                        mContext.startActivity(goodIntent);
                    }
                }
            });

            // For example, a two-item array fills slots one and two and skips the blocks for slots
            // three and four.
            if(items.length > 1){
                ((TextView) mView.findViewById(R.id.nav_two_text)).setText(items[1].getCate_name());
                MKImage.getInstance().getImage(items[1].getImage(),(ImageView) mView.findViewById(R.id.nav_two_image));
                mView.findViewById(R.id.nav_two_layout).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.nav_two_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String cate_id = items[1].getCate_id();
                        if(!TextUtils.isEmpty(cate_id)){
                            Intent goodIntent = new Intent(mContext, GoodsListActivity.class);
                            goodIntent.putExtra("category_id", cate_id);
                            goodIntent.putExtra("title", items[1].getCate_name());
                            mContext.startActivity(goodIntent);
                        }
                    }
                });
            }

            if(items.length > 2){
                ((TextView) mView.findViewById(R.id.nav_three_text)).setText(items[2].getCate_name());
                MKImage.getInstance().getImage(items[2].getImage(),(ImageView) mView.findViewById(R.id.nav_three_image));
                mView.findViewById(R.id.nav_three_layout).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.nav_three_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String cate_id = items[2].getCate_id();
                        if(!TextUtils.isEmpty(cate_id)){
                            Intent goodIntent = new Intent(mContext, GoodsListActivity.class);
                            goodIntent.putExtra("category_id", cate_id);
                            goodIntent.putExtra("title", items[2].getCate_name());
                            mContext.startActivity(goodIntent);
                        }
                    }
                });
            }

            // The last slot; a fifth or later item has no slot and is never shown.
            if(items.length > 3){
                ((TextView) mView.findViewById(R.id.nav_four_text)).setText(items[3].getCate_name());
                MKImage.getInstance().getImage(items[3].getImage(),(ImageView) mView.findViewById(R.id.nav_four_image));
                mView.findViewById(R.id.nav_four_layout).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.nav_four_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String cate_id = items[3].getCate_id();
                        if(!TextUtils.isEmpty(cate_id)){
                            Intent goodIntent = new Intent(mContext, GoodsListActivity.class);
                            goodIntent.putExtra("category_id", cate_id);
                            goodIntent.putExtra("title", items[3].getCate_name());
                            mContext.startActivity(goodIntent);
                        }
                    }
                });

            }
        }

        // Returns this so construction, filling and retrieval chain, as in new
        // FourItemNav(context).setData(items).getView().
        return this;
    }

    public View getView(){
        return mView;
    }

    /**
     * Only stores the context; no view exists until setData is called with items.
     */
    public FourItemNav(Context context){
        mContext = context;
    }
}
