/*
 * A RecyclerView that works as a ticker. After its first layout it measures the first child, sizes
 * itself to visibleItemCount rows of that height, and posts a task that smooth-scrolls one row
 * every scrollInterval milliseconds and reposts itself. Touch input is dropped while scrollEnabled
 * is false. The task casts the layout manager, so a LinearLayoutManager is required.
 */
package com.fentaren.o2o.newo2o.wheel;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class AutoScrollWheel extends RecyclerView {
    private int scrollInterval = 2000;  // 2 seconds
    private int scrollStep = 6;
    private int visibleItemCount=1;     // 1 item
    private int childHeight;            // height of one item
    private int defaultHeight = 10;     // 10px, default height
    /**
     * While false, dispatchTouchEvent rejects every touch, so the list cannot be dragged by the
     * user.
     */
    private boolean scrollEnabled = false;

    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            ((LinearLayoutManager) getLayoutManager())
                    .findLastVisibleItemPosition();
            // Scrolls exactly one row height, so each tick brings the next item into view.
            smoothScrollBy(0, childHeight);
            // Reposting from inside the task keeps the scrolling going at a fixed interval.
            ViewCompat.postOnAnimationDelayed(AutoScrollWheel.this,
                    autoScrollTask, scrollInterval);
        }
    };

    public AutoScrollWheel(Context context) {
        super(context);
        setupLayoutListener();
    }

    public AutoScrollWheel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupLayoutListener();
    }

    public AutoScrollWheel(Context context, @Nullable AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        setupLayoutListener();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            // Returning false leaves the event unconsumed and keeps it from the list and its
            // items.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }


    private void setupLayoutListener() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The zero check makes this run once, at the first layout that has a child, and
                // the listener is then removed.
                if (getChildCount() > 0 && childHeight == 0) {
                    // removeOnGlobalLayoutListener exists only from API 16; older versions use the
                    // earlier method name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // Every row is taken to be as tall as the first child.
                    childHeight= getChildAt(0).getHeight();
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    // For example, a 60 px child with visibleItemCount 1 gives a 60 px tall list.
                    lp.height = childHeight * visibleItemCount;
                    scrollStep = scrollInterval * childHeight / 1000;
                    setLayoutParams(lp);
                    // The first scroll waits one full interval after sizing.
                    ViewCompat.postOnAnimationDelayed(AutoScrollWheel.this,
                            autoScrollTask, scrollInterval);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        // Until a child has been measured, the small default height lets the first child be laid
        // out; padding is added in both cases.
        if (childHeight > 0) {
            setMeasuredDimension(width, childHeight * visibleItemCount+ paddingTop + paddingBottom);
        } else {
            setMeasuredDimension(width, defaultHeight + paddingTop + paddingBottom);
        }
    }
}
