/*
 * Runs the app side of order payment. doPay posts the comma-joined order ids and the total to the
 * pay endpoint. When the parsed response code is 10000 and the type is alipay, it starts the
 * Alipay SDK on a new thread. The raw result map is then handed to the caller's Handler as
 * MSG_PAY_RESULT. paySucess is a separate step that posts the paid order ids to a second endpoint
 * and reports request start, finish, failure and success to the same kind of Handler, so callers
 * switch on the MSG_ constants.
 */
package com.fentaren.o2o.newo2o.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.RequestModel;
import com.fentaren.o2o.newo2o.module.pay.model.PayResponse;

import java.io.IOException;
import java.util.Map;

/**
 * 支付工具类
 */
public class PayUtil {

    /**
     * Values for Message.what; the caller's Handler tells the outcomes apart only by these, so
     * they must stay distinct.
     */
    public static final int MSG_PAY_RESULT = 1;
    public static final int MSG_START = 2;
    public static final int MSG_FINISH = 3;
    public static final int MSG_FAIL = 4;
    public static final int MSG_SUCCESS = 5;


    /**
     * 去支付
     *
     * @param orderIds 订单id
     * @param mchtIds  商户id
     * @param amount  支付金额
     * @param payType  支付类型
     */
    public static void toPay(final String[] orderIds, final String[] mchtIds, float amount, final String payType, final Handler handler, final Activity activity) {
        PayUtil.doPay(orderIds, mchtIds, amount, payType, handler, activity);
    }

    /**
     * 支付请求
     *
     * @param orderIds 订单列表
     * @param mchtIds  商户id列表
     * @param amount  订单总价
     * @param payType  支付类型
     */
    private static void doPay(final String[] orderIds, final String[] mchtIds, float amount, final String payType, final Handler handler, final Activity activity) {
        RequestModel paramModel = new RequestModel(true);
        // The id array is sent as one comma-separated string built by getIds.
        paramModel.put("order_id",getIds(orderIds));
        paramModel.put("pay_total",amount);
        OkhttpUtil.ToastCallback callback = new OkhttpUtil.ToastCallback() {
            @Override
            public void onFail(IOException e) {
                // A network failure only shows a toast; the handler receives no message in this
                // case.
                ToastUtil.showToast(activity, "支付失败，服务器异常");
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.e(response.toString());
                // json2Object returns null when parsing fails, so an unparsable response does
                // nothing at all.
                PayResponse payResponse = JsonUtil.json2Object(response, PayResponse.class);

                if (payResponse != null) {
                    if (payResponse.getCode() == 10000) {
                        if (payType.equals("alipay")) {
                            // Only the pay sign from the response is passed on; the SDK call
                            // itself happens off the main thread.
                            runAlipayTask(payResponse.getData().getPaySign(), handler, activity);
                        }else if(payType.equals("wxin")){
                            // 微信支付在此不做处理
                        }

                    } else {
                        // Any other code shows the server's own message text to the user.
                        ToastUtil.showToast(activity, payResponse.getMsg());
                    }
                }
            }


        };
        OkhttpUtil.postByUrl(UrlConfig.getSxyHostURL(), "/apiTwoPOne/pay/alipay", paramModel, callback);
    }

    /**
     * Joins ids with commas, for example {"12","34"} builds ",12,34" and returns "12,34"; a null
     * or empty array gives "".
     */
    public static String getIds(String[] ids) {
        String str="";
        if(ids!=null){
            for(int i=0;i<ids.length;i++){
                str+=","+ids[i];
            }
        }

        // Drops the leading comma that the loop adds before every element.
        return str.length() > 0 ? str.substring(1) : str;
    }



    /**
     * 订单参数进行签名加密
     *
     * @param paramModel
     * @return
     */
    private static String signPayParams(RequestModel paramModel) {
        return SignUtil.sign(SignUtil.buildParamMap(paramModel), "appPayJson");
    }

    /**
     * 开启支付线程
     */
    private static void runAlipayTask(final String paySign, final Handler handler, final Activity activity) {
        // payV2 blocks until the payment flow ends, which is why it runs on its own thread rather
        // than the caller's.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(paySign, true);
                Log.i("msp", result.toString());

                // sendMessage delivers the result map on the Handler's own thread, so UI code can
                // read msg.obj there.
                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }



    /**
     * 第三方支付成功
     * @param orderIds
     * @param handler
     */
    public static void paySucess(String[] orderIds,final Handler handler){
        // The callbacks below only relay events; the success body is passed on as an unparsed
        // string.
        RequestModel paramModel = new RequestModel(true);
        paramModel.put("order_id", getIds(orderIds));
        OkhttpUtil.ToastCallback callback=new OkhttpUtil.ToastCallback() {
            @Override
            public void onStart() {
                Message msg = new Message();
                msg.what = MSG_START;//开始
                handler.sendMessage(msg);
            }

            @Override
            public void onFinish() {
                Message msg = new Message();
                msg.what = MSG_FINISH;//结束
                handler.sendMessage(msg);
            }

            /**
             * 请求失败的返回结果
             * @param e
             */
            @Override
            public void onFail(IOException e) {
                Message msg = new Message();
                msg.what = MSG_FAIL;//失败
                handler.sendMessage(msg);
            }

            /**
             * 请求成功的返回结果
             * @param response
             */
            @Override
            public void onSuccess(String response) {
                Message msg = new Message();
                msg.what = MSG_SUCCESS;//成功
                 msg.obj = response;
                handler.sendMessage(msg);
            }
        };
        OkhttpUtil.postByUrl(UrlConfig.getSxyHostURL(), "/apiTwoPOne/order/app_pay",paramModel,callback);
    }
}
