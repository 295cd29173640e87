/*
 * Adapts a list to the wheel by holding a reference to it, so changes to the list show on the next
 * read; getItem turns an out-of-range index into null and a null element into "null".
 */
package com.fentaren.o2o.newo2o.customview.adapter;

import android.content.Context;

import com.fentaren.o2o.newo2o.customview.WheelViewAdapter;

import java.util.List;

/** Shows each element of a list on a wheel by its toString(). */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
    private final List<T> items;

    public ArrayWheelAdapter(Context context, List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public String getItem(int index) {
        return index >= 0 && index < items.size() ? String.valueOf(items.get(index)) : null;
    }

    @Override
    public int getMaximumLength() {
        // Longest text among the items, 0 for an empty list.
        int max = 0;
        for (T item : items) {
            max = Math.max(max, String.valueOf(item).length());
        }
        return max;
    }
}
