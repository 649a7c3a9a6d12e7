// Small working replacement of the UI kit's pull-to-refresh list, which can't be had here.
package com.mockuai.uikit.component.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/** The refresh label is the list's one header row, so item positions start at 1. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView list = new ListView(context);
        FrameLayout row = new FrameLayout(context);
        row.addView(mHeader);
        list.addHeaderView(row, null, false);
        return list;
    }
}
