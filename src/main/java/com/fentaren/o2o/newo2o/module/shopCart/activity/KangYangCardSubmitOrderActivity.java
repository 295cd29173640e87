/*
 * Runs checkout for a single KangYang card: it reads the card and count passed to actionStart(),
 * shows them, fetches the default delivery address and whether an inviter account is mandatory,
 * and on submit checks the form and posts the order. The address comes either from the
 * default-address reply or from AddressManagerActivity through onActivityResult(), and both paths
 * go through showAddress(), which also sets addressId for the order. submitOrder() reads state
 * written by these asynchronous callbacks (selectedAddress, addressId, inviterRequired), so its
 * checks reflect whatever has arrived by the time the button is tapped. A successful order passes
 * the reply bean to KangYangCardSubmitSucActivity and closes this screen.
 */
package com.fentaren.o2o.newo2o.module.shopCart.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.LogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.RoundCornerImageView;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.module.home.bean.KangYangCardBean;
import com.fentaren.o2o.newo2o.module.mine.activity.AddressManagerActivity;
import com.fentaren.o2o.newo2o.module.mine.bean.AddressModel;
import com.fentaren.o2o.newo2o.module.mine.view.CustomerClauseDialog;
import com.fentaren.o2o.newo2o.module.shopCart.bean.AddressResponse;
import com.fentaren.o2o.newo2o.module.shopCart.bean.KangYangCardResponse;
import com.fentaren.o2o.newo2o.module.shopCart.bean.TextDataResponse;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.io.IOException;
import java.io.Serializable;

