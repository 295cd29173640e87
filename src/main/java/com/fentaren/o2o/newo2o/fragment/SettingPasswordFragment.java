/*
 * Collects a new password entered twice. A watcher on each edit field copies its text into a field
 * that getmStrPassword or getmStrPasswordAgain returns, and only the first field drives the host's
 * button through ButtonStateListener. setmListener must be called before initViews, which disables
 * the button at start.
 */
package com.fentaren.o2o.newo2o.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseFragment;
import com.fentaren.o2o.newo2o.utils.ViewInject;

public class SettingPasswordFragment extends BaseFragment {

    @ViewInject(id = R.id.edit_password)
    private EditText passwordEdit;

    @ViewInject(id = R.id.edit_password_again)
    private EditText passwordAgainEdit;

    private String password = "";
    private String passwordAgain = "";

    private ButtonStateListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_setting_password;
    }

    @Override
    protected void initViews(View view) {

        // This call has no null check, so setmListener has to come first; the host button stays
        // disabled until the first field gets text.
        listener.setBtnEnable(false);

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int
                    count) {

                if (listener != null) {
                    // Only this field controls the button; typing in the confirmation field never
                    // toggles it. Clearing this field leaves password at its last non-empty value:
                    // typing ab and then deleting both characters leaves password as a.
                    if (s.length() == 0) {
                        listener.setBtnEnable(false);
                    } else {
                        listener.setBtnEnable(true);
                        password = s.toString();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordAgainEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int
                    after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int
                    count) {

                // Unlike the first watcher, this one resets to an empty string when the field is
                // cleared, so passwordAgain tracks the current text exactly.
                if (s.length() > 0) {
                    passwordAgain = s.toString();
                } else {
                    passwordAgain = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    public void setmListener(ButtonStateListener listener) {
        this.listener = listener;
    }

    public interface ButtonStateListener {

        void setBtnEnable(boolean isEnable);

    }

    /**
     * Returns what the first watcher last stored, or an empty string if nothing was typed.
     */
    public String getmStrPassword() {
        return password;
    }

    public String getmStrPasswordAgain() {
        return passwordAgain;
    }
}
