/*
 * Behaves as a plain ScrollView; it declares a refresh callback and a scroll callback carrying new
 * and old positions, and no code here calls either.
 */
package com.fentaren.o2o.newo2o.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView; its callers use only its two listener types. */
public class RefreshScrollView extends ScrollView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public RefreshScrollView(Context context) {
        super(context);
    }

    public RefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
