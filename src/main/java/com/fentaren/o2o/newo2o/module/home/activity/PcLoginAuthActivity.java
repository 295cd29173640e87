/*
 * Handles a scanned QR code used to log in on a PC. It pulls the qrcode value out of the scanned
 * text and reports a status for it to the server with a PATCH request. Opening the screen at once
 * sends the pending status 2. Confirm sends status 3, and a successful confirm closes the screen.
 * Cancel and back close it without sending anything more.
 */
package com.fentaren.o2o.newo2o.module.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

/**
 *
 * 描    述： PC端登录授权页面
 */
public class PcLoginAuthActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView titleBarBackImage;
    @ViewInject(id = R.id.tv_title)
    private TextView titleView;
    @ViewInject(id = R.id.tv_cancel_login)
    private TextView cancelButton;
    @ViewInject(id = R.id.tv_comfirm_login)
    private TextView confirmButton;

    // 二维码的数值
    private String qrCode;
    // 二维码登录状态
    private int loginStatus;
    // 等待登录
    private int pendingStatus = 2;
    // 确认登录
    private int confirmStatus = 3;

    /**
     * Extra key shared by actionStart, which writes it, and parseQrCode, which reads it. Because
     * of this, the screen has to be opened through actionStart to get a code.
     */
    private static String scanResultKey = "scan_result";

    // 启动该Activity
    public static void actionStart(Context context, String text) {
        Intent intent = new Intent(context, PcLoginAuthActivity.class);
        intent.putExtra(scanResultKey, text);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pc_login_auth;
    }

    @Override
    protected void initViews() {
        initViewsInternal();
        // Must run before submitStatus so qrCode is set when the first request is sent. If no
        // qrcode segment is found, qrCode stays null and is sent that way.
        parseQrCode();
        bindClickListeners();
        loginStatus = pendingStatus;
        submitStatus(loginStatus);
    }

    private void initViewsInternal() {
        titleView.setText("扫描二维码");
    }

    // 提取二维码
    private void parseQrCode() {
        Bundle bundle = getIntent().getExtras();
        // With no extras, no key or empty text, the method returns early and qrCode is left null.
        if (bundle == null || !bundle.containsKey(scanResultKey)) return;
        String textResult = bundle.getString(scanResultKey);
        if (TextUtils.isEmpty(textResult)) return;

        try {
            // For example, "type=1&qrcode=abc123" splits into "type=1" and "qrcode=abc123". The
            // second segment starts with qrcode, so everything after its first '=' gives "abc123".
            // The first matching segment wins. A segment without '=' makes indexOf return -1, so
            // the whole segment is used.
            String[] content = textResult.split("&");
            for (int i = 0; i < content.length; i++) {
                if (content[i].startsWith("qrcode")) {
                    qrCode = content[i].substring(content[i].indexOf("=") + 1);
                    break;
                }
            }
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void bindClickListeners() {
        titleBarBackImage.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back: finish(); break;
            case R.id.tv_cancel_login: finish(); break;
            // Confirm records status 3 and sends it for the same qrCode.
            case R.id.tv_comfirm_login: loginStatus = confirmStatus; submitStatus(loginStatus); break;
        }
    }

    // 提交状态
    private void submitStatus(final int status) {
        MyRequestModel model = new MyRequestModel();
        model.put("qrCodeStatus", status);
        model.put("qrCodeValue", qrCode);
        String url = "/userCenter/members/v1/qrCodes";
        OkhttpUtil.patch(url, model, new OkhttpUtil.ToastCallback() {
            @Override
            public void onStart() {
                // Each request shows a progress dialog, and onFinish dismisses it.
                ProgressDialogUtil.showProgressDialog("请求中...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String json) {
                LogUtils.e("pc登录授权请求：" + json);
                ResponseModel response = JsonUtil.json2Object(json, ResponseModel.class);
                int code = response.getCode();
                String msg = response.getMsg();
                // Success on the pending status keeps the screen open for the user to choose. Any
                // code other than 10000 shows the server's msg, whatever status was sent.
                if (code == 10000) {
                    if (status == confirmStatus) PcLoginAuthActivity.this.finish();
                } else {
                    ToastUtil.showToast(PcLoginAuthActivity.this, msg);
                }
            }
        });
    }

}
