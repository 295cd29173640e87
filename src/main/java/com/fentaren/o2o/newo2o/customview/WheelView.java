/*
 * A vertical picker: onDraw draws the current item's row between two lines at the centre, with
 * neighbours above and below, all shifted by scrollOffset. onTouchEvent adds drag distance to
 * scrollOffset and, each time it passes half a row, moves currentItem by whole rows through
 * setCurrentItem, which clamps or wraps the index and notifies the changing listeners; on release
 * the offset animates back to 0. Items come from a WheelViewAdapter, and without one touches are
 * ignored.
 */
package com.fentaren.o2o.newo2o.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of texts: the current item sits between two lines in the middle, and a drag
 * moves it item by item, telling the changing listeners at each step.
 */
public class WheelView extends View {
    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean isCyclic;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * 40dp in pixels, used only for the preferred height; drawing and dragging use the actual
     * height divided by visibleItems.
     */
    private final int itemHeight;
    /** How far the items are drawn below their resting place, less than one item either way. */
    private float scrollOffset;
    private float lastY;
    private ValueAnimator settle;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = (int) (40 * density);
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(density);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /** A new adapter starts at its first item. */
    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        currentItem = 0;
        scrollOffset = 0;
        invalidate();
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // Cyclic wheels wrap, e.g. count 10 and index -1 gives (-1 + 10) % 10 = 9; others clamp to
        // [0, count - 1].
        index = isCyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
        // Listeners hear only real changes, with old and new index; setViewAdapter resets to 0
        // without telling them.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred height is visibleItems rows: at density 2, 5 × 80 = 400px.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(visibleItems * itemHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Row height follows the real height, e.g. a 400px view with 5 visible items has 80px
        // rows.
        int height = getHeight() / visibleItems;
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - height / 2f, getWidth(), centerY - height / 2f, linePaint);
        canvas.drawLine(0, centerY + height / 2f, getWidth(), centerY + height / 2f, linePaint);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        // One extra row beyond each edge is drawn so a row sliding in during a drag shows: with 5
        // visible items, i runs from -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = viewAdapter.getItem(index);
            float y = centerY + i * height + scrollOffset;
            textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Subtracting the mid-point of ascent and descent puts the text's vertical centre, not
            // its baseline, at y.
            canvas.drawText(text == null ? "" : text, getWidth() / 2f, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewAdapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (settle != null) {
                    // A new touch stops a running settle so the offset is not pulled back under
                    // the finger.
                    settle.cancel();
                }
                lastY = event.getY();
                // Keeps a scrolling parent from taking the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                int height = getHeight() / visibleItems;
                // Example: 80px rows and offset 45 give steps 1, so the current item drops by 1
                // (dragging down brings earlier items to the centre) and the offset becomes 45 −
                // 80 = −35, staying within half a row.
                int steps = Math.round(scrollOffset / height);
                if (steps != 0) {
                    int old = currentItem;
                    setCurrentItem(currentItem - steps);
                    scrollOffset -= (old - currentItem) * height;
                    // Fewer steps taken than asked means the index hit an end of a non-cyclic
                    // wheel.
                    if (old - currentItem != steps) {
                        // a non-cyclic wheel stops at its first and last items
                        scrollOffset = 0;
                    }
                }
                invalidate();
                break;
            // Up, cancel and any other action animate the offset back to 0, keeping the current
            // item where the drag left it.
            default:
                settle = ValueAnimator.ofFloat(scrollOffset, 0);
                settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        scrollOffset = (Float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                settle.start();
                break;
        }
        return true;
    }
}
