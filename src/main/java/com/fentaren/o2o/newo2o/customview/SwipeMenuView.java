/*
 * A row measured to its content's height, with each visible menu child given that height and its
 * own width; onLayout places the menus past the content's edge, and opening means scrolling the
 * whole view sideways. Touches pass through dispatchTouchEvent, which closes any other open row,
 * then onInterceptTouchEvent, which takes the gesture from the children once it is clearly
 * horizontal, then onTouchEvent, which follows the finger and on release snaps open or shut. The
 * static openMenu, shared by every instance, records the one open row.
 */
package com.fentaren.o2o.newo2o.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row whose first child is its content and whose other children are menu buttons, hidden
 * beside the content until the row is swiped: to the left for a menu on the right (the default),
 * or to the right for a menu on the left. One row is open at a time; a touch elsewhere closes it,
 * and in iOS mode that touch does nothing else.
 */
public class SwipeMenuView extends ViewGroup {
    /**
     * Set when a release snaps a row open; cleared by that row's smoothClose or its detaching from
     * the window.
     */
    private static SwipeMenuView openMenu;

    private final int touchSlop;
    /**
     * When true, the touch that closes another row is swallowed whole; when false it closes that
     * row and then proceeds as usual.
     */
    private boolean ios = true;
    private boolean leftSwipe = true;
    private int menuWidth;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    /**
     * True while the current gesture is being swallowed; reset at each ACTION_DOWN.
     */
    private boolean blocked;

    public SwipeMenuView(Context context) {
        this(context, null);
    }

    public SwipeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public SwipeMenuView setIos(boolean ios) {
        this.ios = ios;
        return this;
    }

    public SwipeMenuView setLeftSwipe(boolean leftSwipe) {
        this.leftSwipe = leftSwipe;
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        // The content gets the parent's specs, and its height becomes the row's height.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() != GONE) {
                // Menus take their natural width and exactly the content's height; their summed
                // width is the full scroll distance.
                menu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                menuWidth += menu.getMeasuredWidth();
            }
        }
        // The row is as wide as its content, so the menus lie outside it until scrolled in.
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getChildAt(0);
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        // For a left swipe the menus start at the content's right edge; otherwise at -menuWidth,
        // so the last one ends at 0.
        int x = leftSwipe ? content.getMeasuredWidth() : -menuWidth;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() != GONE) {
                menu.layout(x, 0, x + menu.getMeasuredWidth(), menu.getMeasuredHeight());
                x += menu.getMeasuredWidth();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            blocked = false;
            // A down on any row other than the open one starts closing that row.
            if (openMenu != null && openMenu != this) {
                openMenu.smoothClose();
                blocked = ios;
            }
        }
        if (blocked) {
            // Claiming every event up to the next down keeps the gesture from the children and
            // from this row's own handlers.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A drag is claimed only once the horizontal distance passes touch slop and
                // outweighs the vertical, so vertical list scrolling still reaches the parent;
                // after that the parent may not intercept.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // a tap on the content of an open row only closes it
                if (getScrollX() != 0 && !dragging && ev.getX() + getScrollX() >= 0
                        && ev.getX() + getScrollX() < getChildAt(0).getWidth()) {
                    smoothClose();
                    return true;
                }
                break;
        }
        // Returning true once dragging sends the rest of the gesture to onTouchEvent and a cancel
        // to the touched child.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Scroll moves opposite to the finger: moving left 10px raises scrollX by 10,
                // revealing more of a right-hand menu.
                int x = (int) (getScrollX() + lastX - ev.getX());
                lastX = ev.getX();
                // Clamped to [0, menuWidth] for a left swipe or [-menuWidth, 0] otherwise, so the
                // row never scrolls past its menu.
                scrollTo(leftSwipe ? Math.max(0, Math.min(x, menuWidth)) : Math.min(0, Math.max(x, -menuWidth)), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps at halfway: with menuWidth 200, a release at scrollX 120 opens to 200, one
                // at 90 closes to 0.
                if (Math.abs(getScrollX()) > menuWidth / 2) {
                    smoothScroll(leftSwipe ? menuWidth : -menuWidth);
                    openMenu = this;
                } else {
                    smoothClose();
                }
                break;
        }
        // The row is clickable, so super.onTouchEvent consumes the gesture and handles a click on
        // the row.
        return super.onTouchEvent(ev) || dragging;
    }

    public void smoothClose() {
        smoothScroll(0);
        if (openMenu == this) {
            openMenu = null;
        }
    }

    private void smoothScroll(int toX) {
        // Each call starts its own animator from the current scroll position with the default
        // duration.
        ValueAnimator animator = ValueAnimator.ofInt(getScrollX(), toX);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the shared reference and the scroll, so a reused row does not come back open and
        // openMenu does not keep a detached view.
        if (openMenu == this) {
            openMenu = null;
        }
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }
}
