/*
 * Confirmation dialog for cancelling an order: its layout has cancel and OK buttons, and each
 * click is forwarded to a CancelOrderListener. The dialog never dismisses itself, so closing it is
 * left to the listener or the caller. hideHint can be called any time after construction, because
 * the views are looked up in the constructor.
 */
package com.fentaren.o2o.newo2o.sxy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.sxy.listener.CancelOrderListener;

public class CancelOrderDialog extends Dialog implements View.OnClickListener
{
    private CancelOrderListener listener;

    private Context context;

    private TextView hintText; //提示文字

    public CancelOrderDialog(@NonNull Context context, CancelOrderListener listener)
    {
        super(context, R.style.dialogBase);
        this.context = context;
        this.listener = listener;
        initView();
    }

    private void initView()
    {
        setContentView(R.layout.myclass_cancel_order_layout);
        TextView cancelView = (TextView) findViewById(R.id.tv_cancel);
        hintText = (TextView) findViewById(R.id.tv_cancel_order_hint);
        TextView okView = (TextView) findViewById(R.id.tv_ok);
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
    }

    public void hideHint()
    {
        hintText.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Clicks on any other view are ignored.
            case R.id.tv_ok:
                listener.onCancelOrderSubmit();
                break;
            case R.id.tv_cancel:
                listener.onCancel();
                break;
        }
    }
}
