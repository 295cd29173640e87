/*
 * Lets a signed-in member view and edit their real-name identity record (name, ID number, ID
 * expiry date, front and back ID photos) and send it to the server. init loads the stored record,
 * fills the views and sets what is editable by audit status. Edits come back from an editor
 * screen, a date popup and an image picker, and each one re-runs updateSubmitEnabled. On submit,
 * if either photo was newly picked, the code fetches temporary storage credentials, uploads the
 * new files on a worker thread, counts finished uploads on the main thread and then posts the
 * form; otherwise it posts at once. Each photo view's content description is shared state that
 * holds the photo's local path, URL or storage key between loading, upload and submit.
 */
package com.fentaren.o2o.newo2o.module.shopCart.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.LogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.BottomPopupWindow;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.mine.bean.StsCredentials;
import com.fentaren.o2o.newo2o.module.mine.bean.StsCredentialsResponse;
import com.fentaren.o2o.newo2o.module.shopCart.bean.RealNameModel;
import com.fentaren.o2o.newo2o.module.shopCart.bean.RealNameResponse;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.IdCardUtils;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实名认证页面。
 */
public class AuthenticateActivity extends BaseActivity implements View.OnClickListener {

    // request code
    private static final int SELECT_VIDEO = 1;
    /**
     * SELECT_CAMERA is both the request code for the ID-number editor and the camera choice in
     * openImagePicker; the picker always answers under 188, so the two uses arrive separately in
     * onActivityResult.
     */
    private static final int SELECT_CAMERA = 2;
    private static final int SELECT_PICTURE = 3;

    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTIPLE = 2;

    /**
     * A minimum and maximum of 1 make the picker return exactly one item, which is why
     * onImagesSelected only reads index 0.
     */
    private static final int MIN_SELECT_NUM = 1;
    private static final int MAX_SELECT_NUM = 1;
    private static final int IMAGE_SPAN_COUNT = 4;

    /**
     * Key under which realNameModel is handed back to the caller, both on back press and after a
     * successful submit.
     */
    public static final String EXTRA_DATA = "data";

    /**
     * Compared with the server's audit status in requestRealNameInfo; a value matching none of
     * these leaves the views as the layout defines them.
     */
    public static final String STATUS_UNAUTHENTICATED = "1"; // 未实名认证
    public static final String STATUS_PASSED = "2"; // 审核通过
    public static final String STATUS_AUDITING = "3"; // 待审核
    public static final String STATUS_FAILED = "4"; // 审核失败
    public static final String STATUS_REVOKED = "5"; // 已撤销

    /**
     * Intent keys read by initIntentData; only EXTRA_FOR_RESULT changes behaviour, by making the
     * page set a result before closing.
     */
    private static String EXTRA_LINK = "link";
    private static String EXTRA_PHONE = "phone";
    private static String EXTRA_FOR_RESULT = "for_result";
    /**
     * 反面图片关闭（删除照片）
     */
    @ViewInject(id = R.id.iv_back_idcard_close)
    private ImageView ivBackIdcardClose;
    /**
     * 提交
     */
    @ViewInject(id = R.id.btn_submit)
    private Button btnSubmit;
    /**
     * Filled from the server record and from the editor screen; both must be non-empty before
     * submit is enabled.
     */
    private String realName;
    private String idCard;
    private String link;
    /**
     * Last record loaded from the server; may be null, and a successful submit creates one if
     * needed before returning it.
     */
    private RealNameModel realNameModel;
    /**
     * Set just before the image dialog opens and read when the picked photo comes back, so it
     * decides which view receives it.
     */
    private int currentSide; // 放正面照片还是反面照片
    private RequestOptions requestOptions;
    private BottomPopupWindow datePopup;
    /**
     * Zero-padded date parts, e.g. 5 March 2030 gives "2030", "03", "05", joined as "2030-03-05"
     * on submit; all three are set together, so a non-empty year means a date is chosen.
     */
    private String year, month, day;
    /**
     * ID expiry in epoch millis; while it stays 0 the date picker opens on today and the submit
     * check treats the card as expiring.
     */
    private long idCardEndTime;
    /**
     * True once a new photo is picked for that side; cleared by its close icon or once its storage
     * key is confirmed, and it decides whether the side is uploaded.
     */
    private boolean frontUploaded; // 正面照是否是打开应用后重新选择的
    private boolean backUploaded; // 反面照是否是打开应用后重新选择的
    private boolean fromResult;
    private LayoutInflater inflater;
    private Dialog imgSelectDialog;
    /**
     * Rebuilt from fresh credentials on every upload round and used by
     * asyncPutObjectFromLocalFile.
     */
    private OSSClient ossClient;

