// Stand-in for Umeng share's settings: sign-in is never granted here, so the setting changes nothing.
package com.umeng.socialize;

public class UMShareConfig {

    public void isNeedAuthOnGetUserInfo(boolean need) {
    }
}
