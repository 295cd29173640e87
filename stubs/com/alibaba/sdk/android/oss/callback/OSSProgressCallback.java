// Stand-in for the Alibaba OSS OSSProgressCallback: the bytes of a request handled so far.
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<T> {

    void onProgress(T request, long currentSize, long totalSize);
}
