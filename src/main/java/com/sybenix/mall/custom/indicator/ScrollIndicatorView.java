/*
 * Holds one LinearLayout row inside the HorizontalScrollView, with each tab wrapped in its own
 * FrameLayout slot. On every update, a single current index drives each tab's selected flag, the
 * optional transition colouring and the bar drawn under that slot. setCurrentItem also scrolls
 * that slot to the middle.
 */
package com.sybenix.mall.custom.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.sybenix.mall.custom.indicator.slidebar.ColorBar;
import com.sybenix.mall.custom.indicator.transition.OnTransitionTextListener;

/**
 * Horizontally scrolling row of tabs. The selected tab is marked selected, coloured by the
 * transition listener and underlined by the bar. IndicatorViewPager fills and drives it.
 */
public class ScrollIndicatorView extends HorizontalScrollView {
    private final LinearLayout row;
    private ColorBar bar;
    private OnTransitionTextListener transition;
    private int current;

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollBar(ColorBar bar) {
        this.bar = bar;
        invalidate();
    }

    public void setOnTransitionListener(OnTransitionTextListener transition) {
        this.transition = transition;
        // Reapplies the colours to tabs that were already added.
        updateTabs();
    }

    /** An empty slot for a tab; the tab view goes inside it. */
    FrameLayout addTabSlot() {
        FrameLayout slot = new FrameLayout(getContext());
        row.addView(slot, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return slot;
    }

    void removeAllTabs() {
        row.removeAllViews();
    }

    /** The tab view at position (inside its slot). */
    public View getItemView(int position) {
        // Expects position to lie inside the row and each slot to hold its tab as its first child,
        // which is how IndicatorViewPager.setAdapter arranges them.
        return ((FrameLayout) row.getChildAt(position)).getChildAt(0);
    }

    void setCurrentItem(int position) {
        current = position;
        updateTabs();
        View slot = row.getChildAt(position);
        if (slot != null) {
            // Centres the slot: left 300, width 100 and view width 400 give scroll x 150, so the
            // slot shows at 150..250. HorizontalScrollView clamps values past either end.
            smoothScrollTo(slot.getLeft() - (getWidth() - slot.getWidth()) / 2, 0);
        }
    }

    void updateTabs() {
        for (int i = 0; i < row.getChildCount(); i++) {
            View tab = getItemView(i);
            tab.setSelected(i == current);
            if (transition != null) {
                transition.onTransition(tab, i == current);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the bar lies over them. A null slot, such as current past the
        // last tab, draws no bar.
        super.dispatchDraw(canvas);
        View slot = row.getChildAt(current);
        if (bar != null && slot != null) {
            bar.draw(canvas, slot.getLeft(), slot.getRight(), getHeight());
        }
    }
}
