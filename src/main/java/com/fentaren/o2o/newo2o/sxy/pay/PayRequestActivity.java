/*
 * Runs a pay-on-behalf screen. The intent's content string yields a pay id, an order id and an
 * account; the pay-begin endpoint is queried for the course; and the pay endpoint submits payment
 * after a confirm dialog. If no user is logged in, init opens login and sets loginPending, so
 * onResume loads the data once a session exists. The network callbacks and onClick share the flags
 * requesting, paying and dataLoaded: dataLoaded gates the pay button, and requesting and paying
 * decide which request the reload button repeats. A successful submit hands course name, cost and
 * points to PaySuccActivity and closes this screen.
 */
package com.fentaren.o2o.newo2o.sxy.pay;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fanwe.library.dialog.ConfirmDialogBuilder;
import com.fanwe.library.dialog.ConfirmDialog;
import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.RequestModel;
import com.fentaren.o2o.newo2o.model.act.AuthModel;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import java.io.IOException;

/**
 * 代付请求
 *
 */
public class PayRequestActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the raw query-style string that parseContent reads.
     */
    public static final String EXTRA_CONTENT = "content";
    
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;
    @ViewInject(id = R.id.tv_title)
    private TextView titleView;
    
    /** 用户账号 */
    @ViewInject(id = R.id.tv_user_name)
    private TextView userNameView;
    /** 课程 */
    @ViewInject(id = R.id.tv_course)
    private TextView courseView;
    /** 课程费用 */
    @ViewInject(id = R.id.tv_course_cost)
    private TextView courseCostView;
    /** 结算积分 */
    @ViewInject(id = R.id.tv_pay_jf)
    private TextView jifenView;
    
    /** 代付按钮 */
    @ViewInject(id = R.id.btn_pay)
    private Button payButton;
    
    /** 已代付成功布局 */
    @ViewInject(id = R.id.ll_pay_succ)
    private LinearLayout paySuccLayout;
    
    /** 课程信息布局 */
    @ViewInject(id = R.id.ll_detail)
    private LinearLayout detailLayout;
    
    /** 无网 */
    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetLayout;
    /** 重新加载 */
    @ViewInject(id = R.id.btn_reload)
    private Button reloadButton;
    
    /** 无数据 */
    @ViewInject(id = R.id.rl_no_message)
    private RelativeLayout noMessageLayout;
    
    /** 代付id */
    private String payId;
    /** 订单id */
    private String orderId;
    /** 用户账号 */
    private String account;
    
    /** 课程名称 */
    private String courseName;
    /** 课程费用 */
    private String totalPrice;
    /** 结算积分 */
    private String payPrice;
    
    /** 是否数据加载完成 */
    private boolean dataLoaded;
    /** 是否正在加载 */
    private boolean requesting;
    /** 是否提交中 */
    private boolean paying;
    /** 是否等待登录后加载 */
    private boolean loginPending;
    
    /** 提交对话框 */
    private Dialog submitDialog;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_request;
    }

    @Override
    protected void init() {
        titleView.setText("代付请求");
        
        // Parsing must run before showAccount, which formats the parsed account field into the
        // user-name label.
        parseContent(getIntent().getStringExtra(EXTRA_CONTENT));
        
        showAccount();
        bindListeners();
        // When logged out, the load is deferred: loginPending makes onResume issue the request
        // once the session check passes.
        if (!UserSessionUtil.checkLoginState()) {
            loginPending = true;
            LoginActivity.actionStart(this, 0);
            return;
        }
        
        // Both ids must have been parsed. An empty value (from "pay_id=") still counts, so only an
        // absent key blocks the request.
        if (payId != null && orderId != null) {
            requestPayInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing loginPending first makes the deferred load happen once, not on every later
        // resume.
        if (loginPending && UserSessionUtil.checkLoginState()) {
            loginPending = false;
            if (payId != null && orderId != null) {
                requestPayInfo();
            }
        }
    }

    /** 从 "key=value&key=value" 形式的内容中取出 pay_id、order_id 和 account */
    private void parseContent(String content) {
        // Content without any '&' is ignored entirely, so a string holding a single key leaves all
        // three fields null. Each piece is matched by substring, and its value is the text between
        // the first and second '='. For example, "a=1&pay_id=7&order_id=9" gives payId "7" and
        // orderId "9", while account stays null.
        if (content != null && content.contains("&")) {
            String[] param = content.split("&");
            for (int i = 0; i < param.length; i++) {
                if (param[i].contains("pay_id=")) {
                    // A key with nothing after '=' splits into one element and is stored as an
                    // empty string rather than left null.
                    if (param[i].split("=").length > 1) {
                        payId = param[i].split("=")[1];
                    } else {
                        payId = "";
                    }
                    // The loop stops early only once all three values have been seen. Otherwise it
                    // scans every piece, and a later duplicate key overwrites an earlier one.
                    if (orderId != null && account != null) {
                        break;
                    }
                }
                
                if (param[i].contains("order_id=")) {
                    if (param[i].split("=").length > 1) {
                        orderId = param[i].split("=")[1];
                    } else {
                        orderId = "";
                    }
                    if (payId != null && account != null) {
                        break;
                    }
                }
                
                if (param[i].contains("account=")) {
                    if (param[i].split("=").length > 1) {
                        account = param[i].split("=")[1];
                    } else {
                        account = "";
                    }
                    if (payId != null && orderId != null) {
                        break;
                    }
                }
            }
        }
    }

    private void showAccount() {
        userNameView.setText(String.format(getResources().getString(R.string.pay_request_user_account), account));
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.btn_pay:
                // dataLoaded is set only by a pay-begin reply with code 10000, so the confirm
                // dialog cannot open before that reply arrives.
                if (dataLoaded) {
                    showSubmitDialog();
                } else {
                    Toast.makeText(this, "数据获取失败，不能代付", Toast.LENGTH_SHORT).show();
                }
                break;
            // tv_cancel and tv_dialog_submit live in the submit dialog, where showSubmitDialog
            // registers this activity as their listener.
            case R.id.tv_cancel:
                if (submitDialog != null) {
                    submitDialog.dismiss();
                }
                break;
            case R.id.tv_dialog_submit:
                submitPay();
                if (submitDialog != null) {
                    submitDialog.dismiss();
                }
                break;
            case R.id.btn_reload:
                ViewUtils.showView(noNetLayout, false);
                // Reload repeats whichever request still has its in-progress flag set, checking
                // the course load before the submit. With neither flag set, it only hides the
                // no-network layout.
                if (requesting) {
                    requestPayInfo();
                } else if (paying){
                    submitPay();
                }
                break;
            default:
                break;
        }
    }

    /** 查看要代付的课程 */
    private void requestPayInfo() {
        // requesting is cleared only in onFinish, and while it is set the reload button retries
        // this request.
        requesting = true;
        RequestModel model = new RequestModel(true);
        model.put("order_id", orderId);
        model.put("pay_id", payId);
        OkhttpUtil.postByUrl(UrlConfig.getSxyHostURL(), "/apiTwoPOne/pay/pay-begin", model,
                new OkhttpUtil.OkhttpCallback() {
                    @Override
                    public void onStart() {
                        ProgressDialogUtil.showProgressDialog("加载中...");
                    }
                    
                    @Override
                    public void onFinish() {
                        ProgressDialogUtil.dismissProgressDialog();
                        requesting = false;
                    }
                    
                    @Override
                    public void onFail(IOException e) {
                        super.onFail(e);
                        // Only an IOException whose message is exactly "no_network" shows the
                        // retry layout. Other failures get only the base callback's handling.
                        if (e != null && "no_network".equals(e.getMessage())) {
                            ViewUtils.showView(noNetLayout, true);
                        }
                    }
                    
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.e(response);
                        JSONObject json = JSON.parseObject(response);
                        // fastjson's getIntValue yields 0 when code is absent, so such a reply
                        // falls through to the toast branch.
                        if (json.getIntValue("code") == 10000) {
                            // dataLoaded becomes true for any 10000 reply, even when status is
                            // neither 0 nor 1 and no course fields get filled.
                            dataLoaded = true;
                            JSONObject result = json.getJSONObject("data");
                            int status = result.getIntValue("status");
                            // 状态 0 申请代付，1 代付成功
                            if (status == 0) {
                                fillCourseInfo(result);
                            } else if (status == 1) {
                                // A completed payment hides the pay button and the account label
                                // and shows the success layout. Course details stay visible only
                                // when the logged-in user is the recorded payer.
                                paySuccLayout.setVisibility(View.VISIBLE);
                                userNameView.setVisibility(View.GONE);
                                payButton.setVisibility(View.GONE);
                                
                                String payUserId = result.getString("pay_user_id");
                                AuthModel auth = UserSessionUtil.getAuth();
                                String userId = null;
                                if (auth != null) {
                                    // The numeric user id becomes a string to compare with the
                                    // pay_user_id text. With no auth, userId stays null and the
                                    // details are hidden.
                                    userId = auth.getUserId() + "";
                                }
                                
                                if (payUserId != null && userId != null 
                                        && payUserId.equals(userId)) {
                                    fillCourseInfo(result);
                                } else {
                                    detailLayout.setVisibility(View.GONE);
                                }
                            }
                        } else if (json.getIntValue("code") == 60005
                                || json.getIntValue("code") == 60004) {
                            // 跳转登录
                            LoginActivity.actionStart(PayRequestActivity.this, 1);
                            // Session codes 60004 and 60005 open login and close this screen,
                            // rather than waiting in onResume as the init path does.
                            finish();
                        } else if (json.getIntValue("code") == 21012) {
                            String msg = json.getString("msg");
                            // Code 21012 shows a message whose confirm button closes the screen.
                            showFinishDialog(msg);
                        } else {
                            String msg = json.getString("msg");
                            Toast.makeText(PayRequestActivity.this, msg, Toast.LENGTH_SHORT)
                                .show();
                        }
                    }
                });
    }

    /** 
     * 提示信息，确认后关闭页面
     */
    private void showFinishDialog(String msg) {
        ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
        builder.setTextCancel(null).setCancelable(false);
        builder.setTextColorCancel(Color.BLACK);
        builder.setTextColorConfirm(Color.BLACK);
        builder.setTextColorTitle(Color.BLACK);
        builder.setTextContent(msg).setTextTitle("提示");
        builder.setmListener(new ConfirmDialog.ConfirmDialogListener() {
            
            @Override
            public void onDismiss(ConfirmDialog dialog) {
            }
            
            @Override
            public void onClickConfirm(View v, ConfirmDialog dialog) {
                // Dismissing before finish keeps the dialog from outliving its activity's window.
                dialog.dismiss();
                finish();
            }
            
            @Override
            public void onClickCancel(View v, ConfirmDialog dialog) {
            }
        }).show();
    }

    /**
     * 显示课程数据
     */
    private void fillCourseInfo(JSONObject result) {
        // Caches course name, cost and points as fields, which the submit dialog and the
        // PaySuccActivity extras reuse later.
        courseName = result.getString("class_name");
        courseView.setText(courseName);
        totalPrice = result.getString("total_price");
        courseCostView.setText("¥ " + totalPrice);
        payPrice = result.getString("pay_price");
        // Points are shown as a whole number by dropping everything after the first '.': "120.50"
        // becomes "120", "80" is unchanged, and null stays null.
        if (payPrice != null && payPrice.contains(".")) {
            payPrice = payPrice.split("\\.")[0];
        }
        jifenView.setText(payPrice);
    }

    /** 代付提交 */
    private void submitPay() {
        // paying is cleared only in onFinish, and while it is set the reload button resubmits.
        paying = true;
        RequestModel requestModel = new RequestModel(true);
        requestModel.put("order_id", orderId);
        requestModel.put("pay_id", payId);
        OkhttpUtil.postByUrl(UrlConfig.getSxyHostURL(), "/apiTwoPOne/pay/pay", requestModel, 
                new OkhttpUtil.OkhttpCallback() {
                    @Override
                    public void onStart() {
                        ProgressDialogUtil.showProgressDialog("加载中...");
                    }
                    
                    @Override
                    public void onFinish() {
                        ProgressDialogUtil.dismissProgressDialog();
                        paying = false;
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
                        JSONObject json = JSON.parseObject(response);
                        // On success, the values cached by fillCourseInfo are passed to the
                        // success screen and this one closes.
                        if (json.getIntValue("code") == 10000) {
                            Intent intent = new Intent(PayRequestActivity.this, PaySuccActivity.class);
                            intent.putExtra(PaySuccActivity.EXTRA_COURSE, courseName);
                            intent.putExtra(PaySuccActivity.EXTRA_COURSE_COST, totalPrice);
                            intent.putExtra(PaySuccActivity.EXTRA_JIFEN, payPrice);
                            
                            startActivity(intent);
                            finish();
                        } else if (json.getIntValue("code") == 99999) {
                            // Code 99999 shows the failure dialog. The codes 60004 and 60005 below
                            // open login but, unlike in requestPayInfo, leave this screen open.
                            showResultDialog(false);
                        } else if (json.getIntValue("code") == 60004
                                || json.getIntValue("code") == 60005){
                            // 跳转登录
                            LoginActivity.actionStart(PayRequestActivity.this, 1);
                        } else {
                            String msg = json.getString("msg");
                            Toast.makeText(PayRequestActivity.this, msg, Toast.LENGTH_SHORT)
                                .show();
                        }
                    }
                });
    }

    /** 显示结果 */
    private void showResultDialog(boolean succ) {
        // succ picks the success or failure layout. The window is then sized from dimension
        // resources.
        Dialog dialog = new Dialog(this, R.style.dialog_style);
        View view;
        if (succ) {
            view = LayoutInflater.from(this).inflate(R.layout.dialog_pay_succ, null);
        } else {
            view = LayoutInflater.from(this).inflate(R.layout.dialog_pay_fail, null);
        }
        dialog.setContentView(view);
        
        // Window attributes are changed after setContentView and before show, so the fixed size
        // applies from the first display.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = getResources().getDimensionPixelSize(R.dimen.x527);
        params.height = getResources().getDimensionPixelSize(R.dimen.y123);
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    /** 代付提交对话框 */
    private void showSubmitDialog() {
        // A new dialog replaces submitDialog on each tap, so the dismiss in onClick targets the
        // most recently shown one.
        submitDialog = new Dialog(this, R.style.dialog_style);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_pay_submit, null);
        submitDialog.setContentView(contentView);
        
        TextView jfView = (TextView) contentView.findViewById(R.id.tv_dialog_jifen);
        jfView.setText(String.format(getString(R.string.pay_submit_dialog_jifen), payPrice));
        TextView cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        TextView submitView = (TextView) contentView.findViewById(R.id.tv_dialog_submit);
        cancelView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        
        int padding = getResources().getDimensionPixelSize(R.dimen.x30);
        // Horizontal decor padding combined with MATCH_PARENT width leaves an x30 margin on each
        // side of an otherwise full-width dialog.
        submitDialog.getWindow().getDecorView().setPadding(padding, 0, padding, 0);
        WindowManager.LayoutParams params = submitDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        submitDialog.getWindow().setAttributes(params);
        submitDialog.show();
    }
}
