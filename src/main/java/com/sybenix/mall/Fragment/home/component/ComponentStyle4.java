/*
 * Builds a block of up to three images from the component_style4 layout. setData loads items[0],
 * items[1] and items[2] into image1 to image3 as far as the array reaches, and makes each filled
 * image navigate to its item's target URL when tapped. setHeight sizes the block and getView
 * returns it.
 */
package com.sybenix.mall.Fragment.home.component;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.sybenix.mall.Fragment.home.model.ComponentItemData;
import com.sybenix.mall.R;
import com.sybenix.mall.foundation.network.MKImage;
import com.sybenix.mall.nav.Nav;

/**
 * 样式4 - 自由多图
 */
public class ComponentStyle4 {
    private Context mContext;
    private View mView;

    public ComponentStyle4(Context context){
        mContext = context;
    }

    public ComponentStyle4 setData(final ComponentItemData[] items){
        // Null or empty input leaves mView null, so setHeight and getView have nothing to act on.
        // Items past the third are ignored.
        if(items != null && items.length > 0) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = inflater.inflate(R.layout.component_style4, null);

            ImageView image1 = (ImageView) mView.findViewById(R.id.image1);
            MKImage.getInstance().getImage(items[0].getImageUrl(), image1);
            // Unlike the two- and three-image styles, the listener is attached without checking
            // the target URL, so a tap passes Nav whatever the item holds, even when it is empty.
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.from(mContext).toUri(items[0].getTargetUrl());
                }
            });

            // With one item, image2 and image3 stay blank and have no listener.
            if(items.length > 1) {
                ImageView image2 = (ImageView) mView.findViewById(R.id.image2);
                MKImage.getInstance().getImage(items[1].getImageUrl(), image2);
                image2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Nav.from(mContext).toUri(items[1].getTargetUrl());
                    }
                });
            }

            if(items.length > 2) {
                ImageView image3 = (ImageView) mView.findViewById(R.id.image3);
                MKImage.getInstance().getImage(items[2].getImageUrl(), image3);
                image3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Nav.from(mContext).toUri(items[2].getTargetUrl());
                    }
                });
            }
        }

        return this;
    }

    /**
     * The block must be attached to a parent first, because a null-root inflate gives it no layout
     * params. The value is converted to pixels with the current display metrics, so 120 dp at
     * density 1.5 gives 180px.
     */
    public ComponentStyle4 setHeight(int unit, float value){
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
