/*
 * Draws the items around currentItem from an ArrayWheelAdapter and turns vertical drags into index
 * changes. Touch events build up a pixel offset and a speed. scrollBy converts whole item heights
 * of offset into steps through setCurrentItem, which clamps the index and tells each added
 * listener. The leftover offset shifts the drawn text until release snaps it away.
 */
package com.sybenix.mall.custom.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sybenix.mall.custom.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker drawing the visible items with the current one highlighted in the middle.
 * A drag moves the current item one step per item height; a quick release (fling) moves on further.
 */
public class WheelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
    /**
     * 40 dp in pixels: both one step of the wheel and the height of each row.
     */
    private final int itemHeight;
    private ArrayWheelAdapter<?> adapter;
    private int currentItem;
    private int visibleItems = 5;
    /**
     * offset is the drag distance in pixels not yet turned into steps; velocity is pixels per
     * millisecond over the last move.
     */
    private float lastY, offset, velocity;
    private long lastTime;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(density);
        itemHeight = (int) (40 * density);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // Clamps into 0..count-1: with 10 items, 12 becomes 9 and -3 becomes 0. Listeners hear
        // only a real change.
        index = Math.max(0, Math.min(count - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener l : listeners) {
                l.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
        int count = adapter == null ? 0 : adapter.getItemsCount();
        for (int i = 0; i < count; i++) {
            // The wanted width is the widest item text plus one itemHeight of margin, which
            // resolveSize then fits to the parent's spec.
            w = Math.max(w, (int) paint.measureText(String.valueOf(adapter.getItemText(i))) + itemHeight);
        }
        setMeasuredDimension(resolveSize(w, widthMeasureSpec),
                resolveSize(visibleItems * itemHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, cy - itemHeight / 2f, getWidth(), cy - itemHeight / 2f, paint);
        canvas.drawLine(0, cy + itemHeight / 2f, getWidth(), cy + itemHeight / 2f, paint);
        if (adapter == null) {
            return;
        }
        // Shifts the baseline so the text's ascent-to-descent box is centred on each row's middle.
        float baseline = -(paint.ascent() + paint.descent()) / 2;
        // Draws one row beyond each visible edge so text sliding in with the offset is not blank.
        // With 5 visible items, i runs -3..3, and indexes outside the adapter return null and are
        // skipped.
        for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
            CharSequence text = adapter.getItemText(currentItem + i);
            if (text != null) {
                paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
                canvas.drawText(text.toString(), cx, cy + i * itemHeight + offset + baseline, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) {
            return false;
        }
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                offset = 0;
                velocity = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                long dt = event.getEventTime() - lastTime;
                // Keeps the old speed when two events share a timestamp, which avoids dividing by
                // zero.
                velocity = dt > 0 ? (y - lastY) / dt : velocity;
                offset += y - lastY;
                scrollBy(0);
                break;
            case MotionEvent.ACTION_UP:
                // Fling: keep going as if the finger moved on at its last speed for 200 ms.
                offset += Math.abs(velocity) > 0.5f ? velocity * 200 : 0;
                // Half an item of slack rounds to the nearest step. The offset is then cleared, so
                // the wheel rests exactly on currentItem.
                scrollBy(itemHeight / 2);
                offset = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture keeps any steps already made and only drops the partial
                // offset.
                offset = 0;
                break;
        }
        lastY = y;
        lastTime = event.getEventTime();
        invalidate();
        return true;
    }

    /** Turns whole item heights of the drag offset (beyond slack) into item steps. */
    private void scrollBy(int slack) {
        // Example with itemHeight 80: offset 130 and slack 40 give (130+40)/80 = 2 steps, so
        // currentItem drops by 2 and offset becomes 130-160 = -30. Dragging down, with a positive
        // offset, moves to earlier items.
        int steps = (int) ((offset + Math.signum(offset) * slack) / itemHeight);
        if (steps != 0) {
            int old = currentItem;
            setCurrentItem(currentItem - steps);
            // Uses the change actually made, so when clamping cuts a step short, only the
            // unconsumed part of the drag stays in offset.
            offset -= (old - currentItem) * itemHeight;
        }
        int count = adapter.getItemsCount();
        // At either end the wheel cannot move further, so any offset pushing past it is dropped
        // instead of drawing text beyond the first or last item.
        if ((currentItem == 0 && offset > 0) || (currentItem == count - 1 && offset < 0)) {
            offset = 0;
        }
    }
}
