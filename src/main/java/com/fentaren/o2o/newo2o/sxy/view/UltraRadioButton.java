/*
 * RadioButton that centres its text and one compound drawable together as a block. Before normal
 * drawing, preDraw pins the gravity to the drawable's side and shifts the canvas by half the free
 * space, so the pair lands in the middle. preDraw is static and takes any TextView, so other text
 * views can reuse it from their own onDraw.
 */
package com.fentaren.o2o.newo2o.sxy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.TextView;

public class UltraRadioButton extends RadioButton {
    public UltraRadioButton(Context context) {
        super(context);
    }

    public UltraRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UltraRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Indices into getCompoundDrawables, which returns drawables in left, top, right, bottom
     * order.
     */
    static final int LEFT = 0;
    static final int TOP = 1;
    static final int RIGHT = 2;
    static final int BOTTOM = 3;

    // 将图标与文字作为整体居中
    private static void alignDrawable(TextView view, Canvas canvas, Drawable drawable, int gravity) {
        final int drawablePadding = view.getCompoundDrawablePadding();
        switch (gravity) {
            case Gravity.TOP:
            case Gravity.BOTTOM: {
                int direction = gravity == Gravity.TOP ? 1 : -1;
                Paint.FontMetrics fm = view.getPaint().getFontMetrics();
                float textHeight = fm.descent - fm.ascent + drawable.getIntrinsicHeight() + drawablePadding
                        + view.getPaddingTop() + view.getPaddingBottom();
                // With height 100, text 16 tall, a 40px icon, 4px padding and no view padding,
                // textHeight is 60, so a top-gravity block moves down 20; bottom gravity moves it
                // up instead.
                canvas.translate(0, direction * (view.getHeight() - textHeight) / 2);
                break;
            }
            case Gravity.START:
            case Gravity.END: {
                int direction = gravity == Gravity.START ? 1 : -1;
                float textWidth = view.getPaint().measureText(view.getText().toString()) + drawable.getIntrinsicWidth()
                        + drawablePadding + view.getPaddingLeft() + view.getPaddingRight();
                // Same idea horizontally: the measured text width plus the icon, drawable padding
                // and view padding, with START shifting right and END shifting left.
                canvas.translate(direction * (view.getWidth() - textWidth) / 2, 0);
                break;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        preDraw(this, canvas);
        // Super draws after the translation, so the text and drawables come out shifted.
        super.onDraw(canvas);
    }

    public static void preDraw(TextView view, Canvas canvas) {
        Drawable[] drawables = view.getCompoundDrawables();
        // Only the first drawable found in left, top, right, bottom order drives the alignment;
        // the others do not affect it.
        if (drawables[LEFT] != null) {
            view.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            alignDrawable(view, canvas, drawables[LEFT], Gravity.START);
        } else if (drawables[TOP] != null) {
            view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            alignDrawable(view, canvas, drawables[TOP], Gravity.TOP);
        } else if (drawables[RIGHT] != null) {
            view.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            alignDrawable(view, canvas, drawables[RIGHT], Gravity.END);
        } else if (drawables[BOTTOM] != null) {
            view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            alignDrawable(view, canvas, drawables[BOTTOM], Gravity.BOTTOM);
        }
    }

}
