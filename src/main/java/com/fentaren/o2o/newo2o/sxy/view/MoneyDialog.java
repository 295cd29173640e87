/*
 * Bottom-anchored one-button dialog that shows a money amount. The constructor builds the layout
 * and the button handler, and setData stores the amount and writes it into the text view with two
 * fixed decimals. The button only forwards the dialog and the view to the listener.
 */
package com.fentaren.o2o.newo2o.sxy.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.app.App;

import java.text.DecimalFormat;

public class MoneyDialog extends BaseDialog {
    private MoneyDialogListener listener;

    private TextView moneyText;
    private Double money;

    public MoneyDialog(Context context, MoneyDialogListener listener) {
        super(context);
        this.listener = listener;
        initView2();
    }
    /**
     * Can be called before or after show, since the text view is found in the constructor; each
     * call overwrites the shown amount.
     */
    public void setData(Double money) {
        this.money = money;
        initView();
    }

    private void initView() {
        // The pattern "0.00" prints two decimals and at least one integer digit, so 12.5 becomes
        // "12.50" and 0.3 becomes "0.30".
        DecimalFormat df = new DecimalFormat("0.00");
        String info = df.format(money);
        moneyText.setText(info);
    }

    private void initView2() {
        setContentView(R.layout.dialog_img_tips_one_btn);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_middle:
                        listener.onDialogButtonClick(MoneyDialog.this, v);
                        break;
                }
            }
        };
        Button mBtnMiddle = (Button) findViewById(R.id.btn_middle);
        moneyText = (TextView) findViewById(R.id.dialog_img_tips_one_btn_tv_money);

        mBtnMiddle.setOnClickListener(onClickListener);
        // 高是按照内容的高度，位置是在屏幕的底部
        Window win = this.getWindow();
        if (null != win) {
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = (int) (App.pageSize * 0.9);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            win.setAttributes(lp);
        }
    }

    public interface MoneyDialogListener {
        void onDialogButtonClick(MoneyDialog dialog, View v);
    }
}
