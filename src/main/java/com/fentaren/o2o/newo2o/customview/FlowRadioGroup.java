/*
 * Keeps RadioGroup's single-check behaviour but replaces its linear layout with wrapping rows.
 * onMeasure measures every child and runs flow without placing anything to learn the size;
 * onLayout runs flow again with the final width and places the children, so both passes share one
 * wrapping rule. Two helpers read the checked button.
 */
package com.fentaren.o2o.newo2o.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/** A RadioGroup that lays its buttons out in rows, starting a new row when one is full. */
public class FlowRadioGroup extends RadioGroup {

    public FlowRadioGroup(Context context) {
        super(context);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The position of the checked button among the children, or -1. */
    public int getCheckedRadioButtonIndex() {
        // With nothing checked the id lookup yields null, and indexOfChild gives -1 for null or
        // for a button that is not a direct child; gone children still count toward the index.
        return indexOfChild(findViewById(getCheckedRadioButtonId()));
    }

    /** The text of the checked button, or null. */
    public String getCheckedRadioButtonText() {
        View checked = findViewById(getCheckedRadioButtonId());
        // The instanceof test also covers the null lookup when nothing is checked.
        return checked instanceof RadioButton ? ((RadioButton) checked).getText().toString() : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit nothing wraps, so every child lands in one row.
            maxWidth = Integer.MAX_VALUE;
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Each child is measured against the full width with none used, so it may be as wide
            // as the whole group.
            measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        int[] size = flow(maxWidth, false);
        setMeasuredDimension(resolveSize(size[0] + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size[1] + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The final width inside the padding, which can differ from onMeasure's limit once the
        // parent has resolved the size.
        flow(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /** Places the children in rows (laying them out if asked) and gives the width and height used. */
    private int[] flow(int maxWidth, boolean layout) {
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // x > 0 keeps at least one child per row, so a child wider than maxWidth gets a row of
            // its own. Example: maxWidth 300 and three children 120 wide with margins: x goes
            // 0→120→240, then 240 + 120 = 360 > 300 starts a new row.
            if (x > 0 && x + width > maxWidth) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            if (layout) {
                int left = getPaddingLeft() + x + lp.leftMargin;
                int top = getPaddingTop() + y + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            x += width;
            rowHeight = Math.max(rowHeight, height);
            // widest ends as the longest row, and with y + rowHeight it gives the content size
            // before padding.
            widest = Math.max(widest, x);
        }
        return new int[]{widest, y + rowHeight};
    }
}
