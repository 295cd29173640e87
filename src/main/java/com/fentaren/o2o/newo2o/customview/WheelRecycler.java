package com.fentaren.o2o.newo2o.customview;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Recycle stuff manager
 */
public class WheelRecycler {
    // cached recycled items
    private List<View> items;
    /**
     * Views for indexes outside the adapter on a non-cyclic wheel. They are kept apart from items
     * so they are never reused for real data.
     */
    private List<View> emptyItems;

    // wheel view
    private WheelView wheel;

    /** Constructor */
    public WheelRecycler(WheelView wheel) {
        this.wheel = wheel;
    }

    /**
     * Recycles items from specified layout.
     * There are saved only items not included to specified range.
     * All the cached items are removed from original layout.
     *
     * @param layout the layout containing items to be cached
     * @param firstItem the number of first item in layout
     * @param range the range of current wheel items
     * @return the new value of first item number
     */
    public int recycleItems(LinearLayout layout, int firstItem, ItemsRange range) {
        // index tracks the item shown by child i. i only advances when a child is kept, because
        // removeViewAt shifts the next child into slot i.
        int index = firstItem;
        for (int i = 0; i < layout.getChildCount();) {
            if (!range.contains(index)) {
                recycleView(layout.getChildAt(i), index);
                layout.removeViewAt(i);
                // Only removals at the front move firstItem. Example: firstItem 3, range 5..9,
                // children for items 3, 4 and 5. Two children are removed and 5 is returned.
                if (i == 0) { // first item
                    firstItem++;
                }
            } else {
                i++; // go to next item
            }
            index++;
        }
        return firstItem;
    }

    /**
     * Gets cached view
     *
     * @return the cached view
     */
    public View getItem() {
        return pollFirstView(items);
    }

    /**
     * 获取空的缓存view
     *
     * @return the empty cached view
     */
    public View getEmptyItem() {
        return pollFirstView(emptyItems);
    }

    /** 清除所有所有缓存 */
    public void clearAll() {
        if (items != null) {
            items.clear();
        }
        if (emptyItems != null) {
            emptyItems.clear();
        }
    }

    /**
     * Adds view to specified cache. Creates a cache list if it is null.
     *
     * @param view the view to be cached
     * @param cache the cache list
     * @return the cache list
     */
    private List<View> addToCache(View view, List<View> cache) {
        // A new list is created on first use, so callers must store the returned list.
        if (cache == null) {
            cache = new LinkedList<>();
        }
        cache.add(view);
        return cache;
    }

    /**
     * 添加view到缓存区
     *
     * @param view the view to be cached
     * @param index the index of view
     */
    private void recycleView(View view, int index) {
        int count = wheel.getViewAdapter().getItemsCount();

        // On a cyclic wheel every index maps into the adapter, so nothing goes to emptyItems.
        if ((index < 0 || index >= count) && !wheel.isCyclic()) {
            // empty view
            emptyItems = addToCache(view, emptyItems);
        } else {
            while (index < 0) {
                index = count + index;
            }
            index %= count;
            items = addToCache(view, items);
        }
    }

    /**
     * Gets first view from specified cache.
     *
     * @param cache the cache list
     * @return the view or null
     */
    private View pollFirstView(List<View> cache) {
        // Views are taken from the front, so they come back in the order they were cached. An
        // empty or absent cache gives null.
        if (cache != null && cache.size() > 0) {
            View view = cache.get(0);
            cache.remove(0);
            return view;
        }
        return null;
    }
}
