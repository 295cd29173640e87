// Stand-in for PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh.library).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout around a scrolling view: pulled down at its top it refreshes, pulled up at its
 * end it loads more (Mode.BOTH). A state line above (and below) the view shows the pull.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only three of the library's modes exist here; PULL_FROM_END and MANUAL_REFRESH_ONLY are
     * absent.
     */
    public enum Mode { DISABLED, PULL_FROM_START, BOTH }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T refreshableView;
    protected final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private float downY;
    /** 1 while pulled down from the top, -1 while pulled up from the end, 0 otherwise. */
    private int pull;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = stateLine(context);
        footer = stateLine(context);
        refreshableView = createRefreshableView(context);
        if (header.getParent() == null) {
            addViewInLayout(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        addViewInLayout(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addViewInLayout(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Builds the scrolling view; it may place {@link #header} inside itself. */
    protected abstract T createRefreshableView(Context context);

    private static TextView stateLine(Context context) {
        TextView line = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        line.setPadding(0, padding, 0, padding);
        line.setGravity(Gravity.CENTER);
        line.setVisibility(GONE);
        return line;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    /**
     * Setting one listener keeps the other here, and onRefresh wins whenever both are set, whereas
     * the library clears the other listener on each set, so the later call decides.
     */
    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    /** Shows the refreshing state at the top and calls the listener as a pull down would. */
    public void setRefreshing() {
        if (!refreshing) {
            startRefresh(true);
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private void startRefresh(boolean fromStart) {
        refreshing = true;
        footer.setVisibility(GONE);
        TextView line = fromStart ? header : footer;
        line.setText(fromStart ? "正在刷新..." : "正在加载...");
        line.setVisibility(VISIBLE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pull == 0) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && !refreshableView.canScrollVertically(-1)) {
                pull = 1;
            } else if (dy < -touchSlop && mode == Mode.BOTH && !refreshableView.canScrollVertically(1)) {
                pull = -1;
            }
        }
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pull == 0) {
            return false;
        }
        TextView line = pull > 0 ? header : footer;
        boolean farEnough = Math.abs(ev.getY() - downY) > line.getHeight() + touchSlop;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                line.setText(farEnough ? "松开刷新" : pull > 0 ? "下拉刷新" : "上拉加载更多");
                // The content stays in place here and only the plain text line appears, whereas
                // the library scrolls the whole layout along with the pull and shows an animated
                // loading layout.
                line.setVisibility(VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (farEnough && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startRefresh(pull > 0);
                } else {
                    line.setVisibility(GONE);
                }
                pull = 0;
                break;
        }
        return true;
    }
}
