/*
 * Edits one of three values, chosen by the "type" extra: 0 is a contact phone, 1 is a problem
 * description and 2 is an order number. initData sets the title, shows either the single-line
 * field with its clear button or the multi-line description, and pre-fills it from the "content"
 * extra. The right button checks the text for types 0 and 1, then returns it to the caller under
 * "data" with RESULT_OK and closes. Types 0 and 2 share nicknameInput.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;

/**
 * 客服中心,电话,订单号，问题修改
 */

public class ServiceEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys the caller must put in the launching intent's bundle.
     */
    public static final String extraKeyType = "type";
    public static final String extraKeyContent = "content";

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;
    @ViewInject(id = R.id.tv_title)
    private TextView titleView;
    @ViewInject(id = R.id.bt_right)
    private Button rightButton;
    @ViewInject(id = R.id.et_nickname)
    private EditText nicknameInput;
    @ViewInject(id = R.id.iv_clean)
    private ImageView clearButton;
    @ViewInject(id = R.id.rl_edit)
    private RelativeLayout editLayout;
    @ViewInject(id = R.id.et_des)
    private EditText descInput;

    private String content;
    /**
     * Stays 0, the phone mode, when the intent has no extras or no type key.
     */
    private int type = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_edit_layout;
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt(extraKeyType, 0);
            content = bundle.getString(extraKeyContent);
        }

        // An unknown type leaves the title and field visibility as the layout defines them, and
        // the right button then does nothing.
        switch (type) {
            case 0:
                titleView.setText("联系电话");
                editLayout.setVisibility(View.VISIBLE);
                descInput.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(content)) {
                    nicknameInput.setText(content);
                    // Moves the cursor to the end of the pre-filled text.
                    nicknameInput.setSelection(content.length());
                } else {
                    nicknameInput.setHint("请输入联系电话");
                }
                break;
            case 1:
                titleView.setText("客服中心");
                descInput.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(content)) {
                    descInput.setText(content);
                    descInput.setSelection(content.length());
                } else {
                    descInput.setHint("请输入问题描述");
                }
                break;
            case 2:
                titleView.setText("填写订单");
                editLayout.setVisibility(View.VISIBLE);
                descInput.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(content)) {
                    nicknameInput.setText(content);
                    nicknameInput.setSelection(content.length());
                } else {
                    nicknameInput.setHint("请输入订单号");
                }
                break;

            default:
                break;
        }
        // Listeners are attached after pre-filling, so the pre-filled text does not fire the
        // watcher and the clear button keeps its layout visibility.
        bindListeners();
        showRightButton();
    }

    private void showRightButton() {
        rightButton.setVisibility(View.VISIBLE);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        nicknameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the button's space, so the field does not shift
                // as text appears.
                if (s.length() <= 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clean:
                // Setting empty text fires the watcher, which hides the clear button.
                nicknameInput.setText("");
                break;
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.bt_right:
                switch (type) {
                    case 0:
                        // An invalid number shows a toast and keeps the screen open.
                        if (!checkPhoneNumber()) {
                            return;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("data", nicknameInput.getText().toString());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                    case 1:
                        if (!checkDesNum()) {
                            return;
                        }
                        Intent intent1 = new Intent();
                        intent1.putExtra("data", descInput.getText().toString());
                        setResult(Activity.RESULT_OK, intent1);
                        finish();
                        break;
                    // The order number is returned without any check; after finish control falls
                    // into default, which only breaks.
                    case 2:
                        Intent intent2 = new Intent();
                        intent2.putExtra("data", nicknameInput.getText().toString());
                        setResult(Activity.RESULT_OK, intent2);
                        finish();
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断电话格式是否正确
     */
    private boolean checkPhoneNumber() {
        String phoneNumber = nicknameInput.getText().toString();
        // The format rule lives in PhoneUtils2.phoneNumCheck; this method only adds the toast on
        // failure.
        if (PhoneUtils2.phoneNumCheck(phoneNumber)) {
            return true;
        } else {
            ToastUtil.showToast(getApplicationContext(), "手机号码格式不正确!");
            return false;
        }
    }

    /**
     * 判断描述字数是否30以上
     */
    public boolean checkDesNum() {

        String desInfo = descInput.getText().toString();
        // Strictly more than 30 characters pass, so exactly 30 is rejected; length counts chars,
        // so 31 Chinese characters pass.
        if (desInfo.length() > 30) {
            return true;
        } else {
            ToastUtil.showToast(getApplicationContext(), "问题描述要30字以上!");
            return false;
        }
    }
}
