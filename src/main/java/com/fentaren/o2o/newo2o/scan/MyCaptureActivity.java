/*
 * Extends the ZXing-based capture screen with a title bar, a bottom bar and a flashlight toggle,
 * then routes each decoded text through handleDecode. The route is chosen by substring tests:
 * invite codes go to registration or a notice dialog, class sign-in URLs go to a server request,
 * and order, merchant-pay and PC-login codes open their own screens. Anything else goes to a
 * dialog that can open it as a URL. Sign-in shares state across calls: scanResult is stored before
 * requestSignIn, and onToClassDetail reads it later when the success dialog calls back. Camera
 * permission results come in through onRequestPermissionsResult, and MPermissions passes them to
 * the methods annotated with code 1.
 */
package com.fentaren.o2o.newo2o.scan;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fanwe.library.dialog.ConfirmDialog;
import com.fanwe.library.dialog.ConfirmDialogBuilder;
import com.fanwe.zxing.CaptureActivity;
import com.fanwe.zxing.CaptureActivityHandler;
import com.fanwe.zxing.FlashlightManager;
import com.google.zxing.Result;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.activity.RegistActivity;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.RequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.home.activity.PcLoginAuthActivity;
import com.fentaren.o2o.newo2o.module.scanpay.activity.ScanPayActivity;
import com.fentaren.o2o.newo2o.module.scanpay.bean.ScanPayBean;
import com.fentaren.o2o.newo2o.sxy.dialog.JoinClassSuccessDialog;
import com.fentaren.o2o.newo2o.sxy.activity.ClassDetailActivity;
import com.fentaren.o2o.newo2o.sxy.listener.CancelOrderListener;
import com.fentaren.o2o.newo2o.sxy.pay.PayRequestActivity;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.util.regex.Pattern;

public class MyCaptureActivity extends CaptureActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, CancelOrderListener {
    /**
     * Intent extra read by readExtras into finishOnClose; when the extra is absent the value is 1.
     */
    public static final String EXTRA_IS_FINISH_ACTIVITY = "extra_is_finish_activity";

    // ------------------- control ------------
    private ImageButton backButton;
    private CheckBox lightSwitch;
    /**
     * Parent-layout container that receives the inflated include_title view in initView.
     */
    public LinearLayout titleLayout;
    protected LinearLayout bottomLayout;
    private LinearLayout lightSwitchLayout;

    // ----------- object ---------------------
    private TextView titleText;
    private TextView subtitleText;
    /**
     * Replaced with a new handler each time a result dialog is cancelled, rejected or fails to
     * open a link, so that decoding restarts.
     */
    private CaptureActivityHandler captureHandler;

    // ----------- extra ----------------------
    private int finishOnClose = 1;

    public static final int SCAN_REQUEST_CODE = 10;

    /**
     * 结果
     */
    public static final String EXTRA_RESULT_SUCCESS_STRING = "extra_result_success_string";
    /**
     * 扫一扫 正则条件
     */
    private String scanOrderParam = "type=XY_SCAN_ORDER";
    private String loginStateParam = "state=applogin";//app网页登陆验证

    private String scanResult;//扫码结果 用于扫码签到跳转

    private Dialog contentDialog;
    private JoinClassSuccessDialog signInDialog;//签到成功弹窗

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermissions runs first and dispatches to the @PermissionGrant(1) or
        // @PermissionDenied(1) method through MyCaptureActivity$$PermissionProxy.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(1)
    public void requestCameraSucess() {
        Toast.makeText(MyCaptureActivity.this, "摄像头权限ok", Toast.LENGTH_LONG).show();
    }

