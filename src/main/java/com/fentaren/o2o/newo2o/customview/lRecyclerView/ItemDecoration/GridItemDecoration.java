/*
 * Reserves gaps around each wrapped item in getItemOffsets and paints them in onDraw. Every
 * wrapped item gets a bottom gap, the last one included, because isInnerItem is asked with lastToo
 * true; the wrapper's own rows get none. Span count and span index come from a GridLayoutManager
 * or a StaggeredGridLayoutManager, and any other manager is treated as a single column. Builder
 * turns dimension and colour resources into pixels and a colour int; a setter left uncalled leaves
 * 0, which means no gap or a transparent colour.
 */
package com.fentaren.o2o.newo2o.customview.lRecyclerView.ItemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Gaps of a colour between the items of a grid: horizontal lines between rows, vertical lines
 * between columns, shared out so that every column keeps the same width.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontal;
    private final int vertical;
    private final Paint paint = new Paint();

    private GridItemDecoration(int horizontal, int vertical, int color) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!DividerDecoration.isInnerItem(parent, parent.getChildAdapterPosition(view), true)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // With these defaults, one span at index 0, the left and right insets below both work out
        // to 0, so a non-grid manager gets only the bottom gap.
        int spanCount = 1;
        int spanIndex = 0;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) manager).getSpanCount();
            spanIndex = ((GridLayoutManager.LayoutParams) lp).getSpanIndex();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) manager).getSpanCount();
            spanIndex = ((StaggeredGridLayoutManager.LayoutParams) lp).getSpanIndex();
        }
        // Each column gives up the same total width, and the right inset of one item plus the left
        // inset of the next adds up to vertical. With vertical 12 and 3 spans, index 0 gets 0 and
        // 8, index 1 gets 4 and 4, and index 2 gets 8 and 0. Each item loses 8 pixels, and each
        // gap between columns is 8+4 or 4+8 = 12.
        outRect.set(spanIndex * vertical / spanCount, 0, vertical - (spanIndex + 1) * vertical / spanCount, horizontal);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Rect bounds = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!DividerDecoration.isInnerItem(parent, parent.getChildAdapterPosition(child), true)) {
                continue;
            }
            // bounds is the child's box grown by its decoration insets and margins. The first
            // rectangle fills the strip under the child across the full bounds width; the next two
            // fill the left and right strips from the top down to the child's bottom.
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
            c.drawRect(bounds.left, child.getBottom(), bounds.right, bounds.bottom, paint);
            c.drawRect(bounds.left, bounds.top, child.getLeft(), child.getBottom(), paint);
            c.drawRect(child.getRight(), bounds.top, bounds.right, child.getBottom(), paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int horizontal;
        private int vertical;
        private int color;

        public Builder(Context context) {
            this.context = context;
        }

        /** The height of the gap between rows, a dimension resource. */
        public Builder setHorizontal(int dimenId) {
            horizontal = context.getResources().getDimensionPixelSize(dimenId);
            return this;
        }

        /** The width of the gap between columns, a dimension resource. */
        public Builder setVertical(int dimenId) {
            vertical = context.getResources().getDimensionPixelSize(dimenId);
            return this;
        }

        public Builder setColorResource(int colorId) {
            color = context.getResources().getColor(colorId);
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(horizontal, vertical, color);
        }
    }
}
