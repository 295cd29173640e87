/*
 * Shows the user's class orders in a tabbed pager, loads each tab page by page from the server,
 * and runs the pay, cancel and retry-pay dialogs for a chosen order. initData builds the pager and
 * posts the first load of tab 0. After that, page selection, pull-to-refresh and load-more all
 * call loadOrders, whose callback pushes results into that tab's fragment through
 * pagerAdapter.getFragment. pageByTab remembers which tabs already hold data, so revisiting a tab
 * keeps its list instead of refetching. selectedOrder is shared state: the pay, cancel and detail
 * entry points set it, and onClick, payHandler, cancelOrder and the dialog callbacks read it
 * later, so those must run after one of the entry points.
 */
package com.fentaren.o2o.newo2o.sxy.classes;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.RequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.home.customView.FuViewPager;
import com.fentaren.o2o.newo2o.module.home.listener.RefreshLoadListener;
import com.fentaren.o2o.newo2o.module.pay.model.PayResult;
import com.fentaren.o2o.newo2o.sxy.dialog.CancelOrderDialog;
import com.fentaren.o2o.newo2o.sxy.dialog.CancelOrderSuccessDialog;
import com.fentaren.o2o.newo2o.sxy.dialog.PayFailDialog;
import com.fentaren.o2o.newo2o.sxy.adapter.MyClassFragmentPagerAdapter;
import com.fentaren.o2o.newo2o.sxy.listener.CancelOrderListener;
import com.fentaren.o2o.newo2o.sxy.listener.ClassDetailListener;
import com.fentaren.o2o.newo2o.sxy.listener.OrderActionListener;
import com.fentaren.o2o.newo2o.sxy.model.MyOrder;
import com.fentaren.o2o.newo2o.sxy.model.OrderListResponse;
import com.fentaren.o2o.newo2o.sxy.pay.PayCodeActivity;
import com.fentaren.o2o.newo2o.sxy.pay.PayRemoteActivity;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;
import com.fentaren.o2o.newo2o.utils.DensityUtils;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.PayUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyClassActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener,
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RefreshLoadListener,
        CancelOrderListener,
        OrderActionListener,
        ClassDetailListener {
    /**
     * None of the seven annotated view fields is assigned anywhere in this class, so each depends
     * on the id named in its annotation matching a view in activity_myclass.
     */
    @ViewInject(id = R.id.tb_myclass_title)
    private TabLayout tabLayout;
    @ViewInject(id = R.id.vp_class_content)
    private FuViewPager viewPager;
    @ViewInject(id = R.id.ib_back)
    private ImageButton backButton;
    @ViewInject(id = R.id.loading_layout)
    private LinearLayout loadingLayout;
    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetLayout;
    @ViewInject(id = R.id.rl_no_message)
    private RelativeLayout noMessageLayout;
    @ViewInject(id = R.id.btn_reload)
    private Button reloadButton;


    /**
     * Owns the tab fragments. Every call site except updateOrderList uses getFragment(i) without a
     * null check, so the fragment for the current item is expected to exist.
     */
    private MyClassFragmentPagerAdapter pagerAdapter;
    private ArrayList<MyOrder> orderList;
    /**
     * Maps tab index to the last page whose response carried a non-null list. It stays null until
     * the first such response, and onPageSelected checks for that null.
     */
    private Map<Integer, Integer> pageByTab;

    /**
     * The dialogs and the three checkboxes are recreated each time their show method runs, so
     * these fields always refer to the most recently built dialog, and they are null before the
     * first one.
     */
    private CancelOrderDialog cancelOrderDialog;
    private CancelOrderSuccessDialog cancelSuccessDialog;
    private CheckBox alipayCheckBox;
    /**
     * The order the user last acted on. Payment results and cancel results arriving later are
     * applied to whatever order this holds when they arrive.
     */
    private MyOrder selectedOrder;
    private Dialog toPayDialog;
    private PayFailDialog retryPayDialog;
    private CheckBox scanPayCheckBox;
    private CheckBox remotePayCheckBox;
    private Button toPayButton;
    /**
     * Lets onResume skip the very first resume, because initData already schedules the first load.
     */
    private boolean firstResume = true;

    /**
     * Starts the screen with a plain intent and no extras; the screen always opens on tab 0.
     */
    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, MyClassActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myclass;
    }

    /**
     * The adapter must be set in initViewPager before the posted load runs, because the load
     * callback reaches fragments through pagerAdapter.
     */
    @Override
    protected void initData() {
        initViewPager();
        bindListeners();
        //加载数据 (after the pager's first layout, which creates the tab fragments the answer fills)
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                loadOrders(0, 1, false);
            }
        });

    }

    /**
     * 加载订单
     *
     * @param tabIndex
     * @param page
     */
    private void loadOrders(final int tabIndex, final int page, final boolean isRefresh) {
        // The page number is the only parameter sent; which tab's list is fetched is decided by
        // the path from getOrderUrl.
        RequestModel model = new RequestModel(true);
        model.put("page", page);
        OkhttpUtil.OkhttpCallback callback = new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                // Only non-refresh loads show the full-screen loading layout. Refresh and
                // load-more pass isRefresh true and end the fragment's own indicator with
                // refreshComplete instead.
                if (!isRefresh) ViewUtils.showView(loadingLayout, true);

            }

            @Override
            public void onFinish() {
                ViewUtils.showView(loadingLayout, false);
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                // For refresh and load-more, a failed request still ends the fragment's indicator
                // with a count of 0, so it does not spin forever.
                if (isRefresh)
                    pagerAdapter.getFragment(tabIndex).refreshComplete(0);
            }

            @Override
            public void onSuccess(String t) {
                LogUtils.e(t.toString());
                OrderListResponse response = JsonUtil.json2Object(t, OrderListResponse.class);
                if (response == null) {
                    if (isRefresh)
                        pagerAdapter.getFragment(tabIndex).refreshComplete(0);
                    return;
                }
                // Codes other than 10000, 60005 and 60004 change nothing on screen, apart from
                // onFinish hiding the loading layout.
                if (response.getCode() == 10000) {
                    List<MyOrder> data = response.getData().getOrderList();
                    // Results go to the fragment of tabIndex, even if another page shows when
                    // the response arrives.
                    updateOrderList(tabIndex, data, page);

                    // The page is recorded only when the list is non-null. For example, after tab
                    // 1 returns a non-null list for page 1, pageByTab holds {1: 1}, and
                    // onPageSelected will no longer refetch that tab.
                    if (pageByTab == null) pageByTab = new HashMap<Integer, Integer>();
                    if (data != null) pageByTab.put(tabIndex, page);
                    // A null or empty list tells the fragment there is nothing more to load.
                    // Otherwise the fragment gets the item count and its page counter. On refresh,
                    // the extra refreshComplete(0) below then runs after refreshComplete(size).
                    if (data == null || data.size() <= 0) {
                        pagerAdapter.getFragment(tabIndex).loadNoMore(true);
                    } else {
                        pagerAdapter.getFragment(tabIndex).refreshComplete(data.size());
                        pagerAdapter.getFragment(tabIndex).setPage(page);
                    }
                    if (isRefresh)
                        pagerAdapter.getFragment(tabIndex).refreshComplete(0);
                } else if (response.getCode() == 60005 || response.getCode() == 60004) {
                    // These two codes open LoginActivity with argument 1 and close this screen, so
                    // the list is not updated.
                    LoginActivity.actionStart(MyClassActivity.this, 1);
                    finish();
                }
            }
        };
        // Example: loadOrders(2, 3, true) posts page 3 to /apiTwoPOne/my-order/beginning on the
        // sxy host.
        OkhttpUtil.postByUrl(UrlConfig.getSxyHostURL(), getOrderUrl(tabIndex), model, callback);

    }

    /**
     * The posted runnable runs after setupWithViewPager below has created the tab views, which the
     * reflection helpers need in the tab strip. The order of the three helper calls matters only
     * for which tabs each one touches. With four tab views, tab 0 gets left fu_first_tab_margin
     * and right 0, tab 3 gets left fu_tab_margin and right fu_first_tab_margin, and tabs 1 and 2
     * get left fu_tab_margin and right 0.
     */
    private void initViewPager() {
        pagerAdapter = new MyClassFragmentPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                //设置下划线的位置
                setIndicatorByPositon(tabLayout, (int) getResources().getDimension(R.dimen.fu_first_tab_margin), 0, 0);
                //设置最后一个Tab下划线的位置
                setLastIndicator(tabLayout, (int) getResources().getDimension(R.dimen.fu_tab_margin), (int) getResources().getDimension(R.dimen.fu_first_tab_margin));
                //设置tab之间的间距
                setIndicator(tabLayout, (int) getResources().getDimension(R.dimen.fu_tab_margin), 0);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    /**
     * 设置tabLayout指示器的宽度
     * @param tabs
     * @param leftDip
     * @param rightDip
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Skips the first and last children so the margins set by setIndicatorByPositon and
        // setLastIndicator are not overwritten. Width 0 with weight 1 makes each tab take an equal
        // share of the leftover width.
        for (int i = 1; i < llTab.getChildCount() - 1; i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = leftDip;
            params.rightMargin = rightDip;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * 设置tabLayout指示器的宽度
     * @param tabs
     * @param leftDip
     * @param rightDip
     */
    public void setIndicatorByPositon(TabLayout tabs, int leftDip, int rightDip, int position) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        if (position < llTab.getChildCount()) {
            View child = llTab.getChildAt(position);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = leftDip;
            params.rightMargin = rightDip;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * 设置tabLayout指示器的宽度
     * @param tabs
     * @param leftDip
     * @param rightDip
     */
    public void setLastIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        View child = llTab.getChildAt(llTab.getChildCount() - 1);
        child.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params.leftMargin = leftDip;
        params.rightMargin = rightDip;
        child.setLayoutParams(params);
        child.invalidate();

    }

    /**
     * btn_to_pay is not bound here because it lives in the pay dialog's layout; showToPayDialog
     * binds it each time the dialog is built.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
    }


    /**
     * The payment method comes from whichever checkbox is checked, tested in the order alipay,
     * scan, remote. onCheckedChanged keeps at most one of them checked. If none is checked, a
     * toast asks the user to choose and the dialog stays open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_to_pay://去支付
                if (alipayCheckBox.isChecked()) {
                    toPayDialog.dismiss();

                    // total_price must parse as a float, because Float.parseFloat throws
                    // otherwise. payHandler receives the payment outcome.
                    PayUtil.toPay(new String[]{selectedOrder.getId()},
                            new String[]{selectedOrder.getOrder_sn()},
                            Float.parseFloat(selectedOrder.getGoodsItem().getTotal_price()), "alipay",
                            payHandler, this);
                } else if (scanPayCheckBox.isChecked()) {
                    toPayDialog.dismiss();
                    Toast.makeText(this, "扫码代付", Toast.LENGTH_LONG).show();
                    // Scan payment passes the order id and the total as a float extra named
                    // pay_total.
                    Intent intent = new Intent(this, PayCodeActivity.class);
                    intent.putExtra("order_id", selectedOrder.getId());
                    intent.putExtra("pay_total", Float.parseFloat(selectedOrder.getGoodsItem().getTotal_price()));
                    startActivity(intent);

                } else if (remotePayCheckBox.isChecked()) {
                    toPayDialog.dismiss();
                    Toast.makeText(this, "远程代付", Toast.LENGTH_LONG).show();
                    // Remote payment passes the total, course name and pay price as strings, as
                    // the order supplies them.
                    Intent intent = new Intent(this, PayRemoteActivity.class);
                    intent.putExtra("order_id", selectedOrder.getId());
                    intent.putExtra("total_price", selectedOrder.getGoodsItem().getTotal_price());
                    intent.putExtra("course", selectedOrder.getGoodsItem().getCourse_name());
                    intent.putExtra("pay_price", selectedOrder.getPay_price());
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "请选择支付方式", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Page 1 replaces the fragment's list and later pages append to it. A null fragment or a null
     * list leaves the fragment untouched, but the no-network layout is hidden in every case.
     */
    private void updateOrderList(int tabIndex, List<MyOrder> data, int page) {

        MyClassFragment fragment = pagerAdapter.getFragment(tabIndex);
        if (fragment != null && data != null) {
            if (page == 1) {
                fragment.setData(data);
            } else {
                fragment.addData(data);
            }

        }
        ViewUtils.showView(noNetLayout, false);
    }

    /**
     * Created when the activity is constructed, so it is bound to that thread's looper and its
     * cases run there, where they can touch views and dialogs.
     */
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj is cast unchecked to Map<String, String>, and PayResult reads the status
                // from it.
                case 1:
                    // 判断resultStatus 为“9000”则代表支付成功
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 同步返回需要验证的信息
                    String resultInfo = payResult.getResult();
                    // A status of 9000 sends the order id to paySucess, which also receives
                    // payHandler. Any status not listed below falls to the final else and shows
                    // the generic error toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //上传服务器订单号，确认支付成功
                        PayUtil.paySucess(new String[]{selectedOrder.getId()}, payHandler);
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(MyClassActivity.this, "正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态",
                                    Toast.LENGTH_SHORT).show();

                        } else if (TextUtils.equals(resultStatus, "5000")) {
                            Toast.makeText(MyClassActivity.this, "重复请求", Toast.LENGTH_SHORT).show();

                        } else if (TextUtils.equals(resultStatus, "6001")) {

                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            Toast.makeText(MyClassActivity.this, "网络连接出错", Toast.LENGTH_SHORT).show();

                        } else if (TextUtils.equals(resultStatus, "6004")) {
                            Toast.makeText(MyClassActivity.this, "支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态",
                                    Toast.LENGTH_SHORT).show();

                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            Toast.makeText(MyClassActivity.this, "订单支付失败", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(MyClassActivity.this, "其它支付错误", Toast.LENGTH_SHORT).show();

                        }

                    }
                    break;
                // Case 4 opens the retry dialog directly, without reading msg.obj.
                case 4:
                    showRetryPayDialog();
                    break;
                // Case 5 carries a JSON string in msg.obj. If it parses with code 10000, the user
                // is sent to the order detail for selectedOrder. Any other code opens the retry
                // dialog. If it cannot be parsed, nothing happens.
                case 5:
                    String message = (String) msg.obj;
                    LogUtils.e(message.toString());
                    ResponseModel responseModel = JsonUtil.json2Object(message, ResponseModel.class);
                    if (responseModel != null) {
                        if (responseModel.getCode() != 10000) {
                            showRetryPayDialog();
                        } else {
                            Toast.makeText(MyClassActivity.this, "订单支付成功", Toast.LENGTH_LONG).show();

                            //跳转到订单详情
                            MyClassOrderDetailActivity.actionStart(MyClassActivity.this,
                                    selectedOrder.getId());
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a new PayFailDialog each time and keeps it in retryPayDialog so that payRetry can
     * dismiss it. The window sits at the bottom at full width, inset 17dp on each side and 30dp
     * from the bottom. It shows selectedOrder's pay price, so selectedOrder must already be set.
     */
    private void showRetryPayDialog() {
        retryPayDialog = new PayFailDialog(MyClassActivity.this, MyClassActivity.this, selectedOrder.getPay_price());
        Window window = retryPayDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_anim);
        window.setGravity(Gravity.BOTTOM);
        //设置两边的间距
        window.getDecorView().setPadding(DensityUtils.dip2px(MyClassActivity.this, 17), 0, DensityUtils.dip2px(MyClassActivity.this, 17), DensityUtils.dip2px(MyClassActivity.this, 30));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        retryPayDialog.onWindowAttributesChanged(lp);
        retryPayDialog.setCanceledOnTouchOutside(true);
        retryPayDialog.show();
    }

    /**
     * Always reloads page 1 of the visible tab with isRefresh true, so the full-screen loading
     * layout is not shown.
     */
    @Override
    public void onRefresh() {
        loadOrders(viewPager.getCurrentItem(), 1, true);

    }

    /**
     * The page number comes from the fragment. isRefresh is true here as well, so load-more also
     * ends with refreshComplete rather than the loading layout.
     */
    @Override
    public void onLoadMore(int page) {
        loadOrders(viewPager.getCurrentItem(), page, true);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Tab 0's first load comes from initData, not from this method. For any other tab, the first
     * visit resets the fragment and loads page 1 with the loading layout. Later visits only
     * restore the fragment's page counter from pageByTab.
     */
    @Override
    public void onPageSelected(int position) {
        ViewUtils.showView(noMessageLayout, false);
        ViewUtils.showView(noNetLayout, false);

        //获取某个tab的集合，如果为空请求数据,否则直接显示缓存数据
        if (pageByTab != null && pageByTab.containsKey(viewPager.getCurrentItem())) {
            pagerAdapter.getFragment(viewPager.getCurrentItem()).setPage(pageByTab.get(viewPager.getCurrentItem()));
        } else {
            pagerAdapter.getFragment(viewPager.getCurrentItem()).setPage(1);
            pagerAdapter.getFragment(viewPager.getCurrentItem()).reset();
            loadOrders(viewPager.getCurrentItem(), 1, false);
        }


    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    /**
     * 马上支付
     */
    public void clickToPay(MyOrder order) {
        //显示支付界面
        showToPayDialog(order);
    }

    /**
     * 显示支付界面
     *
     * @param order
     */
    private void showToPayDialog(MyOrder order) {
        // selectedOrder must be set before the dialog can be used, because onClick reads it when
        // btn_to_pay is pressed.
        this.selectedOrder = order;
        // A fresh layout is inflated on each call, so earlier checkbox choices are not carried
        // over to the new dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.myclass_to_pay_layout, null);
        //初始化数据
        TextView payTotalTextView = (TextView) view.findViewById(R.id.tv_pay_total);
        payTotalTextView.setText(order.getPay_price());
        alipayCheckBox = (CheckBox) view.findViewById(R.id.cb_alipay_select);
        scanPayCheckBox = (CheckBox) view.findViewById(R.id.cb_scan_pay_select);
        remotePayCheckBox = (CheckBox) view.findViewById(R.id.cb_remote_pay_select);

        // All three checkboxes share onCheckedChanged, which keeps the choices mutually exclusive.
        alipayCheckBox.setOnCheckedChangeListener(this);
        scanPayCheckBox.setOnCheckedChangeListener(this);
        remotePayCheckBox.setOnCheckedChangeListener(this);

        toPayButton= (Button) view.findViewById(R.id.btn_to_pay);
        toPayButton.setOnClickListener(this);
        // The dialog is laid out like the retry dialog: at the bottom, full width, 17dp side and
        // 30dp bottom insets.
        toPayDialog = new Dialog(this, R.style.dialog_style);
        toPayDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = toPayDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_anim);
        window.setGravity(Gravity.BOTTOM);
        //设置两边的间距
        window.getDecorView().setPadding(DensityUtils.dip2px(this, 17), 0, DensityUtils.dip2px(this, 17), DensityUtils.dip2px(this, 30));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        toPayDialog.onWindowAttributesChanged(lp);
        toPayDialog.setCanceledOnTouchOutside(true);
        toPayDialog.show();
    }

    @Override
    /**
     * 取消订单
     */
    public void clickToCancelOrder(MyOrder order) {
        //显示取消订单的界面
        showCancelOrderDialog(order);

    }

    /**
     * 显示取消订单的dialog
     *
     * @param order
     */
    private void showCancelOrderDialog(MyOrder order) {
        // An order whose status is 0 gets the dialog with its hint hidden. cancelOrder checks the
        // same status later to choose how success is shown.
        this.selectedOrder = order;
        cancelOrderDialog = new CancelOrderDialog(this, this);
        if (order.getStatus().getStatus() == 0) cancelOrderDialog.hideHint();
        Window window = cancelOrderDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_anim);
        window.setGravity(Gravity.CENTER);
        //设置两边的间距
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        cancelOrderDialog.onWindowAttributesChanged(lp);
        cancelOrderDialog.setCanceledOnTouchOutside(true);
        cancelOrderDialog.show();
    }

    @Override
    /**
     * 点击跳课详情界面
     */
    public void clickToClassDetails(MyOrder order) {

        this.selectedOrder = order;

        //跳转到课程详情界面
        MyClassOrderDetailActivity.actionStart(this, order.getId());

    }

    /**
     * Closing the dialog cancels nothing; selectedOrder keeps the order the dialog was opened for.
     */
    @Override
    public void onCancel() {
        cancelOrderDialog.dismiss();
    }

    @Override
    /**
     * 确认取消订单
     */
    public void onCancelOrderSubmit() {
        // Passes false, so the cancel request shows the full-screen loading layout.
        cancelOrderDialog.dismiss();
        cancelOrder(false);
    }

    /***
     * 取消订单数据填充
     */
    private void cancelOrder(final boolean isRefresh) {
        // The request is keyed by the goods item's id, not by the order id.
        RequestModel model = new RequestModel(true);
        model.put("order_item_id", selectedOrder.getGoodsItem().getId());
        OkhttpUtil.OkhttpCallback callback = new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                if (!isRefresh) ViewUtils.showView(loadingLayout, true);

            }

            @Override
            public void onFinish() {
                ViewUtils.showView(loadingLayout, false);
            }

            // Shows a toast, and for the refresh path also ends the visible fragment's indicator.
            // cancelOrder is only called with false here, so that second step is skipped.
            @Override
            public void onFail(IOException e) {
                Toast.makeText(MyClassActivity.this, "订单取消失败，请重试", Toast.LENGTH_LONG).show();
                if (isRefresh)
                    pagerAdapter.getFragment(viewPager.getCurrentItem()).refreshComplete(0);
            }

            @Override
            public void onSuccess(String t) {
                LogUtils.e(t.toString());
                ResponseModel responseModel = JsonUtil.json2Object(t, ResponseModel.class);
                if (responseModel == null) {
                    Toast.makeText(MyClassActivity.this, "订单取消失败，请重试", Toast.LENGTH_LONG).show();
                    return;
                }
                // For a non-zero status, the item is removed only when the user confirms the
                // success dialog (onSubmit). For status 0, this method posts a sticky
                // CANCEL_ORDER_SUCCESS event with a null payload, removes the item at once and
                // shows a toast. In both cases the item is removed from the fragment of the page
                // shown at that moment.
                if (responseModel.getCode() == 10000) {
                    if (selectedOrder.getStatus().getStatus() != 0) {
                        showCancelSuccessDialog();
                    } else {
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.CANCEL_ORDER_SUCCESS.ordinal(), null));
                        pagerAdapter.getFragment(viewPager.getCurrentItem()).removeItem(selectedOrder);
                        Toast.makeText(MyClassActivity.this, "订单取消成功", Toast.LENGTH_LONG).show();

                    }
                } else {
                    // Any other code shows the server's message as it is.
                    Toast.makeText(MyClassActivity.this, responseModel.getMsg(), Toast.LENGTH_LONG).show();

                }

            }
        };
        OkhttpUtil.postByUrl(UrlConfig.getSxyHostURL(), "/apiTwoPOne/my-order/close",
                model, callback);
    }

    /**
     * Confirmation from the cancel-success dialog: dismisses it and removes selectedOrder from the
     * visible tab's list.
     */
    @Override
    public void onSubmit() {
        cancelSuccessDialog.dismiss();
        pagerAdapter.getFragment(viewPager.getCurrentItem()).removeItem(selectedOrder);
    }

    @Override
    public void onToClassDetail() {
    }

    /**
     * 显示订单取消成功的Dialog
     */
    private void showCancelSuccessDialog() {
        cancelSuccessDialog = new CancelOrderSuccessDialog(this, this);
        Window window = cancelSuccessDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_anim);
        window.setGravity(Gravity.CENTER);
        //设置两边的间距
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        cancelSuccessDialog.onWindowAttributesChanged(lp);
        cancelSuccessDialog.setCanceledOnTouchOutside(true);
        cancelSuccessDialog.show();
    }

    /**
     * Repeats the same payment call as onClick, with the same order, amount and handler, after
     * dismissing the retry dialog. selectedOrder must still hold the order whose payment failed.
     */
    @Override
    /**
     * 重新支付
     */
    public void payRetry() {
        retryPayDialog.dismiss();
        PayUtil.toPay(new String[]{selectedOrder.getId()},
                new String[]{selectedOrder.getOrder_sn()},
                Float.parseFloat(selectedOrder.getGoodsItem().getTotal_price()), "alipay",
                payHandler, this);
    }

    /**
     * Every return to this screen after the first reloads page 1 of the visible tab and clears the
     * fragment's no-more flag, so load-more works again. This picks up changes made on the pay or
     * detail screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!firstResume) {
            onRefresh();
            pagerAdapter.getFragment(viewPager.getCurrentItem()).loadNoMore(false);
        }
        firstResume = false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the other boxes fires this listener again with isChecked false, which is
        // ignored, so the calls do not recurse. Unchecking a box leaves the button text as it was.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.cb_scan_pay_select:
                    remotePayCheckBox.setChecked(false);
                    alipayCheckBox.setChecked(false);
                    toPayButton.setText(getResources().getString(R.string.paid_by_other));
                    break;
                case R.id.cb_remote_pay_select:

                    alipayCheckBox.setChecked(false);
                    scanPayCheckBox.setChecked(false);
                    toPayButton.setText(getResources().getString(R.string.paid_by_other));

                    break;
                case R.id.cb_alipay_select:
                    remotePayCheckBox.setChecked(false);
                    scanPayCheckBox.setChecked(false);
                    toPayButton.setText(getResources().getString(R.string.to_pay));

                    break;

            }
        }
    }

    /**
     * Indexes 0 to 3 each map to a fixed path. Any other index falls back to the path for tab 0.
     */
    private String getOrderUrl(int tabIndex) {
        switch (tabIndex) {
            case 0:
                return "/apiTwoPOne/my-order/wait-pay";
            case 1:
                return "/apiTwoPOne/my-order/not-begin";
            case 2:
                return "/apiTwoPOne/my-order/beginning";
            case 3:
                return "/apiTwoPOne/my-order/end";
            default:
                return "/apiTwoPOne/my-order/wait-pay";
        }
    }


}
