/*
 * Draws a divider after each visible RecyclerView child: a strip below the child for vertical
 * lists, or a strip to its right for horizontal ones. The strip is a drawable, from the theme's
 * listDivider or a given resource, and/or a rectangle filled with a given colour. The constructor
 * used decides which of these are set. onDraw picks the layout from the orientation fixed at
 * construction, while getItemOffsets reserves dividerHeight pixels below every item in either
 * orientation.
 */
package com.fentaren.o2o.newo2o.module.home.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Single-entry attribute array, so the theme's listDivider is read at index 0.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;//用来表示分隔线的长度和宽度
    private Paint dividerPaint;//画笔绘制分隔线
    /**
     * Thickness in pixels, used both for the reserved offset and for the drawn strip. It stays 2
     * with the theme drawable and becomes the resource's intrinsic height or the given value in
     * the other constructors.
     */
    private int dividerHeight = 2;//默认分隔线高度为2Px

    private int orientation;

    /**
     * @param orientation 列表方向
     */
    public ListDividerDecoration(Context context, int orientation) {
        // Only LinearLayoutManager's VERTICAL and HORIZONTAL are accepted; anything else throws
        // before any field is set.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;

        // divider is null when the theme defines no listDivider, and both draw methods then skip
        // it.
        final TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        divider = typedArray.getDrawable(0);
        typedArray.recycle();
    }

    /**
     * @param drawableId  分割线图片
     */
    public ListDividerDecoration(Context context, int orientation, int drawableId) {
        // The theme lookup runs first, and its drawable is then replaced by the resource drawable.
        this(context, orientation);
        divider = ContextCompat.getDrawable(context, drawableId);
        dividerHeight = divider.getIntrinsicHeight();
    }

    /**
     * @param dividerHeight 分割线高度
     * @param dividerColor  分割线颜色
     */
    public ListDividerDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        // The theme drawable from the chained constructor is kept. When the theme has one, both it
        // and the coloured rectangle are drawn, with the rectangle last and on top.
        this(context, orientation);
        this.dividerHeight = dividerHeight;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Replaces whatever super set with 0 on the left, top and right and dividerHeight at the
        // bottom, e.g. 2 px below each row by default.
        outRect.set(0, 0, 0, dividerHeight); //设置分隔条的尺寸
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * 绘制横向 item 分割线
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip spans the list's width inside its padding and starts right under the
            // child's bottom margin, e.g. child bottom 300 with margin 4 gives top 304 and bottom
            // 306 at height 2.
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (dividerPaint != null) {
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    /**
     * 绘制纵向 item 分割线
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors drawVertical on the other axis: the strip starts after the child's right
            // margin and spans the padded height.
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (dividerPaint != null) {
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

}
