// Small working replacement of the UI kit's pull-to-refresh handler, which can't be had here.
package com.mockuai.uikit.component.pulltorefresh;

import android.view.View;

public abstract class PtrDefaultHandler {

    /** A pull may start only while the content is scrolled to its top. */
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content) {
        return !content.canScrollVertically(-1);
    }

    public abstract void onRefreshBegin(PtrFrameLayout frame);
}
