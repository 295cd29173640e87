// Stand-in for Umeng share's context accessor under its obfuscated name a_2: answers utils.b's application context.
package com.umeng.socialize.utils;

import android.content.Context;

public class a_2 {

    public static Context getContext() {
        return b.c_3;
    }
}
