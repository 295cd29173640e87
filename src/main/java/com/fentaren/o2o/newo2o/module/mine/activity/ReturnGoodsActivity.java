/*
 * Handles after-sale requests for either one ordered good or a hotel booking, depending on which
 * actionStart overload opened the screen. init reads the intent extras and sets up one of two
 * modes. Hotel mode needs is_kyh_order to be true and a non-null model; it fixes the count at 1
 * and allows refund only. Goods mode offers return-and-refund with a quantity stepper, unless the
 * order status is 3. The next button then posts a hotel refund, posts a money-only refund for the
 * order, or passes the good, count and problem text to ReturnGoodsDeliveryActivity. Both request
 * callbacks share the submitted flag, which keeps the button disabled after a successful
 * submission.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.fentaren.o2o.newo2o.module.mine.bean.KYHReturnGoddsModel;
import com.fentaren.o2o.newo2o.module.mine.bean.Order;
import com.fentaren.o2o.newo2o.module.mine.view.EllipsizingTextView;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 申请退货  申请线上酒店退订
 */
public class ReturnGoodsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys. ReturnGoodsDeliveryActivity uses the same key strings for its good and
     * order extras.
     */
    public static final String EXTRA_GOOD = "key_good";
    public static final String EXTRA_ORDER = "key_order";
    public static final String EXTRA_IS_KYH_ORDER = "is_kyh_order";
    public static final String EXTRA_KYH_RETURN_MODEL = "kyh_return_model";

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView titleBarBack;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;

    @ViewInject(id = R.id.et_problem)
    private EditText problemEdit;
    @ViewInject(id = R.id.id_editor_detail_font_count)
    private TextView fontCountText;

    //商品
    @ViewInject(id = R.id.img_icon)
    private ImageView iconImage;
    @ViewInject(id = R.id.tv_good_name)
    private EllipsizingTextView goodNameText;
    @ViewInject(id = R.id.tv_good_id)
    private TextView goodIdText;
    @ViewInject(id = R.id.tv_good_num)
    private TextView goodNumText;

    @ViewInject(id = R.id.rg_return_goods_type)
    private RadioGroup returnTypeGroup;
    @ViewInject(id = R.id.rb_return_good_and_money)
    private RadioButton returnGoodAndMoneyButton;
    @ViewInject(id = R.id.rb_return_money)
    private RadioButton returnMoneyButton;

    // 数量部分
    @ViewInject(id = R.id.rl_number)
    private RelativeLayout numberLayout;
    @ViewInject(id = R.id.img_subtract)
    private ImageButton subtractButton;
    @ViewInject(id = R.id.img_plus)
    private ImageButton plusButton;
    @ViewInject(id = R.id.tv_num)
    private TextView numText;

    @ViewInject(id = R.id.btn_next)
    private Button nextButton;

    private Good good;
    private Order order;
    /**
     * Upper bound for the quantity stepper. It comes from the good's quantity in goods mode and is
     * 1 in hotel mode; the plus and minus buttons keep returnNum within 1..maxNumber.
     */
    private int maxNumber;
    // 0: 退货退款, 1: 仅退款
    private int refundMode = 0;
    /**
     * Starts at 1, but init always overwrites it with maxNumber, so the stepper begins at the full
     * ordered quantity.
     */
    private int returnNum = 1;

    /**
     * Hotel display needs both this flag and a non-null kyhReturnModel, or init falls back to
     * goods mode, which reads good and order. onClick checks this flag alone.
     */
    private boolean isKyhOrder;
    private KYHReturnGoddsModel kyhReturnModel;

    private Object pending;
    /**
     * Set only after a request returns code 10000. The onFinish callbacks check it so the next
     * button is not re-enabled after a successful submission.
     */
    private boolean submitted;

    @Override
    protected int getLayoutId() {
        return R.layout.act_return_goods_layout;
    }

    @Override
    protected void init() {
        // A goods launch sets only the good and order extras, and a hotel launch sets only the
        // model and flag, so two of these four reads come back null or false.
        good = (Good) getIntent().getSerializableExtra(EXTRA_GOOD);
        order = (Order) getIntent().getSerializableExtra(EXTRA_ORDER);
        isKyhOrder = getIntent().getBooleanExtra(EXTRA_IS_KYH_ORDER, false);
        kyhReturnModel = (KYHReturnGoddsModel) getIntent().getSerializableExtra(EXTRA_KYH_RETURN_MODEL);
        titleText.setText("申请售后");
        // Listeners are attached before the mode branch. initListener checks the return-and-refund
        // button, and the branch below may then hide it in favour of refund only.
        initListener();

        if (isKyhOrder && kyhReturnModel != null) {
            this.maxNumber = 1;
            returnNum = maxNumber;
            numText.setText("" + returnNum);
            showKyhOrderInfo();
        } else {
            // Integer.valueOf turns the good's quantity into maxNumber. For a quantity of 3, the
            // stepper ranges from 1 to 3 and starts at 3.
            this.maxNumber = Integer.valueOf(good.getNumber());
            returnNum = maxNumber;
            numText.setText(returnNum + "");
            showGoodInfo();
        }
    }

    /**
     * Hotel mode shows only the refund-only button, hides the quantity row and sets refundMode to
     * 1. The image, total price and room type come from kyhReturnModel, and the count is always
     * shown as x1.
     */
    private void showKyhOrderInfo() {
        returnMoneyButton.setVisibility(View.VISIBLE);
        returnGoodAndMoneyButton.setVisibility(View.GONE);
        numberLayout.setVisibility(View.GONE);
        refundMode = 1;

        Glide.with(this).load(kyhReturnModel.getRoomPic()).into(iconImage);

        goodIdText.setText("¥ " + kyhReturnModel.getAmountPrice());
        goodNameText.setMaxLines(2);
        goodNameText.setText(kyhReturnModel.getRoomType());

        goodNumText.setText("x1");
    }

    private void showGoodInfo() {
        if (good != null) {
            Glide.with(this).load(good.getImg()).into(iconImage);
            // Order source 2 shows the price as a coupon amount followed by 健康福豆. Every other
            // source shows a ¥ unit price.
            if (good.getOrderSource() == 2) {
                goodIdText.setText((good.gethCoupon()) + "健康福豆");
            } else if (good.getOrderSource() == 3) {
                goodIdText.setText("¥ " + good.getUnitPrice());
            } else {
                goodIdText.setText("¥ " + good.getUnitPrice());
            }
            goodNameText.setMaxLines(2);
            goodNameText.setText(good.getName());
            goodNumText.setText("x" + good.getNumber());

            // Order status 3 limits the choice to refund only, with no quantity row (refundMode
            // 1). Any other status shows only return-and-refund with the stepper (refundMode 0).
            // This reads order, so goods mode needs the order extra.
            if (order.getOrderStatus() == 3) {
                // 只能申请退款
                returnMoneyButton.setVisibility(View.VISIBLE);
                returnGoodAndMoneyButton.setVisibility(View.GONE);
                numberLayout.setVisibility(View.GONE);
                refundMode = 1;
            } else {
                returnMoneyButton.setVisibility(View.GONE);
                returnGoodAndMoneyButton.setVisibility(View.VISIBLE);
                numberLayout.setVisibility(View.VISIBLE);
                refundMode = 0;
            }

        }
    }

    private void initListener() {
        titleBarBack.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        subtractButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);

        returnGoodAndMoneyButton.setChecked(true);
        returnGoodAndMoneyButton.setTextColor(Color.parseColor("#d8282b"));
        problemEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length over 500; for example, 42 typed characters
                // show as 42/500.
                fontCountText.setText(s.length() + "/500");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.btn_next:
                // Hotel orders always go to the refund request, whatever refundMode is. Goods
                // orders branch on the refundMode chosen in showGoodInfo.
                if (isKyhOrder) { // 酒店订单 调用接口申请退款
                    applyKyhRefund();
                } else if (refundMode == 0) { // 商品订单
                    // Return-and-refund needs shipping details, so this opens the delivery screen
                    // with the chosen count, the problem text as the cause, and an empty
                    // description.
                    ReturnGoodsDeliveryActivity.actionStart(ReturnGoodsActivity.this, good, returnNum, problemEdit.getText().toString(), "", order);
                } else { // 商品订单申请退款
                    applyMoneyRefund();
                }
                break;
            case R.id.img_subtract:
                // The stepper stays within 1..maxNumber, and presses past either end are ignored.
                // For example, with maxNumber 3 and returnNum 3, plus does nothing.
                if (returnNum > 1) {
                    returnNum--;
                    numText.setText("" + returnNum);
                }
                break;
            case R.id.img_plus:
                if (returnNum < maxNumber) {
                    returnNum++;
                    numText.setText("" + returnNum);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 申请退款申请
     */
    private void applyKyhRefund() {
        // Sends the booking id and the typed note to the hotel refund endpoint.
        MyRequestModel model = new MyRequestModel();
        model.put("id", kyhReturnModel.getId());
        model.put("notice", problemEdit.getText().toString());

        OkhttpUtil.post("/hotelCenter/order/v1/refund/apply", model, new OkhttpUtil.ToastCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
                // The button is disabled for the length of the request so a second tap cannot send
                // a duplicate refund.
                nextButton.setEnabled(false);
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
                if (!submitted)
                    nextButton.setEnabled(true);
            }

            @Override
            public void onFail(IOException e) {
                ToastUtil.showToast(ReturnGoodsActivity.this, "退款失败");
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.e("退款申请 result : " + result);
                ResponseModel responseModel = JsonUtil.json2Object(result, ResponseModel.class);
                if (responseModel != null) {
                    int code = responseModel.getCode();
                    // On code 10000, the button is locked, four sticky refresh messages go to the
                    // hotel order lists, the success screen opens with the hotel flag, and this
                    // screen closes. Codes 60004 and 60005 open LoginActivity, any other code
                    // shows the server's message, and a null parse result does nothing.
                    if (code == 10000) {
                        submitted = true;
                        nextButton.setEnabled(false);
                        // Sticky posts stay available to subscribers that register later, so list
                        // screens that are not yet active still receive the refresh.
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.KYH_ORDER_LIST_ALL_FLUSH.ordinal(), null));
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.KYH_ORDER_LIST_REFUND_FLUSH.ordinal(), null));
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.KYH_ORDER_LIST_NOCONFIRM_FLUSH.ordinal(), null));
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.KYH_ORDER_LIST_NOENTER_FLUSH.ordinal(), null));

                        SubmitSucessActivity.actionStart(ReturnGoodsActivity.this, 0, isKyhOrder);
                        finish();
                    } else if (code == 60005 || code == 60004) {
                        LoginActivity.actionStart(ReturnGoodsActivity.this, 0);
                    } else {
                        ToastUtil.showToast(ReturnGoodsActivity.this, responseModel.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Goods refund-only request. It sends the user id, the order id, the joined item ids from
     * getGoodsId and the typed cause.
     */
    private void applyMoneyRefund() {
        MyRequestModel model = new MyRequestModel();
        model.put("userId", UserSessionUtil.getAuth().getUserId());
        model.put("orderId", order.getId());
        model.put("orderItemId", getGoodsId());
        model.put("cause", problemEdit.getText().toString());

        OkhttpUtil.post("/tradeCenter/order/v1/moneyRefund", model, new OkhttpUtil.ToastCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
                nextButton.setEnabled(false);
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
                if (!submitted)
                    nextButton.setEnabled(true);
            }

            @Override
            public void onFail(IOException e) {
                ToastUtil.showToast(ReturnGoodsActivity.this, "退款失败");
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.e("退款申请 result : " + result);
                ResponseModel responseModel = JsonUtil.json2Object(result, ResponseModel.class);
                if (responseModel != null) {
                    int code = responseModel.getCode();
                    if (code == 10000) {
                        submitted = true;
                        nextButton.setEnabled(false);
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.RETURN_MONEY.ordinal(), null));

                        // Opens the success screen with type 0 and, unlike the hotel path, without
                        // the hotel flag.
                        SubmitSucessActivity.actionStart(ReturnGoodsActivity.this, 0);
                        finish();
                    } else if (code == 60005 || code == 60004) {
                        LoginActivity.actionStart(ReturnGoodsActivity.this, 0);
                    } else {
                        ToastUtil.showToast(ReturnGoodsActivity.this, responseModel.getMsg());
                    }
                }
            }
        });

    }

    /**
     * 启动本界面
     */
    public static void actionStart(Context context, Good good, Order order) {
        // Goods-mode launch. Without the hotel extras, isKyhOrder reads false, so init takes the
        // goods branch and needs both good and order.
        Intent intent = new Intent(context, ReturnGoodsActivity.class);
        intent.putExtra(EXTRA_GOOD, good);
        intent.putExtra(EXTRA_ORDER, order);
        context.startActivity(intent);
    }

    public static void actionStart(Context context, KYHReturnGoddsModel model, boolean isKyhOrder) {
        // Hotel-mode launch. Passing false or a null model sends init into goods mode, which reads
        // the good extra that this overload never sets.
        Intent intent = new Intent(context, ReturnGoodsActivity.class);
        intent.putExtra(EXTRA_KYH_RETURN_MODEL, model);
        intent.putExtra(EXTRA_IS_KYH_ORDER, isKyhOrder);
        context.startActivity(intent);
    }

    @Override
    public void handleEventBus(EventMessage message) {
        super.handleEventBus(message);
        // Maps the integer tag back to EnumEventTag. RETURN_GOOD, which
        // ReturnGoodsDeliveryActivity posts after a successful return, and RETURN_MONEY both close
        // this screen when delivered here.
        EnumEventTag tag = EnumEventTag.valueOf(message.getTagInt());
        switch (tag) {
            case RETURN_GOOD:
                finish();
                break;
            case RETURN_MONEY:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Joins the id of every item in the order, each followed by a comma. For example, ids 7 and 9
     * give "7,9,", and an empty item list gives an empty string.
     */
    public String getGoodsId() {
        StringBuilder builder = new StringBuilder();
        List<Good> list = order.getGoodsItem();
        for (int i = 0; i < list.size(); i++) {
            builder.append(list.get(i).getId());
            builder.append(",");
        }
        return builder.toString();
    }
}
