/*
 * ScrollView that reports touch activity to an optional OnTouchEventListener. Every dispatched
 * event also passes through a GestureDetector, whose scroll callback is forwarded to the listener.
 * The listener can veto interception, and scroll position changes reach it before the base
 * handling runs.
 */
package com.sybenix.mall.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class TouchCallbackScrollView extends ScrollView {

    private GestureDetector mGestureDetector;
    private OnTouchEventListener mTouchEventListener;

    public void setOnTouchEventListener(OnTouchEventListener touchEventListener) {
        this.mTouchEventListener = touchEventListener;
    }

    public TouchCallbackScrollView(Context context) {
        this(context, null);
    }

    public TouchCallbackScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchCallbackScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // With no listener set, the scroll is reported as handled.
                return mTouchEventListener != null ? mTouchEventListener.onScroll(e1, e2, distanceX, distanceY) : true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Feeding the detector before normal dispatch lets it see every event, including ones a
        // child consumes, so onScroll still fires.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With a listener, interception needs both the ScrollView and the listener to agree, so
        // the listener can block interception but can never force it.
        return mTouchEventListener != null ? (super.onInterceptTouchEvent(ev) && mTouchEventListener.onScrollViewInterceptTouchEvent(ev)) : super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (mTouchEventListener != null) {
            // The listener is called before super, so it sees the new offsets before the base
            // ScrollView reacts.
            mTouchEventListener.onScrollChanged(l, t, oldl, oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public interface OnTouchEventListener {

        boolean onScrollViewInterceptTouchEvent(MotionEvent ev);

        void onScrollChanged(int l, int t, int oldl, int oldt);

        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    }
}
