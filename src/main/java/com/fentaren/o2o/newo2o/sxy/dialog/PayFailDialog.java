/*
 * Payment failure dialog that shows a total and a retry button; the retry click is forwarded to
 * PayFailListener.payRetry without dismissing the dialog.
 */
package com.fentaren.o2o.newo2o.sxy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.sxy.listener.PayFailListener;

public class PayFailDialog extends Dialog implements View.OnClickListener
{
    private PayFailListener listener;

    private Context context;

    private TextView totalText;

    private String total;

    public PayFailDialog(@NonNull Context context, PayFailListener listener, String total)
    {
        super(context, R.style.dialogBase);
        this.context = context;
        this.listener = listener;
        // The total must be stored before initView, which writes it into the total view.
        this.total = total;
        initView();
    }

    private void initView()
    {
        setContentView(R.layout.myclass_pay_fail_layout);
        ((Button) findViewById(R.id.btn_pay_retry)).setOnClickListener(this);  //点击重试
        totalText = (TextView) findViewById(R.id.tv_pay_total);     //支付总额
        totalText.setText(total);
    }

    /**
     * Changes the shown total after construction. The view was already found in the constructor,
     * so this works before or after show().
     */
    public void setPayTotal(String total)
    {
        this.total = total;
        totalText.setText(total);
    }
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_pay_retry:
                listener.payRetry();
                break;
        }
    }
}
