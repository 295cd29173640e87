// Stand-in for Umeng share's holder of the application context (obfuscated name b, field c_3), set by UMShareAPI.get.
package com.umeng.socialize.utils;

import android.content.Context;

public class b {
    public static Context c_3;
}
