package com.fentaren.o2o.newo2o.module.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** The app's WebView: JavaScript and DOM storage on (pages call back through JS bridges), pages fit the width. */
public class WuFuWebView extends WebView {

    public WuFuWebView(Context context) {
        this(context, null);
    }

    public WuFuWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
    }
}
