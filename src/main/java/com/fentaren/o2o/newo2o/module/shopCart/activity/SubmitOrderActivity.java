/*
 * Drives the order-confirmation screen. It reads cart or buy-now parameters from the launching
 * intent and fetches the default delivery address. It then requests a settlement from the server:
 * submitShoppingCart for cart launches, submitVirtualOrder for buy-now launches. Suppliers,
 * totals, coupon, balance and real-name rows are all rendered from that settlement. Address,
 * coupon, store-discount and gift choices come back through onActivityResult, which updates
 * supplierList or coupon and re-runs the same settlement request so the totals are recomputed by
 * the server. Submitting checks address, real-name status and balance, then either places the
 * order with generateOrder or, for flash sales, calls prepareOrder and polls the result on a
 * five-second CountDownTimer.
 */
package com.fentaren.o2o.newo2o.module.shopCart.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fanwe.library.dialog.ConfirmDialog;
import com.fanwe.library.dialog.ConfirmDialogBuilder;
import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.NestedExpandaleListView;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.RequestModel;
import com.fentaren.o2o.newo2o.module.mine.activity.AddressManagerActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.OrderCenterActivity;
import com.fentaren.o2o.newo2o.module.mine.bean.AddressModel;
import com.fentaren.o2o.newo2o.module.mine.bean.Coupon;
import com.fentaren.o2o.newo2o.module.mine.bean.OrderSnResponse;
import com.fentaren.o2o.newo2o.module.mine.bean.UserInfoModel;
import com.fentaren.o2o.newo2o.module.pay.activity.PayActivity;
import com.fentaren.o2o.newo2o.module.shopCart.adapter.OrderSupplierAdapter;
import com.fentaren.o2o.newo2o.module.shopCart.bean.AddressResponse;
import com.fentaren.o2o.newo2o.module.shopCart.bean.DiscountTerm;
import com.fentaren.o2o.newo2o.module.shopCart.bean.OrderGoodModel;
import com.fentaren.o2o.newo2o.module.shopCart.bean.OrderSubmitResponse;
import com.fentaren.o2o.newo2o.module.shopCart.bean.OrderSupplierModel;
import com.fentaren.o2o.newo2o.module.shopCart.bean.PayOrderResponse;
import com.fentaren.o2o.newo2o.module.shopCart.bean.RealNameModel;
import com.fentaren.o2o.newo2o.module.shopCart.bean.RealNameResponse;
import com.fentaren.o2o.newo2o.module.shopCart.bean.SettlementModel;
import com.fentaren.o2o.newo2o.module.shopCart.bean.SettlementResponse;
import com.fentaren.o2o.newo2o.utils.AppDataRequest;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提交订单页面
 */
