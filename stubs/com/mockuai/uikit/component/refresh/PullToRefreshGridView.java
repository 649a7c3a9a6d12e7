// Small working replacement of the UI kit's pull-to-refresh grid, which can't be had here.
package com.mockuai.uikit.component.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A two-column grid with pull to refresh. */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context) {
        GridView grid = new GridView(context);
        grid.setNumColumns(2);
        return grid;
    }
}
