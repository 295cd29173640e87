/*
 * Lets a user apply for a credit card with a referrer phone number and then opens the link passed
 * in by actionStart. Tapping apply checks login first, then fetches member info from
 * "/userCenter/member/v2/memberInfo". Depending on the real-name audit status, it either posts the
 * application to "/userCenter/member/v1/applyCreditCard" or opens AuthenticateActivity. The
 * application's authStatus then chooses between authentication, opening the link or a
 * referrer-phone warning. The first focus on the phone field also prompts a logged-out user to log
 * in.
 */
package com.fentaren.o2o.newo2o.module.home.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.LogUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.response.UserInfoResponseModel;
import com.fentaren.o2o.newo2o.module.home.bean.CreditCardApplyResponseModel;
import com.fentaren.o2o.newo2o.module.mine.bean.UserInfoModel;
import com.fentaren.o2o.newo2o.module.shopCart.activity.AuthenticateActivity;
import com.fentaren.o2o.newo2o.utils.IntentUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

/***
 *@description 平安银行信用卡界面
 */
public class CreditCardActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backView;
    @ViewInject(id = R.id.tv_title)
    private TextView titleView;
    @ViewInject(id = R.id.btn_apply)
    private Button applyButton;

    @ViewInject(id = R.id.et_phone)
    private EditText phoneEdit;

    @ViewInject(id = R.id.iv_phone_num_clear)
    private ImageView clearPhoneView;

    /**
     * Link received from actionStart. It is forwarded to the login and authentication screens and
     * opened after a successful application.
     */
    private String link;//页面跳转的链接

    /**
     * True until the phone field first gains focus, so the login prompt in onFocusChange fires at
     * most once per activity instance.
     */
    private boolean focusPending = true;

    /**
     * Callers must supply the link, which is stored under the "link" extra that readLinkExtra
     * reads.
     */
    public static void actionStart(Context context, String link) {
        Intent intent = new Intent(context, CreditCardActivity.class);
        intent.putExtra("link", link);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_credit_card;
    }

    @Override
    protected void init() {
        readLinkExtra();
        setupViews();
    }

    private void setupViews() {
        titleView.setText(getResources().getString(R.string.pingan_bank_creditcard_apply));
        backView.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        phoneEdit.setOnFocusChangeListener(this);
        clearPhoneView.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the field holds text and hidden when it is
                // empty. Visibility is changed only when it differs from the wanted state.
                if (!isEditEmpty() && clearPhoneView.getVisibility() != View.VISIBLE) {
                    clearPhoneView.setVisibility(View.VISIBLE);
                } else if (isEditEmpty() && clearPhoneView.getVisibility() != View.GONE) {
                    clearPhoneView.setVisibility(View.GONE);
                }
            }
        });
    }

    public boolean isEditEmpty() {
        return phoneEdit.getText().toString().equals("") || phoneEdit.getText().equals(null);
    }


    private void readLinkExtra() {
        link = getIntent().getStringExtra("link");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_title_bar_back) {
            finish();
        } else if (id == R.id.btn_apply) {
            // A logged-out user is sent to login with the link instead of calling the server,
            // since requestUserInfo needs the session's user id.
            if (!UserSessionUtil.checkLoginState()) {
                LoginActivity.actionStart(this, link);
            } else {
                requestUserInfo();
            }

        } else if (id == R.id.iv_phone_num_clear) {
            // Clearing the text triggers the watcher, which hides the clear icon.
            phoneEdit.setText(null);
        }
    }

    //判断是否真实认证
    private void requestUserInfo() {
        MyRequestModel requestModel = new MyRequestModel();
        // Refreshes the stored member info before applying, so the audit-status check uses current
        // server data rather than the cached profile.
        requestModel.put("uid", UserSessionUtil.getAuth().getUserId());
        OkhttpUtil.post("/userCenter/member/v2/memberInfo", requestModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onSuccess(String content) {
                LogUtil.e("个人信息: " + content);
                UserInfoResponseModel userInfoResponseModel = JsonUtil.json2Object(content, UserInfoResponseModel.class);
                if (userInfoResponseModel != null) {
                    // Code 10000 means success here. Any other code shows the server message, and
                    // a response that fails to parse does nothing.
                    if (userInfoResponseModel.getCode() == 10000) {
                        UserSessionUtil.saveUserInfo(userInfoResponseModel.getData());
                        UserInfoModel userInfoModel = UserSessionUtil.getUserInfo();
                        if (userInfoModel != null) {
                            // A status other than "1" goes straight to the application request,
                            // while "1" opens AuthenticateActivity with the link. applyCreditCard
                            // reads the account from the info saved just above.
                            if (!userInfoModel.getRealNameAuditStatus().equals("1")) {
                                applyCreditCard();
                                return;
                            }
                            AuthenticateActivity.actionStart(CreditCardActivity.this, link);
                        }
                    } else {
                        ToastUtil.showToast(CreditCardActivity.this, userInfoResponseModel.getMsg());
                    }
                }
            }
        });
    }

    /**
     * @description 联网请求信用卡申请
     */
    private void applyCreditCard() {
        MyRequestModel requestModel = new MyRequestModel();
        // Sends the account from the saved member info, the phone text exactly as typed, and
        // channel "1".
        requestModel.put("account", UserSessionUtil.getUserInfo().getAccount());
        requestModel.put("agentPhone", phoneEdit.getText().toString());
        requestModel.put("channel", "1");
        OkhttpUtil.post("/userCenter/member/v1/applyCreditCard", requestModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
                // A progress dialog covers the request from start to finish.
                ProgressDialogUtil.showProgressDialog(getResources().getString(R.string.loading));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                LogUtil.e("申请信用卡--" + content);
                CreditCardApplyResponseModel creditCardApplyResponseModel = JsonUtil.json2Object(content, CreditCardApplyResponseModel.class);
                if (creditCardApplyResponseModel == null) {
                    return;
                }
                if (creditCardApplyResponseModel.getCode() == 10000) {
                    if (creditCardApplyResponseModel.getData() != null) {
                        // authStatus 1 leads to authentication, 2 opens the link and closes this
                        // screen, and 3 warns that the referrer phone is invalid. Other values do
                        // nothing.
                        switch (creditCardApplyResponseModel.getData().getAuthStatus()) {
                            case 1://用户未认证
                                AuthenticateActivity.actionStart(CreditCardActivity.this, link);
                                break;
                            case 2://用户已认证
                                IntentUtil.startToLink(CreditCardActivity.this, link);
                                finish();
                                break;
                            case 3://推荐人手机号无效
                                ToastUtil.showToast(CreditCardActivity.this, getResources().getString(R.string.agent_phone_invaliad_hint));
                                break;
                            default:
                                break;

                        }
                    }
                } else if (creditCardApplyResponseModel.getCode() == 60004 || creditCardApplyResponseModel.getCode() == 60005) {
                    // Codes 60004 and 60005 send the user to login, here with the argument 1
                    // instead of the link. Other failure codes show the server message.
                    LoginActivity.actionStart(CreditCardActivity.this, 1);
                } else {
                    ToastUtil.showToast(CreditCardActivity.this, creditCardApplyResponseModel.getMsg());
                }

            }
        });


    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs only on the first focus gain; later focus changes do nothing, even while logged
        // out.
        if (focusPending && hasFocus) {
            focusPending = false;
            if (!UserSessionUtil.checkLoginState()) {
                LoginActivity.actionStart(this, link);
            }
        }
    }
}
