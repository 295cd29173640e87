/*
 * Lets the user ask a friend, identified by mobile number, to pay an order. initData shows the
 * course, total and payment amount taken from the intent. The contacts button requests
 * READ_CONTACTS; when granted, ContactsActivity is opened for a result and the returned number
 * fills the input. Submit checks the number and posts order, total and number to the pay/remote
 * endpoint. The reply code then decides whether to open the order detail, show a failure dialog,
 * send the user to login, or show the server message.
 */
package com.fentaren.o2o.newo2o.sxy.pay;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.RequestModel;
import com.fentaren.o2o.newo2o.sxy.classes.MyClassOrderDetailActivity;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.IOException;

public class PayRemoteActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_ORDER_ID = "order_id";
    public static final String EXTRA_PAY_ID = "pay_id";
    public static final String EXTRA_COURSE = "course";
    public static final String EXTRA_TOTAL_PRICE = "total_price";
    public static final String EXTRA_PAY_PRICE = "pay_price";
    /**
     * Must equal the case value in PayRemoteActivity$$PermissionProxy and the annotations on the
     * grant and denied methods.
     */
    public static final int PERMISSION_REQUEST_CONTACTS = 1;
    /**
     * Request code for ContactsActivity; onActivityResult accepts a number only when this code
     * comes back.
     */
    public static final int REQUEST_CODE_CONTACTS = 2;
    /**
     * Set when the permission request starts so requestSdcardSuccess can log how long the grant
     * took.
     */
    long startTime;
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;
    @ViewInject(id = R.id.tv_course)
    private TextView courseText;
    @ViewInject(id = R.id.tv_course_cost)
    private TextView courseCostText;
    @ViewInject(id = R.id.tv_pay_jf)
    private TextView payPriceText;
    @ViewInject(id = R.id.et_contacts)
    private EditText contactsInput;
    @ViewInject(id = R.id.tv_contacts)
    private TextView chooseContactButton;
    @ViewInject(id = R.id.btn_submit)
    private Button submitButton;
    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetLayout;
    @ViewInject(id = R.id.btn_reload)
    private Button reloadButton;
    private String orderId;
    private String courseName;
    private String totalPrice;
    private String payPrice;
    /**
     * Set true by submitPayRequest and cleared in onFinish; the reload button resends only while
     * it is still true.
     */
    private boolean loading;//是否正在加载中

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_remote;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra(EXTRA_ORDER_ID);
        courseName = getIntent().getStringExtra(EXTRA_COURSE);
        totalPrice = getIntent().getStringExtra(EXTRA_TOTAL_PRICE);
        payPrice = getIntent().getStringExtra(EXTRA_PAY_PRICE);
        setupViews();
        initListeners();
    }

    private void setupViews() {
        titleText.setText("找人代付");
        courseText.setText(courseName);
        courseCostText.setText("¥ " + totalPrice);
        // Keeps only the integer part without rounding: "120.50" becomes "120". The shortened
        // value replaces the field, not just the text shown.
        if (payPrice != null && payPrice.contains(".")) {
            payPrice = payPrice.split("\\.")[0];
        }
        payPriceText.setText(payPrice);
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        chooseContactButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.tv_contacts:
                startTime = System.currentTimeMillis();
                LogUtils.e("请求权限开始时间：" + startTime);
                // The outcome comes back through onRequestPermissionsResult, which MPermissions
                // routes to the annotated grant or denied method.
                MPermissions.requestPermissions(PayRemoteActivity.this, PERMISSION_REQUEST_CONTACTS, Manifest.permission.READ_CONTACTS);
                break;
            case R.id.btn_submit:
                // An empty input or one that fails isMobiPhoneNum gets a toast, and no request is
                // sent.
                if(contactsInput.getText().toString().equals("") || !PhoneUtils2.isMobiPhoneNum(contactsInput.getText().toString())){
                    Toast.makeText(PayRemoteActivity.this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                }else {
                    submitPayRequest();
                }
                break;
            case R.id.btn_reload:
                ViewUtils.showView(noNetLayout, false);
                if (loading) {
                    submitPayRequest();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // Forwarding to MPermissions is what makes requestSdcardSuccess or requestSdcardFailed
        // run.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, results);
        super.onRequestPermissionsResult(requestCode, permissions, results);
    }

    @PermissionGrant(PERMISSION_REQUEST_CONTACTS)
    public void requestSdcardSuccess() {
        LogUtils.e("请求权限花费时间：" + (System.currentTimeMillis() - startTime));
        startActivityForResult(new Intent(this, ContactsActivity.class), REQUEST_CODE_CONTACTS);
    }

    @PermissionDenied(PERMISSION_REQUEST_CONTACTS)
    public void requestSdcardFailed() {
        Toast.makeText(PayRemoteActivity.this, "没有获取联系人权限", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no RESULT_OK, so the input keeps its current text.
        if (requestCode == REQUEST_CODE_CONTACTS && resultCode == RESULT_OK) {
            String phone = data.getStringExtra(ContactsActivity.EXTRA_PHONE);
            contactsInput.setText(phone);
        }
    }


    /**
     * Posts order_id, totalPrice as pay_total, and the input's number as friend_mobile. The
     * payPrice field is not sent.
     */
    private void submitPayRequest() {
        loading = true;
        RequestModel requestModel = new RequestModel(true);
        requestModel.put("order_id", orderId);
        requestModel.put("pay_total", totalPrice);
        requestModel.put("friend_mobile", contactsInput.getText().toString());
        OkhttpUtil.postByUrl(UrlConfig.getSxyHostURL(), "/apiTwoPOne/pay/remote", requestModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
                loading = false;
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                if (e != null && "no_network".equals(e.getMessage())) {
                    ViewUtils.showView(noNetLayout, true);
                }
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.e(response);
                JSONObject jsonObject = JSON.parseObject(response);
                int code = jsonObject.getIntValue("code");
                // 10000 closes this screen and opens the order detail for orderId; 99999 shows the
                // failure dialog; 60005 or 60004 open login with argument 1; any other code toasts
                // the server's "msg".
                if (code == 10000) {
                    ProgressDialogUtil.dismissProgressDialog();
                    PayRemoteActivity.this.finish();
                    MyClassOrderDetailActivity.actionStart(PayRemoteActivity.this,orderId);
                } else if (code == 99999) {
                    showResultDialog(false);
                } else if (jsonObject.getIntValue("code") == 60005
                        || jsonObject.getIntValue("code") == 60004) {
                    LoginActivity.actionStart(PayRemoteActivity.this, 1);
                } else {
                    String msg = jsonObject.getString("msg");
                    Toast.makeText(PayRemoteActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Picks the success or failure layout and sizes the dialog window to the x527 by y123 pixel
     * dimensions before showing it; every call in this file passes false.
     */
    private void showResultDialog(boolean isSucc) {
        Dialog dialog = new Dialog(this, R.style.dialog_style);
        if (isSucc) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_pay_succ, null);
            dialog.setContentView(view);
        } else {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_pay_fail, null);
            dialog.setContentView(view);
        }
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = getResources().getDimensionPixelSize(R.dimen.x527);
        lp.height = getResources().getDimensionPixelSize(R.dimen.y123);
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }
}
