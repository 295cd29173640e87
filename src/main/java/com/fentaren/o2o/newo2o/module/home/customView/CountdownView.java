/*
 * Shows a day, hour, minute and second countdown inside an inflated layout and tells a listener
 * when it ends. setLeftTime starts a CountDownTimer whose ticks pass the remaining milliseconds to
 * setTime, which splits them into padded two-digit fields. endTime stores the end as an
 * elapsedRealtime moment. Detaching cancels the timer but keeps endTime, and attaching starts a
 * new timer for the time that is left. The text views are looked up in onFinishInflate, so any
 * call that writes text needs inflation to have finished.
 */
package com.fentaren.o2o.newo2o.module.home.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;

public class CountdownView extends LinearLayout {

    TextView dayText;
    TextView dayTipText;

    TextView hourText;
    TextView hourTipText;

    TextView minuteText;
    TextView secondText;

    private long tickInterval = 1000;

    private CountDownTimer timer;
    // elapsedRealtime at which the running countdown ends, 0 when none is running
    private long endTime;
    private long dayMillis = DateUtils.DAY_IN_MILLIS;
    private long hourMillis = DateUtils.HOUR_IN_MILLIS;
    private long minuteMillis = DateUtils.MINUTE_IN_MILLIS;
    private long secondMillis = DateUtils.SECOND_IN_MILLIS;

    private boolean showDayAndHour;
    private OnTimeOverListener onTimeOverListener;

    public OnTimeOverListener getOnTimeOverListener() {
        return onTimeOverListener;
    }

    public void setOnTimeOverListener(OnTimeOverListener onTimeOverListener) {
        this.onTimeOverListener = onTimeOverListener;
    }

    public CountdownView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }


    /**
     * Reads the styleable attributes by position, falling back to R.layout.count_down and to
     * showing day and hour. It recycles the TypedArray in finally so it is released even if a read
     * throws, then inflates the layout as this view's children.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Load attributes: index 0 is the layout resource, index 1 the day/hour visibility flag
        int count_down;
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CountdownView, 0, 0);
        try {
            count_down = a.getResourceId(0, R.layout.count_down);
            showDayAndHour = a.getBoolean(1, true);
        } finally {
            a.recycle();
        }

        LayoutInflater.from(getContext()).inflate(count_down, this, true);

    }

    /**
     * Cancels any running countdown first, so only one timer writes the fields. A positive
     * leftTime records the end moment and starts a new timer. Zero or a negative value leaves
     * every field at 00 and does not call the listener.
     */
    public void setLeftTime(long leftTime) {
        reset();
        if (leftTime > 0) {
            endTime = SystemClock.elapsedRealtime() + leftTime;
            timer = new CountDownTimer(leftTime, tickInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    setTime(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    endTime = 0;
                    secondText.setText("00");
                    if (onTimeOverListener != null) {
                        onTimeOverListener.onTimeOver();
                    }
                }
            };
            timer.start();
        } else {
            reset();
        }
    }

    /**
     * Stores the flag as well as applying it, so a value read before inflation is applied in
     * onFinishInflate. GONE also removes the fields from the layout.
     */
    public void isShowDayAndHour(boolean b) {
        this.showDayAndHour = b;
        dayText.setVisibility(b ? VISIBLE : GONE);
        dayTipText.setVisibility(b ? VISIBLE : GONE);
        hourText.setVisibility(b ? VISIBLE : GONE);
        hourTipText.setVisibility(b ? VISIBLE : GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dayText = (TextView) findViewById(R.id.tv_day);
        dayTipText = (TextView) findViewById(R.id.tv_day_tip);
        hourText = (TextView) findViewById(R.id.tv_hour);
        hourTipText = (TextView) findViewById(R.id.tv_hour_tip);
        minuteText = (TextView) findViewById(R.id.tv_minute);
        secondText = (TextView) findViewById(R.id.tv_second);
        isShowDayAndHour(showDayAndHour);
        reset();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (endTime > 0) {
            // Resumes a countdown that was running when the view was detached. The 1 ms floor
            // keeps setLeftTime on its timer path when the end passed while detached, so onFinish
            // still fires and the listener is told.
            setLeftTime(Math.max(endTime - SystemClock.elapsedRealtime(), 1));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Leaves endTime set, which lets onAttachedToWindow pick the countdown back up.
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Splits the time by division and remainder. For example, 90,061,000 ms gives 1 day, a
     * remainder of 3,661,000 gives 1 hour, then 61,000 gives 1 minute and 1,000 gives 1 second,
     * shown as 01 01 01 01. Days are not capped, so 100 days or more print three digits.
     */
    private void setTime(long leftTime) {

        int day = (int) (leftTime / dayMillis);
        setPaddedText(dayText, day);

        long hourMod = leftTime % dayMillis;
        int hour = (int) (hourMod / hourMillis);
        setPaddedText(hourText, hour);

        long minuteMod = hourMod % hourMillis;
        int minute = (int) (minuteMod / minuteMillis);
        setPaddedText(minuteText, minute);

        long secondMod = minuteMod % minuteMillis;
        int second = (int) (secondMod / secondMillis);
        setPaddedText(secondText, second);

    }

    /**
     * Pads single digits with a zero, so 7 shows as 07 and 12 stays 12.
     */
    private void setPaddedText(TextView tv, int value) {
        if (value < 10) {
            tv.setText("0" + value);
        } else {
            tv.setText("" + value);
        }
    }

    /**
     * Stops the timer and zeroes endTime and all four fields without calling the listener.
     */
    public void reset() {
        if (timer != null) {
            timer.cancel();
        }
        endTime = 0;
        dayText.setText("00");
        hourText.setText("00");
        minuteText.setText("00");
        secondText.setText("00");
    }

    public interface OnTimeOverListener {
        void onTimeOver();
    }
}
