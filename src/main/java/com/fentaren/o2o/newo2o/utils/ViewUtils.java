/*
 * Switches a view between VISIBLE and GONE from a boolean; a null view throws.
 */
package com.fentaren.o2o.newo2o.utils;

import android.view.View;

public class ViewUtils {

    /**
     * show为true时显示，否则隐藏（不占位）
     */
    public static void showView(View view, boolean show) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
