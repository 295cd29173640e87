/*
 * Shows the refund detail of one order. actionStart puts an int id in the intent, readExtras reads
 * it, and loadRefundDetail fetches the detail and fills the text views. showStatus then sets a
 * three-step progress display from the refund status. In init, dateFormat and orderId must both be
 * set before the request is sent.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.module.mine.bean.RefundDetail;
import com.fentaren.o2o.newo2o.module.mine.bean.RefundDetailResponse;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class KYHrefundDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Intent key for the int order id, written by actionStart and read by readExtras.
     */
    private static final String EXTRA_ORDER_ID="order_id";

    @ViewInject(id = R.id.img_title_bar_back)
     private ImageView backButton;
    @ViewInject(id = R.id.tv_title)
     private TextView titleView;


    @ViewInject(id=R.id.tv_status)
     private TextView statusView;
    @ViewInject(id=R.id.tv_order_no)
     private TextView orderNoView;
    @ViewInject(id=R.id.tv_refund_time)
     private TextView refundTimeView;
    @ViewInject(id=R.id.tv_refund_money)
     private  TextView refundMoneyView;
    @ViewInject(id=R.id.tv_xiaofei_money)
     private TextView xiaofeiMoneyView;
    @ViewInject(id=R.id.tv_yanglao_money)
     private TextView yanglaoMoneyView;
    @ViewInject(id=R.id.tv_jiankang_money)
     private TextView jiankangMoneyView;
    @ViewInject(id=R.id.tv_study_money)
     private TextView studyMoneyView;
    @ViewInject(id=R.id.tv_balance_money)
     private TextView balanceMoneyView;


    @ViewInject(id=R.id.circle_1)
     private ImageView circle1;
    @ViewInject(id=R.id.circle_2)
     private ImageView circle2;
    @ViewInject(id=R.id.circle_3)
     private ImageView circle3;
    @ViewInject(id=R.id.line_1)
     private ImageView line1;
    @ViewInject(id=R.id.line_2)
     private ImageView line2;

    @ViewInject(id=R.id.tv_final_status)
     private TextView finalStatusView;

    /**
     * Stays 0 when the intent has no extras or lacks the key, and the request is then sent with id
     * 0.
     */
    private  int orderId;


    public static void actionStart(Context context,int orderId){
        Intent intent = new Intent(context,KYHrefundDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_ID,orderId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kyhrefund_detail;
    }

    SimpleDateFormat dateFormat;
    private String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    @Override
    protected void init() {
        // Must exist before loadRefundDetail() runs, because the response callback formats with it.
        // It uses the device's default locale and time zone.
        dateFormat=new SimpleDateFormat(DATE_PATTERN);
        readExtras();
        titleView.setText(R.string.str_tuihuo_detail);
        initListener();
        loadRefundDetail();

    }

    private void readExtras() {
        // getExtras() can return null when the activity is started without extras, hence the
        // guard.
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            if(extras.containsKey(EXTRA_ORDER_ID)){
                orderId = extras.getInt(EXTRA_ORDER_ID);
            }
        }
    }

    private void initListener() {
        backButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_title_bar_back:
                finish();
                break;
        }

    }

    private void loadRefundDetail() {
        Map<String,Object> params = new HashMap<>();
        params.put("id",orderId);

        // The callback updates views directly, so this relies on OkhttpUtil calling onSuccess on
        // the main thread.
        OkhttpUtil.get("/hotelCenter/order/v1/refund/detail", params, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtils.e("康养公寓退款详情:"+s);

                RefundDetailResponse response = JsonUtil.json2Object(s,RefundDetailResponse.class);

                // The code picks the branch: 10000 fills the views, 60004 or 60005 opens
                // LoginActivity, and any other code shows the server message as a toast.
                int code = response.getCode();
                if(code==10000){

                    RefundDetail refundDetail = response.getData();
                    orderNoView.setText(refundDetail.getOrderSn());
                    try {
                        // The apply time is parsed as epoch milliseconds. A non-numeric value is
                        // caught here, so only the time field is left unset and the other fields
                        // are still filled.
                        String applyRefundTime = dateFormat.format(new Date(Long.parseLong(refundDetail.getApplyRefundTime())));
                        refundTimeView.setText(applyRefundTime);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    refundMoneyView.setText(getString(R.string.price_prefix,refundDetail.getRefundPrice()));

                    // The four bean amounts are set as raw strings, without the price prefix that
                    // the refund and balance amounts get.
                    xiaofeiMoneyView.setText(refundDetail.getBlessBean());
                    yanglaoMoneyView.setText(refundDetail.getEnjoyBean());
                    jiankangMoneyView.setText(refundDetail.getHbean());
                    studyMoneyView.setText(refundDetail.getStudyBean());
                    balanceMoneyView.setText(getString(R.string.price_prefix,refundDetail.getBalance()));

                    // The status runs last, after every text field has been filled.
                    showStatus(refundDetail.getRefundStatus());
                }else if(code==60004||code==60005){
                    LoginActivity.actionStart(KYHrefundDetailActivity.this,0);
                }else{
                    ToastUtil.showToast(KYHrefundDetailActivity.this,response.getMsg());
                }

            }
        });
    }


    /**
     * Only statuses 1, 2 and 3 change any view, and the separate ifs are exclusive because each
     * tests a different value. Any other status leaves the layout's default images and text. Only
     * status 2 sets the third circle, and status 3 gives the second circle its own image.
     */
    private  void showStatus(int status){
        if(status==1){
            statusView.setText("申请售后中");
            circle1.setImageResource(R.mipmap.tuihuanhuo_jindu6_pic);
            line1.setImageResource(R.mipmap.tuihuanhuo_jindu1_pic);
            circle2.setImageResource(R.mipmap.tuihuanhuo_jindu5_pic);
            line2.setImageResource(R.mipmap.tuihuanhuo_jindu2_pic);
            finalStatusView.setText("商家确认");
        }
        if(status==3){
            statusView.setText("售后未通过");
            circle1.setImageResource(R.mipmap.tuihuanhuo_jindu7_pic);
            line1.setImageResource(R.mipmap.tuihuanhuo_jindu1_pic);
            circle2.setImageResource(R.mipmap.tkxq_sjyjj_pic);
            line2.setImageResource(R.mipmap.tuihuanhuo_jindu2_pic);
            finalStatusView.setText("商家已拒绝");

        }
        if(status==2){
            statusView.setText("售后已完成");
            circle1.setImageResource(R.mipmap.tuihuanhuo_jindu7_pic);
            line1.setImageResource(R.mipmap.tuihuanhuo_jindu4_pic);

            circle2.setImageResource(R.mipmap.tuihuanhuo_jindu7_pic);
            line2.setImageResource(R.mipmap.tuihuanhuo_jindu4_pic);

            circle3.setImageResource(R.mipmap.tuihuanhuo_jindu6_pic);

            finalStatusView.setText("商家确认");

        }
    }
}
