/*
 * Dialog shell that installs a common transparent-themed frame once, then routes every
 * setContentView overload into its inner FrameLayout so subclasses only supply their body. Each
 * call replaces the previous body, and the touch-outside cancel flag is applied while the frame is
 * built in the constructor.
 */
package com.fentaren.o2o.newo2o.sxy.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fentaren.o2o.newo2o.R;

public class BaseDialog extends Dialog {
    private FrameLayout contentLayout;
    /**
     * Defaults to false; the two-argument constructor assigns it before initView reads it.
     */
    private boolean cancelableOnTouchOutside = false;

    public BaseDialog(Context context) {
        super(context, R.style.DialogTransparent);
        initView();
    }

    public BaseDialog(Context context, boolean cancelableOnTouchOutside) {
        super(context, R.style.DialogTransparent);
        this.cancelableOnTouchOutside = cancelableOnTouchOutside;
        initView();
    }

    private void initView() {
        // Calls Dialog's own setContentView, because the overrides below need contentLayout, which
        // is still null at this point.
        super.setContentView(R.layout.dialog_common);
        setCanceledOnTouchOutside(cancelableOnTouchOutside);
        contentLayout = (FrameLayout) findViewById(R.id.dialog_common_Content);
    }

    @Override
    public void setContentView(int contentResId) {
        // Any earlier body is removed so repeated calls swap the content instead of stacking it.
        if (contentLayout.getChildCount() > 0) {
            contentLayout.removeAllViews();
        }
        getLayoutInflater().inflate(contentResId, contentLayout);
    }

    @Override
    public void setContentView(@NonNull View contentView) {
        if (contentLayout.getChildCount() > 0) {
            contentLayout.removeAllViews();
        }
        contentLayout.addView(contentView);
    }

    @Override
    public void setContentView(@NonNull View contentView, ViewGroup.LayoutParams params) {
        if (contentLayout.getChildCount() > 0) {
            contentLayout.removeAllViews();
        }
        contentLayout.addView(contentView, params);
    }
}
