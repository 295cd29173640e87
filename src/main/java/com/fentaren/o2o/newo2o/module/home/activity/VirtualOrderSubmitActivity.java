/*
 * Drives the checkout screen for one virtual product. It reads the product details from the
 * launching intent and posts a settlement request to preview the order. The returned groups,
 * prices and user balance fill the list and price rows. Each return from the coupon,
 * store-promotion, gift or login page changes shared state (selectedCoupon, the chosen discount
 * terms, the dikou flag) and then requests the settlement again, so the shown figures always come
 * from the server. On submit, the contact, phone, ID card and balance inputs are checked, the
 * order is posted, and a successful result opens PayActivity and closes this screen.
 */
package com.fentaren.o2o.newo2o.module.home.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fanwe.library.dialog.ConfirmDialogBuilder;
import com.fanwe.library.dialog.ConfirmDialog;
import com.fanwe.library.common.ActivityStackManager;
import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.LogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.NestedExpandaleListView;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.module.mine.bean.Coupon;
import com.fentaren.o2o.newo2o.module.pay.activity.PayActivity;
import com.fentaren.o2o.newo2o.module.shopCart.adapter.OrderSupplierAdapter;
import com.fentaren.o2o.newo2o.module.shopCart.activity.CouponUsableActivity;
import com.fentaren.o2o.newo2o.module.shopCart.activity.EInvoiceActivity;
import com.fentaren.o2o.newo2o.module.shopCart.activity.GiftActivity;
import com.fentaren.o2o.newo2o.module.shopCart.activity.StoreFavorActivity;
import com.fentaren.o2o.newo2o.module.shopCart.bean.DiscountTerm;
import com.fentaren.o2o.newo2o.module.shopCart.bean.OrderSupplierModel;
import com.fentaren.o2o.newo2o.module.shopCart.bean.PayOrderResponse;
import com.fentaren.o2o.newo2o.module.shopCart.bean.SettlementModel;
import com.fentaren.o2o.newo2o.module.shopCart.bean.SettlementResponse;
import com.fentaren.o2o.newo2o.utils.IdCardUtils;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 虚拟订单提交
 */
public class VirtualOrderSubmitActivity extends BaseActivity implements View.OnClickListener, OrderSupplierAdapter.OnItemOptionClickListener {

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;
    @ViewInject(id = R.id.explv)
    private NestedExpandaleListView goodsListView;//虚拟商品列表
    @ViewInject(id = R.id.root_view)
    private RelativeLayout rootView;//全局根布局
    /**
     * Passed to every LoginActivity.actionStart call in this class.
     */
    private  final  int loginMode = 1;

    /**
     * Hidden by the root layout listener when the soft keyboard takes more than a third of the
     * screen, and shown again when it closes.
     */
    @ViewInject(id = R.id.bottom)
    private LinearLayout bottomLayout;//软键盘弹起，需要隐藏的区域

    @ViewInject(id = R.id.rl_coupon)
    private RelativeLayout couponLayout;//优惠券
    @ViewInject(id = R.id.tv_coupon_tips)
    private TextView couponTips;
    @ViewInject(id = R.id.tv_coupon_arrow)
    private TextView couponArrow;

    @ViewInject(id = R.id.tv_good_money)
    private TextView goodsMoney;//虚拟商品金额
    @ViewInject(id = R.id.rl_freight)
    private RelativeLayout freightLayout;//运费
    @ViewInject(id = R.id.view_fee)
    private View feeView;
    @ViewInject(id = R.id.tv_good_discount)
    private TextView goodDiscount;//可使用的折扣
    @ViewInject(id = R.id.tv_used_coupon)
    private TextView usedCoupon;//优惠券
    @ViewInject(id = R.id.tv_good_favor)
    private TextView goodFavor;//立减的优惠金额
    @ViewInject(id = R.id.rl_submit_order)
    private RelativeLayout submitLayout;//提交订单按钮
    @ViewInject(id = R.id.tv_total_price)
    private TextView totalPrice;//总计
    @ViewInject(id = R.id.tv_total_price_dot)
    private TextView totalPriceDot;

