// Stand-in for the maker's library view helper: layout params.
package com.fanwe.library.utils;

import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LayoutParamsUtil {
    public static LinearLayout.LayoutParams getLayoutParamsLinearLayoutMM() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
