/*
 * Lays one position range over five segments: the refresh header at 0 if set, the header views,
 * the wrapped items, the footer views, and the load-more footer if set. getHeaderOffset and
 * getInnerPosition do the mapping that view types, binding, clicks, span sizes and the decorations
 * rely on. Own rows get view types from fixed bases plus their index and are wrapped in
 * non-recyclable holders around their single view; wrapped items go to the inner adapter at their
 * inner position. onCreateViewHolder tries the own types first, so inner view types must stay
 * clear of these ranges.
 */
package com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter with rows of its own: the pull-to-refresh header, the added header views, the
 * wrapped items, the added footer views and the load-more footer, in that order.
 */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header views take TYPE_HEADER plus their index, so the third is 10004; footer views take
     * 20000 plus their index.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_HEADER = 10002;
    private static final int TYPE_FOOTER = 20000;
    private static final int TYPE_LOAD_MORE_FOOTER = 30000;

    private final RecyclerView.Adapter innerAdapter;
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    /** Set by LRecyclerView.setAdapter. */
    View refreshHeader;
    /**
     * Package-private so that LRecyclerView can set both rows; null means the row is absent.
     */
    View loadMoreFooter;
    private OnItemClickListener onItemClickListener;

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyDataSetChanged();
    }

    public void removeHeaderView() {
        headerViews.clear();
        notifyDataSetChanged();
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        notifyDataSetChanged();
    }

    /** Adapter position of the first wrapped item. */
    public int getHeaderOffset() {
        // For a refresh header plus 2 header views this is 3.
        return (refreshHeader != null ? 1 : 0) + headerViews.size();
    }

    /** The wrapped item's position, or -1 for a row of this adapter's own. */
    public int getInnerPosition(int position) {
        int innerPosition = position - getHeaderOffset();
        // With an offset of 3 and 10 wrapped items, position 3 gives 0, 12 gives 9, and 2 or 13
        // give -1.
        return innerPosition >= 0 && innerPosition < innerAdapter.getItemCount() ? innerPosition : -1;
    }

    @Override
    public int getItemCount() {
        // With an offset of 3, 10 items, one footer view and the load-more footer, this is 15.
        return getHeaderOffset() + innerAdapter.getItemCount() + footerViews.size() + (loadMoreFooter != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int innerPosition = getInnerPosition(position);
        if (innerPosition >= 0) {
            return innerAdapter.getItemViewType(innerPosition);
        }
        if (refreshHeader != null && position == 0) {
            return TYPE_REFRESH_HEADER;
        }
        if (position < getHeaderOffset()) {
            // Turns the position into a header-view index: position 2 after the refresh header is
            // index 1, type 10003.
            return TYPE_HEADER + position - (refreshHeader != null ? 1 : 0);
        }
        int footerIndex = position - getHeaderOffset() - innerAdapter.getItemCount();
        // With an offset of 3, 10 items and one footer view, position 13 is type 20000 and
        // position 14 is the load-more footer.
        return footerIndex < footerViews.size() ? TYPE_FOOTER + footerIndex : TYPE_LOAD_MORE_FOOTER;
    }

    private View ownView(int viewType) {
        if (viewType == TYPE_REFRESH_HEADER) {
            return refreshHeader;
        }
        if (viewType == TYPE_LOAD_MORE_FOOTER) {
            return loadMoreFooter;
        }
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size()) {
            return headerViews.get(viewType - TYPE_HEADER);
        }
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footerViews.size()) {
            return footerViews.get(viewType - TYPE_FOOTER);
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ownView(viewType);
        if (view == null) {
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }
        // Own rows without layout params get full width and wrap their content; the hint rows from
        // LRecyclerView keep their own 0-height params.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        // Each own row has a single view, so its holder must never be handed to another row.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int innerPosition = getInnerPosition(position);
        // Own rows are not bound, since their single view is already set up.
        if (innerPosition < 0) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, innerPosition);
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so items inserted above since binding
                    // don't shift it. NO_POSITION (-1) maps to -1 and is ignored.
                    int clicked = getInnerPosition(holder.getAdapterPosition());
                    if (clicked >= 0) {
                        onItemClickListener.onItemClick(v, clicked);
                    }
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // Keeps the previous lookup for wrapped items at their inner positions and gives own
            // rows a full row. The layout manager must already be set when the adapter is
            // attached, or no lookup is installed.
            final GridLayoutManager.SpanSizeLookup innerLookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int innerPosition = getInnerPosition(position);
                    return innerPosition < 0 ? gridManager.getSpanCount() : innerLookup.getSpanSize(innerPosition);
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // In a staggered grid, own rows span all columns; wrapped items keep their own span.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams && getInnerPosition(holder.getLayoutPosition()) < 0) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }
}
