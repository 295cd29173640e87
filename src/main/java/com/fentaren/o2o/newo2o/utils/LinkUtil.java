/*
 * Opens link targets from the business-school carousel: a non-empty link goes to BrowserActivity
 * under the extra "url", and a class id goes to ClassDetailActivity once it is turned into an int.
 */
package com.fentaren.o2o.newo2o.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fentaren.o2o.newo2o.module.home.activity.BrowserActivity;
import com.fentaren.o2o.newo2o.sxy.activity.ClassDetailActivity;

/**
 * 商学院轮播图的跳转
 */
public class LinkUtil {

    public static void startToLink(Context context, String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", link);
        context.startActivity(intent);
    }

    public static void startToClassDetails(Context context, Object classId) {
        // classId must print as a plain integer: 42 and "42" both work, while 42.0 or null make
        // parseInt throw NumberFormatException.
        ClassDetailActivity.start(context, Integer.parseInt(String.valueOf(classId)));
    }
}
