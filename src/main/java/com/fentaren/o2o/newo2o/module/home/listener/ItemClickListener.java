/*
 * Callback for tap and long-press on a position in a list.
 */
package com.fentaren.o2o.newo2o.module.home.listener;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view , int position);
    void onLongClick(View view, int position);
}