    @PermissionDenied(1)
    public void requestCameraFailed() {
        Toast.makeText(MyCaptureActivity.this, "摄像头权限请求失败", Toast.LENGTH_LONG).show();
        // Asks again at once unless the denial is permanent, so each other denial triggers a new request with code 1.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }


    /**
     * 初始化控件
     */
    private void initView() {
        // Runs first so finishOnClose holds the intent value before any view or listener exists.
        readExtras();
        LayoutInflater inflater = getLayoutInflater();
        View viewTitle = inflater.inflate(R.layout.include_title, null);
        View viewBottom = inflater.inflate(R.layout.include_buttom, null);

        lightSwitch = (CheckBox) viewTitle.findViewById(R.id.cb_light_switch);
        lightSwitchLayout = (LinearLayout) viewTitle.findViewById(R.id.ll_light_switch);

        // These containers come from the parent capture layout, so that layout must define both
        // ids or the addView calls below throw.
        titleLayout = (LinearLayout) super.findViewById(R.id.act_capture_ll_title);
        bottomLayout = (LinearLayout) super.findViewById(R.id.act_capture_ll_bottom);

        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The same MATCH_PARENT params object fills both the title and the bottom container.
        titleLayout.addView(viewTitle, param);

        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bottomLayout.addView(viewBottom, param);

        // Looked up in the inflated title view rather than the activity, because include_title is
        // only attached through titleLayout.
        backButton = (ImageButton) viewTitle.findViewById(R.id.ib_back);

        // Must run after every view field is assigned, because each listener is set on one of
        // them.
        setListeners();
    }


    /**
     * 读取传入的数据
     */
    private void readExtras() {
        Intent intent = getIntent();
        finishOnClose = intent.getIntExtra(EXTRA_IS_FINISH_ACTIVITY, 1);
    }

    /**
     * 根据手机分辨率从dp转成px
     */
    public static int convertDIP2PX(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 away from zero before truncating, which rounds half away from zero. With
        // density 1.5, 3 dp gives 4.5+0.5=5 and -3 dp gives -4.5-0.5=-5.
        return (int) (dpValue * scale + (dpValue >= 0 ? 1 : -1) * 0.5f);
    }

    /**
     * 事件监听
     */
    private void setListeners() {
        lightSwitch.setOnCheckedChangeListener(this);
        backButton.setOnClickListener(this);
        lightSwitchLayout.setOnClickListener(this);
    }


    private void openAlbum() {
        selectImageFromAlbum();
    }


    private void closeActivity() {
        finish();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ib_back:
                finish();
                break;
            case R.id.ll_light_switch:
                // The flash handler first gets the old checked state; toggling the box then fires
                // onCheckedChanged, which calls flashHandler again with the new state.
                FlashlightManager.get().flashHandler(lightSwitch.isChecked());
                lightSwitch.setChecked(!lightSwitch.isChecked());
                break;
        }
    }

