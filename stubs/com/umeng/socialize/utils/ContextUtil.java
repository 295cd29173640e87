// Stand-in for Umeng share's context accessor (ContextUtil): the application context, set by UMShareAPI.get.
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {
    public static Context context;

    public static Context getContext() {
        return context;
    }
}
