// Stand-in for the maker's library view helper (obfuscated name): layout params.
package com.fanwe.library.h;

import android.view.ViewGroup;
import android.widget.LinearLayout;

public class u {
    public static LinearLayout.LayoutParams getLayoutParamsLinearLayoutMM() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
