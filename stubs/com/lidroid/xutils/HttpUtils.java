// Stand-in for xUtils 2 HttpUtils: sends requests and downloads over HttpURLConnection on a small thread pool; the
// timeouts and the protocol version are read from getHttpClient().getParams().
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * In xUtils, getHttpClient gives an Apache DefaultHttpClient that runs the requests; here it
     * is only a holder of HttpParams, and the requests run over HttpURLConnection.
     */
    private final HttpClient httpClient = new HttpClient();

    /** The client settings of this HttpUtils. */
    public static class HttpClient {

        private final HttpParams params = new BasicHttpParams();

        public HttpParams getParams() {
            return params;
        }
    }

    public HttpUtils(int connTimeout) {
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), connTimeout);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), connTimeout);
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    /** This stand-in keeps no response cache, so every expiry (the callers pass 0) holds. */
    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        return start(new HttpHandler<>(method, url, params, httpClient.getParams(), null, callBack), callBack);
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        return start(new HttpHandler<>(HttpRequest.HttpMethod.GET, url, null, httpClient.getParams(),
                new File(target), callBack), callBack);
    }

    private <T> HttpHandler<T> start(HttpHandler<T> handler, RequestCallBack<T> callBack) {
        callBack.setmHttpHandler(handler);
        MAIN.post(callBack::onStart);
        EXECUTOR.execute(handler);
        return handler;
    }
}
