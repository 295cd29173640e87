/*
 * Custom view drawing an on/off switch as a rounded track with a circular knob. A click flips the
 * checked state, redraws, then notifies the listener with the new state. setChecked alone redraws
 * without notifying, so code can set the state without a callback firing. The default size is 50
 * by 30 dp, and drawing scales to whatever size layout grants.
 */
package com.fentaren.o2o.newo2o.module.mine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** An iOS-like on/off switch: a rounded track, green when on, with a white knob. A tap toggles it. */
public class IosSwitch extends View {

    /**
     * Single-method callback that receives the state after a tap.
     */
    public interface OnToggleListener {
        void onSwitchChangeListener(boolean isSwitch);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    /**
     * False at creation, so the switch starts off until setChecked is called.
     */
    private boolean checked;
    private OnToggleListener onToggleListener;

    public IosSwitch(Context context) {
        this(context, null);
    }

    public IosSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // State flips before the listener runs, so the listener receives the new value.
                setChecked(!checked);
                if (onToggleListener != null) {
                    onToggleListener.onSwitchChangeListener(checked);
                }
            }
        });
    }

    /**
     * Redraws without calling the listener.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOnToggleListener(OnToggleListener listener) {
        onToggleListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50x30dp, which is 100x60px at density 2; resolveSize still honours an exact
        // size or an at-most limit from the parent.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height makes the track ends fully round and sizes the knob.
        float radius = getHeight() / 2f;
        track.set(0, 0, getWidth(), getHeight());
        paint.setColor(checked ? Color.rgb(0x4c, 0xd9, 0x64) : Color.rgb(0xdd, 0xdd, 0xdd));
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The knob centre sits one radius in from the left when off or the right when on; a 2px
        // smaller radius leaves a track rim around it. For example, height 60 and width 100 when
        // on put the centre at (70, 30) with radius 28.
        canvas.drawCircle(checked ? getWidth() - radius : radius, radius, radius - 2, paint);
    }
}
