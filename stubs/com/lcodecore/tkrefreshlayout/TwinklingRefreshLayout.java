// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout).
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.lcodecore.tkrefreshlayout.utils.DensityUtil;

/**
 * Holds its content below a header: pulled down while the content is at its top, the header
 * opens; released past headHeight it refreshes. There is no load-more footer and no over-scroll
 * header in this stand-in.
 */
public class TwinklingRefreshLayout extends LinearLayout {

    private final float headHeight;
    private final float maxHeadHeight;
    private final int touchSlop;
    private IHeaderView headerView;
    private RefreshListenerAdapter listener;
    private boolean refreshing;
    private boolean pulling;
    private float downY;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headHeight = DensityUtil.dp2px(context, 60);
        maxHeadHeight = DensityUtil.dp2px(context, 120);
        // The heights are fixed here and attrs is never read, unlike the library, which takes the
        // heights and other settings from layout attributes.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(IHeaderView header) {
        if (headerView != null) {
            removeView(headerView.getView());
        }
        headerView = header;
        addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** Load-more has no footer here; the setting is accepted and nothing is loaded. */
    public void setEnableLoadmore(boolean enable) {
    }

    /** Over-scroll never opens the header here, which is what false asks for. */
    public void setOverScrollRefreshShow(boolean show) {
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        listener = refreshListener;
    }

    public void startRefresh() {
        // Without a setHeaderView call, nothing refreshes or pulls here, whereas the library falls
        // back to a default header.
        if (headerView == null || refreshing) {
            return;
        }
        refreshing = true;
        setHeaderHeight(headHeight);
        headerView.startAnim(maxHeadHeight, headHeight);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    public void finishRefreshing() {
        if (!refreshing) {
            return;
        }
        headerView.onFinish(new OnAnimEndListener() {
            @Override
            public void onAnimEnd() {
                refreshing = false;
                setHeaderHeight(0);
                headerView.reset();
                if (listener != null) {
                    listener.onFinishRefresh();
                }
            }
        });
    }

    private void setHeaderHeight(float height) {
        View header = headerView.getView();
        header.getLayoutParams().height = (int) height;
        header.requestLayout();
    }

    private View content() {
        return getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (headerView == null || refreshing || getChildCount() < 2) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling) {
            pulling = ev.getY() - downY > touchSlop && !content().canScrollVertically(-1);
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return false;
        }
        float height = Math.max(0, Math.min(maxHeadHeight, (ev.getY() - downY) / 2));
        float fraction = height / headHeight;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setHeaderHeight(height);
                headerView.onPullingDown(fraction, maxHeadHeight, headHeight);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (fraction >= 1 && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startRefresh();
                } else {
                    headerView.onPullReleasing(fraction, maxHeadHeight, headHeight);
                    setHeaderHeight(0);
                    headerView.reset();
                }
                break;
        }
        return true;
    }
}
