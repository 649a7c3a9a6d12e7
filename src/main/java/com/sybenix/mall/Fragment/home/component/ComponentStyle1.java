/*
 * Builds a full-width single-image view from one item. setData inflates an ImageView, loads the
 * item's image and, when a target URL is present, makes a tap navigate to it. setHeight then sizes
 * the view and getView hands it to the caller; the setters return this so calls can be chained.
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
 * 样式1 - 全宽单图
 */
public class ComponentStyle1 {
    private Context mContext;
    private ImageView mImageView;

    public ComponentStyle1(Context context){
        mContext = context;
    }

    public ComponentStyle1 setData(final ComponentItemData item){
        // A null item leaves mImageView null, so setHeight does nothing and getView returns null.
        if(item != null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mImageView = (ImageView) inflater.inflate(R.layout.component_style1, null);

            MKImage.getInstance().getImage(item.getImageUrl(), mImageView);

            if(!TextUtils.isEmpty(item.getTargetUrl())){
                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Nav.from(mContext).toUri(item.getTargetUrl());
                    }
                });
            }

        }

        return this;
    }

    /**
     * Converts value in the given unit to pixels; for example, 150 dp at density 3.0 gives 450.
     * The view is inflated with a null root and has no layout params until a parent adds it, so
     * call this after attaching the view.
     */
    public ComponentStyle1 setHeight(int unit, float value){
        if(mImageView != null) {
            mImageView.getLayoutParams().height = (int) TypedValue.applyDimension(unit, value, mContext.getResources().getDisplayMetrics());
            mImageView.invalidate();
        }
        return this;
    }

    public View getView(){
        return mImageView;
    }
}
