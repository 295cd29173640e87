package com.fentaren.o2o.newo2o.customview.lRecyclerView.view;

import android.content.Context;

/** A footer row of an LRecyclerViewAdapter, inflated from a layout. */
public class CommonFooter extends CommonHeader {

    public CommonFooter(Context context, int layoutId) {
        super(context, layoutId);
    }
}
