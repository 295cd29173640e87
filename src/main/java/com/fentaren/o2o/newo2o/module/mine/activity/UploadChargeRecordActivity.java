/*
 * Lets the user attach proof images to an order, deduct part of its amount from account balance
 * and ok beans, and post the receipt to the server. On start it reads the order from the intent,
 * fetches which deduction types are enabled and their rates, then fetches the account amounts,
 * which become a cap for each input; the bank account list loads separately. Two text watchers
 * keep each amount at two decimals and under its cap, and every edit or checkbox change re-checks
 * that the combined deduction does not exceed the order amount, compared in cents. Submitting with
 * media first fetches temporary storage credentials and uploads each file on a background thread,
 * counting completions in shared, locked state so that the last callback sends the receipt with
 * the uploaded object keys. The fromKycard flag picks the receipt endpoint and the screen opened
 * after success or exit.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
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
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.mine.adapter.CommentImageAdapter;
import com.fentaren.o2o.newo2o.module.mine.bean.AccountAssets;
import com.fentaren.o2o.newo2o.module.mine.bean.AccountAssetsResponse;
import com.fentaren.o2o.newo2o.module.mine.bean.RateConfigResponse;
import com.fentaren.o2o.newo2o.module.mine.bean.StsCredentials;
import com.fentaren.o2o.newo2o.module.mine.bean.StsCredentialsResponse;
import com.fentaren.o2o.newo2o.module.shopCart.adapter.BankInfoAdapter;
import com.fentaren.o2o.newo2o.module.shopCart.bean.BankAccountListResponse;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is itself the balance field's text watcher, the click handler for back and submit,
 * and the Done-key handler for both amount fields.
 */
