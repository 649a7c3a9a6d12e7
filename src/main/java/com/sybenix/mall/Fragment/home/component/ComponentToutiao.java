/*
 * Builds a scrolling headline strip. items[0] supplies only the icon image, and each later item
 * becomes a single-line text row in a ViewFlipper that navigates to that item's target URL when
 * tapped. The flipper slides rows up with push-in and push-out animations, and it only starts
 * auto-flipping when it holds more than one row.
 */
package com.sybenix.mall.Fragment.home.component;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sybenix.mall.Fragment.home.model.ComponentItemData;
import com.sybenix.mall.R;
import com.sybenix.mall.foundation.network.MKImage;
import com.sybenix.mall.nav.Nav;

public class ComponentToutiao {
    private Context mContext;
    /**
     * Fetched once in the constructor and reused by setData.
     */
    private LayoutInflater mInflater;
    private View mView;

    public ComponentToutiao(Context context){
        mContext = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public ComponentToutiao setData(final ComponentItemData[] items){
        // Null or empty input leaves mView null, so getView returns null.
        if(items != null && items.length > 0) {
            mView = mInflater.inflate(R.layout.component_toutiao, null);

            ImageView iconImage = (ImageView)mView.findViewById(R.id.image);
            MKImage.getInstance().getImage(items[0].getImageUrl(), iconImage);

            ViewFlipper viewFlipper = (ViewFlipper)mView.findViewById(R.id.flipper);
            // Starting at 1 skips items[0], whose text and target URL are not used. Each row's
            // listener captures its own index through finalI.
            for(int i = 1; i < items.length; i++){
                TextView text = new TextView(mContext);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                text.setTextColor(mContext.getResources().getColor(R.color.default_black));
                text.setText(items[i].getText());
                text.setSingleLine();
                viewFlipper.addView(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                final int finalI = i;
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Nav.from(mContext).toUri(items[finalI].getTargetUrl());
                    }
                });
            }

            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_up_in));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_up_out));
            // Needs at least two rows, which means three items. With two items the single row
            // stays still; with three, the rows from items 1 and 2 alternate.
            if(viewFlipper.getChildCount() > 1){
                viewFlipper.startFlipping();
            }
        }

        return this;
    }


    public View getView(){
        return mView;
    }
}
