/*
 * Account settings screen that shows the signed-in user's cached profile (avatar, id, nickname,
 * sex, phone, real-name status), the inviter code and a member QR code, and sends each row tap to
 * its editing screen. Every profile repaint goes through refreshUserInfo, which reads
 * UserSessionUtil's cached user info. It runs on init, after nickname or refresh results, after
 * sex changes, on the avatar-change event, and after requestUserInfo refreshes the cache on
 * restart. requestMemberCode fetches the inviter code and builds the QR bitmap that
 * showQrCodeDialog needs. Avatar changes run pick image, then a square UCrop crop, then
 * ResultActivity.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.LogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.response.UserInfoResponseModel;
import com.fentaren.o2o.newo2o.module.mine.bean.UserInfoModel;
import com.fentaren.o2o.newo2o.module.mine.bean.InviteInfoResponse;
import com.fentaren.o2o.newo2o.module.mine.view.SexPopupWindow;
import com.fentaren.o2o.newo2o.module.shopCart.activity.AuthenticateActivity;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class AccountManagerActivity extends BaseMineActivity implements View.OnClickListener {

    /**
     * Base name of the cropped avatar file in the cache directory; cropImage appends ".png", so
     * every crop writes to the same file.
     */
    private static final String CROP_IMAGE_NAME = "SampleCropImage";

    /**
     * These codes share one onActivityResult switch with REQUEST_CODE_PICK_IMAGE,
     * REQUEST_CODE_INVITER and UCrop.REQUEST_CROP, so every value must stay distinct.
     */
    public static final int REQUEST_CODE_NICKNAME = 2002;
    public static final int REQUEST_CODE_REFRESH = 2003;

    @ViewInject(id = R.id.rl_qrcode)
    private RelativeLayout qrCodeLayout;

    @ViewInject(id = R.id.rl_inviter)
    private RelativeLayout inviterLayout;

    @ViewInject(id = R.id.tv_inviter_name)
    private TextView inviterNameText;

    /**
     * The dialog and its view are rebuilt on each open and kept in fields so the save listener can
     * capture the view and dismiss the dialog.
     */
    private Dialog qrCodeDialog;
    private View qrCodeView;

    /**
     * Null until requestMemberCode gets code 10000; while null, showQrCodeDialog only shows an
     * error toast.
     */
    private Bitmap qrCodeBitmap;

    /**
     * Holds the inviter code from the server or from AddInviterActivity's result and is passed
     * back to that screen, which locks its input when the value is non-empty.
     */
    private String inviterName;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, AccountManagerActivity.class);
        context.startActivity(intent);
    }

    /**
     * The phone and password screens are started without a result, so profile changes made there
     * are picked up by refetching here whenever the activity comes back from the stopped state.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        requestUserInfo();
    }

    /**
     * Kept apart from the public request codes, but still checked in the same onActivityResult
     * switch.
     */
    private final static int REQUEST_CODE_PICK_IMAGE = 1; //选择图片
    private final static int REQUEST_CODE_INVITER = 2; //填写邀请信息

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;

    @ViewInject(id = R.id.tv_title)
    private TextView titleText;

    @ViewInject(id = R.id.tv_user_id)
    private TextView userIdText;

    @ViewInject(id = R.id.tv_nickname)
    private TextView nicknameText;

    @ViewInject(id = R.id.rl_nickname)
    private RelativeLayout nicknameLayout;

    @ViewInject(id = R.id.tv_sex)
    private TextView sexText;

    @ViewInject(id = R.id.rl_sex)
    private RelativeLayout sexLayout;

    @ViewInject(id = R.id.tv_phone)
    private TextView phoneText;

    @ViewInject(id = R.id.rl_phone)
    private RelativeLayout phoneLayout;

    @ViewInject(id = R.id.tv_password)
    private TextView passwordText;

    @ViewInject(id = R.id.rl_password)
    private RelativeLayout passwordLayout;

    @ViewInject(id = R.id.iv_head)
    private CircleImageView avatarImage;

    @ViewInject(id = R.id.ll_parent)
    private LinearLayout rootLayout;

    @ViewInject(id = R.id.tv_change_img)
    private TextView changeImageText;

    @ViewInject(id = R.id.tv_idcard)
    private TextView idCardText;

    @ViewInject(id = R.id.tv_idcard_done)
    private TextView idCardDoneText;

    @ViewInject(id = R.id.rl_idcard)
    private RelativeLayout idCardLayout;

    /**
     * Name shown on the QR card when the cached nickname is null or empty.
     */
    private String defaultNickname = "示例会员";

    @Override
    protected int getLayoutId() {
        return R.layout.act_account_manager_layout;
    }

    @Override
    protected void initViews() {
        titleText.setText(R.string.str_account_manager);

        // The profile is filled from cache right away, then listeners are bound, and the
        // member-code request runs last; the QR dialog stays unavailable until that request
        // succeeds.
        refreshUserInfo();
        bindClickListeners();
        requestMemberCode();
    }

    private void refreshUserInfo() {
        UserInfoModel userInfoModel = UserSessionUtil.getUserInfo();
        if (userInfoModel == null) {
            return;
        }
        // A sex of -1 means unknown; an empty string keeps -1, and any other value must parse as
        // an integer or parseInt throws NumberFormatException.
        int sex = -1;
        if (!userInfoModel.getSex().equals("")) {
            sex = Integer.parseInt(userInfoModel.getSex());
        }
        // With no avatar URL, a placeholder is chosen by sex: 0 gives the woman icon, any positive
        // value the other icon, and -1 the neutral one. For example, sex "1" loads
        // user_avatar_mam.
        if (userInfoModel.getHeaderImgUrl() == null || userInfoModel.getHeaderImgUrl().equals("")) {
            Glide.with(getApplicationContext())
                    .load(sex >= 0 ? (sex == 0 ? R.mipmap.user_avatar_woman : R.mipmap.user_avatar_mam) : R.mipmap.user_avatar)
                    .into(avatarImage);
        } else {
            Glide.with(getApplicationContext())
                    .load(userInfoModel.getHeaderImgUrl())
                    .into(avatarImage);
        }

        userIdText.setText(userInfoModel.getAppId());
        nicknameText.setText(userInfoModel.getNickName());
        // Uses the same mapping as the avatar: 0 shows 女, any positive value 男, and -1 保密.
        sexText.setText(sex >= 0 ? (sex == 0 ? "女" : "男") : "保密");
        // An empty mobile shows the bind prompt; otherwise the number is shown as formatted by
        // PhoneUtils.dealWithPhone.
        phoneText.setText(TextUtils.isEmpty(userInfoModel.getMobile()) ? "绑定手机" : PhoneUtils.dealWithPhone(userInfoModel.getMobile()));
        passwordText.setText("修改");

        refreshRealNameStatus();
    }

    /**
     * Reads the session again rather than taking the caller's model, so it can also be called on
     * its own.
     */
    private void refreshRealNameStatus() {
        UserInfoModel userInfoModel = UserSessionUtil.getUserInfo();
        if (userInfoModel == null) {
            return;
        }
        String realNameAuditStatus = userInfoModel.getRealNameAuditStatus();
        if (realNameAuditStatus == null) {
            return;
        }
        // Status "1" shows the unverified prompt in idCardText. Statuses "2" to "5" hide it and
        // show the matching label in idCardDoneText. Null or any other value leaves both views as
        // they were.
        if (realNameAuditStatus.equals("1")) {
            idCardText.setText(R.string.real_name_auth_no);
            idCardDoneText.setVisibility(View.GONE);
            idCardText.setVisibility(View.VISIBLE);
        } else if (realNameAuditStatus.equals("2")) {
            idCardDoneText.setText(R.string.real_name_auth_succ);
            idCardDoneText.setVisibility(View.VISIBLE);
            idCardText.setVisibility(View.GONE);
        } else if (realNameAuditStatus.equals("3")) {
            idCardDoneText.setText(R.string.real_name_auth_ing);
            idCardDoneText.setVisibility(View.VISIBLE);
            idCardText.setVisibility(View.GONE);
        } else if (realNameAuditStatus.equals("4")) {
            idCardDoneText.setText(R.string.real_name_auth_fail);
            idCardDoneText.setVisibility(View.VISIBLE);
            idCardText.setVisibility(View.GONE);
        } else if (realNameAuditStatus.equals("5")) {
            idCardDoneText.setText(R.string.real_name_auth_cancel);
            idCardDoneText.setVisibility(View.VISIBLE);
            idCardText.setVisibility(View.GONE);
        }
    }

    /**
     * Both the phone row and the phone text get this listener; onClick handles both with the same
     * logic.
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        changeImageText.setOnClickListener(this);
        idCardLayout.setOnClickListener(this);
        qrCodeLayout.setOnClickListener(this);
        inviterLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_img:
                pickImage();
                break;
            case R.id.rl_qrcode:
                showQrCodeDialog();
                break;
            case R.id.rl_inviter:
                AddInviterActivity.actionStart(this, REQUEST_CODE_INVITER, inviterName);
                break;
            case R.id.rl_idcard:
                AuthenticateActivity.actionStart(this);
                break;
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.rl_nickname:
                startActivityForResult(new Intent(this, ChangeNickNameActivity.class), REQUEST_CODE_NICKNAME);
                break;
            case R.id.rl_sex:
                // The anonymous subclass repaints the profile from the session cache when the
                // popup reports a sex change.
                new SexPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {

                    @Override
                    protected void onSexUpdated() {
                        refreshUserInfo();
                    }
                }.show(rootLayout);
                break;
            case R.id.rl_phone:
                Intent intent;
                if (isEmailAccount() && UserSessionUtil.getUserInfo() != null && TextUtils.isEmpty(UserSessionUtil.getUserInfo().getMobile())) {
                    intent = new Intent(this, RegisterTransferCodeActivity.class);
                } else {
                    intent = new Intent(this, DealWithPhoneActivity.class);
                }
                Bundle bundle = new Bundle();
                if (isEmailAccount() && UserSessionUtil.getUserInfo() != null && TextUtils.isEmpty(UserSessionUtil.getUserInfo().getMobile())) {
                    bundle.putInt("isBandPhone", 0);
                } else {
                    if (UserSessionUtil.getUserInfo() != null && !TextUtils.isEmpty(UserSessionUtil.getUserInfo().getMobile())) {
                        bundle.putInt("isBandPhone", 0);
                        bundle.putString("phone", UserSessionUtil.getUserInfo().getMobile());
                    } else {
                        bundle.putInt("isBandPhone", 1);
                    }
                }
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            // Repeats the rl_phone branch exactly; a change to one must be copied to the other.
            case R.id.tv_phone:
                Intent intent2;
                if (isEmailAccount() && UserSessionUtil.getUserInfo() != null && TextUtils.isEmpty(UserSessionUtil.getUserInfo().getMobile())) {
                    intent2 = new Intent(this, RegisterTransferCodeActivity.class);
                } else {
                    intent2 = new Intent(this, DealWithPhoneActivity.class);
                }
                Bundle bundle2 = new Bundle();
                if (isEmailAccount() && UserSessionUtil.getUserInfo() != null && TextUtils.isEmpty(UserSessionUtil.getUserInfo().getMobile())) {
                    bundle2.putInt("isBandPhone", 0);
                } else {
                    if (UserSessionUtil.getUserInfo() != null && !TextUtils.isEmpty(UserSessionUtil.getUserInfo().getMobile())) {
                        bundle2.putInt("isBandPhone", 0);
                        bundle2.putString("phone", UserSessionUtil.getUserInfo().getMobile());
                    } else {
                        bundle2.putInt("isBandPhone", 1);
                    }
                }
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;
            // This case has no break and falls into default, which only breaks, so nothing else
            // runs.
            case R.id.rl_password:
                ChangePassActivity.actionStart(this);
            default:
                break;
        }
    }

    /**
     * Returns true only when a session user exists, its account is non-null, and
     * PhoneUtils2.mailCheck accepts that account.
     */
    private boolean isEmailAccount() {
        if (UserSessionUtil.getUserInfo() == null) {
            return false;
        }
        if (UserSessionUtil.getUserInfo().getAccount() == null) {
            return false;
        }
        if (PhoneUtils2.mailCheck(UserSessionUtil.getUserInfo().getAccount())) {
            return true;
        }
        return false;
    }

    /**
     * Builds a fresh dialog and view on each call from the current nickname and the bitmap already
     * generated.
     */
    private void showQrCodeDialog() {
        if (qrCodeBitmap != null) {
            qrCodeDialog = new Dialog(this, R.style.dialog_style);
            LayoutInflater inflater = getLayoutInflater();
            qrCodeView = inflater.inflate(R.layout.my_qrcode, null);
            TextView namePhone = (TextView) qrCodeView.findViewById(R.id.tv_name);
            UserInfoModel userInfo = UserSessionUtil.getUserInfo();
            String nickname = userInfo == null ? null : userInfo.getNickName();
            namePhone.setText(TextUtils.isEmpty(nickname) ? defaultNickname : nickname);
            ImageView qrCode = (ImageView) qrCodeView.findViewById(R.id.iv_qrcode);
            qrCode.setImageBitmap(qrCodeBitmap);

            final LinearLayout saveImage = (LinearLayout) qrCodeView.findViewById(R.id.ll_save_img);
            saveImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The save button is hidden so it is left out of the captured image, then
                    // shown again once the capture is done.
                    saveImage.setVisibility(View.INVISIBLE);
                    // The file name comes from the current time in milliseconds, so saves made in
                    // different milliseconds get different names.
                    String pic_name = System.currentTimeMillis() + ".jpg";
                    qrCodeView.setDrawingCacheEnabled(true); //将界面转化成bitmap
                    qrCodeView.buildDrawingCache();
                    // createBitmap copies the drawing cache, so the copy stays valid after
                    // destroyDrawingCache runs below.
                    Bitmap bitmap = Bitmap.createBitmap(qrCodeView.getDrawingCache(true));
                    PhoneUtils2.saveImageToGallery(AccountManagerActivity.this, bitmap, pic_name); //保存图片
                    ToastUtil.showToast(AccountManagerActivity.this, R.string.save_img_succ);
                    qrCodeDialog.dismiss();
                    // Releases and disables the cache so later draws of this view don't keep
                    // rebuilding it.
                    qrCodeView.destroyDrawingCache();
                    qrCodeView.setDrawingCacheEnabled(false);
                    saveImage.setVisibility(View.VISIBLE);
                }
            });

            qrCodeDialog.setContentView(qrCodeView);
            qrCodeDialog.show();
        } else {
            ToastUtil.showToast(this, R.string.qrcode_gen_error);
        }
    }

    /**
     * Posts the user id to get the member and inviter codes, with a progress dialog shown from
     * start to finish. A null parse result does nothing. Code 10000 stores the inviter code and
     * builds the QR bitmap. Codes 60004 and 60005 end the session. Any other code shows the server
     * message.
     */
    private void requestMemberCode() {
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("userId", UserSessionUtil.getAuth().getUserId());
        OkhttpUtil.post("/userCenter/member/v1/getMemberCode", requestModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.e("获取邀请码 : " + result);
                InviteInfoResponse response = JsonUtil.json2Object(result, InviteInfoResponse.class);
                if (response != null) {
                    int code = response.getCode();
                    if (code == 10000) {
                        inviterName = response.getData().getRecommendCode();
                        // A non-empty inviter code clears the label text; a null or empty one
                        // shows the no-inviter string.
                        if (inviterName != null && inviterName.length() > 0) {
                            inviterNameText.setText("");
                        } else {
                            inviterNameText.setText(R.string.no_yaoqingren);
                        }
                        String memberCode = response.getData().getMemberCode();
                        String rqCodeUrl = response.getData().getRqCodeUrl();
                        //对会员码进行URL编码
                        String md5Code = PhoneUtils2.urlEncode(memberCode, "utf-8");
                        //拼接二维码内容的url
                        String url = rqCodeUrl + "?memberCode=" + md5Code;
                        // The QR content is the returned URL plus the encoded member code,
                        // rendered as a 400 by 400 bitmap.
                        qrCodeBitmap = PhoneUtils2.generateBitmap(url, 400, 400, false);
                    } else if (code == 60005 || code == 60004) {
                        // For 60004 and 60005 the session is cleared first, then the app exits,
                        // the login screen opens, and a sticky LOGOUT event is posted so
                        // subscribers registered later still receive it.
                        UserSessionUtil.loginOut();
                        App.getApplication().exitApp(true);
                        LoginActivity.actionStart(AccountManagerActivity.this, 0);
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.LOGOUT.ordinal(),null));
                    } else {
                        ToastUtil.showToast(AccountManagerActivity.this, response.getMsg());
                    }
                }
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    /**
     * Refreshes the cached profile on restart; only a code-10000 response overwrites the session
     * data.
     */
    private void requestUserInfo() {
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("uid", UserSessionUtil.getAuth().getUserId());
        OkhttpUtil.post("/userCenter/member/v2/memberInfo", requestModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("个人信息: " + result);
                UserInfoResponseModel responseModel = JsonUtil.json2Object(result, UserInfoResponseModel.class);
                if (responseModel != null) {
                    int code = responseModel.getCode();
                    if (code == 10000) {
                        UserSessionUtil.saveUserInfo(responseModel.getData());
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Repainting after the request ends, rather than only on success, redraws the
                // screen from the current cache even when the response code isn't 10000.
                refreshUserInfo();
            }
        });
    }

    /**
     * Asks for any openable image through a chooser; the result comes back under
     * REQUEST_CODE_PICK_IMAGE and goes to cropImage.
     */
    private void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_picture)),
                REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * Crops to a 1:1 ratio, at most 500 by 500 pixels, into SampleCropImage.png in the cache
     * directory; the result returns under UCrop.REQUEST_CROP.
     */
    private void cropImage(@NonNull Uri imageUri) {
        String destinationFileName = CROP_IMAGE_NAME;
        destinationFileName += ".png";
        UCrop uCrop = UCrop.of(imageUri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        uCrop.withAspectRatio(1, 1);
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        // Bitmap.compress ignores the quality setting for lossless PNG, so 90 has no effect on the
        // output.
        options.setCompressionQuality(90);
        uCrop.withOptions(options);
        uCrop.withMaxResultSize(500, 500).start(AccountManagerActivity.this);
    }

    /**
     * A cropped URI is passed on to ResultActivity; without one, only a toast is shown.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            ResultActivity.startWithUri(AccountManagerActivity.this, resultUri);
        } else {
            Toast.makeText(AccountManagerActivity.this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the crop error's message when UCrop supplies a Throwable, and a generic toast
     * otherwise.
     */
    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("AccountManagerActivity", "handleCropError: ", cropError);
            Toast.makeText(AccountManagerActivity.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(AccountManagerActivity.this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results go through this switch; a crop failure arrives with
        // UCrop.RESULT_ERROR and is handled after it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PICK_IMAGE:
                    final Uri selectedUri = data.getData();
                    if (selectedUri != null) {
                        cropImage(selectedUri);
                    } else {
                        Toast.makeText(AccountManagerActivity.this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case REQUEST_CODE_REFRESH:
                    refreshUserInfo();
                    break;
                case UCrop.REQUEST_CROP:
                    handleCropResult(data);
                    break;
                case REQUEST_CODE_NICKNAME:
                    refreshUserInfo();
                    break;
                case REQUEST_CODE_INVITER:
                    // Stores the newly bound code so reopening the inviter screen shows it locked,
                    // and clears the label the same way requestMemberCode does for a non-empty
                    // code.
                    inviterName = data.getStringExtra(AddInviterActivity.EXTRA_INVITER_NAME);
                    inviterNameText.setText("");
                    break;
                default:
                    break;

            }
        }
        // Checked apart from the switch because UCrop reports errors with its own result code
        // rather than RESULT_OK.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }


    /**
     * 接受事件信息
     *
     * @param eventMessage 事件信息类
     */
    @Override
    public void handleEventBus(EventMessage eventMessage) {
        super.handleEventBus(eventMessage);
        int tag = eventMessage.getTagInt();
        // Only the avatar-change tag is handled here; it repaints from the session cache, and
        // every other tag is left to the superclass.
        switch (EnumEventTag.valueOf(tag)) {
            case CHANGHEADERIMAG: //修改头像
                refreshUserInfo();
                break;
        }
    }
}
