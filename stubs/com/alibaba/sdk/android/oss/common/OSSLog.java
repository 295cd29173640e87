// Stand-in for the Alibaba OSS OSSLog: once enabled, the object store logs each upload.
package com.alibaba.sdk.android.oss.common;

import android.util.Log;

public class OSSLog {

    private static volatile boolean enabled;

    public static void enableLog() {
        enabled = true;
    }

    public static void logD(String message) {
        if (enabled) {
            Log.d("OSS", message);
        }
    }
}
