package com.fentaren.o2o.newo2o.module.classify.popup;

import android.graphics.Rect;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A drop-down that covers the screen below its anchor, so that the dimmed area of its layout under
 * the options can be tapped to close it.
 */
public class ClassifyPopup extends PopupWindow {

    public ClassifyPopup(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void showAsDropDown(View anchor) {
        Rect visible = new Rect();
        anchor.getGlobalVisibleRect(visible);
        setHeight(anchor.getResources().getDisplayMetrics().heightPixels - visible.bottom);
        super.showAsDropDown(anchor);
    }
}