public class KangYangCardSubmitOrderActivity extends BaseActivity
        implements View.OnClickListener {

    @ViewInject(id = R.id.title_bar)
    private RelativeLayout titleBar;//头布局
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backImage;//返回按钮
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;//标题
    @ViewInject(id = R.id.rl_empty)
    private RelativeLayout emptyLayout;//无地址布局
    @ViewInject(id = R.id.rl_address_content)
    private RelativeLayout addressContentLayout;//有地址布局
    @ViewInject(id = R.id.rl_address)
    private RelativeLayout addressLayout;//地址布局
    @ViewInject(id = R.id.tv_address_name)
    private TextView addressNameText;//收获人
    @ViewInject(id = R.id.tv_address_phone)
    private TextView addressPhoneText;//收货电话号码
    @ViewInject(id = R.id.tv_address)
    private TextView addressDetailText;//收货地址

    @ViewInject(id = R.id.et_phone)
    private EditText phoneEdit;//使用手机号
    @ViewInject(id = R.id.iv_phone_num_clear)
    private ImageView phoneClearImage;//编辑框清楚
    @ViewInject(id = R.id.btn_submit)
    private Button submitButton;//提交按钮
    @ViewInject(id = R.id.cb_clause)
    private CheckBox clauseCheckBox;//同意条款
    @ViewInject(id = R.id.tv_kangyangcard_agreement)
    private TextView agreementText;//康养卡用户协议
    @ViewInject(id = R.id.iv_product)
    private RoundCornerImageView productImage;//大图
    @ViewInject(id = R.id.iv_bg)
    private RoundCornerImageView bgImage;//背景
    @ViewInject(id = R.id.tv_card_name)
    private TextView cardNameText;//康养卡名称
    @ViewInject(id = R.id.tv_sku)
    private TextView skuText;//sku
    @ViewInject(id = R.id.tv_num)
    private TextView numText;//数量
    @ViewInject(id = R.id.tv_supplier_name)
    private TextView supplierNameText;//供应商名称
    @ViewInject(id = R.id.ll_agreement)
    private TextView agreementLayoutText;//推广协议
    @ViewInject(id = R.id.tv_yaoqing_hint)
    private TextView yaoqingHintText;//邀请码
    /**
     * Null until the default-address reply or the address picker supplies one; submitOrder() stops
     * with a toast while it is null.
     */
    private AddressModel selectedAddress;//选择地址
    /**
     * Stays -1 until showAddress() parses it from selectedAddress; while it is -1 submitOrder()
     * leaves addressId out of the request.
     */
    private int addressId = -1;//地址id，下单时需要
    /**
     * Given to LoginActivity when the default-address request reports codes 60005 or 60004;
     * onActivityResult() acts only on startIndex.
     */
    private final int loginRequestCode = 9;//登录跳转code
    /**
     * Request code for AddressManagerActivity; onActivityResult() matches on it to accept the
     * picked address.
     */
    private final int startIndex = 1;//选择地址请求码
    private KangYangCardBean cardBean;//康养卡bean
    /**
     * Replaced by the KEY_NUMBER extra, shown as "x" plus the count, and sent as the order's
     * number field.
     */
    private int cardNumber = 1;//康养卡订单数量
    /**
     * Extra keys shared by actionStart() and readExtras(); both sides must use the same strings.
     */
    private static final String KEY_BEAN = "kangyangcard_bean";
    private static final String KEY_NUMBER = "number";
    /**
     * Starts false and becomes true only if loadInviterRequired() gets back "1". Until that reply
     * arrives, an order can go through with an empty inviter field.
     */
    private boolean inviterRequired = false;

    /**
     * The bean travels as a Parcelable extra, since readExtras() reads it back with
     * getParcelableExtra().
     */
    public static void actionStart(Context context, KangYangCardBean bean, int number) {
        Intent intent = new Intent(context, KangYangCardSubmitOrderActivity.class);
        intent.putExtra(KEY_BEAN, bean);
        intent.putExtra(KEY_NUMBER, number);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kang_yang_card_submit_order;
    }

    @Override
    protected void init() {
        // readExtras() must run first because showCardInfo() reads cardBean and cardNumber.
        // loadDefaultAddress and loadInviterRequired() both run in parallel, and their callbacks
        // update the screen later.
        readExtras();
        showCardInfo();
        initListener();
        loadDefaultAddress();
        loadInviterRequired();
    }

    private void loadInviterRequired() {
        OkhttpUtil.get("/goodsCenter/app/healthcard/v1/getAgentOptional", null, new OkhttpUtil.ToastCallback() {
            @Override
            public void onStart() {
                super.onStart();
                // The blocking progress dialog lasts from onStart() until onFinish() dismisses it.
                ProgressDialogUtil.showProgressDialog("加载中。。。");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String value) {
                super.onSuccess(value);
                TextDataResponse response = JsonUtil.json2Object(value, TextDataResponse.class);
                if (response != null) {
                    // Only a reply with code 10000 and non-empty data changes the flag: "1" sets
                    // it, any other text clears it. A reply that cannot be parsed, another code or
                    // empty data keeps the earlier value.
                    if (response.getCode() == 10000) {
                        String data = response.getData();
                        if (!TextUtils.isEmpty(data)) {
                            if (data.equals("1")) {
                                inviterRequired = true;
                            } else {
                                inviterRequired = false;
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * If the bean extra is absent, cardBean stays null and showCardInfo() skips the card details;
     * a missing count falls back to 1.
     */
    private void readExtras() {
        Intent intent = getIntent();
        cardBean = intent.getParcelableExtra(KEY_BEAN);
        cardNumber = intent.getIntExtra(KEY_NUMBER, 1);
    }

    private void initListener() {
        backImage.setOnClickListener(this);//返回
        agreementText.setOnClickListener(this);//康养卡用户协议
        submitButton.setOnClickListener(this);//提交订单
        addressLayout.setOnClickListener(this);//选择地址
        phoneClearImage.setOnClickListener(this);//电话清楚
        // Keeps the clear icon in step with the field: shown once it holds text, hidden when
        // empty. The visibility checks avoid setting the same state again on every keystroke.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isEditEmpty() == false && phoneClearImage.getVisibility() != View.VISIBLE) {
                    phoneClearImage.setVisibility(View.VISIBLE);
                } else if (isEditEmpty() == true && phoneClearImage.getVisibility() != View.GONE) {
                    phoneClearImage.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * True when the phone field holds no characters; the watcher uses it to toggle the clear icon.
     */
    public boolean isEditEmpty() {
        if (phoneEdit.getText().toString().equals("") || phoneEdit.getText().equals(null)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The title is always set; the card name, SKU label, count, supplier and image are set only
     * when a bean arrived.
     */
    private void showCardInfo() {
        titleText.setText(getString(R.string.str_submit_order));
        if (cardBean != null) {//商品详情
            cardNameText.setText(cardBean.getName());
            skuText.setText(getString(R.string.sku) + ":  " + cardBean.getSkuTitle());
            // E.g. cardNumber 3 displays "x3".
            numText.setText("x" + cardNumber);
            supplierNameText.setText(cardBean.getSupplierName());
            // Glide loads the image asynchronously into productImage.
            Glide.with(this).load(cardBean.getImg()).into(productImage);
        }

        // Makes yaoqing_hint clickable from character 43 to its end (end -1 becomes the text
        // length), underlined and at 12 sp; the colour argument -1 has no effect.
        setSpan(yaoqingHintText, R.string.yaoqing_hint, true, -1, 43, -1, 12, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the link fills the phone field with a fixed number and moves the cursor
                // past its last digit; the watcher then shows the clear icon.
                if (phoneEdit != null){
                    phoneEdit.setText("13800000000");
                    phoneEdit.setSelection("13800000000".length());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One listener serves every clickable view, dispatched on the view id.
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.tv_kangyangcard_agreement:
                showAgreementDialog();
                break;
            case R.id.rl_address:
                chooseAddress();
                break;
            case R.id.btn_submit:
                submitOrder();
                break;
            case R.id.iv_phone_num_clear://清楚
                // Setting null empties the field, and the TextWatcher then hides the clear icon;
                // this case has no break, so it runs into default, which only breaks.
                phoneEdit.setText(null);
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: address, then the
     * clause checkbox, then the inviter field, but only while inviterRequired is true.
     */
    private void submitOrder() {
        if (selectedAddress == null) {
            ToastUtil.showToast(this, "地址不能为空");
            return;
        }
        if (!clauseCheckBox.isChecked()) {
            ToastUtil.showToast(this, "请先阅读并同意康养卡用户协议");
            return;
        }
        if (inviterRequired) {//必须填写
            if (phoneEdit.getText() == null || phoneEdit.getText().toString().equals("")) {
                ToastUtil.showToast(this, "推荐人账号不能为空");
                return;
            }
        }
        // Disabled before posting so repeated taps cannot send duplicate orders; each failure path
        // below enables it again, while success leaves it disabled because the screen finishes.
        submitButton.setEnabled(false);
        MyRequestModel model = new MyRequestModel();
        // An empty string is sent when no inviter was entered, so agentAccount is always in the
        // request.
        String agentAccount = phoneEdit.getText() == null ? "" : phoneEdit.getText().toString();
        model.put("agentAccount", agentAccount);
        model.put("goodsId", cardBean.getId());
        // Sent only once showAddress() has parsed an id; while it is -1 the field is left out.
        if (addressId != -1) {
            model.put("addressId", addressId);
        }
        model.put("number", cardNumber);
        model.put("skuNumber", cardBean.getSkuNumber());
        model.put("supplierId", cardBean.getSupplierId());
        OkhttpUtil.post("/tradeCenter/healthCardOrder/v1/generateOrder",
                model, new OkhttpUtil.ToastCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        ProgressDialogUtil.showProgressDialog(getString(R.string.loading));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        ProgressDialogUtil.dismissProgressDialog();
                    }

                    @Override
                    public void onFail(IOException e) {
                        super.onFail(e);
                        ToastUtil.showToast(KangYangCardSubmitOrderActivity.this, getString(R.string.submit_order_fail));
                        submitButton.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(String value) {
                        super.onSuccess(value);
                        LogUtil.e("提交订单页--" + value);
                        // A reply that cannot be parsed is treated like a failed submit.
                        KangYangCardResponse response =
                                JsonUtil.json2Object(value, KangYangCardResponse.class);
                        if (response == null) {
                            submitButton.setEnabled(true);
                            ToastUtil.showToast(KangYangCardSubmitOrderActivity.this, getString(R.string.submit_order_fail));
                            return;
                        }
                        //请检测操作结果是否正常
                        if (response.getCode() == 10000 && response.getData() != null) {
                            // Code 10000 with order data opens the success screen with that bean
                            // and closes checkout, so Back does not return here.
                            KangYangCardSubmitSucActivity.actionStart(KangYangCardSubmitOrderActivity.this, response.getData());
                            finish();
                        } else if (response.getCode() == 60005 || response.getCode() == 60004) {//用户类
                            submitButton.setEnabled(true);
                            LoginActivity.actionStart(KangYangCardSubmitOrderActivity.this, 1);
                        } else {
                            submitButton.setEnabled(true);
                            // Any other code shows the server's own message.
                            ToastUtil.showToast(KangYangCardSubmitOrderActivity.this, response.getMsg());
                        }
                    }
                });
    }

    private void showAgreementDialog() {
        // Tapping outside does not close the agreement dialog, and viewing it does not tick
        // clauseCheckBox.
        CustomerClauseDialog dialog = new CustomerClauseDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 加载默认地址
     */
    private void loadDefaultAddress() {
        MyRequestModel requestModel = new MyRequestModel();
        // The request body carries only the logged-in user's id from UserSessionUtil.
        requestModel.put("userId", UserSessionUtil.getAuth().getUserId());
        OkhttpUtil.post("/userCenter/member/v1/memberGetDefaultDeliveryAddr", requestModel, new OkhttpUtil.ToastCallback() {
            // No progress dialog is shown for this request, and onFinish() is left empty.
            @Override
            public void onFinish() {

            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                // A network failure falls back to the empty-address layout so the user can pick
                // one.
                showEmptyAddress();
            }

            @Override
            public void onSuccess(String responseInfo) {
                LogUtils.e("获取默认地址:" + responseInfo);
                AddressResponse addressResponse = JsonUtil.json2Object(responseInfo, AddressResponse.class);
                // A reply that cannot be parsed changes nothing, so both address layouts keep
                // their current visibility.
                if (addressResponse != null) {
                    int code = addressResponse.getCode();
                    if (code == 10000) {//成功
                        if (addressResponse.getData() != null) {//有默认地址
                            // The default address becomes the order address, and showAddress()
                            // also sets addressId from it.
                            selectedAddress = addressResponse.getData();
                            showAddress();
                        } else {//无默认地址
                            showEmptyAddress();
                        }
                    } else if (code == 60005 || code == 60004) {//用户类
                        // Login problems open LoginActivity with loginRequestCode.
                        LoginActivity.actionStart(KangYangCardSubmitOrderActivity.this, 1, loginRequestCode);
                    } else {
                        // Any other code shows the empty layout plus the server's message.
                        showEmptyAddress();
                        ToastUtil.showToast(getApplicationContext(), addressResponse.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 暂无默认地址，请去为自己添加一个常用收货地址
     */
    private void showEmptyAddress() {
        // selectedAddress is not cleared here, so an address picked earlier still passes the check
        // in submitOrder().
        addressContentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示地址
     */
    private void showAddress() {
        // Needs selectedAddress set and getAddressId() holding a decimal integer string, e.g. "25"
        // gives addressId 25; any other text makes Integer.parseInt throw.
        addressId = Integer.parseInt(selectedAddress.getAddressId());
        addressContentLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        addressNameText.setText("收货人:" + selectedAddress.getDeliveryName());
        addressPhoneText.setText(selectedAddress.getMobile());
        addressDetailText.setText("收货地址:" + selectedAddress.getDetailAddress());
    }

    /**
     * 选择地址
     */
    private void chooseAddress() {
        AddressManagerActivity.actionStartForResult(this, startIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only when the result code is 0 and an Intent came back; any other result keeps the
        // current address.
        if (resultCode == 0 && data != null) {
            if (requestCode == startIndex) {
                //收货地址管理返回
                Serializable serializable =
                        data.getSerializableExtra("key_address_model");
                // The picker returns the address as a Serializable under key_address_model, and
                // the cast expects an AddressModel.
                selectedAddress = (AddressModel) serializable;
                showAddress();
            }
        }
    }

    /**
     * 设置Span样式
     *
     * @param textView       设置目标TextView
     * @param resId          设置字符串资源ID
     * @param colorResId     颜色资源ID，未使用，文字固定为红色
     * @param underline      是否设置下划线，true 设置，false 不设置
     * @param start          设置 字符串 待字符串的起始位置，默认 0
     * @param end            设置 字符串 待字符串的截止位置，默认 字符串长度
     * @param sizeSp         设置文字大小，单位 sp
     * @param onClickListener 是否设置触摸监听，null 不设置
     */
    public void setSpan(TextView textView,
                        @StringRes int resId, boolean underline, @ColorRes int colorResId, int start, int end, int sizeSp, final View.OnClickListener onClickListener) {
        // A transparent highlight keeps the clickable text from flashing a coloured background
        // when pressed.
        textView.setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent));
        String text = getString(resId);
        SpannableString spannableString = new SpannableString(text);
        // Negative bounds mean the whole text: start -1 becomes 0 and end -1 becomes the length;
        // for yaoqing_hint, start 43 and end -1 cover character 43 to the end.
        start = start <= -1 ? 0 : start;
        end = end <= -1 ? text.length() : end;
        // A size is applied only when sizeSp is positive, converted to pixels by dpToSp().
        if (sizeSp > 0) {
            spannableString.setSpan(new AbsoluteSizeSpan(dpToSp(this, sizeSp)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (onClickListener != null) {
                    onClickListener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // updateDrawState sets the red colour and the underline choice each time the span
                // is drawn, in place of the TextView's own link styling.
                ds.setColor(getResources().getColor(R.color.main_colors_red));
                ds.setUnderlineText(underline);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private int dpToSp(Context context, float dp) {
        // Scales by scaledDensity, which follows the user's font size setting, and adds 0.5 before
        // truncating to round to the nearest pixel; e.g. 12 at 2.625 gives 31.5 + 0.5 = 32 px.
        return (int) (dp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
