package com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces;

/** Called when the user taps the list's network-error footer. */
public interface OnNetWorkErrorListener {
    void reload();
}
