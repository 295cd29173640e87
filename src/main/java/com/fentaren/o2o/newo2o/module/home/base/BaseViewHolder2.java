/*
 * getView stores each child it finds in a SparseArray keyed by id. An id absent from the row gives
 * null, which looks like an empty slot, so it is searched again on each call. The cast to T is
 * unchecked and fails only where the result is used.
 */
package com.fentaren.o2o.newo2o.module.home.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/** A holder that finds the row's views by id, each once. */
public class BaseViewHolder2 extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder2(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
