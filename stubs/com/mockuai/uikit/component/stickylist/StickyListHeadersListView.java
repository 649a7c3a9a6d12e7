// Small working replacement of the UI kit's sticky-header list, which can't be had here.
package com.mockuai.uikit.component.stickylist;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Each row holds its item below a header, shown when the item starts a new header id. With sticky
 * headers the header of the topmost item is also drawn over the top edge.
 */
public class StickyListHeadersListView extends ListView {

    private StickyListHeadersAdapter mAdapter;
    /**
     * Headers are not sticky in this stub until setAreHeadersSticky(true) is called, because this
     * field starts false, unlike the StickyListHeaders library, where sticky headers are on by
     * default.
     */
    private boolean mSticky;
    private View mStickyHeader;

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAreHeadersSticky(boolean sticky) {
        mSticky = sticky;
        invalidate();
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        mAdapter = adapter;
        super.setAdapter(new Rows(adapter));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mSticky || mAdapter == null || getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop()) {
            return;
        }
        mStickyHeader = mAdapter.getHeaderView(getFirstVisiblePosition(), mStickyHeader, this);
        mStickyHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = mStickyHeader.getMeasuredHeight();
        mStickyHeader.layout(0, 0, getWidth(), height);
        // The next section's header pushes the sticky one up.
        ViewGroup next = (ViewGroup) getChildAt(1);
        int top = getPaddingTop();
        if (next != null && next.getChildAt(0).getVisibility() == VISIBLE) {
            top = Math.min(top, next.getTop() - height);
        }
        canvas.save();
        canvas.translate(0, top);
        mStickyHeader.draw(canvas);
        canvas.restore();
    }

    private static class Rows extends BaseAdapter {

        private final StickyListHeadersAdapter mAdapter;

        Rows(StickyListHeadersAdapter adapter) {
            mAdapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            // The item is bound before its header, which may read what the item binding set.
            View item = mAdapter.getView(position, row == null ? null : row.getChildAt(1), parent);
            if (row == null) {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.VERTICAL);
            }
            View header = mAdapter.getHeaderView(position, row.getChildAt(0), row);
            boolean first = position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
            header.setVisibility(first ? View.VISIBLE : View.GONE);
            if (row.getChildAt(0) != header || row.getChildAt(1) != item) {
                row.removeAllViews();
                row.addView(header);
                row.addView(item);
            }
            return row;
        }
    }
}
