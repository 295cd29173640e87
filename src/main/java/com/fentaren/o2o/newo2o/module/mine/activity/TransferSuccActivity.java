/*
 * Shows the result after a successful transfer: the amount moved and the recipient number with its
 * digits partly hidden. The amount, short area code and phone arrive as extras from actionStart.
 * The area code decides which PhoneUtils masking routine is used. Back only finishes this screen,
 * while close opens MainActivity.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.MainActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.PhoneUtils;

/**
 * 转账成功页面
 */

public class TransferSuccActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.iv_back)
    private ImageView backButton;    // 返回按钮
    @ViewInject(id = R.id.iv_close)
    private ImageView closeButton;    // 关闭按钮
    @ViewInject(id = R.id.tv_amount)
    private TextView amountView;    // 显示转让额度
    @ViewInject(id = R.id.tv_msg)
    private TextView msgView;    // 转账信息

    /**
     * The extra keys must match the ones read in initView.
     */
    public static void actionStart(Context context,String amountViewText, String shortAreaCode, String phone) {
        Intent intent = new Intent(context, TransferSuccActivity.class);
        intent.putExtra("amount",amountViewText);
        intent.putExtra("shortAreaCode",shortAreaCode);
        intent.putExtra("phone",phone);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // 获取intent传递过来的数据
        Bundle bundle = getIntent().getExtras();
        // Without extras, both text views keep whatever the layout sets.
        if (bundle != null) {
            String amountViewText = bundle.getString("amount");    // 消费福豆额度
            String shortAreaCode = bundle.getString("shortAreaCode");
            String phone = bundle.getString("phone");
            amountView.setText(amountViewText);

            // 处理用户手机号码
            String star;
            // Only "+86" uses dealWithPhone; any other code, including a null one, takes
            // dealWithPhoneForeign.
            if (shortAreaCode != null && shortAreaCode.equals("+86")) {
                star = PhoneUtils.dealWithPhone(phone);
            } else
                star = PhoneUtils.dealWithPhoneForeign(phone);

            // The message joins the area code and the masked number with a space, for example "+86
            // " followed by the masked mobile.
            msgView.setText("消费福豆已转到" + shortAreaCode + " " + star);
        }

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:    // 返回按钮
                finish();
                break;
            case R.id.iv_close:    // 关闭按钮
                // Close opens MainActivity but does not finish this activity; only Back finishes
                // it.
                MainActivity.actionStart(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transfer_succ;
    }
}
