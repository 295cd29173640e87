/*
 * Lists the goods a given coupon can be used on, with keyword search and paged loading, and shows
 * the coupon's scope text and the subtotal figures returned for it. The coupon id arrives as an
 * intent extra and is sent with both the goods request and the subtotal request. Goods pages are
 * appended to one list that backs the adapter; pageIndex tracks the last requested page and is
 * rolled back when a load fails. The subtotal is fetched once at setup and again whenever cart or
 * login events arrive through handleEventBus.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.ItemDecoration.DividerDecoration;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.module.home.activity.ProductDetailsActivity;
import com.fentaren.o2o.newo2o.module.mine.adapter.CouponProductAdapter;
import com.fentaren.o2o.newo2o.module.mine.bean.GoodsSummary;
import com.fentaren.o2o.newo2o.module.mine.bean.OrderPriceInfo;
import com.fentaren.o2o.newo2o.module.mine.bean.OrderPriceResponse;
import com.fentaren.o2o.newo2o.module.mine.bean.PagedListResponse;
import com.fentaren.o2o.newo2o.module.shopCart.activity.ShopCartActivity;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券
 * 可以在此购买
 */
public class CouponProductActivity extends BaseActivity implements View.OnClickListener,OnLoadMoreListener,OnRefreshListener,CouponProductAdapter.OnProductBuyListener{

    /**
     * Extra key shared by actionStart and initExtras.
     */
    private static String COUPON_ID_KEY = "couponId";

    @ViewInject(id = R.id.ib_back)
    private ImageButton backButton;

    @ViewInject(id = R.id.et_search)
    private EditText searchEdit;

    @ViewInject(id = R.id.ib_clear_all)
    private ImageButton clearButton;

    @ViewInject(id = R.id.tv_search)
    private TextView searchButton;

    @ViewInject(id = R.id.tv_coupon_tips)
    private TextView couponTipsView;

    @ViewInject(id = R.id.rv_products)
    private LRecyclerView productList;

    @ViewInject(id = R.id.tv_select_money)
    private TextView selectMoneyView;

    @ViewInject(id = R.id.tv_need_money)
    private TextView needMoneyView;

    @ViewInject(id = R.id.tv_goto_cart)
    private TextView gotoCartView;

    /**
     * Backing list shared with CouponProductAdapter; a refresh clears it and each successful page
     * appends to it.
     */
    private List<GoodsSummary> products;
    private CouponProductAdapter productAdapter;

    /**
     * Trimmed search text used by the next goods request.
     */
    private String keyword;
    /**
     * Keyword of the last successful response; null until the first one arrives.
     */
    private String lastKeyword;

    /**
     * Stays 0 when the intent has no couponId extra.
     */
    private int couponId;

    /**
     * Last requested page, starting at 1; onLoadMore raises it before requesting and a failed load
     * lowers it again.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    public static void actionStart(Context context,int couponId){
        Intent intent = new Intent(context,CouponProductActivity.class);
        intent.putExtra(COUPON_ID_KEY,couponId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_product;
    }

    @Override
    protected void initViews() {
        initExtras();
        initRecyclerView();
        initClickListeners();
    }

    private void initExtras(){
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null && bundle.containsKey(COUPON_ID_KEY)){
            couponId = bundle.getInt(COUPON_ID_KEY);
        }
    }

    private void initRecyclerView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        productList.setLayoutManager(layoutManager);

        products = new ArrayList<>();
        productAdapter = new CouponProductAdapter(this,products);
        productAdapter.setListener(this);

        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(productAdapter);
        productList.setAdapter(lRecyclerViewAdapter);

        productList.setOnLoadMoreListener(this);
        productList.setOnRefreshListener(this);

        int color = getResources().getColor(R.color.gray_eeeeee);
        int divider = (int)getResources().getDimension(R.dimen.x1);

        productList.addItemDecoration(new DividerDecoration(divider,0,0,color));
        // Refresh listener set above is this activity, whose onRefresh clears products and
        // requests page 1.
        productList.refresh();

        // The subtotal is requested separately from the goods list.
        loadSubtotal();
    }

    private void initClickListeners(){
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        gotoCartView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_clear_all:
                // Only clears the box; the list keeps the last search until search is pressed
                // again.
                searchEdit.setText("");
                break;
            case R.id.tv_search:
                keyword = searchEdit.getText().toString().trim();
                // Reloads only when the text differs from the last successfully loaded keyword.
                // lastKeyword starts null, so the first press always reloads, even with an empty
                // box; pressing again with the same text after a success does nothing, but after a
                // failed load it retries.
                if(isKeywordChanged(keyword)){
                    productList.refresh();
                }
                break;
            case R.id.tv_goto_cart:
                // Cart opens with this coupon's id.
                ShopCartActivity.actionStart(this,couponId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; if the request fails, onFinish lowers it again, e.g. a failed
        // page 3 sets pageIndex back to 2 so the next load-more asks for 3 again.
        pageIndex++;
        loadProducts();
    }

    private boolean isKeywordChanged(String keyword){
        return lastKeyword==null||!lastKeyword.equals(keyword);
    }

    @Override
    public void onRefresh() {
        // Rows are cleared at once, so a new search does not show old results while page 1 loads.
        products.clear();
        productAdapter.notifyDataSetChanged();
        pageIndex = 1;
        loadProducts();
    }

    /**
     * 进入商品详情购买
     * @param position
     */
    @Override
    public void gotoBuy(int position) {
        // position indexes the shared products list directly.
        ProductDetailsActivity.actionStart(this,products.get(position).getId());
    }