    /**
     * 标题栏返回图片
     */
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView ivBack;
    /**
     * 标题栏标题
     */
    @ViewInject(id = R.id.tv_title)
    private TextView tvTitle;
    /**
     * 审核状态提示文字
     */
    @ViewInject(id = R.id.tv_status)
    private TextView tvStatus;
    /**
     * 姓名布局
     */
    @ViewInject(id = R.id.rl_name)
    private RelativeLayout rlName;
    /**
     * 姓名提示文字
     */
    @ViewInject(id = R.id.tv_name)
    private TextView tvName;
    /**
     * 姓名编辑更多
     */
    @ViewInject(id = R.id.iv_name_more)
    private ImageView ivNameMore;
    /**
     * 身份证号布局
     */
    @ViewInject(id = R.id.rl_idcard)
    private RelativeLayout rlIdcard;
    /**
     * 身份证号提示文字
     */
    @ViewInject(id = R.id.tv_idcard)
    private TextView tvIdcard;
    /**
     * 身份证号编辑更多
     */
    @ViewInject(id = R.id.iv_idcard_more)
    private ImageView ivIdcardMore;
    /**
     * 身份证到期时间布局
     */
    @ViewInject(id = R.id.rl_time)
    private RelativeLayout rlTime;
    /**
     * 身份证到期时间提示文字
     */
    @ViewInject(id = R.id.tv_time)
    private TextView tvTime;
    /**
     * 身份证到期时间编辑更多
     */
    @ViewInject(id = R.id.iv_time_more)
    private ImageView ivTimeMore;
    /**
     * 身份证正面图片
     */
    @ViewInject(id = R.id.iv_fore_idcard)
    private ImageView ivForeIdcard;
    /**
     * 正面图片关闭（删除照片）
     */
    @ViewInject(id = R.id.iv_fore_idcard_close)
    private ImageView ivForeIdcardClose;
    /**
     * 身份证反面图片
     */
    @ViewInject(id = R.id.iv_back_idcard)
    private ImageView ivBackIdcard;
    private int SIDE_FRONT = 0;
    private int SIDE_BACK = 1;
    /**
     * 7 days × 24 h × 3600 s × 1000 ms = 604800000; an expiry closer than this to now triggers the
     * warning.
     */
    private long EXPIRE_WARNING_MILLIS = 604800000L; // 一周

    /**
     * Marks a server-side stored path; the key getters keep only the text from its last
     * occurrence, e.g. "host/a/member/header/x.jpg" becomes "/member/header/x.jpg".
     */
    private String MEMBER_PATH = "/member";

    /**
     * Ratio passed to the picker's crop setting.
     */
    private int aspectX = 1;
    private int aspectY = 1;

    /**
     * Maps each local file queued this round to its generated object key, so a finished upload can
     * be matched back to its key.
     */
    private Map<String, String> uploadPathMap = new HashMap<>();
    /**
     * Files queued in the current round; its size is the total checkUploadFinished waits for.
     */
    private List<String> uploadFilePaths = new ArrayList<>();
    /**
     * Keys whose upload succeeded; a side's key is only accepted on submit if it appears here.
     */
    private List<String> uploadedPaths = new ArrayList<>();
    /**
     * Counts successes and failures alike, e.g. with two files and one failure it still reaches 2,
     * the submit runs and the failed side is reported there.
     */
    private volatile int uploadedCount = 0; // 上传结束（成功或失败）的图片个数
    private String submittingText = "正在提交";

    public static void actionStart(Context context) {
        actionStart(context, null);
    }

    /**
     * The link is only put when non-null, so initIntentData's containsKey check stays false
     * otherwise.
     */
    public static void actionStart(Context context, String link) {
        Intent intent = new Intent(context, AuthenticateActivity.class);
        if (link != null) {
            intent.putExtra(EXTRA_LINK, link);
        }
        context.startActivity(intent);
    }

