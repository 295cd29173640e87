package com.fentaren.o2o.newo2o.module.home.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that, once enabled, zooms with a pinch or a double tap (up to MAX_SCALE) and pans when
 * zoomed. A single tap tells the click listener.
 */
public class PhotoView extends ImageView {

    public interface OnImgClickListener {
        void onImgClick();
    }

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private boolean zoomEnabled;
    private float scale = 1f;
    private OnImgClickListener onImgClickListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(scale * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onImgClickListener != null) {
                    onImgClickListener.onImgClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoomEnabled) {
                    zoomTo(scale > 1f ? 1f : DOUBLE_TAP_SCALE);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    panTo(getTranslationX() - distanceX * scale, getTranslationY() - distanceY * scale);
                }
                return true;
            }
        });
    }

    public void enable() {
        zoomEnabled = true;
    }

    public void setOnImgClickListener(OnImgClickListener listener) {
        onImgClickListener = listener;
    }

    private void zoomTo(float newScale) {
        scale = Math.max(1f, Math.min(newScale, MAX_SCALE));
        setScaleX(scale);
        setScaleY(scale);
        panTo(getTranslationX(), getTranslationY());
    }

    /** Moves the zoomed image, no further than its edges. */
    private void panTo(float x, float y) {
        float maxX = (scale - 1f) * getWidth() / 2;
        float maxY = (scale - 1f) * getHeight() / 2;
        setTranslationX(Math.max(-maxX, Math.min(x, maxX)));
        setTranslationY(Math.max(-maxY, Math.min(y, maxY)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        // while zoomed, drags pan the image instead of turning the pager
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        return true;
    }
}