    private void loadProducts(){
        Map<String,Object> map = new HashMap<>();
        map.put("page",pageIndex);
        map.put("pageSize",pageSize);
        map.put("couponId",couponId);
        // An empty keyword leaves out goodsName, so all goods for the coupon are requested.
        if(!TextUtils.isEmpty(keyword)){
            map.put("goodsName",keyword);
        }
        OkhttpUtil.get("/goodsCenter/app/goods/v1/coupon/use/goods/list",map, new OkhttpUtil.OkhttpCallback() {

            // Per-request flag, set only when the server returns code 10000.
            private boolean succeeded;

            @Override
            public void onFinish() {
                // Runs after success or failure, reporting the total row count to end the refresh
                // or load-more state.
                // A page that did not load is requested again by the next load-more.
                if(!succeeded&&pageIndex>1){
                    pageIndex--;
                }
                productList.refreshComplete(products.size());
            }

            @Override
            public void onSuccess(String responseInfo) {
                LogUtils.e("优惠券可用的商品列表:"+responseInfo);
                PagedListResponse response = JsonUtil.json2Object(responseInfo,PagedListResponse.class);
                if(response.getCode()==10000){
                    // Set only on success, so isKeywordChanged compares against the last keyword
                    // that actually loaded.
                    lastKeyword = keyword;
                    // An empty page also counts as success, so pageIndex keeps its advanced value.
                    succeeded = true;
                    List<GoodsSummary> productList = response.getData().getList();
                    if(productList!=null&&productList.size()>0){
                        // The inserted range starts at the old size: with 20 rows and 20 new ones,
                        // rows 20 to 39 are announced.
                        int start = products.size();
                        int count = productList.size();
                        products.addAll(productList);
                        productAdapter.notifyItemRangeInserted(start,count);
                    }
                }
            }
        });
    }


    /**
     * Requests the coupon's scope text and subtotal figures for the signed-in user.
     */
    private void loadSubtotal(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId", UserSessionUtil.getAuth().getUserId());
        map.put("couponId",couponId);

        OkhttpUtil.get("/tradeCenter/order/v1/couponUseGoodsSubtotal",map,new OkhttpUtil.OkhttpCallback(){

            @Override
            public void onSuccess(String responseInfo) {
                super.onSuccess(responseInfo);
                LogUtils.e("选中的优惠券可用商品金额 ： "+responseInfo);
                OrderPriceResponse response = JsonUtil.json2Object(responseInfo,OrderPriceResponse.class);
                if(response.getCode()==10000){
                    OrderPriceInfo priceInfo = response.getData();
                    if(priceInfo!=null){
                        String tips = priceInfo.getCouponScopeDesc();
                        String money = priceInfo.getSubTotal();
                        String needMoney = priceInfo.getSubTotalDesc();

                        couponTipsView.setText(tips);
                        try{
                            // The subtotal arrives as a string and is parsed so the format
                            // resource shows it as a number; a non-numeric value leaves the
                            // previous amount on screen, while the tips and need-money texts still
                            // update.
                            float price = Float.parseFloat(money);
                            selectMoneyView.setText(getString(R.string.coupon_product_select_money,price));
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                        }
                        needMoneyView.setText(needMoney);
                    }
                }
            }
        });
    }

    @Override
    public void handleEventBus(EventMessage msg) {
        super.handleEventBus(msg);
        // Tag int is mapped back to the enum; only cart clearing, login success and cart count
        // changes refetch the subtotal.
        EnumEventTag tag = EnumEventTag.valueOf(msg.getTagInt());
        switch (tag){
            case CART_CLEARE:
            case LOGIN_NORMAL_SUCCESS:
            case CART_NUMBER_CHANGE:
                loadSubtotal();
                break;
            default:
                break;
        }
    }
}