public class SubmitOrderActivity extends BaseActivity implements View.OnClickListener,
                                                                 OrderSupplierAdapter.OnItemOptionClickListener {

    /**
     * Intent extra keys written by the actionStart overloads and read back in readIntentData.
     * KEY_CART_IDS and KEY_SUPPLIER_INFO are only filled by the cart overload, so a buy-now launch
     * reads them as null.
     */
    public static final String KEY_CART_IDS = "key_cart_ids";
    public static final String KEY_GOODS_IDS = "key_goods_ids";
    public static final String KEY_GOODS_TYPE_IDS = "key_goods_typeids";
    public static final String KEY_SUPPLIER_INFO = "key_supplier_info";
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backView;
    @ViewInject(id = R.id.tv_title)
    private TextView titleView;
    @ViewInject(id = R.id.rl_empty)
    private RelativeLayout emptyLayout;
    @ViewInject(id = R.id.rl_address_content)
    private RelativeLayout addressContentLayout;
    @ViewInject(id = R.id.rl_address)
    private RelativeLayout addressLayout;
    @ViewInject(id = R.id.tv_address_name)
    private TextView addressNameView;
    @ViewInject(id = R.id.tv_address_phone)
    private TextView addressPhoneView;
    @ViewInject(id = R.id.tv_address)
    private TextView addressView;
    @ViewInject(id = R.id.tv_good_money)
    private TextView goodsMoneyView;
    @ViewInject(id = R.id.tv_good_freight)
    private TextView freightView;
    @ViewInject(id = R.id.tv_good_discount)
    private TextView goodDiscountView;
    @ViewInject(id = R.id.tv_used_coupon)
    private TextView usedCouponView;
    @ViewInject(id = R.id.rl_vip_discount)
    private RelativeLayout vipDiscountLayout;
    @ViewInject(id = R.id.tv_vip_discount)
    private TextView vipDiscountView;
    @ViewInject(id=R.id.view_bg_vip)
    private View vipBgView;
    @ViewInject(id=R.id.rl_real_name)
    private RelativeLayout realNameLayout;
    @ViewInject(id=R.id.tv_real_name)
    private TextView realNameView;
    /**
     * Shows supplier groups with their goods. A new OrderSupplierAdapter is set on it after every
     * successful settlement response, so any adapter state lasts only until the next settlement.
     */
    @ViewInject(id = R.id.explv)
    private NestedExpandaleListView expandableListView;
    @ViewInject(id = R.id.rl_submit_order)
    private RelativeLayout submitLayout;
    @ViewInject(id = R.id.tv_submit_order)
    private TextView submitView;
    /**
     * The amount to pay is split across two views: the integer part goes here and the ".xx" part
     * into totalPriceDotView. Both are written only by setTotalPrice.
     */
    @ViewInject(id = R.id.tv_total_price)
    private TextView totalPriceView;
    @ViewInject(id = R.id.tv_total_price_dot)
    private TextView totalPriceDotView;
    @ViewInject(id = R.id.root_view)
    private RelativeLayout rootView;
    /**
     * Shown in place of contentScrollView and bottomLayout whenever a request fails with the
     * message "no_network". reloadButton and refreshPage switch them back.
     */
    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetLayout;
    @ViewInject(id = R.id.btn_reload)
    private Button reloadButton;
    @ViewInject(id = R.id.sl_content)
    private ScrollView contentScrollView;
    @ViewInject(id = R.id.bottom)
    private LinearLayout bottomLayout;
    @ViewInject(id = R.id.tv_flash_sale_order_hint)
    private TextView flashSaleHintView;
    /**
     * Request codes for startActivityForResult. They are final ints with constant initializers, so
     * the switch in onActivityResult can use them as case labels. Address, distribution, gift and
     * login results are only handled when the result code is 0; real-name, coupon and
     * store-discount results only with RESULT_OK.
     */
    private final int addressRequestCode = 1;
    private final int distributionRequestCode = 2;
    private final int invoiceRequestCode = 3;
    private final int giftRequestCode = 4;
    private final int realNameRequestCode = 6;

    private final int leavingMsgRequestCode = 5;
    private final int couponRequestCode = 7;
    private final int favorRequestCode = 8;
    private final int loginRequestCode = 9;
    /**
     * Copied from the settlement by updateRealName. A value of 1 shows the real-name row and makes
     * submitOrder require an audit status of "2" or "3" before it sends anything.
     */
    private int isRealName = 0;

    private OrderSupplierAdapter orderAdapter;
    /**
     * Supplier groups from the latest settlement. This list is both the adapter's data and the
     * source of the supplierOrders JSON, so adapter edits such as notes, dikou flags, distTime and
     * chosen discount terms are sent on the next request. It is null until the first settlement
     * succeeds.
     */
    private List<OrderSupplierModel> supplierList;
    private SettlementModel settlementModel;
    private String cartIds;
    private AddressModel addressModel;
    /**
     * Shared between the flash-sale timer and queryOrderResult: the query sets one of the two
     * flags, and the next timer tick sees it, clears both and cancels the timer. generateOrder
     * also sets orderSubmitted so that its onFinish leaves the submit button disabled.
     */
    private boolean orderSubmitted;
    private boolean orderFailed;
    /**
     * Set to the settlement total in loadCouponUsable and handed to the coupon screen with
     * goodsListJson. Both stay at their defaults until the coupon check has run once.
     */
    private float orderTotalAmount;
    private String goodsListJson;
    /**
     * Index of the supplier group the user last acted on. The adapter callbacks set it before
     * opening a child screen, and onActivityResult and startGift use it to find which supplier the
     * result belongs to.
     */
    private int groupPosition;
    private RealNameModel realNameModel;
    private int distTime = 0;
    /**
     * Holds -1 until showAddress parses a real id. Settlement requests only include addressId when
     * it is not -1, so the first settlement can be computed without any address.
     */
    private int addressId = -1;
    private int screenHeight;
    /**
     * One third of the screen height in pixels. The root layout's bottom edge has to move by more
     * than this before the layout listener treats the change as the keyboard opening or closing.
     */
    private int keyboardThreshold;
    /**
     * Guards the polling loop. It is cleared when a result query is sent and restored in that
     * query's onFinish, so at most one query is in flight even if ticks arrive faster than
     * responses.
     */
    private boolean canSubmit = true;
    private boolean isVirtual;
    private boolean isBuyNow;
    private boolean isFlashSale;
    private String goodsId;
    private String goodsTypeId;
    private String skuNumber;
    private int number;
    @ViewInject(id = R.id.et_balance)
    private EditText balanceEdit;
    @ViewInject(id = R.id.tv_total_balance)
    private TextView totalBalanceView;
    @ViewInject(id = R.id.rl_coupon)
    private RelativeLayout couponLayout;
    @ViewInject(id = R.id.tv_coupon_tips)
    private TextView couponTipsView;
    @ViewInject(id = R.id.tv_coupon_arrow)
    private TextView couponArrowView;
    @ViewInject(id = R.id.tv_good_favor)
    private TextView goodFavorView;
    private Coupon coupon;
    private DecimalFormat decimalFormat;

    private int saleId;
    private int supplierId;
    //下单结果查询倒计时
    private CountDownTimer countDownTimer;
    /**
     * Maps each goods id to its goods type id. It is only built when the intent carries
     * comma-separated lists of equal length; otherwise it stays null and loadCouponUsable sends no
     * goodsTypeId for cart goods.
     */
    private Map<String, String> goodsTypeMap;
    /**
     * The raw supplierOrders string from a cart launch. submitShoppingCart sends it as-is until
     * supplierList exists, and after that rebuilds the JSON from the list instead.
     */
    private String supplierInfo;
    private int saleType;
    /**
     * Parsed from the settlement in showSummary. The balance watcher and submitOrder compare the
     * typed balance against these two values: pay total for the displayed remainder, both for
     * validation.
     */
    float userBalance;
    float payTotal;
    /**
     * Result of the coupon check: 1 makes the coupon row clickable and 0 disables it. Any other
     * value leaves the row unchanged in updateCouponState.
     */
    int couponUsable;
    /**
     * True when any supplier has a chosen discount term. The coupon row is then disabled, and
     * onFavor refuses to open store discounts while a coupon is selected, so the two never apply
     * together.
     */
    boolean hasDiscount;
    /**
     * 点击提交订单
     *
     * @param context
     */
    public static void actionStart(Context context, String cartIds, String goodsIds, String goodsTypeIds, String supplierInfo) {
        // Cart launch. No is_buy_now extra is written, so readIntentData leaves isBuyNow false and
        // every settlement goes through submitShoppingCart.
        Intent intent = new Intent(context, SubmitOrderActivity.class);
        intent.putExtra(KEY_CART_IDS, cartIds);
        intent.putExtra(KEY_GOODS_IDS, goodsIds);
        intent.putExtra(KEY_GOODS_TYPE_IDS, goodsTypeIds);
        intent.putExtra(KEY_SUPPLIER_INFO, supplierInfo);
        context.startActivity(intent);
    }


    /**
     * 立即购买
     *
     * @param context
     */
    public static void actionStart(Context context, String goodsId, String goodsTypeIds, boolean isVirtual, int number,
                                   String skuNumber, boolean isBuyNow, boolean isFlashsale, int supplierId, int saltType) {
        // Buy-now launch without a sale id. readIntentData then falls back to -1 for saleId, and
        // buildSupplierOrdersJson sends that value unchanged if isFlashsale is true.
        Intent intent = new Intent(context, SubmitOrderActivity.class);
        intent.putExtra(KEY_GOODS_IDS, goodsId);
        intent.putExtra(KEY_GOODS_TYPE_IDS, goodsTypeIds);
        intent.putExtra("is_virtual", isVirtual);
        intent.putExtra("number", number);
        intent.putExtra("sku_number", skuNumber);
        intent.putExtra("is_buy_now", isBuyNow);
        intent.putExtra("is_flash_sale", isFlashsale);
        intent.putExtra("supplier_id", supplierId);
        intent.putExtra("sale_type", saltType);
        context.startActivity(intent);
    }

    public static void actionStart(Context context, String goodsId, String goodsTypeIds, boolean isVirtual, int number,
                                   String skuNumber, boolean isBuyNow, boolean isFlashsale, int saleId, int suplierId, int saleType) {
        // Same as the previous overload, plus the sale_id extra. buildSupplierOrdersJson reads
        // that id only when isFlashsale is true.
        Intent intent = new Intent(context, SubmitOrderActivity.class);
        intent.putExtra(KEY_GOODS_IDS, goodsId);
        intent.putExtra(KEY_GOODS_TYPE_IDS, goodsTypeIds);
        intent.putExtra("is_virtual", isVirtual);
        intent.putExtra("number", number);
        intent.putExtra("sku_number", skuNumber);
        intent.putExtra("is_buy_now", isBuyNow);
        intent.putExtra("is_flash_sale", isFlashsale);
        intent.putExtra("sale_id", saleId);
        intent.putExtra("supplier_id", suplierId);
        intent.putExtra("sale_type", saleType);
        context.startActivity(intent);
    }

    /**
     * Copies every launch parameter into fields before any request is built. Missing extras fall
     * back to: number 1, saleId -1, supplierId -1, saleType 0, all flags false.
     */
    private void readIntentData() {
        cartIds = getIntent().getStringExtra(KEY_CART_IDS);
        String tempGoodsIds = getIntent().getStringExtra(KEY_GOODS_IDS);
        supplierInfo = getIntent().getStringExtra(KEY_SUPPLIER_INFO);
        goodsId = tempGoodsIds;
        String tempGoodsTypeIds = getIntent().getStringExtra(KEY_GOODS_TYPE_IDS);
        goodsTypeId = tempGoodsTypeIds;
        // Pairs ids by position only when both lists contain a comma. For example, goods "11,12"
        // with types "5,7" gives {11→5, 12→7}. A single id without a comma, or lists of different
        // length, leave goodsTypeMap null. goodsId keeps the full unsplit string either way.
        if (tempGoodsIds != null && (tempGoodsIds.contains(",") &&
                tempGoodsTypeIds != null && tempGoodsTypeIds.contains(","))) {
            String[] goodIdsArr = tempGoodsIds.split(",");
            String[] goodTypeIdsArr = tempGoodsTypeIds.split(",");
            if (goodIdsArr.length == goodTypeIdsArr.length) {
                goodsTypeMap = new HashMap<>();
                for (int i = 0; i < goodIdsArr.length; i++) {
                    goodsTypeMap.put(goodIdsArr[i], goodTypeIdsArr[i]);
                }
            }
        }
        isVirtual = getIntent().getBooleanExtra("is_virtual", false);
        isBuyNow = getIntent().getBooleanExtra("is_buy_now", false);
        isFlashSale = getIntent().getBooleanExtra("is_flash_sale", false);
        skuNumber = getIntent().getStringExtra("sku_number");
        number = getIntent().getIntExtra("number", 1);
        saleId = getIntent().getIntExtra("sale_id", -1);
        supplierId = getIntent().getIntExtra("supplier_id", -1);
        saleType = getIntent().getIntExtra("sale_type", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_submit_order;
    }

    @Override
    protected void initData() {
        // decimalFormat is created before the listeners are attached because the balance watcher
        // calls setTotalPrice, which formats with it. readIntentData runs before
        // loadDefaultAddress because that request's callbacks choose the settlement path from
        // isBuyNow.
        decimalFormat = new DecimalFormat("0.00");
        titleView.setText(R.string.str_submit_order);
        WindowManager manager = getWindowManager();
        Display display = manager.getDefaultDisplay();
        screenHeight = display.getHeight();
        // For example, a 1920-pixel-high display gives a threshold of 640, so the bottom bar hides
        // only when the layout shrinks by more than 640 pixels.
        keyboardThreshold = screenHeight / 3;
        initListeners();
        readIntentData();
        loadDefaultAddress();
        if (isFlashSale) {
            flashSaleHintView.setVisibility(View.VISIBLE);
        }
    }

    private void addLayoutListener() {
        // Uses the root view's bottom edge to detect the soft keyboard. Continuing the 1920
        // example: a bottom moving from 1920 to 1100 (820 > 640) hides bottomLayout, and moving
        // back shows it. Changes with either bottom equal to 0 are ignored, which skips the first
        // layout pass.
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int newLeft, int newTop, int newRight,
                                       int newBottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {

                // 现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软键盘弹起
                //当前页面所有View的判断最外层布局，判断oldBottom是否大于newBottom
                if (oldBottom != 0 && newBottom != 0 && (oldBottom - newBottom) > keyboardThreshold) {
                    bottomLayout.setVisibility(View.GONE);
                } else if (oldBottom != 0 && newBottom != 0 && (newBottom - oldBottom) > keyboardThreshold) {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * First request of the screen. The address result decides addressModel and addressId, and the
     * callback's onFinish then starts the settlement request for the launch type.
     */
    private void loadDefaultAddress() {
        MyRequestModel model = new MyRequestModel();
        model.put("userId", UserSessionUtil.getAuth().getUserId());
        OkhttpUtil.post("/userCenter/member/v1/memberGetDefaultDeliveryAddr",
                model, new OkhttpUtil.OkhttpCallback() {
                    // Belongs to this callback instance only. It is set when the server answers
                    // 60004 or 60005 and a login screen is opened; a login result then triggers a
                    // fresh loadDefaultAddress from onActivityResult.
                    private boolean loginStarted;

                    @Override
                    public void onFinish() {
                        // An opened login screen reloads the address and the settlement on return.
                        if (loginStarted) {
                            return;
                        }
                        //若默认地址获取不到时，依旧向服务器进行请求
                        if (!isBuyNow) {
                            submitShoppingCart();
                        } else {
                            submitVirtualOrder();
                        }
                    }

                    @Override
                    public void onFail(IOException e) {
                        super.onFail(e);
                        // On a transport failure the address block shows its empty state. With the
                        // "no_network" message the whole content is also swapped for the reload
                        // panel.
                        hideAddress();
                        if (e != null && e.getMessage() != null) {
                            if (e.getMessage().equals("no_network")) {
                                contentScrollView.setVisibility(View.GONE);
                                bottomLayout.setVisibility(View.GONE);
                                ViewUtils.showView(noNetLayout, true);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.e("获取默认地址:"+result);
                        AddressResponse addressResponse = JsonUtil.json2Object(result, AddressResponse.class);
                        if (addressResponse != null) {
                            int code = addressResponse.getCode();
                            switch (code) {
                                case 10000:
                                    addressModel = addressResponse.getData();
                                    // Only an address whose isForeign is "0" is shown and kept. A
                                    // null or any other value clears addressModel, so submitOrder
                                    // later refuses with the "address cannot be empty" toast.
                                    if (addressModel != null && addressModel.getIsForeign().equals("0")) {
                                        //设置非境外地址界面可见
                                        showAddress();
                                    } else {//无地址或境外收货地址
                                        addressModel = null;
                                        hideAddress();
                                    }
                                    break;
                                case 60004:
                                case 60005:
                                    // Marks the callback so onFinish does not start a settlement
                                    // while the login screen is open.
                                    loginStarted = true;
                                    LoginActivity.actionStart(SubmitOrderActivity.this,1,loginRequestCode);
                                    break;
                                default:
                                    ToastUtil.showToast(getApplicationContext(), addressResponse.getMsg());
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * Builds the one-element supplierOrders array for buy-now settlements and flash-sale orders.
     * Sale fields come from the intent for flash sales, from the first supplier's discount terms
     * once a settlement exists, and from the intent's saleType before that.
     */
    private String buildSupplierOrdersJson() {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("deliveryTime", 0);
        jsonObject.put("goodsId", goodsId);
        jsonObject.put("isJoinSale", true);
        jsonObject.put("isVirtual", isVirtual ? 1 : 0);
        jsonObject.put("number", number);
        // Flash-sale entries always carry saleType 1 and the launch's saleId. useIntegration is
        // only added once the first supplier from a settlement is available.
        if (isFlashSale) {
            jsonObject.put("saleId", saleId);
            jsonObject.put("saleType", 1);
            jsonObject.put("isJoinSale", true);
            if (supplierList != null && supplierList.size() > 0 && supplierList.get(0) != null) {
                jsonObject.put("useIntegration", supplierList.get(0).getDikouFlag());
            }
        } else {
            if (supplierList != null) {
                OrderSupplierModel supplier = supplierList.get(0);

                List<DiscountTerm> discountTerms = supplier.getDiscountTerms();
                // Terms count as present only when the first element is non-null. The first term
                // with isChoose set supplies saleId. If none is chosen, isJoinSale is false and
                // saleId is omitted, but saleType is still 2.
                if (discountTerms != null && discountTerms.size() > 0 && discountTerms.get(0) != null) {
                    int saleId = -1;
                    for (DiscountTerm term : discountTerms) {
                        if (term != null && term.isChoose()) {
                            saleId = term.getFullDiscountId();
                            break;
                        }
                    }
                    if (saleId == -1) {
                        jsonObject.put("isJoinSale", false);
                    } else {
                        jsonObject.put("isJoinSale", true);
                        jsonObject.put("saleId", saleId);
                    }
                    jsonObject.put("saleType", 2);
                } else {
                    jsonObject.put("saleType", 0);
                    jsonObject.put("isJoinSale", true);
                }
                jsonObject.put("remark", supplier.getNote());
                jsonObject.put("useIntegration", supplier.getDikouFlag());
            } else {
                // Before the first settlement there is no supplier to read, so the entry uses the
                // intent's saleType, an empty remark and useIntegration 0.
                jsonObject.put("isJoinSale", true);
                jsonObject.put("saleType", saleType);
                jsonObject.put("remark", "");
                jsonObject.put("useIntegration", 0);
            }
        }

        jsonObject.put("seq", 1);
        // skuNumber is only added for buy-now launches. supplierId always comes from the intent,
        // -1 when it was not passed.
        if (isBuyNow) {
            jsonObject.put("skuNumber", skuNumber);
        }
        jsonObject.put("supplierId", supplierId);
        jsonArray.add(jsonObject);
        return jsonArray.toJSONString();
    }

    /**
     * Settlement request for buy-now launches. It rebuilds the adapter and summary from the
     * response, just as submitShoppingCart does for carts. Balance is never applied here:
     * useBalance and balancePrice are always 0, and the balance only counts at submit time.
     */
    private void submitVirtualOrder() {
        MyRequestModel model = new MyRequestModel();
        // addressId is sent only after showAddress has parsed one, so the first settlement may
        // come back computed without an address.
        if (addressId != -1) {
            model.put("addressId", addressId);
        }
        model.put("balancePrice", 0);
        // A selected coupon is sent as useCoupon 0 together with its id and number; no coupon is
        // sent as useCoupon 1. The same mapping is repeated in every request builder.
        if (coupon != null) {
            model.put("useCoupon", 0);
            model.put("couponId", coupon.getCouponId());
            model.put("couponNumber", coupon.getCouponNumber());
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
                SettlementResponse settlementResponse = JsonUtil.json2Object(result, SettlementResponse.class);
                if (settlementResponse != null) {
                    int code = settlementResponse.getCode();
                    switch (code) {
                        case 10000:
                            settlementModel = settlementResponse.getData();
                            if (settlementModel != null) {
                                supplierList = settlementModel.getCartList();
                                // Flash-sale goods get shipping method 0, other buy-now goods 1,
                                // while the cart path passes 3. The adapter receives the value as
                                // given.
                                int shippingMethod = isFlashSale ? 0 : 1;
                                orderAdapter = new OrderSupplierAdapter(SubmitOrderActivity.this, supplierList, shippingMethod);
                                orderAdapter.setOnItemOptionClickListener(SubmitOrderActivity.this);
                                expandableListView.setAdapter(orderAdapter);
                                //设置group指示器
                                expandableListView.setGroupIndicator(null);
                                expandableListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                                // Expands every group so all goods are visible at once inside the
                                // scroll view.
                                int groupCount = expandableListView.getCount();
                                for (int groupPosition = 0; groupPosition < groupCount; groupPosition++) {
                                    expandableListView.expandGroup(groupPosition);
                                }

                                // refreshPage runs before the coupon check because showSummary
                                // reads settlementModel. loadCouponUsable calls showSummary again
                                // when it finishes, which refreshes the coupon row and balance.
                                refreshPage();

                                // A chosen store discount disables the coupon row without asking
                                // the server. Only orders with no chosen discount go to
                                // loadCouponUsable.
                                updateHasDiscount();
                                if (hasDiscount) {
                                    couponLayout.setClickable(false);
                                    couponTipsView.setText(R.string.order_coupon_disable_tips);
                                    couponArrowView.setVisibility(View.GONE);
                                    couponTipsView.setTextColor(getResources().getColor(R.color.text_999999));
                                } else {
                                    loadCouponUsable();
                                }
                            }
                            break;
                        case 60004:
                        case 60005:
                            LoginActivity.actionStart(SubmitOrderActivity.this,1,loginRequestCode);
                            break;
                        default:
                            String msg = settlementResponse.getMsg();
                            showConfirmDialog(msg, true);
                            break;
                    }

                }
            }
        });
    }

    /**
     * Needs a non-null addressModel. Its id is parsed into addressId, which every later settlement
     * request sends.
     */
    private void showAddress() {
        addressId = Integer.parseInt(addressModel.getAddressId());
        addressContentLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        //设置收货地址
        addressNameView.setText("收货人:" + addressModel.getDeliveryName());
        addressPhoneView.setText(addressModel.getMobile());
        addressView.setText("收货地址:" + addressModel.getDetailAddress());
    }

    /**
     * Leaves addressModel and addressId untouched; callers clear addressModel themselves when
     * needed.
     */
    private void hideAddress() {
        addressContentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Attaches listeners only to the back, reload, address, real-name, coupon and submit views.
     * The balance watcher keeps the shown total equal to payTotal minus the typed balance.
     */
    private void initListeners() {
        addLayoutListener();
        reloadButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        submitLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        realNameLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        balanceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field shows the full payTotal again.
                if (s.length() == 0) {
                    setTotalPrice(payTotal + "");
                    return;
                }
                // Cuts input to two decimals. For example, "3.456" has 3 digits after the point,
                // so it becomes "3.45". The setText fires this watcher again with the shorter
                // text, and that second pass computes the total.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        balanceEdit.setText(s);
                        balanceEdit.setSelection(s.length());
                    }
                }
                float balance;
                try {
                    balance = Float.parseFloat(s.toString());
                } catch (NumberFormatException e) {
                    setTotalPrice(payTotal + "");
                    return;
                }
                // A balance above payTotal shows 0.00 rather than a negative amount. submitOrder
                // still rejects that balance. For example, payTotal 20 and balance 3.45 shows
                // 16.55.
                if (balance > payTotal) {
                    setTotalPrice("0.00");
                } else {
                    setTotalPrice(payTotal - balance + "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    /**
     * Only views registered in initListeners reach this switch at runtime; the other case labels
     * are matched only if some other code sets this activity as their click listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_invoice:
                startInvoice();
                break;
            case R.id.rl_real_name:
                startRealNameAuth();
                break;
            case R.id.rl_coupon:
                //抢购订单不能使用优惠券
                if (isFlashSale) {
                    couponTipsView.setTextColor(getResources().getColor(R.color.gray_999999));
                    couponTipsView.setText(getResources().getString(R.string.no_coupon));
                    couponArrowView.setVisibility(View.GONE);
                } else {
                    // Passes the current coupon id (-1 for none), the settlement total and the
                    // goods JSON saved by loadCouponUsable, so the coupon screen can filter
                    // coupons for this order.
                    CouponUsableActivity.actionStartForResult(this, coupon != null ? coupon.getCouponId() : -1, orderTotalAmount, goodsListJson, couponRequestCode);
                }
                break;
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.rl_address:
                startAddressManager();
                break;
            case R.id.rl_submit_order:
                submitOrder();
                break;
            case R.id.ll_leaving_msg:
                startLeavingMsg();
                break;
            case R.id.rl_gift:
                startGift();
                break;
            case R.id.btn_reload:
                // Restores the content and repeats only the settlement request for the launch
                // type; the address is not reloaded.
                contentScrollView.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                ViewUtils.showView(noNetLayout, false);
                if (!isBuyNow) {
                    submitShoppingCart();
                } else {
                    submitVirtualOrder();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Validation happens on the client before anything is sent: an address is present, real-name
     * status is "2" or "3" when required, and the typed balance exceeds neither userBalance nor
     * payTotal. Flash sales then go through prepareOrder and polling; all other orders go through
     * generateOrder.
     */
    private void submitOrder() {
        if (addressModel == null) {
            ToastUtil.showToast(this, "地址不能为空");
            return;
        }
        if (isRealName == 1) {
            String realNameAuditStatus = realNameModel != null ? realNameModel.getRealNameAuditStatus() : null;
            if (realNameAuditStatus == null || (!realNameAuditStatus.equals("2") && !realNameAuditStatus.equals("3"))) {
                ToastUtil.showToast(this, "请输入实名认证信息");
                return;
            }
        }
        // For example, userBalance 30 and payTotal 50: typing 40 fails the first check, while
        // userBalance 80 and payTotal 50 with 60 typed fails the second. An unparsable value is
        // replaced by "0" and submission continues.
        String balance = balanceEdit.getText().toString();
        if (!TextUtils.isEmpty(balance)) {
            try {
                Float f = Float.parseFloat(balance);
                if (f > userBalance) {
                    ToastUtil.showToast(this, "你输入余额支付有误,请重新输入");
                    return;
                }
                if (f > payTotal) {
                    ToastUtil.showToast(this, "余额金额大于订单总额，请重新输入");
                    return;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                balanceEdit.setText("0");
            }
        }
        if (isFlashSale) {
            prepareOrder();
        } else {
            generateOrder();
        }
    }

    /**
     * Flash-sale submission. The server returns only an order number here; the real outcome is
     * fetched by startOrderTimer. The submit button stays disabled from onStart until one of the
     * failure branches or the final result re-enables it.
     */
    private void prepareOrder() {
        MyRequestModel model = new MyRequestModel();
        model.put("addressId", addressModel.getAddressId());
        model.put("useBalance", 0);
        String balance = balanceEdit.getText().toString();
        // The typed balance is sent as the raw text, with "0" for an empty field. useBalance stays
        // 0.
        model.put("balancePrice", balance.length() == 0 ? "0" : balance);
        model.put("cartId", cartIds);
        model.put("clientId", PhoneUtils2.getSystemVersion());
        if (coupon != null) {
            model.put("useCoupon", 0);
            model.put("couponId", coupon.getCouponId());
            model.put("couponNumber", coupon.getCouponNumber());
        } else {
            model.put("useCoupon", 1);
        }
        model.put("idCardInfo", buildIdCardInfo(realNameModel));
        model.put("isBuyNow", isBuyNow);
        UserInfoModel userInfo = UserSessionUtil.getUserInfo();
        model.put("mobile", userInfo != null && userInfo.getMobile() != null ? userInfo.getMobile() : "");
        model.put("supplierOrders", buildSupplierOrdersJson());
        OkhttpUtil.post("/saleCenter/app/order/v2/prepareOrder", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                submitLayout.setEnabled(false);
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFail(IOException e) {
                submitLayout.setEnabled(true);
                ProgressDialogUtil.dismissProgressDialog();
                ToastUtil.showToast(SubmitOrderActivity.this, "提交失败");
                if (e.getMessage() != null) {
                    if (e.getMessage().equals("no_network")) {
                        contentScrollView.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                        ViewUtils.showView(noNetLayout, true);
                    }
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.e("闪购预下单 result : " + result);
                OrderSnResponse orderSnResponse = JsonUtil.json2Object(result, OrderSnResponse.class);
                if (orderSnResponse != null) {
                    int code = orderSnResponse.getCode();
                    switch (code) {
                        case 10000:
                            // A success without an order number is treated as a failure. Otherwise
                            // the progress dialog stays up while polling runs.
                            if (orderSnResponse.getData() != null && orderSnResponse.getData().getOrderSn() != null) {
                                String orderNo = orderSnResponse.getData().getOrderSn();
                                startOrderTimer(orderNo);
                            } else {
                                submitLayout.setEnabled(true);
                                ProgressDialogUtil.dismissProgressDialog();
                                ToastUtil.showToast(SubmitOrderActivity.this, "提交失败");
                            }
                            break;
                        case 60004:
                        case 60005:
                            submitLayout.setEnabled(true);
                            ProgressDialogUtil.dismissProgressDialog();
                            // This login launch carries no request code, so returning from it does
                            // not reload the page; the user has to submit again.
                            LoginActivity.actionStart(SubmitOrderActivity.this,1);
                            break;
                        default:
                            submitLayout.setEnabled(true);
                            ProgressDialogUtil.dismissProgressDialog();
                            ToastUtil.showToast(SubmitOrderActivity.this, orderSnResponse.getMsg());
                            break;
                    }
                }
            }
        });
    }

    /**
     * Polls for up to 5 seconds at 1-second intervals. Each tick either stops the timer because a
     * query has set orderSubmitted or orderFailed, or sends one query if none is in flight. If
     * neither flag is set before time runs out, onFinish reports failure and re-enables submit.
     */
    private void startOrderTimer(String orderNo) {
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // True when either flag is set. Both are cleared before cancelling so a later
                // submission starts clean.
                if (!(!orderSubmitted && !orderFailed)) {
                    orderSubmitted = false;
                    orderFailed = false;
                    countDownTimer.cancel();
                } else if (canSubmit) { //onTick间隔小于接口请求时长时会生成多个异步task,所以用此变量控制一下
                    canSubmit = false;
                    queryOrderResult(orderNo);
                }

            }

            @Override
            public void onFinish() {
                // CountDownTimer.cancel suppresses onFinish, so this runs only when 5 seconds pass
                // without a decisive result. Both flags are reset so the next attempt starts
                // clean.
                orderSubmitted = false;
                orderFailed = false;
                submitLayout.setEnabled(true);
                ProgressDialogUtil.dismissProgressDialog();
                ToastUtil.showToast(SubmitOrderActivity.this, "下单失败");
            }
        };
        countDownTimer.start();
    }

    /**
     * One order-result query. The outer code is the request status, and data.code is the order
     * status. 10000 goes on to payment or the order center, 10001 leaves the flags alone so the
     * next tick asks again, and any other value sets orderFailed.
     */
    private void queryOrderResult(String orderNo) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderNo", orderNo);
        OkhttpUtil.get("/saleCenter/app/order/v1/orderResult", map, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                submitLayout.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // Re-arms the timer for the next query whatever the outcome.
                canSubmit = true;
            }

            @Override
            public void onFail(IOException e) {
                orderFailed = true;
                submitLayout.setEnabled(true);
                ToastUtil.showToast(SubmitOrderActivity.this, "下单失败");
                ProgressDialogUtil.dismissProgressDialog();
                if (e.getMessage() != null) {
                    if (e.getMessage().equals("no_network")) {
                        contentScrollView.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                        ViewUtils.showView(noNetLayout, true);
                    }
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtils.e("闪购预下单结果查询 result : " + result);
                OrderSubmitResponse orderSubmitResponse = JsonUtil.json2Object(result, OrderSubmitResponse.class);
                if (orderSubmitResponse != null) {
                    int code = orderSubmitResponse.getCode();
                    String msg = orderSubmitResponse.getMsg();
                    switch (code) {
                        case 10000:
                            if (orderSubmitResponse.getData() != null) {
                                if (orderSubmitResponse.getData().getCode() == 10000) {
                                    // The button stays disabled because this screen is about to
                                    // finish. A payTotal of 0 skips payment and opens the order
                                    // center; otherwise PayActivity gets the order ids, amount and
                                    // numbers, and the cart data is refreshed.
                                    submitLayout.setEnabled(false);
                                    ProgressDialogUtil.dismissProgressDialog();
                                    //订单结果查询返回的实际订单付款金额
                                    if (orderSubmitResponse.getData().getPayTotal() == 0) {
                                        OrderCenterActivity.actionStart(SubmitOrderActivity.this, 0);
                                        finish();
                                    } else {
                                        PayActivity.actionStart(SubmitOrderActivity.this, orderSubmitResponse.getData().getOrderIds(), orderSubmitResponse.getData().getPayTotal(),orderSubmitResponse.getData().getOrderNos());
                                        AppDataRequest.requestShopCartData();
                                        finish();
                                    }
                                    // The timer is cancelled here directly, and orderSubmitted is
                                    // also set in case a tick is already being handled.
                                    if (countDownTimer != null) {
                                        countDownTimer.cancel();
                                    }
                                    orderSubmitted = true;
                                } else if (orderSubmitResponse.getData().getCode() == 10001) {
                                    // 10001 时不做处理，等待下次查询
                                } else if (orderSubmitResponse.getData().getCode() == 10002) {
                                    // Failure statuses set orderFailed so the next tick stops the
                                    // timer, and unlock the submit button right away.
                                    orderFailed = true;
                                    submitLayout.setEnabled(true);
                                    ToastUtil.showToast(SubmitOrderActivity.this, "下单失败");
                                    ProgressDialogUtil.dismissProgressDialog();
                                } else {
                                    orderFailed = true;
                                    submitLayout.setEnabled(true);
                                    ToastUtil.showToast(SubmitOrderActivity.this, orderSubmitResponse.getData().getMsg());
                                    ProgressDialogUtil.dismissProgressDialog();
                                }
                            }
                            break;
                        case 60004:
                        case 60005:
                            LoginActivity.actionStart(SubmitOrderActivity.this,1);
                            break;
                        default:
                            ToastUtil.showToast(getApplicationContext(), msg);
                            break;
                    }
                }
            }
        });
    }

    private void startRealNameAuth() {
        AuthenticateActivity.actionStartForResult(this, realNameRequestCode);
    }

    private void startAddressManager() {
        AddressManagerActivity.actionStartForResult(this, addressRequestCode);
    }

    /**
     * Opens the delivery-time picker with the group's freight and current distTime. The chosen
     * time comes back as key_disttime and is only stored on the supplier; no new settlement is
     * requested for it.
     */
    private void startDistribution(String freight, int distTime) {
        Intent intent = new Intent(this, DistributionActivity.class);
        intent.putExtra("key_freight", freight);
        intent.putExtra("key_disttime", distTime);
        startActivityForResult(intent, distributionRequestCode);
    }

    private void startInvoice() {
        Intent intent = new Intent(this, EInvoiceActivity.class);
        startActivityForResult(intent, invoiceRequestCode);
    }

    /**
     * Reads the supplier at groupPosition, so the callers set groupPosition first. The chosen
     * dikou flag returns through giftRequestCode.
     */
    private void startGift() {
        Intent intent = new Intent(this, GiftActivity.class);
        intent.putExtra("key_dikou", supplierList.get(groupPosition).getDikouFlag());
        intent.putExtra("key_dikou_money", supplierList.get(groupPosition).getLastUseCoupon());

        startActivityForResult(intent, giftRequestCode);
    }

    private void startLeavingMsg() {
        Intent intent = new Intent(this, LeavingMsgActivity.class);
        startActivityForResult(intent, leavingMsgRequestCode);
    }

    /**
     * Needs settlementModel to be non-null. It brings back the content if the no-network panel is
     * showing, then refreshes the real-name row and the money summary.
     */
    private void refreshPage() {
        if (noNetLayout.getVisibility() == View.VISIBLE) {
            contentScrollView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            ViewUtils.showView(noNetLayout, false);
        }
        updateRealName();
        refreshSummary();
    }

    /**
     * Scans every supplier's terms and stops at the first chosen one. The flag is false when
     * supplierList is null or empty, or no term is chosen.
     */
    private void updateHasDiscount() {
        if (supplierList != null && supplierList.size() > 0) {
            for (OrderSupplierModel supplier : supplierList) {
                List<DiscountTerm> discountTerms = supplier.getDiscountTerms();
                if (discountTerms == null) {
                    continue;
                }
                for (DiscountTerm term : discountTerms) {
                    if (term != null && term.isChoose()) {
                        hasDiscount = true;
                        return;
                    }
                }
            }
        }
        hasDiscount = false;
    }

    /**
     * Reloads the saved real-name info each time the settlement requires it, so the row text is
     * refreshed after every settlement.
     */
    private void updateRealName() {

        isRealName = settlementModel.getIsRealName();
        if (isRealName == 1) {
            realNameLayout.setVisibility(View.VISIBLE);
            loadRealName();
        } else {
            realNameLayout.setVisibility(View.GONE);
        }
    }

    private void refreshSummary() {
        showSummary();
    }

    /**
     * Fills every money row from settlementModel. A selected coupon shows its discount; otherwise
     * the row follows couponUsable.
     */
    private void showSummary() {
        if (coupon != null) {
            couponTipsView.setText("优惠 " + coupon.getDiscounts() + "元");
            couponTipsView.setTextColor(getResources().getColor(R.color.text_333333));
            couponArrowView.setVisibility(View.VISIBLE);
        } else {
            updateCouponState();
        }
        // Amounts are the server's strings prefixed with "¥", shown as given without any
        // formatting.
        goodsMoneyView.setText("¥" + settlementModel.getTotal());
        freightView.setText("¥" + settlementModel.getGoodsFreight());
        goodDiscountView.setText("¥" + settlementModel.getCanBeUseDiscount());
        usedCouponView.setText("¥" + settlementModel.getCouponDiscountMoney());
        goodFavorView.setText("¥" + settlementModel.getSaleDiscount());
        //余额显示
        String balance = settlementModel.getUserBalance();//余额
        totalBalanceView.setText("余额 ¥ " + balance);
        String toPay = settlementModel.getPayTotal();//待付款
        // Shows the full amount first. The balance prefill below fires the watcher, which replaces
        // it with the remainder.
        setTotalPrice(toPay);

        // Prefills the smaller of balance and pay total. For example, balance 30 and payTotal 50
        // puts "30.0" in the field and shows 20.00 to pay; balance 80 puts "50.0" and shows 0.00.
        // Unparsable values leave userBalance and payTotal at their previous values.
        if (balance != null && toPay != null) {
            try {
                userBalance = Float.parseFloat(balance);
                payTotal = Float.parseFloat(toPay);
                if (payTotal > userBalance) {
                    balanceEdit.setText(userBalance+"");
                } else {
                    balanceEdit.setText(payTotal+"");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // The VIP row appears only for a non-zero discount.
        if(settlementModel.getVipDiscount()!=0){
            vipDiscountLayout.setVisibility(View.VISIBLE);
            vipDiscountView.setText("¥"+settlementModel.getVipDiscount());
        }else{
            vipDiscountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Two separate switches. The first handles results returned with code 0 and data present. The
     * second checks RESULT_OK itself for real name, coupon and store discount. Most handled
     * results re-run the settlement request so the totals come from the server again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 0 && data != null) {
            switch (requestCode) {
                //指定配送或配送时间
                case distributionRequestCode:
                    // Applies the time only when groupPosition is still a valid index, then
                    // redraws the adapter.
                    distTime = data.getIntExtra("key_disttime", 0);
                    if (supplierList != null && supplierList.size() > 0 && supplierList.size() > groupPosition) {
                        supplierList.get(groupPosition).setDistTime(distTime);
                        orderAdapter.notifyDataSetChanged();
                    }
                    break;
                //地址管理
                case addressRequestCode:
                    // Shows the returned address and re-runs the settlement request with its id.
                    // The isForeign filter applied to the default address is not applied to this
                    // one.
                    addressModel = (AddressModel) data.getSerializableExtra("key_address_model");
                    showAddress();
                    if (!isBuyNow) {
                        submitShoppingCart();
                    } else {
                        submitVirtualOrder();
                    }


                    break;
                // Starts the whole page load again after login, including the settlement request
                // that loadDefaultAddress skipped.
                case loginRequestCode:
                    loadDefaultAddress();
                    break;
                //礼品选择
                case giftRequestCode:
                    // A missing key_dikou falls back to 1. The flag goes into useIntegration of
                    // the rebuilt supplierOrders.
                    int dikouFlag = data.getIntExtra("key_dikou", 1);
                    supplierList.get(groupPosition).setDikouFlag(dikouFlag);
                    if (!isBuyNow) {
                        submitShoppingCart();
                    } else {
                        submitVirtualOrder();
                    }
                    break;
                default:
                    break;
            }
        }
        switch (requestCode) {
            case realNameRequestCode:
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    // A status of "2" or "3" shows name and ID card number; any other status shows
                    // the prompt that this purchase needs real-name authentication. The returned
                    // model is kept either way and sent as idCardInfo at submit.
                    realNameModel = (RealNameModel) data.getSerializableExtra("data");
                    String auditStatus =  realNameModel.getRealNameAuditStatus();
                    if (realNameModel != null && (auditStatus != null && (auditStatus.equals("2") || auditStatus.equals("3")))) {
                        realNameView.setText(realNameModel.getRealName() + "  " + realNameModel.getIdCard());
                    } else {
                        realNameView.setText("购买此商品需要实名认证");
                    }
                }
                break;
            case couponRequestCode:
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    // The selected coupon (possibly null) replaces the previous one and the
                    // settlement is requested again with or without it.
                    coupon = (Coupon) data.getExtras().getSerializable("selectCoupon");
                    if (!isBuyNow) {
                        submitShoppingCart();
                    } else {
                        submitVirtualOrder();
                    }
                }
                break;
            case favorRequestCode:
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    // Marks only the term whose fullDiscountId matches the returned one as chosen
                    // and clears all others. The request builders then send that id as saleId.
                    DiscountTerm discountTerm = data.getParcelableExtra("ret_data");
                    List<DiscountTerm> discountTerms = supplierList.get(groupPosition).getDiscountTerms();
                    for (DiscountTerm term : discountTerms) {
                        if (discountTerm.getFullDiscountId() == term.getFullDiscountId()) {
                            term.setChoose(true);
                        } else {
                            term.setChoose(false);
                        }
                    }
                    if (!isBuyNow) {
                        submitShoppingCart();
                    } else {
                        submitVirtualOrder();
                    }
                }

        }

    }

    /**
     * Settlement request for cart launches. On success it replaces settlementModel and
     * supplierList, rebuilds the adapter, refreshes the page and re-checks coupon availability.
     * Any other code shows a dialog that closes the screen.
     */
    private void submitShoppingCart() {
        RequestModel model = new RequestModel();
        if (addressId != -1) {
            model.put("addressId", addressId);
        }
        model.put("cartId", cartIds);
        if (coupon != null) {
            model.put("useCoupon", 0);
            model.put("couponId", coupon.getCouponId());
            model.put("couponNumber", coupon.getCouponNumber());
        } else {
            model.put("useCoupon", 1);
        }
        // The first call sends the intent's supplierInfo as-is. Later calls rebuild the JSON from
        // supplierList so the user's per-supplier choices are included.
        model.put("supplierOrders", supplierList == null ? supplierInfo : buildSupplierOrders());
        model.put("useBalance", 0);
        model.put("balancePrice", 0);
        OkhttpUtil.post("/tradeCenter/order/v3/submitShoppingCart", model, new OkhttpUtil.OkhttpCallback() {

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
                super.onFail(e);
                if (e.getMessage() != null) {
                    if (e.getMessage().equals("no_network")) {
                        contentScrollView.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                        ViewUtils.showView(noNetLayout, true);
                    }
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.e("提交购物车 result : " + result);
                ProgressDialogUtil.dismissProgressDialog();
                SettlementResponse settlementResponse = JsonUtil.json2Object(result, SettlementResponse.class);
                if (settlementResponse != null) {
                    int code = settlementResponse.getCode();
                    switch (code) {
                        case 10000:
                            settlementModel = settlementResponse.getData();
                            if (settlementModel != null) {
                                supplierList = settlementModel.getCartList();
                                orderAdapter = new OrderSupplierAdapter(SubmitOrderActivity.this, supplierList, 3);
                                orderAdapter.setOnItemOptionClickListener(SubmitOrderActivity.this);
                                expandableListView.setAdapter(orderAdapter);
                                //设置group指示器
                                expandableListView.setGroupIndicator(null);
                                // Returning true consumes group clicks, so the expanded groups
                                // can't be collapsed on the cart path.
                                expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                    @Override
                                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                        return true;
                                    }
                                });

                                expandableListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                                int groupCount = expandableListView.getCount();
                                for (int groupPosition = 0; groupPosition < groupCount; groupPosition++) {
                                    expandableListView.expandGroup(groupPosition);
                                }

                                refreshPage();

                                updateHasDiscount();
                                if (hasDiscount) {
                                    couponLayout.setClickable(false);
                                    couponTipsView.setText(R.string.order_coupon_disable_tips);
                                    couponTipsView.setTextColor(getResources().getColor(R.color.text_999999));
                                    couponArrowView.setVisibility(View.GONE);
                                } else {
                                    loadCouponUsable();
                                }
                            }
                            break;
                        case 60004:
                        case 60005:
                             LoginActivity.actionStart(SubmitOrderActivity.this,1,loginRequestCode);
                            break;
                        default:
                            showConfirmDialog(settlementResponse.getMsg(), true);
                            break;
                    }
                }
            }
        });
    }

    /**
     * A dialog with only a confirm button, which can't be cancelled. Confirm dismisses it and,
     * when asked, finishes the activity; settlement errors pass true.
     */
    private void showConfirmDialog(String msg, final boolean shouldFinishActivity) {
        ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
        builder.setTextCancel(null).setCancelable(false);
        builder.setTextColorCancel(Color.BLACK);
        builder.setTextColorConfirm(Color.BLACK);
        builder.setTextColorTitle(Color.BLACK);
        builder.setTextContent(msg).setTextTitle("提示");
        builder.setmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClickConfirm(View v, ConfirmDialog dialog) {
                dialog.dismiss();
                if (shouldFinishActivity) {
                    finish();
                }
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
     * Sends a one-entry JSON object keyed by ID card number with the real name as value. An empty
     * string is sent when the model or either field is missing.
     */
    private String buildIdCardInfo(RealNameModel model) {
        if (model != null && !TextUtils.isEmpty(model.getRealName()) && !TextUtils.isEmpty(model.getIdCard())) {
            Map<String, String> map = new HashMap<>();
            map.put(model.getIdCard(), model.getRealName());
            return JsonUtil.object2Json(map);
        } else {
            return "";
        }
    }


    /**
     * One entry per supplier, numbered by position: two suppliers give seq 1 and 2. Goods fields
     * are added only for buy-now or virtual launches. Discount handling matches
     * buildSupplierOrdersJson, but supplierId and useIntegration come from each supplier.
     */
    private String buildSupplierOrders() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < supplierList.size(); i++) {

            OrderSupplierModel supplier = supplierList.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deliveryTime", supplier.getDistTime());
            // Cart entries carry no goods fields because the cart ids already identify the goods.
            if (isBuyNow || isVirtual) {
                jsonObject.put("goodsId", goodsId);
                jsonObject.put("number", number);
                jsonObject.put("skuNumber", skuNumber);
            }
            jsonObject.put("isVirtual", isVirtual ? 1 : 0);
            jsonObject.put("remark", supplier.getNote());

            List<DiscountTerm> discountTerms = supplier.getDiscountTerms();
            if (discountTerms != null && discountTerms.size() > 0 && discountTerms.get(0) != null) {
                int saleId = -1;
                for (DiscountTerm term : discountTerms) {
                    if (term != null && term.isChoose()) {
                        saleId = term.getFullDiscountId();
                        break;
                    }
                }
                if (saleId == -1) {
                    jsonObject.put("isJoinSale", false);
                } else {
                    jsonObject.put("isJoinSale", true);
                    jsonObject.put("saleId", saleId);
                }
                jsonObject.put("saleType", 2);
            } else {
                jsonObject.put("isJoinSale", true);
                jsonObject.put("saleType", 0);
            }
            jsonObject.put("seq", i + 1);
            jsonObject.put("supplierId", supplier.getSupplierId());
            jsonObject.put("useIntegration", supplier.getDikouFlag());
            jsonArray.add(jsonObject);
        }
        return jsonArray.toJSONString();
    }

    /**
     * Places a normal order with the same fields as prepareOrder, but supplierOrders comes from
     * buildSupplierOrders. The server answers with the final order directly, so no polling is
     * needed.
     */
    private void generateOrder() {
        MyRequestModel model = new MyRequestModel();
        model.put("addressId", addressModel.getAddressId());
        model.put("useBalance", 0);
        String balance = balanceEdit.getText().toString();
        model.put("balancePrice", balance.length() == 0 ? "0" : balance);
        model.put("cartId", cartIds);
        model.put("clientId", PhoneUtils2.getSystemVersion());
        if (coupon != null) {
            model.put("useCoupon", 0);
            model.put("couponId", coupon.getCouponId());
            model.put("couponNumber", coupon.getCouponNumber());
        } else {
            model.put("useCoupon", 1);
        }
        model.put("idCardInfo", buildIdCardInfo(realNameModel));
        model.put("isBuyNow", isBuyNow);
        UserInfoModel userInfo = UserSessionUtil.getUserInfo();
        model.put("mobile", userInfo != null && userInfo.getMobile() != null ? userInfo.getMobile() : "");
        model.put("supplierOrders", buildSupplierOrders());

        OkhttpUtil.post("/tradeCenter/order/v3/generateOrder", model, new OkhttpUtil
                .OkhttpCallback() {
            @Override
            public void onStart() {
                submitLayout.setEnabled(false);
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
                // After a successful order the button stays disabled while the screen finishes;
                // any other outcome re-enables it.
                if (!orderSubmitted) {
                    submitLayout.setEnabled(true);
                }
            }

            @Override
            public void onFail(IOException e) {
                ToastUtil.showToast(SubmitOrderActivity.this, "提交失败");
                if (e.getMessage() != null) {
                    if (e.getMessage().equals("no_network")) {
                        contentScrollView.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                        ViewUtils.showView(noNetLayout, true);
                    }
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.e("下单 result : " + result);
                PayOrderResponse payOrderResponse = JsonUtil.json2Object(result, PayOrderResponse.class);
                if (payOrderResponse != null) {
                    int code = payOrderResponse.getCode();
                    switch (code) {
                        case 10000:
                            orderSubmitted = true;
                            submitLayout.setEnabled(false);
                            AppDataRequest.requestShopCartData();
                            // A pay total of exactly 0 opens PayActivity in its paid mode with the
                            // draw count and order ids; otherwise it passes ids, amount and order
                            // numbers for payment. The cart refresh is triggered in both branches.
                            if (payOrderResponse.getData().getPayTotal()==0f) {
                                 PayActivity.actionStart(SubmitOrderActivity.this, true,payOrderResponse.getData().getGiveDrawNumber(), payOrderResponse.getData().getOrderIds());
                                finish();
                            } else {
                                PayActivity.actionStart(SubmitOrderActivity.this, payOrderResponse.getData()
                                        .getOrderIds(), payOrderResponse.getData().getPayTotal(),payOrderResponse.getData().getOrderNos());
                                AppDataRequest.requestShopCartData();
                                finish();
                            }

                            break;
                        case 60004:
                        case 60005:
                             LoginActivity.actionStart(SubmitOrderActivity.this,1);
                            break;
                        default:
                            ToastUtil.showToast(SubmitOrderActivity.this, payOrderResponse.getMsg());
                            break;
                    }
                }
            }
        });
    }

    /**
     * Loads the user's saved real-name info. The row only shows name and ID card for status "2" or
     * "3"; otherwise it keeps its existing text. realNameModel is still updated either way.
     */
    private void loadRealName() {
        MyRequestModel model = new MyRequestModel();
        model.put("uid", UserSessionUtil.getAuth().getUserId());
        OkhttpUtil.post("/userCenter/member/v2/idcard", model, new OkhttpUtil
                .OkhttpCallback() {

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                if (e != null && e.getMessage() != null && e.getMessage()
                                                             .equals("no_network")) {
                    contentScrollView.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    ViewUtils.showView(noNetLayout, true);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.e("获取实名信息:" + result);
                RealNameResponse realNameResponse = JsonUtil.json2Object(result, RealNameResponse.class);
                if (realNameResponse != null) {
                    int code = realNameResponse.getCode();
                    switch (code) {
                        case 10000:
                            realNameModel = realNameResponse.getData();
                            String auditStatus = realNameModel != null ? realNameModel.getRealNameAuditStatus() : null;
                            if (realNameModel != null && (auditStatus!=null &&(auditStatus.equals("2") || auditStatus.equals("3")))) {
                                realNameView.setText(realNameModel.getRealName() + "  " + realNameModel.getIdCard());
                            }
                            break;
                        case 60004:
                        case 60005:
                            LoginActivity.actionStart(SubmitOrderActivity.this,1,loginRequestCode);
                            break;
                        default:
                            ToastUtil.showToast(getApplicationContext(), realNameResponse.getMsg());
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void handleEventBus(EventMessage event) {
        super.handleEventBus(event);
        // Deleting an address only redraws the page from the current settlement; addressModel and
        // addressId are left as they were.
        EnumEventTag tag = EnumEventTag.valueOf(event.getTagInt());
        switch (tag) {
            case DELETE_ADDRESS:
                refreshPage();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the polling loop so no result query is sent after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Asks the server whether a coupon can apply to this order. It also saves orderTotalAmount and
     * goodsListJson for the coupon screen. Whatever the outcome, onFinish redraws the summary.
     */
    private void loadCouponUsable() {
        MyRequestModel model = new MyRequestModel();
        model.put("userId", UserSessionUtil.getAuth().getUserId());
        orderTotalAmount = Float.parseFloat(settlementModel.getTotal());
        model.put("orderTotalAmount", orderTotalAmount);
        JSONArray jsonArray = new JSONArray();
        // Buy-now sends one item whose amount is the settlement's payTotal. Carts send one item
        // per good with its own total and SKU, plus goodsTypeId when goodsTypeMap exists.
        if (isBuyNow) {
            JSONObject object = new JSONObject();
            object.put("goodsId", goodsId);
            object.put("goodsTypeId", goodsTypeId);
            object.put("goodsTotalAmount", settlementModel.getPayTotal());
            object.put("skuNumber", skuNumber);
            jsonArray.add(object);
        } else {
            for (OrderSupplierModel supplier : supplierList) {
                List<OrderGoodModel> cart = supplier.getCart();
                if (cart != null && cart.size() > 0) {
                    for (OrderGoodModel good : cart) {
                        JSONObject object = new JSONObject();
                        String goodsId = good.getGoodsId();
                        object.put("goodsId", goodsId);
                        if (goodsTypeMap != null) {
                            // A goods id missing from the map puts a null goodsTypeId into the
                            // item.
                            String goodsTypeId = goodsTypeMap.get(goodsId);
                            object.put("goodsTypeId", goodsTypeId);
                            LogUtils.e("goodsId: " + goodsId + " goodsTypeId: " + goodsTypeId);
                        }
                        object.put("goodsTotalAmount", good.getTotalPrice());
                        object.put("skuNumber", good.getSkuNumber());
                        jsonArray.add(object);
                    }
                }
            }
        }
        goodsListJson = jsonArray.toString();
        model.put("goodsList", goodsListJson);
        OkhttpUtil.post("/marketing/appApi/v1/whetherUseCoupon/list", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onFinish() {
                showSummary();
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.e(result);
                JSONObject jsonObject = JSON.parseObject(result);
                if (jsonObject == null) return;
                int code = jsonObject.getIntValue("code");
                switch (code) {
                    case 10000:
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Stored before updateCouponState so that onFinish's showSummary draws the
                        // same state again.
                        couponUsable = data.getIntValue("whetherUseCoupon");
                        updateCouponState();
                        break;
                    case 60004:
                    case 60005:
                        LoginActivity.actionStart(SubmitOrderActivity.this,1,loginRequestCode);
                        break;
                    default:
                        ToastUtil.showToast(getApplicationContext(), jsonObject.getString("msg"));
                        break;
                }
            }
        });
    }

    /**
     * Only 1 and 0 change the row: clickable with the usable tip, or not clickable, greyed and
     * without the arrow.
     */
    private void updateCouponState() {
        if (couponUsable == 1) {
            couponLayout.setClickable(true);
            couponTipsView.setText(R.string.order_coupon_usable_tips);
            couponTipsView.setTextColor(getResources().getColor(R.color.text_333333));
            couponArrowView.setVisibility(View.VISIBLE);
        } else if (couponUsable == 0) {
            couponLayout.setClickable(false);
            couponTipsView.setText(R.string.order_coupon_disable_tips);
            couponTipsView.setTextColor(getResources().getColor(R.color.text_999999));
            couponArrowView.setVisibility(View.GONE);
        }
    }


    /**
     * Formats the amount to two decimals and splits it at the point. For example, "12.5" becomes
     * "12.50", shown as "12" and ".50". Any exception is printed and swallowed.
     */
    private void setTotalPrice(String priceStr) {
        try {
            float f = Float.parseFloat(priceStr);
            String s = decimalFormat.format(f);
            String[] priceArr = s.split("\\.");
            totalPriceView.setText(priceArr[0]);
            totalPriceDotView.setText("." + priceArr[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    *
    * 以下是适配器回调方法
    *
    * */
    @Override
    public void onDistribute(int parentPosition, int childPosition) {
        //设置配送时间
        groupPosition = parentPosition;
        // Opens the picker for this supplier; groupPosition tells onActivityResult which supplier
        // receives the chosen distTime.
        OrderSupplierModel data = supplierList.get(groupPosition);
        startDistribution(data.getSupplierFreight(), data.getDistTime());
    }

    @Override
    public void onFavor(int parentPosition, int childPosition) {
        // A selected coupon blocks store discounts. Together with hasDiscount disabling the coupon
        // row, at most one of the two is in effect.
        if (coupon != null) {
            ToastUtil.showToast(this, "店铺优惠与优惠券不能同时使用");
            return;
        }
        LogUtils.e("店铺优惠：" + "groupPosition = " + parentPosition);
        groupPosition = parentPosition;
        OrderSupplierModel data = supplierList.get(groupPosition);
        List<DiscountTerm> info = data.getDiscountTerms();
        StoreFavorActivity.actionStart(this, favorRequestCode, (ArrayList<DiscountTerm>) info);
    }

    @Override
    public void onDiscount(int groupPosition, int childPosition) {
        // Records the group before startGift, which reads the supplier at this index.
        this.groupPosition = groupPosition;
        startGift();
    }
}
