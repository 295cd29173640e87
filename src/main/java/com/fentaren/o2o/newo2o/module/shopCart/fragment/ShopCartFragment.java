/*
 * Shows the signed-in user's shopping cart as suppliers with their items in an expandable list,
 * tracks which items are checked, and turns that selection into a count, a price and a server-side
 * discount. Items can be deleted, or handed to order submission. onResume clears the selection and
 * calls loadCartList. Its success path runs showCartList, which builds a new adapter and posts a
 * pass that syncs check flags into checkedSuppliers, then redraws the price and asks for the
 * selected discount. The adapter reports back through the listener callbacks, and select-all
 * reaches it as CheckedState events on EventBus. countSelected, run only from refreshPriceView,
 * rebuilds the id strings and totals that checkout and delete read.
 */
package com.fentaren.o2o.newo2o.module.shopCart.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fanwe.library.dialog.ConfirmDialogBuilder;
import com.fanwe.library.dialog.ConfirmDialog;
import com.fanwe.library.dialog.ProgressDialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.activity.MainActivity;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.base.BaseFragment;
import com.fentaren.o2o.newo2o.customview.NestedExpandaleListView;
import com.fentaren.o2o.newo2o.event.CheckedState;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.home.activity.ProductDetailsActivity;
import com.fentaren.o2o.newo2o.module.shopCart.adapter.CartExpandableAdapter;
import com.fentaren.o2o.newo2o.module.shopCart.activity.SubmitOrderActivity;
import com.fentaren.o2o.newo2o.module.shopCart.bean.CartItem;
import com.fentaren.o2o.newo2o.module.shopCart.bean.CartSummary;
import com.fentaren.o2o.newo2o.module.shopCart.bean.CartSummaryResponse;
import com.fentaren.o2o.newo2o.module.shopCart.bean.CartTotalResponse;
import com.fentaren.o2o.newo2o.module.shopCart.bean.DiscountMapResponse;
import com.fentaren.o2o.newo2o.module.shopCart.bean.SupplierCart;
import com.fentaren.o2o.newo2o.module.shopCart.bean.SupplierDiscountInfo;
import com.fentaren.o2o.newo2o.utils.AppDataRequest;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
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

import de.greenrobot.event.EventBus;

/**
 * 购物车的Fragment
 */
