// Small working replacement of the UI kit's pull-to-refresh frame, which can't be had here.
package com.mockuai.uikit.component.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holds one content child (its last child). Dragging the content down, when the handler allows,
 * moves it by half the drag; releasing it past the threshold calls {@link #autoRefresh()}.
 */
public class PtrFrameLayout extends FrameLayout {

    private final TextView mHeader;
    private final int mSlop;
    private final int mThreshold;
    private PtrDefaultHandler mHandler;
    private boolean mRefreshing;
    private boolean mPulling;
    private float mDownY;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mThreshold));
    }

    public void setPtrHandler(PtrDefaultHandler handler) {
        mHandler = handler;
    }

    /** Starts a refresh as a released pull does; the content stays down until refreshComplete. */
    public void autoRefresh() {
        if (mRefreshing || mHandler == null) {
            return;
        }
        mRefreshing = true;
        move(mThreshold, "加载中...");
        mHandler.onRefreshBegin(this);
    }

    public void refreshComplete() {
        mRefreshing = false;
        move(0, null);
    }

    private View content() {
        return getChildAt(getChildCount() - 1);
    }

    private void move(float y, String text) {
        content().setTranslationY(y);
        mHeader.setText(text);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return drag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        drag(ev);
        return true;
    }

    private boolean drag(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mPulling && !mRefreshing && dy > mSlop && mHandler != null
                        && mHandler.checkCanDoRefresh(this, content())) {
                    mPulling = true;
                }
                if (mPulling) {
                    move(Math.max(0, dy / 2), dy / 2 > mThreshold ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    move(0, null);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy / 2 > mThreshold) {
                        autoRefresh();
                    }
                }
                break;
        }
        return mPulling;
    }
}
