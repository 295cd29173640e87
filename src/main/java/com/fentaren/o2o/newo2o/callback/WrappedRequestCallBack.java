/*
 * Wraps another xUtils string callback so that request lifecycle events are passed on to it, while
 * a successful response is first rewritten and parsed. In onSuccessBack, parseResult turns JSON
 * false values and empty arrays into null, parses the common BaseActModel and stores its session
 * id in SessionManager. The delegate then receives the rewritten text. Failures are logged from
 * their underlying cause before they are passed on. Exceptions thrown while handling a success are
 * caught and printed, not propagated. The delegate may be null, in which case each forward is
 * skipped.
 */
package com.fentaren.o2o.newo2o.callback;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.fentaren.o2o.newo2o.session.SessionManager;
import com.fentaren.o2o.newo2o.model.BaseActModel;
import com.fentaren.o2o.newo2o.model.BaseRequestModel;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 使用RequestCallBack进行包装，使用delegate代理，实现自己的业务回调
 */
public class WrappedRequestCallBack extends RequestCallBack<String> {

    /**
     * The leading quote ties each pattern to the end of a JSON key, so the replacements only hit
     * text that directly follows a closing quote and colon.
     */
    private static final String NULL_PATTERN = "\":null";
    private static final String FALSE_PATTERN = "\":false";
    private static final String EMPTY_ARRAY_PATTERN = "\":[]";
    /**
     * Receives every forwarded event. It may be null, and then only parsing and logging happen
     * here.
     */
    private RequestCallBack<String> delegate;
    private BaseRequestModel request;

    // 解析后的公共响应模型
    private BaseActModel actModel;

    public WrappedRequestCallBack(RequestCallBack<String> callBack, BaseRequestModel request) {
        this.delegate = callBack;
        this.request = request;
    }

    @Override
    public void setmHttpHandler(HttpHandler<String> httpHandler) {
        if (delegate != null) {
            this.delegate.setmHttpHandler(httpHandler);
        }
    }

    /**
     * setmHttpHandler stores the handler only on the delegate, so it is read back from there.
     * Without a delegate the superclass value is returned.
     */
    @Override
    public HttpHandler<String> getmHttpHandler() {
        if (delegate != null) {
            return this.delegate.getmHttpHandler();
        }
        return super.getmHttpHandler();
    }

    @Override
    public void onStart() {
        if (delegate != null) {
            delegate.onStart();
        }
    }


    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        if (delegate != null) {
            delegate.onLoading(total, current, isUploading);
        }
    }

    /**
     * 将返回的结果封装到BaseActModel中，对json串中的一些特殊数据的替换
     *
     * @param responseInfo
     */
    private void parseResult(ResponseInfo<String> responseInfo) {
        // For example {"ok":false,"list":[]} becomes {"ok":null,"list":null} before parsing. A
        // null or empty result skips the rewriting and parsing.
        String resultJson = responseInfo.result;
        if (!TextUtils.isEmpty(resultJson)) {
            if (resultJson.contains(FALSE_PATTERN)) {
                resultJson = resultJson.replace(FALSE_PATTERN, NULL_PATTERN);
            }
            if (resultJson.contains(EMPTY_ARRAY_PATTERN)) {
                resultJson = resultJson.replace(EMPTY_ARRAY_PATTERN, NULL_PATTERN);
            }
            // The parsed model is kept in actModel. If parsing gives null, the stored session id
            // is left as it was.
            actModel = JsonUtil.json2Object(resultJson, BaseActModel.class);
            if (actModel != null) {
                SessionManager.setSessionId(actModel.getSess_id());
            }
        }
        // Writes the rewritten JSON back, so the delegate receives the same text that was parsed.
        responseInfo.result = resultJson;
    }

    /**
     * 此方法为正常请求响应，并且请求通过后回调
     *
     * @see {@link #onSuccess(ResponseInfo)}
     */
    @Override
    public void onSuccessBack(ResponseInfo<String> responseInfo) {
        // Parsing is inside the try, so a parse exception skips the delegate's onSuccessBack and
        // is only printed.
        try {
            // 封装对BaseActModel的处理操作
            parseResult(responseInfo);
            if (delegate != null) {
                delegate.onSuccessBack(responseInfo);
            }
        } catch (Exception e) {
            // 打印异常信息，防止由于异常没有输出
            logException(e);
        }
    }

    /**
     * 此方法为正常请求响应，服务器回调
     *
     * @see {@link #onSuccessBack(ResponseInfo)}
     */
    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        if (shouldSkip(responseInfo)) {
            return;
        }
        // Exceptions from the delegate are caught here as well, so onSuccess does not throw to its
        // caller.
        try {
            if (delegate != null) {
                delegate.onSuccess(responseInfo);
            }
        } catch (Exception e) {
            // 打印异常信息，防止由于异常没有输出
            logException(e);
        }
    }

    /**
     * 判断是否不处理
     *
     * @param responseInfo
     */

    private boolean shouldSkip(ResponseInfo<String> responseInfo) {
        return false;
    }


    /**
     * 请求处理异常回调
     */
    private void handleFailure(HttpException error, String msg) {
        if (error == null) {
            if (!TextUtils.isEmpty(msg)) {

            }
        } else {
            // 通过error可以捕获到最底层引起的异常
            Throwable cause = error.getCause();

            // Logs the underlying cause rather than the HttpException itself. A null cause is
            // ignored by logException.
            logException(cause);

        }

    }


    /**
     * 打印异常描述
     *
     * @param e
     */
    private void logException(Throwable e) {
        if (e != null) {
            boolean needTrack = true;
            if (e instanceof JSONException ||
                    e instanceof UnknownHostException ||
                    e instanceof ConnectException ||
                    e instanceof SocketTimeoutException ||
                    e instanceof ConnectTimeoutException ||
                    e instanceof SocketException) {
                needTrack = false;
            }
            // Every non-null throwable has its stack trace printed, whatever its type.
            e.printStackTrace();
        }
    }


    @Override
    public void onFailure(HttpException error, String msg) {
        // The failure is logged before the delegate is told, so logging still runs when there is
        // no delegate.
        handleFailure(error, msg);
        if (delegate != null) {
            delegate.onFailure(error, msg);
        }
    }

    /**
     * Finish and cancel are only forwarded; no parsing or logging happens on these paths.
     */
    @Override
    public void onFinish() {
        if (delegate != null) {
            delegate.onFinish();
        }
    }

    @Override
    public void onCancelled() {
        if (delegate != null) {
            delegate.onCancelled();
        }
    }
}
