/*
 * Stacks a full-size panel, which paints the wheel from the config builder, under a 72 dp round
 * button that hands its clicks to the WheelRotationListener. startRotate animates only the panel's
 * rotation, so colours, texts and icons turn together while the button stays still. The listener
 * hears rotateBefore on a click, rotating on each frame and rotateEnd when the spin stops. The
 * default config has no sectors, so nothing shows before setConfig.
 */
package com.fentaren.o2o.newo2o.customview.wheelSurlfView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A prize wheel: mTypeNum sectors drawn in mColors, each with its item name, description and
 * icon, sector 0 at the top under the pointer, and a go button in the middle. startRotate(p)
 * spins at least mMinTimes turns and stops with slot p (1-based) at the top.
 */
public class WheelSurfView extends FrameLayout {

    /**
     * Each setter stores the reference it is given and returns the same builder for chaining, and
     * build() returns that same object. Later changes to the arrays or list therefore show at the
     * wheel's next draw.
     */
    public static class Builder {
        private Integer[] mColors;
        private String[] mDeses;
        private String[] mItemName;
        private List<Bitmap> mIcons;
        private int mType;
        private int mTypeNum;
        private int mMinTimes;

        public Builder setmColors(Integer[] mColors) {
            this.mColors = mColors;
            return this;
        }

        public Builder setmDeses(String[] mDeses) {
            this.mDeses = mDeses;
            return this;
        }

        public Builder setmItemName(String[] mItemName) {
            this.mItemName = mItemName;
            return this;
        }

        public Builder setmIcons(List<Bitmap> mIcons) {
            this.mIcons = mIcons;
            return this;
        }

        /** 1: the sectors are drawn from the colours, texts and icons. */
        public Builder setmType(int mType) {
            this.mType = mType;
            return this;
        }

        public Builder setmTypeNum(int mTypeNum) {
            this.mTypeNum = mTypeNum;
            return this;
        }

