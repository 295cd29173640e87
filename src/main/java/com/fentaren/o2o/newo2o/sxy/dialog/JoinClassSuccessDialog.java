/*
 * Success notice after joining a class, built fully in its constructor. It shows a time line,
 * forwards the details link to the listener's onToClassDetail and closes itself when the close
 * icon is tapped. The details click does not dismiss the dialog, so closing it then is left to the
 * listener.
 */
package com.fentaren.o2o.newo2o.sxy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.sxy.listener.CancelOrderListener;
import com.fentaren.o2o.newo2o.utils.TimeUtils;

public class JoinClassSuccessDialog extends Dialog implements View.OnClickListener
{
    private CancelOrderListener listener;

    private Context context;

    public JoinClassSuccessDialog(@NonNull Context context, CancelOrderListener listener)
    {
        super(context, R.style.dialogBase);
        this.context = context;
        this.listener = listener;
        initView();
    }

    private void initView()
    {
        setContentView(R.layout.myclass_join_class_success_layout);
        TextView toClassDetailView = (TextView) findViewById(R.id.tv_to_class_details);
        TextView classTimeView = (TextView) findViewById(R.id.tv_class_time);
        // The time shown is the hour and minute at the moment the dialog is built, taken from the
        // device clock rather than from a value passed in.
        classTimeView.setText("时间：" + TimeUtils.getHourMinute(System.currentTimeMillis()));
        toClassDetailView.setOnClickListener(this);
        ((ImageView) findViewById(R.id.iv_close)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_to_class_details:
                listener.onToClassDetail();
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }
}
