package com.fentaren.o2o.newo2o.customview.pageGridView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A grid of ROWS x COLUMNS cells per page, paged sideways; the cells fill column by column. The data
 * set with the adapter is shown arranged, so that it reads row by row within a page; data the adapter
 * changes to later is shown in its own order (HomeHeaderBinder.refreshClassify arranges it itself).
 * The data is padded with the adapter's empty item to whole pages.
 */
public class PageGridView extends RecyclerView {
    private static final int ROWS = 2;
    private static final int COLUMNS = 5;
    private static final int PAGE_SIZE = ROWS * COLUMNS;

    public interface PageGridItemClickListener {
        void onItemClick(PageGridView gridView, int index);
    }

    public abstract static class PageGridAdapter<VH extends ViewHolder> extends Adapter<VH> {
        /** The list shown, which the grid pads to whole pages. */
        public abstract List getData();

        /** An item that shows a blank cell. */
        public abstract Object getEmpty();
    }

    /** A row of dots, one for each page, the current one darker. */
    public static class PageIndicator extends LinearLayout {

        public PageIndicator(Context context) {
            super(context);
        }

        public PageIndicator(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        void setPages(int count, int current) {
            removeAllViews();
            int size = (int) (6 * getResources().getDisplayMetrics().density);
            for (int i = 0; count > 1 && i < count; i++) {
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(i == current ? Color.DKGRAY : Color.LTGRAY);
                View view = new View(getContext());
                view.setBackground(dot);
                LayoutParams lp = new LayoutParams(size, size);
                lp.setMargins(size / 2, 0, size / 2, 0);
                addView(view, lp);
            }
        }
    }

    private PageGridAdapter pageAdapter;
    private PageIndicator pageIndicator;
    private PageGridItemClickListener itemClickListener;
    private int currentPage;
    /** Whether the data shown is the data set with the adapter, which the grid arranges. */
    private boolean arranging;

    public PageGridView(Context context) {
        this(context, null);
    }

    public PageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, ROWS, GridLayoutManager.HORIZONTAL, false));
    }

    public void setOnItemClickListener(PageGridItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setPageIndicator(PageIndicator indicator) {
        pageIndicator = indicator;
        updateIndicator();
    }

    public void setAdapter(PageGridAdapter adapter) {
        pageAdapter = adapter;
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                arranging = false;
                padData();
                getAdapter().notifyDataSetChanged();
                updateIndicator();
            }
        });
        padData();
        arranging = true;
        super.setAdapter(new CellAdapter());
    }

    @SuppressWarnings("unchecked")
    private void padData() {
        List data = pageAdapter.getData();
        while (data.size() % PAGE_SIZE != 0) {
            data.add(pageAdapter.getEmpty());
        }
    }

    private void updateIndicator() {
        if (pageIndicator != null && pageAdapter != null) {
            pageIndicator.setPages(pageAdapter.getItemCount() / PAGE_SIZE, currentPage);
        }
    }

    /** The data index shown at a grid position: the grid fills column by column, arranged data reads row by row. */
    private int dataIndex(int position) {
        int page = position / PAGE_SIZE;
        int inPage = position % PAGE_SIZE;
        return arranging ? page * PAGE_SIZE + (inPage % ROWS) * COLUMNS + inPage / ROWS : position;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && getWidth() / COLUMNS > 0) {
            int pageWidth = getWidth() / COLUMNS * COLUMNS;
            int offset = computeHorizontalScrollOffset();
            int page = Math.round((float) offset / pageWidth);
            // The last page stops short of a whole page when the width is no multiple of COLUMNS.
            if (page * pageWidth != offset && canScrollHorizontally(page * pageWidth - offset)) {
                smoothScrollBy(page * pageWidth - offset, 0);
            } else if (page != currentPage) {
                currentPage = page;
                updateIndicator();
            }
        }
    }

    /** Hands the cells to the page adapter in the page order, each a column wide. */
    private class CellAdapter extends Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            return pageAdapter.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return pageAdapter.getItemViewType(dataIndex(position));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = pageAdapter.onCreateViewHolder(parent, viewType);
            holder.itemView.getLayoutParams().width = getLayoutManager().getWidth() / COLUMNS;
            return holder;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final int index = dataIndex(position);
            pageAdapter.onBindViewHolder(holder, index);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(PageGridView.this, index);
                    }
                }
            });
        }
    }
}
