/*
 * Closable notice dialog that shows a title and a message. The text is stored through the setters
 * and only copied into the views in onCreate. onCreate runs when the dialog is first shown, so
 * setTitle and setContent must be called before that. Calls made later change only the stored
 * fields, not what is displayed.
 */
package com.fentaren.o2o.newo2o.module.mine.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;

public class TransferPushDialog extends Dialog implements View.OnClickListener {

    private boolean canceledOnTouchOutside = false;

    private String title, content;

    private ImageView closeImage;
    private TextView titleText, msgText, okText;

    /**
     * In this constructor the field initializer has already set the flag to false, so init makes
     * outside touches unable to cancel the dialog.
     */
    public TransferPushDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected TransferPushDialog(@NonNull Context context, boolean canceledOnTouchOutside, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, canceledOnTouchOutside, cancelListener);
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        init();
    }

    public TransferPushDialog(@NonNull Context context) {
        this(context, R.style.dialog_style);
    }

    private void init() {
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setContentView(R.layout.transfer_push_dialog);
    }

    public String getTitle() {
        return title;
    }

    /**
     * For a String argument, Java picks this overload over Dialog.setTitle(CharSequence), so the
     * text goes to the layout's tv_title and not to the window title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeImage = (ImageView) findViewById(R.id.iv_close);
        titleText = (TextView) findViewById(R.id.tv_title);
        msgText = (TextView) findViewById(R.id.tv_msg);
        okText = (TextView) findViewById(R.id.tv_ok);
        // A null title or content leaves whatever text the layout defines.
        if (title != null) {
            titleText.setText(title);
        }
        if (content != null) {
            msgText.setText(content);
        }
        closeImage.setOnClickListener(this);
        okText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The OK text and the close icon both just dismiss the dialog; no result is reported to
        // the caller.
        switch (v.getId()) {
            case R.id.tv_ok:
            case R.id.iv_close:
                dismiss();
                break;
        }
    }
}
