/*
 * Builds a two-image row from an item array. setData inflates the layout, loads items[0] into
 * image1 and, if present, items[1] into image2. Each image links to its item's target URL only
 * when that URL is non-empty. setHeight resizes the whole row and getView returns it.
 */
package com.sybenix.mall.Fragment.home.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.sybenix.mall.Fragment.home.model.ComponentItemData;
import com.sybenix.mall.R;
import com.sybenix.mall.foundation.network.MKImage;
import com.sybenix.mall.nav.Nav;

/**
 * 样式2 - 半宽双图
 */
public class ComponentStyle2 {
    private Context mContext;
    private View mView;

    public ComponentStyle2(Context context){
        mContext = context;
    }

    public ComponentStyle2 setData(final ComponentItemData[] items){
        // Null or empty input leaves mView null, so setHeight does nothing and getView returns
        // null. Any items beyond the second are ignored.
        if(items != null && items.length > 0) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = inflater.inflate(R.layout.component_style2, null);

            ImageView image1 = (ImageView) mView.findViewById(R.id.image1);
            MKImage.getInstance().getImage(items[0].getImageUrl(), image1);
            if(!TextUtils.isEmpty(items[0].getTargetUrl())){
                image1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Nav.from(mContext).toUri(items[0].getTargetUrl());
                    }
                });
            }

            // With a single item, image2 gets neither an image nor a click listener.
            if(items.length > 1) {
                ImageView image2 = (ImageView) mView.findViewById(R.id.image2);
                MKImage.getInstance().getImage(items[1].getImageUrl(), image2);

                if (!TextUtils.isEmpty(items[1].getTargetUrl())) {
                    image2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Nav.from(mContext).toUri(items[1].getTargetUrl());
                        }
                    });
                }
            }
        }

        return this;
    }

    /**
     * Converts value to pixels with the current display metrics, so 90 dp at density 2.0 becomes
     * 180px. The row must already be attached to a parent, because a null-root inflate leaves
     * getLayoutParams null.
     */
    public ComponentStyle2 setHeight(int unit, float value){
        if(mView != null) {
            mView.getLayoutParams().height = (int) TypedValue.applyDimension(unit, value, mContext.getResources().getDisplayMetrics());
            mView.invalidate();
        }
        return this;
    }

    public View getView(){
        return mView;
    }
}
