/*
 * Draws a solid coloured strip of fixed height under RecyclerView items. getItemOffsets reserves
 * that height below every item. onDraw paints the strip into the reserved space, between the
 * parent's horizontal padding and inset by leftOffset and rightOffset, skipping the last attached
 * child.
 */
package com.fentaren.o2o.newo2o.module.home.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ColorDividerDecoration extends RecyclerView.ItemDecoration {
    private Paint paint;
    /**
     * Both constructors overwrite this default, so the value 2 only holds for code that bypasses
     * them.
     */
    float height = 2;
    int leftOffset;
    int rightOffset;

    public ColorDividerDecoration(int leftOffset, int rightOffset, int color, int height) {
        this.height = height;
        paint = new Paint();
        paint.setColor(color);// 颜色
        paint.setAntiAlias(true);

        this.leftOffset = leftOffset;
        this.rightOffset = rightOffset;
    }

    public ColorDividerDecoration( int color, int height) {
        this(0, 0, color, height);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = (int) height;//分割线高度
    }

    //绘制与item内容无关的背景
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // The last attached child is the last one laid out on screen, which may not be the
            // adapter's final item while scrolling.
            if (i == childCount - 1) {  //最后一个不需要绘制
                break;
            }
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            // The strip starts at the child's bottom edge and spans the reserved offset; a child
            // ending at y=120 with height 2 gets a strip from 120 to 122.
            int bottom = (int) (child.getBottom() + height);
            c.drawRect(left + leftOffset, top, right - rightOffset, bottom, paint);
        }
    }
}
