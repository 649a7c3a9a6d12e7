// Small working replacement of the UI kit's feature scroll view, which can't be had here.
package com.mockuai.uikit.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.mockuai.uikit.feature.features.ParallaxScrollFeature;

/** A ScrollView that comes with a ParallaxScrollFeature and tells it every scroll change. */
public class TScrollView extends ScrollView {

    private final ParallaxScrollFeature mParallax = new ParallaxScrollFeature();

    public TScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Returns the attached feature of the given type, or null. */
    public <F> F findFeature(Class<F> type) {
        return type.isInstance(mParallax) ? type.cast(mParallax) : null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        mParallax.onScrollChanged(l, t, oldl, oldt);
    }
}
