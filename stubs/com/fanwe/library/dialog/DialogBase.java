// Stand-in for the maker's library dialog base: a Dialog without a window title that shows one view.
package com.fanwe.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.fanwe.library.common.ActivityStackManager;

public abstract class DialogBase extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    public DialogBase(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(this);
    }

    /** On the current (top) activity. */
    public DialogBase() {
        this(ActivityStackManager.getInstance().getLastActivity());
    }

    /** Shows the view at 85% of the screen width. */
    public void setDialogView(View view) {
        setContentView(view);
        int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