    @ViewInject(id = R.id.et_name)
    private EditText nameEdit;
    @ViewInject(id = R.id.et_telephone)
    private EditText telephoneEdit;
    @ViewInject(id = R.id.et_cardId)
    private EditText cardIdEdit;
    @ViewInject(id = R.id.et_balance)
    private EditText balanceEdit;
    @ViewInject(id = R.id.tv_total_balance)
    private TextView totalBalance;

    @ViewInject(id = R.id.loading_layout)
    private LinearLayout loadingLayout;

    /**
     * Only when this is true does readIntentExtras load the other extras; otherwise every product
     * field keeps its Java default.
     */
    private boolean isVirtual;//是否是虚拟商品
    private int goodsId;//产品id
    private String goodsTypeId;
    /**
     * Intent value at first, then overwritten with the name field's text in validateAndSubmit
     * before generateOrder reads it.
     */
    private String contactName;//联系人
    private String telephone;//手机号码
    private int number;//购买数量
    private String skuNumber;//规格编号
    /**
     * Sent as supplierId in every supplier order JSON; actionStart puts no supplier_id extra, so
     * the default 0 is used when started from there.
     */
    private int supplierId;
    private String content;
    /**
     * Used as saleType only while no settlement has arrived, i.e. in the very first preview
     * request.
     */
    private int saleType;
    private String idCard;//身份证号

    /**
     * Last successful settlement data; refreshPriceView and checkCouponUsable read it, so both
     * must run only after it is set.
     */
    private SettlementModel settlement;
    /**
     * Null until the first successful settlement response. While null, buildSupplierOrdersJson
     * takes its fallback branch instead of reading discount terms from the first group.
     */
    private List<OrderSupplierModel> supplierOrders;
    private OrderSupplierAdapter orderAdapter;
    /**
     * Set from settlement.getTotal() in checkCouponUsable and handed to CouponUsableActivity, so
     * it reflects the last coupon check.
     */
    private float orderTotal;//订单金额
    /**
     * One-item goods array built in checkCouponUsable and reused as-is when opening the coupon
     * page.
     */
    private String goodsListJson;//商品列表json字符串
    /**
     * Set only from the coupon page result. While non-null, requests send useCoupon 0 with its id
     * and number, and store promotions are refused in onFavor.
     */
    private Coupon selectedCoupon;//已选优惠券
    /**
     * Recomputed after each settlement; when true the coupon row is disabled instead of querying
     * coupon usability.
     */
    boolean hasChosenDiscount;
    /**
     * Group index last reported by onDiscount or onFavor; onActivityResult and openGiftPage read
     * it to know which group to update.
     */
    private int groupPosition;
    /**
     * Screen height divided by three, e.g. 1920 px gives 640. A root bottom change larger than
     * this counts as the keyboard opening or closing.
     */
    private int keyboardThreshold;//软键盘高度比例临界值,用来区分是否显示软键盘
    private int screenHeight;//屏幕高度

    @Override
    protected int getLayoutId() {
        return R.layout.activity_virtual_order_submit;
    }

    @Override
    protected void initData() {
        // Must be created before anything calls setTotalPrice. A null format throws there, the
        // catch swallows it, and the total would silently never update.
        priceFormat = new DecimalFormat("0.00");
        readIntentExtras();
        setupViews();
        bindListeners();
        // Runs last because buildSupplierOrdersJson needs the intent fields and the response
        // handler needs the views and listeners in place.
        requestVirtualOrder();//请求虚拟订单
    }

