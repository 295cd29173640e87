package com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces;

import android.view.View;

public interface OnItemClickListener {
    /** position counts the wrapped adapter's items only, without header rows. */
    void onItemClick(View view, int position);
}
