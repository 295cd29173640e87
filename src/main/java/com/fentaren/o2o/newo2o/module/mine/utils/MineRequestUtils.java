/*
 * Wraps the app's HTTP requests for the mine screens and turns the replies into JsonResultCallback
 * calls. Both requestData overloads show a progress dialog, send the request through
 * InterfaceRequester, and dismiss the dialog when a reply or an error arrives. They report code
 * 10000 as success and anything else as failure. The action-based overload also answers codes
 * 10003 and 10004 by calling refreshToken and, once a new token is saved, re-running the matching
 * ActionDelagate method on the activity. submitPostData, getRequestData and dealResponseResult
 * form a separate blocking path that posts a form body over HttpURLConnection and returns the
 * reply as a string.
 */
package com.fentaren.o2o.newo2o.module.mine.utils;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.http.InterfaceRequester;
import com.fentaren.o2o.newo2o.model.RequestModel;
import com.fentaren.o2o.newo2o.model.response.AuthResponseModel;
import com.fentaren.o2o.newo2o.module.mine.activity.BaseMineActivity;
import com.fentaren.o2o.newo2o.utils.TokenCallback;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MineRequestUtils {

    /**
     * 通用请求
     *
     * @param action     请求url的分类 0->用户信息  1->验证码有效性  2->获取验证码  3->提交资料
     * @param activity   当前activity
     * @param servletUrl servlet的url
     * @param param      请求参数
     * @param callback   请求结果回调
     */
    public static void requestData(final int action, @NonNull final BaseMineActivity activity, String servletUrl,
                                   @NonNull RequestModel param, @NonNull final JsonResultCallback callback) {


        // The dialog is dismissed first thing in both onSuccess and onFailure, before the callback
        // runs.
        ProgressDialogUtil.showProgressDialog("请稍候...");

        RequestCallBack callBack = new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    String result = responseInfo.result;
                    JSONObject object = new JSONObject(result);
                    // A reply with no numeric code field reads as 1, which falls into the failure
                    // branch.
                    int code = object.optInt("code", 1);
                    switch (code) {
                        case 10000:         //请求成功
                            callback.onSuccesss(object);
                            break;
                        // A missing or expired token never reaches callback; instead the request
                        // is repeated by having the activity redo its action after refreshToken
                        // succeeds.
                        case 10003:         //无token
                        case 10004:         //token过期
                            refreshToken(activity, new TokenCallback() {
                                @Override
                                public void callback() {
                                    // The repeat only happens when the activity implements
                                    // ActionDelagate; action picks the method (2 calls
                                    // getCodeFromServer, for example), and values outside 0 to 3
                                    // do nothing.
                                    if (activity instanceof ActionDelagate) {
                                        ActionDelagate delagate = (ActionDelagate) activity;
                                        switch (action) {
                                            case 0:
                                                delagate.getDataFromServer();
                                                break;
                                            case 1:
                                                delagate.checkCode();
                                                break;
                                            case 2:
                                                delagate.getCodeFromServer();
                                                break;
                                            case 3:
                                                delagate.commitDataToServer();
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            });
                            break;
                        default:
                            // Other server codes pass the whole reply object with an empty
                            // message, so callers read the details from the object.
                            callback.onFailure(object, "");
                            break;
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    // A body that does not parse reports failure with a null object and the
                    // parser's message.
                    callback.onFailure(null, exception.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException exception, String s) {
                ProgressDialogUtil.dismissProgressDialog();
                // Transport failure reports a null object and the message string passed in by the
                // request callback.
                callback.onFailure(null, s);
            }

            @Override
            public void onFinish() {
            }
        };

        InterfaceRequester.getInstance().requestInterface(servletUrl, param, callBack);

    }

    /**
     * 通用请求
     *
     * @param activity   当前activity
     * @param servletUrl servlet的url
     * @param param      请求参数
     * @param callback   请求结果回调
     */
    public static void requestData(Activity activity, String servletUrl, RequestModel param, final JsonResultCallback callback) {

        // Same flow as the action-based overload but without token handling, so codes 10003 and
        // 10004 reach onFailure like any other code that is not 10000.
        ProgressDialogUtil.showProgressDialog("请稍候...");

        RequestCallBack callBack = new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    String result = responseInfo.result;
                    JSONObject object = new JSONObject(result);
                    int code = object.optInt("code", 1);
                    switch (code) {
                        case 10000:         //请求成功
                            callback.onSuccesss(object);
                            break;
                        default:
                            callback.onFailure(object, "");
                            break;
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    callback.onFailure(null, exception.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException exception, String s) {
                ProgressDialogUtil.dismissProgressDialog();
                callback.onFailure(null, s);
            }

            @Override
            public void onFinish() {
            }
        };

        InterfaceRequester.getInstance().requestInterface(servletUrl, param, callBack);

    }

    /**
     * 刷新token
     *
     * @param callback token回调
     */
    private static void refreshToken(final Activity activity, final TokenCallback callback) {
        // Refresh request: grant type refresh_token for device android, posted to /user/auth.
        RequestModel model = new RequestModel(false);
        model.put("grant_type", "refresh_token");
        model.put("device", "android");
        RequestCallBack callBack = new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                AuthResponseModel authResponseModel = JsonUtil.json2Object(responseInfo.result,
                        AuthResponseModel.class);
                // A reply that does not parse, a code other than 10000 or 10007, or a transport
                // failure leaves the TokenCallback uncalled, so the original request is not
                // repeated.
                if (authResponseModel != null) {
                    int code = authResponseModel.getCode();
                    switch (code) {
                        case 10000:
                            // The pending action runs again only after the new auth data is saved;
                            // if saving fails, a toast is shown instead.
                            if (UserSessionUtil.saveAuth(authResponseModel.getData())) {
                                callback.callback();
                            } else {
                                ToastUtil.showToast(activity, "授权信息保存失败");
                            }
                            break;
                        // Code 10007 ends the session: the stored login is cleared, the login
                        // screen opens, and the current activity finishes.
                        case 10007:     //登录过期
                            UserSessionUtil.loginOut();
                            LoginActivity.actionStart(activity,1);
                            activity.finish();
                            break;
                    }
                }
            }

            @Override
            public void onFailure(HttpException exception, String s) {
                super.onFailure(exception, s);
            }
        };
        InterfaceRequester.getInstance().requestInterface("/user/auth", model, callBack);
    }

    /**
     * 提交post数据(URL连接的方式)
     */
    public static String submitPostData(String url, Map<String, Object> param, String encodingStyle) {

        // The body bytes use the platform default charset from getBytes(), and the Content-Length
        // header below is computed from these same bytes.
        byte[] data = getRequestData(param, encodingStyle).toString().getBytes();
        try {
            // This is blocking network I/O, so it must run off the Android main thread, where
            // network access is rejected.
            URL realUrl = new URL(url);
            HttpURLConnection httpURLConnection =  (HttpURLConnection) realUrl.openConnection();
            httpURLConnection.setConnectTimeout(3000);     //设置连接超时时间
            httpURLConnection.setDoInput(true);                  //打开输入流，以便从服务器获取数据
            httpURLConnection.setDoOutput(true);                 //打开输出流，以便向服务器提交数据
            httpURLConnection.setRequestMethod("POST");     //设置以Post方式提交数据
            httpURLConnection.setUseCaches(false);               //使用Post方式不能使用缓存
            //设置请求体的类型是文本类型
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            //设置请求体的长度
            httpURLConnection.setRequestProperty("Content-Length", String.valueOf(data.length));
            //获得输出流，向服务器写入数据
            OutputStream outputStream = httpURLConnection.getOutputStream();
            outputStream.write(data);

            // Any status other than 200 falls through to the "-1" result; an IOException,
            // including a malformed URL, returns "err: " plus its message.
            int response = httpURLConnection.getResponseCode();            //获得服务器的响应码
            if(response == HttpURLConnection.HTTP_OK) {
                InputStream inptStream = httpURLConnection.getInputStream();
                return dealResponseResult(inptStream);                     //处理服务器的响应结果
            }
        } catch (IOException exception) {
            return "err: " + exception.getMessage();
        }
        return "-1";
    }


    /**
     * 组拼post请求数据
     */
    public static StringBuffer getRequestData(Map<String, Object> params, String encode) {
        StringBuffer stringBuffer = new StringBuffer();        //存储封装好的请求体信息
        try {
            // Builds URL-encoded key=value pairs joined by '&' from toString() text in the map's
            // iteration order. For example, {a=1, b=2} gives "a=1&b=2".
            for(Map.Entry<String, Object> entry : params.entrySet()) {
                stringBuffer.append(URLEncoder.encode(entry.getKey(), encode))
                        .append("=")
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), encode))
                        .append("&");
            }
            // With an empty map there is no trailing & to remove, so deleteCharAt(-1) throws, the
            // exception is caught and an empty buffer is returned. An unsupported encoding name
            // also fails on the first encode call and gives an empty buffer.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);    //删除最后的一个"&"
        } catch (Exception exception) {
                exception.printStackTrace();
        }
        return stringBuffer;
    }


    /**
     * 处理服务器的响应结果（将输入流转化成字符串）
     */
    public static String dealResponseResult(InputStream inputStream) {
        String resultData = null;      //存储处理结果
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Copies the stream in 1024-byte chunks until read returns -1, then decodes all the bytes
        // at once with the platform default charset, so a multi-byte character split across two
        // chunks still decodes whole.
        byte[] data = new byte[1024];
        int len = 0;
        try {
            while((len = inputStream.read(data)) != -1) {
                byteArrayOutputStream.write(data, 0, len);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
            // A read error returns an "err: " string, the same form submitPostData uses for its
            // own I/O errors.
            return "err: " + exception.getMessage();
        }
        resultData = new String(byteArrayOutputStream.toByteArray());
        return resultData;
    }

}
