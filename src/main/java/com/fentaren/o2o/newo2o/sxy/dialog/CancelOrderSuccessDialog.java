/*
 * Notice shown after an order is cancelled. Its single OK button calls the listener's onSubmit,
 * and the dialog does not dismiss itself, so the listener must close it.
 */
package com.fentaren.o2o.newo2o.sxy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.sxy.listener.CancelOrderListener;

public class CancelOrderSuccessDialog extends Dialog implements View.OnClickListener
{
    private CancelOrderListener listener;

    private Context context;

    public CancelOrderSuccessDialog(@NonNull Context context, CancelOrderListener listener)
    {
        super(context, R.style.dialogBase);
        this.context = context;
        this.listener = listener;
        initView();
    }

    private void initView()
    {
        setContentView(R.layout.myclass_cancel_order_success_layout);
        TextView okView = (TextView) findViewById(R.id.tv_ok);
        okView.setOnClickListener(this);

    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_ok:
                // Uses onSubmit rather than onCancelOrderSubmit, so one CancelOrderListener can
                // tell this dialog's OK apart from the confirmation dialog's.
                listener.onSubmit();
                break;
        }
    }
}
