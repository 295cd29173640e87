/*
 * Picks server base addresses for the running build. getHostURL and getSxyHostURL check the
 * app.server system property first, then App.buildType, and otherwise fall back to the production
 * host; getShareUrl and getFlashShareUrl skip the property check. The host strings are
 * compile-time constants, so the getters can return them regardless of where they are declared.
 */
package com.fentaren.o2o.newo2o.api;

import com.fentaren.o2o.newo2o.app.App;

public class UrlConfig {

    public static final boolean debug = true;

    public static final String appStoreUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=com.fentaren.sxy";

    public static final String memberCodeParam = "?memberCode";

    public static final String shareUrl = "http://h5.shop.example/downshare/index.html";

    public static final String shareTestUrl = "http://test236.shop-share.example:1480/downshare/index.html";

    public static final String businessCenterId = "wufu-business-center";

    // 设置了 app.server 时，各域名都指向这台服务器
    public static final String serverHost = System.getProperty("app.server");

    // App.buildType：1 测试，2 staging，4 预发，其余为正式环境
    public static String getHostURL() {
        if (serverHost != null) {
            return serverHost;
        } else if (App.buildType == 1) {
            return apiTestHost;
        } else if (App.buildType == 2) {
            return apiStagingHost;
        } else if (App.buildType == 4) {
            return appPreHost;
        } else {
            return apiHost;
        }
    }


    public static final String apiTestHost = "http://apitest.shop-test.example";
    public static final String appPreHost = "http://apppre.shop-pre.example";
    public static final String apiStagingHost = "http://api.shop-test.example:8032";
    public static final String apiHost = "http://app.shop.example";

    /**
     * Same selection as getHostURL but for the second API; build type 4 and the default branch
     * return strings with identical contents.
     */
    public static String getSxyHostURL() {
        if (serverHost != null) {
            return serverHost + "/sxy"; // the server replacement answers this host under its own prefix
        } else if (App.buildType == 1) {
            return xyDevHost;
        } else if (App.buildType == 2) {
            return xyTestHost;
        } else if (App.buildType == 4) {
            return xyHost;
        } else {

            return xyHostDefault;
        }
    }


    public static final String xyDevHost = "http://devxyapi.shop-pre.example";
    public static final String xyHost = "http://xyapi.shop-pre.example";
    public static final String xyTestHost = "http://testxyapi.shop-pre.example:8034";
    public static final String xyHostDefault = "http://xyapi.shop-pre.example";


    public static final String webTestHost = "http://webtest.shop-test.example";

    public static final String h5TestHost = "http://h5237.shop-test.example:1002";

    /**
     * Build types 1 and 2 get the test share page; 4 and every other value get the production one.
     */
    public static String getShareUrl() {
        if (App.buildType == 1) {
            return shareTestUrl;
        } else if (App.buildType == 2) {
            return shareTestUrl;
        } else if (App.buildType == 4) {
            return shareUrl;
        } else {
            return shareUrl;
        }
    }

    //M站域名
    public static final String mHost = "http://m.shop.example";


    /**
     * Only build type 2 uses the test H5 host; every other type, including 1, gets the M-site
     * host.
     */
    public static String getFlashShareUrl() {
        if (App.buildType == 2) {
            return h5TestHost;
        } else {
            return mHost;
        }
    }


    //h5站域名
    public static final String h5BaseUrl = serverHost != null ? serverHost + "/" : App.buildType == 1 ? "http://apptest.shop-test.example/" :
            App.buildType == 2 ? "http://app.shop-test.example:8033/" : App.buildType == 4 ?
            "http://h5pre.shop-pre.example/" : "http://h5.shop.example/";


}
