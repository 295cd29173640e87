/*
 * A two-button confirm dialog built on DialogBase. initViews inflates a layout with no title and
 * keeps its parts in public fields. It then installs the layout as the dialog view and sends both
 * buttons' clicks to this object. Each setter returns this so calls can chain, and each writes
 * straight into the inflated views, so setters work only after a constructor has run. A click on
 * either button notifies the optional listener and then dismisses the dialog.
 */
package com.fentaren.o2o.newo2o.customview;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fanwe.library.utils.LayoutParamsUtil;
import com.fentaren.o2o.newo2o.R;

public class ConfirmDialog extends com.fanwe.library.dialog.DialogBase {
    public View rootView;
    public TextView cancelButton;
    public TextView confirmButton;
    public LinearLayout contentContainer;
    public TextView textContent;
    public LinearLayout bottomLayout;
    public View line;
    /**
     * Optional; every use checks it for null, so a dialog without a listener still closes on
     * either button.
     */
    private OnDialogActionListener listener;

    public ConfirmDialog setmListener(OnDialogActionListener listener) {
        this.listener = listener;
        return this;
    }

    public ConfirmDialog(Activity activity) {
        super(activity);
        initViews();
    }

    public ConfirmDialog() {
        super();
        initViews();
    }

    /**
     * Both constructors call this, so each instance inflates its own view tree. setListeners must
     * come after the lookups because it uses cancelButton and confirmButton.
     */
    protected void initViews() {
        // Inflated with a null parent, so the layout root's layout_ attributes are not resolved
        // against any parent here. DialogBase receives the view through setDialogView below.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_notitle_custom, null);
        contentContainer = (LinearLayout) rootView.findViewById(R.id.dialog_custom_ll_content);
        textContent = (TextView) rootView.findViewById(R.id.dialog_custom_tv_content);
        cancelButton = (TextView) rootView.findViewById(R.id.dialog_custom_tv_cancel);
        confirmButton = (TextView) rootView.findViewById(R.id.dialog_custom_tv_confirm);
        line = rootView.findViewById(R.id.line);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom_layout);
        setDialogView(rootView);
        setListeners();
    }

    public ConfirmDialog setBottomLayoutVisibility(int visibility) {
        bottomLayout.setVisibility(visibility);
        return this;
    }

    public ConfirmDialog setLineVisibility(int visibility) {
        line.setVisibility(visibility);
        return this;
    }

    public ConfirmDialog setCancelVisibility(int cancelVisibility) {
        this.cancelButton.setVisibility(cancelVisibility);
        return this;
    }

    public ConfirmDialog setConfirmVisibility(int confirmVisibility) {
        this.confirmButton.setVisibility(confirmVisibility);
        return this;
    }

    public ConfirmDialog setCancelText(String str) {
        cancelButton.setText(str);
        return this;
    }

    public ConfirmDialog setConfirmText(String str) {
        confirmButton.setText(str);
        return this;
    }

    private void setListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    public ConfirmDialog setCustomView(View view, LinearLayout.LayoutParams params) {
        // Replaces rather than adds: anything already in the container is removed first, so
        // repeated calls leave only the last view passed.
        contentContainer.removeAllViews();
        // A null params falls back to LayoutParamsUtil.getLayoutParamsLinearLayoutMM().
        final LinearLayout.LayoutParams p = params == null ? LayoutParamsUtil.getLayoutParamsLinearLayoutMM() : params;
        contentContainer.addView(view, p);
        return this;
    }

    public ConfirmDialog setTextContent(String s) {
        textContent.setText(s);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            handleCancel(v);
        } else if (v == confirmButton) {
            handleConfirm(v);
        }
    }

    private void handleCancel(View v) {
        // The listener is optional. dismiss() runs after it whether or not one is set.
        if (listener != null) listener.onClickCancel(v, this);
        dismiss();
    }

    private void handleConfirm(View v) {
        if (listener != null) listener.onClickConfirm(v, this);
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null) listener.onDismiss(this);
    }

    /**
     * Each callback receives the dialog itself, so one listener can serve several dialogs. The two
     * button callbacks run before dismiss() is called.
     */
    public interface OnDialogActionListener {
        void onClickCancel(View v, ConfirmDialog dialog);

        void onClickConfirm(View v, ConfirmDialog dialog);

        void onDismiss(ConfirmDialog dialog);
    }
}
