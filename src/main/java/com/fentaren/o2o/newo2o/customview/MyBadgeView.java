package com.fentaren.o2o.newo2o.customview;

import android.content.Context;
import android.util.TypedValue;

import com.jauker.widget.BadgeView;

/** A BadgeView whose count is set together with its text size. */
public class MyBadgeView extends BadgeView {

    public MyBadgeView(Context context) {
        super(context);
    }

    /** textSize is in sp. */
    public void setBadgeCount(int count, int textSize) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        setBadgeCount(count);
    }
}
