/*
 * Shows one refund (after-sales) record. The screen is opened either with a serialized RefundOrder
 * or with a bare refund id, and initViews reads both extras before requesting the detail.
 * loadRefundDetail sends the id to the refundDetail endpoint, with a progress dialog shown from
 * onStart to onFinish. A successful reply is parsed into AccountInfoResponse and passed to
 * bindData only when it and its data are non-null. bindData fills the text fields, then redraws a
 * three-step progress bar of three circles and two lines, sized and imaged from status and
 * supplierStatus.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.module.mine.bean.AccountInfoResponse;
import com.fentaren.o2o.newo2o.module.mine.bean.RefundOrder;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.TimeUtils;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 退款详情页面
 */
public class RefundDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_ORDER = "key_order";
    public static final String EXTRA_REFUND_ID = "key_refund_id";

    /**
     * Opens the detail from an order object. The order travels as a Serializable extra, and its id
     * is what gets sent in the request.
     */
    public static void actionStart(Context context, RefundOrder refundOrder) {
        Intent intent = new Intent(context, RefundDetailActivity.class);
        intent.putExtra(EXTRA_ORDER, refundOrder);
        context.startActivity(intent);
    }

    /**
     * Opens the detail from only an id. The id is read back with -1 as its default.
     */
    public static void actionStart(Context context, int refundId) {
        Intent intent = new Intent(context, RefundDetailActivity.class);
        intent.putExtra(EXTRA_REFUND_ID, refundId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_tuihuo_detail_layout;
    }

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;

    @ViewInject(id = R.id.tv_title)
    private TextView titleView;

    @ViewInject(id = R.id.tv_code)
    private TextView codeView;

    @ViewInject(id = R.id.tv_time)
    private TextView timeView;

    @ViewInject(id = R.id.tv_money)
    private TextView moneyView;

    @ViewInject(id = R.id.tv_gift)
    private TextView giftView;

    @ViewInject(id = R.id.circle_1)
    private ImageView circle1;

    @ViewInject(id = R.id.circle_2)
    private ImageView circle2;

    @ViewInject(id = R.id.circle_3)
    private ImageView circle3;

    @ViewInject(id = R.id.line_1)
    private ImageView line1;

    @ViewInject(id = R.id.line_2)
    private ImageView line2;

    @ViewInject(id = R.id.gift)
    private RelativeLayout giftLayout;

    @ViewInject(id = R.id.xf_jifen)
    private RelativeLayout xfJifenLayout;

    @ViewInject(id = R.id.tv_xf_jifen)
    private TextView xfJifenView;//消费积分

    @ViewInject(id = R.id.yl_jifen)
    private RelativeLayout ylJifenLayout;

    @ViewInject(id = R.id.tv_yl_jifen)
    private TextView ylJifenView;//养老积分

    /**
     * Non-null only when the screen was opened with an order; in that case its id takes precedence
     * over refundId.
     */
    private RefundOrder refundOrder;

    /**
     * Holds -1 when the id extra is absent.
     */
    private int refundId;

    @ViewInject(id = R.id.tv_sucess)
    private TextView statusView;//售后状态

    @ViewInject(id = R.id.tv_final_status)
    private TextView finalStatusView;//退款失败

    @ViewInject(id = R.id.rl_return_balance)
    private RelativeLayout returnBalanceLayout;

    @ViewInject(id = R.id.tv_return_balance)
    private TextView returnBalanceView;

    @Override
    protected void initViews() {
        // Both extras are read whichever actionStart was used; the one not supplied stays null or
        // -1.
        refundOrder = (RefundOrder) getIntent().getSerializableExtra(EXTRA_ORDER);
        refundId = getIntent().getIntExtra(EXTRA_REFUND_ID, -1);


        titleView.setText(R.string.str_tuihuo_detail);

        setListeners();

        loadRefundDetail();
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
    }

    /**
     * Requires response and response.getData() to be non-null, which the check in onSuccess
     * ensures for its only call.
     */
    private void bindData(AccountInfoResponse response) {
        codeView.setText(response.getData().getOrderSn() + "");
        timeView.setText(TimeUtils.getHourMinuteSecond(response.getData().getDateline() * 1000L));//接口返回秒级时间戳，需乘以1000
        moneyView.setText("\u00a5 " + response.getData().getAmount());
        giftView.setText(response.getData().getCoupon() + "");
        ylJifenView.setText(response.getData().getAnnuity() + "");
        xfJifenView.setText(response.getData().getConsume() + "");
        // The refunded-balance row appears only for a non-zero balance. A balance of 0 sets it to
        // GONE so it takes no space, while a balance of 5 shows the row with that value.
        if (response.getData().getBalance() != 0) {
            returnBalanceLayout.setVisibility(View.VISIBLE);
            returnBalanceView.setText(response.getData().getBalance() + "");
        } else {
            returnBalanceLayout.setVisibility(View.GONE);
        }

        // Sizes are read as dimension resources in pixels and truncated to int when applied. x34
        // marks the current step's circle and x16 the other circles, while x185 to x210 set the
        // two line widths for each state.
        float width16 = getResources().getDimension(R.dimen.x16);
        float width34 = getResources().getDimension(R.dimen.x34);
        float width185 = getResources().getDimension(R.dimen.x185);
        float width190 = getResources().getDimension(R.dimen.x190);
        float width200 = getResources().getDimension(R.dimen.x200);
        float width205 = getResources().getDimension(R.dimen.x205);
        float width210 = getResources().getDimension(R.dimen.x210);
        //改变状态条件1
        if (response.getData().getStatus() == 0) {
            //改变状态条件2
            if (response.getData().getSupplierStatus() == 0) {
                // Status 0 with supplierStatus 0 is the first step: circle1 is enlarged to x34,
                // and circles 2 and 3 stay at x16.
                statusView.setText("\u7533\u8bf7\u552e\u540e\u4e2d");

                // Each circle gets the same width and height, so it keeps its square shape at
                // either size.
                LinearLayout.LayoutParams params_l1_c1 = (LinearLayout.LayoutParams) circle1.getLayoutParams();
                params_l1_c1.width = (int) width34;
                circle1.setImageResource(R.mipmap.tuihuanhuo_jindu6_pic);
                params_l1_c1.height = (int) width34;

                LinearLayout.LayoutParams params_l1_c2 = (LinearLayout.LayoutParams) circle2.getLayoutParams();
                params_l1_c2.width = (int) width16;
                circle2.setImageResource(R.mipmap.tuihuanhuo_jindu5_pic);
                params_l1_c2.height = (int) width16;

                LinearLayout.LayoutParams params_l1_c3 = (LinearLayout.LayoutParams) circle3.getLayoutParams();
                params_l1_c3.width = (int) width16;
                circle3.setImageResource(R.mipmap.tuihuanhuo_jindu5_pic);
                params_l1_c3.height = (int) width16;

                LinearLayout.LayoutParams params_l1_l1 = (LinearLayout.LayoutParams) line1.getLayoutParams();
                params_l1_l1.width = (int) width190;
                line1.setImageResource(R.mipmap.tuihuanhuo_jindu1_pic);

                LinearLayout.LayoutParams params_l1_l2 = (LinearLayout.LayoutParams) line2.getLayoutParams();
                params_l1_l2.width = (int) width210;
                line2.setImageResource(R.mipmap.tuihuanhuo_jindu2_pic);
            } else {
                // Status 0 with a non-zero supplierStatus is the second step. circle2 becomes the
                // x34 marker, circle1 switches to the jindu7 image that the third-step branch also
                // uses, and line1 shrinks to x185.
                statusView.setText("\u5546\u5bb6\u5df2\u786e\u8ba4");

                LinearLayout.LayoutParams params_l1_c1 = (LinearLayout.LayoutParams) circle1.getLayoutParams();
                params_l1_c1.width = (int) width16;
                circle1.setImageResource(R.mipmap.tuihuanhuo_jindu7_pic);
                params_l1_c1.height = (int) width16;

                LinearLayout.LayoutParams params_l1_c2 = (LinearLayout.LayoutParams) circle2.getLayoutParams();
                params_l1_c2.width = (int) width34;
                circle2.setImageResource(R.mipmap.tuihuanhuo_jindu6_pic);
                params_l1_c2.height = (int) width34;

                LinearLayout.LayoutParams params_l1_c3 = (LinearLayout.LayoutParams) circle3.getLayoutParams();
                params_l1_c3.width = (int) width16;
                circle3.setImageResource(R.mipmap.tuihuanhuo_jindu5_pic);
                params_l1_c3.height = (int) width16;

                LinearLayout.LayoutParams params_l1_l1 = (LinearLayout.LayoutParams) line1.getLayoutParams();
                params_l1_l1.width = (int) width185;
                line1.setImageResource(R.mipmap.tuihuanhuo_jindu4_pic);

                LinearLayout.LayoutParams params_l1_l2 = (LinearLayout.LayoutParams) line2.getLayoutParams();
                params_l1_l2.width = (int) width210;
                line2.setImageResource(R.mipmap.tuihuanhuo_jindu3_pic);
            }
        } else {
            // Any non-zero status moves the bar to the third step, and only the text differs.
            // Status 2 and any unlisted value share one text, while -2 and -1 also fill
            // finalStatusView, which no other branch writes.
            if (response.getData().getStatus() == 2) {
                statusView.setText("\u552e\u540e\u5df2\u5b8c\u6210");
            } else if (response.getData().getStatus() == -2) {
                statusView.setText("\u552e\u540e\u672a\u901a\u8fc7");
                finalStatusView.setText("\u9000\u6b3e\u5931\u8d25");
            } else if (response.getData().getStatus() == -1) {
                statusView.setText("\u552e\u540e\u5df2\u53d6\u6d88");
                finalStatusView.setText("\u9000\u6b3e\u5931\u8d25");
            } else {
                statusView.setText("\u552e\u540e\u5df2\u5b8c\u6210");
            }


            // The third-step layout is identical for every non-zero status. Circles 1 and 2 are
            // x16 with the jindu7 image, circle3 is the x34 marker, and both lines use jindu4 at
            // widths x210 and x200.
            LinearLayout.LayoutParams params_l2_c1 = (LinearLayout.LayoutParams) circle1.getLayoutParams();
            params_l2_c1.width = (int) width16;
            circle1.setImageResource(R.mipmap.tuihuanhuo_jindu7_pic);
            params_l2_c1.height = (int) width16;

            LinearLayout.LayoutParams params_l2_c2 = (LinearLayout.LayoutParams) circle2.getLayoutParams();
            params_l2_c2.width = (int) width16;
            circle2.setImageResource(R.mipmap.tuihuanhuo_jindu7_pic);
            params_l2_c2.height = (int) width16;


            LinearLayout.LayoutParams params_l2_c3 = (LinearLayout.LayoutParams) circle3.getLayoutParams();
            params_l2_c3.width = (int) width34;
            circle3.setImageResource(R.mipmap.tuihuanhuo_jindu6_pic);
            params_l2_c3.height = (int) width34;

            LinearLayout.LayoutParams params_l2_l1 = (LinearLayout.LayoutParams) line1.getLayoutParams();
            params_l2_l1.width = (int) width210;
            line1.setImageResource(R.mipmap.tuihuanhuo_jindu4_pic);

            LinearLayout.LayoutParams params_l2_l2 = (LinearLayout.LayoutParams) line2.getLayoutParams();
            params_l2_l2.width = (int) width200;
            line2.setImageResource(R.mipmap.tuihuanhuo_jindu4_pic);
        }

    }


    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, so any other id falls through
        // without action.
        switch (view.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
        }

    }

    private void loadRefundDetail() {
        Map<String, Object> params = new HashMap<>();

        // The order's id wins when an order was passed. Otherwise the int extra is boxed and sent,
        // and it is -1 when neither extra was supplied.
        params.put("refundId", refundOrder == null ? Integer.valueOf(refundId) : refundOrder.getId());

        OkhttpUtil.get(UrlConfig.getHostURL(), "/tradeCenter/order/v1/refundDetail", params, new OkhttpUtil.ToastCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("\u52a0\u8f7d\u4e2d...");
            }

            @Override
            public void onFinish() {
                // Dismisses the dialog opened in onStart; the failure callback below only adds a
                // toast.
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFail(IOException e) {
                ToastUtil.showToast(RefundDetailActivity.this, "\u83b7\u53d6\u8be6\u60c5\u4fe1\u606f\u5931\u8d25");
            }

            @Override
            public void onSuccess(String data) {
                LogUtils.e("\u9000\u8d27\u8be6\u60c5 : " + data);

                AccountInfoResponse result = JsonUtil.json2Object(data, AccountInfoResponse.class);
                // A reply that fails to parse or has no data leaves the screen unbound, with no
                // message shown.
                if (result != null && result.getData() != null) {
                    bindData(result);
                }
            }

        });

    }
}
