// Stand-in for xUtils 2 HttpHandler: one request over HttpURLConnection, run off the main thread; its results reach
// the RequestCallBack on the main thread. The body is kept as text, or written to a file for a download.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpHandler<T> implements Runnable {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Pattern CHARSET = Pattern.compile("charset=([\\w-]+)", Pattern.CASE_INSENSITIVE);

    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final HttpParams httpParams;
    private final File target;
    private final RequestCallBack<T> callBack;
    private volatile boolean cancelled;

    /** target is the file a download goes to; null keeps the body as text. */
    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, HttpParams httpParams,
                       File target, RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.httpParams = httpParams;
        this.target = target;
        this.callBack = callBack;
    }

    /**
     * This only sets a flag, which the read loop checks between chunks of the body, so a connect
     * or a blocked read still runs to its end; xUtils' cancel also aborts the request. A run that
     * is cancelled still reports onCancelled and onFinish, never onSuccess.
     */
    public void cancel() {
        cancelled = true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        try {
            T result = (T) request();
            finish(() -> {
                ResponseInfo<T> info = new ResponseInfo<>(result);
                callBack.onSuccessBack(info);
                callBack.onSuccess(info);
            });
        } catch (HttpException e) {
            finish(() -> callBack.onFailure(e, e.getMessage()));
        } catch (IOException | RuntimeException e) {
            finish(() -> callBack.onFailure(new HttpException(e), e.getMessage()));
        }
    }

    private Object request() throws IOException, HttpException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method.name());
            connection.setConnectTimeout(HttpConnectionParams.getConnectionTimeout(httpParams));
            connection.setReadTimeout(HttpConnectionParams.getSoTimeout(httpParams));
            if (HttpVersion.HTTP_1_0.equals(HttpProtocolParams.getVersion(httpParams))) {
                connection.setRequestProperty("Connection", "close");
            }
            HttpEntity entity = params == null ? null : params.getEntity();
            if (entity != null && entity.getContentType() != null) {
                connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
            }
            if (params != null) {
                for (String[] header : params.getHeaders()) {
                    connection.setRequestProperty(header[0], header[1]);
                }
            }
            if (entity != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    entity.writeTo(out);
                }
            }
            int code = connection.getResponseCode();
            if (code >= 300) {
                throw new HttpException(code, connection.getResponseMessage());
            }
            long total = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = target == null ? new ByteArrayOutputStream() : new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                long current = 0;
                for (int n; !cancelled && (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    current += n;
                    long loaded = current;
                    // Progress is posted for every chunk of up to 8192 bytes, and isUploading is
                    // always false: unlike xUtils, there is no throttling by the callback's rate,
                    // and the body being sent is never reported.
                    MAIN.post(() -> callBack.onLoading(total, loaded, false));
                }
                if (target != null) {
                    return target;
                }
                Matcher charset = CHARSET.matcher(String.valueOf(connection.getContentType()));
                return new String(((ByteArrayOutputStream) out).toByteArray(),
                        charset.find() ? Charset.forName(charset.group(1)) : StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Posts the outcome, or onCancelled once the handler was cancelled, then onFinish. */
    private void finish(Runnable outcome) {
        MAIN.post(() -> {
            if (cancelled) {
                callBack.onCancelled();
            } else {
                outcome.run();
            }
            callBack.onFinish();
        });
    }
}
