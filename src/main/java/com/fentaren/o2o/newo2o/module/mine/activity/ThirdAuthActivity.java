/*
 * Screen where the signed-in member links or unlinks WeChat, Alipay and QQ accounts. On start it
 * fetches the current link flags from the user-center service into three int fields and repaints
 * the three labels from them. Tapping an unlinked label runs that platform's login through
 * ThirdLoginHelper, and authCallback hands the returned token data to a PATCH that records the
 * link. Tapping a linked label opens one shared confirm dialog whose submit sends a DELETE for the
 * platform held in pendingAuthType. Every response treats code 10000 as success, sends 60004 or
 * 60005 to LoginActivity, and otherwise toasts the server message.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.model.response.ThirdLoginResponseModel;
import com.fentaren.o2o.newo2o.module.mine.bean.AccountBinding;
import com.fentaren.o2o.newo2o.module.mine.bean.AccountBindingResponse;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ThirdLoginHelper;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.util.Map;

/**
 * 第三方授权
 */

public class ThirdAuthActivity extends BaseActivity implements View.OnClickListener{
    /**
     * These three flags are filled by loadAuthStatus and then changed by the auth and cancel calls
     * after a success response. Only the exact value 1 counts as linked; any other value shows the
     * go-auth label.
     */
    private int weixinAuthed;       //微信是否授权，1代表授权，0代表未授权
    private int zhifubaoAuthed;     //支付宝是否授权，1代表授权，0代表未授权
    private int qqAuthed;           //qq是否授权，1代表授权，0代表未授权

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backIcon;

    @ViewInject(id = R.id.tv_title)
    private TextView titleText;

    @ViewInject(id = R.id.tv_auth_weixin)
    private TextView weixinText;

    @ViewInject(id = R.id.tv_auth_zhifubao)
    private TextView zhifubaoText;

    @ViewInject(id = R.id.tv_auth_qq)
    private TextView qqText;

    /**
     * Written by onClick just before the confirm dialog opens and read only by the dialog's submit
     * listener, so it keeps the last tapped platform until the next tap.
     */
    private int pendingAuthType;//将要解除授权的类型
    private Dialog cancelDialog;
    /**
     * These are final ints with constant initializers, so they are compile-time constants and can
     * serve as case labels in the submit listener's switch.
     */
    private final int typeOne = 1;
    private final int typeTwo = 2;
    private final int typeThree = 3;

