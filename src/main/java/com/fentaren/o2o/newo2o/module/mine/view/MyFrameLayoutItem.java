/*
 * Builds a fixed three-part row entirely in code: a start-aligned title, an end-aligned group with
 * a value text and an arrow image, and a bottom divider, all sized from one dp-scaled padding. The
 * constructor creates every child, so the setters only restyle or hide existing views and may run
 * in any order.
 */
package com.fentaren.o2o.newo2o.module.mine.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;

/** A settings row: a title on the left, a value and an arrow on the right, a divider below. */
public class MyFrameLayoutItem extends FrameLayout {
    private final TextView leftText;
    private final TextView rightText;
    private final ImageView arrow;
    private final View divider;

    public MyFrameLayoutItem(Context context) {
        this(context, null);
    }

    public MyFrameLayoutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 15dp to whole pixels by truncating: density 2.0 gives 30, and density 1.5 gives
        // 22 rather than 22.5.
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        // The minimum height is ten thirds of the padding, using integer division: 30 gives 100
        // and 22 gives 73.
        setMinimumHeight(padding * 10 / 3);
        setPadding(padding, 0, padding, 0);
        leftText = new TextView(context);
        leftText.setTextColor(Color.parseColor("#333333"));
        addView(leftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        rightText = new TextView(context);
        rightText.setTextColor(Color.parseColor("#999999"));
        right.addView(rightText);
        arrow = new ImageView(context);
        arrow.setImageResource(R.mipmap.home_notice_more_nor);
        arrow.setPadding(padding / 3, 0, 0, 0);
        right.addView(arrow);
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#eeeeee"));
        // The divider is one pixel tall at any density, and the row's horizontal padding insets it
        // at both ends.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
    }

    /** The title, the value on the right, and whether the arrow shows. */
    public void setContent(String left, String right, boolean showArrow) {
        leftText.setText(left);
        rightText.setText(right);
        // GONE rather than INVISIBLE, so the value text moves to the end edge when the arrow is
        // hidden.
        arrow.setVisibility(showArrow ? VISIBLE : GONE);
    }

    public void setDividerHide() {
        divider.setVisibility(GONE);
    }

    public void setRightArrow(int resId) {
        arrow.setImageResource(resId);
    }

    /** size in sp. */
    public void setLeftTextSizeAndColor(int size, String color) {
        leftText.setTextSize(size);
        leftText.setTextColor(Color.parseColor(color));
    }

    /** size in pixels. */
    public void setRightTextSizeAndColor(int size, String color) {
        // The left setter uses sp while this one uses pixels, so the same number gives different
        // sizes on dense screens.
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        rightText.setTextColor(Color.parseColor(color));
    }
}
