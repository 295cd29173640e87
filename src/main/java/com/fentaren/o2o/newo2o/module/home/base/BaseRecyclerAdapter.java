/*
 * Subclasses register one layout per item type with addItemType and fill rows in onBindItemHolder.
 * getItemViewType asks each item for getItemType, onCreateViewHolder inflates the layout
 * registered for that type into a BaseViewHolder2, and onBindViewHolder passes straight to the
 * subclass. The items live in mDataList, which setDataList refills.
 */
package com.fentaren.o2o.newo2o.module.home.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fentaren.o2o.newo2o.module.home.bean.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/** An adapter of items of several types, each type with its own row layout (addItemType). */
public abstract class BaseRecyclerAdapter<T extends MultiItemEntity> extends RecyclerView.Adapter<BaseViewHolder2> {
    protected Context mContext;
    protected List<T> mDataList = new ArrayList<>();
    /**
     * SparseIntArray.get gives 0 for a type that was never registered, and 0 names no layout, so
     * inflating fails. Every type an item can report needs addItemType first.
     */
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseRecyclerAdapter(Context context) {
        mContext = context;
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    public List<T> getDataList() {
        return mDataList;
    }

    /** Shows a copy of the list in place of the current items. */
    public void setDataList(List<T> list) {
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public abstract void onBindItemHolder(BaseViewHolder2 holder, int position);

    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position).getItemType();
    }

    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder2(LayoutInflater.from(mContext).inflate(layouts.get(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
