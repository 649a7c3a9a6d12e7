// Small working replacement of the UI kit's pull-to-refresh widget, which can't be had here.
package com.mockuai.uikit.component.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * A list that refreshes when pulled down at its top and loads more when pulled up at its end,
 * as its mode allows. Both gestures end in {@link #refresh(boolean)}.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allows(boolean fromStart) {
            return this == BOTH || (this == PULL_FROM_START) == fromStart;
        }
    }

    public interface OnRefreshListener<V extends AbsListView> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends AbsListView> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Status labels above and below the list; a subclass may place the header itself. */
    protected final TextView mHeader;
    private final TextView mFooter;
    private final T mView;
    private final int mSlop;
    private final int mThreshold;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mListener;
    private OnRefreshListener2<T> mListener2;
    private boolean mRefreshing;
    // 1 while pulling down at the top, -1 while pulling up at the end, else 0
    private int mPull;
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = label(context);
        mFooter = label(context);
        mView = createRefreshableView(context);
        if (mHeader.getParent() == null) {
            addView(mHeader);
        }
        addView(mView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooter);
    }

    private static TextView label(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setPadding(0, 20, 0, 20);
        label.setVisibility(GONE);
        return label;
    }

    protected abstract T createRefreshableView(Context context);

    public T getRefreshableView() {
        return mView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener2 = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        mView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mView.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mView.setOnScrollListener(listener);
    }

    /**
     * Starts a refresh from the start (pull down) or the end (pull up) if the mode allows it and
     * none is running; a released pull calls this. It lasts until onRefreshComplete.
     */
    public void refresh(boolean fromStart) {
        if (mRefreshing || !mMode.allows(fromStart)) {
            return;
        }
        mRefreshing = true;
        show(fromStart, "加载中...");
        if (mListener != null) {
            mListener.onRefresh(this);
        }
        if (mListener2 != null && fromStart) {
            mListener2.onPullDownToRefresh(this);
        } else if (mListener2 != null) {
            mListener2.onPullUpToRefresh(this);
        }
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        show(true, null);
    }

    private void show(boolean start, String text) {
        mHeader.setVisibility(text != null && start ? VISIBLE : GONE);
        mFooter.setVisibility(text != null && !start ? VISIBLE : GONE);
        (start ? mHeader : mFooter).setText(text);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return drag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        drag(ev);
        return true;
    }

    // A drag further than the threshold, begun where the list cannot scroll on, refreshes on release.
    private boolean drag(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPull == 0 && !mRefreshing && Math.abs(dy) > mSlop && mMode.allows(dy > 0)
                        && !mView.canScrollList(dy > 0 ? -1 : 1)) {
                    mPull = dy > 0 ? 1 : -1;
                }
                if (mPull != 0) {
                    show(mPull > 0, dy * mPull > mThreshold ? "松开刷新" : null);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean release = mPull != 0 && dy * mPull > mThreshold
                        && ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (mPull != 0) {
                    show(true, null);
                }
                mPull = 0;
                if (release) {
                    refresh(dy > 0);
                }
                break;
        }
        return mPull != 0;
    }
}
