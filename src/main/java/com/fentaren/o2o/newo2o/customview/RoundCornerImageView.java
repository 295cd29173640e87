/*
 * Clips drawing to a rounded rectangle before ImageView draws, with radius and corner choice set
 * by setRadius; a radius of 0 or less draws unclipped.
 */
package com.fentaren.o2o.newo2o.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView clipped to rounded corners: all four, or only the top two. */
public class RoundCornerImageView extends ImageView {
    /**
     * Reused across draws; onDraw resets the path and rect each time.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private int radius;
    private boolean topOnly;

    public RoundCornerImageView(Context context) {
        super(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int radius) {
        setRadius(radius, false);
    }

    public void setRadius(int radius, boolean topOnly) {
        this.radius = radius;
        this.topOnly = topOnly;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            float bottom = topOnly ? 0 : radius;
            path.reset();
            rect.set(0, 0, getWidth(), getHeight());
            // Radii come in x,y pairs clockwise from top-left, so zeros in the last four values
            // square off the bottom-right and bottom-left corners when topOnly is set.
            path.addRoundRect(rect, new float[]{radius, radius, radius, radius, bottom, bottom, bottom, bottom},
                    Path.Direction.CW);
            // Must come before super.onDraw so the image is drawn inside the clip; the clip spans
            // the whole view, padding included.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
