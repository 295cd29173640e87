/*
 * Runs the invitation screen. It loads the member's own invite code and stats from the server and
 * shows them. From there the user can share an invite link to WeChat, Moments or QQ, show or save
 * a QR code, change their own code, and bind another member's code. `initData` creates the timer,
 * starts `loadMemberCode` and attaches the listeners. The load response fills `memberCode`,
 * `rqCodeUrl`, `shareUrl`, `qrcodeBitmap` and `shareMedia`, and the share buttons and QR dialog
 * read these fields, so they do nothing until that response arrives. Editing the code swaps the
 * display layout for the edit layout, and a successful `updateMemberCode` rebuilds the QR code and
 * share link before swapping back.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.LogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.CustomDialog;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.mine.bean.UserInfoModel;
import com.fentaren.o2o.newo2o.module.mine.bean.InviteInfoResponse;
import com.fentaren.o2o.newo2o.sxy.view.CommonDialog;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tappable view on the screen, dispatching on the view id in
 * `onClick`.
 */
public class YaoqingActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView titleBarBack;//返回按钮

    @ViewInject(id = R.id.tv_title)
    private TextView titleText;

    @ViewInject(id = R.id.bt_right)
    private TextView rightText;

    @ViewInject(id = R.id.btn_winxin)
    private ImageView weixinButton;

    @ViewInject(id = R.id.btn_quan)
    private ImageView circleButton;

    @ViewInject(id = R.id.btn_erweima)
    private ImageView qrcodeButton;

    @ViewInject(id = R.id.btn_qq)
    private ImageView qqButton;

    @ViewInject(id = R.id.tv_people)
    private TextView peopleText;

    @ViewInject(id = R.id.tv_money)
    private TextView moneyText;

    @ViewInject(id = R.id.tv_detail)
    private TextView detailText;

    @ViewInject(id = R.id.et_bangding_code)
    private EditText bindCodeEdit;

    @ViewInject(id = R.id.btn_bangding)
    private Button bindButton;

    @ViewInject(id = R.id.scroll_view)
    private NestedScrollView scrollView;

    @ViewInject(id = R.id.rl_yq_code_show)
    private RelativeLayout codeShowLayout;

    @ViewInject(id = R.id.tv_yq_code)
    private TextView codeText;

    @ViewInject(id = R.id.tv_edit)
    private TextView editLabel;

    @ViewInject(id = R.id.rl_yq_code_edit)
    private RelativeLayout codeEditLayout;

    @ViewInject(id = R.id.edit_yq_code)
    private EditText codeEdit;

    @ViewInject(id = R.id.tv_edit_yq_code_tip)
    private TextView codeTipText;

    @ViewInject(id = R.id.tv_commit)
    private TextView commitText;

    @ViewInject(id = R.id.ll_code)
    private LinearLayout codeLayout;

    @ViewInject(id = R.id.ll_root)
    private LinearLayout rootLayout;

    /**
     * The code currently on the server. `CodeTextWatcher` compares the edit field against it to
     * decide whether the user has changed anything.
     */
    private String memberCode = "";
    /**
     * Base address for the QR code content; it is empty until `loadMemberCode` fills it from the
     * response.
     */
    private String rqCodeUrl = "";
    /**
     * Fallback share base, replaced only when the load response carries a non-null share URL.
     */
    private String shareUrl = "http://www.portal.example";
    /**
     * Keyboard state seen on the previous layout pass, so the scroll runs once each time the
     * keyboard appears rather than on every layout.
     */
    private boolean keyboardShown = false;

    /**
     * Stays null until a share link has been built, and each share button checks for null first.
     */
    private UMWeb shareMedia;//分享

    /**
     * Not read anywhere on this screen.
     */
    private CustomDialog customDialog;
    /**
     * Plain QR code produced after a code update, before the logo is drawn over it.
     */
    private Bitmap codeBitmap;
    private Bitmap qrcodeBitmap;
    private static final int REQUEST_LOGIN = 1;
    private Dialog dialog;
    private View qrcodeView;//二维码弹出View
    /**
     * Name shown in the QR dialog when the session has no user or the nickname is empty.
     */
    private String defaultNickname = "星河会员";
    /**
     * `Timer` tasks run on the timer's own background thread, not on the main thread.
     */
    private Timer timer;
    /**
     * Latch set the first time the edited text differs from `memberCode`. It is never reset, so
     * the commit button stays visible after that.
     */
    private boolean codeEdited = false;
    private int memberCodeFlag;

    /*分享监听*/
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtils.e("分享 onStart..");
        }


        @Override
        public void onResult(SHARE_MEDIA platform) {
            //这里的platform是当前的平台类型，标识是哪个平台的分享回调
            LogUtil.d("platplatform" + platform);
            LogUtils.e("分享 onResult..");
        }


        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                LogUtil.d("throwthrow:" + t.getMessage());
            }
            LogUtils.e("分享 onError..");

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogUtils.e("分享 oncancel..");
        }


    };

    /**
     * Starts this screen with a plain intent that carries no extras.
     */
    public static void actionStart(Context mContext) {
        Intent intent = new Intent(mContext, YaoqingActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_yaoqing_layout;
    }

    @Override
    protected void initData() {
        // The timer must exist before bindListeners, because showCodeEdit schedules a task on it.
        timer = new Timer();
        // Returns at once; the views and fields are filled later, in the request callback.
        loadMemberCode();
        titleText.setText(R.string.str_yaoqing);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("规则");
        bindListeners();
    }

    /**
     * Both share paths rebuild the web share object from a full URL that ends in
     * `?memberCode=<code>`, always with the same title, description and app icon thumbnail.
     */
    private void buildShareMedia(String url) {
        shareMedia = new UMWeb(url);
        shareMedia.setTitle("欢迎您加入星河联盟");
        shareMedia.setDescription("全球零投入养老模式倡导者");
        shareMedia.setThumb(new UMImage(this, R.mipmap.icon));
    }


    private void bindListeners() {
        titleBarBack.setOnClickListener(this);
        rightText.setOnClickListener(this);
        commitText.setOnClickListener(this);
        editLabel.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
        circleButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qrcodeButton.setOnClickListener(this);
        detailText.setOnClickListener(this);
        codeEdit.addTextChangedListener(new CodeTextWatcher());
        codeEdit.setFilters(new InputFilter[]{new CodeInputFilter()});
        bindButton.setOnClickListener(this);
        // Detects the soft keyboard by comparing the root view height with the window's visible
        // frame after each layout change.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootLayout.getRootView().getHeight();
                // For example, a root height of 1920 with a visible frame from 0 to 1100 gives
                // 1920 - 1100 = 820, which is more than 200 pixels, so the keyboard is taken as
                // shown.
                int keyHeight = screenHeight - (r.bottom - r.top);

                if (keyHeight > 200) {
                    // The scroll is scheduled only on the change from hidden to shown, which
                    // avoids repeated scrolls while the keyboard stays open.
                    if (keyboardShown == false) {
                        scheduleScroll();
                    }
                    keyboardShown = true;
                } else {
                    keyboardShown = false;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back://返回
                finish();
                break;

            case R.id.bt_right://规则
                openRules();
                break;

            case R.id.btn_winxin://微信
                // Share taps are ignored until `shareMedia` has been built by a load or update
                // response.
                if (shareMedia != null) {
                    new ShareAction(YaoqingActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(shareMedia)
                            .setCallback(shareListener)
                            .share();
                }
                break;

            case R.id.btn_quan://朋友圈
                if (shareMedia != null) {
                    new ShareAction(YaoqingActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withMedia(shareMedia)
                            .setCallback(shareListener)
                            .share();
                }
                break;

            case R.id.btn_erweima://二维码
                // On API 23 and up the dialog is not shown here. It appears later in
                // `onRequestPermissionsResult`, and only if every requested permission comes back
                // granted. Below 23 it opens immediately.
                if (Build.VERSION.SDK_INT >= 23) {
                    // This value must match the request code checked in
                    // `onRequestPermissionsResult`.
                    int REQUEST_CODE_CONTACT = 123;
                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                    };
                    //验证是否许可权限
                    ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_CONTACT);
                } else {
                    showQrcodeDialog();
                }

                break;
            case R.id.btn_qq://QQ
                if (shareMedia != null) {
                    new ShareAction(YaoqingActivity.this).setPlatform(SHARE_MEDIA.QQ)
                            .withMedia(shareMedia)
                            .setCallback(shareListener)
                            .share();
                }
                break;

            case R.id.tv_detail:
                doNothing();
                break;

            //提交绑定的邀请码
            case R.id.btn_bangding:
                // The bind request is sent only when at least one of the three `PhoneUtils2`
                // checks accepts the text; otherwise a hint toast is shown.
                if (isValidInput(bindCodeEdit.getText().toString())) {
                    bindRecommendCode();
                } else {
                    ToastUtil.showToast(this, getResources().getString(R.string.yaoqing_code_hint));
                }
                break;

            case R.id.tv_edit:
                showCodeEdit();
                break;

            case R.id.tv_commit:
                // Only blank or whitespace-only input is rejected here; the text sent to the
                // server is read again in `updateMemberCode`.
                if (!codeEdit.getText().toString().trim().equals("")) {
                    updateMemberCode();
                } else {
                    ToastUtil.showToast(this, "邀请码不能为空");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns true if any one check passes. The checks are joined with `||`, so evaluation stops
     * at the first one that passes.
     */
    private boolean isValidInput(String inputStr) {
        return PhoneUtils2.mailCheck(inputStr) || PhoneUtils2.phoneNumCheck(inputStr) || PhoneUtils2.isNumer(inputStr);
    }

    /**
     * Shows a message with a single OK button that only dismisses the dialog; both outcomes of the
     * bind request use it.
     */
    private void showTipDialog(String tips) {
        final CommonDialog dialog = new CommonDialog(this, false);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_tips, null);
        TextView canelTxt = view.findViewById(R.id.tv_msg);
        canelTxt.setText(tips);
        TextView updateTxt = view.findViewById(R.id.tv_ok);
        updateTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    private void openRules() {
        YaoqingguizeActivity.actionStart(this);
    }

    /**
     * Hides the display row and shows the edit row, with the cursor placed at the end of the
     * current text.
     */
    private void showCodeEdit() {
        codeShowLayout.setVisibility(View.GONE);
        codeEditLayout.setVisibility(View.VISIBLE);
        codeEdit.requestFocus();
        codeEdit.setSelection(codeEdit.getEditableText().length());
        // After 500 ms the keyboard is requested for `codeEdit` from the timer thread; the
        // keyboard then triggers the layout listener, which scrolls the field into view.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 500);
    }

    private void scheduleScroll() {
        // Posted to the main thread, which alone may measure and scroll the views.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToEditCode();
            }
        }, 100);
    }

    /**
     * Scrolls so that the bottom of the code block moves to where the edit field's bottom was. For
     * example, if the layout bottom is at 1300 on screen and the edit bottom is at 1200, the diff
     * is 100 and the content scrolls up by 100 pixels.
     */
    private void scrollToEditCode() {
        int[] editLoc = new int[2];
        codeEdit.getLocationOnScreen(editLoc);
        int editBottomY = editLoc[1] + codeEdit.getHeight();
        int[] layoutLoc = new int[2];
        codeLayout.getLocationOnScreen(layoutLoc);
        int layoutBottomY = layoutLoc[1] + codeLayout.getHeight();
        int diff = layoutBottomY - editBottomY;
        scrollView.smoothScrollBy(0, diff);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(codeEdit, 0);
    }

    /**
     * Copies the edit text into the display label and switches back to display mode. It is called
     * only after the server has accepted the new code.
     */
    private void showCodeDisplay() {
        String str = codeEdit.getText().toString();
        codeText.setText(str);
        codeEditLayout.setVisibility(View.GONE);
        codeShowLayout.setVisibility(View.VISIBLE);
    }

    /*显示二维码弹出框*/
    private void showQrcodeDialog() {
        // Does nothing while `qrcodeBitmap` is null, which is the case until `loadMemberCode` or
        // `updateMemberCode` has succeeded.
        if (null != qrcodeBitmap) {
            // Hides the keyboard first so it does not stay open over the dialog.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView()
                        .getWindowToken(), 0);
            }
            // The dialog and its view are kept in fields because the save click listener below
            // dismisses the dialog and captures the view.
            dialog = new Dialog(YaoqingActivity.this, R.style.dialog_style);
            LayoutInflater inflate = getLayoutInflater();
            qrcodeView = inflate.inflate(R.layout.my_qrcode, null);
            TextView nameText = qrcodeView.findViewById(R.id.tv_name);

            UserInfoModel info = UserSessionUtil.getUserInfo();

            String nickname = null;

            if (null != info) {
                nickname = info.getNickName();
            }
            nameText.setText(TextUtils.isEmpty(nickname) ? defaultNickname : nickname);
            ImageView qrcodeImageView = qrcodeView.findViewById(R.id.iv_qrcode);
            qrcodeImageView.setImageBitmap(qrcodeBitmap);


            // 点击保存二维码图片
            LinearLayout saveQrcodeLayout = qrcodeView.findViewById(R.id.ll_save_img);
            saveQrcodeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file is named after the current time in milliseconds, so saves made at
                    // different moments get different names.
                    String fileName = System.currentTimeMillis() + ".jpg";
                    qrcodeView.setDrawingCacheEnabled(true);
                    //获取截图
                    qrcodeView.buildDrawingCache();
                    // Captures the whole dialog content, including the nickname and the QR image.
                    // It copies the cache into a new bitmap so the image survives
                    // `destroyDrawingCache` below.
                    Bitmap bitmap = Bitmap.createBitmap(qrcodeView.getDrawingCache(true));
                    //保存图片
                    PhoneUtils2.saveImageToGallery(YaoqingActivity.this, bitmap, fileName);
                    ToastUtil.showToast(YaoqingActivity.this, R.string.save_img_succ);
                    dialog.dismiss();
                    //销毁
                    qrcodeView.destroyDrawingCache();
                    qrcodeView.setDrawingCacheEnabled(false);
                }
            });
            dialog.setContentView(qrcodeView);
            dialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 所有权限都通过才显示二维码
        if (requestCode == 123 && grantResults.length > 0) {
            // The flag ends true only when every entry is granted. For example, `[granted, denied,
            // granted]` stops at the second entry with `false`, so no dialog appears.
            boolean flag = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    flag = false;
                    break;
                } else {
                    flag = true;
                }
            }
            if (flag) {
                showQrcodeDialog();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from login reloads the code; every other result is handed to the
        // share SDK.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            loadMemberCode();
        } else {
            //友盟分享
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's resources for this activity when the screen is destroyed.
        UMShareAPI.get(this).release();
    }

    private void loadMemberCode() {
        MyRequestModel model = new MyRequestModel();
        // The user id is read from the session, so the request assumes a session is present.
        model.put("userId", UserSessionUtil.getAuth().getUserId());

        OkhttpUtil.post("/userCenter/member/v1/getMemberCode",
                model,
                new OkhttpUtil.OkhttpCallback() {
                    @Override
                    public void onStart() {
                        ProgressDialogUtil.showProgressDialog("加载中...");
                    }

                    @Override
                    public void onFinish() {
                        ProgressDialogUtil.dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtils.e("获取邀请码 : " + response);
                        // A response that cannot be parsed leaves the `model` null, and then
                        // nothing on the screen changes.
                        InviteInfoResponse model = JsonUtil.json2Object(response, InviteInfoResponse.class);
                        if (null != model) {
                            int code = model.getCode();
                            // Only code 10000 fills the screen. 60004 and 60005 log the user out,
                            // and any other code shows the server message as a toast.
                            if (code == 10000) {
                                memberCodeFlag = model.getData().getMemberCodeFlag();
                                String recommendCode = model.getData().getRecommendCode();
                                // A non-empty recommender code locks the bind field and the bind
                                // button, so a second bind cannot be submitted.
                                if (null != recommendCode && recommendCode.length() > 0) {
                                    bindCodeEdit.setText(recommendCode);
                                    bindCodeEdit.setEnabled(false);
                                    bindButton.setEnabled(false);
                                }
                                // `memberCode` is set before `codeEdit`'s text, so the watcher
                                // sees matching text and does not reveal the commit button.
                                memberCode = model.getData().getMemberCode();
                                codeText.setText(memberCode);
                                codeEdit.setText(memberCode);
                                peopleText.setText("" + model.getData().getInviteNum());
                                moneyText.setText("" + model.getData().getAllShareBalance());
                                rqCodeUrl = model.getData().getRqCodeUrl();
                                if (model.getData().getShareUrl() != null) {
                                    shareUrl = model.getData().getShareUrl();
                                }
                                // The member code is URL-encoded with UTF-8 inside the QR content,
                                // while the share link at the next step appends it raw. For
                                // example, code `AB12` with base `R` gives `R?memberCode=AB12`.
                                qrcodeBitmap = PhoneUtils2.generateBitmap(rqCodeUrl + "?memberCode=" +
                                        PhoneUtils2.urlEncode(memberCode, "utf-8"), 400, 400, false);
                                buildShareMedia(shareUrl + "?memberCode=" + memberCode);
                            } else if (code == 60005 || code == 60004) {
                                UserSessionUtil.loginOut();
                                App.getApplication().exitApp(true);
                                LoginActivity.actionStart(YaoqingActivity.this, 0);
                                EventBus.getDefault().postSticky(
                                        new EventMessage(
                                                EnumEventTag.LOGOUT.ordinal(),
                                                null));
                                finish();
                            } else {
                                ToastUtil.showToast(YaoqingActivity.this, model.getMsg());
                            }
                        }
                    }
                });
    }

    private void updateMemberCode() {
        MyRequestModel model = new MyRequestModel();
        model.put("userId", UserSessionUtil.getAuth().getUserId());
        // Sends the text exactly as typed, without trimming.
        model.put("memberCode", codeEdit.getText().toString());
        OkhttpUtil.post("/userCenter/member/v1/updateMemberCode",
                model,
                new OkhttpUtil.OkhttpCallback() {
                    @Override
                    public void onStart() {
                        ProgressDialogUtil.showProgressDialog("加载中...");
                    }

                    @Override
                    public void onFinish() {
                        ProgressDialogUtil.dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtils.e("修改邀请码 : " + response);
                        ResponseModel model = JsonUtil.json2Object(response, ResponseModel.class);
                        if (null != model) {
                            int code = model.getCode();
                            if (code == 10000) {
                                // Rebuilds the QR code from the newly accepted code, using the
                                // `rqCodeUrl` stored by the last load.
                                codeBitmap = PhoneUtils2.generateBitmap(rqCodeUrl + "?memberCode=" +
                                        PhoneUtils2.urlEncode(codeEdit.getText().toString(), "utf-8"), 400, 400);
                                Bitmap iconBitMap = BitmapFactory.decodeResource
                                        (getResources(), R.mipmap.icon);
                                // The updated QR code gets the app icon drawn over it, while the
                                // one built at load time does not pass through `addLogoToErweima`.
                                qrcodeBitmap = PhoneUtils2.addLogoToErweima(codeBitmap, iconBitMap);
                                buildShareMedia(shareUrl + "?memberCode=" + codeEdit.getText().toString());
                                // Returns to display mode only on code 10000, so a rejected code
                                // leaves the edit row open for another try.
                                showCodeDisplay();
                                ToastUtil.showToast(YaoqingActivity.this, model.getMsg());
                            } else if (code == 60005 || code == 60004) {
                                UserSessionUtil.loginOut();
                                App.getApplication().exitApp(true);
                                LoginActivity.actionStart(YaoqingActivity.this, 0);
                                EventBus.getDefault().postSticky(
                                        new EventMessage(
                                                EnumEventTag.LOGOUT.ordinal(),
                                                null));
                                finish();
                            } else {
                                ToastUtil.showToast(YaoqingActivity.this, model.getMsg());
                            }
                        }
                    }
                });
    }

    private void bindRecommendCode() {
        MyRequestModel model = new MyRequestModel();
        model.put("userId", UserSessionUtil.getAuth().getUserId());
        model.put("recommendCode", bindCodeEdit.getText().toString());
        // Submits another member's code as this user's recommender; `onClick` has already checked
        // the text with `isValidInput`.
        OkhttpUtil.post("/userCenter/member/v1/recommendCode/bind",
                model,
                new OkhttpUtil.OkhttpCallback() {
                    @Override
                    public void onStart() {
                        ProgressDialogUtil.showProgressDialog("加载中...");
                    }

                    @Override
                    public void onFinish() {
                        ProgressDialogUtil.dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtils.e("绑定邀请人邀请码：" + response);
                        try {
                            // Parses the response with `JSONObject` directly rather than
                            // `JsonUtil`, and reads the fields with `optInt` and `optString`.
                            // Malformed JSON is caught, logged, and no dialog is shown.
                            JSONObject obj = new JSONObject(response);
                            String tips;
                            // On code 10000 the bind controls are locked, the same as when the
                            // load response carries a recommender code; any other code shows the
                            // server's `msg` in the tip dialog.
                            if (obj.optInt("code") == 10000) {
                                bindCodeEdit.setEnabled(false);
                                bindButton.setEnabled(false);
                                tips = "邀请码绑定成功";

                            } else {
                                tips = obj.optString("msg");
                            }

                            showTipDialog(tips);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void doNothing() {

    }

    /**
     * Rejects an entire inserted chunk if it contains any listed ASCII or full-width punctuation
     * character.
     */
    private class CodeInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // The pattern is compiled again on every call to `filter`.
            Pattern p = Pattern.compile("[`~!@#$%^&*()+=|{}\':;\',\\[\\].<>/?~！@#￥%……&*（ ）——+|{}【】‘；：”“’。，、？]");
            Matcher m = p.matcher(source.toString());
            // Returning an empty string drops the insertion, and returning `null` keeps it
            // unchanged. Pasting `ab#c`, for example, inserts nothing, because `#` is in the set.
            if (m.find()) {
                return "";
            } else {
                return null;
            }
        }
    }

    private class CodeTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs once, on the first change that leaves the text different from `memberCode`. It
            // swaps the tip for the commit button, and editing back to the original text does not
            // hide the button again.
            if (!codeEdited && !s.toString().equals(memberCode)) {
                codeTipText.setVisibility(View.GONE);
                commitText.setVisibility(View.VISIBLE);
                codeEdited = true;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
