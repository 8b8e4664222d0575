/*
 * Wraps an array as wheel items. Each item's text is String.valueOf of its element, so a null
 * element shows as "null".
 */
package com.gsd.talvetro.weplay.thirdpart.wheelView.adapter;

import android.content.Context;

/** A wheel's items: the texts of an array. */
public class ArrayWheelAdapter<T> {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        // A null array counts as empty.
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        return String.valueOf(items[index]);
    }
}
