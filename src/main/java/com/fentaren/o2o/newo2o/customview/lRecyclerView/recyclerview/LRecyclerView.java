/*
 * Turns vertical drags into the height of a pull-to-refresh header, and turns idle scroll states
 * near the end into load-more calls. It creates the header and footer rows itself and hands them
 * to its LRecyclerViewAdapter in setAdapter. The flags refreshing, loadingData, noMore and
 * netWorkError decide which trigger may fire, and the caller ends each refresh or page load with
 * refreshComplete or setNoMore; until then no further load-more starts. A hidden row has height 0
 * and a shown one has refreshHeight. Changes to the wrapped adapter reach the wrapper through
 * dataObserver, shifted past the header rows.
 */
package com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnNetWorkErrorListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;

/**
 * A RecyclerView with pull-to-refresh and load-more. Its adapter is an LRecyclerViewAdapter, into
 * which it puts a refresh header (its height follows the pull) and a load-more footer (loading,
 * no more, or network error with a tap to retry).
 */
public class LRecyclerView extends RecyclerView {

    public interface LScrollListener {
        void onScrollUp();

        void onScrollDown();

        /** The distances scrolled since the top of the list. */
        void onScrolled(int distanceX, int distanceY);

        void onScrollStateChanged(int state);
    }

    /**
     * Finger movement is divided by this, so a 100 px drag grows the header by 50 px.
     */
    private static final float DRAG_RATE = 2f;

    private final TextView refreshHeader;
    private final TextView loadMoreFooter;
    /**
     * 60 dp in pixels (180 at density 3). It is the pull past which a release starts a refresh,
     * and also the height of the shown header and footer.
     */
    private final int refreshHeight;
    private LRecyclerViewAdapter wrapAdapter;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnNetWorkErrorListener netWorkErrorListener;
    private LScrollListener lScrollListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingData;
    private boolean noMore;
    /**
     * Keeps dataObserver from being registered twice on the same wrapped adapter.
     */
    private boolean observerRegistered;
    private boolean netWorkError;
    private String loadingHint = "正在加载...";
    private String noMoreHint = "没有更多了";
    private String netWorkErrorHint = "网络不给力，点击重试";
    /**
     * -1 means no y has been recorded yet, so a move that arrives without a down starts from its
     * own y and gives a delta of 0.
     */
    private float lastY = -1;
    /**
     * Sums of scroll deltas, clamped at 0 and reset by refresh().
     */
    private int scrolledX;
    private int scrolledY;

