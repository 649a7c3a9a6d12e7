package com.sybenix.mall.custom.indicator.transition;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Colours a tab's text (the tab view itself or its first TextView child) by its selected state.
 */
public class OnTransitionTextListener {
    private int selectColor;
    private int unSelectColor;

    public OnTransitionTextListener setColorId(Context context, int selectColorId, int unSelectColorId) {
        selectColor = context.getResources().getColor(selectColorId);
        unSelectColor = context.getResources().getColor(unSelectColorId);
        return this;
    }

    public void onTransition(View tab, boolean selected) {
        TextView text = findText(tab);
        if (text != null) {
            text.setTextColor(selected ? selectColor : unSelectColor);
        }
    }

    private TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            return findText(((ViewGroup) view).getChildAt(0));
        }
        return null;
    }
}
