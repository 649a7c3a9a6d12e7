package com.sybenix.mall.custom.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Plain coloured underline drawn centred at the bottom of the selected tab.
 */
public class ColorBar {
    private final Paint paint = new Paint();
    private int width;
    private int height;

    public ColorBar(Context context, int color, int height) {
        paint.setColor(color);
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** Draws centred under the tab spanning left..right, with its bottom at bottom. */
    public void draw(Canvas canvas, int left, int right, int bottom) {
        int x = (left + right - width) / 2;
        canvas.drawRect(x, bottom - height, x + width, bottom, paint);
    }
}
