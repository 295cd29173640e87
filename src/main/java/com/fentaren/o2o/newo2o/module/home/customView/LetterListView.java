package com.fentaren.o2o.newo2o.module.home.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * A column of index letters beside a list. Touching or sliding over a letter tells the listener,
 * once each time the letter under the finger changes.
 */
public class LetterListView extends View {

    public interface LetterChangeListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String AZ = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private String[] letters;
    private LetterChangeListener listener;
    private int touched = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LetterListView(Context context) {
        this(context, null);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        setLetters("定位", "历史", "热门");
    }

    /** The given labels, then A to Z and "#". */
    protected void setLetters(String... first) {
        letters = new String[first.length + AZ.length() + 1];
        System.arraycopy(first, 0, letters, 0, first.length);
        for (int i = 0; i < AZ.length(); i++) {
            letters[first.length + i] = String.valueOf(AZ.charAt(i));
        }
        letters[letters.length - 1] = "#";
        invalidate();
    }

    public void setLetterData(List<String> data) {
        letters = data.toArray(new String[0]);
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(LetterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (touched >= 0) {
            canvas.drawColor(Color.argb(0x40, 0, 0, 0));
        }
        if (letters.length == 0) {
            return;
        }
        float cell = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == touched ? Color.RED : Color.DKGRAY);
            canvas.drawText(letters[i], getWidth() / 2f, cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || letters.length == 0) {
            touched = -1;
        } else {
            int index = Math.max(0, Math.min((int) (event.getY() / getHeight() * letters.length), letters.length - 1));
            if (index != touched && listener != null) {
                listener.onTouchingLetterChanged(letters[index]);
            }
            touched = index;
        }
        invalidate();
        return true;
    }
}
