/*
 * Drives third-party login and binding for Alipay, QQ and WeChat, and reports results through one
 * static LoginListener. For Alipay, getAlipayLoginSign fetches auth info from the server,
 * authAlipayAsync runs the SDK on a worker thread, and resultHandler then logs in with the auth
 * code or hands it to the listener. For QQ and WeChat, releaseThridLogin removes the stored
 * authorization, fetchPlatformInfo copies the profile into static fields, and loginThirdParty
 * posts those fields. loginType 0 means log in; any other value only passes the authorization data
 * back. All state is static, so a new call overwrites the state of a flow still running.
 */
package com.fentaren.o2o.newo2o.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.fanwe.library.dialog.ProgressDialogUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.fentaren.o2o.newo2o.activity.StringDataResponseModel;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.RequestModel;
import com.fentaren.o2o.newo2o.model.response.ThirdLoginResponseModel;
import com.fentaren.o2o.newo2o.module.pay.model.PayResult;

import java.io.IOException;
import java.util.Map;

/**
 * @Description:第三方登录助理类
 */
public class ThirdLoginHelper {


    /**
     * Callbacks for each outcome; the type passed to onThirdLoginSucc is "0" for WeChat, "1" for
     * the QQ path and "2" for Alipay.
     */
    public interface LoginListener {
        void onQqAuthSucc(Map<String, String> maps);

        void onWechatAuthSucc(Map<String, String> maps);

        void onAlipayAuthSucc(String code);

        void onThirdLoginSucc(ThirdLoginResponseModel.ThirdLoginBean userInfoModel,
                              String state, String type);
    }

    /**
     * getAlipayLoginSign and releaseThridLogin set this, and SDK and network callbacks read it
     * later, so each new call replaces the receiver of any flow already in progress.
     */
    private static LoginListener listener;

    /**
     * saveThirdPartyInfo copies these profile values from the platform map and loginThirdParty
     * sends them; a value keeps its old content when its key is missing from a later map.
     */
    private static String accessToken;
    private static String headImgUrl;
    private static String userName;
    private static String openId;
    private static int gender;     //0:女 1:男

    /**
     * The Message.what value that resultHandler uses to route Alipay authorization results.
     */
    private static final int MSG_ALIPAY_AUTH = 2;
    private static LayoutInflater layoutInflater;
    private static View rootView;
    private static int retryCount;
    private static int retryLimit;
    private static CharSequence pendingText;

