/*
 * A PopupWindow that spans the window's width, wraps its content's height and takes focus; show
 * pins it to the bottom of the activity's decor view and hid closes it.
 */
package com.fentaren.o2o.newo2o.customview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A popup of a given view along the bottom of an activity's window. */
public class BottomPopupWindow extends PopupWindow {
    private final Activity activity;

    public BottomPopupWindow(Activity activity, View contentView) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        // A transparent background together with outside touchability lets a touch outside the
        // popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void hid() {
        dismiss();
    }
}
