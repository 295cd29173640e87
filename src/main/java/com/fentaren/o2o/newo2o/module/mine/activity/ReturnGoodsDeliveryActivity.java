/*
 * Collects the shipping details for a goods return and submits the return request. init reads the
 * good, order, count, cause and description passed by ReturnGoodsActivity. It then fetches the
 * order's supplier so the address, name and phone to ship to are shown. Tapping the company field
 * opens a picker of courier names. The submit button checks that all four fields are filled and
 * that the phone passes PhoneUtils2.isMobiPhoneNum, then posts the request. On success it posts a
 * sticky RETURN_GOOD message, opens the success screen and closes, and the submitted flag keeps
 * the button disabled from then on.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.mine.bean.Good;
import com.fentaren.o2o.newo2o.module.mine.bean.Order;
import com.fentaren.o2o.newo2o.module.mine.bean.SupplierDetailModel;
import com.fentaren.o2o.newo2o.module.mine.bean.SupplierDetailResponse;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * 退货快递信息
 */
public class ReturnGoodsDeliveryActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * These extra keys match the ones ReturnGoodsActivity uses for the good and order, and add
     * keys for the return count, cause and description.
     */
    public static final String EXTRA_GOOD = "key_good";
    public static final String EXTRA_ORDER = "key_order";
    public static final String EXTRA_NUM = "key_num";
    public static final String EXTRA_CAUSE = "key_cause";
    public static final String EXTRA_DESC = "key_desc";

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView titleBarBack;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;

    @ViewInject(id = R.id.edit_delivery_phone)
    private EditText phoneEdit;
    @ViewInject(id = R.id.edit_delivery_name)
    private EditText nameEdit;
    @ViewInject(id = R.id.edit_delivery_company)
    private EditText companyEdit;
    @ViewInject(id = R.id.edit_delivery_id)
    private EditText deliveryNoEdit;

    @ViewInject(id = R.id.btn_next)
    private Button submitButton;

    // 商家信息
    @ViewInject(id = R.id.tv_supplier_address)
    private TextView supplierAddressText;
    @ViewInject(id = R.id.tv_supplier_name)
    private TextView supplierNameText;
    @ViewInject(id = R.id.tv_supplier_phone)
    private TextView supplierPhoneText;

    private Good good;
    private Order order;
    /**
     * Defaults to 1 when the launching intent carries no count.
     */
    private int returnNum;
    private String cause;
    private String desc;

    /**
     * Set after a successful submission so onFinish does not re-enable the submit button.
     */
    private boolean submitted;

    @Override
    protected int getLayoutId() {
        return R.layout.act_return_good_delivery;
    }

    @Override
    protected void init() {
        good = (Good) getIntent().getSerializableExtra(EXTRA_GOOD);
        order = (Order) getIntent().getSerializableExtra(EXTRA_ORDER);
        returnNum = getIntent().getIntExtra(EXTRA_NUM, 1);
        cause = getIntent().getStringExtra(EXTRA_CAUSE);
        desc = getIntent().getStringExtra(EXTRA_DESC);
        titleText.setText(R.string.str_return_goods);

        initListener();

        // Supplier details are requested as soon as the screen starts, so the return address can
        // show while the user fills in the form.
        loadSupplierInfo(order.getSupplierId());

    }

    /**
     * Fills the supplier section from the response data. It is called only when that data is
     * non-null.
     */
    private void showSupplierInfo(SupplierDetailModel data) {
        supplierAddressText.setText(data.getSupplier_address());
        supplierNameText.setText(data.getName());
        supplierPhoneText.setText(data.getSupplier_mobile());
    }

    private void initListener() {
        titleBarBack.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // The company field gets a click listener so a picker choice can fill it.
        companyEdit.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.btn_next:
                checkAndSubmit();
                break;
            case R.id.edit_delivery_company:
                showCompanyPicker();
                break;
            default:
                break;
        }
    }

    private void showCompanyPicker() {
        // A fixed list of eight courier names. The chosen string goes into the company field
        // unchanged and is later sent as deliveryName.
        OptionPicker picker01 = new OptionPicker(this, new String[]{"圆通快递", "申通快递", "韵达快递",
                "天天快递", "顺丰快递", "百世快递", "中通快递", "EMS"});
        picker01.setCanceledOnTouchOutside(false);
        picker01.setDividerRatio(0f);
        // Index 1 pre-selects the second entry, 申通快递.
        picker01.setSelectedIndex(1);
        picker01.setCycleDisable(true);
        picker01.setTextSize(20);
        picker01.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int position, String option) {
                companyEdit.setText(option);
            }
        });
        picker01.show();
    }

    private void checkAndSubmit() {
        String phone = phoneEdit.getText().toString();
        String name = nameEdit.getText().toString();
        String deliveryNo = deliveryNoEdit.getText().toString();
        String company = companyEdit.getText().toString();
        // Empty fields are checked first, so a blank phone gets the empty-field toast rather than
        // the format toast. Because the check compares with "", input made only of spaces counts
        // as filled.
        if (deliveryNo.equals("") || name.equals("") || phone.equals("")
                || company.equals("")) {
            ToastUtil.showToast(ReturnGoodsDeliveryActivity.this, "快递信息不能为空");
            return;
        }
        if (!PhoneUtils2.isMobiPhoneNum(phone)) {
            ToastUtil.showToast(ReturnGoodsDeliveryActivity.this, "请输入正确的手机号码");
            return;
        }

        // Only input that passes both checks reaches the network call.
        submitReturnDelivery(phone, name, deliveryNo, company);

    }

    private void submitReturnDelivery(String phone, String name,
                                      String deliveryNo, String company) {
        MyRequestModel model = new MyRequestModel();
        // The return request carries the cause from the previous screen, the courier name as
        // deliveryName, the count as number and this good's id as orderItemId.
        model.put("cause", cause);
        model.put("deliveryName", company);
        model.put("deliveryNo", deliveryNo);
        model.put("mobile", phone);
        model.put("number", returnNum);
        model.put("orderId", order.getId());
        model.put("orderItemId", good.getId());
        model.put("refundName", name);
        model.put("userId", UserSessionUtil.getAuth().getUserId());

        OkhttpUtil.post("/tradeCenter/order/v1/goodsRefund", model,
                new OkhttpUtil.ToastCallback() {

                    @Override
                    public void onStart() {
                        ProgressDialogUtil.showProgressDialog("加载中...");
                        // Disabled while the request is in flight so duplicate submissions are
                        // blocked.
                        submitButton.setEnabled(false);
                    }

                    @Override
                    public void onFinish() {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (!submitted)
                            submitButton.setEnabled(true);
                    }

                    @Override
                    public void onFail(IOException e) {
                        ToastUtil.showToast(ReturnGoodsDeliveryActivity.this,
                                "退货失败");
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.e("退货申请 result : " + result);
                        ResponseModel responseModel = JsonUtil.json2Object(
                                result, ResponseModel.class);
                        if (responseModel != null) {
                            int code = responseModel.getCode();
                            // On code 10000, the button is locked, a sticky RETURN_GOOD is posted
                            // for ReturnGoodsActivity to close on, the success screen opens with
                            // type 1, and this screen finishes. Codes 60004 and 60005 open
                            // LoginActivity, other codes show the server message, and a null parse
                            // does nothing.
                            if (code == 10000) {
                                submitted = true;
                                submitButton.setEnabled(false);
                                EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.RETURN_GOOD.ordinal(), null));

                                SubmitSucessActivity.actionStart(
                                        ReturnGoodsDeliveryActivity.this, 1);
                                finish();
                            } else if (code == 60005 || code == 60004) {
                                LoginActivity.actionStart(ReturnGoodsDeliveryActivity.this, 0);
                            } else {
                                ToastUtil.showToast(ReturnGoodsDeliveryActivity.this, responseModel.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * 加载店家信息
     */
    private void loadSupplierInfo(String supplierId) {
        MyRequestModel model = new MyRequestModel();
        // The id is sent as a long. Long.valueOf throws NumberFormatException on a null or
        // non-numeric supplier id, before any request is made.
        model.put("supplierId", Long.valueOf(supplierId).longValue());

        OkhttpUtil.post("/userCenter/member/v1/getSupplierInfo", model,
                new OkhttpUtil.ToastCallback() {

                    @Override
                    public void onStart() {
                        ProgressDialogUtil.showProgressDialog("加载中...");
                    }

                    @Override
                    public void onFinish() {
                        ProgressDialogUtil.dismissProgressDialog();
                    }

                    @Override
                    public void onFail(IOException e) {
                        ToastUtil.showToast(ReturnGoodsDeliveryActivity.this,
                                "获取商家信息失败");
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.e("获取商家信息 : " + result);
                        SupplierDetailResponse supplierDetailResponse = JsonUtil
                                .json2Object(result,
                                        SupplierDetailResponse.class);
                        if (supplierDetailResponse != null) {
                            int code = supplierDetailResponse.getCode();
                            // Code 10000 with null data leaves the supplier section unchanged.
                            // Codes 60004 and 60005 open LoginActivity with 1 here, where the
                            // submit path passes 0.
                            if (code == 10000) {
                                if (supplierDetailResponse.getData() != null) {
                                    showSupplierInfo(supplierDetailResponse
                                            .getData());
                                }
                            } else if (code == 60005 || code == 60004) {
                                LoginActivity.actionStart(ReturnGoodsDeliveryActivity.this, 1);
                            } else {
                                ToastUtil.showToast(ReturnGoodsDeliveryActivity.this, supplierDetailResponse.getMsg());
                            }
                        }
                    }
                });

    }

    /**
     * 启动本界面
     */
    public static void actionStart(Context context, Good good, int returnNum,
                                   String cause, String desc, Order order) {
        // Called from ReturnGoodsActivity's next button in return-and-refund mode. All five values
        // travel as extras for init to read.
        Intent intent = new Intent(context, ReturnGoodsDeliveryActivity.class);
        intent.putExtra(EXTRA_GOOD, good);
        intent.putExtra(EXTRA_ORDER, order);
        intent.putExtra(EXTRA_NUM, returnNum);
        intent.putExtra(EXTRA_CAUSE, cause);
        intent.putExtra(EXTRA_DESC, desc);
        context.startActivity(intent);
    }

}
