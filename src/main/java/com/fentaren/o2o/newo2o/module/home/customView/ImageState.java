/*
 * Holds a snapshot of an image's geometry and transform: four rectangles, a pivot, rotation, scale
 * and scale type. The constructor copies the coordinates of the given RectF and PointF objects
 * into its own, so later changes to the caller's objects leave the snapshot unchanged.
 */
package com.fentaren.o2o.newo2o.module.home.customView;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

public class ImageState {
    RectF baseRect = new RectF();
    RectF displayRect = new RectF();
    RectF supportRect = new RectF();
    RectF viewRect = new RectF();
    PointF pivot = new PointF();
    float rotation;
    float scale;
    ImageView.ScaleType scaleType;

    public ImageState(RectF baseRect,
               RectF displayRect,
               RectF supportRect,
               RectF viewRect,
               PointF pivot,
               float rotation,
               float scale,
               ImageView.ScaleType scaleType) {
        this.baseRect.set(baseRect);
        this.displayRect.set(displayRect);
        this.supportRect.set(supportRect);

        this.rotation = rotation;
        this.scaleType = scaleType;
        this.scale = scale;

        this.viewRect.set(viewRect);
        this.pivot.set(pivot);
    }
}