    /** Passes the wrapped adapter's changes on to the wrapper, shifted past the header rows. */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // With a refresh header and 2 header views the offset is 3, so a wrapped change at 0
            // is announced at 3.
            wrapAdapter.notifyItemRangeChanged(positionStart + wrapAdapter.getHeaderOffset(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart + wrapAdapter.getHeaderOffset(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + wrapAdapter.getHeaderOffset(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyDataSetChanged();
        }
    };

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        setItemAnimator(null); // the header and footer are single views: an animator would still hold one when a reload adds it again
        refreshHeader = hintRow(context);
        loadMoreFooter = hintRow(context);
        loadMoreFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap acts only in the error state. Setting loadingData keeps an idle scroll
                // from also calling onLoadMore while the retry runs.
                if (netWorkError) {
                    loadingData = true;
                    showFooter(loadingHint);
                    netWorkErrorListener.reload();
                }
            }
        });
    }

    private static TextView hintRow(Context context) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(Color.GRAY);
        // Rows start with height 0, that is hidden; setRowHeight grows them.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return row;
    }

    private static void setRowHeight(View row, int height) {
        // Negative heights, as from an upward drag larger than the pulled height, collapse to 0.
        row.getLayoutParams().height = Math.max(height, 0);
        row.requestLayout();
    }

    /** Shows the footer with a text, or hides it for null. */
    private void showFooter(String hint) {
        // Every footer change clears the error state, so setOnNetWorkErrorListener sets the flag
        // again only after calling this.
        netWorkError = false;
        loadMoreFooter.setText(hint);
        // The footer stays hidden while load-more is disabled, whatever the hint.
        setRowHeight(loadMoreFooter, hint == null || !loadMoreEnabled ? 0 : refreshHeight);
    }

    public void setAdapter(LRecyclerViewAdapter adapter) {
        // Detaches from the previous wrapped adapter so that its changes stop reaching the new
        // wrapper.
        if (wrapAdapter != null && observerRegistered) {
            wrapAdapter.getInnerAdapter().unregisterAdapterDataObserver(dataObserver);
        }
        wrapAdapter = adapter;
        // Both rows are handed over before super.setAdapter, so the first item count already
        // includes them.
        adapter.refreshHeader = refreshHeader;
        adapter.loadMoreFooter = loadMoreFooter;
        // Cleared so that setObserver registers with the new wrapped adapter.
        observerRegistered = false;
        super.setAdapter(adapter);
        setObserver();
    }

    /** Makes the list follow its wrapped adapter's changes again. */
    public void setObserver() {
        if (wrapAdapter != null && !observerRegistered) {
            wrapAdapter.getInnerAdapter().registerAdapterDataObserver(dataObserver);
            observerRegistered = true;
            // Changes made while no observer was registered were not passed on, so the wrapper
            // redraws everything.
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLScrollListener(LScrollListener listener) {
        lScrollListener = listener;
    }

    /** The last page failed: the footer offers a retry that calls listener.reload(). */
    public void setOnNetWorkErrorListener(OnNetWorkErrorListener listener) {
        netWorkErrorListener = listener;
        loadingData = false;
        showFooter(netWorkErrorHint);
        netWorkError = true;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (!enabled) {
            showFooter(null);
        }
    }

    public void setFooterViewHint(String loading, String noMore, String noNetWork) {
        loadingHint = loading;
        noMoreHint = noMore;
        netWorkErrorHint = noNetWork;
    }

    /** Also ends a refresh, as its answer. */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        // The size passed is unused. With noMore true the footer shows noMoreHint; otherwise it is
        // hidden.
        refreshComplete(0);
    }

    /** Leaves the no-more and loading states, for a list that starts again from its first page. */
    public void setReset() {
        noMore = false;
        loadingData = false;
        showFooter(null);
    }

    /** Shows the refresh header and calls onRefresh, as a pull would. */
    public void refresh() {
        if (!refreshing && pullRefreshEnabled && refreshListener != null) {
            scrolledX = 0;
            scrolledY = 0;
            // Brings position 0, the refresh header, into view before it is opened.
            scrollToPosition(0);
            startRefresh();
        }
    }

    private void startRefresh() {
        refreshing = true;
        // A refresh starts a fresh list, so the no-more state is lifted and load-more can fire
        // again.
        noMore = false;
        showFooter(null);
        refreshHeader.setText("正在刷新...");
        setRowHeight(refreshHeader, refreshHeight);
        refreshListener.onRefresh();
    }

    /** Ends a refresh or a page load (size: the items that load brought). */
    public void refreshComplete(int size) {
        if (refreshing) {
            refreshing = false;
            setRowHeight(refreshHeader, 0);
        }
        loadingData = false;
        showFooter(noMore ? noMoreHint : null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = e.getRawY();
                }
                float deltaY = (e.getRawY() - lastY) / DRAG_RATE;
                lastY = e.getRawY();
                int height = refreshHeader.getLayoutParams().height;
                // The header must be in the layout, which for position 0 means the top of the list
                // is in view. A downward drag starts a pull; an upward one only shrinks a header
                // that is already pulled.
                if (pullRefreshEnabled && refreshListener != null && !refreshing && refreshHeader.getParent() != null
                        && (deltaY > 0 || height > 0)) {
                    setRowHeight(refreshHeader, height + (int) deltaY);
                    // With refreshHeight 180, a height of 170 plus a delta of 15 gives 185, which
                    // shows the release text.
                    refreshHeader.setText(height + deltaY > refreshHeight ? "松开立即刷新" : "下拉刷新");
                    if (height + deltaY > 0) {
                        // Skipping super.onTouchEvent keeps the list from scrolling while the
                        // header takes the drag.
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // On release, a header pulled past refreshHeight starts a refresh (startRefresh
                // sets it back to refreshHeight); a shorter one collapses.
                if (!refreshing && refreshHeader.getLayoutParams().height > 0) {
                    if (refreshHeader.getLayoutParams().height > refreshHeight) {
                        startRefresh();
                    } else {
                        setRowHeight(refreshHeader, 0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scrolledX = Math.max(scrolledX + dx, 0);
        scrolledY = Math.max(scrolledY + dy, 0);
        if (lScrollListener != null) {
            // dy > 0 means the content moved toward its end.
            if (dy > 0) {
                lScrollListener.onScrollUp();
            } else if (dy < 0) {
                lScrollListener.onScrollDown();
            }
            lScrollListener.onScrolled(scrolledX, scrolledY);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (lScrollListener != null) {
            lScrollListener.onScrollStateChanged(state);
        }
        // Fires when scrolling comes to rest with the last visible position inside the final two
        // adapter rows. With 22 rows (a refresh header, 20 items and the footer), a last visible
        // position of 20, which is the last item, triggers it.
        if (state == SCROLL_STATE_IDLE && loadMoreListener != null && loadMoreEnabled && !refreshing
                && !loadingData && !noMore && wrapAdapter != null
                && lastVisiblePosition() >= wrapAdapter.getItemCount() - 2) {
            // Set before the callback so that later idle states don't trigger again until
            // refreshComplete or setNoMore clears it.
            loadingData = true;
            showFooter(loadingHint);
            loadMoreListener.onLoadMore();
        }
    }

    private int lastVisiblePosition() {
        LayoutManager manager = getLayoutManager();
        // GridLayoutManager is a LinearLayoutManager, so grids take this branch. Other managers
        // get -1, which is below getItemCount() - 2 while both own rows are present, so load-more
        // never fires for them.
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int last = -1;
            // One position comes back for each span, and the largest one counts.
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        return -1;
    }
}
