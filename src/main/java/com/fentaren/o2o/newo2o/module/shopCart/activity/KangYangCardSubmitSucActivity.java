/*
 * Shows the confirmation screen after a KangYang card order is placed: it reads the order bean
 * passed to actionStart(), fills in the order number and submit time, and fetches the bank
 * accounts to show for remittance. The back button and the two action buttons each open the next
 * screen (order centre, order detail or receipt upload) and finish this one, while the copy link
 * only puts the order number on the clipboard. The bank list appears only if that request succeeds
 * with at least one account.
 */
package com.fentaren.o2o.newo2o.module.shopCart.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.module.mine.activity.KangYangCardOrderDetailActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.OrderCenterActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.UploadChargeRecordActivity;
import com.fentaren.o2o.newo2o.module.shopCart.adapter.BankInfoAdapter;
import com.fentaren.o2o.newo2o.module.shopCart.bean.BankAccountListResponse;
import com.fentaren.o2o.newo2o.module.shopCart.bean.KangYangCardSubmitOrderBean;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.TimeUtils;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KangYangCardSubmitSucActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.title_bar)
    private RelativeLayout titleBar;//头布局
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backImage;//返回按钮
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;//标题
    @ViewInject(id = R.id.btn_go_to_order_detail)
    private Button goDetailButton;//前往订单详情
    @ViewInject(id = R.id.order_detail_info_tv_order_number)
    private TextView orderNumberText;//订单号
    @ViewInject(id = R.id.order_detail_info_tv_order_copy)
    private TextView copyOrderText;//复制订单号
    @ViewInject(id = R.id.order_detail_info_tv_order_create_time)
    private TextView createTimeText;//下单时间
    @ViewInject(id = R.id.lrcyc_bankInfo)
    private LRecyclerView bankList;//银行信息列表
    @ViewInject(id = R.id.btn_upload_remittance_receipt)
    private Button uploadReceiptButton;//上传汇款凭证
    private KangYangCardSubmitOrderBean submitOrderBean;//康养卡下单返回的bean
    /**
     * Public so callers and this class share one extra key; readIntentData() reads the Parcelable
     * back with it.
     */
    public static final String KEY_BEAN = "kangyang_card_submit_order_bean";

    public static void actionStart(Context context, KangYangCardSubmitOrderBean submitOrderBean) {
        Intent intent = new Intent(context, KangYangCardSubmitSucActivity.class);
        intent.putExtra(KEY_BEAN, submitOrderBean);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kang_yang_card_submit_suc;
    }

    @Override
    protected void init() {
        readIntentData();
        showOrderInfo();
        setListeners();
        requestBankInfo();
    }

    private void readIntentData() {
        Intent intent = getIntent();
        // Stays null if the extra is missing; showOrderInfo() then sets only the title.
        submitOrderBean = intent.getParcelableExtra(KEY_BEAN);
    }

    private void showOrderInfo() {
        titleText.setText(getString(R.string.str_submit_order));
        if (submitOrderBean != null) {
            // order_number is a format string that takes the order number as its argument.
            orderNumberText.setText(getString(R.string.order_number, submitOrderBean.getOrderNo()));
            // getAddTime() must hold a numeric string; it is parsed as a long and formatted by
            // TimeUtils with "-" and ":" as separators, and a non-numeric value makes parseLong
            // throw.
            String addTime =
                    TimeUtils.getFormatTime(Long.parseLong(submitOrderBean.getAddTime()), "-", ":");
            createTimeText.setText(getString(R.string.order_submit_time, addTime));
        }
    }

    private void setListeners() {
        backImage.setOnClickListener(this);//返回
        goDetailButton.setOnClickListener(this);//订单详情
        uploadReceiptButton.setOnClickListener(this);//上传汇款凭证
        copyOrderText.setOnClickListener(this);//复制单号
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back://返回
                // Back opens the order centre with argument 0 rather than returning to checkout,
                // which already finished itself.
                OrderCenterActivity.actionStart(this, 0);
                finish();
                break;
            case R.id.btn_go_to_order_detail://订单详情
                KangYangCardOrderDetailActivity.actionStart(this, submitOrderBean.getOrderId(), true);
                finish();
                break;
            case R.id.btn_upload_remittance_receipt://上传汇款凭证
                // The amount goes over as a float: an empty totalPrice gives 0, otherwise e.g.
                // "199.50" gives 199.5f, and a non-numeric string makes parseFloat throw.
                UploadChargeRecordActivity.actionStart(this, submitOrderBean.getOrderId(),
                        TextUtils.isEmpty(submitOrderBean.getTotalPrice()) ? 0
                                : Float.parseFloat(submitOrderBean.getTotalPrice()));
                finish();
                break;
            case R.id.order_detail_info_tv_order_copy://复制单号
                copyToClipboard(submitOrderBean.getOrderNo());
                break;
            default:
                break;
        }
    }

    private void copyToClipboard(String orderNo) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(
                Context.CLIPBOARD_SERVICE);
        // Uses the text-only ClipboardManager.setText(), and the toast confirms the copy.
        clipboardManager.setText(orderNo);
        ToastUtil.showToast(this, "复制成功");
    }

    /**
     * 联网获取银行面信息
     */
    public void requestBankInfo() {
        Map<String, String> params = new HashMap<>();
        // Sent with no parameters; the progress dialog covers the request from start to finish.
        OkhttpUtil.get("/tradeCenter/healthCardOrder/v1/getHqdaBankCard", null, new OkhttpUtil.ToastCallback() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtil.showProgressDialog(getString(R.string.loading));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String responseInfo) {
                BankAccountListResponse responseData =
                        JsonUtil.json2Object(responseInfo, BankAccountListResponse.class);
                //请检测操作结果是否正常
                if ((responseData != null) && (responseData.getCode() == 10000)) {
                    // The list is built only when the code is 10000 and the data has at least one
                    // entry with a non-null first element; otherwise nothing is shown and the list
                    // stays empty.
                    if(responseData.getData() != null && responseData.getData().size() > 0 && responseData.getData().get(0) != null){
                        showBankList(responseData.getData());
                    }
                }
            }
        });
    }

    /**
     * 显示银行列表
     */
    private void showBankList(List<BankAccountListResponse.BankAccount> dataList) {
        BankInfoAdapter adapter =
                new BankInfoAdapter(this, dataList);
        // The list adapter is wrapped in LRecyclerViewAdapter for LRecyclerView; paging and
        // pull-to-refresh are turned off because every account arrives in one response.
        LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        bankList.setLayoutManager(new LinearLayoutManager(this));
        bankList.setAdapter(mLRecyclerViewAdapter);
        bankList.setLoadMoreEnabled(false);
        bankList.setPullRefreshEnabled(false);
    }
}