    /**
     * Also used by authWeixin to reopen this screen after a successful WeChat link.
     */
    public static void actionStart(Context context) {
        context.startActivity(new Intent(context,ThirdAuthActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_third_auth;
    }

    @Override
    protected void initData() {
        // Listeners are attached before the status request, so a tap can arrive while the flags
        // still hold their default 0 and is then treated as an unlinked platform.
        titleText.setText(R.string.the_third_auth);
        bindClickListeners();
        loadAuthStatus();

    }

    private void bindClickListeners() {
        backIcon.setOnClickListener(this);
        weixinText.setOnClickListener(this);
        zhifubaoText.setOnClickListener(this);
        qqText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // For each platform a flag of 1 leads to the unlink confirmation; anything else starts a
        // new authorization whose result comes back through authCallback.
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.tv_auth_weixin:
                if (weixinAuthed == 1) {
                    pendingAuthType = typeOne;
                    showCancelDialog();
                } else {
                    // WeChat and QQ share releaseThridLogin, which reports back through
                    // onWechatAuthSucc or onQqAuthSucc with a map of profile fields.
                    ThirdLoginHelper.releaseThridLogin(SHARE_MEDIA.WEIXIN, this, 1,authCallback);
                }
                break;
            case R.id.tv_auth_zhifubao:
                if (zhifubaoAuthed == 1) {
                    pendingAuthType = typeTwo;
                    showCancelDialog();
                } else {
                    // Alipay goes through its own sign request, and its result comes back as one
                    // query-style string in onAlipayAuthSucc.
                    ThirdLoginHelper.getAlipayLoginSign(this, 1,authCallback);
                }
                break;
            case R.id.tv_auth_qq:
                if (qqAuthed == 1) {
                    pendingAuthType = typeThree;
                    showCancelDialog();
                } else {
                    ThirdLoginHelper.releaseThridLogin(SHARE_MEDIA.QQ, this, 1,authCallback);
                }
                break;
        }
    }

    /**
     * The dialog is built on the first call and reused afterwards, so its listeners must read
     * pendingAuthType at click time instead of capturing a platform when the dialog is created.
     */
    private void showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = new Dialog(this, R.style.dialog_style);

            View view = getLayoutInflater().inflate(R.layout.dialog_cancel_auth, null);
            TextView submit = (TextView) view.findViewById(R.id.tv_submit);
            TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An unknown pendingAuthType, including the default 0, matches no case and the
                    // click does nothing.
                    switch (pendingAuthType) {
                        case typeOne:
                            cancelWeixinAuth();
                            break;
                        case typeTwo:
                            cancelZhifubaoAuth();
                            break;
                        case typeThree:
                            cancelQqAuth();
                            break;
                    }
                }
            });
            // Cancel only hides the dialog; pendingAuthType keeps its value and is overwritten on
            // the next tap.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                }
            });
            cancelDialog.setContentView(view);
            Window dialogWindow = cancelDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The dialog width is set to a fixed pixel size from the x460 dimension resource; the
            // height keeps the window default.
            lp.width = getResources().getDimensionPixelSize(R.dimen.x460);
            dialogWindow.setAttributes(lp);
            // Touching outside does not close the dialog, so only the two buttons close it.
            cancelDialog.setCanceledOnTouchOutside(false);
        }
        cancelDialog.show();
    }

    /**
     * 加载三方授权信息
     */
    private void loadAuthStatus() {
        // No parameters are sent; the response body holds a code and a data object with one flag
        // per platform.
        OkhttpUtil.get("/userCenter/v1/members/loginInfos/thridParties/authorizeInfos", null, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                // The labels are repainted here from the current field values rather than in
                // onSuccess. If no data has been stored yet, the fields are still 0 and all three
                // labels show the go-auth state.
                ProgressDialogUtil.dismissProgressDialog();
                refreshWeixinState();
                refreshZhifubaoState();
                refreshQqState();
            }

            @Override
            public void onSuccess(String responseText) {
                LogUtils.e("是否已授权" + responseText);
                AccountBindingResponse model = JsonUtil.json2Object(responseText, AccountBindingResponse.class);
                int code = model.getCode();
                if (code == 10000) {
                    AccountBinding data = model.getData();
                    // A success code with null data leaves the flags unchanged.
                    if(data!=null){
                        weixinAuthed = data.getWechat();
                        zhifubaoAuthed = data.getAlipay();
                        qqAuthed = data.getQq();
                    }
                } else if (code == 60005 || code == 60004) {
                    LoginActivity.actionStart(ThirdAuthActivity.this, 1);
                } else {
                    String msg = model.getMsg();
                    ToastUtil.showToast(ThirdAuthActivity.this, msg);
                }
            }
        });
    }

    /**
     * A flag of 1 shows the authed text in gray text_999999; any other value shows go_auth in
     * kefu_blue. The Alipay and QQ versions below follow the same rule for their own label and
     * flag.
     */
    private void refreshWeixinState() {
        if (weixinAuthed == 1) {
            weixinText.setText(R.string.authed);
            weixinText.setTextColor(getResources().getColor(R.color.text_999999));
        } else {
            weixinText.setText(R.string.go_auth);
            weixinText.setTextColor(getResources().getColor(R.color.kefu_blue));
        }
    }

    private void refreshZhifubaoState() {
        if (zhifubaoAuthed == 1) {
            zhifubaoText.setText(R.string.authed);
            zhifubaoText.setTextColor(getResources().getColor(R.color.text_999999));
        } else {
            zhifubaoText.setText(R.string.go_auth);
            zhifubaoText.setTextColor(getResources().getColor(R.color.kefu_blue));
        }
    }

    private void refreshQqState() {
        if (qqAuthed == 1) {
            qqText.setText(R.string.authed);
            qqText.setTextColor(getResources().getColor(R.color.text_999999));
        } else {
            qqText.setText(R.string.go_auth);
            qqText.setTextColor(getResources().getColor(R.color.kefu_blue));
        }
    }

    /**
     * Each platform-specific callback logs the raw result and forwards it to the matching PATCH
     * request; the generic login callback has no body here.
     */
    private ThirdLoginHelper.LoginListener authCallback = new ThirdLoginHelper.LoginListener() {
        @Override
        public void onThirdLoginSucc(ThirdLoginResponseModel.ThirdLoginBean loginBean, String loginType, String openId) {

        }

        @Override
        public void onAlipayAuthSucc(String result) {
            LogUtils.e("支付宝授权后的信息：" + result);
            authZhifubao(result);
        }

        @Override
        public void onWechatAuthSucc(Map<String, String> result) {
            LogUtils.e("微信授权后的信息：" + result);
            authWeixin(result);
        }

        @Override
        public void onQqAuthSucc(Map<String, String> result) {
            LogUtils.e("qq授权后的信息：" + result);
            authQq(result);
        }
    };

    /**
     * The Alipay result is split on ampersands, and only the segment that starts with auth_code=
     * is used. For example, "app_id=7&auth_code=abc&scope=x" yields code "abc". If no segment
     * matches, no code key is sent, and if several match, the last one wins because each put
     * replaces the earlier value.
     */
    private void authZhifubao(String result) {
        MyRequestModel model = new MyRequestModel();
        String[] split = result.split("&");
        for (int i = 0; i < split.length; i++) {
            if (split[i].startsWith("auth_code=")) {
                model.put("code", split[i].substring(split[i].indexOf("auth_code=")+"auth_code=".length()));
            }
        }
        model.put("deviceType", "android");
        model.put("deviceId", PhoneUtils2.getSystemModel());
        // When no push registration id is stored, a random integer from 0 to 9999999 is sent in
        // its place, so regid may be either an int or a String.
        model.put("regid", TextUtils.isEmpty(App.jpushRegId) ? (int)(Math.random()*10000000): App.jpushRegId);
        OkhttpUtil.patch("/userCenter/v1/members/loginInfos/thridParties/alipayAuthInfos", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String responseText) {
                LogUtils.e("支付宝授权:" + responseText);
                ResponseModel responseModel = JsonUtil.json2Object(responseText, ResponseModel.class);
                int code = responseModel.getCode();
                if (code == 10000) {
                    // On success the flag and label are updated locally without reloading the
                    // status from the server.
                    zhifubaoAuthed = 1;
                    refreshZhifubaoState();
                } else if (code == 60005 || code == 60004) {
                    LoginActivity.actionStart(ThirdAuthActivity.this, 1);
                } else {
                    String msg = responseModel.getMsg();
                    ToastUtil.showToast(ThirdAuthActivity.this, msg);
                }
            }
        });
    }

    private void cancelZhifubaoAuth() {
        OkhttpUtil.delete("/userCenter/v1/members/loginInfos/thridParties/alipayAuthInfos", null, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("请求中...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String responseText) {
                LogUtils.e("解除支付宝授权：" + responseText);
                ResponseModel responseModel = JsonUtil.json2Object(responseText, ResponseModel.class);
                int code = responseModel.getCode();
                if (code == 10000) {
                    // The confirm dialog is closed only on success; on an error code it stays open
                    // next to the toast, so the user can retry.
                    cancelDialog.dismiss();
                    zhifubaoAuthed = 0;
                    ThirdAuthActivity.this.refreshZhifubaoState();
                } else if (code == 60005 || code == 60004) {
                    LoginActivity.actionStart(ThirdAuthActivity.this, 1);
                } else {
                    String msg = responseModel.getMsg();
                    ToastUtil.showToast(ThirdAuthActivity.this, msg);
                }
            }
        });
    }

    /**
     * Device fields are always sent, while profile fields come from the WeChat result map.
     * access_token becomes accessToken, iconurl becomes headImgUrl, name becomes nickName, unionid
     * becomes openId and gender becomes sex. A null or empty map sends only the device fields.
     */
    private void authWeixin(Map<String, String> result) {
        MyRequestModel model = new MyRequestModel();
        model.put("deviceType", "android");
        model.put("deviceId", PhoneUtils2.getSystemModel());
        model.put("regid", TextUtils.isEmpty(App.jpushRegId) ? (int)(Math.random()*10000000): App.jpushRegId);
        if (result != null) {
            if (result.size() > 0) {
                for (String key : result.keySet()) {
                    if (key.equals("access_token")) {
                        model.put("accessToken", result.get(key));
                    }
                    if (key.equals("iconurl")) {
                        model.put("headImgUrl", result.get(key));
                    }
                    if (key.equals("name")) {
                        model.put("nickName", result.get(key));
                    }
                    if (key.equals("unionid")) {
                        model.put("openId", result.get(key));
                    }
                    if (key.equals("gender")) {
                        // A gender value equal to 男 maps to sex 1, and any other value maps to 0.
                        model.put("sex", result.get(key).equals("男") ? 1 : 0);
                    }
                }
            }
        }
        OkhttpUtil.patch("/userCenter/v1/members/loginInfos/thridParties/wechatAuthInfos", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String responseText) {
                LogUtils.e("微信授权:" + responseText);
                ResponseModel responseModel = JsonUtil.json2Object(responseText, ResponseModel.class);
                int code = responseModel.getCode();
                if (code == 10000) {
                    weixinAuthed = 1;
                    refreshWeixinState();

                    // Unlike the Alipay and QQ paths, a WeChat success starts a fresh instance of
                    // this screen and finishes the current one, so the new instance reloads every
                    // flag from the server in initData.
                    actionStart(ThirdAuthActivity.this);
                    ThirdAuthActivity.this.finish();

                } else if (code == 60005 || code == 60004) {
                    LoginActivity.actionStart(ThirdAuthActivity.this, 1);
                } else {
                    String msg = responseModel.getMsg();
                    ToastUtil.showToast(ThirdAuthActivity.this, msg);
                }
            }
        });
    }

    private void cancelWeixinAuth() {
        OkhttpUtil.delete("/userCenter/v1/members/loginInfos/thridParties/wechatAuthInfos", null, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("请求中...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String responseText) {
                LogUtils.e("解除微信授权：" + responseText);
                ResponseModel responseModel = JsonUtil.json2Object(responseText, ResponseModel.class);
                int code = responseModel.getCode();
                if (code == 10000) {
                    cancelDialog.dismiss();
                    weixinAuthed = 0;
                    ThirdAuthActivity.this.refreshWeixinState();
                } else if (code == 60005 || code == 60004) {
                    LoginActivity.actionStart(ThirdAuthActivity.this, 1);
                } else {
                    String msg = responseModel.getMsg();
                    ToastUtil.showToast(ThirdAuthActivity.this, msg);
                }
            }
        });
    }

    /**
     * Builds the same device and profile fields as authWeixin, with the same key renames, but
     * posts them to the QQ endpoint and on success only updates the QQ label in place.
     */
    private void authQq(Map<String, String> result) {
        MyRequestModel model = new MyRequestModel();

        model.put("deviceType", "android");
        model.put("deviceId", PhoneUtils2.getSystemModel());
        model.put("regid", TextUtils.isEmpty(App.jpushRegId) ? (int)(Math.random()*10000000): App.jpushRegId);

        if (result != null) {
            if (result.size() > 0) {
                for (String key : result.keySet()) {
                    if (key.equals("access_token")) {
                        model.put("accessToken", result.get(key));
                    }
                    if (key.equals("iconurl")) {
                        model.put("headImgUrl", result.get(key));
                    }
                    if (key.equals("name")) {
                        model.put("nickName", result.get(key));
                    }
                    if (key.equals("unionid")) {
                        model.put("openId", result.get(key));
                    }
                    if (key.equals("gender")) {
                        model.put("sex", result.get(key).equals("男") ? 1 : 0);
                    }
                }
            }
        }
        OkhttpUtil.patch("/userCenter/v1/members/loginInfos/thridParties/qqAuthInfos", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String responseText) {
                LogUtils.e("QQ授权:" + responseText);
                ResponseModel responseModel = JsonUtil.json2Object(responseText, ResponseModel.class);
                int code = responseModel.getCode();
                if (code == 10000) {
                    qqAuthed = 1;
                    refreshQqState();
                } else if (code == 60005 || code == 60004) {
                    LoginActivity.actionStart(ThirdAuthActivity.this, 1);
                } else {
                    String msg = responseModel.getMsg();
                    ToastUtil.showToast(ThirdAuthActivity.this, msg);
                }
            }
        });
    }

    private void cancelQqAuth() {
        OkhttpUtil.delete("/userCenter/v1/members/loginInfos/thridParties/qqAuthInfos", null, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("请求中...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String responseText) {
                LogUtils.e("解除QQ授权：" + responseText);
                ResponseModel responseModel = JsonUtil.json2Object(responseText, ResponseModel.class);
                int code = responseModel.getCode();
                if (code == 10000) {
                    cancelDialog.dismiss();
                    qqAuthed = 0;
                    ThirdAuthActivity.this.refreshQqState();
                } else if (code == 60005 || code == 60004) {
                    LoginActivity.actionStart(ThirdAuthActivity.this, 1);
                } else {
                    String msg = responseModel.getMsg();
                    ToastUtil.showToast(ThirdAuthActivity.this, msg);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Umeng SDK receives the platform login result through this forwarding; without it,
        // authCallback would not be notified when the platform returns to this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Umeng share API resources held for this activity when it is destroyed.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns to the foreground, any progress dialog still showing is
        // dismissed, for example one left open while the user was away in a platform's auth flow.
        ProgressDialogUtil.dismissProgressDialog();
    }
}