    @Override
    public void handleDecode(Result result, Bitmap bitmap) {

        final String resultString = result.getText();
        LogUtils.e("------扫描结果：" + resultString);
        // An empty result only shows a toast and opens no dialog, so no new CaptureActivityHandler
        // is created here.
        if (resultString.equals("")) {
            Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
            // Branch order decides the route, so a text containing both "?memberCode" and
            // "state=applogin" is handled as an invite code.
            if (resultString.indexOf("?memberCode") != -1) {
                //如果用户没登录
                if (!UserSessionUtil.checkLoginState()) {
                    String urlCode = resultString.substring(resultString.indexOf("=") + 1);//取后面的+1是去除“=”
                    ToastUtil.showToast(getApplicationContext(), "邀请码：" + PhoneUtils2.urlDecode(urlCode, "utf-8"));
                    RegistActivity.actionStart(MyCaptureActivity.this, PhoneUtils2.urlDecode(urlCode, "utf-8"));
                    finish();
                } else {
                    //如果用户已经登录了，显示弹窗
                    showContentDialog();
                }
            } else if (resultString.startsWith(UrlConfig.getSxyHostURL()) && resultString.indexOf("class/sign-in?") != -1) {
                // Stored before the request so onToClassDetail can read the class id after the
                // success dialog is tapped.
                scanResult = resultString;
                requestSignIn(resultString);
            } else if (resultString.contains(scanOrderParam)) {
                Intent intent = new Intent(MyCaptureActivity.this, PayRequestActivity.class);
                intent.putExtra("content",
                        PhoneUtils2.urlDecode(resultString, "utf-8"));
                startActivity(intent);
                finish();
            } else if (resultString.indexOf("wufu-business-center") != -1) {
                if (!UserSessionUtil.checkLoginState()) {
                    // Returns without finish, so the scanner stays under the login screen; the
                    // scan is not replayed after login.
                    LoginActivity.actionStart(MyCaptureActivity.this, 1);
                    return;
                }
                // Builds the payment bean from three query values of the scanned text, in the
                // order name, id, ratio.
                ScanPayActivity.actionStart(MyCaptureActivity.this, new ScanPayBean(
                        PhoneUtils.getValueByName(resultString, "supplierName"),
                        PhoneUtils.getValueByName(resultString, "supplierId"),
                        PhoneUtils.getValueByName(resultString, "integralUseRatio")
                ));
                finish();

            } else if (resultString.contains(loginStateParam)) {
                //如果用户没登录
                if (!UserSessionUtil.checkLoginState()) {
                    LoginActivity.actionStart(MyCaptureActivity.this, 1);
                    return;
                }
                PcLoginAuthActivity.actionStart(MyCaptureActivity.this, resultString);
                finish();
            } else {
                // Fallback branch: the dialog can end by cancel, by the positive button or by the
                // negative button, and each path except a successful startActivity calls
                // restartPreviewAndDecode.
                Intent intent = new Intent();
                intent.putExtra(EXTRA_RESULT_SUCCESS_STRING, resultString);
                final AlertDialog dlg = new AlertDialog.Builder(MyCaptureActivity.this).create();
                dlg.setTitle("扫描结果");
                dlg.setMessage(resultString);
                dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {
                        // Back or an outside touch cancels the dialog; a fresh handler restarts
                        // preview and decoding so another code can be scanned.
                        captureHandler = new CaptureActivityHandler(MyCaptureActivity.this, null, null);
                        captureHandler.restartPreviewAndDecode();
                    }
                });

                dlg.setButton(DialogInterface.BUTTON_POSITIVE, "打开链接", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        arg0.dismiss();
                        // Only a scheme-like prefix is checked here; whether any app can open the
                        // link is known only when startActivity runs.
                        boolean isUrl = isUrl(resultString);
                        if (!isUrl) {
                            Toast.makeText(getApplicationContext(), "该链接不是合法的URL", Toast.LENGTH_SHORT).show();
                            captureHandler = new CaptureActivityHandler(MyCaptureActivity.this, null, null);
                            captureHandler.restartPreviewAndDecode();
                        } else {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri uri = Uri.parse(resultString);
                            intent.setData(uri);
                            try {
                                startActivity(intent);
                                finish();
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(getApplicationContext(), "该链接不是合法的URL", Toast.LENGTH_SHORT).show();
                                captureHandler = new CaptureActivityHandler(MyCaptureActivity.this, null, null);
                                captureHandler.restartPreviewAndDecode();
                            }
                        }
                    }
                });

                dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        arg0.dismiss();
                        captureHandler = new CaptureActivityHandler(MyCaptureActivity.this, null, null);
                        captureHandler.restartPreviewAndDecode();
                    }
                });

                dlg.show();
            }
        }

    }


    /**
     * 扫码签到 协议
     */
    private void requestSignIn(final String url) {
        // Same login gate as the other routes: when logged out it opens LoginActivity and sends no
        // request.
        if (!UserSessionUtil.checkLoginState()) {
            LoginActivity.actionStart(MyCaptureActivity.this, 1);
            return;
        }

        // The scanned URL itself is the endpoint. onSuccess handles only the parsed body, and the
        // ToastCallback type is left to handle other outcomes.
        OkhttpUtil.postByUrl("", url, new RequestModel(true), new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String response) {

                LogUtils.e(response.toString());

                ResponseModel responseModel = JsonUtil.json2Object(response, ResponseModel.class);
                // Only code 10000 counts as a successful sign-in; any other code shows the
                // server's msg text.
                if (responseModel.getCode() == 10000) {
                    // Takes exactly one character after "class=", so ".../sign-in?class=7&t=1"
                    // yields "7".
                    showSignInDialog(url.substring(
                            url.indexOf("class=") + "class=".length(),
                            url.indexOf("class=") + "class=".length() + 1)
                    );
                } else {
                    //签到失败
                    showMessageDialog(responseModel.getMsg());
                }
            }
        });
    }

    private void showMessageDialog(String msg) {
        ConfirmDialogBuilder dialogBuilder = new ConfirmDialogBuilder(MyCaptureActivity.this);
        // With no cancel text and setCancelable(false), the confirm button is the only way out,
        // and it finishes the activity.
        dialogBuilder.setTextCancel(null).setCancelable(false);
        dialogBuilder.setTextColorCancel(0xFF000000);
        dialogBuilder.setTextColorConfirm(0xFF000000);
        dialogBuilder.setTextColorTitle(0xFF000000);
        dialogBuilder.setTextContent(msg).setTextTitle("提示");
        dialogBuilder.setmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClickConfirm(View v, ConfirmDialog dialog) {
                finish();
            }

            @Override
            public void onClickCancel(View v, ConfirmDialog dialog) {

            }

            @Override
            public void onDismiss(ConfirmDialog dialog) {

            }
        }).show();
    }


    /**
     * 签到成功弹窗
     */
    private void showSignInDialog(String classCode) {
        // The activity is passed as the listener, which is how a tap in the dialog reaches
        // onToClassDetail.
        signInDialog = new JoinClassSuccessDialog(this, this);
        Window window = signInDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_anim);  //设置窗口弹出动画
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        // The window's current attributes are changed to WRAP_CONTENT and then applied by calling
        // onWindowAttributesChanged before show.
        WindowManager.LayoutParams lp = window.getAttributes();  //获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        signInDialog.onWindowAttributesChanged(lp);
        signInDialog.show();
    }

    /**
     * 显示内容弹窗
     */
    private void showContentDialog() {
        // Shown when an already logged-in user scans an invite code; its close area dismisses the
        // dialog and finishes the scanner.
        contentDialog = new Dialog(this, R.style.dialogBase);
        View viewDialog =
                LayoutInflater.from(this).inflate(R.layout.dialog_content_scan_layout, null);
        RelativeLayout tvClose = (RelativeLayout) viewDialog.findViewById(R.id.img_closs);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentDialog.dismiss();
                finish();
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentDialog.setContentView(viewDialog, layoutParams);
        contentDialog.show();
    }


    /**
     * 检测字符串是否为合法的URL
     */
    protected boolean isUrl(String photo_path) {
        String regex = "[a-zA-z]+://[^\\s]*";
        return Pattern.compile(regex).matcher(photo_path).find();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Also reached through the lightSwitchLayout click, because that path calls setChecked.
        FlashlightManager.get().flashHandler(isChecked);
    }

    @Override
    public void onSubmit() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onCancelOrderSubmit() {

    }

    //扫码签到跳转课程详情
    @Override
    public void onToClassDetail() {
        // Reads the "class" value from scanResult and parses the part after its first "=". A value
        // of "class=15" gives 15, and "15" gives 15 because indexOf returns -1 and the +1 makes
        // the start 0; non-numeric text makes parseInt throw.
        signInDialog.dismiss();
        ClassDetailActivity.start(MyCaptureActivity.this,
                Integer.parseInt(PhoneUtils.getValueByName(scanResult, "class")
                        .substring(PhoneUtils.getValueByName(scanResult, "class").indexOf("=") + 1)));
        finish();
    }


}
