/*
 * Tells the user that a phone number is already registered. initViews reads the number from the
 * KEY_PHONE extra. OK opens LoginActivity with 0 and that number, then finishes, while the
 * title-bar back button just finishes. The views are filled by the ViewInject annotations using
 * the ids given.
 */
package com.fentaren.o2o.newo2o.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.utils.ViewInject;

/**
 * 手机号码已注册页面
 */

public class PhoneIsRegistedActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;
    @ViewInject(id = R.id.btn_ok)
    private Button okButton;
    @ViewInject(id = R.id.tv_id)
    private TextView idText;

    /**
     * Extra key callers use to pass the number. If it is absent, phone stays null and is passed to
     * LoginActivity as is.
     */
    public static final String KEY_PHONE = "key_phone";
    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.act_phone_registed;
    }

    @Override
    protected void initViews() {
        phone = getIntent().getStringExtra(KEY_PHONE);
        backButton.setOnClickListener(this);
        titleText.setText(R.string.str_phone_already_regist);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.btn_ok:
                // The number is handed to the login screen, and this page finishes so it is not
                // left behind it.
                LoginActivity.actionStart(this, 0, phone);
                finish();
                break;
        }
    }
}
