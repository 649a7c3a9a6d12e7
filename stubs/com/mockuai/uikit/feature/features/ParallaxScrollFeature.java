// Small working replacement of the UI kit's parallax scroll feature, which can't be had here.
package com.mockuai.uikit.feature.features;

/** Reports the scroll of the TScrollView it belongs to. */
public class ParallaxScrollFeature {

    private ScrollChangedListener mListener;

    public void setOnScrollChangedListener(ScrollChangedListener listener) {
        mListener = listener;
    }

    /** Called by the scroll view with its new and old scroll position. */
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (mListener != null) {
            mListener.onScrollChangedListener(l, t, l - oldl, t - oldt);
        }
    }

    public interface ScrollChangedListener {
        /** x, y: how far the view is scrolled; dx, dy: the change since the last call. */
        void onScrollChangedListener(int x, int y, int dx, int dy);
    }
}
