/*
 * Collects a verification code. Tapping the send view stores a code, and typing in the edit field
 * records the input while telling the host, through ButtonStateListener, whether its button should
 * be enabled. The host must call setmListener before initViews runs, and can then read both values
 * through getmCode and getmStrCode.
 */
package com.fentaren.o2o.newo2o.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseFragment;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

public class SendPhoneCodeFragment extends BaseFragment implements View
        .OnClickListener {

    @ViewInject(id = R.id.tv_send_code)
    private TextView sendCodeView;

    @ViewInject(id = R.id.edit_code)
    private EditText codeEdit;

    /**
     * Both start empty, so the getters return empty strings until sendCode runs and the user
     * types.
     */
    private String code = "";
    private String inputCode = "";

    private ButtonStateListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_send_phone_code;
    }

    @Override
    protected void initViews(View view) {

        sendCodeView.setOnClickListener(this);

        // This call has no null check, so setmListener must be called before the view is set up;
        // the host's button starts disabled.
        listener.setBtnEnable(false);

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (listener != null) {
                    // Empty text disables the host button. inputCode is updated only on non-empty
                    // text, so after the field is cleared it keeps its last non-empty value.
                    if (s.length() == 0) {
                        listener.setBtnEnable(false);
                    } else {
                        listener.setBtnEnable(true);
                        inputCode = s.toString();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The braces only scope the case; the break after them ends the switch.
            case R.id.tv_send_code: {
                sendCode();
            }
            break;
        }
    }

    private void sendCode() {
        ToastUtil.showToast(getActivity(), "发送验证码");
        // Stores a fixed string as the code, which getmCode returns from then on.
        code = "123456";
    }

    public String getmCode() {
        return code;
    }

    public String getmStrCode() {
        return inputCode;
    }

    public void setmListener(ButtonStateListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host so this fragment can toggle the host's button.
     */
    public interface ButtonStateListener {

        void setBtnEnable(boolean isEnable);

    }
}
