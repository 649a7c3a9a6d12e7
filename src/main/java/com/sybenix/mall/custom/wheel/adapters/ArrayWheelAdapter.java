package com.sybenix.mall.custom.wheel.adapters;

import android.content.Context;

/**
 * Wheel items taken from an array; each item shows as its toString().
 */
public class ArrayWheelAdapter<T> {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        return index >= 0 && index < getItemsCount() ? String.valueOf(items[index]) : null;
    }
}
