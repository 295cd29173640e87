/*
 * Reserves a gap of the given height below each wrapped item except the last, in getItemOffsets,
 * then paints a rectangle into that gap in onDraw. Both passes ask isInnerItem, which maps adapter
 * positions through LRecyclerViewAdapter, so the refresh header, added headers and footers get
 * neither a gap nor a line.
 */
package com.fentaren.o2o.newo2o.customview.lRecyclerView.ItemDecoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;

/** A line of a colour under each item of a vertical list but the last, inset from both sides. */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Pixel height of both the reserved gap and the painted line; the two paddings are insets
     * added to the parent's own padding.
     */
    private final int height;
    private final int paddingLeft;
    private final int paddingRight;
    private final Paint paint = new Paint();

    public DividerDecoration(int height, int paddingLeft, int paddingRight, int color) {
        this.height = height;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        paint.setColor(color);
    }

    /** Whether the item at this adapter position gets a line: a wrapped item that is not the last. */
    static boolean isInnerItem(RecyclerView parent, int position, boolean lastToo) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || position < 0) {
            return false;
        }
        int count = adapter.getItemCount();
        if (adapter instanceof LRecyclerViewAdapter) {
            LRecyclerViewAdapter wrapper = (LRecyclerViewAdapter) adapter;
            // getInnerPosition gives -1 for the wrapper's own rows, so they fail the check below,
            // and count becomes the wrapped count, so the last wrapped item, not the load-more
            // footer, counts as last. With 5 wrapped items and lastToo false, inner positions 0 to
            // 3 get a line and 4 does not.
            position = wrapper.getInnerPosition(position);
            count = wrapper.getInnerAdapter().getItemCount();
        }
        return position >= 0 && (lastToo || position < count - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isInnerItem(parent, parent.getChildAdapterPosition(view), false) ? height : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + paddingLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - paddingRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isInnerItem(parent, parent.getChildAdapterPosition(child), false)) {
                // The line starts under the child's bottom margin, and adding translationY keeps
                // it attached to the child while the child is translated.
                int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin
                        + Math.round(child.getTranslationY());
                c.drawRect(left, top, right, top + height, paint);
            }
        }
    }
}
