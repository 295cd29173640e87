/*
 * Shows the goods and delivery groups of one order, takes a typed reason, and posts a money refund
 * request for the whole order. initData reads the Order from the launching intent, binds the
 * listeners, then fillOrderItems builds every row from the two adapters straight into
 * LinearLayouts; while preparing the lists it clears each good's return flag and adds its quantity
 * to totalCount. The next button submits only while returnMode is 0. The request sends the user
 * id, the order id, a comma-joined id string and the reason. A reply code of 10000 posts a sticky
 * RETURN_MONEY event, opens the success screen and closes this one, while 60004 and 60005 open
 * login.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.mine.adapter.DeliveryInfoAdapter;
import com.fentaren.o2o.newo2o.module.mine.adapter.OrderGoodsAdapter;
import com.fentaren.o2o.newo2o.module.mine.bean.DeliveryInfo;
import com.fentaren.o2o.newo2o.module.mine.bean.Good;
import com.fentaren.o2o.newo2o.module.mine.bean.Order;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 退换货商品界面
 */
public class ReturnOrderGoodsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;
    @ViewInject(id = R.id.tv_title)
    private TextView titleView;
    @ViewInject(id = R.id.et_problem)
    private EditText problemInput;
    @ViewInject(id = R.id.id_editor_detail_font_count)
    private TextView fontCountView;
    @ViewInject(id = R.id.rl_goods)
    private LinearLayout goodsContainer;
    @ViewInject(id = R.id.rl_goods_delivery)
    private LinearLayout deliveryContainer;
    @ViewInject(id = R.id.rg_return_goods_type)
    private RadioGroup returnTypeGroup;
    @ViewInject(id = R.id.rb_return_good_and_money)
    private RadioButton returnMoneyRadio;
    @ViewInject(id = R.id.btn_next)
    private Button nextButton;


    /**
     * Key for the Order extra; actionStart writes the same literal "key_order", so both must
     * change together.
     */
    public static final String orderKey = "key_order";
    /**
     * 退货类型：0:退款
     */
    private int returnMode = 0;
    /**
     * Starts at 1, and each prepare method adds every good's quantity, e.g. two goods with numbers
     * "2" and "3" give 6; it is never reset, so each run of fillOrderItems adds again.
     */
    private int totalCount = 1;
    private Order order;

    /**
     * The Order travels as an intent extra and initData reads it back with getSerializableExtra,
     * so Order must be Serializable.
     */
    public static void actionStart(Context context, Order item) {
        Intent intent = new Intent(context, ReturnOrderGoodsActivity.class);
        intent.putExtra("key_order", item);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_return_order_goods_layout;
    }

    @Override
    protected void initData() {
        // Without the extra this is null and fillOrderItems leaves both containers as the layout
        // has them.
        order = (Order) getIntent().getSerializableExtra(orderKey);
        titleView.setText(R.string.str_return_order);
        bindListeners();
        fillOrderItems();
    }

    private void fillOrderItems() {
        if (order != null) {
            List<Good> orderItemList = order.getGoodsItem();
            if (orderItemList != null) {
                // The adapter gets the same list object, after prepareGoodsList has reset every
                // return flag and counted the quantities.
                OrderGoodsAdapter adapter = new OrderGoodsAdapter(this, prepareGoodsList(orderItemList));
                adapter.setmOrder(order);
                // Cleared first so a repeated call replaces the rows instead of appending
                // duplicates.
                goodsContainer.removeAllViews();
                int size = orderItemList.size();
                for (int i = 0; i < size; i++) {
                    // A null convertView and a null parent make the adapter create a fresh view
                    // for each position, and every row is added at once with no recycling.
                    View view = adapter.getView(i, null, null);
                    goodsContainer.addView(view);
                }
            } else {
                goodsContainer.removeAllViews();
            }
            List<DeliveryInfo> deliveryInfoList = order.getDelivery_info();
            if (deliveryInfoList != null) {
                DeliveryInfoAdapter adapter = new DeliveryInfoAdapter(this, prepareDeliveryList(deliveryInfoList));
                adapter.setmOrder(order);
                deliveryContainer.removeAllViews();
                int size = deliveryInfoList.size();
                for (int i = 0; i < size; i++) {
                    View view = adapter.getView(i, null, null);
                    deliveryContainer.addView(view);
                }
            } else {
                deliveryContainer.removeAllViews();
            }
            // Refund is the only mode handled here, so it is selected, shown in red and kept in
            // step with returnMode 0.
            returnMoneyRadio.setChecked(true);
            returnMoneyRadio.setTextColor(Color.parseColor("#d8282b"));
            returnMoneyRadio.setVisibility(View.VISIBLE);
            returnMode = 0;
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        returnMoneyRadio.setChecked(true);
        returnMoneyRadio.setTextColor(Color.parseColor("#d8282b"));
        problemInput.addTextChangedListener(mTextWatcher);
    }

    /**
     * Changes the caller's list in place and returns it; getNumber goes through Integer.valueOf,
     * so a non-numeric quantity throws NumberFormatException.
     */
    private List<Good> prepareGoodsList(List<Good> srcOrderItemList) {
        for (int i = 0; i < srcOrderItemList.size(); i++) {
            Good orderItem = srcOrderItemList.get(i);
            srcOrderItemList.get(i).setReturn(false);
            totalCount += Integer.valueOf(orderItem.getNumber());
        }
        return srcOrderItemList;
    }

    private List<DeliveryInfo> prepareDeliveryList(List<DeliveryInfo> srcDeliveryInfoList) {
        for (int i = 0; i < srcDeliveryInfoList.size(); i++) {
            DeliveryInfo deliveryInfo = srcDeliveryInfoList.get(i);
            // Each delivery group must carry a non-null goods list, or the inner loop fails.
            List<Good> goodList = deliveryInfo.getGoods_info();
            for (int j = 0; j < goodList.size(); j++) {
                Good orderItem = goodList.get(j);
                orderItem.setReturn(false);
                totalCount += Integer.valueOf(orderItem.getNumber());
            }
        }
        return srcDeliveryInfoList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;

            case R.id.btn_next:
                // Any returnMode other than 0 makes the click do nothing.
                if (returnMode == 0) {
                    submitReturnRequest();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Builds delivery group ids first, then good ids, each followed by a comma, e.g. group 7 and
     * goods 3 and 4 give "7,3,4,"; if both lists are null the result is "".
     */
    private String collectOrderItemIds() {
        String ids = "";

        if (order.getDelivery_info() != null) {
            for (int i = 0; i < order.getDelivery_info().size(); i++) {
                ids += order.getDelivery_info().get(i).getId() + ",";
            }
        }
        if (order.getGoodsItem() != null) {
            for (int i = 0; i < order.getGoodsItem().size(); i++) {
                ids += order.getGoodsItem().get(i).getId() + ",";
            }
        }

        return ids;
    }

    /**
     * 退款申请
     */
    private void submitReturnRequest() {
        MyRequestModel urlParamsModel = new MyRequestModel();
        urlParamsModel.put("userId", UserSessionUtil.getAuth().getUserId());
        urlParamsModel.put("orderId", order.getId());
        urlParamsModel.put("orderItemId", collectOrderItemIds());
        // The reason is sent exactly as typed, even when it is empty.
        urlParamsModel.put("cause", problemInput.getText().toString());
        // The progress dialog opens in onStart and closes in onFinish, around both the failure and
        // the success callbacks.
        OkhttpUtil.post("/tradeCenter/order/v1/moneyRefund", urlParamsModel,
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
                        ToastUtil.showToast(ReturnOrderGoodsActivity.this, "退款失败");

                    }

                    @Override
                    public void onSuccess(String json) {
                        // If the reply cannot be parsed into a ResponseModel, nothing is shown to
                        // the user.
                        ResponseModel responseModel = JsonUtil.json2Object(json, ResponseModel.class);
                        if (responseModel != null) {
                            switch (responseModel.getCode()) {
                                case 10000:
                                    // The event is posted sticky, so a subscriber that registers
                                    // later still receives the RETURN_MONEY tag; it carries no
                                    // payload.
                                    EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.RETURN_MONEY.ordinal(), null));
                                    SubmitSucessActivity.actionStart(ReturnOrderGoodsActivity.this, 0);
                                    ReturnOrderGoodsActivity.this.finish();
                                    break;

                                case 60005:
                                case 60004:
                                    // Both session codes open login and leave this screen open, so
                                    // the user can submit again after signing in.
                                    LoginActivity.actionStart(ReturnOrderGoodsActivity.this, 0);
                                    break;

                                default:
                                    // A message that is blank after trimming is replaced by a
                                    // generic failure text; otherwise the server's message is
                                    // shown as is.
                                    if (responseModel.getMsg() != null && responseModel.getMsg().trim().equals("")) {
                                        ToastUtil.showToast(ReturnOrderGoodsActivity.this, "退款申请失败 ");
                                    } else {
                                        ToastUtil.showToast(ReturnOrderGoodsActivity.this, responseModel.getMsg());
                                    }

                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * Shows the running length against a fixed "/100", e.g. 12 characters show "12/100"; the count
     * is only displayed here.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            fontCountView.setText(s.length() + "/100");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