public class UploadChargeRecordActivity extends BaseActivity implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

    private static final int SPAN_COUNT = 4;
    /**
     * Selector modes for openPictureSelector; the grid's add slot passes 3, which equals
     * TYPE_GALLERY, and only TYPE_VIDEO switches the picker's selectionMode to 1.
     */
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_GALLERY = 3;
    /**
     * Used both as the adapter's slot limit and as the picker's maximum selection.
     */
    private static final int MAX_SELECT_NUM = 50;
    private static final int MIN_SELECT_NUM = 1;
    private static final int IMAGE_SPAN_COUNT = 4;

    /**
     * Intent extra keys written by the actionStart overloads and read back in readIntentExtras.
     */
    private static final String ORDER_ID_KEY = "order_id";
    private static final String ORDER_AMT_KEY = "order_amt";
    private static final String FROM_KYCARD_KEY = "from_kycard";
    private static final String BANK_NAME_KEY = "bank_name";
    private static final String BANK_ACCOUNT_KEY = "bank_account";
    private static final String ACCOUNT_NAME_KEY = "account_name";

    /**
     * Request code passed when opening the login screen; onActivityResult reloads the server data
     * when a canceled result carrying data comes back under this code.
     */
    private static final int LOGIN_TYPE = 1;

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backImage;

    @ViewInject(id = R.id.tv_title)
    private TextView titleText;

    @ViewInject(id = R.id.img_recycler)
    private RecyclerView pictureRecycler;

    @ViewInject(id = R.id.tv_submit)
    private TextView submitText;

    @ViewInject(id = R.id.lrcyc_bankInfo)
    private LRecyclerView bankInfoRecycler;

    private CommentImageAdapter pictureAdapter;
    private LayoutInflater inflater;
    private Dialog dialog;

    @ViewInject(id = R.id.tv_yue_money)
    private TextView balanceText;
    @ViewInject(id = R.id.et_input_yue)
    private EditText balanceInput;
    @ViewInject(id = R.id.cb_yue)
    private CheckBox balanceCheckBox;

    @ViewInject(id = R.id.et_input_okdou)
    private EditText okBeanInput;
    @ViewInject(id = R.id.tv_okdou_money)
    private TextView okBeanText;
    @ViewInject(id = R.id.cb_okdou)
    private CheckBox okBeanCheckBox;
    @ViewInject(id = R.id.rl_pay_okdou)
    private RelativeLayout okBeanLayout;
    @ViewInject(id = R.id.rl_pay_yue)
    private RelativeLayout balanceLayout;

    /**
     * Set from the status response; each flag decides whether its deduction row is visible and
     * whether its amount is included in submitReceipt.
     */
    private boolean okBeanEnabled;
    private boolean balanceEnabled;

    /**
     * orderId stays 0 when the extra is missing; orderAmt is both the limit the combined deduction
     * is compared against and the base each cap is scaled from.
     */
    private int orderId;
    private float orderAmt;
    private boolean fromKycard;

    /**
     * Caps for the two inputs, filled by loadAccountInfo as the account amount clipped to orderAmt
     * times the matching rate; both remain 0 until that request succeeds, so any positive entry is
     * reset before then.
     */
    private float maxOkBeanAmt;
    private float balanceLimit;

    private BankAccountListResponse.BankAccount bankCard;


    /**
     * Built lazily by showExitDialog on the first back press and reused for later presses.
     */
    private Dialog exitDialog;
    private LayoutInflater dialogInflater;

    /**
     * Starts the screen for an ordinary order; fromKycard stays false, so the ordinary receipt
     * endpoint, success screen and order-center exit apply.
     */
    public static void actionStart(Context context, int orderId, float orderAmt) {
        Intent intent = new Intent(context, UploadChargeRecordActivity.class);
        intent.putExtra(ORDER_ID_KEY, orderId);
        intent.putExtra(ORDER_AMT_KEY, orderAmt);
        context.startActivity(intent);

    }

    /**
     * Variant that also sets fromKycard; true sends the receipt to the up-order endpoint and
     * returns to the KYcards history on success or exit.
     */
    public static void actionStart(Context context, int orderId, boolean fromKycard, float orderAmt) {
        Intent intent = new Intent(context, UploadChargeRecordActivity.class);
        intent.putExtra(ORDER_ID_KEY, orderId);
        intent.putExtra(FROM_KYCARD_KEY, fromKycard);
        intent.putExtra(ORDER_AMT_KEY, orderAmt);
        context.startActivity(intent);
    }


    /**
     * rate2 and balaRate hold the ok-bean and balance rates as strings from the status response
     * and are parsed in the cap methods; left at "0" they make both caps 0.
     */
    private float rate = 1.0f;
    private String rate2 = "0";
    private String balaRate = "0";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_charge_record;
    }

    @Override
    protected void init() {
        readIntentExtras();
        setupViews();
        bindListeners();
        requestOkBeanStatus();
        requestBankInfo();
    }

    /**
     * Stores the enable flags and rates, then starts loadAccountInfo from onFinish rather than
     * onSuccess, so the account request always follows this one and uses whatever rates it left;
     * it is rerun after a login result.
     */
    private void requestOkBeanStatus() {
        OkhttpUtil.get("/tradeCenter/healthCardOrder/v1/okBeans/states", null, new OkhttpUtil.ToastCallback() {

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                RateConfigResponse response = JsonUtil.json2Object(s,RateConfigResponse.class);
                // Any other code leaves the previous flags and rates untouched, so the rows stay
                // hidden on a first load.
                if(response.getCode() == 10000){
                    RateConfigResponse.RateConfig data = response.getData();
                    int okBeanStatus = data.getOkBeanStatus();
                    okBeanEnabled = okBeanStatus == 1;
                    rate2 = data.getOkBeanRate();
                    int balanceStatus = data.getBalanceStatus();
                    balanceEnabled = balanceStatus == 1;
                    balaRate = data.getBalanceRate();
                }
            }


            @Override
            public void onFinish() {
                super.onFinish();
                loadAccountInfo();
            }
        });
    }

    /**
     * Each extra is read only when its key is present, so missing keys leave the defaults 0, false
     * and 0f.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(ORDER_ID_KEY)) {
            orderId = extras.getInt(ORDER_ID_KEY, -1);
        }
        if (extras != null && extras.containsKey(FROM_KYCARD_KEY)) {
            fromKycard = extras.getBoolean(FROM_KYCARD_KEY);
        }
        if (extras != null && extras.containsKey(ORDER_AMT_KEY)) {
            orderAmt = extras.getFloat(ORDER_AMT_KEY);
        }
    }

    /**
     * Both amount fields get the same clean-up logic: the balance field through the activity's own
     * watcher methods, the ok-bean field through the anonymous watcher below with its own cap;
     * both hide the keyboard on Done.
     */
    private void bindListeners() {
        backImage.setOnClickListener(this);
        submitText.setOnClickListener(this);
        balanceInput.addTextChangedListener(this);
        okBeanInput.setOnEditorActionListener(this);
        balanceInput.setOnEditorActionListener(this);
        okBeanInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts input with more than two decimal places, e.g. "12.345" becomes "12.34";
                // setText fires this watcher again, but the shortened text matches none of the
                // checks, so it stops after one pass.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        okBeanInput.setText(s);
                        okBeanInput.setSelection(s.length());
                    }
                }

                // A second dot typed after the first is removed by dropping the last character,
                // e.g. "1.2." becomes "1.2".
                if (okBeanInput.getText().toString().indexOf(".") >= 0) {
                    if (okBeanInput.getText().toString().indexOf(".",
                            okBeanInput.getText().toString().indexOf(".") + 1) > 0) {
                        okBeanInput.setText(okBeanInput.getText().toString().substring(0, okBeanInput.getText().toString().length() - 1));
                        okBeanInput.setSelection(okBeanInput.getText().toString().length());
                    }
                }

                // Only a field holding nothing but "." matches; it becomes "0." with the cursor
                // placed after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    okBeanInput.setText(s);
                    okBeanInput.setSelection(2);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is re-enabled on every edit and switched off again only when the combined
                // total is still above the order amount.
                submitText.setEnabled(true);
                if (okBeanInput.getText() != null && !okBeanInput.getText().equals("")) {
                    String amount = okBeanInput.getText().toString();
                    // An amount above the cap is reset to "0" rather than clipped, e.g. with a cap
                    // of 60, typing 75 leaves 0; the reset re-enters this method with a value
                    // inside the cap.
                    if (!TextUtils.isEmpty(amount) && Float.parseFloat(amount) > maxOkBeanAmt) {
                        ToastUtil.showToast(UploadChargeRecordActivity.this, "输入的ok豆有误");
                        okBeanInput.setText("0");
                        okBeanInput.setSelection(okBeanInput.getText().length());
                    } else if (Math.round(getDiKouAmt() * 100) > Math.round(orderAmt * 100)) {
                        ToastUtil.showToast(UploadChargeRecordActivity.this, getResources().getString(R.string.okdou_yue_hint));
                        submitText.setEnabled(false);
                    }
                }
            }
        });
        // Checking or unchecking a box changes what getDiKouAmt adds up, so the total is rechecked
        // here; the field itself is editable only while its box is checked.
        balanceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Math.round(getDiKouAmt() * 100) > Math.round(orderAmt * 100)) {
                    ToastUtil.showToast(UploadChargeRecordActivity.this, getResources().getString(R.string.okdou_yue_hint));
                    submitText.setEnabled(false);
                } else {
                    submitText.setEnabled(true);
                }
                balanceInput.setCursorVisible(isChecked);
                balanceInput.setFocusable(isChecked);
                balanceInput.setFocusableInTouchMode(isChecked);
            }
        });

        okBeanCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same rule for the ok-bean box; unchecking drops its amount from the total, which
                // can bring the sum back under orderAmt and re-enable submit.
                if (Math.round(getDiKouAmt() * 100) > Math.round(orderAmt * 100)) {
                    ToastUtil.showToast(UploadChargeRecordActivity.this, getResources().getString(R.string.okdou_yue_hint));
                    submitText.setEnabled(false);
                } else {
                    submitText.setEnabled(true);
                }
                okBeanInput.setCursorVisible(isChecked);
                okBeanInput.setFocusable(isChecked);
                okBeanInput.setFocusableInTouchMode(isChecked);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Both amount fields start without cursor or focus, so nothing can be typed until the matching
     * checkbox listener unlocks them.
     */
    private void setupViews() {
        titleText.setText(R.string.upload_charge_record);
        initPictureRecycler();
        balanceInput.setCursorVisible(false);
        balanceInput.setFocusable(false);
        balanceInput.setFocusableInTouchMode(false);
        okBeanInput.setCursorVisible(false);
        okBeanInput.setFocusable(false);
        okBeanInput.setFocusableInTouchMode(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                onBackPressed();
                break;
            // With media selected, the uploads run first and their completion triggers
            // submitReceipt. Without media, the receipt is sent only when the deduction total
            // equals orderAmt, compared in whole cents.
            case R.id.tv_submit:
                // This branch does not compare the deduction total with orderAmt; the amounts are
                // only constrained by the watchers and checkbox listeners.
                if (selectedMedia.size() > 0) {
                    requestStsToken();
                } else if (Math.round(getDiKouAmt() * 100) < Math.round(orderAmt * 100)) {
                    ToastUtil.showToast(UploadChargeRecordActivity.this, R.string.select_upload_charge_record);
                } else if (Math.round(getDiKouAmt() * 100) > Math.round(orderAmt * 100)) {
                    ToastUtil.showToast(this, getResources().getString(R.string.okdou_yue_hint));
                    submitText.setEnabled(false);
                } else {
                    // Clearing the upload state empties uploadedUrls, so buildUrlArray returns
                    // null and the receipt is sent with no urls.
                    resetUploadState();
                    submitReceipt();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each back press shows the exit dialog instead of closing the screen; the dialog's buttons
     * decide whether to leave.
     */
    @Override
    public void onBackPressed() {
        if (exitDialog == null) showExitDialog();
        exitDialog.show();
    }

    /**
     * Sums only the checked fields, treating an empty field as 0; e.g. ok beans 20 checked and
     * balance 30 unchecked gives 20, and with both checked gives 50.
     */
    public float getDiKouAmt() {
        float total = 0;
        if (okBeanCheckBox.isChecked()) {
            total += Float.parseFloat(TextUtils.isEmpty(okBeanInput.getText()) ? "0" : okBeanInput.getText().toString());
        }
        if (balanceCheckBox.isChecked()) {
            total += Float.parseFloat(TextUtils.isEmpty(balanceInput.getText()) ? "0" : balanceInput.getText().toString());

        }
        return total;
    }

    /**
     * Fills the bank list only when the first entry exists; 60004 and 60005 open the login screen,
     * after which onActivityResult repeats this request.
     */
    public void requestBankInfo() {
        Map<String, String> params = new HashMap<>();
        OkhttpUtil.get("/tradeCenter/healthCardOrder/v1/getHqdaBankCard", null, new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String s) {
                BankAccountListResponse response = JsonUtil.json2Object(s, BankAccountListResponse.class);
                if (response != null) {
                    int code = response.getCode();
                    switch (code) {
                        case 10000:
                            if (!(response.getData() == null || response.getData().size() <= 0 || response.getData().get(0) == null))
                                showBankInfo(response.getData());
                            break;
                        case 60005:
                        case 60004:
                            LoginActivity.actionStart(UploadChargeRecordActivity.this, LOGIN_TYPE, 1);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }


    /**
     * Wraps the bank adapter in the list view's own adapter and turns off pull-refresh and
     * load-more, so the list only displays the fetched accounts.
     */
    private void showBankInfo(List<BankAccountListResponse.BankAccount> accounts) {

        final BankInfoAdapter innerAdapter = new BankInfoAdapter(this, accounts);
        final LRecyclerViewAdapter recyclerViewAdapter = new LRecyclerViewAdapter(innerAdapter);
        bankInfoRecycler.setLayoutManager(new LinearLayoutManager(this));
        bankInfoRecycler.setAdapter(recyclerViewAdapter);
        bankInfoRecycler.setLoadMoreEnabled(false);
        bankInfoRecycler.setPullRefreshEnabled(false);
    }

    /**
     * The adapter receives the selectedMedia list at setup; because onActivityResult replaces that
     * list object, it must hand the new one to the adapter again.
     */
    private void initPictureRecycler() {
        GridLayoutManager manager = new GridLayoutManager(this, SPAN_COUNT, GridLayoutManager.VERTICAL, false);
        pictureRecycler.setLayoutManager(manager);
        pictureAdapter = new CommentImageAdapter(this, true, addPicListener);
        pictureAdapter.setSelectMax(MAX_SELECT_NUM);
        pictureAdapter.setList(selectedMedia);
        pictureAdapter.setOnItemClickListener(new CommentImageAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int position, View v) {
                // The preview kind comes from the item's MIME type through pictureToVideo; any
                // value other than 1, 2 or 3 does nothing.
                if (selectedMedia.size() > 0) {
                    LocalMedia media = selectedMedia.get(position);
                    String mimeType = media.getPictureType();
                    int mediaType = PictureMimeType.pictureToVideo(mimeType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(UploadChargeRecordActivity.this).themeStyle(R.style.picture_default_style).openExternalPreview(position, selectedMedia);
                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(UploadChargeRecordActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(UploadChargeRecordActivity.this).externalPictureAudio(media.getPath());
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        pictureRecycler.setAdapter(pictureAdapter);
    }


    /**
     * The grid's add slot always opens the picker in gallery mode with all media types.
     */
    private CommentImageAdapter.OnAddPicClickListener addPicListener = new CommentImageAdapter.OnAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            openPictureSelector(3);
        }
    };

    private int aspectX = 1, aspectY = 1;

    /**
     * Builds a picker for the given mode with compression on and cropping off; the current
     * selection is passed in so it stays pre-checked, and the result returns to onActivityResult
     * under request code 188.
     */
    private void openPictureSelector(int type) {
        PictureSelector pictureSelector = PictureSelector.create(this);
        PictureSelectionModel cameraSelector;
        PictureSelectionModel galerySelector;
        switch (type) {
            case TYPE_VIDEO:
                cameraSelector = pictureSelector.openCamera(PictureMimeType.ofVideo());
                break;
            case TYPE_IMAGE:
                cameraSelector = pictureSelector.openCamera(PictureMimeType.ofImage());
                break;
            case TYPE_GALLERY:
                galerySelector = pictureSelector.openGallery(PictureMimeType.ofAll());
                cameraSelector = galerySelector;
                break;
            default:
                cameraSelector = null;
                break;
        }
        cameraSelector.maxSelectNum(MAX_SELECT_NUM)
                .minSelectNum(MIN_SELECT_NUM)
                .imageSpanCount(IMAGE_SPAN_COUNT)
                .selectionMode(type == TYPE_VIDEO ? 1 : 2)
                .previewImage(true)
                .previewVideo(true)
                .isCamera(false)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(true)
                .synOrAsy(true)
                .glideOverride(160, 160)
                .withAspectRatio(aspectX, aspectY)
                .hideBottomControls(true)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .selectionMedia(selectedMedia)
                .minimumCompressSize(1024)
                .recordVideoSecond(30)
                .forResult(188);
    }

    /**
     * Picked media, replaced wholesale by each picker result and read by the adapter, the upload
     * thread and checkUploadComplete, whose finish count is compared with its size.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();

    /**
     * Only a successful picker result under 188 updates the grid; for LOGIN_TYPE, a canceled
     * result with data reloads status, account and bank data, since requestOkBeanStatus chains
     * loadAccountInfo.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 188:
                        // 图片选择结果回调
                        selectedMedia = PictureSelector.obtainMultipleResult(data);
                        pictureAdapter.setList(selectedMedia);
                        pictureAdapter.notifyDataSetChanged();
                        break;
                }
                break;
            case RESULT_CANCELED:
                if (data == null) return;
                switch (requestCode) {
                    case LOGIN_TYPE:
                        requestOkBeanStatus();
                        requestBankInfo();
                        break;
                }
                break;
        }
    }

    /**
     * Text shown in the progress dialog while credentials, uploads and the receipt request are in
     * flight.
     */
    private java.lang.String submitMessage = "正在提交";

    /**
     * Clears counters first so a repeated submit counts from zero; the dialog opened in onStart
     * stays up when credentials arrive, because uploadStarted stops onFinish from dismissing it,
     * and submitReceipt's onFinish closes it after the uploads.
     */
    private void requestStsToken() {
        resetUploadState();
        final MyRequestModel request = new MyRequestModel();
        OkhttpUtil.post("/userCenter/v1/stsAuth", request, new OkhttpUtil.ToastCallback() {
            private boolean uploadStarted;

            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog(submitMessage);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (!uploadStarted) ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String json) {
                StsCredentialsResponse responseModel = JsonUtil.json2Object(json, StsCredentialsResponse.class);
                if (responseModel != null) {
                    int code = responseModel.getCode();
                    switch (code) {
                        case 10000:
                            StsCredentials data = responseModel.getData();
                            // The temporary key, secret and security token are wrapped in a
                            // federation token and passed to initOssClient, which immediately
                            // begins uploading.
                            OSSFederationToken token = new OSSFederationToken(data.getAccessKeyId(), data
                                    .getSecretKeyId(), data.getSecurityToken(), data.getExpiration());
                            initOssClient(token.getTempAK(), token.getTempSK(), token.getSecurityToken());
                            uploadStarted = true;
                            break;
                        case 60004:
                        case 60005:
                            ProgressDialogUtil.dismissProgressDialog();
                            LoginActivity.actionStart(UploadChargeRecordActivity.this, LOGIN_TYPE);

                            break;
                        default:

                            ProgressDialogUtil.dismissProgressDialog();
                            ToastUtil.showToast(UploadChargeRecordActivity.this, responseModel.getMsg());
                            break;
                    }
                }
            }
        });
    }

    /**
     * Recreated on every successful credential response and used by asyncPutObjectFromLocalFile
     * for each file.
     */
    private OSSClient ossClient;

    /**
     * Builds the storage client from the temporary credentials with 15-second timeouts, five
     * concurrent requests and two retries, then walks selectedMedia on a new thread so the loop
     * does not block the UI thread.
     */
    private void initOssClient(String temAK, String temSK, String token) {
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(temAK, temSK, token);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        OSSLog.enableLog();
        ossClient = new OSSClient(getApplicationContext(), "https://oss-cn-shenzhen.aliyuncs.com", credentialProvider, conf);

        new Thread(new Runnable() {
            @Override
            public void run() {
                for (LocalMedia path : selectedMedia) {
                    String uploadFilePath = null;
                    // The three branches cover every combination: compressed files use the
                    // compressed path, cut but uncompressed files the cut path, and files neither
                    // cut nor compressed the original path.
                    if (path.isCut() && !path.isCompressed()) {
                        // 裁剪过
                        uploadFilePath = path.getCutPath();
                    } else if (!path.isCompressed() && (!path.isCut() || path.isCompressed())) {
                        // 原图
                        uploadFilePath = path.getPath();
                    } else if (path.isCompressed() || (path.isCut() && path.isCompressed())) {
                        // 压缩过
                        uploadFilePath =  path.getCompressPath();

                    }
                    String fileExtension = getFileExtension(uploadFilePath);
                    // Each file gets a random key under member/header/ with its own extension,
                    // e.g. a local "photo.png" becomes member/header/ plus a uuid plus ".png".
                    String imgNameInAli = "member/header/" + PhoneUtils2.uuid() + fileExtension;
                    LogUtils.e("上传前的路径 uploadFilePath ："+ uploadFilePath);
                    LogUtils.e("上传前的阿里云路径 imgNameInAli ："+ imgNameInAli);
                    // The path-to-key mapping is written under the same lock the completion
                    // callbacks use, so a success callback can look up the key by its request's
                    // file path.
                    synchronized (uploadedUrls) {
                        uploadedNames.put(uploadFilePath,imgNameInAli);
                    }
                    // The bucket name is App.flavorName; uploads are started one after another
                    // here but complete in any order.
                    asyncPutObjectFromLocalFile(App.flavorName, imgNameInAli, uploadFilePath);
                }
            }
        }).start();
    }

    /**
     * Returns the suffix from the last dot, dot included, or "" when there is no dot, the dot is
     * first, or it is last; e.g. "/p/a.jpg" gives ".jpg" and "a." gives "".
     */
    private String getFileExtension(String path) {
        if (!TextUtils.isEmpty(path)) {
            int index = path.lastIndexOf(".");
            if (index > 0 && index < path.length() - 1) {
                return path.substring(index, path.length());
            }
        }
        return "";
    }


    /**
     * Uploads one file asynchronously; success and failure both count toward finishedCount, so the
     * receipt is still sent when some uploads fail, carrying only the keys that succeeded.
     */
    public void asyncPutObjectFromLocalFile(final String bucket, final String objectKey, final String filePath) {
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, filePath);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                LogUtil.d("PutObject" + "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtils.e("上传图片路径 ： "+request.getUploadFilePath());
                LogUtils.e("PutObjectUploadSuccess");
                LogUtils.e("ETag" + result.getETag());
                LogUtils.e("RequestId" + result.getRequestId());
                // Increment and check run inside one lock, so only the callback whose increment
                // reaches selectedMedia.size() calls submitReceipt.
                synchronized (uploadedUrls) {
                    String imgNameInAli = uploadedNames.get(request.getUploadFilePath());
                    uploadedUrls.add(imgNameInAli);
                    finishedCount++;
                    checkUploadComplete();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                // A failed file still counts as finished but adds no key to uploadedUrls.
                synchronized (uploadedUrls) {
                    finishedCount++;
                    checkUploadComplete();
                }
            }
        });
    }

    /**
     * Shared by the upload thread and the SDK callbacks; during uploads all three are touched
     * under the uploadedUrls monitor, and resetUploadState clears them before each submit.
     */
    private volatile int finishedCount = 0;
    private List<String> uploadedUrls = new ArrayList<>();
    private Map<String,String> uploadedNames = new HashMap<>();

    private void checkUploadComplete() {
        // E.g. with three files the receipt is sent on the third completion, whatever mix of
        // successes and failures came before.
        if (finishedCount == selectedMedia.size()) {
            LogUtils.e("开始发送确认转账请求....");
            submitReceipt();
        }
    }

    private void resetUploadState() {
        finishedCount = 0;
        uploadedNames.clear();
        uploadedUrls.clear();
    }

    /**
     * Returns null rather than an empty array when nothing was uploaded, so the receipt's urlList
     * is null in that case.
     */
    private JSONArray buildUrlArray() {
        if (uploadedUrls.size() > 0) {
            JSONArray array = new JSONArray();
            for (String url : uploadedUrls) {
                array.add(url);
            }
            return array;
        }
        return null;
    }

    /**
     * Deduction amounts are sent as the raw field text, or 0 when empty, and only when the server
     * enabled that type and its box is checked; fromKycard selects the endpoint and where success
     * leads.
     */
    private void submitReceipt() {
        MyRequestModel request = new MyRequestModel();
        request.put("orderId", orderId);
        request.put("urlList", buildUrlArray());
        if (balanceEnabled && balanceCheckBox.isChecked())
            request.put("balance", TextUtils.isEmpty(balanceInput.getText()) ? 0 : balanceInput.getText().toString());
        if (okBeanEnabled && okBeanCheckBox.isChecked())
            request.put("okBean", TextUtils.isEmpty(okBeanInput.getText()) ? 0 : okBeanInput.getText().toString());
        String url = fromKycard ? "/tradeCenter/healthCardOrder/v1/uploadUpOrderReceipt" : "/tradeCenter/healthCardOrder/v1/uploadReceipt";
        OkhttpUtil.post(url, request, new OkhttpUtil.ToastCallback(){
            @Override
            public void onFinish() {
                // Dismisses the progress dialog for both submit paths, including the one left open
                // by the upload flow.
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.e("转账请求 ： "+s);
                ResponseModel model = JsonUtil.json2Object(s, ResponseModel.class);
                int code = model.getCode();
                String msg = model.getMsg();
                switch (code) {
                    // On success a sticky refresh event is posted so the screen opened next can
                    // pick it up after registering, then this screen finishes.
                    case 10000:
                        if (fromKycard) {
                            // KYcard上传回执
                            EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.KYCARD_FLUSH_DATA.ordinal
                                    (), null));
                            KYcardsHistoryActivity.actionStart(UploadChargeRecordActivity.this);
                            UploadChargeRecordActivity.this.finish();
                            break;
                        }
                        // 普通订单上传回执
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.ORDER_CENTER_REFRESH.ordinal
                                (), null));
                        UploadChargeSucActivity.actionStart(UploadChargeRecordActivity.this, orderId);
                        UploadChargeRecordActivity.this.finish();
                        break;
                    case 60004:
                    case 60005:
                        // Session codes open the login screen; the screen stays open with its
                        // picks and amounts so the user can submit again.
                        LoginActivity.actionStart(UploadChargeRecordActivity.this, LOGIN_TYPE);
                        break;
                    default:
                        ToastUtil.showToast(UploadChargeRecordActivity.this, msg);
                        break;
                }
            }
        });
    }


    /**
     * Builds the exit dialog: the cancel button leaves for the KYcards history or the order center
     * and finishes this screen, while the sure button only closes the dialog and keeps the user
     * here.
     */
    private void showExitDialog() {
        exitDialog = new Dialog(this, R.style.dialog_style);
        if (dialogInflater == null) dialogInflater = LayoutInflater.from(this);
        View view = dialogInflater.inflate(R.layout.dialog_upload_charge_exit, null);
        Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        Button sureButton = (Button) view.findViewById(R.id.btn_sure);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                if (fromKycard) {
                    KYcardsHistoryActivity.actionStart(UploadChargeRecordActivity.this);
                } else {
                    OrderCenterActivity.actionStart(UploadChargeRecordActivity.this,0);
                }
                UploadChargeRecordActivity.this.finish();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        exitDialog.setContentView(view);
        // Width comes from a dimension resource and is applied to the window after the content
        // view is set.
        WindowManager.LayoutParams params = exitDialog.getWindow().getAttributes();
        int dialogWidth = getResources().getDimensionPixelOffset(R.dimen.x541);
        params.width = dialogWidth;
        exitDialog.getWindow().setAttributes(params);
    }

    /**
     * 查询账户
     */
    private void loadAccountInfo() {
        // Requests the member's account amounts for the current session user; on 10000 it turns
        // them into caps, shows or hides each row by the enable flags and prints each cap with two
        // decimals.
        MyRequestModel model = new MyRequestModel();
        String userId = UserSessionUtil.getAuth().getUserId();
        model.put("uid", userId);
        OkhttpUtil.post("/userCenter/member/v1/getMemberAccountInfo", model,new OkhttpUtil.ToastCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.e("个人账户金额:" + s);
                AccountAssetsResponse response = JsonUtil.json2Object(s, AccountAssetsResponse.class);
                if (response != null) {
                    int code = response.getCode();
                    String msg = response.getMsg();
                    switch (code) {
                        case 10000:
                            AccountAssets data = response.getData();
                            balanceLimit = calcBalanceLimit(data.getBalance());
                            maxOkBeanAmt = calcOkBeanLimit(data.getOkBean());
                            balanceLayout.setVisibility(balanceEnabled ? View.VISIBLE : View.GONE);
                            // Both branches print two decimals, e.g. a cap of 12.5 shows as
                            // "(可抵扣12.50)".
                            balanceText.setText("(可抵扣" + (balanceLimit == 0 ? "0.00" : new DecimalFormat("0.00").format(balanceLimit)) + ")");
                            okBeanLayout.setVisibility(okBeanEnabled ? View.VISIBLE : View.GONE);
                            okBeanText.setText("(" + new DecimalFormat("0.00").format(maxOkBeanAmt) + ")");
                            break;
                        case 60004:
                        case 60005:
                            LoginActivity.actionStart(UploadChargeRecordActivity.this, LOGIN_TYPE,1);
                            break;
                        default:
                            ToastUtil.showToast(UploadChargeRecordActivity.this, msg);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Clips the account's ok beans to orderAmt times rate2; e.g. orderAmt 200 with rate2 "0.3"
     * gives a limit of 60, so 100 beans become 60 while 40 beans stay 40.
     */
    private float calcOkBeanLimit(float total) {
        float limit = orderAmt * Float.parseFloat(rate2);
        if (total > limit) total = limit;
        return total;
    }

    /**
     * Parses the balance string, with empty meaning 0, and clips it to orderAmt times balaRate;
     * e.g. "500" with orderAmt 200 and rate "1" gives 200.
     */
    private float calcBalanceLimit(String string) {
        float total = 0.0f;
        if (!TextUtils.isEmpty(string)) {
            total = Float.parseFloat(string);
            float limit = orderAmt * Float.parseFloat(balaRate);
            if (total > limit) total = limit;
        }
        return total;
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().contains(".")) {
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + 3);
                balanceInput.setText(s);
                balanceInput.setSelection(s.length());
            }
        }

        if (balanceInput.getText().toString().indexOf(".") >= 0) {
            if (balanceInput.getText().toString().indexOf(".",
                    balanceInput.getText().toString().indexOf(".") + 1) > 0) {
                balanceInput.setText(balanceInput.getText().toString().substring(0, balanceInput.getText().toString().length() - 1));
                balanceInput.setSelection(balanceInput.getText().toString().length());
            }
        }

        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
            balanceInput.setText(s);
            balanceInput.setSelection(2);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        submitText.setEnabled(true);
        if (balanceInput.getText() != null && !balanceInput.getText().equals("")) {
            String amount = balanceInput.getText().toString();
            if (!TextUtils.isEmpty(amount) && Float.parseFloat(amount) > balanceLimit) {
                ToastUtil.showToast(UploadChargeRecordActivity.this, "输入的余额有误");
                balanceInput.setText("0");
                balanceInput.setSelection(balanceInput.getText().length());
            } else if (Math.round(getDiKouAmt() * 100) > Math.round(orderAmt * 100)) {
                ToastUtil.showToast(UploadChargeRecordActivity.this, getResources().getString(R.string.okdou_yue_hint));
                submitText.setEnabled(false);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) v
                    .getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

            }
            return true;
        }
        return false;
    }
}
