// Small working replacement of the UI kit's sticky-header adapter interface, which can't be had here.
package com.mockuai.uikit.component.stickylist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    /** Items with the same id as the item before them share its header. */
    long getHeaderId(int position);
}
