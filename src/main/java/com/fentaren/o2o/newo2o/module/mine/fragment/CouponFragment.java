/*
 * Shows the user's coupons of one kind, chosen by the type argument, in an LRecyclerView with
 * pull-down refresh and load-more. Each gesture adjusts page and calls loadCoupons, which posts
 * the user id, type and page. Its callback replaces the list for page 1, appends for later pages,
 * marks the end of data, or sends the user to login. A failure steps page back, and reload,
 * reached from the reload button or the network-error listener registered after a failure, steps
 * it forward again. Tapping use on a coupon opens the product screen for its coupon id.
 */
package com.fentaren.o2o.newo2o.module.mine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseFragment;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnNetWorkErrorListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.module.mine.activity.CouponProductActivity;
import com.fentaren.o2o.newo2o.module.mine.adapter.CouponAdapter;
import com.fentaren.o2o.newo2o.module.mine.bean.Coupon;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表Fragment
 */
public class CouponFragment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener, OnNetWorkErrorListener, OnRefreshListener, CouponAdapter.OnCouponUseListener {
    /**
     * Argument key read in onCreate; the arguments bundle has to be present.
     */
    public static final String KEY_TYPE = "type";

    /**
     * The chosen value is sent as useType and passed to the adapter; 0 is the default.
     */
    public static final int COUPON_TYPE_0 = 0;
    public static final int COUPON_TYPE_1 = 1;
    public static final int COUPON_TYPE_2 = 2;

    @ViewInject(id = R.id.recycler_view)
    private LRecyclerView recyclerView;

    @ViewInject(id = R.id.ll_no_coupon)
    private LinearLayout noCouponLayout;

    @ViewInject(id = R.id.loading_layout)
    private LinearLayout loadingLayout;

    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetLayout;

    @ViewInject(id = R.id.btn_reload)
    private Button reloadButton;

    /**
     * Created in initRecyclerView and given to the adapter; loadCoupons changes it in place and
     * then notifies the adapter.
     */
    private List<Coupon> coupons;
    private CouponAdapter adapter;


    private int couponType = COUPON_TYPE_0;
    /**
     * The page of the request in flight or about to be sent; it can drop to 0 after a failed first
     * page.
     */
    private int page = 1;                       //默认加载第一页数据

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so that the type is already set when initView creates the adapter.
        couponType = getArguments().getInt(KEY_TYPE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon;
    }

    @Override
    protected void initView(View view) {
        // The order matters, because loadCoupons uses the list and adapter that initRecyclerView
        // creates.
        initRecyclerView();
        initReloadButton();
        loadCoupons();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        coupons = new ArrayList<>();
        adapter = new CouponAdapter(getContext(), coupons, couponType);
        adapter.setListener(this);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
    }

    private void initReloadButton() {
        reloadButton.setOnClickListener(this);
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request, since loadCoupons sends the current value.
        page++;
        loadCoupons();
    }

    @Override
    public void reload() {
        // Moves page forward because a failure stepped it back. Example: page 3 fails and drops to
        // 2, so reload asks for 3 again; page 1 fails and drops to 0, so reload asks for 1.
        page++;
        loadCoupons();
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes the callback clear and replace the list.
        page = 1;
        loadCoupons();
    }


    /**
     * 请求优惠券列表，数据返回后刷新列表
     */
    private void loadCoupons() {
        MyRequestModel model = new MyRequestModel();
        model.put("userId", UserSessionUtil.getAuth().getUserId());
        model.put("useType", couponType);
        model.put("page", page);
        OkhttpUtil.post("/marketing/appApi/v1/myCoupon/list", model, new OkhttpUtil.ToastCallback() {
            @Override
            public void onStart() {
                // The full-screen loading layout is used only for the first page; onFinish hides
                // it again after any result.
                if (page == 1) {
                    ViewUtils.showView(loadingLayout, true);
                }
            }

            @Override
            public void onFinish() {
                ViewUtils.showView(loadingLayout, false);
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                if (e != null && "no_network".equals(e.getMessage())) {
                    if (page == 1) {
                        ViewUtils.showView(noNetLayout, true);
                    }
                }
                // Registered after a failure so that the list can call reload to retry.
                recyclerView.setOnNetWorkErrorListener(CouponFragment.this);
                // Steps back from the failed page so the next request can retry it. It never goes
                // below 0.
                page--;
                if(page <= 0){
                    page = 0;
                }
            }


            @Override
            public void onSuccess(String response) {
                LogUtils.e(response);
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 10000) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String couponListStr = dataObject.getString("couponList");
                        List<Coupon> couponList = JSON.parseArray(couponListStr, Coupon.class);
                        LogUtils.e("couponlist size : " + (couponList != null ? couponList.size() : 0));
                        // Example: page 1 with 4 coupons clears the list, adds them and notifies
                        // all rows. A following page 2 with 3 coupons uses start 4 and count 3, so
                        // rows 4 to 6 are inserted.
                        if (couponList != null && couponList.size() > 0) {
                            if (page == 1) {
                                coupons.clear();
                                coupons.addAll(couponList);
                                adapter.notifyDataSetChanged();
                            } else {
                                int start = coupons.size();
                                int count = couponList.size();
                                coupons.addAll(couponList);
                                adapter.notifyItemRangeInserted(start, count);
                            }
                            // The batch size is passed to end the refresh or load-more state.
                            recyclerView.refreshComplete(couponList != null ? couponList.size() : 0);

                        } else {
                            // An empty page 1 clears the list and shows the no-coupon layout,
                            // while an empty later page only stops load-more.
                            if (page == 1) {
                                coupons.clear();
                                adapter.notifyDataSetChanged();
                                ViewUtils.showView(noCouponLayout, true);
                                recyclerView.refreshComplete(0);
                            } else {
                                recyclerView.setNoMore(true);
                            }
                        }
                    } else if (code == 60004 || code == 60005) {
                        // Opens login and closes the hosting activity; getActivity is checked
                        // because the fragment may already be detached.
                        LoginActivity.actionStart(getContext(), 0);
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else {
                        // Any other code stops further load-more requests.
                        recyclerView.setNoMore(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_reload) {
            // Hides the no-network layout before retrying through reload.
            ViewUtils.showView(noNetLayout, false);
            reload();
        }
    }

    @Override
    public void gotoUse(Coupon coupon) {
        // Hands only the coupon's id to the product screen.
        CouponProductActivity.actionStart(getContext(), coupon.getCouponId());

    }
}
