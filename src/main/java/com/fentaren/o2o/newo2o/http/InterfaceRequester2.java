/*
 * Sends app API requests through the xUtils HttpUtils client. Callers take the single instance
 * from getInstance; the short requestInterface form logs the parameters and delegates to the full
 * form with POST, the shared client and a wrapped callback. The full forms check connectivity,
 * build a UTF-8 JSON body from the model's map in buildParams, optionally wrap the callback, and
 * send to host plus relative path. Offline, they fail the callback at once and return null.
 */
package com.fentaren.o2o.newo2o.http;

import com.fanwe.library.utils.LogUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ta.util.netstate.TANetWorkUtil;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.callback.WrappedRequestCallBack;
import com.fentaren.o2o.newo2o.db.HttpManager;
import com.fentaren.o2o.newo2o.model.MyRequestModel;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class InterfaceRequester2 {
    private InterfaceRequester2() {
    }

    /**
     * The holder class is initialized on the first call, so the one instance is created lazily and
     * then reused by every caller.
     */
    public static InterfaceRequester2 getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 流程<br/>
     * 1.检查网络
     * 2.构建请求参数
     * 3.包装回调
     */
    public HttpHandler<String> requestInterface(String relativeUrl, MyRequestModel dataModel, RequestCallBack<String> callBack) {
        Iterator it = dataModel.getmData().entrySet().iterator();
        // 日志中不输出登录令牌
        Map<String, Object> logData = new HashMap<String, Object>(dataModel.getmData());
        // Removing from a copy rather than from getmData() keeps the token in the request itself;
        // only this log line omits it.
        logData.remove("token");
        JSONObject jsonObject = new JSONObject(logData);
        LogUtil.e(jsonObject.toString());
        LogUtil.e(relativeUrl.toString());
        // Defaults: POST, a null httpUtils so the shared HttpManager client is used, and the
        // callback gets wrapped.
        return requestInterface(HttpRequest.HttpMethod.POST, relativeUrl, dataModel, null, true, callBack);
    }


    public HttpHandler<String> requestInterface(HttpRequest.HttpMethod pMethod, String relativeUrl, MyRequestModel dataModel, HttpUtils httpUtils, boolean needWrapCallback, RequestCallBack<String> callBack) {
        final boolean networkAvailable = TANetWorkUtil.isNetworkAvailable(App.getApplication());
        if (networkAvailable) {
            // A null model ends the call with a null handler, and no callback method is invoked.
            if (dataModel != null) {
                RequestParams params = buildParams(dataModel, relativeUrl);
                //包装回调
                if (needWrapCallback) {
                    callBack = wrapCallback(callBack, dataModel);
                }

                // No separator is inserted: a host of "H" and a relativeUrl of "/x" give "H/x", so
                // relativeUrl carries its own leading slash if one is needed.
                String url = UrlConfig.getHostURL() + relativeUrl;
                //发起请求
                if (httpUtils != null) {
                    return httpUtils.send(pMethod, url, params, callBack);
                } else {
                    return HttpManager.getHttpUtils().send(pMethod, url, params, callBack);
                }

            } else {
                return null;
            }
        } else {
            // Offline the request is never sent; the original, unwrapped callback gets onFailure
            // with a null exception, then onFinish.
            callBack.onFailure(null, "网络不可用");
            callBack.onFinish();
            return null;
        }
    }




    public HttpHandler<String> requestInterface(String host, HttpRequest.HttpMethod pMethod, String relativeUrl, MyRequestModel dataModel, HttpUtils httpUtils, boolean needWrapCallback, RequestCallBack<String> callBack) {
        final boolean networkAvailable = TANetWorkUtil.isNetworkAvailable(App.getApplication());
        if (networkAvailable) {
            if (dataModel != null) {
                RequestParams params = buildParams(dataModel, relativeUrl);
                //包装回调
                if (needWrapCallback) {
                    callBack = wrapCallback(callBack, dataModel);
                }

                //发起请求
                if (httpUtils != null) {
                    return httpUtils.send(pMethod, host + relativeUrl, params, callBack);
                } else {
                    return HttpManager.getHttpUtils().send(pMethod, host + relativeUrl, params, callBack);
                }

            } else {
                return null;
            }
        } else {
            callBack.onFailure(null, "网络不可用");
            callBack.onFinish();
            return null;
        }
    }


    private RequestCallBack<String> wrapCallback(RequestCallBack<String> callBack, MyRequestModel requestModel) {
        callBack = new WrappedRequestCallBack(callBack, requestModel);
        return callBack;
    }

    private void logRequest(RequestParams params, String relativeUrl) {
        if (true) {
            LogUtil.i(new StringBuilder(UrlConfig.getHostURL() + relativeUrl + params.getEntity().toString()).toString());
        }
    }

    /**
     * 从数据模型构造请求参数
     */
    private RequestParams buildParams(MyRequestModel dataModel, String relativeUrl) {
        // The headers mark the body as UTF-8 JSON and ask the server to close the connection after
        // the response.
        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/json;charset=UTF-8");
        params.addHeader("Connection", "Close");

        JSONObject jsonObject = new JSONObject();
        Map<String, Object> map = dataModel.getmData();
        if (map != null) {
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = (Map.Entry<String, Object>) it.next();
                try {
                    // Every value is stored as its String.valueOf text, so the body sends strings
                    // only: userId 15966 becomes "15966" and a null value becomes "null". An entry
                    // rejected by put is printed and skipped; the rest still go in.
                    jsonObject.put(entry.getKey(), String.valueOf(entry.getValue()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // If the encoding were rejected, the params would carry headers but no body.
        try {
            String s = jsonObject.toString();
            params.setBodyEntity(new StringEntity(s, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        logRequest(params, relativeUrl);
        return params;
    }

    private static final class SingletonHolder {
        static final InterfaceRequester2 instance = new InterfaceRequester2();
    }
}
