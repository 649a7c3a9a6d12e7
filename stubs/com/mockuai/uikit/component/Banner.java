// Small working replacement of the UI kit's banner widget, which can't be had here.
package com.mockuai.uikit.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/** Swipeable pages (a ViewPager, its first child) with a row of dots over their bottom edge. */
public class Banner extends FrameLayout {

    private final ViewPager mPager;
    private final IndicatorView mIndicator;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mPager = new ViewPager(context);
        mIndicator = new IndicatorView(context, mPager);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (6 * density), Gravity.BOTTOM);
        lp.bottomMargin = (int) (8 * density);
        addView(mPager);
        addView(mIndicator, lp);
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mIndicator.invalidate();
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        mPager.setAdapter(adapter);
        mIndicator.invalidate();
    }

    public IndicatorView getIndicatorView() {
        return mIndicator;
    }
}
