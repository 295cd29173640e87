/*
 * Shows the coupons usable for an order in a bottom-sheet window and returns the chosen one to the
 * caller. actionStartForResult passes the order total, the goods list and the currently chosen
 * coupon id. initViews reads these, builds the list around CouponAdapter and sends the first
 * request. Refresh, load-more and reload all go through loadCoupons. pageIndex is shared between
 * those paths and the response callbacks, and it decides whether a response replaces the list or
 * is appended to it. OK resolves the selection and returns it under "selectCoupon" with RESULT_OK.
 */
package com.fentaren.o2o.newo2o.module.shopCart.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnNetWorkErrorListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.module.mine.bean.Coupon;
import com.fentaren.o2o.newo2o.module.shopCart.adapter.CouponAdapter;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CouponUsableActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener, OnNetWorkErrorListener,OnRefreshListener {

    public static final String EXTRA_MONEY = "money";
    public static final String EXTRA_GOODS_LIST = "goodslist";
    public static final String EXTRA_COUPON_ID = "couponId";
    @ViewInject(id = R.id.btn_ok) private Button okButton;
    @ViewInject(id = R.id.recycler_view) private LRecyclerView recyclerView;
    @ViewInject(id = R.id.ll_no_coupon) private LinearLayout emptyLayout;
    @ViewInject(id = R.id.loading_layout) private LinearLayout loadingLayout;
    @ViewInject(id = R.id.no_net_layout) private RelativeLayout noNetLayout;
    @ViewInject(id = R.id.btn_reload) private Button reloadButton;

    private float orderAmount;
    private String goodsList;
    private int selectedCouponId;

    private List<Coupon> coupons;
    private CouponAdapter adapter;
    private Coupon selectedCoupon;

    private int pageIndex = 1;

    /**
     * Throws IllegalArgumentException at once when context is not an Activity, because only an
     * Activity can receive the result. Pass -1 as couponId when no coupon is chosen yet.
     */
    public static void actionStartForResult(Context context, int couponId,float orderAmount, String goodslist, int requestcode ) {
        if(!(context instanceof  Activity))
            throw new IllegalArgumentException("context must be a Activity");
        Intent intent = new Intent(context, CouponUsableActivity.class);
        intent.putExtra(EXTRA_MONEY, orderAmount);
        intent.putExtra(EXTRA_GOODS_LIST, goodslist);
        intent.putExtra(EXTRA_COUPON_ID, couponId);
        ((Activity)context).startActivityForResult(intent, requestcode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown as a bottom sheet spanning the full width
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // The window fills the width, wraps its content height and sits at the bottom.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        getWindow().setWindowAnimations(R.style.dialog_anim);
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(p);
        // Touches outside the sheet do not close it, so the user leaves only through OK or back.
        setFinishOnTouchOutside(false);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_usable_coupon;
    }



    @Override
    protected void initViews() {
        readExtras();
        initRecycler();
        bindClicks();
        loadCoupons();
    }

    private void readExtras() {
        // Missing extras default to 0 for the amount and -1 for the coupon id. An id of -1 means
        // no coupon was preselected.
        orderAmount = getIntent().getFloatExtra(EXTRA_MONEY,0);
        goodsList = getIntent().getStringExtra(EXTRA_GOODS_LIST);
        selectedCouponId = getIntent().getIntExtra(EXTRA_COUPON_ID,-1);
    }



    private void initRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        coupons = new ArrayList<>();
        // The adapter holds the same list instance that the callbacks later clear and append to.
        // Every change to that list must therefore be followed by a notify call.
        adapter = new CouponAdapter(this,selectedCouponId, coupons);
        adapter.setOnItemSelectListener(new CouponAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(Coupon coupon) {
                // Any tap clears the preselected id, so OK returns the tapped coupon instead of
                // searching for the old id.
                selectedCouponId =-1;
                selectedCoupon =coupon;
            }
        });
        LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setOnRefreshListener(this);
    }

    private void bindClicks() {
        reloadButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // If the user tapped nothing, the preselected id is looked up in the loaded list.
                // If nothing matches, or nothing was preselected, selectedCoupon stays null and
                // null is put into the result.
                if(selectedCoupon == null && selectedCouponId != -1){
                    for (Coupon coupon:coupons){
                        if(coupon.getCouponId() == selectedCouponId) {
                            selectedCoupon = coupon;
                            break;
                        }
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("selectCoupon",selectedCoupon);
                setResult(RESULT_OK,intent);
                finish();
                // Zero transition overrides suppress the exit animation. onBackPressed does the
                // same.
                overridePendingTransition(0, 0);
                break;
            case R.id.btn_reload:
                ViewUtils.showView(noNetLayout,false);
                reload();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        loadCoupons();
    }

    @Override
    public void reload() {
        // The page advances only when coupons are already shown. So after a failed first page,
        // reload asks again for page 1. After page 3 fails, onFail rolls back to 2 and reload
        // moves to 3 again.
        if (!coupons.isEmpty())
            pageIndex++;
        loadCoupons();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadCoupons();
    }

    private void loadCoupons() {
        MyRequestModel params = new MyRequestModel();
        params.put("userId", UserSessionUtil.getAuth().getUserId());
        params.put("orderTotalAmount",orderAmount);
        params.put("goodsList",goodsList);
        OkhttpUtil.post("/marketing/appApi/v1/whetherUseCoupon/list", params, new OkhttpUtil.ToastCallback() {

            @Override
            public void onStart() {
                // The loading panel appears only for later pages, so page 1 loads without it.
                if (CouponUsableActivity.this.pageIndex != 1)
                    ViewUtils.showView(loadingLayout, true);
            }

            @Override
            public void onFinish() {
                if (loadingLayout.getVisibility() == View.VISIBLE)
                    ViewUtils.showView(loadingLayout, false);
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                // Only a "no_network" failure on page 1 shows the offline panel. Every failure
                // ends the refresh.
                if(e!=null&&"no_network".equals(e.getMessage())){
                    if(pageIndex == 1){
                        ViewUtils.showView(noNetLayout, true);
                    }
                }
                recyclerView.refreshComplete(0);
                // Registering the activity as the network-error listener lets the list call back
                // into reload.
                recyclerView.setOnNetWorkErrorListener(CouponUsableActivity.this);
                // Rolls back the page that failed, never going below 1. From page 3 it returns to
                // 2, and from page 1 it stays at 1.
                pageIndex--;
                if(pageIndex <=1){
                    pageIndex = 1;
                }

            }

            @Override
            public void onSuccess(String response) {
                LogUtils.e(response);
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    // Only code 10000 fills the list. Any other code ends the refresh with zero
                    // items.
                    if (code == 10000) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        List<Coupon> datas = JSON.parseArray(data.getString("couponList"), Coupon.class);
                        if (datas != null && datas.size() > 0) {
                            // Page 1 replaces the list. Later pages append and notify only the
                            // inserted range. For example, 10 shown plus 5 new notifies positions
                            // 10 to 14.
                            if(CouponUsableActivity.this.pageIndex == 1){
                                coupons.clear();
                                coupons.addAll(datas);
                                adapter.notifyDataSetChanged();
                            }else {
                                final int positionStart = coupons.size();
                                int itemCount = datas.size();
                                coupons.addAll(datas);
                                adapter.notifyItemRangeInserted(positionStart, itemCount);
                            }
                            recyclerView.refreshComplete(datas != null ? datas.size():0);
                        } else {
                            recyclerView.refreshComplete(0);
                            // An empty first page shows the empty-state layout. An empty later
                            // page marks the list as having no more items.
                            if(CouponUsableActivity.this.pageIndex == 1){
                                ViewUtils.showView(emptyLayout,true);
                            }else{
                                recyclerView.setNoMore(true);
                            }
                        }
                    }
                    else if (code == 60005 || code == 60004) {
                        recyclerView.refreshComplete(0);
                        LoginActivity.actionStart(CouponUsableActivity.this, 0);
                    } else {
                        recyclerView.refreshComplete(0);
                        recyclerView.setNoMore(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
