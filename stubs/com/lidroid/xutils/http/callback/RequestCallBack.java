// Stand-in for xUtils 2 RequestCallBack: the steps of a request, called on the main thread in this order:
// onStart, onLoading (while the body arrives), onSuccessBack then onSuccess, or onFailure, or onCancelled; then onFinish.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    private HttpHandler<T> mHttpHandler;

    public void onStart() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    /** Runs just before onSuccess with the same ResponseInfo, so it may rewrite the result first. */
    public void onSuccessBack(ResponseInfo<T> responseInfo) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public void onFailure(HttpException error, String msg) {
    }

    public void onCancelled() {
    }

    public void onFinish() {
    }

    public HttpHandler<T> getmHttpHandler() {
        return mHttpHandler;
    }

    public void setmHttpHandler(HttpHandler<T> httpHandler) {
        this.mHttpHandler = httpHandler;
    }
}
