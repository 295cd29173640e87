/*
 * Pull-to-refresh header for the tkrefreshlayout library. The layout drives it through IHeaderView
 * callbacks, and each callback swaps the tip text or toggles the loading image. The frame
 * animation is started once at construction and keeps running; only the image's visibility changes
 * between states. The four tip strings have defaults and setters, and a new string shows the next
 * time its callback sets it.
 */
package com.fentaren.o2o.newo2o.sxy.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;
import com.fentaren.o2o.newo2o.R;

/**
 * 类描述：自定义下拉刷新View
 */

public class RefreshHeaderView extends FrameLayout implements IHeaderView {
    private String pullDownStr = "下拉刷新";
    private String releaseRefreshStr = "放开以刷新";
    private String refreshingStr = "正在刷新";
    private String finishingStr = "刷新完成";

    private TextView tipText;
    private ImageView loadingImage;

    public RefreshHeaderView(Context context) {
        this(context, null);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.view_pull_to_fresh_header, null);
        tipText = (TextView) view.findViewById(R.id.tv);
        loadingImage = (ImageView) view.findViewById(R.id.iv_loading);
        addView(view);
        //启动加载动画
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
        animationDrawable.start();
    }

    public void setTextColor(@ColorInt int color) {
        tipText.setTextColor(color);
    }

    public void setPullDownStr(String pullDownStr) {
        this.pullDownStr = pullDownStr;
    }

    public void setReleaseRefreshStr(String releaseRefreshStr) {
        this.releaseRefreshStr = releaseRefreshStr;
    }

    public void setRefreshingStr(String str) {
        refreshingStr = str;
    }

    public void setFinishingStr(String str) {
        finishingStr = str;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        // Below 1 shows the pull tip and above 1 the release tip; exactly 1 matches neither branch
        // and keeps whatever text was there.
        if (fraction < 1) {
            tipText.setText(pullDownStr);
        }
        if (fraction > 1) {
            tipText.setText(releaseRefreshStr);
        }
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        // Only a release that has dropped back below 1 is handled, restoring the pull tip and the
        // image that onFinish hides.
        if (fraction < 1) {
            tipText.setText(pullDownStr);
            loadingImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        tipText.setText(refreshingStr);
    }

    @Override
    public void onFinish(OnAnimEndListener callBack) {
        tipText.setText(finishingStr);
        loadingImage.setVisibility(View.GONE);
        // The callback fires at once, so this view adds no delay before the layout continues.
        callBack.onAnimEnd();
    }

    @Override
    public void reset() {
        // Undoes what onFinish changed: the image is visible again and the pull tip returns.
        loadingImage.setVisibility(View.VISIBLE);
        tipText.setText(pullDownStr);
    }
}