        public Builder setmMinTimes(int mMinTimes) {
            this.mMinTimes = mMinTimes;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    private Builder config = new Builder();
    private final View panel;
    private final ImageView imgGo;
    private WheelRotationListener rotateListener;

    public WheelSurfView(Context context) {
        this(context, null);
    }

    public WheelSurfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        panel = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawWheel(canvas, getWidth(), getHeight());
            }
        };
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imgGo = new ImageView(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // The fill follows isEnabled, so disabling the button through getImgGo turns it
                // grey.
                paint.setColor(isEnabled() ? Color.RED : Color.GRAY);
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f, paint);
                paint.setColor(Color.WHITE);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(getWidth() / 4f);
                // ascent is negative, so subtracting half of descent plus ascent lowers the
                // baseline until the text sits centred on the circle.
                canvas.drawText("抽奖", getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
            }
        };
        int goSize = (int) (72 * getResources().getDisplayMetrics().density);
        addView(imgGo, new LayoutParams(goSize, goSize, Gravity.CENTER));
        imgGo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click does not spin anything here; it only hands the button to rotateBefore,
                // which leaves the call to startRotate to the listener.
                if (rotateListener != null) {
                    rotateListener.rotateBefore(imgGo);
                }
            }
        });
    }

    /** Each icon turned by its sector's angle, so that it faces out from the centre. */
    public static List<Bitmap> rotateBitmaps(List<Bitmap> icons) {
        // Icon i is turned clockwise by i * 360 / icons.size(), e.g. 90 degrees for the second of
        // four. This matches drawWheel's sector angle only when the list holds mTypeNum icons.
        List<Bitmap> rotated = new ArrayList<>();
        for (int i = 0; i < icons.size(); i++) {
            Bitmap icon = icons.get(i);
            Matrix matrix = new Matrix();
            matrix.postRotate(i * 360f / icons.size());
            rotated.add(Bitmap.createBitmap(icon, 0, 0, icon.getWidth(), icon.getHeight(), matrix, true));
        }
        return rotated;
    }

    public ImageView getImgGo() {
        return imgGo;
    }

    public void setConfig(Builder builder) {
        config = builder;
        panel.invalidate();
    }

    public void setRotateListener(WheelRotationListener listener) {
        rotateListener = listener;
    }

    /** Spins and stops with slot position (1-based) under the pointer at the top. */
    public void startRotate(final int position) {
        float sector = 360f / config.mTypeNum;
        // Sector p-1 sits (p-1)*sector clockwise from the top, and a clockwise turn of
        // 360*(mMinTimes+1) - (p-1)*sector brings it back up. With 6 sectors, mMinTimes 3 and
        // position 3, target = 1080 + 360 - 120 = 1320, and 120 + 1320 = 1440, exactly four turns.
        float target = 360f * config.mMinTimes + 360f - (position - 1) * sector;
        // Taking the start modulo 360 drops earlier whole turns with no visible jump, e.g. 1320
        // restarts at 240. With mMinTimes of 1 or more the target is at least 360 plus one sector,
        // which is above any such start, so the wheel turns forward.
        ValueAnimator animator = ValueAnimator.ofFloat(panel.getRotation() % 360, target);
        // e.g. 4900 ms for mMinTimes 3; the decelerating interpolator slows the wheel into its
        // stop.
        animator.setDuration(4000 + 300L * config.mMinTimes);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                panel.setRotation((Float) animation.getAnimatedValue());
                if (rotateListener != null) {
                    rotateListener.rotating(animation);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (rotateListener != null) {
                    // position goes back as given, while the texts are read at index position - 1,
                    // as empty strings when the array is unset or too short.
                    rotateListener.rotateEnd(position, item(config.mDeses, position - 1), item(config.mItemName, position - 1));
                }
            }
        });
        animator.start();
    }

    private static String item(String[] texts, int index) {
        return texts != null && index >= 0 && index < texts.length ? texts[index] : "";
    }

    private void drawWheel(Canvas canvas, int width, int height) {
        int count = config.mTypeNum;
        if (count <= 0) {
            return;
        }
        float radius = Math.min(width, height) / 2f;
        float cx = width / 2f;
        float cy = height / 2f;
        float sector = 360f / count;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        for (int i = 0; i < count; i++) {
            if (config.mColors != null && i < config.mColors.length) {
                paint.setColor(config.mColors[i]);
                // Canvas angles run clockwise from three o'clock, so -90 is the top. Starting half
                // a sector earlier centres sector 0 on the top and sector i at i*sector clockwise
                // from it. Sectors without a colour are left unfilled.
                canvas.drawArc(oval, -90 - sector / 2 + i * sector, sector, true, paint);
            }
            canvas.save();
            canvas.rotate(i * sector, cx, cy);
            paint.setColor(Color.rgb(0xe6, 0x3c, 0x1e));
            paint.setTextSize(radius / 9);
            canvas.drawText(item(config.mItemName, i), cx, cy - radius * 0.78f, paint);
            paint.setTextSize(radius / 12);
            canvas.drawText(item(config.mDeses, i), cx, cy - radius * 0.64f, paint);
            if (config.mIcons != null && i < config.mIcons.size()) {
                float half = radius / 8;
                // the icons come turned by rotateBitmaps, so they are drawn unturned
                canvas.restore();
                canvas.save();
                // With the turn dropped, the icon centre is placed by hand on the sector's middle
                // line at 0.45 radius, e.g. sector 0 at angle -90, straight above the centre at cy
                // - 0.45 radius. The square it is drawn into is radius / 4 a side.
                double angle = Math.toRadians(i * sector - 90);
                float ix = cx + (float) (Math.cos(angle) * radius * 0.45f);
                float iy = cy + (float) (Math.sin(angle) * radius * 0.45f);
                canvas.drawBitmap(config.mIcons.get(i), null, new RectF(ix - half, iy - half, ix + half, iy + half), paint);
            }
            canvas.restore();
        }
    }
}
