/*
 * Sends the app's HTTP calls through one shared OkHttp client and reports each outcome to a
 * Callback. get, delete and the JSON-body verbs handled by request refresh the static commonParams
 * map, sign it together with the request data, and attach the common fields plus the signature as
 * headers. postByUrl, uploadFile and download attach none of these. Methods differ in which early
 * checks (network, URL) they run and in which of onStart and onFinish they call on early failure.
 * Response bodies are read on OkHttp's worker thread, and only the resulting string or error is
 * posted to the main looper.
 */
package com.fentaren.o2o.newo2o.http;

import android.os.Handler;
import android.os.Looper;

import com.fanwe.library.utils.LogUtil;
import com.ta.util.netstate.TANetWorkUtil;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.model.BaseRequestModel;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.SignUtil;
import com.fentaren.o2o.newo2o.utils.StringUtil;
import com.fentaren.o2o.newo2o.utils.TimeUtils;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OkhttpUtil {

    /**
     * Message of the IOException passed to onFail when no network is available. ToastCallback
     * compares against this exact string to choose its hint, so it must stay distinct from the
     * other messages.
     */
    public static final String NO_NETWORK = "no_network";
    /**
     * Used both for non-2xx responses and for failures while reading a response body, so callers
     * cannot tell these two cases apart.
     */
    public static final String LOAD_FAILED_MSG = "加载数据失败，请稍候重试";
    /**
     * Reported by delete, request and postByUrl when HttpUrl.parse rejects the built URL.
     */
    public static final String INVALID_URL_MSG = "无效的url路径";
    /**
     * Toast text that ToastCallback shows for NO_NETWORK failures; NETWORK_ERROR_MSG below is
     * shown for every other failure.
     */
    public static final String OPEN_NETWORK_MSG = "请打开网络";
    public static final String NETWORK_ERROR_MSG = "网络开小差去了";


    /**
     * Applied separately as the connect, read and write timeout of the shared client.
     */
    public static final int TIMEOUT_SECONDS = 30;

    /**
     * 公共参数封装
     */
    public static HashMap<String, Object> commonParams = new HashMap<>();
    /**
     * One client serves every method here, so all requests share its connection pool and the
     * timeouts above.
     */
    private static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build();

    /**
     * Main-looper handler that request uses to deliver every callback on the UI thread; the other
     * methods create an equivalent handler for each call.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Source-only annotation that just groups verb strings. request passes these straight to
     * Request.Builder.method, and putMethod uses a literal "PUT" instead.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Method {
        String post = "POST";
        String get = "GET";
        String delete = "DELETE";
        String patch = "PATCH";
    }

    /**
     * 添加公共header和签名
     */
    private static void addHeaders(Request.Builder builder, Map<String, Object> dataMap) {

        // Refreshes the shared map before signing, so each request carries a new timestamp, a new
        // requestid and the current login state.
        putCommonParams();


        // Merged copy used only for logging and the signature. commonParams is added last, so a
        // data key named token or timestamp is overwritten by the common value.
        Map<String, Object> header = new HashMap<>();
        if (dataMap != null) {
            header.putAll(dataMap);
        }
        header.putAll(commonParams);

        Iterator<Map.Entry<String, Object>> iterator = header.entrySet().iterator();

        // Logs the fields to be signed, with the token removed.
        Map<String, Object> logged = new HashMap<>(header);
        logged.remove("token");
        LogUtil.e(new JSONObject(logged).toString());

        // The signature covers both the request data and the common fields. Only the common fields
        // and sign are sent as headers; the data itself reaches the server through the query
        // string or the body.
        String sign = SignUtil.sign(SignUtil.buildParamMap(header), "appPayJson");

        for (String key : commonParams.keySet()) {
            // Header values come from toString, which is why token and loginid fall back to an
            // empty string rather than null.
            builder.addHeader(key, commonParams.get(key).toString());
        }
        builder.addHeader("sign", sign);
        LogUtil.e("sign=" + sign);
    }

    private static void putCommonParams() {
        // These six keys are overwritten on every call. Because the map is static and shared,
        // between calls it holds the values of the most recent request.
        commonParams.put("token", UserSessionUtil.checkLoginState() ? UserSessionUtil.getAuth().getToken() : "");
        commonParams.put("timestamp", TimeUtils.timestamp());
        commonParams.put("requestid", PhoneUtils2.uuid());
        // loginid is empty when the user is logged out or the session has no login id.
        commonParams.put("loginid", (UserSessionUtil.checkLoginState() && UserSessionUtil.getAuth().getLoginId() != null) ? UserSessionUtil.getAuth().getLoginId() : "");
        commonParams.put("channelid", "android");   // 接入的渠道
        commonParams.put("usertype", "member");
    }

    /**
     * 异步get请求
     *
     * @param path
     * @param params
     * @param callback
     */
    public static void get(String path, Map<String, Object> params, final Callback callback) {
        // A '?' is always appended, followed by whatever StringUtil.getMapString returns for
        // params. The same map is passed on so that addHeaders can sign it.
        path = path + "?" + StringUtil.getMapString(params);//拼接参数
        get(UrlConfig.getHostURL(), path, callback, params);
    }

    /**
     * 异步get请求
     *
     * @param host     主机地址
     * @param path     路径
     * @param params   参数
     * @param callback 回调
     */
    public static void get(String host, String path, Map<String, Object> params, final Callback callback) {
        // Same as the overload above, but sends to the given host instead of UrlConfig's host.
        path = path + "?" + StringUtil.getMapString(params);//拼接参数
        get(host, path, callback, params);
    }

    /**
     * 异步get请求
     *
     * @param host
     * @param path
     * @param callback
     */
    public static void get(String host, String path, final Callback callback, Map<String, Object> dataMap) {
        // onStart runs synchronously on the caller's thread, before the network check. A missing
        // network then reports onFail on that same thread, without onFinish.
        callback.onStart();
        if (!TANetWorkUtil.isNetworkAvailable(App.getApplication())) {
            callback.onFail(new IOException(NO_NETWORK));
            return;
        }
        // Unlike delete and request, this method does not check the URL with HttpUrl.parse first.
        String url = host + path;
        LogUtil.e(url);//打印完整的url地址

        Request.Builder builder = new Request.Builder();
        // dataMap feeds only the signature here; the query string was already built by the
        // overloads above.
        addHeaders(builder, dataMap);
        Request request = builder
                .url(url)
                .get()
                .build();
        // enqueue returns at once and no Call is kept, so a request started here cannot be
        // cancelled through this class.
        client.newCall(request)
                .enqueue(new okhttp3.Callback() {
                    // Results are posted to the main looper because OkHttp runs these callback
                    // methods on its own worker thread.
                    Handler handler = new Handler(Looper.getMainLooper());

                    // Transport failures such as a timeout or a refused connection pass OkHttp's
                    // own exception, so its message is none of this class's constants.
                    @Override
                    public void onFailure(okhttp3.Call call, final IOException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(e);
                                callback.onFinish();
                            }
                        });

                    }

                    @Override
                    public void onResponse(okhttp3.Call call, final Response response) {
                        try {
                            // The body is read on the worker thread because string() blocks on the
                            // network; only the finished string crosses to the main thread.
                            final String body = response.body().string();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Any non-2xx status discards the body and reports
                                    // LOAD_FAILED_MSG. For example, a 500 response carrying a JSON
                                    // error message never reaches onSuccess.
                                    if (response.isSuccessful()) {
                                        callback.onSuccess(body);
                                    } else {
                                        callback.onFail(new IOException(LOAD_FAILED_MSG));
                                    }
                                    callback.onFinish();
                                }
                            });
                        } catch (IOException e) {
                            // A body read error is reported with the same generic message as an
                            // error status, and onFinish still follows.
                            e.printStackTrace();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFail(new IOException(LOAD_FAILED_MSG));
                                    callback.onFinish();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 异步post请求请求
     *
     * @param path
     * @param params
     * @param callback
     * @param <T>
     */
    public static <T extends BaseRequestModel> void post(String path, T params,
                                                         Callback callback) {
        // POST with a JSON body; see request for its threading and failure behaviour.
        request(path, params, Method.post, callback);
    }

    public static <T extends BaseRequestModel> void putMethod(String path, T params,
                                                              Callback callback) {
        // PUT with a JSON body; it shares request's signing and callback handling.
        request(path, params, "PUT", callback);
    }

    /*
    * patch请求
    * */
    public static <T extends BaseRequestModel> void patch(String path, T params,
                                                          Callback callback) {
        request(path, params, Method.patch, callback);
    }

    public static void delete(String path, Map<String, Object> map, final Callback callback) {
        // Unlike get, the network check comes before onStart. Without a network the caller
        // therefore receives onFail and onFinish but never onStart.
        if (!TANetWorkUtil.isNetworkAvailable(App.getApplication())) {
            callback.onFail(new IOException(NO_NETWORK));
            callback.onFinish();
            return;
        }
        callback.onStart();
        // The map becomes the query string, and addHeaders below also signs it.
        path = path + "?" + StringUtil.getMapString(map);//拼接参数
        String url = UrlConfig.getHostURL() + path;
        // HttpUrl.parse returns null for a malformed or non-http(s) URL. Checking first avoids the
        // IllegalArgumentException that Request.Builder.url would throw.
        if (HttpUrl.parse(url) == null) {
            callback.onFail(new IOException(INVALID_URL_MSG));
            callback.onFinish();
            return;
        }
        Request.Builder builder = new Request.Builder();
        addHeaders(builder, map);
        final Request request = builder
                .url(url)
                .delete()
                .build();
        // Response handling matches get: the body is read on the worker thread, and the result
        // plus onFinish are posted to the main looper.
        client.newCall(request)
                .enqueue(new okhttp3.Callback() {
                    Handler handler = new Handler(Looper.getMainLooper());

                    @Override
                    public void onFailure(okhttp3.Call call, final IOException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(e);
                                callback.onFinish();
                            }
                        });

                    }

                    @Override
                    public void onResponse(okhttp3.Call call, final Response response) {
                        try {
                            final String body = response.body().string();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (response.isSuccessful()) {
                                        callback.onSuccess(body);
                                    } else {
                                        callback.onFail(new IOException(LOAD_FAILED_MSG));
                                    }
                                    callback.onFinish();
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFail(new IOException(LOAD_FAILED_MSG));
                                    callback.onFinish();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 以JSON请求体发送指定方式的请求
     *
     * @param path
     * @param params
     * @param callback
     * @param <T>
     */
    public static <T extends BaseRequestModel> void request(String path, T params, String type, final Callback callback) {
        // Every callback in this method is posted to mainHandler, so request may be called from
        // any thread. Posts to one looper run in order, so onStart still comes before any onFail
        // or onSuccess posted later.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });

        // 无网络连接
        if (!TANetWorkUtil.isNetworkAvailable(App.getApplication())) {
            // No network: onFail carries NO_NETWORK and onFinish follows, both on the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(new IOException(NO_NETWORK));
                    callback.onFinish();
                }
            });
            return;
        }
        String url = UrlConfig.getHostURL() + path;
        // An invalid URL is reported the same way, with INVALID_URL_MSG, before any body is built.
        if (HttpUrl.parse(url) == null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(new IOException(INVALID_URL_MSG));
                    callback.onFinish();
                }
            });
            return;
        }
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // The body keeps each value's JSON type, so numbers stay numbers, unlike
        // InterfaceRequester, which sends every value as a string.
        String requsetJson = toJsonString(params);
        LogUtil.e("request.。。post" + requsetJson);
        RequestBody requestBody = RequestBody.create(mediaType, requsetJson);
        Request.Builder builder = new Request.Builder();
        // params must not be null. Its map is serialised into the body above and signed here.
        addHeaders(builder, params.getmData());
        Request request = builder
                .url(url)
                .method(type, requestBody)
                .build();
        // Both outcomes are delivered through the shared mainHandler rather than through a
        // per-call handler.
        client.newCall(request)
                .enqueue(new okhttp3.Callback() {


                    @Override
                    public void onFailure(okhttp3.Call call, final IOException e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(e);
                                callback.onFinish();
                            }
                        });

                    }

                    @Override
                    public void onResponse(okhttp3.Call call, final Response response) {
                        try {
                            // The body is read on the worker thread; the status handling below
                            // matches get and delete.
                            final String body = response.body().string();
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (response.isSuccessful()) {
                                        callback.onSuccess(body);
                                    } else {
                                        callback.onFail(new IOException(LOAD_FAILED_MSG));
                                    }
                                    callback.onFinish();
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFail(new IOException(LOAD_FAILED_MSG));
                                    callback.onFinish();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Copies the model's map into a JSONObject; a null map yields "{}".
     */
    private static <T extends BaseRequestModel> String toJsonString(T params) {
        Map<String, Object> map = params.getmData();
        JSONObject jsonObject = new JSONObject();

        if (map != null) {
            Iterator<Map.Entry<String, Object>> iterator1 = map.entrySet().iterator();
            while (iterator1.hasNext()) {
                Map.Entry<String, Object> entry = iterator1.next();
                try {
                    // org.json drops a key whose value is null, and a put that throws, for example
                    // on a NaN double, skips only that entry. So {a=1, b=null} serialises as
                    // {"a":1}.
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return jsonObject.toString();
    }

    /**
     * post请求
     *
     * @param url      请求地址
     * @param path     路径
     * @param params   参数
     * @param callback 回调
     */
    public static void postByUrl(String url, String path, BaseRequestModel params, final Callback callback) {
        // No network reports onFail only: neither onStart nor onFinish is called, unlike in
        // request.
        if (!TANetWorkUtil.isNetworkAvailable(App.getApplication())) {
            callback.onFail(new IOException(NO_NETWORK));
            return;
        }
        callback.onStart();

        // url replaces the configured host, so this method can reach another server. No common
        // headers or signature are attached.
        String uri = url + path;
        // An invalid URL also skips onFinish, even though onStart has already run.
        if (HttpUrl.parse(uri) == null) {
            callback.onFail(new IOException(INVALID_URL_MSG));
            return;
        }
        String requestJson = toJsonString(params);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, requestJson);
        Request request = new Request.Builder()
                .url(uri)
                .post(requestBody)
                .build();

        client.newCall(request)
                .enqueue(new okhttp3.Callback() {
                    Handler handler = new Handler(Looper.getMainLooper());

                    @Override
                    public void onFailure(okhttp3.Call call, final IOException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(e);
                                callback.onFinish();
                            }
                        });
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, final Response response) {
                        try {
                            final String body = response.body().string();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Same status handling as the other requests: only a 2xx
                                    // response passes its body to onSuccess.
                                    if (response.isSuccessful()) {
                                        callback.onSuccess(body);
                                    } else {
                                        callback.onFail(new IOException(LOAD_FAILED_MSG));
                                    }
                                    callback.onFinish();
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFail(new IOException(LOAD_FAILED_MSG));
                                    callback.onFinish();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 上传文件
     *
     * @param path     路径
     * @param params   参数
     * @param keyImage 上传文件的字段
     * @param filename 该文件的名字
     * @param file     文件
     * @param callback 回调
     */
    public static void uploadFile(String path, final BaseRequestModel params, String keyImage,
                                  String filename, File file, final Callback callback) {
        // Same early exit as postByUrl: onFail is called without onStart or onFinish.
        if (!TANetWorkUtil.isNetworkAvailable(App.getApplication())) {
            callback.onFail(new IOException(NO_NETWORK));
            return;
        }
        callback.onStart();

        // The URL is not validated, and no common headers or signature are added.
        String url = UrlConfig.getHostURL() + path;

        // The file is read from disk only when OkHttp writes the request, so it must still exist
        // at that point.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);

        // addPart without headers sends this JSON as an unnamed part, so the server finds it by
        // position in the form rather than by a field name. The file follows as the form field
        // keyImage.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , toJsonString(params));

        // 构建表单请求体，包含JSON参数和文件
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(requestBody)
                .addFormDataPart(keyImage, filename, fileBody)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .method("POST", body)
                .build();

        client.newCall(request)
                .enqueue(new okhttp3.Callback() {
                    Handler handler = new Handler(Looper.getMainLooper());

                    @Override
                    public void onFailure(okhttp3.Call call, final IOException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(e);
                                callback.onFinish();
                            }
                        });
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, final Response response) {
                        try {
                            final String body = response.body().string();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (response.isSuccessful()) {
                                        callback.onSuccess(body);
                                    } else {
                                        callback.onFail(new IOException(LOAD_FAILED_MSG));
                                    }
                                    callback.onFinish();
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFail(new IOException(LOAD_FAILED_MSG));
                                    callback.onFinish();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 下载文件
     * 如果要下载多个文件，每次只能调用一个urlStr
     *
     * @param urlStr
     * @param path
     * @param callback
     */
    public static void download(final String urlStr, final String path, final Callback callback) {
        // No network check is made and onStart and onFinish are never called, so a caller of
        // download only receives onFail or onSuccess. An invalid urlStr makes Request.Builder.url
        // throw on the calling thread.
        Request request = new Request.Builder()
                .url(urlStr)
                .build();

        client.newCall(request)
                .enqueue(new okhttp3.Callback() {
                    Handler handler = new Handler(Looper.getMainLooper());

                    @Override
                    public void onFailure(okhttp3.Call call, final IOException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(e);
                            }
                        });
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, Response response) throws IOException {
                        //处理下载文件名字的乱码
                        String raw = response.headers().get("content-disposition");
                        // The name is the text after the first '=' in Content-Disposition,
                        // URL-decoded. For example, "attachment; filename=a%20b.pdf" gives "a
                        // b.pdf". Any quotes the server puts around the value are kept.
                        String filename = raw;
                        // When the header has no '=', or nothing follows it, the whole header
                        // value is used as the name; for example, "attachment" stays "attachment".
                        if (raw != null && raw.contains("=")) {
                            int index = raw.indexOf("=") + 1;
                            if (index < raw.length()) {
                                filename = raw.substring(index);
                                LogUtil.e("tagdownload filename = " + filename);

                                filename = URLDecoder.decode(filename, "UTF-8");  //解决下载文件名中文乱码问题
                                LogUtil.e("tagdecode download filename = " + filename);
                            }
                        }
                        if (filename != null) {
                            // getName keeps only the last path segment, so a value such as
                            // "../x.pdf" is saved as "x.pdf" inside path.
                            filename = new File(filename).getName();
                        } else {
                            // With no content-disposition header, the file is named after the
                            // last part of the URL's path.
                            filename = new File(response.request().url().encodedPath()).getName();
                        }
                        // An error status is reported as failed, and its body is not saved.
                        if (!response.isSuccessful()) {
                            // Closing the unread body releases the connection back to the client.
                            response.body().close();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFail(new IOException(LOAD_FAILED_MSG));
                                }
                            });
                            return;
                        }
                        // If path is not an existing directory, FileOutputStream throws and onFail
                        // is posted. An existing file with the same name is overwritten.
                        File file = new File(path + File.separator + filename);
                        FileOutputStream fos = null;
                        InputStream is = response.body().byteStream();
                        try {
                            fos = new FileOutputStream(file);
                            // The download is copied in 4 KB chunks, so the whole file is never
                            // held in memory.
                            byte[] buffer = new byte[1024 * 4];
                            int len = -1;

                            while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                            fos.close();
                        } catch (final IOException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFail(e);
                                }
                            });
                            // On a read or write error, the partially written file stays on disk.
                            return;
                        } finally {
                            if (fos != null) {
                                fos.close();
                            }
                            // The response stream is closed on every path, which also frees the
                            // connection.
                            is.close();
                        }
                        LogUtil.e("tag下载的文件路径 = " + file.getAbsolutePath());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // onSuccess receives a fixed message, not the saved path, so the
                                // caller never learns the file name chosen above.
                                callback.onSuccess("下载成功");
                            }
                        });
                    }
                });
    }

    //增加callback接口，方面写不同场景下回调函数
    public interface Callback {

        /**
         * Called before sending. request posts it to the main thread; the other methods that call
         * it do so directly on the caller's thread.
         */
        void onStart();

        /**
         * Follows onSuccess or onFail on most paths. It is skipped throughout download, on early
         * failures in postByUrl and uploadFile, and in get when there is no network.
         */
        void onFinish();

        /**
         * Receives the raw body only for a 2xx status; download passes a fixed success message
         * instead.
         */
        void onSuccess(String response);

        /**
         * The message is NO_NETWORK, LOAD_FAILED_MSG or INVALID_URL_MSG, or comes from the
         * exception raised by OkHttp or by file I/O.
         */
        void onFail(IOException e);
    }

    // 失败时弹出提示的回调
    public static class ToastCallback implements Callback {

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onSuccess(String result) {

        }

        @Override
        public void onFail(IOException error) {
            // Only an exact NO_NETWORK message selects the network hint; every other failure,
            // including a null error, shows the generic hint.
            if (error != null && error.getMessage() != null && error.getMessage().equals(NO_NETWORK)) {
                ToastUtil.showToast(App.getApplication(), OPEN_NETWORK_MSG);
            } else {
                ToastUtil.showToast(App.getApplication(), NETWORK_ERROR_MSG);
            }
        }
    }

    // 默认的回调：失败时弹出提示，其余由调用方按需覆写
    public static class OkhttpCallback extends ToastCallback {
    }

    // 失败时不提示的回调
    public static class RequestCallback extends ToastCallback {

        /**
         * Failures are silenced entirely; the remaining methods stay empty, as inherited from
         * ToastCallback.
         */
        @Override
        public void onFail(IOException e) {

        }
    }
}
