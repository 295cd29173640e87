/*
 * Shows a dialog offering to call the service hotline for the phone number given at construction.
 * The layout is set and the views are wired inside the constructor, so setContent works as soon as
 * the dialog exists. The two buttons only call the empty onCancel and onSure hooks, so a subclass
 * must override them to dial or to dismiss.
 */
package com.fentaren.o2o.newo2o.module.mine.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;

public class ServicePhoneDialog extends Dialog implements View.OnClickListener {

    private TextView messageText;
    private Button cancelButton;
    private Button sureButton;

    private Context context;
    private String phone;

    public ServicePhoneDialog(@NonNull Context context,String phone) {
        super(context, R.style.dialogBase);
        this.context=context;
        this.phone=phone;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_service_layout);
        messageText= (TextView) findViewById(R.id.message);
        // The prefix is fixed text, and the phone number is appended after one space.
        messageText.setText("拨打客服热线 "+phone);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        sureButton= (Button) findViewById(R.id.btn_sure);
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    /**
     * The buttons do not dismiss the dialog themselves; closing is left to whichever hook a
     * subclass overrides.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                onCancel();
                break;
            case R.id.btn_sure:
               onSure();
                break;
        }
    }

    protected void onCancel(){
    }

    protected void onSure(){
    }

    /**
     * Replaces the whole message, including the number set in initViews.
     */
    public void setContent(String content) {
        messageText.setText(content);
    }

}