    /**
     * -- 获取支付宝授权sign
     */
    public static void getAlipayLoginSign(final Context context, final int loginType, final LoginListener listeners) {
        listener = listeners;
        // The application context kept here is the one resultHandler uses for its toasts. The
        // caller's own context still goes to authAlipayAsync, which casts it to Activity, so the
        // caller must pass an Activity.
        ThirdLoginHelper.context = context.getApplicationContext();
        ThirdLoginHelper.loginType = loginType;
        OkhttpUtil.get("/userCenter/v1/members/loginInfos/thridParties/alipayAppAuthInfos", null, new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                StringDataResponseModel responseMode = JsonUtil.json2Object(response, StringDataResponseModel.class);
                // Only response code 10000 starts authorization; the data field is the auth info
                // string handed to the Alipay SDK.
                if (responseMode.getCode() == 10000) {
                    //支付宝授权
                    ThirdLoginHelper.authAlipayAsync(responseMode.getData(), context);
                }
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    private static void authAlipayAsync(final String authInfo, final Context context) {
        final Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask((Activity) context);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);
                // authV2 returns the result map directly, so this runs on the thread started below
                // and passes the map to resultHandler instead of working with the UI here.
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = MSG_ALIPAY_AUTH;
                msg.obj = result;
                resultHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用授权接口
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }
    /**
     * Holds the application context from getAlipayLoginSign, which resultHandler uses for its
     * toasts.
     */
    private static Context context;
    /**
     * 0 means log in with the server; any other value means only pass the authorization data to
     * the listener.
     */
    private static int loginType;

    // 支付宝授权登录成功，返回一个auth_code
    private static void loginWithAlipayCode(final String info) {
        RequestModel model = new RequestModel();
        // The result is an '&'-separated string, and the text after "auth_code=" becomes "code".
        // Example: "success=true&auth_code=abc" sends code "abc". If several parts match, the last
        // one wins; if none match, no code is sent.
        String[] infos = info.split("&");
        String authCode = "auth_code=";
        for (int i = 0; i < infos.length; i++) {
            if (infos[i].startsWith(authCode)) {
                model.put("code", infos[i].substring(infos[i].indexOf(authCode) + authCode.length()));
            }
        }

        model.put("deviceType", "android");
        model.put("deviceId", PhoneUtils2.getSystemModel());

        // When no push id is stored, a random integer from 0 to 9,999,999 is sent instead.
        model.put("regid", TextUtils.isEmpty(App.jpushRegId) ? (int) (Math.random() * 10000000) : App.jpushRegId);

        String url = "/userCenter/v1/members/loginInfos/thridParties/alipayLoginInfos";

        OkhttpUtil.post(url, model, new OkhttpUtil.ToastCallback() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtil.showProgressDialog("登录中...");
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                ThirdLoginResponseModel userInfoModel = JsonUtil.json2Object(response, ThirdLoginResponseModel.class);
                if (userInfoModel.getCode() == 10000 && userInfoModel.getData() != null) {
                    // Reports type "2" for Alipay; a response with another code or with no data
                    // makes no listener call here.
                    listener.onThirdLoginSucc(userInfoModel.getData(), userInfoModel.getData().getLoginState(), "2");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    /**
     * 第三方平台解除绑定
     */

    public static void releaseThridLogin(SHARE_MEDIA share_media, Context context, final int logTypes, final LoginListener listeners) {
        listener = listeners;
        loginType = logTypes;
        // context must be an Activity, because deleteOauth here and getPlatformInfo in
        // fetchPlatformInfo both cast it.
        UMShareAPI umShareAPI = UMShareAPI.get(context);
        umShareAPI.deleteOauth((Activity) context, share_media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Once the stored authorization is removed, the profile fetch starts on the same
                // platform; an error or cancel during removal ends the flow with no callback.
                fetchPlatformInfo(platform, context);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }
        });
    }

    private static void fetchPlatformInfo(SHARE_MEDIA platform, Context context) {
        UMShareAPI umShareAPI = UMShareAPI.get(context);
        umShareAPI.getPlatformInfo((Activity) context, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                ProgressDialogUtil.showProgressDialog("登录中...");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // The profile is saved to the static fields before branching, because
                // loginThirdParty reads it from them; when loginType is not 0, the raw map goes to
                // the QQ or WeChat callback instead.
                saveThirdPartyInfo(map);
                if (loginType == 0)
                    loginThirdParty(share_media, context);
                else if (share_media == SHARE_MEDIA.QQ)
                    listener.onQqAuthSucc(map);
                else if (share_media == SHARE_MEDIA.WEIXIN)
                    listener.onWechatAuthSucc(map);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    /**
     * Only the five keys checked below are copied: "unionid" is stored as openId, and gender
     * becomes 1 only for the value "男" and 0 for anything else.
     */
    private static void saveThirdPartyInfo(Map<String, String> map) {
        if (map != null && map.size() > 0) {
            for (String key : map.keySet()) {
                if (key.equals("access_token")) {
                    accessToken = map.get(key);
                }
                if (key.equals("iconurl")) {
                    ThirdLoginHelper.headImgUrl = map.get(key);
                }

                if (key.equals("name")) {
                    ThirdLoginHelper.userName = map.get(key);
                }
                if (key.equals("unionid")) {
                    ThirdLoginHelper.openId = map.get(key);
                }
                if (key.equals("gender")) {
                    ThirdLoginHelper.gender = map.get(key).equals("男") ? 1 : 0;
                }
            }
        }
    }

    private static void loginThirdParty(final SHARE_MEDIA media, final Context context) {
        RequestModel model = new RequestModel();
        model.put("accessToken", accessToken);
        model.put("headImgUrl", headImgUrl);
        model.put("nickName", userName);
        model.put("openId", openId);
        model.put("sex", gender);

        model.put("deviceType", "android");
        model.put("deviceId", PhoneUtils2.getSystemModel());

        model.put("regid", TextUtils.isEmpty(App.jpushRegId) ? (int) (Math.random() * 10000000) : App.jpushRegId);

        // Any platform other than WeChat posts to the QQ endpoint and reports type "1".
        String url = media.equals(SHARE_MEDIA.WEIXIN) ? "/userCenter/v1/members/loginInfos/thridParties/wechatLoginInfos"
                : "/userCenter/v1/members/loginInfos/thridParties/qqLoginInfos";

        OkhttpUtil.post(url, model, new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                ThirdLoginResponseModel userInfoModel = JsonUtil.json2Object(response, ThirdLoginResponseModel.class);
                if (userInfoModel.getCode() == 10000 && userInfoModel.getData() != null) {
                    listener.onThirdLoginSucc(userInfoModel.getData(), userInfoModel.getData().getLoginState(), media.equals(SHARE_MEDIA.WEIXIN)?"0":"1");
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that first
     * loads this class; the worker thread in authAlipayAsync sends to it.
     */
    public static Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_ALIPAY_AUTH:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String result = payResult.getResult();

                    // "9000" means success, and result then holds the auth string. Statuses 6001
                    // (cancelled), 6002 (network error) and 4000 (failed) each show a toast using
                    // the static context; any other status shows nothing.
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”时授权成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付宝授权登录
                        if(loginType==0)
                         loginWithAlipayCode(result);
                        else if (listener != null) listener.onAlipayAuthSucc(result);
                    } else {
                        if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(context, "支付宝第三方授权登录取消", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            Toast.makeText(context, "网络连接出错", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            Toast.makeText(context, "支付宝第三方授权登录失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };

}