public class ShopCartFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener, CartExpandableAdapter.OnCheckBoxClickListener,
        CartExpandableAdapter.OnGoodsClickListener, CartExpandableAdapter.NumEditListener,
        CartExpandableAdapter.OnChildDeleteListener {
    //pagerState == 0 表示处于Fragment状态，pagerState == 1 表示处于Activity状态
    public static final String pagerStateKey = "key_pager_state";
    /**
     * Shown only when pagerState is 1, meaning the cart is hosted as its own activity. Tapping it
     * finishes that host activity.
     */
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backImage;//返回图标
    @ViewInject(id = R.id.btn_add_test_goods)
    private Button testGoodsButton;//测试商品
    /**
     * One button with two roles: checkout in normal mode, or delete of the checked items when
     * editMode is true (see onSettlementClick).
     */
    @ViewInject(id = R.id.rl_settlement_or_delet)
    private RelativeLayout settlementLayout;//结算
    /**
     * Shows "结算(n)" or "删除(n)", where n is the sum of the checked items' quantities rather than
     * the number of lines. For example, two checked lines with quantities 2 and 3 show 5.
     */
    @ViewInject(id = R.id.tv_settlement_or_delet)
    private TextView settlementText;//结算（num）
    /**
     * Shows the checked items' total minus discountAmount, floored at ¥0.00, as formatted by
     * refreshPriceView.
     */
    @ViewInject(id = R.id.tv_total_price)
    private TextView totalPriceText;//总商品价格
    @ViewInject(id = R.id.tv_edit_or_complete)
    private TextView editText;//编辑完成
    /**
     * Set to INVISIBLE rather than GONE in edit mode, so the bottom bar keeps its layout while the
     * price is hidden.
     */
    @ViewInject(id = R.id.rl_total_price)
    private RelativeLayout totalPriceLayout;//总商品价格布局
    /**
     * Visible only after showDiscount receives a discount above zero; hidden for zero, empty or
     * failed replies.
     */
    @ViewInject(id = R.id.tv_discount_total)
    private TextView discountTotalText;//总优惠
    /**
     * Hidden together with editText when a request fails with "no_network", and restored by the
     * reload button or by showCartList.
     */
    @ViewInject(id = R.id.rl_shop_cart)
    private RelativeLayout cartLayout;//购物车父布局
    /**
     * The empty-cart panel, shown by showEmptyCart when the server list is missing, empty or
     * starts with a null supplier, and hidden again by showCartList.
     */
    @ViewInject(id = R.id.rl_cart_empty)
    private RelativeLayout emptyLayout;//购物车为空
    /**
     * Groups are SupplierCart entries and children are their CartItems. showCartList expands every
     * group and swallows group clicks, so groups stay open.
     */
    @ViewInject(id = R.id.explv)
    private NestedExpandaleListView expandableListView;//（嵌套）可扩展的ListView
    /**
     * A pull calls onRefresh, which reloads the cart. The cart, delete and update callbacks end
     * the spinner with onRefreshComplete; loadSupplierDiscounts does not.
     */
    @ViewInject(id = R.id.ptrl_shop_cart)
    private PullToRefreshScrollView refreshView;//下啦刷新
    /**
     * toggleSelectAll reads this box's checked state, and updateSelectAllState writes it back from
     * the suppliers' own flags after each item or supplier click.
     */
    @ViewInject(id = R.id.checkbox)
    private CheckBox selectAllCheckBox;//全选
    @ViewInject(id = R.id.ll_guangguang)
    private LinearLayout browseLayout;//逛一逛
    /**
     * The label has no state of its own: tapping it flips the checkbox and then runs the same
     * toggleSelectAll path as tapping the box.
     */
    @ViewInject(id = R.id.tv_all_select)
    private TextView selectAllText;//全选 文字
    /**
     * Shown only when a request fails with the message "no_network". The reload button below hides
     * it again.
     */
    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetLayout;//没有网络
    @ViewInject(id = R.id.btn_reload)
    private Button reloadButton;//重新加载
    /**
     * Recreated on every successful cart load. The previous instance is unregistered from EventBus
     * here and in onDestroyView.
     */
    private CartExpandableAdapter adapter;
    /**
     * Replaced by the server's list reference in showCartList, and that same reference is handed
     * to the new adapter. Edits made here through updateItemNumber and applySupplierDiscounts
     * change the items the list draws from.
     */
    private List<SupplierCart> cartList = new ArrayList<SupplierCart>();
    /**
     * false means checkout mode and true means delete mode. It decides the bottom label, the
     * branch taken in onSettlementClick, and whether select-all or the edit toggle re-requests the
     * discount. It is not reset when the cart reloads.
     */
    private boolean editMode = false;// 编辑或者完成标志
    /**
     * Rebuilt from zero by countSelected as the sum of the checked items' totalPrice strings. The
     * discount is subtracted only when the price is displayed, never stored here.
     */
    private double totalPrice = 0;// 总的价格
    /**
     * Built by countSelected with a trailing comma, e.g. "12,15,". It is sent as-is to the delete
     * request and to SubmitOrderActivity.
     */
    private String cartIds = "";// 选中商品的cartId，逗号分隔
    /**
     * Sum of the checked quantities from the last countSelected run. A value of 0 blocks both
     * checkout and delete with a toast.
     */
    private int selectedCount = 0;//全部选中的商品的数目
    /**
     * Read from the arguments. When it is 1 the back icon is shown, "browse" starts MainActivity,
     * and the host is finished after going to the order page. Otherwise the host is cast to
     * MainActivity.
     */
    private int pagerState = 0;// 判断是Fragment页还是Activity页的标志
    // 勾选的商家列表
    List<SupplierCart> checkedSuppliers = new ArrayList<SupplierCart>();
    /**
     * 总优惠金额
     */
    float discountAmount;
    /**
     * 选中商品的id，逗号分隔
     */
    private String goodsIds = "";
    /**
     * Like cartIds, built by countSelected as a comma-joined list with a trailing comma.
     */
    private String goodsTypeIds = "";// 选中的商品的goodsTypeIdS
    /**
     * Argument key for a coupon id. A non-zero couponId is added to the cart list request.
     */
    public static final String couponIdKey = "coupon_id";
    /**
     * 0 when the arguments lack the key, because getInt defaults to 0, and loadCartList then omits
     * the couponId parameter.
     */
    private int couponId;
    /**
     * Checked items whose isOnLine is not 1, rebuilt on every countSelected run. If it is
     * non-empty, checkout stops at a dialog that lists these items.
     */
    private List<CartItem> offLineItems = new ArrayList<CartItem>();
    /**
     * Checked items with isDelete equal to 1. Checkout tests this list only after offLineItems, so
     * an item in both lists appears in the offline dialog.
     */
    private List<CartItem> deletedItems = new ArrayList<CartItem>();
    /**
     * 数目的控制的按钮的View
     */
    private View stepperView;

    /**
     * 初始化UI
     */
    @Override
    protected void initView(View view) {
    }

    /**
     * XML获取UI的id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.frag_shop_cart;
    }

    @Override
    public void onDestroyView() {
        // The adapter goes with the view; a new view builds a new one.
        if (adapter != null) {
            EventBus.getDefault().unregister(adapter);
        }
        super.onDestroyView();
    }

    /**
     * Runs on every return to the foreground. Each time it clears the selection, re-attaches the
     * listeners, re-reads the arguments and reloads the cart.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Starting from a cleared selection means the checks the user sees come only from the
        // reloaded cart's own flags, which showCartList applies.
        resetSelection();
        // Emptied so it matches the unchecked state. showCartList refills it from the server's
        // flags.
        checkedSuppliers.clear();

        reloadButton.setOnClickListener(this);

        browseLayout.setOnClickListener(this);
        settlementLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        editText.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        testGoodsButton.setOnClickListener(this);

        refreshView.setOnRefreshListener(this);

        // Must run before loadCartList so that couponId is already known when the request
        // parameters are built.
        initArguments();
        // Removes the default expand arrow and the pressed highlight, because groups are kept
        // permanently expanded.
        expandableListView.setGroupIndicator(null);
        expandableListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // A logged-out user is sent to login with code 1. The cart then loads through the
        // LOGIN_NORMAL_SUCCESS event in handleEventBus, or on the next resume.
        if (UserSessionUtil.checkLoginState()) {
            loadCartList();
        } else {
            LoginActivity.actionStart(getActivity(), 1);
        }
    }

    /**
     * 读取传入的页面状态和优惠券id
     */
    private void initArguments() {
        // With no arguments, pagerState and couponId keep their previous values, which are 0 at
        // first, and the back icon stays hidden.
        if (getArguments() != null) {
            pagerState = getArguments().getInt(pagerStateKey);
            couponId = getArguments().getInt(couponIdKey);
            if (pagerState == 1) {
                //显示返回按钮
                backImage.setVisibility(View.VISIBLE);
            } else {
                //隐藏返回按钮
                backImage.setVisibility(View.GONE);
            }
        } else {
            //隐藏返回按钮
            backImage.setVisibility(View.GONE);
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A CheckBox toggles itself before onClick is called, so toggleSelectAll sees the new
            // state.
            case R.id.checkbox:
                toggleSelectAll();
                break;
            case R.id.img_title_bar_back:
                //返回上一级
                getActivity().finish();
                break;
            case R.id.tv_all_select:
                //全选
                if (selectAllCheckBox.isChecked()) {
                    selectAllCheckBox.setChecked(false);
                    toggleSelectAll();
                } else {
                    selectAllCheckBox.setChecked(true);
                    toggleSelectAll();
                }
                break;
            case R.id.ll_guangguang:
                //逛一逛
                if (pagerState == 1) {
                    startActivity(new Intent(getActivity(), MainActivity.class));
                } else {
                    //回到首页
                    ((MainActivity) getActivity()).goHomePager();
                }
                break;
            case R.id.tv_edit_or_complete:
                // 编辑或者完成
                toggleEditMode();
                break;
            case R.id.btn_reload:
                // 刷新
                cartLayout.setVisibility(View.VISIBLE);
                editText.setVisibility(View.VISIBLE);
                ViewUtils.showView(noNetLayout, false);
                loadCartList();
                break;
            case R.id.rl_settlement_or_delet:
                // 结算或者删除
                onSettlementClick();
                break;
        }
    }

    /**
     * 拼接带序号的商品名称列表
     */
    private CharSequence buildItemNames(List<CartItem> items) {
        // Numbers each item from 1 and ends each one with a period and a newline. For example, Tea
        // and Rice become "1. Tea.\n2. Rice.\n".
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            sb.append((i + 1) + ". ");
            sb.append(items.get(i).getName());
            sb.append(".");
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * 下列商品已下架的显示
     */
    private void showOfflineDialog(CharSequence item) {
        // The dialog cannot be cancelled and its cancel text is null. Confirm only dismisses it,
        // so checkout does not go on until the listed items are unchecked.
        ConfirmDialogBuilder dialog = new ConfirmDialogBuilder(getActivity());
        dialog.setTextCancel(null);
        dialog.setCancelable(false);
        dialog.setTextColorCancel(Color.BLACK);
        dialog.setTextColorConfirm(Color.BLACK);
        dialog.setTextColorTitle(Color.BLACK);
        dialog.setTextContent(item).setTextTitle("下列商品已下架");
        dialog.setmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onDismiss(ConfirmDialog dialog) {

            }

            @Override
            public void onClickConfirm(View v, ConfirmDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onClickCancel(View v, ConfirmDialog dialog) {

            }
        }).show();
    }

    /**
     * 点击结算或者删除
     */
    private void onSettlementClick() {
        // Edit mode deletes every checked line in a single request, sending the comma-joined
        // cartIds string as the id.
        if (editMode) {//删除
            if (selectedCount == 0) {
                ToastUtil.showToast(getActivity(), "你还没有选择商品哦");
            } else {
                deleteCartItem(cartIds);
            }
        } else {//结算
            // selectedCount reflects the last refreshPriceView call. That call runs after every
            // check change, select-all and quantity update.
            if (selectedCount <= 0) {
                ToastUtil.showToast(getActivity(), "你还没有选择商品哦");
            } else {
                // Offline items are tested before deleted ones, and either case returns before
                // goToSubmitOrder, so an order is never opened with such items checked.
                if (!offLineItems.isEmpty()) {
                    showOfflineDialog(buildItemNames(offLineItems));
                    return;
                }
                if (!deletedItems.isEmpty()) {
                    showOfflineDialog(buildItemNames(deletedItems));
                    return;
                }
                goToSubmitOrder();

            }
        }
    }

    /**
     * 编辑或者完成的回调
     */
    private void toggleEditMode() {
        // Flips the mode. The label and the price bar are then redrawn to match it.
        if (editMode) {
            editMode = false;
        } else {
            editMode = true;
        }
        updateEditButtonText();
        refreshPriceView();
        if (!editMode) {
            // The discount is refetched only when leaving edit mode, because edit mode hides the
            // price that uses it.
            requestSelectedDiscount();
        }
    }

    /**
     * 切换`完成`或者`编辑`的文字
     */
    private void updateEditButtonText() {
        if (editMode) {
            editText.setText("完成");
        } else {
            editText.setText("编辑");
        }
    }

    /**
     * 重新设置
     */
    private void resetSelection() {
        //每一个item没有被选种
        selectAllCheckBox.setChecked(false);
        // Posted on EventBus for subscribers, such as the registered adapter, to uncheck their
        // rows. refreshPriceView then recounts from the items' flags.
        EventBus.getDefault().post(new CheckedState(false));
        refreshPriceView();
    }

    /**
     * 全选
     */
    private void toggleSelectAll() {
        // Rebuilt from scratch: all suppliers when select-all is on, none when it is off.
        // buildCartJson later walks this list.
        checkedSuppliers.clear();
        if (selectAllCheckBox.isChecked()) {
            checkedSuppliers.addAll(cartList);
            EventBus.getDefault().post(new CheckedState(true));
        } else {
            EventBus.getDefault().post(new CheckedState(false));
        }
        //刷新选择价格
        refreshPriceView();
        // In edit mode the price is hidden, so no discount request is sent.
        if (!editMode) {
            requestSelectedDiscount();
        }
    }

    /**
     * 删除购物车中的Item
     *
     * @param cartId 购物车
     */
    private void deleteCartItem(String cartId) {
        // "id" holds either one cartId from a row's delete action or the comma-joined cartIds from
        // edit mode.
        Map<String, Object> model = new HashMap<String, Object>();
        model.put("userId", UserSessionUtil.getAuth().getUserId());
        model.put("id", cartId);

        OkhttpUtil.delete("/tradeCenter/order/v1/deleteShoppingCart", model, new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("删除购物车 result : " + result);
                ResponseModel responseModel = JsonUtil.json2Object(result, ResponseModel.class);
                if (responseModel != null) {
                    int responseCode = responseModel.getCode();
                    // Code 10000 means success. The select-all box is cleared, the shared cart
                    // count is refreshed through AppDataRequest, and the list is reloaded. 60004
                    // and 60005 send the user to login with code 0. Any other code shows the
                    // server message. A reply that fails to parse shows nothing.
                    if (responseCode == 10000) {//请求成功
                        selectAllCheckBox.setChecked(false);
                        //修改购物车内的数据
                        AppDataRequest.requestShopCartData();
                        loadCartList();
                        ToastUtil.showToast(getActivity(), "删除成功");
                    } else if (responseCode == 60005 || responseCode == 60004) {
                        //用户登陆失效
                        LoginActivity.actionStart(getActivity(), 0);
                    } else {
                        String msg = responseModel.getMsg();
                        ToastUtil.showToast(getActivity(), msg);
                    }
                }
            }

            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("请稍后...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
                refreshView.onRefreshComplete();
            }

            // A "no_network" message swaps the cart for the no-network panel. Other failures get
            // only the ToastCallback default handling.
            @Override
            public void onFail(IOException error) {
                super.onFail(error);
                refreshView.onRefreshComplete();//停止刷新
                if (error.getMessage() != null && error.getMessage().equals("no_network")) {
                    cartLayout.setVisibility(View.GONE);
                    editText.setVisibility(View.GONE);
                    ViewUtils.showView(noNetLayout, true);// 显示无网络提示
                }
            }
        });
    }

    /**
     * 修改购物车中商品的数目
     */
    private void updateCartItem(final String goodsId, final String cartId, final int number, final String type) {
        // Always sends number 1 with type "plus" or "minus", meaning a one-step change. The
        // reply's goodsTotalNumber and goodsTotalPrice become the line's stored quantity and
        // price.
        MyRequestModel model = new MyRequestModel();
        model.put("userId", UserSessionUtil.getAuth().getUserId());
        model.put("cartId", cartId);
        model.put("number", number);
        model.put("type", type);
        model.put("goodsId", goodsId);

        OkhttpUtil.post("/tradeCenter/order/v1/updateShoppingCart", model, new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("编辑购物车 result : " + result);
                CartTotalResponse response = JsonUtil.json2Object(result, CartTotalResponse.class);
                if (response != null) {
                    int responseCode = response.getCode();
                    if (responseCode == 10000) {//请求成功
                        // stepperView is the minus control remembered in subtract, which disables
                        // it at the minimum. Any later successful change, including a plus,
                        // enables it again.
                        if (stepperView != null) {
                            if (!stepperView.isEnabled()) {
                                stepperView.setEnabled(true);
                            }
                        }
                        //通知适配器刷洗数据
                        updateItemNumber(cartId, response.getData().getGoodsTotalNumber(), String.valueOf(response.getData().getGoodsTotalPrice()));
                        // 请求总的商品数目并显示
                        AppDataRequest.requestShopCartData();
                        // The line total changed, so the discount for the current selection is
                        // requested again.
                        requestSelectedDiscount();

                    } else if (responseCode == 20009) {
                        ToastUtil.showToast(getActivity(), response.getMsg());
                    } else if (responseCode == 60005 || responseCode == 60004) {
                        //用户登陆失效
                        LoginActivity.actionStart(getActivity(), 0);
                    } else {
                        ToastUtil.showToast(getActivity(), response.getMsg());
                    }
                }
            }

            @Override
            public void onFinish() {
                refreshView.onRefreshComplete();
            }


            @Override
            public void onStart() {

            }

            @Override
            public void onFail(IOException error) {
                super.onFail(error);
                if (error.getMessage() != null && error.getMessage().equals("no_network")) {
                    cartLayout.setVisibility(View.GONE);
                    editText.setVisibility(View.GONE);
                    ViewUtils.showView(noNetLayout, true);// 显示无网络提示
                }
            }
        });
    }

    /**
     * 去订单确认
     */
    private void goToSubmitOrder() {
        // cartIds, goodsIds and goodsTypeIds are the strings from the last countSelected run. The
        // JSON is built from checkedSuppliers.
        String checkedGoods = buildCartJson();
        // 选中的商品
        SubmitOrderActivity.actionStart(getActivity(), cartIds, goodsIds,
                goodsTypeIds, checkedGoods);
        // In activity mode the cart page closes behind the order page. In fragment mode it stays
        // in MainActivity.
        if (pagerState == 1) {
            getActivity().finish();
        }
    }

    /**
     * 拼接勾选商家的下单参数
     */
    private String buildCartJson() {
        // Builds one object per checked supplier, with seq counting from 1 in checkedSuppliers
        // order. For example, a first supplier with checked cart ids 7 and 9 gets cartId "7,9" and
        // seq 1.
        JSONArray cartJson = new JSONArray();
        for (int i = 0; i < checkedSuppliers.size(); i++) {
            SupplierCart sC = checkedSuppliers.get(i);
            JSONObject json = new JSONObject();
            List<CartItem> cart = sC.getCart();
            StringBuilder sb = new StringBuilder();
            for (CartItem item : cart) {
                if (item.getChecked()) {
                    sb.append(item.getCartId());
                    sb.append(",");
                }
            }
            // Unlike cartIds, the trailing comma is trimmed here. A supplier with no checked item
            // gets an empty string.
            String cartIdS = "";
            if (sb.length() > 0) {
                cartIdS = sb.substring(0, sb.length() - 1);
            }
            json.put("cartId", cartIdS);
            json.put("deliveryTime", 0);
            json.put("goodsId", "");
            json.put("isJoinSale", true);
            // saleType is 2 only when the supplier's first discount entry, filled by
            // applySupplierDiscounts or the cart reply, is non-null. Otherwise it is 0.
            List<SupplierDiscountInfo> discountInfos = sC.getDiscountInfos();
            // 商家有优惠信息时saleType为2
            if (discountInfos != null && discountInfos.size() > 0
                    && discountInfos.get(0) != null) {
                json.put("saleType", 2);

            } else {
                json.put("saleType", 0);

            }
            json.put("isVirtual", 0);
            json.put("number", "");
            json.put("remark", "");
            json.put("seq", i + 1);
            json.put("skuNumber", "");
            json.put("supplierId", sC.getSupplierId());
            json.put("useIntegration", 0);
            cartJson.add(json);
        }
        return cartJson.toJSONString();
    }

    /**
     * 优惠的金额的请求
     *
     * @param goodsIds 勾选商品的skuNumber，逗号分隔
     */
    private void requestDiscountBySku(String goodsIds) {
        // The parameter hides the goodsIds field and carries SKU numbers. When it is null,
        // skuNumbers is left out of the request to the same endpoint the cart list uses.
        Map<String, Object> model = new HashMap<String, Object>();
        model.put("userId", UserSessionUtil.getAuth().getUserId());
        if (goodsIds != null) {
            model.put("skuNumbers", goodsIds);
            LogUtils.e("selectGoodsSkuNumbers : " + goodsIds);
        }

        OkhttpUtil.get(UrlConfig.getHostURL(), "/tradeCenter/order/v1/selectShoppingCart", model, new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("勾选后获取优惠金额 result : " + result);
                refreshView.onRefreshComplete();
                CartSummaryResponse response = JsonUtil.json2Object(result, CartSummaryResponse.class);
                if (response != null) {
                    int responseCode = response.getCode();
                    if (responseCode == 10000) {//请求成功
                        CartSummary data = response.getData();
                        String discount = "0";
                        // A reply without data falls back to "0", which hides the discount label
                        // and resets discountAmount to 0.
                        if (data != null)
                            discount = data.getSaleDiscountPrice();
                        showDiscount(discount);
                    } else if (responseCode == 60004 || responseCode == 60005) {
                        //用户登陆失效
                        LoginActivity.actionStart(getActivity(), 0);
                        // Expired sessions here also finish the host activity, whichever activity
                        // that is.
                        getActivity().finish();
                    } else {
                        ToastUtil.showToast(getContext(), response.getMsg());
                        // A non-success code hides the label but leaves discountAmount unchanged,
                        // so the displayed price keeps subtracting the previous value.
                        discountTotalText.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("请稍后...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFail(IOException error) {
                super.onFail(error);
                ProgressDialogUtil.dismissProgressDialog();
                refreshView.onRefreshComplete();//停止刷新
                if (error.getMessage() != null && error.getMessage().equals("no_network")) {
                    cartLayout.setVisibility(View.GONE);
                    editText.setVisibility(View.GONE);
                    ViewUtils.showView(noNetLayout, true);// 显示无网络提示
                }
            }
        });
    }

    /**
     * 显示全部优惠金额
     */
    private void showDiscount(String discount) {
        // TextUtils.isEmpty covers both null and "". In that case the label is hidden, but
        // discountAmount and the price are left as they were. For example, "12.5" shows the label
        // with 12.5 and redraws the price as the total minus 12.5.
        if (!TextUtils.isEmpty(discount)) {
            // discountAmount is stored even when the value is 0, so a zero reply stops the
            // discount being subtracted. The price view is redrawn in both branches.
            discountAmount = Float.parseFloat(discount);
            if (discountAmount > 0) {
                discountTotalText.setVisibility(View.VISIBLE);
                discountTotalText.setText(getString(R.string.shopcart_total_discount,
                        discountAmount));
                //刷新选择的item的价格
                refreshPriceView();
            } else {
                discountTotalText.setVisibility(View.GONE);
                refreshPriceView();
            }
        } else {
            discountTotalText.setVisibility(View.GONE);
        }
    }

    /**
     * 请求购物车商品数据
     */
    private void loadCartList() {
        // Uses the same selectShoppingCart endpoint as the discount request, but without
        // skuNumbers, and adds couponId when one was passed in.
        Map<String, Object> model = new HashMap<String, Object>();
        model.put("userId", UserSessionUtil.getAuth().getUserId());
        if (couponId != 0) {
            model.put("couponId", couponId);
        }

        OkhttpUtil.get(UrlConfig.getHostURL(), "/tradeCenter/order/v1/selectShoppingCart", model, new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("购物车列表 result : " + result);
                refreshView.onRefreshComplete();//停止刷新
                CartSummaryResponse response = JsonUtil.json2Object(result, CartSummaryResponse.class);
                if (response != null) {
                    int responseCode = response.getCode();
                    if (responseCode == 10000) {//请求成功
                        CartSummary data = response.getData();
                        String summarDiscount = "0";
                        if (data != null) {
                            summarDiscount = data.getSaleDiscountPrice();
                            List<SupplierCart> cartList = data.getCartList();
                            // The list counts as present only if it is non-empty and its first
                            // supplier is non-null. A null data object leaves both the list and
                            // the empty panel as they were.
                            if (cartList != null && cartList.size() > 0 && cartList.get(0) != null) {
                                showCartList(cartList);
                                //请求商家优惠的信息
                                String supplierIds = joinSupplierIds(cartList);
                                if (supplierIds != null) {
                                    loadSupplierDiscounts(supplierIds);
                                }
                            } else {
                                showEmptyCart();
                            }
                        }
                        // Shows the whole-cart discount right away. The pass posted by
                        // showCartList later replaces it with the discount for the checked items.
                        showDiscount(summarDiscount);
                    } else if (responseCode == 60004 || responseCode == 60005) {
                        //用户登陆失效
                        LoginActivity.actionStart(getActivity(), 0);
                        getActivity().finish();
                    } else {
                        ToastUtil.showToast(getContext(), response.getMsg());
                    }
                }
            }

            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("请稍后...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
                refreshView.onRefreshComplete();//停止刷新
            }

            @Override
            public void onFail(IOException error) {
                super.onFail(error);
                ProgressDialogUtil.dismissProgressDialog();
                refreshView.onRefreshComplete();//停止刷新
                if (error.getMessage() != null && error.getMessage().equals("no_network")) {
                    cartLayout.setVisibility(View.GONE);
                    editText.setVisibility(View.GONE);
                    ViewUtils.showView(noNetLayout, true);// 显示无网络提示
                }
            }
        });
    }

    /**
     * 拼接成,分隔的字符串
     *
     * @param cartList 商家购物车的列表
     */
    private String joinSupplierIds(List<SupplierCart> cartList) {
        // Joins the ids with commas and drops the last comma. For example, suppliers "3" and "8"
        // give "3,8"; an empty list gives null.
        StringBuilder builder = new StringBuilder();
        for (SupplierCart cart : cartList) {
            builder.append(cart.getSupplierId());
            builder.append(",");
        }
        if (builder.length() > 0)
            return builder.substring(0, builder.length() - 1);
        return null;
    }

    /**
     * 加载商家优惠信息
     */
    private void loadSupplierDiscounts(String supplierStr) {
        // Only a reply with code 10000 is applied. Failures get just the ToastCallback default
        // handling, and the refresh spinner is not touched here.
        Map<String, Object> model = new HashMap<String, Object>();
        model.put("supplierStr", supplierStr);

        OkhttpUtil.get("/goodsCenter/app/goods/v1/getCardActivityInfo", model, new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtils.e("商家优惠信息: " + result);
                DiscountMapResponse response = JsonUtil.json2Object(result, DiscountMapResponse.class);
                if (response != null && response.getCode() == 10000) {
                    Map<String, List<SupplierDiscountInfo>> data = response.getData();
                    applySupplierDiscounts(data);
                }
            }
        });
    }

    /**
     * 通过DiscountMap来设置数据
     */
    private void applySupplierDiscounts(
            Map<String, List<SupplierDiscountInfo>> discountMap) {
        // The map is keyed by supplierId strings. Suppliers with no key keep the discount infos
        // they already had. The adapter is redrawn only when both the map and the list are
        // non-empty.
        if (discountMap != null && discountMap.size() > 0 && cartList != null
                && cartList.size() > 0) {
            for (SupplierCart cart : cartList) {
                if (cart != null) {
                    String supplierId = cart.getSupplierId();
                    if (supplierId != null
                            && discountMap.containsKey(supplierId)) {
                        cart.setDiscountInfos(discountMap.get(supplierId));
                    }
                }
            }
            adapter.notifyDataSetChanged();// 刷新adapter
        }
    }

    /**
     * 点击扩展组的Item
     */
    @Override
    public void onCheckBoxClick(int groupPosition, int childPosition) {
        //childPosition为-1表示点击的是商家的勾选框
        updateSelection(groupPosition, childPosition);
        //更改全选的动态
        updateSelectAllState();
        //更改选择item的价格的信息
        refreshPriceView();
        //请求勾选后的优惠金额
        requestSelectedDiscount();
    }

    /**
     * 判断全选的状态
     */
    private boolean updateSelectAllState() {
        // A single unchecked supplier clears select-all. An empty cartList leaves allState true
        // and checks the box.
        boolean allState = true;
        for (int i = 0; i < cartList.size(); i++) {
            SupplierCart supplierCart = cartList.get(i);
            //有商家没有被勾选
            if (!supplierCart.getChecked()) {
                allState = false;
            }
        }
        //修改成选中状态
        selectAllCheckBox.setChecked(allState);
        return allState;
    }

    /**
     * 更新勾选的商家列表
     */
    private void updateSelection(int groupPosition, int childPosition) {
        // Reads the check flags as they stand at call time. A child click keeps the supplier
        // listed if any of its items is checked; a group click follows the supplier's own flag.
        SupplierCart supplierCart = cartList.get(groupPosition);
        //childPosition == -1 表示点击的是商家的勾选框
        if (childPosition != -1) {
            List<CartItem> list = supplierCart.getCart();
            boolean allChecked = false;
            //判断是否有勾选的子item
            for (CartItem item : list) {
                if (item.getChecked()) {
                    allChecked = true;
                    break;
                }
            }
            //有勾选商品的商家加入列表
            if (allChecked) {
                // The contains test keeps a supplier from being listed twice when several of its
                // items are checked one after another.
                if (!checkedSuppliers.contains(supplierCart))
                    checkedSuppliers.add(supplierCart);
            } else {
                //没有勾选商品的商家移出列表
                if (checkedSuppliers.contains(supplierCart))
                    checkedSuppliers.remove(supplierCart);
            }
        } else {
            //商家被勾选时加入列表
            if (supplierCart.getChecked()) {
                // Same duplicate guard for supplier-level clicks.
                if (!checkedSuppliers.contains(supplierCart))
                    checkedSuppliers.add(supplierCart);
            } else {
                //商家取消勾选时移出列表
                if (!supplierCart.getChecked())
                    checkedSuppliers.remove(supplierCart);
            }
        }
    }

    /**
     * 勾选后获取优惠金额
     */
    private void requestSelectedDiscount() {
        // Collects the SKU numbers of the checked items in the checked suppliers. For example, A1
        // and B2 give "A1,B2". With nothing checked it passes null.
        StringBuilder sb = new StringBuilder();
        if (checkedSuppliers.size() > 0) {
            for (SupplierCart cart : checkedSuppliers) {
                List<CartItem> cartItems = cart.getCart();
                //遍历每一个item
                for (CartItem item : cartItems) {
                    if (item.getChecked()) {
                        //存放勾选的商品
                        sb.append(item.getSkuNumber());
                        sb.append(",");
                    }
                }
            }
        }
        //商家商品发送请求优惠金额
        requestDiscountBySku(sb.length() > 0 ? sb.substring(0, sb.length() - 1) : null);
    }

    /**
     * Always shows two decimals. For example, 30 - 8.5 gives "21.50".
     */
    DecimalFormat priceFormat = new DecimalFormat("0.00");

    /**
     * 更改选择item的价格信息
     */
    private void refreshPriceView() {

        // countSelected runs inside both branches' label text, so each price refresh also rebuilds
        // cartIds, goodsIds, goodsTypeIds and the offline and deleted lists.
        if (!editMode) {
            //非编辑模式
            settlementText.setText("结算(" + countSelected() + ")");
            totalPriceLayout.setVisibility(View.VISIBLE);
            // A zero total shows ¥0.00 before the discount is considered. Otherwise a total of 30
            // with discount 5 shows "¥25.00", while a total of 4 with discount 5 is floored to
            // "¥0.00".
            if (totalPrice == 0) {
                totalPriceText.setText("¥0.00");
            } else {
                if (totalPrice > discountAmount) {

                    totalPriceText.setText("¥" + priceFormat.format(totalPrice - discountAmount));
                } else {
                    totalPriceText.setText("¥0.00");
                }
            }

        } else {
            // Edit mode hides the amount but still recounts, so the delete label and cartIds stay
            // current.
            totalPriceLayout.setVisibility(View.INVISIBLE);//隐藏总额
            settlementText.setText("删除(" + countSelected() + ")");
        }
    }

    /**
     * 勾选了的个数
     */
    private int countSelected() {
        // Every aggregate is reset first, so repeated calls never accumulate. For example, checked
        // lines with quantity 2 at "20.00" and quantity 1 at "9.90" give 3, 29.9 and cartIds
        // "a,b,".
        offLineItems.clear();
        deletedItems.clear();
        selectedCount = 0;
        totalPrice = 0;
        cartIds = "";
        goodsIds = "";
        goodsTypeIds = "";
        for (int i = 0; i < cartList.size(); i++) {
            List<CartItem> carts = cartList.get(i).getCart();
            for (int j = 0; j < carts.size(); j++) {
                CartItem item = carts.get(j);
                if (item.getChecked()) {
                    selectedCount += Integer.valueOf(item.getNumber());
                    totalPrice += Double.valueOf(item.getTotalPrice());
                    cartIds += item.getCartId() + ",";
                    goodsTypeIds += item.getGoodsTypeId() + ",";
                    goodsIds += item.getId() + ",";
                    // 判断是否是线上的
                    if (item.getIsOnLine() != 1) {
                        offLineItems.add(item);
                    }
                    // 判断商品是否已删除
                    if (item.getIsDelete() == 1) {
                        deletedItems.add(item);
                    }
                }
            }
        }
        return selectedCount;
    }

    /**
     * 修改item的数目金额
     *
     * @param cartId 修改那一项的id
     * @param number 数目
     * @param price  总价
     */
    private void updateItemNumber(String cartId, int number, String price) {
        // Updates every item whose cartId matches, in any supplier, then redraws the price. The
        // cast requires each supplier's cart list to be an ArrayList, and each item needs a
        // non-null cartId.
        for (int i = 0; i < cartList.size(); i++) {
            ArrayList<CartItem> carts = (ArrayList<CartItem>) cartList.get(i).getCart();
            for (int j = 0; j < carts.size(); j++) {
                if (carts.get(j).getCartId().equals(cartId)) {
                    cartList.get(i).getCart().get(j).setNumber(number);
                    cartList.get(i).getCart().get(j).setTotalPrice(price);
                }
            }
        }
        refreshPriceView();
    }

    /**
     * 下啦刷新
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        //刷新数据
        loadCartList();
    }

    /**
     * 显示购物车列表
     */
    private void showCartList(List<SupplierCart> cartList) {
        // Leaves the no-network state if it is showing. The visibility calls that follow repeat
        // this for the normal path.
        if (noNetLayout.getVisibility() == View.VISIBLE) {
            //显示有网络的view
            cartLayout.setVisibility(View.VISIBLE);
            editText.setVisibility(View.VISIBLE);
            ViewUtils.showView(noNetLayout, false);
        }
        editText.setVisibility(View.VISIBLE);//编辑
        cartLayout.setVisibility(View.VISIBLE);//购物车布局
        emptyLayout.setVisibility(View.GONE);
        checkedSuppliers.clear();
        // The fragment and the new adapter now share the server's list, and checkedSuppliers was
        // emptied just above so it can be refilled from this list.
        this.cartList = cartList;
        // The adapter that this one replaces stops taking the select-all events.
        if (adapter != null) {
            EventBus.getDefault().unregister(adapter);
        }
        adapter = new CartExpandableAdapter(getActivity(), this.cartList);
        adapter.setmListener(this);
        adapter.setmNumEditListener(this);
        adapter.setmGoodClickListener(this);
        adapter.setOnChildDeleteClickListener(this);
        expandableListView.setAdapter(adapter);
        expandableListView
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent,
                                                View v, int groupPosition, long id) {
                        // Returning true consumes the click, so groups cannot be collapsed and get
                        // no pressed highlight.
                        return true;// false,不拦截,执行系统事件,点击后会变色,true相反
                    }
                });
        // No group is expanded yet, so getCount at this point equals the number of groups.
        int groupCount = expandableListView.getCount();
        for (int i = 0; i < groupCount; i++) {
            expandableListView.expandGroup(i);
        }
        // editMode survives reloads, so the label is set again to match it.
        updateEditButtonText();
        //保证正确刷新checkbox的状态
        expandableListView.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the list has been laid out, using the fragment's current list, which
                // may already have been replaced if another load finished in between.
                if (ShopCartFragment.this.cartList != null && ShopCartFragment.this.cartList.size() > 0) {
                    for (int i = 0; i < ShopCartFragment.this.cartList.size(); i++) {
                        SupplierCart supplierCart = ShopCartFragment.this.cartList.get(i);//取出商家item数据
                        boolean groupChecked = true;
                        //遍历商品的子item
                        for (int j = 0; j < supplierCart.getCart().size(); j++) {
                            CartItem item = supplierCart.getChildItem(j);
                            if (!item.getChecked()) {
                                groupChecked = false;
                            }
                            //判断每个子item的勾选状态
                            updateSelection(i, j);
                        }
                        // A supplier counts as checked only if every item is checked; a supplier
                        // with no items counts as checked. Each item also ran through
                        // updateSelection to refill checkedSuppliers.
                        supplierCart.setChecked(groupChecked);
                    }
                    // Order matters: rows are redrawn with the synced group flags, then
                    // select-all, the price and the discount request are derived from them.
                    adapter.notifyDataSetChanged();
                    //是否勾选了全选
                    updateSelectAllState();
                    //刷新设置价格
                    refreshPriceView();
                    //请求勾选后的优惠金额
                    requestSelectedDiscount();
                }
            }
        });
    }

    /**
     * 购物车中没有一件商品时
     */
    private void showEmptyCart() {
        // Only visibility changes. cartList and the adapter stay as they were.
        cartLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        editText.setVisibility(View.GONE);
    }

    /**
     * The minus control is remembered so that a later successful update can re-enable it. For
     * example, with minimum 2 and quantity 2, the next value 1 is rejected: the control is
     * disabled and a toast shows the minimum.
     */
    @Override
    public void subtract(View view, TextView tView, CartItem item) {
        stepperView = view;
        int minNumber = item.getMinNumber();
        int number = item.getNumber();
        number--;
        if (number < minNumber) {
            stepperView.setEnabled(false);
            ToastUtil.showToast(getContext(), "最小购买数量:" + minNumber);
            return;
        }
        // The label shows the new number before the server replies. The item's stored quantity
        // changes only on success, through updateItemNumber.
        tView.setText("" + number);
        updateCartItem(item.getId(), item.getCartId(), 1, "minus");
    }

    @Override
    public void plus(TextView tView, CartItem item) {
        // For example, with maximum 5 and quantity 5, the next value 6 is rejected with a toast
        // and no request is sent.
        int maxNumber = item.getMaxNumber();
        int number = item.getNumber();
        number++;
        if (number > maxNumber) {
            ToastUtil.showToast(getContext(), "超过了最大购买数量");
            return;
        }
        tView.setText("" + number);
        updateCartItem(item.getId(), item.getCartId(), 1, "plus");
    }

    /**
     * 点击Item下的Item
     */
    @Override
    public void onItemClick(int groupPosition, int childPosition) {
        // The id is parsed as an integer for the detail page, so a non-numeric id throws
        // NumberFormatException.
        CartItem cartItem = cartList.get(groupPosition).getCart().get(childPosition);
        String skuNumber = cartItem.getId();
        ProductDetailsActivity.actionStart(getActivity(), Integer.valueOf(skuNumber));
    }

    /**
     * 接收传来的消息
     */
    @Override
    public void handleEventBus(EventMessage event) {
        // Only a login success and a cart-cleared event trigger a reload. Every other tag passes
        // through the base handling only.
        super.handleEventBus(event);
        int tag = event.getTagInt();
        EnumEventTag tagEnum = EnumEventTag.valueOf(tag);
        switch (tagEnum) {
            case LOGIN_NORMAL_SUCCESS:
                //用户登陆
                loadCartList();
                break;
            case CART_CLEARE:
                //刷新数据
                loadCartList();
                break;
        }
    }

    /**
     * 删除购物车中的商品
     */
    @Override
    public void onDeleteClick(CartItem item) {
        // Deletes a single line by its own cartId, independent of edit mode and of the current
        // selection.
        deleteCartItem(item.getCartId());
    }
}
