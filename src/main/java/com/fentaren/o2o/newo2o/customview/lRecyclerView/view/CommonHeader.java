package com.fentaren.o2o.newo2o.customview.lRecyclerView.view;

import android.content.Context;
import android.widget.RelativeLayout;

/** A header row of an LRecyclerViewAdapter, inflated from a layout. */
public class CommonHeader extends RelativeLayout {

    public CommonHeader(Context context, int layoutId) {
        super(context);
        inflate(context, layoutId, this);
    }
}
