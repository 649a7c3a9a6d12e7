/*
 * Keeps a tab row and a ViewPager on the same position through one field, current. Taps call
 * setCurrentItem and swipes arrive through onPageSelected; both end in select, which updates the
 * row and notifies the listener only when the position really changes. setAdapter must run before
 * any tabs or pages exist, since it builds both from one adapter.
 */
package com.sybenix.mall.custom.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Joins a ScrollIndicatorView to a ViewPager: tapping a tab shows its page, swiping to a page
 * selects its tab, and each change of page is reported once to the page-change listener.
 */
public class IndicatorViewPager {
    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    /** Gives each position a tab view and a fragment page. */
    public static abstract class IndicatorFragmentPagerAdapter {
        /**
         * Wrapped FragmentPagerAdapter that forwards the page count and fragment lookup to the
         * abstract methods, so one subclass feeds both the tabs and the pages.
         */
        private final FragmentPagerAdapter pagerAdapter;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }

                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }
            };
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);
    }

    private final ScrollIndicatorView indicatorView;
    private final ViewPager viewPager;
    private OnIndicatorPageChangeListener listener;
    /**
     * Last position reported to the row. setAdapter sets it without notifying, and after that only
     * select changes it.
     */
    private int current;

    public IndicatorViewPager(ScrollIndicatorView indicatorView, ViewPager viewPager) {
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    public void setPageOffscreenLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        // Clears the old tabs so that a second setAdapter call does not append another set.
        indicatorView.removeAllTabs();
        for (int i = 0; i < adapter.getCount(); i++) {
            FrameLayout slot = indicatorView.addTabSlot();
            // No view is recycled, because convertView is null. The slot is passed as the
            // container, but the tab is only added to it after its click handler is set.
            View tab = adapter.getViewForTab(i, null, slot);
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position, true);
                }
            });
            slot.addView(tab);
        }
        viewPager.setAdapter(adapter.pagerAdapter);
        // Takes the pager's own position after the adapter is set, so the row starts on the right
        // tab without a listener call.
        current = viewPager.getCurrentItem();
        indicatorView.setCurrentItem(current);
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int item, boolean anim) {
        viewPager.setCurrentItem(item, anim);
        // ViewPager reports onPageSelected from inside setCurrentItem when the page changes, so
        // select has already run. This call then finds position equal to current and returns.
        // Example: with current 0, tapping tab 2 makes the listener get (0, 2) once.
        select(item);
    }

    private void select(int position) {
        if (position == current) {
            return;
        }
        int pre = current;
        current = position;
        indicatorView.setCurrentItem(position);
        if (listener != null) {
            listener.onIndicatorPageChange(pre, position);
        }
    }
}
