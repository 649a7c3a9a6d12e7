/*
 * Holds two resolved colours and sets a tab's text colour to one of them according to its selected
 * flag.
 */
package com.sybenix.mall.custom.indicator.transition;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Colours a tab's text (the tab is a TextView) by its selected state.
 */
public class OnTransitionTextListener {
    private int selectColor;
    private int unSelectColor;

    /**
     * Resolves both resource ids once and returns this, so the call can be chained onto
     * construction.
     */
    public OnTransitionTextListener setColorId(Context context, int selectColorId, int unSelectColorId) {
        selectColor = context.getResources().getColor(selectColorId);
        unSelectColor = context.getResources().getColor(unSelectColorId);
        return this;
    }

    public void onTransition(View tab, boolean selected) {
        ((TextView) tab).setTextColor(selected ? selectColor : unSelectColor);
    }
}
