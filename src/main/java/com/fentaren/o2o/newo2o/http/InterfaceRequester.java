/*
 * Sends requests through the xUtils HttpUtils library and turns a RequestModel's data map into a
 * UTF-8 JSON body in which every value is a string. The short overload logs the data and delegates
 * to the full overload with POST, the shared HttpUtils and a wrapped callback. The full overload
 * checks connectivity, builds the params and optionally wraps the callback in
 * WrappedRequestCallBack. It then sends to UrlConfig's host followed by the function path. One
 * instance is exposed through a lazily initialised holder class.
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
import com.fentaren.o2o.newo2o.model.RequestModel;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class InterfaceRequester {

    /**
     * Holder idiom: the JVM initialises this class on the first getInstance call, so the instance
     * is created exactly once without explicit locking.
     */
    private static final class SingletonHolder {

        static final InterfaceRequester instance = new InterfaceRequester();
    }

    private InterfaceRequester() {
    }

    /**
     * 获取WebService接口请求单例
     *
     * @return
     */
    public static InterfaceRequester getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * 请求服务器，以WebService接口方式请求JsonString数据（异步）
     */
    public HttpHandler<String> requestInterface(String function, RequestModel model, RequestCallBack<String> callBack) {
        Set<Map.Entry<String, Object>> entrys = model.getmData().entrySet();
        Iterator<Map.Entry<String, Object>> iterator = entrys.iterator();
        // Logs the whole data map as JSON before sending. model must be non-null on this path,
        // because getmData is already called above; only the full overload tolerates a null model.
        LogUtil.e(new JSONObject(model.getmData()).toString());
        LogUtil.e(function.toString());
        // The choices are fixed here: POST, a null HttpUtils so that HttpManager's shared one is
        // used, and wrap set to true.
        return requestInterface(HttpRequest.HttpMethod.POST, function, model, null, true, callBack);

    }

    /**
     * 请求服务器，以WebService接口方式请求Json数据
     *
     * @param method    请求的方式，如GET，POST
     * @param function  WebService接口方法
     * @param model     请求参数对象
     * @param httpUtils 请求用到的HttpUtils，如果传null，则使用默认的HttpUtils
     * @param wrap      是否包裹请求回调对象
     * @param callBack  请求回调对象
     * @return 一个用于取消请求的对象
     */
    public HttpHandler<String> requestInterface(HttpRequest.HttpMethod method, String function,
                                                RequestModel model, HttpUtils httpUtils, boolean wrap, RequestCallBack<String> callBack) {
        // Without a network, the callback receives onFailure with a null exception and then
        // onFinish, both synchronously on the caller's thread. null is returned, so callers must
        // cope with a missing handler.
        if (!TANetWorkUtil.isNetworkAvailable(App.getApplication())) {
            callBack.onFailure(null, "网络不可用");
            callBack.onFinish();
            return null;
        }
        HttpHandler<String> httpHandler = null;
        // A null model sends nothing and returns null without calling the callback at all, not
        // even onFinish.
        if (model != null) {
            RequestParams params = buildParams(model, function);
            if (wrap) {
                // Wrapping happens after buildParams and before sending, so the wrapper receives
                // the same model that produced the request body.
                callBack = wrapCallback(callBack, model);
            }
            if (null != httpUtils) {
                // A caller-supplied HttpUtils is used as given, with its own settings; only when
                // it is null does the shared instance from HttpManager send the request.
                httpHandler = httpUtils.send(method, UrlConfig.getHostURL() + function, params, callBack);
            } else {
                httpHandler = HttpManager.getHttpUtils().send(method, UrlConfig.getHostURL() + function, params, callBack);
            }
        }
        return httpHandler;
    }

    //封装请求回调
    private RequestCallBack<String> wrapCallback(RequestCallBack<String> callBack, RequestModel model) {
        return new WrappedRequestCallBack(callBack, model);
    }

    private void logRequest(RequestParams params, String function) {
        StringBuilder sb = new StringBuilder();
        // Called after setBodyEntity, so getEntity returns the StringEntity built in buildParams.
        sb.append(UrlConfig.getHostURL() + function + params.getEntity().toString());
        LogUtil.i(sb.toString());
    }

    private RequestParams buildParams(RequestModel model, String function) {
        RequestParams params = new RequestParams();
        // Declares a UTF-8 JSON body, matching the charset given to the StringEntity below.
        params.addHeader("Content-Type", "application/json;charset=UTF-8");
        JSONObject object = new JSONObject();
        Map<String, Object> data = model.getmData();

        if (data != null) {
            Iterator<Map.Entry<String, Object>> iterator = data.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                try {
                    // Every value is converted with String.valueOf. For example, {page=1, id=null}
                    // is sent as {"page":"1","id":"null"}. OkhttpUtil.toJsonString keeps the
                    // original value types instead.
                    object.put(entry.getKey(), String.valueOf(entry.getValue()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        String jsonData = null;
        try {
            jsonData = object.toString();
            // If the entity cannot be created, the exception is only printed and params go out
            // with the header but without a body.
            StringEntity entity = new StringEntity(jsonData, "UTF-8");
            params.setBodyEntity(entity);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //请求参数日志打印

        logRequest(params, function);

        return params;
    }

}
