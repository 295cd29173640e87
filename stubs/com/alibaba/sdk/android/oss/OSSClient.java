// Stand-in for the Alibaba OSS OSSClient: a local object store. asyncPutObject copies the file to
// <files dir>/oss/<bucket>/<key> on a worker thread and answers there, with the file's MD5 as ETag.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSClient {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final File root;
    private final String host;

    /**
     * The credentials and configuration are ignored, unlike the SDK, which signs requests with the
     * STS credentials and applies the timeouts and retries.
     */
    public OSSClient(Context context, String endpoint, OSSStsTokenCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
        root = new File(context.getFilesDir(), "oss");
        host = Uri.parse(endpoint).getHost();
    }

    /**
     * Nothing is returned, unlike the SDK, whose call returns an OSSAsyncTask to cancel or wait
     * on.
     */
    public void asyncPutObject(PutObjectRequest request,
                               OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        EXECUTOR.execute(() -> {
            String requestId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            if (TextUtils.isEmpty(request.getBucketName())) {
                completedCallback.onFailure(request, null, new ServiceException("NoSuchBucket",
                        "The specified bucket does not exist.", requestId, host, request.getBucketName()));
                return;
            }
            PutObjectResult result;
            try {
                result = new PutObjectResult(store(request), requestId);
            } catch (Exception e) {
                completedCallback.onFailure(request, new ClientException(e), null);
                return;
            }
            OSSLog.logD("PutObject " + request.getBucketName() + "/" + request.getObjectKey() + " ETag " + result.getETag());
            completedCallback.onSuccess(request, result);
        });
    }

    /** Copies the file into the store and returns its MD5 in upper-case hex. */
    private String store(PutObjectRequest request) throws Exception {
        File source = new File(request.getUploadFilePath());
        File target = new File(new File(root, request.getBucketName()), request.getObjectKey());
        target.getParentFile().mkdirs();
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
        long total = source.length();
        long current = 0;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                md5.update(buffer, 0, n);
                current += n;
                if (progress != null) {
                    progress.onProgress(request, current, total);
                }
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : md5.digest()) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
