// Small working replacement of the UI kit's page indicator, which can't be had here.
package com.mockuai.uikit.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;

/** One dot per page of the pager, the current one in the focus color, centered. */
public class IndicatorView extends View {

    private final ViewPager mPager;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mFocusColor = Color.WHITE;
    private int mUnfocusColor = Color.GRAY;

    IndicatorView(Context context, ViewPager pager) {
        super(context);
        mPager = pager;
    }

    public void setFocusColor(int color) {
        mFocusColor = color;
        invalidate();
    }

    public void setUnfocusColor(int color) {
        mUnfocusColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mPager.getAdapter() == null ? 0 : mPager.getAdapter().getCount();
        float r = getHeight() / 2f;
        float x = (getWidth() - 3 * r * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mPager.getCurrentItem() ? mFocusColor : mUnfocusColor);
            canvas.drawCircle(x + 3 * r * i, r, r, mPaint);
        }
    }
}
