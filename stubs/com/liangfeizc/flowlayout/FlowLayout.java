// Small working replacement of the FlowLayout library widget, which can't be had here.
package com.liangfeizc.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.mockuai.uikit.component.BrickLayout;

/** Children in rows that wrap, laid out as BrickLayout does. */
public class FlowLayout extends BrickLayout {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