    /**
     * The cast needs context to be an Activity, since only an Activity can receive the result.
     */
    public static void actionStartForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, AuthenticateActivity.class);
        intent.putExtra(EXTRA_FOR_RESULT, true);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_authenticate;
    }

    @Override
    protected void init() {
        tvTitle.setText(R.string.authenticate);
        // Intent data and listeners are set before the record request, so the server response
        // fills views that are already wired.
        initIntentData();
        initListeners();
        requestRealNameInfo();
    }

    private void initIntentData() {
        // With no extras, link stays null and fromResult stays false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(EXTRA_LINK)) {
            link = bundle.getString(EXTRA_LINK);
        }
        if (bundle != null && bundle.containsKey(EXTRA_FOR_RESULT)) {
            fromResult = bundle.getBoolean(EXTRA_FOR_RESULT);
        }
    }

    /**
     * These nine views route into onClick; the image dialog's three buttons register themselves in
     * createImgSelectDialog.
     */
    private void initListeners() {
        ivBack.setOnClickListener(this);
        rlName.setOnClickListener(this);
        rlIdcard.setOnClickListener(this);
        rlTime.setOnClickListener(this);
        ivForeIdcard.setOnClickListener(this);
        ivForeIdcardClose.setOnClickListener(this);
        ivBackIdcard.setOnClickListener(this);
        ivBackIdcardClose.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler serves both the page and the image dialog, told apart by view id.
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                onBackPressed();
                break;

            case R.id.rl_name:
                // Opens the text editor with the current name; the edited value returns under
                // SELECT_VIDEO in onActivityResult.
                AuthenticateEditActivity.actionStartForResult(this, SELECT_VIDEO, realName);
                break;

            case R.id.rl_idcard:
                // Same editor for the ID number; the value returns under SELECT_CAMERA.
                AuthenticateEditActivity.actionStartForResult(this, SELECT_CAMERA, idCard);
                break;

            case R.id.rl_time:
                // The popup is built once and reused, so reopening it shows the picker as last
                // left.
                if (datePopup == null) {
                    initDatePopup();
                }
                datePopup.show();
                break;

            case R.id.iv_fore_idcard:
                // The side is recorded before the dialog opens, because the picked photo only
                // comes back later in onActivityResult.
                currentSide = SIDE_FRONT;
                showImgSelectDialog();
                break;

            case R.id.iv_fore_idcard_close:
                // Clearing the content description is what tells updateSubmitEnabled that this
                // side has no photo.
                ivForeIdcard.setImageResource(R.mipmap.zhengmian_pic);
                ivForeIdcardClose.setVisibility(View.GONE);
                ivForeIdcard.setContentDescription(null);
                frontUploaded = false;
                updateSubmitEnabled();
                break;

            case R.id.iv_back_idcard:
                currentSide = SIDE_BACK;
                showImgSelectDialog();
                break;

            case R.id.iv_back_idcard_close:
                ivBackIdcard.setImageResource(R.mipmap.beimian_pic);
                ivBackIdcardClose.setVisibility(View.GONE);
                ivBackIdcard.setContentDescription(null);
                backUploaded = false;
                updateSubmitEnabled();
                break;

            case R.id.btn_submit:
                resetUploadState(); // 在处理提交逻辑之前重置上传状态，上传图片完毕后再判断是否继续提交
                // Example: an expiry 3 days away gives about 259200000 ms, less than 604800000, so
                // the toast shows and nothing is sent.
                long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                if (idCardEndTime - currentTimeMillis < EXPIRE_WARNING_MILLIS) {
                    ToastUtil.showToast(this, "身份证即将过期");
                    return;
                }
                // Rechecked here because the editor result only warns about a bad number and still
                // keeps it.
                if (!IdCardUtils.isValidatedAllIdcard(idCard)) {
                    ToastUtil.showToast(this, "身份证格式错误");
                    return;
                }
                // The button stays disabled, which blocks duplicate submits, until submitAuthInfo
                // re-enables it (in onFinish or on an early return) or a token request ends
                // without a token.
                btnSubmit.setEnabled(false);
                // If neither side changed, the stored keys are sent without new credentials or
                // uploads.
                boolean imageUploaded = frontUploaded || backUploaded;
                if (imageUploaded) { // 只要其中一张图片重新选择了就要重新上传，同时重新获取sts
                    requestStsToken();
                } else { // 都没重新选择就直接提交
                    submitAuthInfo(false);
                }
                break;

            case R.id.tv_img_select_camera:
                // The picker is launched before the dialog is dismissed; the dialog itself is kept
                // for reuse.
                openImagePicker(SELECT_CAMERA);
                dismissImgSelectDialog();
                break;
            case R.id.tv_img_select_picture:
                openImagePicker(SELECT_PICTURE);
                dismissImgSelectDialog();
                break;
            case R.id.tv_img_select_cancel:
                dismissImgSelectDialog();
                break;
        }
    }

    private void updateSubmitEnabled() {
        // Photos count as present only when their view carries a content description, which
        // loadImage sets.
        if (realName != null && realName.length() > 0
                && idCard != null && idCard.length() > 0
                && year != null && year.length() > 0
                && ivForeIdcard.getContentDescription() != null
                && ivBackIdcard.getContentDescription() != null) {
            btnSubmit.setEnabled(true);
        } else {
            btnSubmit.setEnabled(false);
        }
    }

    private void initDatePopup() {
        // The keyboard is hidden first so it does not cover the bottom popup.
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        View popupView = LayoutInflater.from(this).inflate(R.layout.bottom_popwindow_time_layout, null);
        final DatePicker datePicker = (DatePicker) popupView.findViewById(R.id.date_picker);
        Calendar calendar = Calendar.getInstance();
        // Starts the picker on the stored expiry when one is known, otherwise on today.
        if (idCardEndTime > 0) { // 已有身份证有效期
            calendar.setTimeInMillis(idCardEndTime);
        }
        // No change listener is given; the picked date is only read when OK is pressed.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        TextView tv_cancel = (TextView) popupView.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) popupView.findViewById(R.id.tv_ok);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePopup.hid();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePopup.hid();
                year = datePicker.getYear() + "";
                // DatePicker months are 0-based, so 0 becomes "01" and 11 becomes "12"; days are
                // padded the same way, e.g. 7 gives "07".
                int month1 = datePicker.getMonth() + 1;
                if (month1 < 10) {
                    month = "0" + month1;
                } else {
                    month = month1 + "";
                }
                int day1 = datePicker.getDayOfMonth();
                if (day1 < 10) {
                    day = "0" + day1;
                } else {
                    day = day1 + "";
                }
                Calendar calendar = Calendar.getInstance();
                long currentTimeMillis = calendar.getTimeInMillis();
                // set only changes the date fields, so the stored time keeps the current time of
                // day on the chosen date.
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                idCardEndTime = calendar.getTimeInMillis();
                // Only warns; the date is still taken and the submit check blocks it later.
                if (idCardEndTime - currentTimeMillis < EXPIRE_WARNING_MILLIS) {
                    ToastUtil.showToast(AuthenticateActivity.this, "身份证即将过期");
                }
                tvTime.setText(year + "年" + month + "月" + day + "日");
                ivTimeMore.setVisibility(View.GONE);
                updateSubmitEnabled();
            }
        });
        datePopup = new BottomPopupWindow(this, popupView);
    }

    /**
     * When started for a result, the current record (possibly null) is returned even if nothing
     * was submitted.
     */
    @Override
    public void onBackPressed() {
        if (fromResult) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DATA, realNameModel);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Both editor requests return their text under EXTRA_RESULT; picker results go
                // through the 188 branch below.
                String result = data.getStringExtra(AuthenticateEditActivity.EXTRA_RESULT);
                if (requestCode == SELECT_VIDEO) {
                    realName = result;
                    tvName.setText(realName);
                    // The arrow icon is hidden once a value is present and shown again for an
                    // empty one.
                    if (realName.length() > 0) {
                        ivNameMore.setVisibility(View.GONE);
                    } else {
                        ivNameMore.setVisibility(View.VISIBLE);
                    }
                } else if (requestCode == SELECT_CAMERA) {
                    idCard = result;
                    tvIdcard.setText(idCard);
                    // An invalid number is still stored and shown; the user is only warned.
                    if (!IdCardUtils.isValidatedAllIdcard(idCard)) {
                        ToastUtil.showToast(this, "请输入正确的身份证号码");
                    }
                    if (idCard.length() > 0) {
                        ivIdcardMore.setVisibility(View.GONE);
                    } else {
                        ivIdcardMore.setVisibility(View.VISIBLE);
                    }
                }
            }
            // 188 is the request code openImagePicker passes to forResult.
            if (requestCode == 188) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                onImagesSelected(selectList);
            }
            // Runs after any OK result, so each edit re-evaluates whether submit is allowed.
            updateSubmitEnabled();
        }
    }

    private void onImagesSelected(List<LocalMedia> selectList) {
        if (selectList != null && selectList.size() > 0) {
            LocalMedia cameraMedia = selectList.get(0);
            String path;
            // 裁剪过
            if (cameraMedia.isCut() && !cameraMedia.isCompressed()) {
                path = cameraMedia.getCutPath();
            } else // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                if (cameraMedia.isCompressed() || (cameraMedia.isCut() && cameraMedia.isCompressed())) {
                    path = cameraMedia.getCompressPath();
                } else { // 原图
                    path = cameraMedia.getPath();
                }
            // Marks the side as new so submit uploads it, and shows its close icon so the user can
            // remove it.
            if (currentSide == SIDE_FRONT) {
                loadImage(path, ivForeIdcard);
                frontUploaded = true;
                if (ivForeIdcardClose.getVisibility() == View.GONE) {
                    ivForeIdcardClose.setVisibility(View.VISIBLE);
                }
            } else if (currentSide == SIDE_BACK) {
                loadImage(path, ivBackIdcard);
                backUploaded = true;
                if (ivBackIdcardClose.getVisibility() == View.GONE) {
                    ivBackIdcardClose.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void loadImage(String path, ImageView imageView) {
        // Options are built once on first use and shared by all later loads.
        if (requestOptions == null) {
            requestOptions = new RequestOptions()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
        }
        Glide.with(this)
                .load(path)
                .apply(requestOptions)
                .into(imageView);
        // The description is set as soon as the load starts, not when it ends, and records the
        // source that submit later turns into a storage key.
        imageView.setContentDescription(path);
    }

    /**
     * 创建图片选择 dialog
     */
    private Dialog createImgSelectDialog(Context context) {
        Dialog imgSelectDialog = new Dialog(context, R.style.dialog_anim_from_bottom);
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        View view = inflater.inflate(R.layout.dialog_img_select, null);
        imgSelectDialog.setContentView(view);
        TextView tvTakeVideo = (TextView) view.findViewById(R.id.tv_img_select_video);
        tvTakeVideo.setVisibility(View.GONE);
        view.findViewById(R.id.view_seperator_1).setVisibility(View.GONE);
        TextView tvCamera = (TextView) view.findViewById(R.id.tv_img_select_camera);
        TextView tvGallery = (TextView) view.findViewById(R.id.tv_img_select_picture);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_img_select_cancel);
        tvCamera.setOnClickListener(AuthenticateActivity.this);
        tvGallery.setOnClickListener(AuthenticateActivity.this);
        tvCancel.setOnClickListener(AuthenticateActivity.this);
        Window window = imgSelectDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        window.setGravity(Gravity.BOTTOM);
        return imgSelectDialog;
    }

    private void showImgSelectDialog() {
        // Created on first use and reused after that.
        if (imgSelectDialog == null) {
            imgSelectDialog = createImgSelectDialog(this);
        }
        imgSelectDialog.show();
    }

    private void dismissImgSelectDialog() {
        if (imgSelectDialog != null) {
            imgSelectDialog.dismiss();
        }
    }

    /**
     * The code picks the source: SELECT_VIDEO records video, SELECT_CAMERA takes a still photo,
     * SELECT_PICTURE opens the gallery for all media types.
     */
    private void openImagePicker(int requestCode) {
        PictureSelector pictureSelector = PictureSelector.create(this);
        PictureSelectionModel pictureSelectionModel = null;
        switch (requestCode) {
            case SELECT_VIDEO:
                pictureSelectionModel = pictureSelector.openCamera(PictureMimeType.ofVideo());
                break;
            case SELECT_CAMERA:
                pictureSelectionModel = pictureSelector.openCamera(PictureMimeType.ofImage());
                break;
            case SELECT_PICTURE:
                pictureSelectionModel = pictureSelector.openGallery(PictureMimeType.ofAll());
                break;
        }
        pictureSelectionModel
                .maxSelectNum(MAX_SELECT_NUM)
                .minSelectNum(MIN_SELECT_NUM)
                .imageSpanCount(IMAGE_SPAN_COUNT)
                .selectionMode(1)
                .previewImage(true)
                .previewVideo(true)
                .isCamera(false)
                .isZoomAnim(true) // 图片列表点击 缩放效果
                .enableCrop(false)
                .compress(true) // 是否压缩
                .synOrAsy(true) // 同步压缩
                .glideOverride(160, 160) // glide加载宽高
                .withAspectRatio(aspectX, aspectY) // 裁剪比例
                .hideBottomControls(true) // 隐藏uCrop工具栏
                .isGif(false) // 是否显示gif图片
                .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
                .circleDimmedLayer(false) // 是否圆形裁剪
                .showCropFrame(false) // 是否显示裁剪矩形边框
                .showCropGrid(false) // 是否显示裁剪矩形网格
                .openClickSound(false) // 是否开启点击声音
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .recordVideoSecond(30 * 1) // 录制视频秒数
                .forResult(188);
    }

    /**
     * Asks the server for temporary storage credentials; code 10000 starts the uploads, 60004 or
     * 60005 opens login, and any other code shows the server message.
     */
    private void requestStsToken() {
        OkhttpUtil.post("/userCenter/v1/stsAuth", new MyRequestModel(), new OkhttpUtil.OkhttpCallback() {
            // Set only when credentials arrive, so onFinish knows the upload chain now owns the
            // progress dialog and the button.
            private boolean uploading;

            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                // Only a token starts the uploads, and their submit closes the dialog and enables
                // the button again. Any other end leaves the user free to retry.
                if (!uploading) {
                    ProgressDialogUtil.dismissProgressDialog();
                    btnSubmit.setEnabled(true);
                }
            }

            @Override
            public void onSuccess(String str) {
                LogUtils.e("sts : received");
                StsCredentialsResponse stsCredentialsResponse = JsonUtil.json2Object(str, StsCredentialsResponse.class);
                if (stsCredentialsResponse != null) {
                    int code = stsCredentialsResponse.getCode();
                    if (code == 10000) { // 上传图片
                        uploading = true;
                        StsCredentials data = stsCredentialsResponse.getData();
                        // The token wraps the returned values, which are read back and handed to
                        // initOssClient.
                        OSSFederationToken ossToken = new OSSFederationToken(data.getAccessKeyId(), data.getSecretKeyId(), data.getSecurityToken(), data.getExpiration());
                        initOssClient(ossToken.getTempAK(), ossToken.getTempSK(), ossToken.getSecurityToken());
                    } else if (code == 60005 || code == 60004) { // 重新登录
                        LoginActivity.actionStart(AuthenticateActivity.this, 1);
                    } else {
                        ToastUtil.showToast(AuthenticateActivity.this, stsCredentialsResponse.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Creates a storage client from the temporary credentials, then queues and starts the uploads
     * on a worker thread; resetUploadState must already have emptied the lists for this round.
     */
    private void initOssClient(String id, String key, String stsToken) {
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(id, key, stsToken);
        ClientConfiguration conf = new ClientConfiguration();
        // The limits below apply to each upload made through this client.
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        OSSLog.enableLog();
        String endPoint = "https://oss-cn-shenzhen.aliyuncs.com";
        ossClient = new OSSClient(getApplicationContext(), endPoint, credentialProvider, conf);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Queues the front before the back, and only for sides picked anew.
                if (frontUploaded) {
                    uploadFilePaths.add(String.valueOf(ivForeIdcard.getContentDescription()));
                }
                if (backUploaded) {
                    uploadFilePaths.add(String.valueOf(ivBackIdcard.getContentDescription()));
                }
                for (String uploadFilePath : uploadFilePaths) {
                    // Each file gets a fresh key, e.g. ".../pic.jpg" becomes "member/header/" +
                    // uuid + ".jpg"; the map keeps it so a finished upload can find its key.
                    String uuid = PhoneUtils2.uuid();
                    String fileExtension = getFileExtension(uploadFilePath);
                    String imageName = "member/header/" + uuid + fileExtension;
                    LogUtils.e("上传前的路径 uploadFilePath ：" + uploadFilePath);
                    LogUtils.e("上传前的阿里云路径 imgNameInAli ：" + imageName);
                    uploadPathMap.put(uploadFilePath, imageName);
                    // The put only starts the upload; results arrive later in the callbacks.
                    asyncPutObjectFromLocalFile(App.flavorName, imageName, uploadFilePath);
                }
            }
        }).start();
    }

    /**
     * Returns the suffix from the last dot, e.g. "a/b.jpg" gives ".jpg"; "photo", "name." and
     * ".hidden" give "" because the dot is missing, last or first.
     */
    private String getFileExtension(String filename) {
        if (!TextUtils.isEmpty(filename)) {
            int dot = filename.lastIndexOf(".");
            if (dot > 0 && dot < filename.length() - 1) {
                return filename.substring(dot, filename.length());
            }
        }
        return "";
    }

    /**
     * Uploads one local file under objectKey in bucketName; progress is only logged, and either
     * outcome adds one to uploadedCount.
     */
    public void asyncPutObjectFromLocalFile(String bucketName, String objectKey, String uploadFilePath) {
        // 构造上传请求。
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, uploadFilePath);
        // 异步上传时可以设置进度回调。
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                LogUtil.d("PutObjectcurrentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtils.e("上传图片路径 ： " + request.getUploadFilePath());
                LogUtils.e("PutObjectUploadSuccess");

                LogUtils.e("ETag" + result.getETag());
                LogUtils.e("RequestId" + result.getRequestId());

                // The key is found through the request's local path, the same string used as the
                // map key when queuing.
                final String aliImagePath = uploadPathMap.get(request.getUploadFilePath());
                // The client answers on its own thread. Counting and the submit run on the main
                // thread, one callback after the other, as the submit touches the views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadedPaths.add(aliImagePath);
                        uploadedCount++;
                        checkUploadFinished();
                    }
                });
            }

            // A failure still counts as finished so the round can end; the missing key is then
            // reported by submitAuthInfo.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常。
                if (clientExcepion != null) {
                    // 本地异常如网络异常等。
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常。
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                // Counted on the main thread, like successes, so the check sees each finish one
                // after another.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadedCount++;
                        checkUploadFinished();
                    }
                });
            }
        });
    }

    /**
     * Submits once every queued file has finished, e.g. with two files the second callback
     * triggers it, and with one file the first does.
     */
    private void checkUploadFinished() {
        if (uploadedCount == uploadFilePaths.size()) {
            LogUtils.e("开始提交身份认证信息请求....");
            submitAuthInfo(true);
        }
    }

    /**
     * Must run before each submit round so counts and keys from an earlier round do not mix in.
     */
    private void resetUploadState() {
        uploadedCount = 0;
        uploadFilePaths.clear();
        uploadPathMap.clear();
        uploadedPaths.clear();
    }

    /**
     * Gives the front photo's key: a server path is cut to its "/member" part, and a new photo is
     * replaced by its uploaded key, or null if that upload did not succeed.
     */
    private String getFrontImageKey() {
        String contentDescription = ivForeIdcard.getContentDescription().toString();
        if (contentDescription.contains(MEMBER_PATH)) {
            int index = contentDescription.lastIndexOf(MEMBER_PATH);
            contentDescription = contentDescription.substring(index);
            LogUtils.e("截断的正面图片路径 ： " + contentDescription);
        }
        if (frontUploaded) {
            contentDescription = uploadPathMap.get(contentDescription);
            if (uploadedPaths.contains(contentDescription)) {
                // Storing the key and clearing the flag means a retry after only the back side
                // failed sends this key again without uploading the front a second time.
                ivForeIdcard.setContentDescription(contentDescription);
                frontUploaded = false;
            } else {
                contentDescription = null;
            }
        }
        return contentDescription;
    }

    /**
     * Same rules as getFrontImageKey, for the back photo.
     */
    private String getBackImageKey() {
        String contentDescription = ivBackIdcard.getContentDescription().toString();
        if (contentDescription.contains(MEMBER_PATH)) {
            int index = contentDescription.lastIndexOf(MEMBER_PATH);
            contentDescription = contentDescription.substring(index);
            LogUtils.e("截断的反面图片路径 ： " + contentDescription);
        }
        if (backUploaded) {
            contentDescription = uploadPathMap.get(contentDescription);
            if (uploadedPaths.contains(contentDescription)) {
                ivBackIdcard.setContentDescription(contentDescription);
                backUploaded = false;
            } else {
                contentDescription = null;
            }
        }
        return contentDescription;
    }

    /**
     * Posts the form; silent is true after uploads, where the credentials request's progress
     * dialog is still showing, so no second one is opened.
     */
    private void submitAuthInfo(final boolean silent) {
        final MyRequestModel myRequestModel = new MyRequestModel();
        myRequestModel.put("idCard", idCard);
        myRequestModel.put("idCardEndDate", year + "-" + month + "-" + day);

        // The front is resolved before the back, so when both fail only the front message shows.
        String frontKey = getFrontImageKey();
        if (frontKey == null) {
            ToastUtil.showToast(this, "身份证正面图片上传失败");
            // Early returns re-enable the button so the user can try again.
            btnSubmit.setEnabled(true);
            return;
        }

        myRequestModel.put("idCardFront", frontKey);
        String backKey = getBackImageKey();
        if (backKey == null) {
            ToastUtil.showToast(this, "身份证背面图片上传失败");
            btnSubmit.setEnabled(true);
            return;
        }

        myRequestModel.put("idCardReverse", backKey);
        myRequestModel.put("realName", realName);
        // Sends an empty uid when there is no logged-in user.
        myRequestModel.put("uid", UserSessionUtil.getUserInfo() != null ? UserSessionUtil.getUserInfo().getUid() : "");
        OkhttpUtil.post("/userCenter/member/v2/idCardEdit", myRequestModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                if (!silent) {
                    ProgressDialogUtil.showProgressDialog(submittingText);
                }
            }

            @Override
            public void onFinish() {
                // Closes whichever progress dialog is showing, from this request or from the
                // credentials request.
                ProgressDialogUtil.dismissProgressDialog();
                btnSubmit.setEnabled(true);
            }

            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);
                LogUtils.e("身份信息 提交: " + str);
                ResponseModel responseModel = JsonUtil.json2Object(str, ResponseModel.class);
                if (responseModel.getCode() == 10000) {
                    ToastUtil.showToast(AuthenticateActivity.this, "提交信息成功");
                    // The returned record is marked passed locally, with the submitted name and
                    // number.
                    if (fromResult) { // 从其他页面跳转过来，把当前认证信息返回
                        Intent intent = new Intent();
                        if (realNameModel == null) {
                            realNameModel = new RealNameModel();
                        }
                        realNameModel.setRealNameAuditStatus(STATUS_PASSED);
                        realNameModel.setRealName(realName);
                        realNameModel.setIdCard(idCard);
                        intent.putExtra(EXTRA_DATA, realNameModel);
                        setResult(Activity.RESULT_OK, intent);
                    }
                    finish();
                } else {
                    String msg = responseModel.getMsg();
                    ToastUtil.showToast(AuthenticateActivity.this, msg);
                }
            }
        });
    }

    /**
     * Splits a millis string into padded year, month and day, e.g. 1 = "01"; returns false on null
     * or non-numeric input and leaves the three fields unchanged.
     */
    private boolean setEndDate(String idCardEndDate) {
        if (idCardEndDate != null) {
            try {
                long endTimeMillis = Long.parseLong(idCardEndDate);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(endTimeMillis);
                year = calendar.get(Calendar.YEAR) + "";
                int month1 = calendar.get(Calendar.MONTH) + 1;
                if (month1 < 10) {
                    month = "0" + month1;
                } else {
                    month = month1 + "";
                }
                int day1 = calendar.get(Calendar.DAY_OF_MONTH);
                if (day1 < 10) {
                    day = "0" + day1;
                } else {
                    day = day1 + "";
                }
                return true;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void requestRealNameInfo() {
        MyRequestModel myRequestModel = new MyRequestModel();
        // Empty uid when no user is logged in, as in submitAuthInfo.
        myRequestModel.put("uid", UserSessionUtil.getUserInfo() != null ? UserSessionUtil.getUserInfo().getUid() : "");
        OkhttpUtil.post("/userCenter/member/v2/idcard", myRequestModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);
                LogUtils.e("身份信息 获取: " + str);
                RealNameResponse response = JsonUtil.json2Object(str, RealNameResponse.class);
                if (response.getCode() == 10000) {

                    realNameModel = response.getData();
                    if (realNameModel != null) {
                        realName = realNameModel.getRealName();
                        tvName.setText(realName);
                        idCard = realNameModel.getIdCard();
                        tvIdcard.setText(idCard);
                        String idCardEndDate = realNameModel.getIdCardEndDate();
                        // Parsed separately because setEndDate does not set idCardEndTime; on bad
                        // input it stays 0.
                        try {
                            idCardEndTime = Long.parseLong(idCardEndDate);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if (setEndDate(idCardEndDate)) {
                            tvTime.setText(year + "年" + month + "月" + day + "日");
                        }
                        String failedReason = realNameModel.getRealNameAuditReason();
                        String authStatus = realNameModel.getRealNameAuditStatus();
                        // Status 1 is editable with no banner; 2 and 3 are read-only with submit
                        // hidden; 4 and 5 are editable, show the reason and show the close icons.
                        if (authStatus.equals(STATUS_UNAUTHENTICATED)) { // 未实名认证
                            setStatusBanner(false, null, 0, 0);
                            btnSubmit.setVisibility(View.VISIBLE);
                            setMoreIconsVisible(true);
                            setImageClickable(true);
                            setCloseIconsVisible(false);
                        } else if (authStatus.equals(STATUS_PASSED)) { // 审核通过
                            setStatusBanner(true, "已实名认证成功!", Color.parseColor("#07BD00"), Color.parseColor("#F4FFF3"));
                            btnSubmit.setVisibility(View.GONE);
                            setMoreIconsVisible(false);
                            setImageClickable(false);
                            setCloseIconsVisible(false);
                        } else if (authStatus.equals(STATUS_AUDITING)) { // 待审核
                            setStatusBanner(true, "实名认证审核中…", Color.parseColor("#337CF5"), Color.parseColor("#EEF4FF"));
                            btnSubmit.setVisibility(View.GONE);
                            setMoreIconsVisible(false);
                            setImageClickable(false);
                            setCloseIconsVisible(false);
                        } else if (authStatus.equals(STATUS_FAILED)) { // 审核失败
                            setStatusBanner(true, "实名认证失败:" + (failedReason == null ? "" : failedReason), Color.parseColor("#E6212A"), Color.parseColor("#FCECEC"));
                            btnSubmit.setVisibility(View.VISIBLE);
                            setMoreIconsVisible(true);
                            setImageClickable(true);
                            setCloseIconsVisible(true);
                        } else if (authStatus.equals(STATUS_REVOKED)) { // 已撤销
                            setStatusBanner(true, "实名认证已撤销:" + (failedReason == null ? "" : failedReason), Color.parseColor("#E6212A"), Color.parseColor("#FCECEC"));
                            btnSubmit.setVisibility(View.VISIBLE);
                            setMoreIconsVisible(true);
                            setImageClickable(true);
                            setCloseIconsVisible(true);
                        }
                        // Server photos go through loadImage so their URLs become the
                        // descriptions; the upload flags stay false, so an unchanged submit sends
                        // the cut path instead of uploading.
                        String frontUrl = realNameModel.getIdCardFront();
                        if (frontUrl != null && frontUrl.length() > 0) {
                            loadImage(frontUrl, ivForeIdcard);
                        }
                        String backUrl = realNameModel.getIdCardReverse();
                        if (backUrl != null && backUrl.length() > 0) {
                            loadImage(backUrl, ivBackIdcard);
                        }
                    }
                } else {
                    String msg = response.getMsg();
                    ToastUtil.showToast(AuthenticateActivity.this, msg);
                }
            }
        });
    }

    /**
     * Covers the three text rows as well as the two photos; the close icons are handled by
     * visibility instead.
     */
    private void setImageClickable(boolean clickable) {
        rlName.setClickable(clickable);
        rlIdcard.setClickable(clickable);
        rlTime.setClickable(clickable);
        ivForeIdcard.setClickable(clickable);
        ivBackIdcard.setClickable(clickable);
    }

    private void setMoreIconsVisible(boolean visible) {
        ivNameMore.setVisibility(visible ? View.VISIBLE : View.GONE);
        ivIdcardMore.setVisibility(visible ? View.VISIBLE : View.GONE);
        ivTimeMore.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setCloseIconsVisible(boolean visible) {
        ivForeIdcardClose.setVisibility(visible ? View.VISIBLE : View.GONE);
        ivBackIdcardClose.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Text and colours are only set when showing; hiding leaves the old text in place.
     */
    private void setStatusBanner(boolean visible, String text, int textColor, int backgroundColor) {
        if (visible) {
            tvStatus.setText(text);
            tvStatus.setTextColor(textColor);
            tvStatus.setBackgroundColor(backgroundColor);
        }
        tvStatus.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
