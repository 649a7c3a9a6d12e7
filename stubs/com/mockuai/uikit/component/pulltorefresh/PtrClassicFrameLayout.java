// Small working replacement of the UI kit's pull-to-refresh frame with a text header, which can't be had here.
package com.mockuai.uikit.component.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
