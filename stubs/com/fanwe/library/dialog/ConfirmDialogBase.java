// Stand-in for the maker's library confirm dialog: title, content or a custom view, cancel and confirm buttons, a listener.
package com.fanwe.library.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fanwe.library.LibraryManager;

public class ConfirmDialogBase extends DialogBase {

    /** D is the dialog type the callbacks receive; each dialog name has its own listener type. */
    public interface OnDialogListener<D extends ConfirmDialogBase> {
        void onClickCancel(View v, D dialog);

        void onClickConfirm(View v, D dialog);

        void onDismiss(D dialog);
    }

    public TextView tvTitle;
    public TextView tvContent;
    public FrameLayout flCustom;
    public TextView tvCancel;
    public TextView tvConfirm;
    @SuppressWarnings("rawtypes")
    private OnDialogListener mListener;

    public ConfirmDialogBase(Activity activity) {
        super(activity);
        initViews();
    }

    public ConfirmDialogBase() {
        super();
        initViews();
    }

    private void initViews() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(LibraryManager.getInstance().getConfig().getmCornerRadius());
        root.setBackground(background);
        tvTitle = addText(root, 18);
        tvContent = addText(root, 15);
        flCustom = new FrameLayout(getContext());
        root.addView(flCustom);
        LinearLayout buttons = new LinearLayout(getContext());
        root.addView(buttons);
        tvCancel = addText(buttons, 16);
        tvConfirm = addText(buttons, 16);
        setTextCancel("取消");
        setTextConfirm("确定");
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        setDialogView(root);
    }

    private TextView addText(LinearLayout parent, int sp) {
        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        text.setTextColor(Color.BLACK);
        text.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setVisibility(View.GONE);
        boolean inRow = parent.getOrientation() == LinearLayout.HORIZONTAL;
        parent.addView(text, inRow ? new LinearLayout.LayoutParams(0, -2, 1) : new LinearLayout.LayoutParams(-1, -2));
        return text;
    }

    /** Shows the text, or hides the view when it is empty. */
    private ConfirmDialogBase setText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public ConfirmDialogBase setTextTitle(String title) {
        return setText(tvTitle, title);
    }

    public ConfirmDialogBase setTextContent(CharSequence content) {
        return setText(tvContent, content);
    }

    public ConfirmDialogBase setTextCancel(String cancel) {
        return setText(tvCancel, cancel);
    }

    public ConfirmDialogBase setTextConfirm(String confirm) {
        return setText(tvConfirm, confirm);
    }

    public ConfirmDialogBase setTextColorTitle(int color) {
        tvTitle.setTextColor(color);
        return this;
    }

    public ConfirmDialogBase setTextColorCancel(int color) {
        tvCancel.setTextColor(color);
        return this;
    }

    public ConfirmDialogBase setTextColorConfirm(int color) {
        tvConfirm.setTextColor(color);
        return this;
    }

    public ConfirmDialogBase setConfirmBgColor(int color) {
        tvConfirm.setBackgroundColor(color);
        return this;
    }

    /** Replaces the custom view shown between the content and the buttons. */
    public ConfirmDialogBase setCustomView(View view) {
        flCustom.removeAllViews();
        flCustom.addView(view);
        return this;
    }

    @SuppressWarnings("rawtypes")
    public ConfirmDialogBase setmListener(OnDialogListener listener) {
        mListener = listener;
        return this;
    }

    /** A button click goes to the listener, then the dialog closes. */
    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        if (mListener != null) {
            if (v == tvCancel) mListener.onClickCancel(v, this);
            else if (v == tvConfirm) mListener.onClickConfirm(v, this);
        }
        dismiss();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDismiss(DialogInterface dialog) {
        if (mListener != null) mListener.onDismiss(this);
    }
}