    private void bindListeners() {
        addKeyboardListener();
        backButton.setOnClickListener(this);
        submitLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        // Keeps the total-to-pay display equal to payTotal minus the balance typed here, floored
        // at zero.
        balanceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field means no balance is used, so the full payTotal is shown.
                if (s.length()==0){
                    setTotalPrice(payTotal+"");
                    return;
                }
                if (s.toString().contains(".")) {
                    // Trims to two decimals. For "12.345", indexOf('.') is 2 and 6-1-2 = 3 > 2, so
                    // it becomes "12.34". setText re-enters this watcher with the trimmed text,
                    // and this call then goes on with the trimmed s as well.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        balanceEdit.setText(s);
                        balanceEdit.setSelection(s.length());
                    }
                }
                float edit_balance;
                try {
                    edit_balance = Float.parseFloat(s.toString());
                } catch (NumberFormatException e) {
                    // Text such as a lone "." cannot be parsed, so the total keeps its previous
                    // value until the input becomes a number.
                    return;
                }
                // E.g. payTotal 50 and input 20.5 give "29.5", which setTotalPrice shows as 29 and
                // .50. Any input above 50 shows 0.00.
                if (edit_balance>payTotal){
                    setTotalPrice("0.00");
                }else{
                    setTotalPrice((payTotal-edit_balance)+"");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setupViews() {
        Display display = getWindowManager().getDefaultDisplay();
        screenHeight = display.getHeight();
        keyboardThreshold = screenHeight / 3;
        // The freight row and its divider are never shown on this screen.
        freightLayout.setVisibility(View.GONE);
        feeView.setVisibility(View.GONE);
        titleText.setText("提交订单");
    }

    private void addKeyboardListener() {
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Requiring both bottoms to be non-zero skips the first layout pass. E.g. with
                // threshold 640, a bottom moving from 1920 to 1100 shrinks by 820 and hides the
                // bottom bar.
                if ((oldBottom != 0 && bottom != 0) && (oldBottom - bottom > keyboardThreshold)) {//监听根布局底部变化是否大于临界值，从而确定软键盘是否显示
                    bottomLayout.setVisibility(View.GONE);
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardThreshold)) {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Puts only goods_id, goods_typeId (from pushId), is_virtual, number and sku_number. The name,
     * telephone, id_card, supplier_id, content and sale_type extras read later keep their null or
     * zero defaults when the screen is started this way.
     */
    public static void actionStart(Context context, int goodsId, String pushId, boolean isVirtual, int number, String skuNumber) {
        Intent intent = new Intent(context, VirtualOrderSubmitActivity.class);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("goods_typeId", pushId);
        intent.putExtra("is_virtual", isVirtual);
        intent.putExtra("number", number);
        intent.putExtra("sku_number", skuNumber);
        context.startActivity(intent);
    }

    /**
     * 获取上一个界面传进来的数据
     */
    private void readIntentExtras() {
        // When is_virtual is absent or false, nothing else is read, so goodsId and number stay 0
        // and the strings stay null.
        isVirtual = getIntent().getBooleanExtra("is_virtual", false);
        if (isVirtual) {
            goodsId = getIntent().getIntExtra("goods_id", 0);
            goodsTypeId = getIntent().getStringExtra("goods_typeId");
            contactName = getIntent().getStringExtra("name");
            telephone = getIntent().getStringExtra("telephone");
            skuNumber = getIntent().getStringExtra("sku_number");
            idCard = getIntent().getStringExtra("id_card");
            // Defaults to one item when the extra is missing.
            number = getIntent().getIntExtra("number", 1);
            supplierId = getIntent().getIntExtra("supplier_id", 0);
            content = getIntent().getStringExtra("content");
            saleType = getIntent().getIntExtra("sale_type", 0);
        }
    }

    /**
     * 构造供应商订单json
     */
    private String buildSupplierOrdersJson() {
        // Always yields a one-element array holding this product's supplier order, serialized to a
        // JSON string for the request model.
        JSONArray supplierOrders = new JSONArray();
        JSONObject supplierOrder = new JSONObject();
        supplierOrder.put("deliveryTime", 0);
        supplierOrder.put("goodsId", goodsId);
        if (this.supplierOrders != null) {
            // Reads only the first group, so this relies on the settlement returning at least one
            // group.
            OrderSupplierModel orderSupplierModel = this.supplierOrders.get(0);
            List<DiscountTerm> discountTerms = orderSupplierModel.getDiscountTerms();
            if (discountTerms != null && discountTerms.size() > 0 && discountTerms.get(0) != null) {
                int saleId = -1;
                // Takes the first chosen term. With none chosen, saleId stays -1 and the order is
                // sent with isJoinSale false and no saleId.
                for (DiscountTerm term : discountTerms) {
                    if (term != null && term.isChoose()) {
                        saleId = term.getFullDiscountId();
                        break;
                    }
                }
                if (saleId == -1) {
                    supplierOrder.put("isJoinSale", false);
                } else {
                    supplierOrder.put("isJoinSale", true);
                    supplierOrder.put("saleId", saleId);
                }
                supplierOrder.put("saleType", 2);
            } else {
                supplierOrder.put("saleType", 0);
                supplierOrder.put("isJoinSale", true);
            }
            supplierOrder.put("remark", orderSupplierModel.getNote());
            supplierOrder.put("useIntegration", orderSupplierModel.getDikouFlag());
        } else {
            supplierOrder.put("remark", "");
            supplierOrder.put("saleType", saleType);
            supplierOrder.put("saleId", "");
            supplierOrder.put("isJoinSale", true);
            supplierOrder.put("useIntegration", 0);
        }
        supplierOrder.put("isVirtual", isVirtual ? 1 : 0);
        supplierOrder.put("number", number);
        supplierOrder.put("seq", "");
        supplierOrder.put("skuNumber", skuNumber);
        supplierOrder.put("supplierId", supplierId);
        supplierOrders.add(supplierOrder);
        return supplierOrders.toJSONString();
    }

    /**
     * 请求虚拟订单
     */
    private void requestVirtualOrder() {
        // Preview request: balance use is always off here and the coupon flag is 0 when a coupon
        // is chosen, 1 when not. The balance typed by the user only reaches the server in
        // generateOrder.
        MyRequestModel model = new MyRequestModel();
        model.put("balancePrice", 0);
        if (selectedCoupon != null) {
            model.put("useCoupon", 0);
            model.put("couponId", selectedCoupon.getCouponId());
            model.put("couponNumber", selectedCoupon.getCouponNumber());
        } else {
            model.put("useCoupon", 1);
        }
        model.put("useBalance", 0);
        model.put("supplierOrders", buildSupplierOrdersJson());
        OkhttpUtil.post("/tradeCenter/order/v2/generateVirtualOrder", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.e("立即购买订单信息 result : " + result);
                SettlementResponse response = JsonUtil.json2Object(result, SettlementResponse.class);
                if (response != null) {
                    switch (response.getCode()) {
                        case 10000:
                            settlement = response.getData();
                            if (settlement != null) {
                                supplierOrders = settlement.getCartList();
                                // A new adapter is built on every successful response, so the list
                                // always shows the latest cartList.
                                orderAdapter = new OrderSupplierAdapter(VirtualOrderSubmitActivity.this, supplierOrders, 2);
                                orderAdapter.setOnItemOptionClickListener(VirtualOrderSubmitActivity.this);
                                goodsListView.setAdapter(orderAdapter);
                                goodsListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                    @Override
                                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                        // Consuming every group click stops groups from
                                        // collapsing; together with the loop below, all children
                                        // stay visible.
                                        return true;
                                    }
                                });
                                goodsListView.setGroupIndicator(null);
                                goodsListView.setSelector(new ColorDrawable(Color.TRANSPARENT));//去掉item点击背景
                                //默认展开(二级列表)
                                int groupCount = goodsListView.getCount();
                                // Expands every group of the new adapter so children show without
                                // tapping.
                                for (int i = 0; i < groupCount; i++) {
                                    goodsListView.expandGroup(i);
                                }
                                // Prices are refreshed before the discount flag is computed. If no
                                // promotion is chosen, checkCouponUsable then refreshes them again
                                // when its request ends.
                                refreshPriceView();
                                updateChosenDiscountFlag();
                                //如果领取了优惠，则不能选优惠券
                                if (hasChosenDiscount) {
                                    couponLayout.setClickable(false);
                                    couponTips.setText(R.string.order_coupon_disable_tips);
                                    couponTips.setTextColor(getResources().getColor(R.color.text_999999));
                                    couponArrow.setVisibility(View.GONE);
                                } else {
                                    checkCouponUsable();
                                }
                            }
                            break;
                        case 60005:
                        case 60004:
                            // Login is started with loginRequestCode so that onActivityResult can
                            // request the settlement again afterwards.
                            LoginActivity.actionStart(VirtualOrderSubmitActivity.this, loginMode, loginRequestCode);
                            break;
                        default:
                            // Any other code shows the server message in a dialog whose confirm
                            // closes this screen. A null parsed response is ignored.
                            showMessageDialog(response.getMsg(), true);
                            break;
                    }
                }
            }
        });
    }

    private void updateChosenDiscountFlag() {
        // Reset first so a promotion cleared since the last response no longer blocks coupons.
        hasChosenDiscount = false;
        outer:
        if (supplierOrders != null && supplierOrders.size() > 0) {
            for (OrderSupplierModel model : supplierOrders) {
                List<DiscountTerm> discountTerms = model.getDiscountTerms();
                for (DiscountTerm term : discountTerms) {
                    if (term != null && term.isChoose()) {
                        hasChosenDiscount = true;
                        // The label sits on the if block, so breaking to it leaves both loops at
                        // the first chosen term of any group.
                        break outer;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.rl_coupon:
                // Passes -1 when no coupon is chosen, plus the total and goods JSON from the last
                // coupon check; the choice comes back under couponRequestCode.
                CouponUsableActivity.actionStartForResult(this,
                        selectedCoupon != null ? selectedCoupon.getCouponId() : -1,
                        orderTotal, goodsListJson, couponRequestCode);
                break;
            case R.id.rl_invoice:
                openInvoicePage();
                break;
            case R.id.rl_submit_order:
                onSubmitClick();
                break;
        }
    }

    private void onSubmitClick() {
        validateAndSubmit();
    }

    private void validateAndSubmit() {
        // Checks run in order (name, phone present, phone format, ID card, balance) and the first
        // failure shows a toast and stops.
        if (nameEdit.getText() == null || nameEdit.getText().toString().equals("")) {//联系人姓名为空
            android.widget.Toast.makeText(this, "联系人姓名不能为空~", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        if (telephoneEdit.getText() == null || telephoneEdit.getText().toString().equals("")) {//手机号码为空
            android.widget.Toast.makeText(this, "手机号码不能为空~", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        if (!PhoneUtils2.phoneNumCheck(telephoneEdit.getText().toString())) {//手机号不合法
            android.widget.Toast.makeText(this, "手机号码格式不正确，请重新填写~", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        if (!IdCardUtils.isValidatedAllIdcard(cardIdEdit.getText().toString())) {//身份证不合法
            android.widget.Toast.makeText(this, "身份证信息不合法，请重新填写~", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        String strBalance = balanceEdit.getText().toString();
        // A typed balance above the user's balance from the last settlement blocks submission,
        // e.g. 35 against 30. An unparseable value is reset to "0" and submission continues.
        if (!TextUtils.isEmpty(strBalance)) {
            try {
                Float f_balance = Float.valueOf(Float.parseFloat(strBalance));
                if (f_balance > balanceAmount) {
                    ToastUtil.showToast(this, "你输入余额支付有误,请重新输入");
                    return;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                balanceEdit.setText("0");
            }
        }
        // Copied into fields here because buildIdCardJson and generateOrder read the fields, not
        // the edit texts.
        contactName = nameEdit.getText().toString();
        telephone = telephoneEdit.getText().toString();
        idCard = cardIdEdit.getText().toString();
        generateOrder();
    }

    private void openInvoicePage() {
        startActivityForResult(new Intent(this, EInvoiceActivity.class), invoiceRequestCode);
    }

    private void openGiftPage() {
        Intent intent = new Intent(this, GiftActivity.class);
        // Sends the dikou flag and last-use coupon value of the group picked in onDiscount; the
        // result returns under giftRequestCode.
        intent.putExtra("key_dikou", supplierOrders.get(groupPosition).getDikouFlag());
        intent.putExtra("key_dikou_money", supplierOrders.get(groupPosition).getLastUseCoupon());
        startActivityForResult(intent, giftRequestCode);
    }

    private void refreshPriceView() {
        // A chosen coupon shows its discount amount; otherwise the row follows the last
        // whetherUseCoupon value.
        if (selectedCoupon != null) {
            couponTips.setText("优惠 " + selectedCoupon.getDiscounts() + "元");
            couponTips.setTextColor(getResources().getColor(R.color.text_333333));
            couponArrow.setVisibility(View.VISIBLE);
        } else {
            updateCouponState();
        }

        goodsMoney.setText("\u00a5" + settlement.getTotal());
        goodDiscount.setText("\u00a5" + settlement.getCanBeUseDiscount());
        usedCoupon.setText("\u00a5" + settlement.getCouponDiscountMoney());
        goodFavor.setText("\u00a5" + settlement.getSaleDiscount());
        String strBalance = settlement.getUserBalance();
        totalBalance.setText("余额 \u00A5 " + strBalance);
        String strPayTotal = settlement.getPayTotal();
        // Shows the server total first. The setText below then fires the balance watcher, which
        // lowers the shown total by the prefilled balance.
        setTotalPrice(strPayTotal);
        if (strBalance != null && strPayTotal != null) {
            try {
                // Both values are assigned before the balance field is set, because the watcher
                // reads payTotal while handling that setText.
                balanceAmount = Float.parseFloat(strBalance);
                payTotal = Float.parseFloat(strPayTotal);
                // Prefills the smaller of balance and amount due. E.g. balance 30 and payTotal 50
                // give "30.0" in the field and 20.00 shown as the total.
                if (payTotal > balanceAmount) {
                    balanceEdit.setText(balanceAmount + "");
                } else {
                    balanceEdit.setText(payTotal + "");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * User balance from the last settlement; validateAndSubmit uses it as the upper limit for the
     * typed amount.
     */
    float balanceAmount;
    /**
     * Amount due from the last settlement; the balance watcher subtracts the typed balance from
     * it.
     */
    float payTotal;

    /**
     * 构造身份证json
     */
    private String buildIdCardJson() {
        // A single entry keyed by the ID card number with the contact name as its value,
        // serialized as a one-key JSON object.
        Map<String, String> map = new HashMap<>();
        map.put(idCard, contactName);
        return JsonUtil.object2Json(map);
    }

    private void generateOrder() {
        MyRequestModel model = new MyRequestModel();
        // useBalance is always 0, while balancePrice carries the typed amount, or "0" when the
        // field is empty.
        model.put("useBalance", 0);
        String strBalance = balanceEdit.getText().toString();
        model.put("balancePrice", strBalance.length() == 0 ? "0" : strBalance);
        model.put("clientId", PhoneUtils2.getSystemVersion());
        if (selectedCoupon != null) {
            model.put("useCoupon", 0);
            model.put("couponId", selectedCoupon.getCouponId());
            model.put("couponNumber", selectedCoupon.getCouponNumber());
        } else {
            model.put("useCoupon", 1);
        }
        model.put("idCardInfo", buildIdCardJson());
        model.put("isBuyNow", false);
        model.put("mobile", telephone);
        model.put("supplierOrders", buildSupplierOrdersJson());
        OkhttpUtil.post("/tradeCenter/order/v3/generateOrder", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                showLoading(true);
                // Disabling the button while the request runs prevents a second order from a
                // repeated tap.
                submitLayout.setEnabled(false);
            }

            @Override
            public void onFinish() {
                showLoading(false);
                // Re-enabled only if no order was created, so a failed or rejected submit can be
                // retried.
                if (!orderSubmitted) {
                    submitLayout.setEnabled(true);
                }
            }

            @Override
            public void onFail(IOException e) {
                LogUtil.e(e.toString());
                ToastUtil.showToast(VirtualOrderSubmitActivity.this, "提交失败");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("虚拟下单 result : " + result);
                PayOrderResponse payOrderResponse = JsonUtil.json2Object(result, PayOrderResponse.class);
                if (payOrderResponse != null) {
                    switch (payOrderResponse.getCode()) {
                        case 10000:
                            // onSuccess disables the button itself too, so it stays off whether it
                            // runs before or after onFinish.
                            orderSubmitted = true;
                            submitLayout.setEnabled(false);
                            ActivityStackManager.getInstance().finishSingleActivity(VirtualOrderInfoActivity.class);
                            // A zero amount due opens PayActivity through its variant taking the
                            // draw count and order ids; otherwise it receives order ids, amount
                            // and order numbers for payment.
                            if (payOrderResponse.getData().getPayTotal() == 0) {
                                PayActivity.actionStart(VirtualOrderSubmitActivity.this, true, payOrderResponse.getData().getGiveDrawNumber(), payOrderResponse.getData().getOrderIds());
                            } else {
                                PayActivity.actionStart(VirtualOrderSubmitActivity.this, payOrderResponse.getData().getOrderIds(), payOrderResponse.getData().getPayTotal(), payOrderResponse.getData().getOrderNos());
                            }
                            finish();
                            break;
                        case 60005:
                        case 60004:
                            // Unlike the preview request, no request code is passed here, so
                            // returning from login does not resubmit or refresh anything.
                            LoginActivity.actionStart(VirtualOrderSubmitActivity.this, loginMode);
                            break;
                        case 70504:
                            ToastUtil.showToast(VirtualOrderSubmitActivity.this, payOrderResponse.getMsg());
                            break;
                        default:
                            ToastUtil.showToast(VirtualOrderSubmitActivity.this, payOrderResponse.getMsg());
                            break;
                    }
                }
            }
        });
    }

    private void showMessageDialog(String message, final boolean finishOnConfirm) {
        ConfirmDialogBuilder dialogBuilder = new ConfirmDialogBuilder(this);
        // No cancel text and not cancelable, so confirm is the only way out of the dialog.
        dialogBuilder.setTextCancel(null).setCancelable(false);
        dialogBuilder.setTextColorCancel(Color.BLACK);
        dialogBuilder.setTextColorConfirm(Color.BLACK);
        dialogBuilder.setTextColorTitle(Color.BLACK);
        dialogBuilder.setTextContent(message).setTextTitle("提示");
        dialogBuilder.setmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onDismiss(ConfirmDialog dialog) {

            }

            @Override
            public void onClickConfirm(View v, ConfirmDialog dialog) {
                dialog.dismiss();
                // With finishOnConfirm true, as used for settlement errors, confirming also closes
                // this screen.
                if (finishOnConfirm) {
                    finish();
                }
            }

            @Override
            public void onClickCancel(View v, ConfirmDialog dialog) {
            }
        }).show();
    }

    /**
     * The request codes must stay distinct, because onActivityResult tells the returning page
     * apart only by them.
     */
    private final int invoiceRequestCode = 3;
    private final int giftRequestCode = 4;
    private final int couponRequestCode = 5;
    private final int favorRequestCode = 6;
    private final int loginRequestCode = 7;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Login and gift results are handled only when the page returns RESULT_CANCELED together
        // with a data intent.
        if (resultCode == RESULT_CANCELED && data != null) {
            switch (requestCode) {
                case loginRequestCode:
                    requestVirtualOrder();
                    break;
                case giftRequestCode:
                    // The gift page's flag defaults to 1 when missing. It is stored on the tapped
                    // group so the next request sends it as useIntegration.
                    int dikouFlag = data.getIntExtra("key_dikou", 1);
                    supplierOrders.get(groupPosition).setDikouFlag(dikouFlag);
                    refreshPriceView();
                    requestVirtualOrder();
                    break;
            }
        }
        if (requestCode == couponRequestCode && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // The chosen coupon replaces any previous one, and the settlement is requested again
            // with it.
            selectedCoupon = (Coupon) data.getExtras().getSerializable("selectCoupon");
            requestVirtualOrder();
        }
        if (requestCode == favorRequestCode && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            DiscountTerm discountTerm = data.getParcelableExtra("ret_data");
            List<DiscountTerm> discountTerms = supplierOrders.get(groupPosition).getDiscountTerms();
            // Marks only the term whose id matches the returned one as chosen and clears all the
            // others, so buildSupplierOrdersJson sends exactly that saleId.
            for (DiscountTerm term : discountTerms) {
                if (discountTerm.getFullDiscountId() == term.getFullDiscountId()) {
                    term.setChoose(true);
                } else {
                    term.setChoose(false);
                }
            }
            requestVirtualOrder();
        }
    }

    /**
     * Set once the server creates the order; it keeps the submit button disabled from then on.
     */
    private boolean orderSubmitted;//已经提交过订单

    private void showLoading(boolean isShow) {
        // Changes visibility only when it differs from the requested state.
        if (loadingLayout.getVisibility() == View.GONE && isShow) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else if (loadingLayout.getVisibility() == View.VISIBLE && !isShow) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDiscount(int position, int promotionId) {
        // The group must be recorded before openGiftPage, which reads it.
        groupPosition = position;
        openGiftPage();
    }

    @Override
    public void onDistribute(int position, int type) {
    }

    /**
     * Starts at 0, so until a check succeeds updateCouponState shows the coupon row as disabled. 1
     * enables it, 0 disables it, and any other value leaves the row as it is.
     */
    int whetherUseCoupon;

    /**
     * 检查订单是否可以使用优惠券
     */
    private void checkCouponUsable() {
        MyRequestModel model = new MyRequestModel();
        model.put("userId", UserSessionUtil.getAuth().getUserId());
        // The settlement total becomes both the order amount and the single goods line amount, and
        // is cached for the coupon page.
        orderTotal = Float.parseFloat(settlement.getTotal());
        model.put("orderTotalAmount", orderTotal);
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("goodsId", goodsId);
        jsonObject.put("goodsTypeId", goodsTypeId);
        jsonObject.put("goodsTotalAmount", orderTotal);
        jsonObject.put("skuNumber", skuNumber);
        jsonArray.add(jsonObject);
        goodsListJson = jsonArray.toString();
        model.put("goodsList", goodsListJson);

        OkhttpUtil.post("/marketing/appApi/v1/whetherUseCoupon/list", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onFinish() {
                // Refreshes the prices whenever this request ends, so the coupon row reflects
                // whatever whetherUseCoupon now holds.
                refreshPriceView();
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e(result);
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(result);
                int code = jsonObject.getIntValue("code");
                switch (code) {
                    case 10000:
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Stored before updateCouponState so later refreshPriceView calls keep the
                        // same coupon row state.
                        whetherUseCoupon = data.getIntValue("whetherUseCoupon");
                        updateCouponState();
                        break;
                    case 60005:
                    case 60004:
                        // Same login path as the settlement request, so returning from login
                        // requests the settlement again.
                        LoginActivity.actionStart(VirtualOrderSubmitActivity.this, loginMode, loginRequestCode);
                        break;
                    default:
                        ToastUtil.showToast(VirtualOrderSubmitActivity.this, jsonObject.getString("msg"));
                }
            }
        });
    }

    private void updateCouponState() {
        if (whetherUseCoupon == 1) {
            couponLayout.setClickable(true);
            couponTips.setText(R.string.order_coupon_usable_tips);
            couponTips.setTextColor(getResources().getColor(R.color.text_333333));
            couponArrow.setVisibility(View.VISIBLE);
        } else if (whetherUseCoupon == 0) {
            couponLayout.setClickable(false);
            couponTips.setText(R.string.order_coupon_disable_tips);
            couponTips.setTextColor(getResources().getColor(R.color.text_999999));
            couponArrow.setVisibility(View.GONE);
        }
    }

    private DecimalFormat priceFormat;

    private void setTotalPrice(String amount) {
        try {
            // Formats to two decimals and splits at the point, e.g. "29.5" becomes "29.50", shown
            // as "29" and ".50". Any parse or format error is swallowed and the previous text
            // stays.
            float price = Float.parseFloat(amount);
            String[] split = priceFormat.format(price).split("\\.");
            totalPrice.setText(split[0]);
            totalPriceDot.setText("." + split[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFavor(int position, int promotionId) {
        LogUtils.e("店铺优惠：groupPosition = " + position);
        // Store promotions are refused while a coupon is selected, mirroring the coupon lock
        // applied when a promotion is chosen.
        if (selectedCoupon != null) {
            ToastUtil.showToast(this, "店铺优惠与优惠券不能同时使用");
            return;
        }
        groupPosition = position;

        // The cast needs the group's discount terms to be an ArrayList, and the choice returns
        // under favorRequestCode.
        StoreFavorActivity.actionStart(this, favorRequestCode, (ArrayList<DiscountTerm>) supplierOrders.get(position).getDiscountTerms());
    }


}
